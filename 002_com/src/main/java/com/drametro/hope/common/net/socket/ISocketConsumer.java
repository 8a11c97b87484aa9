package com.drametro.hope.common.net.socket;

import com.drametro.hope.common.message.Message;

/**
 * The socket consumer interface, using the interface when create the handler to receive the message.
 */
public interface ISocketConsumer {
	
	/**
	 * Callback when connected with server.
	 */
	public void onConnected();
	
	/**
	 * Callback when received the request-message from server.
	 * @param message The message received from server.
	 */
	public void onReceived(Message message);
	
	
	/**
	 * Callback when received the file from server.
	 * @param message The message received from server.
	 */	
	public void onFileReceived(Message message);
	
	/**
	 * Callback when disconnected with server.
	 */
	public void onDisconnected();
}
