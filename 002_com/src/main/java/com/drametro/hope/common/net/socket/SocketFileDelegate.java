/*
 * Connects to a file server as a client on its own thread and exchanges whole files over one
 * socket. startListen starts the thread, and run opens the socket and both data streams and sets
 * mRunning. run then loops, reading incoming file frames into the directory given by
 * setReceivedFilePath and posting each finished file to a SocketHandler for the consumer's
 * onFileReceived. send writes frames from the caller's thread on the same output stream.
 * stopListen clears mRunning and closes everything, which ends the loop and makes later sends
 * fail. A frame is a UTF name, a long byte count, a UTF hash field, then that many raw bytes.
 */
package com.drametro.hope.common.net.socket;

import android.os.Handler;

import com.drametro.hope.common.message.ECommand;
import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.utils.Track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONException;

/**
 * 应用的Socket delegate。封装了应用编写Socket客户端的一般过程，包括建立Socket连接和Socket读数据写数据等，应用直接操作即可。
 */
public class SocketFileDelegate extends Thread {
	
	/**
	 * The base tag to trace the socket delegate.
	 */
	private static final String TAG = SocketFileDelegate.class.getName();
	/**
	 * Chunk size for both directions; a 5000-byte file goes out as three flushed writes of 2048,
	 * 2048 and 904 bytes.
	 */
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Directory for received files; it stays null until setReceivedFilePath is called, and while
	 * it is null the read loop takes nothing from the stream.
	 */
	private String mReceiveFilePath;
	/**
	 * The socket delegate.
	 */
	private SocketDelegate mSocketDelegate;
	/**
	 * The socket and server name, used to trace.
	 */
	private String mIpAddress, mServerName;
	
	/**
	 * The socket type.
	 */
	private ESocketServiceType mType;
	/**
	 * Set only in run, after the connection and both streams exist; send and the read loop both
	 * require it, and stopListen acts only while it is true.
	 */
	private boolean mRunning = false;
	
	/**
	 * The socket, and the data IO object.
	 */
	private Socket mSocket;
	private DataInputStream mDataInputStream;
	private DataOutputStream mDataOutputStream;
	
	/**
	* The message handler to response.
	*/
	private Handler mHandler;
	
	protected SocketFileDelegate(SocketDelegate socketDelegate, ISocketConsumer iSocketConsumer, String ipAddress, ESocketServiceType type) {
		mSocketDelegate = socketDelegate;
		mIpAddress = ipAddress;
		mType = type;
		// The handler is created here, so it is bound to the Looper of the thread that constructs
		// this delegate, and file callbacks run on that thread, not on the socket thread.
		mHandler = new SocketHandler(iSocketConsumer); 
	}
	
	public void startListen() {
		Track.i(TAG, "The " + mType.name() + " socket delegate starting...");
		this.start();
	}
	
	/**
	 * Stop the delegate, close inner the connection.
	 */
	public void stopListen() {
		if (mRunning) {
			try {
				Track.i(TAG, "The " + mType.name() + " socket delegate stopping...");
				// Clearing the flag before closing lets the read loop skip logging the IOException
				// that the close raises in its blocked read, and lets the loop end.
				mRunning = false;
				this.interrupt();	
				if (mDataInputStream != null) mDataInputStream.close();
				if (mDataOutputStream != null) mDataOutputStream.close();
				if (mSocket != null) mSocket.close();
			} catch (IOException e) {
			} finally {
				mDataInputStream = null;
				mDataOutputStream = null;
				mSocket = null;
				Track.i(TAG, "The " + mType.name() + " socket delegate stopped.");
			}
		}
	}

	public void setReceivedFilePath(String filePath) {
		mReceiveFilePath = filePath;
		File dir = new File(mReceiveFilePath);
		// Missing directories are created first, so the exception below fires only when the path
		// exists but is not a directory.
		if(!dir.exists()) {
			dir.mkdirs();
		}
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException("The path is not a directory: " + mReceiveFilePath); 
		}
		Track.i(TAG, "The default file path is: " + filePath); 
	}
	
	/**
	 * Send the file to socket server.
	 * @param sendFile The file will be sent.
	 */
	public synchronized void send(File sendFile) throws SocketException ,FileNotFoundException {
		// Bad arguments are rejected before any byte is written. The method is synchronized so
		// that two callers cannot interleave their headers and bodies on the one stream.
		if (sendFile == null || !sendFile.exists() || !sendFile.isFile()) {
			throw new FileNotFoundException("The file is illegal: " + sendFile);
		}
		// Local copies keep a concurrent stopListen, which nulls these fields, from causing a null
		// dereference between the check and the writes.
		Socket socket = mSocket;
		DataOutputStream dataOutputStream = mDataOutputStream;
		if (mRunning && socket != null && dataOutputStream != null && !socket.isClosed() && socket.isConnected()) {
			try {
				dataOutputStream.writeUTF(sendFile.getName());
				dataOutputStream.writeLong(sendFile.length());
				// The header order (name, length, hash field) must match the three reads in run;
				// the hash field is always this fixed text.
				dataOutputStream.writeUTF("hash code");
				Track.i(TAG, "send file head ok." + sendFile.getAbsolutePath());
				FileInputStream mFileInputStream = new FileInputStream(sendFile);
				try {
				byte[] outputByte=new byte[BUFFER_SIZE];
				int length=0;
				while( (length = mFileInputStream.read(outputByte, 0, outputByte.length)) != -1 ) {
					dataOutputStream.write(outputByte, 0, length);
					dataOutputStream.flush();
					Track.i(TAG, "send file  length :" + length);
				}
				} finally {
					mFileInputStream.close();
				}
				Track.i(TAG, "The " + mType.name() + " socket (" + socket.getRemoteSocketAddress() + ") send file success: " + sendFile.getAbsolutePath()); 
			}
			catch (IOException e) {
				// Every write failure is reported as SocketException, so callers handle only this
				// type and FileNotFoundException.
				throw new SocketException("The " + mType.name() + " socket (" + socket.getRemoteSocketAddress() + ") send file failed: " + sendFile.getAbsolutePath());
			}			
		}
		else {
			throw new SocketException("The " + mType.name() + " socket delegate is not started.");
		}
		
	}
	
	/**
	 * The main run-process in thread.
	 */
	@Override
	public void run() {
		// The start-process.
		try {
			mSocket = new Socket(mIpAddress, mType.getPort());
			mServerName = mSocket.getRemoteSocketAddress().toString();
			mDataInputStream = new DataInputStream(mSocket.getInputStream());
			mDataOutputStream = new DataOutputStream(mSocket.getOutputStream());
			mRunning = true;
			Track.i(TAG, "The " + mType.name() + " socket delegate started and connected with server (" + mServerName + ").");
		}
		catch (IOException e) {
			// On a failed connect the thread ends here; the loop never runs and nothing is posted
			// to the handler.
			Track.e(TAG, "The " + mType.name() + " socket delegate start failed.");
			stopListen();
			return;
		}
		
		// Listen the data piping line.
		Track.i(TAG, "The " + mType.name() + " socket delegate (" + mServerName + ") start listening.");
		while (mRunning) {
			try {
				// Files are only received once the received-file path is set.
				if(mReceiveFilePath != null) {
					// Keep only the last path element so the file stays inside the received-file path.
					String file_name = new File(mDataInputStream.readUTF()).getName();//read the file full name
					Track.i(TAG,"Receive the file begin: " + file_name);
					long file_size  = mDataInputStream.readLong();//read the file	size
					String hash_code = mDataInputStream.readUTF();
					Track.i(TAG,"The file size is: " + file_size + ", hash code is: " + hash_code);
					File file = new File(mReceiveFilePath,file_name);
					byte[] inputByte = new byte[BUFFER_SIZE];
					FileOutputStream fileOutputStream =	new FileOutputStream(file);
					try {
					//将文件中的数据写入到硬盘中
					long size = file_size;
					// Counts down the announced size. For example, 5000 bytes arriving as 2048,
					// 2048 and 904 leave 2952, 904, then 0. A read of zero or -1 breaks early and
					// leaves size above zero, which fails the frame below.
					while (size > 0) {
						int length = mDataInputStream.read(inputByte, 0, inputByte.length);
						if (length <= 0) {
							break;
						}
						fileOutputStream.write(inputByte, 0, length);
						fileOutputStream.flush();
						size = size - length;
					}
					if (size > 0) {
						throw new IOException("The connection closed before the file was completely received: " + file_name);
					}
					} finally {
						fileOutputStream.close();
					}
					Track.i(TAG,"Receive the file completed.");
					Track.i(TAG, "The socket received the file: " + file.getAbsolutePath() + ", size: " + file.length());
					// The request-message will be deleivered to the handler.
					Message message = Message.createRequestMessage(ECommand.FILE_RECEIVED);
					message.setParam("file", file_name); //文件的名字
					message.setParam("size", file_size); //文件的大小
					message.setParam("hash", hash_code); //文件的哈希值
					message.setParam("path", file.getAbsolutePath()); //文件的存储的路径
					android.os.Message msg = new android.os.Message();
					msg.what = SocketHandler.HANDLE_FILE_RECEIVED;
					msg.obj = message;
					mHandler.sendMessage(msg);
					}
			}
			catch (IOException e) {
				if (mRunning) {
					Track.e(TAG, e.getMessage());
				}
				// Any failure ends the connection: stopListen clears mRunning, so the while loop
				// exits after this pass.
				stopListen();
			}
			catch (JSONException e) {
			 	if (mRunning) {
			 		Track.e(TAG, e.getMessage());
			 	}
			 	stopListen();
			} catch (Exception e) {
			 	if (mRunning) {
			 		Track.e(TAG, e.getMessage());
			 	}
			 	stopListen();
			}
		} 
		Track.i(TAG, "The " + mType.name() + " socket delegate (" + mServerName + ") stop listening.");
	}
}
