/*
 * Tests AoXMP under Robolectric. setUp supplies a PhoneHost whose addPhoto creates the source
 * photo, and jpeg() builds blank JPEGs to serve as the unfolded picture. The main test finds the
 * output through MediaStore's VRShare folder. It checks that the XMP APP1 segment sits at the
 * unfolded JPEG's first quantization table and that every byte from there on is unchanged. text()
 * turns bytes into a string so markers can be found with indexOf.
 */
package com.fenveno.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.fenveno.host.PhoneHost;
import com.fenveno.utility.ScopedStorageUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Rules of AoXMP, to which VR share and stitch hand their new JPEG. */
@RunWith(RobolectricTestRunner.class)
public class AoXMPTest {
    private Context mContext;

    static String text(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    private PhoneHost mPhone;

    static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws IOException {
        mContext = RuntimeEnvironment.getApplication();
        mPhone = PhoneHost.create();
    }

    /** The unfolded view gets the panorama tags of the phone photo it came from, and stays whole. */
    @Test
    public void xmpGoesBeforeTheQuantizationTablesAndThePictureStaysWhole() throws IOException {
        String raw = mPhone.addPhoto("SP360_0001.JPG", System.currentTimeMillis() / 1000, Color.GRAY).getAbsolutePath();
        File expand = new File(mContext.getFilesDir(), "VRShare/expand_1.jpg");
        expand.getParentFile().mkdirs();
        byte[] unfolded = jpeg(64, 32);
        try (FileOutputStream out = new FileOutputStream(expand)) {
            out.write(unfolded);
        }
        // The output path lies under a VRShare folder in the source photo's directory.
        String out = AofPlaybackUtility.GetDir_inFullPath(raw) + "VRShare/final_1.jpg";

        new AoXMP(mContext).GenerateNewJPGFile(raw, expand.getAbsolutePath(), out);

        // The share goes through MediaStore's VRShare folder.
        String finalPath;
        // The result is looked up by file name in MediaStore rather than at out; its DATA column
        // gives the path actually written.
        try (Cursor c = ScopedStorageUtility.quickLoadAssignPhotoFile(mContext, "final_1.jpg", "/VRShare")) {
            assertTrue(c.moveToFirst());
            finalPath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        byte[] written = Files.readAllBytes(new File(finalPath).toPath());
        String s = text(written);
        assertEquals(0xFF, written[0] & 0xFF);
        assertEquals(0xD8, written[1] & 0xFF);
        // The first FF E1 is the XMP segment. Its identifier starts 4 bytes later, after the
        // 2-byte marker and the 2-byte length.
        int xmp = s.indexOf("\u00FF\u00E1");
        assertTrue(s.indexOf("http://ns.adobe.com/xap/1.0/\0") == xmp + 4);
        assertTrue(s.contains("GPano:ProjectionType=\"equirectangular\""));
        assertTrue(s.contains("GPano:FullPanoWidthPixels=\"640\""));
        assertTrue(s.contains("GPano:FullPanoHeightPixels=\"320\""));
        // The XMP segment sits right before the picture's quantization tables, so the rest of
        // the unfolded JPEG follows unchanged and it still decodes at its own size.
        int dqt = text(unfolded).indexOf("\u00FF\u00DB");
        assertEquals(dqt, xmp);
        // The length is big-endian and counts itself plus the payload, but not the marker. The
        // check adds up prefix, marker, segment and the rest: with dqt 20, length 1000 and a
        // 700-byte JPEG, the output is 20+2+1000+680 = 1702 bytes.
        int length = ((written[xmp + 2] & 0xFF) << 8) | (written[xmp + 3] & 0xFF);
        assertEquals(written.length, dqt + 2 + length + (unfolded.length - dqt));
        // Copies the last bytes of the output and compares them with the unfolded JPEG from its
        // DQT marker onward.
        byte[] tail = new byte[unfolded.length - dqt];
        System.arraycopy(written, written.length - tail.length, tail, 0, tail.length);
        byte[] expected = new byte[tail.length];
        System.arraycopy(unfolded, dqt, expected, 0, expected.length);
        assertArrayEquals(expected, tail);
        Bitmap decoded = BitmapFactory.decodeByteArray(written, 0, written.length);
        assertNotNull(decoded);
        assertEquals(64, decoded.getWidth());
        // The output is recognised as equirectangular, and the untagged source photo is not.
        assertTrue(new AoXMP(mContext).IsJpgEquirectangular(finalPath));
        assertFalse(new AoXMP(mContext).IsJpgEquirectangular(raw));
    }

    @Test
    public void xmpSegmentCountsItsLengthWithoutTheMarker() {
        AoXMP xmp = new AoXMP(mContext);
        byte[] seg = xmp.GetXMPData();
        assertEquals(0xFF, seg[0] & 0xFF);
        assertEquals(0xE1, seg[1] & 0xFF);
        // The length field equals every byte but the 2-byte FF E1 marker.
        assertEquals(seg.length - 2, ((seg[2] & 0xFF) << 8) | (seg[3] & 0xFF));
        assertTrue(text(seg).endsWith("<?xpacket end=\"w\"?>"));
    }

    @Test
    public void missingSourcePhotoWritesNothing() {
        File out = new File(mContext.getFilesDir(), "VRShare/final_2.jpg");
        // Neither source path exists, so no file and no MediaStore row may appear.
        new AoXMP(mContext).GenerateNewJPGFile("/nowhere/SP360_0002.jpg", "/nowhere/expand_2.jpg", out.getAbsolutePath());
        assertFalse(out.exists());
        try (Cursor c = ScopedStorageUtility.quickLoadAssignPhotoFile(mContext, "final_2.jpg", "/VRShare")) {
            assertFalse(c.moveToFirst());
        }
    }
}
