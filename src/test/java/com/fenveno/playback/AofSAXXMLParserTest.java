/*
 * Tests the two XML readers against hand-written XML. For file lists, Parse writes the XML to a
 * temporary file and passes it to RetrieveMediaInfoList with a protocol byte, and the test checks
 * the returned entries or a null result. TimeCode builds the packed camera timestamps that go into
 * the input, and Millis builds the local epoch milliseconds each decoded timestamp is expected to
 * equal. parseVDXML is fed byte streams directly and must return the duration or 0.
 */
package com.fenveno.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenveno.playbackview.AofMediaFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The rules of the camera's XML file list as the downloader reads it from the saved file
 * (AofDSCMediaFiles.RetrieveMediaInfoList under the protocol type), and of the clip info the
 * video duration is read from (parseVDXML).
 */
@RunWith(RobolectricTestRunner.class)
public class AofSAXXMLParserTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so files written by Parse
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The value 0 selects the LIST/FILE reader and 1 the picture/video reader, as the tests below
     * show.
     */
    private static final byte PROTOCOL_COMMON = 0;
    private static final byte PROTOCOL_122 = 1;

    /**
     * RetrieveMediaInfoList reads a File, not a string, so the XML goes through a temporary file
     * first. The reader's result is returned unchanged, including null for a refused list.
     */
    private ArrayList<AofMediaFiles> Parse(String xml, byte protocol) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return AofDSCMediaFiles.getInstance().RetrieveMediaInfoList(f, protocol);
    }

    /** FAT date and time as the camera packs it */
    private static long TimeCode(int y, int mo, int d, int h, int mi, int s) {
        // Packs the year as an offset from 1980 at bit 25, the month at 21, the day at 16, the
        // hour at 11 and the minute at 5, with seconds halved in the low five bits. For 2024-05-02
        // 10:20:30 this gives (44<<25)|(5<<21)|(2<<16)|(10<<11)|(20<<5)|15 = 1487032975. Odd
        // seconds lose one, so the tests use only even seconds.
        return ((long) (y - 1980) << 25) | ((long) mo << 21) | ((long) d << 16) | (h << 11) | (mi << 5) | (s / 2);
    }

    /**
     * clear() zeroes every field, milliseconds included, so the result is a whole second. The
     * month is reduced by one because Calendar months start at 0, and the default time zone
     * applies.
     */
    private static long Millis(int y, int mo, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi, s);
        return c.getTimeInMillis();
    }

    @Test
    public void commonListReadsEachFileWhateverTheCaseOfItsElements() throws Exception {
        // The second FILE uses lower-case tags and has no SCNPATH. The first NAME is a drive path
        // with backslashes, yet only its last segment is expected as the name.
        String xml = "<LIST><FILECOUNT>2</FILECOUNT><ALLFile>"
                + "<FILE><NAME>A:\\DCIM\\100MEDIA\\AOF_0001.JPG</NAME><FPATH>/DCIM/100MEDIA/AOF_0001.JPG</FPATH>"
                + "<THMPATH>/DCIM/100MEDIA/AOF_0001.THM</THMPATH><SCNPATH>/DCIM/100MEDIA/AOF_0001.SCN</SCNPATH>"
                + "<SIZE>123456</SIZE><TIMECODE>" + TimeCode(2024, 5, 2, 10, 20, 30) + "</TIMECODE><DCFINDEX>1</DCFINDEX></FILE>"
                + "<file><name>/DCIM/100MEDIA/AOF_0002.MP4</name><fpath>/DCIM/100MEDIA/AOF_0002.MP4</fpath>"
                + "<thmpath>/DCIM/100MEDIA/AOF_0002.THM</thmpath>"
                + "<size>99</size><timecode>" + TimeCode(2023, 12, 31, 23, 59, 58) + "</timecode><dcfindex>2</dcfindex></file>"
                + "</ALLFile></LIST>";

        ArrayList<AofMediaFiles> files = Parse(xml, PROTOCOL_COMMON);

        assertEquals(2, files.size());
        AofMediaFiles jpg = files.get(0);
        assertEquals("AOF_0001.JPG", jpg.getFileName());
        assertEquals("/DCIM/100MEDIA/AOF_0001.JPG", jpg.getFilePath());
        assertEquals("/DCIM/100MEDIA/AOF_0001.SCN", jpg.getScnFilePath());
        assertEquals(123456L, jpg.getFileSize());
        assertEquals(1, jpg.getMediaId());
        // The packed TIMECODE must come back as the same instant in local milliseconds.
        assertEquals(Millis(2024, 5, 2, 10, 20, 30), jpg.getTimeCode());
        AofMediaFiles mp4 = files.get(1);
        assertEquals("AOF_0002.MP4", mp4.getFileName());
        // no scnpath: the thumbnail stands for the screen nail
        assertEquals("/DCIM/100MEDIA/AOF_0002.THM", mp4.getScnFilePath());
        assertEquals(Millis(2023, 12, 31, 23, 59, 58), mp4.getTimeCode());
    }

    @Test
    public void aListWithAFieldBeforeTheFirstFileIsRefusedAndAZeroTimeCodeLeftUnset() throws Exception {
        // TIMECODE 0 is kept as 0 rather than decoded into a 1980 date.
        ArrayList<AofMediaFiles> files = Parse("<LIST><FILE><NAME>AOF_0001.JPG</NAME><TIMECODE>0</TIMECODE></FILE></LIST>", PROTOCOL_COMMON);
        assertEquals(1, files.size());
        assertEquals(0, files.get(0).getTimeCode());
        // A field outside any FILE makes the whole list null, not just a skipped entry, and an
        // unclosed document gives null as well.
        assertNull(Parse("<LIST><NAME>AOF_0001.JPG</NAME><FILE><NAME>AOF_0002.JPG</NAME></FILE></LIST>", PROTOCOL_COMMON));
        assertNull(Parse("<LIST><FILE>", PROTOCOL_COMMON));
    }

    @Test
    public void protocol122ListIsReadAsPicturesAndVideos() throws Exception {
        // In this format times are text dates rather than packed numbers, and only video carries a
        // duration.
        String xml = "<DCIM><picture><name>IMG_0001.JPG</name><time>Thu May 02 10:20:30 2024</time>"
                + "<fpath>/sda1/DCIM/IMG_0001.JPG</fpath><size>10</size></picture>"
                + "<video><name>MOV_0002.MOV</name><time>Fri May 03 08:00:00 2024</time>"
                + "<fpath>/sda1/DCIM/MOV_0002.MOV</fpath><size>20</size><duration>12</duration></video></DCIM>";

        ArrayList<AofMediaFiles> files = Parse(xml, PROTOCOL_122);

        assertEquals(2, files.size());
        assertEquals("/sda1/DCIM/IMG_0001.JPG", files.get(0).getFilePath());
        assertEquals(Millis(2024, 5, 2, 10, 20, 30), files.get(0).getTimeCode());
        assertEquals(12, files.get(1).getVideoTime());
        // a time that does not parse leaves the file's time unset, and the list is still read
        files = Parse("<DCIM><picture><name>IMG_0003.JPG</name><time></time></picture></DCIM>", PROTOCOL_122);
        assertEquals(1, files.size());
        assertEquals(0, files.get(0).getTimeCode());
        // the common list is nothing to the 122 reader
        assertEquals(0, Parse("<LIST><FILE><NAME>AOF_0001.JPG</NAME></FILE></LIST>", PROTOCOL_122).size());
    }

    @Test
    public void clipInfoGivesTheDurationOrZero() {
        // Only an exact upper-case DURATION with a bare number is read. Unlike the file-list
        // reader, lower case or surrounding spaces give 0, and an empty stream gives 0 instead of
        // an exception.
        assertEquals(3000, AofSAXXMLParser.parseVDXML(new ByteArrayInputStream(
                "<INFO><NAME>AOF_0002.MP4</NAME><DURATION>3000</DURATION></INFO>".getBytes(StandardCharsets.US_ASCII))));
        assertEquals(0, AofSAXXMLParser.parseVDXML(new ByteArrayInputStream(
                "<INFO><duration> 3000 </duration></INFO>".getBytes(StandardCharsets.US_ASCII))));
        assertEquals(0, AofSAXXMLParser.parseVDXML(new ByteArrayInputStream(new byte[0])));
    }
}
