/*
 * Stand-in camera (test stand-in, not product code): the camera's HTTP side on 127.0.0.1 only.
 * Port 80: file list XML (/?custom=1), thumbnails, screennails and files from the camera's media
 * folder. Media port (9176): GET / is the live view (multipart MJPEG, each part: 8 zero bytes, a
 * little-endian 45 kHz timestamp, the JPEG); GET <file> is the DV138 playback video of a clip.
 * 9177: the clip's G.711 mu-law 8 kHz audio in the same framing. 9178: the playback commands
 * (<file>?cmd=getinfo|play&frame=ms|seek&frame=ms|pause|stop).
 */
package com.fenveno.standin.camera;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class CameraHttp {

    static final int WEB_PORT = 80;
    static final int PB_VIDEO_PORT = 9176, PB_AUDIO_PORT = 9177, PB_CMD_PORT = 9178;
    private static final String BOUNDARY = "aofframe";

    private final StandInCamera camera;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Map<String, Playback> playbacks = new ConcurrentHashMap<>();
    private volatile boolean closed;

    private interface Handler {
        void handle(Request req, OutputStream out) throws IOException, InterruptedException;
    }

    CameraHttp(StandInCamera camera) throws IOException {
        this.camera = camera;
        try {
            listen(WEB_PORT, this::web);
            listen(camera.getMediaPort(), this::media);
            if (camera.getMediaPort() != PB_VIDEO_PORT)
                listen(PB_VIDEO_PORT, this::media);
            listen(PB_AUDIO_PORT, this::audio);
            listen(PB_CMD_PORT, this::commands);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    void close() {
        closed = true;
        for (ServerSocket s : servers)
            try {
                s.close();
            } catch (IOException ignored) {
            }
        for (Socket c : clients)
            try {
                c.close();
            } catch (IOException ignored) {
            }
    }

    private void listen(int port, Handler handler) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        servers.add(server);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    clients.add(s);
                    Thread c = new Thread(() -> serve(s, handler), "standin-camera-http-" + port);
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    if (server.isClosed())
                        return;
                }
            }
        }, "standin-camera-listen-" + port);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s, Handler handler) {
        try {
            // The 15 s timeout covers only reading the request. It is cleared before handling so
            // that long live-view and playback streams never time out.
            s.setSoTimeout(15000);
            Request req = Request.read(new BufferedInputStream(s.getInputStream()));
            if (req != null) {
                s.setSoTimeout(0);
                OutputStream out = s.getOutputStream();
                handler.handle(req, out);
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the phone went away
        } finally {
            clients.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- port 80 ----

    private void web(Request req, OutputStream out) throws IOException {
        if (req.path.equals("/") && req.query.containsKey("custom")) {
            boolean latest = req.query.containsKey("latest");
            reply(out, req, 200, "text/xml", camera.media.listXml(latest).getBytes(StandardCharsets.UTF_8));
            return;
        }
        CameraMedia.Item item = camera.media.byPath(req.path);
        String ext = ext(req.path);
        if (item != null && (ext.equals("thm") || ext.equals("thu"))) {
            replyOrMissing(out, req, camera.media.scaled(item, 160));
        } else if (item != null && (ext.equals("scn") || ext.equals("scr"))) {
            replyOrMissing(out, req, camera.media.scaled(item, 640));
        } else if (item != null && ext.equals(ext(item.file.getName()))) {
            sendFile(out, req, item);
        } else {
            reply(out, req, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        }
    }

    private void replyOrMissing(OutputStream out, Request req, byte[] jpeg) throws IOException {
        if (jpeg == null)
            reply(out, req, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        else
            reply(out, req, 200, "image/jpeg", jpeg);
    }

    private void sendFile(OutputStream out, Request req, CameraMedia.Item item) throws IOException {
        long len = item.file.length();
        long from = 0, to = len - 1;
        int status = 200;
        String range = req.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            try {
                if (!r[0].isEmpty())
                    from = Long.parseLong(r[0].trim());
                if (r.length > 1 && !r[1].trim().isEmpty())
                    to = Math.min(len - 1, Long.parseLong(r[1].trim()));
                else if (r[0].isEmpty() && r.length > 1)
                    from = len - Long.parseLong(r[1].trim());
                status = 206;
            } catch (NumberFormatException ignored) {
            }
        }
        if (from > to || from < 0) {
            writeHead(out, 416, "text/plain", 0, "Content-Range: bytes */" + len + "\r\n");
            return;
        }
        String type = item.video ? "video/mp4" : "image/jpeg";
        writeHead(out, status, type, to - from + 1,
                "Accept-Ranges: bytes\r\n" + (status == 206 ? "Content-Range: bytes " + from + "-" + to + "/" + len + "\r\n" : ""));
        if (req.method.equals("HEAD"))
            return;
        try (RandomAccessFile raf = new RandomAccessFile(item.file, "r")) {
            raf.seek(from);
            byte[] buf = new byte[16384];
            long left = to - from + 1;
            while (left > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0)
                    break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    // ---- media port: live view, or the DV138 playback video of a clip ----

    private void media(Request req, OutputStream out) throws IOException, InterruptedException {
        if (req.path.equals("/") || req.path.isEmpty()) {
            liveView(out);
        } else {
            Playback pb = playback(req.path);
            if (pb == null) {
                reply(out, req, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            streamHead(out);
            playbackVideo(pb, out);
        }
    }

    private void liveView(OutputStream out) throws IOException, InterruptedException {
        streamHead(out);
        long start = System.currentTimeMillis();
        while (!closed && camera.isOn()) {
            if (camera.liveViewRunning()) {
                int unfold = camera.unfoldMode();
                int w = 512, h = 512;
                if (unfold == 1) {
                    // front view: never square, shaped by the aspect ratio setting
                    int aspect = camera.aspectIndex();
                    w = 640;
                    h = aspect == 1 ? 480 : aspect == 2 ? 426 : 360;
                }
                byte[] jpeg = CameraMedia.frame(w, h, "LIVE " + camera.liveLabel(), -1, camera.now(), unfold);
                part(out, "image/jpeg", System.currentTimeMillis() - start, jpeg);
            }
            Thread.sleep(1000 / Math.max(1, camera.liveFps()));
        }
    }

    private void playbackVideo(Playback pb, OutputStream out) throws IOException, InterruptedException {
        int lastGen = -1;
        long lastSent = 0;
        while (!closed && camera.isOn() && !pb.stopped) {
            if (pb.playing) {
                long pos = pb.position();
                long wall = System.currentTimeMillis();
                if (pb.gen != lastGen || wall - lastSent >= 100) {
                    // Clamped to the last frame. For example, 15 frames at 200 ms cover positions
                    // 0 to 2999, so position 3000 gives index 15, which becomes 14.
                    int idx = (int) Math.min(pb.frames.size() - 1, pos / CameraMedia.VIDEO_FRAME_MS);
                    part(out, "image/jpeg", pos, pb.frames.get(idx));
                    lastGen = pb.gen;
                    lastSent = wall;
                }
            }
            Thread.sleep(20);
        }
    }

    private void audio(Request req, OutputStream out) throws IOException, InterruptedException {
        Playback pb = playback(req.path);
        if (pb == null) {
            reply(out, req, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        streamHead(out);
        int lastGen = -1;
        long lastSent = 0;
        while (!closed && camera.isOn() && !pb.stopped) {
            if (pb.playing) {
                long pos = pb.position();
                long wall = System.currentTimeMillis();
                if (pb.gen != lastGen || wall - lastSent >= 100) {
                    part(out, "audio/basic", pos, tone(pos, 800));
                    lastGen = pb.gen;
                    lastSent = wall;
                }
            }
            Thread.sleep(20);
        }
    }

    // ---- 9178: playback commands ----

    private void commands(Request req, OutputStream out) throws IOException {
        Playback pb = playback(req.path);
        String cmd = req.query.getOrDefault("cmd", "");
        if (pb == null) {
            reply(out, req, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        long frame = 0;
        try {
            frame = Long.parseLong(req.query.getOrDefault("frame", "0"));
        } catch (NumberFormatException ignored) {
        }
        String extra = "";
        switch (cmd) {
            case "getinfo":
                extra = "<duration>" + pb.duration + "</duration><String>Length: " + (pb.duration + 999) / 1000 + " sec</String>";
                break;
            case "play":
                pb.moveTo(frame, true);
                break;
            case "seek":
                pb.moveTo(frame, pb.playing);
                break;
            case "pause":
                pb.moveTo(pb.position(), false);
                break;
            case "stop":
                pb.stopped = true;
                pb.playing = false;
                // The two-argument remove drops only this instance, so a Playback created for the
                // same clip after the stop stays in the map.
                playbacks.remove(key(req.path), pb);
                break;
            default:
                reply(out, req, 400, "text/xml", ("<?xml version=\"1.0\"?><Function><Cmd>" + cmd
                        + "</Cmd><Status>-1</Status></Function>").getBytes(StandardCharsets.US_ASCII));
                return;
        }
        reply(out, req, 200, "text/xml", ("<?xml version=\"1.0\"?><Function><Cmd>" + cmd + "</Cmd><Status>0</Status>"
                + extra + "</Function>").getBytes(StandardCharsets.US_ASCII));
    }

    /** The play state of one clip, shared by its command, video and audio connections. */
    static class Playback {
        final List<byte[]> frames;
        final int duration;
        volatile boolean playing, stopped;
        volatile long basePos, baseWall;
        volatile int gen;

        Playback(List<byte[]> frames, int duration) {
            this.frames = frames;
            this.duration = duration;
        }

        synchronized void moveTo(long pos, boolean play) {
            // Clamped to the range 0 to duration, so a negative frame starts at 0 and a seek past
            // the end lands on the last moment. Raising gen makes the video and audio loops send a
            // part at once.
            basePos = Math.max(0, Math.min(duration, pos));
            baseWall = System.currentTimeMillis();
            playing = play;
            gen++;
        }

        long position() {
            if (!playing)
                return basePos;
            long pos = Math.min(duration, basePos + System.currentTimeMillis() - baseWall);
            // Reading the position at the end of the clip also stops play, so the streams stop
            // sending parts.
            if (pos >= duration)
                playing = false;       // end of the clip
            return pos;
        }
    }

    private synchronized Playback playback(String path) throws IOException {
        CameraMedia.Item item = camera.media.byPath(path);
        if (item == null || !item.video)
            return null;
        Playback pb = playbacks.get(key(path));
        // A stopped entry is rebuilt from the file, so a new request after a stop starts paused at
        // 0.
        if (pb == null || pb.stopped) {
            List<byte[]> frames = CameraMedia.Mp4.frames(item.file);
            if (frames.isEmpty())
                return null;
            pb = new Playback(frames, CameraMedia.durationMs(item));
            playbacks.put(key(path), pb);
        }
        return pb;
    }

    private static String key(String path) {
        return path.toUpperCase(Locale.ENGLISH);
    }

    // ---- wire helpers ----

    private static void streamHead(OutputStream out) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=" + BOUNDARY
                + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** One multipart part: 8 zero bytes, the LE timestamp in 45 kHz ticks, then the payload. */
    private static void part(OutputStream out, String type, long ms, byte[] payload) throws IOException {
        long ticks = ms * 45;
        // keep the marker scanners from seeing 0xFF in the stamp (no FF D8 before the JPEG)
        while (((ticks & 0xFF) == 0xFF) || ((ticks >> 8 & 0xFF) == 0xFF) || ((ticks >> 16 & 0xFF) == 0xFF)
                || ((ticks >> 24 & 0xFF) == 0xFF))
            ticks++;
        ByteArrayOutputStream b = new ByteArrayOutputStream(payload.length + 128);
        b.write(("--" + BOUNDARY + "\r\nContent-Type: " + type + "\r\nContent-length: " + (12 + payload.length)
                + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        b.write(new byte[8]);
        b.write(new byte[] {(byte) ticks, (byte) (ticks >> 8), (byte) (ticks >> 16), (byte) (ticks >> 24)});
        b.write(payload);
        b.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        out.write(b.toByteArray());
        out.flush();
    }

    /** A soft 440 Hz tone starting at media time ms, as G.711 mu-law 8 kHz samples. */
    static byte[] tone(long ms, int samples) {
        byte[] b = new byte[samples];
        for (int i = 0; i < samples; i++) {
            double t = ms / 1000.0 + i / 8000.0;
            b[i] = ulaw((int) (Math.sin(2 * Math.PI * 440 * t) * 2000));
        }
        return b;
    }

    static byte ulaw(int pcm) {
        int sign = (pcm >> 8) & 0x80;
        if (sign != 0)
            pcm = -pcm;
        if (pcm > 32635)
            pcm = 32635;
        pcm += 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; exponent--, mask >>= 1)
            ;
        int mantissa = (pcm >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    private static void reply(OutputStream out, Request req, int status, String type, byte[] body) throws IOException {
        writeHead(out, status, type, body.length, "");
        if (!req.method.equals("HEAD"))
            out.write(body);
    }

    private static void writeHead(OutputStream out, int status, String type, long length, String extra) throws IOException {
        String reason = status == 200 ? "OK" : status == 206 ? "Partial Content" : status == 404 ? "Not Found"
                : status == 416 ? "Range Not Satisfiable" : "Bad Request";
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\n" + extra + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
    }

    private static String ext(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /** An HTTP request line with its headers. */
    static class Request {
        String method;
        String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        static Request read(InputStream in) throws IOException {
            String line = line(in);
            if (line == null)
                return null;
            String[] parts = line.split(" ");
            if (parts.length < 2)
                return null;
            Request r = new Request();
            r.method = parts[0].toUpperCase(Locale.ENGLISH);
            String target = parts[1];
            int q = target.indexOf('?');
            r.path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
            if (q >= 0)
                for (String kv : target.substring(q + 1).split("&")) {
                    if (kv.isEmpty())
                        continue;
                    int e = kv.indexOf('=');
                    r.query.put(e < 0 ? kv : kv.substring(0, e), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
                }
            String h;
            while ((h = line(in)) != null && !h.isEmpty()) {
                int c = h.indexOf(':');
                if (c > 0)
                    r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ENGLISH), h.substring(c + 1).trim());
            }
            return r;
        }

        private static String line(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == '\n')
                    return sb.toString();
                if (c != '\r')
                    sb.append((char) c);
            }
            return sb.length() > 0 ? sb.toString() : null;
        }
    }
}
