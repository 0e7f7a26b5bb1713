/*
 * Reads and writes tag memory with ISO 7816-4 style APDUs over Android's IsoDep technology.
 * Ao_ReadDataAt sends one READ BINARY (0xB0) for a caller-given offset and length.
 * Ao_WritePhoneInfo sends two SELECT (0xA4) commands in order and then an UPDATE BINARY (0xD6) at
 * the fixed offset 0x00E2. Both connect on demand with a 200 ms timeout and catch exceptions,
 * reporting failure by returning null or false.
 */
package com.fenveno.SDK.aof_nfc.tagmodel;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

public class Pana_MN63Y1213_TypeB {
    private final String TAG = "Aof_NFC_LIB";
    private final String subTAG = "[Pana_MN63Y1213_TypeB] ";
    /**
     * Length of the APDU header: class, instruction, two offset bytes and one length byte, so the
     * read command is exactly this long.
     */
    private final int RF_write_cmd_len = 5;

    private final byte phone_info_addr_H = 0;
    /**
     * With the high byte 0, -30 read as an unsigned byte is 0xE2, giving a write offset of 226.
     */
    private final byte phone_info_addr_L = -30;

    /**
     * SELECT by name: the length byte 0x07 covers the next seven bytes, and a trailing 0x00 ends
     * the frame.
     */
    private static final byte[] NdefSelectAppliFrame = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01, 0x00};
    /**
     * SELECT with P1 0x00, P2 0x0C and a two-byte identifier, sent only after the application
     * select succeeds.
     */
    private static final byte[] ndefSelectcmd = {0x00, (byte) 0xA4, 0x00, 0x0c, 0x02, 0x01, 0x03};

    /**
     * Returns the first _len bytes read from offset _addr, or null on a null tag, failed connect,
     * bad status word, too little data or exception. _len is sent as one byte, so only 0 to 255
     * fit the command.
     */
    public byte[] Ao_ReadDataAt(Tag tag, int _addr, int _len){
        byte[] cRetval = null;
        if(tag != null) {
            IsoDep _nfc = IsoDep.get(tag);
            if(_nfc == null){
                Log.e(TAG,subTAG+"Get IsoDep tag fail ..");
                return null;
            }
            try {
                if(!_nfc.isConnected()) {
                    _nfc.close();
                    _nfc.connect();
                    _nfc.setTimeout(200);
                }

                if (!_nfc.isConnected()) {
                    _nfc.close();
                    Log.e(TAG, subTAG+"Tag Connect Fail !!");
                    return null;
                }

                Log.i(TAG, subTAG+"Tag Connect Success !!");
                byte[] mWrite_Cmd = new byte[RF_write_cmd_len];
                int offset = 0;
                mWrite_Cmd[offset++]= 0;
                mWrite_Cmd[offset++]= (byte)0xB0;
                // The offset is split big-endian into two bytes, e.g. 0x01E2 becomes 0x01 then
                // 0xE2; bits above the low 16 are dropped.
                mWrite_Cmd[offset++] = (byte) ((_addr >> 8) & 0xff);
                mWrite_Cmd[offset++] = (byte) (_addr & 0xff);
                mWrite_Cmd[offset++] = (byte) _len;

                Log.d(TAG,"h-addr : "+Ao_ByteToHex(mWrite_Cmd[2])+" l-addr : "+Ao_ByteToHex(mWrite_Cmd[3]));

                byte[] phoneinfo = _nfc.transceive(mWrite_Cmd);
                offset = phoneinfo.length;

                // The reply ends with the two-byte status word and the data comes before it, so a
                // 4-byte read needs a reply of at least 6 bytes ending in 90 00.
                if(phoneinfo[offset-2] !=(byte)0x90 || phoneinfo[offset-1] !=(byte)0x00 || offset - 2 < _len){
                    Log.e(TAG, subTAG+"Tag read Fail !!");
                    _nfc.close();
                    return null;
                }
                cRetval = new byte[_len];

                System.arraycopy(phoneinfo,0, cRetval, 0, _len);
            } catch (Exception e){
                Log.e(TAG,subTAG+"Exception "+e.getMessage());
            }
        }else{
            Log.e(TAG,subTAG+"Tag is null ..");
        }
        return cRetval;
    }

    private String Ao_ByteToHex(Byte byte1){
        String strhex;
        strhex = "0x" + Integer.toHexString(byte1 & 255);
        return strhex;
    }

    /**
     * Writes cPhoneInfo at offset 0x00E2 after selecting the application and then the file. Any
     * step whose reply does not start with 90 00 closes the connection and returns false.
     */
    public boolean Ao_WritePhoneInfo(Tag tag, byte[] cPhoneInfo){
        boolean res = false;

        if(tag != null) {
            IsoDep _nfc = IsoDep.get(tag);
            if(_nfc == null){
                Log.e(TAG,subTAG+"Get IsoDep tag fail ..");
                return false;
            }
            try {
                if(!_nfc.isConnected()) {
                    _nfc.close();
                    _nfc.connect();
                    _nfc.setTimeout(200);
                }
                if (!_nfc.isConnected()) {
                    _nfc.close();
                    Log.e(TAG, subTAG+"Tag Connect Fail !!");
                    return false;
                }
                Log.i(TAG, subTAG+"Tag Connect Success !!");
                byte[] i = _nfc.transceive(NdefSelectAppliFrame);
                // Only the first two reply bytes are compared with 90 00, matching a reply that
                // carries just the status word.
                if(i[0]!=(byte)0x90 || i[1] !=(byte)0x00){
                    Log.e(TAG, subTAG+"Tag NdefSelectAppliFrame Fail !!");
                    _nfc.close();
                    return false;
                }
                Log.i(TAG, subTAG+"Select Appli Done");
                i[0] = 1;
                byte[] j = _nfc.transceive(ndefSelectcmd);

                if(j[0]!=(byte)0x90 || j[1] !=(byte)0x00){
                    Log.e(TAG, subTAG+"Tag NdefSelectAppliFrame Fail !!");
                    _nfc.close();
                    return false;
                }
                Log.i(TAG, subTAG+"Select ndef Done");

                j[0] = 1;
                // The data length sits in one byte after the header, so a 20-byte payload gives a
                // 25-byte command with the data starting at index 5.
                byte[] mWrite_Cmd = new byte[RF_write_cmd_len+cPhoneInfo.length];
                int offset = 0;

                mWrite_Cmd[offset++] = 0x00;//clsCmd
                mWrite_Cmd[offset++] = (byte)0xD6;//ownerinfoCmd
                mWrite_Cmd[offset++] = phone_info_addr_H;//hAddr
                mWrite_Cmd[offset++] = phone_info_addr_L;//lAddr
                mWrite_Cmd[offset++] = (byte)cPhoneInfo.length;//data len

                System.arraycopy(cPhoneInfo, 0, mWrite_Cmd, offset,cPhoneInfo.length);
                j[0] = 1;

                byte[] retval = _nfc.transceive(mWrite_Cmd);
                if(retval[0] == (byte)0x90 && retval[1] ==(byte)0x00) {
                    Log.i(TAG, subTAG+"Phone info write done, size = "+cPhoneInfo.length);
                    res = true;
                }else {
                    Log.e(TAG, subTAG+"Phone info write fail !!");
                }

                _nfc.close();
            } catch (Exception e){
                Log.e(TAG,subTAG+"Exception "+e.getMessage());
            }
        }else{
            Log.e(TAG,subTAG+"Tag is null ..");
        }
        return res;
    }
}
