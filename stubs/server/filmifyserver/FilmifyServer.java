package filmifyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Filmify's own server (Global.Server + NAME.php), which can't be had here: a small
 * working replacement on 127.0.0.1. It keeps users, favourites, recording counts and reports in
 * memory, takes its clips from clips.tsv beside it and serves the clip files (NAME.mp4, NAME.h264)
 * from stubs/media. version.php answers the version and type set in the fields below (by default
 * from the properties server.version and server.type).
 */
public class FilmifyServer {

    public String version = System.getProperty("server.version", "1.0");
    public String type = System.getProperty("server.type", "normal");

    /** Columns of clips.tsv: id, videoname, videocategory, videotag, userid, duration, count. */
    public final Map<String, String[]> clips = new LinkedHashMap<>();
    public final Map<String, Integer> counts = new HashMap<>();
    /** email → {id, password} */
    public final Map<String, String[]> users = new LinkedHashMap<>();
    public final Map<String, Set<String>> favourites = new HashMap<>();
    /** {videoid, creatorid, reporterid, reason} */
    public final List<String[]> reports = new ArrayList<>();

    private final File media;
    private final HttpServer server;

    public FilmifyServer(File stubs, int port) throws IOException {
        media = new File(stubs, "media");
        for (String line : Files.readAllLines(new File(stubs, "server/clips.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] clip = line.split("\t");
            if (clip.length == 7 && !clip[0].equals("id")) {
                clips.put(clip[0], clip);
                counts.put(clip[0], Integer.parseInt(clip[6]));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to put in Global.Server and Global.mainUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        if (name.endsWith(".php")) {
            body = answer(name, query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(media, name);
            if (name.contains("/") || !file.isFile()) {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    synchronized String answer(String name, Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        String password = q.getOrDefault("password", "");
        String[] user = users.get(email);
        switch (name) {
            case "version.php":
                return "{\"version\":\"" + version + "\",\"type\":\"" + type + "\"}";
            case "getalldata.php":
                return allData(q.getOrDefault("userid", ""));
            case "signup.php":
                if (user != null || email.isEmpty()) {
                    return "1";
                }
                users.put(email, new String[]{String.valueOf(users.size() + 1), password});
                return "0";
            case "login.php":
                return user != null && user[1].equals(password) ? user[0] : "0";
            case "forgotpswd.php":
                return user != null ? "Success" : "Failed";
            case "updatepro.php":
                for (Map.Entry<String, String[]> entry : users.entrySet()) {
                    if (entry.getValue()[0].equals(q.get("id"))) {
                        users.remove(entry.getKey());
                        users.put(email, new String[]{q.get("id"), password});
                        return "0";
                    }
                }
                return "1";
            case "favourite.php":
                Set<String> fav = favourites.computeIfAbsent(q.getOrDefault("userid", ""), k -> new HashSet<>());
                if ("fav".equals(q.get("action"))) {
                    fav.add(q.get("videoid"));
                } else {
                    fav.remove(q.get("videoid"));
                }
                return "success";
            case "insertreport.php":
                reports.add(new String[]{q.get("videoid"), q.get("creatorid"), q.get("reporterid"), q.get("reason")});
                return "success";
            case "trendingcount.php":
                if (!counts.containsKey(q.get("videoid"))) {
                    return "failed";
                }
                counts.merge(q.get("videoid"), 1, Integer::sum);
                return "success";
            default:
                return "Unknown request";
        }
    }

    /** Every clip with this user's favourites and its place by recording count (1 = most recorded). */
    private String allData(String userid) {
        Set<String> fav = favourites.getOrDefault(userid, new HashSet<>());
        StringBuilder json = new StringBuilder("[");
        for (String[] clip : clips.values()) {
            int count = counts.get(clip[0]);
            int trendingkey = 1;
            for (String[] other : clips.values()) {
                int otherCount = counts.get(other[0]);
                if (otherCount > count || (otherCount == count && Integer.parseInt(other[0]) < Integer.parseInt(clip[0]))) {
                    trendingkey++;
                }
            }
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"id\":\"").append(clip[0])
                    .append("\",\"videoname\":\"").append(clip[1])
                    .append("\",\"videocategory\":\"").append(clip[2])
                    .append("\",\"videotag\":\"").append(clip[3])
                    .append("\",\"userid\":\"").append(clip[4])
                    .append("\",\"duration\":\"").append(clip[5])
                    .append("\",\"count\":\"").append(count)
                    .append("\",\"favourites\":\"").append(fav.contains(clip[0]) ? "1" : "0")
                    .append("\",\"trendingkey\":").append(trendingkey).append("}");
        }
        return json.append("]").toString();
    }
}
