/* Stand-in (stubs/) for the app's HTTP API server (PDReqURLProtocol's paths), which cannot be had
 * here: accounts, sign-up codes (the "SMS" is written to this server's log), sessions by cookie,
 * teachers, carousel pictures, goods, orders, question notes, answer records, feedback,
 * evaluations and the update check, all held in memory; it also serves the files the app shows
 * (uploaded pictures, teacher photos, carousel pictures and pages, the update package). */
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * GET requests are answered from the files folder, with 404 for a path outside it or not a file;
 * any other method is looked up by path with a leading /tutor removed, after that path is added to
 * requests. An unknown path gives 404 and failing gives 500, before the body is read. The
 * URL-encoded form body becomes params, and a JSESSIONID cookie finds the student through the
 * session table. The route then runs under the server's lock, and a session it sets goes back as
 * Set-Cookie. Every route answers {key, msg}, key "1" or "0", as JSON with status 200.
 */
public class ApiServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** One request: its form fields and the session's student (null when not logged in). */
    public static class Call {
        public final Map<String, String> params;
        final Map<String, Object> student;
        String session;

        Call(Map<String, String> params, Map<String, Object> student) {
            this.params = params;
            this.student = student;
        }

        public String get(String key) {
            return params.get(key);
        }
    }

    private final String mHost;
    private final int mPort;
    private final File mFiles;
    private HttpServer mServer;
    private final Random mRandom = new Random();
    private int mIds = 100;

    /** Every student by login name; a student is a PDStudent's JSON fields, its user nested. */
    public final Map<String, Map<String, Object>> students = new LinkedHashMap<>();
    public final Map<String, String> passwords = new HashMap<>();
    public final List<Map<String, Object>> teachers = new ArrayList<>();
    /** Teacher user ids whose classroom refuses students, with the message given. */
    public final Map<String, String> refusing = new HashMap<>();
    public final List<Map<String, Object>> loopPictures = new ArrayList<>();
    public final List<Map<String, Object>> goods = new ArrayList<>();
    public final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> notes = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> records = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> evaluations = new CopyOnWriteArrayList<>();
    /** Update packages held, by app type: {versionCode, updateType, content}. */
    public final Map<String, Map<String, Object>> updates = new HashMap<>();
    /** The "SMS" sent: one line a code. */
    public final List<String> smsLog = new CopyOnWriteArrayList<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    /** The API paths asked, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Fails every API call with HTTP 500 while set. */
    public volatile boolean failing;
    private final Map<String, Function<Call, Object>> mPaths = new HashMap<>();

    public ApiServer(String host, int port, File files) {
        mHost = host;
        mPort = port;
        mFiles = files;
        routes();
    }

    public String url(String path) {
        return "http://" + mHost + (mPort == 80 ? "" : ":" + mPort) + path;
    }

    public synchronized void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(mHost, mPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static Map<String, Object> reply(String key, Object msg) {
        return map("key", key, "msg", msg);
    }

    /** Whether that account has a session. */
    public synchronized boolean loggedIn(String phone) {
        return mSessions.containsValue(phone);
    }

    public synchronized String newId() {
        return String.valueOf(++mIds);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> user(Map<String, Object> person) {
        return (Map<String, Object>) person.get("user");
    }

    /** A student account; its user holds the login name and id. */
    public synchronized Map<String, Object> addStudent(String phone, String password, String name, String grade, String level) {
        Map<String, Object> student = map("user", map("id", newId(), "loginName", phone, "name", name, "phone", phone),
                "name", name, "grade", grade, "level", level, "leftTime", "0", "usedTime", "0");
        students.put(phone, student);
        passwords.put(phone, password);
        return student;
    }

    /** A teacher with a classroom (its conference room id). */
    public synchronized Map<String, Object> addTeacher(String name, String grade, String subject, String level,
                                                       int onlineStatus, int studentNum) {
        String id = newId();
        Map<String, Object> teacher = map("user", map("id", id, "name", name, "photo", "/files/teacher" + id + ".png"),
                "name", name, "grade", grade, "subject", subject, "level", level, "school", "实验中学",
                "roomId", "room" + id, "onlineStatus", onlineStatus, "studentNum", studentNum);
        teachers.add(teacher);
        return teacher;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            serveFile(exchange, path);
            return;
        }
        Function<Call, Object> route = mPaths.get(path.replaceFirst("^/tutor", ""));
        requests.add(path.replaceFirst("^/tutor", ""));
        if (route == null || failing) {
            send(exchange, failing ? 500 : 404, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = null;
        if (cookie != null) {
            for (String part : cookie.split(";\\s*")) {
                if (part.startsWith("JSESSIONID=")) {
                    session = part.substring("JSESSIONID=".length());
                }
            }
        }
        Object result;
        Call call;
        synchronized (this) {
            String phone = session == null ? null : mSessions.get(session);
            call = new Call(params, phone == null ? null : students.get(phone));
            result = route.apply(call);
            if (call.session != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + call.session + "; Path=/");
            }
        }
        send(exchange, 200, "application/json;charset=UTF-8", JSON.writeValueAsBytes(result));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Uploaded files (/Tutor/...), and the server's own files: pictures, pages, the package. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(mFiles, path.substring(1));
        if (!file.getCanonicalPath().startsWith(mFiles.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".html") ? "text/html;charset=UTF-8" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private Object needLogin(Call call, Function<Map<String, Object>, Object> action) {
        return call.student == null ? reply("0", "请先登录") : action.apply(call.student);
    }

    @SuppressWarnings("unchecked")
    private void routes() {
        mPaths.put("/a/tutor/update/check", call -> {
            Map<String, Object> update = updates.get(call.get("type"));
            if (update == null || (Integer) update.get("versionCode") <= Integer.parseInt(call.get("versionCode"))) {
                return reply("0", "已是最新版本");
            }
            return reply("1", map("url", url("/apk/peidu.apk"), "updateType", update.get("updateType"), "content", update.get("content")));
        });
        mPaths.put("/a/login", call -> {
            String phone = call.get("username");
            if (!students.containsKey(phone) || !passwords.get(phone).equals(call.get("password"))) {
                return reply("0", "用户名或密码错误");
            }
            call.session = UUID.randomUUID().toString();
            mSessions.put(call.session, phone);
            return reply("1", students.get(phone));
        });
        mPaths.put("/a/logout", call -> {
            mSessions.values().removeIf(phone -> call.student != null && phone.equals(user(call.student).get("loginName")));
            return reply("1", "已退出");
        });
        mPaths.put("/servlet/validateCodeServlet", call -> {
            String phone = call.get("phoneNum");
            String key = phone + "/" + call.get("codeType");
            if (call.get("validateCode") != null) {
                return call.get("validateCode").equals(mCodes.get(key)) ? reply("1", "验证成功") : reply("0", "验证码错误");
            }
            boolean registered = students.containsKey(phone);
            if ("1".equals(call.get("codeType")) && registered) {
                return reply("0", "该手机号已注册");
            }
            if ("2".equals(call.get("codeType")) && !registered) {
                return reply("0", "该手机号未注册");
            }
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mCodes.put(key, code);
            String sms = "SMS to " + phone + ": " + code;
            smsLog.add(sms);
            System.out.println("[ApiServer] " + sms);
            return reply("1", "验证码已发送");
        });
        mPaths.put("/a/tutor/userStudent/save", call -> {
            String phone = call.get("user.loginName");
            if (phone == null || students.containsKey(phone)) {
                return reply("0", "该手机号已注册");
            }
            addStudent(phone, call.get("user.newPassword"), call.get("name"), call.get("grade"), "1");
            return reply("1", "注册成功");
        });
        mPaths.put("/a/sys/user/updatePwd", call -> {
            if (!students.containsKey(call.get("loginName"))) {
                return reply("0", "该手机号未注册");
            }
            passwords.put(call.get("loginName"), call.get("newPassword"));
            return reply("1", "密码已修改");
        });
        mPaths.put("/a/sys/user/modifyPwd", call -> needLogin(call, student -> {
            String phone = (String) user(student).get("loginName");
            if (!passwords.get(phone).equals(call.get("oldPassword"))) {
                return reply("0", "旧密码错误");
            }
            passwords.put(phone, call.get("newPassword"));
            return reply("1", "密码已修改");
        }));
        mPaths.put("/a/tutor/userStudent/edit", call -> needLogin(call, student -> {
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                if (field.getKey().startsWith("user.")) {
                    user(student).put(field.getKey().substring(5), field.getValue());
                } else if (!"isMobile".equals(field.getKey())) {
                    student.put(field.getKey(), field.getValue());
                }
            }
            return reply("1", "修改成功");
        }));
        mPaths.put("/a/tutor/userTeacher/list", call -> {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map<String, Object> teacher : teachers) {
                if ((call.get("grade") == null || call.get("grade").equals(teacher.get("grade")))
                        && (call.get("subject") == null || call.get("subject").equals(teacher.get("subject")))) {
                    result.add(teacher);
                }
            }
            if (call.get("orderBy") != null) {
                result.sort(Comparator.comparing((Map<String, Object> t) -> (Integer) t.get("onlineStatus"))
                        .thenComparing(t -> (String) t.get("level")).reversed());
            }
            return reply("1", result);
        });
        mPaths.put("/a/tutor/userTeacher/getTeacher", call -> refusing.containsKey(call.get("id"))
                ? reply("0", refusing.get(call.get("id"))) : reply("1", "可以进入"));
        mPaths.put("/a/tutor/loopPicture/list", call -> reply("1", loopPictures));
        mPaths.put("/a/tutor/goodsSnap/getLeftTime", call -> needLogin(call, student -> reply("1", student.get("leftTime"))));
        mPaths.put("/a/tutor/goodsSnap/getUsedTime", call -> needLogin(call, student -> reply("1", student.get("usedTime"))));
        mPaths.put("/a/tutor/goods/list", call -> {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map<String, Object> item : goods) {
                if (call.get("goodsType") == null || call.get("goodsType").equals(item.get("goodsType"))) {
                    result.add(item);
                }
            }
            result.sort(Comparator.comparing(item -> (Double) item.get("price")));
            return reply("1", result);
        });
        mPaths.put("/a/tutor/goodsSnap/save", call -> needLogin(call, student -> {
            Map<String, Object> item = null;
            for (Map<String, Object> g : goods) {
                if (g.get("id").equals(call.get("goods.id"))) {
                    item = g;
                }
            }
            if (item == null) {
                return reply("0", "套餐不存在");
            }
            Map<String, Object> snap = new LinkedHashMap<>(item);
            snap.put("id", newId());
            snap.put("goods", map("id", item.get("id")));
            snap.put("value", String.valueOf(item.get("value")));
            Map<String, Object> order = map("id", newId(), "user", map("id", user(student).get("id")),
                    "payTotal", item.get("price"), "payReal", item.get("price"), "payStatus", "0",
                    "payType", call.get("payType"), "goodsSnaps", List.of(snap), "createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            orders.add(order);
            return reply("1", order);
        }));
        mPaths.put("/a/tutor/order/update", call -> needLogin(call, student -> {
            for (Map<String, Object> order : orders) {
                if (order.get("id").equals(call.get("id"))) {
                    order.put("payStatus", call.get("payStatus"));
                    order.put("payNo", call.get("payNo"));
                    return reply("1", "已更新");
                }
            }
            return reply("0", "订单不存在");
        }));
        mPaths.put("/a/tutor/order/list", call -> {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map<String, Object> order : orders) {
                if (((Map<?, ?>) order.get("user")).get("id").equals(call.get("user.id"))
                        && (call.get("payStatus") == null || call.get("payStatus").equals(order.get("payStatus")))) {
                    result.add(order);
                }
            }
            return reply("1", result);
        });
        mPaths.put("/a/tutor/feedback/save", call -> needLogin(call, student -> {
            feedback.add(map("student", user(student).get("id"), "content", call.get("content"), "type", call.get("type")));
            return reply("1", "感谢您的反馈");
        }));
        mPaths.put("/a/tutor/snapUsed/list", call -> {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map<String, Object> record : records) {
                if (user((Map<String, Object>) record.get("student")).get("id").equals(call.get("student.id"))) {
                    result.add(record);
                }
            }
            return reply("1", result);
        });
        mPaths.put("/a/tutor/studentQuestion/save", call -> {
            Map<String, Object> note = map("student", map("id", call.get("student.id")), "picture", call.get("picture"),
                    "createDate", System.currentTimeMillis(), "updateDate", System.currentTimeMillis());
            for (Map<String, Object> teacher : teachers) {
                if (user(teacher).get("id").equals(call.get("teacher.id"))) {
                    note.put("teacher", user(teacher));
                }
            }
            notes.add(note);
            return reply("1", "保存成功");
        });
        mPaths.put("/a/tutor/studentQuestion/list", call -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> note : notes) {
                if (((Map<?, ?>) note.get("student")).get("id").equals(call.get("student.id"))) {
                    mine.add(note);
                }
            }
            int size = Integer.parseInt(call.params.getOrDefault("pageSize", "20"));
            int from = (Integer.parseInt(call.params.getOrDefault("pageNo", "1")) - 1) * size;
            return reply("1", mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
        });
        mPaths.put("/a/tutor/teacherEvaluation/save", call -> {
            evaluations.add(map("student", call.get("student.id"), "teacher", call.get("teacher.id"),
                    "level", call.get("level"), "content", call.get("content"), "snapUsedId", call.get("snapUsedId")));
            return reply("1", "评价成功");
        });
    }
}
