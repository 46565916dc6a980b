// Stand-in for the app's own backend server (not available): an in-memory HTTP server answering the
// requests of network/api/*.java with Result {code, message, data}.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StandInBackend {
    public static class User {
        public String openId;
        public String token;
        public String nickName;
        public String headImage;
    }

    public static class Category {
        public Integer id;
        public transient String openId;
        public String name;
        public int sorted;
        public int isPrivate;
        public String createdTime;
    }

    public static class Note {
        public Integer id;
        public transient String openId;
        public Integer categoryId;
        public int isTop;
        public int isDelete;
        public String title;
        @SerializedName(value = "content", alternate = "Content")
        public String content;
        public String contentId;
        public String text;
        public int skinId;
        public String createdTime;
        public String updatedTime;
    }

    public static class Feedback {
        public String openId;
        public String content;
        public String email;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Reply {
        int code;
        String message;
        Object data;
    }

    private static class Part {
        String name;
        String fileName;
        byte[] data;
    }

    private static final byte[] HEAD_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** openId → user */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** server id → category */
    public final Map<Integer, Category> categories = new LinkedHashMap<>();
    /** server id → note */
    public final Map<Integer, Note> notes = new LinkedHashMap<>();
    /** file name (last segment of its URL) → bytes */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** paths of the requests received, in order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final Gson gson = new Gson();
    private final HttpServer server;
    private int nextId = 1;
    private int nextFile = 1;

    private StandInBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        files.put("head.png", HEAD_PNG);
        server.start();
    }

    public static StandInBackend start(int port) {
        try {
            return new StandInBackend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StandInBackend listening on " + backend.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        requests.add(path);
        Reply reply = new Reply();
        if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) {
            String name = path.substring("files/".length());
            byte[] data;
            synchronized (this) {
                data = files.get(name);
            }
            if (data != null) {
                String type = URLConnection.guessContentTypeFromName(name);
                send(ex, 200, type != null ? type : "application/octet-stream", data);
                return;
            }
            reply.code = 404;
            reply.message = "文件不存在";
            send(ex, 404, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            synchronized (this) {
                reply.data = route(ex, path, body);
            }
            reply.code = 200;
            reply.message = "success";
        } catch (Fail f) {
            reply.code = f.code;
            reply.message = f.getMessage();
        } catch (JsonParseException | IllegalStateException | NumberFormatException | NullPointerException e) {
            reply.code = 400;
            reply.message = "请求格式错误: " + e.getMessage();
        } catch (RuntimeException e) {
            reply.code = 500;
            reply.message = e.toString();
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(HttpExchange ex, String path, byte[] body) {
        if (path.equals("user/login")) {
            JsonObject o = json(body);
            String code = o.has("code") && !o.get("code").isJsonNull() ? o.get("code").getAsString() : "";
            if (code.isEmpty())
                throw new Fail(400, "code不能为空");
            String openId = "openid-" + code;
            User user = users.get(openId);
            if (user == null) {
                user = new User();
                user.openId = openId;
                user.nickName = "用户" + (users.size() + 1);
                user.headImage = baseUrl() + "files/head.png";
                users.put(openId, user);
            }
            user.token = UUID.randomUUID().toString();
            return user;
        }

        User user = auth(ex);
        if (path.equals("user/logoff")) {
            users.remove(user.openId);
            categories.values().removeIf(c -> c.openId.equals(user.openId));
            notes.values().removeIf(n -> n.openId.equals(user.openId));
            return null;
        }
        if (path.equals("category/add")) {
            Category in = gson.fromJson(text(body), Category.class);
            if (in == null)
                throw new Fail(400, "分类不能为空");
            in.id = null;
            return saveCategory(user, in).id;
        }
        if (path.equals("category/update")) {
            Category in = gson.fromJson(text(body), Category.class);
            if (in == null || in.name == null)
                throw new Fail(400, "分类名不能为空");
            Category c = category(user, in.id);
            c.name = in.name;
            c.sorted = in.sorted;
            c.isPrivate = in.isPrivate;
            c.createdTime = in.createdTime;
            return null;
        }
        if (path.startsWith("category/remove/")) {
            Category c = category(user, lastId(path));
            categories.remove(c.id);
            for (Note n : notes.values()) {
                if (c.id.equals(n.categoryId))
                    n.isDelete = 1;
            }
            return null;
        }
        if (path.startsWith("category/lock/")) {
            category(user, lastId(path)).isPrivate = 1;
            return null;
        }
        if (path.startsWith("category/unlock/")) {
            category(user, lastId(path)).isPrivate = 0;
            return null;
        }
        if (path.equals("category/move")) {
            JsonObject o = json(body);
            Note n = note(user, o.get("id").getAsInt());
            n.categoryId = category(user, o.get("categoryId").getAsInt()).id;
            return null;
        }
        if (path.equals("content/save")) {
            Note in = gson.fromJson(text(body), Note.class);
            if (in == null)
                throw new Fail(400, "笔记不能为空");
            in.id = null;
            return saveNote(user, in).id;
        }
        if (path.equals("content/remove/batch")) {
            List<Integer> ids = gson.fromJson(text(body), new TypeToken<List<Integer>>() {}.getType());
            if (ids == null)
                throw new Fail(400, "id列表不能为空");
            for (Integer id : ids)
                note(user, id);
            for (Integer id : ids)
                notes.remove(id);
            return null;
        }
        if (path.startsWith("content/remove/")) {
            notes.remove(note(user, lastId(path)).id);
            return null;
        }
        if (path.equals("content/save/full")) {
            JsonObject o = json(body);
            List<Category> cs = gson.fromJson(o.get("categoryList"), new TypeToken<List<Category>>() {}.getType());
            List<Note> ns = gson.fromJson(o.get("contentRequestList"), new TypeToken<List<Note>>() {}.getType());
            if (cs != null) {
                for (Category c : cs)
                    saveCategory(user, c);
            }
            if (ns != null) {
                for (Note n : ns)
                    saveNote(user, n);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("categoryList", categories.values().stream()
                    .filter(c -> c.openId.equals(user.openId))
                    .sorted(Comparator.comparingInt(c -> c.sorted))
                    .collect(Collectors.toList()));
            data.put("contentRequestList", notes.values().stream()
                    .filter(n -> n.openId.equals(user.openId))
                    .collect(Collectors.toList()));
            return data;
        }
        if (path.equals("file/upload")) {
            for (Part p : multipart(ex, body)) {
                if ("file".equals(p.name))
                    return store(p);
            }
            throw new Fail(400, "缺少file");
        }
        if (path.equals("file/upload/batch")) {
            List<String> urls = new ArrayList<>();
            for (Part p : multipart(ex, body)) {
                if ("files".equals(p.name))
                    urls.add(store(p));
            }
            if (urls.isEmpty())
                throw new Fail(400, "缺少files");
            return urls;
        }
        if (path.equals("feedback/add")) {
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            Feedback f = new Feedback();
            f.openId = user.openId;
            f.content = params.get("content");
            f.email = params.get("email");
            if (f.content == null || f.content.isEmpty() || f.email == null || f.email.isEmpty())
                throw new Fail(400, "反馈内容和联系方式不能为空");
            feedback.add(f);
            return null;
        }
        throw new Fail(404, "接口不存在: " + path);
    }

    private User auth(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        for (User u : users.values()) {
            if (u.token != null && u.token.equals(token))
                return u;
        }
        throw new Fail(401, "token无效，请重新登录");
    }

    private Category category(User user, Integer id) {
        Category c = id == null ? null : categories.get(id);
        if (c == null || !c.openId.equals(user.openId))
            throw new Fail(404, "分类不存在: " + id);
        return c;
    }

    private Note note(User user, Integer id) {
        Note n = id == null ? null : notes.get(id);
        if (n == null || !n.openId.equals(user.openId))
            throw new Fail(404, "笔记不存在: " + id);
        return n;
    }

    /** the user's category with this id, else with this name, else a new one */
    private Category saveCategory(User user, Category in) {
        if (in.name == null)
            throw new Fail(400, "分类名不能为空");
        Category old = in.id == null ? null : categories.get(in.id);
        if (old != null && !old.openId.equals(user.openId))
            old = null;
        if (old == null) {
            for (Category c : categories.values()) {
                if (c.openId.equals(user.openId) && c.name.equals(in.name))
                    old = c;
            }
        }
        in.id = old == null ? nextId++ : old.id;
        in.openId = user.openId;
        categories.put(in.id, in);
        return in;
    }

    /** the user's note with this id, else with this contentId (local id on the device), else a new one */
    private Note saveNote(User user, Note in) {
        if (in.contentId == null)
            throw new Fail(400, "contentId不能为空");
        Note old = in.id == null ? null : notes.get(in.id);
        if (old != null && !old.openId.equals(user.openId))
            old = null;
        if (old == null) {
            for (Note n : notes.values()) {
                if (n.openId.equals(user.openId) && in.contentId.equals(n.contentId))
                    old = n;
            }
        }
        if (old == null) {
            in.id = nextId++;
        } else {
            in.id = old.id;
            if (in.categoryId == null)
                in.categoryId = old.categoryId;
        }
        in.openId = user.openId;
        notes.put(in.id, in);
        return in;
    }

    private String store(Part p) {
        String ext = "";
        if (p.fileName != null && p.fileName.lastIndexOf('.') >= 0)
            ext = p.fileName.substring(p.fileName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        String name = "f" + (nextFile++) + ext;
        files.put(name, p.data);
        return baseUrl() + "files/" + name;
    }

    private List<Part> multipart(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int i = type == null ? -1 : type.indexOf("boundary=");
        if (i < 0)
            throw new Fail(400, "需要multipart请求");
        String boundary = type.substring(i + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, first, 0);
        int start = pos + first.length;
        while (pos >= 0 && start + 1 < body.length && !(body[start] == '-' && body[start + 1] == '-')) {
            int end = indexOf(body, headerEnd, start);
            if (end < 0)
                break;
            int next = indexOf(body, delim, end + headerEnd.length);
            if (next < 0)
                break;
            String headers = new String(body, start, end - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = headerParam(headers, "name");
            p.fileName = headerParam(headers, "filename");
            p.data = Arrays.copyOfRange(body, end + headerEnd.length, next);
            parts.add(p);
            pos = next;
            start = next + delim.length;
        }
        return parts;
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            int j = 0;
            while (j < target.length && data[i + j] == target[j])
                j++;
            if (j == target.length)
                return i;
        }
        return -1;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null)
            return params;
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static int lastId(String path) {
        return Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
    }

    private JsonObject json(byte[] body) {
        JsonObject o = gson.fromJson(text(body), JsonObject.class);
        if (o == null)
            throw new Fail(400, "请求体不能为空");
        return o;
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
