/*
 * Runs a TCP server on one port. It keeps a list of connected clients, passes each chunk read from
 * them to a NetEventCallback, and writes length-prefixed frames back. Call init first, then
 * startAccept and startRecv; stopAccept and stopRecv pause the worker threads through volatile
 * flags, and unint ends both. mClients is shared by the two worker threads and by callers of
 * sendMessage and disconnect, and those accesses lock it. Outgoing frames start with a four-byte
 * big-endian length, which sendMessage uses to cut off trailing bytes.
 */
package com.drametro.hope.launcher.ltutils.ltnetutils;

import android.util.Log;

import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One accept thread adds clients to mClients. One receive thread polls each client in turn,
 * reading into a single shared buffer. Both threads are created in init; the receive thread can be
 * started only once, and a finished accept thread is replaced when accepting starts again.
 */
public class TcpServer implements NetServerInterface{

    private static final String TAG = TcpServer.class.getSimpleName();

    /**
     * Size of the single receive buffer: one read hands at most this many bytes to onRecv, so a
     * longer message arrives in several callbacks.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024;


    private Thread mAcceptThread, mRecvThread;
    private List<Socket> mClients;

    private ServerSocket mServerSocket;

    /**
     * onRecv receives this same array, and the next read from any client overwrites it, so a
     * callback that keeps the data must copy it before returning.
     */
    private byte[] mBuffer;

    /**
     * Read by the worker threads without locks: mExit ends their outer loops, while mAccept and
     * mRecv gate the inner loops, which the outer loops check again every second.
     */
    private volatile boolean mAccept, mRecv, mExit;

    private int mPort;

    private NetEventCallback mCallback;


    @Override
    public void init(int port, NetEventCallback callback) {
        this.mPort = port;
        this.mCallback = callback;
        mExit = false;
        mClients = new ArrayList<Socket>();
        mAcceptThread = new Thread(new AcceptThread());
        mRecvThread = new Thread(new RecvThread());
        mBuffer = new byte[DEFAULT_BUFFER_SIZE];
    }

    @Override
    public void startAccept() {
        LtLog.i(TAG, "start accept mPort = "+mPort +" this="+this);
        mAccept = true;
        try {
            // Opened before the thread starts so the accept loop finds it non-null; if binding
            // fails the exception is only printed and mServerSocket keeps its previous value.
            mServerSocket = new ServerSocket(mPort);
        } catch (BindException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A Thread throws IllegalThreadStateException if started twice, so a finished thread is
        // replaced before starting.
        if(!mAcceptThread.isAlive()) {
            if(mAcceptThread.getState() == Thread.State.TERMINATED) {
                // unint leaves mExit true, so it is cleared here, or the new thread's loop would
                // end at once.
                mExit = false;
                mAcceptThread = new Thread(new AcceptThread());
            }
            mAcceptThread.start();
        }
    }

    @Override
    public void startRecv() {
        LtLog.i(TAG,"startrecv: thread alive:"+mRecvThread.isAlive());
        if(!mRecvThread.isAlive()) {
            // The thread checks mRecv in its outer loop once a second, so reading can begin up to
            // a second after this call.
            mRecvThread.start();
        }
        mRecv = true;
    }

    @Override
    public void stopAccept() {
        LtLog.i(TAG,"stopAccept mPort="+mPort +" this="+this);
        mAccept = false;
        try {
            if(mServerSocket != null) {
                // Closing makes a blocked accept throw; the accept thread catches it, sees mAccept
                // false and falls back to its one-second wait, and startAccept later opens a new
                // server socket.
                mServerSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecv() {
        // Only the flag changes: clients stay connected and the receive thread finishes its
        // current pass before idling.
        mRecv = false;
    }

    @Override
    public void sendMessage(byte[] msg, int len) {
        // Holding the list lock keeps the set of clients fixed while sending; each send also takes
        // this object's lock through the synchronized overload.
        synchronized (mClients) {
            for(Socket socket: mClients) {
                if(socket != null) {
                    sendMessage(msg, len, socket);
                }
            }
        }
    }

    @Override
    public void sendMessage(byte[] msg) {
        sendMessage(msg, msg.length);
    }

    @Override
    public void sendMessage(byte[] msg, Socket socket) {
        sendMessage(msg, msg.length, socket);
    }

    @Override
    public void disconnect() {
        // Closes every client without calling onDisconnected, and clears the list so the receive
        // thread does not read them again.
        LtLog.i(TAG, "disconnect in TcpServer");
        synchronized (mClients) {
            for(Socket socket: mClients) {
                if(socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mClients.clear();
        }
    }

    @Override
    public void disconnect(Socket socket) {
        LtLog.i(TAG, "disconnect socket:"+socket);
            try {
                // The socket stays in mClients; the receive thread's next getInputStream or read
                // on the closed socket throws, which reports onDisconnected and removes and closes
                // it.
                socket.shutdownOutput();
                socket.shutdownInput();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void unint() {
        LtLog.i(TAG,"unint in TcpServer");
        // Both threads see mExit and leave their loops within about a second of their sleeps.
        mExit = true;
        mRecv = false;
        mAccept = false;
        try {
            if(mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (mClients) {
            for(Socket socket: mClients) {
                if(socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mClients.clear();
        }
    }

    // Reads the big-endian payload length from the first four bytes
    private static int byte2Int(byte [] buffer) {
        // Each byte is masked to 0..255 before shifting, so bytes 00 00 01 02 give 258; a buffer
        // shorter than four bytes throws.
        return ((buffer[0] & 0xFF) << 24) + ((buffer[1] & 0xFF) << 16) + ((buffer[2] & 0xFF) << 8) + (buffer[3] & 0xFF);
    }

    @Override
    public synchronized void sendMessage(byte[] msg, int len, Socket socket) {
        if(socket != null) {
            try {
                System.out.print("lt---> server send len ( "+len+" ):");
                for(int i=0; i<len; i++) {
                    System.out.print(String.format("%02X", msg[i]));
                }
                System.out.println();

                // msg must start with the four-byte length; a shorter msg throws inside byte2Int,
                // and the catch-all below drops the send.
                int payloadLen = byte2Int(msg);
                System.out.println("lt---> server len1 ( "+payloadLen+" )");

                // Only ever shortens: for header 00 00 00 05 and len 20, payloadLen 5 is less than
                // 16, so len becomes 9 and the last 11 bytes are not sent; a header of 16 or more
                // leaves len unchanged.
                if(payloadLen < len-4) {
                    len = payloadLen+4;
                    System.out.println("lt---> server change len ( "+len+" )!!!!");
                }
                OutputStream out = socket.getOutputStream();
                // A write failure is only printed and does not remove the client; removal is left
                // to the receive thread.
                out.write(msg, 0, len);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }


    private void closeSocket(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getSocektIp(Socket socket) {
        return socket.getInetAddress().getHostAddress();
    }


    private void sleep(long millison) {
        try {
            Thread.sleep(millison);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    class AcceptThread implements Runnable {
        public void run() {
            while (!mExit) {
                while (mAccept) {

                    try {
                        if(mServerSocket != null) {
                            // Blocks until a client connects or the server socket is closed.
                            Socket socket = mServerSocket.accept();
                            LtLog.i("accept thread accept:"+mAccept);
                            // mAccept is checked again because stopAccept may have run while
                            // accept was waiting; a client that arrives then is closed instead of
                            // being added.
                            if(mAccept) {
                                // A read waits at most this long, so a silent client does not hold
                                // up the others.
                                socket.setSoTimeout(100);
                                synchronized (mClients) {
                                    mClients.add(socket);
                                }
                                LtLog.i(TAG, "accept socket:" + socket+" client count:"+mClients.size());
                                if(mCallback != null) {
                                    mCallback.onConnected(socket);
                                }else {
                                    Log.e(TAG, "onconnected a client but can't callback beacuse is null");
                                }
                            }else {
                                socket.close();
                            }
                        }else {
                            Log.i("AcceptThread", "mServerSocket == NULL");
                            // mExit is shared, so this also ends the receive thread's outer loop.
                            mExit = true;
                            break;
                        }
                    } catch (IOException e) {
                        // Includes the exception from a server socket closed by stopAccept; the
                        // while condition then ends the inner loop.
                        e.printStackTrace();
                    }

                }
                LtUtils.sleep(1000);
            }
        }
    }

    class RecvThread implements Runnable {
        public void run() {
            // Holds, for each client, the time of its first end-of-stream read; only this thread
            // uses the map, so it needs no lock.
            Map<Socket, Long> eofTimes = new HashMap<Socket, Long>();
            while (!mExit) {
                while (mRecv) {
                    // Each read waits for that client's data up to the timeout set on accept,
                    // then the next client is read.
                    for(int i=0; i<mClients.size(); i++) {
                        Socket socket;
                        synchronized (mClients) {
                            // The list may have shrunk since the loop condition was checked,
                            // because the accept thread, disconnect and unint change it
                            // concurrently.
                            if(i >= mClients.size()) break;
                            socket = mClients.get(i);
                        }
                        try {
                            InputStream in = socket.getInputStream();
                            int readSize = in.read(mBuffer);
                            // read returns -1 at end of stream, which starts a five second timer
                            // for that client instead of dropping it at once.
                            if(readSize > 0) {
                                // Data from the client cancels any pending end-of-stream timer.
                                eofTimes.remove(socket);
                                if(mCallback != null) {

                                    System.out.println("lt--->server onRecv len"+readSize);
                                    // The callback runs on this thread, so a slow callback delays
                                    // the reads from every other client.
                                    mCallback.onRecv(mBuffer, readSize, socket);
                                }
                            }else {
                                Long firstEof = eofTimes.get(socket);
                                if(firstEof == null) {
                                    eofTimes.put(socket, System.currentTimeMillis());
                                }else {
                                    long current = System.currentTimeMillis();
                                    // For example, a client that first returns -1 at t is dropped
                                    // on the first such read after t+5000. The listening socket
                                    // stays as it is, so a server that still accepts (the short
                                    // one) takes the next client.
                                    if(current-firstEof > 5000) {

                                        LtLog.e(TAG, "receive thread read error and on disconnected readsize:"+readSize);
                                        if(mCallback != null) {
                                            mCallback.onDisconnected(socket);
                                        }
                                        synchronized (mClients) {
                                            mClients.remove(socket);
                                        }
                                        eofTimes.remove(socket);
                                        closeSocket(socket);
                                    }
                                }
                            }
                            Log.i(TAG,"teat tcp server recv thread loop");
                        } catch (SocketTimeoutException e) {
                            // nothing from this client yet
                        } catch (IOException e) {
                            e.printStackTrace();
                            if(mCallback != null) {
                                // Any other read error drops the client at once, without the
                                // five-second wait.
                                mCallback.onDisconnected(socket);
                            }
                            synchronized (mClients) {
                                mClients.remove(socket);
                            }
                            eofTimes.remove(socket);
                            closeSocket(socket);
                        }
                    }

                    // Pause between passes; with n silent clients a pass takes about n times 100
                    // ms plus this 100 ms.
                    sleep(100);
                }
                // Idle wait while receiving is stopped; it also sets how often mExit is checked.
                sleep(1000);
            }

        }
    }
}
