/*
 * Stand-in camera (test stand-in, not product code): the camera's memory card. A folder on the
 * host holds the camera's own media (small JPEG photos and Motion-JPEG .MP4 clips it makes
 * itself); the file list, thumbnails, screennails and downloads are read from it, a capture or a
 * recording adds a file and a delete removes one.
 */
package com.fenveno.standin.camera;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

class CameraMedia {

    static final String FOLDER = "/DCIM/100MEDIA";
    static final int VIDEO_FRAME_MS = 200;          // clips are recorded at 5 frames a second

    /** One file on the card. */
    static class Item {
        final int dcf;
        final File file;
        final boolean video;

        Item(int dcf, File file) {
            this.dcf = dcf;
            this.file = file;
            this.video = file.getName().toUpperCase(Locale.ENGLISH).endsWith(".MP4");
        }

        String path() {
            return FOLDER + "/" + file.getName();
        }

        String base() {
            String p = path();
            return p.substring(0, p.lastIndexOf('.'));
        }
    }

    private final File dir;

    CameraMedia(File mediaDir) {
        dir = new File(mediaDir, FOLDER.substring(1));
    }

    File folder() {
        return dir;
    }

    /** Makes the folder and, when it holds nothing yet, a few photos and one short clip. */
    synchronized void prepare(long cameraTime, int unfold) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot make " + dir);
        if (!list().isEmpty())
            return;
        for (int i = 0; i < 3; i++)
            addPhoto(cameraTime - (4 - i) * 60000L, unfold);
        List<byte[]> frames = new ArrayList<>();
        for (int f = 0; f < 15; f++)
            frames.add(frame(320, 320, "CLIP", f * VIDEO_FRAME_MS, cameraTime - 60000L, unfold));
        addVideo(frames, cameraTime - 60000L);
    }

    /** The card's files, oldest first. */
    synchronized List<Item> list() {
        List<Item> items = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null)
            return items;
        for (File f : files) {
            int dcf = dcfOf(f.getName());
            if (dcf > 0)
                items.add(new Item(dcf, f));
        }
        // Ordered by DCF number rather than by file time, so "oldest" means the lowest number.
        Collections.sort(items, (a, b) -> Integer.compare(a.dcf, b.dcf));
        return items;
    }

    synchronized long usedBytes() {
        long used = 0;
        for (Item i : list())
            used += i.file.length();
        return used;
    }

    synchronized Item byDcf(int dcf) {
        for (Item i : list())
            if (i.dcf == dcf)
                return i;
        return null;
    }

    /** Finds the file a server path names, whatever its case, extension or thm/scn folder. */
    synchronized Item byPath(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String stem = (dot < 0 ? name : name.substring(0, dot)).toUpperCase(Locale.ENGLISH);
        for (Item i : list()) {
            String n = i.file.getName();
            // list() admits only AOF_<n>.JPG and .MP4 names, so a dot is always present here.
            if (n.substring(0, n.lastIndexOf('.')).toUpperCase(Locale.ENGLISH).equals(stem))
                return i;
        }
        return null;
    }

    synchronized boolean delete(int dcf) {
        Item i = byDcf(dcf);
        return i != null && i.file.delete();
    }

    synchronized void deleteAll() {
        for (Item i : list())
            i.file.delete();
    }

    private int nextDcf() {
        int max = 0;
        for (Item i : list())
            max = Math.max(max, i.dcf);
        // The number is one past the current highest, so deleting the newest file lets its number
        // be used again.
        return max + 1;
    }

    synchronized Item addPhoto(long cameraTime, int unfold) throws IOException {
        int dcf = nextDcf();
        boolean front = unfold == 1;
        byte[] jpeg = frame(front ? 640 : 512, front ? 360 : 512, "PHOTO " + dcf, -1, cameraTime, unfold);
        File f = new File(dir, String.format(Locale.ENGLISH, "AOF_%04d.JPG", dcf));
        Files.write(f.toPath(), jpeg);
        f.setLastModified(cameraTime);
        return new Item(dcf, f);
    }

    synchronized Item addVideo(List<byte[]> frames, long cameraTime) throws IOException {
        int dcf = nextDcf();
        File f = new File(dir, String.format(Locale.ENGLISH, "AOF_%04d.MP4", dcf));
        Files.write(f.toPath(), Mp4.write(frames, VIDEO_FRAME_MS));
        f.setLastModified(cameraTime);
        return new Item(dcf, f);
    }

    /** The picture a file shows: the photo itself or the first frame of a clip. */
    byte[] picture(Item i) throws IOException {
        if (!i.video)
            return Files.readAllBytes(i.file.toPath());
        List<byte[]> frames = Mp4.frames(i.file);
        return frames.isEmpty() ? null : frames.get(0);
    }

    /** A thumbnail (160 wide) or screennail (640 wide) made from the file's picture. */
    byte[] scaled(Item i, int width) throws IOException {
        byte[] pic = picture(i);
        if (pic == null)
            return null;
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(pic));
        int w = Math.min(width, src.getWidth());
        // At least 1, so a very wide source still gives a valid image height.
        int h = Math.max(1, src.getHeight() * w / src.getWidth());
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return jpeg(dst);
    }

    static int durationMs(Item i) {
        if (!i.video)
            return 0;
        try {
            return Mp4.durationMs(i.file);
        } catch (IOException e) {
            return 0;
        }
    }

    /** The file list as the camera's HTTP server sends it (/?custom=1). */
    String listXml(boolean latestOnly) {
        List<Item> items = list();
        if (latestOnly && items.size() > 1)
            items = items.subList(items.size() - 1, items.size());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<LIST>\n");
        sb.append("<FILECOUNT>").append(items.size()).append("</FILECOUNT>\n<ALLFile>\n");
        for (Item i : items) {
            sb.append("<FILE><NAME>").append(i.file.getName()).append("</NAME>")
              .append("<FPATH>").append(i.path()).append("</FPATH>")
              .append("<THMPATH>").append(i.base()).append(".THM</THMPATH>")
              .append("<SCNPATH>").append(i.base()).append(".SCN</SCNPATH>")
              .append("<SIZE>").append(i.file.length()).append("</SIZE>")
              .append("<TIMECODE>").append(timecode(i.file.lastModified())).append("</TIMECODE>")
              .append("<DCFINDEX>").append(i.dcf).append("</DCFINDEX></FILE>\n");
        }
        return sb.append("</ALLFile>\n</LIST>\n").toString();
    }

    /** FAT date and time packed as the camera writes it. */
    static long timecode(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return ((long) (c.get(Calendar.YEAR) - 1980) << 25) | ((long) (c.get(Calendar.MONTH) + 1) << 21)
                | ((long) c.get(Calendar.DAY_OF_MONTH) << 16) | (c.get(Calendar.HOUR_OF_DAY) << 11)
                | (c.get(Calendar.MINUTE) << 5) | (c.get(Calendar.SECOND) / 2);
    }

    private static int dcfOf(String name) {
        String n = name.toUpperCase(Locale.ENGLISH);
        if (!n.startsWith("AOF_") || !(n.endsWith(".JPG") || n.endsWith(".MP4")))
            return -1;
        try {
            return Integer.parseInt(n.substring(4, n.length() - 4));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Draws one picture of the camera's scene: a fisheye disc on a square frame, or a flat view on
     * a wide frame, with the label, the media time (ms, -1 for none) and the camera clock.
     */
    static byte[] frame(int w, int h, String label, long mediaMs, long cameraTime, int unfold) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float hue = (float) ((cameraTime / 1000) % 60) / 60f;
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.5f, 0.9f), w, h, Color.getHSBColor(hue + 0.3f, 0.6f, 0.4f)));
        g.fillRect(0, 0, w, h);
        if (w == h) {
            g.setColor(new Color(20, 20, 30));
            g.setStroke(new BasicStroke(Math.max(2, w / 64)));
            g.drawOval(w / 16, h / 16, w * 7 / 8, h * 7 / 8);
        }
        double a = mediaMs >= 0 ? mediaMs / 1000.0 : (cameraTime % 10000) / 10000.0 * 2 * Math.PI;
        g.setColor(Color.WHITE);
        g.fillOval((int) (w / 2 + Math.cos(a) * w / 4) - w / 20, (int) (h / 2 + Math.sin(a) * h / 4) - w / 20, w / 10, w / 10);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, w / 20)));
        g.drawString("STAND-IN CAMERA", w / 8, h / 3);
        g.drawString(label + (unfold == 1 ? " FRONT" : ""), w / 8, h / 2);
        String clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(cameraTime));
        g.drawString(mediaMs >= 0 ? clock + " +" + mediaMs + "ms" : clock, w / 8, h * 2 / 3);
        g.dispose();
        return jpeg(img);
    }

    static byte[] jpeg(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("jpeg");
            ImageWriter wr = it.next();
            ImageWriteParam p = wr.getDefaultWriteParam();
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionQuality(0.75f);
            MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
            wr.setOutput(ios);
            wr.write(null, new IIOImage(img, null, null), p);
            ios.close();
            wr.dispose();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A minimal MP4 (ISO base media) writer and reader for a single Motion-JPEG track. */
    static class Mp4 {

        static byte[] write(List<byte[]> frames, int frameMs) throws IOException {
            byte[] ftyp = box("ftyp", cat(ascii("isom"), i32(512), ascii("isom"), ascii("iso2"), ascii("mp41")));
            byte[] moov = moov(frames, frameMs, 0);
            // The first pass only measures moov. Its size does not depend on dataOffset, which is
            // a fixed 4-byte field, so the second pass can point stco just past ftyp, moov and the
            // 8-byte mdat header.
            moov = moov(frames, frameMs, ftyp.length + moov.length + 8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(ftyp);
            out.write(moov);
            int size = 8;
            for (byte[] f : frames)
                size += f.length;
            out.write(i32(size));
            out.write(ascii("mdat"));
            for (byte[] f : frames)
                out.write(f);
            return out.toByteArray();
        }

        private static byte[] moov(List<byte[]> frames, int frameMs, int dataOffset) throws IOException {
            int n = frames.size();
            int duration = n * frameMs;
            BufferedImage first = ImageIO.read(new ByteArrayInputStream(frames.get(0)));
            int w = first.getWidth(), h = first.getHeight();
            byte[] matrix = cat(i32(0x10000), i32(0), i32(0), i32(0), i32(0x10000), i32(0), i32(0), i32(0), i32(0x40000000));
            byte[] mvhd = box("mvhd", cat(i32(0), i32(0), i32(0), i32(1000), i32(duration), i32(0x10000),
                    i16(0x100), new byte[10], matrix, new byte[24], i32(2)));
            byte[] tkhd = box("tkhd", cat(i32(3), i32(0), i32(0), i32(1), i32(0), i32(duration), new byte[8],
                    i16(0), i16(0), i16(0), i16(0), matrix, i32(w << 16), i32(h << 16)));
            byte[] mdhd = box("mdhd", cat(i32(0), i32(0), i32(0), i32(1000), i32(duration), i16(0x55C4), i16(0)));
            byte[] hdlr = box("hdlr", cat(i32(0), i32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")));
            byte[] vmhd = box("vmhd", cat(i32(1), new byte[8]));
            byte[] dinf = box("dinf", box("dref", cat(i32(0), i32(1), box("url ", i32(1)))));
            byte[] name = new byte[32];
            byte[] entry = box("jpeg", cat(new byte[6], i16(1), i16(0), i16(0), new byte[12], i16(w), i16(h),
                    i32(0x480000), i32(0x480000), i32(0), i16(1), name, i16(24), i16(0xFFFF)));
            byte[] stsd = box("stsd", cat(i32(0), i32(1), entry));
            byte[] stts = box("stts", cat(i32(0), i32(1), i32(n), i32(frameMs)));
            byte[] stsc = box("stsc", cat(i32(0), i32(1), i32(1), i32(n), i32(1)));
            ByteArrayOutputStream sizes = new ByteArrayOutputStream();
            for (byte[] f : frames)
                sizes.write(i32(f.length));
            byte[] stsz = box("stsz", cat(i32(0), i32(0), i32(n), sizes.toByteArray()));
            byte[] stco = box("stco", cat(i32(0), i32(1), i32(dataOffset)));
            byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
            byte[] minf = box("minf", cat(vmhd, dinf, stbl));
            byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
            byte[] trak = box("trak", cat(tkhd, mdia));
            return box("moov", cat(mvhd, trak));
        }

        static int durationMs(File f) throws IOException {
            byte[] mvhd = find(f, "mvhd");
            if (mvhd == null)
                return 0;
            long scale = u32(mvhd, 12), dur = u32(mvhd, 16);
            return scale == 0 ? 0 : (int) (dur * 1000 / scale);
        }

        /** The JPEG frames of the clip, in order. */
        static List<byte[]> frames(File f) throws IOException {
            List<byte[]> out = new ArrayList<>();
            byte[] stsz = find(f, "stsz");
            byte[] stco = find(f, "stco");
            if (stsz == null || stco == null)
                return out;
            int n = (int) u32(stsz, 8);
            long off = u32(stco, 8);
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                for (int i = 0; i < n; i++) {
                    byte[] fr = new byte[(int) u32(stsz, 12 + 4 * i)];
                    raf.seek(off);
                    raf.readFully(fr);
                    out.add(fr);
                    off += fr.length;
                }
            }
            return out;
        }

        /** Payload of the first box of that type, looking into moov/trak/mdia/minf/stbl. */
        private static byte[] find(File f, String type) throws IOException {
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                long pos = 0, end = raf.length();
                while (pos + 8 <= end) {
                    raf.seek(pos);
                    long size = raf.readInt() & 0xFFFFFFFFL;
                    byte[] t = new byte[4];
                    raf.readFully(t);
                    if (size < 8)
                        return null;
                    if (new String(t, StandardCharsets.US_ASCII).equals("moov")) {
                        // The whole moov box is read into memory, and its size is cast to int.
                        byte[] moov = new byte[(int) size - 8];
                        raf.readFully(moov);
                        return findIn(moov, 0, moov.length, type);
                    }
                    pos += size;
                }
            }
            return null;
        }

        private static byte[] findIn(byte[] b, int from, int to, String type) {
            List<String> containers = Arrays.asList("trak", "mdia", "minf", "stbl");
            int p = from;
            while (p + 8 <= to) {
                int size = (int) u32(b, p);
                if (size < 8 || p + size > to)
                    return null;
                String t = new String(b, p + 4, 4, StandardCharsets.US_ASCII);
                if (t.equals(type))
                    return Arrays.copyOfRange(b, p + 8, p + size);
                if (containers.contains(t)) {
                    byte[] r = findIn(b, p + 8, p + size, type);
                    if (r != null)
                        return r;
                }
                p += size;
            }
            return null;
        }

        private static long u32(byte[] b, int o) {
            return ((b[o] & 0xFFL) << 24) | ((b[o + 1] & 0xFFL) << 16) | ((b[o + 2] & 0xFFL) << 8) | (b[o + 3] & 0xFFL);
        }

        private static byte[] box(String type, byte[] payload) throws IOException {
            return cat(i32(payload.length + 8), ascii(type), payload);
        }

        private static byte[] cat(byte[]... parts) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] p : parts)
                out.write(p);
            return out.toByteArray();
        }

        private static byte[] ascii(String s) {
            return s.getBytes(StandardCharsets.US_ASCII);
        }

        private static byte[] i32(int v) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            new DataOutputStream(b).writeInt(v);
            return b.toByteArray();
        }

        private static byte[] i16(int v) {
            return new byte[] {(byte) (v >> 8), (byte) v};
        }
    }
}
