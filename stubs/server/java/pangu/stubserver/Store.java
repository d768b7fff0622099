/*
 * Stand-in for the app's backend (stubs/server), not the real service. It keeps users, addresses,
 * series, assets, favourites, transfers, medals and tickets in memory, seeded from seed.json, and
 * answers every path of WalletApi, AccountApi, OauthApi and the face-result upload from that state.
 * Sign-in is a plain stand-in: SMS codes are printed on stdout, partner and one-key logins accept
 * what they are given.
 */
package pangu.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Store {
    static final int TOKEN_INVALID = 12009903, WRONG_CODE = 12009905, BAD_PARAM = 12009912, NO_ASSET = 12009923;

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query and form parameters merged, plus the caller's token. */
    static final class Req {
        final Map<String, String> p;
        final String token;

        Req(Map<String, String> p, String token) {
            this.p = p;
            this.token = token;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        float f(String k) {
            try {
                return Float.parseFloat(s(k));
            } catch (NumberFormatException e) {
                return 0f;
            }
        }
    }

    static final class User {
        long uid;
        String phone, nick, avatar, third = "", realName = "", idCard = "";
        int realState;
        boolean closed;
        final List<String> tags = new ArrayList<>(), addrs = new ArrayList<>(), unseen = new ArrayList<>();
        final Map<String, Boolean> privacy = new LinkedHashMap<>();
        final Set<String> favs = new LinkedHashSet<>();
        final Map<String, String> clients = new HashMap<>();
        int unread;
    }

    static final class Addr {
        String address;
        int platform;
        long uid;
    }

    static final class Asset {
        String hold, item, token, owner, attach;
        int scarcity;
        boolean tradable;
        JSONObject attrs;
    }

    static final class Rec {
        String hash, hold, item, peer;
        long type, time;
    }

    static final class Tx {
        long uid;
        String peer;
        List<String> holds;
    }

    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final JSONObject seed;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>(), bizTokens = new HashMap<>();
    final Map<String, Addr> addrs = new LinkedHashMap<>();
    final Map<String, JSONObject> series = new LinkedHashMap<>();
    final Map<String, Asset> assets = new LinkedHashMap<>();
    final Map<String, List<Rec>> recs = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(), lastCode = new HashMap<>();
    final Map<String, Set<Long>> gmToday = new HashMap<>();
    final Map<String, Tx> pending = new HashMap<>();
    private final Random random = new Random();
    private long nextUid = 1;
    private int counter;

    Store(String seedText) {
        seed = JSON.parseObject(seedText, Feature.OrderedField);
        for (Object o : seed.getJSONArray("users")) {
            JSONObject j = (JSONObject) o;
            User u = newUser(j.getLongValue("uid"), j.getString("phone"), j.getString("nick_name"));
            u.third = str(j, "third_party");
            u.realName = str(j, "real_name");
            u.idCard = str(j, "id_card");
            u.realState = u.realName.isEmpty() ? 0 : 1;
            for (Object t : j.getJSONArray("tags")) u.tags.add((String) t);
            if (j.containsKey("privacy")) j.getJSONObject("privacy").forEach((k, v) -> u.privacy.put(k, (Boolean) v));
            for (Object f : j.getJSONArray("favorites")) u.favs.add((String) f);
            for (Object a : j.getJSONArray("addresses")) {
                JSONObject aj = (JSONObject) a;
                addAddress(u, aj.getString("address"), aj.getIntValue("platform"));
            }
            if (j.containsKey("access_key")) tokens.put(j.getString("access_key"), u.uid);
        }
        for (Object o : seed.getJSONArray("series")) {
            JSONObject s = (JSONObject) o;
            series.put(s.getString("item_id"), s);
        }
        for (Object o : seed.getJSONArray("assets")) {
            JSONObject j = (JSONObject) o;
            Asset a = new Asset();
            a.hold = j.getString("hold_id");
            a.item = j.getString("item_id");
            a.token = j.getString("token_id");
            a.owner = j.getString("owner");
            a.scarcity = j.getIntValue("scarcity");
            a.tradable = !Boolean.FALSE.equals(j.getBoolean("tradable"));
            a.attach = j.getString("attach");
            a.attrs = j.getJSONObject("attrs");
            assets.put(a.hold, a);
            JSONObject s = series.get(a.item);
            long issued = LocalDate.parse(s.getString("issue_time")).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
            record(a.owner, a, 10, s.getString("contract"), hash(a.hold), issued + assets.size() * 60L);
        }
        registerAccount();
        registerWallet();
        registerOauth();
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static String str(JSONObject j, String k) {
        String v = j.getString(k);
        return v == null ? "" : v;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String pct(long part, long total) {
        return total == 0 ? "0%" : Math.round(part * 1000.0 / total) / 10.0 + "%";
    }

    private void on(String path, Function<Req, Object> handler) {
        routes.put(path, handler);
    }

    private String hash(String seed) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest((seed + "/" + (counter++)).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder("0x");
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User newUser(long uid, String phone, String nick) {
        User u = new User();
        u.uid = uid;
        u.phone = phone;
        u.nick = nick;
        u.avatar = "/img/avatar-" + uid + ".png";
        users.put(uid, u);
        nextUid = Math.max(nextUid, uid + 1);
        return u;
    }

    private void addAddress(User u, String address, int platform) {
        Addr a = new Addr();
        a.address = address;
        a.platform = platform;
        a.uid = u.uid;
        addrs.put(address, a);
        u.addrs.add(address);
    }

    /** A new account gets one fresh 41-character address on each chain. */
    private void giveAddresses(User u) {
        for (Object c : seed.getJSONArray("chains")) {
            int platform = ((JSONObject) c).getIntValue("platform");
            addAddress(u, hash("uid-" + u.uid + "-" + platform).substring(0, 41), platform);
        }
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!u.closed && phone.equals(u.phone)) return u;
        return null;
    }

    private String newToken(User u) {
        String t = "tk-" + u.uid + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(t, u.uid);
        return t;
    }

    User viewer(Req r) {
        Long uid = r.token == null ? null : tokens.get(r.token);
        User u = uid == null ? null : users.get(uid);
        return u == null || u.closed ? null : u;
    }

    User me(Req r) {
        User u = viewer(r);
        if (u == null) throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
        return u;
    }

    private Addr addr(String address) {
        Addr a = addrs.get(address);
        if (a == null) throw new ApiError(BAD_PARAM, "地址不存在");
        return a;
    }

    private JSONObject seriesOf(String itemId) {
        JSONObject s = series.get(itemId);
        if (s == null) throw new ApiError(BAD_PARAM, "系列不存在");
        return s;
    }

    private Asset asset(String hold) {
        Asset a = assets.get(hold);
        if (a == null) throw new ApiError(NO_ASSET, "藏品不存在");
        return a;
    }

    private User ownerOf(String address) {
        return users.get(addr(address).uid);
    }

    private JSONObject chain(int platform) {
        for (Object c : seed.getJSONArray("chains")) {
            if (((JSONObject) c).getIntValue("platform") == platform) return (JSONObject) c;
        }
        return new JSONObject();
    }

    static String img(Asset a) {
        return "/img/" + a.hold + ".png";
    }

    static String cover(String itemId) {
        return "/img/" + itemId + ".png";
    }

    private List<Asset> inSeries(String itemId) {
        return assets.values().stream().filter(a -> a.item.equals(itemId)).collect(Collectors.toList());
    }

    private List<Asset> heldBy(String address) {
        return assets.values().stream().filter(a -> a.owner.equals(address)).collect(Collectors.toList());
    }

    /** Holdings of a user, on one address when given, else on all of them. */
    private List<Asset> holdings(User u, String address) {
        return assets.values().stream()
                .filter(a -> address.isEmpty() ? u.addrs.contains(a.owner) : a.owner.equals(address))
                .collect(Collectors.toList());
    }

    private List<Asset> ofKind(List<Asset> list, String kind) {
        return list.stream().filter(a -> kind.equals(series.get(a.item).getString("kind"))).collect(Collectors.toList());
    }

    private long holders(String itemId) {
        return inSeries(itemId).stream().map(a -> a.owner).distinct().count();
    }

    private boolean mine(User u, Asset a) {
        return u != null && u.addrs.contains(a.owner);
    }

    /** The user a medal/ticket query is about: the address's owner, else user_id, else the caller. */
    private User subject(Req r) {
        if (!r.s("address").isEmpty()) return ownerOf(r.s("address"));
        User u = r.s("user_id").matches("\\d+") ? users.get(Long.parseLong(r.s("user_id"))) : null;
        return u != null ? u : me(r);
    }

    static JSONObject page(List<?> all, Req r, String key, int defPs) {
        int from = Math.max(0, r.i("anchor_id", 0)), ps = r.i("ps", defPs);
        if (ps <= 0) ps = defPs;
        int to = Math.min(all.size(), from + ps);
        boolean more = to < all.size();
        return o("anchor_id", more ? String.valueOf(to) : "", "has_more", more,
                key, from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>());
    }

    private void record(String address, Asset a, long type, String peer, String hash, long time) {
        Rec r = new Rec();
        r.hash = hash;
        r.hold = a.hold;
        r.item = a.item;
        r.peer = peer;
        r.type = type;
        r.time = time;
        recs.computeIfAbsent(address, k -> new ArrayList<>()).add(r);
    }

    private Rec lastRec(Asset a) {
        return recs.getOrDefault(a.owner, List.of()).stream().filter(x -> x.hold.equals(a.hold))
                .max(Comparator.comparingLong(x -> x.time)).orElse(null);
    }

    // ---------------------------------------------------------------- SMS codes

    String issueCode(String phone, int scene) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "|" + scene, code);
        lastCode.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + " (scene " + scene + "): " + code);
        return code;
    }

    private void checkCode(String phone, int scene, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + "|" + scene))) throw new ApiError(WRONG_CODE, "验证码错误");
        codes.remove(phone + "|" + scene);
    }

    private JSONObject token(User u) {
        return o("access_key", newToken(u), "user_id", u.uid);
    }

    // ---------------------------------------------------------------- AccountApi and face result

    private void registerAccount() {
        on("/wallet/v1/captcha", r -> {
            String phone = r.s("phone_number");
            if (phone.isEmpty()) phone = me(r).phone;
            if (phone == null || !phone.matches("\\d{11}")) throw new ApiError(BAD_PARAM, "手机号格式错误");
            issueCode(phone, r.i("scene", 1));
            return null;
        });
        on("/wallet/v1/login", r -> {
            String phone = r.s("phone");
            checkCode(phone, 1, r.s("captcha"));
            User u = byPhone(phone);
            if (u == null) {
                u = newUser(nextUid, phone, "用户" + phone.substring(phone.length() - 4));
                giveAddresses(u);
            }
            return token(u);
        });
        on("/wallet/v1/account/one_key_login", r -> {
            // The carrier token is taken as given: an 11-digit value is the phone, anything else
            // names a phone derived from it.
            String t = r.s("token");
            if (t.isEmpty()) throw new ApiError(BAD_PARAM, "token 为空");
            String phone = t.matches("\\d{11}") ? t : "139" + String.format("%08d", Math.floorMod(t.hashCode(), 100_000_000));
            User u = byPhone(phone);
            if (u == null) {
                u = newUser(nextUid, phone, "用户" + phone.substring(7));
                giveAddresses(u);
            }
            return token(u);
        });
        on("/wallet/v1/captcha/verify", r -> {
            int scene = r.i("scene", 0);
            User u = me(r);
            String phone = scene == 3 || r.s("phone_number").isEmpty() ? u.phone : r.s("phone_number");
            checkCode(phone, scene, r.s("captcha"));
            User other = byPhone(phone);
            if (scene == 2 && other != null && other != u) {
                // The partner account joins the wallet that already owns this phone.
                other.third = u.third;
                u.closed = true;
                return token(other);
            }
            if (scene == 4 && other != null && other != u) throw new ApiError(BAD_PARAM, "该手机号已绑定其他账号");
            if (scene == 2 || scene == 4) {
                u.phone = phone;
                if (u.addrs.isEmpty()) giveAddresses(u);
            }
            return scene == 2 ? token(u) : o("access_key", r.token, "user_id", u.uid);
        });
        on("/wallet/v1/logout", r -> {
            me(r);
            tokens.remove(r.token);
            return null;
        });
        on("/wallet/v1/refresh_ak", r -> {
            // The old token stays valid, as a server keeps it until it expires: a start's own requests
            // sent with it beside the refresh are still answered.
            return token(me(r));
        });
        on("/wallet/v1/user/info", r -> {
            User u = me(r);
            return o("phone_number", u.phone == null ? "" : u.phone, "profile", o("avatar", u.avatar, "nick_name", u.nick),
                    "real_name_state", u.realState, "third_part_bind", o("bilibili", u.third.isEmpty() ? 0 : 1));
        });
        on("/wallet/v1/user/info/realname", r -> {
            User u = me(r);
            if (u.realState != 1) throw new ApiError(BAD_PARAM, "尚未完成实名认证");
            return o("real_name", u.realName, "id_card_number", u.idCard);
        });
        on("/wallet/v1/bind/thirdpart", r -> {
            User u = me(r);
            String code = r.s("auth_code");
            if (code.isEmpty()) throw new ApiError(BAD_PARAM, "授权失败");
            for (User x : users.values()) {
                if (x != u && !x.closed && code.equals(x.third)) throw new ApiError(BAD_PARAM, "该账号已绑定其他钱包");
            }
            u.third = code;
            return null;
        });
        on("/wallet/v1/unbind/thirdpart", r -> {
            me(r).third = "";
            return null;
        });
        on("/wallet/v1/login/thirdpart", r -> {
            // The partner's auth code is taken as the partner account itself.
            String code = r.s("auth_code");
            if (code.isEmpty()) throw new ApiError(BAD_PARAM, "授权失败");
            for (User x : users.values()) {
                if (!x.closed && code.equals(x.third)) {
                    JSONObject t = token(x);
                    t.put("need_bind_phone", x.phone == null);
                    return t;
                }
            }
            User u = newUser(nextUid, null, "用户" + nextUid);
            u.third = code;
            JSONObject t = token(u);
            t.put("need_bind_phone", true);
            return t;
        });
        on("/wallet/v1/account/close", r -> {
            User u = me(r);
            checkCode(u.phone, 7, r.s("captcha_code"));
            u.closed = true;
            tokens.values().removeIf(id -> id == u.uid);
            return null;
        });
        on("/wallet/v1/user/profile/update", r -> {
            User u = me(r);
            if ("true".equals(r.s("reset_default_avatar"))) {
                u.avatar = "/img/avatar-" + u.uid + ".png";
            } else {
                Asset a = asset(r.s("hold_id"));
                if (!mine(u, a)) throw new ApiError(BAD_PARAM, "只能使用自己的藏品作为头像");
                u.avatar = r.f("width") > 0 && r.f("height") > 0
                        ? img(a) + "?crop=" + r.f("start_x") + "," + r.f("start_y") + "," + r.f("width") + "," + r.f("height")
                        : img(a);
            }
            return o("avatar", u.avatar, "nick_name", u.nick);
        });
        on("/wallet/v1/account/face_auth/get_token", r -> {
            User u = me(r);
            // The name and ID number arrive RSA-encrypted to a key whose private half the
            // stand-in does not have; they are only required to be present.
            if (r.s("card_name").isEmpty() || r.s("card_id").isEmpty()) throw new ApiError(BAD_PARAM, "请填写姓名和身份证号");
            String t = "biz-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            bizTokens.put(t, u.uid);
            return o("token", t);
        });
        on("/wallet/v1/account/face_auth/get_result", r -> {
            Long uid = bizTokens.remove(r.s("token"));
            User u = uid != null ? users.get(uid) : viewer(r);
            if (u == null) return o("status", 3, "reason", "认证会话已失效");
            u.realState = 1;
            return o("status", 2, "reason", "");
        });
        on("/wallet/v1/privacy/settings", r -> {
            User u = me(r);
            u.privacy.putIfAbsent("bilibili.public", false);
            JSONArray list = new JSONArray();
            u.privacy.forEach((k, v) -> list.add(o("privacy_id", k, "status", v)));
            return o("settings", list);
        });
        on("/wallet/v1/privacy/set", r -> {
            User u = me(r);
            if (r.s("privacy_id").isEmpty()) throw new ApiError(BAD_PARAM, "参数错误");
            u.privacy.put(r.s("privacy_id"), "true".equals(r.s("status")));
            return null;
        });
    }

    // ---------------------------------------------------------------- WalletApi

    private JSONObject metadata(Asset a) {
        JSONObject s = series.get(a.item);
        List<Asset> all = inSeries(a.item);
        JSONArray attributes = new JSONArray();
        a.attrs.forEach((k, v) -> {
            long n = all.stream().filter(x -> v.equals(x.attrs.get(k))).count();
            attributes.add(o("trait_type", k, "value", v, "trait_count", n, "display_type", "",
                    "trait_desc", o("flag", n * 4 <= all.size() ? 1 : 0, "txt", pct(n, all.size()) + " 持有"),
                    "contents", new JSONArray()));
        });
        int type = s.getIntValue("show_type");
        if (!attributes.isEmpty() && type == 4) {
            attributes.getJSONObject(0).put("contents", List.of(o("file_url", s.getString("media"), "mime_type", "audio/wav",
                    "key", "audio", "record_cover", img(a), "scale", 1.0)));
        } else if (!attributes.isEmpty() && type == 3) {
            attributes.getJSONObject(0).put("contents", s.getJSONArray("layers"));
        }
        return o("name", s.getString("name") + " #" + a.token, "description", s.getString("desc"), "image", img(a),
                "attributes", attributes, "animation_video_urls", type == 2 ? List.of(s.getString("media")) : List.of());
    }

    private JSONObject userItems(String address) {
        Map<String, Long> counts = heldBy(address).stream()
                .collect(Collectors.groupingBy(a -> a.item, LinkedHashMap::new, Collectors.counting()));
        JSONArray items = new JSONArray();
        counts.forEach((item, n) -> items.add(o("hold_count", n, "item_id", item, "item_name", series.get(item).getString("name"))));
        return o("items", items, "total_hold_count", counts.values().stream().mapToLong(Long::longValue).sum());
    }

    private JSONObject recordItem(Rec x, long type, User viewer) {
        Asset a = assets.get(x.hold);
        JSONObject s = series.get(x.item);
        Addr peer = addrs.get(x.peer);
        JSONObject j = o("tx_hash", x.hash, "tx_type", type, "tx_status", 1, "tx_time", x.time, "peer_address", x.peer,
                "peer_role", peer != null && viewer != null && peer.uid == viewer.uid ? 1 : 0, "nft_img", img(a),
                "nft_name", s.getString("name"), "token_id", a.token, "hold_id", a.hold, "has_attachment", a.attach != null,
                "tx_url", "/page/tx?hash=" + x.hash);
        // Only a mint, whose peer is the contract, is described; the app names the sender or recipient of the others.
        if (type == 10) j.put("tx_desc", "铸造");
        return j;
    }

    private boolean canTrade(Asset a) {
        return a.tradable && series.get(a.item).getString("kind") == null;
    }

    /** Series ranked by distinct transactions in [from, to), then by holders. */
    private List<String> ranking(long from, long to) {
        Map<String, Set<String>> tx = new HashMap<>();
        recs.values().forEach(list -> list.forEach(x -> {
            if (x.time >= from && x.time < to) tx.computeIfAbsent(x.item, k -> new HashSet<>()).add(x.hash);
        }));
        List<String> ids = new ArrayList<>(series.keySet());
        ids.sort(Comparator.comparingInt((String id) -> -tx.getOrDefault(id, Set.of()).size())
                .thenComparingLong(id -> -holders(id)));
        return ids;
    }

    private void registerWallet() {
        on("/wallet/version/check", r -> seed.getJSONObject("version"));
        on("/wallet/v1/chain/addresses", r -> {
            JSONArray list = new JSONArray();
            for (String address : me(r).addrs) {
                JSONObject c = chain(addrs.get(address).platform);
                list.add(o("address", address, "platform", c.getIntValue("platform"), "name", c.getString("name"),
                        "logo", c.getString("logo"), "empty_address_tip", c.getString("tip"),
                        "asset_report_url", "/page/asset-report?address=" + address,
                        "upc_explorer_link", c.getString("explorer") + "?address=" + address));
            }
            return o("addresses", list);
        });
        on("/wallet/v1/item/gm", r -> {
            User u = me(r);
            JSONObject s = seriesOf(r.s("item_id"));
            if (gmToday.computeIfAbsent(s.getString("item_id") + "|" + LocalDate.now(), k -> new HashSet<>()).add(u.uid)) {
                s.put("gm_count", s.getIntValue("gm_count") + 1);
            }
            return o("count", String.valueOf(s.getIntValue("gm_count")));
        });
        on("/wallet/v1/asset/by_addr/list", r -> {
            addr(r.s("address"));
            return userItems(r.s("address"));
        });
        on("/wallet/v1/asset/by_item/list", r -> {
            List<JSONObject> list = heldBy(r.s("address")).stream().filter(a -> a.item.equals(r.s("item_id")))
                    .map(a -> o("asset_id", a.hold, "hold_id", a.hold, "overview_image", img(a), "scarcity", a.scarcity, "token_id", a.token))
                    .collect(Collectors.toList());
            return page(list, r, "assets", 18);
        });
        on("/wallet/v1/tx/newmsg", r -> o("unread", me(r).unread));
        on("/wallet/v1/tx/history", r -> {
            User viewer = viewer(r);
            String address = r.s("address"), item = r.s("item_id");
            List<JSONObject> list = new ArrayList<>();
            if (!address.isEmpty()) {
                if (viewer != null && viewer.addrs.contains(address)) viewer.unread = 0;
                recs.getOrDefault(address, List.of()).stream().filter(x -> item.isEmpty() || x.item.equals(item))
                        .sorted(Comparator.comparingLong((Rec x) -> -x.time))
                        .forEach(x -> list.add(recordItem(x, x.type, viewer)));
            } else {
                // A series' records: one entry per transaction, the sender's, whose peer is the recipient.
                Set<String> seen = new HashSet<>();
                recs.values().stream().flatMap(List::stream).filter(x -> x.item.equals(item) && x.type != 11)
                        .sorted(Comparator.comparingLong((Rec x) -> -x.time))
                        .filter(x -> seen.add(x.hash))
                        .forEach(x -> list.add(recordItem(x, x.type == 10 ? 10 : 30, viewer)));
            }
            JSONObject page = page(list, r, "list", 20);
            page.put("paging_end_tip", "没有更多记录了");
            return page;
        });
        on("/wallet/v1/asset/detail", r -> {
            Asset a = asset(r.s("hold_id"));
            JSONObject s = series.get(a.item);
            User owner = users.get(addrs.get(a.owner).uid), viewer = viewer(r);
            boolean mine = mine(viewer, a);
            Rec last = lastRec(a);
            JSONArray scenes = new JSONArray();
            if (mine && s.getIntValue("show_type") == 1) {
                scenes.add(o("action_type", 2, "name", "设为头像", "icon", "/img/scene-avatar.png", "tags", List.of(),
                        "action_params", o("url", "pangu://avatar/change", "to_type", 2)));
            }
            if (mine && s.containsKey("scenes")) scenes.addAll(s.getJSONArray("scenes"));
            return o("scarcity", a.scarcity, "item_id", a.item, "item_name", s.getString("name"), "token_id", a.token,
                    "platform", addrs.get(a.owner).platform, "item_description", s.getString("desc"), "overview_image", img(a),
                    "item_owner_count", holders(a.item), "item_total_issued", inSeries(a.item).size(), "metadata", metadata(a),
                    "asset_tx_info", o("tx_hash", last.hash, "tx_link", "/page/tx?hash=" + last.hash,
                            "contract_address", s.getString("contract"), "contract_link", "/page/contract?address=" + s.getString("contract"),
                            "tx_time", last.time, "hold_duration", now() - last.time),
                    "nft_show_type", s.getIntValue("show_type"), "available_scenes", scenes,
                    "trade", o("invisible", !mine, "status", canTrade(a), "txt", "转赠", "cant_trade_toast", "该藏品暂不支持转赠"),
                    "issue_info", o("issue_number", inSeries(a.item).size(), "issue_name", s.getString("name"), "author_name", s.getString("author")),
                    "owner_address", a.owner, "owner_info", o("uid", owner.uid, "name", owner.nick, "avatar", owner.avatar));
        });
        on("/wallet/v1/search/rec", r -> o("rec_list", seed.getJSONArray("search_rec")));
        on("/wallet/v1/address", r -> {
            String q = r.s("address");
            Addr a = addrs.get(q);
            if (a != null && !users.get(a.uid).closed) {
                return o("exist", true, "result_type", 1, "user_id", a.uid, "avatar", users.get(a.uid).avatar);
            }
            JSONArray found = new JSONArray();
            for (JSONObject s : series.values()) {
                if (!q.isEmpty() && s.getString("name").toLowerCase().contains(q.toLowerCase())) {
                    found.add(o("item_name", s.getString("name"), "item_id", s.getString("item_id"), "cover_url", cover(s.getString("item_id"))));
                }
            }
            return found.isEmpty() ? o("exist", false, "result_type", 1) : o("exist", true, "result_type", 2, "series_items", found);
        });
        on("/wallet/v1/tx/pre", r -> {
            User u = me(r);
            List<String> holds = Arrays.stream(r.s("hold_id").split(",")).map(String::trim).filter(h -> !h.isEmpty())
                    .collect(Collectors.toList());
            if (holds.isEmpty()) throw new ApiError(BAD_PARAM, "请选择藏品");
            int platform = -1;
            for (String h : holds) {
                Asset a = asset(h);
                if (!mine(u, a)) return o("pass", false, "fail_reason", "藏品不属于你");
                if (!canTrade(a)) return o("pass", false, "fail_reason", "该藏品暂不支持转赠");
                if (platform >= 0 && platform != addrs.get(a.owner).platform) return o("pass", false, "fail_reason", "藏品不在同一条链上");
                platform = addrs.get(a.owner).platform;
            }
            String peerId = r.s("peer_id"), peer = null;
            if ("true".equals(r.s("use_phone"))) {
                User p = byPhone(peerId);
                if (p == null) return o("pass", false, "fail_reason", "该手机号尚未注册");
                if (p == u) return o("pass", false, "fail_reason", "不能转赠给自己");
                for (String x : p.addrs) if (addrs.get(x).platform == platform) peer = x;
                if (peer == null) return o("pass", false, "fail_reason", "对方没有该链的地址");
            } else {
                Addr p = addrs.get(peerId);
                if (p == null) return o("pass", false, "fail_reason", "接收地址不存在");
                if (p.uid == u.uid) return o("pass", false, "fail_reason", "不能转赠给自己");
                if (p.platform != platform) return o("pass", false, "fail_reason", "接收地址与藏品不在同一条链上");
                peer = peerId;
            }
            Tx tx = new Tx();
            tx.uid = u.uid;
            tx.peer = peer;
            tx.holds = holds;
            String token = "tx-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            pending.put(token, tx);
            return o("pass", true, "fail_reason", "", "tx_token", token);
        });
        on("/wallet/v1/tx/transfer", r -> {
            User u = me(r);
            Tx tx = pending.get(r.s("tx_token"));
            if (tx == null || tx.uid != u.uid) throw new ApiError(BAD_PARAM, "转赠已失效，请重新发起");
            String code = r.s("captcha");
            if (code.startsWith("{")) code = String.valueOf(JSON.parseObject(code).values().iterator().next());
            checkCode(u.phone, 6, code);
            pending.remove(r.s("tx_token"));
            Addr peer = addrs.get(tx.peer);
            User to = users.get(peer.uid);
            String hash = hash(r.s("tx_token"));
            long time = now();
            List<Asset> moving = new ArrayList<>();
            for (String h : tx.holds) {
                Asset a = asset(h);
                if (!mine(u, a) || !canTrade(a)) throw new ApiError(BAD_PARAM, "藏品状态已变化，请重新发起");
                moving.add(a);
                // An attachment in the same wallet and chain travels with its main asset.
                Asset att = a.attach == null ? null : assets.get(a.attach);
                if (att != null && mine(u, att) && addrs.get(att.owner).platform == peer.platform && !moving.contains(att)) moving.add(att);
            }
            for (Asset a : moving) {
                String from = a.owner;
                record(from, a, 21, tx.peer, hash, time);
                record(tx.peer, a, 11, from, hash, time);
                a.owner = tx.peer;
                to.unseen.add(a.hold);
            }
            to.unread += moving.size();
            return o("order_id", hash);
        });
        on("/wallet/v1/tx/transfer/query", r -> {
            User u = me(r);
            List<String> images = u.unseen.stream().map(h -> img(assets.get(h))).collect(Collectors.toList());
            u.unseen.clear();
            return o("nft_imgs", images, "unreceived_nft", images.size());
        });
        on("/wallet/v1/tx/status", r -> {
            User u = me(r);
            Asset a = asset(r.s("hold_id"));
            Asset main = assets.values().stream().filter(x -> a.hold.equals(x.attach)).findFirst().orElse(null);
            Asset other = a.attach != null ? assets.get(a.attach) : main;
            boolean can = mine(u, a) && canTrade(a);
            JSONObject j = o("can_trade", can, "has_associated_nft", other != null);
            if (other != null) {
                j.put("associated_nft", o("type", other == main ? 0 : 1, "img", img(other),
                        "name", series.get(other.item).getString("name"), "token_id", other.token, "hold_id", other.hold));
            }
            if (!can) {
                j.put("can_not_trade_tip", o("icon", "/img/cannot-trade.png", "title", "暂不可转赠",
                        "content", mine(u, a) ? "该藏品暂不支持转赠" : "只能转赠自己持有的藏品"));
            }
            return j;
        });
        on("/wallet/v1/asset/metadata", r -> {
            JSONObject s = seriesOf(r.s("item_id"));
            String id = s.getString("item_id");
            User u = viewer(r);
            List<Asset> all = inSeries(id);
            Map<String, Map<Object, Long>> classes = new LinkedHashMap<>();
            all.forEach(a -> a.attrs.forEach((k, v) -> classes.computeIfAbsent(k, x -> new LinkedHashMap<>()).merge(v, 1L, Long::sum)));
            JSONArray attributes = new JSONArray();
            classes.forEach((k, values) -> {
                JSONArray attrs = new JSONArray();
                values.forEach((v, n) -> attrs.add(o("name", v, "count", n, "percentage", pct(n, all.size()), "flag", n * 4 <= all.size() ? 1 : 0)));
                attributes.add(o("class_name", k, "attrs", attrs));
            });
            long transfers = recs.values().stream().flatMap(List::stream).filter(x -> x.item.equals(id) && x.type == 21).count();
            boolean gm = u != null && gmToday.getOrDefault(id + "|" + LocalDate.now(), Set.of()).contains(u.uid);
            return o("attributes", attributes,
                    "base", o("banner", "/img/" + id + "-banner.png", "logo", cover(id), "name", s.getString("name"), "desc", s.getString("desc")),
                    "favorited", u != null && u.favs.contains(id), "gm", gm, "hide_rank_list", s.getString("kind") != null,
                    "order_options", List.of(o("name", "编号", "key", "token_id"), o("name", "稀有度", "key", "scarcity")),
                    "gm_desc", s.getIntValue("gm_count") + " 人说过早安",
                    "statistics", o("issued", String.valueOf(all.size()), "holder", String.valueOf(holders(id)),
                            "transfer", String.valueOf(transfers), "popularity", String.valueOf(s.getIntValue("gm_count"))),
                    "chain_records_url", "/page/records?item_id=" + id);
        });
        on("/wallet/v1/series/favorite", r -> {
            User u = me(r);
            String id = seriesOf(r.s("item_id")).getString("item_id");
            boolean now = u.favs.add(id) || !u.favs.remove(id);
            return o("favorited", now);
        });
        on("/wallet/v1/holder/rank", r -> {
            String id = seriesOf(r.s("item_id")).getString("item_id");
            List<Asset> all = inSeries(id);
            Map<String, List<Asset>> by = all.stream().collect(Collectors.groupingBy(a -> a.owner, LinkedHashMap::new, Collectors.toList()));
            List<String> order = new ArrayList<>(by.keySet());
            order.sort(Comparator.comparingInt(a -> -by.get(a).size()));
            List<JSONObject> owners = new ArrayList<>();
            for (String address : order) {
                User u = ownerOf(address);
                List<Asset> held = by.get(address);
                owners.add(o("rank", owners.size() + 1, "address", address, "avatar", u.avatar, "nickname", u.nick,
                        "holding_count", held.size(), "holding_percentage", pct(held.size(), all.size()),
                        "nfts", held.stream().limit(3).map(a -> o("hold_id", a.hold, "overview_image", img(a))).collect(Collectors.toList()),
                        "tag_icons", List.of()));
            }
            return page(owners, r, "owners", 20);
        });
        on("/wallet/v1/nft/list", r -> {
            String id = seriesOf(r.s("item_id")).getString("item_id"), key = r.s("search_key");
            JSONArray filters = r.s("filters").isEmpty() ? new JSONArray() : JSON.parseArray(r.s("filters"));
            List<Asset> list = inSeries(id).stream().filter(a -> key.isEmpty() || a.token.contains(key)).filter(a -> {
                for (Object f : filters) {
                    JSONObject fj = (JSONObject) f;
                    JSONArray values = fj.getJSONArray("values");
                    if (values != null && !values.isEmpty() && !values.contains(a.attrs.get(fj.getString("key")))) return false;
                }
                return true;
            }).collect(Collectors.toList());
            list.sort("scarcity".equals(r.s("order")) ? Comparator.comparingInt((Asset a) -> -a.scarcity).thenComparing(a -> a.token)
                    : Comparator.comparing((Asset a) -> a.token));
            List<JSONObject> nfts = list.stream().map(a -> o("scarcity", a.scarcity, "hold_id", a.hold, "token_id", a.token,
                    "overview_image", img(a))).collect(Collectors.toList());
            return page(nfts, r, "nfts", 20);
        });
        on("/wallet/v1/discovery/banners", r -> o("list", seed.getJSONArray("banners")));
        on("/wallet/v1/discovery/treemap", r -> {
            List<String> ids = new ArrayList<>(series.keySet());
            ids.sort(Comparator.comparingInt(id -> -inSeries(id).size()));
            JSONArray items = new JSONArray();
            for (String id : ids) {
                if (inSeries(id).isEmpty()) {
                    continue;
                }
                items.add(o("item_id", id, "item_name", series.get(id).getString("name"), "rank", items.size() + 1,
                        "proportion", String.valueOf((float) inSeries(id).size() / assets.size()), "overview_image", cover(id)));
            }
            return o("items", items);
        });
        on("/wallet/v1/series/newest", r -> {
            String issuer = r.s("issuer_id");
            List<JSONObject> list = series.values().stream().filter(s -> issuer.isEmpty() || issuer.equals(s.getString("issuer_id")))
                    .sorted(Comparator.comparing((JSONObject s) -> s.getString("issue_time")).reversed())
                    .map(s -> o("item_id", s.getString("item_id"), "name", s.getString("name"), "img", cover(s.getString("item_id")),
                            "issue_count", String.valueOf(inSeries(s.getString("item_id")).size()),
                            "act_page", o("page_type", "upc", "app_name", "", "page_url", "pangu://series/?item_id=" + s.getString("item_id"))))
                    .collect(Collectors.toList());
            return page(list, r, "item_list", 20);
        });
        on("/wallet/v1/series/hot", r -> {
            long days = "1d".equals(r.s("period")) ? 1 : "30d".equals(r.s("period")) ? 30 : 7, now = now(), span = days * 86400;
            List<String> current = ranking(now - span, now + 1), before = ranking(now - 2 * span, now - span);
            List<JSONObject> list = new ArrayList<>();
            for (String id : current) {
                JSONObject s = series.get(id);
                int rank = list.size() + 1;
                list.add(o("item_id", id, "name", s.getString("name"), "img", cover(id), "holder_count", holders(id),
                        "issue_time", s.getString("issue_time"), "minted_count", inSeries(id).size(), "rank", rank,
                        "diff", before.indexOf(id) + 1 - rank));
            }
            return page(list, r, "item_list", 20);
        });
        on("/wallet/v1/issuer/list", r -> o("issuer_list", seed.getJSONArray("issuers")));
        on("/wallet/v1/series/favorite/list", r -> {
            User u = me(r);
            String issuer = r.s("issuer_id");
            JSONArray items = new JSONArray();
            for (String id : u.favs) {
                JSONObject s = series.get(id);
                if (!issuer.isEmpty() && !issuer.equals(s.getString("issuer_id"))) continue;
                items.add(o("item_id", id, "name", s.getString("name"), "img", cover(id), "issue_count", String.valueOf(inSeries(id).size()),
                        "gm_count", String.valueOf(s.getIntValue("gm_count")),
                        "gm_status", gmToday.getOrDefault(id + "|" + LocalDate.now(), Set.of()).contains(u.uid)));
            }
            return o("item_list", items);
        });
        on("/wallet/v1/series/all", r -> {
            User u = viewer(r);
            JSONArray items = new JSONArray();
            series.values().stream().sorted(Comparator.comparing((JSONObject s) -> s.getString("first_letter")).thenComparing(s -> s.getString("name")))
                    .forEach(s -> items.add(o("item_id", s.getString("item_id"), "name", s.getString("name"), "img", cover(s.getString("item_id")),
                            "first_letter", s.getString("first_letter"), "favorited", u != null && u.favs.contains(s.getString("item_id")))));
            return o("item_list", items);
        });
        on("/wallet/v1/act/entry", r -> seed.getJSONObject("activity"));
        on("/wallet/v1/visitor/summary", r -> {
            String address = r.s("address");
            User u = ownerOf(address);
            if (u.closed) throw new ApiError(BAD_PARAM, "该用户已注销");
            int medals = ofKind(holdings(u, ""), "medal").size();
            JSONObject items = userItems(address);
            boolean showPartner = !u.third.isEmpty() && Boolean.TRUE.equals(u.privacy.get("bilibili.public"));
            return o("has_passport", medals > 0, "total_badge_count", medals, "asset_info", items,
                    "upc_explorer_link", chain(addrs.get(address).platform).getString("explorer") + "?address=" + address,
                    "user_info", o("avatar", u.avatar, "nickname", u.nick, "tags", u.tags,
                            "nft_summary_str", "持有 " + items.getLongValue("total_hold_count") + " 件数字藏品",
                            "buttons", List.of(o("show", showPartner, "icon", "/img/partner.png", "desc", "TA 的合作平台主页", "action_type", 1,
                                    "action_params", o("to_type", 0, "url", "/page/partner-space?uid=" + u.uid)))));
        });
        on("/wallet/v1/up_moment/address/info", r -> {
            User u = subject(r);
            int medals = ofKind(holdings(u, r.s("address")), "medal").size();
            int tickets = ofKind(holdings(u, r.s("address")), "ticket").size();
            return o("has_passport", medals + tickets > 0, "total_badge_count", medals, "total_ticket_count", tickets);
        });
        on("/wallet/v1/up_moment/address/ticket", r -> {
            List<JSONObject> list = ofKind(holdings(me(r), ""), "ticket").stream().map(a -> {
                JSONObject s = series.get(a.item);
                return o("activity_name", s.getString("activity_name"), "color", s.getString("color"), "hold_id", a.hold,
                        "item_id", a.item, "item_name", s.getString("name"), "logo_image", cover(a.item), "stub_time", s.getString("stub_time"),
                        "subscript_image", "/img/ticket-mark.png", "ticket_image", img(a), "token_id", a.token, "venue", s.getString("venue"));
            }).collect(Collectors.toList());
            return page(list, r, "ticket_list", 20);
        });
        on("/wallet/v1/up_moment/address/badge_item", r -> {
            User u = subject(r), viewer = viewer(r);
            List<Asset> medals = ofKind(holdings(u, r.s("address")), "medal");
            JSONArray groups = new JSONArray();
            medals.stream().map(a -> a.item).distinct().forEach(id ->
                    groups.add(o("item_id", id, "activity_name", series.get(id).getString("activity_name"))));
            return o("avatar", u.avatar, "nick_name", u.nick, "is_host", viewer == u, "total_badge_count", medals.size(), "item_list", groups);
        });
        on("/wallet/v1/up_moment/item_id/badge", r -> {
            User u = subject(r);
            String id = r.s("item_id");
            List<JSONObject> badges = ofKind(holdings(u, r.s("address")), "medal").stream().filter(a -> a.item.equals(id))
                    .sorted(Comparator.comparing(a -> String.valueOf(a.attrs.values().iterator().next())))
                    .map(a -> {
                        String style = String.valueOf(a.attrs.values().iterator().next());
                        return o("asset_name", series.get(id).getString("name") + " · " + style, "same_attribute", style,
                                "diff_attribute", "#" + a.token, "hold_id", a.hold, "overview_image", img(a));
                    }).collect(Collectors.toList());
            return o("badge_list", badges);
        });
    }

    // ---------------------------------------------------------------- OauthApi (apps asking this wallet)

    private JSONObject client(Req r) {
        for (Object c : seed.getJSONArray("clients")) {
            if (((JSONObject) c).getString("client_id").equals(r.s("client_id"))) return (JSONObject) c;
        }
        throw new ApiError(BAD_PARAM, "未知的应用");
    }

    private void registerOauth() {
        on("/wallet/account/auth/info", r -> {
            me(r);
            JSONObject c = client(r);
            JSONArray scopes = new JSONArray();
            for (Object s : c.getJSONArray("scopes")) {
                JSONObject sj = (JSONObject) s;
                scopes.add(o("scope", sj.getString("scope"), "title", sj.getString("title"), "desc", sj.getString("desc"),
                        "can_unselect", sj.getBooleanValue("can_unselect"), "is_select", true));
            }
            return o("app", o("icon", c.getString("icon"), "name", c.getString("name")), "scopes", scopes,
                    "agreement", o("check_notify", "请先阅读并同意《授权协议》", "is_select", false, "str", "我已阅读并同意《授权协议》",
                            "match", List.of(o("name", "《授权协议》", "url", "/page/oauth-agreement"))));
        });
        on("/wallet/account/auth/check", r -> {
            String code = me(r).clients.get(client(r).getString("client_id"));
            return o("already_authed", code != null, "code", code == null ? "" : code);
        });
        on("/wallet/account/auth", r -> {
            User u = me(r);
            JSONObject c = client(r);
            if (!c.getString("package").equals(r.s("package")) || !c.getString("signature").equals(r.s("signature"))) {
                throw new ApiError(BAD_PARAM, "应用的包名或签名与登记的不符");
            }
            String id = c.getString("client_id");
            String code = "oc-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            u.clients.put(id, code);
            return o("code", code);
        });
    }
}
