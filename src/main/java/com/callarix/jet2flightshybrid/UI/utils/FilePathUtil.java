/*
 * Copies picked content into a cache subfolder as a real file, names camera pictures in that
 * folder and hands out FileProvider Uris for them. copyToDocumentCache gets the file name from
 * getFileName and the folder from getDocumentCacheDir before copying. createImageFile and
 * getUriForFile together give the camera a path to write to. The class has only static members.
 */
package com.callarix.jet2flightshybrid.UI.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Working copies of documents the user picks or photographs. A picked document is copied from its
 * content Uri into the document cache dir, so later steps can read it by file path; the upload
 * modal copies it on into the app's private document store and then empties the cache dir.
 */
public class FilePathUtil {

    private static final String DOCUMENTS_DIR = "documents";

    private FilePathUtil() {
    }

    /**
     * The cache dir for documents being uploaded, created when missing.
     */
    public static File getDocumentCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), DOCUMENTS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies the content behind uri into the document cache dir, under the name the provider
     * reports; a name without an extension gets one from the MIME type. Returns null when the
     * content cannot be read.
     */
    public static File copyToDocumentCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String name = getFileName(context, uri);
        // A provider with no name gives "document", which then gets an extension below.
        if (TextUtils.isEmpty(name)) {
            name = "document";
        }
        // lastIndexOf <= 0 catches both no dot and a leading dot only: "scan" (-1) and ".tmp" (0)
        // get an extension, while "scan.jpg" (4) keeps its name.
        if (name.lastIndexOf('.') <= 0) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            // For example, "scan" of type image/jpeg becomes "scan.jpg"; an unknown or missing
            // MIME type gives ".pdf".
            name = name + "." + (extension != null ? extension : "pdf");
        }
        // A cached file of the same name is overwritten.
        File file = new File(getDocumentCacheDir(context), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the bytes actually read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // A half-written copy is removed before null is returned.
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * The display name of a content Uri, or the last path segment of any other Uri.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only DISPLAY_NAME is requested, so it is column 0.
                    name = cursor.getString(0);
                }
            }
        }
        if (name == null) {
            // Used for a file Uri, or for a content Uri whose provider gives no name.
            name = uri.getLastPathSegment();
        }
        // A name is used as a file name, so any path part is dropped.
        if (name != null && name.contains("/")) {
            // For example, "folder/sub/report.pdf" becomes "report.pdf".
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        return name;
    }

    /**
     * A new, not yet written, file in the document cache dir for a camera picture.
     */
    public static File createImageFile(Context context) {
        // Locale.UK keeps the digits of the stamp in ASCII, whatever the device locale.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(new Date());
        return new File(getDocumentCacheDir(context), "IMG_" + stamp + ".jpg");
    }

    /**
     * A content Uri that another app (the camera) may write the file through.
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority must match a FileProvider declared in the manifest whose paths include the
        // document cache dir, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
