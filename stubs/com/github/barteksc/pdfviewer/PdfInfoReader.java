// Stand-in for AndroidPdfViewer (com.github.barteksc): reads the document title from a PDF file — the
// /Title of the trailer's /Info dictionary, else the XMP dc:title (no registry here serves the library).
package com.github.barteksc.pdfviewer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only bytes as stored in the file are searched, so an Info dictionary or title inside a
 * compressed object stream, a compressed XMP stream, or an encrypted file gives no title or the
 * still-encrypted string, where the library reads metadata through Pdfium, which decodes all of
 * these.
 */
final class PdfInfoReader {
    private static final Pattern INFO_REF = Pattern.compile("/Info\\s+(\\d+)\\s+(\\d+)\\s+R");
    private static final Pattern XMP_TITLE = Pattern.compile(
            "<dc:title>.*?<rdf:li[^>]*>(.*?)</rdf:li>", Pattern.DOTALL);

    private PdfInfoReader() {
    }

    /** The title, or "" when the file names none. */
    @NonNull
    static String readTitle(@NonNull File file) {
        try {
            // ISO-8859-1 maps every byte to one char, so offsets and raw bytes survive.
            String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            String title = infoTitle(pdf);
            if (title == null) {
                title = xmpTitle(pdf);
            }
            return title == null ? "" : title.trim();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    @Nullable
    private static String infoTitle(String pdf) {
        Matcher ref = INFO_REF.matcher(pdf);
        String objNum = null;
        String gen = null;
        while (ref.find()) {
            // The last trailer wins: incremental updates append newer ones.
            objNum = ref.group(1);
            gen = ref.group(2);
        }
        if (objNum == null) {
            return null;
        }
        String info = objectBody(pdf, objNum, gen);
        if (info == null) {
            return null;
        }
        int key = info.indexOf("/Title");
        if (key < 0) {
            return null;
        }
        int i = skipWhitespace(info, key + "/Title".length());
        if (i >= info.length()) {
            return null;
        }
        Matcher indirect = Pattern.compile("^(\\d+)\\s+(\\d+)\\s+R").matcher(info.substring(i));
        if (indirect.find()) {
            String target = objectBody(pdf, indirect.group(1), indirect.group(2));
            if (target == null) {
                return null;
            }
            info = target;
            i = skipWhitespace(info, 0);
        }
        return parseString(info, i);
    }

    @Nullable
    private static String objectBody(String pdf, String objNum, String gen) {
        Matcher obj = Pattern.compile("(?<![0-9])" + objNum + "\\s+" + gen + "\\s+obj\\b").matcher(pdf);
        int start = -1;
        while (obj.find()) {
            start = obj.end();
        }
        if (start < 0) {
            return null;
        }
        int end = pdf.indexOf("endobj", start);
        return pdf.substring(start, end < 0 ? pdf.length() : end);
    }

    private static int skipWhitespace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    @Nullable
    private static String parseString(String s, int i) {
        char first = s.charAt(i);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (first == '(') {
            int depth = 1;
            i++;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '\\' && i < s.length()) {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': bytes.write('\n'); break;
                        case 'r': bytes.write('\r'); break;
                        case 't': bytes.write('\t'); break;
                        case 'b': bytes.write('\b'); break;
                        case 'f': bytes.write('\f'); break;
                        case '\r':
                            if (i < s.length() && s.charAt(i) == '\n') {
                                i++;
                            }
                            break;
                        case '\n': break;
                        default:
                            if (e >= '0' && e <= '7') {
                                int value = e - '0';
                                for (int k = 0; k < 2 && i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '7'; k++) {
                                    value = value * 8 + (s.charAt(i++) - '0');
                                }
                                bytes.write(value & 0xFF);
                            } else {
                                bytes.write(e);
                            }
                    }
                } else if (c == '(') {
                    depth++;
                    bytes.write(c);
                } else if (c == ')') {
                    if (--depth == 0) {
                        break;
                    }
                    bytes.write(c);
                } else {
                    bytes.write(c);
                }
            }
        } else if (first == '<') {
            int end = s.indexOf('>', i);
            if (end < 0) {
                return null;
            }
            String hex = s.substring(i + 1, end).replaceAll("\\s", "");
            if (hex.length() % 2 == 1) {
                hex = hex + "0";
            }
            for (int k = 0; k < hex.length(); k += 2) {
                bytes.write(Integer.parseInt(hex.substring(k, k + 2), 16));
            }
        } else {
            return null;
        }
        return decodeText(bytes.toByteArray());
    }

    /** A PDF text string: UTF-16BE with a byte order mark, UTF-8 with one, else PDFDocEncoding (about Latin-1). */
    private static String decodeText(byte[] b) {
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
            return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
        }
        if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
            return new String(b, 3, b.length - 3, StandardCharsets.UTF_8);
        }
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Nullable
    private static String xmpTitle(String pdf) {
        Matcher m = XMP_TITLE.matcher(pdf);
        if (!m.find()) {
            return null;
        }
        // XMP packets are UTF-8; the file was read as Latin-1.
        String raw = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        return raw.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
