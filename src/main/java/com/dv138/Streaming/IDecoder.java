/*
 * Sets the decoder lifecycle: call start, feed timestamped packets through read, then call stop.
 */
package com.dv138.Streaming;

public interface  IDecoder {
	public abstract void start();
	public abstract void stop();
	public abstract void read(byte [] data, int size,long timestamp);
}
