package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Tells a file's type from its first bytes.
public final class FileInspector {
    public final Context context;

    public FileInspector(Context context) {
        this.context = context;
    }

    public static String guessExtension(File file) {
        byte[] head = new byte[8];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.read(head);
        } catch (IOException e) {
            return "bin";
        }
        String text = read <= 0 ? "" : new String(head, 0, read, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (text.startsWith("\u0089PNG")) return "png";
        if (text.startsWith("\u00ff\u00d8\u00ff")) return "jpg";
        if (text.startsWith("GIF8")) return "gif";
        if (text.startsWith("BM")) return "bmp";
        if (text.startsWith("%PDF")) return "pdf";
        if (text.startsWith("PK\u0003\u0004")) return "zip";
        return "bin";
    }
}
