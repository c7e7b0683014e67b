/*
 * Stand-in for the app's backend server (not reachable here): the HTTP side on 127.0.0.1:18080
 * (JDK HttpServer). /api/... is the app's REST API (answered by Backend from in-memory state),
 * /images/<name> serves uploaded photos, /google/maps/api/... answers Google's place text search
 * and geocoding from places.json, /policy/... the legal pages (terms, privacy policy, open-source
 * licences) from places.json. Runs and tests start it in-process; it also has a main.
 */
package com.welvotec.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * start() binds the port (and first stops any other instance that holds it, also one of another
 * class loader or process, through POST /stub/shutdown); start() on a running instance does
 * nothing. reset() drops all state. takePushes(token) hands out the GCM pushes queued for a device.
 */
public final class BackendServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    private static final String SHUTDOWN_PATH = "/stub/shutdown";

    /** The started instance of this class loader. */
    private static BackendServer running;
    private static JsonObject data;

    private final Object lock = new Object();
    private Backend backend;
    private HttpServer http;
    private ExecutorService pool;

    public BackendServer() {
        backend = new Backend(data());
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = new BackendServer().start();
        System.out.println("backend stand-in listening on http://" + HOST + ":" + PORT + " (POST " + SHUTDOWN_PATH + " stops it)");
        synchronized (server) {
            while (server.http != null) {
                server.wait();
            }
        }
    }

    public synchronized BackendServer start() {
        if (http != null) {
            return this;
        }
        synchronized (BackendServer.class) {
            if (running != null && running != this) {
                running.stop();
            }
        }
        try {
            http = bind();
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + HOST + ":" + PORT, e);
        }
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        http.start();
        synchronized (BackendServer.class) {
            running = this;
        }
        return this;
    }

    public synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        pool.shutdownNow();
        http = null;
        notifyAll();
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Forgets every account, burble, chat, photo, push and mail, and the clock offset. */
    public void reset() {
        synchronized (lock) {
            backend = new Backend(data());
        }
    }

    /**
     * Takes (and removes) the pushes queued for a device token (the gcm_key sent at login or
     * sign-up). Each is the extras of the GCM intent: "message_type" = "gcm", "data" = JSON.
     */
    public List<Map<String, String>> takePushes(String token) {
        synchronized (lock) {
            return backend.takePushes(token);
        }
    }

    /** Mails "sent" so far: certification and password mails (kind, email, lang, crt). */
    public List<Map<String, String>> sentMails() {
        synchronized (lock) {
            return backend.sentMails();
        }
    }

    /** What the link of a certification mail does: activates the account waiting for crt. */
    public boolean confirmMail(String crt) {
        synchronized (lock) {
            return backend.confirmMail(crt);
        }
    }

    /** A person signs in with Facebook's sign-in stand-in; returns the access token handed out. */
    public String facebookSignIn(String userId, String email, String name) {
        synchronized (lock) {
            return backend.facebook.signIn(userId, email, name);
        }
    }

    /** Moves the server's clock forward, e.g. to let burbles burst. */
    public void advanceClock(double seconds) {
        synchronized (lock) {
            backend.advanceClock(seconds);
        }
    }

    /** A new release of the app: the server announces it as the latest version from now on. */
    public void publishVersion(String version) {
        synchronized (lock) {
            backend.publishVersion(version);
        }
    }

    /** The next count photo uploads are refused (503), as by a busy image host. */
    public void refusePhotos(int count) {
        synchronized (lock) {
            backend.photosToRefuse = count;
        }
    }

    private static HttpServer bind() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (BindException e) {
                if (attempt == 0) {
                    askOtherToStop();
                }
                if (attempt >= 30) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    private static void askOtherToStop() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + PORT + SHUTDOWN_PATH).openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(1000);
            c.setReadTimeout(1000);
            c.getResponseCode();
            c.disconnect();
        } catch (IOException ignored) {
            // not ours, or already gone
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Request r = new Request(ex);
            if (path.startsWith("/api/")) {
                JsonElement out;
                synchronized (lock) {
                    out = backend.call(r, path.substring(4));
                }
                if (out == null) {
                    ex.sendResponseHeaders(200, -1);
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/images/") && "GET".equals(r.method)) {
                Backend.Photo photo;
                synchronized (lock) {
                    photo = backend.photo(URLDecoder.decode(path.substring(8), "UTF-8"));
                }
                send(ex, 200, photo.type, photo.bytes);
            } else if (path.startsWith("/google/maps/api/") && "GET".equals(r.method)) {
                JsonObject out;
                synchronized (lock) {
                    out = backend.google(path.substring(16), r);
                }
                send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/policy/") && "GET".equals(r.method)) {
                String page;
                synchronized (lock) {
                    page = backend.page(path.substring(8));
                }
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(SHUTDOWN_PATH) && "POST".equals(r.method)) {
                ex.sendResponseHeaders(200, -1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                }).start();
            } else {
                throw new Backend.ApiError(404, 0);
            }
        } catch (Backend.ApiError e) {
            if (e.code != 0) {
                ex.getResponseHeaders().add("X-Error-Code", String.valueOf(e.code));
            }
            send(ex, e.status, "text/plain; charset=UTF-8", String.valueOf(e.code != 0 ? e.code : e.status).getBytes(StandardCharsets.UTF_8));
        } catch (NumberFormatException | JsonParseException | IllegalStateException | ClassCastException e) {
            ex.getResponseHeaders().add("X-Error-Code", "4000");
            send(ex, 400, "text/plain; charset=UTF-8", "4000".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static synchronized JsonObject data() {
        if (data == null) {
            try {
                InputStream in = BackendServer.class.getResourceAsStream("places.json");
                if (in == null) {
                    // stubs/ is a source root only: read the file from the source tree (run from the project directory)
                    File file = new File(System.getProperty("user.dir"), "stubs/com/welvotec/stub/backend/places.json");
                    in = new FileInputStream(file);
                }
                try {
                    data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.json of the backend stand-in not found", e);
            }
        }
        return data;
    }

    /**
     * One request: query and form parameters (repeated ones kept), headers, raw body, the JSON
     * body and multipart parts.
     */
    static final class Request {
        final String method;
        private final Headers headers;
        private final Map<String, List<String>> params = new LinkedHashMap<>();
        private final byte[] body;
        private final String contentType;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            String type = headers.getFirst("Content-Type");
            contentType = type == null ? "" : type;
            body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The first value, or null when absent. */
        String str(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String str(String name, String absent) {
            String value = str(name);
            return value == null ? absent : value;
        }

        List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        /** A required number (Java toString forms such as 1.43E9 included); 400 4000 when missing. */
        double num(String name) {
            String value = str(name);
            if (value == null) {
                throw new Backend.ApiError(400, 4000);
            }
            return Double.parseDouble(value.trim());
        }

        double num(String name, double absent) {
            return str(name) == null ? absent : num(name);
        }

        int integer(String name) {
            return (int) num(name);
        }

        JsonObject json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** A multipart part by name: {bytes, file name, content type}, or null. */
        Part part(String name) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    return null; // closing delimiter
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
                if (headersEnd < 0 || next < 0) {
                    return null;
                }
                String partHeaders = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                if (partHeaders.contains("name=\"" + name + "\"")) {
                    byte[] content = new byte[next - headersEnd - 4];
                    System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                    return new Part(content, headerValue(partHeaders, "filename=\""), headerValue(partHeaders, "Content-Type:"));
                }
                pos = next + 2;
            }
            return null;
        }

        private static String headerValue(String partHeaders, String key) {
            int at = partHeaders.indexOf(key);
            if (at < 0) {
                return "";
            }
            String rest = partHeaders.substring(at + key.length());
            int end = key.endsWith("\"") ? rest.indexOf('"') : rest.indexOf("\r\n");
            return (end < 0 ? rest : rest.substring(0, end)).trim();
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                List<String> values = params.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    params.put(key, values);
                }
                values.add(value);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            if (from < 0) {
                return -1;
            }
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static final class Part {
        final byte[] bytes;
        final String fileName;
        final String type;

        Part(byte[] bytes, String fileName, String type) {
            this.bytes = bytes;
            this.fileName = fileName;
            this.type = type;
        }
    }
}
