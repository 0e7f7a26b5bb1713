package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenveno.SDK.aofcameralib.Aof_ParaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The conversions the live view shows the camera's values with: Aof_ParaInfo's item lists from
 * the camera's bit masks or value arrays (texts through Aof_CameraInfo), and the live view's own
 * unfold-mode and aspect-ratio tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterConversionTest {

    @Test
    public void bitMasksBecomeItemListsWithTheirTexts() {
        // self-timer: a leading "off" item no bit can express, then one item per set bit
        Aof_ParaInfo self = new Aof_ParaInfo(17, "self", 0x3, 0x2, 2);
        // Mask 0x3 gives bit 0 the value 1 and bit 1 the value 2, after the leading 0. Support
        // mask 0x2 keeps 0 and 2, and current 2 reads "10 sec".
        assertArrayEquals(new long[] {0, 1, 2}, self.Para_Value_List);
        assertArrayEquals(new String[] {"Off", "2 sec", "10 sec"}, self.Para_Value_Content_List);
        assertArrayEquals(new long[] {0, 2}, self.Para_Support_List);
        assertEquals("10 sec", self.Current_Content);

        // movie sizes use all 64 bits
        Aof_ParaInfo movie = new Aof_ParaInfo(11, "movie", 2147483648L | 4294967296L, 4294967296L, 4294967296L);
        assertArrayEquals(new long[] {2147483648L, 4294967296L}, movie.Para_Value_List);
        // Only bit 32 is in the support mask, so one item is supported.
        assertEquals(1, movie.support_item_count);

        // white balance: 32-bit list, texts by bit
        Aof_ParaInfo wb = new Aof_ParaInfo(8, "wb", 0x1 | 0x2 | 0x2000, 0x1 | 0x2 | 0x2000, 0x2000);
        // Only bits 0, 1 and 13 are set, so three texts; the clear bits between add none.
        assertArrayEquals(new String[] {"Auto", "Daylight", "Underwater"}, wb.Para_Value_Content_List);
        assertEquals("Underwater", wb.Current_Content);

        // nothing to choose from
        Aof_ParaInfo flash = new Aof_ParaInfo(9, "flash", 0, 0, 0);
        assertEquals(Aof_ParaInfo.PARA_STATE_UNSELECT, flash.para_state);
        // An empty mask gives null, not an empty array.
        assertEquals(null, flash.Para_Value_List);
    }

    @Test
    public void valueArraysAndTheLensEntryGetTheirTexts() {
        // Count 3 takes only the first three entries, so 9 is dropped.
        Aof_ParaInfo iso = new Aof_ParaInfo(2, "iso", 3, new int[] {0, 1, 5, 9}, 5);
        assertArrayEquals(new long[] {0, 1, 5}, iso.Para_Value_List);
        assertArrayEquals(new String[] {"Auto", "100", "1600"}, iso.Para_Value_Content_List);
        assertEquals("1600", iso.Current_Content);

        // Aperture values are hundredths: 280 shows as "F2.8".
        Aof_ParaInfo aperture = new Aof_ParaInfo(4, "aperture", 2, new int[] {280, 560}, 280);
        assertArrayEquals(new String[] {"F2.8", "F5.6"}, aperture.Para_Value_Content_List);
        assertEquals("F2.8", aperture.Current_Content);

        // Index 3 reads "16:9", the same index the aspect table maps to 16/9 below.
        assertEquals("16:9", new Aof_ParaInfo(21, "aspect", 3L).Current_Content);

        Aof_ParaInfo lens = new Aof_ParaInfo(1, 0, 4, 0, 2, 3, 5);
        // The current value is in hundredths: 305 shows as "3.05".
        assertEquals(305, lens.Current_Value);
        assertEquals("3.05", lens.Current_Content);
        assertEquals(2, lens.zoomInfo.dig_cur_value);
    }

    private static Object call(AofRemoteLiveViewBase lv, String name, int arg) {
        return ReflectionHelpers.callInstanceMethod(lv, name, ClassParameter.from(int.class, arg));
    }

    @Test
    public void liveViewUnfoldAndAspectTables() {
        // The activity is built but not created; the table methods need no lifecycle.
        AofRemoteLiveViewBase lv = Robolectric.buildActivity(AofRemoteLiveViewBase.class).get();
        // camera / fragment unfold values and the app's round-mode index map both ways
        int[] values = {0, 1, 2, 4, 5, 7};
        int[] indexes = {4, 3, 2, 5, 6, 7};
        for (int i = 0; i < values.length; i++) {
            assertEquals(indexes[i], call(lv, "Aof_SwitchValueToIndex_UnfoldMode", values[i]));
            assertEquals(values[i], call(lv, "Aof_SwitchIndexToValue_UnfoldMode", indexes[i]));
        }
        // front (6) is index 1, and index 1 is front again
        assertEquals(1, call(lv, "Aof_SwitchValueToIndex_UnfoldMode", 6));
        assertEquals(6, call(lv, "Aof_SwitchIndexToValue_UnfoldMode", 1));

        assertEquals(4f / 3f, (float) call(lv, "Aof_SwitchIndxToValue_AspectRatio", 1), 1e-6f);
        assertEquals(16f / 9f, (float) call(lv, "Aof_SwitchIndxToValue_AspectRatio", 3), 1e-6f);
        assertEquals(1f, (float) call(lv, "Aof_SwitchIndxToValue_AspectRatio", 4), 1e-6f);
        // Index 0 has no ratio and gives 0.
        assertEquals(0f, (float) call(lv, "Aof_SwitchIndxToValue_AspectRatio", 0), 1e-6f);
    }
}
