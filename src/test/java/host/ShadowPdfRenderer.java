/*
 * Registered as a shadow for PdfRenderer and its Page. The renderer shadow loads the whole
 * document once and keeps one PDFBox renderer. openPage builds a real Page and fills its shadow
 * with the owning renderer, the index and the page's media box. Page sizes come from that box, and
 * render uses the shared PDFBox renderer; closing the renderer closes the document for all its
 * pages.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * The device's PDF renderer, which Robolectric lacks: reads the document through the given descriptor with
 * PDFBox, gives its pages' sizes in points and renders a page's content into a bitmap, scaled to fill it,
 * over what the bitmap holds.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /**
     * The shadowed renderer, passed to each Page's constructor.
     */
    @RealObject
    private PdfRenderer real;
    private PDDocument document;
    private PDFRenderer renderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The descriptor stays open: it is the caller's, as on a device.
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        // Shared by every page this renderer opens.
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) throws ReflectiveOperationException {
        // Page's constructor is not public, so it is reached by reflection; the call lands in
        // ShadowPage's empty constructor.
        Constructor<PdfRenderer.Page> constructor =
                PdfRenderer.Page.class.getDeclaredConstructor(PdfRenderer.class, int.class);
        constructor.setAccessible(true);
        PdfRenderer.Page page = constructor.newInstance(real, index);
        ShadowPage shadow = Shadow.extract(page);
        shadow.document = this;
        shadow.index = index;
        // The media box is in points of 1/72 inch; an A4 page is about 595 by 842.
        shadow.size = document.getPage(index).getMediaBox();
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    /** One page of the document. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer document;
        private int index;
        private PDRectangle size;

        /**
         * Does nothing; openPage sets the fields right after construction.
         */
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            // Rounded to whole points: 595.28 becomes 595.
            return Math.round(size.getWidth());
        }

        @Implementation
        protected int getHeight() {
            return Math.round(size.getHeight());
        }

        /** Renders the page scaled to the whole bitmap (the caller gives neither clip nor transform). */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            int width = destination.getWidth();
            int height = destination.getHeight();
            BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = page.createGraphics();
            // PDFBox clears the page with the background first: transparent, so only the content is drawn.
            graphics.setBackground(new Color(0, 0, 0, 0));
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Separate x and y scales stretch the page to the bitmap: 595 points into 1190 pixels
            // gives 2.0. destClip, transform and renderMode are not used.
            document.renderer.renderPageToGraphics(index, graphics, width / size.getWidth(), height / size.getHeight());
            graphics.dispose();
            int[] pixels = new int[width * height];
            // getPixels gives non-premultiplied ARGB ints, the same packing as TYPE_INT_ARGB, so
            // the values are copied across unchanged.
            destination.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            Graphics2D over = image.createGraphics();
            // Drawn with alpha over the bitmap's old pixels, so a white bitmap stays white behind
            // the text.
            over.drawImage(page, 0, 0, null);
            over.dispose();
            image.getRGB(0, 0, width, height, pixels, 0, width);
            destination.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }
    }
}
