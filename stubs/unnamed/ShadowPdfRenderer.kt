// Stand-in for Android's PdfRenderer (no pdfium under Robolectric): shadows rendering with PDFBox.
package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.FileInputStream

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
  @RealObject
  lateinit var realRenderer: PdfRenderer
  lateinit var document: PDDocument

  // The stream stays open: the descriptor owns the file.
  @Implementation fun __constructor__(input: ParcelFileDescriptor) { document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes()) }

  @Implementation fun getPageCount() = document.numberOfPages

  @Implementation fun openPage(index: Int): PdfRenderer.Page = Shadow.newInstance(
    PdfRenderer.Page::class.java, arrayOf(PdfRenderer::class.java, Int::class.javaPrimitiveType), arrayOf(realRenderer, index))

  @Implementation fun close() = document.close()
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
  private lateinit var document: PDDocument
  private var index = 0

  @Implementation fun __constructor__(renderer: PdfRenderer, index: Int) {
    document = Shadow.extract<ShadowPdfRenderer>(renderer).document
    this.index = index
  }

  private val points get() = document.getPage(index).mediaBox

  @Implementation fun getWidth() = points.width.toInt()

  @Implementation fun getHeight() = points.height.toInt()

  /** Draws the page at the bitmap's size, on white. */
  @Implementation fun render(bitmap: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
    // destClip, transform and renderMode are ignored, with the page stretched over the whole
    // bitmap; Android's renderer applies the transform and clip it is given and rejects unknown
    // render modes.
    val (width, height) = bitmap.width to bitmap.height
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    val graphics = image.createGraphics().apply { background = Color.WHITE }
    PDFRenderer(document).renderPageToGraphics(index, graphics, width.toFloat() / getWidth(), height.toFloat() / getHeight())
    bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height)
  }
}
