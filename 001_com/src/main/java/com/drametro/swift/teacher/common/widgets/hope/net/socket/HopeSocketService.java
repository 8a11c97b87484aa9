/*
 * Runs the TCP message channel of an update or app connection and owns a matching file-transfer
 * service that starts and stops with it. Its thread accepts clients and keeps the newest at list
 * index 0 for send. A separate thread reads UTF text messages from that client, and the service
 * posts them as HopeMessage objects, along with connect and disconnect events, to the consumer
 * through a handler. With the heartbeat variant a second thread per client sends a HEART_BEAT
 * request every second and drops the connection when that fails. The two factory methods return
 * null for a null consumer or type.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.socket;

import android.os.Handler;
import android.os.Message;

import com.drametro.hope.common.message.ECommand;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeUtils;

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

public class HopeSocketService extends Thread
{
	private static final String TAG = HopeSocketService.class.getName();
	
	/**
	 * Set by the factory used; when true each accepted client also gets a HeartBeatWatcher.
	 */
	private boolean					mHeartBeat				= false;
	/**
	 * Volatile since run polls it while stopServer sets it from the calling thread; true until
	 * startServer binds.
	 */
	private volatile boolean		mStop					= true;
	private ServerSocket			mServerSocket			= null;
	private Handler					mHandler				= null;
	private HopeSocketFileService		mHopeSocketFileService 	= null;
	/**
	 * Newest connection first, guarded by locking the list itself.
	 */
	private List<SocketWatcher>		mSocketWatcherList		= null;
	private HopeESocketServiceType	mType					= null;
	
	private HopeSocketService(HopeISocketConsumer consumer, HopeESocketServiceType type, boolean heartbeat)
	{
		mType = type;
		
		// Each control type is paired with its file type; for any other type the constructor
		// returns before the list and handler are created.
		if (HopeESocketServiceType.UPDATE.equals(mType))
		{
			mHopeSocketFileService = new HopeSocketFileService(this, consumer, HopeESocketServiceType.UPDATE_FILE);
		}
		else if (HopeESocketServiceType.APP.equals(mType))
		{
			mHopeSocketFileService = new HopeSocketFileService(this, consumer, HopeESocketServiceType.APP_FILE);
		}
		else
		{
			HopeUtils.NOTREACHED();
			return;
		}
		
		mHeartBeat 			= heartbeat;
		mSocketWatcherList	= new ArrayList<SocketWatcher>();
		mHandler 			= new HopeSocketHandler(consumer);
	}
	
	public static HopeSocketService getInstance(HopeISocketConsumer consumer, HopeESocketServiceType type)
	{
		return consumer == null || type == null ? null : new HopeSocketService(consumer, type, false);
	}
	
	public static HopeSocketService getInstanceWithHeartBeat(HopeISocketConsumer consumer, HopeESocketServiceType type)
	{
		return consumer == null || type == null ? null : new HopeSocketService(consumer, type, true);
	}
	
	/**
	 * The file service starts first; if it or this port fails to bind, stopService tears both down
	 * before the error is rethrown.
	 */
	public void startService() throws IOException
	{	
		try
		{
			mHopeSocketFileService.startService();
			startServer();
			start();
		}
		catch (IOException e)
		{
			stopService();
			throw e;
		}
	}
	
	/**
	 * Closing the server socket in stopServer, not interrupt, is what breaks a blocked accept; the
	 * file service is stopped as well.
	 */
	public void stopService()
	{
		interrupt();
		stopServer();
		mHopeSocketFileService.stopService();
	}
	
	public void setReceivedFilePath(String receivedFilePath)
	{
		mHopeSocketFileService.setReceivedFilePath(receivedFilePath);
	}
	
	public void send(HopeMessage hopeMessage) throws SocketException
	{
		if (hopeMessage == null)
    	{
    		throw new SocketException("The message is illegal: null message.");
    	}
    	
		if (mStop || mServerSocket == null || mServerSocket.isClosed())
		{
			throw new SocketException("The " + mType.name() + " socket service is not started.");
		}
		SocketWatcher socketWatcher;
		synchronized (mSocketWatcherList)
		{
			if (mSocketWatcherList.isEmpty())
			{
				throw new SocketException("The " + mType.name() + " socket connection is not established.");
			}
			// The empty check and the get share one lock, so a concurrent removal cannot empty the
			// list between them.
			socketWatcher = mSocketWatcherList.get(0);
		}
		// Sent outside the list lock; the watcher's synchronized send keeps this write and
		// heartbeat writes from interleaving.
		socketWatcher.send(hopeMessage);
	}
	
	public void send(File file) throws SocketException, FileNotFoundException
	{
		mHopeSocketFileService.send(file);
	}
	
	@Override
	public void run()
	{
		while (!mStop)
		{
			try
			{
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
					mSocketWatcherList.add(0, socketwatcher);
				}
				new Thread(socketwatcher).start();
				
				// HANDLE_CONNECTED is posted for every accepted client.
				Message msg = new Message();
                msg.what = HopeSocketHandler.HANDLE_CONNECTED;
                mHandler.sendMessage(msg);
                
				synchronized (mSocketWatcherList)
				{
					// Older entries at index 1 are shut down and removed, so a new client
					// displaces the previous one.
					for (int i = 1; i < mSocketWatcherList.size(); i++)
					{
						SocketWatcher oldSocketWather = mSocketWatcherList.get(1);
						oldSocketWather.shutdown();
						mSocketWatcherList.remove(1);
					}
				}
				
				if (mHeartBeat)
				{
					HopeTrack.i(TAG, "The " + mType.name() + " socket (" + socket.getRemoteSocketAddress().toString() + ") heart beat watcher starting...");
					// The heartbeat thread watches only this new client and ends when its watcher
					// stops.
					new Thread(new HeartBeatWatcher(socketwatcher)).start();
					HopeTrack.i(TAG, "The " + mType.name() + " socket (" + socket.getRemoteSocketAddress().toString() + ") heart beat watcher started.");
				}
			}
			catch (IOException e)
			{
				// A server socket closed during stop makes accept throw; with mStop set the error
				// is expected and not logged.
				if (!mStop)
				{
					HopeTrack.e(TAG, e.getMessage());
				}
			}
		}
		
		// stopServer takes the same lock, and the null check skips a second stop when stopService
		// already closed the server, so HANDLE_DISCONNECTED is not posted twice.
		synchronized (this)
		{
			if (mServerSocket != null)
			{
				stopServer();
			}
		}
	}
	
	private void startServer() throws IOException
	{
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
	
	private synchronized void stopServer()
	{
		// Set first so run and send treat the service as stopped before the sockets close.
		mStop = true;
		
		synchronized (mSocketWatcherList)
		{
		for (int i = 0; i < mSocketWatcherList.size(); i++)
		{
			SocketWatcher socketWatcher = mSocketWatcherList.get(0);
			String clientName = socketWatcher.getClientName();
			
			mSocketWatcherList.get(0).shutdown();
			mSocketWatcherList.remove(0);
			
			HopeTrack.i(TAG, "The " + mType.name() + " socket disconnected with client: " + clientName);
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
			mServerSocket = null;

			// Posted in finally, so the consumer hears of the disconnect even when closing the
			// server socket fails.
			Message msg = new Message();
	        msg.what = HopeSocketHandler.HANDLE_DISCONNECTED;
	        mHandler.sendMessage(msg);
	        
			HopeTrack.i(TAG, "The " + mType.name() + " socket service stopped.");
		}
	}
	
	/**
	 * Per-connection worker: run reads messages from the client, send writes them, and shutdown
	 * closes both directions.
	 */
	private class SocketWatcher implements Runnable
	{
		private volatile boolean	mRunning		= false;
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
			
			// A local copy keeps the loop off the field that shutdown sets to null; reading from
			// the closed stream then throws and ends the loop.
			DataInputStream dataInputStream = mDataInputStream;
			while (mRunning)
			{
				try
				{	
					// readUTF reads a two-byte length and then modified UTF-8 text, the format
					// writeUTF in send produces.
					String message = dataInputStream.readUTF();
					
					HopeTrack.i(TAG, "The " + mType.name() + " socket watcher (" + mClientName + ") received the message: " + message);
					
					Message msg = new Message();
			        msg.what = HopeSocketHandler.HANDLE_RECEIVED;
			        // Text that HopeMessage rejects with JSONException closes this connection.
			        msg.obj = new HopeMessage(message);
			        mHandler.sendMessage(msg);
				}
				catch (IOException e)
				{
					// Errors caused by a deliberate shutdown find mRunning already false and are
					// not logged.
					if (mRunning)
					{
						HopeTrack.e(TAG, e.getMessage());
					}
					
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
		
		/**
		 * Synchronized so a heartbeat and a caller's message are written one after the other;
		 * local copies guard against shutdown clearing the fields during the checks.
		 */
		public synchronized void send(HopeMessage hopeMessage) throws SocketException
		{
			Socket socket = mSocket;
			DataOutputStream dataOutputStream = mDataOutputStream;
			if (!mRunning || socket == null || socket.isClosed() || !socket.isConnected())
			{
				throw new SocketException("The " + mType.name() +" socket (" + mClientName + ") connection is not established");
			}
			else if (dataOutputStream == null)
			{
				throw new SocketException("The " + mType.name() +" socket (" + mClientName + ") connection is not opened.");
			}
			else
			{
				try
				{
					dataOutputStream.writeUTF(hopeMessage.getMessage());
					
					HopeTrack.i(TAG, "The " + mType.name() +" socket (" + mClientName + ") send message success: " + hopeMessage.getMessage());
				}
				catch (IOException e)
				{
					// I/O errors surface as SocketException, which the heartbeat treats as a lost
					// connection.
					throw new SocketException("The " + mType.name() +" socket (" + mClientName + ") send message failed: " + hopeMessage.getMessage());
				}
			}
		}
		
		public Socket getSocket()
		{
			return mSocket;
		}
		
		public String getClientName() 
		{
			return mClientName;
		}
		
		public boolean isRunning()
		{
			return mRunning;
		}
		
		/**
		 * mRunning is volatile and checked first, so later calls do nothing and the heartbeat loop
		 * stops on its next check.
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
					mDataInputStream	= null;
					mDataOutputStream	= null;
					mSocket				= null;
				}
			}
		}
	}
	
    private class HeartBeatWatcher implements Runnable
    {
    	/**
    	 * Milliseconds between heartbeats.
    	 */
    	private long 			keepAliveDelay = 1000;
    	private SocketWatcher	mSocketWatcher = null;
    	
    	public HeartBeatWatcher(SocketWatcher sw)
		{
			mSocketWatcher = sw;
		}
    	
    	@Override
    	public void run()
    	{
    		HopeTrack.i(TAG, "The " + mType.name() + " socket (" + mSocketWatcher.getClientName() + ") heart beat watcher started.");
    		
            // Ends when the watcher stops, whether from a read error, a failed heartbeat or
            // stopServer.
            while (mSocketWatcher.isRunning()) 
            {
                try
                {
                    Thread.sleep(keepAliveDelay);
                    HopeMessage hopeMessage = HopeMessage.createRequestMessage(ECommand.HEART_BEAT);
    				mSocketWatcher.send(hopeMessage);
    			}
                catch (JSONException e)
                {
                	HopeTrack.e(TAG, e.getMessage(), e);
                	// Any failure here shuts the watcher down, which also ends its reading thread.
                	mSocketWatcher.shutdown();
    			} 
                catch (SocketException e)
                {
                	HopeTrack.e(TAG, e.getMessage(), e);
                	mSocketWatcher.shutdown();
    			} 
                catch (InterruptedException e)
                {
                	HopeTrack.e(TAG, e.getMessage(), e);
                	mSocketWatcher.shutdown();
    			}
            }
    		
    		HopeTrack.i(TAG, "The " + mType.name() + " socket (" + mSocketWatcher.getClientName() + ") heart beat watcher stopped.");
    	}
    }
}
