package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Backend module (see Backend): the friends-circle JSON API at /fc/ (paths as in the app's
 * ApiMomentForum, ApiMomentSetting, ApiMomentFile), state in memory. Every answer but a file is
 * the envelope {State, Code, Message, Data}. The caller is the account whose id the authorization
 * header carries; without one the answer is Code 401. Parameters come from the query, a form or
 * a JSON body alike. Times are epoch milliseconds. Posts: Right 1 public, 2 only the owner.
 */
class FcApi implements HttpHandler {
    /** The country the IP lookup reports for this machine's own (loopback and private) addresses. */
    static String LOCAL_COUNTRY = "CN";
    private static final String FILES = "momentdownload/downloadfile/";

    static class Media {
        String URL, URLType, Thum;
        double VideoHeight, VideoWidth;
    }

    static class Like {
        long ForumID, PostTime, UserID, SourceForumid;
    }

    static class Reply {
        long ForumID, ReplyToID, PostTime, SourceForumID, ReplyToForumID, OwenerID, ReplyFromID;
        int ContentType;
        String Content;
    }

    static class Post {
        long ForumID, UserID, OwnerUserID, PostTime;
        int ContentType, Right = 1, LikeCount, ReplyCount;
        String Content, LocationName, LocationAddress;
        double Longitude, Latitude;
        boolean HasLiked, HasFocused;
        List<Reply> Replys = new ArrayList<>();
        List<Like> Likeds = new ArrayList<>();
        List<Media> Medias = new ArrayList<>();
        JsonArray Entitys = new JsonArray();
    }

    static class Ignore {
        long ID, UserID, FriendID;
        int LookMe, LookFriend;
    }

    /** A refusal: answered as State false with this code. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Backend backend;
    private final Gson gson = new Gson();
    private long nextId = 1000;
    private long version = 1;
    private final TreeMap<Long, Post> posts = new TreeMap<>();
    private final Map<Long, LinkedHashSet<Long>> follows = new HashMap<>();
    private final Map<String, Ignore> ignores = new HashMap<>();
    private final Map<Long, Set<Long>> hidden = new HashMap<>();
    private final Map<Long, String> covers = new HashMap<>();
    private final Map<Long, List<Reply>> notices = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();

    FcApi(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/fc/+", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith(FILES)) {
            byte[] file = null;
            try {
                file = backend.files.get(Long.parseLong(path.substring(FILES.length()).split("_")[0]));
            } catch (NumberFormatException e) {
                // not a file path
            }
            Backend.send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Object data;
            synchronized (this) {
                data = route(path, exchange, body);
            }
            answer.addProperty("State", true);
            answer.addProperty("Code", 200);
            answer.addProperty("Message", "成功");
            answer.add("Data", gson.toJsonTree(data));
        } catch (RuntimeException e) {
            answer.addProperty("State", false);
            answer.addProperty("Code", e instanceof Refusal ? ((Refusal) e).code : 400);
            answer.addProperty("Message", e instanceof Refusal ? e.getMessage() : "参数错误");
        }
        JsonObject out = path.equals("ip") ? answer.getAsJsonObject("Data") : answer;
        Backend.send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The IP lookup: the caller's address is located; only this machine's own ranges are known. */
    private static Map<String, String> ipLocation(java.net.InetAddress address) {
        if (address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress()) {
            return Map.of("status", "success", "countryCode", LOCAL_COUNTRY, "query", address.getHostAddress());
        }
        return Map.of("status", "fail", "message", "unknown range", "query", address.getHostAddress());
    }

    private Object route(String path, HttpExchange exchange, byte[] body) {
        if (path.equals("ip")) {
            return ipLocation(exchange.getRemoteAddress().getAddress());
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (path.equals("momentupload/uploadfile")) {
            caller(exchange);
            return Map.of("Value", upload(type, body));
        }
        JsonObject p = new JsonObject();
        query(exchange.getRequestURI().getRawQuery(), p);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            query(new String(body, StandardCharsets.UTF_8), p);
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        }
        long me = caller(exchange);
        switch (path) {
            case "momentforum/forum/PostForum": return publish(me, p);
            case "momentforum/forum/main": return page(me, p, o -> o == me || following(me, o));
            case "momentforum/forum/focusmain": return page(me, p, o -> following(me, o));
            case "momentforum/forum/self": return page(me, p, o -> o == me);
            case "momentforum/forum/friendmain": return page(me, p, o -> o == num(p, "FriendID"));
            case "momentforum/forum/get": {
                JsonObject post = view(visible(me, num(p, "ForumID")), me);
                JsonArray replies = post.getAsJsonArray("Replys");
                JsonArray first = new JsonArray();
                for (int i = 0; i < Math.min(20, replies.size()); i++) first.add(replies.get(i));
                post.add("Replys", first);
                return post;
            }
            case "momentforum/forum/delete": {
                Post post = post(num(p, "ForumID"));
                if (post.OwnerUserID == me) {
                    posts.remove(post.ForumID);
                } else {
                    hidden.computeIfAbsent(me, k -> new HashSet<>()).add(visible(me, post.ForumID).ForumID);
                }
                version++;
                return null;
            }
            case "momentforum/forum/private": {
                Post post = own(me, num(p, "ForumID"));
                int right = (int) num(p, "Right");
                if (right != 1 && right != 2) throw new Refusal(400, "参数错误");
                post.Right = right;
                version++;
                return null;
            }
            case "momentforum/likeforum/like": {
                Post post = visible(me, num(p, "ForumID"));
                for (Like like : post.Likeds) if (like.UserID == me) throw new Refusal(400, "已经赞过了");
                Like like = new Like();
                like.ForumID = nextId++;
                like.PostTime = System.currentTimeMillis();
                like.UserID = me;
                like.SourceForumid = post.ForumID;
                post.Likeds.add(like);
                notify(post.OwnerUserID, me, post.ForumID, 0, null);
                return like;
            }
            case "momentforum/likeforum/unlike": {
                Post post = visible(me, num(p, "ForumID"));
                for (Like like : post.Likeds) {
                    if (like.UserID == me) {
                        post.Likeds.remove(like);
                        return like;
                    }
                }
                throw new Refusal(400, "还没有赞过");
            }
            case "momentforum/reployforum/postreplyforum": return reply(me, p);
            case "momentforum/reployforum/list": {
                List<Reply> replies = visible(me, num(p, "SourceForumID")).Replys;
                int from = (int) Math.min(replies.size(), num(p, "Offset"));
                return replies.subList(from, Math.min(replies.size(), from + limit(p)));
            }
            case "momentforum/reployforum/deletereplyforum": {
                Post post = post(num(p, "SourceForumID"));
                long id = num(p, "ForumID");
                Reply reply = post.Replys.stream().filter(r -> r.ForumID == id).findFirst().orElseThrow(() -> new Refusal(404, "评论不存在"));
                if (reply.ReplyFromID != me && post.OwnerUserID != me) throw new Refusal(403, "不能删除别人的评论");
                Set<Long> gone = new HashSet<>(List.of(id));
                for (Reply r : post.Replys) if (gone.contains(r.ReplyToForumID)) gone.add(r.ForumID);
                post.Replys.removeIf(r -> gone.contains(r.ForumID));
                return null;
            }
            case "momentforum/focususer/add": {
                long user = num(p, "FocusID");
                if (user == me || !backend.accounts.containsKey((int) user)) throw new Refusal(400, "不能关注该用户");
                follows.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(user);
                version++;
                return null;
            }
            case "momentforum/focususer/cancel": {
                if (!follows.getOrDefault(me, new LinkedHashSet<>()).remove(num(p, "FocusID"))) throw new Refusal(400, "没有关注该用户");
                version++;
                return null;
            }
            case "momentforum/focususer/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (long user : follows.getOrDefault(me, new LinkedHashSet<>())) list.add(Map.of("UserID", me, "FocusID", user, "Enable", 1));
                int from = (int) Math.min(list.size(), num(p, "Offset"));
                return list.subList(from, Math.min(list.size(), from + limit(p)));
            }
            case "momentforum/focususer/top": {
                List<Long> list = new ArrayList<>(follows.getOrDefault(me, new LinkedHashSet<>()));
                List<Map<String, Object>> top = new ArrayList<>();
                for (int i = list.size() - 1; i >= Math.max(0, list.size() - 3); i--) top.add(Map.of("FocusID", list.get(i)));
                return top;
            }
            case "momentforum/focususer/check": return Map.of("Enable", following(me, num(p, "FriendID")) ? 1 : 0);
            case "momentsetting/ignore/get": return ignore(me, num(p, "FriendID"), false);
            case "momentsetting/ignore/set": {
                Ignore ignore = ignore(me, num(p, "FriendID"), true);
                int switchType = (int) num(p, "SwitchType");
                if (switchType != 2) ignore.LookMe = (int) num(p, "LookMe");
                if (switchType != 1) ignore.LookFriend = (int) num(p, "LookFriend");
                version++;
                return ignore;
            }
            case "momentforum/report/add": reports.add(p); return null;
            case "momentforum/frontpage/get": {
                long user = p.has("UserID") ? num(p, "UserID") : me;
                return Map.of("UserID", user, "PageURL", covers.getOrDefault(user, ""));
            }
            case "momentforum/frontpage/add": covers.put(me, p.get("PageURL").getAsString()); return null;
            case "momentforum/userstate/check": return Map.of("Version", String.valueOf(version));
            case "momentforum/userstate/get": {
                int mine = 0, likes = 0, fans = 0;
                for (Post post : posts.values()) {
                    if (post.OwnerUserID == me) {
                        mine++;
                        likes += post.Likeds.size();
                    }
                }
                for (Set<Long> set : follows.values()) if (set.contains(me)) fans++;
                return Map.of("UserPostforumCount", mine, "FirendLikeCount", likes, "UserFans", fans,
                        "UserFocus", follows.getOrDefault(me, new LinkedHashSet<>()).size());
            }
            case "momentforum/unread/top": {
                List<Reply> list = notices.getOrDefault(me, new ArrayList<>());
                Set<Long> senders = new LinkedHashSet<>();
                for (int i = list.size() - 1; i >= 0; i--) senders.add(list.get(i).ReplyFromID);
                return Map.of("Sender", senders, "Count", list.size());
            }
            case "momentforum/unread/all": {
                List<Reply> list = notices.getOrDefault(me, new ArrayList<>());
                notices.remove(me);
                return list;
            }
            case "momentsetting/upload/get": return List.of(backend.url() + "/fc");
            default: throw new Refusal(404, "接口不存在");
        }
    }

    private long caller(HttpExchange exchange) {
        try {
            int id = Integer.parseInt(exchange.getRequestHeaders().getFirst("authorization"));
            if (backend.accounts.containsKey(id)) return id;
        } catch (RuntimeException ignored) {
        }
        throw new Refusal(401, "授权已过期");
    }

    private static void query(String query, JsonObject p) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static long num(JsonObject p, String key) {
        try {
            return p.has(key) && !p.get(key).isJsonNull() ? (long) Double.parseDouble(p.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            throw new Refusal(400, "参数错误: " + key);
        }
    }

    private static int limit(JsonObject p) {
        long limit = num(p, "Limit");
        return (int) (limit <= 0 ? 20 : Math.min(limit, 100));
    }

    private boolean following(long user, long other) {
        return follows.getOrDefault(user, new LinkedHashSet<>()).contains(other);
    }

    private Ignore ignore(long user, long friend, boolean create) {
        Ignore ignore = ignores.get(user + ":" + friend);
        if (ignore == null) {
            ignore = new Ignore();
            ignore.UserID = user;
            ignore.FriendID = friend;
            if (create) {
                ignore.ID = nextId++;
                ignores.put(user + ":" + friend, ignore);
            }
        }
        return ignore;
    }

    /** The owner sees all his posts; others see public ones that neither side's settings hide. */
    private boolean canSee(long me, Post post) {
        long owner = post.OwnerUserID;
        return owner == me || (post.Right != 2 && !hidden.getOrDefault(me, Set.of()).contains(post.ForumID)
                && ignore(owner, me, false).LookMe != 1 && ignore(me, owner, false).LookFriend != 1);
    }

    private Post post(long id) {
        Post post = posts.get(id);
        if (post == null) throw new Refusal(404, "该动态已删除");
        return post;
    }

    private Post visible(long me, long id) {
        Post post = post(id);
        if (!canSee(me, post)) throw new Refusal(403, "没有权限查看该动态");
        return post;
    }

    private Post own(long me, long id) {
        Post post = post(id);
        if (post.OwnerUserID != me) throw new Refusal(403, "不是自己的动态");
        return post;
    }

    /** The post as the caller sees it: counts, his like and follow. */
    private JsonObject view(Post post, long me) {
        post.LikeCount = post.Likeds.size();
        post.ReplyCount = post.Replys.size();
        post.HasLiked = post.Likeds.stream().anyMatch(l -> l.UserID == me);
        post.HasFocused = following(me, post.OwnerUserID);
        return gson.toJsonTree(post).getAsJsonObject();
    }

    /** Newest first; ForumID (the last id held) > 0 pages by id, else Offset skips. */
    private List<JsonObject> page(long me, JsonObject p, Predicate<Long> owners) {
        long last = num(p, "ForumID");
        long skip = last > 0 ? 0 : num(p, "Offset");
        List<JsonObject> list = new ArrayList<>();
        for (Post post : (last > 0 ? posts.headMap(last, false) : posts).descendingMap().values()) {
            if (list.size() == limit(p)) break;
            if (owners.test(post.OwnerUserID) && canSee(me, post) && skip-- <= 0) list.add(view(post, me));
        }
        return list;
    }

    private JsonObject publish(long me, JsonObject p) {
        Post post = gson.fromJson(p, Post.class);
        if (post.Medias == null) post.Medias = new ArrayList<>();
        if (post.Entitys == null) post.Entitys = new JsonArray();
        if ((post.Content == null || post.Content.trim().isEmpty()) && post.Medias.isEmpty()) throw new Refusal(400, "内容不能为空");
        if (post.Right != 2) post.Right = 1;
        post.ForumID = nextId++;
        post.UserID = post.OwnerUserID = me;
        post.PostTime = System.currentTimeMillis();
        post.Replys = new ArrayList<>();
        post.Likeds = new ArrayList<>();
        posts.put(post.ForumID, post);
        version++;
        return view(post, me);
    }

    private Reply reply(long me, JsonObject p) {
        Post post = visible(me, num(p, "SourceForumID"));
        Reply reply = gson.fromJson(p, Reply.class);
        if (reply.Content == null || reply.Content.trim().isEmpty()) throw new Refusal(400, "内容不能为空");
        if (reply.ReplyToForumID != 0 && reply.ReplyToForumID != post.ForumID && post.Replys.stream().noneMatch(r -> r.ForumID == reply.ReplyToForumID)) throw new Refusal(404, "评论不存在");
        reply.ForumID = nextId++;
        reply.ReplyFromID = me;
        reply.OwenerID = post.OwnerUserID;
        reply.SourceForumID = post.ForumID;
        reply.PostTime = System.currentTimeMillis();
        post.Replys.add(reply);
        notify(post.OwnerUserID, me, post.ForumID, reply.ContentType, reply.Content);
        if (reply.ReplyToID != post.OwnerUserID) notify(reply.ReplyToID, me, post.ForumID, reply.ContentType, reply.Content);
        return reply;
    }

    /** An unread notice for user (a like when content is null). */
    private void notify(long user, long from, long forumId, int contentType, String content) {
        if (user == from || user == 0) return;
        Reply notice = new Reply();
        notice.ForumID = nextId++;
        notice.ReplyFromID = from;
        notice.ReplyToID = user;
        notice.SourceForumID = forumId;
        notice.ContentType = content == null ? 0 : contentType;
        notice.Content = content;
        notice.PostTime = System.currentTimeMillis();
        notices.computeIfAbsent(user, k -> new ArrayList<>()).add(notice);
    }

    /** Keeps the first part of a multipart body in the FileStore; answers its path under FILES. */
    private String upload(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (b < 0) throw new Refusal(400, "不是文件上传");
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        int head = text.indexOf("\r\n\r\n", start);
        int end = text.indexOf("\r\n" + boundary, head);
        if (start < 0 || head < 0 || end < 0) throw new Refusal(400, "文件格式错误");
        String name = "file";
        int fn = text.indexOf("filename=\"", start);
        if (fn > 0 && fn < head) name = text.substring(fn + 10, text.indexOf('"', fn + 10));
        byte[] file = new byte[end - head - 4];
        System.arraycopy(body, head + 4, file, 0, file.length);
        return backend.files.put(file) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
