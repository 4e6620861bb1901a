/*
 * Stand-in for the app's own server (reqs.php, register.php, settings.php), which can't be had.
 * It is not a rebuild of that server: it is a small working replacement that answers every
 * request the app sends, computed from its state and from what earlier requests changed.
 *
 * Start: AppServer server = AppServer.start(); (127.0.0.1, a free port, fresh state), then point
 * the app's settings url / reg_url / settings_url at server.url("reqs.php"),
 * server.url("register.php") and server.url("settings.php"); server.stop() at the end (its
 * HTTP thread would keep the JVM running).
 * server.received() lists every decrypted request in order.
 *
 * It keeps in memory, seeded from data.json beside this file (classpath "/server/data.json"):
 * sources, topic groups, news items, trending tags, the latest version code and its update url,
 * users (email, name, user name, followed topics, settings), forums with their replies, and
 * comments on news. Nothing is written to disk.
 *
 * Bodies are {"r": hex} both ways (the app's MCrypt). A request is {request, data, ver, auth:
 * {user_id, request_id, auth_token}, device}; it is dispatched on "request", whatever the path;
 * the user is auth.user_id ("" or unknown: an anonymous reader). Paths in the data (images,
 * links, update url) are made absolute with this server's own address: GET /img/* answers a
 * placeholder PNG, GET /news/<id> a tiny page with that item's header.
 */
package server;

import com.apps.stonek.zinazosomwa.helpers.MCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {

    private static final int PAGE = 20;

    private static class User {
        String id, email = "", name = "", photo = "", userName, secKey;
        final Set<String> topics = new LinkedHashSet<>();
        JSONObject settings = new JSONObject();
    }

    private static class Post {
        String id, userId, text, head;
        long time;
        final List<Post> replies = new ArrayList<>();   // used by forums only
    }

    private final MCrypt mcrypt = new MCrypt();
    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis();
    private final List<JSONObject> received = new ArrayList<>();
    private HttpServer http;
    private String base;
    private byte[] placeholder;

    private List<JSONObject> sources, news, topics;                 // news newest first
    private JSONArray groups;
    private final List<String> trending = new ArrayList<>();
    private int latestVersion;
    private String updateUrl;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Post> forums = new ArrayList<>();              // newest first
    private final Map<String, List<Post>> comments = new HashMap<>(); // news id -> oldest first
    private int nextUser = 1, nextPost = 1;

    private AppServer() {
    }

    public static AppServer start() {
        try {
            AppServer server = new AppServer();
            server.load();
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.base = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
            server.http.createContext("/", server::handle);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("The server stand-in did not start", e);
        }
    }

    public String url(String path) {
        return base + path;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    private void load() throws IOException, JSONException {
        placeholder = resource("/server/placeholder.png");
        JSONObject d = new JSONObject(new String(resource("/server/data.json"), StandardCharsets.UTF_8));
        latestVersion = d.getInt("latest_version");
        updateUrl = d.getString("update_url");
        groups = d.getJSONArray("topic_groups");
        topics = new ArrayList<>();
        for (JSONObject g : list(groups)) {
            topics.addAll(list(g.getJSONArray("topics")));
        }
        sources = list(d.getJSONArray("sources"));
        news = list(d.getJSONArray("news"));
        news.sort(Comparator.comparingInt((JSONObject n) -> Integer.parseInt(n.optString("newsId"))).reversed());
        for (int i = 0; i < d.getJSONArray("trending").length(); i++) {
            trending.add(d.getJSONArray("trending").getString(i));
        }
        for (JSONObject o : list(d.getJSONArray("users"))) {
            User u = new User();
            u.id = o.getString("user_id");
            u.email = o.optString("email");
            u.name = o.optString("name");
            u.photo = o.optString("photo");
            u.userName = o.getString("user_name");
            u.secKey = o.getString("sec_key");
            for (int j = 0; j < o.getJSONArray("topics").length(); j++) {
                u.topics.add(o.getJSONArray("topics").getString(j));
            }
            u.settings = o.getJSONObject("settings");
            users.put(u.id, u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
        }
        for (JSONObject o : list(d.getJSONArray("forums"))) {
            Post f = seedPost(o, o.getString("body"));
            f.head = o.getString("head");
            for (JSONObject reply : list(o.getJSONArray("replies"))) {
                f.replies.add(seedPost(reply, reply.getString("text")));
            }
            forums.add(f);
        }
        forums.sort(Comparator.comparingLong((Post f) -> f.time).reversed());
        for (JSONObject o : list(d.getJSONArray("comments"))) {
            comments.computeIfAbsent(o.getString("news_id"), k -> new ArrayList<>()).add(seedPost(o, o.getString("text")));
        }
    }

    private Post seedPost(JSONObject o, String text) throws JSONException {
        Post p = new Post();
        p.id = o.getString("id");
        p.userId = o.getString("user_id");
        p.text = text;
        nextPost = Math.max(nextPost, Integer.parseInt(p.id) + 1);
        p.time = started - o.getLong("minutes_ago") * 60000;
        return p;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name + " is not on the classpath");
            }
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json";
        String path = ex.getRequestURI().getPath();
        byte[] out;
        try {
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String plain = new String(mcrypt.decrypt(new JSONObject(body).getString("r")), StandardCharsets.UTF_8);
                String hex = MCrypt.bytesToHex(mcrypt.encrypt(answer(new JSONObject(plain)).toString()));
                out = new JSONObject().put("r", hex).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                out = placeholder;
            } else if (path.startsWith("/news/") || path.equals(updateUrl)) {
                JSONObject n = newsItem(path.substring(path.lastIndexOf('/') + 1));
                String title = path.equals(updateUrl) ? "Toleo " + latestVersion : n == null ? "Habari haipo" : n.optString("header");
                type = "text/html; charset=utf-8";
                out = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                type = "text/plain";
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 400;
            type = "text/plain";
            out = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(JSONObject req) throws JSONException {
        received.add(req);
        String name = req.optString("request");
        JSONObject data = req.optJSONObject("data") != null ? req.optJSONObject("data") : new JSONObject();
        JSONObject auth = req.optJSONObject("auth");
        User user = users.get(auth == null ? "" : auth.optString("user_id"));
        String me = user == null ? "" : user.id;
        String lnid = data.isNull("lnid") ? "" : data.optString("lnid");
        JSONObject r = new JSONObject();
        JSONArray rows = new JSONArray();
        switch (name) {
            case "news", "vtopic", "vtags", "vsource", "search_phrase" -> {
                List<JSONObject> all = select(name.equals("news") ? data.optString("type") : name, data.optString("key"), user);
                for (JSONObject n : page(all, n -> n.optString("newsId"), lnid, r)) {
                    rows.put(newsRow(n));
                }
                r.put("news", rows);
                if (name.equals("news")) {
                    JSONArray tags = new JSONArray();
                    for (String tag : trending) {
                        JSONObject n = find(news, x -> x.optString("tag").equals(tag) && !x.optString("img").isEmpty());
                        tags.put(new JSONObject().put("tag", tag).put("image", n == null ? "" : abs(n.optString("img"))));
                    }
                    r.put("trending", tags);
                }
            }
            case "tags" -> {
                for (JSONObject t : topics) {
                    JSONObject n = find(news, x -> x.optString("topic").equals(t.optString("topicId")));
                    if (n != null) {
                        rows.put(articleRow(n).put("tag", t.optString("topicName")));
                    }
                }
                r.put("tags", rows);
            }
            case "sources" -> {
                for (JSONObject s : sources) {
                    JSONObject n = find(news, x -> x.optString("source").equals(s.optString("sourceId")));
                    if (n != null) {
                        rows.put(articleRow(n).put("icon_link", abs(s.optString("icon"))).put("sourceId", s.optString("sourceId")));
                    }
                }
                r.put("sources", rows);
            }
            case "search" -> r.put("sugs", suggestions(data.optString("query").trim().toLowerCase()));
            case "updates" -> {
                boolean older = data.optInt("version_code") < latestVersion;
                r.put("command", older ? "must_update" : "no_update").put("url", older ? abs(updateUrl) : null);
            }
            case "topic_edit" -> {
                if (user == null) {
                    user = newUser("");
                    r.put("new_reg", new JSONObject().put("details", new JSONObject().put("user_id", user.id).put("sec_key", user.secKey)));
                }
                if (data.optString("reg_status").equals("new")) {
                    user.settings.put("udaku", data.optString("udaku", "yes")).put("language", data.optString("language", "sw"));
                }
                r.put("alltopics", allTopics(user));
            }
            case "register" -> register(data, user, r);
            case "changeUsername" -> changeUsername(data.optString("username").trim(), user, r);
            case "news_notifs" -> {
                for (JSONObject n : news.subList(0, Math.min(5, news.size()))) {
                    rows.put(new JSONObject().put("header", n.optString("header")).put("newsId", n.optString("newsId")));
                }
                r.put("news", rows);
            }
            case "update_topics", "update_settings" -> {
                User target = users.get(data.optString("user_id").isEmpty() ? me : data.optString("user_id"));
                if (target != null && name.equals("update_topics")) {
                    target.topics.clear();
                    for (String id : data.optString("topics").split(",")) {
                        if (!id.trim().isEmpty()) {
                            target.topics.add(id.trim());
                        }
                    }
                } else if (target != null) {
                    for (String pair : data.optString("settings").split(",")) {
                        String[] kv = pair.split(":", 2);
                        if (kv.length == 2 && !kv[0].trim().isEmpty()) {
                            target.settings.put(kv[0].trim(), kv[1].trim());
                        }
                    }
                }
                r.put("status", target == null ? "unknown_user" : "ok");
            }
            case "forums", "post_forum" -> {
                if (name.equals("post_forum")) {
                    postForum(data, me);
                }
                for (Post f : page(forums, f -> f.id, lnid, r)) {
                    rows.put(forumRow(f, me));
                }
                r.put("forums", rows);
            }
            case "replies", "reply" -> {
                Post forum = find(forums, f -> f.id.equals(data.optString("ref")));
                if (forum != null) {
                    if (name.equals("reply") && !data.optString("desc").trim().isEmpty()) {
                        forum.replies.add(post(me, data.optString("desc").trim()));
                    }
                    rows.put(forumRow(forum, me).put("type", "main"));
                    for (Post p : forum.replies) {
                        rows.put(postRow(p, me).put("type", "reply"));
                    }
                }
                r.put("replies", rows).put("more", "0");
            }
            case "comments", "comment" -> {
                String ref = data.optString("ref");
                if (name.equals("comment") && newsItem(ref) != null && !data.optString("desc").trim().isEmpty()) {
                    comments.computeIfAbsent(ref, k -> new ArrayList<>()).add(post(me, data.optString("desc").trim()));
                }
                for (Post p : comments.getOrDefault(ref, new ArrayList<>())) {
                    rows.put(postRow(p, me));
                }
                r.put("comments", rows).put("more", "0");
            }
            case "discussions" -> r.put("discussions", discussions(me)).put("more", "0");
            default -> r.put("status", "unknown_request");
        }
        return r;
    }

    private List<JSONObject> select(String type, String key, User user) {
        List<JSONObject> out = new ArrayList<>();
        String phrase = key.trim().toLowerCase();
        for (JSONObject n : news) {
            String topicName = topicName(n.optString("topic"));
            boolean in = switch (type) {
                case "sub" -> user != null && user.topics.contains(n.optString("topic"));
                case "trend" -> trending.contains(n.optString("tag"));
                case "vtopic" -> topicName.replace(' ', '_').equalsIgnoreCase(key);
                case "vtags" -> n.optString("tag").equalsIgnoreCase(key);
                case "vsource" -> n.optString("source").equals(key);
                case "search_phrase" -> !phrase.isEmpty() && (n.optString("header").toLowerCase().contains(phrase)
                        || n.optString("tag").toLowerCase().contains(phrase) || topicName.toLowerCase().contains(phrase));
                default -> true;
            };
            if (in) {
                out.add(n);
            }
        }
        return out;
    }

    /** The 20 items after lnid (from the start when lnid is empty or unknown); puts "more". */
    private static <T> List<T> page(List<T> all, Function<T, String> id, String lnid, JSONObject r) throws JSONException {
        int from = 0;
        for (int i = 0; i < all.size() && !lnid.isEmpty(); i++) {
            if (id.apply(all.get(i)).equals(lnid)) {
                from = i + 1;
            }
        }
        int to = Math.min(all.size(), from + PAGE);
        r.put("more", to < all.size() ? "1" : "0");
        return new ArrayList<>(all.subList(from, to));
    }

    private JSONArray suggestions(String q) throws JSONException {
        JSONArray sugs = new JSONArray();
        if (q.isEmpty()) {
            return sugs;
        }
        for (JSONObject t : topics) {
            if (t.optString("topicName").toLowerCase().contains(q)) {
                sugs.put(sug(t.optString("topicName"), "Mada", "topic").put("t_id", t.optString("topicId")));
            }
        }
        Set<String> tags = new LinkedHashSet<>();
        for (JSONObject n : news) {
            if (n.optString("tag").toLowerCase().contains(q) && tags.add(n.optString("tag"))) {
                sugs.put(sug(n.optString("tag"), "Tag", "tag"));
            }
        }
        for (JSONObject s : sources) {
            if (s.optString("source_name").toLowerCase().contains(q)) {
                sugs.put(sug(s.optString("source_name"), "Chanzo", "source").put("id", s.optString("sourceId")));
            }
        }
        int headers = 0;
        for (JSONObject n : news) {
            if (headers < 5 && n.optString("header").toLowerCase().contains(q)) {
                sugs.put(sug(n.optString("header"), "Habari", "others"));
                headers++;
            }
        }
        return sugs;
    }

    private static JSONObject sug(String text, String shown, String type) throws JSONException {
        return new JSONObject().put("sug", text).put("d_type", shown).put("type", type);
    }

    private JSONArray allTopics(User user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject g : list(groups)) {
            JSONArray ts = new JSONArray();
            for (JSONObject t : list(g.getJSONArray("topics"))) {
                String id = t.getString("topicId");
                String counts = String.valueOf(select("vtopic", t.getString("topicName").replace(' ', '_'), user).size());
                ts.put(new JSONObject().put("topicName", t.getString("topicName")).put("counts", counts)
                        .put("topicId", id).put("selected", user.topics.contains(id) ? "yes" : "no"));
            }
            out.put(new JSONObject().put("header", g.getString("header")).put("topics", ts));
        }
        return out;
    }

    private void register(JSONObject data, User user, JSONObject r) throws JSONException {
        String email = data.optString("email").trim();
        if (email.isEmpty()) {
            r.put("message", new JSONObject().put("text", "Barua pepe haipo / No email was sent"));
            return;
        }
        User u = find(users.values(), x -> x.email.equalsIgnoreCase(email));
        String type = u == null ? "new" : "old";
        if (u == null) {
            u = user != null && user.email.isEmpty() ? user : newUser(data.optString("name"));
            u.email = email;
            u.name = data.optString("name");
            u.photo = data.optString("dp_url");
        }
        r.put("details", new JSONObject().put("email", u.email).put("user_id", u.id).put("sec_key", u.secKey)
                .put("name", u.name).put("photo", abs(u.photo)).put("user_name", u.userName).put("type", type)
                .put("udaku", u.settings.optString("udaku", "yes")).put("language", u.settings.optString("language", "sw")));
    }

    private void changeUsername(String wanted, User user, JSONObject r) throws JSONException {
        String problem = null;
        if (user == null) {
            problem = "Hujasajiliwa / You are not registered";
        } else if (wanted.isEmpty()) {
            problem = "Jina haliwezi kuwa tupu / The username cannot be empty";
        } else if (find(users.values(), x -> x != user && x.userName.equalsIgnoreCase(wanted)) != null) {
            problem = "Jina \"" + wanted + "\" limeshachukuliwa / The username \"" + wanted + "\" is already taken";
        }
        if (problem != null) {
            r.put("success", "no").put("message", problem);
        } else {
            user.userName = wanted;
            r.put("success", "yes").put("username", wanted);
        }
    }

    private void postForum(JSONObject data, String me) {
        String title = data.optString("title").trim(), desc = data.optString("desc").trim();
        if (data.optString("edit").equals("1")) {
            Post f = find(forums, x -> x.id.equals(data.optString("ref")));
            if (f != null && !me.isEmpty() && f.userId.equals(me) && !title.isEmpty()) {
                f.head = title;
                f.text = desc;
            }
        } else if (!title.isEmpty()) {
            Post f = post(me, desc);
            f.head = title;
            forums.add(0, f);
        }
    }

    private JSONArray discussions(String me) throws JSONException {
        JSONArray out = new JSONArray();
        out.put(new JSONObject().put("type", "header").put("head", "Majadiliano"));
        for (Post f : forums.subList(0, Math.min(3, forums.size()))) {
            out.put(forumRow(f, me).put("type", "forum"));
        }
        out.put(new JSONObject().put("type", "footer").put("head", "Zaidi").put("body", "forums"));
        out.put(new JSONObject().put("type", "header").put("head", "Habari"));
        List<String> discussed = new ArrayList<>(comments.keySet());
        discussed.removeIf(id -> comments.get(id).isEmpty() || newsItem(id) == null);
        discussed.sort(Comparator.comparingLong((String id) -> lastComment(id).time).reversed());
        for (String id : discussed.subList(0, Math.min(3, discussed.size()))) {
            JSONObject n = newsItem(id);
            Post last = lastComment(id);
            out.put(new JSONObject().put("type", "article_disc").put("head", n.optString("header")).put("body", last.text)
                    .put("user_name", userName(last.userId)).put("disc", comments.get(id).size() + " maoni")
                    .put("id", id).put("source_name", sourceName(n.optString("source"))));
        }
        return out;
    }

    private JSONObject articleRow(JSONObject n) throws JSONException {
        return new JSONObject().put("fetch_time", n.optString("fetch_time")).put("header", n.optString("header"))
                .put("img", abs(n.optString("img"))).put("source_name", sourceName(n.optString("source")))
                .put("link", abs(n.optString("link")));
    }

    private JSONObject newsRow(JSONObject n) throws JSONException {
        String id = n.optString("newsId");
        return articleRow(n).put("tag", n.optString("tag")).put("newsId", id)
                .put("comments", comments.getOrDefault(id, new ArrayList<>()).size());
    }

    private JSONObject forumRow(Post f, String me) throws JSONException {
        String disc = f.replies.size() + (f.replies.size() == 1 ? " jibu" : " majibu");
        return new JSONObject().put("head", f.head).put("body", f.text).put("user_name", userName(f.userId))
                .put("disc", disc).put("id", f.id).put("isMine", mine(f, me));
    }

    private JSONObject postRow(Post p, String me) throws JSONException {
        return new JSONObject().put("disc_text", p.text).put("user_name", userName(p.userId))
                .put("disc_disc", ago(p.time)).put("disc_id", p.id).put("isMine", mine(p, me));
    }

    private static String mine(Post p, String me) {
        return !me.isEmpty() && p.userId.equals(me) ? "1" : "0";
    }

    private static String ago(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "Sasa hivi";
        }
        long n = minutes < 60 ? minutes : minutes < 1440 ? minutes / 60 : minutes / 1440;
        String unit = minutes < 60 ? "Dakika" : minutes < 1440 ? "Saa" : "Siku";
        return unit + " " + n + (n == 1 ? " iliyopita" : " zilizopita");
    }

    private Post post(String userId, String text) {
        Post p = new Post();
        p.id = String.valueOf(nextPost++);
        p.userId = userId;
        p.text = text;
        p.time = System.currentTimeMillis();
        return p;
    }

    private User newUser(String name) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.secKey = Long.toHexString(random.nextLong());
        String first = name.trim().split("\\s+")[0].toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
        String wanted = first.isEmpty() ? "msomaji" + u.id : first;
        boolean taken = find(users.values(), x -> x.userName.equalsIgnoreCase(wanted)) != null;
        u.userName = taken ? wanted + u.id : wanted;
        users.put(u.id, u);
        return u;
    }

    private String userName(String userId) {
        User u = users.get(userId);
        return u == null ? "msomaji" : u.userName;
    }

    private String abs(String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static <T> T find(Collection<T> items, Predicate<T> which) {
        for (T item : items) {
            if (which.test(item)) {
                return item;
            }
        }
        return null;
    }

    private String topicName(String topicId) {
        JSONObject t = find(topics, x -> x.optString("topicId").equals(topicId));
        return t == null ? "" : t.optString("topicName");
    }

    private String sourceName(String sourceId) {
        JSONObject s = find(sources, x -> x.optString("sourceId").equals(sourceId));
        return s == null ? "" : s.optString("source_name");
    }

    private JSONObject newsItem(String id) {
        return find(news, n -> n.optString("newsId").equals(id));
    }

    private Post lastComment(String newsId) {
        List<Post> posts = comments.get(newsId);
        return posts.get(posts.size() - 1);
    }
}
