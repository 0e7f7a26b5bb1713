/*
 * Contract for a decoder fed data buffers with length and timestamp.
 */
package com.ao.sdk.utility.streaming;

public interface AoIDecoder
{
  public void read( byte[] data, int len, long ts ); 
  public void start(); 
  public void stop();
}
