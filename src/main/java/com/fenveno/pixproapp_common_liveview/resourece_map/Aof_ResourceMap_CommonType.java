/*
 * Builds fixed lookup tables that turn camera setting codes into Android drawable resource IDs,
 * string resource IDs or ready-made label text for option buttons and their focused variants. The
 * constructor fills every table through private init methods, and the public getters then only
 * read them, so each getter assumes the constructor has finished. Most tables are keyed by
 * single-bit flags, so a lookup expects exactly one bit set, and a combined mask such as 0x3 finds
 * no entry. What a missed key returns depends on the container. A SparseIntArray gives 0, a
 * SparseArray gives null, and a LongSparseArray of Integer gives null, which cannot be unboxed
 * into an int return. Sibling tables for one setting, such as icon, focus icon and label, share
 * the same key set, so one code can be passed to each of them.
 */
package com.fenveno.pixproapp_common_liveview.resourece_map;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.collection.LongSparseArray;

import com.ao.sp360.R;

public class Aof_ResourceMap_CommonType {

    /**
     * Option-strip background drawables keyed by the number of options shown, 2 through 7: this
     * one for the horizontal layout and the next for the vertical layout.
     */
    private SparseIntArray m_OptionBg_H;
    private SparseIntArray m_OptionBg_V;

    /**
     * Three operating-mode tables keyed by the same seventeen single-bit flags, 0x1 through
     * 0x10000: a plain icon, a clickable option icon and a focused option icon.
     */
    private SparseIntArray m_OpModeIcon_NoBg;
    private SparseIntArray m_OpModeOptionIcon;
    private SparseIntArray m_OpModeOptionFocusIcon;

    /**
     * Still-capture size tables sharing one key set of 25 single-bit flags, bits 0 to 24: a
     * drawable ID per flag, plus the label text that getString_CsSizeSubContent can extend with an
     * aspect suffix.
     */
    private SparseIntArray m_CsSizeIcon_32dp;
    private SparseArray<String> m_CsSize_subContent;

    /**
     * Movie-mode tables keyed by one combined flag per size and frame-rate pair, covering bits 0
     * to 42. The flags need long keys because bits 32 and up, such as 0x100000000, do not fit in
     * an int. The same key gives the size icon, the frame-rate icon and the descriptive text.
     */
    private LongSparseArray<Integer> m_MovieSizeIcon_32dp;
    private LongSparseArray<Integer> m_MovieFrameIcon_32dp;
    private LongSparseArray<String> m_MovieSize_subContent;

    /**
     * Aspect-ratio drawables keyed by the plain values 1 to 4 rather than bit flags. Unlike the
     * other tables, this field has package access.
     */
    SparseIntArray m_AspectRatioIcon;
    /**
     * Shutter-speed label text keyed by an index from 0 to 50, not by a flag.
     */
    private SparseArray<String> m_Shutter_Content;

    /**
     * White-balance option and focused-option drawables, keyed by the same twenty flags in both
     * tables.
     */
    private SparseIntArray m_WBOptionIcon;
    private SparseIntArray m_WBOptionFocusIcon;

    /**
     * Self-timer option and focused-option drawables keyed by 0, 1, 2 and 4, where 0 is a real
     * entry rather than a miss.
     */
    private SparseIntArray m_SelfTimeOptionIcon;
    private SparseIntArray m_SelfTimeOptionFocusIcon;

    /**
     * ISO option and focused-option drawables, keyed by the same indices 0 to 8 in both tables.
     */
    private SparseIntArray m_ISOOptionIcon;
    private SparseIntArray m_ISOOptionFocusIcon;

    /**
     * Exposure-compensation tables keyed by indices 0 to 18, where index 9 is the zero step:
     * option drawables here and label text in the next field.
     */
    private SparseIntArray m_EVOptionIcon;
    private SparseArray<String> m_EVOption_Content;

    /**
     * Colour-filter tables keyed by 33 single-bit long flags, bits 0 to 32. Both hold Integer
     * values, but the first holds drawable IDs and the second holds string resource IDs.
     */
    private LongSparseArray<Integer> m_ColorFilterIcon_32dp;
    private LongSparseArray<Integer> m_ColorFilter_subContent;

    /**
     * Time-lapse tables keyed by the values 1, 2, 5, 10, 30 and 60: drawable IDs here and string
     * resource IDs in the sub-content table.
     */
    private SparseIntArray m_TimeLapse_32dp;
    private SparseIntArray m_TimeLapse_subContent;

    private SparseIntArray m_FovIcon_NoBg;
    private SparseIntArray m_FovOptionIcon;
    private SparseIntArray m_FovOptionFocusIcon;

    /**
     * Sets every table reference to null and then runs the init methods, which create and fill the
     * tables. After this returns, the tables are never modified again by code in this class.
     */
    public Aof_ResourceMap_CommonType() {
        m_OptionBg_H = null;
        m_OptionBg_V = null;
        m_OpModeIcon_NoBg = null;
        m_OpModeOptionIcon = null;
        m_OpModeOptionFocusIcon = null;
        m_CsSizeIcon_32dp = null;
        m_CsSize_subContent = null;
        m_MovieSizeIcon_32dp = null;
        m_MovieFrameIcon_32dp = null;
        m_MovieSize_subContent = null;
        m_AspectRatioIcon = null;
        m_Shutter_Content = null;
        m_WBOptionIcon = null;
        m_WBOptionFocusIcon = null;
        m_SelfTimeOptionIcon = null;
        m_SelfTimeOptionFocusIcon = null;
        m_ISOOptionIcon = null;
        m_ISOOptionFocusIcon = null;
        m_EVOptionIcon = null;
        m_EVOption_Content = null;
        m_ColorFilterIcon_32dp = null;
        m_ColorFilter_subContent = null;

        m_TimeLapse_32dp = null;
        m_TimeLapse_subContent = null;

        m_FovIcon_NoBg = null;
        m_FovOptionIcon = null;
        m_FovOptionFocusIcon = null;

        // No init method reads a table that another one fills, so the order of these calls does
        // not affect the result. All of them must run here, though, because the getters
        // dereference the table fields directly.
        initOpMode();
        initCsSize();
        initMovieSize();
        initAspectRatio();
        initShutter();

        initOptionBg();
        initWB();
        initSelfTime();
        initISO();
        initEV();
        initColorFilter();

        initTimeLapse();
        initFov();
    }

    /**
     * Fills the horizontal and vertical background tables for option counts 2 to 7. Both tables
     * use append with keys in ascending order, so each insert goes on the end without a search.
     */
    private void initOptionBg() {
        m_OptionBg_H = new SparseIntArray();
        m_OptionBg_H.append(2, R.drawable.commonapp_leftright_button2);
        m_OptionBg_H.append(3, R.drawable.commonapp_leftright_button3);
        m_OptionBg_H.append(4, R.drawable.commonapp_leftright_button4);
        m_OptionBg_H.append(5, R.drawable.commonapp_leftright_button5);
        m_OptionBg_H.append(6, R.drawable.commonapp_leftright_button6);
        m_OptionBg_H.append(7, R.drawable.commonapp_h_updown_button7);

        m_OptionBg_V = new SparseIntArray();
        m_OptionBg_V.append(2, R.drawable.commonapp_v_updown_button2);
        m_OptionBg_V.append(3, R.drawable.commonapp_v_updown_button3);
        m_OptionBg_V.append(4, R.drawable.commonapp_v_updown_button4);
        m_OptionBg_V.append(5, R.drawable.commonapp_v_updown_button5);
        m_OptionBg_V.append(6, R.drawable.commonapp_v_updown_button6);
        m_OptionBg_V.append(7, R.drawable.commonapp_v_updown_button7);
    }

    /**
     * Returns the horizontal background drawable for the given option count. A count outside 2 to
     * 7, such as 1 or 8, returns 0, and 0 is not a valid resource ID, so callers can test for it.
     */
    public int getIcon_OptionBackground_H(int OptionNum) {
        return m_OptionBg_H.get(OptionNum);
    }

    /**
     * Vertical counterpart of getIcon_OptionBackground_H, with the same 2 to 7 key range and the
     * same 0 result on a miss.
     */
    public int getIcon_OptionBackground_V(int OptionNum) {
        return m_OptionBg_V.get(OptionNum);
    }

    /**
     * Builds the three operating-mode tables over identical flag keys, so a mode flag that is
     * valid for one getter is valid for all three. Adding a new mode means adding the same key to
     * all three tables.
     */
    private void initOpMode() {
        m_OpModeIcon_NoBg = new SparseIntArray();
        m_OpModeIcon_NoBg.append(0x00000001, R.drawable.commonapp_p);
        m_OpModeIcon_NoBg.append(0x00000002, R.drawable.commonapp_s);
        m_OpModeIcon_NoBg.append(0x00000004, R.drawable.commonapp_a);
        m_OpModeIcon_NoBg.append(0x00000008, R.drawable.commonapp_m);
        m_OpModeIcon_NoBg.append(0x00000010, R.drawable.commonapp_beauty);
        m_OpModeIcon_NoBg.append(0x00000020, R.drawable.commonapp_ascn);
        m_OpModeIcon_NoBg.append(0x00000040, R.drawable.commonapp_movie);
        m_OpModeIcon_NoBg.append(0x00000080, R.drawable.commonapp_ae_bkt);
        // Flag 0x100 uses the same drawable in all three operating-mode tables, so its normal,
        // option and focused icons look identical.
        m_OpModeIcon_NoBg.append(0x00000100, R.drawable.commonapp_nopic3);
        m_OpModeIcon_NoBg.append(0x00000200, R.drawable.commonapp_wdr);
        m_OpModeIcon_NoBg.append(0x00000400, R.drawable.commonapp_hdr);
        // Flags 0x800 and 0x1000 are separate keys that resolve to the same burst drawable here
        // and in both option tables.
        m_OpModeIcon_NoBg.append(0x00000800, R.drawable.commonapp_burst);
        m_OpModeIcon_NoBg.append(0x00001000, R.drawable.commonapp_burst);
        m_OpModeIcon_NoBg.append(0x00002000, R.drawable.commonapp_loop);
        m_OpModeIcon_NoBg.append(0x00004000, R.drawable.commonapp_shoot);
        m_OpModeIcon_NoBg.append(0x00008000, R.drawable.commonapp_interval);
        m_OpModeIcon_NoBg.append(0x00010000, R.drawable.commonapp_hi_speed_movie);

        m_OpModeOptionIcon = new SparseIntArray();
        m_OpModeOptionIcon.append(0x00000001, R.drawable.pixproapp_common_lv_opmode_option_p_click);
        m_OpModeOptionIcon.append(0x00000002, R.drawable.pixproapp_common_lv_opmode_option_s_click);
        m_OpModeOptionIcon.append(0x00000004, R.drawable.pixproapp_common_lv_opmode_option_a_click);
        m_OpModeOptionIcon.append(0x00000008, R.drawable.pixproapp_common_lv_opmode_option_m_click);
        m_OpModeOptionIcon.append(0x00000010, R.drawable.pixproapp_common_lv_opmode_option_beauty_click);
        m_OpModeOptionIcon.append(0x00000020, R.drawable.pixproapp_common_lv_opmode_option_ascn_click);
        m_OpModeOptionIcon.append(0x00000040, R.drawable.pixproapp_common_lv_opmode_option_movie_click);
        m_OpModeOptionIcon.append(0x00000080, R.drawable.pixproapp_common_lv_opmode_option_ae_bkt_click);
        m_OpModeOptionIcon.append(0x00000100, R.drawable.commonapp_nopic3);
        m_OpModeOptionIcon.append(0x00000200, R.drawable.pixproapp_common_lv_opmode_option_wdr_click);
        m_OpModeOptionIcon.append(0x00000400, R.drawable.pixproapp_common_lv_opmode_option_hdr_click);
        m_OpModeOptionIcon.append(0x00000800, R.drawable.pixproapp_common_lv_opmode_option_burst_click);
        m_OpModeOptionIcon.append(0x00001000, R.drawable.pixproapp_common_lv_opmode_option_burst_click);
        m_OpModeOptionIcon.append(0x00002000, R.drawable.pixproapp_common_lv_opmode_option_loop_rec_click);
        m_OpModeOptionIcon.append(0x00004000, R.drawable.pixproapp_common_lv_opmode_option_auto_click);
        m_OpModeOptionIcon.append(0x00008000, R.drawable.pixproapp_common_lv_opmode_option_time_lapse_click);
        m_OpModeOptionIcon.append(0x00010000, R.drawable.pixproapp_common_lv_opmode_option_hi_speed_movie_click);


        m_OpModeOptionFocusIcon = new SparseIntArray();
        m_OpModeOptionFocusIcon.append(0x00000001, R.drawable.commonapp_hover_p);
        m_OpModeOptionFocusIcon.append(0x00000002, R.drawable.commonapp_hover_s);
        m_OpModeOptionFocusIcon.append(0x00000004, R.drawable.commonapp_hover_a);
        m_OpModeOptionFocusIcon.append(0x00000008, R.drawable.commonapp_hover_m);
        m_OpModeOptionFocusIcon.append(0x00000010, R.drawable.commonapp_hover_beauty);
        m_OpModeOptionFocusIcon.append(0x00000020, R.drawable.commonapp_hover_ascn);
        m_OpModeOptionFocusIcon.append(0x00000040, R.drawable.commonapp_hover_movie);
        m_OpModeOptionFocusIcon.append(0x00000080, R.drawable.commonapp_hover_ae_bkt);
        m_OpModeOptionFocusIcon.append(0x00000100, R.drawable.commonapp_nopic3);
        m_OpModeOptionFocusIcon.append(0x00000200, R.drawable.commonapp_hover_wdr);
        m_OpModeOptionFocusIcon.append(0x00000400, R.drawable.commonapp_hover_hdr);
        m_OpModeOptionFocusIcon.append(0x00000800, R.drawable.commonapp_hover_burst);
        m_OpModeOptionFocusIcon.append(0x00001000, R.drawable.commonapp_hover_burst);
        m_OpModeOptionFocusIcon.append(0x00002000, R.drawable.commonapp_hover_loop);
        m_OpModeOptionFocusIcon.append(0x00004000, R.drawable.commonapp_hover_shoot);
        m_OpModeOptionFocusIcon.append(0x00008000, R.drawable.commonapp_interval_hover);
        m_OpModeOptionFocusIcon.append(0x00010000, R.drawable.commonapp_hi_speed_movie_hover);

    }

    /**
     * Looks up the plain mode icon for a single mode flag. For example, 0x40 returns
     * commonapp_movie, while a combined mask such as 0x41 matches no key and returns 0.
     */
    public int getIcon_OpModeNoBg(int nOPMode){
        return m_OpModeIcon_NoBg.get(nOPMode);
    }

    /**
     * Returns the clickable option drawable for one mode flag, or 0 when the flag is absent from
     * the table.
     */
    public int getIcon_OpModeOption(int OPMode) {
        return m_OpModeOptionIcon.get(OPMode);
    }

    /**
     * Returns the focused option drawable for one mode flag, using the same keys as the other two
     * getters and returning 0 on a miss.
     */
    public int getIcon_OpModeFocusOption(int OPMode) {
        return m_OpModeOptionFocusIcon.get(OPMode);
    }

    /**
     * Fills the still-size icon and label tables over bits 0 to 24, inserting the keys in
     * ascending order.
     */
    private void initCsSize() {
        m_CsSizeIcon_32dp = new SparseIntArray();
        m_CsSizeIcon_32dp.append(0x00000001, R.drawable.commonapp_vga);
        m_CsSizeIcon_32dp.append(0x00000002, R.drawable.commonapp_1m);
        m_CsSizeIcon_32dp.append(0x00000004, R.drawable.commonapp_2m);
        m_CsSizeIcon_32dp.append(0x00000008, R.drawable.commonapp_3m);
        m_CsSizeIcon_32dp.append(0x00000010, R.drawable.commonapp_4m);
        m_CsSizeIcon_32dp.append(0x00000020, R.drawable.commonapp_5m);
        m_CsSizeIcon_32dp.append(0x00000040, R.drawable.commonapp_6m);
        m_CsSizeIcon_32dp.append(0x00000080, R.drawable.commonapp_7m);
        m_CsSizeIcon_32dp.append(0x00000100, R.drawable.commonapp_8m);
        // Bits 9, 11, 17, 19, 21, 22 and 23 have no size-specific drawable and reuse
        // commonapp_nopic_96_3, although their labels in m_CsSize_subContent are still distinct.
        m_CsSizeIcon_32dp.append(0x00000200, R.drawable.commonapp_nopic_96_3);
        m_CsSizeIcon_32dp.append(0x00000400, R.drawable.commonapp_10m);
        m_CsSizeIcon_32dp.append(0x00000800, R.drawable.commonapp_nopic_96_3);
        m_CsSizeIcon_32dp.append(0x00001000, R.drawable.commonapp_12m);
        m_CsSizeIcon_32dp.append(0x00002000, R.drawable.commonapp_13m);
        m_CsSizeIcon_32dp.append(0x00004000, R.drawable.commonapp_14m);
        m_CsSizeIcon_32dp.append(0x00008000, R.drawable.commonapp_15m);
        m_CsSizeIcon_32dp.append(0x00010000, R.drawable.commonapp_16m);
        m_CsSizeIcon_32dp.append(0x00020000, R.drawable.commonapp_nopic_96_3);
        m_CsSizeIcon_32dp.append(0x00040000, R.drawable.commonapp_18m);
        m_CsSizeIcon_32dp.append(0x00080000, R.drawable.commonapp_nopic_96_3);
        m_CsSizeIcon_32dp.append(0x00100000, R.drawable.commonapp_20m);
        m_CsSizeIcon_32dp.append(0x00200000, R.drawable.commonapp_nopic_96_3);
        m_CsSizeIcon_32dp.append(0x00400000, R.drawable.commonapp_nopic_96_3);
        m_CsSizeIcon_32dp.append(0x00800000, R.drawable.commonapp_nopic_96_3);
        m_CsSizeIcon_32dp.append(0x01000000, R.drawable.commonapp_24m);

        // Label text follows the bit position: key 0x1 is "VGA", and for any higher bit k the
        // label is k followed by "M". For example, 0x400 is bit 10, so its label is "10M".
        m_CsSize_subContent = new SparseArray<>();
        m_CsSize_subContent.append(0x00000001,"VGA");
        m_CsSize_subContent.append(0x00000002,"1M");
        m_CsSize_subContent.append(0x00000004,"2M");
        m_CsSize_subContent.append(0x00000008,"3M");
        m_CsSize_subContent.append(0x00000010,"4M");
        m_CsSize_subContent.append(0x00000020,"5M");
        m_CsSize_subContent.append(0x00000040,"6M");
        m_CsSize_subContent.append(0x00000080,"7M");
        m_CsSize_subContent.append(0x00000100,"8M");
        m_CsSize_subContent.append(0x00000200,"9M");
        m_CsSize_subContent.append(0x00000400,"10M");
        m_CsSize_subContent.append(0x00000800,"11M");
        m_CsSize_subContent.append(0x00001000,"12M");
        m_CsSize_subContent.append(0x00002000,"13M");
        m_CsSize_subContent.append(0x00004000,"14M");
        m_CsSize_subContent.append(0x00008000,"15M");
        m_CsSize_subContent.append(0x00010000,"16M");
        m_CsSize_subContent.append(0x00020000,"17M");
        m_CsSize_subContent.append(0x00040000,"18M");
        m_CsSize_subContent.append(0x00080000,"19M");
        m_CsSize_subContent.append(0x00100000,"20M");
        m_CsSize_subContent.append(0x00200000,"21M");
        m_CsSize_subContent.append(0x00400000,"22M");
        m_CsSize_subContent.append(0x00800000,"23M");
        m_CsSize_subContent.append(0x01000000,"24M");

    }

    /**
     * Returns the size drawable for one size flag. An unlisted or combined value returns 0.
     */
    public int getIcon_CsSize(int nCsSize) {
        return m_CsSizeIcon_32dp.get(nCsSize);
    }

    /**
     * Builds the display label for a still size: it reads the base text, then for some keys
     * appends an aspect suffix that may depend on the project code string. strProjectCode must be
     * non-null whenever nCsSize is 0x400, 0x4000, 0x8000 or 0x40000, because those branches call
     * equals on it.
     */
    public String getString_CsSizeSubContent(int nCsSize, String strProjectCode) {
        String str = m_CsSize_subContent.get(nCsSize);
        // Only the six keys listed below can receive a suffix, and every one of them exists in the
        // table, so str is never null when a concatenation runs. Any other key returns the base
        // label unchanged.
        switch (nCsSize) {
            // Key 0x4 always receives the 16:9 suffix, whatever the project code, giving "2M
            // 16:9".
            case 0x00000004:
                str += " 16:9";
                break;
            // For key 0x400, one project code gives "10M 1:1" and two others give "10M 16:9". Any
            // other code leaves the label as "10M".
            case 0x00000400:
                if(strProjectCode.equals("DV136")) {
                    str += " 1:1";
                }
                else if (strProjectCode.equals("DV122") || strProjectCode.equals("DV822")) {
                    str += " 16:9";
                }
                break;
            // Key 0x1000 always receives the suffix, so the result is "12M 16:9" for every project
            // code.
            case 0x00001000:
                str += " 16:9";
                break;
            // Key 0x4000 becomes "14M 3:2" only for the four project codes listed below, and stays
            // "14M" for any other code.
            case 0x00004000:
                if (strProjectCode.equals("ML1") || strProjectCode.equals("MDC818") || strProjectCode.equals("DC129W") || strProjectCode.equals("DC149")) {
                    str += " 3:2";
                }
                break;
            // Key 0x8000 becomes "15M 16:9" only for the two listed project codes.
            case 0x00008000:
                if (strProjectCode.equals("DC113") || strProjectCode.equals("DC169")) {
                    str += " 16:9";
                }
                break;
            // Key 0x40000 becomes "18M 3:2" for the same two project codes that receive the suffix
            // on key 0x8000.
            case 0x00040000:
                if (strProjectCode.equals("DC113") || strProjectCode.equals("DC169")) {
                    str += " 3:2";
                }
                break;
        }

        // For a key missing from m_CsSize_subContent, no switch case matches and the null from the
        // lookup is returned as is.
        return str;

    }

    /**
     * Fills three parallel long-keyed tables over the identical flag set, bits 0 to 42. Each flag
     * names one size and frame-rate pair, so the size drawable, the frame-rate drawable and the
     * text all come from the same key.
     */
    private void initMovieSize() {
        m_MovieSizeIcon_32dp = new LongSparseArray<>();
        m_MovieSizeIcon_32dp.append(0x0000000000000001l, R.drawable.commonapp_video_web);
        m_MovieSizeIcon_32dp.append(0x0000000000000002l, R.drawable.commonapp_video_web);
        m_MovieSizeIcon_32dp.append(0x0000000000000004l, R.drawable.commonapp_video_web);
        m_MovieSizeIcon_32dp.append(0x0000000000000008l, R.drawable.commonapp_video_web);
        m_MovieSizeIcon_32dp.append(0x0000000000000010l, R.drawable.commonapp_video_web);
        m_MovieSizeIcon_32dp.append(0x0000000000000020l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000000000000040l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000000000000080l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000000000000100l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000000000000200l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000000000000400l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000000000000800l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000000000001000l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000000000002000l, R.drawable.commonapp_video_fwvga);
        m_MovieSizeIcon_32dp.append(0x0000000000004000l, R.drawable.commonapp_video_fwvga);
        m_MovieSizeIcon_32dp.append(0x0000000000008000l, R.drawable.commonapp_video_fwvga);
        m_MovieSizeIcon_32dp.append(0x0000000000010000l, R.drawable.commonapp_video_fwvga);
        m_MovieSizeIcon_32dp.append(0x0000000000020000l, R.drawable.commonapp_video_hd);
        m_MovieSizeIcon_32dp.append(0x0000000000040000l, R.drawable.commonapp_video_hd);
        m_MovieSizeIcon_32dp.append(0x0000000000080000l, R.drawable.commonapp_video_hd);
        m_MovieSizeIcon_32dp.append(0x0000000000100000l, R.drawable.commonapp_video_hd);
        m_MovieSizeIcon_32dp.append(0x0000000000200000l, R.drawable.commonapp_video_fhd);
        m_MovieSizeIcon_32dp.append(0x0000000000400000l, R.drawable.commonapp_video_fhd);
        m_MovieSizeIcon_32dp.append(0x0000000000800000l, R.drawable.commonapp_video_fhd);
        m_MovieSizeIcon_32dp.append(0x0000000001000000l, R.drawable.commonapp_video_fhd);
        m_MovieSizeIcon_32dp.append(0x0000000002000000l, R.drawable.commonapp_video_1440);
        m_MovieSizeIcon_32dp.append(0x0000000004000000l, R.drawable.commonapp_video_1440);
        m_MovieSizeIcon_32dp.append(0x0000000008000000l, R.drawable.commonapp_video_1440);
        m_MovieSizeIcon_32dp.append(0x0000000010000000l, R.drawable.commonapp_video_1440);
        // Bits 29 and 30 are the only keys using the 2k and 4k drawables. Both are paired with 30p
        // in the frame table and in the text.
        m_MovieSizeIcon_32dp.append(0x0000000020000000l, R.drawable.commonapp_video_2k);
        m_MovieSizeIcon_32dp.append(0x0000000040000000l, R.drawable.commonapp_video_4k);
        m_MovieSizeIcon_32dp.append(0x0000000080000000l, R.drawable.commonapp_video_1440);
        m_MovieSizeIcon_32dp.append(0x0000000100000000l, R.drawable.commonapp_video_1072);
        m_MovieSizeIcon_32dp.append(0x0000000200000000l, R.drawable.commonapp_video_hd);
        m_MovieSizeIcon_32dp.append(0x0000000400000000l, R.drawable.commonapp_video_hd);
        m_MovieSizeIcon_32dp.append(0x0000000800000000l, R.drawable.commonapp_video_dvd);
        m_MovieSizeIcon_32dp.append(0x0000001000000000l, R.drawable.commonapp_video_fwvga);
        m_MovieSizeIcon_32dp.append(0x0000002000000000l, R.drawable.commonapp_video_hd);
        m_MovieSizeIcon_32dp.append(0x0000004000000000l, R.drawable.commonapp_video_720);
        m_MovieSizeIcon_32dp.append(0x0000008000000000l, R.drawable.commonapp_video_1440);
        m_MovieSizeIcon_32dp.append(0x0000010000000000l, R.drawable.commonapp_video_1072);
        m_MovieSizeIcon_32dp.append(0x0000020000000000l, R.drawable.commonapp_video_2048);
        m_MovieSizeIcon_32dp.append(0x0000040000000000l, R.drawable.commonapp_video_2880);

        // Frame-rate drawables keyed by the same combined flags. In the low bits the rate cycles
        // within each resolution group: bits 0 to 4 give 15p, 30p, 60p, 120p and 240p. From bit 29
        // on, each key maps to the rate written in its text entry. For example, bit 34
        // (0x400000000) gives 50p, matching "1280x960 4:3 50p".
        m_MovieFrameIcon_32dp = new LongSparseArray<>();
        m_MovieFrameIcon_32dp.append(0x0000000000000001l, R.drawable.commonapp_15p);
        m_MovieFrameIcon_32dp.append(0x0000000000000002l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000000000004l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000000000000008l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000000000000010l, R.drawable.commonapp_240p);
        m_MovieFrameIcon_32dp.append(0x0000000000000020l, R.drawable.commonapp_15p);
        m_MovieFrameIcon_32dp.append(0x0000000000000040l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000000000080l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000000000000100l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000000000000200l, R.drawable.commonapp_15p);
        m_MovieFrameIcon_32dp.append(0x0000000000000400l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000000000800l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000000000001000l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000000000002000l, R.drawable.commonapp_15p);
        m_MovieFrameIcon_32dp.append(0x0000000000004000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000000008000l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000000000010000l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000000000020000l, R.drawable.commonapp_15p);
        m_MovieFrameIcon_32dp.append(0x0000000000040000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000000080000l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000000000100000l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000000000200000l, R.drawable.commonapp_15p);
        m_MovieFrameIcon_32dp.append(0x0000000000400000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000000800000l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000000001000000l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000000002000000l, R.drawable.commonapp_15p);
        m_MovieFrameIcon_32dp.append(0x0000000004000000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000008000000l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000000010000000l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000000020000000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000040000000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000080000000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000100000000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000200000000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000000400000000l, R.drawable.commonapp_50p);
        m_MovieFrameIcon_32dp.append(0x0000000800000000l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000001000000000l, R.drawable.commonapp_240p);
        m_MovieFrameIcon_32dp.append(0x0000002000000000l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000004000000000l, R.drawable.commonapp_120p);
        m_MovieFrameIcon_32dp.append(0x0000008000000000l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000010000000000l, R.drawable.commonapp_60p);
        m_MovieFrameIcon_32dp.append(0x0000020000000000l, R.drawable.commonapp_30p);
        m_MovieFrameIcon_32dp.append(0x0000040000000000l, R.drawable.commonapp_30p);

        // Descriptive text per combined flag in the form size, aspect, rate. For example, 0x40000
        // gives "1280x720 16:9 30p", and the same key gives the hd size drawable and the 30p frame
        // drawable.
        m_MovieSize_subContent = new LongSparseArray<>();
        m_MovieSize_subContent.append(0x0000000000000001l, "320x240 4:3 15p");
        m_MovieSize_subContent.append(0x0000000000000002l, "320x240 4:3 30p");
        m_MovieSize_subContent.append(0x0000000000000004l, "320x240 4:3 60p");
        m_MovieSize_subContent.append(0x0000000000000008l, "320x240 4:3 120p");
        m_MovieSize_subContent.append(0x0000000000000010l, "320x240 4:3 240p");

        m_MovieSize_subContent.append(0x0000000000000020l, "640x480 4:3 15p");
        m_MovieSize_subContent.append(0x0000000000000040l, "640x480 4:3 30p");
        m_MovieSize_subContent.append(0x0000000000000080l, "640x480 4:3 60p");
        m_MovieSize_subContent.append(0x0000000000000100l, "640x480 4:3 120p");

        m_MovieSize_subContent.append(0x0000000000000200l, "720x480 16:9 15p");
        m_MovieSize_subContent.append(0x0000000000000400l, "720x480 16:9 30p");
        m_MovieSize_subContent.append(0x0000000000000800l, "720x480 16:9 60p");
        m_MovieSize_subContent.append(0x0000000000001000l, "720x480 16:9 120p");

        m_MovieSize_subContent.append(0x0000000000002000l, "848x480 16:9 15p");
        m_MovieSize_subContent.append(0x0000000000004000l, "848x480 16:9 30p");
        m_MovieSize_subContent.append(0x0000000000008000l, "848x480 16:9 60p");
        m_MovieSize_subContent.append(0x0000000000010000l, "848x480 16:9 120p");

        m_MovieSize_subContent.append(0x0000000000020000l, "1280x720 16:9 15p");
        m_MovieSize_subContent.append(0x0000000000040000l, "1280x720 16:9 30p");
        m_MovieSize_subContent.append(0x0000000000080000l, "1280x720 16:9 60p");
        m_MovieSize_subContent.append(0x0000000000100000l, "1280x720 16:9 120p");

        m_MovieSize_subContent.append(0x0000000000200000l, "FHD 16:9 15p");
        m_MovieSize_subContent.append(0x0000000000400000l, "FHD 16:9 30p");
        m_MovieSize_subContent.append(0x0000000000800000l, "FHD 16:9 60p");
        m_MovieSize_subContent.append(0x0000000001000000l, "FHD 16:9 120p");

        m_MovieSize_subContent.append(0x0000000002000000l, "1440x1080 4:3 15p");
        m_MovieSize_subContent.append(0x0000000004000000l, "1440x1080 4:3 30p");
        m_MovieSize_subContent.append(0x0000000008000000l, "1440x1080 4:3 60p");
        m_MovieSize_subContent.append(0x0000000010000000l, "1440x1080 4:3 120p");

        m_MovieSize_subContent.append(0x0000000020000000l, "2K 16:9 30p");
        m_MovieSize_subContent.append(0x0000000040000000l, "4K 16:9 30p");

        m_MovieSize_subContent.append(0x0000000080000000l, "1440x1440 1:1 30p");
        m_MovieSize_subContent.append(0x0000000100000000l, "1072x1072 1:1 30p");

        m_MovieSize_subContent.append(0x0000000200000000l, "1280x960 4:3 30p");
        m_MovieSize_subContent.append(0x0000000400000000l, "1280x960 4:3 50p");

        m_MovieSize_subContent.append(0x0000000800000000l, "640x360 16:9 120p");
        m_MovieSize_subContent.append(0x0000001000000000l, "848x480 16:9 240p");
        m_MovieSize_subContent.append(0x0000002000000000l, "1280x960 4:3 60p");

        m_MovieSize_subContent.append(0x0000004000000000l, "720x720 1:1 120p");
        m_MovieSize_subContent.append(0x0000008000000000l, "1440x1440 1:1 60p");
        m_MovieSize_subContent.append(0x0000010000000000l, "1072x1072 1:1 60p");

        m_MovieSize_subContent.append(0x0000020000000000l, "2048x2048 1:1 30p");
        m_MovieSize_subContent.append(0x0000040000000000l, "2880x2880 1:1 30p");
    }

    /**
     * Returns the size drawable for one movie flag. The key must be present, because
     * LongSparseArray.get returns null for a missing key and that null is unboxed into the int
     * return.
     */
    public int getIcon_MovieSize(long nMovieSize){
        return m_MovieSizeIcon_32dp.get(nMovieSize);
    }

    /**
     * Returns the frame-rate drawable for the same combined movie flag used by getIcon_MovieSize.
     * As with that getter, the key must be present for the Integer to unbox.
     */
    public int getIcon_MovieFrameRate(long nFrameRateSize) {
        return m_MovieFrameIcon_32dp.get(nFrameRateSize);
    }

    /**
     * Returns the descriptive text for a movie flag, or null when the flag is not in the table.
     */
    public String getString_MovieSizeSubContent(long nMovieSize) {
        return m_MovieSize_subContent.get(nMovieSize);
    }

    /**
     * Fills the aspect table with consecutive values rather than flags, so 3 means 16:9 and does
     * not mean bits 0 and 1 together.
     */
    private void initAspectRatio(){
        m_AspectRatioIcon = new SparseIntArray();
        m_AspectRatioIcon.append(0x00000001, R.drawable.commonapp_4_3);
        m_AspectRatioIcon.append(0x00000002, R.drawable.commonapp_3_2);
        m_AspectRatioIcon.append(0x00000003, R.drawable.commonapp_16_9);
        m_AspectRatioIcon.append(0x00000004, R.drawable.commonapp_1_1);
    }

    /**
     * Returns the drawable for aspect values 1 to 4, and 0 for any other value, including 0.
     */
    public int getIcon_AspectRatio(int nAspectRatio){
        return m_AspectRatioIcon.get(nAspectRatio);
    }

    /**
     * Uses put, not append. Because the indices are inserted in ascending order, both methods
     * produce the same sorted contents.
     */
    private void initShutter(){
        m_Shutter_Content = new SparseArray<>();
        m_Shutter_Content.put(0, "1/4000");
        m_Shutter_Content.put(1, "1/2000");
        m_Shutter_Content.put(2, "1/1600");
        m_Shutter_Content.put(3, "1/1200");
        m_Shutter_Content.put(4, "1/1000");
        m_Shutter_Content.put(5, "1/800");
        m_Shutter_Content.put(6, "1/600");
        m_Shutter_Content.put(7, "1/500");
        m_Shutter_Content.put(8, "1/400");
        m_Shutter_Content.put(9, "1/320");
        m_Shutter_Content.put(10, "1/250");
        m_Shutter_Content.put(11, "1/200");
        m_Shutter_Content.put(12, "1/160");
        m_Shutter_Content.put(13, "1/125");
        m_Shutter_Content.put(14, "1/100");
        m_Shutter_Content.put(15, "1/80");
        m_Shutter_Content.put(16, "1/60");
        m_Shutter_Content.put(17, "1/50");
        m_Shutter_Content.put(18, "1/40");
        m_Shutter_Content.put(19, "1/30");
        m_Shutter_Content.put(20, "1/25");
        m_Shutter_Content.put(21, "1/20");
        m_Shutter_Content.put(22, "1/15");
        m_Shutter_Content.put(23, "1/13");
        m_Shutter_Content.put(24, "1/10");
        m_Shutter_Content.put(25, "1/8");
        m_Shutter_Content.put(26, "1/6");
        m_Shutter_Content.put(27, "1/5");
        m_Shutter_Content.put(28, "1/4");
        m_Shutter_Content.put(29, "1/3");
        m_Shutter_Content.put(30, "1/2.5");
        m_Shutter_Content.put(31, "1/2");
        m_Shutter_Content.put(32, "1/1.6");
        m_Shutter_Content.put(33, "1/1.3");
        // Indices 0 to 33 hold fractions of a second, and from index 34 the labels are whole or
        // decimal seconds with an "s" suffix, up to "30s" at index 49.
        m_Shutter_Content.put(34, "1s");
        m_Shutter_Content.put(35, "1.3s");
        m_Shutter_Content.put(36, "1.5s");
        m_Shutter_Content.put(37, "2s");
        m_Shutter_Content.put(38, "2.5s");

        m_Shutter_Content.put(39, "3s");
        m_Shutter_Content.put(40, "4s");
        m_Shutter_Content.put(41, "5s");
        m_Shutter_Content.put(42, "6s");
        m_Shutter_Content.put(43, "8s");
        m_Shutter_Content.put(44, "10s");
        m_Shutter_Content.put(45, "13s");
        m_Shutter_Content.put(46, "15s");
        m_Shutter_Content.put(47, "20s");
        m_Shutter_Content.put(48, "25s");
        m_Shutter_Content.put(49, "30s");
        // Lookups go by camera index, not by ordering by speed: index 50 yields 1/1500, which lies
        // in speed between the entries at indices 2 and 3.
        m_Shutter_Content.put(50, "1/1500");

    }

    /**
     * Returns the shutter label for an index from 0 to 50, or null for any other index.
     */
    public String getString_Shutter(int nShutter){
        return m_Shutter_Content.get(nShutter);
    }

    /**
     * Both white-balance tables use the same twenty keys, bits 0 to 17 plus bits 30 and 31. Most
     * keys share the commonapp_nopic3 drawable, and only awb, daylight, cloudy, shadow,
     * fluorescent, cwf, incandescent and water keys have their own drawables.
     */
    private void initWB(){
        m_WBOptionIcon = new SparseIntArray();
        m_WBOptionIcon.append(0x00000001, R.drawable.pixproapp_common_lv_wb_option_awb_click);
        m_WBOptionIcon.append(0x00000002, R.drawable.pixproapp_common_lv_wb_option_daylight_click);
        m_WBOptionIcon.append(0x00000004, R.drawable.pixproapp_common_lv_wb_option_cloudy_click);
        m_WBOptionIcon.append(0x00000008, R.drawable.pixproapp_common_lv_wb_option_shadow_click);
        m_WBOptionIcon.append(0x00000010, R.drawable.pixproapp_common_lv_wb_option_fluorecent_click);
        m_WBOptionIcon.append(0x00000020, R.drawable.pixproapp_common_lv_wb_option_cwf_click);
        m_WBOptionIcon.append(0x00000040, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00000080, R.drawable.pixproapp_common_lv_wb_option_incandescent_click);
        m_WBOptionIcon.append(0x00000100, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00000200, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00000400, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00000800, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00001000, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00002000, R.drawable.pixproapp_common_lv_wb_option_water_click);
        m_WBOptionIcon.append(0x00004000, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00008000, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00010000, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x00020000, R.drawable.commonapp_nopic3);
        m_WBOptionIcon.append(0x40000000, R.drawable.commonapp_nopic3);
        // As an int literal, 0x80000000 is -2147483648, which is smaller than every earlier key.
        // append then falls back to an ordinary sorted insert, so the entry still lands, at the
        // front of the array.
        m_WBOptionIcon.append(0x80000000, R.drawable.commonapp_nopic3);

        m_WBOptionFocusIcon = new SparseIntArray();
        m_WBOptionFocusIcon.append(0x00000001, R.drawable.commonapp_wb_hover_awb);
        m_WBOptionFocusIcon.append(0x00000002, R.drawable.commonapp_wb_hover_daylight);
        m_WBOptionFocusIcon.append(0x00000004, R.drawable.commonapp_wb_hover_cloudy);
        m_WBOptionFocusIcon.append(0x00000008, R.drawable.commonapp_wb_hover_shadow);
        m_WBOptionFocusIcon.append(0x00000010, R.drawable.commonapp_wb_hover_fluorecent);
        m_WBOptionFocusIcon.append(0x00000020, R.drawable.commonapp_wb_hover_cwf);
        m_WBOptionFocusIcon.append(0x00000040, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00000080, R.drawable.commonapp_wb_hover_incandescent);
        m_WBOptionFocusIcon.append(0x00000100, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00000200, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00000400, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00000800, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00001000, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00002000, R.drawable.commonapp_wb_hover_water);
        m_WBOptionFocusIcon.append(0x00004000, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00008000, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00010000, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x00020000, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x40000000, R.drawable.commonapp_nopic3);
        m_WBOptionFocusIcon.append(0x80000000, R.drawable.commonapp_nopic3);
    }

    /**
     * Returns the white-balance option drawable for one flag. The parameter name aside, the
     * argument is a white-balance flag, and a miss returns 0.
     */
    public int getIcon_WBOption(int OPMode) {
        return m_WBOptionIcon.get(OPMode);
    }

    /**
     * Focused-icon counterpart of getIcon_WBOption, over the same flag set, returning 0 on a miss.
     */
    public int getIcon_WBFocusOption(int OPMode) {
        return m_WBOptionFocusIcon.get(OPMode);
    }

    /**
     * Both self-timer tables share keys 0, 1, 2 and 4, inserted in ascending order.
     */
    private void initSelfTime() {
        m_SelfTimeOptionIcon = new SparseIntArray();
        m_SelfTimeOptionIcon.append(0x00000000, R.drawable.pixproapp_common_lv_selftimer_option_off_click);
        m_SelfTimeOptionIcon.append(0x00000001, R.drawable.pixproapp_common_lv_selftimer_option_2s_click);
        m_SelfTimeOptionIcon.append(0x00000002, R.drawable.pixproapp_common_lv_selftimer_option_10s_click);
        m_SelfTimeOptionIcon.append(0x00000004, R.drawable.pixproapp_common_lv_selftimer_option_smile_click);

        m_SelfTimeOptionFocusIcon = new SparseIntArray();
        m_SelfTimeOptionFocusIcon.append(0x00000000, R.drawable.commonapp_selftimer_hover_off);
        m_SelfTimeOptionFocusIcon.append(0x00000001, R.drawable.commonapp_selftimer_hover_2sec);
        m_SelfTimeOptionFocusIcon.append(0x00000002, R.drawable.commonapp_selftimer_hover_10sec);
        m_SelfTimeOptionFocusIcon.append(0x00000004, R.drawable.commonapp_selftimer_hover_face);
    }

    /**
     * Returns the self-timer option drawable. Because key 0 holds a real drawable, a returned 0
     * can only come from an unmapped key such as 3.
     */
    public int getIcon_SelfTimeOption(int nSelfTime) { return m_SelfTimeOptionIcon.get(nSelfTime); }

    /**
     * Focused-icon counterpart of getIcon_SelfTimeOption, with the same keys and the same 0 result
     * for an unmapped key.
     */
    public int getIcon_SelfTimeFocusOption(int nSelfTime) {
        return m_SelfTimeOptionFocusIcon.get(nSelfTime);
    }

    /**
     * Both ISO tables map indices 0 to 8 in ascending order, with matching drawables for each
     * index between the two tables.
     */
    private void initISO() {
        m_ISOOptionIcon = new SparseIntArray();
        m_ISOOptionIcon.append(0, R.drawable.pixproapp_common_lv_iso_option_auto_click);
        m_ISOOptionIcon.append(1, R.drawable.pixproapp_common_lv_iso_option_100_click);
        m_ISOOptionIcon.append(2, R.drawable.pixproapp_common_lv_iso_option_200_click);
        m_ISOOptionIcon.append(3, R.drawable.pixproapp_common_lv_iso_option_400_click);
        m_ISOOptionIcon.append(4, R.drawable.pixproapp_common_lv_iso_option_800_click);
        m_ISOOptionIcon.append(5, R.drawable.pixproapp_common_lv_iso_option_1600_click);
        m_ISOOptionIcon.append(6, R.drawable.pixproapp_common_lv_iso_option_3200_click);
        m_ISOOptionIcon.append(7, R.drawable.pixproapp_common_lv_iso_option_6400_click);
        m_ISOOptionIcon.append(8, R.drawable.pixproapp_common_lv_iso_option_12800_click);

        m_ISOOptionFocusIcon = new SparseIntArray();
        m_ISOOptionFocusIcon.append(0, R.drawable.commonapp_iso_hover_auto);
        m_ISOOptionFocusIcon.append(1, R.drawable.commonapp_iso_hover_100);
        m_ISOOptionFocusIcon.append(2, R.drawable.commonapp_iso_hover_200);
        m_ISOOptionFocusIcon.append(3, R.drawable.commonapp_iso_hover_400);
        m_ISOOptionFocusIcon.append(4, R.drawable.commonapp_iso_hover_800);
        m_ISOOptionFocusIcon.append(5, R.drawable.commonapp_iso_hover_1600);
        m_ISOOptionFocusIcon.append(6, R.drawable.commonapp_iso_hover_3200);
        m_ISOOptionFocusIcon.append(7, R.drawable.commonapp_iso_hover_6400);
        m_ISOOptionFocusIcon.append(8, R.drawable.commonapp_iso_hover_12800);
    }

    /**
     * Returns the ISO option drawable for an index from 0 to 8, or 0 otherwise. The argument is an
     * ISO index, whatever the parameter name suggests.
     */
    public int getIcon_ISOOption(int OPMode) {
        return m_ISOOptionIcon.get(OPMode);
    }

    /**
     * Focused-icon counterpart of getIcon_ISOOption, over the same index range.
     */
    public int getIcon_ISOFocusOption(int OPMode) {
        return m_ISOOptionFocusIcon.get(OPMode);
    }

    /**
     * Fills the exposure-compensation drawable and label tables over the same indices, 0 to 18, in
     * ascending order.
     */
    private void initEV() {
        m_EVOptionIcon = new SparseIntArray();
        m_EVOptionIcon.append(0, R.drawable.pixproapp_common_lv_ev_option_n30_click);
        m_EVOptionIcon.append(1, R.drawable.pixproapp_common_lv_ev_option_n27_click);
        m_EVOptionIcon.append(2, R.drawable.pixproapp_common_lv_ev_option_n23_click);
        m_EVOptionIcon.append(3, R.drawable.pixproapp_common_lv_ev_option_n20_click);
        m_EVOptionIcon.append(4, R.drawable.pixproapp_common_lv_ev_option_n17_click);
        m_EVOptionIcon.append(5, R.drawable.pixproapp_common_lv_ev_option_n13_click);
        m_EVOptionIcon.append(6, R.drawable.pixproapp_common_lv_ev_option_n10_click);
        m_EVOptionIcon.append(7, R.drawable.pixproapp_common_lv_ev_option_n07_click);
        m_EVOptionIcon.append(8, R.drawable.pixproapp_common_lv_ev_option_n03_click);
        m_EVOptionIcon.append(9, R.drawable.pixproapp_common_lv_ev_option_00_click);
        m_EVOptionIcon.append(10,R.drawable.pixproapp_common_lv_ev_option_p03_click);
        m_EVOptionIcon.append(11,R.drawable.pixproapp_common_lv_ev_option_p07_click);
        m_EVOptionIcon.append(12,R.drawable.pixproapp_common_lv_ev_option_p10_click);
        m_EVOptionIcon.append(13,R.drawable.pixproapp_common_lv_ev_option_p13_click);
        m_EVOptionIcon.append(14,R.drawable.pixproapp_common_lv_ev_option_p17_click);
        m_EVOptionIcon.append(15,R.drawable.pixproapp_common_lv_ev_option_p20_click);
        m_EVOptionIcon.append(16,R.drawable.pixproapp_common_lv_ev_option_p23_click);
        m_EVOptionIcon.append(17,R.drawable.pixproapp_common_lv_ev_option_p27_click);
        m_EVOptionIcon.append(18,R.drawable.pixproapp_common_lv_ev_option_p30_click);

        // Each index step is one third of an EV, with index 9 as zero, so the label equals (index
        // - 9) / 3 rounded to one decimal place. For example, index 11 gives 0.667, which shows as
        // "EV +0.7", and index 3 gives -2.0.
        m_EVOption_Content = new SparseArray<>();
        m_EVOption_Content.append(0, "EV -3.0");
        m_EVOption_Content.append(1, "EV -2.7");
        m_EVOption_Content.append(2, "EV -2.3");
        m_EVOption_Content.append(3, "EV -2.0");
        m_EVOption_Content.append(4, "EV -1.7");
        m_EVOption_Content.append(5, "EV -1.3");
        m_EVOption_Content.append(6, "EV -1.0");
        m_EVOption_Content.append(7, "EV -0.7");
        m_EVOption_Content.append(8, "EV -0.3");
        m_EVOption_Content.append(9, "EV +0.0");
        m_EVOption_Content.append(10, "EV +0.3");
        m_EVOption_Content.append(11, "EV +0.7");
        m_EVOption_Content.append(12, "EV +1.0");
        m_EVOption_Content.append(13, "EV +1.3");
        m_EVOption_Content.append(14, "EV +1.7");
        m_EVOption_Content.append(15, "EV +2.0");
        m_EVOption_Content.append(16, "EV +2.3");
        m_EVOption_Content.append(17, "EV +2.7");
        m_EVOption_Content.append(18, "EV +3.0");
    }

    /**
     * Returns the exposure-compensation drawable for an index from 0 to 18, or 0 for any other
     * index.
     */
    public int getIcon_EVOption(int OPMode) {
        return m_EVOptionIcon.get(OPMode);
    }

    /**
     * Returns the label for an index from 0 to 18, or null outside that range.
     */
    public String getString_EVOptionContent(int nEV) { return m_EVOption_Content.get(nEV); }

    /**
     * Fills the colour-filter tables with the same 33 long keys, bits 0 to 32. The top key,
     * 0x100000000, is why long keys are needed here.
     */
    private void initColorFilter() {

        // keys are single-bit color filter flags
        m_ColorFilterIcon_32dp = new LongSparseArray<>();
        m_ColorFilterIcon_32dp.append(0x0000000000000001l, R.drawable.commonapp_nopic_96_3); //COLOR_FILTER_NORMAL (1)
        m_ColorFilterIcon_32dp.append(0x0000000000000002l, R.drawable.commonapp_color_black); //COLOR_FILTER_BLACK & WHITE (2)
        m_ColorFilterIcon_32dp.append(0x0000000000000004l, R.drawable.commonapp_nopic_96_3); //(4)
        m_ColorFilterIcon_32dp.append(0x0000000000000008l, R.drawable.commonapp_color_vivid); //COLOR_FILTER_VIVID (8)
        m_ColorFilterIcon_32dp.append(0x0000000000000010l, R.drawable.commonapp_nopic_96_3); //(16)
        m_ColorFilterIcon_32dp.append(0x0000000000000020l, R.drawable.commonapp_nopic_96_3); //(32)
        m_ColorFilterIcon_32dp.append(0x0000000000000040l, R.drawable.commonapp_nopic_96_3); //(64)
        m_ColorFilterIcon_32dp.append(0x0000000000000080l, R.drawable.commonapp_nopic_96_3); //(128)
        m_ColorFilterIcon_32dp.append(0x0000000000000100l, R.drawable.commonapp_nopic_96_3); //(256)
        m_ColorFilterIcon_32dp.append(0x0000000000000200l, R.drawable.commonapp_nopic_96_3); //(512)
        m_ColorFilterIcon_32dp.append(0x0000000000000400l, R.drawable.commonapp_nopic_96_3); //(1024)
        m_ColorFilterIcon_32dp.append(0x0000000000000800l, R.drawable.commonapp_nopic_96_3); //(2048)
        m_ColorFilterIcon_32dp.append(0x0000000000001000l, R.drawable.commonapp_nopic_96_3); //(4096)
        m_ColorFilterIcon_32dp.append(0x0000000000002000l, R.drawable.commonapp_nopic_96_3); //(8192)
        m_ColorFilterIcon_32dp.append(0x0000000000004000l, R.drawable.commonapp_nopic_96_3); //(16384)
        m_ColorFilterIcon_32dp.append(0x0000000000008000l, R.drawable.commonapp_nopic_96_3); //(32768)
        m_ColorFilterIcon_32dp.append(0x0000000000010000l, R.drawable.commonapp_nopic_96_3); //(65536)
        m_ColorFilterIcon_32dp.append(0x0000000000020000l, R.drawable.commonapp_nopic_96_3); //(131072)
        m_ColorFilterIcon_32dp.append(0x0000000000040000l, R.drawable.commonapp_nopic_96_3);//(262144)
        m_ColorFilterIcon_32dp.append(0x0000000000080000l, R.drawable.commonapp_nopic_96_3);//(524288)
        m_ColorFilterIcon_32dp.append(0x0000000000100000l, R.drawable.commonapp_nopic_96_3); //(1048576)
        m_ColorFilterIcon_32dp.append(0x0000000000200000l, R.drawable.commonapp_nopic_96_3); //(2097152)
        m_ColorFilterIcon_32dp.append(0x0000000000400000l, R.drawable.commonapp_nopic_96_3); //(4194304)
        m_ColorFilterIcon_32dp.append(0x0000000000800000l, R.drawable.commonapp_nopic_96_3); //(8388608)
        m_ColorFilterIcon_32dp.append(0x0000000001000000l, R.drawable.commonapp_nopic_96_3); //(16777216)
        m_ColorFilterIcon_32dp.append(0x0000000002000000l, R.drawable.commonapp_nopic_96_3); //(33554432)
        m_ColorFilterIcon_32dp.append(0x0000000004000000l, R.drawable.commonapp_nopic_96_3); //(67108864)
        m_ColorFilterIcon_32dp.append(0x0000000008000000l, R.drawable.commonapp_nopic_96_3); //(134217728)
        m_ColorFilterIcon_32dp.append(0x0000000010000000l, R.drawable.commonapp_nopic_96_3); //(268435456)
        m_ColorFilterIcon_32dp.append(0x0000000020000000l, R.drawable.commonapp_nopic_96_3); //(536870912)
        m_ColorFilterIcon_32dp.append(0x0000000040000000l, R.drawable.commonapp_nopic_96_3); //(1073741824)
        m_ColorFilterIcon_32dp.append(0x0000000080000000l, R.drawable.commonapp_nopic_96_3); //(2147483648)
        m_ColorFilterIcon_32dp.append(0x0000000100000000l, R.drawable.commonapp_nopic_96_3); //(4294967296)

        // Values here are string resource IDs, not text, and most keys fall back to the same
        // string ID that key 0x1 uses.
        m_ColorFilter_subContent = new LongSparseArray<>();
        m_ColorFilter_subContent.append(0x0000000000000001l, R.string.STR_color_normal); //COLOR_FILTER_NORMAL (1)
        m_ColorFilter_subContent.append(0x0000000000000002l, R.string.STR_color_bandk); //COLOR_FILTER_BLACK & WHITE (2)
        m_ColorFilter_subContent.append(0x0000000000000004l, R.string.STR_color_normal); //(4)
        m_ColorFilter_subContent.append(0x0000000000000008l, R.string.STR_color_vivid); //COLOR_FILTER_VIVID (8)
        m_ColorFilter_subContent.append(0x0000000000000010l, R.string.STR_color_normal); //(16)
        m_ColorFilter_subContent.append(0x0000000000000020l, R.string.STR_color_normal); //(32)
        m_ColorFilter_subContent.append(0x0000000000000040l, R.string.STR_color_normal); //(64)
        m_ColorFilter_subContent.append(0x0000000000000080l, R.string.STR_color_normal); //(128)
        m_ColorFilter_subContent.append(0x0000000000000100l, R.string.STR_color_normal); //(256)
        m_ColorFilter_subContent.append(0x0000000000000200l, R.string.STR_color_normal); //(512)
        m_ColorFilter_subContent.append(0x0000000000000400l, R.string.STR_color_normal); //(1024)
        m_ColorFilter_subContent.append(0x0000000000000800l, R.string.STR_color_normal); //(2048)
        m_ColorFilter_subContent.append(0x0000000000001000l, R.string.STR_color_normal); //(4096)
        m_ColorFilter_subContent.append(0x0000000000002000l, R.string.STR_color_normal); //(8192)
        m_ColorFilter_subContent.append(0x0000000000004000l, R.string.STR_color_normal); //(16384)
        m_ColorFilter_subContent.append(0x0000000000008000l, R.string.STR_color_normal); //(32768)
        m_ColorFilter_subContent.append(0x0000000000010000l, R.string.STR_color_normal); //(65536)
        m_ColorFilter_subContent.append(0x0000000000020000l, R.string.STR_color_normal); //(131072)
        m_ColorFilter_subContent.append(0x0000000000040000l, R.string.STR_color_normal);//(262144)
        m_ColorFilter_subContent.append(0x0000000000080000l, R.string.STR_color_normal);//(524288)
        m_ColorFilter_subContent.append(0x0000000000100000l, R.string.STR_color_normal); //(1048576)
        m_ColorFilter_subContent.append(0x0000000000200000l, R.string.STR_color_normal); //(2097152)
        m_ColorFilter_subContent.append(0x0000000000400000l, R.string.STR_color_normal); //(4194304)
        m_ColorFilter_subContent.append(0x0000000000800000l, R.string.STR_color_normal); //(8388608)
        m_ColorFilter_subContent.append(0x0000000001000000l, R.string.STR_color_normal); //(16777216)
        m_ColorFilter_subContent.append(0x0000000002000000l, R.string.STR_color_normal); //(33554432)
        m_ColorFilter_subContent.append(0x0000000004000000l, R.string.STR_color_normal); //(67108864)
        m_ColorFilter_subContent.append(0x0000000008000000l, R.string.STR_color_normal); //(134217728)
        m_ColorFilter_subContent.append(0x0000000010000000l, R.string.STR_color_normal); //(268435456)
        m_ColorFilter_subContent.append(0x0000000020000000l, R.string.STR_color_normal); //(536870912)
        m_ColorFilter_subContent.append(0x0000000040000000l, R.string.STR_color_normal); //(1073741824)
        m_ColorFilter_subContent.append(0x0000000080000000l, R.string.STR_color_normal); //(2147483648)
        m_ColorFilter_subContent.append(0x0000000100000000l, R.string.STR_color_normal); //(4294967296)
    }

    /**
     * Returns the colour-filter drawable for one flag. The flag must be present, since a missing
     * key yields a null Integer that cannot be unboxed to int.
     */
    public int getIcon_ColorFilter(long nColorFilter){
        return m_ColorFilterIcon_32dp.get(nColorFilter);
    }

    /**
     * Returns a string resource ID, so callers must resolve it through a Context or Resources to
     * get displayable text. As with the icon getter, the flag must be present for the unboxing to
     * succeed.
     */
    public int getString_ColorFilterSubContent(long nColorFilter){
        return m_ColorFilter_subContent.get(nColorFilter);
    }

    /**
     * Both time-lapse tables use the same six keys, 1, 2, 5, 10, 30 and 60, inserted in ascending
     * order so append never has to search.
     */
    private void initTimeLapse(){
        m_TimeLapse_32dp = new SparseIntArray();
        m_TimeLapse_32dp.append(1, R.drawable.commonapp_interval_1sec_menu);
        m_TimeLapse_32dp.append(2, R.drawable.commonapp_interval_2sec_menu);
        m_TimeLapse_32dp.append(5, R.drawable.commonapp_interval_5sec_menu);
        m_TimeLapse_32dp.append(10, R.drawable.commonapp_interval_10sec_menu);
        m_TimeLapse_32dp.append(30, R.drawable.commonapp_interval_30sec_menu);
        m_TimeLapse_32dp.append(60, R.drawable.commonapp_interval_60sec_menu);

        m_TimeLapse_subContent = new SparseIntArray();
        m_TimeLapse_subContent.append(1, R.string.STR_time_1sec);
        m_TimeLapse_subContent.append(2, R.string.STR_time_2sec);
        m_TimeLapse_subContent.append(5, R.string.STR_time_5sec);
        m_TimeLapse_subContent.append(10, R.string.STR_time_10sec);
        m_TimeLapse_subContent.append(30, R.string.STR_time_30sec);
        m_TimeLapse_subContent.append(60, R.string.STR_time_60sec);
    }

    /**
     * Returns the time-lapse drawable for one of the six keys. Any other value, such as 3 or 0,
     * returns 0.
     */
    public int getIcon_TimeLapse(int nTime){
        return m_TimeLapse_32dp.get(nTime);
    }

    /**
     * Returns a string resource ID rather than text for the same six keys, and 0 for any other
     * value.
     */
    public int getString_TimeLapseSubContent(int nTime){
        return m_TimeLapse_subContent.get(nTime);
    }

    private void initFov() {
    }

    public int getIcon_FovNoBg(int nFov){
        return m_FovIcon_NoBg.get(nFov);
    }

    public int getIcon_FovOption(int nFov) {
        return m_FovOptionIcon.get(nFov);
    }

    public int getIcon_FovFocusOption(int nFov) {
        return m_FovOptionFocusIcon.get(nFov);
    }


}
