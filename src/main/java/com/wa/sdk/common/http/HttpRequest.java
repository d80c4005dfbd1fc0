/*
 * Sends form-encoded POST requests with HttpURLConnection and returns the status and body as text.
 * The call blocks, so Android requires it to run off the main thread. Connecting and reading each
 * time out after 15 seconds. An IOException from connecting, writing or reading goes to the
 * caller, and the connection is always disconnected.
 */
package com.wa.sdk.common.http;

import com.wa.sdk.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests of the SDK.
 */
public final class HttpRequest {

    private static final int TIMEOUT = 15000;

    private HttpRequest() {
    }

    /**
     * Posts the parameters form-encoded (null values are sent empty) and returns the reply, the
     * body of an error reply included.
     */
    public static HttpResult<String> httpPostRequest(String tag, String url, Map<String, ?> params) throws IOException {
        // For example, {a=1, b=null} gives "a=1&b="; the order follows the map's iteration order.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                Object value = entry.getValue();
                // Keys and values are URL-encoded as UTF-8, so a space becomes "+" and "&" becomes
                // "%26".
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        LogUtil.d(tag, "POST " + url + " " + body);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // For status 400 and above, getInputStream would throw, so the body is read from the
            // error stream and reaches the caller.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can be null when the reply has no body, which gives an empty string.
            String data = in == null ? "" : read(in);
            LogUtil.d(tag, "Response " + code + " " + data);
            return new HttpResult<>(code, data);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // All bytes are collected before decoding, so a multibyte character split across two
            // chunks still decodes correctly.
            return buffer.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
