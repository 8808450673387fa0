/*
 * Performs a blocking GET on the calling thread and returns the whole body decoded as UTF-8.
 */
package com.talnolix.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

    /**
     * GETs url + params and returns the body; a failed connection or an error status throws.
     */
    public static String request(String url, String params) throws IOException {
        // The two strings are joined with no separator, so url must end with ? or params must
        // begin with it.
        HttpURLConnection conn = (HttpURLConnection) new URL(url + params).openConnection();
        // Each timeout is 15 seconds, so a stalled server throws instead of holding the thread.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // getInputStream throws an IOException for an error status, which is how this method
            // fails on one.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
