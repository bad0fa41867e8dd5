// Stands in for the app's server: a small local HTTP server whose answers are worked out from a demo data file.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final String DATA_FILE = "stubs/server/stubserver/demo-project.json";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** A date written as days or months from today, e.g. "{+1m}" or "{-1d} 09:00". */
    private static final Pattern DATED = Pattern.compile("\\{([+-]\\d+)([dm])\\}");
    private static final Pattern IMAGE_NAME = Pattern.compile("^[\\w.-]+\\.(png|jpe?g|gif|pdf|mp4|m4v)$", Pattern.CASE_INSENSITIVE);
    private static StubServer running;

    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    /** "sessionId|questionId" -> voter -> latest answer. */
    private final Map<String, Map<String, String>> votes = new ConcurrentHashMap<>();
    private final AtomicInteger anonymousVoters = new AtomicInteger();

    private StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get(DATA_FILE), StandardCharsets.UTF_8)).getAsJsonObject();
        routes.put("project", this::project);
        routes.put("languages", this::languages);
        routes.put("content", this::content);
        for (String path : new String[]{"password/forgot", "access/email", "document/email"})
            routes.put(path, this::emailCheck);
        routes.put("profile/email", this::profileEmail);
        routes.put("session", r -> status(attendee(str(r, "email")) != null ? 200 : 400));
        routes.put("step", r -> status(attendee(str(r, "email")) != null ? 200 : 403));
        routes.put("document/token", this::documentToken);
        routes.put("linkedin", this::linkedIn);
        routes.put("profile/page", this::profilePage);
        routes.put("vote", this::vote);
        routes.put("interactive", this::interactive);
        routes.put("weather", this::weather);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-server-worker");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        // The JDK's dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(http::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    public static synchronized StubServer start() {
        if (running == null) {
            try { running = new StubServer(0); } catch (IOException e) { throw new UncheckedIOException(e); }
            System.setProperty("evie.server", running.baseUrl());
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Votes so far for a question; with a null answer, all of them, else those whose latest answer is that one. */
    public int votes(String sessionId, String questionId, String answer) {
        Map<String, String> byVoter = votes.get(sessionId + "|" + questionId);
        if (byVoter == null) return 0;
        synchronized (byVoter) {
            return answer == null ? byVoter.size() : (int) byVoter.values().stream().filter(answer::equals).count();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer server = new StubServer(port);
        synchronized (StubServer.class) { if (running == null) running = server; }
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(method) || "HEAD".equals(method)) {
                if (path.startsWith("/media/")) media(ex, path.substring("/media/".length()));
                else image(ex, path);
                return;
            }
            String name = path.startsWith("/api/") ? path.substring(5).replaceAll("/+$", "") : "";
            Function<JsonObject, JsonObject> route = routes.get(name);
            if (!"POST".equals(method) || route == null) { sendJson(ex, 404, status(404)); return; }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request;
            try {
                JsonElement parsed = JsonParser.parseString(body);
                request = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (JsonParseException e) { request = null; }
            if (request == null) sendJson(ex, 200, status(400));
            else sendJson(ex, 200, route.apply(request));
        } catch (RuntimeException e) {
            sendJson(ex, 500, status(500));
        } finally { ex.close(); }
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        }
    }

    // ---- GET: images and documents ----

    private void image(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.startsWith("t_")) name = name.substring(2);
        JsonElement colour = data.getAsJsonObject("images").get(name);
        if (colour == null) { sendJson(ex, 404, status(404)); return; }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(colour.getAsString()));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private void media(HttpExchange ex, String token) throws IOException {
        JsonObject docs = data.getAsJsonObject("documents");
        JsonElement doc = docs.get(token);
        if (doc == null && token.contains(".")) doc = docs.get(token.substring(0, token.lastIndexOf('.')));
        if (doc == null) { sendJson(ex, 404, status(404)); return; }
        String ext = str(doc.getAsJsonObject(), "extension");
        String type = "pdf".equalsIgnoreCase(ext) ? "application/pdf" : "html".equalsIgnoreCase(ext) ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, str(doc.getAsJsonObject(), "text").getBytes(StandardCharsets.UTF_8));
    }

    // ---- POST endpoints ----

    private JsonObject project(JsonObject req) {
        String code = str(req, "code").trim();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("codes").entrySet()) {
            if (!entry.getKey().equalsIgnoreCase(code)) continue;
            JsonObject c = entry.getValue().getAsJsonObject();
            JsonObject out = status(200);
            out.addProperty("type", c.get("type").getAsInt());
            out.addProperty("eventId", str(c, "eventId"));
            out.addProperty("listMode", c.get("listMode").getAsInt());
            out.addProperty("listType", c.get("listType").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("projects")) {
                JsonObject p = projectData(id.getAsString());
                if (p == null) continue;
                JsonObject summary = new JsonObject();
                summary.addProperty("eventId", id.getAsString());
                for (String key : new String[]{"title", "subtitle", "description", "date", "image", "latitude", "longitude"})
                    summary.addProperty(key, str(p, key));
                list.add(summary);
            }
            out.add("projects", list);
            return out;
        }
        return status(404);
    }

    private JsonObject languages(JsonObject req) {
        JsonObject p = projectData(str(req, "eventId"));
        return p == null ? status(404) : ok("languages", p.getAsJsonArray("languages").deepCopy());
    }

    private JsonObject content(JsonObject req) {
        String eventId = str(req, "eventId");
        JsonObject p = projectData(eventId);
        String lang = str(req, "language").trim();
        if (p == null || !offers(p, lang)) return status(404);

        JsonObject strings = new JsonObject();
        JsonObject shared = data.getAsJsonObject("strings");
        JsonObject own = p.has("strings") ? p.getAsJsonObject("strings") : new JsonObject();
        // language 1 first, the asked language over it; project strings over the shared ones
        for (String l : new String[]{"1", lang}) { overlay(strings, shared.get(l)); overlay(strings, own.get(l)); }

        JsonArray items = new JsonArray();
        Set<String> files = new LinkedHashSet<>();
        Set<String> templates = new LinkedHashSet<>();
        addIfImage(files, str(p, "image"));
        for (JsonElement e : p.getAsJsonArray("items")) {
            JsonObject src = e.getAsJsonObject();
            JsonObject fields = new JsonObject();
            overlay(fields, src.get("fields"));
            if (src.has("lang")) overlay(fields, src.getAsJsonObject("lang").get(lang));
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) f.setValue(new JsonPrimitive(dated(f.getValue().getAsString())));
            fields.entrySet().forEach(f -> addIfImage(files, f.getValue().getAsString()));
            JsonObject item = new JsonObject();
            item.addProperty("template", src.get("template").getAsInt());
            item.addProperty("module", src.get("module").getAsInt());
            item.add("fields", fields);
            if (src.has("images")) {
                item.add("images", src.get("images").deepCopy());
                src.getAsJsonObject("images").entrySet().forEach(f -> addIfImage(files, f.getValue().getAsString()));
            }
            items.add(item);
            templates.add(src.get("template").getAsString());
        }

        JsonObject layouts = new JsonObject();
        JsonObject allLayouts = data.getAsJsonObject("layouts");
        templates.stream().filter(allLayouts::has).forEach(t -> layouts.add(t, allLayouts.get(t).deepCopy()));
        JsonObject settings = new JsonObject();
        overlay(settings, p.get("settings"));
        JsonArray fileList = new JsonArray();
        files.forEach(fileList::add);

        JsonObject out = status(200);
        out.addProperty("eventId", eventId);
        out.addProperty("language", Integer.parseInt(lang));
        out.add("strings", strings);
        out.add("settings", settings);
        out.add("items", items);
        out.add("layouts", layouts);
        out.add("files", fileList);
        return out;
    }

    private JsonObject emailCheck(JsonObject req) {
        String email = str(req, "email").trim();
        if (!EMAIL.matcher(email).matches()) return status(400);
        return status(attendee(email) != null ? 200 : 404);
    }

    /** The email check; a known attendee's answer carries the first and last name of the attendee's name. */
    private JsonObject profileEmail(JsonObject req) {
        JsonObject out = emailCheck(req);
        if (out.get("response").getAsInt() == 200) {
            String name = str(attendee(str(req, "email")), "name").trim();
            int space = name.lastIndexOf(' ');
            out.addProperty("firstName", space < 0 ? name : name.substring(0, space));
            out.addProperty("lastName", space < 0 ? "" : name.substring(space + 1));
        }
        return out;
    }

    private JsonObject documentToken(JsonObject req) {
        String moduleId = str(req, "moduleId").trim();
        for (Map.Entry<String, JsonElement> doc : data.getAsJsonObject("documents").entrySet()) {
            JsonObject d = doc.getValue().getAsJsonObject();
            if (!moduleId.isEmpty() && moduleId.equals(str(d, "moduleId"))) {
                JsonObject out = status(200);
                out.addProperty("token", doc.getKey());
                out.addProperty("extension", str(d, "extension"));
                return out;
            }
        }
        return status(404);
    }

    /** A profile name, alone or in a linkedin.com/in/ address: 200 with its member id when it ends in "-<digits>", else 201; 404 when it is no name. */
    private JsonObject linkedIn(JsonObject req) {
        String name = str(req, "supplied").trim().replaceFirst("^(https?://)?([\\w.]*linkedin\\.com/in/)?", "").replaceAll("/+$", "");
        if (!name.matches("[\\w-]+")) return status(404);
        java.util.regex.Matcher memberId = Pattern.compile("-(\\d+)$").matcher(name);
        boolean member = memberId.find();
        JsonObject out = status(member ? 200 : 201);
        if (member) out.addProperty("profileId", new BigInteger(memberId.group(1)));
        out.addProperty("url", "https://www.linkedin.com/in/" + name);
        return out;
    }

    private JsonObject profilePage(JsonObject req) {
        JsonObject who = attendee(str(req, "email"));
        if (who == null) return status(404);
        JsonObject out = status(200);
        out.addProperty("pageData", who.has("page") ? who.get("page").toString() : "");
        return out;
    }

    private JsonObject vote(JsonObject req) {
        String sessionId = str(req, "sessionId").trim();
        String questionId = str(req, "questionId").trim();
        JsonObject session = findSession("id", sessionId);
        if (questionId.isEmpty() || session == null) return status(404);
        if (!answerable(session)) return status(403);
        String email = str(req, "email").trim().toLowerCase();
        String voter = email.isEmpty() ? "anonymous#" + anonymousVoters.incrementAndGet() : email;
        Map<String, String> byVoter = votes.computeIfAbsent(sessionId + "|" + questionId, k -> new HashMap<>());
        synchronized (byVoter) {
            String before = byVoter.put(voter, str(req, "answer"));
            JsonObject out = status(before == null ? 200 : 201);
            out.addProperty("count", byVoter.size());
            return out;
        }
    }

    private JsonObject interactive(JsonObject req) {
        JsonObject s = findSession("moduleId", str(req, "moduleId").trim());
        if (s == null) return status(404);
        JsonObject session = new JsonObject();
        session.add("id", s.get("id").deepCopy());
        session.addProperty("title", str(s, "title"));
        session.addProperty("answerable", answerable(s));
        session.add("questions", s.getAsJsonArray("questions").deepCopy());
        return ok("session", session);
    }

    /** The reading at the asked project's place: its sky and its temperature in Kelvin. */
    private JsonObject weather(JsonObject req) {
        JsonObject p = projectData(str(req, "eventId"));
        if (p == null || !p.has("weather")) return status(404);
        JsonObject reading = p.getAsJsonObject("weather"), sky = new JsonObject(), main = new JsonObject();
        JsonArray list = new JsonArray();
        sky.addProperty("description", str(reading, "description"));
        list.add(sky);
        main.add("temp", reading.get("temp").deepCopy());
        JsonObject out = ok("weather", list);
        out.add("main", main);
        return out;
    }

    // ---- data helpers ----

    private JsonObject projectData(String eventId) {
        JsonElement p = data.getAsJsonObject("projects").get(eventId);
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : null;
    }

    private static boolean offers(JsonObject project, String lang) {
        for (JsonElement l : project.getAsJsonArray("languages"))
            if (str(l.getAsJsonObject(), "id").equals(lang)) return true;
        return false;
    }

    private JsonObject attendee(String email) {
        String wanted = email == null ? "" : email.trim();
        for (JsonElement a : data.getAsJsonArray("attendees"))
            if (!wanted.isEmpty() && str(a.getAsJsonObject(), "email").equalsIgnoreCase(wanted)) return a.getAsJsonObject();
        return null;
    }

    private JsonObject findSession(String key, String value) {
        for (JsonElement s : data.getAsJsonArray("sessions"))
            if (!value.isEmpty() && str(s.getAsJsonObject(), key).equals(value)) return s.getAsJsonObject();
        return null;
    }

    /** A session takes votes unless its data says "answerable": false. */
    private static boolean answerable(JsonObject session) {
        return !session.has("answerable") || session.get("answerable").getAsBoolean();
    }

    /** Copies every entry of source (if it is an object) into target, as text. */
    private static void overlay(JsonObject target, JsonElement source) {
        if (source == null || !source.isJsonObject()) return;
        source.getAsJsonObject().entrySet().forEach(e -> target.addProperty(e.getKey(), text(e.getValue())));
    }

    /** The text with a date written as days or months from today made the real "yyyy-MM-dd" date. */
    private static String dated(String value) {
        Matcher m = DATED.matcher(value);
        if (!m.find()) return value;
        int n = Integer.parseInt(m.group(1));
        java.time.LocalDate day = m.group(2).equals("d") ? java.time.LocalDate.now().plusDays(n) : java.time.LocalDate.now().plusMonths(n);
        return m.replaceFirst(day.toString());
    }

    private static void addIfImage(Set<String> files, String value) {
        if (IMAGE_NAME.matcher(value.trim()).matches()) files.add(value.trim());
    }

    private static String str(JsonObject o, String key) {
        return o == null ? "" : text(o.get(key));
    }

    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = status(200);
        o.add(key, value);
        return o;
    }

    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("response", code);
        return o;
    }
}
