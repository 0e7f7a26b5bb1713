/*
 * Holds one camera parameter as a set of raw numeric values and the display strings for them,
 * along with the parameter's current value and that value's text. Each constructor takes the
 * values as an explicit int array, as one- or two-bit masks, or as lens zoom figures. The mask
 * constructor expands each set bit into its own value, counts the bits to size the arrays, and
 * then asks an Aof_CameraInfo built for the same ID to turn the values into text. Every
 * constructor except the lens one ends by calling Aof_SetCurValue, which needs mCameraInfo to be
 * set first.
 */
package com.fenveno.SDK.aofcameralib;

import java.util.Locale;

public class Aof_ParaInfo
{
    public static final boolean PARA_STATE_SELECT   = true;
    public static final boolean PARA_STATE_UNSELECT = false;

    /**
     * A non-static inner class, so an instance can only be made through an enclosing Aof_ParaInfo.
     * Only the lens constructor creates one. The -1 defaults stay in place until that constructor
     * overwrites them.
     */
    public class Aof_ZoomInfo
    {
        public int type     = -1;
        public int opt_step = 0;
        public int dig_step = 0;
        public int opt_cur_value = -1;
        public int dig_cur_value = -1;
        public Aof_ZoomInfo() {};
    }

    /**
     * Built from Para_ID in every constructor except the lens one, which leaves it null. Any
     * ID-specific text lookup goes through this object.
     */
    private Aof_CameraInfo mCameraInfo = null;

    public int Para_ID;
    public String Para_Content;                 // content
    public long Current_Value;                  // current value
    public String Current_Content = "";

    /**
     * Para_Value_List and Para_Value_Content_List hold item_count entries, with matching indexes:
     * the text for Para_Value_List[i] is Para_Value_Content_List[i].
     */
    public int item_count = 0;
    public long[] Para_Value_List = null;
    public String[] Para_Value_Content_List = null;

    /**
     * The support lists pair the same way with support_item_count. The mask constructor fills them
     * from a second mask, so they can be shorter than the full value lists.
     */
    public int support_item_count = 0;
    public long[] Para_Support_List = null;
    public String[] Para_Support_Content_List = null;

    public boolean para_state = PARA_STATE_SELECT;    // false when the parameter has no items to choose from

    /**
     * Stays null unless the lens constructor was used.
     */
    public Aof_ZoomInfo zoomInfo = null;


    /**
     * Both lists get the same values, so the supported set equals the full set here. value_list
     * must hold at least count entries. When count is zero or negative, the arrays stay null and
     * the parameter is marked unselectable.
     */
    public Aof_ParaInfo(int paraID, String para_cont, int count, int []value_list, int cur_value)
    {
        Para_ID      = paraID;
        Para_Content = para_cont;

        // Must be built before Aof_fillContentItemList and Aof_SetCurValue run, because both of
        // them read it.
        mCameraInfo  = new Aof_CameraInfo(Para_ID);

        item_count = count;
        support_item_count = item_count;

        if (item_count > 0)
        {
            Para_Value_List = new long[item_count];
            Para_Value_Content_List = new String[item_count];
            Para_Support_List = new long[item_count];
            Para_Support_Content_List = new String[item_count];

            // Widens each int to long, so negative ints keep their sign. Aof_ConvertArrayLongToInt
            // later brings them back unchanged.
            for (int i = 0; i < count; i++)
            {
                Para_Value_List[i] = value_list[i];
            }

            for (int j = 0; j < count; j++)
            {
                Para_Support_List[j] = value_list[j];
            }
            Aof_fillContentItemList(Para_Value_List, Para_Support_List);
        }
        else
        {
            para_state = PARA_STATE_UNSELECT;
        }
        // Runs whether or not there were items, so Current_Content is set even for an empty
        // parameter.
        Aof_SetCurValue(cur_value);
    }

    /**
     * Single-value form. No lists are built and item_count stays 0, yet para_state keeps its
     * default of selected, unlike the list constructors.
     */
    public Aof_ParaInfo(int paraID, String para_cont, long cur_value)
    {
        Para_ID      = paraID;
        Para_Content = para_cont;
        mCameraInfo = new Aof_CameraInfo(Para_ID);
        Aof_SetCurValue(cur_value);
    }

    /**
     * Each mask's set bits become the items, so para_list 0b1010 gives two items, the values 2 and
     * 8. ID 17 also gets a leading 0 item.
     */
    public Aof_ParaInfo(int paraID, String para_cont, long para_list,long para_ava_list, long cur_value)
    {
        int MAX_NUM = 0;
        Para_ID      = paraID;
        Para_Content = para_cont;
        mCameraInfo  = new Aof_CameraInfo(Para_ID);
        // bit lists are 64 bits wide for these parameters, 32 bits otherwise
        switch (Para_ID)
        {
            // IDs 11, 14, 15 and 26 scan all 64 bits of the masks. ID 17 and every other ID scan
            // only the low 32 bits.
            case 11:
                MAX_NUM = 64;
                item_count = GetParaListCount(para_list, MAX_NUM);
                support_item_count = GetParaListCount(para_ava_list, MAX_NUM);
                break;
            case 15:
            case 14:
            case 26:
                MAX_NUM = 64;
                item_count = GetParaListCount(para_list, 64);
                support_item_count = GetParaListCount(para_ava_list, 64);
                break;
            case 17:
                MAX_NUM = 32;
                item_count = GetParaListCount(para_list, MAX_NUM);
                support_item_count = GetParaListCount(para_ava_list, MAX_NUM);
                break;
            default:
                MAX_NUM = 32;
                item_count = GetParaListCount(para_list, MAX_NUM);
                support_item_count = GetParaListCount(para_ava_list, MAX_NUM);
                break;
        }
        if (item_count > 0)
        {
            // one extra leading item holding the value 0
            if (17 == Para_ID)
            {
                // Makes room for the extra 0 entry that both fill methods write at index 0 for ID
                // 17. For example, a mask with three bits set gives four items.
                item_count++;
                support_item_count++;
            }
            // Arrays are sized before filling. The fill methods write exactly as many entries as
            // GetParaListCount counted, plus the leading 0 for ID 17.
            Para_Value_List = new long[item_count];
            Para_Value_Content_List = new String[item_count];
            Para_Support_List = new long[support_item_count];
            Para_Support_Content_List = new String[support_item_count];

            // Both fill methods must run before Aof_fillContentItemList, which reads the finished
            // value arrays.
            Aof_fillValueItemList(para_list, MAX_NUM);
            Aof_fillAvaiableValueItemList(para_ava_list, MAX_NUM);
            Aof_fillContentItemList(Para_Value_List, Para_Support_List);
        }
        else
        {
            para_state = PARA_STATE_UNSELECT;
        }
        Aof_SetCurValue(cur_value);
    }

    /**
     * Fixes the ID at 5 and stores the current value as hundredths. Integer 2 and fraction 5 give
     * Current_Value 205 and Current_Content "2.05". The value lists and mCameraInfo stay null.
     */
    public Aof_ParaInfo(int type, int opt_step, int dig_step, int opt_curVal,int dig_curVal, int currentValueInteger, int currentValueFraction)
    {
        Para_ID      = 5;
        Para_Content = "Lens Info";

        Current_Value = currentValueInteger * 100 + currentValueFraction;
        // Locale.ENGLISH keeps the decimal point a period whatever the device locale is. %02d pads
        // a fraction of 5 to "05".
        Current_Content = String.format(Locale.ENGLISH, "%d.%02d", currentValueInteger, currentValueFraction);

        zoomInfo = new Aof_ZoomInfo();

        zoomInfo.type     = type;
        zoomInfo.opt_step = opt_step;
        zoomInfo.dig_step = dig_step;

        zoomInfo.opt_cur_value = opt_curVal;
        zoomInfo.dig_cur_value = dig_curVal;
    }

    /**
     * Writes one entry for each set bit, from the lowest bit up, and stores the bit's own value,
     * not its index. For example, para_list 0b101 gives 1 and 4, or 0, 1 and 4 for ID 17.
     */
    private void Aof_fillValueItemList(long para_list, int MAX_NUM)
    {
        int currentIndex = 0;
        long value = 0;

        if(17 == Para_ID)
        {
            Para_Value_List[currentIndex++] = 0;
        }
        for (int i = 0; i < MAX_NUM; i++)
        {
            value = ((long) 0x01) << i;
            // Shifts the isolated bit back down to position 0, so the test is true only when that
            // bit is set in para_list.
            if ((value & para_list) >> i == 1)
            {
                Para_Value_List[currentIndex++] = value;
            }
        }
    }

    /**
     * Same expansion as Aof_fillValueItemList, but it fills Para_Support_List from the supported
     * mask.
     */
    private void Aof_fillAvaiableValueItemList(long para_avali_list, int MAX_NUM)
    {
        int currentIndex = 0;
        long value = 0;

        if(17 == Para_ID)
        {
            Para_Support_List[currentIndex++] = 0;
        }

        for (int i = 0; i < MAX_NUM; i++)
        {
            value = ((long) 0x01) << i;
            if ((value & para_avali_list) >> i == 1)
            {
                Para_Support_List[currentIndex++] = value;
            }
        }
    }

    /**
     * Keeps only the low 32 bits of each value. For example, 0x100000002 becomes 2. This is why
     * the content cases for 64-bit IDs pass the long arrays directly.
     */
    private int[] Aof_ConvertArrayLongToInt(long []longArray)
    {
        int []intArray = new int[longArray.length];
        for(int i = 0; i < longArray.length; i++)
        {
            intArray[i] = (int)(longArray[i] & 0xFFFFFFFFL);
        }
        return intArray;
    }

    /**
     * Chooses the text source by Para_ID. In the arraycopy cases, the array returned by
     * mCameraInfo must hold at least item_count or support_item_count entries, or arraycopy
     * throws. IDs with no case, such as 15, keep null content entries.
     */
    private void Aof_fillContentItemList(long[] value_list, long[] avaiable_value_list)
    {
        String strItemContent = "";
        switch (Para_ID)
        {
            case 1:
                System.arraycopy(mCameraInfo.AOF_GetDSC_EV_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_EV_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 2:
                System.arraycopy(mCameraInfo.AOF_GetDSC_ISO_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_ISO_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 3:
                System.arraycopy(mCameraInfo.AOF_GetDSC_SHUTTER_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_SHUTTER_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 4:
                // Aperture values are hundredths, so 280 becomes "F2.8". The same text goes into
                // both content lists at the same index.
                int[] aperture_list = Aof_ConvertArrayLongToInt(value_list);
                for (int i = 0; i < value_list.length; i++)
                {
                    strItemContent = "F" + String.valueOf((float)((float)aperture_list[i] / 100.0));
                    Para_Value_Content_List[i] = strItemContent;
                    Para_Support_Content_List[i] = strItemContent;
                }
                break;
            case 7:
                int[] time_list = Aof_ConvertArrayLongToInt(value_list);
                for (int i = 0; i < value_list.length; i++)
                {
                    // Values are divided by 1000, so 1500 becomes "1.5sec".
                    strItemContent = String.valueOf((float)((float)time_list[i] / 1000.0)) + "sec";
                    Para_Value_Content_List[i] = strItemContent;
                    Para_Support_Content_List[i] = strItemContent;
                }
                break;
            case 8:
                System.arraycopy(mCameraInfo.AOF_GetDSC_WB_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_WB_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 9:
                System.arraycopy(mCameraInfo.AOF_GetDSC_FLASH_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_FLASH_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 10:
                System.arraycopy(mCameraInfo.AOF_GetDSC_CSSIZE_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_CSSIZE_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 11:
                // IDs 11, 14 and 26 pass long arrays so that bits above 31 survive the lookup.
                System.arraycopy(mCameraInfo.AOF_GetDSC_MOVIESIZE_Content(value_list), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_MOVIESIZE_Content(avaiable_value_list), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 14:
                System.arraycopy(mCameraInfo.AOF_GetDSC_COLORFILTER_Content(value_list), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_COLORFILTER_Content(avaiable_value_list), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 13:
                System.arraycopy(mCameraInfo.AOF_GetDSC_FOV_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_FOV_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 26:
                System.arraycopy(mCameraInfo.AOF_GetDSC_LOOPRECORD_Content(value_list), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_LOOPRECORD_Content(avaiable_value_list), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 18:
                System.arraycopy(mCameraInfo.AOF_GetDSC_OPMODE_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_OPMODE_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 17:
                System.arraycopy(mCameraInfo.AOF_GetDSC_SELFTIMER_Content(Aof_ConvertArrayLongToInt(value_list)), 0, Para_Value_Content_List, 0, item_count);
                System.arraycopy(mCameraInfo.AOF_GetDSC_SELFTIMER_Content(Aof_ConvertArrayLongToInt(avaiable_value_list)), 0, Para_Support_Content_List, 0, support_item_count);
                break;
            case 32:
                // For ID 32, value 1 maps to "Off" and 2 maps to "On". Any other value leaves its
                // entry null.
                for(int i = 0; i < value_list.length; i++)
                {
                    int iOnOffVal = (int)value_list[i];
                    if (iOnOffVal == 0x01)
                    {
                        Para_Value_Content_List[i]   = "Off";
                    }
                    else if (iOnOffVal == 0x02)
                    {
                        Para_Value_Content_List[i]   = "On";
                    }
                    else
                    {
                        continue;
                    }
                }
                for(int i = 0; i < avaiable_value_list.length; i++)
                {
                    int iOnOffVal = (int)avaiable_value_list[i];
                    if (iOnOffVal == 0x01)
                    {
                        Para_Support_Content_List[i] = "Off";
                    }
                    else if (iOnOffVal == 0x02)
                    {
                        Para_Support_Content_List[i] = "On";
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the raw value first, then derives the text by Para_ID. Most cases narrow the value to
     * int, while IDs 11, 14 and 26 pass the full long. Any ID without a case gets an empty string.
     */
    private void Aof_SetCurValue(long cur_value)
    {
        Current_Value = cur_value;
        switch (Para_ID)
        {
            case 1:
                Current_Content = mCameraInfo.AOF_GetDSC_EV_Content_At((int)cur_value);
                break;
            case 2:
                Current_Content = mCameraInfo.AOF_GetDSC_ISO_Content_At((int)cur_value);
                break;
            case 3:
                Current_Content = mCameraInfo.AOF_GetDSC_SHUTTER_Content_At((int)cur_value);
                break;
            case 4:
                // Uses the same hundredths scale as the aperture content list: 560 gives "F5.6".
                Current_Content = "F" + String.valueOf((float)((float)cur_value / 100.0));
                break;
            case 7:
                // The value is shown unscaled, so 5 gives "5.0sec".
                Current_Content = String.valueOf((float)cur_value) + "sec";
                break;
            case 8:
                Current_Content = mCameraInfo.AOF_GetDSC_WB_Content_At((int)cur_value);
                break;
            case 9:
                Current_Content = mCameraInfo.AOF_GetDSC_FLASH_Content_At((int)cur_value);
                break;
            case 10:
                Current_Content = mCameraInfo.AOF_GetDSC_CSSIZE_Content_At((int)cur_value);
                break;
            case 11:
                Current_Content = mCameraInfo.AOF_GetDSC_MOVIESIZE_Content_At(cur_value);
                break;
            case 14:
                Current_Content = mCameraInfo.AOF_GetDSC_COLORFILTER_Content_At(cur_value);
                break;
            case 13:
                Current_Content = mCameraInfo.AOF_GetDSC_FOV_Content_At((int)cur_value);
                break;
            case 21:
                Current_Content = mCameraInfo.AOF_GetDSC_ASPECT_Content_At((int)cur_value);
                break;
            case 26:
                Current_Content = mCameraInfo.AOF_GetDSC_LOOPRECORD_Content_At(cur_value);
                break;
            case 18:
                Current_Content = mCameraInfo.AOF_GetDSC_OPMODE_Content_At((int)cur_value);
                break;
            case 17:
                Current_Content = mCameraInfo.AOF_GetDSC_SELFTIMER_Content_At((int)cur_value);
                break;
            default:
                Current_Content = "";
                break;
        }
    }


    /**
     * Counts the set bits in the low MAX_NUM bits of value. For example, 0b1011 with MAX_NUM 32
     * returns 3. The result sizes the arrays that the fill methods write into.
     */
    private static int GetParaListCount(long value, int MAX_NUM)
    {
        int nCount = 0;
        for (int nIndex = 0; nIndex < MAX_NUM; nIndex++)
        {
            // Shifts each bit down to position 0 and masks it, so a bit set above MAX_NUM is never
            // counted.
            if (((value >> nIndex) & (long) 0x01) == 1)
            {
                nCount++;
            }
        }
        return nCount;
    }

}
