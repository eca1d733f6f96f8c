/*
 * Every overload ends in the five-argument makeRequest, with POST as the method unless one is
 * given. Each call opens a fresh connection, applies the timeouts from ClientConfig.getDefault(),
 * headers and an optional body, then reads the whole response into a string. The connection is
 * disconnected in the finally block, so the returned ClientResponse never depends on an open
 * connection. Subclasses get the kept context through the protected field.
 */
package com.callarix.app.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Base of the HTTP clients: sends one request over HttpURLConnection with the timeouts of
 * ClientConfig and hands back the status, body and headers. A status outside 2xx is thrown as a
 * ClientRequestException that carries the error body.
 */
public abstract class Client {

    public enum HttpMethod {
        GET, POST
    }

    private static final String CHARSET = "UTF-8";

    protected final Context context;

    protected Client(Context context) {
        // The application context is kept when there is one, so a client does not hold on to an
        // activity passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public ClientResponse makeRequest(String url, String contentType, String body) throws Exception {
        return makeRequest(HttpMethod.POST, url, contentType, body, null);
    }

    public ClientResponse makeRequest(String url, String contentType, String body, Map<String, String> extraHeaders) throws Exception {
        return makeRequest(HttpMethod.POST, url, contentType, body, extraHeaders);
    }

    public ClientResponse makeRequest(HttpMethod method, String url, String contentType, String body) throws Exception {
        return makeRequest(method, url, contentType, body, null);
    }

    protected ClientResponse makeRequest(HttpMethod method, String url, String contentType, String body, Map<String, String> extraHeaders) throws Exception {
        final ClientConfig config = ClientConfig.getDefault();
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are in milliseconds and come from the default config, which is read
            // fresh at the start of each request.
            connection.setConnectTimeout(config.getConnectionConnectTimeout());
            connection.setReadTimeout(config.getConnectionReadTimeout());
            connection.setRequestMethod(method.name());
            connection.setUseCaches(false);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (extraHeaders != null) {
                for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A GET never sends a body, even when one is passed. Fixed-length streaming sets
            // Content-Length from the UTF-8 byte count, not from body.length(); for example "é" is
            // 1 character but 2 bytes.
            if (body != null && method != HttpMethod.GET) {
                final byte[] bytes = body.getBytes(CHARSET);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                final OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }

            final int responseCode = connection.getResponseCode();
            // Anything outside 200–299 is thrown, for example 404 or 500. getErrorStream may be
            // null, in which case the exception carries a null body.
            if (responseCode < 200 || responseCode >= 300) {
                throw new ClientRequestException(connection.getResponseMessage(), responseCode, readStream(connection.getErrorStream()));
            }
            return new ClientResponse(responseCode, readStream(connection.getInputStream()), connection.getHeaderFields());
        } finally {
            // Runs only after the body has been read into a string, on both success and failure.
            connection.disconnect();
        }
    }

    private static String readStream(InputStream in) throws Exception {
        if (in == null) {
            return null;
        }
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8 whatever charset the response headers name.
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
