// One test a job (app start, main screen, document preview, Google sign-in), then its error paths.
package com.alrolia.bipazar

import android.accounts.*
import android.content.res.Configuration
import android.net.Uri
import android.os.*
import android.util.Base64

import com.facebook.react.bridge.*
import com.facebook.react.defaults.DefaultSoLoader
import com.facebook.react.internal.featureflags.*
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.react.views.view.isEdgeToEdgeFeatureFlagOn
import com.facebook.soloader.SoLoader

import org.apache.pdfbox.pdmodel.*
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

import java.io.File
import java.util.concurrent.*
import javax.imageio.ImageIO

import unnamed.PackageCache

/** Completes with the reject code (null if resolved) and the value. */
class RecordingPromise : CompletableFuture<Pair<String?, Any?>>(), Promise {
  /**
   * complete ignores any call after the first, so a promise settled twice keeps its first outcome.
   */
  override fun resolve(value: Any?) { complete(null to value) }
  override fun reject(code: String, message: String?) { complete(code to message) }
  override fun reject(code: String, message: String?, throwable: Throwable?) = reject(code, message)
  /**
   * Waits at most 60 seconds and then throws TimeoutException, so an unsettled promise fails the
   * test instead of hanging.
   */
  fun code() = get(60, TimeUnit.SECONDS).first
  /**
   * Only for resolved promises: a reject stores a String there, and the cast throws
   * ClassCastException.
   */
  fun map() = (get(60, TimeUnit.SECONDS).second as WritableMap).toHashMap()
}

/** Drives the app's modules as its JavaScript side would. */
open class AppDriver {
  val app = RuntimeEnvironment.getApplication() as MainApplication
  private val modules = app.reactHost.nativeModules.associateBy { it.getName() }
  val google = modules["BipazarGoogleSignIn"] as BipazarGoogleSignInModule

  fun launch(googleAccount: String? = null): MainActivity {
    googleAccount?.let { shadowOf(AccountManager.get(app)).addAccount(Account(it, "com.google")) }
    // setup() runs the activity up to onResume, where it becomes the host's current activity,
    // which sign-in needs.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
  }
  fun page(uri: Any, index: Int) = RecordingPromise().also { (modules["BipazarDocuments"] as BipazarDocumentsModule).page("$uri", index, it) }
  fun signIn(webClientId: String, nonce: String = "nonce-7") = RecordingPromise().also { google.signIn(webClientId, nonce, it) }
  /**
   * Runs the main looper's queued tasks, so a result posted there reaches the promise before it is
   * read.
   */
  fun settle(promise: RecordingPromise) = promise.also { shadowOf(Looper.getMainLooper()).idle() }
}

/** The start (see README). */
@RunWith(RobolectricTestRunner::class)
class AppRunner : AppDriver() {
  /**
   * get() has no timeout here; map values are cut to 200 characters so an image or token prints
   * short.
   */
  private fun report(call: String, promise: RecordingPromise) = promise.get().let { (code, value) ->
    println("$call ${code ?: "resolved"}: ${(value as? WritableMap)?.toHashMap()?.mapValues { "${it.value}".take(200) } ?: value}")
  }

  @Test
  fun start() {
    launch(System.getProperty("account"))
    val pdf = File(System.getProperty("pdf")) // the JavaScript side copies it into the cache
    report("BipazarDocuments.page", page(Uri.fromFile(pdf.copyTo(File(app.cacheDir, pdf.name), true)), System.getProperty("page").toInt()))
    report("BipazarGoogleSignIn.signIn", settle(signIn(System.getProperty("webClientId"), System.getProperty("nonce"))))
  }
}

@RunWith(RobolectricTestRunner::class)
class BipazarTest : AppDriver() {
  @Test
  fun appStartsReactNativeWithItsModules() {
    assertTrue(SoLoader.mapping == OpenSourceMergedSoMapping && DefaultSoLoader.loaded && isEdgeToEdgeFeatureFlagOn)
    assertTrue(ReactNativeFeatureFlagsCxxInterop.provider is ReactNativeFeatureFlagsOverrides_RNOSS_Stable_Android)
    // single() throws unless exactly one listener was cached.
    val listeners = PackageCache.packages!!.also { it.single() }
    // assertSame checks identity: a configuration change must reuse the list built at start, not
    // rebuild it.
    app.onConfigurationChanged(Configuration())
    assertSame(listeners, PackageCache.packages)
    assertEquals(listOf("BipazarDocuments", "BipazarGoogleSignIn"), app.reactHost.nativeModules.map { it.getName() })
  }

  @Test
  fun mainScreenHasThemeAndHandlesBackByVersion() {
    val activity = launch()
    assertEquals(R.style.AppTheme, shadowOf(activity).callGetThemeResId())
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
    // Back finishes the activity on the SDK the test runs on, but not once SDK_INT reads 30.
    val sdk = Build.VERSION.SDK_INT
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
    try {
      assertFalse(launch().apply { onBackPressed() }.isFinishing)
    } finally {
      // SDK_INT is a JVM-wide static, so it is restored even if the assertion fails.
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }

  /** Two Letter pages, a black square at the second's top left. */
  private fun pdf(file: File) = Uri.fromFile(file.apply {
    parentFile!!.mkdirs()
    PDDocument().use { document ->
      repeat(2) { document.addPage(PDPage(PDRectangle.LETTER)) }
      // PDF origin is bottom left, so on the 792-point-high Letter page a 100-point square at y
      // 692 reaches the top edge.
      PDPageContentStream(document, document.getPage(1)).use { it.addRect(0f, 692f, 100f, 100f); it.fill() }
      document.save(this)
    }
  })

  @Test
  fun documentPageRendersAsPng() {
    val result = page(pdf(File(app.cacheDir, "a.pdf")), 1).map()
    val (prefix, data) = (result["image"] as String).split(",")
    // Flag 0 is Base64.DEFAULT. At 1200/612 pixels per point, 792 points give 1552.9, rounded down
    // to 1552; the square spans about 196 pixels, so (20, 20) is black, and -1 is opaque white.
    val png = ImageIO.read(Base64.decode(data, 0).inputStream())
    // Letter bounded by the 1200-pixel width; black square, white page.
    assertEquals(listOf(2, "data:image/png;base64", 1200, 1552, 0xFF000000.toInt(), -1),
      listOf(result["pages"], prefix, png.width, png.height, png.getRGB(20, 20), png.getRGB(900, 900)))
  }

  @Test
  fun documentPageRejectsOtherUrisFilesAndPages() {
    // Its path starts with the cache directory's path yet lies outside it.
    val sibling = pdf(File(app.cacheDir.path + "2", "a.pdf"))
    // A content uri, a file outside the cache, and index 2 of a two-page document, one past the
    // last.
    val promises = listOf(page("content://com.alrolia.bipazar/a.pdf", 0), page(sibling, 0), page(pdf(File(app.cacheDir, "a.pdf")), 2))
    assertEquals(List(3) { "DOCUMENT_PREVIEW" }, promises.map { it.code() })
  }

  @Test
  fun signInResolvesWithTheGoogleAccount() {
    launch("ayse@example.com")
    val result = settle(signIn("web")).map()
    assertEquals("ayse@example.com", result["email"])
    // The token's second part is base64url claims; finding nonce-7 shows the nonce given to signIn
    // reached the request.
    assertTrue(String(Base64.decode("${result["idToken"]}".split(".")[1], Base64.URL_SAFE)).contains("nonce-7"))
    assertFalse(google.pending.get())
  }

  @Test
  fun signInRefusesCancelsAndFails() {
    // No activity has been launched yet, so there is no current activity.
    assertEquals("GOOGLE_NO_ACTIVITY", signIn("web").code())
    launch("ayse@example.com")
    val first = signIn("web")
    // A call while one is pending is refused at once, with no looper run.
    assertEquals("GOOGLE_IN_PROGRESS", signIn("web").code())
    // invalidate cancels the pending request, which then settles as a user cancellation.
    google.invalidate()
    assertEquals("GOOGLE_SIGN_IN_CANCELLED", settle(first).code())
    assertEquals("GOOGLE_SIGN_IN_FAILED", settle(signIn("")).code())
    assertFalse(google.pending.get())
  }
}
