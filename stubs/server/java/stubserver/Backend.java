/*
 * Stand-in backend (test side only): the in-memory state of the app's servers, seeded from
 * stubs/server/seed.json, and the endpoints that answer from it in the shapes the client code parses
 * (JSONMessage: resultCode, msg, data, totalCount, error_code, uid; OAuthTokenResult for the OAuth
 * host). Routing: ".../oauthAccessToken/authorize" and ".../token" on any host; resource calls
 * "/<context>/api/v1/<name>" (public) and "/<context>/authorized_api/v1/<name>" (need a live
 * access_token) by <name>, the same on every host since the hosts differ from file to file for one API;
 * files under "/download/"; the older "/homeapi/api/<Controller>/<Action>" by name (homeapi(...)).
 * Anything else answers 404. Each endpoint family registers its names in
 * one method (accountRoutes, versionRoutes, ...); later parts add theirs the same way.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    /** One request as the proxy received it. */
    public static final class Request {
        public String method, scheme, host, path, query;
        public int port;
        public Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];
        private Map<String, String> params;

        /** Query and form parameters (form wins). */
        public String param(String name) {
            if (params == null) {
                params = new HashMap<>();
                decode(query, params);
                String type = headers.getOrDefault("content-type", "");
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    decode(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            return params.get(name);
        }

        private static void decode(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int e = pair.indexOf('=');
                String k = e < 0 ? pair : pair.substring(0, e);
                String v = e < 0 ? "" : pair.substring(e + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** One answer. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(Object value) {
            return new Response(200, "application/json;charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An endpoint. */
    public interface Handler {
        Response handle(Request r) throws Exception;
    }

    private static final Pattern RESOURCE = Pattern.compile("^/[^/]+/(api|authorized_api)/v1/(.+?)/?$");

    private final Map<String, Object> state;
    private final Map<String, Handler> api = new HashMap<>();
    private final Map<Pattern, Handler> other = new LinkedHashMap<>();
    /** access token -> openid; refresh token -> openid; phone -> SMS code; system times handed out */
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> expiredTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> issuedTimes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    @SuppressWarnings("unchecked")
    Backend(String seedJson) {
        state = (Map<String, Object>) Json.parse(seedJson);
        oauthRoutes();
        accountRoutes();
        versionRoutes();
        fileRoutes();
        villageRoutes();
        villageTabRoutes();
        deviceRoutes();
        walletRoutes();
        customerRoutes();
        payPasswordRoutes();
        alarmRoutes();
        smartDeviceRoutes();
        backgroundRoutes();
        smartHomeRoutes();
        doorRoutes();
        cashierRoutes();
        shellRoutes();
        shellAccountRoutes();
        villagePostAndRoomRoutes();
        parkingRoutes();
        shopPersonRoutes();
        legacyRoutes();
        smartRestRoutes();
        legacyHomeapiRoutes();
        shopMallRoutes();
        parkingPayRoutes();
        villageSearchPostAndLiveRoutes();
        personWalletRoutes();
        smartLockAndDeviceRoutes();
    }

    /** The live state (seeded from seed.json); tests change it the way an operator would on the server. */
    public synchronized Map<String, Object> state() {
        return state;
    }

    /** The last SMS code sent to a phone (what the user would read on the phone). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Lets every issued access token expire; with revokeRefresh the refresh tokens are refused as well. */
    public synchronized void expireTokens(boolean revokeRefresh) {
        expiredTokens.putAll(accessTokens);
        accessTokens.clear();
        if (revokeRefresh) refreshTokens.clear();
    }

    synchronized Response handle(Request r) throws Exception {
        Matcher m = RESOURCE.matcher(r.path);
        if (m.matches()) {
            Handler h = api.get(m.group(2));
            if (h == null) return notFound(r);
            if (m.group(1).equals("authorized_api")) {
                String token = r.headers.getOrDefault("access_token", r.param("access_token"));
                if (token == null || token.isEmpty()) return tokenError(m.group(2), "116", "未登录", null);
                if (expiredTokens.containsKey(token)) {
                    String refresh = null;
                    for (Map.Entry<String, String> e : refreshTokens.entrySet()) {
                        if (e.getValue().equals(expiredTokens.get(token))) refresh = e.getKey();
                    }
                    return tokenError(m.group(2), "118", "token已过期", refresh == null ? "" : refresh);
                }
                if (!accessTokens.containsKey(token)) return tokenError(m.group(2), "120", "token无效", null);
            }
            return h.handle(r);
        }
        for (Map.Entry<Pattern, Handler> e : other.entrySet()) {
            if (e.getKey().matcher(r.host + r.path).matches()) return e.getValue().handle(r);
        }
        return notFound(r);
    }

    private static Response notFound(Request r) {
        return Response.text(404, "stand-in: no endpoint " + r.host + r.path);
    }

    // ---- helpers ----

    private static Map<String, Object> msg(int resultCode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", resultCode);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> error(String code, String msg, String uid) {
        Map<String, Object> m = msg(0, msg, null);
        m.put("error_code", code);
        if (uid != null) m.put("uid", uid);
        return m;
    }

    private static Response ok(Object data) {
        return Response.json(msg(1, "成功", data));
    }

    private static Response refuse(String msg) {
        return Response.json(msg(0, msg, null));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) state.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Map<String, Object> find(String list, String key, Object value) {
        for (Map<String, Object> o : list(list)) {
            if (String.valueOf(o.get(key)).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    private static Map<String, Object> copy(Map<String, Object> o, String... drop) {
        Map<String, Object> c = new LinkedHashMap<>(o);
        for (String d : drop) c.remove(d);
        return c;
    }

    private String openidOf(Request r) {
        String token = r.headers.getOrDefault("access_token", r.param("access_token"));
        String openid = token == null ? null : accessTokens.get(token);
        return openid != null ? openid : r.param("openid");
    }

    static String sha1Hex(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    // ---- OAuth: password grant and refresh ----

    private void oauthRoutes() {
        other.put(Pattern.compile("[^/]+/.*/oauthAccessToken/authorize"), this::authorize);
        other.put(Pattern.compile("[^/]+/.*/token"), this::refreshToken);
        api.put("common/getSystemTimeMM", r -> {
            String time = String.valueOf(System.currentTimeMillis());
            issuedTimes.add(time);
            if (issuedTimes.size() > 50) issuedTimes.remove(0);
            return ok(time);
        });
    }

    /** The client sends SHA-1(password + time), time being one handed out by getSystemTimeMM. */
    private Response authorize(Request r) throws Exception {
        Map<String, Object> account = find("accounts", "username", r.param("username"));
        String given = r.param("password");
        if (account != null && given != null) {
            for (String time : issuedTimes) {
                if (sha1Hex(account.get("password") + time).equals(given)) {
                    return Response.json(issueTokens((String) account.get("openid")));
                }
            }
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("error_code", "201");
        e.put("error_desc", "用户名或密码错误");
        return Response.json(e);
    }

    private Map<String, Object> issueTokens(String openid) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.values().remove(openid);
        accessTokens.put(access, openid);
        refreshTokens.put(refresh, openid);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("accesstoken", access);
        t.put("refertoken", refresh);
        t.put("openid", openid);
        t.put("time", String.valueOf(System.currentTimeMillis()));
        return t;
    }

    private Response refreshToken(Request r) {
        String openid = refreshTokens.remove(r.param("refershToken"));
        if (openid == null) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("error_code", "205");
            e.put("error_desc", "refresh token无效");
            return Response.json(e);
        }
        return Response.json(issueTokens(openid));
    }

    // ---- accounts: SMS code, register, reset password, account info, push binding ----

    private void accountRoutes() {
        api.put("code/getCode", r -> {
            String phone = r.param("username");
            if (phone == null || !phone.matches("1\\d{10}")) return refuse("手机号码格式不正确");
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(phone, code);
            return ok(null);
        });
        api.put("account/register", r -> {
            String phone = r.param("username");
            if (!checkCode(phone, r.param("rand_code"))) return refuse("验证码错误");
            if (find("accounts", "username", phone) != null) return refuse("该手机号已注册");
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("openid", UUID.randomUUID().toString());
            a.put("username", phone);
            a.put("phoneNumber", phone);
            a.put("acctNm", phone);
            a.put("acctHead", "");
            a.put("password", r.param("password"));
            a.put("homes", new ArrayList<>());
            list("accounts").add(a);
            smsCodes.remove(phone);
            return ok(null);
        });
        api.put("account/retrievePassword", r -> {
            String phone = r.param("username");
            if (!checkCode(phone, r.param("rand_code"))) return refuse("验证码错误");
            Map<String, Object> a = find("accounts", "username", phone);
            if (a == null) return refuse("该手机号未注册");
            a.put("password", r.param("password"));
            smsCodes.remove(phone);
            return ok(null);
        });
        api.put("account/getAccount", r -> {
            Map<String, Object> a = find("accounts", "openid", openidOf(r));
            if (a == null) return refuse("用户不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("account", copy(a, "password", "homes"));
            data.put("villages", villagesOf(a));
            return ok(data);
        });
        api.put("common/bound", r -> {
            Map<String, Object> a = find("accounts", "openid", r.param("openid"));
            if (a == null) return refuse("用户不存在");
            a.put("push_alias", r.param("alias"));
            a.put("push_status", 1);
            return ok(null);
        });
        api.put("common/changeStatu", r -> {
            Map<String, Object> a = find("accounts", "openid", openidOf(r));
            if (a != null) a.put("push_status", 0);
            return ok(null);
        });
    }

    private boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    /** The villages an account has rooms in, each with the account's rooms there (homeVillageOwners). */
    @SuppressWarnings("unchecked")
    private List<Object> villagesOf(Map<String, Object> account) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> home : homesOf(account)) {
            Map<String, Object> v = find("villages", "homeId", home.get("homeId"));
            if (v == null) continue;
            Map<String, Object> vb = null;
            for (Object o : out) {
                if (((Map<String, Object>) o).get("homeId").equals(v.get("homeId"))) vb = (Map<String, Object>) o;
            }
            if (vb == null) {
                vb = copy(v, "buildings", "services");
                vb.put("homeVillageOwners", new ArrayList<>());
                out.add(vb);
            }
            ((List<Object>) vb.get("homeVillageOwners")).add(new LinkedHashMap<>(home));
        }
        return out;
    }

    // ---- version check and the update file ----

    private void versionRoutes() {
        api.put("alarm/get_version", r -> {
            Map<String, Object> v = find("versions", "app_type", r.param("app_type") == null ? "1" : r.param("app_type"));
            String now = r.param("now_version");
            if (v == null || now == null || compareVersions((String) v.get("version"), now) <= 0) {
                return Response.json(msg(1, "已是最新版本", null));
            }
            Map<String, Object> data = copy(v, "app_type");
            data.put("newVer", v.get("version"));
            data.put("curVer", now);
            data.put("flag", 1);
            Object file = file(String.valueOf(v.get("url")));
            data.put("file_size", String.valueOf(file == null ? 0 : file.toString().getBytes(StandardCharsets.UTF_8).length));
            return Response.json(msg(2, "有新版本", data));
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private Object file(String url) {
        int slash = url.indexOf("/download/");
        return slash < 0 ? null : ((Map<String, Object>) state.getOrDefault("files", new HashMap<>())).get(url.substring(slash + "/download/".length()));
    }

    private void fileRoutes() {
        other.put(Pattern.compile("[^/]+/download/.+"), r -> {
            Object content = file(r.path);
            if (content == null) return notFound(r);
            list("downloads").add(new LinkedHashMap<>(Map.of("file", r.path)));
            return new Response(200, "application/vnd.android.package-archive", content.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- village tab ----

    private void villageRoutes() {
        api.put("village/my_property_service", r -> {
            Map<String, Object> v = find("villages", "homeId", r.param("home_id"));
            if (v == null) return refuse("小区不存在");
            Map<String, Object> m = msg(1, "成功", v.getOrDefault("services", new ArrayList<>()));
            m.put("version", "1");
            return Response.json(m);
        });
        api.put("village/inform_list", r -> page(r, where("notices", "homeId", r.param("home_id"))));
        api.put("bill/select_all_bill_cost", r -> {
            Map<String, Object> a = find("accounts", "openid", openidOf(r));
            List<Map<String, Object>> bills = new ArrayList<>();
            for (Map<String, Object> b : where("bills", "home_id", r.param("home_id"))) {
                String no = r.param("bill_no");
                if (a != null && ownsRoom(a, b.get("room_id")) && (no == null || no.equals(b.get("bill_no")))) bills.add(b);
            }
            return ok(bills);
        });
    }

    // ---- IoT door cloud: commands are acknowledged for known gateways ----

    @SuppressWarnings("unchecked")
    private void deviceRoutes() {
        api.put("alidoor/sendAliOpenDoor", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            Map<String, Object> d = find("devices", "gateway_uid", p.get("gateway_uid"));
            Map<String, Object> m = msg(d == null ? 0 : 1, d == null ? "设备不存在" : "开门指令已发送", null);
            m.put("code", d == null ? 0 : 1);
            if (d != null) d.put("last_open_by", p.get("openid"));
            return Response.json(m);
        });
        api.put("alidoor/deviceState", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            List<Object> states = new ArrayList<>();
            for (String uid : String.valueOf(p.get("gateway_uids")).split(",")) {
                Map<String, Object> d = find("devices", "gateway_uid", uid);
                if (d == null) continue;
                Map<String, Object> st = new LinkedHashMap<>();
                st.put("deviceName", uid);
                st.put("status", d.getOrDefault("status", "ONLINE"));
                states.add(st);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("deviceStatusList", states);
            Map<String, Object> m = msg(1, "成功", data);
            m.put("code", 1);
            return Response.json(m);
        });
    }


    // ---- village tab: village choice and follow, feed, adverts, repairs, property, visitors ----

    @SuppressWarnings("unchecked")
    private List<Object> focusOf(Map<String, Object> account) {
        return (List<Object>) account.computeIfAbsent("focus", k -> new ArrayList<>());
    }

    /** A village as VillagesBean, with vtype 1 (mine), 2 (followed) or 3 (nearby) for the account. */
    private Map<String, Object> villageFor(Map<String, Object> v, Map<String, Object> account) {
        Map<String, Object> b = copy(v, "buildings", "services");
        boolean mine = false;
        if (account != null) {
            for (Object vb : villagesOf(account)) {
                if (String.valueOf(((Map<?, ?>) vb).get("homeId")).equals(String.valueOf(v.get("homeId")))) mine = true;
            }
        }
        boolean followed = account != null && focusOf(account).contains(String.valueOf(v.get("homeId")));
        b.put("vtype", mine ? "1" : followed ? "2" : "3");
        b.put("focus_flag", followed ? 1 : 0);
        return b;
    }

    private Map<String, Object> accountOf(Request r) {
        String openid = openidOf(r);
        if (openid == null) openid = r.param("open_id");
        return find("accounts", "openid", openid);
    }

    private static int intParam(Request r, String name, int def) {
        String v = r.param(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    private void villageTabRoutes() {
        api.put("village/select_home_my_near_focus_village", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> data = new LinkedHashMap<>();
            List<Object> mine = new ArrayList<>(), focus = new ArrayList<>(), near = new ArrayList<>();
            if (intParam(r, "pageNum", 1) == 1) {
                for (Map<String, Object> v : list("villages")) {
                    Map<String, Object> b = villageFor(v, a);
                    ("1".equals(b.get("vtype")) ? mine : "2".equals(b.get("vtype")) ? focus : near).add(b);
                }
            }
            data.put("my_village", mine);
            data.put("focus_village", focus);
            data.put("near_village", near);
            return ok(data);
        });
        api.put("village/focus_village", r -> {
            Map<String, Object> a = accountOf(r);
            String home = r.param("home_id");
            if (a == null) return refuse("用户不存在");
            if (find("villages", "homeId", home) == null) return refuse("小区不存在");
            focusOf(a).remove(home);
            if ("1".equals(r.param("focus_flag"))) focusOf(a).add(home);
            return ok(null);
        });
        api.put("village/select_like_village_by_near", r -> {
            Map<String, Object> a = accountOf(r);
            String key = r.param("select_value") == null ? "" : r.param("select_value");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> v : list("villages")) {
                if (String.valueOf(v.get("homeName")).contains(key) || String.valueOf(v.get("address")).contains(key)) found.add(villageFor(v, a));
            }
            return page(r, found);
        });
        api.put("village/select_village_switch_information", r -> {
            Map<String, Object> v = find("villages", "homeId", r.param("home_id"));
            if (v == null) return refuse("小区不存在");
            Map<String, Object> sw = new LinkedHashMap<>();
            for (String k : new String[]{"share_tenant_flag", "dynamic_show_flag", "repair_show_flag"}) sw.put(k, v.getOrDefault(k, 1));
            return ok(sw);
        });
        api.put("account/select_red_msg", r -> {
            Map<String, Object> a = accountOf(r);
            int bills = 0;
            for (Map<String, Object> b : where("bills", "home_id", r.param("home_id"))) {
                if (a != null && ownsRoom(a, b.get("room_id")) && "0".equals(String.valueOf(b.get("status")))) bills++;
            }
            Map<String, Object> red = new LinkedHashMap<>();
            red.put("tz_redmsg", where("notices", "homeId", r.param("home_id")).size());
            red.put("zd_redmsg", bills);
            return ok(red);
        });
        api.put("advertisement/select_home_advertisement", r -> {
            List<Map<String, Object>> ads = new ArrayList<>();
            for (Map<String, Object> ad : where("adverts", "home_id", r.param("home_id"))) {
                if (String.valueOf(ad.getOrDefault("adv_position", "1")).equals(r.param("adv_position") == null ? "1" : r.param("adv_position"))) ads.add(ad);
            }
            return versioned(r, ads);
        });
        // the feed: public tabs by type (1 neighbours, 2 property), the signed-in user's own posts
        api.put("village/dynamic_list_v3_comment", r -> {
            Map<String, Object> a = accountOf(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : where("dynamics", "homeId", r.param("home_id"))) {
                if (String.valueOf(d.get("type")).equals(r.param("type") == null ? "1" : r.param("type"))) out.add(dynamicFor(d, a));
            }
            return page(r, out);
        });
        api.put("village/my_dynamics_list", r -> {
            Map<String, Object> a = accountOf(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : where("dynamics", "homeId", r.param("home_id"))) {
                if (a != null && a.get("openid").equals(d.get("openid"))) out.add(dynamicFor(d, a));
            }
            return page(r, out);
        });
        api.put("village/add_dynamic_comment", r -> comment(r, find("dynamics", "id", r.param("dy_id")), "动态不存在", null, null));
        api.put("village/add_dynamic_comment_replay", r -> comment(r, find("dynamics", "id", r.param("dy_id")), "动态不存在", null, r.param("reply_id")));
        api.put("village/delete_comment_and_reply", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> d = find("dynamics", "id", r.param("dy_id"));
            if (d == null || a == null) return refuse("动态不存在");
            List<Map<String, Object>> comments = (List<Map<String, Object>>) d.computeIfAbsent("comment_list", k -> new ArrayList<>());
            boolean removed = comments.removeIf(c -> String.valueOf(c.get("id")).equals(r.param("reply_id")) && a.get("openid").equals(c.get("creator_id")));
            return removed ? ok(null) : refuse("删除失败");
        });
        api.put("dynamic/dynamic_like_up_v2", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> d = find("dynamics", "id", r.param("dynamic_id"));
            if (d == null || a == null) return refuse("动态不存在");
            List<Map<String, Object>> likes = (List<Map<String, Object>>) d.computeIfAbsent("like_list", k -> new ArrayList<>());
            likes.removeIf(l -> a.get("openid").equals(l.get("openid")));
            if ("1".equals(r.param("type"))) {
                Map<String, Object> like = new LinkedHashMap<>();
                like.put("dy_id", d.get("id"));
                like.put("openid", a.get("openid"));
                like.put("acct_nm", a.get("acctNm"));
                like.put("phone_number", a.get("phoneNumber"));
                likes.add(like);
                return ok(null);
            }
            return Response.json(msg(1, "取消点赞成功", null));
        });
        Handler deleteMoving = r -> {
            Map<String, Object> a = accountOf(r);
            String id = r.param("an_id") != null ? r.param("an_id") : r.param("id");
            boolean removed = a != null && list("dynamics").removeIf(d -> String.valueOf(d.get("id")).equals(id) && a.get("openid").equals(d.get("openid")));
            return removed ? ok(null) : refuse("删除失败");
        };
        api.put("dynamic/delete_my_moving", deleteMoving);
        api.put("village/delete_my_moving", deleteMoving);
        api.put("dynamic/add_home_dynamics_report", r -> {
            Map<String, Object> a = accountOf(r);
            if (find("dynamics", "id", r.param("dy_id")) == null) return refuse("动态不存在");
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("dy_id", r.param("dy_id"));
            report.put("home_id", r.param("home_id"));
            report.put("report_reason", r.param("report_reason"));
            report.put("openid", a == null ? null : a.get("openid"));
            list("reports").add(report);
            return Response.json(msg(1, "举报成功", null));
        });
        api.put("village/bxfw_list", r -> {
            Map<String, Object> a = accountOf(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : where("repairs", "homeId", r.param("home_id"))) {
                if (a != null && a.get("openid").equals(d.get("openid"))) out.add(dynamicFor(d, a));
            }
            return page(r, out);
        });
        api.put("village/property_msg_v2", r -> {
            Map<String, Object> v = find("villages", "homeId", r.param("homeId"));
            if (v == null) return refuse("小区不存在");
            return ok(where("companies", "id", v.get("companyId")));
        });
        api.put("village_vistors/select_owner_home_room", r -> {
            Map<String, Object> a = accountOf(r);
            List<Object> rooms = new ArrayList<>();
            Map<String, Object> v = find("villages", "homeId", r.param("home_id"));
            for (Map<String, Object> h : homesOf(a)) {
                if (v == null || !String.valueOf(h.get("homeId")).equals(r.param("home_id"))) continue;
                Map<String, Object> room = new LinkedHashMap<>();
                room.put("home_id", h.get("homeId"));
                room.put("home_name", v.get("homeName"));
                room.put("building_room_id", h.get("roomId"));
                room.put("building_name", h.get("roomName"));
                room.put("user_type", h.get("userType"));
                rooms.add(room);
            }
            return ok(rooms);
        });
        api.put("village_vistors/add_village_visitor_v3", r -> {
            Map<String, Object> a = accountOf(r);
            if (a == null || !ownsRoom(a, r.param("room_id"))) return refuse("您不是该房屋的住户");
            Map<String, Object> vis = new LinkedHashMap<>();
            List<Map<String, Object>> all = list("visitors");
            vis.put("id", all.size() + 1);
            vis.put("home_id", intParam(r, "home_id", 0));
            vis.put("building_id", intParam(r, "room_id", 0));
            vis.put("building_name", r.param("building_name"));
            vis.put("visitor_name", r.param("visitor_name"));
            vis.put("visitor_sex", r.param("visitor_sex"));
            vis.put("creator_id", a.get("openid"));
            vis.put("code", String.format("%08d", random.nextInt(100_000_000)));
            vis.put("created_time", System.currentTimeMillis());
            vis.put("effective_time", System.currentTimeMillis() + 24L * 3600 * 1000);
            vis.put("effective_flag", 1);
            vis.put("statu", 1);
            vis.put("isused", 0);
            vis.put("del_flag", 0);
            all.add(vis);
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("code", vis.get("code"));
            code.put("time", vis.get("effective_time"));
            return ok(code);
        });
        api.put("village_vistors/select_visitor_record_v2", r -> {
            Map<String, Object> a = accountOf(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> vis : where("visitors", "home_id", r.param("home_id"))) {
                if (a != null && a.get("openid").equals(vis.get("creator_id"))) out.add(0, vis);
            }
            return page(r, out);
        });
        api.put("village_vistors/to_void_visitor", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> vis = find("visitors", "id", r.param("visitor_id"));
            if (vis == null || a == null || !a.get("openid").equals(vis.get("creator_id"))) return refuse("邀请不存在");
            vis.put("statu", 0);
            return Response.json(msg(1, "已作废", null));
        });
    }

    /** A post (feed or repair) as the app reads it: isMe / isLike for the asking account. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> dynamicFor(Map<String, Object> d, Map<String, Object> account) {
        Map<String, Object> out = copy(d, "openid");
        String me = account == null ? "" : String.valueOf(account.get("openid"));
        out.put("isMe", me.equals(d.get("openid")) ? 1 : 0);
        int liked = 0;
        for (Map<String, Object> l : (List<Map<String, Object>>) d.getOrDefault("like_list", new ArrayList<>())) {
            if (me.equals(l.get("openid"))) liked = 1;
        }
        out.put("isLike", liked);
        return out;
    }

    /**
     * A comment by the signed-in account on an item (a feed post, a village live), or a reply to one (replyTo its id).
     * Ids are numbered over the comments of idScope (null: the item's own).
     */
    @SuppressWarnings("unchecked")
    private Response comment(Request r, Map<String, Object> item, String missing, List<Map<String, Object>> idScope, String replyTo) {
        Map<String, Object> a = accountOf(r);
        if (item == null || a == null) return refuse(missing);
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) return refuse("评论内容不能为空");
        List<Map<String, Object>> comments = (List<Map<String, Object>>) item.computeIfAbsent("comment_list", k -> new ArrayList<>());
        int id = 1;
        for (Map<String, Object> s : idScope == null ? List.of(item) : idScope) {
            for (Map<String, Object> o : (List<Map<String, Object>>) s.getOrDefault("comment_list", new ArrayList<>())) id = Math.max(id, ((Number) o.get("id")).intValue() + 1);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("creator_id", a.get("openid"));
        c.put("acct_nm", a.get("acctNm"));
        c.put("phone_number", a.get("phoneNumber"));
        c.put("comments", content);
        c.put("parent_id", replyTo == null ? 0 : Integer.parseInt(replyTo));
        if (replyTo != null) {
            for (Map<String, Object> o : comments) {
                if (String.valueOf(o.get("id")).equals(replyTo)) {
                    c.put("reply_acct_nm", o.get("acct_nm"));
                    c.put("reply_phone_number", o.get("phone_number"));
                }
            }
        }
        comments.add(c);
        return ok(String.valueOf(id)); // the new comment's id: the app keeps it to delete the comment
    }

    private List<Map<String, Object>> where(String list, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : list(list)) {
            if (String.valueOf(o.get(key)).equals(String.valueOf(value))) out.add(o);
        }
        return out;
    }

    /** One page (pageNum from 1, pageSize) of a list, with totalCount. */
    private static Response page(Request r, List<Map<String, Object>> all) {
        int size = r.param("pageSize") == null ? all.size() : Integer.parseInt(r.param("pageSize"));
        int num = r.param("pageNum") == null ? 1 : Integer.parseInt(r.param("pageNum"));
        int from = Math.min(all.size(), Math.max(0, (num - 1) * size));
        Map<String, Object> m = msg(1, "成功", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        m.put("totalCount", all.size());
        return Response.json(m);
    }

    @SuppressWarnings("unchecked")
    private static boolean ownsRoom(Map<String, Object> account, Object roomId) {
        for (Map<String, Object> h : homesOf(account)) {
            if (String.valueOf(h.get("roomId")).equals(String.valueOf(roomId))) return true;
        }
        return false;
    }

    // ---- customer service and chat partners ----

    @SuppressWarnings("unchecked")
    private void customerRoutes() {
        api.put("village/select_company_customer_service", r -> ok(where("customerServices", "company_id", r.param("company_id"))));
        api.put("account/selectAcountByOpenids", r -> {
            List<Object> openids = (List<Object>) Json.parse(r.param("openids"));
            List<Object> out = new ArrayList<>();
            for (Object id : openids) {
                Map<String, Object> cs = find("customerServices", "openid", id);
                Map<String, Object> a = find("accounts", "openid", id);
                if (cs != null) {
                    out.add(copy(cs, "company_id"));
                } else if (a != null) {
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("openid", id);
                    u.put("username", a.get("username"));
                    u.put("acct_nm", a.get("acctNm"));
                    u.put("acct_head", a.get("acctHead"));
                    out.add(u);
                }
            }
            return ok(out);
        });
    }

    // ---- wallet pay password (…/wallet/<name>.action; the caller's accessToken names the account) ----

    private void payPasswordRoutes() {
        wallet("whetherpaypasswordset", (r, a) -> a.get("pay_password") != null
                ? Response.json(msg(1, "已设置支付密码", null)) : Response.json(msg(2, "未设置支付密码", null)));
        wallet("accountpasswordsendsms", (r, a) -> {
            String phone = r.param("telephone");
            if (phone == null || !phone.equals(a.get("phoneNumber"))) return refuse("手机号码不正确");
            smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return ok(null);
        });
        wallet("checkaccountphonecode", (r, a) -> {
            if (!checkCode(r.param("telephone"), r.param("phonecode"))) return refuse("验证码错误");
            smsCodes.remove(r.param("telephone"));
            return ok(null);
        });
        wallet("settingwallerpassword", (r, a) -> {
            if ("0".equals(r.param("optionType"))) {
                a.remove("pay_password");
            } else {
                if (r.param("password") == null || r.param("password").isEmpty()) return refuse("支付密码不能为空");
                a.put("pay_password", r.param("password"));
            }
            return ok(null);
        });
    }

    private interface WalletHandler {
        Response handle(Request r, Map<String, Object> account) throws Exception;
    }

    private void wallet(String name, WalletHandler h) {
        other.put(Pattern.compile("[^/]+/.*/wallet/" + name + "\\.action"), r -> {
            String openid = accessTokens.get(r.param("accessToken"));
            Map<String, Object> a = openid == null ? null : find("accounts", "openid", openid);
            return a == null ? Response.json(error("120", "token无效", null)) : h.handle(r, a);
        });
    }

    // ---- wallet (Tonglian member/order): balance, pay password, real name, cards, recharge ----
    // Payments stay unpaid: a recharge order is stored unpaid and only WeChat could pay it.

    @SuppressWarnings("unchecked")
    private void walletRoutes() {
        tonglian("order/query_balance", (w, p) -> {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("totalAmout", w.get("balance"));
            b.put("userAmount", w.get("balance"));
            b.put("userOpenId", w.get("openid"));
            return b;
        });
        tonglian("member/isSetPayPwd", (w, p) -> one("isSetPayPwd", String.valueOf(payPassword(w) != null)));
        tonglian("member/isSetRealAuth", (w, p) -> {
            Map<String, Object> b = one("isRealAuth", String.valueOf(w.get("realName") != null));
            b.put("bizUserId", w.get("openid"));
            return b;
        });
        tonglian("member/setRealName", (w, p) -> {
            String name = (String) p.get("name"), id = (String) p.get("identityNo");
            if (name == null || name.isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]")) return null;
            w.put("realName", name);
            w.put("identityNo", id);
            return one("bizUserId", w.get("openid"));
        });
        for (String op : new String[]{"setPayPwd", "updatePayPwd", "resetPayPwd"}) {
            tonglian("member/" + op, (w, p) -> {
                if (op.equals("setPayPwd") ? w.get("realName") == null : payPassword(w) == null) return null;
                return one("url", "https://pay-portal.wallet.example/pwd/" + op + "?bizUserId=" + w.get("openid")
                        + "&jumpUrl=" + p.get("jumpUrl"));
            });
        }
        tonglian("member/queryBankCardList", (w, p) -> w.get("cards"));
        tonglian("order/recharge_application", (w, p) -> {
            long fen = (long) Double.parseDouble(String.valueOf(p.get("amount")));
            if (fen <= 0) return null;
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", "R" + System.nanoTime());
            order.put("amount", fen);
            order.put("payType", p.get("payType"));
            order.put("status", "unpaid");
            ((List<Object>) w.get("orders")).add(order);
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("appid", "YOUR_WECHAT_APP_ID");
            sign.put("prepayid", "wx" + order.get("orderNo"));
            sign.put("package", "Sign=WXPay");
            sign.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderNo", order.get("orderNo"));
            data.put("weChatAPPInfo", one("sign", sign));
            return data;
        });
    }

    private interface WalletCall {
        /** The answer's data, or null for a refused request (a String: refused with that message). */
        Object answer(Map<String, Object> wallet, Map<String, Object> param) throws Exception;
    }

    /** A Tonglian call on any host ("/<ctx>/tonglian/p/<name>"): param is the signed JSON with accessToken. */
    @SuppressWarnings("unchecked")
    private void tonglian(String name, WalletCall call) {
        other.put(Pattern.compile("[^/]+/[^/]+/tonglian/p/" + name), r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            String openid = accessTokens.get(String.valueOf(p.get("accessToken")));
            Map<String, Object> m = new LinkedHashMap<>();
            if (openid == null) {
                m.put("code", "11014");
                m.put("msg", "accessToken已过期");
                return Response.json(m);
            }
            Object data = call.answer(wallet(openid), p);
            boolean refused = data == null || data instanceof String;
            m.put("code", refused ? "400" : "200");
            m.put("msg", data == null ? "请求参数有误" : refused ? data : "成功");
            if (!refused) m.put("data", data);
            return Response.json(m);
        });
    }

    private Map<String, Object> wallet(String openid) {
        Map<String, Object> w = find("wallets", "openid", openid);
        if (w == null) {
            w = new LinkedHashMap<>();
            w.put("openid", openid);
            w.put("balance", "0.00");
            w.put("cards", new ArrayList<>());
            w.put("orders", new ArrayList<>());
            list("wallets").add(w);
        }
        return w;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    // ---- alarm gateway: alarm records, sub-devices and their logs ----

    /** The sub-device list version of a gateway: the app sends the one it holds, 7 answers "unchanged". */
    @SuppressWarnings("unchecked")
    private int subDeviceVersion(Object gatewayId, boolean bump) {
        Map<String, Object> versions = (Map<String, Object>) state.computeIfAbsent("alarmSubVersions", k -> new LinkedHashMap<>());
        int v = ((Number) versions.getOrDefault(String.valueOf(gatewayId), 1)).intValue() + (bump ? 1 : 0);
        versions.put(String.valueOf(gatewayId), v);
        return v;
    }

    private static boolean within(String createdTime, String timeType) throws Exception {
        long days = "1".equals(timeType) ? 1 : "2".equals(timeType) ? 7 : "3".equals(timeType) ? 30 : 0;
        if (days == 0) return true;
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long t = f.parse(createdTime).getTime();
        if (days == 1) return createdTime.startsWith(f.format(new java.util.Date()).substring(0, 10));
        return System.currentTimeMillis() - t <= days * 24L * 3600 * 1000;
    }

    @SuppressWarnings("unchecked")
    private void alarmRoutes() {
        // alarmType: -1 (alarm gateway) or -2 (water machine list) all, 0 not taken, 1 taken, 2 finished (valid alarms by status), 3 cancelled (valid != 0)
        api.put("grid_alarm/grid_device_alarm_list", r -> {
            String type = r.param("alarmType") == null ? "-1" : r.param("alarmType");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : where("alarmRecords", "gateway_id", r.param("gateway_id"))) {
                boolean cancelled = ((Number) a.get("valid")).intValue() != 0;
                boolean typeOk = type.startsWith("-") || (type.equals("3") ? cancelled : !cancelled && type.equals(String.valueOf(a.get("status"))));
                if (typeOk && within(String.valueOf(a.get("created_time")), r.param("timeType"))) out.add(copy(a, "security", "handles", "customer", "address"));
            }
            Response page = page(r, out);
            Map<String, Object> m = (Map<String, Object>) Json.parse(new String(page.body, StandardCharsets.UTF_8));
            m.put("count", m.get("totalCount"));
            return Response.json(m);
        });
        api.put("grid_alarm/re_alarm_msg_info", r -> {
            Map<String, Object> a = find("alarmRecords", "alarm_id", r.param("alarm_id"));
            if (a == null) return refuse("报警不存在");
            Map<String, Object> hda = new LinkedHashMap<>();
            hda.put("msgContent", a.get("msg_content"));
            hda.put("valid", a.get("valid"));
            hda.put("status", a.get("status"));
            hda.put("alarmTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(a.get("created_time"))).getTime());
            hda.put("device", one("deviceName", a.get("device_name")));
            Map<String, Object> pos = one("customerName", a.get("customer"));
            pos.put("homeLbs", a.get("address"));
            hda.put("installPositionInfo", pos);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("homeDeviceAlarm", hda);
            info.put("securityUser", a.getOrDefault("security", new ArrayList<>()));
            info.put("userHandleList", a.getOrDefault("handles", new ArrayList<>()));
            info.put("alarmFiles", new ArrayList<>());
            return ok(info);
        });
        api.put("grid_alarm/user_finish_alarm", r -> {
            Map<String, Object> a = find("alarmRecords", "alarm_id", r.param("alarm_id"));
            if (a == null || ((Number) a.get("valid")).intValue() != 0 || ((Number) a.get("status")).intValue() != 1) return refuse("该报警不能完成");
            a.put("status", 2);
            a.put("up_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            return ok(null);
        });
        api.put("grid_alarm/user_cancal_alarm", r -> {
            Map<String, Object> a = find("alarmRecords", "alarm_id", r.param("alarm_id"));
            if (a == null || ((Number) a.get("valid")).intValue() != 0 || ((Number) a.get("status")).intValue() == 2) return refuse("取消失败");
            a.put("valid", 1);
            return ok(null);
        });
        api.put("grid_alarm/alarm_sub_device", r -> {
            int version = subDeviceVersion(r.param("gateway_id"), false);
            if (String.valueOf(version).equals(r.param("version"))) return Response.json(msg(7, "数据未更新", null));
            Map<String, Object> m = msg(1, "成功", where("alarmSubDevices", "gatewayId", r.param("gateway_id")));
            m.put("version", version);
            return Response.json(m);
        });
        api.put("grid_alarm/update_device_name", r -> {
            Map<String, Object> d = find("alarmSubDevices", "device_id", r.param("device_id"));
            String name = r.param("deviceName");
            if (d == null) return refuse("设备不存在");
            if (name == null || name.trim().isEmpty()) return refuse("设备名不能为空");
            d.put("deviceName", name);
            subDeviceVersion(d.get("gatewayId"), true);
            return ok(null);
        });
        api.put("grid_alarm/delete_device_byId", r -> {
            Map<String, Object> d = find("alarmSubDevices", "device_id", r.param("device_id"));
            if (d == null) return refuse("设备不存在");
            list("alarmSubDevices").remove(d);
            subDeviceVersion(d.get("gatewayId"), true);
            return ok(null);
        });
        api.put("grid_alarm/device_log_list", r -> ok(where("alarmDeviceLogs", "device_id", r.param("device_id"))));
    }

    // ---- other smart devices: drinking machine, pet house, child watch ----

    private void smartDeviceRoutes() {
        // the machine reports each draw into waterFlows (gatewayId, time "yyyy-MM-dd HH:mm:ss", ml)
        api.put("smarthome/select_water_flow_today", r -> {
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            long ml = 0;
            for (Map<String, Object> f : where("waterFlows", "gatewayId", r.param("gatewayId"))) {
                if (String.valueOf(f.get("time")).startsWith(today)) ml += ((Number) f.get("ml")).longValue();
            }
            return ok(String.valueOf(ml));
        });
        api.put("pet/get_pet_info", r -> {
            Map<String, Object> pet = find("pets", "gateway_id", r.param("gateway_id"));
            return pet == null ? refuse("暂无宠物信息") : ok(copy(pet, "gateway_id"));
        });
        // the watch reports SOS and low-power alarms into watchAlarms (gateway_id, msg_content, created_time)
        api.put("watch/select_watch_alarm", r -> {
            List<Map<String, Object>> out = new ArrayList<>(where("watchAlarms", "gateway_id", r.param("gateway_id")));
            Response page = page(r, out);
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) Json.parse(new String(page.body, StandardCharsets.UTF_8));
            m.put("count", m.get("totalCount"));
            return Response.json(m);
        });
    }

    // ---- background handlers: the crash agent's report host ----

    /** Crash reports as the agent posts them (a JSON array of payloads); "en" 0 takes them, 1 refuses a body that is no array. */
    private void backgroundRoutes() {
        other.put(Pattern.compile("crash\\.testin-agent\\.example/cpi/crash"), r -> {
            Object body;
            try {
                body = Json.parse(new String(r.body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                body = null;
            }
            if (!(body instanceof List)) return Response.json(one("en", 1));
            for (Object payload : (List<?>) body) {
                Map<String, Object> report = new LinkedHashMap<>();
                report.put("action", r.param("action"));
                report.put("payload", payload);
                list("crashReports").add(report);
            }
            return Response.json(one("en", 0));
        });
    }

    // ---- smart-home gateways: the user's device list, binding, sharing, settings ----

    private List<Object> usersOf(Map<String, Object> g) {
        @SuppressWarnings("unchecked")
        List<Object> u = (List<Object>) g.computeIfAbsent("users", k -> new ArrayList<>());
        return u;
    }

    private boolean sees(Map<String, Object> g, String openid) {
        return openid != null && (openid.equals(g.get("owner")) || usersOf(g).contains(openid));
    }

    private void smartChanged() {
        state.put("smartVersion", ((Number) state.getOrDefault("smartVersion", 1)).intValue() + 1);
    }

    private static String md5Hex(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    private Map<String, Object> gatewayFor(Map<String, Object> g, String openid) throws Exception {
        Map<String, Object> o = copy(g, "owner", "users", "devices", "gateway_pwd", "gateway_pwd_md5");
        o.put("gateway_pwd", pwdMd5(g));
        o.put("master", openid.equals(g.get("owner")) ? 1 : 0);
        return o;
    }

    private Map<String, Object> ownedGateway(Request r) {
        Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
        return g != null && String.valueOf(openidOf(r)).equals(g.get("owner")) ? g : null;
    }

    private void smartHomeRoutes() {
        api.put("smarthome/owner_smarthome", r -> {
            String openid = openidOf(r);
            int version = ((Number) state.getOrDefault("smartVersion", 1)).intValue();
            if (String.valueOf(version).equals(r.param("version"))) {
                Map<String, Object> m = msg(7, "无更新", null);
                m.put("version", version);
                return Response.json(m);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : list("smartGateways")) if (sees(g, openid)) out.add(gatewayFor(g, openid));
            Map<String, Object> m = msg(1, "成功", out);
            m.put("version", version);
            return Response.json(m);
        });
        api.put("smarthome/bind_smarthome", r -> {
            String openid = openidOf(r);
            Map<String, Object> g = find("smartGateways", "gateway_uid", r.param("gateway_uid"));
            if (g == null) return refuse("设备不存在");
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("product_id", g.get("product_id"));
            product.put("product_type", g.get("product_type"));
            String owner = String.valueOf(g.getOrDefault("owner", ""));
            if (!owner.isEmpty() && !owner.equals(openid)) {
                Map<String, Object> a = find("accounts", "openid", owner);
                return Response.json(msg(10, "设备已被绑定", one("username", a == null ? "" : a.get("username"))));
            }
            if (owner.equals(openid)) return Response.json(msg(9, "设备已绑定", product));
            if (!pwdMd5(g).equals(r.param("gateway_pwd"))) return Response.json(msg(2, "密码错误", product));
            g.put("owner", openid);
            smartChanged();
            return ok(product);
        });
        api.put("smarthome/unbund_smarthome", r -> {
            String openid = openidOf(r);
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            if (g == null || !sees(g, openid)) return refuse("设备不存在");
            if (openid.equals(g.get("owner"))) {
                g.put("owner", "");
                usersOf(g).clear();
            } else {
                usersOf(g).remove(openid);
            }
            smartChanged();
            return ok(null);
        });
        api.put("smarthome/get_smarthome_user", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            if (g == null) return refuse("设备不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object id : usersOf(g)) {
                Map<String, Object> a = find("accounts", "openid", id);
                if (a == null) continue;
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("openid", id);
                u.put("gateway_id", Integer.parseInt(String.valueOf(g.get("gateway_id"))));
                u.put("phone_number", a.get("phoneNumber"));
                u.put("acct_nm", a.get("acctNm"));
                u.put("acct_real_nm", a.get("acctNm"));
                u.put("acct_head", a.get("acctHead"));
                u.put("master", 0);
                out.add(u);
            }
            return ok(out);
        });
        api.put("smarthome/share_smarthome", r -> {
            Map<String, Object> g = ownedGateway(r);
            if (g == null) return refuse("您不是管理员");
            Map<String, Object> a = find("accounts", "username", r.param("phone"));
            if (a == null) return Response.json(msg(3, "该用户未注册", null));
            if (a.get("openid").equals(g.get("owner")) || usersOf(g).contains(a.get("openid"))) return Response.json(msg(2, "该用户已绑定", null));
            usersOf(g).add(a.get("openid"));
            smartChanged();
            return ok(null);
        });
        api.put("smarthome/transfer_smarthome", r -> {
            Map<String, Object> g = ownedGateway(r);
            if (g == null) return refuse("您不是管理员");
            Map<String, Object> a = find("accounts", "username", r.param("phone"));
            if (a == null) return refuse("该用户未注册");
            usersOf(g).remove(a.get("openid"));
            usersOf(g).add(g.get("owner"));
            g.put("owner", a.get("openid"));
            smartChanged();
            return ok(null);
        });
        api.put("smarthome/update_smarthome_name", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            if (g == null || !sees(g, openidOf(r))) return refuse("设备不存在");
            g.put("gateway_name", r.param("gateway_name"));
            smartChanged();
            return ok(null);
        });
        api.put("smarthome/up_gatewayPwd", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_uid", r.param("gateway_uid"));
            if (g == null || !sees(g, openidOf(r))) return refuse("设备不存在");
            if (!pwdMd5(g).equals(r.param("gateway_pwd"))) return refuse("访问密码错误");
            return ok(null);
        });
        api.put("smarthome/select_user_device", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            if (g == null || !sees(g, openidOf(r))) return refuse("设备不存在");
            return ok(g.getOrDefault("devices", new ArrayList<>()));
        });
        api.put("alarm/select_vmd_info", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            if (g == null || !sees(g, openidOf(r))) return refuse("设备不存在");
            return page(r, where("smartVmd", "gateway_id", r.param("gateway_id")));
        });
    }

    // ---- door access and houses: door list, owner check, room sharing, certification ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> homesOf(Map<String, Object> account) {
        return account == null ? new ArrayList<>() : (List<Map<String, Object>>) account.computeIfAbsent("homes", k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private void doorRoutes() {
        // BuildingDeviceBean per building the account lives in, its doors as items (online until the cloud says otherwise)
        api.put("village/select_home_building_device", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> v = find("villages", "homeId", r.param("home_id"));
            List<Object> out = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            for (Map<String, Object> h : homesOf(a)) {
                if (v == null || !String.valueOf(h.get("homeId")).equals(r.param("home_id")) || seen.contains(h.get("buildingId"))) continue;
                seen.add(h.get("buildingId"));
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("homeId", v.get("homeId"));
                b.put("homeName", v.get("homeName"));
                b.put("companyId", v.get("companyId"));
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> d : where("devices", "building_id", h.get("buildingId"))) {
                    Map<String, Object> it = copy(d, "status", "last_open_by");
                    it.put("device_id", d.get("id"));
                    it.put("aliases_name", d.get("device_name"));
                    it.put("home_name", v.get("homeName"));
                    it.put("online_status", "1");
                    it.put("position", items.size());
                    items.add(it);
                }
                b.put("items", items);
                out.add(b);
            }
            return versioned(r, out);
        });
        // 1: may open; 2: the door is not on one of the account's buildings
        api.put("village/check_onwer_device_v2", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> d = find("devices", "id", r.param("device_id"));
            for (Map<String, Object> h : homesOf(a)) {
                if (d != null && String.valueOf(h.get("buildingId")).equals(String.valueOf(d.get("building_id")))) return ok(null);
            }
            return Response.json(msg(2, "您没有该门禁的开门权限", null));
        });
        // the rooms the account owns (user_type 1) in the village: only owners share
        api.put("village/user_open_sharing", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> v = find("villages", "homeId", r.param("home_id"));
            List<Object> rooms = new ArrayList<>();
            for (Map<String, Object> h : homesOf(a)) {
                if (v == null || !String.valueOf(h.get("homeId")).equals(r.param("home_id")) || !"1".equals(String.valueOf(h.get("userType")))) continue;
                Map<String, Object> room = new LinkedHashMap<>();
                room.put("user_type", String.valueOf(h.get("userType")));
                room.put("home_id", String.valueOf(h.get("homeId")));
                room.put("home_name", v.get("homeName"));
                room.put("openid", a.get("openid"));
                room.put("building_room_id", String.valueOf(h.get("roomId")));
                room.put("building_name", h.get("roomName"));
                room.put("acct_nm", a.get("acctNm"));
                room.put("phone_number", a.get("phoneNumber"));
                rooms.add(room);
            }
            if (rooms.isEmpty()) return refuse("您还不是该小区的业主，无法分享");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dynamic_show_flag", v.getOrDefault("dynamic_show_flag", 1));
            data.put("repair_show_flag", v.getOrDefault("repair_show_flag", 1));
            data.put("new_list", rooms);
            return ok(data);
        });
        // the owner shares a room: the invitee (user_type 2 family, 3 tenant) gets it now or on registering
        api.put("village/share_building_room", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> own = null;
            for (Map<String, Object> h : homesOf(a)) {
                if (String.valueOf(h.get("roomId")).equals(r.param("room_id")) && "1".equals(String.valueOf(h.get("userType")))) own = h;
            }
            if (own == null) return refuse("您不是该房屋的业主");
            Map<String, Object> invitee = find("accounts", "username", r.param("phone"));
            if (invitee == a) return refuse("不能分享给自己");
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("phone", r.param("phone"));
            share.put("name", r.param("name"));
            share.put("homeId", own.get("homeId"));
            share.put("buildingId", own.get("buildingId"));
            share.put("roomId", own.get("roomId"));
            share.put("roomName", own.get("roomName"));
            share.put("userType", intParam(r, "user_type", 2));
            share.put("isShare", 1);
            share.put("sharedBy", a.get("openid"));
            list("roomShares").add(share);
            if (invitee != null) {
                homesOf(invitee).removeIf(h -> String.valueOf(h.get("roomId")).equals(r.param("room_id")));
                homesOf(invitee).add(copy(share, "phone", "name", "sharedBy"));
            }
            return ok(null);
        });
        // village → buildings (isChildNode 1) → rooms (isChildNode 0)
        api.put("gateHdevice/getVillageRoom", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            Map<String, Object> v = find("villages", "homeId", p.get("home_id"));
            if (v == null) return refuse("小区不存在");
            String parent = String.valueOf(p.get("parent_id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : (List<Map<String, Object>>) v.getOrDefault("buildings", new ArrayList<>())) {
                if (parent.equals("0")) {
                    out.add(roomNode(b.get("id"), 0, b.get("name"), v.get("homeId"), 1));
                } else if (parent.equals(String.valueOf(b.get("id")))) {
                    for (Map<String, Object> room : (List<Map<String, Object>>) b.getOrDefault("rooms", new ArrayList<>())) {
                        out.add(roomNode(room.get("id"), b.get("id"), room.get("name"), v.get("homeId"), 0));
                    }
                }
            }
            return ok(out);
        });
        // a certification request waits for the property's review; answers 200 as the client expects
        api.put("villageCertification/add", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            Map<String, Object> a = find("accounts", "openid", p.get("open_id"));
            if (a == null) a = accountOf(r);
            if (a == null) return refuse("用户不存在");
            if (ownsRoom(a, p.get("building_room_id"))) return refuse("您已认证该房屋");
            for (Map<String, Object> c : where("certifications", "building_room_id", p.get("building_room_id"))) {
                if (a.get("openid").equals(c.get("open_id")) && "0".equals(String.valueOf(c.get("status")))) return refuse("您已提交过该房屋的认证，请等待审核");
            }
            Map<String, Object> c = new LinkedHashMap<>(p);
            c.put("open_id", a.get("openid"));
            c.put("status", 0);
            list("certifications").add(c);
            return Response.json(msg(200, "提交成功，请等待物业审核", null));
        });
    }

    private static Map<String, Object> roomNode(Object id, Object parent, Object name, Object homeId, int child) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("parent_id", parent);
        n.put("building", name);
        n.put("home_id", homeId);
        n.put("isChildNode", child);
        return n;
    }

    // ---- payment cashier: an order is handed to the pay page or WeChat and stays unpaid ----

    @SuppressWarnings("unchecked")
    private void cashierRoutes() {
        for (String op : new String[]{"consumer_application", "charging_pile_consumer_application"}) {
            tonglian("order/" + op, (w, p) -> {
                Object orderNum = p.get("orderNum");
                String payType = String.valueOf(p.get("payType"));
                // the smart-home wallet's recharge (WeChat 1, Alipay 2) names no order: one is opened for it
                boolean recharge = op.equals("consumer_application") && "".equals(orderNum) && payType.matches("[12]");
                if (recharge) orderNum = "R" + System.nanoTime();
                if (orderNum == null || String.valueOf(orderNum).isEmpty() || !payType.matches(recharge ? "[12]" : "[013]")) return null;
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("orderNo", orderNum);
                order.put("kind", op);
                order.put("payType", payType);
                order.put("status", "unpaid");
                ((List<Object>) w.get("orders")).add(order);
                // a coin order (3) would be paid by this very call: it stays unpaid and is refused as not paid
                return payType.equals("3") ? "金币支付未完成，订单待支付" : payHandOver(w, orderNum, payType);
            });
        }
        // a traffic fine: the amount (fen) the fine page quoted, for the violation sp_trans_id
        tonglian("order/illegal_consumer_application", (w, p) -> {
            long fen = Long.parseLong(String.valueOf(p.getOrDefault("amount", "0")));
            String payType = String.valueOf(p.get("payType"));
            if (fen <= 0 || p.get("orderNum") == null || !payType.matches("[01]")) return null;
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", p.get("orderNum"));
            order.put("kind", "illegal_consumer_application");
            order.put("amount", fen);
            order.put("sp_trans_id", p.get("sp_trans_id"));
            order.put("homeId", p.get("homeId"));
            order.put("payType", payType);
            order.put("status", "unpaid");
            ((List<Object>) w.get("orders")).add(order);
            return payHandOver(w, p.get("orderNum"), payType);
        });
    }

    /** Balance (0): the pay page's address; WeChat (1): the app's prepay sign. Either way nothing is paid here. */
    private static Object payHandOver(Map<String, Object> w, Object orderNum, String payType) {
        if (payType.equals("0")) {
            return one("payOrderUrl", "https://pay-portal.wallet.example/pay/consume?bizUserId=" + w.get("openid") + "&orderNo=" + orderNum);
        }
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("appid", "YOUR_WECHAT_APP_ID");
        sign.put("prepayid", "wx" + orderNum);
        sign.put("package", "Sign=WXPay");
        sign.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNo", orderNum);
        data.put("weChatAPPInfo", one("sign", sign));
        return data;
    }

    // ---- wallet statement and bank cards; smart-home shell ----
    // A wallet's "entries" are its statement lines (id, amount, amountType, logType, logDesc, logDate,
    // flowNo, remarks); "cards" its bound cards; "binds" the card bindings waiting for their SMS code.

    @SuppressWarnings("unchecked")
    private void shellRoutes() {
        tonglian("order/selectAllWithPage", (w, p) -> {
            List<Map<String, Object>> all = (List<Map<String, Object>>) w.computeIfAbsent("entries", k -> new ArrayList<>());
            int size = Integer.parseInt(String.valueOf(p.get("queryNum")));
            int from = Math.min(all.size(), (Integer.parseInt(String.valueOf(p.get("startPosition"))) - 1) * size);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> e : all.subList(from, Math.min(all.size(), from + size))) {
                rows.add(copy(e, "flowNo", "remarks"));
            }
            return one("inExpDetail", rows);
        });
        tonglian("order/selectWithById", (w, p) -> {
            for (Map<String, Object> e : (List<Map<String, Object>>) w.getOrDefault("entries", new ArrayList<>())) {
                if (String.valueOf(e.get("id")).equals(p.get("id"))) return copy(e, "id", "logType", "logDesc");
            }
            return null;
        });
        tonglian("member/queryBankCard", (w, p) -> {
            for (Map<String, Object> c : (List<Map<String, Object>>) w.get("cards")) {
                if (String.valueOf(c.get("bankCardNo")).equals(p.get("cardNo"))) return c;
            }
            return null;
        });
        tonglian("member/unbindBankCard", (w, p) -> {
            List<Map<String, Object>> cards = (List<Map<String, Object>>) w.get("cards");
            return cards.removeIf(c -> String.valueOf(c.get("bankCardNo")).equals(p.get("cardNo"))) ? one("cardNo", p.get("cardNo")) : null;
        });
        tonglian("member/applyBindBankCard", (w, p) -> {
            String card = (String) p.get("cardNo"), phone = (String) p.get("phone");
            if (w.get("realName") == null || card == null || !card.matches("\\d{16,19}") || phone == null || !phone.matches("1\\d{10}")) return null;
            Map<String, Object> bind = new LinkedHashMap<>();
            bind.put("tranceNum", "T" + System.nanoTime());
            bind.put("transDate", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
            bind.put("cardNo", card);
            bind.put("phone", phone);
            ((List<Object>) w.computeIfAbsent("binds", k -> new ArrayList<>())).add(bind);
            smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return copy(bind, "cardNo", "phone");
        });
        tonglian("member/bindBankCard", (w, p) -> {
            List<Map<String, Object>> binds = (List<Map<String, Object>>) w.computeIfAbsent("binds", k -> new ArrayList<>());
            for (Map<String, Object> b : binds) {
                if (!b.get("tranceNum").equals(p.get("tranceNum")) || !b.get("phone").equals(p.get("phone"))) continue;
                if (!checkCode((String) b.get("phone"), (String) p.get("verificationCode"))) return null;
                smsCodes.remove(b.get("phone"));
                binds.remove(b);
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("bankName", "储蓄卡");
                card.put("bankCardNo", b.get("cardNo"));
                card.put("name", w.get("realName"));
                card.put("phone", b.get("phone"));
                card.put("cardType", 1);
                ((List<Object>) w.get("cards")).add(card);
                return one("cardNo", b.get("cardNo"));
            }
            return null;
        });
    }

    /** Phones whose SMS code was checked by code/validatePhoneCode, waiting for code/updateAccountPhone. */
    private final java.util.Set<String> checkedPhones = new java.util.HashSet<>();

    // ---- smart-home shell: change of bound phone; shop cashback records ----
    // Cashback records: state "backMoneyLogs" (openid, log_type gold / settled_silver / unsettled_silver,
    // sn, log_desc, amount); the mall signs MD5 of the sorted accessToken/openId/userName and sends the
    // token in Base64.

    @SuppressWarnings("unchecked")
    private void shellAccountRoutes() {
        // the code goes to the phone of the signed-in account (the one validatePhoneCode then checks)
        api.put("code/getPhoneCode", r -> {
            Map<String, Object> a = accountOf(r);
            if (a == null) return refuse("用户不存在");
            smsCodes.put(String.valueOf(a.get("phoneNumber")), String.format("%06d", random.nextInt(1_000_000)));
            return ok(null);
        });
        api.put("code/getNewPhoneCode", r -> {
            String phone = r.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return refuse("手机号码格式不正确");
            if (find("accounts", "username", phone) != null) return refuse("该手机号已注册");
            smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return ok(null);
        });
        api.put("code/validatePhoneCode", r -> {
            if (!checkCode(r.param("phone"), r.param("rand_code"))) return refuse("验证码错误");
            smsCodes.remove(r.param("phone"));
            checkedPhones.add(r.param("phone"));
            return ok(null);
        });
        api.put("code/updateAccountPhone", r -> {
            Map<String, Object> a = find("accounts", "openid", openidOf(r));
            String phone = r.param("phone");
            if (a == null || !checkedPhones.remove(phone)) return refuse("请先验证新手机号");
            if (find("accounts", "username", phone) != null) return refuse("该手机号已注册");
            a.put("username", phone);
            a.put("phoneNumber", phone);
            return ok(null);
        });
        other.put(Pattern.compile("[^/]+/p/queryUserBackMoneyList"), r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            String token = new String(java.util.Base64.getMimeDecoder().decode(String.valueOf(r.param("accessToken"))), StandardCharsets.UTF_8);
            String openid = r.param("openId");
            Map<String, String> signed = new java.util.TreeMap<>();
            signed.put("accessToken", token);
            signed.put("openId", openid);
            signed.put("userName", r.param("userName"));
            StringBuilder raw = new StringBuilder();
            for (Map.Entry<String, String> e : signed.entrySet()) {
                raw.append(raw.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(raw.toString().getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
            if (openid == null || !openid.equals(accessTokens.get(token)) || !sign.toString().equals(r.param("sign"))) {
                m.put("status", "0");
                m.put("msg", "签名错误");
                return Response.json(m);
            }
            Map<String, Double> totals = new LinkedHashMap<>();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> l : where("backMoneyLogs", "openid", openid)) {
                totals.merge((String) l.get("log_type"), ((Number) l.get("amount")).doubleValue(), Double::sum);
                if (l.get("log_type").equals(r.param("log_type"))) rows.add(copy(l, "openid", "log_type"));
            }
            int size = 10, pageNo = Integer.parseInt(r.param("curPageNO"));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("pageCount", (rows.size() + size - 1) / size);
            page.put("resultList", new ArrayList<>(rows.subList(Math.min(rows.size(), (pageNo - 1) * size), Math.min(rows.size(), pageNo * size))));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("gold_totalAmount", totals.getOrDefault("gold", 0.0));
            result.put("settled_silver_totalAmount", totals.getOrDefault("settled_silver", 0.0));
            result.put("unsettled_silver_totalAmount", totals.getOrDefault("unsettled_silver", 0.0));
            result.put("list", page);
            m.put("status", "1");
            m.put("result", result);
            return Response.json(m);
        });
    }
    // ---- village tab: post details, posting, rooms, house users, village live ----

    @SuppressWarnings("unchecked")
    private void villagePostAndRoomRoutes() {
        // one notice, feed post or repair by id (the ids of the three lists do not overlap)
        api.put("dynamic/dynamic_info", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> n = find("notices", "id", r.param("id"));
            if (n != null) {
                Map<String, Object> out = new LinkedHashMap<>(n);
                out.put("acct_real_nm", n.get("userName"));
                return ok(out);
            }
            Map<String, Object> d = find("dynamics", "id", r.param("id"));
            if (d == null) d = find("repairs", "id", r.param("id"));
            return d == null ? refuse("动态不存在") : ok(dynamicFor(d, a));
        });
            // the users of a room (owner, family, tenants): every account with a home on it
        api.put("village/owner_house_user", r -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> acc : list("accounts")) {
                for (Map<String, Object> h : homesOf(acc)) {
                    if (!String.valueOf(h.get("roomId")).equals(r.param("building_room_id"))) continue;
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("openid", acc.get("openid"));
                    u.put("name", acc.get("acctNm"));
                    u.put("phone", acc.get("phoneNumber"));
                    u.put("acct_head", acc.get("acctHead"));
                    u.put("user_type", h.get("userType"));
                    u.put("building_room_id", h.get("roomId"));
                    u.put("home_id", h.get("homeId"));
                    u.put("property_valid", h.getOrDefault("propertyValid", 1));
                    users.add(u);
                }
            }
            return ok(users);
        });
        // the room's owner removes another user from the room
        api.put("village/delete_room_owner", r -> {
            Map<String, Object> a = accountOf(r);
            boolean owner = false;
            for (Map<String, Object> h : homesOf(a)) {
                if (String.valueOf(h.get("roomId")).equals(r.param("room_id")) && "1".equals(String.valueOf(h.get("userType")))) owner = true;
            }
            if (!owner) return refuse("只有业主才能操作");
            Map<String, Object> other = find("accounts", "openid", r.param("op_openid"));
            if (other == null || other == a) return refuse("用户不存在");
            boolean removed = homesOf(other)
                    .removeIf(h -> String.valueOf(h.get("roomId")).equals(r.param("room_id")));
            return removed ? ok(null) : refuse("用户不存在");
        });
    }

    // ---- parking and EV charging: cars, unfinished parking records, parking orders; orders stay unpaid ----

    /** A parking answer as the parking client reads it: code 200 for success, msg, data. */
    private static Response park(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return Response.json(m);
    }

    /** A refused token: the parking API's clients read it from code (11014 for an expired one), all others from error_code. */
    private static Response tokenError(String name, String code, String msg, String uid) {
        if (!name.startsWith("/new/appParking/")) return Response.json(error(code, msg, uid));
        return park(code.equals("118") ? 11014 : Integer.parseInt(code), msg, null);
    }

    @SuppressWarnings("unchecked")
    private void parkingRoutes() {
        api.put("/new/appParking/getMyCars", r -> park(200, "成功", where("cars", "open_id", openidOf(r))));
        // an account binds at most three plates, each plate once
        api.put("/new/appParking/addMyCar", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            String openid = openidOf(r);
            if (where("cars", "open_id", openid).size() >= 3) return park(-4, "最多只能绑定三辆车", null);
            if (find("cars", "car_number", p.get("car_number")) != null) return park(-4, "该车牌已被绑定", null);
            Map<String, Object> car = new LinkedHashMap<>();
            car.put("id", list("cars").stream().mapToInt(c -> ((Number) c.get("id")).intValue()).max().orElse(0) + 1);
            car.put("open_id", openid);
            car.put("car_number", p.get("car_number"));
            car.put("car_type", p.get("car_type"));
            list("cars").add(car);
            return park(200, "成功", null);
        });
        api.put("/new/appParking/deleteMyCar", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            boolean gone = list("cars").removeIf(c -> String.valueOf(c.get("id")).equals(String.valueOf(p.get("id")))
                    && String.valueOf(c.get("open_id")).equals(openidOf(r)));
            return gone ? park(200, "成功", null) : park(-1, "车辆不存在", null);
        });
        // the account's cars now in a car park (CarIndexBean rows)
        api.put("/new/appParking/getUnfinishedRecord", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> car : where("cars", "open_id", openidOf(r))) {
                for (Map<String, Object> rec : where("parkingRecords", "Card", car.get("car_number"))) out.add(rec);
            }
            return park(200, "成功", out);
        });
        // a temporary parking order for the fee the record shows; the payment is made at the cashier
        api.put("/new/appParking/subParkingOrder", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            Map<String, Object> rec = find("parkingRecords", "UID", p.get("parking_id"));
            Map<String, Object> card = find("monthCards", "UID", p.get("parking_id"));
            if (rec == null && card == null) return park(-1, "停车记录不存在", null);
            Map<String, Object> o = new LinkedHashMap<>(p);
            o.put("parking_id", rec != null ? rec.get("ParkingID") : card.get("ParkingID"));
            o.put("order_no", "P" + System.nanoTime());
            // a month card recharge costs the card's monthly fee times the months chosen (use_time)
            o.put("pay_amount", String.valueOf(rec != null ? rec.get("Fee")
                    : ((Number) card.get("monthFee")).doubleValue() * Integer.parseInt(String.valueOf(p.get("use_time")))));
            o.put("status", "unpaid");
            list("parkingOrders").add(o);
            return park(200, "成功", o);
        });
        // the company that collects a business's payments (settlement_type 2: a car park; 1: a village's property company)
        api.put("settlement/select_settlement_company_account", r -> {
            Map<String, Object> c = "1".equals(r.param("settlement_type")) ? propertyCompany(r.param("business_id"))
                    : find("parkingCompanies", "business_id", r.param("business_id"));
            if (c == null) return refuse("1".equals(r.param("settlement_type")) ? "该小区未开通线上缴费" : "该车场未开通线上支付");
            return ok(copy(c, "business_id"));
        });
        // a charging order on a charger: price (fen per hour) times the hours chosen on the charging page; paid at the cashier
        api.put("villageCharging/submitOrder", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            Map<String, Object> pile = find("chargers", "deviceId", p.get("deviceId"));
            if (pile == null) return refuse("充电桩不存在");
            Map<String, Object> o = new LinkedHashMap<>(p);
            o.put("orderNo", "C" + System.nanoTime());
            o.put("fee", ((Number) pile.get("pricePerHour")).intValue() * Integer.parseInt(String.valueOf(p.get("chargeTimeLong"))));
            o.put("status", "unpaid");
            list("chargeOrders").add(o);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderNo", o.get("orderNo"));
            data.put("fee", o.get("fee"));
            return ok(data);
        });
        // the user reports a charging order as faulty and asks for the money back; the operator reviews it
        api.put("villageCharging/applyException", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            Map<String, Object> o = find("chargeOrders", "orderNo", p.get("orderNo"));
            if (o == null || !String.valueOf(o.get("openId")).equals(openidOf(r))) return refuse("订单不存在");
            if ("exception".equals(o.get("status"))) return refuse("该订单已申请退款");
            o.put("status", "exception");
            o.put("reason", p.get("reason"));
            return ok(null);
        });
        // balance pay with the wallet's pay password: the password is checked; the balance order stays unpaid
        wallet("searchaccountpaypassword", (r, a) -> a.get("pay_password") == null ? Response.json(msg(2, "未设置支付密码", null))
                : a.get("pay_password").equals(r.param("password")) ? ok(null) : Response.json(msg(-2, "支付密码错误，请重新输入", null)));
        other.put(Pattern.compile("[^/]+/.*/balanceorder/paytask\\.action"), r -> {
            Map<String, Object> a = find("accounts", "openid", accessTokens.get(r.param("accessToken")));
            if (a == null) return Response.json(error("120", "token无效", null));
            if ("1".equals(r.param("passwordType")) && !String.valueOf(a.get("pay_password")).equals(r.param("password"))) {
                return Response.json(msg(-2, "支付密码错误，请重新输入", null));
            }
            Map<String, Object> o = (Map<String, Object>) Json.parse(r.param("biz_content"));
            o.put("status", "unpaid");
            list("balanceOrders").add(o);
            return refuse("余额支付未完成，订单待支付");
        });
    }

    // ---- personal centre: password, profile, push switch, invitations, feedback ----

    private void shopPersonRoutes() {
        api.put("account/upPassword", r -> {
            Map<String, Object> a = accountOf(r);
            if (a == null) return refuse("用户不存在");
            if (!checkCode(String.valueOf(a.get("phoneNumber")), r.param("rand_code"))) return refuse("验证码错误");
            a.put("password", r.param("password"));
            smsCodes.remove(String.valueOf(a.get("phoneNumber")));
            return ok(null);
        });
        api.put("account/upAccount", r -> {
            Map<String, Object> a = accountOf(r);
            if (a == null) return refuse("用户不存在");
            // the client URL-encodes names and sex before the form encoding
            a.put("acctNm", URLDecoder.decode(r.param("acct_nm"), StandardCharsets.UTF_8));
            a.put("acctRealNm", URLDecoder.decode(r.param("acct_real_nm"), StandardCharsets.UTF_8));
            a.put("acctSex", URLDecoder.decode(r.param("acct_sex"), StandardCharsets.UTF_8));
            a.put("useremail", r.param("useremail"));
            a.put("telphone", r.param("telphone"));
            return ok(null);
        });
        api.put("account/selectIsPushAlarm", r -> {
            Map<String, Object> a = accountOf(r);
            return a == null ? refuse("用户不存在") : ok(String.valueOf(a.getOrDefault("isPushAlarm", "1")));
        });
        api.put("account/upIsPushAlarm", r -> {
            Map<String, Object> a = accountOf(r);
            if (a == null) return refuse("用户不存在");
            a.put("isPushAlarm", r.param("isPushAlarm"));
            return ok(null);
        });
        api.put("account/invite_user_by_phone", r -> {
            Map<String, Object> a = accountOf(r);
            String phone = r.param("invite_phone");
            if (a == null) return refuse("用户不存在");
            if (find("accounts", "username", phone) != null) return refuse("该好友已注册");
            Map<String, Object> inv = new LinkedHashMap<>();
            inv.put("openid", a.get("openid"));
            inv.put("invite_phone", phone);
            list("invitations").add(inv);
            return Response.json(msg(1, "邀请短信已发送", null));
        });
        api.put("common/insert_feed_back", r -> {
            Map<String, Object> f = new LinkedHashMap<>();
            for (String k : new String[]{"content", "contact_phone", "opinion_type", "client_type"}) f.put(k, r.param(k));
            list("feedbacks").add(f);
            return ok(null);
        });

        // local shops: stores by category, store details, store search
        api.put("store/store_gd_list_by_scid", r -> page(r, where("shopStores", "sc_name", r.param("sc_name"))));
        api.put("store_detail/store_detail_by_storeid", r -> {
            Map<String, Object> st = find("shopStores", "store_id", r.param("store_id"));
            return st == null ? refuse("店铺不存在") : ok(st);
        });
        api.put("community_shop/search_store_shop", r -> {
            String key = r.param("select_value") == null ? "" : r.param("select_value");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> st : list("shopStores")) {
                if (String.valueOf(st.get("store_name")).contains(key)) found.add(st);
            }
            return page(r, found);
        });
    }

    // ---- alarm gateway state, legacy rest_api/homeapi home control ----

    private void legacyRoutes() {
        // the gateway's last arm command (comand "1" armed, "2" disarmed) and its alarm schedule, as it reported them
        api.put("grid_alarm/alarm_statu_info", r -> {
            Map<String, Object> g = find("alarmGateways", "gateway_id", r.param("gateway_id"));
            return g == null ? refuse("暂无数据") : ok(copy(g, "gateway_id", "enable", "day", "start_hour", "start_minute", "stop_hour", "stop_minute"));
        });
        api.put("grid_alarm/alarm_time_info", r -> {
            Map<String, Object> g = find("alarmGateways", "gateway_id", r.param("gateway_id"));
            return g == null ? refuse("暂无数据") : ok(copy(g, "gateway_id", "comand", "comandDesc"));
        });
        // the feeder's automatic feeding tasks, as it reported them
        api.put("pet/select_feeder_timing", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : where("feederTimings", "gateway_id", r.param("gateway_id"))) out.add(copy(t, "gateway_id"));
            return ok(out);
        });
        // legacy home control (rest_api, :8080 hosts): the gateway's scenes
        api.put("smarthome/get_smarthome_scene", r -> ok(where("scenes", "gateway_id", r.param("gateway_id"))));
        api.put("smarthome/add_smarthome_scene", r -> {
            String name = r.param("scene_name");
            if (name == null || name.trim().isEmpty()) return refuse("场景名不能为空");
            int id = 800;
            for (Map<String, Object> sc : list("scenes")) id = Math.max(id, ((Number) sc.get("id")).intValue());
            Map<String, Object> sc = new LinkedHashMap<>();
            sc.put("id", id + 1);
            sc.put("gateway_id", Integer.parseInt(r.param("gateway_id")));
            sc.put("system_scene", 0);
            sc.put("scene_name", name);
            sc.put("device_sort", Integer.parseInt(r.param("device_sort")));
            list("scenes").add(sc);
            return Response.json(msg(1, "添加成功", id + 1));
        });
        api.put("smarthome/del_smarthome_scene", r -> {
            Map<String, Object> sc = find("scenes", "id", r.param("scene_id"));
            if (sc == null || !String.valueOf(sc.get("gateway_id")).equals(r.param("gateway_id"))) return refuse("场景不存在");
            list("scenes").remove(sc);
            return Response.json(msg(1, "删除成功", null));
        });
    }

    // ---- smart home, rest: door-gateway open log and door sharing ----

    @SuppressWarnings("unchecked")
    private void smartRestRoutes() {
        api.put("village/add_4g_open_gateway_log", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            Map<String, Object> a = accountOf(r);
            if (g == null || a == null || !sees(g, (String) a.get("openid"))) return refuse("设备不存在");
            Map<String, Object> d = null;
            for (Map<String, Object> x : (List<Map<String, Object>>) g.getOrDefault("devices", new ArrayList<>())) {
                if (String.valueOf(x.get("device_id")).equals(r.param("device_id"))) d = x;
            }
            if (d == null) return refuse("设备不存在");
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("gateway_id", g.get("gateway_id"));
            log.put("created_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            log.put("device_name", d.get("deviceName"));
            log.put("phone_number", a.get("username"));
            list("doorOpenLogs").add(0, log);
            return ok(null);
        });
        api.put("smarthome/select_wifi_4g_open_gateway_log", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            if (g == null || !sees(g, openidOf(r))) return refuse("设备不存在");
            return page(r, where("doorOpenLogs", "gateway_id", g.get("gateway_id")));
        });
        api.put("smarthome/share_user_device", r -> {
            Map<String, Object> g = ownedGateway(r);
            if (g == null) return refuse("您不是管理员");
            Map<String, Object> a = find("accounts", "username", r.param("phone"));
            if (a == null) return refuse("该用户未注册");
            for (Map<String, Object> d : (List<Map<String, Object>>) g.getOrDefault("devices", new ArrayList<>())) {
                if (!String.valueOf(d.get("device_id")).equals(r.param("device_id"))) continue;
                List<Object> users = (List<Object>) d.computeIfAbsent("users", k -> new ArrayList<>());
                if (users.contains(a.get("openid"))) return refuse("该用户已分享");
                users.add(a.get("openid"));
                return Response.json(msg(1, "分享成功", null));
            }
            return refuse("设备不存在");
        });
        // one record per door: the users it is shared with
        api.put("smarthome/select_gateway_device_bingding_user", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            if (g == null || !sees(g, openidOf(r))) return refuse("设备不存在");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : (List<Map<String, Object>>) g.getOrDefault("devices", new ArrayList<>())) {
                List<Object> users = new ArrayList<>();
                for (Object id : (List<Object>) d.getOrDefault("users", new ArrayList<>())) {
                    Map<String, Object> a = find("accounts", "openid", id);
                    if (a == null) continue;
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("openid", id);
                    u.put("username", a.get("username"));
                    u.put("acct_nm", a.get("acctNm"));
                    u.put("acct_real_nm", a.get("acctNm"));
                    u.put("acct_head", a.get("acctHead"));
                    u.put("gateway_id", g.get("gateway_id"));
                    u.put("device_id", d.get("device_id"));
                    users.add(u);
                }
                if (!users.isEmpty()) out.add(one("users", users));
            }
            return ok(out);
        });
    }

    // ---- list versions (village adverts, door list): the app sends the version it holds; 7 answers "unchanged" ----

    /** A list's version is a digest of its content, so it changes whenever the list does (never 0, the app's "none yet"). */
    private static Response versioned(Request r, Object data) {
        int version = Math.floorMod(Json.write(data).hashCode(), 1_000_000_000) + 1;
        if (String.valueOf(version).equals(r.param("version"))) return Response.json(msg(7, "数据未更新", null));
        Map<String, Object> m = msg(1, "成功", data);
        m.put("version", version);
        return Response.json(m);
    }

    // ---- legacy homeapi ("http://<host>/homeapi/api/<Controller>/<Action>") and house screens ----

    private final Map<String, Handler> homeapiRoutes = new HashMap<>();

    /**
     * Registers a legacy endpoint "/homeapi/api/<name>" (any host). Names match without case and
     * trailing slash, as the app writes both "ShopCart/..." and "shopcart/.../"; parameters come from
     * the query, the form or multipart text parts.
     */
    private void homeapi(String name, Handler h) {
        homeapiRoutes.put(name.toLowerCase(), h);
    }

    private Response homeapiCall(Request r) throws Exception {
        Handler h = homeapiRoutes.get(r.path.substring("/homeapi/api/".length()).replaceAll("/+$", "").toLowerCase());
        if (h == null) return notFound(r);
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            r.param("");
            for (Map.Entry<String, Object> e : multipart(r, false).entrySet()) {
                if (e.getValue() instanceof String) r.params.put(e.getKey(), (String) e.getValue());
            }
        }
        return h.handle(r);
    }

    /** Village, building and room of a room id, from the villages' buildings; null if there is none. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> roomOf(Object roomId) {
        for (Map<String, Object> v : list("villages")) {
            for (Map<String, Object> b : (List<Map<String, Object>>) v.getOrDefault("buildings", new ArrayList<>())) {
                for (Map<String, Object> room : (List<Map<String, Object>>) b.getOrDefault("rooms", new ArrayList<>())) {
                    if (!String.valueOf(room.get("id")).equals(String.valueOf(roomId))) continue;
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("home_id", v.get("homeId"));
                    o.put("home_name", v.get("homeName"));
                    o.put("building_id", b.get("id"));
                    o.put("building_name", b.get("name"));
                    o.put("room_name", room.get("name"));
                    o.put("building_room_id", room.get("id"));
                    return o;
                }
            }
        }
        return null;
    }

    /** The account becomes a resident (1 owner, 2 family, 3 tenant) of the room. */
    private void joinRoom(Map<String, Object> account, Map<String, Object> room, Object userType) {
        homesOf(account).removeIf(h -> String.valueOf(h.get("roomId")).equals(String.valueOf(room.get("building_room_id"))));
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("homeId", room.get("home_id"));
        h.put("homeName", room.get("home_name"));
        h.put("buildingId", room.get("building_id"));
        h.put("roomId", room.get("building_room_id"));
        h.put("roomName", "" + room.get("building_name") + room.get("room_name"));
        h.put("buildingRoomId", room.get("building_room_id"));
        h.put("buildingName", h.get("roomName"));
        h.put("userType", Integer.parseInt(String.valueOf(userType)));
        h.put("propertyValid", 1);
        h.put("isShare", 0);
        homesOf(account).add(h);
    }

    /**
     * A resident record (the app's VillageOwnerVO): an owner's grant to family or a tenant (granted_by
     * the owner; the invitee gets an authorization code by SMS and verifies it), or, with no owner, an
     * application with documents that waits for the property (applicant).
     */
    private Response resident(Request r, Map<String, Object> owner, Map<String, Object> applicant) throws Exception {
        Map<String, Object> room = roomOf(r.param("building_room_id"));
        String name = r.param("name") == null ? "" : URLDecoder.decode(r.param("name"), StandardCharsets.UTF_8);
        String phone = r.param("phone");
        if (room == null) return refuse("房屋不存在");
        if (owner == null && applicant == null) return refuse("用户不存在");
        if (owner != null && !"1".equals(String.valueOf(ownerType(owner, room)))) return refuse("您不是该房屋的业主");
        if (name.trim().isEmpty() || phone == null || !phone.matches("1\\d{10}")) return refuse("请填写姓名和正确的手机号");
        Map<String, Object> invitee = find("accounts", "username", phone);
        if (invitee != null && ownerType(invitee, room) != null) return refuse("该用户已是该房屋的住户");
        Map<String, Object> o = new LinkedHashMap<>();
        List<Map<String, Object>> all = list("houseResidents");
        o.put("id", all.isEmpty() ? 1 : ((Number) all.get(all.size() - 1).get("id")).intValue() + 1);
        o.put("home_id", room.get("home_id"));
        o.put("home_name", room.get("home_name"));
        o.put("building_room_id", room.get("building_room_id"));
        o.put("myBuildingRoom", "" + room.get("home_name") + room.get("building_name") + room.get("room_name"));
        o.put("name", name);
        o.put("phone", phone);
        o.put("user_type", intParam(r, "user_type", 2));
        o.put("certificate_type", r.param("certificate_type") == null ? "" : URLDecoder.decode(r.param("certificate_type"), StandardCharsets.UTF_8));
        o.put("certificate_no", r.param("certificate_no"));
        o.put("in_time", r.param("in_time"));
        o.put("granted_by", owner == null ? null : owner.get("openid"));
        o.put("applicant", applicant == null ? null : applicant.get("openid"));
        o.put("valid_statu", 0);
        if (owner != null) {
            o.put("authorization_code", String.format("%06d", random.nextInt(1_000_000)));
            smsCodes.put(phone, (String) o.get("authorization_code"));
        }
        all.add(o);
        return Response.json(msg(1, owner == null ? "提交成功，请等待物业审核" : "授权成功，授权码已短信发送给" + name, null));
    }

    private Object ownerType(Map<String, Object> account, Map<String, Object> room) {
        for (Map<String, Object> h : homesOf(account)) {
            if (String.valueOf(h.get("roomId")).equals(String.valueOf(room.get("building_room_id")))) return h.get("userType");
        }
        return null;
    }

    /** The resident record verified: its phone's account joins the room. */
    private Response admit(Map<String, Object> o, String msg) {
        Map<String, Object> a = find("accounts", "username", o.get("phone"));
        if (a == null) return refuse("该手机号未注册");
        o.put("valid_statu", 1);
        joinRoom(a, roomOf(o.get("building_room_id")), o.get("user_type"));
        smsCodes.remove(String.valueOf(o.get("phone")));
        return Response.json(msg(1, msg, null));
    }

    @SuppressWarnings("unchecked")
    private void legacyHomeapiRoutes() {
        other.put(Pattern.compile("[^/]+/homeapi/api/.+"), this::homeapiCall);
        // a sound-wave door key (password, validity, number of uses) and the keys a user sent
        homeapi("OpenDoor/PutDeviceKeyRecord", r -> {
            Map<String, Object> a = accountOf(r);
            if (a == null) return refuse("用户不存在");
            Map<String, Object> k = new LinkedHashMap<>();
            for (String p : new String[]{"create_time", "start_time", "end_time", "number", "pwd"}) k.put(p, r.param(p));
            k.put("log_nm", a.get("username"));
            list("doorKeys").add(k);
            return Response.json(msg(1, "开门密钥已生成", null));
        });
        homeapi("OpenDoor/GetDeviceKeyRecord", r -> {
            List<Map<String, Object>> keys = where("doorKeys", "log_nm", r.param("log_nm"));
            return Response.json(msg(1, "共" + keys.size() + "条密钥发送记录", keys));
        });
        // city -> village -> building -> room
        homeapi("Village/GetVillageListByCity", r -> {
            Map<String, Object> cities = (Map<String, Object>) state.getOrDefault("villageCities", new HashMap<>());
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> v : list("villages")) {
                if (!String.valueOf(cities.get(String.valueOf(v.get("homeId")))).equals(r.param("city_id"))) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("home_id", v.get("homeId"));
                o.put("home_name", v.get("homeName"));
                o.put("address", v.get("address"));
                o.put("center_id", v.get("center_id"));
                o.put("company_id", v.get("companyId"));
                o.put("if_housing_authorization", v.getOrDefault("if_housing_authorization", 1));
                found.add(o);
            }
            int size = intParam(r, "pageSize", found.size()), from = Math.min(found.size(), (intParam(r, "pageIndex", 1) - 1) * size);
            Map<String, Object> m = msg(1, "成功", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size))));
            m.put("totalCount", found.size());
            return Response.json(m);
        });
        homeapi("Village/GetBuildingByParentId", r -> {
            String parent = r.param("parentId");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : list("villages")) {
                for (Map<String, Object> b : (List<Map<String, Object>>) v.getOrDefault("buildings", new ArrayList<>())) {
                    boolean ofVillage = String.valueOf(v.get("homeId")).equals(parent);
                    if (ofVillage) out.add(roomNumber(b.get("id"), v.get("homeId"), b.get("name"), parent, 1));
                    if (ofVillage || !String.valueOf(b.get("id")).equals(parent)) continue;
                    for (Map<String, Object> room : (List<Map<String, Object>>) b.getOrDefault("rooms", new ArrayList<>())) {
                        out.add(roomNumber(room.get("id"), v.get("homeId"), room.get("name"), parent, 0));
                    }
                }
            }
            return ok(out);
        });
        // 0: no record, send documents; 1: an owner registered this phone, verify by SMS; 2: already a resident; 3: documents under review
        homeapi("CommunityService/QueryHouseAuthentication", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> room = roomOf(r.param("building_room_id"));
            if (a == null || room == null) return Response.json(msg(-1, a == null ? "用户不存在" : "房屋不存在", null));
            if (ownerType(a, room) != null) return Response.json(msg(2, "您已是该房屋的住户", null));
            for (Map<String, Object> o : where("houseResidents", "building_room_id", room.get("building_room_id"))) {
                if ("0".equals(String.valueOf(o.get("valid_statu"))) && a.get("username").equals(o.get("phone")) && o.get("granted_by") != null) {
                    return Response.json(msg(1, "业主已登记您的信息，请短信验证", null));
                }
                if ("0".equals(String.valueOf(o.get("valid_statu"))) && a.get("openid").equals(o.get("applicant"))) {
                    return Response.json(msg(3, "您的认证资料正在审核中", null));
                }
            }
            return Response.json(msg(0, "请提交认证资料", null));
        });
        homeapi("CommunityService/HouseAuthentication", r -> resident(r, null, accountOf(r)));
        homeapi("CommunityService/GetMyNotSmsVerificationBuilding", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : where("houseResidents", "phone", r.param("valid_phone"))) {
                if (o.get("granted_by") != null && "0".equals(String.valueOf(o.get("valid_statu")))) out.add(copy(o, "authorization_code", "granted_by", "applicant"));
            }
            return out.isEmpty() ? refuse("没有待验证的房屋") : ok(out);
        });
        homeapi("CommunityService/GetVerificationCode", r -> {
            Map<String, Object> o = find("houseResidents", "id", r.param("owner_id"));
            if (o == null || o.get("granted_by") == null) return refuse("房屋登记不存在");
            smsCodes.put(String.valueOf(o.get("phone")), String.format("%06d", random.nextInt(1_000_000)));
            return Response.json(msg(1, "验证码已发送", null));
        });
        homeapi("CommunityService/OwnerVerificationCode", r -> {
            for (Map<String, Object> o : where("houseResidents", "building_room_id", r.param("building_room_id"))) {
                if (String.valueOf(o.get("phone")).equals(r.param("phone")) && o.get("granted_by") != null && "0".equals(String.valueOf(o.get("valid_statu")))) {
                    return checkCode(r.param("phone"), r.param("verification_code")) ? admit(o, "验证成功，已开通门禁服务") : refuse("验证码错误");
                }
            }
            return refuse("房屋登记不存在");
        });
        // an owner grants a room to family or a tenant, lists and withdraws the grants; the invitee redeems the code
        homeapi("CommunityService/GetMyBuilding", r -> {
            Map<String, Object> a = accountOf(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> h : homesOf(a)) {
                Map<String, Object> room = roomOf(h.get("roomId"));
                if (room == null || !"1".equals(String.valueOf(h.get("userType")))) continue;
                Map<String, Object> o = copy(room, "building_id", "building_name", "room_name");
                o.put("myBuildingRoom", "" + room.get("home_name") + room.get("building_name") + room.get("room_name"));
                o.put("user_type", 1);
                o.put("phone", a.get("username"));
                o.put("if_housing_authorization", 1);
                out.add(o);
            }
            return out.isEmpty() ? refuse("您还没有认证的房屋") : ok(out);
        });
        homeapi("CommunityService/OwnerAddHouseAuthentication", r -> resident(r, accountOf(r), null));
        api.put("community_service/house_apply", r -> resident(r, accountOf(r), null));
        homeapi("CommunityService/MyAuthorizedRecord", r -> {
            Map<String, Object> a = find("accounts", "username", r.param("phone"));
            Map<String, Map<String, Object>> rooms = new LinkedHashMap<>();
            for (Map<String, Object> o : list("houseResidents")) {
                if (a == null || !a.get("openid").equals(o.get("granted_by"))) continue;
                Map<String, Object> room = roomOf(o.get("building_room_id"));
                Map<String, Object> g = rooms.computeIfAbsent(String.valueOf(o.get("building_room_id")), k -> {
                    Map<String, Object> n = new LinkedHashMap<>();
                    n.put("home_name", room.get("home_name"));
                    n.put("unit_name", "");
                    n.put("building_name", room.get("building_name"));
                    n.put("room_name", room.get("room_name"));
                    n.put("authorized_user", new ArrayList<>());
                    return n;
                });
                ((List<Object>) g.get("authorized_user")).add(copy(o, "authorization_code", "granted_by", "applicant"));
            }
            return ok(new ArrayList<>(rooms.values()));
        });
        homeapi("CommunityService/DelMyAuthorizedRecord", r -> {
            Map<String, Object> o = find("houseResidents", "id", r.param("id"));
            if (o == null || o.get("granted_by") == null) return refuse("授权记录不存在");
            list("houseResidents").remove(o);
            Map<String, Object> a = find("accounts", "username", o.get("phone"));
            if (a != null && "1".equals(String.valueOf(o.get("valid_statu")))) homesOf(a).removeIf(h -> String.valueOf(h.get("roomId")).equals(String.valueOf(o.get("building_room_id"))));
            return Response.json(msg(1, "已取消授权", null));
        });
        homeapi("CommunityService/OpenServiceByAuthorizationCode", r -> {
            for (Map<String, Object> o : where("houseResidents", "phone", r.param("phone"))) {
                if ("0".equals(String.valueOf(o.get("valid_statu"))) && String.valueOf(o.get("authorization_code")).equals(r.param("authorization_code"))) {
                    return admit(o, "开通成功");
                }
            }
            return refuse("授权码无效");
        });
    }

    private static Map<String, Object> roomNumber(Object id, Object homeId, Object name, Object parent, int sub) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("home_id", homeId);
        n.put("building", name);
        n.put("parent_id", parent);
        n.put("exist_sub", sub);
        return n;
    }

    // ---- shop: mall addresses and after-sales, group buys, local-shop classes and tools,
    // legacy homeapi cart. The mall hosts (mallapi..., /p/*, /cmd/*) answer {status, msg, result}; the
    // user is signed as openId, userName, Base64 accessToken and an MD5 sign of the three, sorted.
    // Addresses ("shopAddresses") are one store: the mall shape here, the legacy homeapi shape below.

    /** The openid a mall request is signed for, or null. */
    private String mallUser(java.util.function.Function<String, String> p) throws Exception {
        String openid = p.apply("openId"), enc = p.apply("accessToken");
        if (openid == null || enc == null) return null;
        String token = new String(java.util.Base64.getMimeDecoder().decode(enc), StandardCharsets.UTF_8);
        String raw = "accessToken=" + token + "&openId=" + openid + "&userName=" + (p.apply("userName") == null ? "" : p.apply("userName"));
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(raw.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
        return openid.equals(accessTokens.get(token)) && sign.toString().equals(p.apply("sign")) ? openid : null;
    }

    private static Response mall(String status, String msg, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        if (result != null) m.put("result", result);
        return Response.json(m);
    }

    /** A village as an address building: the village, its service centre and its place. */
    private Map<String, Object> building(Map<String, Object> v) {
        Map<String, Object> place = find("villagePlaces", "homeId", v.get("homeId"));
        if (place == null) return null;
        Map<String, Object> b = new LinkedHashMap<>(copy(place, "homeId"));
        b.put("home_id", v.get("homeId"));
        b.put("home_name", v.get("homeName"));
        b.put("address", v.get("address"));
        b.put("center_id", v.get("center_id"));
        return b;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> accountBuildings(Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> a = accountOf(r);
        for (Map<String, Object> h : homesOf(a)) {
            Map<String, Object> v = find("villages", "homeId", h.get("homeId"));
            Map<String, Object> b = v == null ? null : building(v);
            if (b != null && !out.contains(b)) out.add(b);
        }
        return out;
    }

    /** A stored address in the legacy homeapi shape. */
    private static Map<String, Object> legacyAddress(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.get("addrId"));
        m.put("name", a.get("receiver"));
        m.put("tel", a.get("mobile"));
        m.put("address", "" + a.get("province") + a.get("city") + a.get("area") + a.get("subAdds") + a.get("houseNumber"));
        m.put("province_id", a.get("provinceId"));
        m.put("city_id", a.get("cityId"));
        m.put("area_id", a.get("areaId"));
        return m;
    }

    /** A group-buy order as the mall's order detail shows it; differenceGroup counts the places left in its team. */
    private Map<String, Object> groupDetail(Map<String, Object> o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("subNum", o.get("subNumber"));
        d.put("prodName", o.get("prodName"));
        d.put("shopId", o.get("shopId"));
        d.put("shopName", o.get("shopName"));
        d.put("teamId", o.get("teamId"));
        d.put("groupNum", o.get("groupNum"));
        int members = where("mallOrders", "teamId", o.get("teamId")).size();
        d.put("differenceGroup", Math.max(0, ((Number) o.get("groupNum")).intValue() - members));
        d.put("groupSts", members >= ((Number) o.get("groupNum")).intValue() ? 1 : 0);
        d.put("differenceTime", o.get("groupEnd"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("prodId", o.get("prodId"));
        item.put("prodName", o.get("prodName"));
        item.put("pic", o.get("prodPic"));
        item.put("basketCount", o.get("goodsCount"));
        d.put("subOrderItemDtos", List.of(item));
        return d;
    }

    /** Legacy cart rows grouped by shop (ShoppingCartVO). */
    @SuppressWarnings("unchecked")
    private List<Object> cartByShop(List<Map<String, Object>> rows) {
        Map<Object, Map<String, Object>> shops = new LinkedHashMap<>();
        for (Map<String, Object> c : rows) {
            Map<String, Object> s = shops.computeIfAbsent(c.get("shop_id"), k -> {
                Map<String, Object> shop = new LinkedHashMap<>(find("cartShops", "shop_id", k));
                shop.put("shop_list", new ArrayList<>());
                return shop;
            });
            ((List<Object>) s.get("shop_list")).add(copy(c, "openid", "shop_id"));
        }
        return new ArrayList<>(shops.values());
    }

    @SuppressWarnings("unchecked")
    private void shopMallRoutes() {
        // ---- mall addresses (community and smart-home shops) ----
        other.put(Pattern.compile("[^/]+/p/loadAddress"), r -> {
            String openid = mallUser(r::param);
            if (openid == null) return mall("0", "登录授权失败", null);
            Map<String, Object> a = find("shopAddresses", "addrId", r.param("addrId"));
            return a == null || !openid.equals(a.get("openId")) ? mall("0", "地址不存在", null) : mall("1", "成功", copy(a, "openId"));
        });
        other.put(Pattern.compile("[^/]+/p/saveAddress"), r -> {
            String openid = mallUser(r::param);
            if (openid == null) return mall("0", "登录授权失败", null);
            if (r.param("receiver") == null || r.param("receiver").isEmpty() || r.param("mobile") == null || r.param("mobile").isEmpty()) return mall("0", "收货人和电话不能为空", null);
            Map<String, Object> a;
            if (r.param("addrId") != null) {
                a = find("shopAddresses", "addrId", r.param("addrId"));
                if (a == null || !openid.equals(a.get("openId"))) return mall("0", "地址不存在", null);
            } else {
                if (where("shopAddresses", "openId", openid).size() >= 10) return mall("-1", "收货地址超出上限", null);
                a = new LinkedHashMap<>();
                a.put("addrId", list("shopAddresses").stream().mapToInt(x -> ((Number) x.get("addrId")).intValue()).max().orElse(600) + 1);
                a.put("openId", openid);
                list("shopAddresses").add(a);
            }
            for (String k : new String[]{"receiver", "mobile", "province", "city", "area", "subAdds", "houseNumber", "addrType"}) a.put(k, r.param(k));
            for (String k : new String[]{"provinceId", "cityId", "areaId", "centerId", "homeId", "receiverLabel"}) a.put(k, intParam(r, k, 0));
            for (String k : new String[]{"latitude", "longitude"}) a.put(k, Double.parseDouble(r.param(k) == null ? "0" : r.param(k)));
            return mall("1", "成功", one("addrId", a.get("addrId")));
        });
        // the service centres and buildings of the account's villages; buildings searched by name or by distance
        api.put("shop/select_address_center", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : accountBuildings(r)) {
                Map<String, Object> c = find("centers", "center_id", b.get("center_id"));
                if (c != null && !out.contains(c)) out.add(c);
            }
            return ok(out);
        });
        // the mall (tab 1) of a village: its service centre's shop (5, data the shop id); 2 an unknown account,
        // 3 an unknown village, 4 a centre without a shop
        api.put("wlsq_shop/select_user_home_center_shop", r -> {
            if (find("accounts", "openid", r.param("openid")) == null) return Response.json(msg(2, "用户不存在", null));
            Map<String, Object> v = find("villages", "homeId", r.param("home_id"));
            if (v == null) return Response.json(msg(3, "小区不存在", null));
            Map<String, Object> c = find("centers", "center_id", v.get("center_id"));
            if (c == null || c.get("shop_id") == null) return Response.json(msg(4, "该小区的服务中心未开通商城", null));
            return Response.json(msg(5, "成功", String.valueOf(c.get("shop_id"))));
        });
        Handler villages = r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            String key = r.param("select_value") == null ? "" : r.param("select_value");
            for (Map<String, Object> v : list("villages")) {
                Map<String, Object> b = building(v);
                if (b != null && String.valueOf(b.get("home_name")).contains(key)) found.add(b);
            }
            if (!"0".equals(r.param("select_type")) && r.param("latitude") != null) {
                double lat = Double.parseDouble(r.param("latitude")), lng = Double.parseDouble(r.param("longitude"));
                found.sort(java.util.Comparator.comparingDouble(b -> Math.hypot(((Number) b.get("latitude")).doubleValue() - lat, ((Number) b.get("longitude")).doubleValue() - lng)));
            }
            return page(r, found);
        };
        api.put("community_shop/selectVillageToAddress", villages);
        api.put("shop/selectVillageToAddress", r -> ok(accountBuildings(r)));

        // ---- after-sales: the order, the photos, the application ----
        other.put(Pattern.compile("[^/]+/p/loadAfterApplication"), r -> {
            String openid = mallUser(r::param);
            Map<String, Object> o = find("mallOrders", "orderId", r.param("orderId"));
            if (openid == null || o == null || !openid.equals(o.get("openid"))) return mall("0", "订单不存在", null);
            Map<String, Object> info = copy(o, "openid", "teamId", "groupNum", "price", "groupPrice", "groupEnd");
            info.put("refundAmount", o.get("subMoney"));
            return mall("1", "成功", info);
        });
        other.put(Pattern.compile("[^/]+/p/afterApplicationUpload"), r -> {
            Map<String, Object> f = multipart(r, false);
            if (mallUser(k -> (String) f.get(k)) == null) return mall("0", "登录授权失败", null);
            if (((List<?>) f.get("files")).size() != 1) return mall("0", "请选择图片", null);
            String url = "http://images.example/after/" + UUID.randomUUID() + ".jpg";
            list("afterSalePhotos").add(one("url", url));
            return mall("1", "成功", one("url", url));
        });
        other.put(Pattern.compile("[^/]+/p/afterApplication"), r -> {
            String openid = mallUser(r::param);
            Map<String, Object> o = find("mallOrders", "orderId", r.param("orderId"));
            if (openid == null || o == null || !openid.equals(o.get("openid"))) return mall("0", "订单不存在", null);
            if (find("afterSales", "orderId", o.get("orderId")) != null) return mall("0", "该订单已申请售后", null);
            if (Double.parseDouble(r.param("refundAmount")) > ((Number) o.get("subMoney")).doubleValue()
                    || intParam(r, "goodsNum", 0) > ((Number) o.get("goodsCount")).intValue()) return mall("0", "退款金额或数量超出订单", null);
            List<Object> photos = new ArrayList<>();
            for (int i = 1; r.param("photo" + i) != null; i++) {
                if (find("afterSalePhotos", "url", r.param("photo" + i)) == null) return mall("0", "凭证不存在", null);
                photos.add(r.param("photo" + i));
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("orderId", o.get("orderId"));
            for (String k : new String[]{"afterType", "buyerMessage", "refundAmount", "goodsNum", "reasonInfo"}) a.put(k, r.param(k));
            a.put("photos", photos);
            a.put("status", "pending");
            list("afterSales").add(a);
            return mall("1", "申请成功", null);
        });

        // ---- group buys: order detail, the share token and the token's look-up ----
        other.put(Pattern.compile("[^/]+/p/myorder/detail"), r -> {
            String openid = mallUser(r::param);
            Map<String, Object> o = find("mallOrders", "subNumber", r.param("subNumber"));
            if (openid == null || o == null || !openid.equals(o.get("openid"))) return mall("0", "订单不存在", null);
            return mall("1", "成功", groupDetail(o));
        });
        other.put(Pattern.compile("[^/]+/cmd/groupActivity"), r -> {
            Map<String, Object> o = find("mallOrders", "subNumber", r.param("subNumber"));
            if (o == null || o.get("teamId") == null) return mall("0", "拼团不存在", null);
            Map<String, Object> t = find("groupTokens", "subNumber", o.get("subNumber"));
            if (t == null) {
                t = new LinkedHashMap<>();
                t.put("token", Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8));
                t.put("subNumber", o.get("subNumber"));
                list("groupTokens").add(t);
            }
            return mall("1", "成功", "【" + o.get("prodName") + "】拼团价" + o.get("groupPrice") + "元，复制这条消息￥" + t.get("token") + "￥打开APP即可参团（未来口令）");
        });
        other.put(Pattern.compile("[^/]+/cmd/query"), r -> {
            Map<String, Object> t = find("groupTokens", "token", r.param("cmd"));
            Map<String, Object> o = t == null ? null : find("mallOrders", "subNumber", t.get("subNumber"));
            if (o == null) return mall("0", "口令无效", null);
            Map<String, Object> sharer = find("accounts", "openid", o.get("openid"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("prodId", String.valueOf(o.get("prodId")));
            d.put("teamId", String.valueOf(o.get("teamId")));
            for (String k : new String[]{"shopId", "price", "groupPrice"}) d.put(k, o.get(k));
            d.put("name", o.get("prodName"));
            d.put("pic", "http://shopbucket.img.example/" + o.get("prodPic"));
            d.put("username", sharer == null ? "" : sharer.get("acctNm"));
            return mall("1", "成功", d);
        });

        // ---- local shops: store classes of a service centre, its stores, the vertical-shop tools of a village ----
        api.put("storeclass/agent_top9_store_class", r -> {
            List<Map<String, Object>> leaves = new ArrayList<>();
            for (Map<String, Object> c : where("storeClasses", "center_id", r.param("center_id"))) {
                if (!"0".equals(String.valueOf(c.get("parent_id")))) leaves.add(copy(c, "center_id"));
            }
            leaves.sort(java.util.Comparator.comparingInt(c -> ((Number) c.get("sort_id")).intValue()));
            List<Map<String, Object>> top = new ArrayList<>(leaves.subList(0, Math.min(8, leaves.size())));
            Map<String, Object> more = one("className", "更多");
            more.put("classIcon", "");
            top.add(more);
            return ok(top);
        });
        api.put("storeclass/agent_store_class", r -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> c : where("storeClasses", "center_id", r.param("center_id"))) {
                if (!"0".equals(String.valueOf(c.get("parent_id")))) continue;
                Map<String, Object> g = copy(c, "center_id");
                List<Object> children = new ArrayList<>();
                for (Map<String, Object> x : where("storeClasses", "parent_id", c.get("sc_id"))) children.add(copy(x, "center_id"));
                g.put("storeclass_list", children);
                groups.add(g);
            }
            return ok(groups);
        });
        api.put("store/store_list_by_agentid_centerid", r -> {
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> c : where("storeClasses", "center_id", r.param("center_id"))) names.add(c.get("className"));
            List<Map<String, Object>> stores = new ArrayList<>();
            for (Map<String, Object> st : list("shopStores")) if (names.contains(st.get("sc_name"))) stores.add(st);
            return page(r, stores);
        });
        // the village's tools; the home grid (isAll 0) shows seven and a "更多" tile that opens them all
        api.put("verticalShop/queryShopList", r -> {
            List<Map<String, Object>> tools = new ArrayList<>();
            for (Map<String, Object> t : where("verticalShops", "home_id", r.param("home_id"))) tools.add(copy(t, "home_id"));
            if ("1".equals(r.param("isAll"))) return ok(tools);
            tools = new ArrayList<>(tools.subList(0, Math.min(7, tools.size())));
            tools.add(one("store_name", "更多"));
            return ok(tools);
        });

        // ---- legacy homeapi mall (203.0.113.x): cart, order from cart, delivery addresses ----
        homeapi("ShopCart/GetShopCartList", r -> ok(cartByShop(where("cartItems", "openid", r.param("openid")))));
        homeapi("shopcart/CartUpdate", r -> {
            Map<String, Object> c = find("cartItems", "id", r.param("id"));
            int n = intParam(r, "goods_number", 0);
            if (c == null || !String.valueOf(c.get("openid")).equals(r.param("openid"))) return refuse("商品不存在");
            if (n < 1) return refuse("数量不能小于1");
            c.put("goods_number", n);
            return ok(null);
        });
        homeapi("shopcart/DelCartGoods", r -> {
            List<String> ids = List.of(String.valueOf(r.param("ids")).split(","));
            return list("cartItems").removeIf(c -> ids.contains(String.valueOf(c.get("id")))) ? ok(null) : refuse("商品不存在");
        });
        homeapi("ShopOrder/GetOrderList", r -> {
            List<String> ids = List.of(String.valueOf(r.param("ids")).split(","));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : list("cartItems")) if (ids.contains(String.valueOf(c.get("id")))) rows.add(c);
            return rows.isEmpty() ? refuse("商品不存在") : ok(cartByShop(rows));
        });
        // one unpaid order per shop, for the cart rows it names (taken out of the cart)
        homeapi("ShopOrder/PutCartCreateOrder", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> item : (List<Map<String, Object>>) Json.parse(r.param("order_data"))) {
                List<String> ids = List.of(String.valueOf(item.get("ids")).split(","));
                double sum = 0;
                for (Map<String, Object> c : where("cartItems", "openid", r.param("openid"))) {
                    if (ids.contains(String.valueOf(c.get("id")))) sum += ((Number) c.get("goods_price")).doubleValue() * ((Number) c.get("goods_number")).intValue();
                }
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("order_no", "H" + System.nanoTime());
                o.put("shop_id", Integer.parseInt(String.valueOf(item.get("shop_id"))));
                if ("送货上门".equals(item.get("delivery_type"))) sum += Double.parseDouble(String.valueOf(item.get("logistics_price")));
                o.put("final_amount", sum);
                o.put("result", sum > 0 ? "ok" : "fail");
                if (o.get("result").equals("ok")) {
                    Map<String, Object> stored = new LinkedHashMap<>(o);
                    stored.put("openid", r.param("openid"));
                    stored.put("status", "unpaid");
                    list("legacyOrders").add(stored);
                    list("cartItems").removeIf(c -> ids.contains(String.valueOf(c.get("id"))));
                }
                out.add(o);
            }
            return ok(out);
        });
        Handler addresses = r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : where("shopAddresses", "openId", r.param("openid"))) out.add(legacyAddress(a));
            return ok(out);
        };
        homeapi("ShopOrder/GetAllDeliveryAddressById", addresses);
        homeapi("ShopOrder/GetDeliveryAddressById", addresses);
        homeapi("User/DelUserAddress", r -> list("shopAddresses").removeIf(a ->
                String.valueOf(a.get("addrId")).equals(r.param("id")) && String.valueOf(a.get("openId")).equals(r.param("openid"))) ? ok(null) : refuse("地址不存在"));
    }

    // ---- parking locks, month cards, payment records; cashier orders ----
    // A lock command reaches the car park at once and is carried out (a present device); payments stay unpaid.

    /** The pay password of a wallet's account (one name: the account's pay_password). */
    private Object payPassword(Map<String, Object> w) {
        Map<String, Object> a = find("accounts", "openid", w.get("openid"));
        return a == null ? null : a.get("pay_password");
    }

    /** The property company that collects a village's bills (business_id = home id), with its manager. */
    private Map<String, Object> propertyCompany(String homeId) {
        Map<String, Object> v = find("villages", "homeId", homeId);
        Map<String, Object> m = v == null ? null : find("propertyManagers", "company_id", v.get("companyId"));
        if (m == null) return null;
        Map<String, Object> c = new LinkedHashMap<>(m);
        c.put("company_type", v.get("pl_company_type"));
        return c;
    }

    /** A paid parking order as the payment records read it (ResultListBean). */
    private static Map<String, Object> parkingRow(Map<String, Object> o) {
        Map<String, Object> row = copy(o, "parking_name", "status");
        row.put("parkingName", o.get("parking_name"));
        return row;
    }

    @SuppressWarnings("unchecked")
    private void parkingPayRoutes() {
        // lock (op_type 1) or unlock (0) a car that is in a car park: status 1 (unlocked) becomes 3 (locked), else 1
        api.put("/new/appParking/opLock", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            Map<String, Object> rec = null;
            for (Map<String, Object> x : where("parkingRecords", "Card", p.get("card"))) {
                if (String.valueOf(x.get("ParkingID")).equals(String.valueOf(p.get("parking_id")))) rec = x;
            }
            Map<String, Object> car = find("cars", "car_number", p.get("card"));
            if (rec == null || car == null || !String.valueOf(car.get("open_id")).equals(openidOf(r))) return park(-1, "车辆不在该停车场", null);
            rec.put("Status", "1".equals(String.valueOf(p.get("op_type"))) ? 3 : 1);
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("task_id", list("lockTasks").size() + 1);
            task.put("msg_id", p.get("msg_id"));
            task.put("created_time", System.currentTimeMillis());
            task.put("receive_state", 1);
            task.put("processing_state", 2);
            task.put("processing_result", "1".equals(String.valueOf(p.get("op_type"))) ? "锁车成功" : "解锁成功");
            list("lockTasks").add(task);
            return park(200, "成功", null);
        });
        api.put("/new/appParking/getOpTask", r -> {
            Map<String, Object> t = find("lockTasks", "msg_id", ((Map<String, Object>) Json.parse(r.param("param"))).get("msg_id"));
            return t == null ? park(-1, "任务不存在", null) : park(200, "成功", t);
        });
        // the month cards of the account's cars
        api.put("/new/appParking/getMyCards", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> car : where("cars", "open_id", openidOf(r))) out.addAll(where("monthCards", "card", car.get("car_number")));
            return park(200, "成功", out);
        });
        // the account's paid parking orders (payment records), newest first, by page (cur_page_no from 1)
        api.put("/new/appParking/getUserOrders", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            List<Map<String, Object>> paid = new ArrayList<>();
            for (Map<String, Object> o : where("parkingOrders", "creator_id", openidOf(r))) {
                if ("paid".equals(o.get("status"))) paid.add(parkingRow(o));
            }
            paid.sort((a, b) -> Long.compare(((Number) b.get("pay_time")).longValue(), ((Number) a.get("pay_time")).longValue()));
            int size = ((Number) p.get("page_size")).intValue(), num = ((Number) p.get("cur_page_no")).intValue();
            int from = Math.min(paid.size(), Math.max(0, (num - 1) * size));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("currPage", num);
            data.put("pageSize", size);
            data.put("pageCount", (paid.size() + size - 1) / size);
            data.put("totalCount", paid.size());
            data.put("resultList", new ArrayList<>(paid.subList(from, Math.min(paid.size(), from + size))));
            return park(200, "成功", data);
        });
        api.put("/new/appParking/getOrderInfoByOrderNo", r -> {
            Map<String, Object> o = find("parkingOrders", "order_no", ((Map<String, Object>) Json.parse(r.param("param"))).get("order_no"));
            return o == null || !String.valueOf(o.get("creator_id")).equals(openidOf(r)) ? park(-1, "订单不存在", null) : park(200, "成功", parkingRow(o));
        });
        // a problem reported on a parking order: stored for the car park, the order shows it is being handled
        api.put("/new/appParking/userReqQuestionOrder", r -> {
            Map<String, Object> p = (Map<String, Object>) Json.parse(r.param("param"));
            Map<String, Object> o = find("parkingOrders", "order_no", p.get("order_no"));
            if (o == null || !String.valueOf(o.get("creator_id")).equals(openidOf(r))) return park(-1, "订单不存在", null);
            if ("1".equals(String.valueOf(o.get("pc_status")))) return park(-1, "该订单已提交反馈，请等待处理", null);
            o.put("pc_status", 1);
            o.put("pc_process_result", "反馈处理中");
            list("parkingQuestions").add(p);
            return park(200, "成功", null);
        });
        // a parking fee (cashier) or a month card recharge for an order subParkingOrder made, for its amount in fen
        for (String op : new String[]{"parkingLotAppConsumerApplication", "parkingLotRechargeApplication"}) {
            tonglian("order/" + op, (w, p) -> {
                Map<String, Object> o = find("parkingOrders", "order_no", p.get("orderNo"));
                String payType = String.valueOf(p.get("payType"));
                if (o == null || !payType.matches("[01]") || Math.round(Double.parseDouble(String.valueOf(o.get("pay_amount"))) * 100)
                        != Long.parseLong(String.valueOf(p.get("amount")))) return null;
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("orderNo", p.get("orderNo"));
                order.put("kind", op);
                order.put("amount", Long.parseLong(String.valueOf(p.get("amount"))));
                order.put("recieverId", p.get("recieverId"));
                order.put("payType", payType);
                order.put("status", "unpaid");
                ((List<Object>) w.get("orders")).add(order);
                return payHandOver(w, p.get("orderNo"), payType);
            });
        }
        // a property bill of a home, for the bill's total in fen; the bill stays unpaid
        tonglian("order/property_consumer_application", (w, p) -> {
            Map<String, Object> bill = find("bills", "bill_no", p.get("orderNum"));
            String payType = String.valueOf(p.get("payType"));
            if (bill == null || !String.valueOf(bill.get("home_id")).equals(String.valueOf(p.get("homeId"))) || !payType.matches("[01]")
                    || Math.round(Double.parseDouble(String.valueOf(bill.get("total_amount"))) * 100) != Long.parseLong(String.valueOf(p.get("amount")))) {
                return null;
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", p.get("orderNum"));
            order.put("kind", "property_consumer_application");
            order.put("amount", Long.parseLong(String.valueOf(p.get("amount"))));
            order.put("homeId", p.get("homeId"));
            order.put("recieverId", p.get("recieverId"));
            order.put("payType", payType);
            order.put("status", "unpaid");
            ((List<Object>) w.get("orders")).add(order);
            return payHandOver(w, p.get("orderNum"), payType);
        });
        // the wallet balance on every host and context (…/wallet/searchaccountbalance.action): data is [balance]
        wallet("searchaccountbalance", (r, a) -> ok(List.of(String.valueOf(wallet(String.valueOf(a.get("openid"))).get("balance")))));
        // WeChat's unified order for a shop order: stored unpaid, data is [prepay id]
        other.put(Pattern.compile("[^/]+/[^/]+/WeiXinPay/uniformorder"), r -> {
            String openid = accessTokens.get(r.param("accessToken"));
            if (openid == null) return Response.json(error("120", "token无效", null));
            if (r.param("orderNum") == null || r.param("orderNum").isEmpty() || !r.param("money").matches("\\d+(\\.\\d{1,2})?")) return refuse("订单参数有误");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("orderNum", r.param("orderNum"));
            o.put("money", r.param("money"));
            o.put("subject", r.param("subject"));
            o.put("openid", openid);
            o.put("prepayid", "wx" + r.param("orderNum") + System.nanoTime());
            o.put("status", "unpaid");
            list("wechatOrders").add(o);
            return ok(List.of(o.get("prepayid")));
        });
    }

    // ---- village tab: village search by place, posts with photos, rooms, property fees, village lives ----

    /** A village as VillageVO (home_id, home_name, ...), with its place (villagePlaces) when it has one. */
    private Map<String, Object> villageVO(Map<String, Object> v) {
        Map<String, Object> p = find("villagePlaces", "homeId", v.get("homeId"));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("home_id", v.get("homeId"));
        o.put("home_name", v.get("homeName"));
        o.put("home_desc", v.get("address"));
        o.put("address", v.get("address"));
        o.put("center_id", v.get("center_id"));
        o.put("company_id", v.get("companyId"));
        if (p != null) {
            o.put("latitude", p.get("latitude"));
            o.put("longitude", p.get("longitude"));
        }
        return o;
    }

    /** One page of villages: pageNum or pageIndex from 1, pageSize. */
    private static Response villagePage(Request r, List<Map<String, Object>> all) {
        int size = intParam(r, "pageSize", Math.max(1, all.size()));
        int num = intParam(r, "pageNum", intParam(r, "pageIndex", 1));
        int from = Math.min(all.size(), Math.max(0, (num - 1) * size));
        Map<String, Object> m = msg(1, "成功", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        m.put("totalCount", all.size());
        return Response.json(m);
    }

    /** Villages whose place has the field equal to the value (area name or area id). */
    private List<Map<String, Object>> villagesWhere(String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : list("villages")) {
            Map<String, Object> p = find("villagePlaces", "homeId", v.get("homeId"));
            if (p != null && String.valueOf(p.get(field)).equals(value)) out.add(villageVO(v));
        }
        return out;
    }

    private List<Map<String, Object>> villagesByKey(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : list("villages")) {
            if (String.valueOf(v.get("homeName")).contains(key) || String.valueOf(v.get("address")).contains(key)) out.add(villageVO(v));
        }
        return out;
    }

    /** Villages within 10 km of a point, nearest first. */
    private List<Map<String, Object>> villagesNear(double lat, double lon) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<Map<String, Object>, Double> km = new HashMap<>();
        for (Map<String, Object> v : list("villages")) {
            Map<String, Object> p = find("villagePlaces", "homeId", v.get("homeId"));
            if (p == null) continue;
            double dy = (((Number) p.get("latitude")).doubleValue() - lat) * 111.2;
            double dx = (((Number) p.get("longitude")).doubleValue() - lon) * 111.2 * Math.cos(Math.toRadians(lat));
            double d = Math.sqrt(dx * dx + dy * dy);
            if (d > 10) continue;
            Map<String, Object> o = villageVO(v);
            km.put(o, d);
            out.add(o);
        }
        out.sort((a, b) -> Double.compare(km.get(a), km.get(b)));
        return out;
    }

    /** A multipart/form-data body: its text fields (URL-decoded where the app encodes them), each file's bytes under
     * its field name, and under "files" the names (and picture sizes) of its files. */
    private static Map<String, Object> multipart(Request r, boolean urlEncoded) {
        Map<String, Object> form = new LinkedHashMap<>();
        List<Object> files = new ArrayList<>();
        form.put("files", files);
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return form;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(b + "boundary=".length()).trim())) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                Map<String, Object> f = one("name", file.group(1));
                try { // a picture's size, as the app lays out a single photo by it
                    java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(value.getBytes(StandardCharsets.ISO_8859_1)));
                    if (img != null) {
                        f.put("f_width", img.getWidth());
                        f.put("f_height", img.getHeight());
                    }
                } catch (java.io.IOException e) {
                    // not a picture: no size
                }
                files.add(f);
                if (name.find()) form.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name.find()) {
                String text = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                form.put(name.group(1), urlEncoded ? URLDecoder.decode(text, StandardCharsets.UTF_8) : text);
            }
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    private void villageSearchPostAndLiveRoutes() {
        // villages by district name, by keyword, or near a point (laid, loid)
        api.put("village/village_list", r -> {
            if (r.param("area") != null) return villagePage(r, villagesWhere("area", r.param("area")));
            if (r.param("key") != null && !r.param("key").isEmpty()) return villagePage(r, villagesByKey(r.param("key")));
            try {
                return villagePage(r, villagesNear(Double.parseDouble(r.param("laid")), Double.parseDouble(r.param("loid"))));
            } catch (RuntimeException e) {
                return refuse("缺少位置");
            }
        });
        // the :8080 rest_api hosts: the keywords arrive encoded twice, the server decodes the inner one
        api.put("village/village_list_bykey", r -> villagePage(r, villagesByKey(URLDecoder.decode(String.valueOf(r.param("keywords")), StandardCharsets.UTF_8))));
        api.put("village/village_list_byareid", r -> villagePage(r, villagesWhere("area_id", r.param("area_id"))));
        api.put("location/location_list_byparentid", r -> ok(where("locations", "parent_id", r.param("parent_id"))));
        // a feed post or, with type 报修, a repair request; photos arrive as file parts
        api.put("dynamic/dynamic_save", r -> {
            Map<String, Object> form = multipart(r, true);
            String openid = accessTokens.get(r.headers.get("access_token"));
            Map<String, Object> a = find("accounts", "openid", openid != null ? openid : form.get("openid"));
            boolean repair = "报修".equals(form.get("type"));
            if (a == null) return refuse("用户不存在");
            if (find("villages", "homeId", form.get("home_id")) == null) return refuse("小区不存在");
            if (repair && !ownsRoom(a, form.get("building_room_id"))) return refuse("您不是该房屋的住户");
            int id = 100;
            for (String l : new String[]{"notices", "dynamics", "repairs"}) {
                for (Map<String, Object> o : list(l)) id = Math.max(id, ((Number) o.get("id")).intValue());
            }
            List<Object> files = new ArrayList<>();
            for (Object f : (List<Object>) form.get("files")) {
                Map<String, Object> file = new LinkedHashMap<>((Map<String, Object>) f);
                file.put("abs_path", "https://img.example/upload/" + (id + 1) + "/" + file.remove("name"));
                files.add(file);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id + 1);
            d.put("homeId", Integer.parseInt(String.valueOf(form.get("home_id"))));
            d.put("type", "1");
            d.put("category", form.get("type"));
            d.put("openid", a.get("openid"));
            d.put("acct_nm", a.get("acctNm"));
            d.put("acctHead", a.get("acctHead"));
            d.put("phone_number", a.get("phoneNumber"));
            d.put("createdTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            d.put("dynamicContent", form.get("dynamic_content"));
            d.put("files", files);
            if (repair) {
                d.put("building_room_id", form.get("building_room_id"));
                d.put("comments", new ArrayList<>());
            } else {
                d.put("like_list", new ArrayList<>());
                d.put("comment_list", new ArrayList<>());
            }
            list(repair ? "repairs" : "dynamics").add(0, d);
            return Response.json(msg(1, "发表成功", null));
        });
        // the account's rooms in a village (HomeRoomBean)
        api.put("village/select_my_home_room", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> v = find("villages", "homeId", r.param("home_id"));
            List<Object> rooms = new ArrayList<>();
            for (Map<String, Object> h : v == null ? new ArrayList<Map<String, Object>>() : homesOf(a)) {
                if (!String.valueOf(h.get("homeId")).equals(r.param("home_id"))) continue;
                Map<String, Object> room = new LinkedHashMap<>();
                room.put("building_room_id", h.get("roomId"));
                room.put("building_name", h.get("roomName"));
                room.put("pl_company_id", v.get("pl_company_id"));
                rooms.add(room);
            }
            return ok(rooms);
        });
        // the account's bills in a village, paid and unpaid
        api.put("village/my_property_fee", r -> {
            Map<String, Object> a = accountOf(r);
            List<Map<String, Object>> bills = new ArrayList<>();
            for (Map<String, Object> b : where("bills", "home_id", r.param("home_id"))) {
                if (a != null && ownsRoom(a, b.get("room_id"))) bills.add(b);
            }
            return ok(bills);
        });
        // village lives (type 0 video, 1 pictures), their likes and comments
        api.put("village/select_property_home_live", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : where("homeLives", "home_id", r.param("home_id"))) {
                if (!"1".equals(String.valueOf(l.get("del_flag")))) out.add(copy(l, "comment_list", "likes_list"));
            }
            return ok(out);
        });
        api.put("village/select_home_live_like_and_comment", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> live = find("homeLives", "id", r.param("live_id"));
            if (live == null) return refuse("直播不存在");
            List<Map<String, Object>> likes = (List<Map<String, Object>>) live.getOrDefault("likes_list", new ArrayList<>());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_like", a != null && likes.stream().anyMatch(l -> a.get("openid").equals(l.get("openid"))) ? 1 : 0);
            data.put("comment_list", live.getOrDefault("comment_list", new ArrayList<>()));
            data.put("likes_list", likes);
            return ok(data);
        });
        api.put("dynamic/home_live_like", r -> {
            Map<String, Object> a = accountOf(r);
            Map<String, Object> live = find("homeLives", "id", r.param("live_id"));
            if (live == null || a == null) return refuse("直播不存在");
            List<Map<String, Object>> likes = (List<Map<String, Object>>) live.computeIfAbsent("likes_list", k -> new ArrayList<>());
            likes.removeIf(l -> a.get("openid").equals(l.get("openid")));
            if (!"1".equals(r.param("type"))) return Response.json(msg(1, "取消点赞成功", null));
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("openid", a.get("openid"));
            like.put("acct_nm", a.get("acctNm"));
            like.put("phone_number", a.get("phoneNumber"));
            likes.add(like);
            return ok(null);
        });
        // comment ids are unique over all lives: a delete names the comment alone
        api.put("village/add_home_live_comment", r -> comment(r, find("homeLives", "id", r.param("live_id")), "直播不存在", list("homeLives"), null));
        api.put("village/add_home_live_comment_replay", r -> comment(r, find("homeLives", "id", r.param("live_id")), "直播不存在", list("homeLives"), r.param("reply_id")));
        // the app names the comment by its id (reply_id, also sent as dy_id); only its writer deletes it
        api.put("village/delete_home_live_comment_reply", r -> {
            Map<String, Object> a = accountOf(r);
            boolean removed = false;
            for (Map<String, Object> live : a == null ? new ArrayList<Map<String, Object>>() : list("homeLives")) {
                removed |= ((List<Map<String, Object>>) live.getOrDefault("comment_list", new ArrayList<>()))
                        .removeIf(c -> String.valueOf(c.get("id")).equals(r.param("reply_id")) && a.get("openid").equals(c.get("creator_id")));
            }
            return removed ? ok(null) : refuse("删除失败");
        });
    }
    // ---- personal centre and smart-home wallet: avatar upload, about-us intro, lock password settings,
    // wallet bills, WeChat recharge ----
    // Avatars: state "uploads" (name -> bytes), served under /upload/; intro pages: "villageIntroduces" (homeId);
    // smart-home wallet bill lines: "accountBills" (openid, consumDescStr, createTime, orderDetail, payDesc, payTypeStr).

    @SuppressWarnings("unchecked")
    private void personWalletRoutes() {
        api.put("account/upAccountHead", r -> {
            Map<String, Object> a = accountOf(r);
            byte[] image = (byte[]) multipart(r, false).get("file");
            if (a == null || image == null || image.length == 0) return refuse("上传失败");
            String name = a.get("openid") + "-" + System.nanoTime() + ".jpg";
            ((Map<String, Object>) state.computeIfAbsent("uploads", k -> new LinkedHashMap<>())).put(name, image);
            a.put("acctHead", "https://images.community.example/upload/" + name);
            return ok(null);
        });
        other.put(Pattern.compile("[^/]+/upload/.+"), r -> {
            Object image = ((Map<String, Object>) state.getOrDefault("uploads", new HashMap<>())).get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return image == null ? notFound(r) : new Response(200, "image/jpeg", (byte[]) image);
        });
        api.put("village_introduce/select_home_village_introduce_count",
                r -> ok(String.valueOf(where("villageIntroduces", "homeId", r.param("home_id")).size())));
        other.put(Pattern.compile("[^/]+/.*/bill/accountbill\\.action"), r -> {
            String openid = accessTokens.get(r.param("accessToken"));
            if (openid == null || !openid.equals(r.param("userOpenId"))) return Response.json(error("120", "token无效", null));
            int size = intParam(r, "pageSize", 10), from = (intParam(r, "pageNo", 1) - 1) * size;
            List<Object> rows = new ArrayList<>();
            List<Map<String, Object>> all = where("accountBills", "openid", openid);
            for (Map<String, Object> b : all.subList(Math.min(all.size(), from), Math.min(all.size(), from + size))) rows.add(copy(b, "openid"));
            return ok(rows);
        });
        // a WeChat recharge of the smart-home wallet: the order is stored unpaid, the app gets WeChat's prepay id
        other.put(Pattern.compile("[^/]+/.*/WeiXinPay/wateruniformorder"), r -> {
            String openid = accessTokens.get(r.param("accessToken"));
            if (openid == null) return Response.json(error("120", "token无效", null));
            double money = Double.parseDouble(r.param("money"));
            if (money <= 0) return refuse("充值金额有误");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", "W" + System.nanoTime());
            order.put("kind", "wateruniformorder");
            order.put("amount", money);
            order.put("subject", r.param("subject"));
            order.put("status", "unpaid");
            ((List<Object>) wallet(openid).get("orders")).add(order);
            return ok(List.of("wx" + order.get("orderNo"))); // WeChat's prepay id
        });
    }

    // ---- smart home: BLE locks, gateway settings, IR remotes, water, pet, watch ----

    /** The gateway's access password as the app holds it (MD5); a password the user changed is kept only that way. */
    private String pwdMd5(Map<String, Object> g) throws Exception {
        Object changed = g.get("gateway_pwd_md5");
        return changed != null ? changed.toString() : md5Hex(String.valueOf(g.get("gateway_pwd")));
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private int nextId(String list, String key) {
        int id = 0;
        for (Map<String, Object> o : list(list)) id = Math.max(id, Integer.parseInt(String.valueOf(o.get(key))));
        return id + 1;
    }

    /** A form field, also from a multipart body (the app's uploads); null when absent. */
    private static String field(Request r, String name) {
        if (r.param(name) != null) return r.param(name);
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)\r\n")
                .matcher(new String(r.body, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /** Stores the file part of an upload under files (served from /download/) and answers its URL. */
    @SuppressWarnings("unchecked")
    private String upload(Request r, String prefix) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(body);
        if (!m.find()) return null;
        int end = body.indexOf("\r\n--", m.end());
        String name = prefix + System.nanoTime() + "_" + m.group(1);
        ((Map<String, Object>) state.computeIfAbsent("files", k -> new LinkedHashMap<>())).put(name, body.substring(m.end(), end < 0 ? body.length() : end));
        return "https://" + r.host + "/download/" + name;
    }

    /** The BLE lock (a gateway of type 3) named by gateway_uid, if the caller may use it. */
    private Map<String, Object> lock(Request r) {
        Map<String, Object> g = find("smartGateways", "gateway_uid", r.param("gateway_uid"));
        return g != null && sees(g, openidOf(r)) ? g : null;
    }

    private Map<String, Object> upsert(String list, String key, Object value) {
        Map<String, Object> o = find(list, key, value);
        if (o == null) list(list).add(o = new LinkedHashMap<>(one(key, value)));
        return o;
    }

    @SuppressWarnings("unchecked")
    private void smartLockAndDeviceRoutes() {
        // a lock found over Bluetooth becomes the user's gateway; its users (bleLockUsers, ucode "0001" the admin) and
        // their cards, fingerprints and passwords (bleLockAttrs, type 2 card) are kept per lock address
        api.put("blelock/save_ble_gateway", r -> {
            String openid = openidOf(r);
            Map<String, Object> g = find("smartGateways", "gateway_uid", r.param("gateway_uid"));
            if (g != null && !String.valueOf(g.getOrDefault("owner", "")).isEmpty() && !openid.equals(g.get("owner"))) {
                Map<String, Object> a = find("accounts", "openid", g.get("owner"));
                return Response.json(msg(2, "设备已被绑定", a == null ? "" : a.get("username")));
            }
            if (g == null) {
                g = new LinkedHashMap<>();
                g.put("gateway_id", String.valueOf(nextId("smartGateways", "gateway_id")));
                g.put("gateway_uid", r.param("gateway_uid"));
                g.put("gateway_name", "蓝牙门锁");
                g.put("gateway_pwd", "");
                g.put("type_code", r.param("type_code"));
                g.put("product_id", r.param("product_id"));
                g.put("product_type", Integer.parseInt(r.param("type_code")));
                g.put("status", "0");
                g.put("created_time", now());
                g.put("users", new ArrayList<>());
                list("smartGateways").add(g);
            }
            g.put("owner", openid);
            smartChanged();
            return ok(g.get("gateway_id"));
        });
        api.put("blelock/get_ble_attrs", r -> lock(r) == null ? refuse("设备不存在") : ok(where("bleLockUsers", "gateway_uid", r.param("gateway_uid"))));
        api.put("blelock/add_user_gateway_ble", r -> {
            if (lock(r) == null) return refuse("设备不存在");
            int ucode = 2; // "0001" is the admin
            for (Map<String, Object> u : where("bleLockUsers", "gateway_uid", r.param("gateway_uid"))) {
                if (String.valueOf(u.get("phone")).equals(r.param("phone"))) return refuse("该用户已存在");
                ucode = Math.max(ucode, Integer.parseInt(String.valueOf(u.get("ucode")), 16) + 1);
            }
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("id", nextId("bleLockUsers", "id"));
            u.put("gateway_uid", r.param("gateway_uid"));
            u.put("name", r.param("name"));
            u.put("phone", r.param("phone"));
            u.put("ucode", String.format("%04X", ucode));
            list("bleLockUsers").add(u);
            return ok(u.get("id"));
        });
        api.put("blelock/update_ble_attrs", r -> {
            if (lock(r) == null) return refuse("设备不存在");
            for (Map<String, Object> u : where("bleLockUsers", "gateway_uid", r.param("gateway_uid"))) {
                if (String.valueOf(u.get("ucode")).equals(r.param("ucode"))) {
                    u.put("name", r.param("name"));
                    return ok(null);
                }
            }
            return refuse("用户不存在");
        });
        api.put("blelock/get_ble_attrs_byphone", r -> {
            if (lock(r) == null) return refuse("设备不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : where("bleLockAttrs", "gateway_uid", r.param("gateway_uid"))) {
                if (String.valueOf(a.get("ucode")).equals(r.param("ucode")) && String.valueOf(a.get("type")).equals(r.param("type"))) out.add(a);
            }
            return ok(out);
        });
        api.put("blelock/save_ble_attr", r -> {
            if (lock(r) == null) return refuse("设备不存在");
            for (Map<String, Object> a : where("bleLockAttrs", "gateway_uid", r.param("gateway_uid"))) {
                if (String.valueOf(a.get("type")).equals(r.param("type")) && String.valueOf(a.get("did")).equals(r.param("did"))) return refuse("已存在");
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", nextId("bleLockAttrs", "id"));
            a.put("gateway_uid", r.param("gateway_uid"));
            a.put("ucode", r.param("ucode"));
            a.put("type", r.param("type"));
            a.put("did", r.param("did"));
            a.put("name", r.param("name") == null ? r.param("did") : r.param("name"));
            list("bleLockAttrs").add(a);
            return ok(a.get("id"));
        });
        api.put("blelock/alias_ble", r -> {
            Map<String, Object> a = find("bleLockAttrs", "id", r.param("id"));
            if (a == null) return refuse("不存在");
            a.put("name", r.param("name"));
            return ok(null);
        });
        // type 1 removes a user with all its cards and fingerprints, any other type one of them
        api.put("blelock/del_ble_attrs", r -> {
            boolean user = "1".equals(r.param("type"));
            Map<String, Object> o = find(user ? "bleLockUsers" : "bleLockAttrs", "id", r.param("bid"));
            if (o == null) return refuse("不存在");
            list(user ? "bleLockUsers" : "bleLockAttrs").remove(o);
            if (user) list("bleLockAttrs").removeIf(a -> a.get("gateway_uid").equals(o.get("gateway_uid")) && a.get("ucode").equals(o.get("ucode")));
            return ok(null);
        });
        api.put("blelock/delete_ble_all", r -> {
            Map<String, Object> g = lock(r);
            if (g == null) return refuse("设备不存在");
            list("bleLockUsers").removeIf(u -> u.get("gateway_uid").equals(g.get("gateway_uid")));
            list("bleLockAttrs").removeIf(a -> a.get("gateway_uid").equals(g.get("gateway_uid")));
            g.remove("is_open_pwd");
            g.remove("lock_pwd");
            return ok(null);
        });
        api.put("blelock/reset_ble_is_open_pwd", r -> {
            Map<String, Object> g = lock(r);
            if (g == null) return refuse("设备不存在");
            g.put("is_open_pwd", Integer.parseInt(r.param("is_open_pwd")));
            g.put("lock_pwd", r.param("gateway_pwd"));
            return ok(null);
        });
        api.put("blelock/select_ble_is_open_pwd", r -> {
            Map<String, Object> g = lock(r);
            if (g == null) return refuse("设备不存在");
            Map<String, Object> m = one("is_open_pwd", g.getOrDefault("is_open_pwd", 1));
            m.put("gateway_pwd", g.getOrDefault("lock_pwd", "888888"));
            return ok(m);
        });
        // firmware: lockFirmware per product (the lock's update package), gatewayFirmware the newest gateway version
        api.put("upgrade/get_upgrade_content", r -> {
            Map<String, Object> f = find("lockFirmware", "product_id", r.param("product_id"));
            return Response.json(f == null ? new LinkedHashMap<>() : copy(f, "product_id"));
        });
        api.put("upgrade/get_gateway_version_v2", r -> {
            Map<String, Object> f = find("gatewayFirmware", "product_id", r.param("product_id"));
            String cur = r.param("cur_gversion") == null ? "" : r.param("cur_gversion");
            String newest = f == null ? cur : String.valueOf(f.get("version"));
            Map<String, Object> v = one("curVer", cur);
            v.put("newVer", newest);
            v.put("flag", newest.compareTo(cur) > 0 ? 1 : 0);
            return ok(v);
        });
        api.put("smarthome/update_smarthome_pwd", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_id", r.param("gateway_id"));
            if (g == null || !sees(g, openidOf(r))) return refuse("设备不存在");
            if (!pwdMd5(g).equals(r.param("old_gateway_pwd"))) return refuse("原密码错误");
            g.put("gateway_pwd_md5", r.param("new_gateway_pwd"));
            smartChanged();
            return ok(null);
        });
        // whether the guards may watch the gateway's cameras: "1" authorised, "0" not
        api.put("win_grid_alarm/get_gateway_guardShow", r -> {
            Map<String, Object> g = find("smartGateways", "gateway_uid", r.param("gateway_uid"));
            return g == null ? refuse("设备不存在") : ok(String.valueOf(g.getOrDefault("guardShow", "0")));
        });
        api.put("smarthome/update_guardShow", r -> {
            Map<String, Object> g = ownedGateway(r);
            if (g == null) return refuse("您不是管理员");
            g.put("guardShow", r.param("type"));
            return ok(null);
        });
        // the service company an alarm gateway is contracted to (alarmServices) and its staff
        api.put("grid_alarm/select_customer_service_all", r -> {
            Map<String, Object> s = find("alarmServices", "gateway_uid", r.param("gatewayUid"));
            return s == null ? refuse("暂无客服") : ok(where("customerServices", "company_id", s.get("company_id")));
        });
        // an IR remote is a sub-device of the housekeeper gateway; its state is the JSON text the app saves
        api.put("intelligent_remote/addremote_control", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("device_id", nextId("alarmSubDevices", "device_id"));
            d.put("gatewayId", Integer.parseInt(r.param("gateway_id")));
            d.put("deviceName", r.param("device_name"));
            d.put("type_code", r.param("type_code"));
            d.put("status", "1");
            d.put("deviceUid", "");
            d.put("comand", "");
            d.put("remote_data", r.param("remote_data"));
            d.put("createdTime", System.currentTimeMillis());
            d.put("logTime", System.currentTimeMillis());
            list("alarmSubDevices").add(d);
            subDeviceVersion(d.get("gatewayId"), true);
            return ok(d.get("device_id"));
        });
        api.put("intelligent_remote/select_home_device_attribute", r -> {
            Map<String, Object> d = find("alarmSubDevices", "device_id", r.param("id"));
            return d == null || d.get("remote_control_attribute") == null ? refuse("暂无数据") : ok(d.get("remote_control_attribute"));
        });
        api.put("intelligent_remote/update_remote_control_attribute", r -> {
            Map<String, Object> d = find("alarmSubDevices", "device_id", r.param("id"));
            if (d == null) return refuse("设备不存在");
            d.put("remote_control_attribute", r.param("remote_control_attribute"));
            return ok(null);
        });
        // a board sub-device's attributes as it reported them (deviceAttrs: device_id = its uid, command_type)
        api.put("grid_alarm/get_device_attr", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : where("deviceAttrs", "device_id", r.param("device_id"))) {
                if (String.valueOf(a.get("command_type")).equals(r.param("command_type"))) out.add(a);
            }
            return out.isEmpty() ? refuse("暂无数据") : ok(out);
        });
        // type 1: the day's draws in two-hour slots (c_hour the slot's end); type 2: the month's draws per day
        api.put("smarthome/select_water_flow", r -> {
            boolean day = "1".equals(r.param("type"));
            String prefix = String.format(day ? "%s-%02d-%02d" : "%s-%02d", r.param("year"), Integer.parseInt(r.param("month")), day ? Integer.parseInt(r.param("day")) : 0);
            Map<String, Integer> sums = new java.util.TreeMap<>();
            for (Map<String, Object> f : where("waterFlows", "gatewayId", r.param("gatewayId"))) {
                String t = String.valueOf(f.get("time"));
                if (!t.startsWith(prefix)) continue;
                String key = day ? String.valueOf((Integer.parseInt(t.substring(11, 13)) / 2 + 1) * 2) : t.substring(8, 10);
                sums.merge(key, ((Number) f.get("ml")).intValue(), Integer::sum);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : sums.entrySet()) {
                Map<String, Object> m = one(day ? "c_hour" : "c_day", e.getKey());
                m.put("waterFlow", e.getValue());
                m.put("gatewayId", Integer.parseInt(r.param("gatewayId")));
                out.add(m);
            }
            return ok(out);
        });
        // pet house: profile, head, feeding log (petFeedLogs: type 1 manual, 2 timed; number of portions), voice clips
        api.put("pet/reset_pet_info", r -> {
            Map<String, Object> pet = upsert("pets", "gateway_id", Integer.parseInt(r.param("gateway_id")));
            for (String k : new String[] {"nickname", "sex", "weight", "race", "feature", "age"}) pet.put(k, r.param(k));
            return ok(null);
        });
        api.put("pet/update_pet_head", r -> {
            String url = upload(r, "pet_");
            if (url == null) return refuse("没有图片");
            upsert("pets", "gateway_id", Integer.parseInt(field(r, "gateway_id"))).put("head_url", url);
            return ok(url);
        });
        api.put("pet/count_pet_feeder_log", r -> {
            Map<String, Object> c = new LinkedHashMap<>();
            java.util.Set<String> days = new java.util.HashSet<>();
            String today = now().substring(0, 10);
            for (String k : new String[] {"total_manual_number", "total_manual_count", "total_automatic_number", "total_automatic_count", "today_count"}) c.put(k, 0);
            for (Map<String, Object> l : where("petFeedLogs", "gateway_id", r.param("gateway_id"))) {
                String kind = "1".equals(String.valueOf(l.get("type"))) ? "manual" : "automatic";
                int n = ((Number) l.get("number")).intValue();
                c.merge("total_" + kind + "_number", 1, (a, b) -> (Integer) a + (Integer) b);
                c.merge("total_" + kind + "_count", n, (a, b) -> (Integer) a + (Integer) b);
                if (String.valueOf(l.get("time")).startsWith(today)) c.merge("today_count", n, (a, b) -> (Integer) a + (Integer) b);
                days.add(String.valueOf(l.get("time")).substring(0, 10));
            }
            c.put("scienceDay", days.size());
            return ok(List.of(c));
        });
        api.put("pet/select_pet_feeder_log", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : where("petFeedLogs", "gateway_id", r.param("gateway_id"))) {
                Map<String, Object> m = copy(l, "gateway_id", "time");
                m.put("created_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(l.get("time"))).getTime());
                out.add(0, m);
            }
            Map<String, Object> m = (Map<String, Object>) Json.parse(new String(page(r, out).body, StandardCharsets.UTF_8));
            m.put("count", m.get("totalCount"));
            return Response.json(m);
        });
        api.put("pet/select_pet_tape", r -> ok(where("petTapes", "gateway_id", r.param("gateway_id"))));
        api.put("pet/upload_pet_tape", r -> {
            String url = upload(r, "tape_");
            if (url == null) return refuse("没有录音");
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", nextId("petTapes", "id"));
            t.put("gateway_id", Integer.parseInt(field(r, "gateway_id")));
            t.put("creator_id", field(r, "openid"));
            t.put("record_name", field(r, "record_name"));
            t.put("record_url", url);
            t.put("created_time", System.currentTimeMillis());
            t.put("del_flag", 0);
            list("petTapes").add(t);
            return ok(t.get("id"));
        });
        api.put("pet/delete_pet_tape", r -> list("petTapes").removeIf(t -> String.valueOf(t.get("id")).equals(r.param("tape_id"))) ? ok(null) : refuse("录音不存在"));
        // child watch: the positions it reported (watchPositions) and the wearer's profile (watchUsers)
        api.put("watch/select_watch_position_trajectory", r -> {
            String date = String.valueOf(r.param("select_date")).substring(0, 10);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : where("watchPositions", "gateway_id", r.param("gateway_id"))) {
                if (String.valueOf(p.get("time")).startsWith(date)) out.add(copy(p, "gateway_id", "time"));
            }
            return ok(out);
        });
        api.put("watch/select_watch_userinfo", r -> {
            Map<String, Object> u = find("watchUsers", "gateway_id", r.param("gateway_id"));
            return u == null ? refuse("暂无信息") : ok(copy(u, "gateway_id"));
        });
        api.put("watch/reset_watch_userinfo", r -> {
            Map<String, Object> u = upsert("watchUsers", "gateway_id", Integer.parseInt(r.param("gateway_id")));
            for (String k : new String[] {"name", "sex", "born", "weight", "height"}) u.put(k, r.param(k));
            return ok(null);
        });
        api.put("watch/update_watch_head", r -> {
            String url = upload(r, "watch_");
            if (url == null) return refuse("没有图片");
            upsert("watchUsers", "gateway_id", Integer.parseInt(field(r, "gateway_id"))).put("head_url", url);
            return ok(url);
        });
        // legacy homeapi (IP host): the devices a scene switches, as the app sends them
        homeapi("SmartHome/add_scene_device", r -> {
            Map<String, Object> sc = find("scenes", "id", r.param("scene_id"));
            if (sc == null) return refuse("场景不存在");
            sc.put("device_data", r.param("device_data"));
            return Response.json(msg(1, "添加成功", null));
        });
    }
}
