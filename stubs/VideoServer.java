/*
 * Stand-in for the app's video server, whose PHP scripts can't be had here: a small working
 * replacement on the JDK alone. From the project root: java stubs/VideoServer.java [port]
 * It answers GET /<script>.php as ApiService calls it, reads its videos, categories, settings,
 * about text and ad from stubs/videos.tsv at start, and keeps users, names, favourites, history,
 * comments, reports and ads seen in memory. The ad scripts are a plain stand-in. Each request is
 * printed with its answer: reports and ads seen show there.
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class VideoServer {

    static class Video {
        String id, title, date;
        int categoryid, subcategoryid, views;
        boolean hd;
    }

    static final Map<String, Video> videos = new LinkedHashMap<>();
    static final List<String[]> categories = new ArrayList<>();
    static final Map<String, String> settings = new LinkedHashMap<>();
    static String about = "";
    static String[] ad;

    static final Map<String, String> userOfDevice = new HashMap<>();
    static final Map<String, String> names = new LinkedHashMap<>();
    static final Map<String, LinkedList<String>> favourites = new HashMap<>(), history = new HashMap<>();
    static final Map<String, Set<String>> watched = new HashMap<>();
    static final List<String[]> comments = new ArrayList<>();
    static final List<String> reports = new ArrayList<>();
    static final Map<String, Integer> adsSeen = new HashMap<>();
    static final Set<String> adFree = new HashSet<>();

    static final Comparator<Video> NEWEST = Comparator.comparing((Video v) -> v.date).reversed();
    static final Comparator<Video> MOST_VIEWED = Comparator.comparingInt((Video v) -> v.views).reversed();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/videos.tsv"))) {
            String[] f = line.split("\t");
            switch (f[0]) {
                case "category" -> categories.add(f);
                case "setting" -> settings.put(f[1], f[2]);
                case "about" -> about = f[1];
                case "ad" -> ad = f;
                case "video" -> {
                    Video v = new Video();
                    v.id = f[1];
                    v.title = f[2];
                    v.categoryid = Integer.parseInt(f[3]);
                    v.subcategoryid = Integer.parseInt(f[4]);
                    v.hd = f[5].equals("1");
                    v.views = Integer.parseInt(f[6]);
                    v.date = f[7];
                    videos.put(v.id, v);
                }
                default -> { }
            }
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String script = exchange.getRequestURI().getPath().replaceAll("^/|\\.php$", "");
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            int status = 200;
            String body;
            try {
                body = answer(script, query);
                if (body == null) {
                    status = 404;
                    body = "no script " + script;
                }
            } catch (RuntimeException e) {
                status = 400;
                body = String.valueOf(e);
            }
            System.out.println(script + " " + new TreeMap<>(query) + " -> " + status + " " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            boolean json = body.startsWith("[") || body.startsWith("{") || body.equals("null");
            exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("VideoServer listening on http://localhost:" + port + "/");
    }

    /** The answer of one script to its query, or null for a script that doesn't exist. */
    static String answer(String script, Map<String, String> q) {
        String user = q.containsKey("userid") ? q.get("userid") : q.get("uid");
        String videoid = q.get("videoid");
        LinkedList<String> favs = favourites.computeIfAbsent(user, u -> new LinkedList<>());
        LinkedList<String> hist = history.computeIfAbsent(user, u -> new LinkedList<>());
        Set<String> seen = watched.computeIfAbsent(user, u -> new HashSet<>());
        switch (script) {
            case "getUserId":
                return userOfDevice.computeIfAbsent(q.get("deviceid"), d -> {
                    String id = String.valueOf(names.size() + 1);
                    names.put(id, "");
                    return id;
                });
            case "updateUserName":
                names.put(user, q.get("name"));
                return user;
            case "getTrendingVideos":
                return page(all().sorted(MOST_VIEWED), q);
            case "getLatestVideos":
                return page(all().sorted(NEWEST), q);
            case "getHomeVideos":
                return page(all(), q);
            case "getHomeVideosByCategoryId":
                return page(all().filter(v -> String.valueOf(v.categoryid).equals(q.get("categoryid"))).sorted(NEWEST), q);
            case "getHomeVideosBySubCategoryId":
                return page(all().filter(v -> String.valueOf(v.subcategoryid).equals(q.get("subcategoryid"))).sorted(NEWEST), q);
            case "getHDVideos":
                return page(all().filter(v -> v.hd).sorted(NEWEST), q);
            case "getSearchVideos":
                return page(all().filter(v -> contains(v.title, q.get("keyword"))), q);
            case "getNotificationVideo":
                return all().filter(v -> !seen.contains(v.id)).sorted(NEWEST).findFirst().map(VideoServer::json).orElse("null");
            case "getNotificationVideos":
                return page(all().filter(v -> !seen.contains(v.id)).sorted(NEWEST), q);
            case "getHomeFragment":
                return "{\"recommendedVideos\":" + page(all().filter(v -> !seen.contains(v.id)).sorted(MOST_VIEWED), q)
                        + ",\"continueWatchingVideos\":" + page(hist.stream().map(videos::get), q)
                        + ",\"newVideos\":" + page(all().sorted(NEWEST), q)
                        + ",\"evergreensongs\":" + page(inCategory("Evergreen songs"), q)
                        + ",\"oldsongs\":" + page(inCategory("Old songs"), q) + "}";
            case "getHomeFragment3":
                return "{\"categories\":" + categories(c -> c[3].equals("0"))
                        + ",\"videos\":" + list(all().filter(v -> !seen.contains(v.id)).sorted(NEWEST)) + "}";
            case "getCategories":
                return categories(c -> c[3].equals("0"));
            case "getCategories2":
                return categories(c -> !c[3].equals("0"));
            case "getCategories3":
                return categories(c -> true);
            case "addFavouriteVideo":
                favs.remove(videoid);
                favs.addFirst(video(videoid).id);
                return String.valueOf(favs.size());
            case "removeFavouriteVideo":
                favs.remove(videoid);
                return String.valueOf(favs.size());
            case "removeAllFavouriteVideos":
                favs.clear();
                return "0";
            case "getFavouriteVideos2":
                return list(favs.stream().map(videos::get));
            case "setFavouriteVideo":
                if (!favs.remove(videoid)) {
                    favs.addFirst(video(videoid).id);
                }
                return "{\"isfavourite\":" + favs.contains(videoid) + "}";
            case "getSuggestedVideos2":
                return "{\"isfavourite\":" + favs.contains(videoid) + ",\"videos\":" + list(all().filter(v ->
                        String.valueOf(v.categoryid).equals(q.get("categoryid")) && !v.id.equals(videoid))) + "}";
            case "insertUserVideo":
                Video watchedVideo = video(videoid);
                hist.remove(videoid);
                hist.addFirst(videoid);
                seen.add(videoid);
                return String.valueOf(++watchedVideo.views);
            case "getHistoryVideos2":
                return page(hist.stream().map(videos::get), q);
            case "removeHistoryVideo":
                hist.remove(videoid);
                return String.valueOf(hist.size());
            case "removeAllHistoryVideos":
                hist.clear();
                return "0";
            case "getLeaderboard":
                return names.keySet().stream().sorted(Comparator.comparingInt((String u) -> watched.getOrDefault(u, Set.of()).size()).reversed())
                        .map(u -> "{\"name\":" + quote(names.get(u)) + ",\"count\":" + watched.getOrDefault(u, Set.of()).size() + "}")
                        .collect(Collectors.joining(",", "[", "]"));
            case "addComment":
                comments.add(new String[]{video(videoid).id, user, q.get("comment")});
                return String.valueOf(comments.stream().filter(c -> c[0].equals(videoid)).count());
            case "getComments":
                return comments.stream().filter(c -> c[0].equals(videoid))
                        .map(c -> "{\"name\":" + quote(names.get(c[1])) + ",\"comment\":" + quote(c[2]) + "}")
                        .collect(Collectors.joining(",", "[", "]"));
            case "getSettings":
                Map<String, String> forUser = new LinkedHashMap<>(settings);
                if (adFree.contains(user)) {
                    forUser.put("ads_visibility", "0");
                }
                return forUser.entrySet().stream()
                        .map(e -> quote(e.getKey()) + ":" + (e.getValue().matches("-?\\d+") ? e.getValue() : quote(e.getValue())))
                        .collect(Collectors.joining(",", "{", "}"));
            case "aboutus":
                return about;
            case "updateVideoError":
            case "saveSuggestion":
            case "saveReview":
                reports.add(script + " " + new TreeMap<>(q));
                return String.valueOf(reports.size());
            case "getAdsForVideoApp":
                return adFree.contains(user) ? "null"
                        : "{\"id\":" + quote(ad[1]) + ",\"image\":" + quote(ad[2]) + ",\"link\":" + quote(ad[3]) + "}";
            case "updateAdsSeen":
            case "updateBackAdsSeen":
                return String.valueOf(adsSeen.merge(user + " " + q.get("adid"), 1, Integer::sum));
            case "updateOnServerThatUserMadeAdFree":
                adFree.add(user);
                return user;
            default:
                return null;
        }
    }

    static Stream<Video> all() {
        return videos.values().stream();
    }

    static Video video(String id) {
        return Objects.requireNonNull(videos.get(id), "no video " + id);
    }

    static Stream<Video> inCategory(String name) {
        String id = categories.stream().filter(c -> c[2].equals(name)).findFirst().map(c -> c[1]).orElse("");
        return all().filter(v -> String.valueOf(v.categoryid).equals(id));
    }

    static boolean contains(String title, String part) {
        return part == null || title.toLowerCase().contains(part.toLowerCase());
    }

    /** 10 videos from offset of those whose title contains filter. */
    static String page(Stream<Video> s, Map<String, String> q) {
        return list(s.filter(v -> contains(v.title, q.get("filter"))).skip(Integer.parseInt(q.getOrDefault("offset", "0"))).limit(10));
    }

    static String list(Stream<Video> s) {
        return s.map(VideoServer::json).collect(Collectors.joining(",", "[", "]"));
    }

    static String json(Video v) {
        return "{\"id\":" + quote(v.id) + ",\"title\":" + quote(v.title) + ",\"categoryid\":" + v.categoryid + "}";
    }

    static String categories(Predicate<String[]> which) {
        return categories.stream().filter(which)
                .map(c -> "{\"id\":" + c[1] + ",\"name\":" + quote(c[2]) + ",\"parentid\":" + c[3] + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }
}
