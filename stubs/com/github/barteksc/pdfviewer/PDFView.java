// Stand-in for AndroidPdfViewer (com.github.barteksc): a view that shows a PDF's pages one under the other,
// each rendered by android.graphics.pdf.PdfRenderer on a background thread, fitted to the page or to the
// width (no registry here serves the library).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pages are laid out one under the other at a fixed scale; the library's view also zooms by pinch
 * and double tap, which this one does not.
 */
public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";
    /** PdfRenderer allows one open page at a time, so all document work runs on one thread. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PDFView");
        thread.setDaemon(true);
        return thread;
    });

    /** The document's information. */
    public static final class DocumentMeta {
        /**
         * Only the title is kept; the library's document meta also carries author, subject,
         * keywords, creator, producer and the creation and modification dates.
         */
        private final String title;

        DocumentMeta(@NonNull String title) {
            this.title = title;
        }

        /** The title the file names, or "" when it has none. */
        @NonNull
        public String getTitle() {
            return title;
        }
    }

    /** Collects the source and listeners; load() opens the document. */
    public final class Configurator {
        /**
         * The library's configurator also takes pages, defaultPage, password, swipe and spacing
         * settings and load, error and page-change listeners; only the source and onRender are
         * kept here.
         */
        private final File file;
        private final InputStream stream;
        private OnRenderListener onRenderListener;

        private Configurator(@Nullable File file, @Nullable InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        @NonNull
        public Configurator onRender(@Nullable OnRenderListener listener) {
            this.onRenderListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(file, stream, onRenderListener);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RecyclerView pagesView;
    private final PageAdapter adapter = new PageAdapter();
    private final LruCache<Integer, Bitmap> cache;
    private final int pageSpacing;

    private Document document;
    private DocumentMeta meta;
    private OnRenderListener onRenderListener;
    private boolean initiallyRendered;
    private boolean fitWidth;
    /** Bumped on every load and recycle so results of older work are dropped. */
    private volatile int generation;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        pageSpacing = Math.round(8 * getResources().getDisplayMetrics().density);
        int cacheBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<Integer, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
        pagesView = new RecyclerView(context);
        pagesView.setLayoutManager(new LinearLayoutManager(context));
        pagesView.setAdapter(adapter);
        addView(pagesView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @NonNull
    public Configurator fromFile(@NonNull File file) {
        return new Configurator(file, null);
    }

    @NonNull
    public Configurator fromStream(@NonNull InputStream stream) {
        return new Configurator(null, stream);
    }

    @NonNull
    public Configurator fromBytes(@NonNull byte[] bytes) {
        return new Configurator(null, new ByteArrayInputStream(bytes));
    }

    /** The document's information once loaded, else null. */
    @Nullable
    public DocumentMeta getDocumentMeta() {
        return meta;
    }

    public int getPageCount() {
        return document == null ? 0 : document.pageWidths.length;
    }

    /** Scales every page to the view's width (by default a whole page fits in the view). */
    public void fitToWidth() {
        if (!fitWidth) {
            fitWidth = true;
            relayoutPages();
        }
    }

    /** Closes the document and frees the rendered pages. */
    public void recycle() {
        generation++;
        final Document old = document;
        document = null;
        meta = null;
        cache.evictAll();
        adapter.notifyDataSetChanged();
        if (old != null) {
            WORKER.execute(old::close);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            relayoutPages();
        }
    }

    private void relayoutPages() {
        cache.evictAll();
        adapter.notifyDataSetChanged();
    }

    private void load(@Nullable final File file, @Nullable final InputStream stream,
                      @Nullable OnRenderListener listener) {
        recycle();
        final int loadGeneration = generation;
        onRenderListener = listener;
        initiallyRendered = false;
        fitWidth = false;
        final File cacheDir = getContext().getCacheDir();
        WORKER.execute(() -> {
            Document opened = null;
            try {
                opened = Document.open(file, stream, cacheDir);
                final Document result = opened;
                final DocumentMeta documentMeta = new DocumentMeta(PdfInfoReader.readTitle(result.file));
                mainHandler.post(() -> {
                    if (loadGeneration != generation) {
                        WORKER.execute(result::close);
                        return;
                    }
                    document = result;
                    meta = documentMeta;
                    adapter.notifyDataSetChanged();
                });
            } catch (IOException | RuntimeException | LinkageError e) {
                Log.e(TAG, "Unable to open the PDF", e);
                if (opened != null) {
                    opened.close();
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                        // The bytes were copied already (or the open failed and was logged).
                    }
                }
            }
        });
    }

    /** The on-screen scale of a page (pixels per PDF point) under the current fit. */
    private float scaleFor(int page) {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float pageWidth = document.pageWidths[page];
        float pageHeight = document.pageHeights[page];
        if (viewWidth <= 0 || pageWidth <= 0 || pageHeight <= 0) {
            return 0f;
        }
        float widthScale = viewWidth / pageWidth;
        if (fitWidth || viewHeight <= 0) {
            return widthScale;
        }
        return Math.min(widthScale, (viewHeight - 2f * pageSpacing) / pageHeight);
    }

    private void onPageShown(int page, int width, int height) {
        if (page == 0 && !initiallyRendered && document != null) {
            initiallyRendered = true;
            OnRenderListener listener = onRenderListener;
            if (listener != null) {
                listener.onInitiallyRendered(document.pageWidths.length, width, height);
            }
        }
    }

    /** An open document: its (cached) file, the renderer and the page sizes in points. */
    private static final class Document {
        final File file;
        final boolean temporary;
        final ParcelFileDescriptor descriptor;
        final PdfRenderer renderer;
        final int[] pageWidths;
        final int[] pageHeights;

        private Document(File file, boolean temporary) throws IOException {
            this.file = file;
            this.temporary = temporary;
            this.descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                this.renderer = new PdfRenderer(descriptor);
            } catch (IOException | RuntimeException | LinkageError e) {
                descriptor.close();
                throw e;
            }
            int count = renderer.getPageCount();
            pageWidths = new int[count];
            pageHeights = new int[count];
            for (int i = 0; i < count; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    pageWidths[i] = page.getWidth();
                    pageHeights[i] = page.getHeight();
                }
            }
        }

        static Document open(@Nullable File file, @Nullable InputStream stream, File cacheDir) throws IOException {
            if (file != null) {
                return new Document(file, false);
            }
            File copy = File.createTempFile("pdfview", ".pdf", cacheDir);
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                copy.delete();
                throw e;
            }
            try {
                return new Document(copy, true);
            } catch (IOException | RuntimeException | LinkageError e) {
                copy.delete();
                throw e;
            }
        }

        /** Renders one page on a white bitmap of the given size. Worker thread only. */
        Bitmap render(int index, int width, int height) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            try (PdfRenderer.Page page = renderer.openPage(index)) {
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
            return bitmap;
        }

        void close() {
            try {
                renderer.close();
                descriptor.close();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Unable to close the PDF", e);
            }
            if (temporary) {
                file.delete();
            }
        }
    }

    private static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        int boundPage = -1;

        PageHolder(FrameLayout frame, ImageView image) {
            super(frame);
            this.image = image;
        }
    }

    private final class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setBackgroundColor(Color.WHITE);
            frame.addView(image, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER_HORIZONTAL));
            return new PageHolder(frame, image);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            holder.boundPage = position;
            float scale = scaleFor(position);
            final int width = Math.max(1, Math.round(document.pageWidths[position] * scale));
            final int height = Math.max(1, Math.round(document.pageHeights[position] * scale));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            params.width = width;
            params.height = height;
            params.topMargin = position == 0 ? pageSpacing : 0;
            params.bottomMargin = pageSpacing;
            holder.image.setLayoutParams(params);

            Bitmap cached = cache.get(position);
            if (cached != null && cached.getWidth() == width && cached.getHeight() == height) {
                holder.image.setImageBitmap(cached);
                onPageShown(position, width, height);
                return;
            }
            holder.image.setImageDrawable(null);
            if (scale <= 0f) {
                return;
            }
            final Document doc = document;
            final int renderGeneration = generation;
            final int page = position;
            WORKER.execute(() -> {
                if (renderGeneration != generation) {
                    return;
                }
                final Bitmap bitmap;
                try {
                    bitmap = doc.render(page, width, height);
                } catch (RuntimeException | LinkageError e) {
                    Log.e(TAG, "Unable to render page " + page, e);
                    return;
                }
                mainHandler.post(() -> {
                    if (renderGeneration != generation) {
                        return;
                    }
                    cache.put(page, bitmap);
                    if (holder.boundPage == page) {
                        FrameLayout.LayoutParams current = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
                        if (current.width == width && current.height == height) {
                            holder.image.setImageBitmap(bitmap);
                            onPageShown(page, width, height);
                        }
                    }
                });
            });
        }

        @Override
        public void onViewRecycled(@NonNull PageHolder holder) {
            holder.boundPage = -1;
            holder.image.setImageDrawable(null);
        }

        @Override
        public int getItemCount() {
            return document == null ? 0 : document.pageWidths.length;
        }
    }
}
