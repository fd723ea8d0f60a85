/*
 * Serves one media file over HTTP on the loopback address so that a player can fetch it by URL,
 * while XorInputStream decodes the file's leading bytes as they are read. The constructor binds a
 * socket on a free port, and start() runs run() on a new thread, which accepts connections one at
 * a time and hands each to streamResource. A request must carry a session query parameter equal to
 * the random sessionId that getUrl() embeds. A Range header makes the reply a 206 starting at the
 * requested offset. rangeStart is instance state that MediaResource.getLength also reads, which
 * works because requests are handled one after another.
 */
package com.ixvavel.gapp.security;

import android.util.Log;

import com.ixvavel.gapp.utils.EncodingUtils;
import logging.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * A simple local HTTP server that streams the XOR-obfuscated media file to a player
 */

public class LocalMediaServer implements Runnable {
    private static final String TAG = Logger.tagFor(LocalMediaServer.class);

    private Thread serverThread;
    private ServerSocket serverSocket;

    /**
     * Per-connection view of the file. Its length is captured once, and each openStream call wraps
     * a new FileInputStream, so decoding always starts at key offset 0.
     */
    protected class MediaResource {
        private final File file;

        private InputStream stream;
        long length;

        public MediaResource(File file) {
            this.file = file;
            this.length = file.length();
            Logger.debug(TAG, "Resource path: " + mediaFile.getPath());
        }

        /**
         * If the file cannot be opened, the exception is only printed and stream keeps its earlier
         * value, which is null for a new resource.
         */
        private void open() {
            try {
                FileInputStream fis = new FileInputStream(file);
                stream = new XorInputStream(fis, key);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        public InputStream openStream() throws IOException {
            open();
            return stream;
        }

        /**
         * With whole false, this gives the bytes from rangeStart to the end: length 1000 with
         * rangeStart 200 gives 800, and whole true gives 1000. It reads the server's rangeStart,
         * so it must be called after streamResource has set it.
         */
        public long getLength(boolean whole) {
            if (!whole) return this.length - rangeStart;

            return this.length;
        }

        /**
         * The type is chosen from the server's file extension: .mp3 gives audio/mp3, and anything
         * else gives video/mp4.
         */
        public String getContentType() {
            if (mediaFile.getPath().endsWith(".mp3")) {
                return  "audio/mp3";
            }

            return  "video/mp4";
        }
    };

    private File mediaFile;
    private String sessionId;
    private String key;

    /**
     * 0 lets the system pick a free port; bind replaces it with the port actually bound.
     */
    private int port = 0;
    /**
     * Starts as the offset parsed from Range and grows as bytes are sent.
     */
    private long rangeStart;
    private boolean rangeRequested;
    /**
     * Set by start and stop, and checked both by the accept loop and by the send loop in
     * streamResource.
     */
    private boolean running = false;

    public LocalMediaServer(File file, String key) {
        this.mediaFile = file;
        this.key = key;
        // A random UUID encoded with EncodingUtils; clients must send it back as the session
        // parameter.
        this.sessionId = EncodingUtils.encode(UUID.randomUUID().toString().getBytes());

        /* bind the listening socket on the loopback address */
        bind("127.0.0.1");
    }

    /**
     * Fills pre with method and uri, parms with the decoded query pairs, and headers keyed by
     * lowercased name; an empty request returns with all three empty.
     */
    private void parseRequest(BufferedReader in, Properties pre, Properties parms, Properties headers)
            throws InterruptedException {
        try {
            // Read the request line
            String inputLine = in.readLine();
            if (inputLine == null) return;
            StringTokenizer st = new StringTokenizer(inputLine);
            if (!st.hasMoreTokens())
                Log.e(TAG, "BAD REQUEST: Syntax error. Usage: GET /example/file.html");

            String method = st.nextToken();
            pre.put("method", method);

            if (!st.hasMoreTokens()) Log.e(TAG, "BAD REQUEST: Missing URI. Usage: GET /example/file.html");

            String uri = st.nextToken();
            // Only the first '?' splits the path from the query, so any later '?' stays in the
            // parameter text.
            int qmi = uri.indexOf('?');

            if (qmi >= 0) {
                parseParams(uri.substring(qmi + 1), parms);
                uri = decodeUrl(uri.substring(0, qmi));
            } else {
                uri = decodeUrl(uri);
            }
            // If there's another token, it's protocol version, followed by HTTP headers. Ignore version but parse headers.
            if (st.hasMoreTokens()) {
                String line = in.readLine();
                while (line != null && line.trim().length() > 0) {
                    int p = line.indexOf(':');
                    // Names are lowercased, so "Range: bytes=100-" is stored as range with the
                    // value bytes=100-.
                    if (p >= 0) headers.put(line.substring(0, p).trim().toLowerCase(), line.substring(p + 1).trim());
                    line = in.readLine();
                }
            }

            // uri is stored last, so it is missing when an IOException interrupts parsing.
            pre.put("uri", uri);
        } catch (IOException ioe) {
            Log.e(TAG, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
        }
    }

    /**
     * Splits on '&' and then at the first '='. Pieces without '=' are dropped and a repeated name
     * keeps its last value, so "session=abc&x" gives only session=abc.
     */
    private void parseParams(String params, Properties p)
            throws InterruptedException {
        if (params == null) return;

        StringTokenizer st = new StringTokenizer(params, "&");

        while (st.hasMoreTokens()) {
            String e = st.nextToken();
            int sep = e.indexOf('=');
            if (sep >= 0) {
                p.put(decodeUrl(e.substring(0, sep)).trim(),	decodeUrl(e.substring(sep + 1)));
            }
        }
    }

    /**
     * '+' becomes a space and %XX becomes the char with that hex value, so "a%20b+c" gives "a b
     * c". A bad or cut-off escape such as "%G1" or a trailing '%' returns null. Each escape maps
     * to one char, not to UTF-8 bytes.
     */
    private String decodeUrl(String str) throws InterruptedException {
        try {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);

                switch (c) {
                    case '+':
                        buf.append(' ');
                        break;
                    case '%':
                        buf.append((char) Integer.parseInt(str.substring(i + 1, i + 3), 16));
                        i += 2;
                        break;
                    default:
                        buf.append(c);
                        break;
                }
            }

            return buf.toString();
        } catch (Exception e) {
            Log.e(TAG, "BAD REQUEST: Bad percent-encoding.");
            return null;
        }
    }

    /**
     * Reads the request header, checks the session, parses Range, writes the status and headers,
     * then copies the decoded file from rangeStart until end of file or stop().
     */
    private void streamResource(MediaResource resource, Socket socket) throws IllegalStateException, IOException {
        if (resource == null) {
            Log.e(TAG, "Invalid (null) resource.");
            socket.close();
            return;
        }

        // Read the HTTP request sent by the client
        InputStream is = socket.getInputStream();

        // Read the request in chunks until the end of the header has arrived
        int bufsize = 8192;
        // The header must fit in 8192 bytes; when the buffer fills, read gets a length of 0,
        // returns 0 and ends the loop.
        byte[] buf = new byte[bufsize];
        int rlen = is.read(buf, 0, bufsize);

        int received = 0;

        while (rlen > 0) {
            received += rlen;
            // Reading stops at the first blank line, because the body is not needed.
            if (findHeaderEnd(buf, received) > 0) break;
            rlen = is.read(buf, received, bufsize - received);
        }

        // Create a BufferedReader for parsing the header.
        ByteArrayInputStream hbis = new ByteArrayInputStream(buf, 0, received);
        BufferedReader hin = new BufferedReader(new InputStreamReader(hbis));
        Properties preferences = new Properties();
        Properties parms = new Properties();
        Properties headers = new Properties();

        try {
            // Decode the header into params and header java properties
            parseRequest(hin, preferences, parms, headers);
        } catch (InterruptedException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }

        // Requests without a query string are closed without any reply.
        if (parms.entrySet().size() == 0) {
            socket.close();
            return;
        }

        String bcli = parms.get("session").toString();
        // A wrong session also gets no reply, only a closed socket.
        if (!sessionId.equals(bcli)) {
            socket.close();
            return;
        }

        // "bytes=500-999" becomes "500-999", then "500", then 500. The end value is dropped, so
        // the reply always runs to the end of the file.
        String range = headers.getProperty("range");
        // Reset for each request, because these fields outlive the previous connection.
        rangeStart = 0;
        rangeRequested = false;
        if (range != null) {
            Logger.debug(TAG, "range is: " + range);
            rangeRequested = true;
            range = range.substring("bytes=".length());
            int minus = range.indexOf('-');
            if (minus > 0) range = range.substring(0, minus);
            rangeStart = Long.parseLong(range);
            Logger.debug(TAG, "range found!! " + rangeStart);
        }

        // Build the response header.
        String response = "";
        // For length 1000 and rangeStart 500, this sends Content-Length 500 and Content-Range
        // bytes 500-999/1000.
        if (rangeRequested) {
            response += "HTTP/1.1 206 Partial Content\r\n";
            response += "Content-Type: " + resource.getContentType() + "\r\n";
            response += "Accept-Ranges: bytes\r\n";
            response += "Content-Length: " + resource.getLength(false) + "\r\n";
            response += "Content-Range: bytes " + rangeStart + "-" + (resource.getLength(true) - 1) + "/" + resource.getLength(true) + "\r\n";
            response += "\r\n";
        } else {
            response += "HTTP/1.1 200 OK\r\n";
            response += "Content-Type: " + resource.getContentType() + "\r\n";
            response += "Accept-Ranges: bytes\r\n";
            // With rangeStart 0, getLength(false) equals the whole file length.
            response += "Content-Length: " + resource.getLength(false) + "\r\n";
            response += "\r\n";
        }

        InputStream dataStream = null;
        try {
            dataStream = resource.openStream();
            byte[] headerBytes = response.getBytes();
            socket.getOutputStream().write(headerBytes, 0, headerBytes.length);

            // Return the data
            byte[] buffer = new byte[1024 * 50];
            int readBytes = 0;

            // Reading and discarding sends each skipped byte through XorInputStream, so its
            // counter reaches rangeStart and the bytes after it use the right key index.
            long toSkip = rangeStart;
            while (toSkip > 0) {
                int skipped = dataStream.read(buffer, 0, (int) Math.min(buffer.length, toSkip));
                if (skipped == -1) break;
                toSkip -= skipped;
            }

            int cbSentThisBatch = 0;
            // Each chunk is flushed at once, and the loop also ends when stop() clears running.
            while (running) {
                readBytes = dataStream.read(buffer, 0, buffer.length);

                if (readBytes == -1) {
                    // End of file reached
                    break;
                }

                socket.getOutputStream().write(buffer, 0, readBytes);
                socket.getOutputStream().flush();
                rangeStart += readBytes;
                cbSentThisBatch += readBytes;
            }

            Log.e(TAG, "cbSentThisBatch: " + cbSentThisBatch);

            // A request that sent nothing waits one second before its socket is closed.
            if (cbSentThisBatch == 0) {
                Log.e(TAG, "Blocking until more data appears");
                Thread.sleep(1000);
            }

        } catch (SocketException e) {
            // Ignore when the client breaks connection
            Log.e(TAG, "Ignoring " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "Error getting content stream.", e);
            return;
        } catch (Exception e) {
            Log.e(TAG, "Error streaming file content.", e);
        } finally {
            if (dataStream != null) {
                dataStream.close();
            }

            socket.close();
        }
    }

    /**
     * Find byte index separating header from body, i.e. the index just after the first CRLF CRLF sequence.
     * Returns 0 when no such sequence is present.
     **/
    private int findHeaderEnd(final byte[] buf, int rlen) {
        int splitbyte = 0;
        // The bound keeps the four-byte window inside the bytes received; with rlen 4, only index
        // 0 is checked.
        while (splitbyte + 3 < rlen) {
            if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n' && buf[splitbyte + 2] == '\r'
                    && buf[splitbyte + 3] == '\n') {
                return splitbyte + 4;
            }
            splitbyte++;
        }
        return 0;
    }

    /**
     * Resolves the host and binds on the current port, which is 0 and so any free port on the
     * first call. Backlog 0 lets the platform choose the default. Returns the base URL, or null on
     * failure, which leaves serverSocket unset.
     */
    public String bind(String hostname) {
        try {
            byte[] ipAddr = InetAddress.getByName(hostname).getAddress();
            serverSocket = new ServerSocket(this.port, 0, InetAddress.getByAddress(ipAddr));
            // The 10-second accept timeout wakes run() regularly, so it can see that running was
            // cleared.
            serverSocket.setSoTimeout(10000);
            this.port = serverSocket.getLocalPort();

            return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + port;
        } catch (UnknownHostException e) {
            Log.e(TAG, "Error UnknownHostException server", e);
        } catch (IOException e) {
            Log.e(TAG, "Error IOException server", e);
        }

        return null;
    }

    public void start() {
        // running must be true before the thread starts, or run() would exit at once.
        running = true;
        serverThread = new Thread(this);
        serverThread.start();
    }

    /**
     * accept does not react to the interrupt, so the thread ends after the current accept times
     * out or the current stream finishes; an interrupt during the one-second sleep lands in
     * streamResource's generic catch.
     */
    public void stop() {
        running = false;
        if (serverThread == null) {
            Log.e(TAG, "Server was stopped without being started.");
            return;
        }

        Log.e(TAG, "Stopping server.");
        serverThread.interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                if (socket == null) continue;

                MediaResource resource = new MediaResource(mediaFile);
                streamResource(resource, socket);
            } catch (IOException e) {
                // accept timed out or the connection failed; keep waiting while running
            }
        }

        Log.e(TAG, "Server interrupted or stopped. Shutting down.");
    }


    public String getUrl() {
        return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + port + "?session=" + getSessionId();
    }

    public int getPort() {
        return port;
    }

    public String getSessionId() { return sessionId; }

    public boolean isRunning() {
        return running;
    }
}
