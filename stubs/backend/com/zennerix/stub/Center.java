// Stand-in for the backend, for runs and tests only: the worker centre (incentives, shifts, income, rewards and
// punishments, appeals, reviews, leaderboard, training, skills) and the account extras (notices, preferences,
// password, cancellation, invite, information service, insurance, the worker shop). Every answer is computed from
// what was sent and what the Store holds; buying in the information service answers unpaid like the billing stand-in.
package com.zennerix.stub;

import static com.zennerix.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zennerix.stub.StubServer.Fail;
import com.zennerix.stub.StubServer.Req;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The worker centre and account routes of the stand-in; route() answers null for a path that is not one of them. */
final class Center {
    /**
     * Number of days a cancellation request stays pending. It is stored on each new request and
     * used again to work out the days left.
     */
    private static final long COOLING_DAYS = 7;
    private final Store s;

    Center(Store s) {
        this.s = s;
    }

    /**
     * Answers one request for the signed-in user `me`, whose openid scopes every per-user
     * document. Routes are tried in order and the first match returns. Several routes change `me`
     * in place (notice watermark, preferences, password, balance, referral fields). A Fail thrown
     * here carries the HTTP status, an error code and a message.
     */
    Object route(Req r, JsonObject me) {
        String myId = str(me, "openid");
        // ---- incentives, shifts, rewards and punishments ----
        if (r.on("GET", "/api/worker/incentives")) {
            // The four bucket names are exactly the values status() can return, so every incentive
            // lands in one of them.
            JsonObject out = obj("active", new JsonArray(), "upcoming", new JsonArray(), "paused", new JsonArray(), "ended", new JsonArray());
            for (JsonElement e : s.seed.getAsJsonArray("incentives")) out.getAsJsonArray(status(e.getAsJsonObject())).add(incentive(e.getAsJsonObject(), myId));
            return out;
        }
        // Returns the seed shift list as it is, together with the caller's signup for today (JSON
        // null when there is none).
        if (r.on("GET", "/api/worker/shifts")) return obj("shifts", s.seed.get("shifts"), "mySignup", signup(myId));
        if (r.on("POST", "/api/worker/incentives/{id}/join")) {
            // The {id} in this path is looked up among the seed shifts, not among the incentives.
            JsonObject shift = byId(s.seed.getAsJsonArray("shifts"), r.p("id"));
            // A worker may hold only one signup per local day, because signup() looks for a
            // document keyed by today's date.
            if (signup(myId) != JsonNull.INSTANCE) throw new Fail(409, "SIGNED", "今日已报名班次");
            // The document id is today's local date, which lets signup() find it again later
            // today.
            s.put(myId, "shiftSignup", obj("id", LocalDate.now().toString(), "shiftId", shift.get("id"), "ts", now()));
            return obj("mySignup", signup(myId));
        }
        if (r.on("GET", "/api/worker/incentives/rewards")) {
            List<JsonObject> rewards = filter(records(myId), x -> "reward".equals(str(x, "type")));
            // Fixed pages of 20, with page clamped to at least 1. Example: page 3 with 25 rewards
            // gives from = min(40, 25) = 25, so subList(25, 25) is empty and no exception is
            // thrown.
            int page = Math.max(1, (int) num(r.qd("page"))), from = Math.min((page - 1) * 20, rewards.size());
            return obj("list", list(rewards.subList(from, Math.min(from + 20, rewards.size()))).get("list"), "total", rewards.size());
        }
        if (r.on("GET", "/api/worker/punishments")) {
            List<JsonObject> all = new ArrayList<>();
            double punish = 0, reward = 0;
            int punishCount = 0, rewardCount = 0, pending = 0, revoked = 0, appealable = 0;
            for (JsonObject x : records(myId)) {
                // Works on a copy so the appealStatus field is added to the response and never
                // written into the stored record.
                JsonObject v = x.deepCopy();
                String appeal = appealStatus(myId, str(x, "id"));
                v.addProperty("appealStatus", appeal);
                all.add(v);
                if ("reward".equals(str(x, "type"))) {
                    reward += num(x, "amount");
                    rewardCount++;
                } else if (bool(x, "revoked")) revoked++;
                else {
                    // Punishment amounts are summed as absolute values, so a negative stored
                    // amount still raises totalPunish. Revoked records are only counted, never
                    // totalled.
                    punish += Math.abs(num(x, "amount"));
                    punishCount++;
                    // A record whose latest appeal is "none", "pass" or "reject" counts as
                    // appealable here.
                    if ("pending".equals(appeal)) pending++;
                    else appealable++;
                }
            }
            return obj("list", list(all).get("list"), "summary", obj("totalPunish", punish, "punishCount", punishCount, "totalReward", reward,
                    "rewardCount", rewardCount, "pendingAppeal", pending, "revokedCount", revoked, "appealableCount", appealable));
        }
        if (r.on("POST", "/api/worker/punishments/{id}/appeal")) {
            JsonObject x = s.item(myId, "worker/punishments", r.p("id"));
            // Rewards and revoked records cannot be appealed. This check runs before the pending
            // check and before the reason check.
            if ("reward".equals(str(x, "type")) || bool(x, "revoked")) throw new Fail(409, "NOT_APPEALABLE", "该记录不能申诉");
            if ("pending".equals(appealStatus(myId, str(x, "id")))) throw new Fail(409, "APPEAL_PENDING", "该记录已在申诉中");
            // The reason is trimmed and must be at least 10 characters. No upper bound is checked
            // here.
            if (r.s("reason").trim().length() < 10) throw new Fail(400, "BAD_REASON", "申诉理由需 10-300 字");
            // Round is one more than the appeals already stored for this record. Withdrawn appeals
            // are deleted, so they do not raise the round.
            int round = filter(s.docs(myId, "worker/appeals").values(), a -> str(x, "id").equals(str(a, "recordId"))).size() + 1;
            return s.put(myId, "worker/appeals", obj("id", s.id("ap"), "recordId", x.get("id"), "reason", r.s("reason").trim(), "ts", now(),
                    "round", round, "status", "pending", "read", false));
        }
        if (r.on("GET", "/api/worker/appeals")) {
            List<JsonObject> all = new ArrayList<>();
            int[] counts = new int[3];
            int unread = 0;
            // Newest first by ts. Each appeal is joined with the punishment record it targets,
            // looked up by recordId.
            for (JsonObject a : sortedBy(s.docs(myId, "worker/appeals").values(), "ts", true)) {
                JsonObject x = s.docs(myId, "worker/punishments").get(str(a, "recordId")), v = a.deepCopy();
                v.add("targetTitle", x.get("title"));
                v.addProperty("targetAmount", num(x, "amount"));
                v.addProperty("targetCreditDelta", num(x, "creditDelta"));
                v.addProperty("targetRevoked", bool(x, "revoked"));
                all.add(v);
                // Tallies by position in the list: pending goes to counts[0], pass to counts[1],
                // reject to counts[2].
                counts[List.of("pending", "pass", "reject").indexOf(str(a, "status"))]++;
                // Only decided appeals can be unread. A pending one never adds to the unread
                // count.
                if (!"pending".equals(str(a, "status")) && !bool(a, "read")) unread++;
            }
            return obj("list", list(all).get("list"), "summary", obj("pending", counts[0], "pass", counts[1], "reject", counts[2]), "unread", unread);
        }
        if (r.on("POST", "/api/worker/appeals/read")) {
            // Marks only decided appeals as read, matching how unread is counted in the list
            // route.
            for (JsonObject a : s.docs(myId, "worker/appeals").values()) if (!"pending".equals(str(a, "status"))) a.addProperty("read", true);
            return obj("unread", 0);
        }
        if (r.on("POST", "/api/worker/appeals/{id}/withdraw")) {
            // Only a pending appeal can be withdrawn. Withdrawing removes the document completely
            // instead of setting a status.
            if (!"pending".equals(str(s.item(myId, "worker/appeals", r.p("id")), "status"))) throw new Fail(409, "NOT_PENDING", "只能撤回处理中的申诉");
            s.docs(myId, "worker/appeals").remove(r.p("id"));
            return obj("ok", true);
        }

        // ---- income, earnings, reviews, leaderboard ----
        if (r.on("GET", "/api/worker/income")) return income(myId, r.qd("days") != null ? Math.max(1, (int) num(r.qd("days"))) : 7);
        if (r.on("GET", "/api/worker/earnings")) {
            List<JsonObject> done = done(myId, 0);
            // Local midnight on the first day of the current month, in epoch milliseconds.
            long month = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JsonArray rows = new JsonArray();
            for (JsonObject o : done) rows.add(obj("id", o.get("id"), "title", o.get("title"), "settlement", num(o, "settlement"),
                    "doneAt", (long) num(o, "doneAt"), "mode", "bidding".equals(str(o, "pricingMode")) ? "bid" : "fixed"));
            // The month figures are a subset of the all-time done list, which starts from since 0.
            List<JsonObject> monthDone = filter(done, o -> num(o, "doneAt") >= month);
            return obj("list", rows, "stats", obj("totalDone", done.size(), "totalEarn", sum(done, "settlement"),
                    "monthDone", monthDone.size(), "monthEarn", sum(monthDone, "settlement")));
        }
        if (r.on("GET", "/api/worker/reviews")) {
            List<JsonObject> reviews = reviews(myId);
            // Five-star means a rating of 5 or more, and low means a rating of 2 or less.
            long five = filter(reviews, v -> num(v, "rating") >= 5).size(), low = filter(reviews, v -> num(v, "rating") <= 2).size();
            // fiveStarRate is a whole percentage from long division. Example: 3 five-star reviews
            // out of 7 gives 300 / 7 = 42.
            return obj("list", list(reviews).get("list"), "total", reviews.size(), "stats", obj("avgRating", avg(reviews),
                    "fiveStarRate", reviews.isEmpty() ? 0 : five * 100 / reviews.size(), "lowCount", low));
        }
        if (r.on("GET", "/api/worker/leaderboard")) {
            boolean earn = "earn".equals(r.q("mode"));
            // A week covers today's local midnight minus six days, which is seven calendar days
            // including today. Any other period means today only.
            long since = "week".equals(r.q("period")) ? dayStart(now()) - 6 * DAY : dayStart(now());
            List<JsonObject> board = new ArrayList<>();
            for (JsonObject u : s.users.values()) {
                List<JsonObject> done = done(str(u, "openid"), since);
                double value = earn ? sum(done, "settlement") : done.size();
                // Users with a value of 0 are left off the board.
                if (value > 0) board.add(obj("id", u.get("openid"), "nick", u.get("nick"), "value", value));
            }
            // Sorts by value, highest first, by comparing the negated values. List.sort is stable,
            // so tied users keep the order of s.users.
            board.sort(Comparator.comparingDouble(x -> -num(x, "value")));
            // The caller's value is computed directly, so it is still shown when they are not on
            // the board. Their rank then stays 0.
            JsonObject mine = obj("rank", 0, "value", earn ? sum(done(myId, since), "settlement") : done(myId, since).size());
            for (int i = 0; i < board.size(); i++) {
                // Ranks are 1-based positions after sorting, so tied values get different ranks.
                board.get(i).addProperty("rank", i + 1);
                if (myId.equals(str(board.get(i), "id"))) mine.addProperty("rank", i + 1);
            }
            return obj("list", list(board).get("list"), "me", mine);
        }

        // ---- training and skills ----
        if (r.on("GET", "/api/worker/trainings")) {
            JsonArray out = new JsonArray();
            int total = 0, done = 0;
            for (JsonElement e : s.seed.getAsJsonArray("trainings")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                // A training counts as done when the user has a "trainings" document with the same
                // id. That document is written by the done route below.
                c.addProperty("done", s.docs(myId, "trainings").containsKey(str(c, "id")));
                if (bool(c, "required")) {
                    total++;
                    if (bool(c, "done")) done++;
                }
                out.add(c);
            }
            return obj("list", out, "requiredTotal", total, "requiredDone", done);
        }
        if (r.on("POST", "/api/worker/training/{id}/done")) {
            JsonObject c = byId(s.seed.getAsJsonArray("trainings"), r.p("id"));
            // Marking a training done again overwrites the same id with a new timestamp.
            return s.put(myId, "trainings", obj("id", c.get("id"), "ts", now()));
        }
        // Read before any skills route is matched, so this lookup runs for every request that gets
        // this far.
        JsonObject skills = s.seed.getAsJsonObject("skills");
        if (r.on("GET", "/api/skills/categories")) {
            List<JsonObject> cats = new ArrayList<>();
            for (JsonElement c : skills.getAsJsonArray("categories"))
                cats.add(obj("id", c.getAsJsonObject().get("id"), "name", c.getAsJsonObject().get("name"),
                        "count", filter(skills.getAsJsonArray("lessons"), l -> num(l, "catId") == num(c, "id")).size()));
            return list(cats);
        }
        if (r.on("GET", "/api/skills/lessons")) {
            String q = r.q("q").trim();
            List<JsonObject> out = new ArrayList<>();
            // A cat of 0 (or one that num gives as 0) means all categories. A non-empty q must
            // appear as a substring of the title or the summary.
            for (JsonObject l : filter(skills.getAsJsonArray("lessons"), l -> (num(r.qd("cat")) == 0 || num(l, "catId") == num(r.qd("cat")))
                    && (q.isEmpty() || str(l, "title").contains(q) || str(l, "summary").contains(q))))
                out.add(obj("id", l.get("id"), "title", l.get("title"), "summary", l.get("summary"), "cover", l.get("cover"),
                        "hasVideo", !str(l, "video").isEmpty(), "stepCount", l.getAsJsonArray("steps").size(), "views", num(l, "views")));
            return list(out);
        }
        if (r.on("GET", "/api/skills/lessons/{id}")) {
            JsonObject l = byId(skills.getAsJsonArray("lessons"), r.p("id"));
            // Adds one to the lesson's view count before returning it.
            l.addProperty("views", (int) num(l, "views") + 1);
            return obj("item", l);
        }

        // ---- workers seen by users ----
        if (r.on("GET", "/api/workers/nearby")) {
            // Query lat and lng override the caller's stored position, and each falls back to it
            // separately.
            double lat = r.qd("lat") != null ? num(r.qd("lat")) : num(me, "lat"), lng = r.qd("lng") != null ? num(r.qd("lng")) : num(me, "lng");
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject u : filter(s.users.values(), u -> bool(u, "worker") && bool(u, "online") && !myId.equals(str(u, "openid")))) {
                // The distance in km is turned into whole metres. Only workers within 5000 m who
                // are online and are not the caller are kept, sorted nearest first.
                long m = Math.round(km(lat, lng, num(u, "lat"), num(u, "lng")) * 1000);
                if (m <= 5000) near.add(obj("id", u.get("openid"), "nick", u.get("nick"), "lat", num(u, "lat"), "lng", num(u, "lng"), "distance", m));
            }
            near.sort(Comparator.comparingDouble(x -> num(x, "distance")));
            return list(near);
        }
        if (r.on("GET", "/api/workers/{id}/profile")) {
            JsonObject w = s.users.get(r.p("id"));
            if (w == null || !bool(w, "worker")) throw new Fail(404, "NOT_FOUND", "师傅不存在");
            List<JsonObject> reviews = reviews(str(w, "openid"));
            JsonArray cats = new JsonArray();
            // Skill ids are resolved against the seed's top-level "categories", not the skills
            // categories used by the lessons routes.
            for (JsonElement c : w.getAsJsonArray("skillCats")) cats.add(byId(s.seed.getAsJsonArray("categories"), c.getAsString()));
            // A position not known (0) gives no distance and no spot.
            boolean known = num(w, "lat") != 0, both = known && num(me, "lat") != 0;
            // distanceKm is rounded to one decimal. Example: 3.46 km gives round(34.6) = 35, which
            // is 3.5.
            return obj("profile", obj("id", w.get("openid"), "nick", w.get("nick"), "realName", str(w, "realName"), "verified", bool(w, "verified"),
                    "online", bool(w, "online"), "distanceKm", both ? Math.round(km(num(me, "lat"), num(me, "lng"), num(w, "lat"), num(w, "lng")) * 10) / 10.0 : null,
                    "spot", known ? s.places(num(w, "lat"), num(w, "lng")).get(0).get("name") : null, "avgRating", avg(reviews), "ratingCount", reviews.size(),
                    "doneCount", done(str(w, "openid"), 0).size(), "skillCats", cats, "recentReviews", list(reviews.subList(0, Math.min(3, reviews.size()))).get("list"),
                    "acceptCount", filter(s.orders.values(), o -> str(w, "openid").equals(str(o.get("accepter"), "openid"))).size()));
        }

        // ---- notices and account ----
        if (r.on("GET", "/api/notices")) return notices(me, s.roleOf(r));
        if (r.on("POST", "/api/notices/read")) {
            // Stores the current s.seq as a watermark for this role. Any notice whose seq is at or
            // below it is read from now on.
            me.addProperty("noticesRead_" + s.roleOf(r), s.seq);
            return obj("unread", 0);
        }
        // The city is taken from the first place that s.places gives for the caller's stored
        // position.
        if (r.on("GET", "/api/geo/city")) return obj("city", s.places(num(me, "lat"), num(me, "lng")).get(0).get("city"),
                "unread", notices(me, s.roleOf(r)).get("unread"));
        if (r.on("GET", "/api/me/notify-prefs")) return obj("prefs", me.has("notifyPrefs") ? me.get("notifyPrefs") : new JsonObject());
        if (r.on("POST", "/api/me/notify-prefs")) {
            // Replaces the whole preferences object rather than merging it with the old one.
            me.add("notifyPrefs", r.body.getAsJsonObject("prefs"));
            return obj("prefs", me.get("notifyPrefs"));
        }
        if (r.on("POST", "/api/me/password") || r.on("POST", "/api/merchant/password")) {
            // Accepts either newPassword or password as the new value.
            String password = r.body.has("newPassword") ? r.s("newPassword") : r.s("password");
            // The old password is checked only when the request sends it and the user already has
            // one stored. Otherwise the password is set without a check.
            if (r.body.has("oldPassword") && me.has("password") && !hash(r.s("oldPassword")).equals(str(me, "password")))
                throw new Fail(400, "BAD_PASSWORD", "原密码不正确");
            // The password must be 8 to 20 printable ASCII characters with no spaces, and must
            // include at least one letter and one digit.
            if (!password.matches("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{8,20}")) throw new Fail(400, "WEAK_PASSWORD", "密码需为 8-20 位，同时包含字母和数字");
            me.addProperty("password", hash(password));
            return obj("ok", true);
        }
        if (r.on("GET", "/api/me/cancellation")) return obj("request", cancellation(myId));
        if (r.on("POST", "/api/me/cancellation")) {
            // Only one pending request is allowed at a time. A revoked request does not block a
            // new one.
            if (cancellation(myId) != JsonNull.INSTANCE) throw new Fail(409, "PENDING", "注销申请已在冷静期内");
            s.put(myId, "cancellation", obj("id", s.id("cx"), "status", "pending", "coolingDays", COOLING_DAYS, "ts", now()));
            return obj("request", cancellation(myId));
        }
        if (r.on("POST", "/api/me/cancellation/revoke")) {
            JsonElement pending = cancellation(myId);
            if (pending == JsonNull.INSTANCE) throw new Fail(409, "NO_REQUEST", "没有待撤销的注销申请");
            // Changes the stored document through s.item, because the value cancellation()
            // returned is a copy.
            s.item(myId, "cancellation", str(pending, "id")).addProperty("status", "revoked");
            return obj("request", JsonNull.INSTANCE);
        }
        if (r.on("GET", "/api/invite")) {
            // The code is derived from the openid's hash: its absolute value modulo 1,000,000,
            // written in base 36 and uppercased after "Z". Example: 123456 gives "2n9c", so the
            // code is "Z2N9C".
            String code = "Z" + Integer.toString(Math.abs(myId.hashCode()) % 1_000_000, 36).toUpperCase();
            double rewards = 0;
            for (JsonObject t : s.docs(myId, "tx").values()) if ("invite".equals(str(t, "type"))) rewards += num(t, "amount");
            // Invited users are those whose inviter field equals this code.
            return obj("code", code, "link", "http://" + r.host + "/invite/" + code, "rewardTotal", rewards,
                    "invitedCount", filter(s.users.values(), u -> code.equals(str(u, "inviter"))).size());
        }
        if (r.on("GET", "/api/information-service/plans")) return obj("list", s.seed.get("infoPlans"));
        if (r.on("POST", "/api/information-service/orders")) {
            // Uses the first plan whose tier matches, or fails with 404.
            JsonObject plan = filter(s.seed.getAsJsonArray("infoPlans"), p -> r.s("tier").equals(str(p, "tier"))).stream().findFirst()
                    .orElseThrow(() -> new Fail(404, "NOT_FOUND", "没有这个服务档位"));
            // Only the first invite seen is kept as the referrer; later ones are ignored.
            if (r.invite != null && !me.has("infoReferrer")) me.addProperty("infoReferrer", r.invite);
            // The order is stored as unpaid, and nothing on this route changes that status.
            JsonObject order = s.put(myId, "infoOrders", obj("id", s.id("io"), "tier", plan.get("tier"), "amount", plan.get("price"), "status", "unpaid", "ts", now()));
            return obj("paid", false, "orderId", order.get("id"), "amount", plan.get("price"));
        }
        if (r.on("GET", "/api/information-service/promotion")) {
            // The token is created once and then kept on the user. The promotion counts match it
            // against other users' infoReferrer.
            if (!me.has("infoToken")) me.addProperty("infoToken", s.id("it") + Integer.toHexString(myId.hashCode()));
            String token = str(me, "infoToken");
            List<JsonObject> referred = filter(s.users.values(), u -> token.equals(str(u, "infoReferrer")));
            return obj("token", token, "invitedCount", referred.size(), "subscribedCount", filter(referred, u -> bool(u, "infoSubscribed")).size());
        }

        // ---- insurance and the worker shop ----
        if (r.on("GET", "/api/insurance/claims")) return obj("claims", list(sortedBy(s.docs(myId, "claims").values(), "ts", true)).get("list"));
        if (r.on("POST", "/api/insurance/claims")) {
            JsonObject o = s.orders.get(r.s("orderId"));
            // && binds tighter than ||, so the 404 is returned when the order is missing or the
            // caller is neither its accepter nor its publisher.
            if (o == null || !myId.equals(str(o.get("accepter"), "openid")) && !myId.equals(str(o.get("publisher"), "openid")))
                throw new Fail(404, "NOT_FOUND", "订单不存在");
            // A claim needs an active policy. The first active one in the order policies() gives
            // is the one named on the claim.
            JsonObject policy = filter(policies(myId), p -> "active".equals(str(p, "status"))).stream().findFirst()
                    .orElseThrow(() -> new Fail(409, "NOT_INSURED", "没有生效中的保单，不能申请理赔"));
            // The trimmed reason needs at least 5 characters, and the amount must be positive.
            if (r.s("reason").trim().length() < 5 || r.d("amount") <= 0) throw new Fail(400, "BAD_CLAIM", "请填写理赔原因和金额");
            return s.put(myId, "claims", obj("id", s.id("cl"), "orderId", o.get("id"), "reason", r.s("reason").trim(), "amount", r.d("amount"),
                    "policyName", policy.get("productName"), "status", "pending", "ts", now()));
        }
        if (r.on("GET", "/api/shop/items")) {
            List<JsonObject> active = filter(policies(myId), p -> "active".equals(str(p, "status")));
            long monthlyDays = 0, perOrder = 0;
            for (JsonObject p : active) {
                // Days left on a monthly policy are rounded up, and the longest one is kept.
                // Example: 1.2 days left gives 2. Per-order policies add their remaining uses
                // together.
                if ("monthly".equals(str(p, "type"))) monthlyDays = Math.max(monthlyDays, (long) Math.ceil((num(p, "endTs") - now()) / DAY));
                else perOrder += (long) num(p, "remaining");
            }
            return obj("wallet", obj("balance", num(me, "balance")), "items", s.seed.get("shopItems"), "policies", list(policies(myId)).get("list"),
                    "summary", obj("insured", !active.isEmpty(), "monthlyDays", monthlyDays, "perOrderCount", perOrder));
        }
        if (r.on("POST", "/api/shop/items/{id}/buy")) {
            JsonObject item = byId(s.seed.getAsJsonArray("shopItems"), r.p("id"));
            double price = num(item, "price");
            // A purchase must not leave the balance negative. The new balance is rounded to cents.
            if (num(me, "balance") < price) throw new Fail(402, "NO_BALANCE", "余额不足，请先充值");
            me.addProperty("balance", Math.round((num(me, "balance") - price) * 100) / 100.0);
            s.tx(me, "purchase", "out", price, "购买：" + str(item, "name"));
            boolean monthly = "monthly".equals(str(item, "policyType"));
            // Insurance items become policies. A monthly policy ends `days` days from now, while a
            // per-order one has a null end and `count` uses. Any other item is stored as a plain
            // purchase.
            if ("insurance".equals(str(item, "type"))) s.put(myId, "policies", obj("id", s.id("pl"), "productName", item.get("name"),
                    "type", monthly ? "monthly" : "perOrder", "startTs", now(), "endTs", monthly ? now() + (long) num(item, "days") * DAY : null,
                    "remaining", num(item, "count")));
            else s.put(myId, "purchases", obj("id", s.id("pu"), "itemId", item.get("id"), "name", item.get("name"), "price", price, "ts", now()));
            return obj("ok", true, "balance", me.get("balance"));
        }
        if (r.on("GET", "/api/wallet/stats")) {
            double in = 0, out = 0;
            int count = 0;
            for (JsonObject t : s.docs(myId, "tx").values()) {
                // Compares against the yyyy-MM-dd date of each transaction by prefix, so a year or
                // year-month period matches every day inside it.
                if (!date((long) num(t, "ts")).startsWith(r.q("period"))) continue;
                count++;
                // Any direction other than "in" is counted as expense.
                if ("in".equals(str(t, "dir"))) in += num(t, "amount");
                else out += num(t, "amount");
            }
            return obj("granularity", r.q("granularity"), "period", r.q("period"), "income", in, "expense", out, "count", count);
        }
        // No route here matched.
        return null;
    }

    /** A worker's completed order: incentive rewards, the signed-up shift's bonus and one use of a per-order policy. */
    void onSettled(JsonObject worker) {
        // Expected to run after an order is settled. doneToday is whatever done() finds at this
        // moment.
        String wid = str(worker, "openid");
        long today = dayStart(now());
        int doneToday = done(wid, today).size();
        for (JsonElement e : s.seed.getAsJsonArray("incentives")) {
            JsonObject i = e.getAsJsonObject();
            if (!"active".equals(status(i))) continue;
            // Per-order incentives pay on each settled order until today's rewards from that
            // incentive reach dailyCap.
            if ("perOrder".equals(str(i, "kind"))) {
                if (claims(wid, str(i, "id"), today).size() < num(i, "dailyCap")) reward(worker, str(i, "title"), num(i, "perReward"), str(i, "id"));
            } else for (JsonElement t : i.getAsJsonArray("tiers"))
                if (doneToday == num(t, "need")) reward(worker, str(i, "title") + "：完成 " + doneToday + " 单", num(t, "reward"), str(i, "id") + ":" + doneToday);
        }
        JsonElement signed = signup(wid);
        if (signed != JsonNull.INSTANCE) {
            JsonObject shift = byId(s.seed.getAsJsonArray("shifts"), str(signed, "shiftId"));
            int hour = Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).getHour();
            // The bonus needs the current local hour to be inside the shift window and the window
            // count from signup() to be at most dailyCap.
            if (hour >= num(shift, "startHour") && hour < num(shift, "endHour") && num(signed, "count") <= num(shift, "dailyCap"))
                reward(worker, str(shift, "name") + "班次加奖", num(shift, "bonusPerOrder"), str(shift, "id"));
        }
        for (JsonObject p : policies(wid))
            if ("active".equals(str(p, "status")) && "perOrder".equals(str(p, "type"))) {
                // Writes to the stored policy via s.item, because the list holds copies.
                s.item(wid, "policies", str(p, "id")).addProperty("remaining", num(p, "remaining") - 1);
                break;
            }
    }

    /** What protects the user on this order: the escrowed money, the agreed time and the worker's insurance. */
    JsonObject assurance(JsonObject o) {
        String worker = str(o.get("accepter"), "openid");
        // An order with no accepter gives an empty id, so there is no policy and the insurance
        // text says the worker is not chosen yet.
        JsonObject policy = worker.isEmpty() ? null : filter(policies(worker), p -> "active".equals(str(p, "status"))).stream().findFirst().orElse(null);
        return obj("escrowText", num(o, "paidAmount") > 0 ? "平台已托管 ¥" + num(o, "paidAmount") + "，确认完成后才结算给师傅" : "本单尚未付款，付款后由平台托管",
                "onTimeText", str(o, "date").isEmpty() ? "未约定上门时间" : "约定上门：" + str(o, "date") + " " + str(o, "startTime") + "-" + str(o, "endTime"),
                "overTimeComp", "师傅超时未上门，可免责取消并全额退款",
                "insurance", policy != null ? "师傅已投保：" + str(policy, "productName") : worker.isEmpty() ? "接单师傅确定后显示其保障" : "师傅未购买意外险");
    }

    /** A reward or punishment record of a worker; creditDelta moves the worker's credit score. */
    JsonObject record(String workerId, String type, String title, String desc, double amount, int creditDelta) {
        JsonObject u = s.users.get(workerId);
        // Credit changes as soon as the record is made. Rewards go through with a creditDelta of
        // 0.
        u.addProperty("credit", (int) num(u, "credit") + creditDelta);
        return s.put(workerId, "worker/punishments", obj("id", s.id("rc"), "type", type, "title", title, "desc", desc, "amount", amount,
                "creditDelta", creditDelta, "ts", now(), "revoked", false));
    }

    /**
     * Adds the amount to the balance rounded to cents, logs an "in" transaction and stores a
     * reward record tagged with source. That tag is what claims() and incentive() match on.
     */
    private void reward(JsonObject worker, String title, double amount, String source) {
        worker.addProperty("balance", Math.round((num(worker, "balance") + amount) * 100) / 100.0);
        s.tx(worker, "incentive", "in", amount, title);
        record(str(worker, "openid"), "reward", title, "", amount, 0).addProperty("source", source);
    }

    private List<JsonObject> claims(String wid, String source, long since) {
        // The source must match exactly, so per-order claims and tier claims ("id:need") are
        // counted apart.
        return filter(records(wid), x -> str(x, "source").equals(source) && num(x, "ts") >= since);
    }

    private List<JsonObject> records(String wid) {
        return sortedBy(s.docs(wid, "worker/punishments").values(), "ts", true);
    }

    private static String status(JsonObject i) {
        // Paused wins over the dates. The bounds are inclusive: a time equal to startAt or endAt
        // counts as active.
        return bool(i, "paused") ? "paused" : now() < num(i, "startAt") ? "upcoming" : now() > num(i, "endAt") ? "ended" : "active";
    }

    /** An incentive with the worker's progress today. */
    private JsonObject incentive(JsonObject i, String wid) {
        JsonObject v = i.deepCopy();
        long today = dayStart(now());
        int doneToday = done(wid, today).size();
        // A prefix match on the incentive id, so tier rewards (id:need) and per-order rewards both
        // add to earnedToday.
        List<JsonObject> earned = filter(records(wid), x -> str(x, "source").startsWith(str(i, "id")) && num(x, "ts") >= today);
        JsonObject progress = obj("doneToday", doneToday, "earnedToday", sum(earned, "amount"), "perOrderToday", claims(wid, str(i, "id"), today).size());
        if (i.has("tiers")) {
            JsonArray tiers = new JsonArray();
            for (JsonElement t : i.getAsJsonArray("tiers")) tiers.add(obj("need", num(t, "need"), "reward", num(t, "reward"),
                    "hit", doneToday >= num(t, "need"), "claimed", !claims(wid, str(i, "id") + ":" + (int) num(t, "need"), today).isEmpty()));
            progress.add("tiers", tiers);
        }
        v.add("progress", progress);
        return v;
    }

    /** Today's shift signup with the orders done inside its window so far, or JSON null. */
    private JsonElement signup(String wid) {
        // Keyed by today's local date, so yesterday's signup is not found after local midnight.
        JsonObject signed = s.docs(wid, "shiftSignup").get(LocalDate.now().toString());
        if (signed == null) return JsonNull.INSTANCE;
        JsonObject shift = byId(s.seed.getAsJsonArray("shifts"), str(signed, "shiftId"));
        // Counts today's done orders whose local completion hour falls in the shift window, with
        // startHour inclusive and endHour exclusive.
        int count = filter(done(wid, dayStart(now())), o -> {
            int h = Instant.ofEpochMilli((long) num(o, "doneAt")).atZone(ZoneId.systemDefault()).getHour();
            return h >= num(shift, "startHour") && h < num(shift, "endHour");
        }).size();
        return obj("shiftId", signed.get("shiftId"), "count", count);
    }

    private JsonObject income(String wid, int days) {
        // The window ends today. Example: days 7 covers today plus the six days before it, one DAY
        // step apart.
        long from = dayStart(now()) - (days - 1) * DAY;
        JsonArray trend = new JsonArray();
        JsonObject best = obj("date", "", "earn", 0);
        double settle = 0, incentive = 0;
        int count = 0;
        for (int d = 0; d < days; d++) {
            long start = from + d * DAY;
            // done() gives orders done at or after start. This step keeps only those done before
            // the next day's start.
            List<JsonObject> done = filter(done(wid, start), o -> num(o, "doneAt") < start + DAY);
            double base = sum(done, "settlement"), bonus = sum(filter(records(wid), x -> "reward".equals(str(x, "type"))
                    && num(x, "ts") >= start && num(x, "ts") < start + DAY), "amount");
            settle += base;
            incentive += bonus;
            count += done.size();
            JsonObject day = obj("date", date(start), "earn", Math.round((base + bonus) * 100) / 100.0, "count", done.size());
            // Replaced only when strictly higher, so the earliest of tied days wins. With no
            // earnings, bestDay keeps an empty date and earn 0.
            if (num(day, "earn") > num(best, "earn")) best = day;
            trend.add(day);
        }
        List<JsonObject> pending = filter(s.orders.values(), o -> wid.equals(str(o.get("accepter"), "openid")) && "confirming".equals(str(o, "status")));
        double total = Math.round((settle + incentive) * 100) / 100.0;
        return obj("trend", trend, "breakdown", obj("settle", settle, "surge", 0, "incentive", incentive, "other", 0),
                "summary", obj("totalEarn", total, "totalCount", count, "avgDaily", Math.round(total / days * 100) / 100.0,
                        "pendingEarn", Math.round(sum(pending, "reward") * 90) / 100.0, "pendingCount", pending.size(), "bestDay", best));
    }

    /** The worker's done orders whose doneAt is at or after since, newest first. */
    private List<JsonObject> done(String wid, long since) {
        return sortedBy(filter(s.orders.values(), o -> wid.equals(str(o.get("accepter"), "openid")) && "done".equals(str(o, "status"))
                && num(o, "doneAt") >= since), "doneAt", true);
    }

    /** The users' reviews of a worker's orders, newest first, each with the state of the worker's appeal about it. */
    private List<JsonObject> reviews(String wid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : filter(s.orders.values(), o -> wid.equals(str(o.get("accepter"), "openid")) && o.has("userReview"))) {
            JsonObject v = o.getAsJsonObject("userReview");
            // Appeals on reviews come from the user's "appeals" documents, whose note holds the
            // order id, not from worker/appeals.
            boolean appealed = !filter(s.docs(wid, "appeals").values(), a -> str(o, "id").equals(str(a, "note"))).isEmpty();
            out.add(obj("id", o.get("id"), "orderId", o.get("id"), "rating", num(v, "rating"), "tags", v.get("tags"), "content", str(v, "text"),
                    "reviewerNick", str(o.get("publisher"), "nick"), "ts", (long) num(v, "ts"), "status", v.has("status") ? str(v, "status") : "visible",
                    "appealStatus", appealed ? "pending" : ""));
        }
        return sortedBy(out, "ts", true);
    }

    private String appealStatus(String wid, String recordId) {
        // The newest appeal for the record decides the status, and "none" is returned when there
        // is no appeal.
        List<JsonObject> appeals = sortedBy(filter(s.docs(wid, "worker/appeals").values(), a -> recordId.equals(str(a, "recordId"))), "ts", true);
        return appeals.isEmpty() ? "none" : str(appeals.get(0), "status");
    }

    /** The "notify" events sent to this user in this role, as notices. */
    private JsonObject notices(JsonObject me, String role) {
        // The read watermark is set by the notices/read route. A missing value gives num's
        // default.
        long read = (long) num(me, "noticesRead_" + role);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : filter(s.events, e -> str(me, "openid").equals(str(e, "to")) && role.equals(str(e, "role")) && "notify".equals(str(e, "topic")))) {
            JsonObject d = e.getAsJsonObject("data");
            // A notice counts as read when its event seq is at or below the role's watermark.
            out.add(obj("id", e.get("seq"), "title", d.get("title"), "text", d.get("body"), "ts", (long) num(e, "ts"), "read", num(e, "seq") <= read,
                    "orderId", str(d.get("data"), "orderId")));
        }
        return obj("list", list(sortedBy(out, "ts", true)).get("list"), "unread", filter(out, n -> !bool(n, "read")).size());
    }

    private JsonElement cancellation(String uid) {
        // Returns a copy of the first pending request with the days left rounded up, never below
        // 0.
        for (JsonObject c : s.docs(uid, "cancellation").values())
            if ("pending".equals(str(c, "status"))) {
                JsonObject v = c.deepCopy();
                // Example: a request made 2.5 days ago has 4.5 days left, which rounds up to 5.
                // Nothing here ends the request when the count reaches 0.
                v.addProperty("remainingDays", Math.max(0, (long) Math.ceil((num(c, "ts") + COOLING_DAYS * DAY - now()) / (double) DAY)));
                return v;
            }
        return JsonNull.INSTANCE;
    }

    /** The user's insurance policies, each with its status now. */
    private List<JsonObject> policies(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : sortedBy(s.docs(uid, "policies").values(), "startTs", true)) {
            JsonObject v = p.deepCopy();
            // The status is computed on each call and never stored. A monthly policy is active
            // while endTs is in the future, and a per-order one while uses remain.
            boolean active = "monthly".equals(str(p, "type")) ? num(p, "endTs") > now() : num(p, "remaining") > 0;
            v.addProperty("status", active ? "active" : "expired");
            out.add(v);
        }
        return out;
    }

    private static double sum(List<JsonObject> items, String key) {
        double total = 0;
        for (JsonObject o : items) total += num(o, key);
        // The total is rounded to cents, so callers that sum again are working with rounded parts.
        return Math.round(total * 100) / 100.0;
    }

    private static double avg(List<JsonObject> reviews) {
        // Gives one decimal place, and 0 when there are no reviews. Example: ratings 5, 4, 4 give
        // 13 / 3 = 4.33, then round(43.3) = 43, which is 4.3.
        return reviews.isEmpty() ? 0 : Math.round(sum(reviews, "rating") / reviews.size() * 10) / 10.0;
    }

    static long dayStart(long ts) {
        // Local-zone midnight of the day that contains ts.
        return Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** yyyy-MM-dd of ts in the local zone. */
    static String date(long ts) {
        return Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }
}
