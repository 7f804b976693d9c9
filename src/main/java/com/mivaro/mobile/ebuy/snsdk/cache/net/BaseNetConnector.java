/*
 * Fetches a url over HttpURLConnection and reads the whole body into memory. fetch connects with
 * 10 second timeouts, follows up to five 301 or 302 redirects via the Location header, and returns
 * a NetResponse holding only the status for a non-2xx final code, or code, content type, elapsed
 * time and bytes for a 2xx. IOException, other exceptions, OutOfMemoryError and
 * NoClassDefFoundError are logged and give null, so callers must handle null as well as an
 * unsuccessful response. openConnection is the hook for subclasses to change how connections are
 * made.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseNetConnector implements NetConnector {

    /**
     * connect() runs here, so an unreachable host surfaces as an IOException for fetch to catch.
     */
    private HttpURLConnection connect(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = openConnection(url);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoInput(true);
        connection.connect();
        return connection;
    }

    @Override
    public NetResponse fetch(String url) {
        HttpURLConnection connection = null;

        InputStream inputStream = null;
        try {
            // Timing starts before the first connect, so loadTime covers redirects and the body
            // read.
            long startTime = System.currentTimeMillis();
            connection = connect(url);
            int responseCode = connection.getResponseCode();
            int redirectionCount = 0;
            // Only 302 and 301 are followed; any other code leaves the loop and is judged by the
            // 2xx check below.
            while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                // Five redirects are followed; a sixth 301/302, or one without Location, breaks
                // out and fails the 2xx check, giving a status-only response.
                if (redirectionCount++ < 5) {// redirection maximum 5 times.
                    String location = connection.getHeaderField("Location");
                    if (TextUtils.isEmpty(location)) {
                        break;
                    }
                    connection = connect(location);
                    responseCode = connection.getResponseCode();
                } else {
                    break;
                }
            }
            // Same 200 to 299 range as NetResponse.isSuccess.
            if (responseCode < 200 || responseCode > 299) {
                SuningLog.e("BaseNetConnector", "connect error, responseCode : " + responseCode);
                return new NetResponse(responseCode);
            }
            inputStream = connection.getInputStream();
            String contentType = connection.getHeaderField("Content-Type");
            byte[] data = readStream(inputStream);
            return new NetResponse(responseCode, contentType,
                    System.currentTimeMillis() - startTime, data);
        } catch (IOException e) { // IOException include UnknownHostException.
            SuningLog.w("BaseNetConnector", e);
        } catch (Exception e) {
            SuningLog.e("BaseNetConnector", e);
        } catch (OutOfMemoryError e) {
            SuningLog.e("BaseNetConnector", e);
            // After an OutOfMemoryError, such as from buffering a large body, a collection is
            // requested and null is returned.
            System.gc();
        } catch (NoClassDefFoundError e) {
            SuningLog.e("BaseNetConnector", e);
        } finally {
            // The stream is closed on every exit, including the early status-only return; a close
            // failure is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w("BaseNetConnector", e);
                }
            }
        }
        return null;
    }

    /**
     * Reads to end of stream into a growing in-memory buffer, so the whole body must fit in
     * memory; closing a ByteArrayOutputStream has no effect, so toByteArray still works.
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bytestr = new ByteArrayOutputStream();
        byte[] buffer = new byte[8196];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bytestr.write(buffer, 0, len);
        }

        bytestr.flush();
        bytestr.close();

        return bytestr.toByteArray();

    }

    /**
     * Creates a new {@link HttpURLConnection} for the specified {@code url}.
     * Subclasses may override this method to customize how requests are performed.
     * <p>
     * <p>By default this method creates connections using {@link URL#openConnection}.
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {
        // The cast needs an http or https URL; any other scheme raises ClassCastException, which
        // fetch catches and turns into null.
        return (HttpURLConnection) url.openConnection();
    }

}
