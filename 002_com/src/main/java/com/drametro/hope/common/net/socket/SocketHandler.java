package com.drametro.hope.common.net.socket;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The special {@link Handler}
 * Used to response to the receive-action, and send the socket message to target consumer by interface.<br>
 * The socket consumer consumes the receive-messages by {@link ISocketConsumer}
 */
public class SocketHandler extends Handler {

	/**
	 * The message-code enumeration.
	 */
	public static final int HANDLE_CONNECTED = 1, HANDLE_DISCONNECTED = 2, HANDLE_RECEIVED = 3, HANDLE_FILE_RECEIVED = 4; 
	
	/**
	 * The socket message consumer.<br>
	 * The object will be embodied from outer, so use the weak-reference wrapper.
	 */
	private WeakReference<ISocketConsumer> socketConsumer; 
	
	/**
	 * Construct the handler with consumer.
	 * @param consumer The consumer object of the handler.
	 */
	public SocketHandler(ISocketConsumer consumer) {
		socketConsumer = new WeakReference<ISocketConsumer>(consumer);
	}
	
	/**
	 * Handle the messages received from socket.
	 */
	@Override
	public void handleMessage(Message socketMessage) {
		if (socketConsumer != null && socketConsumer.get() != null) {
			switch (socketMessage.what) {
			case HANDLE_CONNECTED:
				socketConsumer.get().onConnected();
				break;
			case HANDLE_DISCONNECTED:
				socketConsumer.get().onDisconnected();
				break;
			case HANDLE_RECEIVED:
				socketConsumer.get().onReceived((com.drametro.hope.common.message.Message) socketMessage.obj);
				break;
			case HANDLE_FILE_RECEIVED:
				socketConsumer.get().onFileReceived((com.drametro.hope.common.message.Message) socketMessage.obj);
				break;	
			default:
				break;
			}
		}
	}
}
