/*
 * Serves one HTTP connection on its own thread. run reads the request line and splits out the
 * method and path. It answers "/" with a small HTML page, any other GET path with the buffered
 * audio, and any other method with a 404 page. Audio goes out as one response whose Content-Length
 * is the AudioBuffer's capacity, so the body is written while the buffer is still filling.
 * streamAudio sends what has been buffered and waits for more until capacity is reached or
 * interrupt stops it, and getBytesSent lets another thread follow its progress.
 */
package melnevex.lib.v3.audio.player;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

/**
 * Thread handling a single incoming HTTP request and streaming the buffered audio
 */
public class HttpServerThread extends Thread {
    
    static final String HTML_HEAD = "<html><title>HTTP Server in java</title><body>";
    static final String HTML_FOOT = "</body></html>";
    //assets to be sent
    private AudioBuffer mSource;
    /**
     * Taken from the buffer's capacity, the full expected size, not from the amount already
     * buffered when the request arrives.
     */
    private int contentLength;
    
    Socket socket;
    BufferedReader reader = null;
    DataOutputStream writer = null;
    /**
     * Cleared by interrupt, which also wakes a sleeping streamAudio; the resulting
     * InterruptedException ends the transfer.
     */
    private boolean running = true;
    private NativeMediaPlayer callback;
    /**
     * Running total of audio bytes written to the socket, read from other threads through
     * getBytesSent.
     */
    private int bytesSent;
    
    public HttpServerThread(Socket s) {
        this.socket = s;
    }
    
    public HttpServerThread(Socket s, AudioBuffer sbs, NativeMediaPlayer callback) {
        this.socket = s;
        this.callback = callback;
        this.mSource = sbs;
        this.contentLength = sbs.getCapacity();
    }
    
    public HttpServerThread(Socket s, AudioBuffer sbs) {
        this.socket = s;
        this.mSource = sbs;
        this.contentLength = sbs.getCapacity();
        this.callback = null;
    }
    
    /**
     * Streams the buffered audio to the http output stream
     *
     * @param out stream the audio bytes are written to
     */
    private void streamAudio(DataOutputStream out) {
        final int chunkSize = 1024;  // read in chunks of n bytes
        byte[] buffer = new byte[chunkSize];
    
        ByteArrayInputStream mStream = new ByteArrayInputStream(mSource.getData());
        try {
            int readCount = 0;
            try {
                do {
                    // Only bytes already counted by getLength are read. With a length of 3,000 and
                    // 2,048 already sent, the difference is 952, so one 952-byte chunk is sent;
                    // with a length of 2,048 the thread sleeps 5 seconds.
                    int difference = mSource.getLength() - readCount;
                    if (difference > 0) {
                        int size = Math.min(difference, chunkSize);
                        int bytesRead = mStream.read(buffer, 0, size);  // read the next chunk
                        readCount += bytesRead;  // accumulate the bytesRead
                        out.write(buffer, 0, bytesRead);
                        bytesSent = readCount;
                    }
                    else {
                        // wait for more data to be buffered
                        Thread.sleep(5000);
                    }
                }
                while ((readCount != mSource.getCapacity()) && running);
                mStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }  // end of try
        finally {
            IOUtils.closeQuietly(mStream);
        }
    }
    
    private void sendResponse(int statusCode, String responseString, boolean isAudio) throws Exception {
        
        String statusLine = null;
        String serverdetails = "Server: Java HTTPServer" + "\r\n";
        String contentLengthLine = null;
        String fileName = null;
        String contentTypeLine = "Content-Type: text/html" + "\r\n";
        
        if (statusCode == 200) {
            statusLine = "HTTP/1.1 200 OK" + "\r\n";
        }
        else {
            statusLine = "HTTP/1.1 404 Not Found" + "\r\n";
        }
        
        if (isAudio) {
            contentLengthLine = "Content-Length: " + Integer.toString(contentLength) + "\r\n";
            fileName = responseString;
            // The MIME type depends only on the requested name: any name not ending in .htm or
            // .html is served as audio/mp4.
            if (fileName != null && !fileName.endsWith(".htm") && !fileName.endsWith(".html"))
                contentTypeLine = "Content-Type: audio/mp4\r\n";
        } else {
            responseString = HTML_HEAD + responseString + HTML_FOOT;
            // writeBytes sends one byte per char, so the string length equals the byte count of
            // the body.
            contentLengthLine = "Content-Length: " + responseString.length() + "\r\n";
        }
        
        writer.writeBytes(statusLine);
        writer.writeBytes(serverdetails);
        writer.writeBytes(contentTypeLine);
        writer.writeBytes(contentLengthLine);
        // Connection: close, together with closing the writer after the body, marks the end of the
        // response for the client.
        writer.writeBytes("Connection: close\r\n");
        writer.writeBytes("\r\n");
        if (isAudio) {
            streamAudio(writer);
        } else {
            writer.writeBytes(responseString);
        }
        //finally send the response to the user
        if (writer != null) {
            writer.close();
        }
    }
    
    public int getBytesSent() {
        return bytesSent;
    }
    
    @Override
    public void interrupt() {
        running = false;
        super.interrupt();
    }
    
    @Override
    public void run() {
        try {
            reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    socket.getInputStream()));
            writer =
                    new DataOutputStream(socket.getOutputStream());
            
            StringBuffer resourcePage = new StringBuffer();
            resourcePage.append("<b> This is the HTTP Server Home Page.... </b><BR>")
                    .append("The HTTP Client request is ....<BR>");
            
            String resourceRequest = null;
            String resourceReply = null;
            
            String requestMsg = reader.readLine();
            
            StringTokenizer st = new StringTokenizer(requestMsg);
            String method = st.nextToken();
            String resource = st.nextToken();
            
            //Read the rest of the HTTP client request
            while (reader.ready()) {
                requestMsg += (char) reader.read();
                if (requestMsg.endsWith("\r\n\r\n")) {
                    break;
                }
            }
            
            if (method.equals("GET")) {
                
                if (resource.equals("/")) {
                    sendResponse(200, resourcePage.toString(), false);
                } else {
                    //send response to the resource request from the client
                    resourceRequest = URLDecoder.decode(resource.replaceFirst("/", ""));
                    if (resourceRequest != null) {
                        sendResponse(200, resourceRequest, true);
                    } else {
                        sendResponse(404, "<b>The Requested resource not found ....Usage: http://127.0.0.1:5000 or http://127.0.0.1:5000/</b>", false);
                    }
                }
                
            } else {
                
                resourceReply = "<b>The Requested resource not found ....Usage: http://127.0.0.1:5000 or http://127.0.0.1:5000/</b>";
                sendResponse(404, resourceReply, false);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
