/*
 * Wraps a java.net.Socket in a delegate and, when w.h() returns true at construction, times
 * connects and closes through beans that share one trace id. It queues those beans on the shared
 * SNInstrumentation.mSocketList via syncList. Connection failures become exception beans through
 * collectException before the original exception is rethrown. Streams are wrapped in tools.d.a_2
 * and tools.d.b_2, which receive the same connect bean and trace id. Instrumented methods check
 * a_2.p() on each call and fall back to plain forwarding when it returns true, and the remaining
 * overrides always forward straight to the delegate.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.agent.annotation.TraceConstructor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class SocketInstrumentation extends Socket {
    /**
     * Holds the real socket; the inherited Socket state from the implicit super() is never
     * connected, so the overrides read and act on this field instead.
     */
    protected Socket delegate;
    private String traceId;
    private com.mivaro.statistics.beans.u connectBean;
    private com.mivaro.statistics.beans.x closeBean;
    /**
     * Set only when w.h() returned true in a constructor; while false, connectBean, closeBean and
     * traceId stay null, so each instrumented method checks this before touching them.
     */
    private boolean instrumented = false;

    /**
     * Passes a null local address and local port 0 to the four-argument constructor.
     */
    public SocketInstrumentation(String host, int port) throws IOException {
        this(host, port, null, 0);
    }

    public SocketInstrumentation(InetAddress address, int port) throws IOException {
        this(address, port, null, 0);
    }

    /**
     * Each init factory builds through the constructor with the same parameters and returns the
     * result typed as Socket.
     */
    @TraceConstructor
    public static Socket init(String host, int port) throws IOException {
        return new SocketInstrumentation(host, port);
    }

    @TraceConstructor
    public static Socket init(InetAddress address, int port) throws IOException {
        return new SocketInstrumentation(address, port);
    }

    @TraceConstructor
    public static Socket init(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return new SocketInstrumentation(host, port, localAddress, localPort);
    }

    @TraceConstructor
    public static Socket init(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return new SocketInstrumentation(address, port, localAddress, localPort);
    }


    public SocketInstrumentation(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        // When w.h() returns false, this connects plainly and leaves the instance uninstrumented,
        // and no beans are created.
        if (!w.h()) {
            this.delegate = new Socket(host, port, localAddress, localPort);
            return;
        }
        this.instrumented = true;
        this.traceId = w.d();

        this.connectBean = new com.mivaro.statistics.beans.u();
        this.closeBean = new com.mivaro.statistics.beans.x();

        // Both beans get the same trace id, so the connect, close and stream records made for this
        // socket carry one id.
        this.connectBean.b(this.traceId);
        this.closeBean.a(this.traceId);
        this.closeBean.a();

        // c() is called before the blocking connect and d() only after it succeeds, bracketing the
        // connect.
        this.connectBean.c();
        try {
            this.delegate = new Socket(host, port, localAddress, localPort);
        } catch (Exception e) {
            // A failed connect is recorded as an exception bean and the same exception is
            // rethrown; the connect bean itself is not synced.
            collectException(e, this.connectBean);
            throw e;
        }
        this.connectBean.d();
        // Host and port are joined with no separator, so host db and port 5432 give the label
        // db5432.
        this.connectBean.a(host + "" + port);
        syncList(this.connectBean);
    }

    public SocketInstrumentation(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        if (!w.h()) {
            this.delegate = new Socket(address, port, localAddress, localPort);
            return;
        }
        this.instrumented = true;
        this.traceId = w.d();

        this.connectBean = new com.mivaro.statistics.beans.u();
        this.closeBean = new com.mivaro.statistics.beans.x();

        this.connectBean.b(this.traceId);
        this.closeBean.a(this.traceId);
        this.closeBean.a();

        this.connectBean.c();
        try {
            this.delegate = new Socket(address, port, localAddress, localPort);
        } catch (Exception e) {
            collectException(e, this.connectBean);
            throw e;
        }
        this.connectBean.d();
        // InetAddress.toString gives the hostname/literal form, and the port is appended directly
        // after it with no separator.
        this.connectBean.a(address + "" + port);
        syncList(this.connectBean);
    }

    /**
     * Wraps an existing socket without connecting; no connect bean is synced here, so connect data
     * is recorded only if connect is later called on this wrapper.
     */
    public SocketInstrumentation(Socket socket) {
        if (socket == null) {
            throw new IllegalArgumentException("socket is not set null");
        }
        if (!w.h()) {
            this.delegate = socket;
            return;
        }
        this.instrumented = true;
        this.delegate = socket;
        this.traceId = w.d();

        this.connectBean = new com.mivaro.statistics.beans.u();
        this.closeBean = new com.mivaro.statistics.beans.x();

        this.connectBean.b(this.traceId);
        this.closeBean.a(this.traceId);
        this.closeBean.a();
    }


    @Override
    public synchronized void close() throws IOException {
        // The plain path also runs when a_2.p() returns true at close time, even for an
        // instrumented socket.
        if (!this.instrumented || com.mivaro.statistics.a_2.p()) {
            this.delegate.close();
            return;
        }
        // closeBean.b() runs before closing; if the close throws, the cause's message is folded
        // into a new IOException and closeBean is not synced.
        this.closeBean.b();
        try {
            this.delegate.close();
        } catch (Exception e) {
            throw new IOException("close " + this.delegate + "" + e.getMessage());
        }

        syncList(this.closeBean);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (!this.instrumented || com.mivaro.statistics.a_2.p()) {
            return this.delegate.getInputStream();
        }
        // A new wrapper over the delegate's stream is made on every call, each given the connect
        // bean and trace id.
        return new com.mivaro.statistics.tools.d.a_2(this.delegate.getInputStream(), this.connectBean, this.traceId);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (!this.instrumented || com.mivaro.statistics.a_2.p()) {
            return this.delegate.getOutputStream();
        }
        return new com.mivaro.statistics.tools.d.b_2(this.delegate.getOutputStream(), this.connectBean, this.traceId);
    }

    @Override
    public void connect(SocketAddress address) throws IOException {
        if (!this.instrumented || com.mivaro.statistics.a_2.p()) {
            this.delegate.connect(address);
            return;
        }
        // Calls c(), d() and a() again on the same bean created in the constructor and syncs that
        // same object again.
        this.connectBean.c();
        try {
            this.delegate.connect(address);
            this.connectBean.d();
            // The null check keeps toString from being called on a null address.
            if (address != null) {
                this.connectBean.a(address.toString());
            }
        } catch (Exception e) {
            collectException(e, this.connectBean);
            throw e;
        }
        syncList(this.connectBean);
    }

    @Override
    public void connect(SocketAddress address, int timeout) throws IOException {
        if (!this.instrumented || com.mivaro.statistics.a_2.p()) {
            this.delegate.connect(address, timeout);
            return;
        }
        this.connectBean.c();
        try {
            // Same bracketing as connect(SocketAddress); the timeout only reaches the delegate, so
            // a timed-out connect goes through collectException like any other failure.
            this.delegate.connect(address, timeout);
            this.connectBean.d();
            if (address != null) {
                this.connectBean.a(address.toString());
            }
        } catch (Exception e) {
            collectException(e, this.connectBean);
            throw e;
        }
        syncList(this.connectBean);
    }

    @Override
    public void sendUrgentData(int data) throws IOException {
        // From here on the overrides forward to the delegate with no instrumentation.
        this.delegate.sendUrgentData(data);
    }

    @Override
    public InetAddress getInetAddress() {
        return this.delegate.getInetAddress();
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return this.delegate.getKeepAlive();
    }

    @Override
    public InetAddress getLocalAddress() {
        return this.delegate.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        return this.delegate.getLocalPort();
    }

    @Override
    public int getPort() {
        return this.delegate.getPort();
    }

    @Override
    public int getSoLinger() throws SocketException {
        return this.delegate.getSoLinger();
    }

    /**
     * These overrides are synchronized to match the synchronized declarations in java.net.Socket;
     * the lock taken is this wrapper, not the delegate.
     */
    @Override
    public synchronized int getReceiveBufferSize() throws SocketException {
        return this.delegate.getReceiveBufferSize();
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException {
        return this.delegate.getSendBufferSize();
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return this.delegate.getSoTimeout();
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return this.delegate.getTcpNoDelay();
    }

    @Override
    public void setKeepAlive(boolean on) throws SocketException {
        this.delegate.setKeepAlive(on);
    }

    @Override
    public synchronized void setSendBufferSize(int size) throws SocketException {
        this.delegate.setSendBufferSize(size);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) throws SocketException {
        this.delegate.setReceiveBufferSize(size);
    }

    @Override
    public void setSoLinger(boolean on, int linger) throws SocketException {
        this.delegate.setSoLinger(on, linger);
    }

    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        this.delegate.setSoTimeout(timeout);
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        this.delegate.setTcpNoDelay(on);
    }

    @Override
    public void shutdownInput() throws IOException {
        this.delegate.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        this.delegate.shutdownOutput();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return this.delegate.getLocalSocketAddress();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return this.delegate.getRemoteSocketAddress();
    }

    @Override
    public boolean isBound() {
        return this.delegate.isBound();
    }

    @Override
    public boolean isConnected() {
        return this.delegate.isConnected();
    }

    @Override
    public boolean isClosed() {
        return this.delegate.isClosed();
    }

    @Override
    public void bind(SocketAddress address) throws IOException {
        this.delegate.bind(address);
    }

    @Override
    public boolean isInputShutdown() {
        return this.delegate.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown() {
        return this.delegate.isOutputShutdown();
    }

    @Override
    public void setReuseAddress(boolean on) throws SocketException {
        this.delegate.setReuseAddress(on);
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return this.delegate.getReuseAddress();
    }

    @Override
    public void setOOBInline(boolean on) throws SocketException {
        this.delegate.setOOBInline(on);
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return this.delegate.getOOBInline();
    }

    @Override
    public void setTrafficClass(int trafficClass) throws SocketException {
        this.delegate.setTrafficClass(trafficClass);
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return this.delegate.getTrafficClass();
    }

    /**
     * Returns the delegate's channel, so I/O through it does not pass through the wrapped streams.
     */
    @Override
    public SocketChannel getChannel() {
        return this.delegate.getChannel();
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        this.delegate.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    @Override
    public String toString() {
        // Reports the delegate's description, so logged output shows the real socket's addresses.
        return this.delegate.toString();
    }

    /**
     * Copies connectBean.b() and a() into a new exception bean alongside the exception's simple
     * class name and toString text, then syncs it only when w.a(exceptionBean) returns false;
     * nothing is built when a_2.p() returns true.
     */
    public static void collectException(Exception exception, com.mivaro.statistics.beans.u connectBean) {
        if (com.mivaro.statistics.a_2.p()) {
            return;
        }
        com.mivaro.statistics.beans.v exceptionBean = new com.mivaro.statistics.beans.v();
        exceptionBean.b(connectBean.b());
        exceptionBean.f(connectBean.a());
        exceptionBean.a(w.b());
        exceptionBean.c(w.a(exception));
        exceptionBean.d(exception.getClass().getSimpleName());
        exceptionBean.e(exception.toString());
        if (!w.a(exceptionBean)) {
            syncList(exceptionBean);
        }
    }

    /**
     * Returns early without queuing when a_2.a().B() is false, when a_2.p() is true, or for a null
     * bean.
     */
    public static void syncList(com.mivaro.statistics.beans.k bean) {
        if (!com.mivaro.statistics.a_2.a().B()) return;
        if (com.mivaro.statistics.a_2.p()) return;
        if (bean == null) return;
        int size;
        // the shared list is cleared when it grows past 100 entries
        synchronized (SNInstrumentation.mSocketList) {
            // size holds the count read before any clear, plus one after the add.
            size = SNInstrumentation.mSocketList.size();
            if (size > 100) SNInstrumentation.mSocketList.clear();
            SNInstrumentation.mSocketList.add(bean);
            size++;
        }
        v.c("Socket..DataBean...syncList: " + bean);
        // With 100 entries nothing is cleared, the list reaches 101 and size is 101, so b(9) runs;
        // with 101 entries the list is cleared to hold only the new bean, size becomes 102, and
        // b(9) runs as well. Logging and this call happen outside the lock.
        if (size > 100) com.mivaro.statistics.a_2.a().b(9);
    }
}
