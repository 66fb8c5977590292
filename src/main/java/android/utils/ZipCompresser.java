package android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into one zip archive, each under its own name.
 */
public class ZipCompresser {

    private final ZipOutputStream out;

    public ZipCompresser(File zipFile) throws IOException {
        out = new ZipOutputStream(new FileOutputStream(zipFile));
    }

    public void push(File file) throws IOException {
        out.putNextEntry(new ZipEntry(file.getName()));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    public void finish() throws IOException {
        out.close();
    }
}
