package com.drametro.swift.teacher.biz.teach;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.zip.CRC32;

/**
 * The box's side of HopeProtocol for a test, on 127.0.0.1: frames as the launcher's HopeProtocol reads and
 * writes them (int32 length | int16 command | payload | int32 CRC32 of command and payload), heartbeats
 * echoed; every other frame is kept and handed to the test's answer.
 */
public class FakeBox implements Closeable {

    /** A frame the phone sent. */
    public static final class Frame {
        public final int cmd;
        public final ByteBuffer payload;

        Frame(int cmd, ByteBuffer payload) {
            this.cmd = cmd;
            this.payload = payload;
        }

        public String string() {
            byte[] b = new byte[payload.getInt()];
            payload.get(b);
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    public final List<Frame> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private volatile DataOutputStream out;
    private volatile Socket phone;
    private final BiConsumer<FakeBox, Frame> answer;

    public FakeBox(BiConsumer<FakeBox, Frame> answer) throws IOException {
        this.answer = answer;
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "fake-box");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The QR the box shows, with this box's port. */
    public String qr(String extra) {
        return "http://qr.box/?ip=127.0.0.1&port=" + port() + "&ssid=Drametro_box1&pwd=12345678" + extra;
    }

    private void serve() {
        try {
            while (true) {
                try (Socket s = server.accept()) {
                    phone = s;
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    out = new DataOutputStream(s.getOutputStream());
                    while (true) {
                        byte[] body = new byte[in.readInt()];
                        in.readFully(body);
                        ByteBuffer f = ByteBuffer.wrap(body);
                        int cmd = f.getShort(0);
                        if (cmd == 0) {
                            send(0);
                            continue;
                        }
                        Frame frame = new Frame(cmd, ByteBuffer.wrap(body, 2, body.length - 6).slice());
                        received.add(frame);
                        if (answer != null) {
                            answer.accept(this, new Frame(cmd, frame.payload.duplicate()));
                        }
                    }
                } catch (IOException e) {
                    // the phone hung up; wait for the next one
                }
            }
        } catch (RuntimeException e) {
            // closed
        }
    }

    /** Sends a frame; each value is an Integer (int32), Short (int16), Byte, String or byte[] (int32 length + bytes). */
    public synchronized void send(int cmd, Object... values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(bytes);
            p.writeShort(cmd);
            for (Object v : values) {
                if (v instanceof Integer) {
                    p.writeInt((Integer) v);
                } else if (v instanceof Short) {
                    p.writeShort((Short) v);
                } else if (v instanceof Byte) {
                    p.writeByte((Byte) v);
                } else {
                    byte[] b = v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8) : (byte[]) v;
                    p.writeInt(b.length);
                    p.write(b);
                }
            }
            byte[] body = bytes.toByteArray();
            CRC32 crc = new CRC32();
            crc.update(body);
            out.writeInt(body.length + 4);
            out.write(body);
            out.writeInt((int) crc.getValue());
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first frame the phone sent with this command, or null. */
    public Frame first(int cmd) {
        for (Frame f : received) {
            if (f.cmd == cmd) {
                return new Frame(cmd, f.payload.duplicate());
            }
        }
        return null;
    }

    /** Drops the phone's connection, as a box that goes away. */
    public void hangUp() throws IOException {
        phone.close();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
