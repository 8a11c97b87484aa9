/*
 * Wraps a native library in static calls that start it, release it, and read or write string
 * parameters by key.
 */
package com.lanbelix.dragonsn.jni;

public class ReadPrivateJNI {
	
	static {
		// Runs once on class initialization, so the library is linked before any native method
		// here is called.
		System.loadLibrary("lanbelix_read_private");
	}

	public static native boolean native_init();

	public static native void native_release();

	public static native String native_get_parameter(String key);

	public static native boolean native_set_parameter(String key, String value);
	
}
