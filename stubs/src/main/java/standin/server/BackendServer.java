/*
 * Stand-in for the servers that can't be had: the teacher app's backend, the box's update server and the
 * box's lesson server. A plain HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that answers each path
 * from a data folder, keeps uploaded files and serves them back, and records every request.
 *
 * For method M and path /a/b it serves the first file that exists of <data>/a/b.M.json, <data>/a/b.json and
 * <data>/a/b (served raw, honouring "Range: bytes=N-"). JSON answers are UTF-8; in them {{base}} becomes the
 * server's base URL and {{file.url}}, {{file.name}}, {{file.size}} describe the last file uploaded with this
 * request. Uploaded files go to a temp folder made at start and are served at /uploads/<stored name>.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        /** The body as text; null for multipart bodies. */
        public final String body;
        public final List<Upload> files;
        /** The status code the server answered with. */
        public final int status;

        Request(String method, String path, Map<String, String> query, Map<String, String> form, String body,
                List<Upload> files, int status) {
            this.method = method;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
            this.body = body;
            this.files = Collections.unmodifiableList(files);
            this.status = status;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(method).append(' ').append(path);
            if (!query.isEmpty()) sb.append(" query=").append(query);
            if (!form.isEmpty()) sb.append(" form=").append(form);
            if (body != null && !body.isEmpty() && form.isEmpty()) {
                String b = body.replaceAll("\\s+", " ");
                sb.append(" body=").append(b.length() > 200 ? b.substring(0, 200) + "..." : b);
            }
            for (Upload f : files) sb.append(' ').append(f);
            return sb.append(" -> ").append(status).toString();
        }
    }

    /** One file part of a multipart request, as stored. */
    public static class Upload {
        public final String field;
        public final String name;
        public final long size;
        /** Where the server serves the stored copy. */
        public final String url;

        Upload(String field, String name, long size, String url) {
            this.field = field;
            this.name = name;
            this.size = size;
            this.url = url;
        }

        @Override
        public String toString() {
            return "file[" + field + "]=" + name + " (" + size + " bytes)";
        }
    }

    private final File dataDir;
    private final File uploadsDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-standin");
        t.setDaemon(true);
        return t;
    });
    private final List<Request> requests = new ArrayList<>();
    private final AtomicInteger uploadCount = new AtomicInteger();
    private PrintStream log;

    private BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        this.uploadsDir = Files.createTempDirectory("standin-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 answering from dataDir; port 0 takes any free port. */
    public static BackendServer start(File dataDir, int port) throws IOException {
        BackendServer s = new BackendServer(dataDir, port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Stops the server and deletes the uploaded files. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] files = uploadsDir.listFiles();
        if (files != null) for (File f : files) f.delete();
        uploadsDir.delete();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The most recent request for this path, or null. */
    public Request last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) return requests.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
            Map<String, String> form = new LinkedHashMap<>();
            List<Upload> files = new ArrayList<>();
            String body = null;

            byte[] raw = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
            if (ct.startsWith("multipart/form-data")) {
                parseMultipart(raw, boundaryOf(contentType), form, files);
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
                if (ct.startsWith("application/x-www-form-urlencoded")) parseUrlEncoded(body, form);
            }

            File file = dataFile(method, path);
            int status;
            byte[] answer = null;
            String type;
            long from = 0;
            long length = 0;
            if (file == null) {
                status = 404;
                type = "application/json; charset=UTF-8";
                answer = ("{\"result\":{\"status\":404,\"msg\":\"" + escape("no data for " + method + " " + path)
                        + "\"},\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            } else if (file.getName().endsWith(".json")) {
                status = 200;
                type = "application/json; charset=UTF-8";
                answer = fill(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), files)
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                type = contentTypeOf(file.getName());
                length = file.length();
                status = 200;
                Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)")
                        .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (m.matches()) {
                    from = Long.parseLong(m.group(1));
                    long to = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
                    if (from >= length || to < from) {
                        status = 416;
                        ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                        answer = new byte[0];
                    } else {
                        status = 206;
                        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
                        length = to - from + 1;
                    }
                }
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            }

            Request request = new Request(method, path, query, form, body, files, status);
            synchronized (requests) {
                requests.add(request);
            }
            if (log != null) log.println(request);

            ex.getResponseHeaders().set("Content-Type", type);
            if (method.equals("HEAD")) {
                ex.sendResponseHeaders(status, -1);
            } else if (answer != null) {
                ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(answer);
                }
            } else {
                ex.sendResponseHeaders(status, length == 0 ? -1 : length);
                try (OutputStream out = ex.getResponseBody(); RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    in.seek(from);
                    byte[] buf = new byte[64 * 1024];
                    long left = length;
                    while (left > 0) {
                        int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) break;
                        out.write(buf, 0, n);
                        left -= n;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            if (log != null) log.println("error: " + e);
            throw e;
        } finally {
            ex.close();
        }
    }

    /** The file answering this method and path, or null. */
    private File dataFile(String method, String path) throws IOException {
        String rel = path.replaceAll("^/+|/+$", "");
        if (rel.isEmpty()) return null;
        for (String part : rel.split("/+")) {
            if (part.equals("..") || part.equals(".")) return null;
        }
        if (rel.startsWith("uploads/")) {
            File f = new File(uploadsDir, rel.substring("uploads/".length()));
            if (f.isFile()) return f;
        }
        File[] candidates = {
                new File(dataDir, rel + "." + method + ".json"),
                new File(dataDir, rel + ".json"),
                new File(dataDir, rel)};
        for (File f : candidates) {
            if (f.isFile()) return f;
        }
        return null;
    }

    private String fill(String json, List<Upload> files) {
        Upload f = files.isEmpty() ? null : files.get(files.size() - 1);
        return json.replace("{{base}}", baseUrl())
                .replace("{{file.url}}", f == null ? "" : escape(f.url))
                .replace("{{file.name}}", f == null ? "" : escape(f.name))
                .replace("{{file.size}}", f == null ? "0" : String.valueOf(f.size));
    }

    private static String contentTypeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".xml")) return "application/xml";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundaryOf(String contentType) {
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1).trim() : null;
    }

    /** Splits a multipart body: text parts go into form, file parts are stored and listed in files. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> form, List<Upload> files)
            throws IOException {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
            int headEndPos = indexOf(body, headerEnd, pos);
            if (headEndPos < 0) break;
            int end = indexOf(body, nextDelim, headEndPos + 4);
            if (end < 0) break;
            String headers = new String(body, pos, headEndPos - pos, StandardCharsets.UTF_8);
            String field = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName == null) {
                if (field != null) form.put(field, new String(body, headEndPos + 4, end - headEndPos - 4, StandardCharsets.UTF_8));
            } else {
                String base = fileName.replaceAll(".*[/\\\\]", "");
                String stored = uploadCount.incrementAndGet() + "-"
                        + (base.isEmpty() ? "upload" : base.replaceAll("[^A-Za-z0-9._-]", "_"));
                Files.write(new File(uploadsDir, stored).toPath(), Arrays.copyOfRange(body, headEndPos + 4, end));
                files.add(new Upload(field, base, end - headEndPos - 4, baseUrl() + "/uploads/" + stored));
            }
            pos = end + 2;
        }
    }

    /** A parameter of the part's Content-Disposition header, or null. */
    private static String headerParam(String headers, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "=(?:\"([^\"]*)\"|([^;\\r\\n]*))")
                .matcher(headers.replaceAll("(?is)^.*?content-disposition:([^\\r\\n]*).*$", "$1"));
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** Runs the server: args dataDir [port]; prints the base URL and each request until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer dataDir [port]");
            System.exit(2);
        }
        BackendServer s = new BackendServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        s.log = System.out;
        s.server.start();
        System.out.println(s.baseUrl());
        System.out.println("uploads: " + s.uploadsDir);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }
}
