package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The phone's end of HopeProtocol on 127.0.0.1: frames are int32 length (big-endian), int16 command,
 * payload, int32 CRC32 of command and payload; the length counts command, payload and CRC. Reading
 * runs the main looper in between, as the box answers some requests from there.
 */
final class Phone implements Closeable {

    /**
     * The getters share one ByteBuffer position, so each call consumes its field. They must be
     * called in the order the box wrote the fields; reading past the end throws
     * BufferUnderflowException.
     */
    static final class Frame {
        final int cmd;
        final ByteBuffer payload;

        Frame(int cmd, byte[] payload) {
            this.cmd = cmd;
            this.payload = ByteBuffer.wrap(payload);
        }

        int getInt() {
            return payload.getInt();
        }

        short getShort() {
            return payload.getShort();
        }

        byte get() {
            return payload.get();
        }

        /**
         * Reads an int32 byte count, then that many bytes as UTF-8; a count of 0 gives an empty
         * string.
         */
        String getString() {
            byte[] b = new byte[payload.getInt()];
            payload.get(b);
            return new String(b, StandardCharsets.UTF_8);
        }

        /**
         * Same length-prefixed layout as getString, but the bytes are returned raw.
         */
        byte[] getBytes() {
            byte[] b = new byte[payload.getInt()];
            payload.get(b);
            return b;
        }
    }

    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    /**
     * Bytes received but not yet parsed; it may hold part of a frame or several whole frames.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    Phone(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        // The short timeout keeps each blocking read brief, so read can run the looper and check
        // its deadline between attempts.
        socket.setSoTimeout(50);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    /** Payload of ints (int32), shorts (int16), byte arrays (raw) and strings (int32 length + UTF-8). */
    static byte[] payload(Object... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (Object p : parts) {
            // The runtime type picks the encoding: an int argument autoboxes to Integer and takes
            // 4 bytes, while a short must be cast to Short to take 2. Any other non-byte[] type
            // fails the String cast. For example, payload(0, "ab") gives 00 00 00 00 00 00 00 02
            // 61 62.
            if (p instanceof Integer) {
                b.writeBytes(ByteBuffer.allocate(4).putInt((Integer) p).array());
            } else if (p instanceof Short) {
                b.writeBytes(ByteBuffer.allocate(2).putShort((Short) p).array());
            } else if (p instanceof byte[]) {
                b.writeBytes((byte[]) p);
            } else {
                byte[] s = ((String) p).getBytes(StandardCharsets.UTF_8);
                b.writeBytes(ByteBuffer.allocate(4).putInt(s.length).array());
                b.writeBytes(s);
            }
        }
        return b.toByteArray();
    }

    /**
     * With an empty payload the frame is 10 bytes: a length of 6, a 2-byte command and a 4-byte
     * CRC taken over bytes 4 and 5. With goodCrc false, 1 is added to the CRC so the receiver sees
     * a mismatch.
     */
    static byte[] frame(int cmd, byte[] payload, boolean goodCrc) {
        ByteBuffer f = ByteBuffer.allocate(4 + 2 + payload.length + 4);
        f.putInt(2 + payload.length + 4).putShort((short) cmd).put(payload);
        CRC32 crc = new CRC32();
        crc.update(f.array(), 4, 2 + payload.length);
        // The low 32 bits of the unsigned CRC value are written as an int.
        f.putInt((int) crc.getValue() + (goodCrc ? 0 : 1));
        return f.array();
    }

    void send(int cmd, Object... parts) throws IOException {
        out.write(frame(cmd, payload(parts), true));
        out.flush();
    }

    /**
     * Writes bytes unchanged, so a test can send frames that are truncated or carry a bad CRC.
     */
    void sendRaw(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** The next frame within timeoutMs, or null. */
    Frame read(long timeoutMs) throws IOException {
        long end = System.currentTimeMillis() + timeoutMs;
        byte[] buf = new byte[8192];
        while (true) {
            // take runs first, so a frame already buffered is returned without touching the
            // socket.
            Frame f = take();
            if (f != null) {
                return f;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            // This is the looper pass named in the class comment. The condition is already true
            // and the timeout is 0, so the call returns at once.
            Box.waitFor(() -> true, 0);
            try {
                int n = in.read(buf);
                // End of stream: whatever complete frame is still buffered is returned, otherwise
                // null.
                if (n < 0) {
                    return take();
                }
                pending.write(buf, 0, n);
            } catch (SocketTimeoutException e) {
                // nothing yet
            }
        }
    }

    /**
     * If pending holds 14 bytes with a length field of 6, the first 10 bytes form the frame and
     * the remaining 4 stay buffered for the next call.
     */
    private Frame take() {
        byte[] b = pending.toByteArray();
        if (b.length < 4) {
            return null;
        }
        int len = ByteBuffer.wrap(b).getInt();
        if (b.length < 4 + len) {
            return null;
        }
        ByteBuffer f = ByteBuffer.wrap(b, 4, len);
        // The mask makes the command unsigned (0 to 65535), so it matches the unsigned int
        // constants that expect compares with.
        int cmd = f.getShort() & 0xFFFF;
        // The length minus 2 bytes of command and 4 bytes of CRC; a length below 6 would give a
        // negative array size.
        byte[] payload = new byte[len - 6];
        f.get(payload);
        int crc = f.getInt();
        CRC32 c = new CRC32();
        // Covers the command and payload (len - 4 bytes from offset 4), the same span that frame
        // uses.
        c.update(b, 4, len - 4);
        // A bad CRC from the box fails the test; the frame is not silently skipped.
        assertEquals("CRC of frame " + Integer.toHexString(cmd), (int) c.getValue(), crc);
        pending.reset();
        pending.write(b, 4 + len, b.length - 4 - len);
        return new Frame(cmd, payload);
    }

    /** The next frame with command cmd, skipping others (heartbeats, reports), within timeoutMs. */
    Frame expect(int cmd, long timeoutMs) throws IOException {
        // Frames with other commands are dropped, not kept for later calls. fail throws, so the
        // null return is never reached.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // The remaining time can be zero or negative here; read then still makes one take and
            // returns null.
            Frame f = read(end - System.currentTimeMillis());
            if (f != null && f.cmd == cmd) {
                return f;
            }
        }
        fail("no frame 0x" + Integer.toHexString(cmd));
        return null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
