/*
 * Runs a TCP server thread for file transfer: startService binds a ServerSocket on the port of the
 * given ESocketServiceType and starts the accept loop. The loop wraps each accepted socket in a
 * SocketWatcher, puts it at the head of a list shared under its own lock, and runs it on its own
 * thread. Each watcher reads framed files (UTF name, long size, UTF hash, then that many raw
 * bytes) into the receive directory. It reports start, progress, completion or failure as
 * FILE_RECEIVED request messages posted through a SocketHandler. send writes a file in the same
 * framing to the watcher at the head of the list. setReceivedFilePath must be called before files
 * are read, since watchers do not read from the socket while that path is null.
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
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class SocketFileService extends Thread {
	private static final String TAG = SocketFileService.class.getName();

	private static final int BUFFER_SIZE = 2048;

	private ServerSocket mServerSocket;
	private ESocketServiceType mType;

	/**
	 * Starts true so send refuses work until startServer clears it; volatile because stopServer,
	 * called from a caller's thread, sets it while run reads it on the service thread.
	 */
	private volatile boolean mStop = true;

	private Handler mHandler;

	/**
	 * Shared between the accept thread and callers of send; every access here is inside
	 * synchronized on the list itself, and index 0 holds the newest connection.
	 */
	private List<SocketWatcher> mSocketWatcherList;

	private SocketService mSocketService;
	private String mReceiveFilePath;	
	
	protected SocketFileService(SocketService socketService, ISocketConsumer socketConsumer, ESocketServiceType type) {
		mType = type;
		mSocketService = socketService;		

		mSocketWatcherList = new ArrayList<SocketWatcher>();
		mHandler = new SocketHandler(socketConsumer);
	}

	/**
	 * Binds first so a bind failure is thrown to the caller before the thread starts; run then
	 * finds the socket open and goes straight to accept.
	 */
	public void startService() throws IOException  {
		startServer();
		start();
	}

	/**
	 * interrupt alone does not unblock accept; closing the server socket in stopServer makes the
	 * pending accept throw, and because mStop is then true the loop exits without logging an
	 * error.
	 */
	public void stopService() {
		interrupt();
		stopServer();
	}

	/**
	 * Creates the directory if missing; if the path names an existing plain file or mkdirs fails,
	 * isDirectory is false and IllegalArgumentException is thrown, with mReceiveFilePath already
	 * set to the path.
	 */
	protected void setReceivedFilePath(String path) {
		mReceiveFilePath = path;
		File dirs = new File(mReceiveFilePath);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		if (!dirs.isDirectory()) {
			throw new IllegalArgumentException("The path is not a directory: " + mReceiveFilePath);
		}
		Track.i(TAG, "The default received file path is: " + path); 
	}

	/**
	 * Checks run in order: an existing regular file, a running server, then at least one connected
	 * client. The newest watcher is picked under the list lock, but the transfer itself runs after
	 * the lock is released.
	 */
	public void send(File file) throws SocketException, FileNotFoundException {
		if (file == null || !file.exists() || !file.isFile()) {
			throw new FileNotFoundException("The file is illegal: " + file);
		}
		if (mStop || mServerSocket == null || mServerSocket.isClosed()) {
			throw new SocketException("The " + mType.name() + " socket service is not started.");
		}
		SocketWatcher socketWatcher;
		synchronized (mSocketWatcherList) {
			if (mSocketWatcherList.isEmpty()) {
				throw new SocketException("The " + mType.name() + " socket connection is not established.");
			}
			socketWatcher = mSocketWatcherList.get(0);
		}
		socketWatcher.send(file);
	}

	@Override
	public void run() {
		// Each pass rebinds only if the server socket is null or closed, so an open socket is
		// reused for the next accept; a bind failure ends the thread.
		while (!mStop) {
			try {
				startServer();
			} catch (IOException e) {
				Track.e(TAG, e.getMessage(), e);
				return;
			}

			try {
				Track.i(TAG, "The " + mType.name() + " socket service waiting connect...");
				Socket socket = mServerSocket.accept();
				SocketWatcher socketWatcher = new SocketWatcher(socket);
				synchronized (mSocketWatcherList) {
					// The new watcher goes to index 0 so send uses the latest connection; its
					// reader thread is started while the lock is still held.
					mSocketWatcherList.add(0, socketWatcher);
					new Thread(socketWatcher).start();

					//Close other socket connections to ensure only one client connected.
					for (int i = 1; i < mSocketWatcherList.size(); i++) {
						// Index 1 is read each time because remove shifts the next older watcher
						// into that slot.
						mSocketWatcherList.get(1).shutdown();
						mSocketWatcherList.remove(1);
					}
				}
			} catch (IOException e) {
				if (!mStop) {
					Track.e(TAG, e.getMessage());
				}
			}
		}
		// Reached once mStop is true; stopServer may run again after stopService already called
		// it, and its null check on mServerSocket allows that.
		stopServer();
	}

	/**
	 * mStop is cleared before the bind attempt, so on a failed bind it stays false until
	 * stopServer runs.
	 */
	private void startServer() throws IOException {
		if (mServerSocket == null || mServerSocket.isClosed()) {
			mStop = false;
			try {
				Track.i(TAG, "The " + mType.name() + " socket service starting...");
				mServerSocket = new ServerSocket(mType.getPort());
				Track.i(TAG, "The " + mType.name() + " socket service started.");
			} catch (IOException e) {
				Track.e(TAG, "The " + mType.name() + " socket service start failed.");
				throw e;
			}
		}
	}

	/**
	 * Shuts down and removes watchers from the head of the list, then closes the server socket;
	 * close errors are ignored and the field is nulled in finally so a later startServer binds
	 * afresh.
	 */
	private void stopServer() {
		mStop = true;
		synchronized (mSocketWatcherList) {
			for (int i = 0; i < mSocketWatcherList.size(); i++) {
				mSocketWatcherList.get(0).shutdown();
				mSocketWatcherList.remove(0);
			}
		}

		try {
			Track.i(TAG, "The " + mType.name() + " socket service stopping...");
			// The service may already have been stopped by another thread.
			if (mServerSocket != null) {
				mServerSocket.close();
			}
		} catch (IOException e) {
		} finally {
			mServerSocket = null;
			Track.i(TAG, "The " + mType.name() + " socket service stopped.");
		}
	}

	/**
	 * Owns one accepted connection: its thread receives files into mReceiveFilePath until
	 * shutdown, while send may write a file back on a caller's thread.
	 */
	private class SocketWatcher implements Runnable {

		private Socket mSocket;
		private DataInputStream mDataInputStream;
		private DataOutputStream mDataOutputStream;
		/**
		 * Set true in the constructor and false only by shutdown, which both ends the receive loop
		 * and keeps a deliberate close from being reported as a failed receive.
		 */
		private boolean mRunning = false;
		private String mClientName;

		public SocketWatcher(Socket socket) throws IOException {
			mSocket = socket;
			mDataInputStream = new DataInputStream(mSocket.getInputStream());
			mDataOutputStream = new DataOutputStream(mSocket.getOutputStream());
			mRunning = true;
			mClientName = socket.getRemoteSocketAddress().toString();
		}

		@Override
		public void run() {
			Track.i(TAG, "The " + mType.name() + " socket connected with client (" + mClientName + ") and the watcher started.");
			while (mRunning) {
				// Reset for each file so the failure messages in the catch blocks report whatever
				// header fields were read before the error, with nulls and zeros otherwise.
				String file_name = null, hash_code = null, absolutePath = null;
				long file_size = 0, size = 0;
				FileOutputStream fileOutputStream = null;
				try {
					if (mReceiveFilePath == null) {
						continue;
					}
					Track.i(TAG,"wait for readUTF: ");
					file_name = mDataInputStream.readUTF();
					Track.i(TAG,"Receive the file begin: " + file_name);
					file_size = mDataInputStream.readLong();
					hash_code = mDataInputStream.readUTF();
					Track.i(TAG,"The file size is: " + file_size + ", hash code is: " + hash_code);
					// Only the bare name is used so the client cannot write outside the receive folder.
					File file = new File(mReceiveFilePath, new File(file_name).getName());
					absolutePath = file.getAbsolutePath(); 
					// Time out reads while the file body is being received.
					mSocket.setSoTimeout(5000);
					byte[] inputByte = new byte[BUFFER_SIZE];
					fileOutputStream = new FileOutputStream(file);
					// size counts bytes still expected and file_size - size is the received count;
					// for a 5000-byte file, after two full 2048-byte reads that count is 4096 with
					// 904 left.
					size = file_size;
					long lastTimeStamp = new Date().getTime();
					sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_START, file_name, file_size, hash_code, absolutePath, file_size - size);
					while (mDataInputStream != null) {
						if (size <= 0) {
							break;
						}
						
						int length = mDataInputStream.read(inputByte, 0, (int) Math.min(inputByte.length, size)); // never past this file's end
						// read returns -1 when the peer closes mid-file; the loop then exits with
						// size above zero, which is reported below as a failure.
						if (length <= 0) {
							break;
						}

						fileOutputStream.write(inputByte, 0, length);
						fileOutputStream.flush();
						size -= length;
						long currentTimeStamp = new Date().getTime();

						// Progress is throttled to at most one message per 100 ms, plus a final
						// one when size reaches zero.
						if (currentTimeStamp - lastTimeStamp > 100||size==0) {
							lastTimeStamp = currentTimeStamp;
							sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_PROGRESS, file_name, file_size, hash_code, absolutePath, file_size - size);
						}
					}
					fileOutputStream.close();
					//after finish write file under 5s will throw SocketTimeException in readUTF
					mSocket.setSoTimeout(0);
					// Short data leaves size positive; that is reported as a failed receive, and
					// the partial file is left in the directory.
					if (size > 0) {
						sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_FAILED, file_name, file_size, hash_code, absolutePath, file_size - size);
						Track.i(TAG, "Receive the file failed.");
					} else {
						Track.i(TAG,"Receive the file completed.");
						Track.i(TAG, "The socket received the file: " + file.getAbsolutePath() + ", size: "+ file.length());
						sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVED, file_name, file_size, hash_code, absolutePath, file_size - size);
					}
				}
				catch (IOException e) {
					Track.i(TAG,"IOException:" + e.getLocalizedMessage());
					// When shutdown caused the exception, mRunning is already false and nothing is
					// reported; otherwise the failure is reported, and either way the connection
					// is closed, ending this watcher.
					if (mRunning) {
						Track.e(TAG, e.getMessage());
						sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_FAILED, file_name, file_size, hash_code, absolutePath, file_size - size);
					}
					shutdown();
				}catch (Exception e)
				{
					// Any other exception ends the watcher the same way as an I/O error.
					Track.i(TAG,"Exception:" + e.getLocalizedMessage());
					if (mRunning) {
						Track.e(TAG, e.getMessage());
						sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_FAILED, file_name, file_size, hash_code, absolutePath, file_size - size);
					}
					shutdown();
				} finally {
					// Closes the partial file after an exception; after a normal pass the stream
					// was already closed and the second close has no effect.
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
						}
					}
				}
			}
			Track.i(TAG, "The " + mType.name() + " socket disconnected with client (" + mClientName + ") and the watcher stopped.");
		}

		/**
		 * Packs the transfer state into a FILE_RECEIVED request message and posts it with
		 * handle_message as msg.what, which selects the consumer callback; a JSONException drops
		 * the message.
		 */
		private void sendFileReceivedMessage(int handle_message, String file_name, long file_size, String hash_code, String absolutePath, long fileReceivedSize) {
			Message message;
			try {
				message = Message.createRequestMessage(ECommand.FILE_RECEIVED);
				message.setParam("file", file_name);
				message.setParam("size", file_size);
				message.setParam("hash", hash_code);
				message.setParam("path", absolutePath);
				message.setParam("receviced_size", fileReceivedSize);
				android.os.Message msg = new android.os.Message();
				msg.what = handle_message;
				msg.obj = message;
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * synchronized so two sends on this watcher cannot interleave their frames; writes the
		 * header the receive loop expects, with the text "hash code" in the hash slot, then the
		 * file bytes.
		 */
		public synchronized void send(File file) throws SocketException, FileNotFoundException {
			Socket socket = mSocket;
			if (!mRunning || socket == null || socket.isClosed() || !socket.isConnected()) {
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") connection is not established");
			}
			DataOutputStream dataOutputStream = mDataOutputStream;
			if (dataOutputStream == null) {
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") connection is not opened.");
			}
			try {

				dataOutputStream.writeUTF(file.getName());
				// The length in the header is taken once here; the copy loop then sends whatever
				// the stream yields until end of file.
				dataOutputStream.writeLong(file.length());
				dataOutputStream.writeUTF("hash code");

				FileInputStream mFileInputStream = new FileInputStream(file);
				try {
					byte[] outputByte = new byte[BUFFER_SIZE];
					while (true) {
						int length = mFileInputStream.read(outputByte, 0, outputByte.length);
						if (length == -1) {
							break;
						}
						dataOutputStream.write(outputByte, 0, length);
						dataOutputStream.flush();
					}
				} finally {
					mFileInputStream.close();
				}
				Track.i(TAG, "The " + mType.name() + " socket (" + mClientName + ") send file success: " + file.getAbsolutePath());
			} catch (IOException e) {
				// Any I/O failure, in the header or the body, surfaces to the caller as a
				// SocketException naming the file.
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") send file failed: " + file.getAbsolutePath());
			}
		}

		public Socket getSocket() {
			return mSocket;
		}

		/**
		 * Only the first call closes anything; closing the input stream makes the receive thread's
		 * blocking read throw, and that thread then sees mRunning false and stops quietly.
		 */
		public void shutdown() {
			if (mRunning) {
				mRunning = false;
			} else {
				return;
			}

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
			} catch (IOException e) {
			} finally {
				mDataInputStream = null;
				mDataOutputStream = null;
				mSocket = null;
			}
		}
	}
}
