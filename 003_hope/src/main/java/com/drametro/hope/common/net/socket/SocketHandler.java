/*
 * Relays socket events from worker threads to the thread of the Looper this Handler is bound to,
 * dispatching on msg.what to the matching ISocketConsumer callback. Codes 1 to 3 carry connection
 * events and incoming messages, and codes 4 to 7 carry file transfer reports whose obj is the app
 * Message.
 */
package com.drametro.hope.common.net.socket;

import android.os.Handler;
import android.os.Message;

import com.drametro.hope.common.utils.Track;

import java.lang.ref.WeakReference;

public class SocketHandler extends Handler {
	public static final int HANDLE_CONNECTED = 1;
	public static final int HANDLE_DISCONNECTED = 2;
	public static final int HANDLE_RECEIVED = 3;

	public static final int HANDLE_FILE_RECEIVED = 4;
	public static final int HANDLE_FILE_RECEIVE_FAILED = 5;
	public static final int HANDLE_FILE_RECEIVE_PROGRESS = 6;
	public static final int HANDLE_FILE_RECEIVE_START = 7;
	
	/**
	 * Held weakly so queued messages do not keep the consumer alive; once it is collected,
	 * handleMessage drops every message.
	 */
	private  WeakReference<ISocketConsumer> socketConsumer;

	public SocketHandler(ISocketConsumer iSocketConsumer) {
		socketConsumer = new WeakReference<ISocketConsumer>(iSocketConsumer);
	}

	@Override
	public void handleMessage(Message msg) {
		if (socketConsumer == null || socketConsumer.get() == null) {
			return;
		}
		Track.i("SocketHandler","handleMessage:" + msg.what + ",msg:" + msg);
		// A what value outside 1 to 7 matches no case and is ignored.
		switch (msg.what) {
		case HANDLE_CONNECTED:
			socketConsumer.get().onConnected();
			break;
		case HANDLE_DISCONNECTED:
			socketConsumer.get().onDisconnected();
			break;
		case HANDLE_RECEIVED:
			socketConsumer.get().onReceived((com.drametro.hope.common.message.Message) msg.obj);
			break;
		case HANDLE_FILE_RECEIVED:
			socketConsumer.get().onFileReceived((com.drametro.hope.common.message.Message) msg.obj);
			break;
		case HANDLE_FILE_RECEIVE_FAILED:
			socketConsumer.get().onFileReceiveFailed((com.drametro.hope.common.message.Message) msg.obj);
			break;
		case HANDLE_FILE_RECEIVE_PROGRESS:
			socketConsumer.get().onFileReceiveProgress((com.drametro.hope.common.message.Message) msg.obj);
			break;
		case HANDLE_FILE_RECEIVE_START:
			socketConsumer.get().onFileReceiveStart((com.drametro.hope.common.message.Message) msg.obj);
			break;
		}
	}
}
