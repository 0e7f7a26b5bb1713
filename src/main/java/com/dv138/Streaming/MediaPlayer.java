/*
 * Declares playback controls for open, play, pause, stop, step backward or forward, replay and
 * seek, and each one takes the path of the file it acts on.
 */
package com.dv138.Streaming;

public interface MediaPlayer {

	public abstract void Open(String filepath);

	public abstract void Play(String filepath);

	public abstract void Backward(String filepath);
	
	public abstract void Replay(String filepath);

	public abstract void Pause(String filepath);

	public abstract void Forward(String filepath);

	public abstract void Stop(String filepath);
	
	public abstract void Seekto(String filepath,long pos);
}
