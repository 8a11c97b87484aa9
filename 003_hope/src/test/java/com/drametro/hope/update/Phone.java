package com.drametro.hope.update;

import com.drametro.hope.common.message.ECommand;
import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.net.socket.ESocketServiceType;
import com.drametro.hope.common.net.socket.ISocketConsumer;
import com.drametro.hope.common.net.socket.SocketDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** The phone's part, played with 003's own client classes on the update ports (10001/10002) of 127.0.0.1. */
final class Phone implements ISocketConsumer {

    private final List<Message> received = new ArrayList<>();
    private SocketDelegate delegate;
    private boolean connected;

    static Phone connect() {
        Phone phone = new Phone();
        phone.delegate = SocketDelegate.getInstance(phone, "127.0.0.1", ESocketServiceType.UPDATE);
        phone.delegate.startListen();
        // Fails the test if onConnected has not run within Box.waitFor's 15 s.
        Box.waitFor("the phone connected", () -> phone.connected);
        return phone;
    }

    void close() {
        delegate.stopListen();
    }

    static Message update(String action, String file, String appId) throws JSONException {
        Message message = Message.createRequestMessage(ECommand.UPDATE);
        message.setParam("action", action);
        message.setParam("file", file);
        message.setParam("appid", appId);
        return message;
    }

    void post(Message request) throws SocketException {
        delegate.send(request);
    }

    /** Sends the request and waits for the box's answer to it. */
    Message call(Message request) throws SocketException {
        post(request);
        // Messages that answer other requests stay in the list for later takes.
        return take("the answer to " + request.getMessage(),
                m -> request.getSessionId().equals(m.getRequestSessionId()));
    }

    JSONObject versions() throws Exception {
        return call(Message.createRequestMessage(ECommand.UPDATE_CHECK_VERSION)).getDataObj();
    }

    /** Sends a file over the file socket (once that socket is up) without waiting for the box. */
    void send(File file) {
        // A SocketException or FileNotFoundException counts as not ready and is retried about
        // every 10 ms; a file that does not exist therefore fails only at the 15 s timeout.
        Box.waitFor("the file socket", () -> {
            try {
                delegate.send(file);
                return true;
            } catch (SocketException | java.io.FileNotFoundException e) {
                return false;
            }
        });
    }

    /** Waits for the box's FILE_RECEIVED answer for this file name. */
    Message fileReceived(String name) {
        // The answer is matched by the ordinal of FILE_RECEIVED as its request command and by its
        // file parameter.
        return take("FILE_RECEIVED " + name, m -> m.getRequestCommand() == ECommand.FILE_RECEIVED.ordinal()
                && name.equals(m.getParam("file")));
    }

    Message sendAndWait(File file) {
        send(file);
        // Only the base name is compared, so two files with the same name in different folders are
        // not told apart.
        return fileReceived(file.getName());
    }

    boolean answered(Message request) {
        for (Message m : received) {
            if (request.getSessionId().equals(m.getRequestSessionId())) {
                return true;
            }
        }
        return false;
    }

    private Message take(String what, Predicate<Message> match) {
        Message[] found = new Message[1];
        Box.waitFor(what, () -> {
            for (Iterator<Message> it = received.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (match.test(m)) {
                    // Removing through the iterator avoids a ConcurrentModificationException on
                    // the list being walked.
                    it.remove();
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        // If nothing matched, Box.waitFor's final assertion has already failed, so this is only
        // reached with a match.
        return found[0];
    }

    @Override
    public void onConnected() {
        connected = true;
    }

    @Override
    public void onDisconnected() {
        connected = false;
    }

    @Override
    public void onReceived(Message message) {
        received.add(message);
    }

    /**
     * File progress callbacks are ignored; the test learns of a finished transfer only through the
     * FILE_RECEIVED message.
     */
    @Override
    public void onFileReceiveStart(Message message) {
    }

    @Override
    public void onFileReceiveFailed(Message message) {
    }

    @Override
    public void onFileReceiveProgress(Message message) {
    }

    @Override
    public void onFileReceived(Message message) {
    }
}
