/*
 * Runs a TCP server on the type's port that exchanges whole files with at most one connected
 * client at a time. startService binds the server socket on the caller's thread, so bind errors
 * reach the caller, then starts this thread's accept loop. Each accepted socket gets a
 * SocketWatcher on its own thread, which reads file frames into the directory set by
 * setReceivedFilePath and posts each finished file through a SocketHandler to the consumer. send
 * forwards to the newest watcher. The watcher list is shared by the accept thread, send and
 * stopServer, and each of them locks it while using it.
 */
package com.drametro.hope.common.net.socket;

import android.os.Handler;

import com.drametro.hope.common.message.ECommand;
import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.utils.Track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 应用的Socket服务端。封装了应用开发Socket服务端的一般过程，包括Socket管理、 Socket事件监听和Socket读数据写数据等，应用直接操作即可。<br>
 * 逻辑开发者采用服务器Socket，默认接受请求
 */
public class SocketFileService extends Thread {
	
	/**
	 * The base tag to trace the socket service.
	 */
	private static final String TAG = SocketFileService.class.getName();
	/**
	 * Chunk size for file reads and writes in both directions.
	 */
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Directory for received files; it is null until setReceivedFilePath is called, and watchers
	 * read nothing from their sockets while it stays null.
	 */
	private String mReceiveFilePath;

	/**
	 * The socket server.
	 */
	private ServerSocket mServerSocket;
	
	/**
	 * The socket type.
	 */
	private ESocketServiceType mType;

	/**
	 * The watcher list to record the watched sockets.
	 */
	private List<SocketWatcher> mSocketWatcherList;
	
	/**
	 * The message handler to response.
	 */
	private Handler mHandler;
	
	/**
	 * The socket service flag.
	 */
	private volatile boolean mStop = true;
	
	private SocketService mSocketService;
	
	protected SocketFileService(SocketService socketService, ISocketConsumer iSocketConsumer, ESocketServiceType type) {
		mType = type;
		mSocketService = socketService;
		mSocketWatcherList = new ArrayList<SocketWatcher>();
		// The handler binds to the Looper of the constructing thread, so consumer callbacks run
		// there rather than on watcher threads.
		mHandler = new SocketHandler(iSocketConsumer);
	}
	
	/*
	 * 服务器启动异步线程
	 * @see java.lang.Thread#start()
	 */
	public void startService() throws IOException {
		// Binding first clears mStop, which starts true; without this the accept loop in run would
		// exit at once. A bind failure throws here, before the thread starts.
		startServer();
		this.start();
	}
	
	/**
	 * Stop the socket-service.
	 */
	public void stopService() {
		// Interrupting does not wake a blocked ServerSocket.accept; closing the server socket in
		// stopServer does. mStop, already true by then, keeps that exception out of the log and
		// ends the loop.
		this.interrupt();
		stopServer();
	}
	// 设置了默认的文件路径	
	protected void setReceivedFilePath(String filePath) {
		mReceiveFilePath = filePath;
		File dir = new File(mReceiveFilePath);
		// Missing directories are created first, so the exception below fires only when the path
		// exists but is not a directory.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException("The path is not a directory: " + mReceiveFilePath); 
		}
		Track.i(TAG, "The default received file path is: " + filePath); 
	}
	
	/**
	 * Send the file to client through the socket.<br>
	 * If more than one client exist, the first one sent only.
	 * @param sendfile The file will be sent.
	 */
	public void send(File sendfile) throws SocketException ,FileNotFoundException {
		if (sendfile == null || !sendfile.exists() || !sendfile.isFile()) {
			throw new FileNotFoundException("The file is illegal: " + sendfile);
		}
		// The service state is checked before the list, so an unstarted service reports that
		// rather than a missing connection.
		if (mStop || mServerSocket == null || mServerSocket.isClosed()) {
			throw new SocketException("The " + mType.name() + " socket service is not started.");
		}
		SocketWatcher watcher;
		synchronized (mSocketWatcherList) {
			if (mSocketWatcherList.isEmpty()) {
				throw new SocketException("The " + mType.name() + " socket connection is not established.");
			}
			// Index 0 always holds the most recently accepted client, because the accept loop
			// inserts at the front. The file is sent outside the lock, so a long transfer does not
			// block accepting.
			watcher = mSocketWatcherList.get(0);
		}
		watcher.send(sendfile);
	}
	
	/**
	 * The connection-process.
	 * 异步的Socket服务端。将accept操作放到一个单独的线程中。
	 * 一直在侦听端口
	 * 每侦听到一个连接都会新建一个Socket（服务器端提供一个Socket的地方，去连接客户端。）
	 * ServerSocket相当于服务器的socket，Socket相当于客户端的SOCKET
	 */
	@Override
	public void run() {
		while(!mStop) {
			try {
				// Binds only when there is no open server socket; a bind failure here ends this
				// thread.
				startServer();
			}
			catch (IOException e) {
				Track.e(TAG, e.getMessage(), e);
				return;
			}
			
			try {
				Track.i(TAG, "The " + mType.name() + " socket service waiting connect...");
				//ServerSocket.accept知道接到到连接，此方法才会持续执行，知道接收到实际的连接，（TCP的三次握手）。
				//因此ServerSocket是一旦侦听端口就必须随时准备调用ServerSocket.accept。
				//服务器是被动启动的应用，因此ServerSocket.accept是侦听新连接的唯一方法，会不停的等待接收客户端，阻塞执行
				//连接上会返回会一个新的实例socket,（有新Socket串口的分配），每接受一个新的连接都会新建一个socket
				Socket socket = mServerSocket.accept();
				// If the socket's streams cannot be opened, the constructor throws, the catch
				// below logs the error and the loop keeps accepting.
				SocketWatcher socketWatcher = new SocketWatcher(socket);
				synchronized (mSocketWatcherList) {
				// The new watcher goes to the front and starts before older ones are dropped. The
				// list held at most one watcher before this insert, so the loop below runs once
				// and closes that previous client's socket.
				mSocketWatcherList.add(0, socketWatcher);
				//这里的处理方式是始终只保留最后一个通信的连接，不让服务器和过多的客户端连接，服务器一旦接收到连接，就会对先前的连接，进行断开操作。引起先前连接的客户端抛异常
				//watcher（看守者）线程 (该线程负责处理该Socket的接收数据（读）和发送数据（写）)
				new Thread(socketWatcher).start();
				for (int i = 1; i < mSocketWatcherList.size(); i++) {
					mSocketWatcherList.get(1).shutdown();// socketwatcher 客户端
					mSocketWatcherList.remove(1);
				}
				}
			}
			catch (IOException e) {
				// When stopServer closed the socket, mStop is already true, so this expected
				// accept failure is not logged.
				if (!mStop) {
					Track.e(TAG, e.getMessage());
				}
			}
		}
		// Reached once mStop is true; if stopService already ran, this finds an empty list and a
		// null server socket.
		stopServer();
	}
	
	/**
	 * Start the socket server.<br>
	 */
	private void startServer() throws IOException {
		// Repeated calls from startService and from the accept loop bind only once while the
		// socket stays open.
		if (mServerSocket == null || mServerSocket.isClosed()) {
			mStop = false; 
			try {
				Track.i(TAG, "The " + mType.name() + " socket service starting...");
				// 监听端口
				mServerSocket = new ServerSocket(mType.getPort());
				Track.i(TAG, "The " + mType.name() + " socket service started.");
			} catch (IOException e) {
				Track.e(TAG, "The " + mType.name() + " socket service start failed.");
				throw e;
			}
		}
	}
	
	/**
	 * Stop the socket server. Close all watched sockets in the list.
	 */
	private void stopServer() {
		// Setting mStop first makes the accept loop treat the exception caused by the close below
		// as a normal stop.
		mStop = true;
		synchronized (mSocketWatcherList) {
		for (int i = 0; i < mSocketWatcherList.size(); i++) {
			//清除就得连接的用户（同一服务器不接受过多的客户端的连接）
			mSocketWatcherList.get(0).shutdown();
			mSocketWatcherList.remove(0);
		}
		}
		// Close the server itself.
		try {
			Track.i(TAG, "The " + mType.name() + " socket service stopping...");
			if (mServerSocket != null) {
				mServerSocket.close();
			}
		}
		catch (IOException e) {
			// The finally block still runs after this return, so the field is cleared and the stop
			// is logged even when close fails.
			return;
		}
		finally {
			mServerSocket = null;
			Track.i(TAG, "The " + mType.name() + " socket service stopped.");
		}
	}
	
	/**
	 * The socket watcher to wake on the connected socket, and to listen on the data pipe-line.
	 */
	private class SocketWatcher implements Runnable {
		/**
		 * The connected socket
		 */
		private Socket mSocket;
		/**
		 * The socket flag.
		 */
		private boolean mRunning = false;	
		
		/**
		 * The socket I/O.
		 */
		private DataInputStream mDataInputStream;
		private DataOutputStream mDataOutputStream;
		/**
		 * The connected client name, trace the name to distinguish different sockets.
		 */
		private String mClientName;
		//I/O streams 需要构造函数去初始化
		public SocketWatcher(Socket socket) throws IOException {
			// The streams are opened on the accept thread, so mRunning is already true when run
			// starts on the watcher's thread.
			mSocket = socket;
			//DataInputStream , DataOutputStream用到的InputStream和OutputStream分别有getInputStream和getOutputStream提供。
			mDataInputStream = new DataInputStream(mSocket.getInputStream());
			mDataOutputStream = new DataOutputStream(mSocket.getOutputStream());
			mRunning = true;
			mClientName = socket.getRemoteSocketAddress().toString();
		}
		
		/**
		 * The watching process.
		 */
		@Override
		public void run() {
			Track.i(TAG, "The " + mType.name() + " socket connected with client (" + mClientName + ") and the watcher started.");
			while (mRunning) {
				try {
					// Files are only received once the received-file path is set.
					if(mReceiveFilePath != null) {
						// Keep only the last path element so the file stays inside the received-file path.
						String file_name = new File(mDataInputStream.readUTF()).getName();
						Track.i(TAG,"Receive the file begin: " + file_name);
						long file_size = mDataInputStream.readLong();
						String hash_code = mDataInputStream.readUTF();
						Track.i(TAG,"The file size is: " + file_size + ", hash code is: " + hash_code);
						File file = new File(mReceiveFilePath,file_name);
						byte[] inputByte = new byte[BUFFER_SIZE];
						FileOutputStream fileOutputStream =	new FileOutputStream(file);
						// size counts down as chunks arrive; 5000 bytes as 2048, 2048 and 904
						// leave 2952, 904, then 0. The null check ends the loop once shutdown has
						// cleared the stream.
						long size = file_size;
						try {
						while (mDataInputStream != null && size > 0) {
							int length = mDataInputStream.read(inputByte, 0, inputByte.length);
							if (length <= 0) {
								break;
							}
							fileOutputStream.write(inputByte, 0, length);
							fileOutputStream.flush();
							size = size - length;
						}
						} finally {
							fileOutputStream.close();
						}
						// Checked after the output file is closed; the EOFException is caught
						// below as an IOException and shuts this connection down.
						if (size > 0) {
							throw new EOFException("The file stream ended before the announced size: " + file_name);
						}
						Track.i(TAG, "The " + mType.name() + " socket watcher (" + mClientName + ") received the file : " + file.getAbsolutePath() + ", size: " + file.length());
						// The request will be deleivered to the handler.
						Message message = Message.createRequestMessage(ECommand.FILE_RECEIVED);
						message.setParam("file", file_name); //文件的名字
						message.setParam("size", file_size); //文件的大小
						message.setParam("hash", hash_code); //文件的哈希值
						message.setParam("path", file.getAbsolutePath()); //文件的存储的路径
						android.os.Message msg = new android.os.Message();
						msg.what = SocketHandler.HANDLE_FILE_RECEIVED;
						msg.obj = message;
						//Handler的作用:如何把线程A中的消息传递到线程B执行。
						mHandler.sendMessage(msg);
						}
				}
				catch (IOException e) {
					if (mRunning) {
						Track.e(TAG, e.getMessage());
					}
					// Any failure ends this watcher permanently; its list entry stays until the
					// next accept or stopServer removes it.
					shutdown();
				}
				catch (JSONException e) {
	    			if (mRunning) {
	    				Track.e(TAG, e.getMessage());
	    			}
	    			shutdown();
	    		} catch (Exception e) {
	    			if (mRunning) {
	    				Track.e(TAG, e.getMessage());
	    			}
	    			shutdown();
	    		}
			}
			Track.i(TAG, "The " + mType.name() + " socket disconnected with client (" + mClientName + ") and the watcher stopped.");
		}
		
		/**
		 * Send the file to the socket.
		 */
		public synchronized void send(File sendfile) throws SocketException ,FileNotFoundException {
			// Synchronized so that concurrent sends on this watcher cannot interleave frames; the
			// fields are copied because shutdown may null them from another thread.
			Socket socket = mSocket;
			if (!mRunning || socket == null || socket.isClosed() || !socket.isConnected()){
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") connection is not established");
			}
			DataOutputStream dataOutputStream = mDataOutputStream;
			if (dataOutputStream == null) {
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") connection is not opened.");
			}
			try {
				dataOutputStream.writeUTF(sendfile.getName());
				dataOutputStream.writeLong(sendfile.length());
				// The header order must match the reading side: name, length, then this fixed hash
				// field.
				dataOutputStream.writeUTF("hash code");
				Track.i(TAG, "send file head ok." + sendfile.getAbsolutePath() + ",filesize:" + sendfile.length());
				FileInputStream mFileInputStream = new FileInputStream(sendfile);
				try {
				byte[] outputByte=new byte[BUFFER_SIZE];
				int nSend = 0;
				int length=0;
				while( (length = mFileInputStream.read(outputByte, 0, outputByte.length)) != -1) {
					dataOutputStream.write(outputByte, 0, length);
					dataOutputStream.flush();
					nSend += length;
					Track.i(TAG, "send file  length :" + length + ", nSend = " + nSend);
				}
				} finally {
					mFileInputStream.close();
				}
				Track.i(TAG, "The " + mType.name() + " socket (" + mClientName + ") send file success: " + sendfile.getAbsolutePath()); 
			}
			catch (IOException e) {
				// I/O errors become SocketException, the type that callers of send already handle.
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") send file failed: " + sendfile.getAbsolutePath());
			}	
		}
		
		public Socket getSocket() {
			return mSocket;
		}
		
		/** 
		 * Close the socket inner. This operation could not be reversed. 
		 */
		public void shutdown() {
			// Only the first call closes anything. Closing the socket wakes the watcher thread
			// blocked in readUTF, which then sees mRunning false and exits without logging.
			if (mRunning) {
				mRunning = false;
				try {
					if (mDataInputStream != null) {
						mDataInputStream.close();
					}
					if (mDataOutputStream != null) {
						mDataOutputStream.close();
					}
					if (mSocket != null) {
						mSocket.close();
					}
				}
				catch (IOException e) {
				}
				finally {
					mDataInputStream = null;
					mDataOutputStream = null;
					mSocket = null;
				}
			}
		}
	}
}
