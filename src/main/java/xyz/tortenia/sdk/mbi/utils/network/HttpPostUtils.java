/*
 * Uploads files to a URL in one multipart/form-data POST over HttpURLConnection, writing each part
 * by hand around a random boundary, and returns the server's reply as UTF-8 text.
 */
package xyz.tortenia.sdk.mbi.utils.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpPostUtils {

    /**
     * Posts every file of fileMap (key = file name) in one multipart/form-data request and returns
     * the reply body. Any failure, a non-200 reply included, throws IOException.
     */
    public static String httpPostFile(Context context, String actionUrl, Map<String, File> fileMap) throws IOException {
        // A random UUID as the boundary makes a clash with the bytes inside a file very unlikely.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // setDoOutput lets the request carry a body and must be set before getOutputStream is
            // called.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            byte[] buffer = new byte[4096];
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                out.writeBytes("--" + boundary + "\r\n");
                // Every part uses the field name file and the map key as its filename, so a key
                // must not contain quotes or line breaks.
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getKey() + "\"\r\n");
                // Every part is labelled application/zip, whatever the file holds.
                out.writeBytes("Content-Type: application/zip\r\n\r\n");
                try (InputStream in = new FileInputStream(entry.getValue())) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // This CRLF ends the part's data before the next boundary line.
                out.writeBytes("\r\n");
            }
            // The closing boundary carries two trailing dashes, which tells the server that no
            // more parts follow.
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();
            // getResponseCode sends the request and waits for the status line, up to the 30 s read
            // timeout.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload failed: HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Only a 200 reply reaches this point; its body is collected in full and then decoded
            // as UTF-8.
            try (InputStream in = conn.getInputStream()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, thrown IOExceptions included.
            conn.disconnect();
        }
    }
}
