/*
 * Checks that a product name is accepted when it contains a listed model as an exact,
 * case-sensitive substring, and that an empty model list accepts nothing.
 */
package com.fenveno.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start-up screen's supported-camera rule: a listed model anywhere in the product name. */
public class AoCheckSupportCamerasTest {

    @Test
    public void acceptsProductNamesContainingAListedModel() {
        AoCheckSupportCameras checker = new AoCheckSupportCameras(new String[]{"SP360 4K", "DV122"});
        assertTrue(checker.isSupportCamera("CAM SP360 4K"));
        assertTrue(checker.isSupportCamera("DV122"));
        // "CAM SP360" holds only part of "SP360 4K". The whole model string has to appear.
        assertFalse(checker.isSupportCamera("CAM SP360"));
        assertFalse(checker.isSupportCamera("cam sp360 4k"));
        assertFalse(new AoCheckSupportCameras(new String[0]).isSupportCamera("CAM SP360 4K"));
    }
}
