// Stand-in for the backend, for runs and tests only: in-memory state and the answer to each request the app's Api
// makes, computed from what was sent and what is stored; the worker centre and account extras are in Center, the
// shops (food, group-buy, merchants) in Shops. Sign-in (SMS code, or the password the user set) and billing are plain
// stand-ins of those services: billing always answers unpaid.
package com.zennerix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zennerix.stub.StubServer.Fail;
import com.zennerix.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final long DAY = 86_400_000L;
    final JsonObject seed = Seed.load();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** token -> {openid, role} */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Generic per-user collections (addresses, tickets, messages ...): key -> id -> item. */
    final Map<String, Map<String, JsonObject>> docs = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    private final Random random = new Random();
    long seq;
    private int ids;
    private final Center center = new Center(this);
    private final Shops shops = new Shops(this);

    Store() {
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(str(u, "openid"), u.getAsJsonObject().deepCopy());
        for (JsonElement o : seed.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject().deepCopy();
            order.addProperty("ts", now() - order.get("minutesAgo").getAsLong() * 60_000L);
            order.remove("minutesAgo");
            order.add("publisher", party(users.get(str(order, "publisherId"))));
            order.remove("publisherId");
            orders.put(str(order, "id"), order);
        }
        for (JsonElement e : seed.getAsJsonArray("incentives")) {
            JsonObject i = e.getAsJsonObject();
            i.addProperty("startAt", now() + i.get("startDays").getAsLong() * DAY);
            i.addProperty("endAt", now() + i.get("endDays").getAsLong() * DAY);
        }
        shops.adoptSeedMenus();
    }

    synchronized Object route(Req r) {
        // ---- sign-in service stand-in ----
        if (r.on("POST", "/api/auth/code")) {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail(400, "BAD_PHONE", "请输入 11 位手机号");
            // The six-digit code goes back to the caller as devCode and no text message is sent,
            // whereas an SMS sign-in service delivers the code only to the phone; the code stays
            // in smsCodes until a login that uses it removes it.
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(phone, code);
            return obj("sent", true, "devCode", code);
        }
        if (r.on("POST", "/api/auth/login")) return login(r);
        if (r.on("POST", "/api/auth/logout")) {
            sessions.remove(r.token);
            return obj("ok", true);
        }
        if (r.on("GET", "/files/{id}")) {
            byte[] f = files.get(r.p("id"));
            if (f == null) throw new Fail(404, "NOT_FOUND", "文件不存在");
            return f;
        }
        // ---- public data ----
        if (r.on("GET", "/api/app/version")) return obj("update", seed.get("appVersion"));
        // the release console's side: publishes the version the app is offered (its url e.g. an uploaded /files/ file)
        if (r.on("PUT", "/api/app/version")) {
            seed.add("appVersion", r.body);
            return obj("update", r.body);
        }
        if (r.on("GET", "/api/app/nav")) return obj("tabs", seed.getAsJsonObject("nav").get(roleOf(r)));
        if (r.on("GET", "/api/app/features")) return obj("features", seed.get("features"));
        if (r.on("GET", "/api/popups/active")) {
            List<JsonObject> p = forRole(seed.getAsJsonArray("popups"), roleOf(r));
            return obj("popup", p.isEmpty() ? JsonNull.INSTANCE : p.get(0));
        }
        if (r.on("GET", "/api/announcements")) return list(forRole(seed.getAsJsonArray("announcements"), roleOf(r)));
        if (r.on("GET", "/api/banners")) return list(forRole(seed.getAsJsonArray("banners"), roleOf(r)));
        if (r.on("GET", "/api/app/filing")) return seed.get("filing");
        if (r.on("GET", "/api/cities")) return seed.get("cities");
        if (r.on("GET", "/api/meta/policies")) return obj("policies", seed.get("policies"));
        if (r.on("GET", "/api/categories")) return obj("list", seed.get("categories"));
        if (r.on("GET", "/api/parts")) return list(filter(seed.getAsJsonArray("parts"), p ->
                num(p, "cat1Id") == num(r.qd("cat1")) && num(p, "cat2Id") == num(r.qd("cat2"))
                        && (r.q("subtype").isEmpty() || r.q("subtype").equals(str(p, "subtype")))));
        if (r.on("GET", "/api/channels/{channel}/menus")) return obj("menus", seed.getAsJsonObject("channelMenus").get(r.p("channel")));
        if (r.on("GET", "/api/groupbuy/categories")) return obj("list", seed.get("groupbuyCategories"));
        if (r.on("GET", "/api/support/online")) {
            int hour = java.time.LocalTime.now().getHour();
            return obj("online", hour >= 9 && hour < 21, "hours", "09:00-21:00");
        }
        if (r.on("GET", "/api/orders/hall")) return hall(r);
        if (r.on("GET", "/api/orders/price-guide")) {
            double floor = 0;
            for (JsonElement c : seed.getAsJsonArray("categories"))
                for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("children")) if (r.q("service").equals(str(sub, "name"))) floor = num(c, "priceFloor");
            JsonArray bands = new JsonArray();
            if (floor > 0) {
                bands.add(obj("label", "基础", "min", floor, "max", floor * 1.5));
                bands.add(obj("label", "常规", "min", floor * 1.5, "max", floor * 2.5));
                bands.add(obj("label", "复杂", "min", floor * 2.5, "max", floor * 4));
            }
            return obj("service", r.q("service"), "bands", bands);
        }
        if (r.on("GET", "/api/orders/fee-estimate")) {
            double reward = num(r.qd("reward")), fee = fee(reward);
            return obj("reward", reward, "feeEstimate", fee, "netEstimate", Math.round((reward - fee) * 100) / 100.0);
        }
        // ---- geocoding service stand-in: the seed's places around the city centres ----
        if (r.on("GET", "/api/geo/nearby")) {
            List<JsonObject> near = places(num(r.qd("lat")), num(r.qd("lng")));
            return obj("ok", true, "city", near.get(0).get("city"), "list", list(near).get("list"));
        }
        if (r.on("GET", "/api/geo/regeo")) return places(num(r.qd("lat")), num(r.qd("lng"))).get(0);
        // A city lookup needs no account: signed out, the city of no known position and nothing unread (signed in, see Center).
        if (r.on("GET", "/api/geo/city") && !sessions.containsKey(r.token)) return obj("city", places(0, 0).get(0).get("city"), "unread", 0);
        if (r.on("POST", "/api/geo/parse-address")) {
            String text = r.s("text").trim();
            java.util.regex.Matcher phone = java.util.regex.Pattern.compile("1\\d{10}").matcher(text);
            String ph = phone.find() ? phone.group() : "";
            String rest = text.replace(ph, " ").replaceAll("[，,;；:：]", " ").trim();
            String[] parts = rest.split("\\s+");
            String name = parts.length > 1 && parts[0].length() <= 4 ? parts[0] : "";
            return obj("contact", name, "phone", ph, "text", rest.substring(name.length()).trim());
        }

        Object open = shops.routeOpen(r, sessions.containsKey(r.token) ? users.get(sessions.get(r.token)[0]) : null);
        if (open != null) return open;

        // ---- everything below needs a session ----
        JsonObject me = me(r);
        String myId = str(me, "openid");
        Object answer = center.route(r, me);
        if (answer == null) answer = shops.route(r, me);
        if (answer != null) return answer;
        if (r.on("GET", "/api/live")) return live(r, myId);
        if (r.on("GET", "/api/me")) return profile(me, roleOf(r));
        if (r.on("PUT", "/api/me")) {
            for (String k : new String[]{"nick", "avatar"}) if (r.body.has(k)) me.add(k, r.body.get(k));
            return profile(me, roleOf(r));
        }
        if (r.on("PUT", "/api/me/skill-cats")) {
            me.add("skillCats", r.body.getAsJsonArray("cats"));
            return profile(me, roleOf(r));
        }
        if (r.on("POST", "/api/upload/base64") || r.on("POST", "/api/onboarding/documents")) return upload(r);

        // ---- orders ----
        if (r.on("POST", "/api/orders")) return publish(r, me);
        if (r.on("GET", "/api/orders/mine")) return page(r, sorted(filter(orders.values(),
                o -> myId.equals(str(o.get("publisher"), "openid")) && stateMatches(o, r.q("type"))
                        && (r.q("keyword").isEmpty() || str(o, "title").contains(r.q("keyword"))))), myId);
        if (r.on("GET", "/api/orders/accepted")) {
            List<JsonObject> mine = sorted(filter(orders.values(), o -> myId.equals(str(o.get("accepter"), "openid"))));
            if (!r.q("status").isEmpty()) mine = filter(mine, o -> "done".equals(r.q("status"))
                    == List.of("done", "cancelled", "closed").contains(str(o, "status")));
            else if (!"true".equals(r.q("includeDone"))) mine = filter(mine, o -> !List.of("done", "cancelled", "closed").contains(str(o, "status")));
            List<JsonObject> all = filter(orders.values(), o -> myId.equals(str(o.get("accepter"), "openid")));
            double earn = 0;
            for (JsonObject o : all) earn += num(o, "settlement");
            JsonObject accepted = page(r, mine, myId);
            accepted.add("stats", obj("doing", filter(all, o -> List.of("accepted", "doing", "confirming").contains(str(o, "status"))).size(),
                    "done", filter(all, o -> "done".equals(str(o, "status"))).size(), "earn", Math.round(earn * 100) / 100.0));
            return accepted;
        }
        if (r.on("GET", "/api/orders/recent-places")) {
            JsonObject out = new JsonObject();
            for (String[] end : new String[][]{{"from", "location", "lat", "lng", "contact", "phone"}, {"to", "toLocation", "lat2", "lng2", "toContact", "toPhone"}}) {
                Map<String, JsonObject> places = new LinkedHashMap<>();
                for (JsonObject o : sorted(filter(orders.values(), o -> myId.equals(str(o.get("publisher"), "openid")) && !str(o, end[1]).isEmpty())))
                    places.putIfAbsent(str(o, end[1]), obj("text", o.get(end[1]), "lat", num(o, end[2]), "lng", num(o, end[3]),
                            "contact", str(o, end[4]), "phone", str(o, end[5])));
                out.add(end[0], list(new ArrayList<>(places.values())).get("list"));
            }
            return out;
        }
        if (r.on("GET", "/api/orders/{id}")) return view(order(r), myId);
        if (r.on("GET", "/api/orders/{id}/cancel-quote")) return cancelQuote(order(r), myId);
        if (r.on("GET", "/api/orders/{id}/assurance")) return obj("assurance", center.assurance(order(r)));
        if (r.on("GET", "/api/orders/{id}/invoice")) return list(sortedBy(filter(docs(myId, "invoices").values(), i -> r.p("id").equals(str(i, "orderId"))), "ts", true));
        if (r.on("POST", "/api/orders/{id}/bids/withdraw")) {
            JsonObject o = order(r);
            if (!"bidding".equals(str(o, "status"))) throw new Fail(409, "NOT_BIDDING", "该订单已不在竞价中");
            JsonObject bid = filter(o.getAsJsonArray("bids"), b -> myId.equals(str(b, "workerId"))).stream().findFirst()
                    .orElseThrow(() -> new Fail(404, "NO_BID", "你没有报价"));
            o.getAsJsonArray("bids").remove(bid);
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/tip")) {
            JsonObject o = publisherOnly(order(r), myId);
            if (num(o, "paidAmount") > 0) throw unpaid();
            if (r.d("tip") <= num(o, "tip")) throw new Fail(400, "BAD_TIP", "小费总额需高于当前小费");
            o.addProperty("tip", r.d("tip"));
            o.addProperty("payable", num(o, "reward") + r.d("tip"));
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/pay") || r.on("POST", "/api/worker/deposit/pay")) throw unpaid();
        if (r.on("POST", "/api/orders/{id}/accept")) return accept(order(r), me);
        if (r.on("POST", "/api/orders/{id}/bids")) return bid(r, order(r), me);
        if (r.on("POST", "/api/orders/{id}/bids/{bid}/select")) return selectBid(order(r), r.p("bid"), myId);
        if (r.on("POST", "/api/orders/{id}/codes/{kind}")) return code(order(r), r.p("kind"), r.s("code"), myId);
        if (r.on("POST", "/api/orders/{id}/address")) {
            JsonObject o = publisherOnly(order(r), myId);
            JsonObject a = r.body.getAsJsonObject("address");
            for (String k : new String[]{"toLocation", "toContact", "toPhone", "lat2", "lng2"}) if (a != null && a.has(k)) o.add(k, a.get(k));
            o.addProperty("postalCode", r.s("postalCode"));
            notify(str(o.get("accepter"), "openid"), "worker", "order", "updated", obj("orderId", str(o, "id")));
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/review")) {
            JsonObject o = order(r);
            JsonObject review = obj("rating", r.d("rating"), "tags", r.body.get("tags"), "text", r.s("text"), "by", myId, "ts", now());
            o.add(myId.equals(str(o.get("publisher"), "openid")) ? "userReview" : "workerReview", review);
            return obj("ok", true, "review", review);
        }
        if (r.on("POST", "/api/orders/{id}/materials/{mid}/pay")) {
            JsonObject o = publisherOnly(order(r), myId);
            JsonObject m = byId(o.getAsJsonArray("materials"), r.p("mid"));
            if ("balance".equals(r.s("channel"))) {
                if (num(me, "balance") < num(m, "price")) throw new Fail(402, "NO_BALANCE", "余额不足");
                me.addProperty("balance", num(me, "balance") - num(m, "price"));
                tx(me, "material", "out", num(m, "price"), "材料费：" + str(m, "name"));
            } else if (!"offline".equals(r.s("channel"))) throw unpaid();
            m.addProperty("status", "offline".equals(r.s("channel")) ? "paid_offline" : "paid");
            m.addProperty("note", r.s("note"));
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/invoice")) {
            JsonObject o = publisherOnly(order(r), myId);
            JsonObject inv = obj("id", id("inv"), "orderId", str(o, "id"), "name", r.s("name"), "account", r.s("account"),
                    "amount", fee(num(o, "reward")), "status", "pending", "ts", now());
            return put(myId, "invoices", inv);
        }
        if (r.on("POST", "/api/orders/{id}/track")) {
            JsonObject o = order(r);
            if (!myId.equals(str(o.get("accepter"), "openid"))) throw new Fail(403, "NOT_YOURS", "不是你接的订单");
            if (!o.has("track")) o.add("track", new JsonArray());
            o.getAsJsonArray("track").add(obj("lng", r.d("lng"), "lat", r.d("lat"), "note", r.s("note"), "ts", now()));
            return obj("points", o.getAsJsonArray("track").size());
        }
        if (r.on("GET", "/api/orders/{id}/worker-location")) {
            JsonObject o = order(r), w = users.get(str(o.get("accepter"), "openid"));
            if (w == null) throw new Fail(409, "NO_WORKER", "还没有师傅接单");
            return obj("lat", num(w, "lat"), "lng", num(w, "lng"), "ts", num(w, "lastBeat"),
                    "distance", Math.round(km(num(o, "lat"), num(o, "lng"), num(w, "lat"), num(w, "lng")) * 1000));
        }
        if (r.on("POST", "/api/orders/{id}/photos")) {
            JsonObject o = order(r);
            String key = r.s("kind") + "Photos";
            if (!o.has(key)) o.add(key, new JsonArray());
            o.getAsJsonArray(key).add(r.s("url"));
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/materials")) {
            JsonObject o = order(r);
            if (!myId.equals(str(o.get("accepter"), "openid"))) throw new Fail(403, "NOT_YOURS", "不是你接的订单");
            JsonObject m = r.body.deepCopy();
            m.addProperty("id", id("mt"));
            m.addProperty("status", "pending");
            if (!o.has("materials")) o.add("materials", new JsonArray());
            o.getAsJsonArray("materials").add(m);
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/dispute") || r.on("POST", "/api/orders/{id}/appeal") || r.on("POST", "/api/orders/{id}/refund")) {
            JsonObject o = order(r);
            if (!myId.equals(str(o.get("publisher"), "openid")) && !myId.equals(str(o.get("accepter"), "openid"))) throw new Fail(403, "NOT_YOURS", "无权操作该订单");
            o.add(r.path.endsWith("/refund") ? "refundRequest" : "dispute", obj("status", "pending", "reason", r.s("reason"), "by", myId, "ts", now()));
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/extras/{eid}/pay")) throw unpaid();
        if (r.on("POST", "/api/orders/{id}/materials/{eid}/withdraw") || r.on("POST", "/api/orders/{id}/extras/{eid}/withdraw")) {
            JsonObject o = order(r);
            if (!myId.equals(str(o.get("accepter"), "openid"))) throw new Fail(403, "NOT_YOURS", "不是你接的订单");
            JsonObject item = byId(o.getAsJsonArray(r.path.contains("/materials/") ? "materials" : "extraItems"), r.p("eid"));
            if (!"pending".equals(str(item, "status"))) throw new Fail(409, "NOT_PENDING", "该款项已不能撤回");
            item.addProperty("status", "withdrawn");
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/report")) return put(myId, "reports", obj("id", id("rp"), "orderId", r.p("id"), "reason", r.s("reason"), "ts", now()));
        if (r.on("POST", "/api/orders/{id}/cancel/answer")) return answerCancel(order(r), r, me);
        if (r.on("POST", "/api/orders/{id}/price-change/{req}/answer")) {
            JsonObject o = publisherOnly(order(r), myId), change = o.getAsJsonObject("priceChangeRequest");
            if (change == null || !r.p("req").equals(str(change, "id")) || !"pending".equals(str(change, "status")))
                throw new Fail(409, "NO_REQUEST", "没有待处理的改价申请");
            boolean accept = r.body.has("accept") && r.body.get("accept").getAsBoolean();
            change.addProperty("status", accept ? "accepted" : "rejected");
            change.addProperty("answer", r.s("reason"));
            if (accept) {
                double raise = num(change, "amount") - num(o, "reward");
                o.addProperty("reward", num(change, "amount"));
                o.addProperty("payable", num(change, "amount"));
                if (!o.has("priceChanges")) o.add("priceChanges", new JsonArray());
                o.getAsJsonArray("priceChanges").add(obj("amount", raise, "reason", change.get("reason"), "ts", now()));
            }
            notify(str(o.get("accepter"), "openid"), "worker", "order", "updated", obj("orderId", str(o, "id")));
            return view(o, myId);
        }
        if (r.on("POST", "/api/orders/{id}/{action}")) return action(order(r), r.p("action"), r, me);

        // ---- worker ----
        if (r.on("POST", "/api/worker/online")) {
            if (r.body.has("faceToken")) faceCheck(r, myId);
            if (bool(r.body, "online") && !bool(me, "verified")) throw needVerify();
            me.addProperty("online", r.body.has("online") && r.body.get("online").getAsBoolean());
            return obj("online", me.get("online"));
        }
        if (r.on("POST", "/api/worker/heartbeat")) {
            if (!bool(me, "online")) throw new Fail(409, "OFFLINE", "你已离线，请重新上线");
            me.addProperty("lastBeat", now());
            return obj("ok", true, "ts", now());
        }
        if (r.on("POST", "/api/worker/track")) {
            me.addProperty("lng", r.d("lng"));
            me.addProperty("lat", r.d("lat"));
            return obj("ok", true);
        }
        if (r.on("POST", "/api/worker/bind")) {
            me.addProperty("worker", true);
            return obj("bound", true, "workerId", myId);
        }
        if (r.on("GET", "/api/worker/homeboard")) return homeboard(myId);
        if (r.on("GET", "/api/worker/filters")) {
            // The grab settings saved last (reward range, distance, home, booked only, service types) on top of the choices.
            JsonObject f = obj("sorts", seed.get("sorts"), "categories", seed.get("categories"),
                    "selected", me.has("skillCats") ? me.get("skillCats") : new JsonArray());
            if (me.has("grabFilters")) me.getAsJsonObject("grabFilters").entrySet().forEach(e -> f.add(e.getKey(), e.getValue()));
            return f;
        }
        if (r.on("PUT", "/api/worker/filters")) {
            me.add("grabFilters", r.body.deepCopy());
            return obj("ok", true);
        }
        if (r.on("POST", "/api/worker/deposit/refund")) {
            double deposit = num(me, "deposit");
            if (deposit <= 0) throw new Fail(400, "NO_DEPOSIT", "没有可退的保证金");
            if (!filter(orders.values(), o -> myId.equals(str(o.get("accepter"), "openid"))
                    && List.of("accepted", "doing", "confirming").contains(str(o, "status"))).isEmpty())
                throw new Fail(409, "HAS_ONGOING", "有在途订单，完成后才能退保证金");
            me.addProperty("deposit", 0);
            me.addProperty("balance", num(me, "balance") + deposit);
            tx(me, "refund", "in", deposit, "保证金退回");
            return obj("refund", deposit, "balance", me.get("balance"));
        }
        if (r.on("POST", "/api/worker/spot-check") && r.body.has("faceToken")) {
            faceCheck(r, myId);
            return obj("passed", true, "scene", r.s("scene"));
        }
        if (r.on("POST", "/api/worker/spot-check") || r.on("POST", "/api/verify/liveness")) {
            JsonArray actions = seed.getAsJsonArray("livenessActions");
            String token = UUID.randomUUID().toString();
            String text = actions.get(random.nextInt(actions.size())).getAsString();
            put(myId, "liveness", obj("id", token, "text", text, "ts", now()));
            return obj("token", token, "sessionId", token, "text", text);
        }

        // ---- verification ----
        if (r.on("GET", "/api/verify/state")) {
            JsonObject latest = latest(docs(myId, "verify"));
            boolean verified = bool(me, "verified"), pending = latest != null && "pending".equals(str(latest, "status"));
            return obj("verified", verified, "realName", me.has("realName") ? me.get("realName") : JsonNull.INSTANCE,
                    "verifyTime", num(me, "verifyTime"), "canSubmit", !verified && !pending,
                    "blockReason", verified ? "已完成实名认证" : pending ? "已提交，等待平台审核" : "",
                    "latest", latest != null ? latest : JsonNull.INSTANCE, "requirements", obj("sandboxAvailable", true));
        }

        if (r.on("POST", "/api/verify/submit")) {
            String idNo = r.s("idNo");
            if (r.s("realName").isEmpty() || idNo.length() < 15) throw new Fail(400, "BAD_ID", "请填写姓名和身份证号");
            JsonObject session = docs(myId, "liveness").get(r.s("livenessSessionId"));
            return put(myId, "verify", obj("id", id("v"), "status", "pending", "statusText", "待审核", "mode", r.s("mode"), "realName", r.s("realName"),
                    "idNoMasked", idNo.substring(0, 3) + "***********" + idNo.substring(idNo.length() - 4), "ts", now(),
                    "liveness", obj("actionText", str(session, "text"))));
        }
        if (r.on("POST", "/api/verify/sandbox")) {
            me.addProperty("verified", true);
            me.addProperty("realName", str(me, "nick"));
            me.addProperty("verifyTime", now());
            return put(myId, "verify", obj("id", id("v"), "status", "pass", "statusText", "已通过", "mode", "sandbox", "realName", str(me, "nick"), "ts", now(), "reviewedAt", now()));
        }

        // ---- messages, support, tickets ----
        if (r.on("GET", "/api/conversations")) return conversations(myId);
        if (r.on("POST", "/api/messages")) return message(r, me);
        if (r.on("GET", "/api/messages")) {
            List<JsonObject> conv = sortedBy(filter(docs(myId, "messages").values(), m -> r.q("convId").equals(str(m, "convId"))), "ts", false);
            conv.forEach(m -> m.addProperty("read", true));
            return list(conv);
        }
        if (r.on("GET", "/api/support/messages")) return list(sortedBy(docs(myId, "support").values(), "ts", false));
        if (r.on("POST", "/api/support/messages")) return put(myId, "support",
                obj("id", id("s"), "from", "me", "mine", true, "type", r.s("type").isEmpty() ? "text" : r.s("type"),
                        "text", r.s("text"), "url", r.s("url"), "ts", now(), "read", true));
        if (r.on("POST", "/api/support/read")) {
            for (JsonObject m : docs(myId, "support").values()) m.addProperty("read", true);
            return obj("unread", 0);
        }
        if (r.on("POST", "/api/tickets")) {
            String typeText = Map.of("complaint", "投诉", "afterSale", "售后", "consult", "咨询").getOrDefault(r.s("type"), r.s("typeText"));
            JsonObject t = obj("id", id("t"), "no", "T" + (100000 + ids), "type", r.s("type"), "typeText", typeText,
                    "title", r.s("title"), "orderId", r.s("orderId"), "orderTitle", str(orders.get(r.s("orderId")), "title"),
                    "status", "open", "ts", now(), "messages", new JsonArray());
            t.getAsJsonArray("messages").add(obj("from", myId, "role", roleOf(r), "text", r.s("text"), "ts", now()));
            return put(myId, "tickets", t);
        }
        if (r.on("POST", "/api/tickets/{id}/messages")) {
            JsonObject t = item(myId, "tickets", r.p("id"));
            if (List.of("closed", "archived").contains(str(t, "status"))) throw new Fail(409, "TICKET_CLOSED", "工单已关闭");
            t.getAsJsonArray("messages").add(obj("from", myId, "role", roleOf(r), "text", r.s("text"), "ts", now()));
            return t;
        }

        // ---- wallet ----
        if (r.on("GET", "/api/wallet")) return obj("wallet", obj("balance", num(me, "balance"), "frozen", frozen(myId)),
                "usableBalance", num(me, "balance"), "deposit", num(me, "deposit"));
        if (r.on("GET", "/api/wallet/transactions")) return list(sortedBy(docs(myId, "tx").values(), "ts", true));
        if (r.on("POST", "/api/wallet/withdraw")) {
            double amount = r.d("amount");
            if (amount <= 0 || amount > num(me, "balance")) throw new Fail(400, "INSUFFICIENT", "可提现余额不足");
            throw new Fail(402, "PAYOUT_UNAVAILABLE", "提现通道未接入（支付服务为测试替身），未发生出款");
        }

        // ---- coupons, food, group-buy, shop ----
        if (r.on("GET", "/api/coupons/available")) return list(filter(seed.getAsJsonArray("coupons"),
                c -> !docs(myId, "coupons").containsKey(str(c, "id")) && num(c, "expiresAt") > now() / 1000.0));
        if (r.on("GET", "/api/coupons/mine")) return list(sortedBy(docs(myId, "coupons").values(), "ts", true));
        if (r.on("POST", "/api/coupons/{id}/claim")) {
            JsonObject c = byId(seed.getAsJsonArray("coupons"), r.p("id")).deepCopy();
            if (docs(myId, "coupons").containsKey(str(c, "id"))) throw new Fail(409, "CLAIMED", "已领取过该券");
            c.addProperty("ts", now());
            c.addProperty("status", "valid");
            return put(myId, "coupons", c);
        }
        if (r.on("POST", "/api/food/orders")) return foodOrder(r, me);
        if (r.on("POST", "/api/food/quote")) return cart(r, myId);
        if (r.on("POST", "/api/food/orders/{id}/cancel")) {
            JsonObject o = publisherOnly(order(r), myId);
            if (!"unpaid".equals(str(o, "status")) && !"pending".equals(str(o.get("food"), "merchantStatus")))
                throw new Fail(409, "CANNOT_CANCEL", "商家已接单，请申请退款");
            o.addProperty("status", "cancelled");
            return view(o, myId);
        }
        if (r.on("GET", "/api/food/orders")) return list(sorted(filter(orders.values(),
                o -> "food".equals(str(o, "bizType")) && myId.equals(str(o.get("publisher"), "openid")))));
        if (r.on("POST", "/api/groupbuy/orders")) return groupbuyOrder(r, me);
        if (r.on("POST", "/api/groupbuy/orders/{id}/cancel")) {
            JsonObject o = publisherOnly(order(r), myId);
            if (!"unpaid".equals(str(o, "status"))) throw new Fail(409, "CANNOT_CANCEL", "该订单不能取消");
            o.addProperty("status", "cancelled");
            return view(o, myId);
        }
        if (r.on("GET", "/api/groupbuy/orders")) return list(sorted(filter(orders.values(),
                o -> "groupbuy".equals(str(o, "bizType")) && myId.equals(str(o.get("publisher"), "openid")))));
        return generic(r, myId);
    }

    // ---- sessions and users ----

    private Object login(Req r) {
        String phone = r.s("phone"), role = r.s("role").isEmpty() ? "user" : r.s("role");
        JsonObject u = users.values().stream().filter(x -> phone.equals(str(x, "phone"))).findFirst().orElse(null);
        if (r.body.has("password")) {
            if (u == null || !hash(r.s("password")).equals(str(u, "password"))) throw new Fail(400, "BAD_PASSWORD", "手机号或密码错误");
        } else {
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(r.s("code"))) throw new Fail(400, "BAD_CODE", "验证码错误或已失效");
            smsCodes.remove(phone);
        }
        if (u == null) {
            u = obj("openid", id("u"), "phone", phone, "nick", "用户" + phone.substring(7), "verified", false, "online", false,
                    "lat", 0, "lng", 0, "skillCats", new JsonArray(), "balance", 0, "deposit", 0);
            users.put(str(u, "openid"), u);
        }
        if ("worker".equals(role)) u.addProperty("worker", true);
        String token = UUID.randomUUID().toString();
        sessions.put(token, new String[]{str(u, "openid"), role});
        return obj("token", token, "role", role, "profile", profile(u, role));
    }

    /** SHA-256 hex of a password: passwords are kept only as this. */
    static String hash(String password) {
        try {
            return java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject me(Req r) {
        String[] s = sessions.get(r.token);
        if (s == null || !s[1].equals(r.role)) throw new Fail(401, "UNAUTHORIZED", "登录已失效，请重新登录");
        return users.get(s[0]);
    }

    String roleOf(Req r) {
        String[] s = sessions.get(r.token);
        return s != null ? s[1] : r.role;
    }

    private static JsonObject profile(JsonObject u, String role) {
        JsonObject p = obj("role", role);
        for (String k : new String[]{"openid", "nick", "avatar", "phone", "verified", "online", "lat", "lng", "skillCats"}) p.add(k, u.get(k));
        return p;
    }

    static JsonObject party(JsonObject u) {
        return obj("openid", u.get("openid"), "nick", u.get("nick"), "phone", u.get("phone"), "credit", u.has("credit") ? u.get("credit") : new JsonPrimitive(100));
    }

    // ---- orders ----

    JsonObject order(Req r) {
        JsonObject o = orders.get(r.p("id"));
        if (o == null) throw new Fail(404, "NOT_FOUND", "订单不存在");
        return o;
    }

    static JsonObject publisherOnly(JsonObject o, String myId) {
        if (!myId.equals(str(o.get("publisher"), "openid"))) throw new Fail(403, "NOT_YOURS", "不是你发布的订单");
        return o;
    }

    /** The order as viewer may see it: codes only for the publisher, ages and bid figures computed now, the amount to pay quoted. */
    JsonObject view(JsonObject o, String viewer) {
        JsonObject v = o.deepCopy();
        if (!viewer.equals(str(o.get("publisher"), "openid"))) for (String k : new String[]{"pickupCode", "deliverCode", "doneCode"}) v.remove(k);
        long age = (now() - o.get("ts").getAsLong()) / 1000;
        v.addProperty("ageSeconds", age);
        v.addProperty("isNew", age < 120);
        JsonArray bids = o.has("bids") ? o.getAsJsonArray("bids") : new JsonArray();
        v.addProperty("bidCount", bids.size());
        if (!v.has("tip")) v.addProperty("tip", 0);
        v.addProperty("fee", fee(num(o, "reward")));
        if (o.has("payable")) v.add("paymentQuote", obj("amount", o.get("payable")));
        JsonObject sub = subCategory(o);
        if (sub != null && sub.has("materialPolicy")) v.add("materialPolicy", sub.get("materialPolicy"));
        v.addProperty("pickupCodeRequired", "pickup_deliver".equals(str(o, "proofMode")) && o.has("pickupCode") && !bool(o, "pickupCodeVerified"));
        v.addProperty("deliverCodeRequired", "pickup_deliver".equals(str(o, "proofMode")) && o.has("deliverCode") && !bool(o, "deliverCodeVerified"));
        double top = 0;
        for (JsonElement b : bids) top = Math.max(top, num(b, "price"));
        if (top > 0) v.addProperty("highestBid", top);
        return v;
    }

    /** The platform's information service fee on a reward: a tenth of it, at least 0.1. */
    static double fee(double reward) {
        return Math.max(0.1, Math.round(reward * 10) / 100.0);
    }

    /** The seed's sub-category of the order (cat1Id, cat2Id), or null. */
    private JsonObject subCategory(JsonObject o) {
        for (JsonElement c : seed.getAsJsonArray("categories")) if (num(c, "id") == num(o, "cat1Id"))
            for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("children")) if (num(sub, "id") == num(o, "cat2Id")) return sub.getAsJsonObject();
        return null;
    }

    private JsonObject page(Req r, List<JsonObject> all, String viewer) {
        int offset = (int) num(r.qd("offset")), size = r.qd("size") != null ? (int) num(r.qd("size")) : all.size();
        JsonArray out = new JsonArray();
        for (JsonObject o : all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()))) out.add(view(o, viewer));
        return obj("list", out, "total", all.size());
    }

    /** The status tab of the user's order list: all, doing, confirming, unpaid, done, after (in dispute), cancelled. */
    private static boolean stateMatches(JsonObject o, String key) {
        String st = str(o, "status");
        return switch (key) {
            case "doing" -> List.of("open", "bidding", "accepted", "doing").contains(st);
            case "confirming", "unpaid", "done" -> key.equals(st);
            case "after" -> o.has("dispute") || o.has("refundRequest");
            case "cancelled" -> List.of("cancelled", "closed").contains(st);
            default -> true;
        };
    }

    private Object publish(Req r, JsonObject me) {
        JsonObject o = r.body.deepCopy();
        for (String k : new String[]{"id", "status", "publisher", "accepter", "paidAmount", "bids", "ts", "sandbox"}) o.remove(k);
        if (str(o, "title").trim().isEmpty()) throw new Fail(400, "NO_TITLE", "请填写需求标题");
        boolean bidding = "bidding".equals(str(o, "pricingMode"));
        if (!bidding && num(o, "reward") <= 0) throw new Fail(400, "NO_REWARD", "请填写报酬金额");
        JsonObject cat = byId(seed.getAsJsonArray("categories"), String.valueOf((int) num(o, "cat1Id")));
        o.addProperty("cat1Name", str(cat, "name"));
        JsonObject sub = subCategory(o);
        if (sub != null) {
            o.addProperty("cat2Name", str(sub, "name"));
            if (sub.has("proofMode")) o.add("proofMode", sub.get("proofMode"));
        }
        o.addProperty("id", id("o"));
        o.addProperty("bizType", str(o, "bizType"));
        o.addProperty("pricingMode", bidding ? "bidding" : "fixed");
        o.addProperty("status", bidding ? "bidding" : "unpaid");
        if (!bidding) o.addProperty("payable", num(o, "reward"));
        o.add("publisher", party(me));
        o.addProperty("ts", now());
        o.add("bids", new JsonArray());
        double floor = num(cat, "priceFloor");
        if (!bidding && floor > 0 && num(o, "reward") < floor) {
            o.addProperty("priceWarn", "低于该类目行情价，可能无人接单");
            o.addProperty("priceWarnMin", floor);
        }
        orders.put(str(o, "id"), o);
        return view(o, str(me, "openid"));
    }

    private Object hall(Req r) {
        String[] s = sessions.get(r.token);
        String myId = s != null ? s[0] : "";
        JsonObject me = users.get(myId);
        Double lat = r.qd("lat"), lng = r.qd("lng");
        // The worker's saved 接单设置: reward range, booked orders only, and the distance from the position asked with
        // (5 km, the hall's 附近5km, while no 最大接单距离 is saved).
        JsonObject f = me != null && me.has("grabFilters") ? me.getAsJsonObject("grabFilters") : new JsonObject();
        double maxKm = num(f, "maxDistance") > 0 ? num(f, "maxDistance") : 5;
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject o : filter(orders.values(), o -> List.of("open", "bidding").contains(str(o, "status"))
                && !myId.equals(str(o.get("publisher"), "openid")) && (r.q("cat").isEmpty() || r.q("cat").equals(str(o, "cat1Id")))
                && (num(f, "minPrice") <= 0 || num(o, "reward") >= num(f, "minPrice")) && (num(f, "maxPrice") <= 0 || num(o, "reward") <= num(f, "maxPrice"))
                && (!bool(f, "onlyBooked") || bool(o, "appoint")))) {
            JsonObject v = view(o, myId);
            if (lat != null && lng != null && o.has("lat")) v.addProperty("distanceKm", Math.round(km(lat, lng, num(o, "lat"), num(o, "lng")) * 10) / 10.0);
            if (v.has("distanceKm") && num(v, "distanceKm") > maxKm) continue;
            boolean skill = false;
            if (me != null && me.has("skillCats")) for (JsonElement c : me.getAsJsonArray("skillCats")) skill |= c.getAsInt() == num(o, "cat1Id");
            v.addProperty("isSkillMatch", skill);
            open.add(v);
        }
        Comparator<JsonObject> by = switch (r.q("sort")) {
            case "near", "distance" -> Comparator.comparingDouble(o -> o.has("distanceKm") ? num(o, "distanceKm") : Double.MAX_VALUE);
            case "price", "reward" -> Comparator.comparingDouble(o -> -num(o, "reward"));
            default -> Comparator.comparingDouble(o -> num(o, "ageSeconds"));
        };
        open.sort(by);
        return list(open);
    }

    private Object accept(JsonObject o, JsonObject me) {
        String myId = str(me, "openid");
        if (!bool(me, "verified")) throw needVerify();
        if (!bool(me, "online")) throw new Fail(409, "NEED_ONLINE", "请先上线开工再抢单");
        if (myId.equals(str(o.get("publisher"), "openid"))) throw new Fail(409, "OWN_ORDER", "不能接自己发布的订单");
        if ("bidding".equals(str(o, "pricingMode"))) throw new Fail(409, "BIDDING", "竞价订单请先报价");
        if (!"open".equals(str(o, "status"))) throw new Fail(409, "TAKEN", "订单已被抢走或已关闭");
        startService(o, me);
        long taken = filter(orders.values(), x -> myId.equals(str(x.get("accepter"), "openid"))).size();
        notify(str(o.get("publisher"), "openid"), "user", "order", "taken", obj("orderId", str(o, "id")));
        return obj("order", view(o, myId), "spotCheck", taken % 5 == 0);
    }

    /** The worker takes the order: accepter, codes for the publisher to hand over, status accepted. */
    private void startService(JsonObject o, JsonObject worker) {
        o.add("accepter", party(worker));
        o.addProperty("status", "accepted");
        o.addProperty("acceptedAt", now());
        for (String k : new String[]{"pickupCode", "deliverCode", "doneCode"}) o.addProperty(k, String.format("%06d", random.nextInt(1000000)));
    }

    private Object bid(Req r, JsonObject o, JsonObject me) {
        if (!bool(me, "verified")) throw needVerify();
        if (!"bidding".equals(str(o, "status"))) throw new Fail(409, "NOT_BIDDING", "该订单已不在竞价中");
        if (r.d("price") <= 0) throw new Fail(400, "BAD_PRICE", "请填写报价");
        JsonObject b = obj("id", id("b"), "workerId", me.get("openid"), "nick", me.get("nick"), "price", r.d("price"),
                "arrivalMinutes", r.body.has("arrivalMinutes") ? r.body.get("arrivalMinutes") : JsonNull.INSTANCE, "note", r.s("note"), "ts", now());
        JsonArray bids = o.getAsJsonArray("bids");
        filter(bids, x -> str(me, "openid").equals(str(x, "workerId"))).forEach(bids::remove);
        bids.add(b);
        notify(str(o.get("publisher"), "openid"), "user", "bid", "new", obj("orderId", str(o, "id"), "bid", b));
        return view(o, str(me, "openid"));
    }

    private Object selectBid(JsonObject o, String bidId, String myId) {
        publisherOnly(o, myId);
        if (!"bidding".equals(str(o, "status"))) throw new Fail(409, "NOT_BIDDING", "该订单已不在竞价中");
        JsonObject b = byId(o.getAsJsonArray("bids"), bidId);
        startService(o, users.get(str(b, "workerId")));
        o.addProperty("status", "unpaid");
        o.addProperty("reward", num(b, "price"));
        o.addProperty("payable", num(b, "price") + num(o, "tip"));
        for (JsonElement x : o.getAsJsonArray("bids"))
            notify(str(x, "workerId"), "worker", "order", str(x, "id").equals(bidId) ? "bid_accepted" : "bid_rejected", obj("orderId", str(o, "id")));
        return view(o, myId);
    }

    /** pickup: accepted → doing; deliver (doing) and done (accepted or doing) are checked before the worker submits the finish;
     *  the worker enters the code the publisher holds. */
    private Object code(JsonObject o, String kind, String code, String myId) {
        String[] step = switch (kind) {
            case "pickup" -> new String[]{"accepted", "doing", "code_verified"};
            case "deliver" -> new String[]{"doing", "doing", "code_verified"};
            case "done" -> new String[]{"doing".equals(str(o, "status")) ? "doing" : "accepted", str(o, "status"), "code_verified"};
            default -> throw new Fail(404, "NOT_FOUND", "未知的核验码");
        };
        if (!myId.equals(str(o.get("accepter"), "openid"))) throw new Fail(403, "NOT_YOURS", "不是你接的订单");
        if (!step[0].equals(str(o, "status"))) throw new Fail(409, "BAD_STATE", "当前状态不能核验：" + str(o, "status"));
        if (!code.equals(str(o, kind + "Code"))) throw new Fail(400, "CODE_MISMATCH", "核验码不正确");
        o.addProperty("status", step[1]);
        o.addProperty(kind + "CodeVerified", true);
        notify(str(o.get("publisher"), "openid"), "user", "order", step[2], obj("orderId", str(o, "id")));
        return view(o, myId);
    }

    private JsonObject cancelQuote(JsonObject o, String myId) {
        String status = str(o, "status");
        boolean user = myId.equals(str(o.get("publisher"), "openid"));
        double paid = o.has("paidAmount") && !o.get("paidAmount").isJsonNull() ? o.get("paidAmount").getAsDouble() : 0;
        boolean taken = List.of("accepted", "doing").contains(status);
        boolean can = List.of("open", "bidding", "unpaid", "accepted", "doing").contains(status);
        double fee = taken ? Math.max(2, Math.round(num(o, "reward") * 10) / 100.0) : 0;
        String stage = Map.of("open", "等待接单", "bidding", "报价中", "unpaid", "待支付", "accepted", "已接单", "doing", "服务进行中",
                "confirming", "待确认完成", "done", "已完成", "cancelled", "已取消", "closed", "已关闭").getOrDefault(status, status);
        return obj("canCancel", can, "message", can ? "" : "当前状态不能取消：" + stage, "stageLabel", stage,
                "responsibility", taken ? (user ? "用户" : "师傅") : "无", "role", user ? "user" : "worker", "fee", fee,
                "paidBase", paid, "userRefund", Math.max(0, paid - (user ? fee : 0)), "requiresConfirm", "doing".equals(status));
    }

    /** State moves and requests on an order: start, deliver (sets off with the goods), finish, confirm, cancel, urge; a worker's
     *  extra fee item, price change or give-back request. */
    Object action(JsonObject o, String action, Req r, JsonObject me) {
        String myId = str(me, "openid"), status = str(o, "status");
        boolean worker = myId.equals(str(o.get("accepter"), "openid")), user = myId.equals(str(o.get("publisher"), "openid"));
        switch (action) {
            case "start" -> move(o, worker, status, "accepted", "doing");
            case "deliver" -> {
                move(o, worker, status, "doing", "doing");
                o.addProperty("deliveringAt", now());
            }
            case "finish" -> {
                // An errand is finished after its pickup (doing), other orders from accepted too, each once its code was checked.
                boolean errand = "pickup_deliver".equals(str(o, "proofMode"));
                if (worker && !errand && !bool(o, "doneCodeVerified")) throw new Fail(409, "NEED_CODE", "请先核验完成码");
                if (worker && errand && o.has("deliverCode") && !bool(o, "deliverCodeVerified")) throw new Fail(409, "NEED_DELIVER_CODE", "请先核验送件码");
                move(o, worker, !errand && "accepted".equals(status) ? "doing" : status, "doing", "confirming");
                o.addProperty("autoConfirmAt", now() + 3 * DAY);
                notify(str(o.get("publisher"), "openid"), "user", "order", "confirming", obj("orderId", str(o, "id")));
            }
            case "confirm" -> {
                move(o, user, status, "confirming", "done");
                settle(o);
            }
            case "cancel" -> {
                JsonObject q = cancelQuote(o, myId);
                if (!(user || worker) || !q.get("canCancel").getAsBoolean()) throw new Fail(409, "CANNOT_CANCEL", str(q, "message"));
                String other = str(o.get(worker ? "publisher" : "accepter"), "openid"), otherRole = worker ? "user" : "worker";
                if (bool(q, "requiresConfirm")) {
                    // Once the service has started the other side has to agree (POST .../cancel/answer).
                    o.add("cancelRequest", obj("status", "pending", "reason", r.s("reason"), "note", r.s("note"), "by", myId, "ts", now(),
                            "refundAmount", r.body.has("refundAmount") ? r.d("refundAmount") : num(q, "userRefund")));
                    notify(other, otherRole, "notify", "cancel_request", obj("title", "对方申请取消订单", "body", r.s("reason"), "data", obj("type", "order", "orderId", str(o, "id"))));
                } else {
                    o.addProperty("status", "cancelled");
                    o.add("cancelRequest", obj("status", "done", "reason", r.s("reason")));
                    if (worker) center.record(myId, "punish", "接单后取消", r.s("reason"), 0, -2);
                    notify(other, otherRole, "order", "gone", obj("orderId", str(o, "id")));
                }
            }
            case "extras", "price-change" -> {
                if (user && action.equals("price-change")) {
                    // The publisher sets the price of an order nobody has taken yet; more than was paid needs payment.
                    if (!List.of("open", "bidding").contains(status)) throw new Fail(409, "BAD_STATE", "当前状态不能调价：" + status);
                    if (r.d("amount") <= 0) throw new Fail(400, "BAD_AMOUNT", "请填写金额");
                    if (num(o, "paidAmount") > 0 && r.d("amount") > num(o, "paidAmount")) throw unpaid();
                    o.addProperty("reward", r.d("amount"));
                    o.addProperty("payable", r.d("amount"));
                    return view(o, myId);
                }
                if (!worker) throw new Fail(403, "NOT_YOURS", "不是你接的订单");
                if (!List.of("accepted", "doing").contains(status)) throw new Fail(409, "BAD_STATE", "当前状态不能申请加价：" + status);
                if (r.d("amount") <= 0) throw new Fail(400, "BAD_AMOUNT", "请填写金额");
                if (action.equals("extras")) {
                    if (!o.has("extraItems")) o.add("extraItems", new JsonArray());
                    o.getAsJsonArray("extraItems").add(obj("id", id("ex"), "name", r.s("name"), "amount", r.d("amount"), "status", "pending"));
                } else o.add("priceChangeRequest", obj("id", id("pc"), "amount", r.d("amount"), "reason", r.s("reason"), "status", "pending", "ts", now()));
                notify(str(o.get("publisher"), "openid"), "user", "notify", action, obj("title", "师傅申请加价", "body", r.s(action.equals("extras") ? "name" : "reason"),
                        "data", obj("type", "order", "orderId", str(o, "id"))));
            }
            case "release" -> {
                if (!worker) throw new Fail(403, "NOT_YOURS", "不是你接的订单");
                if (!List.of("accepted", "doing").contains(status)) throw new Fail(409, "BAD_STATE", "当前状态不能放弃订单：" + status);
                o.add("releaseRequest", obj("status", "pending", "reason", r.s("reason"), "note", r.s("note"), "by", myId, "ts", now()));
                notify(str(o.get("publisher"), "openid"), "user", "notify", "release_request", obj("title", "师傅申请放弃订单", "body", r.s("reason"),
                        "data", obj("type", "order", "orderId", str(o, "id"))));
            }
            case "urge" -> {
                if (!user) throw new Fail(403, "NOT_YOURS", "不是你发布的订单");
                o.addProperty("urgeCount", (int) num(o, "urgeCount") + 1);
            }
            default -> throw new Fail(404, "NOT_FOUND", "未知操作：" + action);
        }
        return view(o, myId);
    }

    /** The answer to the other side's pending request: a worker's give-back (the publisher answers) or a cancel. */
    private Object answerCancel(JsonObject o, Req r, JsonObject me) {
        String myId = str(me, "openid");
        boolean agree = r.body.has("agree") && r.body.get("agree").getAsBoolean(), publisher = myId.equals(str(o.get("publisher"), "openid"));
        JsonObject release = o.getAsJsonObject("releaseRequest"), cancel = o.getAsJsonObject("cancelRequest");
        JsonObject req = publisher && release != null && "pending".equals(str(release, "status")) ? release
                : cancel != null && "pending".equals(str(cancel, "status")) && !myId.equals(str(cancel, "by"))
                && (publisher || myId.equals(str(o.get("accepter"), "openid"))) ? cancel : null;
        if (req == null) throw new Fail(409, "NO_REQUEST", "没有待你处理的申请");
        String asker = str(req, "by");
        req.addProperty("status", agree ? "agreed" : "rejected");
        req.addProperty("answer", r.s("reason"));
        if (agree && req == release) {
            for (String k : new String[]{"accepter", "acceptedAt", "pickupCode", "deliverCode", "doneCode", "pickupCodeVerified"}) o.remove(k);
            o.addProperty("status", "open");
            center.record(asker, "punish", "放弃订单", str(req, "reason"), 0, -2);
        } else if (agree) o.addProperty("status", "cancelled");
        notify(asker, req == release || publisher ? "worker" : "user", "order", agree ? "gone" : "updated", obj("orderId", str(o, "id")));
        return view(o, myId);
    }

    private static void move(JsonObject o, boolean allowed, String status, String from, String to) {
        if (!allowed) throw new Fail(403, "NOT_YOURS", "无权操作该订单");
        if (!from.equals(status)) throw new Fail(409, "BAD_STATE", "当前状态不能进行该操作：" + status);
        o.addProperty("status", to);
    }

    /** Done: the worker is credited the reward less a 10% service fee. */
    private void settle(JsonObject o) {
        o.addProperty("doneAt", now());
        JsonObject w = users.get(str(o.get("accepter"), "openid"));
        double net = Math.round(num(o, "reward") * 90) / 100.0;
        w.addProperty("balance", num(w, "balance") + net);
        o.addProperty("settlement", net);
        tx(w, "income", "in", net, "订单收入：" + str(o, "title"));
        center.onSettled(w);
        notify(str(w, "openid"), "worker", "notify", "settled", obj("title", "订单已结算", "body", "报酬 ¥" + net + " 已到账", "data", obj("type", "settled", "orderId", str(o, "id"))));
    }

    private JsonObject homeboard(String myId) {
        long dayStart = now() - now() % DAY;
        List<JsonObject> mine = filter(orders.values(), o -> myId.equals(str(o.get("accepter"), "openid")));
        List<JsonObject> today = filter(mine, o -> "done".equals(str(o, "status")) && num(o, "doneAt") >= dayStart);
        double income = 0;
        for (JsonObject o : today) income += Math.round(num(o, "reward") * 90) / 100.0;
        JsonObject me = users.get(myId);
        return obj("todayOrders", today.size(), "todayIncome", income, "deposit", obj("required", num(seed, "depositRequired"), "paid", num(me, "deposit")),
                "balance", num(me, "balance"), "ongoing",
                filter(mine, o -> List.of("accepted", "doing", "confirming").contains(str(o, "status"))).size(),
                "online", bool(me, "online"));
    }

    /** The priced cart of a food request: items [{menuId, qty}] of shop shopId, its fees and the shop's promotions for this user. */
    private JsonObject cart(Req r, String userId) {
        JsonObject shop = shops.shop(r.s("shopId"));
        List<JsonObject> menu = shops.menu(shop);
        double goods = 0, cost = 0;
        JsonArray lines = new JsonArray();
        for (JsonElement e : r.body.getAsJsonArray("items")) {
            String dishId = str(e, "menuId").isEmpty() ? str(e, "id") : str(e, "menuId");
            JsonObject dish = menu.stream().filter(d -> dishId.equals(str(d, "id"))).findFirst()
                    .orElseThrow(() -> new Fail(404, "NOT_FOUND", "找不到：" + dishId));
            if (dish.has("onShelf") && !bool(dish, "onShelf")) throw new Fail(409, "SOLD_OUT", str(dish, "name") + " 已下架");
            int qty = (int) num(e, "qty");
            goods += num(dish, "price") * qty;
            cost += num(dish, "cost") * qty;
            lines.add(obj("id", dish.get("id"), "name", dish.get("name"), "price", dish.get("price"), "qty", qty));
        }
        if (lines.isEmpty()) throw new Fail(400, "EMPTY_CART", "购物车是空的");
        if (goods < num(shop, "minOrder")) throw new Fail(400, "BELOW_MIN", "未达起送价 ¥" + num(shop, "minOrder"));
        double fee = num(shop, "deliveryFee"), packing = num(shop, "packingFee"), service = num(seed, "foodServiceFee");
        JsonObject c = shops.discounts(shop, goods, fee, userId);
        c.add("shopId", shop.get("id"));
        c.add("shopName", shop.get("name"));
        c.add("items", lines);
        c.addProperty("goodsAmount", goods);
        c.addProperty("costAmount", cost);
        c.addProperty("deliveryFee", fee);
        c.addProperty("packingFee", packing);
        c.addProperty("serviceFee", service);
        c.addProperty("payable", Math.round((goods - num(c, "goodsDiscount") + packing + fee - num(c, "deliveryDiscount") + service) * 100) / 100.0);
        return c;
    }

    private Object foodOrder(Req r, JsonObject me) {
        JsonObject c = cart(r, str(me, "openid"));
        JsonObject o = obj("id", id("o"), "bizType", "food", "title", str(c, "shopName") + " 外卖", "status", "unpaid", "shopId", c.get("shopId"),
                "items", c.get("items"), "payable", c.get("payable"), "reward", c.get("deliveryFee"), "toLocation", r.s("address"),
                "toContact", r.s("receiverName"), "toPhone", r.s("receiverPhone"), "lat2", r.d("lat"), "lng2", r.d("lng"),
                "appointAt", r.d("reservedAt"),
                "food", obj("merchantStatus", "pending", "note", r.s("note"), "shopName", c.get("shopName"), "items", c.get("items"), "toAddress", r.s("address")), "publisher", party(me), "ts", now(), "bids", new JsonArray());
        for (String k : new String[]{"goodsAmount", "costAmount", "packingFee", "serviceFee", "goodsDiscount", "deliveryDiscount", "promotions"}) o.add(k, c.get(k));
        orders.put(str(o, "id"), o);
        return obj("order", view(o, str(me, "openid")), "payable", c.get("payable"));
    }

    private Object groupbuyOrder(Req r, JsonObject me) {
        String myId = str(me, "openid"), key = r.s("requestKey");
        for (JsonObject o : orders.values())
            if (!key.isEmpty() && key.equals(str(o, "requestKey")) && myId.equals(str(o.get("publisher"), "openid")))
                return obj("order", view(o, myId), "payable", o.get("payable"));
        JsonObject p = byId(seed.getAsJsonArray("groupbuyProducts"), r.s("spuId"));
        JsonObject sku = byId(p.getAsJsonArray("skus"), r.s("skuId"));
        int qty = Math.max(1, (int) r.d("quantity"));
        double payable = Math.round(num(sku, "price") * qty * 100) / 100.0;
        JsonObject o = obj("id", id("o"), "bizType", "groupbuy", "title", str(p, "name") + " · " + str(sku, "name"), "status", "unpaid",
                "spuId", p.get("id"), "skuId", sku.get("id"), "shopId", str(p, "shopId"),
                "quantity", qty, "payable", payable, "requestKey", key, "publisher", party(me), "ts", now(), "createdAt", now(), "bids", new JsonArray(),
                "groupbuy", obj("merchantName", str(shops.gbView(p), "shopName"), "productTitle", p.get("name"), "skuTitle", sku.get("name"), "quantity", qty));
        orders.put(str(o, "id"), o);
        return obj("order", view(o, myId), "payable", payable);
    }

    /** The seed's places nearest first, each with its distance in metres from lat/lng as dist. */
    List<JsonObject> places(double lat, double lng) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("dist", Math.round(km(lat, lng, num(p, "lat"), num(p, "lng")) * 1000));
            p.addProperty("text", str(p, "address"));
            out.add(p);
        }
        out.sort(Comparator.comparingDouble(p -> num(p, "dist")));
        return out;
    }

    // ---- messages and live events ----

    private Object message(Req r, JsonObject me) {
        String myId = str(me, "openid"), to = r.s("to");
        JsonObject peer = users.get(to);
        if (peer == null) throw new Fail(404, "NOT_FOUND", "对方不存在");
        String convId = r.s("orderId") + ":" + (myId.compareTo(to) < 0 ? myId + ":" + to : to + ":" + myId);
        JsonObject m = obj("id", id("m"), "convId", convId, "orderId", r.s("orderId"), "from", myId, "to", to,
                "type", r.s("type").isEmpty() ? "text" : r.s("type"), "text", r.s("text"), "url", r.s("url"), "ts", now());
        JsonObject mine = m.deepCopy(), theirs = m.deepCopy();
        mine.addProperty("mine", true);
        mine.addProperty("read", true);
        theirs.addProperty("mine", false);
        theirs.addProperty("read", false);
        put(myId, "messages", mine);
        put(to, "messages", theirs);
        String peerRole = "worker".equals(roleOf(r)) ? "user" : "worker";
        notify(to, peerRole, "notify", "chat", obj("title", str(me, "nick"), "body", "image".equals(str(m, "type")) ? "[图片]" : str(m, "text"),
                "data", obj("type", "chat", "convId", convId)));
        return mine;
    }

    private JsonObject conversations(String myId) {
        Map<String, JsonObject> convs = new LinkedHashMap<>();
        for (JsonObject m : sortedBy(docs(myId, "messages").values(), "ts", false)) {
            String peerId = bool(m, "mine") ? str(m, "to") : str(m, "from");
            JsonObject peer = users.get(peerId);
            JsonObject c = convs.computeIfAbsent(str(m, "convId"), k -> obj("id", k, "orderId", m.get("orderId"), "unread", 0,
                    "peer", obj("id", peerId, "nick", peer.get("nick"), "role", peer.has("worker") ? "worker" : "user")));
            c.addProperty("lastText", "image".equals(str(m, "type")) ? "[图片]" : str(m, "text"));
            c.addProperty("lastTs", num(m, "ts"));
            if (!bool(m, "read")) c.addProperty("unread", (int) num(c, "unread") + 1);
        }
        return list(sortedBy(convs.values(), "lastTs", true));
    }

    void notify(String to, String role, String topic, String type, JsonObject data) {
        if (to.isEmpty()) return;
        events.add(obj("seq", ++seq, "to", to, "role", role, "topic", topic, "type", type, "data", data, "ts", now()));
        notifyAll();
    }

    /** Long poll: the caller's events after seq "after", waiting up to 15 s for one. */
    private Object live(Req r, String myId) {
        long after = (long) num(r.qd("after")), until = now() + 15_000;
        String role = roleOf(r);
        while (true) {
            List<JsonObject> mine = filter(events, e -> num(e, "seq") > after && myId.equals(str(e, "to")) && role.equals(str(e, "role")));
            long left = until - now();
            if (!mine.isEmpty() || left <= 0) {
                JsonArray out = new JsonArray();
                mine.forEach(out::add);
                return obj("events", out, "seq", seq);
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new Fail(503, "STOPPING", "stand-in stopping");
            }
        }
    }

    // ---- generic per-user collections, files, money ----

    /** Any other /api path: a per-user collection; GET lists or reads, POST adds, PUT/PATCH merge, DELETE removes. */
    private Object generic(Req r, String myId) {
        if (!r.path.startsWith("/api/") || r.path.length() == 5) throw new Fail(404, "NOT_FOUND", "没有这个接口：" + r.path);
        String[] seg = r.path.substring(5).split("/");
        String name = String.join("/", seg);
        Map<String, JsonObject> items = docs(myId, name);
        if (seg.length > 1 && !items.containsKey(seg[seg.length - 1])) {
            String parent = String.join("/", java.util.Arrays.copyOf(seg, seg.length - 1));
            if (docs(myId, parent).containsKey(seg[seg.length - 1])) {
                JsonObject item = docs(myId, parent).get(seg[seg.length - 1]);
                switch (r.method) {
                    case "GET": return item;
                    case "DELETE": docs(myId, parent).remove(str(item, "id")); return obj("ok", true);
                    default: for (Map.Entry<String, JsonElement> e : r.body.entrySet()) if (!e.getKey().equals("id")) item.add(e.getKey(), e.getValue());
                        return item;
                }
            }
        }
        switch (r.method) {
            case "GET": return list(sortedBy(items.values(), "ts", true));
            case "POST": {
                JsonObject item = r.body.deepCopy();
                item.addProperty("id", id("d"));
                item.addProperty("ts", now());
                return put(myId, name, item);
            }
            default: throw new Fail(404, "NOT_FOUND", "没有这个条目：" + r.path);
        }
    }

    Map<String, JsonObject> docs(String userId, String name) {
        return docs.computeIfAbsent(userId + "|" + name, k -> new LinkedHashMap<>());
    }

    JsonObject put(String userId, String name, JsonObject item) {
        docs(userId, name).put(str(item, "id"), item);
        return item;
    }

    JsonObject item(String userId, String name, String id) {
        JsonObject o = docs(userId, name).get(id);
        if (o == null) throw new Fail(404, "NOT_FOUND", "条目不存在");
        return o;
    }

    /** A face result for the liveness session faceToken (used once): the face must have been found. */
    private void faceCheck(Req r, String myId) {
        // The face result here is only the caller's faceFound flag. No image is examined, unlike a
        // face-verification service, which judges the face itself; the liveness session is still
        // removed, so each faceToken works once.
        JsonObject session = docs(myId, "liveness").remove(r.s("faceToken"));
        if (session == null || !r.body.has("faceFound") || !r.body.get("faceFound").getAsBoolean())
            throw new Fail(400, "FACE_FAILED", "未检测到本人人脸，请重新核验");
    }

    private Object upload(Req r) {
        String data = r.s("data").isEmpty() ? r.s("base64") : r.s("data");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "BAD_FILE", "文件不是 base64");
        }
        if (bytes.length == 0) throw new Fail(400, "BAD_FILE", "文件是空的");
        String id = id("f");
        files.put(id, bytes);
        return obj("url", "http://" + r.host + "/files/" + id, "size", bytes.length);
    }

    private double frozen(String myId) {
        double sum = 0;
        for (JsonObject o : orders.values())
            if (myId.equals(str(o.get("publisher"), "openid")) && o.has("paidAmount") && !o.get("paidAmount").isJsonNull()
                    && !List.of("done", "cancelled").contains(str(o, "status"))) sum += o.get("paidAmount").getAsDouble();
        return sum;
    }

    void tx(JsonObject user, String type, String dir, double amount, String note) {
        put(str(user, "openid"), "tx", obj("id", id("x"), "type", type, "dir", dir, "amount", amount, "note", note, "ts", now()));
    }

    private static Fail needVerify() {
        return new Fail(403, "NEED_VERIFY", "师傅须完成实名认证后才能接单");
    }

    private static Fail unpaid() {
        return new Fail(402, "UNPAID", "支付服务未接入（测试替身），订单未支付");
    }

    // ---- JSON helpers ----

    String id(String prefix) {
        return prefix + (++ids);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : StubServer.GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return obj("list", a, "total", items.size());
    }

    static String str(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonElement o, String key) {
        JsonElement e = o == null || !o.isJsonObject() ? null : o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static double num(Double d) {
        return d != null ? d : 0;
    }

    static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static JsonObject byId(JsonArray a, String id) {
        for (JsonElement e : a) if (id.equals(str(e, "id"))) return e.getAsJsonObject();
        throw new Fail(404, "NOT_FOUND", "找不到：" + id);
    }

    static List<JsonObject> filter(Iterable<? extends JsonElement> items, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> forRole(JsonArray items, String role) {
        return filter(items, i -> !i.has("roles") || i.getAsJsonArray("roles").contains(new JsonPrimitive(role)));
    }

    private static List<JsonObject> sorted(List<JsonObject> orders) {
        return sortedBy(orders, "ts", true);
    }

    static List<JsonObject> sortedBy(java.util.Collection<JsonObject> items, String key, boolean newestFirst) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> num(o, key));
        return items.stream().sorted(newestFirst ? c.reversed() : c).collect(Collectors.toList());
    }

    private static JsonObject latest(Map<String, JsonObject> items) {
        List<JsonObject> s = sortedBy(items.values(), "ts", true);
        return s.isEmpty() ? null : s.get(0);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
