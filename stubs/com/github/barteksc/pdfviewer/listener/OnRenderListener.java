// Stand-in for AndroidPdfViewer (com.github.barteksc): called once when the document is first shown
// (no registry here serves the library).
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /** nbPages: page count; pageWidth, pageHeight: the first page's size on screen, in pixels. */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
