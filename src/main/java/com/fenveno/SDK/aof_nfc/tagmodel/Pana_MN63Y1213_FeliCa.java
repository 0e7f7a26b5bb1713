/*
 * Talks to an NFC-F tag through Android's NfcF technology to write a payload into consecutive
 * 16-byte blocks or to read one block. Both public methods follow the same steps. Each connects
 * (setting a 200 ms timeout when it opens the connection) and sends the fixed request in mREQ_Cmd.
 * It then copies 8 bytes from that reply into picc, builds a frame that echoes them, sends it and
 * checks bytes 10 and 11 of the answer. Each call connects on its own, so apart from the constant
 * fields no state is shared between calls.
 */
package com.fenveno.SDK.aof_nfc.tagmodel;

import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.util.Log;

public class Pana_MN63Y1213_FeliCa {
    private final String TAG = "Aof_NFC_LIB";
    private final String subTAG = "[Pana_MN63Y1213_FeliCa] ";

    /**
     * Offset in the request reply where the 8 bytes copied into picc begin, so reply bytes 2 to 9
     * are used.
     */
    private final int PICC_START_INDEX = 2;
    private final int PICC_SIZE = 8;
    private final int BLOCK_SIZE = 16;
    /**
     * Number of the first block written; payload block i goes to block 15 + i, e.g. blocks 15 and
     * 16 for a two-block payload.
     */
    private final byte BLOCK_START_INDEX  = 15;

    /**
     * Fixed request sent first by both methods; its first byte equals its own length of 6, the
     * same length-prefix layout the built frames use.
     */
    private byte[] mREQ_Cmd = {0x06,0x00,(byte)0xFF,(byte)0xFF,((byte)0x00),0x00};
    /**
     * Masking with 255 prints the byte as unsigned, so -30 gives 0xe2 rather than a sign-extended
     * value.
     */
    protected String Ao_ByteToHex(Byte byte1){
        String strhex;
        strhex = "0x" + Integer.toHexString(byte1 & 255);
        return strhex;
    }

    /**
     * Writes cPhoneInfo into blocks starting at block 15, zero-padded to whole 16-byte blocks.
     * Returns true only when the tag's answer has zero at bytes 10 and 11, and false on a null
     * tag, failed connect, rejected request reply or exception.
     */
    public boolean Ao_WritePhoneInfo(Tag tag, byte[] cPhoneInfo){
        boolean res = false;
        byte[] picc = new byte[PICC_SIZE];

        if(tag != null){
            NfcF _nfc = NfcF.get(tag);
            if(_nfc == null){
                Log.e(TAG,subTAG+"Get NfcF tag fail ..");
                return res;
            }
            try{
                // The timeout is applied only when this call opens the connection; an already open
                // connection keeps whatever timeout it had.
                if(!_nfc.isConnected()) {
                    _nfc.close();
                    _nfc.connect();
                    _nfc.setTimeout(200);
                }

                if (!_nfc.isConnected()) {
                    _nfc.close();
                    Log.e(TAG, subTAG+"Tag Connect Fail !!");
                    return res;
                }

                Log.i(TAG, subTAG+"Tag Connect Success !!");
                byte[] cRetval = _nfc.transceive(mREQ_Cmd);
                // A null reply or a zero first byte skips the write and leaves res false; the
                // connection is still closed below.
                if(cRetval != null && cRetval[0] !=0 ) {
                    for(int i =0; i < PICC_SIZE;i++){
                        picc[i] = cRetval[i+PICC_START_INDEX];
                    }

                    int mPayLoadLen = cPhoneInfo.length;
                    int mPayloadMaxLen = BLOCK_SIZE;
                    // Rounds the payload up to a multiple of 16: 20 bytes gives ((20+15)/16)*16 =
                    // 32, so two blocks. Anything up to 16 bytes, including an empty array, uses
                    // one zero-padded block.
                    if(mPayLoadLen > BLOCK_SIZE)
                        mPayloadMaxLen  = ((cPhoneInfo.length + BLOCK_SIZE - 1) / BLOCK_SIZE) * BLOCK_SIZE;
                    int mBlockNum = mPayloadMaxLen / BLOCK_SIZE;
                    Log.i(TAG, subTAG+"max len:"+mPayloadMaxLen+" payload len:"+cPhoneInfo.length+" block num:"+mBlockNum);
                    byte[] _payload = new byte[mPayloadMaxLen];
                    System.arraycopy(cPhoneInfo,0,_payload,0,cPhoneInfo.length);
                    // Header bytes plus two per block plus the data: for a 20-byte payload this is
                    // 1+1+8+1+2+1+2*2+32 = 50. It is stored in the first byte by a byte cast,
                    // which keeps only the low 8 bits.
                    int mDataLen = 1+1+PICC_SIZE+1+2+1+mBlockNum*2+mPayloadMaxLen;
                    byte[] mWrite_Cmd = new byte[mDataLen];
                    int mOffset = 0;
                    mWrite_Cmd[mOffset++] = (byte)mDataLen;
                    mWrite_Cmd[mOffset++] = 8;
                    System.arraycopy(picc,0,mWrite_Cmd,mOffset,PICC_SIZE);
                    mOffset += PICC_SIZE;
                    mWrite_Cmd[mOffset++] = 1;
                    mWrite_Cmd[mOffset++] = -112;
                    mWrite_Cmd[mOffset++] = 0;
                    mWrite_Cmd[mOffset++] = (byte)mBlockNum;
                    // Each block entry is two bytes, the fixed -128 and the block number, listed
                    // in the same order as the data copied after them.
                    for(int i = 0; i < mBlockNum;i++){
                        mWrite_Cmd[mOffset++] = -128;
                        mWrite_Cmd[mOffset++] = (byte)(BLOCK_START_INDEX+i);
                    }
                    System.arraycopy(_payload,0,mWrite_Cmd,mOffset,_payload.length);
                    cRetval = _nfc.transceive(mWrite_Cmd);
                    // Zero at reply bytes 10 and 11 is the only success test; a reply shorter than
                    // 12 bytes throws and is logged by the catch, leaving res false.
                    if ((cRetval != null)&&(cRetval[10] == 0)&&(cRetval[11] == 0)) {
                        Log.i(TAG, subTAG + "Phone info write done, payload size = " + cPhoneInfo.length);
                        res = true;
                    }else {
                        Log.i(TAG, subTAG+"Phone info write fail !!");
                    }
                }
                _nfc.close();
            }catch(Exception e){
                Log.e(TAG, subTAG+"Exception "+e.getMessage());
            }
        }else{
            Log.e(TAG, subTAG+"Tag is null ..");
        }
        return res;
    }

    /**
     * Reads the single 16-byte block numbered _addr into a new array. Returns null on a null tag,
     * failed connect, rejected request reply, nonzero byte 10 or 11, short answer or exception.
     */
    public byte[] Ao_ReadABlockDataAt(Tag tag, byte _addr){
        byte[] res = null;
        byte[] picc = new byte[PICC_SIZE];

        if(tag != null){
            NfcF _nfc = NfcF.get(tag);
            if(_nfc == null){
                Log.e(TAG,subTAG+"Get NfcF tag fail ..");
                return null;
            }
            try{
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
                byte[] cRetval = _nfc.transceive(mREQ_Cmd);
                if(cRetval != null && cRetval[0] !=0 ) {
                    for(int i =0; i < PICC_SIZE;i++){
                        picc[i] = cRetval[i+PICC_START_INDEX];
                    }

                    // Same layout as the write frame but with one block entry and no data,
                    // 1+1+8+1+2+1+2 = 16 bytes; the second byte is 6 here rather than 8.
                    int mDataLen = 1+1+PICC_SIZE+1+2+1+2;
                    byte[] mWrite_Cmd = new byte[mDataLen];
                    int mOffset = 0;
                    mWrite_Cmd[mOffset++] = (byte)mDataLen;
                    mWrite_Cmd[mOffset++] = 6;
                    System.arraycopy(picc,0,mWrite_Cmd,mOffset,PICC_SIZE);
                    mOffset += PICC_SIZE;
                    mWrite_Cmd[mOffset++] = 1;
                    mWrite_Cmd[mOffset++] = -112;
                    mWrite_Cmd[mOffset++] = 0;
                    mWrite_Cmd[mOffset++] = 1;
                    mWrite_Cmd[mOffset++] = -128;
                    mWrite_Cmd[mOffset++] = _addr;
                    cRetval = _nfc.transceive(mWrite_Cmd);
                    // Block data begins at reply offset 13, so at least 13 + 16 = 29 bytes are
                    // required before the copy.
                    if ((cRetval != null)&&(cRetval[10] == 0)&&(cRetval[11] == 0)&&(cRetval.length >= 13 + BLOCK_SIZE)) {
                        res = new byte[BLOCK_SIZE];
                        System.arraycopy(cRetval,13, res, 0, BLOCK_SIZE);
                        Log.i(TAG, subTAG + "Read a block data at "+_addr+" ok.");
                    }else {
                        Log.i(TAG, subTAG+"Phone info write fail !!");
                    }
                }
                _nfc.close();
            }catch(Exception e){
                Log.e(TAG, subTAG+"Exception "+e.getMessage());
            }
        }else{
            Log.e(TAG, subTAG+"Tag is null ..");
        }
        return res;
    }
}
