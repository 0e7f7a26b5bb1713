/*
 * Host stand-in (test stand-in, not product code): writes a small MP4 whose one video track holds
 * JPEG frames ('jpeg' sample entry), the kind of clip the host keeps on the phone for the app to
 * list, thumbnail and play.
 */
package com.fenveno.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class MjpegMp4 {

    private MjpegMp4() {
    }

    static byte[] write(List<byte[]> frames, int width, int height, int frameMs) throws IOException {
        byte[] ftyp = box("ftyp", cat(ascii("isom"), i32(512), ascii("isom"), ascii("mp41")));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] f : frames) data.write(f);
        byte[] mdat = box("mdat", data.toByteArray());
        int firstOffset = ftyp.length + 8;
        int duration = frames.size() * frameMs;

        byte[] mvhd = box("mvhd", cat(i32(0), i32(0), i32(0), i32(1000), i32(duration), i32(0x00010000), i16(0x0100),
                new byte[10], matrix(), new byte[24], i32(2)));
        byte[] tkhd = box("tkhd", cat(i32(3), i32(0), i32(0), i32(1), i32(0), i32(duration), new byte[8],
                i16(0), i16(0), i16(0), i16(0), matrix(), i32(width << 16), i32(height << 16)));
        byte[] mdhd = box("mdhd", cat(i32(0), i32(0), i32(0), i32(1000), i32(duration), i16(0x55c4), i16(0)));
        byte[] hdlr = box("hdlr", cat(i32(0), i32(0), ascii("vide"), new byte[12], ascii("Video\0")));
        byte[] vmhd = box("vmhd", cat(i32(1), new byte[8]));
        byte[] dinf = box("dinf", box("dref", cat(i32(0), i32(1), box("url ", i32(1)))));
        byte[] jpeg = box("jpeg", cat(new byte[6], i16(1), new byte[16], i16(width), i16(height), i32(0x00480000),
                i32(0x00480000), i32(0), i16(1), new byte[32], i16(24), i16(-1)));
        byte[] stsd = box("stsd", cat(i32(0), i32(1), jpeg));
        byte[] stts = box("stts", cat(i32(0), i32(1), i32(frames.size()), i32(frameMs)));
        byte[] stsc = box("stsc", cat(i32(0), i32(1), i32(1), i32(frames.size()), i32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] f : frames) sizes.write(i32(f.length));
        byte[] stsz = box("stsz", cat(i32(0), i32(0), i32(frames.size()), sizes.toByteArray()));
        byte[] stco = box("stco", cat(i32(0), i32(1), i32(firstOffset)));
        byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", cat(vmhd, dinf, stbl));
        byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
        byte[] trak = box("trak", cat(tkhd, mdia));
        byte[] moov = box("moov", cat(mvhd, trak));
        return cat(ftyp, mdat, moov);
    }

    private static byte[] matrix() throws IOException {
        return cat(i32(0x00010000), i32(0), i32(0), i32(0), i32(0x00010000), i32(0), i32(0), i32(0), i32(0x40000000));
    }

    private static byte[] box(String type, byte[] payload) throws IOException {
        return cat(i32(payload.length + 8), ascii(type), payload);
    }

    private static byte[] cat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p);
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] i32(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] i16(int v) {
        return ByteBuffer.allocate(2).putShort((short) v).array();
    }
}
