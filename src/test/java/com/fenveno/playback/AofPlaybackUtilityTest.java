/*
 * Fixes the path and time helpers of AofPlaybackUtility with worked inputs, so a change to any of
 * them shows up as a changed string or number.
 */
package com.fenveno.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The file-name and time rules the playback index, viewer and database rely on. */
public class AofPlaybackUtilityTest {

    @Test
    public void splitsPathsIntoFolderNameAndExtension() {
        // The folder keeps its trailing separator, slash or backslash, and a bare file name gives
        // "//".
        assertEquals("/sdcard/pictures/pixpro image/", AofPlaybackUtility.GetDir_inFullPath("/sdcard/pictures/pixpro image/sam_0001.jpg"));
        assertEquals("c:\\dcim\\", AofPlaybackUtility.GetDir_inFullPath("c:\\dcim\\a.jpg"));
        assertEquals("//", AofPlaybackUtility.GetDir_inFullPath("a.jpg"));
        assertEquals("sam_0001.jpg", AofPlaybackUtility.GetFileName_inFullPath("/sdcard/pictures/pixpro image/sam_0001.jpg"));
        assertEquals("a.jpg", AofPlaybackUtility.GetFileName_inFullPath("a.jpg"));
        // Only the last dot starts the extension, so the earlier ".2024" stays in the name.
        assertEquals("/x/clip.2024", AofPlaybackUtility.GetNameWithoutExt("/x/clip.2024.mp4"));
        assertEquals("noext", AofPlaybackUtility.GetNameWithoutExt("noext"));
        // The extension keeps its dot and its case.
        assertEquals(".MP4", AofPlaybackUtility.GetExtName("MOV_0001.MP4"));
        assertEquals("/x/a.jpg", AofPlaybackUtility.ReplaceExtName("/x/a.mov", ".jpg"));
    }

    @Test
    public void tellsVideosByExtensionInAnyCase() {
        assertTrue(AofPlaybackUtility.IsVideoFile("/x/MOV_0001.MP4"));
        assertTrue(AofPlaybackUtility.IsVideoFile("/x/clip.mov"));
        assertFalse(AofPlaybackUtility.IsVideoFile("/x/mp4.jpg"));
    }

    @Test
    public void formatsMillisecondsAsHoursMinutesSeconds() {
        // 3725000 ms is 3725 s, that is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", AofPlaybackUtility.ConvertTimeToHHMMSS(3725000));
        // Leftover milliseconds are dropped, so 999 ms shows as zero.
        assertEquals("00:00:00", AofPlaybackUtility.ConvertTimeToHHMMSS(999));
        // Hours do not wrap at 24: 90000000 ms is 25 h.
        assertEquals("25:00:00", AofPlaybackUtility.ConvertTimeToHHMMSS(90000000L));
    }

    @Test
    public void dateTextAndMillisecondsRoundTrip() {
        long t = AofPlaybackUtility.getmillis("20240502103005", "yyyyMMddHHmmss");
        assertEquals("20240502103005", AofPlaybackUtility.getFormattedDateFromTimestamp(t));
        // Text that does not fit the pattern gives 0 rather than an error.
        assertEquals(0, AofPlaybackUtility.getmillis("2024-05-02", "yyyyMMddHHmmss"));
    }
}
