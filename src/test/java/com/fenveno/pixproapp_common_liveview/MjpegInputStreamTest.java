/*
 * Tests MjpegInputStream against a local HTTP server that answers one request. serve() starts a
 * daemon thread that returns a multipart body built by writePart() around JPEGs from jpeg(). The
 * tests then read the frames back and check each frame's size and its decoded timestamp. Each
 * serve() call replaces mServer. tearDown closes it after calling the static
 * MjpegInputStream.ErrorStop(), so one test's stop state does not reach the next.
 */
package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The live view reader against a multipart MJPEG stream served over HTTP on 127.0.0.1, framed as
 * the camera frames it (length header counting a 12-byte prefix whose last 4 bytes are a
 * little-endian 45 kHz timestamp).
 */
@RunWith(RobolectricTestRunner.class)
public class MjpegInputStreamTest {

    private ServerSocket mServer;

    @After
    public void tearDown() throws IOException {
        // The second test shows that after a failed open, ErrorStop must run before the next
        // create can connect. Calling it here resets the static state whatever the test's outcome.
        MjpegInputStream.ErrorStop();
        if (mServer != null) {
            mServer.close();
        }
    }

    @Test
    public void readsFramesWithAndWithoutLengthHeader_thenFailsAtEndOfStream() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The timestamps 1000 and 2000 ms come back from getCurrentPosition, so the reader divides
        // the 45 kHz ticks back into milliseconds; 1000 ms is written as 45000 ticks.
        writePart(body, jpeg(16, 16), 1000, true);
        writePart(body, jpeg(8, 6), 2000, false);   // no length: read up to the JPEG's end marker
        String url = serve(body.toByteArray());

        MjpegInputStream in = MjpegInputStream.create(url, 400000);
        assertNotNull(in);

        Bitmap first = in.readMjpegFrame();
        assertEquals(16, first.getWidth());
        assertEquals(16, first.getHeight());
        assertEquals(1000, in.getCurrentPosition());

        Bitmap second = in.readMjpegFrame();
        assertEquals(8, second.getWidth());
        assertEquals(6, second.getHeight());
        assertEquals(2000, in.getCurrentPosition());

        // The server closes the socket right after the body, so this third read reaches the end of
        // the stream.
        try {
            in.readMjpegFrame();
            fail("end of stream must be reported as an IOException");
        } catch (IOException expected) {
            // the views count these to detect a lost stream
        }
        in.close();
        in.stop();
    }

    @Test
    public void failedOpenGivesNull_andErrorStopLetsTheNextOpenConnect() throws Exception {
        // Binds a free loopback port, keeps its number and closes it, so nothing listens at
        // deadUrl and the connection fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String deadUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();

        // A failed connection shows up as a null result, not as an exception.
        assertNull(MjpegInputStream.create(deadUrl, 260000));
        MjpegInputStream.ErrorStop();

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writePart(body, jpeg(4, 4), 0, true);
        MjpegInputStream in = MjpegInputStream.create(serve(body.toByteArray()), 260000);
        assertNotNull(in);
        assertEquals(4, in.readMjpegFrame().getWidth());
        in.close();
        in.stop();
    }

    private static byte[] jpeg(int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void writePart(ByteArrayOutputStream out, byte[] jpeg, long ms, boolean withLength)
            throws IOException {
        // The boundary matches the one in serve()'s response header. The length counts the 12-byte
        // prefix plus the JPEG, so a 600-byte JPEG gives Content-length 612.
        String head = "--aofframe\r\nContent-Type: image/jpeg\r\n"
                + (withLength ? "Content-length: " + (12 + jpeg.length) + "\r\n" : "") + "\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        // Eight zero bytes, then the low 32 bits of ms*45, least significant byte first: 2000 ms
        // is 90000 = 0x15F90, written as 0x90 0x5F 0x01 0x00.
        out.write(new byte[8]);
        long ticks = ms * 45;
        out.write(new byte[]{(byte) ticks, (byte) (ticks >> 8), (byte) (ticks >> 16), (byte) (ticks >> 24)});
        out.write(jpeg);
        out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
    }

    /** Serves one GET with the given multipart body, then closes the connection. */
    private String serve(final byte[] body) throws IOException {
        // Port 0 picks a free port; the socket binds to loopback only, with a backlog of one.
        mServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final ServerSocket server = mServer;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    // Skips the request by scanning for the blank line after its headers. matched
                    // counts how much of CRLFCRLF has been seen. On a mismatch it restarts at 1 if
                    // the byte is '\r', else at 0. If the client closes first, no reply is sent.
                    int matched = 0;
                    byte[] end = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
                    while (matched < end.length) {
                        int c = in.read();
                        if (c < 0) return;
                        matched = (c == end[matched]) ? matched + 1 : (c == end[0] ? 1 : 0);
                    }
                    OutputStream out = s.getOutputStream();
                    // Connection: close plus the socket close at the end of the try block end the
                    // body, which ends the stream for the reader.
                    out.write(("HTTP/1.1 200 OK\r\n"
                            + "Content-Type: multipart/x-mixed-replace; boundary=aofframe\r\n"
                            + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                } catch (IOException ignored) {
                    // the test fails on the client side
                }
            }
        });
        // A daemon thread still blocked in accept does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }
}
