package network.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

import app.http.UrlBuilder;

/**
 * Posts files as one multipart/form-data request (one "file" part each) to a signed URL and
 * returns the whole answer.
 */
public class HttpUploader {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int TIMEOUT = 60 * 1000;

    private HttpUploader() {
    }

    public static HttpResponse upload(URI uri, List<String> paths) throws IOException {
        String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String path : paths) {
            File file = new File(path);
            body.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + contentType(file.getName()) + "\r\n\r\n").getBytes(UTF8));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            body.write("\r\n".getBytes(UTF8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        byte[] bytes = body.toByteArray();

        URL url = new URL(UrlBuilder.build(uri, bytes).toASCIIString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, answer);
                } finally {
                    in.close();
                }
            }
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
            response.setEntity(new ByteArrayEntity(answer.toByteArray()));
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
