/*
 * Fetches the record server's reply for one request on a separate thread, once it is started. It
 * reads the whole body only on HTTP 200 and always posts exactly one message with what set to 0 to
 * the handler's thread.
 */
package com.obbevel.common.network;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the record server on its own thread, then hands the handler a Message whose obj is the
 * reply body, or null when the request fails.
 */
public class RecordClient extends Thread {

    private final Handler handler;
    private final RecordRequest request;

    public RecordClient(Handler handler, RecordRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void run() {
        String body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.toUrl()).openConnection();
            // Connecting and reading can each wait up to ten seconds before an exception ends the
            // attempt with a null body.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                // Any status other than 200 leaves the body null, just like a failure.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toString("UTF-8").trim();
                }
            } finally {
                // Runs whether reading succeeds or throws, so the connection is released either
                // way.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent outside the try block, so the handler hears back even when the URL, the connection
        // or the read fails.
        handler.sendMessage(handler.obtainMessage(0, body));
    }
}
