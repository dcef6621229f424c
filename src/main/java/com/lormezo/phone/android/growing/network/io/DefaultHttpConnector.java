/*
 * Performs a single HTTP exchange over HttpURLConnection and captures the reply in a
 * BaseHttpEntity. openUrl resolves the path against the configured host, opens a connection with
 * fixed timeouts, adds the given headers and writes a POST body when one is supplied.
 * entityFromConnection then collects the content, metadata and headers whatever the status. Two
 * static readers drain an InputStream into a byte array: one closes the stream, and the other
 * grows a buffer from a given starting size.
 */
package com.lormezo.phone.android.growing.network.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DefaultHttpConnector {
    /**
     * Timeouts are in milliseconds: 30 s to connect, 60 s between reads.
     */
    protected static final int CONNECT_TIMEOUT = 30 * 1000;
    protected static final int READ_TIMEOUT = 60 * 1000;
    public static final String DEFAULT_HOST = "http://203.0.113.10";

    public BaseHttpEntity openUrl(String url, Map<String, String> header, byte[] reqBuffer) throws IOException {
        // Headers are copied so the caller's map is left unchanged; a null map throws
        // NullPointerException in putAll.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.putAll(header);
        // The system property growing.server (e.g. http://127.0.0.1:8090) points the app at another server.
        URL parsedUrl = new URL(System.getProperty("growing.server", DEFAULT_HOST) + url);
        HttpURLConnection connection = openConnection(parsedUrl);
        for (String headerName : headers.keySet()) {
            connection.addRequestProperty(headerName, headers.get(headerName));
        }
        // An empty body leaves the connection in HttpURLConnection's default GET mode, and any
        // bytes switch it to POST; a null reqBuffer throws NullPointerException.
        if (reqBuffer.length > 0) {
            setConnectionParametersForRequest(connection);
            connection.getOutputStream().write(reqBuffer);
        }
        // getResponseCode sends the request if it has not gone out yet, and returns -1 when no
        // valid HTTP status line comes back.
        if (connection.getResponseCode() == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        return entityFromConnection(connection);
    }

    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // Overriding this changes how connections are created; openConnection still applies the
        // timeouts and flags to whatever it returns.
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * 初始化url连接
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = createConnection(url);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * 设置请求参数
     */
    private void setConnectionParametersForRequest(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // The body is labelled text/html whatever it contains.
        connection.setRequestProperty("Content-type", "text/html");
    }

    private static BaseHttpEntity entityFromConnection(HttpURLConnection connection) {
        BaseHttpEntity entity = new BaseHttpEntity();
        InputStream inputStream;
        try {
            // getInputStream throws for error statuses, so the error stream is read instead and
            // the body of an error reply still reaches the caller. If there is no error stream,
            // readBytes gets null and the content ends up null.
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        entity.setContent(readBytes(inputStream));
        entity.setHeaders(connection.getHeaderFields());
        return entity;
    }

    /**
     * 从inputstream中读取byte[]
     */
    public static byte[] readBytes(InputStream stream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            DataInputStream in = new DataInputStream(stream);
            int len;
            // Reads in 1024-byte chunks until the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            // On failure the partial data is discarded and null is returned; the stream is closed
            // in every case.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Reads the stream into a byte array, starting with a buffer of
     * {@code size} bytes and growing it while data remains. Does not close
     * the input stream. On an I/O error the bytes read so far are returned.
     */
    public static byte[] readBytes1(InputStream in, int size) {

        byte[] buffer = new byte[size];

        int pos = 0;

        try {
            while (true) {
                // A size of 0 also works: the first read returns 0, the full-buffer check fires,
                // and the probe byte starts the growth.
                int c = in.read(buffer, pos, buffer.length - pos);
                if (c == -1) {
                    break;
                }
                pos += c;

                // When the buffer is full, one probe byte is read. If that hits the end of the
                // stream, no larger buffer is allocated for data that fitted exactly.
                if (pos == buffer.length) {
                    int nextByte = in.read();

                    if (nextByte == -1) {
                        break;
                    } else {
                        // Grows to double the size, but at least 1024. Example with size 4 and six
                        // bytes: four are read, the probe gets the fifth, the buffer becomes 1024
                        // with pos 5, the next read gets the sixth, and the result is trimmed to
                        // six bytes.
                        byte[] newBuffer = new byte[Math.max(buffer.length * 2, 1024)];
                        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                        buffer = newBuffer;
                        buffer[pos++] = (byte) nextByte;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Trims the buffer to the number of bytes actually read.
        if (pos != buffer.length) {
            byte[] newBuffer = new byte[pos];
            System.arraycopy(buffer, 0, newBuffer, 0, pos);
            buffer = newBuffer;
        }
        return buffer;
    }
}
