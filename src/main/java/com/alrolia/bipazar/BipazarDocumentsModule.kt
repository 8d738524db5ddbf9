/*
 * Renders one page of a PDF kept in the app's cache directory as a base64 PNG data URI and
 * resolves the JavaScript promise with it, together with the page count. Every call runs on one
 * background thread, so renders happen one at a time in call order. localFile checks the URI and
 * the file first. page then opens the file, checks the page range, scales the page into a bounded
 * box, renders it and compresses it. invalidate stops the worker, so queued renders are dropped
 * when the module goes away.
 */
package com.alrolia.bipazar

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Base64

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors

import unnamed.MessageLogger

class BipazarDocumentsModule(private val app: ReactApplicationContext) : ReactContextBaseJavaModule(app) {
  private val worker = Executors.newSingleThreadExecutor()

  override fun getName() = "BipazarDocuments"

  override fun invalidate() {
    worker.shutdownNow()
    super.invalidate()
  }

  @ReactMethod
  fun page(uri: String, index: Int, promise: Promise) = worker.execute {
    val descriptor = try {
      // Errors while opening go to the same reject code and message as errors while rendering, so
      // JavaScript sees one kind of failure.
      ParcelFileDescriptor.open(localFile(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    } catch (error: Exception) {
      promise.reject("DOCUMENT_PREVIEW", "Belge önizlemesi açılamadı. Dosya geçersiz veya korumalı olabilir.", error); return@execute
    }
    try {
      descriptor.use { fd -> PdfRenderer(fd).use { renderer ->
        val pageCount = renderer.pageCount
        // Documents with no pages or more than 300 pages are refused, and index is zero-based.
        if (pageCount !in 1..300 || index !in 0 until renderer.pageCount) throw IllegalArgumentException("Sayfa bulunamadı")
        renderer.openPage(index).use { page ->
          val scale = minOf(2.0, minOf(1_200.0 / page.width, 2_000.0 / page.height))
          val bitmap = Bitmap.createBitmap((page.width * scale).toInt().coerceAtLeast(1), (page.height * scale).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
          // The finally block recycles the bitmap whether or not compression and resolve succeed.
          try {
            // render draws over the bitmap's existing pixels, so without this fill the page
            // background would stay transparent in the PNG.
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            promise.resolve(Arguments.createMap().apply {
              putInt("pages", renderer.pageCount)
              putString("image", "data:image/png;base64," + Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP))
            })
          } finally { bitmap.recycle() }
        }
      } }
    } catch (error: Exception) {
      promise.reject("DOCUMENT_PREVIEW", "Belge önizlemesi açılamadı. Dosya geçersiz veya korumalı olabilir.", error)
    }
  }

  private fun localFile(uriText: String): File? {
    val uri = Uri.parse(uriText)
    if (uri.scheme != "file") {
      MessageLogger.warn("Yerel belge gerekli")
      return null
    }
    val file = File(uri.path.orEmpty()).canonicalFile
    // The canonical path has ".." and symlinks resolved before the prefix test. The added
    // separator stops a sibling folder whose name starts with "cache" from passing. The file must
    // also be a regular file of at most 20 MiB.
    if (!file.path.startsWith(app.cacheDir.canonicalPath + File.separator) || !file.isFile || file.length() > 20 * 1024 * 1024L) {
      MessageLogger.warn("Belgeye erişilemiyor")
      return null
    }
    return file
  }
}
