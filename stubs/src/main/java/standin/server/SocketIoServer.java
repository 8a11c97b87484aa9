/*
 * Stand-in for the teacher app's socket.io backend: the push channel that the app's WebSocketThread connects
 * to (socket.io 1.x protocol, as socket.io-client 0.6.0 speaks it). A netty-socketio server on 127.0.0.1 that
 * accepts the app's connection on the default namespace, records what each client connected with (the query:
 * auth_token, os, client_type) and every event the clients emit (name and arguments), and sends the events a
 * run hands it to every connected client.
 *
 * The app listens on its per-user channel ("<sub-app package>_baobeijia_user_private_<user id>") for one String
 * argument: messages in the form "id:<id>\ntype:<type>\ndata:<Base64 of the JSON>\n\n" (frame() builds one).
 * The app emits "baobeijia_client" with a String frame ("type:baobeijia_client_sync" on each connect, then
 * "type:baobeijia_client_ack" with the received message ids).
 */
package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SocketIoServer {

    /** The event the app emits, with one String frame. */
    public static final String APP_EVENT = "baobeijia_client";

    /** What a client connected with. */
    public static class Client {
        public final String sessionId;
        public final String url;
        /** The query parameters of the handshake (auth_token, os, client_type, and socket.io's own). */
        public final Map<String, List<String>> params;

        Client(String sessionId, String url, Map<String, List<String>> params) {
            this.sessionId = sessionId;
            this.url = url;
            this.params = Collections.unmodifiableMap(params);
        }

        /** The first value of a query parameter, or null. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return sessionId + " " + url;
        }
    }

    /** One event a client emitted. */
    public static class Received {
        public final String sessionId;
        public final String event;
        public final List<Object> args;

        Received(String sessionId, String event, List<Object> args) {
            this.sessionId = sessionId;
            this.event = event;
            this.args = Collections.unmodifiableList(new ArrayList<Object>(args));
        }

        @Override
        public String toString() {
            return event + " " + args;
        }
    }

    private final Engine mEngine;
    private final List<Client> mClients = new ArrayList<Client>();
    private final List<Received> mReceived = new ArrayList<Received>();
    private int mConnected;

    private SocketIoServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        mEngine = new Engine(config);
        mEngine.addConnectListener(client -> {
            HandshakeData handshake = client.getHandshakeData();
            synchronized (this) {
                mClients.add(new Client(client.getSessionId().toString(), handshake.getUrl(), handshake.getUrlParams()));
                mConnected++;
                notifyAll();
            }
        });
        mEngine.addDisconnectListener(client -> {
            synchronized (this) {
                mConnected--;
            }
        });
        // The server hands an event to interceptors only when a listener is registered for its name.
        mEngine.addEventListener(APP_EVENT, Object.class, (client, data, ack) -> {
        });
        mEngine.addEventInterceptor((client, event, args, ack) -> {
            synchronized (this) {
                mReceived.add(new Received(client.getSessionId().toString(), event, args));
                notifyAll();
            }
        });
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static SocketIoServer start(int port) {
        SocketIoServer server = new SocketIoServer(port);
        server.mEngine.start();
        return server;
    }

    public int getPort() {
        return ((InetSocketAddress) mEngine.mChannel.localAddress()).getPort();
    }

    /** "http://127.0.0.1:PORT", the socket URL the app appends "/?auth_token=..." to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Sends the event to every connected client; args go out as JSON (String, Number, Boolean, Map, List). */
    public void send(String event, Object... args) {
        mEngine.getBroadcastOperations().sendEvent(event, args);
    }

    /** Every event the clients emitted, in order. */
    public synchronized List<Received> received() {
        return new ArrayList<Received>(mReceived);
    }

    /** Every client that connected, in order (also those gone since). */
    public synchronized List<Client> clients() {
        return new ArrayList<Client>(mClients);
    }

    /** Waits until a client is connected; false when none is after ms. */
    public synchronized boolean awaitClient(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (mConnected <= 0 && waitUntil(end)) {
        }
        return mConnected > 0;
    }

    /** Waits until the clients have emitted at least count events; false when they haven't after ms. */
    public synchronized boolean awaitReceived(int count, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (mReceived.size() < count && waitUntil(end)) {
        }
        return mReceived.size() >= count;
    }

    /** Waits for a change until end; false once end has passed or the thread is interrupted. */
    private boolean waitUntil(long end) {
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
            return false;
        }
        try {
            wait(left);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void stop() {
        mEngine.stop();
    }

    /** One pushed message as the app reads it: "id:<id>\ntype:<type>\ndata:<Base64 of json>\n\n". */
    public static String frame(String id, String type, String json) {
        return "id:" + id + "\ntype:" + type + "\ndata:"
                + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "\n\n";
    }

    /**
     * The netty-socketio server, keeping its listening channel so that a port of 0 can be read back, and
     * stopping its threads without the 2 s of quiet that netty waits for by default.
     */
    private static class Engine extends com.corundumstudio.socketio.SocketIOServer {
        volatile Channel mChannel;
        private volatile ServerBootstrap mBootstrap;

        Engine(Configuration config) {
            super(config);
        }

        @Override
        protected void applyConnectionOptions(ServerBootstrap bootstrap) {
            super.applyConnectionOptions(bootstrap);
            mBootstrap = bootstrap;
            bootstrap.handler(new ChannelInboundHandlerAdapter() {
                @Override
                public void handlerAdded(ChannelHandlerContext ctx) {
                    mChannel = ctx.channel();
                }
            });
        }

        @Override
        public void stop() {
            if (mBootstrap != null) {
                mBootstrap.config().group().shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
                mBootstrap.config().childGroup().shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
            }
            super.stop();
        }
    }
}
