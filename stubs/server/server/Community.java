/*
 * Stand-in for the community app's backend API (part of the stand-in server, StandInServer): an
 * in-memory store seeded from stubs/data/community.json (users, chords, blogs) that holds what the requests make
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
    private final SecureRandom random = new SecureRandom();

    Community(File seed) throws IOException {
        Map<String, List<Map<String, Object>>> data = gson.fromJson(
                new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8),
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
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("v2/blog/(\\d+)/detail|v2/blog/downloadhis(\\d+)|v1/front/blog/blog-view-log(\\d+)").matcher(path);
            if (method.equals("GET") && m.matches()) {
                if (m.group(1) != null) {
                    return json(blogOut(blogById(Long.parseLong(m.group(1)))));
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
        long id = 1;
        for (Map<String, Object> u : users) {
            id = Math.max(id, (Long) u.get("id") + 1);
        }
        user.put("id", id);
        user.put("loginName", loginName);
        user.put("password", str(in, "password"));
        user.put("name", str(in, "name"));
        user.put("level", 1);
        user.put("levelName", "新手");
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
        long id = 1;
        for (Map<String, Object> b : blogs) {
            id = Math.max(id, (Long) b.get("id") + 1);
        }
        blog.put("id", id);
        blog.put("userId", user.get("id"));
        blog.put("items", items);
        blog.put("outline", items);
        blog.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        if (blog.get("singerName") != null) {
            blog.put("singer", map("name", blog.get("singerName")));
        }
        blogs.add(blog);
        return blogOut(blog);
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

    /** A blog as the app gets it: with its author and its counts. */
    Map<String, Object> blogOut(Map<String, Object> blog) {
        Map<String, Object> out = new LinkedHashMap<>(blog);
        out.put("user", publicUser(userById((Long) blog.get("userId"))));
        out.put("viewCount", views.getOrDefault((Long) blog.get("id"), 0));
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
