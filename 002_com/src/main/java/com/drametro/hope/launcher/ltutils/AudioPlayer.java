/*
 * Plays a PCM WAV file through an Android AudioTrack in streaming mode on a background thread.
 * setAudioPath reads the format fields from the header, and start then opens the file past the
 * 44-byte header and feeds it to the track in 32-byte chunks from PlayThraed. pause, resume and
 * stop coordinate with that thread through mLock and the mStarted and mIsPlaying flags. sync and
 * switchChannel only store values, which the thread applies before it writes the next chunk.
 */
package com.drametro.hope.launcher.ltutils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioPlayer {
	private static final String TAG = "AudioPlayer";
	private int mBytesPerSec;
	/**
	 * Offset of the channel-count field in a canonical WAV header; the sample rate, byte rate,
	 * block align and bits per sample follow it in that order.
	 */
	private static final int AUDIOFORMAT_OFFSITE = 22;
	/**
	 * Size of the canonical header; the PCM data is taken to start right after it, both when
	 * sizing the data and when starting playback.
	 */
	private static final int WAVHEAD_SIZE = 44;
	/**
	 * Used both as the read chunk size and as the AudioTrack buffer size; being a multiple of 4,
	 * it holds whole 16-bit stereo frames.
	 */
	private static final int BUFFER_SIZE = 32;
	
	private InputStream mIn;
	private boolean mStarted;
	private boolean mIsPlaying = false;
	
	private int mSyncTime;
	private int mSampleRateInHz;
	private AudioTrack mAudioTrack;
	private int mChannelConfig;
	private int mAudioFormat;
	private int mPcmLength;
	private int mDuration;
	private int mByteePlayed;
	private String mPath;
	
	public static final int CHANNEL_LEFT = 0x01;
	public static final int CHANNEL_RIGHT = 0x02;
	/**
	 * Bit mask of the audible channels: 3 plays both, 1 or 2 copies the kept channel over the
	 * other one, and 0 mutes.
	 */
	private int mChannelStatus = 0x03;
	
	private OnCompletedListener mCompletedListener;
	private Object mLock = new Object();
	
	public void setAudioPath(String path){
		mPath = path;
		
		File file = new File(path);
		if(file.exists()){
			// The format fields stay unset when the file is missing, so start must only follow a
			// successful call.
			initAudioInfo();
		} else {
			Log.e(TAG, "error " + mPath + " is not exist");
		}
	}
	
	public void setCompletedListener(OnCompletedListener listener){
		mCompletedListener = listener;
	}

	/*
	 * Convert subByte[] to short
	 */
	private static short bytesToShort(byte[] b, int offset) {
		if (offset + 2 > b.length) {
			return (short) -1;
		}

		short s = 0;
		s |= ((b[offset]));
		s |= (b[offset + 1] << 8);
		return s;
	}
	
	/*
	 * Convert low byte[] to int
	 */
	private static int bytesToInt(byte[] b, int offset) {
		if (offset + 4 > b.length) {
			return -1;
		}

		int value = 0;
		value |= (b[offset] & 0xff);
		value |= ((b[offset + 1] & 0xff) << 8);
		value |= ((b[offset + 2] & 0xff) << 16);
		value |= ((b[offset + 3] & 0xff) << 24);

		return value;
	}
	
	private void initAudioInfo(){
		File file = null;
		try {
			file = new File(mPath);
			if (file.exists()) {
				// Assumes the data chunk fills the whole rest of the file after the header.
				mPcmLength = (int) (file.length() - WAVHEAD_SIZE);
				
				InputStream inputStream = new FileInputStream(file);

				// skip format size
				inputStream.skip(AUDIOFORMAT_OFFSITE);

				byte[] buffer = new byte[4];
				
				inputStream.read(buffer, 0, 2);
				short channel = bytesToShort(buffer, 0); // read channel info

				inputStream.read(buffer, 0, 4);
				int sampleRateInHz = bytesToInt(buffer, 0); // sample rate info

				inputStream.read(buffer, 0, 4);
				mBytesPerSec = bytesToInt(buffer, 0); // ByteRate

				// compute duration
				mDuration = (int) (mPcmLength * 1.0 / mBytesPerSec * 1000);

				inputStream.read(buffer, 0, 2);
				short wBlockAlign = bytesToShort(buffer, 0); /* blockAlign info */

				inputStream.read(buffer, 0, 2);
				short wBitsPerSample = bytesToShort(buffer, 0); // bitPerSample
																// info

				inputStream.close();
				
				if (channel == 1) {
					mChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
				} else if (channel == 2) {
					mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				} else {
					Log.e(TAG, "not support channel :" + channel);
				}
				mSampleRateInHz = sampleRateInHz;

				if (wBitsPerSample == 8) {
					mAudioFormat = AudioFormat.ENCODING_PCM_8BIT;
				} else if (wBitsPerSample == 16) {
					mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
				} else {
					Log.e(TAG, "not support format :" + wBitsPerSample);
				}
				
				Log.i(TAG, "audio file info: channel:" + channel + " samplerate:" + sampleRateInHz
						+ " format:" + wBitsPerSample + " bytespersec:" + mBytesPerSec
						+ " blockalign:" + wBlockAlign);
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	public void start(){
		if(!mStarted){
			try {
				mIn = new FileInputStream(mPath);
				// Skips the header so that only PCM bytes reach the track.
				mIn.skip(WAVHEAD_SIZE);
				mStarted = true;

				mAudioTrack = new AudioTrack (
					AudioManager.STREAM_MUSIC, mSampleRateInHz, mChannelConfig,
					mAudioFormat, BUFFER_SIZE, AudioTrack.MODE_STREAM);
				mAudioTrack.play();
				
				mByteePlayed = 0;
				new Thread(new PlayThraed()).start();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
	
	class PlayThraed implements Runnable{
		@Override
		public void run() {
			mIsPlaying = true;
			InputStream in = mIn;
			byte[] buf = new byte[BUFFER_SIZE];
			
			// Each pass runs under mLock, and stop and resume take the same lock, so they take
			// effect between chunks.
			while(mStarted){
				synchronized (mLock) {
					if (mIsPlaying) {
						try {
							// A pending sync target in ms: if it lies ahead of the played position
							// the stream skips forward, and if behind, the thread sleeps for the
							// gap while still holding mLock.
							if (mSyncTime != 0) {
								int time = currentPosition();
								if (mSyncTime > time) {
									skipTimes(mSyncTime - time);
								} else if (mSyncTime < time){
									Log.i(TAG, "wait for sync:" + (time - mSyncTime));
									Thread.sleep(time - mSyncTime);
								}
								mSyncTime = 0;
							}
							
							int readLen = mIn.read(buf);
							if(readLen > 0){
								disposeAudioChannel(buf);
								
								mAudioTrack.write(buf, 0, readLen);
								
								mByteePlayed += readLen;
							} else{
								if(mCompletedListener != null){
									mCompletedListener.onCompleted();
								}
								break;
							}
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (mStarted) {
						try {
							// Paused: waits until resume or stop calls notify on mLock.
							mLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			mAudioTrack.release();
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mStarted = false;
			mIsPlaying = false;
		}
	}
	
	public void pause(){
		if(mIsPlaying){
			mIsPlaying = false;
		}
		try{
			mAudioTrack.stop();
		} catch(IllegalStateException e){
			
		}
	}
	
	public void sync(int time){
		mSyncTime = time;
	}
	
	public void resume(){
		if(!mIsPlaying){
			mIsPlaying = true;
			synchronized (mLock) {
				mLock.notify();
			}
		}
		try{
			mAudioTrack.play();
		} catch(IllegalStateException e){
			
		}
	}
	
	public void stop(){
		synchronized (mLock) {
			mStarted = false;
			mIsPlaying = false;
			// Wakes a paused thread so it sees mStarted false and leaves its loop.
			mLock.notify();
			// No track exists when start() could not open the file or was never called.
			if(mAudioTrack != null){
				mAudioTrack.release();
			}
		}
	}
	
	public void switchChannel(int channel){
		mChannelStatus = channel;
	}
	
	public int currentPosition(){
		// Position in ms from the bytes written so far, e.g. 88200 bytes at 176400 bytes/s gives
		// 500.
		return (int)(mByteePlayed * 1.0 / mBytesPerSec * 1000);
	}
	
	public int getDuration(){
		return mDuration;
	}
	
	private void skipTimes(int time) {
		int bytes = (int)(mBytesPerSec * 1.0 / 1000 * time);
		// Rounds down to a whole chunk, e.g. 100 ms at 176400 bytes/s is 17640 bytes, cut to
		// 17632.
		bytes = bytes - bytes % BUFFER_SIZE;
		try {
			Log.i(TAG, "skip time:" + time + " bytes:" + bytes);
			mIn.skip(bytes);
			mByteePlayed += bytes;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void disposeAudioChannel(byte[] b){
        // Treats the buffer as 4-byte frames, with the left sample in bytes 0-1 and the right in
        // bytes 2-3, as in 16-bit stereo. With left off, the right sample is copied over it; with
        // right off, the left sample is copied over the right.
        for(int i = 0; i < b.length; i++){
        	if(mChannelStatus == 0){
        		b[i] = 0;
        	} else if((mChannelStatus  & CHANNEL_LEFT) == 0 ){
        		if(i % 4 < 2){
        			b[i] = b[i + 2];
        		}
        	} else if((mChannelStatus  & CHANNEL_RIGHT) == 0){
        		if(i % 4 >= 2){
        			b[i] = b[i - 2];
        		}
        	}
        }
	}
	
	interface OnCompletedListener{
		void onCompleted();
	}
}
