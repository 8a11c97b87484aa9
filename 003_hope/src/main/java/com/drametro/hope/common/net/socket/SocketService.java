/*
 * Runs the message server thread for a connection type and owns a companion SocketFileService on
 * the matching file type, UPDATE paired with UPDATE_FILE and APP with APP_FILE. The accept loop
 * wraps each client in a SocketWatcher that reads UTF text frames, turns each into an app Message
 * and posts it through a SocketHandler, along with connected and disconnected events. send writes
 * a Message to the newest watcher, and send(File) is handed to the file service. On a heartbeat
 * instance, a HeartBeatWatcher sends a HEART_BEAT message every second until a send fails.
 */
package com.drametro.hope.common.net.socket;

import android.os.Handler;

import com.drametro.hope.common.message.ECommand;
import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.utils.Track;
import com.drametro.hope.common.utils.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SocketService extends Thread {
	private static final String TAG = SocketService.class.getName();

	private ServerSocket mServerSocket;
	private ESocketServiceType mType;

	private boolean mHeartBeat = false;
	/**
	 * Starts true so send fails until startServer clears it; volatile because stopService runs on
	 * a different thread from the accept loop.
	 */
	private volatile boolean mStop = true;

	private Handler mHandler;
	private List<SocketWatcher> mSocketWatcherList;

	private SocketFileService mSocketFileService;
	/**
	 * A type other than UPDATE or APP reaches Util.NOTREACHED and returns early, leaving the file
	 * service, watcher list and handler null.
	 */
	private SocketService(ISocketConsumer iSocketConsumer, ESocketServiceType type, boolean heartBeat) {
		mType = type;
		if (ESocketServiceType.UPDATE.equals(mType)) {
			mSocketFileService = new SocketFileService(this, iSocketConsumer, ESocketServiceType.UPDATE_FILE);
		} else if (ESocketServiceType.APP.equals(mType)) {
			mSocketFileService = new SocketFileService(this, iSocketConsumer, ESocketServiceType.APP_FILE);
		} else {
			Util.NOTREACHED();
			return;
		}
		mHeartBeat = heartBeat;
		mSocketWatcherList = new ArrayList<SocketWatcher>();

		mHandler = new SocketHandler(iSocketConsumer);
	}

	/**
	 * Returns null when either argument is null; each call builds a new, unstarted service, so the
	 * caller must call startService.
	 */
	public static SocketService getInstance(ISocketConsumer iSocketConsumer, ESocketServiceType type) {
		if (iSocketConsumer == null || type == null) {
			return null;
		}
		return new SocketService(iSocketConsumer, type, false);
	}

	public static SocketService getInstanceWithHeartBeat(ISocketConsumer iSocketConsumer, ESocketServiceType type) {
		if (iSocketConsumer == null || type == null) {
			return null;
		}
		return new SocketService(iSocketConsumer, type, true);
	}

	/**
	 * The file service starts first; if it or this server fails to bind, stopService closes both
	 * before the exception is rethrown, so neither keeps its port.
	 */
	public void startService() throws IOException {
		
		try {		
			mSocketFileService.startService();
			
			startServer();
			start();
		} catch (IOException e) {
		
			stopService(); 
			
			throw e;
		}
	}

	/**
	 * Closing the server socket makes the blocked accept throw; stopServer also posts
	 * HANDLE_DISCONNECTED to the consumer.
	 */
	public void stopService() {
		interrupt();
		stopServer();
		mSocketFileService.stopService();
	}

	public void setReceivedFilePath(String path) {
		mSocketFileService.setReceivedFilePath(path);
	}

	/**
	 * Fails in order on a null message, a stopped server, then no connected client; the newest
	 * watcher is chosen under the lock and written to after it is released.
	 */
	public void send(Message message) throws SocketException  {
		if (message == null) {
			throw new SocketException("The message is illegal: null message.");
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
		socketWatcher.send(message);
	}

	public void send(File file) throws SocketException, FileNotFoundException {
		mSocketFileService.send(file);
	}

	@Override
	public void run() {
		while (!mStop) {
			try {
				startServer();
			} catch (IOException e) {
				Track.e(TAG, e.getMessage(), e);
				return;
			}

			try {
				Track.i(TAG, "The " + mType.name() + " socket service waiting connect...");
				// Each accepted client is added at the head of the list and gets its own reader
				// thread before the connected event is posted.
				Socket socket = mServerSocket.accept();
				SocketWatcher socketWatcher = new SocketWatcher(socket);
				synchronized (mSocketWatcherList) {
					mSocketWatcherList.add(0, socketWatcher);
				}
				new Thread(socketWatcher).start();

				android.os.Message msg = new android.os.Message();
				msg.what = SocketHandler.HANDLE_CONNECTED;
				mHandler.sendMessage(msg);

				//Close other socket connections to ensure only one client connected.
				synchronized (mSocketWatcherList) {
					for (int i = 1; i < mSocketWatcherList.size(); i++) {
						// remove shifts the next older watcher into index 1, so index 1 is read on
						// each pass.
						mSocketWatcherList.get(1).shutdown();
						mSocketWatcherList.remove(1);
					}
				}

				// The heartbeat thread is bound to this watcher and ends once that watcher stops
				// running.
				if (mHeartBeat) {
					Track.i(TAG, "The " + mType.name() + " socket (" + socket.getRemoteSocketAddress().toString() + ") heart beat watcher starting...");
					new Thread(new HeartBeatWatcher(socketWatcher)).start();
					Track.i(TAG, "The " + mType.name() + " socket (" + socket.getRemoteSocketAddress().toString() + ") heart beat watcher started.");
				}
			} catch (IOException e) {
				if (!mStop) {
					Track.e(TAG, e.getMessage());
				}
			}
		}
		// Locks on this like stopServer, so the null check and the shutdown cannot interleave with
		// a stopService call; when stopService already nulled the field, no second disconnected
		// event is posted.
		synchronized (this) {
			if (mServerSocket != null) {
				stopServer();
			}
		}
	}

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
	 * synchronized with the end of run; each call, even with the server socket already null, posts
	 * HANDLE_DISCONNECTED.
	 */
	private synchronized void stopServer() {
		mStop = true;
		synchronized (mSocketWatcherList) {
			for (int i = 0; i < mSocketWatcherList.size(); i++) {
				String clientName = mSocketWatcherList.get(0).getClientName();
				mSocketWatcherList.get(0).shutdown();
				mSocketWatcherList.remove(0);
				Track.i(TAG, "The " + mType.name() + " socket disconnected with client: " + clientName);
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
			android.os.Message msg = new android.os.Message();
			msg.what = SocketHandler.HANDLE_DISCONNECTED;
			mHandler.sendMessage(msg);
			Track.i(TAG, "The " + mType.name() + " socket service stopped.");
		}
	}

	private class HeartBeatWatcher implements Runnable {

		private SocketWatcher mSocketWatcher;
		/**
		 * One second between heartbeats; the sleep comes before each send, so the first heartbeat
		 * goes out a second after the connection.
		 */
		private long keepAliveDelay = (1 * 1000);

		public HeartBeatWatcher(SocketWatcher socketwatcher) {
			mSocketWatcher = socketwatcher;
		}

		@Override
		public void run() {
			Track.i(TAG, "The " + mType.name() + " socket (" + mSocketWatcher.getClientName() + ") heart beat watcher started.");
			// A failed send, a JSON error or an interrupt shuts the watcher down, which makes
			// isRunning false and ends this loop; the closed socket also stops the reader thread.
			while (mSocketWatcher.isRunning()) {
				try {
					Thread.sleep(keepAliveDelay);
					Message message = Message.createRequestMessage(ECommand.HEART_BEAT);
					mSocketWatcher.send(message);
				} catch (JSONException e) {
					Track.e(TAG, e.getMessage(), e);
					mSocketWatcher.shutdown();
				} catch (SocketException e) {
					Track.e(TAG, e.getMessage(), e);
					mSocketWatcher.shutdown();
				} catch (InterruptedException e) {
					Track.e(TAG, e.getMessage(), e);
					mSocketWatcher.shutdown();
				}
			}
			Track.i(TAG, "The " + mType.name() + " socket (" + mSocketWatcher.getClientName() + ") heart beat watcher stopped.");
		}

	}

	private class SocketWatcher implements Runnable {

		private Socket mSocket;
		private DataInputStream mDataInputStream;
		private DataOutputStream mDataOutputStream;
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
			// Kept in a local because shutdown nulls the field; after a shutdown the read fails on
			// the closed stream instead of with a null reference.
			DataInputStream dataInputStream = mDataInputStream;
			while (mRunning) {
				try {
					String messageText = dataInputStream.readUTF();
					Track.i(TAG, "The " + mType.name() + " socket watcher (" + mClientName + ") received the message: " + messageText);

					android.os.Message msg = new android.os.Message();
					msg.what = SocketHandler.HANDLE_RECEIVED;
					// A frame that the Message constructor rejects throws JSONException and closes
					// the connection, the same as an I/O error.
					msg.obj = new Message(messageText);
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					if (mRunning) {
						Track.e(TAG, e.getMessage());
					}
					shutdown();
				} catch (JSONException e) {
					if (mRunning) {
						Track.e(TAG, e.getMessage());
					}
					shutdown();
				}
			}
			Track.i(TAG, "The " + mType.name() + " socket disconnected with client (" + mClientName + ") and the watcher stopped.");
		}

		/**
		 * synchronized so heartbeat and caller sends cannot interleave bytes; the socket and
		 * stream are copied to locals because shutdown may null the fields from another thread.
		 */
		public synchronized void send(Message message) throws SocketException {
			Socket socket = mSocket;
			if (!mRunning || socket == null || socket.isClosed() || !socket.isConnected()) {
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") connection is not established");
			}
			DataOutputStream dataOutputStream = mDataOutputStream;
			if (dataOutputStream == null) {
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") connection is not opened.");
			}

			try {
				// writeUTF prefixes a two-byte length, so a message whose encoded form exceeds
				// 65535 bytes fails with UTFDataFormatException, which surfaces here as a
				// SocketException.
				dataOutputStream.writeUTF(message.getMessage());
				Track.i(TAG, "The " + mType.name() + " socket (" + mClientName + ") send message success: " + message.getMessage());
			} catch (IOException e) {
				throw new SocketException("The " + mType.name() + " socket (" + mClientName + ") send message failed: "
						+ message.getMessage());
			}
		}

        public Socket getSocket() {
            return mSocket;
        }
		public String getClientName() {
			return mClientName;
		}

	    public boolean isRunning() {
	    	return mRunning;
	    }
	    
		/**
		 * Only the first call closes anything and later calls return at once; closing the input
		 * stream wakes the reader thread blocked in readUTF.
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
