/*
 * Reads a camera's Wi-Fi details from an NFC NDEF message and writes the phone's network details
 * back to the tag. Ao_GetTagInfo parses length-prefixed fields from the first record's payload
 * into one shared Ao_Dsc_Info, and takes an app name from a second record. The write methods pick
 * a tag handler by the Dsc_Tag_Type that the last read stored, so a tag must be read before it is
 * written. Ao_MobileInfoToByteArray builds the length-prefixed payload that the handler writes.
 * getInstance and DeInit_NfcManager manage a lazily built shared instance under a class lock.
 */
package com.fenveno.SDK.aof_nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;
import android.util.Log;

import com.fenveno.SDK.aof_nfc.tagmodel.Pana_MN63Y1213_FeliCa;
import com.fenveno.SDK.aof_nfc.tagmodel.Pana_MN63Y1213_TypeB;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * <p>描述: NFC接口核心控制类，单例模式</p>
 */
public class Ao_Nfc_Manager {

    private final String version = "1.0.2";
    private final String TAG = "Ao_NFC_LIB";
    private static Ao_Nfc_Manager mInstance = null;
    /**
     * One result object is reused by every read. Fields that the latest read did not reach keep
     * their values from earlier reads.
     */
    private Ao_Dsc_Info mDsc_Info = null;

    /**
     * These Dsc_Tag_Type values select a tag handler on write; any other value makes a write
     * return false.
     */
    private static final int AOF_NFC_TAGTYPE_PANA_1213         = 0x00;
    private static final int AOF_NFC_TAGTYPE_PANA_1213_FeliCa = 0x01;

    /**
     * Count of the one-byte columns in the written payload: total length, then the lengths of the
     * auth ID, SSID, password, MAC, IP and channel.
     */
    final int LEN_Column_COUNT = 7;
    /**
     * Number of bytes the channel takes when one is given; the channel is written as a single
     * byte.
     */
    final int WIFI_CHANEL      = 1;

    public Ao_Nfc_Manager() {
        mDsc_Info = new Ao_Dsc_Info();
        Log.i(TAG , ("version : " + version));
    }

    /**
     * Creates the instance lazily inside the class lock, so concurrent first calls share one
     * object.
     */
    public static Ao_Nfc_Manager getInstance() {
        synchronized (Ao_Nfc_Manager.class) {
            if(mInstance == null) {
                mInstance = new Ao_Nfc_Manager();
            }

            return mInstance;
        }
    }

    /**
     * Drops the shared instance. The next getInstance builds a new one with empty Dsc info, so the
     * tag type is 0 until a tag is read again.
     */
    public static void DeInit_NfcManager(){
        synchronized (Ao_Nfc_Manager.class){
            if(mInstance != null){
                mInstance = null;
            }
        }
    }

    /**
     * True only for an intent whose action is NDEF discovery; a null intent gives false.
     */
    public static boolean isNDEFTag(Intent intent){
        if(intent != null){
            return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction());
        }

        return false;
    }

    public Ao_Dsc_Info Ao_Get_DscInfo(){
        return mDsc_Info;
    }

    /**
     * Reads [SSID len][SSID][PWD len][PWD][IP len][IP][ext len][tag type][ws len][wifi state],
     * with each length one unsigned byte. Parsing stops at the first field that is missing or
     * longer than the bytes left, and the shared object is returned partly updated.
     */
    public Ao_Dsc_Info Ao_GetTagInfo(Intent intent){
        String[] msg = {"", "", ""};

        // 获取NDEF的消息数据
        Parcelable[] Parcel = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        // 确定Parcelabe是否为null防止出现异常
        NdefMessage[] NdefMsg = null;
        // Without NDEF messages nothing is parsed and the shared object is returned unchanged.
        if (Parcel != null) {
            NdefMsg = new NdefMessage[Parcel.length];
            for (int i=0; i<Parcel.length; i++){
                NdefMsg[i] = (NdefMessage) Parcel[i];
            }
        }

        // Only the first message is used, and every field below comes from its first record.
        NdefMessage np = (NdefMsg != null && NdefMsg.length > 0) ? NdefMsg[0] : null;
        if(np != null){
            byte[] tagInfo = np.getRecords()[0].getPayload();
            int tagLength  = tagInfo.length;

            int idx = 0;
            if(tagLength < 1){
                return mDsc_Info;
            }
            // Masking with 0xff reads the length as 0..255 instead of as a negative byte.
            int SsidLength = tagInfo[idx] & 0x000000ff;

            // step 1 ：SSID
            String TAG_SSID = "";
            idx++;
            // A length that runs past the payload ends the parse before any SSID byte is read. For
            // example, payload {5,'a','b'} has 2 bytes left after the length, so 5 is rejected.
            if(SsidLength > tagLength - idx){
                return mDsc_Info;
            }
            for(int i=0; i < SsidLength; i++) {
                // Each byte becomes one char, so the string has exactly one character per payload
                // byte.
                TAG_SSID += (char)(tagInfo[idx]);
                idx++;
            }

            msg[0] = TAG_SSID;
            mDsc_Info.Dsc_SSID = TAG_SSID;

            // step 2 : PASSWARD
            if(idx >= tagLength){
                return mDsc_Info;
            }
            int PwdLength = tagInfo[idx] & 0x000000ff;
            String TAG_PWD = "";
            idx++;
            if(PwdLength > tagLength - idx){
                return mDsc_Info;
            }
            for(int i=0; i < PwdLength; i++){
                TAG_PWD += (char)(tagInfo[idx]);
                idx++;
            }

            msg[1] = TAG_PWD;
            mDsc_Info.Dsc_PWD = TAG_PWD;

            // step 3 : IP
            if(idx >= tagLength){
                return mDsc_Info;
            }
            int IpTagLength = tagInfo[idx] & 0x000000ff;
            String TAG_IP_STR = "";
            idx++;
            if(IpTagLength > tagLength - idx){
                return mDsc_Info;
            }

            // A field longer than 4 bytes is taken as IP text; up to 4 bytes are taken as raw
            // address octets.
            if(IpTagLength > 4){
                for(int i=0; i<IpTagLength; i++){
                    TAG_IP_STR += (char)(tagInfo[idx]);
                    idx++;
                }
                msg[2] = TAG_IP_STR;
            }
            else{
                byte[] IP = new byte[4];
                for(int i=0; i<IpTagLength; i++){
                    IP[i] = tagInfo[idx];
                    idx++;
                }
                try {
                    InetAddress inetAddress = InetAddress.getByAddress(IP);
                    msg[2] = inetAddress.getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            // If getByAddress throws, msg[2] is still empty, so Client_IP becomes empty.
            mDsc_Info.Client_IP = msg[2];

            // tag type
            if(idx < tagLength){
                // The optional tag-type field is a length byte followed by 1 to 3 bytes read
                // big-endian.
                int EXT_LEN    = tagInfo[idx] & 0x000000ff;
                idx++;
                // An overlong field resets both tag type and wifi state to 0, so no value from an
                // earlier read remains.
                if(EXT_LEN > tagLength - idx){
                    mDsc_Info.Dsc_Tag_Type = 0;
                    mDsc_Info.wifi_state = 0;
                    return mDsc_Info;
                }
                byte[] extTag = new byte[EXT_LEN];
                System.arraycopy(tagInfo, idx, extTag, 0, EXT_LEN);

                idx += EXT_LEN;

                // For example, ext bytes {0x00,0x01} give (0<<8)+1 = 1, which selects the FeliCa
                // handler on write; a length of 0 or above 3 gives 0.
                if(EXT_LEN == 0x01)
                    mDsc_Info.Dsc_Tag_Type = extTag[0] & 0x000000ff;
                else if(EXT_LEN == 0x02)
                    mDsc_Info.Dsc_Tag_Type = ((extTag[0]&0x000000ff) << 8) + (extTag[1] & 0x000000ff);
                else if(EXT_LEN == 0x03)
                    mDsc_Info.Dsc_Tag_Type = ((extTag[0]&0x000000ff) << 16) + ((extTag[1] & 0x000000ff) << 8) + (extTag[2] & 0x000000ff);
                else
                    mDsc_Info.Dsc_Tag_Type = 0;
            }
            else{
                mDsc_Info.Dsc_Tag_Type = 0;
            }

            // Wifi state
            if(idx < tagLength){
                // The wifi-state field is a length byte followed by bytes, of which only the first
                // is used. idx is not advanced because no field follows.
                int WS_LEN    = tagInfo[idx] & 0x000000ff;
                // A zero length, or one that runs past the payload, yields state 0.
                if(WS_LEN == 0 || WS_LEN > tagLength - idx - 1){
                    mDsc_Info.wifi_state = 0;
                }
                else{
                    byte[] ws = new byte[WS_LEN];
                    System.arraycopy(tagInfo, idx + 1, ws, 0, WS_LEN);

                    mDsc_Info.wifi_state = ws[0] & 0x000000ff;
                }
            }
            else{
                mDsc_Info.wifi_state = 0;
            }

            // A second record, when present, carries the default app name, with one char per byte.
            if(NdefMsg[0].getRecords().length > 1){
                byte[] APP_INFO = NdefMsg[0].getRecords()[1].getPayload();
                int appLength = APP_INFO.length;

                String TEST = "";
                for(int i = 0 ; i < appLength ; i++){
                    TEST += (char)(APP_INFO[i]);
                }

                mDsc_Info.Default_APP_Name = TEST;
            }
        }

        return mDsc_Info;
    }

    /**
     * Writes with the tag type stored by the last Ao_GetTagInfo call, so the tag must be read
     * first.
     */
    public boolean Ao_WritePhoneInfoToTag(Tag tag, Ao_Mobile_Info mobileInfo) {
        return Ao_WritePhoneInfoToTag(tag, mobileInfo, mDsc_Info.Dsc_Tag_Type);
    }

    public boolean Ao_WritePhoneInfoToTag(Intent intent, Ao_Mobile_Info mobileInfo) {
        // Rejects intents that are not NDEF discoveries before taking the tag from EXTRA_TAG.
        if (!(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))) {
            Log.e(TAG, "Intent without ACTION_NDEF_DISCOVERED !");
            return false;
        }

        return Ao_WritePhoneInfoToTag((Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) , mobileInfo, mDsc_Info.Dsc_Tag_Type);
    }

    /**
     * Returns false when the mobile info has a null field or the code matches neither handler;
     * otherwise it returns the handler's result. Elapsed time is logged for every call that passes
     * the null check.
     */
    private boolean Ao_WritePhoneInfoToTag(Tag tag, Ao_Mobile_Info mobileInfo, int code) {
        boolean mb_PassFlag = false;
        long StartTime = 0;

        if(Ao_IsErrorMobileInfo(mobileInfo)){
            return mb_PassFlag;
        }

        StartTime = System.currentTimeMillis();
        Log.i(TAG, "Write phone info start..");
        // Dispatches on code, so a freshly reset manager (tag type 0) uses the Type B handler.
        switch(code){
            case AOF_NFC_TAGTYPE_PANA_1213:{
                Pana_MN63Y1213_TypeB tag_manager = new Pana_MN63Y1213_TypeB();
                mb_PassFlag = tag_manager.Ao_WritePhoneInfo(tag, Ao_MobileInfoToByteArray(mobileInfo));
                break;
            }
            case AOF_NFC_TAGTYPE_PANA_1213_FeliCa:{
                Pana_MN63Y1213_FeliCa tag_manager = new Pana_MN63Y1213_FeliCa();
                mb_PassFlag = tag_manager.Ao_WritePhoneInfo(tag, Ao_MobileInfoToByteArray(mobileInfo));
                break;
            }
            default:
                break;
        }

        Log.i(TAG, "Write phone info end(" + (System.currentTimeMillis() - StartTime) + ")..");
        return mb_PassFlag;
    }

    /**
     * True when the info, or any string the payload builder reads, is null. Empty strings pass and
     * are encoded as zero-length fields.
     */
    private boolean Ao_IsErrorMobileInfo(Ao_Mobile_Info mInfo){
        if(mInfo == null ||
                mInfo.MobileDevice_SSID == null ||
                mInfo.MobileDevice_PWD == null ||
                mInfo.MobileDevice_IP == null ||
                mInfo.MobileDevice_MAC  == null || mInfo.MobileDevice_wifi_ch == null){

            return true;
        }

        return false;
    }

    private byte[] Ao_MobileInfoToByteArray(Ao_Mobile_Info mInfo){
        long startTime = 0;
        startTime = System.currentTimeMillis();

        // step 1
        // Authentication_ID info
        int Auth_lenght = mInfo.authentication_ID.getBytes().length;
        // Mobile Device SSID info
        int SSID_length = mInfo.MobileDevice_SSID.getBytes().length;
        // Mobile Device Password
        int PSWD_length   = mInfo.MobileDevice_PWD.getBytes().length;

        // step 2
        // Mobile Device MAC info
        byte[] MAC_Array = null;
        // MAC tokens split on ':' are parsed as hex, so "aa" becomes byte 0xAA. The field length
        // equals the token count, and an empty MAC gives length 0.
        int MAC_increase = 0;
        int MAC_length     = 0;
        int MAC_COUNT    = 0;
        if(!"".equals(mInfo.MobileDevice_MAC)){
            StringTokenizer MAC_Tokens = new StringTokenizer(mInfo.MobileDevice_MAC, ":");
            if(MAC_Tokens.hasMoreTokens()){
                MAC_COUNT = MAC_Tokens.countTokens();
                MAC_length = MAC_COUNT;
                MAC_Array  = new byte[MAC_length];
                for(int count=0; MAC_increase < MAC_COUNT; MAC_increase++){
                    MAC_Array[count] = (byte)(Integer.parseInt(MAC_Tokens.nextToken() , 16));
                    count++;
                }
                Log.i(TAG, "Mac len : " + MAC_COUNT);
            }
        }

        // step 3
        // Mobile Device IP info
        byte[] IP_Array = null;
        // IP tokens split on '.' are parsed as decimal and cast to byte, so 192 is stored as the
        // bit pattern 0xC0. A dotted IPv4 string gives 4 bytes.
        int IP_increase = 0;
        int IP_length = 0;
        int IP_COUNT    = 0;
        if(!"".equals(mInfo.MobileDevice_IP)){
            StringTokenizer IP_Tokens = new StringTokenizer(mInfo.MobileDevice_IP, ".");
            if(IP_Tokens.hasMoreTokens()){
                IP_COUNT = IP_Tokens.countTokens();
                IP_length = IP_COUNT;
                IP_Array  = new byte[IP_length];
                for(int count=0; IP_increase < IP_COUNT; IP_increase++){
                    IP_Array[count] = (byte)(Integer.parseInt(IP_Tokens.nextToken()));
                    count++;
                }
                Log.i(TAG, "IP len : " + IP_COUNT);
            }
        }

        // step 4
        // Mobile Device Channel info
        int CH_length = 0;
        // An empty channel string gives a zero length byte and no channel byte. Otherwise the text
        // is parsed as a decimal integer and stored in one byte.
        if(!"".equals(mInfo.MobileDevice_wifi_ch)){
            CH_length = WIFI_CHANEL;
        }

        // create payload
        int payload_length = LEN_Column_COUNT + Auth_lenght + SSID_length
                + PSWD_length + MAC_length + IP_length + CH_length;

        // Get payload
        byte[] payload = new byte[payload_length];

        // step 1 : Payload Length
        payload[0] = (byte)(payload_length - 1); // LEN

        // step 2 : Authentication ID Length
        payload[1] = (byte)Auth_lenght;

        // step 3 : Authentication ID
        System.arraycopy(mInfo.authentication_ID.getBytes(), 0, payload, 2, Auth_lenght);

        // step 4 : SSID Length
        payload[2 + Auth_lenght] = (byte)SSID_length;

        // step 5 : SSID
        if(SSID_length > 0)
            System.arraycopy(mInfo.MobileDevice_SSID.getBytes(), 0, payload, 2 + Auth_lenght + 1, SSID_length);

        // step 6 : PASSWORD Length
        payload[2 + Auth_lenght + 1 + SSID_length] = (byte)PSWD_length;

        // step 7 : PSSWORD
        if(PSWD_length > 0)
            System.arraycopy(mInfo.MobileDevice_PWD.getBytes(), 0, payload, 2 + Auth_lenght + 1 + SSID_length + 1, PSWD_length);

        // step 8 : MAC Address Length
        payload[2 + Auth_lenght + 1 + SSID_length + 1 + PSWD_length] = (byte)MAC_length;

        // step 9 : MAC Address
        if(MAC_length > 0)
            System.arraycopy(MAC_Array, 0, payload, 2 + Auth_lenght + 1 + SSID_length + 1 + PSWD_length + 1, MAC_length);

        // step 10 : IP Length
        payload[2 + Auth_lenght + 1 + SSID_length + 1 + PSWD_length + 1 + MAC_length] = (byte)IP_length;

        // step 11 : IP address
        if(IP_length > 0)
            System.arraycopy(IP_Array, 0, payload, 2 + Auth_lenght + 1 + SSID_length + 1 + PSWD_length + 1 + MAC_length + 1, IP_length);

        // step 12 : CH
        payload[2 + Auth_lenght + 1 + SSID_length + 1 + PSWD_length + 1 + MAC_length + 1 + IP_length] = (byte)CH_length;

        // step 13 : ch
        if(CH_length > 0)
            payload[2 + Auth_lenght + 1 + SSID_length + 1 + PSWD_length + 1 + MAC_length + 1 + IP_length + 1] = (byte)Integer.parseInt(mInfo.MobileDevice_wifi_ch);

        // Each field's offset above is the sum of all earlier fields plus their length bytes, in
        // the same order as the size sum. The logged time covers only this encoding.
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "payload to byte array : " + (endTime - startTime));


        return payload;
    }
}
