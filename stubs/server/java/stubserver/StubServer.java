/*
 * Stand-in backend for the app's HTTP(S) hosts (test side only; see README "Stand-in backend").
 * One socket server on 127.0.0.1 that the test JVM uses as its HTTP and HTTPS proxy
 * (-Dhttp(s).proxyHost/-Port, -Dhttp.nonProxyHosts cleared): plain requests arrive in absolute form,
 * HTTPS arrives as CONNECT tunnels whose TLS is ended here with the certificate the build makes with
 * keytool (target/stub). Every request goes to Backend, which routes by host and path. Loopback
 * addresses never come here: with http.nonProxyHosts empty the JDK still connects to them directly.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Acts as a proxy that never contacts an upstream host. Each request, whether it arrives in
 * absolute form or inside a CONNECT tunnel, is answered by Backend in this JVM. Every accepted
 * connection runs on a pooled daemon thread and loops over keep-alive requests until the client
 * closes or sends Connection: close.
 */
public final class StubServer {
    private static StubServer instance;

    private final ServerSocket server;
    private final SSLContext tls;
    private final Backend backend;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port, Backend backend) throws Exception {
        this.backend = backend;
        this.tls = sslContext();
        ServerSocket s;
        try {
            s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException busy) {
            // the port is taken (another build's test JVM): take a free one and point this JVM's proxy at it
            s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        server = s;
        Thread t = new Thread(this::acceptLoop, "stub-server-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the stand-in once per JVM, seeded from stubs/server/seed.json; later calls return it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                String base = System.getProperty("basedir", ".");
                File seed = new File(System.getProperty("stub.seed", base + "/stubs/server/seed.json"));
                instance = new StubServer(Integer.getInteger("stub.port", Integer.getInteger("http.proxyPort", 0)),
                        new Backend(new String(java.nio.file.Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
        }
        // each class loader (Robolectric sandbox or plain JVM) has its own instance: the JVM-wide proxy leads to the caller's
        String p = String.valueOf(instance.server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyPort", p);
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    public static Backend backend() {
        return start().backend;
    }

    public int port() {
        return server.getLocalPort();
    }

    private static SSLContext sslContext() throws Exception {
        String base = System.getProperty("basedir", ".");
        String path = System.getProperty("stub.keystore", base + "/target/stub/stub-server.p12");
        char[] pass = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s, null));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves one connection; tunnelHost is the CONNECT target when this is the TLS side of a tunnel. */
    private void serve(Socket socket, String tunnelHost) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ");
                if (parts.length < 3) return;
                Map<String, String> headers = readHeaders(in);
                String method = parts[0].toUpperCase(Locale.ROOT);
                if (method.equals("CONNECT")) {
                    connect(s, in, out, parts[1]);
                    return;
                }
                Backend.Request req = new Backend.Request();
                req.method = method;
                req.headers = headers;
                String target = parts[1];
                String hostPort;
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    URI u = URI.create(target);
                    req.scheme = u.getScheme();
                    hostPort = u.getRawAuthority();
                    req.path = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
                    req.query = u.getRawQuery();
                } else {
                    req.scheme = tunnelHost != null ? "https" : "http";
                    hostPort = tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "");
                    int q = target.indexOf('?');
                    req.path = q < 0 ? target : target.substring(0, q);
                    req.query = q < 0 ? null : target.substring(q + 1);
                }
                req.host = hostOf(hostPort);
                req.port = portOf(hostPort, req.scheme.equals("https") ? 443 : 80);
                req.body = readBody(in, headers);
                Backend.Response res;
                try {
                    res = backend.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = Backend.Response.text(500, "stand-in error: " + e);
                }
                boolean close = "close".equalsIgnoreCase(headers.get("connection"));
                StringBuilder head = new StringBuilder();
                // The only reason phrases are "OK" and "Not Found"; every other status gets the
                // word "Status", unlike a real HTTP server, which sends the standard phrase, so
                // clients have to go by the numeric code.
                head.append("HTTP/1.1 ").append(res.status).append(' ').append(res.status == 200 ? "OK" : res.status == 404 ? "Not Found" : "Status").append("\r\n");
                head.append("Content-Type: ").append(res.contentType).append("\r\n");
                head.append("Content-Length: ").append(res.body.length).append("\r\n");
                head.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (!method.equals("HEAD")) out.write(res.body);
                out.flush();
                if (close) return;
            }
        } catch (IOException e) {
            // client went away
        }
    }

    private void connect(Socket s, InputStream in, OutputStream out, String hostPort) throws IOException {
        out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        // the client waits for the answer above before its TLS hello, so nothing of it is buffered in 'in'
        SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, hostOf(hostPort), s.getPort(), true); // this form every provider has (Robolectric puts Conscrypt first)
        ssl.setUseClientMode(false);
        ssl.startHandshake();
        serve(ssl, hostPort);
    }

    private static String hostOf(String hostPort) {
        if (hostPort.startsWith("[")) return hostPort.substring(0, hostPort.indexOf(']') + 1);
        int c = hostPort.lastIndexOf(':');
        return (c < 0 ? hostPort : hostPort.substring(0, c)).toLowerCase(Locale.ROOT);
    }

    private static int portOf(String hostPort, int def) {
        int c = hostPort.lastIndexOf(':');
        if (c < 0 || hostPort.endsWith("]")) return def;
        return Integer.parseInt(hostPort.substring(c + 1));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) h.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
        }
        return h;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    // Trailer fields after the last chunk are read and dropped, not merged into
                    // the headers as a full HTTP server may do.
                    while (!readLine(in).isEmpty()) { }
                    return b.toByteArray();
                }
                b.write(in.readNBytes(n));
                readLine(in);
            }
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
    }
}
