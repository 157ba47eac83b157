// Stand-in server replacing the app's remote endpoints for local runs and tests (see StubServer
// for the routes table). This file: the answers, each computed from the request, the data files
// (StubData) and the server's in-memory state: registered users, their tokens, their cloud
// groups, and the translations made so far. Sign-in and the translator are plain stand-ins.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class Routes {
    private static final String DICT = "/api/dictionaries/longman-dictionary-english";
    private static final String[] MEDIA_HOSTS = {"content.example", "dict.example", "audio.example", "v2.audio.example",
            "v2.dictionary-audio.example", "v2.dictionary-app.example", "cdn.dictionary.example"};

    private final StubData data;
    private final Map<String, Function<Request, Response>> exact = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> users = new HashMap<>();      // email -> user
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Map<String, String>> refreshTokens = new HashMap<>(); // token -> user
    private final Map<String, List<Map<String, Object>>> groups = new HashMap<>();  // uid -> groups
    private final Map<String, String> translations = new HashMap<>();              // id -> translated text
    private int nextId = 1;

    private record Session(Map<String, String> user, long expires) {} // user is null for an app token

    Routes(StubData data) {
        this.data = data;
        String api = "v2.dictionary-api.example", lexicon = "v2.lexicon-service.example", v2 = "v2.api.example";
        route("POST", api, DICT + "/content", r -> content(data.words, "code", r.param("code")));
        route("POST", api, DICT + "/culture/content", r -> content(data.culture, "code", r.param("code")));
        route("POST", api, DICT + "/thesaurus-word/content", this::thesaurus);
        route("POST", api, "/api/dictionaries/oxford-learners-english/content-2", this::oxford);
        route("GET", api, DICT + "/version", this::version);
        route("GET", api, "/api/moreapp/list", this::moreApps);
        route("POST", lexicon, "/api/dictionaries/longman-collocations/content", r -> content(data.collocations, "id", r.param("id")));
        route("GET", lexicon, "/api/lmdict/user/time-zone-server", r -> Response.json(200, Json.obj("success", "true",
                "timestamp", String.valueOf(System.currentTimeMillis()), "timezone", java.time.ZoneId.systemDefault().getId())));
        route("GET", lexicon, "/api/lmdict/token/refresh", this::refresh);
        route("POST", lexicon, "/api/lmdict/cloud/group-upload", this::groupUpload);
        route("GET", lexicon, "/api/lmdict/cloud/down-syn", this::downSync);
        route("POST", lexicon, "/api/lmdict/cloud/remove-group", this::removeGroup);
        route("POST", lexicon, "/api/lmdict/cloud/remove-word", this::removeWord);
        route("POST", v2, DICT + "/home", this::home);
        route("POST", v2, "/api/lmdict/user/register", this::register);
        route("POST", v2, "/api/lmdict/user/login", this::login);
        route("GET", "service.example", "/api/longman/store/list", this::storeList);
        route("POST", "service.example", "/api/translates", this::translate);
        route("POST", "service.example", "/api/translates/mp3s", this::translateAudio);
    }

    private void route(String method, String host, String path, Function<Request, Response> handler) {
        exact.put(method + " " + host + path, handler);
    }

    synchronized Response handle(Request r) {
        Function<Request, Response> handler = exact.get(r.method() + " " + r.host() + r.path());
        if (handler != null) return handler.apply(r);
        for (String key : exact.keySet()) {
            if (key.endsWith(" " + r.host() + r.path())) return Response.json(405, Json.obj("success", "false", "message", "Method not allowed"));
        }
        try {
            if (r.method().equals("GET") && r.host().equals("service.example") && r.path().startsWith("/api/translates/mp3s/")) {
                String text = translations.get(r.path().substring(21).replaceFirst("\\.mp3$", ""));
                if (text != null) return new Response(200, "audio/mpeg", StubData.mp3(8 * Math.max(1, text.split("\\s+").length)));
            } else if (r.method().equals("GET") && r.host().equals("storage.dictionary-content.example")) {
                Response zip = packageZip(r.path());
                if (zip != null) return zip;
            } else if (r.method().equals("GET") && List.of(MEDIA_HOSTS).contains(r.host()) && r.path().startsWith("/resources/")) {
                String name = r.path().substring(r.path().lastIndexOf('/') + 1);
                if (data.mediaNames.contains(name)) {
                    return name.endsWith(".mp3") ? new Response(200, "audio/mpeg", StubData.mp3(12 + name.length()))
                            : new Response(200, "image/png", StubData.png(name));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new Response(404, "text/plain; charset=utf-8", ("Not found: " + r.host() + r.path()).getBytes(StandardCharsets.UTF_8));
    }

    // ---- content, home, version, catalog ----

    private static Response ok(Object data) {
        return Response.json(200, Json.obj("success", "true", "data", data));
    }

    /** The app-level "no" the callers check: HTTP 200 with success "false". */
    private static Response no(String message) {
        return Response.json(200, Json.obj("success", "false", "message", message));
    }

    private Response content(List<Map<String, String>> table, String column, String key) {
        Map<String, String> row = StubData.find(table, column, key);
        if (row == null || row.get("context").isEmpty()) return no("No content for " + column + " " + key);
        return ok(Json.obj("id", row.get("id"), "code", row.get("code"), "context", row.get("context")));
    }

    private Response thesaurus(Request r) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> row : data.thesaurus) {
            if (row.get("thesaurus_id").equals(r.param("thesaurus_id"))) {
                items.add(Json.obj("id", row.get("id"), "groups", row.get("groups"), "title", row.get("title"),
                        "code", row.get("code"), "context", row.get("context")));
            }
        }
        return items.isEmpty() ? no("No thesaurus words for " + r.param("thesaurus_id")) : ok(items);
    }

    /** Second dictionary: the entry for word and part of speech, else the word's first entry. */
    private Response oxford(Request r) {
        Map<String, String> hit = null;
        for (Map<String, String> row : data.oxford) {
            if (!row.get("word").equalsIgnoreCase(r.param("word"))) continue;
            if (row.get("type").equalsIgnoreCase(r.param("type"))) return ok(Json.obj("word", row.get("word"), "context", row.get("context")));
            if (hit == null) hit = row;
        }
        return hit == null ? no("No entry for " + r.param("word")) : ok(Json.obj("word", hit.get("word"), "context", hit.get("context")));
    }

    /** Word of the day: the date picks a word from words.tsv in turn (empty date means today). */
    private Response home(Request r) {
        LocalDate date;
        try {
            date = r.param("created").isEmpty() ? LocalDate.now() : LocalDate.parse(r.param("created"));
        } catch (DateTimeParseException e) {
            return no("Bad date " + r.param("created"));
        }
        Map<String, String> w = data.words.get(Math.floorMod(date.toEpochDay(), data.words.size()));
        String excerpt = w.get("context").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        if (excerpt.length() > 160) excerpt = excerpt.substring(0, 160) + "…";
        String html = "<div class=\"word-of-the-day\"><p class=\"date\">"
                + date.format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH)) + "</p>"
                + "<h2><a href=\"http://v2.api.example/dictionary/" + w.get("code") + "\">" + w.get("word") + "</a></h2>"
                + "<p class=\"type\">" + w.get("type") + "</p><p class=\"excerpt\">" + excerpt + "</p></div>";
        return ok(Json.obj("created", date.toString(), "word", w.get("word"), "code", w.get("code"), "content", html));
    }

    /** update is 1 when app_version is below version.latest; the other flags come from server.properties. */
    private Response version(Request r) {
        if (!r.param("os_version").equals("android") || !r.param("app_version").matches("\\d+")) {
            return no("Unknown os_version or app_version");
        }
        int update = Integer.parseInt(r.param("app_version")) < data.setting("version.latest") ? 1 : 0;
        return ok(Json.obj("update", String.valueOf(update), "payment", data.settings.getProperty("version.payment"),
                "package", data.settings.getProperty("version.package", ""), "po", data.settings.getProperty("version.po")));
    }

    private Response moreApps(Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> app : data.apps) {
            if (app.get("type").equals(r.param("type"))) {
                list.add(Json.obj("id", app.get("id"), "name", app.get("name"), "pack", app.get("pack"), "img", app.get("img"), "rate", app.get("rate")));
            }
        }
        return ok(list);
    }

    private Response storeList(Request r) {
        return Response.json(200, Json.obj("code", "1", "data", new ArrayList<>(data.store)));
    }

    // ---- users and tokens ----

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's data with a new access/refresh token pair, times in milliseconds. */
    private Response signedIn(Map<String, String> user) {
        long now = System.currentTimeMillis(), exp = now + data.setting("token.lifetime.ms");
        String access = token(), refresh = token();
        accessTokens.put(access, new Session(user, exp));
        refreshTokens.put(refresh, user);
        return ok(Json.obj("uid", user.get("uid"), "firstname", user.get("firstname"), "lastname", user.get("lastname"),
                "email", user.get("email"), "authenticate", Json.obj("access_token", access, "refresh_token", refresh,
                        "iat", String.valueOf(now), "exp", String.valueOf(exp))));
    }

    private Response register(Request r) {
        String email = r.param("email").trim().toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+") || r.param("password").isEmpty()) return no("A valid email and a password are required");
        if (users.containsKey(email)) return no("This email is already registered");
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", String.valueOf(nextId++));
        user.put("firstname", r.param("firstname"));
        user.put("lastname", r.param("lastname"));
        user.put("email", email);
        user.put("salt", token());
        user.put("hash", hash(user.get("salt"), r.param("password")));
        users.put(email, user);
        return signedIn(user);
    }

    private Response login(Request r) {
        Map<String, String> user = users.get(r.param("email").trim().toLowerCase(Locale.ROOT));
        if (user == null || !user.get("hash").equals(hash(user.get("salt"), r.param("password")))) {
            return no("Email or password is incorrect");
        }
        return signedIn(user);
    }

    /** With a refresh token: a new access token for its user. Without one: an app access token. */
    private Response refresh(Request r) {
        long exp = System.currentTimeMillis() + data.setting("token.lifetime.ms");
        String access = token();
        if (r.param("refresh_token").isEmpty()) {
            accessTokens.put(access, new Session(null, exp));
            return Response.json(200, Json.obj("success", "true", "access_token", access, "token", access,
                    "token_type", "Bearer", "expires", String.valueOf(exp)));
        }
        Map<String, String> user = refreshTokens.get(r.param("refresh_token"));
        if (user == null) return Response.json(401, Json.obj("success", "false", "message", "Invalid refresh token"));
        accessTokens.put(access, new Session(user, exp));
        return Response.json(200, Json.obj("success", "true", "token", access, "exp", String.valueOf(exp)));
    }

    /** The signed-in user's groups for a valid, unexpired user access token, else null. */
    private List<Map<String, Object>> groupsOf(Request r) {
        Session s = accessTokens.get(r.param("access_token"));
        if (s == null || s.user() == null || s.expires() < System.currentTimeMillis()) return null;
        return groups.computeIfAbsent(s.user().get("uid"), k -> new ArrayList<>());
    }

    private static Response unauthorized() {
        return Response.json(401, Json.obj("success", "false", "message", "Invalid or expired access token"));
    }

    // ---- cloud groups ----

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : v.toString();
    }

    private static Map<String, Object> byId(List<?> items, String id) {
        for (Object o : items) {
            if (!id.isEmpty() && str(map(o), "id").equals(id)) return map(o);
        }
        return null;
    }

    /** Stores the posted group (new, or the one with its cloud_id) with exactly the posted words. */
    private Response groupUpload(Request r) {
        List<Map<String, Object>> mine = groupsOf(r);
        if (mine == null) return unauthorized();
        Map<String, Object> posted = map(Json.parse(r.param("data"))), g = map(posted.get("group"));
        Map<String, Object> group = byId(mine, str(g, "cloud_id"));
        if (group == null) {
            group = Json.obj("id", String.valueOf(nextId++), "words", new ArrayList<>());
            mine.add(group);
        }
        group.put("package", str(map(posted.get("app")), "package"));
        group.put("type", str(g, "type"));
        group.put("status", "success");
        for (String key : new String[]{"name", "word", "collocation", "culture", "thesaurus"}) group.put(key, str(g, key));
        List<Object> oldWords = list(group.get("words")), newWords = new ArrayList<>(), answer = new ArrayList<>();
        for (Object o : list(posted.get("data"))) {
            Map<String, Object> w = map(o), kept = byId(oldWords, str(w, "cloud_id"));
            String id = kept != null ? str(kept, "id") : String.valueOf(nextId++);
            newWords.add(Json.obj("id", id, "type", str(w, "type"), "status", "success", "word", str(w, "word"),
                    "collocations", str(w, "collocations"), "thesaurus", str(w, "thesaurus"), "culture", str(w, "culture")));
            answer.add(Json.obj("uid", str(w, "uid"), "status", "success", "cloud_id", id));
        }
        group.put("words", newWords);
        return ok(Json.obj("group", Json.obj("uid", str(g, "uid"), "status", "success", "cloud_id", group.get("id")), "word", answer));
    }

    private Response downSync(Request r) {
        List<Map<String, Object>> mine = groupsOf(r);
        if (mine == null) return unauthorized();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : mine) {
            if (g.get("package").equals(r.param("package")) && g.get("type").equals(r.param("type"))) {
                out.add(Json.obj("id", g.get("id"), "name", g.get("name"), "status", g.get("status"), "word", g.get("word"),
                        "thesaurus", g.get("thesaurus"), "collocation", g.get("collocation"), "culture", g.get("culture"), "words", g.get("words")));
            }
        }
        return ok(Json.obj("group", out));
    }

    private Response removeGroup(Request r) {
        List<Map<String, Object>> mine = groupsOf(r);
        if (mine == null) return unauthorized();
        Map<String, Object> group = byId(mine, str(map(map(Json.parse(r.param("data"))).get("group")), "cloud_id"));
        if (group == null) return no("No such group");
        mine.remove(group);
        return Response.json(200, Json.obj("success", "true"));
    }

    /** type "all" empties the group; otherwise the listed words (by cloud_id) are removed. */
    private Response removeWord(Request r) {
        List<Map<String, Object>> mine = groupsOf(r);
        if (mine == null) return unauthorized();
        Map<String, Object> posted = map(Json.parse(r.param("data")));
        Map<String, Object> group = byId(mine, str(map(posted.get("group")), "cloud_id"));
        if (group == null) return no("No such group");
        List<Object> words = list(group.get("words"));
        if (r.param("type").equals("all")) {
            words.clear();
        } else {
            for (Object o : list(posted.get("data"))) words.remove(byId(words, str(map(o), "cloud_id")));
        }
        return Response.json(200, Json.obj("success", "true"));
    }

    // ---- translator ----

    /** Word by word from glossary.tsv: the longest glossary entry at each place, other text kept. */
    private Response translate(Request r) {
        String from = r.param("source_lan"), to = r.param("translated_lang"), text = r.param("text_to_translate");
        boolean pair = !data.glossary.isEmpty() && data.glossary.get(0).containsKey(from) && data.glossary.get(0).containsKey(to) && !from.equals(to);
        StringBuilder out = new StringBuilder();
        int hits = 0;
        boolean lastWasWord = false;
        for (int i = 0; pair && i < text.length(); ) {
            Map<String, String> best = null;
            for (Map<String, String> e : data.glossary) {
                String key = e.get(from);
                if (key.isEmpty() || !text.regionMatches(true, i, key, 0, key.length())) continue;
                int end = i + key.length();
                boolean whole = (i == 0 || !Character.isLetter(text.charAt(i - 1)) || !isLatin(text.charAt(i - 1)))
                        && (end == text.length() || !Character.isLetter(text.charAt(end)) || !isLatin(text.charAt(end)));
                if (whole && (best == null || key.length() > best.get(from).length())) best = e;
            }
            // Text without spaces (Thai) gets a space between the Latin words made from it.
            String piece = best == null ? text.substring(i, i + 1) : best.get(to);
            boolean join = out.length() > 0 && isLatin(out.charAt(out.length() - 1)) && isLatin(piece.charAt(0))
                    && Character.isLetter(piece.charAt(0)) && (best != null || lastWasWord);
            if (join) out.append(' ');
            out.append(piece);
            i += best == null ? 1 : best.get(from).length();
            lastWasWord = best != null;
            if (best != null) hits++;
        }
        String id = hits > 0 ? String.valueOf(nextId++) : "";
        if (hits > 0) translations.put(id, out.toString());
        String slug = text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return Response.json(200, Json.obj("data", Json.obj("result", hits > 0 ? "success" : "fail", "original_text", text,
                "translated_text", out.toString(), "translation_id", id, "uri_slug", slug.isEmpty() ? id : slug,
                "seo_directory_url", "/translate/" + from + "-" + to + "/" + id)));
    }

    private static boolean isLatin(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN;
    }

    private Response translateAudio(Request r) {
        String id = r.param("translation_id");
        boolean known = translations.containsKey(id);
        return Response.json(200, Json.obj("data", Json.obj("result", known ? "success" : "fail",
                "audio_files", known ? "http://service.example/api/translates/mp3s/" + id + ".mp3" : "")));
    }

    // ---- offline packages ----

    /** content/<kind>.zip: the kind's entries as JSON; audio/<kind>/package_<n>.zip: its n-th share of MP3s. */
    private Response packageZip(String path) throws java.io.IOException {
        String prefix = "/app/longman/static/";
        if (!path.startsWith(prefix) || !path.endsWith(".zip")) return null;
        String[] parts = path.substring(prefix.length(), path.length() - 4).split("/");
        Map<String, List<Map<String, String>>> kinds = Map.of("dictionary", data.words, "collocation", data.collocations,
                "culture", data.culture, "thesaurus", data.thesaurus);
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (parts.length == 2 && parts[0].equals("content") && kinds.containsKey(parts[1])) {
            files.put(parts[1] + ".json", Json.write(kinds.get(parts[1])).getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 3 && parts[0].equals("audio") && kinds.containsKey(parts[1]) && parts[2].matches("package_\\d+")) {
            int n = Integer.parseInt(parts[2].substring(8)), count = Integer.parseInt(data.settings.getProperty("packages." + parts[1], "0"));
            if (n < 1 || n > count) return null;
            List<String> names = new ArrayList<>(StubData.media(kinds.get(parts[1]), ".mp3"));
            StringBuilder list = new StringBuilder();
            for (int i = n - 1; i < names.size(); i += count) {
                files.put(names.get(i), StubData.mp3(12 + names.get(i).length()));
                list.append(names.get(i)).append('\n');
            }
            files.put("package.txt", list.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            return null;
        }
        return new Response(200, "application/zip", StubData.zip(files));
    }
}
