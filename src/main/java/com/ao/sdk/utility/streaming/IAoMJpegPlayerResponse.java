/*
 * Callbacks a player uses to report an init ack, command responses, the current time in
 * milliseconds and status.
 */
package com.ao.sdk.utility.streaming;

public interface IAoMJpegPlayerResponse {
    public void onSP360_4K_PlayerInitResponse_ack(int ack);
    public void onSP360_4K_PlayerCmdResponse_CMD(int packetNum,int cmd);
    public void onSP360_4K_PlayerCurrentTimeNotification(long millisec);
    public void onSP360_4K_PlayerStatusNotification(int status);
}
