/*
 * Wraps an HttpsURLConnection so that HTTPS requests are timed the same way as plain ones. An
 * inner HttpConnectionWrapper over the same connection does the recording, and this class forwards
 * the HTTP calls to it. The TLS calls (cipher suite, certificates, principals, hostname verifier,
 * socket factory) go straight to the connection itself. Both paths end at one underlying
 * connection, so a setting made through either one is seen by the other.
 */
package com.mivaro.statistics.util;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HttpConnectionWrapper of an HTTPS connection: the HTTP calls go through a wrapper that records
 * them into the entry, the TLS ones straight to the connection.
 */
public class HttpsConnectionWrapper extends HttpsURLConnection {

    /**
     * Kept for the TLS calls, which HttpConnectionWrapper cannot answer because it only knows
     * HttpURLConnection methods.
     */
    private final HttpsURLConnection conn;
    /**
     * The recorder for this request; every HTTP-level override below goes through it rather than
     * through conn.
     */
    private final HttpConnectionWrapper http;

    public HttpsConnectionWrapper(HttpsURLConnection conn, HttpInformationEntry entry) {
        // The superclass needs a URL, but getURL() is overridden and answers from the wrapped
        // connection.
        super(conn.getURL());
        this.conn = conn;
        // Building the inner wrapper already stamps the entry's URL, trace id and start time, so
        // the start is the moment this object is made.
        this.http = new HttpConnectionWrapper(conn, entry);
    }

    /**
     * The TLS getters record nothing and behave exactly as they would on the unwrapped connection,
     * errors included.
     */
    @Override
    public String getCipherSuite() {
        return conn.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return conn.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return conn.getServerCertificates();
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return conn.getPeerPrincipal();
    }

    @Override
    public Principal getLocalPrincipal() {
        return conn.getLocalPrincipal();
    }

    /**
     * The verifier and the socket factory reach the same connection that connect() opens, so when
     * they are set before connect() they apply to it.
     */
    @Override
    public void setHostnameVerifier(HostnameVerifier verifier) {
        conn.setHostnameVerifier(verifier);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return conn.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory factory) {
        conn.setSSLSocketFactory(factory);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return conn.getSSLSocketFactory();
    }

    /**
     * Routed through the inner wrapper so that the connect start, the connect end and a failure
     * are recorded.
     */
    @Override
    public void connect() throws IOException {
        http.connect();
    }

    /**
     * The first of this call or getInputStream() records the status; later calls only return it.
     */
    @Override
    public int getResponseCode() throws IOException {
        return http.getResponseCode();
    }

    /**
     * Returns the counting stream, whose end or close sets the body length and finishes the entry.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return http.getInputStream();
    }

    @Override
    public URL getURL() {
        return http.getURL();
    }

    /**
     * Finishes the entry unless the end of the body or an error already did.
     */
    @Override
    public void disconnect() {
        http.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return http.usingProxy();
    }

    /**
     * Forwarded unwrapped by the inner wrapper, so bytes read from the error stream are not
     * counted.
     */
    @Override
    public InputStream getErrorStream() {
        return http.getErrorStream();
    }

    /**
     * This and the overrides below pass through the inner wrapper to conn without recording
     * anything.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        return http.getOutputStream();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return http.getResponseMessage();
    }

    @Override
    public String getHeaderField(String name) {
        return http.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        return http.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return http.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return http.getHeaderFields();
    }

    @Override
    public String getContentType() {
        return http.getContentType();
    }

    @Override
    public int getContentLength() {
        return http.getContentLength();
    }

    @Override
    public String getContentEncoding() {
        return http.getContentEncoding();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        http.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return http.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        http.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        http.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return http.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return http.getRequestProperties();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        http.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return http.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        http.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return http.getReadTimeout();
    }

    @Override
    public void setDoInput(boolean doInput) {
        http.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return http.getDoInput();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        http.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return http.getDoOutput();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        http.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return http.getUseCaches();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        http.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return http.getInstanceFollowRedirects();
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        http.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        http.setChunkedStreamingMode(chunkLength);
    }
}
