/*
 * Stand-in (not the company's code): the HTTPS side of the company-server stand-in. Clients reach it as
 * their HTTPS proxy (https.proxyHost/https.proxyPort): it answers "CONNECT host:443", speaks TLS there with
 * the stand-in's own certificate for eacc.example and passes the plain HTTP on to the stand-in's HTTP port.
 * The certificate is made once with the JDK's keytool and kept in target/stub-tls.p12 (setting stub.tls),
 * the file that clients name as their trust store (javax.net.ssl.trustStore, password "stubtls").
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class TlsTunnel {
    public static final String KEYSTORE = System.getProperty("stub.tls", "target/stub-tls.p12");
    public static final String PASSWORD = "stubtls";
    private static SSLContext context;

    private final ServerSocket listener;
    private final int target;

    /** Listens on 127.0.0.1:port (0 = ephemeral) and passes each tunnel's HTTP on to 127.0.0.1:target. */
    public TlsTunnel(int port, int target) throws IOException {
        this.target = target;
        context();
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket s = listener.accept();
                        daemon(new Runnable() { public void run() { serve(s); } });
                    }
                } catch (IOException closed) {
                    // stop()
                }
            }
        });
    }

    public int port() {
        return listener.getLocalPort();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket client) {
        try {
            // the proxy request "CONNECT host:port HTTP/1.1" and its headers, up to the empty line
            InputStream in = client.getInputStream();
            int last = 0, c;
            while ((c = in.read()) >= 0 && (last = (last << 8 | c)) != 0x0d0a0d0a) { }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            final SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(client, null, client.getPort(), true);
            tls.setUseClientMode(false);
            final Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), target);
            daemon(new Runnable() { public void run() { pump(tls, plain); } });
            pump(plain, tls);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "tls-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** The stand-in's key and certificate for eacc.example, made by keytool when the file isn't there yet. */
    private static synchronized SSLContext context() throws IOException {
        if (context != null) return context;
        File file = new File(KEYSTORE);
        try {
            if (!file.isFile()) {
                file.getAbsoluteFile().getParentFile().mkdirs();
                String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "eacc", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "36500", "-dname", "CN=eacc.example", "-ext", "SAN=dns:eacc.example",
                        "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                        .inheritIO().start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return context = ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("no TLS for the stand-in: " + e, e);
        }
    }
}
