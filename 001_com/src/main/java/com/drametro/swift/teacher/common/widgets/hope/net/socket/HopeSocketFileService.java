/*
 * Runs a TCP server thread on the file port of its type that accepts clients and both receives
 * files from and sends files to the newest one. The loop in run blocks in accept, wraps each
 * socket in a SocketWatcher that gets its own reading thread, and keeps the newest watcher at list
 * index 0. Each file on the wire is a UTF name, a long byte count, a UTF hash text and then
 * exactly that many raw bytes, so sender and receiver must keep this order. Received files are
 * reported to the consumer as FILE_RECEIVED messages through the handler, and stopService closes
 * the server socket to break a blocked accept.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.socket;

import android.os.Handler;
import android.os.Message;

import com.drametro.hope.common.message.ECommand;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;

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
import java.util.List;

import org.json.JSONException;

public class HopeSocketFileService extends Thread
{
	private static final int BUFFER_SIZE = 2048;
	
	private static final String TAG = HopeSocketFileService.class.getName();
	
	/**
	 * Volatile because run reads it on the service thread while stopServer sets it from the
	 * caller's thread; it starts true so the service counts as stopped until startServer binds the
	 * port.
	 */
	private volatile boolean		mStop					= true;
	/**
	 * Folder for incoming files; while it is null the watchers read nothing from their clients.
	 */
	private String					mReceiveFilePath		= null;
	private Handler					mHandler				= null;
	private ServerSocket			mServerSocket			= null;
	private HopeSocketService		mHopeSocketService		= null;
	/**
	 * Accepted connections, newest first; run, send and stopServer touch it from different threads
	 * and synchronize on the list itself.
	 */
	private List<SocketWatcher>		mSocketWatcherList		= null;
	private HopeESocketServiceType	mType					= null;
	
	
	protected HopeSocketFileService(HopeSocketService hopeSocketService, HopeISocketConsumer consumer, HopeESocketServiceType type)
	{
		mType = type;
		mHopeSocketService	= hopeSocketService;
		mSocketWatcherList	= new ArrayList<SocketWatcher>();
		// The socket threads report results through this handler instead of calling the consumer
		// directly.
		mHandler 	= new HopeSocketHandler(consumer);
	}
	
	/**
	 * The port is bound before the thread starts so a bind failure is thrown to the caller; the
	 * later startServer call in run then finds the socket open and does nothing.
	 */
	public void startService() throws IOException
	{	
		startServer();
		start();
	}
	
	/**
	 * interrupt alone does not wake a thread blocked in accept; stopServer closes the server
	 * socket, which makes accept throw and, with mStop now true, ends the loop.
	 */
	public void stopService()
	{
		interrupt();
		stopServer();
	}
	
	protected void setReceivedFilePath(String receivedFilePath)
	{
		mReceiveFilePath = receivedFilePath;
		
		// Creates the folder and any missing parents so received files can be written straight
		// into it.
		File filepath = new File(mReceiveFilePath);
        if (!filepath.exists())
        {
        	filepath.mkdirs();
        }
        
        HopeTrack.i(TAG, "The default received file path is: " + receivedFilePath);
	}
	
	/**
	 * Throws FileNotFoundException for a null, missing or non-regular file and SocketException
	 * when the server is not running or no client is connected; otherwise the file goes to the
	 * newest client only.
	 */
	public void send(File file) throws SocketException, FileNotFoundException
	{
		if (file == null || !file.exists() || !file.isFile())
    	{
    		throw new FileNotFoundException("The file is illegal: " + file);
    	}
    	
		if (mStop || mServerSocket == null || mServerSocket.isClosed())
		{
			throw new SocketException("The " + mType.name() + " socket service is not started.");
		}
    	else if (mSocketWatcherList.isEmpty())
    	{
    		throw new SocketException("The " + mType.name() + " socket connection is not established.");
    	}
    	else
    	{
    		SocketWatcher socketWatcher;
    		synchronized (mSocketWatcherList)
    		{
    			// The list is read again under its lock because a client may have been removed
    			// since the unlocked isEmpty check.
    			socketWatcher = mSocketWatcherList.isEmpty() ? null : mSocketWatcherList.get(0);
    		}
    		if (socketWatcher == null)
    		{
    			throw new SocketException("The " + mType.name() + " socket connection is not established.");
    		}
			// Sent outside the list lock; the watcher's own synchronized send keeps one file's
			// header and body together.
			socketWatcher.send(file);
    	}
	}
	
	@Override
	public void run()
	{
		while (!mStop)
		{
			try
			{
				// Reopens the server socket if it was closed, so the loop keeps serving; if
				// binding fails the thread ends.
				startServer();
			}
			catch (IOException e)
			{
				HopeTrack.e(TAG, e.getMessage(), e);
				return;
			}
			
			try
			{
				HopeTrack.i(TAG, "The " + mType.name() + " socket service waiting connect...");
				
				Socket 			socket	 		= mServerSocket.accept();
				SocketWatcher	socketwatcher 	= new SocketWatcher(socket);
				
				synchronized (mSocketWatcherList)
				{
					// The new client goes to index 0, which send uses, and its reading thread
					// starts at once.
					mSocketWatcherList.add(0, socketwatcher);
					new Thread(socketwatcher).start();
					
					// Entries behind the newest are shut down and removed from index 1, so an
					// older client loses its connection when a new one connects.
					for (int i = 1; i < mSocketWatcherList.size(); i++)
					{
						SocketWatcher oldSocketWather = mSocketWatcherList.get(1);
						oldSocketWather.shutdown();
						mSocketWatcherList.remove(1);
					}
				}
			}
			catch (IOException e)
			{
				// After stopServer the closed server socket makes accept throw; mStop is then true
				// and the expected error is not logged.
				if (!mStop)
				{
					HopeTrack.e(TAG, e.getMessage());
				}
			}
		}
		
		// stopServer copes with a server socket that is already closed and set to null.
		stopServer();
	}
	
	private void startServer() throws IOException
	{
		// Binds only when there is no open socket; clearing mStop here marks the service as
		// running.
		if (mServerSocket == null || mServerSocket.isClosed())
		{
			mStop = false;
			
			try
			{
				HopeTrack.i(TAG, "The " + mType.name() + " socket service starting...");

				mServerSocket = new ServerSocket(mType.getPort());
				
				HopeTrack.i(TAG, "The " + mType.name() + " socket service started.");
			}
			catch (IOException e)
			{
				HopeTrack.e(TAG, "The " + mType.name() + " socket service start failed.");
				throw e;
			}
		}
	}
	
	private void stopServer()
	{
		// Set first so run and send see the service as stopped before the sockets close.
		mStop = true;
		
		synchronized (mSocketWatcherList)
		{
			for (int i = 0; i < mSocketWatcherList.size(); i++)
			{
				SocketWatcher socketWatcher = mSocketWatcherList.get(0);
				String clientName = socketWatcher.mClientName;
				
				mSocketWatcherList.get(0).shutdown();
				mSocketWatcherList.remove(0);
			}
		}
		
		try
		{
			HopeTrack.i(TAG, "The " + mType.name() + " socket service stopping...");
			
			// the server may already have been stopped by another thread
			if (mServerSocket != null)
			{
				mServerSocket.close();
			}
		}
		catch (IOException e)
		{
		}
		finally 
		{
			// Nulled even if close failed, so a later startServer binds a new socket.
			mServerSocket = null;
			HopeTrack.i(TAG, "The " + mType.name() + " socket service stopped.");
		}
	}
	
	/**
	 * Per-connection worker: run receives files from the client and send writes files to it, both
	 * over the same socket's data streams.
	 */
	private class SocketWatcher implements Runnable
	{
		private boolean				mRunning		= false;
		private Socket			mSocket			= null;
		private String				mClientName		= null;
		private DataInputStream		mDataInputStream 	= null;
		private DataOutputStream	mDataOutputStream 	= null;
		
		public SocketWatcher(Socket socket) throws IOException
		{
			mSocket				= socket;
			mDataInputStream		= new DataInputStream(mSocket.getInputStream());
			mDataOutputStream	= new DataOutputStream(mSocket.getOutputStream());
			mRunning				= true;
			mClientName			= socket.getRemoteSocketAddress().toString();
		}
		
		@Override
		public void run()
		{	
			HopeTrack.i(TAG, "The " + mType.name() + " socket connected with client (" + mClientName + ") and the watcher started.");
			
			while (mRunning)
			{
				try
				{		
					// Without a receive folder nothing is read, so the client's data waits in the
					// socket until setReceivedFilePath is called.
					if(null != mReceiveFilePath)
					{
						
						String file_name = mDataInputStream.readUTF();							// 接收文件名
						HopeTrack.i(TAG, "Receive the file begin: "+file_name);
						long file_size = mDataInputStream.readLong();						// 接收文件大小
						String hash_code = mDataInputStream.readUTF();						// 接收文件HASH码
						// only the plain name is used, so the file stays inside the receive folder
						File file = new File(mReceiveFilePath, new File(file_name).getName());
					    // Incoming bytes are copied in BUFFER_SIZE chunks; the remaining count
					    // decides when the last, shorter chunk is read.
					    byte[] inputByte = new byte[BUFFER_SIZE];
					    FileOutputStream fileOutputStream = new FileOutputStream(file);
					    try
					    {
					    long tmp_file_size = file_size;
					    while (true)
					    {
					    	if (mDataInputStream != null)
					    	{
					    		// Example: a 5000-byte file gives two full 2048-byte reads leaving
					    		// 904, then this branch reads the last 904; a file of exactly 4096
					    		// bytes ends here with a zero-length read.
					    		if (tmp_file_size < BUFFER_SIZE)
					    		{
					    			// the last part is read completely before the file is closed
					    			int length = (int) tmp_file_size;
					    			mDataInputStream.readFully(inputByte, 0, length);
					    			fileOutputStream.write(inputByte, 0, length);
					    			fileOutputStream.flush();
					    			fileOutputStream.close();
					    			
					    			HopeTrack.i(TAG, "The " + mType.name() + " socket watcher (" + mClientName + ") received the file : " + file.getAbsolutePath());
					    			
					    			// The consumer gets the sent name, size and hash plus the
					    			// absolute path where the file was stored.
					    			HopeMessage hopeMessage = HopeMessage.createRequestMessage(ECommand.FILE_RECEIVED);
					    			hopeMessage.setParam("file", file_name);
					    			hopeMessage.setParam("size", file_size);
					    			hopeMessage.setParam("hash", hash_code);
					    			hopeMessage.setParam("path", file.getAbsolutePath());
					    			
					    			Message msg = new Message();
					    			msg.what = HopeSocketHandler.HANDLE_FILE_RECEIVED;
					    			msg.obj = hopeMessage;
					    			mHandler.sendMessage(msg);
					    			break;
					    		}
					    		
					    		// readFully blocks until the whole chunk arrives or throws at end
					    		// of stream, so a short read never throws off the remaining count.
					    		mDataInputStream.readFully(inputByte, 0, inputByte.length);
					    		fileOutputStream.write(inputByte, 0, inputByte.length);
					    		fileOutputStream.flush();
					    		tmp_file_size -= BUFFER_SIZE;
					    	}
					    	else
					    	{
					    		throw new IOException("The " + mType.name() + " socket watcher (" + mClientName + ") stream is closed.");
					    	}
					    }
					    }
					    finally
					    {
					    	// Closes the file on every exit, including a stream failure partway
					    	// through; closing again after a completed file has no further effect.
					    	fileOutputStream.close();
					    }
							
					}
				}				
				catch (IOException e)
				{
					// shutdown sets mRunning false before closing the streams, so errors caused by
					// a deliberate shutdown are not logged.
					if (mRunning)
					{
						HopeTrack.e(TAG, e.getMessage());
					}
					
					// Closing the connection also ends this loop, since mRunning is now false.
					shutdown();
				}
				catch (JSONException e)
				{
					if (mRunning)
					{
						HopeTrack.e(TAG, e.getMessage());
					}
					
					shutdown();
				}
			}
		
			HopeTrack.i(TAG, "The " + mType.name() + " socket disconnected with client (" + mClientName + ") and the watcher stopped.");
		}
		
		public synchronized void send(File file) throws SocketException, FileNotFoundException
		{
			// Local copies are checked because shutdown on another thread may set the fields to
			// null meanwhile.
			Socket socket = mSocket;
			DataOutputStream dataOutputStream = mDataOutputStream;
			if (!mRunning || socket == null || socket.isClosed() || !socket.isConnected())
			{
				throw new SocketException("The " + mType.name() +" socket (" + mClientName + ") connection is not established");
			}
			else 
			{
				if(null != dataOutputStream)
				{
					try 
					{
						dataOutputStream.writeUTF(file.getName());
						// The length is taken before streaming and the receiver reads exactly this
						// many bytes, so the file must not change size while it is sent.
						dataOutputStream.writeLong(file.length());
						dataOutputStream.writeUTF("hash code");
						FileInputStream mFileInputStream = new FileInputStream(file);
						byte[] outputByte = new byte[BUFFER_SIZE];
						
						try
						{
							int length = 0;
							// read may return fewer bytes than the buffer holds, so only length
							// bytes are written each pass.
							while ((length = mFileInputStream.read(outputByte, 0, outputByte.length)) != -1)
							{
								dataOutputStream.write(outputByte, 0, length);
								dataOutputStream.flush();
							}
						}
						finally
						{
							mFileInputStream.close();
						}
						
						HopeTrack.i(TAG, "The " + mType.name() + " socket (" + mClientName + ") send file success: " + file.getAbsolutePath());
						
					} 
				       catch (IOException e) 
					{
					   // Any I/O failure during the transfer is reported as SocketException.
					   throw new SocketException("The " + mType.name() +" socket (" + mClientName + ") send file failed: " + file.getAbsolutePath());
					  
					}
				   
				}
				else
				{
					throw new SocketException("The " + mType.name() +" socket (" + mClientName + ") connection is not opened.");
				}
			}
		}
		
		public Socket getSocket()
		{
			return mSocket;
		}
		
		/**
		 * The mRunning check makes repeated calls do nothing; closing the socket breaks a blocked
		 * read in run.
		 */
		public void shutdown()
		{
			if (mRunning)
			{
				mRunning = false;
				
				try
				{
					if (mDataInputStream != null)
					{
						mDataInputStream.close();
					}
					
					if (mDataOutputStream != null)
					{
						mDataOutputStream.close();
					}
					
					if (mSocket != null)
					{
						mSocket.close();
					}
				}
				catch (IOException e)
				{
				}
				finally
				{
					// Cleared even when a close throws, so later calls find no streams or socket.
					mDataInputStream	= null;
					mDataOutputStream	= null;
					mSocket				= null;
				}
			}
		}
	}
}
