/*
 * Sends files and text fields to one URL as a multipart/form-data POST and returns the HTTP status
 * and response body. Callers register parts with addFilePart and addTextPart, then call execute.
 * execute opens the connection, writes all file parts, then all text parts, then the closing
 * boundary, and reads the whole reply. Parts are kept in hash maps, so a repeated key replaces the
 * earlier value and the order of parts within each group is not fixed.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.util;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MultipartUploader {
    private URL url;

    /**
     * Separator placed between parts and also declared in the Content-Type header; the two must
     * match for the server to split the body.
     */
    private String boundary = "--------X23JKJF0ASUF940H9023HF0H2QW93FH293023DF2F2FAGFSDF-------";
    private Map<String, String> textParams = new HashMap<String, String>();
    private Map<String, File> fileParams = new HashMap<String, File>();
    private DataOutputStream outputStream;
    private HttpURLConnection connection;


    /**
     * The target URL may be rewritten by the caller's task URL filter when one is registered; a
     * malformed string makes the URL constructor throw.
     */
    public MultipartUploader(String url) throws Exception {
        this.url = new URL(url);
        SuningHurlStack.UrlFilter urlFilter = SuningCaller.getInstance().getTaskUrlFilter();
        if (urlFilter != null) {
            this.url = urlFilter.performFiltering(this.url);
        }
    }

    private void configureConnection() throws Exception {
        // setup connection
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // Only the wait for connecting is bounded, at 10 seconds.
        connection.setConnectTimeout(10000);
        connection.setRequestMethod("POST");

        // set headers
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    private void writeFooter() throws Exception {
        // The closing delimiter is the boundary followed by two dashes, which ends the body.
        outputStream.writeBytes("--" + boundary + "--\r\n");
        outputStream.writeBytes("\r\n");
    }

    private void writeFileParts() throws Exception {
        for (String key : fileParams.keySet()) {
            File file = fileParams.get(key);
            outputStream.writeBytes("--" + boundary + "\r\n");
            // The filename is URL-encoded in UTF-8, so writeBytes, which keeps only the low byte
            // of each char, receives ASCII; e.g. "my photo.jpg" becomes "my+photo.jpg".
            outputStream.writeBytes(
                    "Content-Disposition: form-data; name=\"" + key
                            + "\"; filename=\"" + urlEncode(file.getName()) + "\"\r\n");
            outputStream.writeBytes("Content-Type: " + getContentType(file) + "\r\n");
            outputStream.writeBytes("\r\n");
            // The whole file is loaded into memory before it is written.
            outputStream.write(readFileBytes(file));
            outputStream.writeBytes("\r\n");
        }
    }

    private void writeTextParts() throws Exception {
        for (String key : textParams.keySet()) {
            String value = textParams.get(key);
            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            outputStream.writeBytes("\r\n");
            // Values are URL-encoded too, so the server receives "a b" as "a+b" unless it decodes
            // them.
            outputStream.writeBytes(urlEncode(value) + "\r\n");
        }
    }

    public void addTextPart(String key, String value) {

        textParams.put(key, value);
    }

    public void addFilePart(String key, File file) {

        fileParams.put(key, file);
    }

    public HashMap<String, Object> execute() throws Exception {
        HashMap<String, Object> result = new HashMap<String, Object>();

        configureConnection();
        try {
            connection.connect();
        } catch (SocketTimeoutException e) {

            throw e;
        }

        this.outputStream = new DataOutputStream(connection.getOutputStream());

        writeFileParts();
        writeTextParts();
        writeFooter();

        int responseCode = connection.getResponseCode();

        // HttpURLConnection throws here for error statuses, so a result map is only returned for a
        // readable reply.
        InputStream responseStream = connection.getInputStream();
        ByteArrayOutputStream responseStreamBuffer = new ByteArrayOutputStream();
        int b;
        while ((b = responseStream.read()) != -1) {
            responseStreamBuffer.write(b);
        }
        connection.disconnect();
        // Result keys: "rspCode" holds the Integer status, and "jsonStr" holds the body decoded
        // with the platform default charset.
        result.put("rspCode", responseCode);
        result.put("jsonStr", new String(responseStreamBuffer.toByteArray()));

        responseStream.close();
        responseStreamBuffer.close();

        return result;
    }

    private byte[] readFileBytes(File file) throws Exception {
        FileInputStream fileInputStream = new FileInputStream(file);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in 1 KB chunks, so a 2,500-byte file takes reads of 1024, 1024 and 452 bytes.
        byte[] bytes = new byte[1024];
        int len;
        while ((len = fileInputStream.read(bytes)) != -1) {
            byteArrayOutputStream.write(bytes, 0, len);
        }
        fileInputStream.close();

        return byteArrayOutputStream.toByteArray();
    }

    private String urlEncode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    private String getContentType(File file) throws Exception {
        // Every file is labeled as generic binary, whatever its name or content.
        return "application/octet-stream";
    }
}
