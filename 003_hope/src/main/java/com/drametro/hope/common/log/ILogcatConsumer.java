package com.drametro.hope.common.log;

/**
 * Log consumer interface.
 */
public interface ILogcatConsumer {
	/**
	 * Receives one logcat line per call, on the handler's thread.
	 */
	public void onLog(String log);
}
