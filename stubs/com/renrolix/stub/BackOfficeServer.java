// Stand-in for the distributor's back-office server (REST api/basicdata/*, the order API api/v1/store-order and the SOAP picture upload), which can't be had here.
package com.renrolix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A small back-office server on 127.0.0.1. It reads its data file at start (reps, master tables,
 * monthly summaries, pictures, media; see stubs/backoffice-data.json), checks the rep's mobile and
 * password on every call that carries them (a wrong pair gets a plain-text refusal, or HTTP 401
 * for the Boolean challan check), and keeps every upload as a file in its uploads folder:
 * sales-N.json, survey-N.json, order-N.json, db-N-&lt;name&gt;, image-N-outlet-&lt;id&gt;.png.
 * <p>
 * Start: {@code BackOfficeServer [dataFile]} with the system properties backoffice.port (default
 * 8765) and backoffice.uploads (default &lt;tmp&gt;/backoffice-uploads).
 */
public class BackOfficeServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/backoffice-data.json";
    public static final String REFUSED = "Invalid user ID or password";

    private static BackOfficeServer shared;

    private final HttpServer server;
    private final JsonObject data;
    private final File uploads;
    private final AtomicInteger sequence = new AtomicInteger();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public BackOfficeServer(int port, File dataFile, File uploads) throws IOException {
        this.data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.uploads = uploads;
        if (!uploads.isDirectory() && !uploads.mkdirs()) throw new IOException("Cannot create " + uploads);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackOfficeServer s = new BackOfficeServer(Integer.getInteger("backoffice.port", DEFAULT_PORT),
                new File(args.length > 0 ? args[0] : DEFAULT_DATA), defaultUploads());
        System.out.println("Back-office stand-in on http://127.0.0.1:" + s.getPort() + "/ (uploads in " + s.uploads.getAbsolutePath() + ")");
    }

    /**
     * Starts the stand-in for a run on this machine (tests, the Robolectric runner) and returns its
     * base URL. Where the system property backoffice.url (the app's setting, see RestClient) is
     * unset, it is set to the app's default address; where backoffice.uploads is unset,
     * a new temporary folder. A server already listening there (started by another class loader
     * of this process) is used as it is.
     */
    public static synchronized String startLocal() throws IOException {
        String url = System.getProperty("backoffice.url");
        if (url == null) {
            // RestClient may have read its setting already, so the stand-in takes the app's default address
            url = "http://127.0.0.1:" + DEFAULT_PORT + "/";
            System.setProperty("backoffice.url", url);
        }
        if (System.getProperty("backoffice.uploads") == null) {
            System.setProperty("backoffice.uploads", Files.createTempDirectory("backoffice-uploads").toString());
        }
        if (shared == null) {
            try {
                shared = new BackOfficeServer(java.net.URI.create(url).getPort(), new File(DEFAULT_DATA), defaultUploads());
            } catch (java.net.BindException e) {
                System.out.println("Back-office stand-in already listening at " + url);
            }
        }
        return url;
    }

    /** The folder where uploads are kept. */
    public static File uploadsFolder() {
        return defaultUploads();
    }

    private static File defaultUploads() {
        return new File(System.getProperty("backoffice.uploads", new File(System.getProperty("java.io.tmpdir"), "backoffice-uploads").getPath()));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public File getUploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/api/basicdata/")) {
                basicData(exchange, name, query, body);
            } else if (path.equals("/api/v1/store-order")) {
                File file = save("order", ".json", body);
                reply(exchange, 200, "application/json", "{\"status\":\"success\",\"file\":\"" + file.getName() + "\"}");
            } else if (path.endsWith(".asmx")) {
                soap(exchange, body);
            } else if (path.startsWith("/media/") && data.getAsJsonObject("media").has(name)) {
                byte[] bytes = Base64.getDecoder().decode(data.getAsJsonObject("media").get(name).getAsString());
                reply(exchange, 200, "application/octet-stream", bytes);
            } else {
                reply(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", "Server error: " + e);
        } finally {
            exchange.close();
        }
    }

    private void basicData(HttpExchange exchange, String name, Map<String, String> query, byte[] body) throws IOException {
        switch (name) {
            case "GetPicture": {
                JsonObject sku = findRow("tblSKU", "SKUID", query.get("skuID"));
                String picture = sku == null ? null : picture(sku.get("imageName").getAsString());
                if (picture == null) {
                    reply(exchange, 404, "text/plain", "No picture");
                    return;
                }
                JsonObject image = new JsonObject();
                image.addProperty("SKUID", sku.get("SKUID").getAsInt());
                image.addProperty("ImageModifiedDate", sku.get("ImageModifiedDate").getAsString());
                image.addProperty("Image", picture);
                reply(exchange, 200, "text/plain", gson.toJson(image));
                return;
            }
            case "GetBrandCommunicationPicture": {
                String picture = picture(query.get("fileName"));
                if (picture == null) {
                    reply(exchange, 404, "text/plain", "No picture");
                    return;
                }
                JsonObject image = new JsonObject();
                image.addProperty("SKUID", Integer.parseInt(query.get("skuID")));
                image.addProperty("FileName", query.get("fileName"));
                image.addProperty("Image", picture);
                reply(exchange, 200, "text/plain", gson.toJson(image));
                return;
            }
            case "GetBrandingImage": {
                if (rep(query.get("mobile"), query.get("password")) == null) {
                    reply(exchange, 200, "text/plain", REFUSED);
                    return;
                }
                JsonArray images = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("brandingImages")) {
                    JsonObject image = element.getAsJsonObject().deepCopy();
                    image.addProperty("Image", picture(image.get("imageName").getAsString()));
                    images.add(image);
                }
                reply(exchange, 200, "text/plain", gson.toJson(images));
                return;
            }
            case "CheckIfChallanProcessed": {
                JsonObject rep = rep(query.get("mobile"), query.get("password"));
                if (rep == null) {
                    reply(exchange, 401, "text/plain", REFUSED);
                    return;
                }
                reply(exchange, 200, "text/plain", String.valueOf(rep.has("challanProcessed") && rep.get("challanProcessed").getAsBoolean()));
                return;
            }
            case "UploadDB": {
                String fileName = multipartFileName(body);
                save("db", "-" + (fileName == null ? "database" : new File(fileName).getName()), multipartContent(body));
                reply(exchange, 200, "text/plain", "Successful");
                return;
            }
            default:
                break;
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", "Bad request");
            return;
        }
        JsonObject rep = rep(string(request, "userID"), string(request, "password"));
        if (rep == null) {
            reply(exchange, 200, "text/plain", REFUSED);
            return;
        }
        switch (name) {
            case "GetDSRBasics": {
                JsonObject reply = new JsonObject();
                JsonArray dsr = new JsonArray();
                dsr.add(dsrBasic(rep, false));
                reply.add("tblDSRBasic", dsr);
                JsonObject proxies = data.getAsJsonObject("proxySR");
                String dsrId = rep.get("DSRID").getAsString();
                if (proxies != null && proxies.has(dsrId) && proxies.getAsJsonArray(dsrId).size() > 0) {
                    reply.add("tblProxySR", proxies.getAsJsonArray(dsrId));
                }
                reply(exchange, 200, "text/plain", gson.toJson(reply));
                return;
            }
            case "GetChallanData":
                if (!rep.get("chalanId").getAsString().equals(string(request, "challanID"))) {
                    reply(exchange, 200, "text/plain", "Challan not found for this user");
                    return;
                }
                // fall through: the challan's data is the day's data
            case "GetData_V3": {
                JsonObject reply = forRep(data.getAsJsonObject("tables"), rep);
                JsonArray dsr = new JsonArray();
                dsr.add(dsrBasic(rep, true));
                reply.add("tblDSRBasic", dsr);
                String base = "http://127.0.0.1:" + getPort() + "/";
                if (reply.has("tblNewBrandCommunication")) {
                    for (JsonElement element : reply.getAsJsonArray("tblNewBrandCommunication")) {
                        JsonObject row = element.getAsJsonObject();
                        String url = row.get("Url").getAsString();
                        if (!url.isEmpty() && !url.startsWith("http")) row.addProperty("Url", base + url);
                    }
                }
                reply(exchange, 200, "text/plain", gson.toJson(reply));
                return;
            }
            case "GetDataMonthlySummaryData":
                reply(exchange, 200, "text/plain", gson.toJson(forRep(data.getAsJsonObject("monthly"), rep)));
                return;
            case "SaveSpotSalesV3":
                save("sales", ".json", body);
                reply(exchange, 200, "text/plain", "1");
                return;
            case "SaveSurveyData":
                save("survey", ".json", body);
                reply(exchange, 200, "text/plain", "Successful");
                return;
            default:
                reply(exchange, 404, "text/plain", "Not found");
        }
    }

    // A copy of the tables with the rep's rows only: those of its DSRID, and of the routes of its sections.
    private JsonObject forRep(JsonObject tables, JsonObject rep) {
        String dsrId = rep.get("DSRID").getAsString();
        Set<String> routes = new HashSet<>();
        for (JsonElement section : data.getAsJsonObject("tables").getAsJsonArray("tblSection")) {
            JsonObject row = section.getAsJsonObject();
            if (row.get("DSRID").getAsString().equals(dsrId)) routes.add(row.get("RouteID").getAsString());
        }
        JsonObject reply = new JsonObject();
        for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (JsonElement element : table.getValue().getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                if ((!row.has("DSRID") || row.get("DSRID").getAsString().equals(dsrId))
                        && (!row.has("RouteID") || routes.contains(row.get("RouteID").getAsString()))) rows.add(row.deepCopy());
            }
            reply.add(table.getKey(), rows);
        }
        return reply;
    }

    // The rep's tblDSRBasic row; the day's download adds the visit date (today) and the challan.
    private JsonObject dsrBasic(JsonObject rep, boolean day) {
        JsonObject row = rep.deepCopy();
        row.remove("challanProcessed");
        if (day) {
            row.addProperty("VisitDate", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.ENGLISH).format(new Date()));
        } else {
            row.remove("chalanId");
        }
        return row;
    }

    private void soap(HttpExchange exchange, byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element envelopeBody = (Element) document.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element operation = firstElement(envelopeBody);
        Map<String, String> params = new HashMap<>();
        for (Node child = operation.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) params.put(child.getLocalName(), child.getTextContent());
        }
        String method = operation.getLocalName();
        String result;
        if (!method.equals("UploadImagesToWeb")) {
            String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation " + method + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
            reply(exchange, 500, "text/xml; charset=utf-8", fault);
            return;
        } else if (rep(params.get("mobile"), params.get("password")) == null) {
            result = REFUSED;
        } else {
            byte[] image = Base64.getMimeDecoder().decode(params.getOrDefault("image", ""));
            save("image", "-outlet-" + params.get("outletID").replaceAll("[^0-9-]", "") + ".png", image);
            result = "1";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>";
        reply(exchange, 200, "text/xml; charset=utf-8", xml);
    }

    private JsonObject rep(String mobile, String password) {
        if (mobile == null || password == null) return null;
        for (JsonElement element : data.getAsJsonArray("reps")) {
            JsonObject rep = element.getAsJsonObject();
            if (rep.get("MobileNo").getAsString().equals(mobile) && rep.get("Password").getAsString().equals(password)) return rep;
        }
        return null;
    }

    private JsonObject findRow(String table, String column, String value) {
        if (value == null) return null;
        for (JsonElement element : data.getAsJsonObject("tables").getAsJsonArray(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get(column).getAsString().equals(value)) return row;
        }
        return null;
    }

    private String picture(String name) {
        JsonObject pictures = data.getAsJsonObject("pictures");
        return name != null && pictures.has(name) ? pictures.get(name).getAsString() : null;
    }

    private File save(String kind, String suffix, byte[] content) throws IOException {
        File file = new File(uploads, kind + "-" + sequence.incrementAndGet() + suffix);
        Files.write(file.toPath(), content);
        return file;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) return (Element) child;
        }
        throw new IllegalArgumentException("empty element");
    }

    private static String multipartFileName(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 1024), StandardCharsets.ISO_8859_1);
        int i = head.indexOf("filename=\"");
        if (i < 0) return null;
        return head.substring(i + 10, head.indexOf('"', i + 10));
    }

    // The bytes of the first part of a multipart body.
    private static byte[] multipartContent(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        int start = text.indexOf("\r\n\r\n");
        if (lineEnd < 0 || start < 0) return body;
        String boundary = text.substring(0, lineEnd);
        int end = text.indexOf("\r\n" + boundary, start + 4);
        return text.substring(start + 4, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) bos.write(buffer, 0, n);
        return bos.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        reply(exchange, code, type + (type.contains("charset") ? "" : "; charset=utf-8"), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
