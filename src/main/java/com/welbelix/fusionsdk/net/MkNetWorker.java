/*
 * Runs HTTP requests for an ApiBiTrackingRequestCallback. Its map is form-encoded on the calling
 * thread, onRequestStart fires, and then a pooled thread connects and reads the reply. The status
 * code, a success flag and the body go back through onRequestCallback on the activity's UI thread.
 * GET and POST share send and differ only in where the encoded fields go.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.ApiBiTrackingRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the fusion SDK's requests off the UI thread and hands each reply back on it.
 */
public class MkNetWorker {
    /**
     * Cached pool: idle threads are reused and new ones are created on demand, so requests never
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * A form POST of the request's fields.
     */
    public static void requestData(Activity context, String url, ApiBiTrackingRequestCallback request, int requestCode) {
        send(context, url, request, requestCode, false);
    }

    /**
     * A GET with the request's fields as the query, appended to url.
     */
    public static void requestData4Get(Activity context, String url, ApiBiTrackingRequestCallback request, int requestCode) {
        // The encoded fields are appended to url with no separator, so url must already end in '?'
        // or '&'; e.g. url "base?" with {a=1, b=null} requests "base?a=1".
        send(context, url, request, requestCode, true);
    }

    private static void send(final Activity context, final String url, final ApiBiTrackingRequestCallback request,
                             final int requestCode, final boolean isGet) {
        final String form;
        try {
            // Encoding comes first, so if it throws, neither onRequestStart nor onRequestCallback
            // is ever called.
            form = encode(request.getRequestMap());
        } catch (Exception e) {
            MkLog.e("request " + requestCode + " not sent: " + e.getMessage(), e);
            return;
        }
        request.onRequestStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when no status line was read, for example on a connect timeout; the
                // body then holds the exception's text.
                int code = -1;
                boolean isSucc = false;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(isGet ? url + form : url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (!isGet) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("utf-8"));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    // Only 200 counts as success. A 204 gives succ false, and since getErrorStream
                    // returns null for non-error codes, read turns that into an empty body.
                    isSucc = code == HttpURLConnection.HTTP_OK;
                    body = read(isSucc ? conn.getInputStream() : conn.getErrorStream());
                } catch (Exception e) {
                    body = String.valueOf(e);
                }
                MkLog.d("request " + requestCode + " " + url + " -> " + code + " " + body);
                final int resultCode = code;
                final boolean succ = isSucc;
                final String json = body;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        request.onRequestCallback(resultCode, succ, json);
                    }
                });
            }
        });
    }

    /**
     * Joins key=value pairs with '&', both sides URL-encoded as UTF-8, in the map's iteration
     * order, and skips null values; e.g. {name="a b", lv=3, x=null} gives "name=a+b&lv=3", and an
     * empty or all-null map gives "".
     */
    private static String encode(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
        }
        return sb.toString();
    }

    /**
     * Reads to the end in 4 KB chunks and decodes as UTF-8 whatever charset the server declared; a
     * null stream gives "", and the stream is closed only after a full read.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("utf-8");
    }
}
