// Stand-in for SoLoader, which cannot init under Robolectric: init records its mapping.
package com.facebook.soloader

import android.content.Context

object SoLoader {
  var mapping: Any? = null

  @Throws(java.io.IOException::class)
  fun init(context: Context, mapping: Any) { this.mapping = mapping }
}
