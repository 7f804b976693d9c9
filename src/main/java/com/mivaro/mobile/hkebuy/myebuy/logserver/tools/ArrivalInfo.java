/*
 * Sends a single mail with file attachments over an SMTP session opened anew on each send call.
 * send either connects with TLS from the start or upgrades a plain connection, logs in, then walks
 * through the envelope and DATA steps. Each step goes through command, which writes a line and has
 * expect check the reply code. A wrong code or a closed connection throws an IOException, which
 * send turns into false, and the socket is closed in every case.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.tools;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends one mail with attachments over SMTP (AUTH LOGIN) to a single recipient: the log and
 * net-check reports of the app-check screens.
 */
public class ArrivalInfo {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int SMTP_PORT = 25;
    private static final int SMTPS_PORT = 465;
    private static final int TIMEOUT_MS = 15000;
    private static final String BOUNDARY = "----=_logserver_part";

    private final String host;
    private final String to;
    private final String username;
    private final String password;
    /**
     * The current connection's streams, set by send and replaced after the TLS upgrade. write and
     * expect use them, so neither can run before send has set them.
     */
    private BufferedReader reader;
    private OutputStream out;

    private ArrivalInfo(String host, String to, String username, String password) {
        this.host = host;
        this.to = to;
        this.username = username;
        this.password = password;
    }

    public static ArrivalInfo create(String host, String to, String username, String password) {
        return new ArrivalInfo(host, to, username, password);
    }

    /**
     * Sends the mail from the address from; html sends the text as HTML, ssl connects to the
     * SMTPS port, else the SMTP port's connection turns to TLS (STARTTLS) before the login.
     * Returns false on any refusal or I/O failure.
     */
    public boolean send(String from, String subject, String text, File[] files, boolean html, boolean ssl) {
        Socket socket = null;
        try {
            if (ssl) {
                socket = SSLSocketFactory.getDefault().createSocket();
                socket.connect(new InetSocketAddress(host, SMTPS_PORT), TIMEOUT_MS);
            } else {
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, SMTP_PORT), TIMEOUT_MS);
            }
            // The same timeout then bounds each read of a server reply, so a silent server ends
            // the send with false instead of blocking.
            socket.setSoTimeout(TIMEOUT_MS);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
            out = socket.getOutputStream();
            expect(220);
            command("EHLO localhost", 250);
            if (!ssl) {
                command("STARTTLS", 220);
                // Wraps the connected plain socket in TLS. The flag true makes closing the wrapper
                // close the plain socket too, so the close in the finally block covers both. The
                // streams are fetched again because the old ones carry unencrypted bytes.
                socket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, SMTP_PORT, true);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
                out = socket.getOutputStream();
                // The TLS upgrade resets the session, so the greeting is repeated before the
                // login.
                command("EHLO localhost", 250);
            }
            // The server prompts with 334 for the name and again for the password, each sent in
            // base64, and 235 confirms the login.
            command("AUTH LOGIN", 334);
            command(Base64Encoder.encode(username.getBytes(UTF8)), 334);
            command(Base64Encoder.encode(password.getBytes(UTF8)), 235);
            command("MAIL FROM:<" + from + ">", 250);
            command("RCPT TO:<" + to + ">", 250);
            command("DATA", 354);
            writeMessage(from, subject, text, files, html);
            // A line holding only a dot ends the message body.
            command(".", 250);
            command("QUIT", 221);
            return true;
        } catch (IOException e) {
            SuningLog.e(this, e);
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    SuningLog.e(this, e);
                }
            }
        }
    }

    private void writeMessage(String from, String subject, String text, File[] files, boolean html) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("From: <").append(from).append(">\r\n");
        head.append("To: <").append(to).append(">\r\n");
        // The subject goes out as a base64 encoded word so non-ASCII text survives in the header.
        // A null subject or text becomes the string "null" through String.valueOf.
        head.append("Subject: =?UTF-8?B?").append(Base64Encoder.encode(String.valueOf(subject).getBytes(UTF8))).append("?=\r\n");
        head.append("MIME-Version: 1.0\r\n");
        head.append("Content-Type: multipart/mixed; boundary=\"").append(BOUNDARY).append("\"\r\n\r\n");
        head.append("--").append(BOUNDARY).append("\r\n");
        head.append("Content-Type: ").append(html ? "text/html" : "text/plain").append("; charset=UTF-8\r\n");
        head.append("Content-Transfer-Encoding: base64\r\n\r\n");
        write(head.toString());
        writeBase64(String.valueOf(text).getBytes(UTF8));
        if (files != null) {
            for (File file : files) {
                write("--" + BOUNDARY + "\r\n"
                        + "Content-Type: application/octet-stream; name=\"" + file.getName() + "\"\r\n"
                        + "Content-Disposition: attachment; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Transfer-Encoding: base64\r\n\r\n");
                writeBase64(readFile(file));
            }
        }
        write("--" + BOUNDARY + "--\r\n");
    }

    /** Base64 in lines of 76 characters. */
    private void writeBase64(byte[] data) throws IOException {
        // 57 bytes encode to exactly 76 base64 characters. A 130-byte input gives chunks of 57, 57
        // and 16 bytes, so lines of 76, 76 and 24 characters.
        for (int offset = 0; offset < data.length; offset += 57) {
            write(Base64Encoder.encodeRange(data, offset, Math.min(57, data.length - offset)) + "\r\n");
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // One read may return fewer bytes than asked, so the loop repeats until the buffer is
            // full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private void write(String line) throws IOException {
        out.write(line.getBytes(UTF8));
        out.flush();
    }

    private void command(String line, int expected) throws IOException {
        write(line + "\r\n");
        expect(expected);
    }

    /**
     * Reads one reply (all its "NNN-" lines and the last "NNN " line) and checks its code.
     */
    private void expect(int expected) throws IOException {
        String line;
        do {
            line = reader.readLine();
            if (line == null || line.length() < 3) {
                throw new IOException("SMTP connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(expected))) {
            throw new IOException("SMTP: " + line);
        }
    }
}
