package standin;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF documents the web pages link to (GET .../name.pdf): a one-page PDF made for the requested name, its
 * /Title and the text on its page being the name in words ("travel-terms.pdf" gives "Travel terms").
 */
final class DocumentRoute implements Routes.Route {

    @Override
    public StandInServer.Reply answer(String method, String host, URI uri, byte[] body) {
        String path = uri.getPath();
        if (!"GET".equals(method) || !path.toLowerCase().endsWith(".pdf")) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".pdf".length());
        String words = name.replaceAll("[-_]+", " ").trim();
        String title = words.isEmpty() ? "Document" : Character.toUpperCase(words.charAt(0)) + words.substring(1);
        return new StandInServer.Reply(200, "application/pdf", pdf(title));
    }

    /** A minimal PDF 1.4 file: catalog, pages, one A4 page showing the title, a font, the info dictionary. */
    static byte[] pdf(String title) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        objects.add("<< /Title (" + text + ") /Producer (stand-in) >>");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info ")
                .append(objects.size()).append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
