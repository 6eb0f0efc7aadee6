// Replacement of the app's web service (the real one can't be had): a small SOAP 1.1 server on the
// JDK's HTTP server. POST <base>/Service.asmx answers CommonInterFace(methodname, csv) and
// ImageUpload(lstB); GET <base>/<file> serves the files (uploads, seed images, pages, update package).
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class Service {
    public static final int PORT = 18099;
    public static final String BASE = "/test/";
    /** One class of handlers a part of the app; a public static String method per methodname. */
    static final Class<?>[] METHODS = {StartMethods.class, AccountMethods.class, SettingsMethods.class,
            RepairMethods.class, ComplainMethods.class, NoticeMethods.class, FeeMethods.class,
            MerchantMethods.class, GoodsMethods.class};

    private static HttpServer server;
    static Path uploads;

    /** Starts the service once in this JVM, on the loopback port the app's strings name. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        Db.open();
        uploads = Files.createTempDirectory("upfile");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext(BASE, Service::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("service at http://127.0.0.1:" + PORT + BASE + "Service.asmx");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if ("POST".equals(ex.getRequestMethod())) soap(ex);
            else file(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void soap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
        Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
        Element call = null;
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) { call = (Element) n; break; }
        }
        String name = call.getLocalName();
        String result;
        if ("ImageUpload".equals(name)) {
            result = upload(text(call, "lstB"));
        } else {
            result = call(text(call, "methodname"), text(call, "csv"));
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + name + "Response xmlns=\"http://sfpm.app.cn/\"><" + name + "Result>"
                + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(Element call, String name) {
        Node n = call.getElementsByTagNameNS("*", name).item(0);
        return n == null ? "" : n.getTextContent();
    }

    /** Runs one CommonInterFace call: the handler named methodname with the csv's key/value pairs. */
    static String call(String methodname, String csv) throws Exception {
        for (Class<?> c : METHODS) {
            Method m;
            try {
                m = c.getMethod(methodname, Map.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                synchronized (Db.class) {
                    return (String) m.invoke(null, params(csv));
                }
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
                return Db.status(-1, "服务器错误");
            }
        }
        return Db.status(-1, "未知方法" + methodname);
    }

    /** "k1,k2^v1,v2" as a map; a value's own commas come escaped as "\,"; keys without a value map to "". */
    static Map<String, String> params(String csv) {
        Map<String, String> p = new HashMap<String, String>();
        String[] parts = csv.split("\\^", -1);
        if (parts.length < 2) return p;
        String[] keys = parts[0].split(",", -1), values = parts[1].split("(?<!\\\\),", -1);
        for (int i = 0; i < keys.length; i++) p.put(keys[i].trim(), i < values.length ? values[i].replace("\\,", ",").trim() : "");
        return p;
    }

    private static String upload(String base64) throws IOException {
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        Files.write(uploads.resolve(name), Base64.getMimeDecoder().decode(base64));
        return "upfile/" + name;
    }

    /** GET: an uploaded file, else a file shipped in stubs/service/data/files. */
    private static void file(HttpExchange ex) throws Exception {
        String rel = ex.getRequestURI().getPath().substring(BASE.length());
        byte[] data = null;
        if (rel.startsWith("upfile/") && !rel.contains("..")) {
            Path p = uploads.resolve(rel.substring(7));
            if (Files.isRegularFile(p)) data = Files.readAllBytes(p);
        }
        if (data == null && !rel.contains("..")) {
            Path p = Path.of(Service.class.getResource("/service/files/").toURI()).resolve(rel);
            if (Files.isRegularFile(p)) data = Files.readAllBytes(p);
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = rel.endsWith(".htm") ? "text/html; charset=gb2312" : rel.endsWith(".png") ? "image/png"
                : rel.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
