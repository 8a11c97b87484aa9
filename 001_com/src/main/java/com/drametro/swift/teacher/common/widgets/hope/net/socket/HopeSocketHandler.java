/*
 * Android Handler that turns socket-service events into calls on one consumer, on the thread whose
 * Looper it was created with; the what field selects the callback and, for message events, obj
 * carries the HopeMessage.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.socket;

import android.os.Handler;
import android.os.Message;

import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.content.LogHelper;

public class HopeSocketHandler extends Handler
{
	public static final int HANDLE_CONNECTED 	= 1;
	public static final int HANDLE_DISCONNECTED 	= 2;
	public static final int HANDLE_RECEIVED 		= 3;
	public static final int HANDLE_FILE_RECEIVED = 4;
	public static final int HANDLE_FILE_RECEIVE_FAILED = 5;
	
	private HopeISocketConsumer socketConsumer;

	/**
	 * Kept separately so logs can still name the consumer after destroy clears it.
	 */
	private String consumerName;
	public HopeSocketHandler(HopeISocketConsumer socketConsumer) {
		this.socketConsumer = socketConsumer;
		this.consumerName = socketConsumer.getClass().getSimpleName();
	}

	/**
	 * Synchronized with handleMessage, so a callback in progress finishes before the consumer is
	 * cleared; pending messages are dropped.
	 */
	public synchronized void destroy() {
		LogHelper.d(TAG, consumerName + " HANDLE is destroyed. ");

		socketConsumer = null;
		removeCallbacksAndMessages(null);
	}

	@Override
	public synchronized void handleMessage(Message msg) {
		// After destroy, any message that still arrives is ignored and the queue is emptied.
		if (null == socketConsumer) {
			LogHelper.d(TAG, consumerName + " HANDLE is NULL. ");

			removeCallbacksAndMessages(null);
		} else {
			switch (msg.what) {

			case HopeSocketHandler.HANDLE_CONNECTED:
				LogHelper.d(TAG, consumerName + " HANDLE handle_connected ");
				socketConsumer.onConnected();
				break;

			case HopeSocketHandler.HANDLE_DISCONNECTED:
				LogHelper.d(TAG, consumerName + " HANDLE handle_disconnected ");
				socketConsumer.onDisconnected();
				break;

			case HopeSocketHandler.HANDLE_RECEIVED:
				LogHelper.d(TAG, consumerName + " HANDLE handle_received ");
				// obj must hold a HopeMessage here and in the file-received case, or the cast
				// throws.
				socketConsumer.onReceived((HopeMessage) msg.obj);
				break;
			case HopeSocketHandler.HANDLE_FILE_RECEIVED:
				LogHelper.d(TAG, consumerName + " HANDLE handle_file_received ");
				socketConsumer.onFileReceived((HopeMessage) msg.obj);
				break;
			case HopeSocketHandler.HANDLE_FILE_RECEIVE_FAILED:
				LogHelper.d(TAG, consumerName + " HANDLE handle_file_receive_failed ");
				socketConsumer.onFileReceiveFailed();
				break;
			default:
				LogHelper.d(TAG, consumerName + " HANDLE default ");
				break;
			}
		}
	}

	private static final String TAG = "HopeUpdateInstaller#HANDLER";
}
