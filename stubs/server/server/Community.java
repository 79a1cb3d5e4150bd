/*
 * Stand-in for the community app's backend API (part of the stand-in server, StandInServer): an
 * in-memory store seeded from stubs/data/community.json (users, chords, blogs, forum topics,
 * comments, praises, follows) that holds what the requests make
 * (accounts, tokens, captchas, feedback) and computes every answer from it. Paths are those of
 * api/ApiManagerService under {root}/api/; the session's token comes in the "token" header.
 * Errors answer 400 (401 without a valid token) with {"code":...,"message":...}. The SMS sender
 * is a stand-in too: it keeps the code it would have sent (lastCode).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Community {
    /** An answer: its status and its body, already JSON or plain text. */
    static class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A failed request: the status and the message the app shows. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    final List<Map<String, Object>> users = new ArrayList<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, Long> resets = new HashMap<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    final List<Map<String, Object>> chords;
    final List<Map<String, Object>> blogs;
    final Map<Long, Integer> downloads = new HashMap<>();
    final Map<Long, Integer> views = new HashMap<>();
    /** The files uploaded to the file store, by key. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> systemConfigs = new HashMap<>();
    final List<Map<String, Object>> topics;
    final List<Map<String, Object>> comments;
    final List<Map<String, Object>> praises;
    final List<Map<String, Object>> collects = new ArrayList<>();
    final List<Map<String, Object>> cares;
    final List<Map<String, Object>> userViews = new ArrayList<>();
    final List<Map<String, Object>> messages;
    final Map<Long, Map<String, Object>> userSettings = new HashMap<>();
    private long nextId = 1000;
    final List<Map<String, Object>> shoppingModules;
    final List<Map<String, Object>> products;
    final List<String> productHotKeywords = new ArrayList<>();
    final List<String> productSearches = new ArrayList<>();
    final List<String> hotKeywords = new ArrayList<>();
    final List<Map<String, Object>> banners;
    final List<Map<String, Object>> albums;
    private final SecureRandom random = new SecureRandom();

    Community(File seed) throws IOException {
        Map<String, Object> hot = gson.fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        for (Object keyword : (List<?>) hot.remove("productHotKeywords")) {
            productHotKeywords.add((String) keyword);
        }
        for (Object keyword : (List<?>) hot.remove("hotKeywords")) {
            hotKeywords.add((String) keyword);
        }
        Map<String, List<Map<String, Object>>> data = gson.fromJson(gson.toJson(hot),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        for (Map<String, Object> u : data.get("users")) {
            u.put("id", ((Number) u.get("id")).longValue());
            users.add(u);
        }
        chords = data.get("chords");
        blogs = data.get("blogs");
        for (Map<String, Object> b : blogs) {
            b.put("id", ((Number) b.get("id")).longValue());
            b.put("userId", ((Number) b.get("userId")).longValue());
            b.put("items", b.get("outline"));
        }
        topics = data.get("topics");
        shoppingModules = data.get("shoppingModules");
        products = data.get("products");
        comments = data.get("comments");
        praises = data.get("praises");
        cares = data.get("cares");
        messages = data.get("messages");
        banners = data.get("banners");
        albums = data.get("albums");
        for (List<Map<String, Object>> rows : java.util.Arrays.asList(comments, praises, cares, messages)) {
            for (Map<String, Object> row : rows) {
                for (String key : new String[]{"id", "blogId", "userId", "relationUserId", "toCommentId", "replyCommentId", "linkId"}) {
                    if (row.get(key) != null) {
                        row.put(key, ((Number) row.get(key)).longValue());
                    }
                }
            }
        }
        for (Map<String, Object> c : data.get("systemConfigs")) {
            systemConfigs.put((String) c.get("name"), (String) c.get("value"));
        }
    }

    /** The code the SMS stand-in last "sent" to the phone. */
    public synchronized String lastCode(String phone) {
        return captchas.get(phone);
    }

    /** The feedback texts received, oldest first. */
    public synchronized List<String> feedbackTexts() {
        List<String> texts = new ArrayList<>();
        for (Map<String, Object> f : feedbacks) {
            texts.add((String) f.get("content"));
        }
        return texts;
    }

    synchronized Answer handle(String method, String path, Map<String, String> query, String token, String body) {
        try {
            JsonObject in = body == null || body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            java.util.regex.Matcher del = java.util.regex.Pattern.compile("v1/admin/blog/(\\d+)").matcher(path);
            if (method.equals("DELETE") && del.matches()) {
                Map<String, Object> blog = blogById(Long.parseLong(del.group(1)));
                if (!blog.get("userId").equals(sessionUser(token).get("id"))) {
                    throw new Refused(400, "只能删除自己的帖子");
                }
                blogs.remove(blog);
                return text("ok");
            }
            java.util.regex.Matcher setting = java.util.regex.Pattern.compile("v1/admin/user-setting/(\\d+)/edit").matcher(path);
            if (method.equals("PUT") && setting.matches()) {
                Map<String, Object> mine = userSetting(sessionUser(token));
                for (String key : new String[]{"commentNotify", "praiseNotify", "careNotify"}) {
                    if (in.has(key)) {
                        mine.put(key, in.get(key).getAsBoolean());
                    }
                }
                return json(mine);
            }
            java.util.regex.Matcher album = java.util.regex.Pattern.compile("v2/album/(\\d+)").matcher(path);
            if (method.equals("GET") && album.matches()) {
                Map<String, Object> out = new HashMap<>(where(albums, "id", Double.valueOf(album.group(1))).get(0));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object id : (List<?>) out.remove("blogIds")) {
                    list.add(blogOut(blogById(((Number) id).longValue()), viewer(token)));
                }
                out.put("blogList", list);
                return json(out);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("v2/blog/(\\d+)/detail|v2/blog/downloadhis(\\d+)|v1/front/blog/blog-view-log(\\d+)").matcher(path);
            if (method.equals("GET") && m.matches()) {
                if (m.group(1) != null) {
                    return json(blogOut(blogById(Long.parseLong(m.group(1))), viewer(token)));
                }
                Map<Long, Integer> counts = m.group(2) != null ? downloads : views;
                long id = (Long) blogById(Long.parseLong(m.group(2) != null ? m.group(2) : m.group(3))).get("id");
                counts.merge(id, 1, Integer::sum);
                return text("ok");
            }
            switch (method + " " + path) {
                case "POST v1/front/user/register/register-captcha-sms":
                    return text(sendCode(str(in, "phone"), false));
                case "POST v1/front/user/forget/forget-captcha-sms":
                    return text(sendCode(str(in, "phone"), true));
                case "POST v2/user/register":
                    return json(register(in));
                case "POST v1/front/user/login":
                    return json(login(in));
                case "POST v1/front/user/forget/validate":
                    return json(validate(in));
                case "POST v1/front/user/forget/reset-password":
                    return text(resetPassword(in));
                case "GET v2/user/current-user":
                    return json(ownUser(sessionUser(token)));
                case "GET v1/user/update-login-time":
                    sessionUser(token).put("loginTime", System.currentTimeMillis());
                    return text("ok");
                case "GET v1/core/qiniu-uptoken":
                    sessionUser(token);
                    return json(map("token", uploadToken()));
                case "GET v1/system-config/find-name":
                    String value = systemConfigs.get(query.get("name"));
                    if (value == null) {
                        throw new Refused(400, "没有这个配置");
                    }
                    return json(map("name", query.get("name"), "value", value));
                case "GET v1/front/product/modules":
                    return json(shoppingModules);
                case "GET v1/front/product/keywords-hot":
                    return json(productHotKeywords);
                case "GET v1/front/product/product-list":
                    return json(productPage(query));
                case "GET v1/front/product/product-search":
                    if ("true".equals(query.get("saveHistory"))) {
                        productSearches.add(query.get("keyword"));
                    }
                    return json(productPage(query));
                case "GET v1/admin/message/mine":
                    return json(myMessages(sessionUser(token), query));
                case "GET v1/admin/message/notread-count":
                    return json(map("count", where(where(messages, "userId", sessionUser(token).get("id")), "read", false).size()));
                case "GET v2/user/search-audit":
                    admin(token);
                    List<Map<String, Object>> pending = new ArrayList<>();
                    for (Map<String, Object> u : where(users, "auditState", 1.0)) {
                        pending.add(publicUser(u));
                    }
                    return json(page(pending, query));
                case "GET v2/blog/blog-search-audit":
                    admin(token);
                    List<Map<String, Object>> inAudit = new ArrayList<>();
                    for (Map<String, Object> b : blogs) {
                        if (((Number) b.getOrDefault("auditState", 0)).intValue() == 1) {
                            inAudit.add(blogOut(b, viewer(token)));
                        }
                    }
                    return json(page(inAudit, query));
                case "GET v2/user/update-audit":
                    admin(token);
                    userById(longParam(query, "userId")).put("auditState", (double) intParam(query, "auditState"));
                    userById(longParam(query, "userId")).put("auditMsg", query.get("auditMsg"));
                    return text("ok");
                case "GET v2/user/delete-me":
                    deleteUser(sessionUser(token));
                    return text("ok");
                case "GET v1/admin/user-setting/mine":
                    return json(userSetting(sessionUser(token)));
                case "GET v2/front/home-data":
                    return json(map("bannerList", banners, "hotKeywords", hotKeywords, "hotSingers", singers(),
                            "hotWeek", top(hot(GUITAR, null, 7, token)), "hotMonth", top(hot(GUITAR, null, 30, token)),
                            "hotGtp", top(hot(GUITAR, "GTP", 0, token))));
                case "GET v2/front/keywords-hot":
                    return json(hotKeywords);
                case "GET v2/blog/hot-taps":
                    return json(page(hot(GUITAR, null, 0, token), query));
                case "GET v2/blog/hot-sing":
                    return json(page(hot(new String[]{"SING"}, null, 0, token), query));
                case "GET v2/blog/blog-ranking":
                    int ranking = intParam(query, "type");
                    return json(page(hot(GUITAR, ranking == 3 ? "GTP" : null, new int[]{7, 30, 0, 0}[ranking], token), query));
                case "GET v1/front/singer":
                    return json(page(singers(), query));
                case "GET v2/blog/blog-search":
                    List<Map<String, Object>> found = new ArrayList<>();
                    for (Map<String, Object> b : blogsWhere(null, "TAPS".equals(query.get("type")) ? GUITAR : null, null, token)) {
                        Object singer = b.get("singer") instanceof Map ? ((Map<?, ?>) b.get("singer")).get("name") : null;
                        if (String.valueOf(b.get("title")).contains(query.get("keyword"))
                                || String.valueOf(singer).contains(query.get("keyword"))) {
                            found.add(b);
                        }
                    }
                    return json(page(found, query));
                case "GET v2/user/search":
                    List<Map<String, Object>> named = new ArrayList<>();
                    for (Map<String, Object> u : users) {
                        if (String.valueOf(u.get("name")).contains(query.get("keyword"))) {
                            named.add(publicUser(u));
                        }
                    }
                    return json(page(named, query));
                case "GET v2/blog/forum-topics":
                    return json(topics);
                case "GET v2/blog/forum-list":
                    return json(page(blogsWhere(null, topicType(intParam(query, "type")), null, token), query));
                case "GET v2/blog/user-blogs":
                    return json(page(blogsWhere(longParam(query, "userId"), new String[][]{null, {"SING"}, {"GUITAR_MUSIC"}}[intParam(query, "type")], null, token), query));
                case "GET v2/blog/singer-tabs":
                    return json(page(blogsWhere(null, new String[]{"GUITAR_MUSIC"}, longParam(query, "singerId"), token), query));
                case "GET v2/blog/detail-recommends":
                    return json(recommends(longParam(query, "blogId"), token));
                case "GET v2/blog-praise":
                    return json(page(withUsers(where(praises, "blogId", longParam(query, "blogId"))), query));
                case "POST v1/admin/blog-praise":
                    int praised = praises.size();
                    Map<String, Object> praise = once(praises, sessionUser(token), longOf(in, "blogId"));
                    if (praises.size() > praised) {
                        notifyAuthor(blogById((Long) praise.get("blogId")), sessionUser(token), "praiseNotify", " 赞了你的帖子《");
                    }
                    return json(praise);
                case "POST v1/admin/blog-collect":
                    return json(once(collects, sessionUser(token), longOf(in, "blogId")));
                case "DELETE v1/admin/blog-collect/cancel":
                    collects.removeIf(c -> c.get("userId").equals(sessionUser(token).get("id")) && c.get("blogId").equals(longParam(query, "blogId")));
                    return text("ok");
                case "GET v2/blog/user-collect":
                    return json(page(userCollects(longParam(query, "userId"), token), query));
                case "GET v2/blog-comment":
                    return json(page(commentsOf(longParam(query, "blogId")), query));
                case "POST v2/blog-comment/create":
                    return json(comment(sessionUser(token), in));
                case "GET v2/user/user-info":
                    return json(userInfo(longParam(query, "userId"), token));
                case "GET v2/sociality/list":
                    return json(page(socialities(longParam(query, "userId"), query.get("relationType"), token), query));
                case "POST v2/sociality/create":
                    cares.add(map("userId", sessionUser(token).get("id"), "relationUserId", longParam(query, "relationUserId")));
                    notify(longParam(query, "relationUserId"), sessionUser(token), "careNotify", " 关注了你", "USER", sessionUser(token).get("id"));
                    return text("ok");
                case "DELETE v2/sociality/cancel":
                    cares.removeIf(c -> c.get("userId").equals(sessionUser(token).get("id")) && c.get("relationUserId").equals(longParam(query, "relationUserId")));
                    return text("ok");
                case "GET v2/user-view":
                    return json(page(withUsers(where(userViews, "relationUserId", longParam(query, "userId"))), query));
                case "GET v2/blog/update-audit":
                    admin(token);
                    blogById(longParam(query, "blogId")).put("auditState", intParam(query, "auditState"));
                    blogById(longParam(query, "blogId")).put("auditMsg", query.get("auditMsg"));
                    return text("ok");
                case "GET v2/blog/update-score":
                    admin(token);
                    blogById(longParam(query, "blogId")).put("score", intParam(query, "score"));
                    return text("ok");
                case "POST v2/blog/create":
                    return json(createBlog(sessionUser(token), in));
                case "PUT v2/user/mine":
                    return json(editUser(sessionUser(token), in));
                case "POST v1/front/feedback":
                    return text(feedback(in));
                case "GET v1/chord/find-by-hot":
                    return json(hotChords(Integer.parseInt(query.getOrDefault("count", "30"))));
                default:
                    return new Answer(404, gson.toJson(map("code", "404", "message", "没有这个接口")));
            }
        } catch (Refused e) {
            return new Answer(e.status, gson.toJson(map("code", String.valueOf(e.status), "message", e.getMessage())));
        }
    }

    private String sendCode(String phone, boolean mustExist) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refused(400, "手机号码格式不正确");
        }
        if (mustExist && userByLoginName(phone) == null) {
            throw new Refused(400, "该手机号码未注册");
        }
        if (!mustExist && userByLoginName(phone) != null) {
            throw new Refused(400, "该手机号码已注册");
        }
        captchas.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return "ok";
    }

    private void checkCode(String phone, String captcha) {
        if (captcha == null || !captcha.equals(captchas.get(phone))) {
            throw new Refused(400, "验证码错误");
        }
        captchas.remove(phone);
    }

    private Map<String, Object> register(JsonObject in) {
        String loginName = str(in, "loginName");
        if (userByLoginName(loginName) != null) {
            throw new Refused(400, "该手机号码已注册");
        }
        checkCode(loginName, str(in, "captcha"));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", nextIdIn(users));
        user.put("loginName", loginName);
        user.put("password", str(in, "password"));
        user.put("name", str(in, "name"));
        user.put("level", 1);
        user.put("levelName", "新手");
        user.put("auditState", 1.0);
        users.add(user);
        return session(user);
    }

    private Map<String, Object> login(JsonObject in) {
        Map<String, Object> user = userByLoginName(str(in, "loginName"));
        if (user == null || !user.get("password").equals(str(in, "password"))) {
            throw new Refused(400, "用户名或密码错误");
        }
        return session(user);
    }

    private Map<String, Object> validate(JsonObject in) {
        String phone = str(in, "phone");
        checkCode(phone, str(in, "captcha"));
        String resetId = UUID.randomUUID().toString();
        resets.put(resetId, (Long) userByLoginName(phone).get("id"));
        return map("resetId", resetId);
    }

    private String resetPassword(JsonObject in) {
        Long userId = resets.remove(str(in, "resetId"));
        if (userId == null) {
            throw new Refused(400, "验证已过期，请重新获取验证码");
        }
        userById(userId).put("password", str(in, "password"));
        return "ok";
    }

    private String feedback(JsonObject in) {
        String content = str(in, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new Refused(400, "内容不能为空");
        }
        feedbacks.add(map("appVersion", str(in, "appVersion"), "content", content));
        return "ok";
    }

    /** The hottest chords first, "count" of them. */
    private List<Map<String, Object>> hotChords(int count) {
        List<Map<String, Object>> sorted = new ArrayList<>(chords);
        sorted.sort((a, b) -> Double.compare((Double) b.get("hot"), (Double) a.get("hot")));
        return sorted.subList(0, Math.min(count, sorted.size()));
    }

    /**
     * An upload token in the file store's form: access key, signature and the url-safe base64 of
     * the upload policy (its scope and deadline). The stand-in signs nothing: any token it made
     * and still holds is good.
     */
    private final java.util.Set<String> uploadTokens = new java.util.HashSet<>();

    private String uploadToken() {
        String policy = "{\"scope\":\"guitarmusic\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.add(token);
        return token;
    }

    /** Stores an uploaded file under its key; false for a token the stand-in did not make. */
    synchronized boolean upload(String token, String key, byte[] content) {
        // The deadline written into the policy is never checked, so a token stays good for as long
        // as the store runs, where the real file store refuses a token past its deadline.
        if (token == null || !uploadTokens.contains(token) || key == null) {
            return false;
        }
        files.put(key, content);
        return true;
    }

    /** An uploaded file, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    private Map<String, Object> createBlog(Map<String, Object> user, JsonObject in) {
        Map<String, Object> blog = gson.fromJson(in, new TypeToken<Map<String, Object>>() { }.getType());
        List<Map<String, Object>> items = new ArrayList<>();
        if (in.has("items")) {
            for (com.google.gson.JsonElement e : in.getAsJsonArray("items")) {
                String key = e.getAsJsonObject().get("c").getAsString();
                if (!files.containsKey(key) && !new File(StandInServer.DATA + "/file", key).isFile()) {
                    throw new Refused(400, "文件未上传：" + key);
                }
                items.add(map("t", e.getAsJsonObject().get("t").getAsInt(), "c", key));
            }
        }
        blog.put("id", nextIdIn(blogs));
        blog.put("userId", user.get("id"));
        blog.put("items", items);
        blog.put("outline", items);
        blog.put("auditState", 1);
        blog.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        if (blog.get("singerName") != null) {
            blog.put("singer", map("name", blog.get("singerName")));
        }
        blogs.add(blog);
        return blogOut(blog, (Long) user.get("id"));
    }

    private Map<String, Object> editUser(Map<String, Object> user, JsonObject in) {
        for (String field : new String[]{"name", "header", "coverPath", "description", "sex", "star"}) {
            if (in.has(field) && !in.get(field).isJsonNull()) {
                user.put(field, in.get(field).getAsString());
            }
        }
        if (in.has("age") && !in.get("age").isJsonNull()) {
            int age = in.get("age").getAsInt();
            if (age < 0 || age > 100) {
                throw new Refused(400, "年龄应在0到100之间");
            }
            user.put("age", age);
        }
        return ownUser(user);
    }

    /** The blogs that the user posted, newest first. */
    public synchronized List<Map<String, Object>> blogsOf(long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : blogs) {
            if ((Long) b.get("userId") == userId) {
                out.add(0, b);
            }
        }
        return out;
    }

    /**
     * Page "page" (from 1) of the products whose title has the keyword, in the price range
     * (yuan), with a coupon when asked, sorted by sortType: 0 as listed, 1 most sold, 2 cheapest,
     * 3 dearest.
     */
    private Map<String, Object> productPage(Map<String, String> q) {
        String keyword = q.getOrDefault("keyword", "");
        Long min = q.get("startPrice") == null ? null : Long.valueOf(q.get("startPrice"));
        Long max = q.get("endPrice") == null ? null : Long.valueOf(q.get("endPrice"));
        boolean couponOnly = "true".equals(q.get("couponOnly"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : products) {
            double price = (Double) p.get("price");
            if (((String) p.get("title")).contains(keyword) && (min == null || price >= min) && (max == null || price <= max)
                    && (!couponOnly || p.get("coupon") != null)) {
                found.add(p);
            }
        }
        int sort = Integer.parseInt(q.getOrDefault("sortType", "0"));
        if (sort == 1) {
            found.sort((a, b) -> Double.compare((Double) b.get("sales"), (Double) a.get("sales")));
        } else if (sort == 2 || sort == 3) {
            found.sort((a, b) -> (sort == 2 ? 1 : -1) * Double.compare((Double) a.get("price"), (Double) b.get("price")));
        }
        int number = intParam(q, "page");
        Map<String, String> zeroBased = new HashMap<>(q);
        zeroBased.put("page", String.valueOf(number - 1));
        Map<String, Object> page = page(found, zeroBased);
        page.put("number", number);
        return page;
    }

    /** The keywords searched for products with saveHistory, oldest first. */
    public synchronized List<String> productSearches() {
        return new ArrayList<>(productSearches);
    }

    /** The user's messages, newest first; listing them reads them. */
    private Map<String, Object> myMessages(Map<String, Object> user, Map<String, String> q) {
        List<Map<String, Object>> mine = new ArrayList<>(where(messages, "userId", user.get("id")));
        mine.sort((a, b) -> String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate"))));
        Map<String, Object> page = page(new ArrayList<>(mine), q);
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Object m : (List<?>) page.get("content")) {
            shown.add(new LinkedHashMap<>((Map<String, Object>) m));
            ((Map<String, Object>) m).put("read", true);
        }
        page.put("content", shown);
        return page;
    }

    private Map<String, Object> userSetting(Map<String, Object> user) {
        return userSettings.computeIfAbsent((Long) user.get("id"), id -> map("id", id, "userId", id,
                "commentNotify", true, "praiseNotify", true, "careNotify", true));
    }

    /** The user's message settings. */
    public synchronized Map<String, Object> settingOf(long userId) {
        return userSetting(userById(userId));
    }

    /** A user's audit state: 0 passed, 1 waiting, 2 refused. */
    public synchronized Object userAuditState(long userId) {
        return userById(userId).get("auditState");
    }

    static long longParam(Map<String, String> q, String name) {
        return Long.parseLong(q.get(name));
    }

    static int intParam(Map<String, String> q, String name) {
        return Integer.parseInt(q.get(name));
    }

    static Long longOf(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : null;
    }

    /** The user a token belongs to, or null. */
    Long viewer(String token) {
        return token == null ? null : tokens.get(token);
    }

    private void admin(String token) {
        if ((Long) sessionUser(token).get("id") != 12L) {
            throw new Refused(400, "没有权限");
        }
    }

    /** The blog types a forum topic shows: 0 all, 1 guitar tabs, 2 singing, 3 text. */
    private static String[] topicType(int type) {
        return new String[][]{null, {"GUITAR_MUSIC"}, {"SING"}, {"FEELING"}}[type];
    }

    /** Page "page" (from 0) of "pageSize" rows, as the app's api.Page reads it. */
    static Map<String, Object> page(List<?> rows, Map<String, String> q) {
        int number = intParam(q, "page");
        int size = intParam(q, "pageSize");
        int from = Math.min(number * size, rows.size());
        int to = Math.min(from + size, rows.size());
        return map("content", new ArrayList<>(rows.subList(from, to)), "number", number,
                "lastPage", to >= rows.size(), "totalElements", rows.size());
    }

    public static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (value.equals(r.get(key))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The rows with their users, newest first. */
    private List<Map<String, Object>> withUsers(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> row = new LinkedHashMap<>(r);
            row.put("user", publicUser(userById((Long) r.get("userId"))));
            out.add(0, row);
        }
        return out;
    }

    /** Newest first: the blogs of the user (any if null), of the types (any if null), of the singer. */
    private List<Map<String, Object>> blogsWhere(Long userId, String[] types, Long singerId, String token) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : blogs) {
            boolean typeOk = types == null || java.util.Arrays.asList(types).contains(b.get("type"));
            Object singer = b.get("singer") instanceof Map ? ((Map<?, ?>) b.get("singer")).get("id") : null;
            boolean singerOk = singerId == null || (singer != null && ((Number) singer).longValue() == singerId);
            if (typeOk && singerOk && (userId == null || b.get("userId").equals(userId))) {
                out.add(blogOut(b, viewer(token)));
            }
        }
        out.sort((a, b) -> String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate"))));
        return out;
    }

    /** One more than the highest id of the rows. */
    private static long nextIdIn(List<Map<String, Object>> rows) {
        long id = 1;
        for (Map<String, Object> r : rows) {
            id = Math.max(id, (Long) r.get("id") + 1);
        }
        return id;
    }

    private static final String[] GUITAR = {"GUITAR_MUSIC"};

    /**
     * The blogs of the types (and tab type, if any) posted within the days before the newest one
     * (all if 0), hottest first: praises, collections, comments and downloads together.
     */
    private List<Map<String, Object>> hot(String[] types, String tabType, int days, String token) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = blogsWhere(null, types, null, token);
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        java.time.LocalDateTime from = all.isEmpty() ? null
                : java.time.LocalDateTime.parse((String) all.get(0).get("createDate"), f).minusDays(days);
        for (Map<String, Object> b : all) {
            if ((tabType == null || tabType.equals(b.get("tabType")))
                    && (days == 0 || !java.time.LocalDateTime.parse((String) b.get("createDate"), f).isBefore(from))) {
                out.add(b);
            }
        }
        out.sort((a, b) -> heat(b) - heat(a));
        return out;
    }

    private int heat(Map<String, Object> blog) {
        long id = (Long) blog.get("id");
        return praiseCount(id) + collectCount(id) + commentTexts(id).size() + downloadCount(id);
    }

    private static List<Map<String, Object>> top(List<Map<String, Object>> rows) {
        return new ArrayList<>(rows.subList(0, Math.min(3, rows.size())));
    }

    /** The singers of the guitar music blogs, most songs first. */
    private List<Map<String, Object>> singers() {
        Map<Object, Map<String, Object>> byId = new java.util.LinkedHashMap<>();
        for (Map<String, Object> b : blogsWhere(null, GUITAR, null, null)) {
            if (b.get("singer") instanceof Map && ((Map<?, ?>) b.get("singer")).get("id") != null) {
                Map<?, ?> singer = (Map<?, ?>) b.get("singer");
                byId.computeIfAbsent(singer.get("id"), id -> map("id", id, "name", singer.get("name"), "songCount", 0))
                        .merge("songCount", 1, (x, y) -> (Integer) x + (Integer) y);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>(byId.values());
        out.sort((a, b) -> (Integer) b.get("songCount") - (Integer) a.get("songCount"));
        return out;
    }

    private List<Map<String, Object>> recommends(long blogId, String token) {
        Map<String, Object> blog = blogById(blogId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : blogsWhere(null, new String[]{(String) blog.get("type")}, null, token)) {
            if (!b.get("id").equals(blog.get("id")) && out.size() < 3) {
                out.add(b);
            }
        }
        return out;
    }

    /** Adds the user's row for the blog unless there is one; the row. */
    private Map<String, Object> once(List<Map<String, Object>> rows, Map<String, Object> user, Long blogId) {
        blogById(blogId);
        for (Map<String, Object> r : rows) {
            if (r.get("userId").equals(user.get("id")) && r.get("blogId").equals(blogId)) {
                return r;
            }
        }
        Map<String, Object> row = map("id", ++nextId, "blogId", blogId, "userId", user.get("id"),
                "createDate", now());
        rows.add(row);
        return row;
    }

    private List<Map<String, Object>> userCollects(long userId, String token) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : where(collects, "userId", userId)) {
            out.add(0, map("id", c.get("id"), "blogId", c.get("blogId"), "blog", blogOut(blogById((Long) c.get("blogId")), viewer(token))));
        }
        return out;
    }

    /** The blog's comments, newest first, each with its replies (oldest first). */
    private List<Map<String, Object>> commentsOf(long blogId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : withUsers(where(comments, "blogId", blogId))) {
            if (c.get("toCommentId") == null) {
                List<Map<String, Object>> replies = new ArrayList<>();
                for (Map<String, Object> r : withUsers(where(comments, "toCommentId", c.get("id")))) {
                    Object to = r.get("replyCommentId");
                    for (Map<String, Object> target : withUsers(comments)) {
                        if (target.get("id").equals(to)) {
                            r.put("replyComment", target);
                        }
                    }
                    replies.add(0, r);
                }
                c.put("childCommentList", replies);
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> comment(Map<String, Object> user, JsonObject in) {
        String content = str(in, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new Refused(400, "评论内容不能为空");
        }
        Map<String, Object> c = map("id", ++nextId, "blogId", blogById(longOf(in, "blogId")).get("id"), "userId", user.get("id"),
                "content", content, "toCommentId", longOf(in, "toCommentId"), "replyCommentId", longOf(in, "replyCommentId"),
                "createDate", now());
        comments.add(c);
        notifyAuthor(blogById((Long) c.get("blogId")), user, "commentNotify", " 评论了你的帖子《");
        Map<String, Object> out = new LinkedHashMap<>(c);
        out.put("user", publicUser(user));
        if (c.get("replyCommentId") != null) {
            out.put("replyComment", withUsers(where(comments, "id", c.get("replyCommentId"))).get(0));
        }
        return out;
    }

    private void notifyAuthor(Map<String, Object> blog, Map<String, Object> from, String setting, String what) {
        notify((Long) blog.get("userId"), from, setting, what + blog.get("title") + "》", "BLOG", blog.get("id"));
    }

    /** Tells the user what another user did (the from user's name, then what), unless the user's setting is off. */
    private void notify(long userId, Map<String, Object> from, String setting, String what, String linkType, Object linkId) {
        if (!from.get("id").equals(userId) && (Boolean) userSetting(userById(userId)).get(setting)) {
            messages.add(map("id", ++nextId, "userId", userId, "content", from.get("name") + what, "linkType", linkType,
                    "linkId", linkId, "read", false, "createDate", now()));
        }
    }

    /** Removes the user with the blogs and rows that are theirs or name them, so that no list meets a missing user or blog. */
    private void deleteUser(Map<String, Object> user) {
        Long id = (Long) user.get("id");
        users.remove(user);
        tokens.values().removeIf(id::equals);
        blogs.removeIf(b -> id.equals(b.get("userId")));
        java.util.function.Predicate<Object> noBlog = blogId -> blogId != null && where(blogs, "id", blogId).isEmpty();
        for (List<Map<String, Object>> rows : java.util.Arrays.asList(comments, praises, collects, cares, userViews)) {
            rows.removeIf(r -> id.equals(r.get("userId")) || id.equals(r.get("relationUserId")) || noBlog.test(r.get("blogId")));
        }
        java.util.function.Predicate<Object> noComment = commentId -> commentId != null && where(comments, "id", commentId).isEmpty();
        while (comments.removeIf(c -> noComment.test(c.get("toCommentId")) || noComment.test(c.get("replyCommentId")))) {
            // a reply to a removed reply goes too
        }
        messages.removeIf(m -> id.equals(m.get("userId")) || ("USER".equals(m.get("linkType")) ? id.equals(m.get("linkId")) : noBlog.test(m.get("linkId"))));
        for (Map<String, Object> album : albums) {
            ((List<?>) album.get("blogIds")).removeIf(b -> noBlog.test(((Number) b).longValue()));
        }
    }

    private Map<String, Object> userInfo(long userId, String token) {
        Long me = viewer(token);
        Map<String, Object> user = userById(userId);
        Map<String, Object> out = me != null && me == userId ? ownUser(user) : publicUser(user);
        out.put("cared", me != null && isCaring(me, userId));
        out.put("blogCount", where(blogs, "userId", userId).size());
        out.put("collectCount", where(collects, "userId", userId).size());
        out.put("careCount", where(cares, "userId", userId).size());
        out.put("fansCount", where(cares, "relationUserId", userId).size());
        if (me != null && me != userId) {
            userViews.add(map("id", ++nextId, "userId", me, "relationUserId", userId, "createDate", now()));
        }
        return out;
    }

    private boolean isCaring(long userId, long other) {
        for (Map<String, Object> c : cares) {
            if (c.get("userId").equals(userId) && c.get("relationUserId").equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** Whom the user follows (CARE) or who follows the user (FANS), as the session's user stands to each. */
    private List<Map<String, Object>> socialities(long userId, String relationType, String token) {
        boolean care = "CARE".equals(relationType);
        Long me = viewer(token);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : where(cares, care ? "userId" : "relationUserId", userId)) {
            long other = (Long) c.get(care ? "relationUserId" : "userId");
            String status = null;
            if (me != null) {
                boolean him = isCaring(me, other), meToo = isCaring(other, me);
                status = him && meToo ? "CARE_BOTH" : him ? "CARE_HIM" : meToo ? "CARE_ME" : null;
            }
            out.add(map("id", ++nextId, "relationUserId", other, "relationUser", publicUser(userById(other)), "relationStatus", status));
        }
        return out;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public synchronized int collectCount(long blogId) {
        return where(collects, "blogId", blogId).size();
    }

    public synchronized int praiseCount(long blogId) {
        return where(praises, "blogId", blogId).size();
    }

    public synchronized List<String> commentTexts(long blogId) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> c : where(comments, "blogId", blogId)) {
            out.add((String) c.get("content"));
        }
        return out;
    }

    /** How often the blog was reported downloaded. */
    public synchronized int downloadCount(long blogId) {
        return downloads.getOrDefault(blogId, 0);
    }

    Map<String, Object> blogById(long id) {
        for (Map<String, Object> b : blogs) {
            if ((Long) b.get("id") == id) {
                return b;
            }
        }
        throw new Refused(400, "帖子不存在");
    }

    /** A blog as the app gets it: with its author, its counts and what the viewer did to it. */
    Map<String, Object> blogOut(Map<String, Object> blog, Long viewer) {
        Long id = (Long) blog.get("id");
        Map<String, Object> out = new LinkedHashMap<>(blog);
        out.put("user", publicUser(userById((Long) blog.get("userId"))));
        out.put("viewCount", views.getOrDefault(id, 0));
        out.put("praiseCount", where(praises, "blogId", id).size());
        out.put("collectCount", where(collects, "blogId", id).size());
        out.put("commentCount", where(comments, "blogId", id).size());
        out.put("praised", viewer != null && !where(where(praises, "blogId", id), "userId", viewer).isEmpty());
        out.put("collected", viewer != null && !where(where(collects, "blogId", id), "userId", viewer).isEmpty());
        out.putIfAbsent("score", 0);
        out.putIfAbsent("auditState", 0);
        return out;
    }

    private Map<String, Object> session(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, (Long) user.get("id"));
        return map("token", token, "user", ownUser(user));
    }

    Map<String, Object> sessionUser(String token) {
        Long id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new Refused(401, "请先登录");
        }
        return userById(id);
    }

    /** A user as others see it: everything but the login name and password. */
    Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>(user);
        out.remove("loginName");
        out.remove("password");
        out.put("isMine", false);
        return out;
    }

    /** The session's own user. */
    Map<String, Object> ownUser(Map<String, Object> user) {
        Map<String, Object> out = publicUser(user);
        out.put("isMine", true);
        return out;
    }

    public synchronized Map<String, Object> userById(long id) {
        for (Map<String, Object> u : users) {
            if ((Long) u.get("id") == id) {
                return u;
            }
        }
        throw new Refused(400, "用户不存在");
    }

    private Map<String, Object> userByLoginName(String loginName) {
        for (Map<String, Object> u : users) {
            if (u.get("loginName").equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private Answer json(Object o) {
        return new Answer(200, gson.toJson(o));
    }

    private static Answer text(String s) {
        return new Answer(200, s);
    }
}
