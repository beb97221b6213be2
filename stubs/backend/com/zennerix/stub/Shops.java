// Stand-in for the backend, for runs and tests only: shops as users see them (food shops, group-buy products and
// vouchers, errand quotes) and as their merchants run them (store and profile, menu, promotions, reviews, group-buy,
// food orders, stats, bills, decoration, delivery orders). Every answer is computed from what was sent and what the
// Store holds; a merchant's menu, categories, phrases and promotions live in the Store's per-user collections.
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
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The shop routes of the stand-in; routeOpen() and route() answer null for a path that is not one of theirs. */
final class Shops {
    private static final Map<String, String> PROMO_TYPES = Map.of("full_reduce", "满减", "discount", "折扣", "new_customer", "新客立减",
            "delivery_reduce", "减配送费");
    private static final long REVOKE_WINDOW = 2 * 3_600_000L;
    private final Store s;

    Shops(Store s) {
        this.s = s;
    }

    /** The seed menus and categories of shops that have a merchant become that merchant's collections. */
    void adoptSeedMenus() {
        for (JsonObject shop : shops())
            if (shop.has("ownerId")) {
                for (JsonElement d : shop.getAsJsonArray("menu")) s.put(str(shop, "ownerId"), "merchant/products", d.getAsJsonObject());
                for (JsonElement c : shop.getAsJsonArray("categories")) s.put(str(shop, "ownerId"), "merchant/categories", c.getAsJsonObject());
                shop.remove("menu");
                shop.remove("categories");
            }
    }

    /** Food shop lists and pages, with or without a session (me may be null). */
    Object routeOpen(Req r, JsonObject me) {
        String myId = me != null ? str(me, "openid") : "";
        if (r.on("GET", "/api/food/shops")) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject shop : filter(shops(), x -> !str(x, "name").isEmpty()))
                if (!"favorites".equals(r.q("mode")) || s.docs(myId, "favorites").containsKey(str(shop, "id"))) out.add(shopView(shop, myId, r.qd("lat"), r.qd("lng")));
            if (r.qd("lat") != null) out.sort(Comparator.comparingDouble(x -> num(x, "distanceKm")));
            return list(out);
        }
        if (r.on("GET", "/api/food/shops/{id}")) {
            JsonObject shop = shop(r.p("id"));
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject c : categories(shop)) groups.put(str(c, "name"), new JsonArray());
            Map<String, Double> sold = new LinkedHashMap<>();
            for (JsonObject o : paidFoodOrders(shop))
                for (JsonElement i : o.getAsJsonArray("items")) sold.merge(str(i, "id"), num(i, "qty"), Double::sum);
            List<JsonObject> available = filter(menu(shop), d -> !d.has("onShelf") || bool(d, "onShelf"));
            for (JsonObject d : available) groups.computeIfAbsent(category(d), k -> new JsonArray()).add(d);
            JsonArray groupList = new JsonArray();
            groups.forEach((name, items) -> {
                if (items.size() > 0) groupList.add(obj("name", name, "items", items));
            });
            List<JsonObject> signature = available.stream().filter(d -> sold.getOrDefault(str(d, "id"), 0.0) > 0)
                    .sorted(Comparator.comparingDouble(d -> -sold.get(str(d, "id")))).limit(3).collect(Collectors.toList());
            if (signature.isEmpty()) signature = filter(available, d -> "招牌".equals(category(d)));
            return obj("shop", shopView(shop, myId, null, null), "groups", groupList, "signature", list(signature).get("list"));
        }
        return null;
    }

    Object route(Req r, JsonObject me) {
        String myId = str(me, "openid");
        // ---- users: favourites, group-buy, vouchers, errand quotes ----
        if (r.on("POST", "/api/food/shops/{id}/favorite")) {
            JsonObject shop = shop(r.p("id"));
            boolean favorite = r.body.has("favorite") && r.body.get("favorite").getAsBoolean();
            if (favorite) s.put(myId, "favorites", obj("id", shop.get("id"), "ts", now()));
            else s.docs(myId, "favorites").remove(str(shop, "id"));
            return obj("favorited", favorite);
        }
        if (r.on("GET", "/api/groupbuy/products")) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : filter(s.seed.getAsJsonArray("groupbuyProducts"), p -> r.q("cat").isEmpty() || r.q("cat").equals(str(p, "catId")))) {
                JsonObject v = gbView(p);
                if ("published".equals(str(v, "status"))) out.add(v);
            }
            return list(out);
        }
        if (r.on("GET", "/api/groupbuy/products/{id}")) return obj("product", gbView(byId(s.seed.getAsJsonArray("groupbuyProducts"), r.p("id"))));
        if (r.on("GET", "/api/groupbuy/coupons")) return list(filter(vouchers(o -> myId.equals(str(o.get("publisher"), "openid"))),
                v -> r.q("status").isEmpty() || r.q("status").equals(str(v, "status"))));
        if (r.on("POST", "/api/groupbuy/orders/{id}/cancel")) {
            JsonObject o = publisherOnly(s.order(r), myId);
            if (!"unpaid".equals(str(o, "status"))) throw new Fail(409, "CANNOT_CANCEL", "已付款的团购请申请退款");
            o.addProperty("status", "cancelled");
            return s.view(o, myId);
        }
        if (r.on("POST", "/api/groupbuy/coupons/{id}/refund") || r.on("POST", "/api/groupbuy/orders/{id}/refund")) {
            JsonObject o = publisherOnly(s.order(r), myId);
            if (!"valid".equals(str(o, "couponStatus"))) throw new Fail(409, "NOT_REFUNDABLE", "该券当前不能退款");
            o.addProperty("couponStatus", "refunding");
            return voucher(o);
        }
        if (r.on("GET", "/api/orders/errand-quote")) {
            double[] from = r.qd("fromLat") != null ? new double[]{num(r.qd("fromLat")), num(r.qd("fromLng"))} : geocode(r.q("fromAddr"), r.q("city"), null);
            double[] to = "1".equals(r.q("single")) ? from : r.qd("toLat") != null ? new double[]{num(r.qd("toLat")), num(r.qd("toLng"))}
                    : geocode(r.q("toAddr"), r.q("city"), null);
            return quote(from, to, num(r.qd("weightKg")));
        }

        // ---- merchant: store, profile, decoration ----
        JsonObject shop = myShop(myId);
        if (r.on("GET", "/api/shop/profile")) {
            if (shop == null || str(shop, "name").isEmpty()) throw new Fail(404, "NO_SHOP_PROFILE", "请先填写门店档案");
            JsonArray products = new JsonArray();
            for (JsonObject d : menu(shop)) products.add(obj("id", d.get("id"), "name", d.get("name"), "price", num(d, "price")));
            return obj("profile", profile(shop), "products", products, "wallet", obj("balance", num(me, "balance")));
        }
        if (r.on("PUT", "/api/shop/profile")) return obj("profile", profile(save(shop != null ? shop : create(myId), r.body)));
        if (r.on("GET", "/api/merchant/store"))
            return obj("needSetup", shop == null || str(shop, "name").isEmpty(), "store", shop != null ? storeView(shop) : JsonNull.INSTANCE);
        if (r.on("POST", "/api/merchant/store")) {
            if (shop != null && bool(storeView(shop), "locked")) throw new Fail(409, "LOCKED", "资质已提交审核，核心信息请通过变更申请修改");
            return obj("store", storeView(save(shop != null ? shop : create(myId), r.body)));
        }
        if (shop == null && r.path.startsWith("/api/merchant/") && !r.path.startsWith("/api/merchant/phrases"))
            throw new Fail(404, "NO_SHOP_PROFILE", "请先创建门店");
        if (r.on("POST", "/api/merchant/store/submit")) {
            if (str(shop, "name").isEmpty() || str(shop, "address").isEmpty()) throw new Fail(400, "INCOMPLETE", "请先填写门店名称和地址");
            shop.add("audit", obj("status", "pending", "submittedAt", now()));
            return obj("store", storeView(shop));
        }
        if (r.on("PUT", "/api/merchant/store/status")) {
            shop.addProperty("open", "open".equals(r.s("status")));
            return obj("status", r.s("status"), "store", storeView(shop));
        }
        if (r.on("POST", "/api/merchant/store/change-requests")) {
            JsonObject quota = storeView(shop).getAsJsonObject("changeQuota");
            if (!bool(storeView(shop), "locked")) throw new Fail(409, "NOT_LOCKED", "资质未锁定，可直接保存修改");
            if (!bool(quota, "canSubmit")) throw new Fail(409, "QUOTA", "已有变更申请在审核中，或本月/本季度次数已用完");
            JsonObject req = s.put(myId, "merchant/change-requests", obj("id", s.id("cr"), "reason", r.s("reason"), "changes", r.body.get("changes"),
                    "status", "pending", "ts", now()));
            return obj("request", req, "store", storeView(shop));
        }
        if (r.on("GET", "/api/merchant/decor")) return obj("shopName", shop.get("name"), "categories", s.seed.get("decor"),
                "applied", shop.has("decor") ? shop.get("decor") : JsonNull.INSTANCE);
        if (r.on("POST", "/api/merchant/decor/apply")) {
            JsonObject cat = byId(s.seed.getAsJsonArray("decor"), r.s("categoryId")), t = byId(cat.getAsJsonArray("templates"), r.s("templateId")).deepCopy();
            t.add("categoryId", cat.get("id"));
            t.add("categoryName", cat.get("name"));
            t.add("templateId", t.get("id"));
            t.add("templateName", t.get("name"));
            shop.add("decor", t);
            return obj("applied", t);
        }

        // ---- merchant: menu, categories, promotions, reviews (adding, changing and deleting products, phrases
        // and promotion switches is the Store's generic per-user collection) ----
        if (r.on("GET", "/api/merchant/products")) return obj("list", list(menu(shop)).get("list"), "categories", list(categories(shop)).get("list"));
        if (r.on("POST", "/api/merchant/categories")) {
            String name = r.s("name").trim();
            if (name.isEmpty() || categories(shop).stream().anyMatch(c -> name.equals(str(c, "name")))) throw new Fail(409, "EXISTS", "分类已存在");
            return s.put(myId, "merchant/categories", obj("id", name, "name", name, "ts", now()));
        }
        if (r.on("DELETE", "/api/merchant/categories/{id}") || r.on("PUT", "/api/merchant/categories/{id}")) {
            JsonObject cat = s.docs(myId, "merchant/categories").values().stream().filter(c -> r.p("id").equals(str(c, "id")) || r.p("id").equals(str(c, "name")))
                    .findFirst().orElseThrow(() -> new Fail(404, "NOT_FOUND", "分类不存在"));
            List<JsonObject> inside = filter(menu(shop), d -> str(cat, "name").equals(category(d)));
            if (r.method.equals("PUT")) {
                inside.forEach(d -> d.addProperty("category", r.s("name").trim()));
                cat.addProperty("name", r.s("name").trim());
                return cat;
            }
            if (!inside.isEmpty()) throw new Fail(409, "NOT_EMPTY", "该分类下还有 " + inside.size() + " 个商品，请先移走商品");
            s.docs(myId, "merchant/categories").remove(str(cat, "id"));
            return obj("ok", true);
        }
        if (r.on("GET", "/api/merchant/promotions")) {
            List<JsonObject> promos = new ArrayList<>();
            double total = 0;
            int used = 0;
            for (JsonObject p : sortedBy(s.docs(myId, "merchant/promotions").values(), "ts", true)) {
                JsonObject v = p.deepCopy();
                List<JsonElement> uses = new ArrayList<>();
                for (JsonObject o : paidFoodOrders(shop))
                    for (JsonElement u : o.getAsJsonArray("promotions")) if (str(p, "id").equals(str(u, "id"))) uses.add(u);
                v.addProperty("status", !p.has("enabled") || bool(p, "enabled") ? "active" : "paused");
                v.addProperty("orderCount", uses.size());
                v.addProperty("discount", uses.stream().mapToDouble(u -> num(u, "amount")).sum());
                total += num(v, "discount");
                promos.add(v);
            }
            for (JsonObject o : paidFoodOrders(shop)) if (o.getAsJsonArray("promotions").size() > 0) used++;
            return obj("list", list(promos), "stats", obj("stats", obj("active", filter(promos, p -> "active".equals(str(p, "status"))).size(),
                    "total", promos.size(), "orderCount", used, "discount", total)));
        }
        if (r.on("POST", "/api/merchant/promotions")) {
            String type = r.s("type");
            if (!PROMO_TYPES.containsKey(type) || r.d("value") <= 0) throw new Fail(400, "BAD_PROMOTION", "请填写有效的活动内容");
            JsonObject rules = switch (type) {
                case "full_reduce" -> {
                    JsonArray tiers = new JsonArray();
                    tiers.add(obj("threshold", r.d("value"), "minus", r.d("limit")));
                    yield obj("tiers", tiers);
                }
                case "discount" -> obj("discount", r.d("value") / 10, "maxMinus", r.d("limit"));
                default -> obj("minus", r.d("value"));
            };
            return s.put(myId, "merchant/promotions", obj("id", "P" + s.id(""), "name", r.s("name"), "type", type, "typeText", PROMO_TYPES.get(type),
                    "rules", rules, "enabled", true, "ts", now()));
        }
        if (r.on("GET", "/api/merchant/reviews")) {
            List<JsonObject> reviews = new ArrayList<>();
            int[] dist = new int[6];
            for (JsonObject o : filter(paidFoodOrders(shop), o -> o.has("userReview"))) {
                JsonObject v = o.getAsJsonObject("userReview");
                reviews.add(obj("id", o.get("id"), "reviewerNick", str(o.get("publisher"), "nick"), "rating", num(v, "rating"), "ts", (long) num(v, "ts"),
                        "itemsText", itemsText(o), "content", str(v, "text"), "tags", v.get("tags"), "reply", str(v, "reply")));
                dist[Math.max(1, Math.min(5, (int) num(v, "rating")))]++;
            }
            reviews = sortedBy(reviews, "ts", true);
            JsonArray stars = new JsonArray();
            for (int star = 5; star >= 1; star--) stars.add(obj("star", star, "count", dist[star]));
            int page = Math.max(1, (int) num(r.qd("page"))), from = Math.min((page - 1) * 10, reviews.size());
            return obj("list", list(reviews.subList(from, Math.min(from + 10, reviews.size()))).get("list"), "total", reviews.size(),
                    "totalPages", Math.max(1, (reviews.size() + 9) / 10), "dist", stars,
                    "avg", reviews.isEmpty() ? 0 : Math.round(reviews.stream().mapToDouble(v -> num(v, "rating")).average().orElse(0) * 10) / 10.0);
        }
        if (r.on("POST", "/api/merchant/reviews/{id}")) {
            JsonObject o = shopOrder(shop, r.p("id"));
            if (!o.has("userReview")) throw new Fail(404, "NOT_FOUND", "评价不存在");
            o.getAsJsonObject("userReview").addProperty("reply", r.s("reply"));
            return o.getAsJsonObject("userReview");
        }

        // ---- merchant: group-buy ----
        if (r.on("GET", "/api/merchant/groupbuy/products")) return list(mine(shop).stream().map(this::gbView).collect(Collectors.toList()));
        if (r.on("PUT", "/api/merchant/groupbuy/products/{id}")) {
            JsonObject p = mine(shop).stream().filter(x -> r.p("id").equals(str(x, "id"))).findFirst()
                    .orElseThrow(() -> new Fail(404, "NOT_FOUND", "团购商品不存在"));
            p.addProperty("status", r.s("status"));
            return gbView(p);
        }
        if (r.on("GET", "/api/merchant/groupbuy/stats")) {
            List<JsonObject> sold = filter(s.orders.values(), o -> "groupbuy".equals(str(o, "bizType")) && str(shop, "id").equals(str(o, "shopId")) && paid(o));
            List<JsonObject> vouchers = vouchers(o -> str(shop, "id").equals(str(o, "shopId")));
            List<JsonObject> products = mine(shop).stream().map(this::gbView).collect(Collectors.toList());
            return obj("stats", obj("paidAmount", sold.stream().mapToDouble(o -> num(o, "paidAmount")).sum(),
                    "paidQuantity", sold.stream().mapToDouble(o -> num(o, "quantity")).sum(),
                    "products", obj("published", filter(products, p -> "published".equals(str(p, "status"))).size(),
                            "soldOut", filter(products, p -> "sold_out".equals(str(p, "status"))).size()),
                    "coupons", obj("valid", count(vouchers, "valid"), "used", count(vouchers, "used"), "refunding", count(vouchers, "refunding"))));
        }
        if (r.on("GET", "/api/merchant/groupbuy/records")) return list(sortedBy(filter(vouchers(o -> str(shop, "id").equals(str(o, "shopId"))),
                v -> v.has("redeemedAt")), "redeemedTs", true));
        if (r.on("POST", "/api/merchant/groupbuy/redeem") || r.on("POST", "/api/merchant/groupbuy/records/{code}/revoke")) {
            String code = r.path.endsWith("/redeem") ? r.s("code") : r.p("code");
            JsonObject o = filter(s.orders.values(), x -> code.equals(str(x, "code")) && str(shop, "id").equals(str(x, "shopId"))).stream().findFirst()
                    .orElseThrow(() -> new Fail(404, "NO_VOUCHER", "券码无效或不属于本店"));
            if (r.path.endsWith("/redeem")) {
                if (!"valid".equals(str(o, "couponStatus"))) throw new Fail(409, "NOT_VALID", "该券不可核销：" + str(o, "couponStatus"));
                o.addProperty("couponStatus", "used");
                o.addProperty("redeemedTs", now());
                o.addProperty("revoked", false);
            } else {
                if (!"used".equals(str(o, "couponStatus")) || now() - num(o, "redeemedTs") > REVOKE_WINDOW) throw new Fail(409, "CANNOT_REVOKE", "已超过可撤销时限");
                o.addProperty("couponStatus", "valid");
                o.addProperty("revoked", true);
                o.addProperty("revokeReason", r.s("reason"));
            }
            return voucher(o);
        }

        // ---- merchant: food orders, stats, bills ----
        if (r.on("GET", "/api/merchant/orders")) {
            List<JsonObject> all = paidFoodOrders(shop).stream().map(this::foodView).collect(Collectors.toList());
            String status = r.q("status").isEmpty() ? "all" : r.q("status"), kw = r.q("kw");
            List<JsonObject> hits = filter(all, v -> ("all".equals(status) || status.equals(str(v, "flow"))
                    || "refund".equals(status) && "pending".equals(str(v.get("refundRequest"), "status")))
                    && (kw.isEmpty() || (str(v, "id") + str(v, "itemsText") + str(v, "toContact") + str(v, "toPhone")).contains(kw)));
            int size = r.qd("pageSize") != null ? Math.max(1, (int) num(r.qd("pageSize"))) : 20, page = Math.max(1, (int) num(r.qd("page")));
            int from = Math.min((page - 1) * size, hits.size());
            JsonObject counts = new JsonObject();
            for (String f : new String[]{"pending", "accepted", "ready", "delivering"}) counts.addProperty(f, filter(all, v -> f.equals(str(v, "flow"))).size());
            counts.addProperty("refundPending", filter(all, v -> "pending".equals(str(v.get("refundRequest"), "status"))).size());
            return obj("list", list(hits.subList(from, Math.min(from + size, hits.size()))).get("list"), "total", hits.size(),
                    "totalPages", Math.max(1, (hits.size() + size - 1) / size), "counts", counts);
        }
        if (r.on("GET", "/api/merchant/orders/{id}")) {
            JsonObject o = shopOrder(shop, r.p("id")), v = foodView(o);
            double rider = num(o, "reward") - num(o, "deliveryDiscount"), paid = num(o, "paidAmount");
            JsonArray shares = new JsonArray();
            shares.add(obj("roleText", "商家", "label", "商品收入", "amount", num(v, "merchantReceivable")));
            shares.add(obj("roleText", "平台", "label", "佣金", "amount", num(v, "commission")));
            shares.add(obj("roleText", "平台", "label", "服务费", "amount", num(o, "serviceFee")));
            shares.add(obj("roleText", "骑手", "label", "配送费", "amount", rider));
            double distributed = Math.round((num(v, "merchantReceivable") + num(v, "commission") + num(o, "serviceFee") + rider) * 100) / 100.0;
            return obj("order", v, "settle", obj("status", "done".equals(str(o, "status")) ? "settled" : "pending", "isPaid", paid > 0, "paid", paid,
                    "shares", shares, "totals", obj("distributed", distributed, "diff", Math.round((paid - distributed) * 100) / 100.0,
                            "balanced", Math.abs(paid - distributed) < 0.01)));
        }
        if (r.on("POST", "/api/merchant/orders/{id}/urge")) return s.action(s.order(r), "urge", r, me);
        if (r.on("POST", "/api/merchant/orders/{id}/{action}") || r.on("POST", "/api/merchant/orders/{id}/refund/{answer}")) {
            JsonObject o = shopOrder(shop, r.p("id")), food = o.getAsJsonObject("food"), refund = o.getAsJsonObject("refundRequest");
            String action = r.p("answer") != null ? "refund/" + r.p("answer") : r.p("action"), flow = str(foodView(o), "flow");
            switch (action) {
                case "accept", "reject" -> {
                    if (!"pending".equals(flow)) throw new Fail(409, "BAD_STATE", "订单当前不能接单或拒单");
                    food.addProperty("merchantStatus", action.equals("accept") ? "accepted" : "rejected");
                    if (action.equals("accept")) o.addProperty("promisedReadyAt", now() + (long) (r.body.has("prepMinutes") ? r.d("prepMinutes") : 15) * 60_000);
                    else {
                        o.addProperty("status", "cancelled");
                        food.addProperty("rejectReason", r.s("reason"));
                    }
                }
                case "ready" -> {
                    if (!"accepted".equals(flow)) throw new Fail(409, "BAD_STATE", "订单当前不能出餐");
                    food.addProperty("merchantStatus", "ready");
                    food.addProperty("readyAt", now());
                    o.addProperty("readySource", "merchant");
                }
                case "refund/agree", "refund/reject" -> {
                    if (refund == null || !"pending".equals(str(refund, "status"))) throw new Fail(409, "NO_REQUEST", "没有待处理的退款申请");
                    refund.addProperty("status", action.endsWith("agree") ? "agreed" : "rejected");
                    refund.addProperty("answer", r.s("reason"));
                    if (action.endsWith("agree")) o.addProperty("status", "cancelled");
                }
                default -> throw new Fail(404, "NOT_FOUND", "未知操作：" + action);
            }
            s.notify(str(o.get("publisher"), "openid"), "user", "order", "updated", obj("orderId", str(o, "id")));
            return obj("order", foodView(o));
        }
        if (r.on("GET", "/api/merchant/stats") || r.on("GET", "/api/merchant/stats/today")) {
            int days = r.path.endsWith("/today") ? 2 : Math.max(1, r.qd("days") != null ? (int) num(r.qd("days")) : 7);
            long from = Center.dayStart(now()) - (days - 1) * DAY;
            List<JsonObject> window = filter(paidFoodOrders(shop), o -> num(o, "ts") >= from), kept = filter(window, o -> !"cancelled".equals(str(o, "status")));
            JsonArray trend = new JsonArray();
            for (int d = 0; d < days; d++) {
                long start = from + d * DAY;
                List<JsonObject> day = filter(kept, o -> num(o, "ts") >= start && num(o, "ts") < start + DAY);
                trend.add(obj("date", Center.date(start).substring(5), "amount", money(day, "payable"), "paidOrders", day.size()));
            }
            Map<String, JsonObject> products = new LinkedHashMap<>();
            for (JsonObject o : kept)
                for (JsonElement i : o.getAsJsonArray("items")) {
                    JsonObject p = products.computeIfAbsent(str(i, "name"), k -> obj("name", k, "qty", 0, "amount", 0));
                    p.addProperty("qty", num(p, "qty") + num(i, "qty"));
                    p.addProperty("amount", num(p, "amount") + num(i, "qty") * num(i, "price"));
                }
            List<JsonObject> ready = filter(window, o -> num(o.get("food"), "readyAt") > 0);
            double amount = money(kept, "payable");
            return obj("overview", obj("trend", trend, "totals", obj("amount", amount, "paidOrders", kept.size(),
                            "done", filter(kept, o -> "done".equals(str(o, "status"))).size(), "avgPrice", kept.isEmpty() ? 0 : Math.round(amount / kept.size() * 100) / 100.0,
                            "refund", money(filter(window, o -> "cancelled".equals(str(o, "status"))), "paidAmount")),
                    "serve", obj("readyCount", ready.size(), "onTimeRate", ready.isEmpty() ? 0
                            : filter(ready, o -> num(o.get("food"), "readyAt") <= num(o, "promisedReadyAt")).size() * 100.0 / ready.size())),
                    "products", list(sortedBy(products.values(), "amount", true)));
        }
        if (r.on("GET", "/api/merchant/bills") || r.on("GET", "/api/merchant/bills/export")) {
            List<JsonObject> bills = new ArrayList<>();
            for (JsonObject o : sortedBy(filter(paidFoodOrders(shop), o -> "done".equals(str(o, "status"))), "doneAt", true)) {
                JsonObject v = foodView(o);
                bills.add(obj("id", o.get("id"), "doneAt", (long) num(o, "doneAt"), "paidAt", (long) num(o, "paidAt"), "payable", num(o, "payable"),
                        "commission", v.get("commission"), "merchantReceivable", v.get("merchantReceivable"), "merchantSettled", true));
            }
            if (r.path.endsWith("/export")) {
                StringBuilder csv = new StringBuilder("订单号,完成时间,实付,佣金,应收\n");
                for (JsonObject b : bills) csv.append(str(b, "id")).append(',').append(Instant.ofEpochMilli((long) num(b, "doneAt"))).append(',')
                        .append(num(b, "payable")).append(',').append(num(b, "commission")).append(',').append(num(b, "merchantReceivable")).append('\n');
                return obj("csv", csv.toString(), "count", bills.size());
            }
            int size = r.qd("pageSize") != null ? Math.max(1, (int) num(r.qd("pageSize"))) : 20, from = Math.min((Math.max(1, (int) num(r.qd("page"))) - 1) * size, bills.size());
            return obj("list", list(bills.subList(from, Math.min(from + size, bills.size()))).get("list"), "total", bills.size(),
                    "totalPages", Math.max(1, (bills.size() + size - 1) / size));
        }

        // ---- merchant: delivery orders fetched by platform workers ----
        if (r.on("POST", "/api/merchant/delivery-orders/quote") || r.on("POST", "/api/merchant/delivery-orders")) {
            double[] pick = {r.d("pickLat"), r.d("pickLng")};
            // The quote names the city the form priced with, the shop's city; an order is priced in its shop's city too.
            String city = r.path.endsWith("/quote") ? r.s("city") : str(profile(shop), "city");
            JsonObject q = quote(pick, geocode(r.s("address"), city, pick), r.d("weightKg"));
            if (r.path.endsWith("/quote")) return q;
            for (JsonObject o : s.orders.values())
                if (!r.s("requestKey").isEmpty() && r.s("requestKey").equals(str(o, "requestKey")) && myId.equals(str(o.get("publisher"), "openid")))
                    return obj("order", s.view(o, myId));
            JsonArray items = new JsonArray();
            double goods = 0, cost = 0;
            for (JsonElement id : r.body.has("productIds") ? r.body.getAsJsonArray("productIds") : new JsonArray()) {
                JsonObject d = s.item(myId, "merchant/products", id.getAsString());
                items.add(obj("id", d.get("id"), "name", d.get("name"), "price", num(d, "price")));
                goods += num(d, "price");
                cost += num(d, "cost");
            }
            JsonObject o = obj("id", s.id("o"), "bizType", "shop", "title", str(shop, "name") + " 配送", "desc", r.s("description"), "status", "unpaid",
                    "pricingMode", "fixed", "proofMode", "pickup_deliver", "cat1Id", 1, "cat2Id", 1, "cat1Name", "跑腿代办", "cat2Name", "帮送",
                    "reward", q.get("price"), "payable", q.get("price"), "location", shop.get("address"), "lat", pick[0], "lng", pick[1],
                    "toLocation", r.s("address"), "toContact", r.s("receiverName"), "toPhone", r.s("receiverPhone"),
                    "receiver", obj("name", r.s("receiverName"), "phone", r.s("receiverPhone")), "lat2", num(q.get("to"), "lat"),
                    "lng2", num(q.get("to"), "lng"), "weightKg", r.d("weightKg"), "shopNote", r.s("description"), "requestKey", r.s("requestKey"),
                    "shopBreakdown", obj("goodsAmount", goods, "costAmount", cost, "items", items), "publisher", party(me), "ts", now(), "bids", new JsonArray());
            s.orders.put(str(o, "id"), o);
            return obj("order", s.view(o, myId));
        }
        if (r.on("GET", "/api/merchant/delivery-orders")) return list(sortedBy(filter(s.orders.values(),
                o -> "shop".equals(str(o, "bizType")) && myId.equals(str(o.get("publisher"), "openid"))), "ts", true).stream()
                .map(o -> s.view(o, myId)).collect(Collectors.toList()));
        return null;
    }

    // ---- shops ----

    private List<JsonObject> shops() {
        return filter(s.seed.getAsJsonArray("shops"), x -> true);
    }

    JsonObject shop(String id) {
        return byId(s.seed.getAsJsonArray("shops"), id);
    }

    private JsonObject myShop(String myId) {
        return shops().stream().filter(x -> myId.equals(str(x, "ownerId"))).findFirst().orElse(null);
    }

    private JsonObject create(String myId) {
        JsonObject shop = obj("id", s.id("st"), "ownerId", myId, "name", "", "open", true, "ts", now());
        s.seed.getAsJsonArray("shops").add(shop);
        return shop;
    }

    /** Copies the sent store or profile fields; the names, takeout settings and position are what users see. */
    private JsonObject save(JsonObject shop, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (!List.of("id", "ownerId", "audit", "status", "open", "decor").contains(e.getKey())) shop.add(e.getKey(), e.getValue());
        for (String k : new String[]{"storeName", "shopName"}) if (body.has(k)) shop.add("name", body.get(k));
        JsonObject takeout = body.getAsJsonObject("takeout");
        if (takeout != null) {
            shop.addProperty("minOrder", num(takeout, "minOrder"));
            shop.addProperty("packingFee", num(takeout, "packingFee"));
            shop.addProperty("deliveryFee", num(takeout, "tiered".equals(str(takeout, "deliveryFeeMode")) ? "deliveryBaseFee" : "fixedDeliveryFee"));
        }
        return shop;
    }

    /** A merchant's menu is their product collection; a shop without a merchant keeps the seed's menu. */
    List<JsonObject> menu(JsonObject shop) {
        return shop.has("ownerId") ? sortedBy(s.docs(str(shop, "ownerId"), "merchant/products").values(), "ts", false) : filter(shop.getAsJsonArray("menu"), d -> true);
    }

    /** The shop's categories, those only named by a product included, in order. */
    private List<JsonObject> categories(JsonObject shop) {
        Map<String, JsonObject> cats = new LinkedHashMap<>();
        if (shop.has("ownerId")) for (JsonObject c : sortedBy(s.docs(str(shop, "ownerId"), "merchant/categories").values(), "ts", false)) cats.put(str(c, "name"), c);
        for (JsonObject d : menu(shop)) cats.putIfAbsent(category(d), obj("id", category(d), "name", category(d)));
        return new ArrayList<>(cats.values());
    }

    private static String category(JsonObject dish) {
        return str(dish, "category").isEmpty() ? "招牌" : str(dish, "category");
    }

    private static boolean withinHours(JsonObject shop) {
        List<String[]> slots = new ArrayList<>();
        for (JsonElement h : hours(shop)) slots.add(new String[]{str(h, "start"), str(h, "end")});
        String t = LocalTime.now().toString().substring(0, 5);
        return slots.stream().anyMatch(x -> x[0].compareTo(x[1]) < 0 ? t.compareTo(x[0]) >= 0 && t.compareTo(x[1]) < 0
                : t.compareTo(x[0]) >= 0 || t.compareTo(x[1]) < 0);
    }

    /** The shop's opening slots [{start, end}]: its businessHours, else its openTime–closeTime, else all day (a start equal to its end). */
    private static JsonArray hours(JsonObject shop) {
        if (shop.has("businessHours") && shop.getAsJsonArray("businessHours").size() > 0) return shop.getAsJsonArray("businessHours");
        JsonArray a = new JsonArray();
        boolean set = !str(shop, "openTime").isEmpty();
        a.add(obj("start", set ? str(shop, "openTime") : "00:00", "end", set ? str(shop, "closeTime") : "00:00"));
        return a;
    }

    private JsonObject shopView(JsonObject shop, String userId, Double lat, Double lng) {
        JsonObject v = profile(shop), decor = shop.has("decor") ? shop.getAsJsonObject("decor") : new JsonObject();
        for (String k : new String[]{"id", "name", "cuisine", "minOrder", "deliveryFee", "packingFee", "notice"}) if (shop.has(k)) v.add(k, shop.get(k));
        v.add("businessHours", hours(shop));
        v.addProperty("isOpen", "open".equals(str(v, "effectiveStatus")));
        v.addProperty("favorited", s.docs(userId, "favorites").containsKey(str(shop, "id")));
        v.add("decor", decor);
        for (String k : new String[]{"themeColor", "themeDeep", "icon"}) if (decor.has(k)) v.add(k, decor.get(k));
        if (lat != null && lng != null) v.addProperty("distanceKm", Math.round(km(lat, lng, num(shop, "lat"), num(shop, "lng")) * 10) / 10.0);
        return v;
    }

    private JsonObject profile(JsonObject shop) {
        boolean open = !shop.has("open") || bool(shop, "open"), within = withinHours(shop);
        return obj("shopName", shop.get("name"), "phone", str(shop, "phone"), "address", str(shop, "address"), "logo", str(shop, "logo"),
                "openTime", str(shop, "openTime"), "closeTime", str(shop, "closeTime"), "lat", num(shop, "lat"), "lng", num(shop, "lng"),
                "city", num(shop, "lat") != 0 ? s.places(num(shop, "lat"), num(shop, "lng")).get(0).get("city") : JsonNull.INSTANCE,
                "open", open, "isWithinHours", within, "effectiveStatus", open && within ? "open" : "closed");
    }

    private JsonObject storeView(JsonObject shop) {
        JsonObject v = shop.deepCopy(), audit = shop.has("audit") ? shop.getAsJsonObject("audit") : new JsonObject();
        v.add("storeName", shop.get("name"));
        v.add("audit", audit);
        v.addProperty("locked", List.of("pending", "approved").contains(str(audit, "status")));
        String owner = str(shop, "ownerId");
        LocalDate today = LocalDate.now();
        long month = today.withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long quarter = today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<JsonObject> reqs = new ArrayList<>(s.docs(owner, "merchant/change-requests").values());
        String pending = reqs.stream().filter(q -> "pending".equals(str(q, "status"))).map(q -> str(q, "id")).findFirst().orElse("");
        int monthUsed = filter(reqs, q -> num(q, "ts") >= month).size(), quarterUsed = filter(reqs, q -> num(q, "ts") >= quarter).size();
        v.add("changeQuota", obj("monthUsed", monthUsed, "quarterUsed", quarterUsed, "pendingId", pending,
                "canSubmit", pending.isEmpty() && monthUsed < 1 && quarterUsed < 3));
        return v;
    }

    /** The shop's promotions that apply to this cart: the best goods discount and the best delivery-fee discount. */
    JsonObject discounts(JsonObject shop, double goods, double fee, String userId) {
        JsonObject best = null, bestFee = null;
        double off = 0, feeOff = 0;
        boolean newCustomer = filter(s.orders.values(), o -> str(shop, "id").equals(str(o, "shopId")) && userId.equals(str(o.get("publisher"), "openid"))
                && paid(o)).isEmpty();
        if (shop.has("ownerId"))
            for (JsonObject p : s.docs(str(shop, "ownerId"), "merchant/promotions").values()) {
                if (p.has("enabled") && !bool(p, "enabled")) continue;
                JsonObject rules = p.getAsJsonObject("rules");
                double cut = switch (str(p, "type")) {
                    case "full_reduce" -> {
                        double m = 0;
                        for (JsonElement t : rules.getAsJsonArray("tiers")) if (goods >= num(t, "threshold")) m = Math.max(m, num(t, "minus"));
                        yield m;
                    }
                    case "discount" -> {
                        double m = goods * (1 - num(rules, "discount"));
                        yield num(rules, "maxMinus") > 0 ? Math.min(m, num(rules, "maxMinus")) : m;
                    }
                    case "new_customer" -> newCustomer ? num(rules, "minus") : 0;
                    default -> 0;
                };
                if ("delivery_reduce".equals(str(p, "type")) && Math.min(fee, num(rules, "minus")) > feeOff) {
                    feeOff = Math.min(fee, num(rules, "minus"));
                    bestFee = p;
                } else if (Math.min(cut, goods) > off) {
                    off = Math.round(Math.min(cut, goods) * 100) / 100.0;
                    best = p;
                }
            }
        JsonArray used = new JsonArray();
        if (best != null) used.add(obj("id", best.get("id"), "amount", off));
        if (bestFee != null) used.add(obj("id", bestFee.get("id"), "amount", feeOff));
        return obj("goodsDiscount", off, "deliveryDiscount", feeOff, "promotions", used);
    }

    // ---- orders ----

    private static boolean paid(JsonObject o) {
        return num(o, "paidAmount") > 0;
    }

    /** The shop's food orders that reached the merchant (paid ones), newest first. */
    private List<JsonObject> paidFoodOrders(JsonObject shop) {
        return sortedBy(filter(s.orders.values(), o -> "food".equals(str(o, "bizType")) && str(shop, "id").equals(str(o, "shopId")) && paid(o)), "ts", true);
    }

    private JsonObject shopOrder(JsonObject shop, String id) {
        return paidFoodOrders(shop).stream().filter(o -> id.equals(str(o, "id"))).findFirst().orElseThrow(() -> new Fail(404, "NOT_FOUND", "订单不存在"));
    }

    private static String itemsText(JsonObject o) {
        List<String> parts = new ArrayList<>();
        for (JsonElement i : o.getAsJsonArray("items")) parts.add(str(i, "name") + "×" + (int) num(i, "qty"));
        return String.join("、", parts);
    }

    /** A food order as its merchant sees it: the stage (flow) and the money of the merchant's side. */
    private JsonObject foodView(JsonObject o) {
        JsonObject food = o.getAsJsonObject("food");
        String status = str(o, "status"), merchant = str(food, "merchantStatus");
        String flow = List.of("cancelled", "closed").contains(status) || "rejected".equals(merchant) ? "cancelled" : "done".equals(status) ? "done"
                : List.of("doing", "confirming").contains(status) ? "delivering" : List.of("ready", "accepted").contains(merchant) ? merchant : "pending";
        double goods = num(o, "goodsAmount"), commission = Math.round(goods * num(s.seed, "commissionRate") * 100) / 100.0;
        return obj("id", o.get("id"), "flow", flow, "status", status, "createdAt", (long) num(o, "ts"), "appointAt", (long) num(o, "appointAt"),
                "promisedReadyAt", (long) num(o, "promisedReadyAt"), "readyAt", (long) num(food, "readyAt"), "readySource", str(o, "readySource"),
                "items", o.get("items"), "itemsText", itemsText(o), "note", str(food, "note"), "toContact", str(o, "toContact"),
                "toPhone", str(o, "toPhone"), "toAddress", str(o, "toLocation"), "payable", num(o, "payable"), "paidAmount", num(o, "paidAmount"),
                "goodsDiscount", num(o, "goodsDiscount"), "deliveryDiscount", num(o, "deliveryDiscount"), "commission", commission,
                "merchantReceivable", Math.round((goods - num(o, "goodsDiscount") + num(o, "packingFee") - commission) * 100) / 100.0,
                "refundRequest", o.has("refundRequest") ? o.get("refundRequest") : JsonNull.INSTANCE, "rider", str(o.get("accepter"), "nick"),
                "sandbox", bool(o, "sandbox"));
    }

    private static double money(List<JsonObject> orders, String key) {
        return Math.round(orders.stream().mapToDouble(o -> num(o, key)).sum() * 100) / 100.0;
    }

    // ---- group-buy ----

    private List<JsonObject> mine(JsonObject shop) {
        return filter(s.seed.getAsJsonArray("groupbuyProducts"), p -> str(shop, "id").equals(str(p, "shopId")));
    }

    /** A group-buy product with its merchant, lowest price, sales and stock left. */
    JsonObject gbView(JsonObject p) {
        JsonObject v = p.deepCopy(), sku = null;
        for (JsonElement k : p.getAsJsonArray("skus")) if (sku == null || num(k, "price") < num(sku, "price")) sku = k.getAsJsonObject();
        double sold = filter(s.orders.values(), o -> str(p, "id").equals(str(o, "spuId")) && paid(o)).stream().mapToDouble(o -> num(o, "quantity")).sum();
        JsonObject shop = filter(s.seed.getAsJsonArray("shops"), x -> str(x, "id").equals(str(p, "shopId"))).stream().findFirst().orElse(null);
        JsonObject cat = filter(s.seed.getAsJsonArray("groupbuyCategories"), c -> str(c, "id").equals(str(p, "catId"))).stream().findFirst().orElse(new JsonObject());
        v.add("title", p.get("name"));
        v.add("categoryName", cat.get("name"));
        v.addProperty("shopName", shop != null ? str(shop, "name") : "平台自营");
        v.add("merchant", obj("id", str(p, "shopId"), "name", str(v, "shopName")));
        v.addProperty("price", num(sku, "price"));
        v.addProperty("originalPrice", num(sku, "originalPrice"));
        v.addProperty("soldCount", sold);
        v.addProperty("sales", sold);
        v.addProperty("stock", Math.max(0, num(p, "stock") - sold));
        for (JsonElement k : v.getAsJsonArray("skus")) {
            k.getAsJsonObject().add("title", k.getAsJsonObject().get("name"));
            k.getAsJsonObject().addProperty("stock", num(v, "stock"));
        }
        if ("published".equals(str(p, "status")) && num(v, "stock") <= 0) v.addProperty("status", "sold_out");
        return v;
    }

    /** The vouchers (paid group-buy orders with a code) of the orders that keep. */
    private List<JsonObject> vouchers(java.util.function.Predicate<JsonObject> keep) {
        return filter(s.orders.values(), o -> "groupbuy".equals(str(o, "bizType")) && o.has("code") && keep.test(o)).stream()
                .map(this::voucher).collect(Collectors.toList());
    }

    /** A voucher as the app reads it: expiresAt a date-time text (it shows the date part), active while it can be used. */
    private JsonObject voucher(JsonObject o) {
        JsonObject p = byId(s.seed.getAsJsonArray("groupbuyProducts"), str(o, "spuId")), sku = byId(p.getAsJsonArray("skus"), str(o, "skuId"));
        long expires = (long) num(o, "expiresAt"); // epoch seconds, as the coupons keep theirs
        JsonObject v = obj("id", o.get("id"), "code", o.get("code"), "productTitle", p.get("name"), "skuTitle", sku.get("name"),
                "merchantName", gbView(p).get("shopName"), "amount", num(o, "payable"), "status", str(o, "couponStatus"),
                "expiresAt", expires > 0 ? DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochSecond(expires).atZone(ZoneId.systemDefault())) : "",
                "active", "valid".equals(str(o, "couponStatus")) && (expires == 0 || expires * 1000 > now()),
                "revoked", bool(o, "revoked"), "revokeReason", str(o, "revokeReason"));
        if (o.has("redeemedTs")) {
            v.addProperty("redeemedAt", Instant.ofEpochMilli((long) num(o, "redeemedTs")).toString());
            v.addProperty("redeemedTs", (long) num(o, "redeemedTs"));
        }
        return v;
    }

    private static int count(List<JsonObject> vouchers, String status) {
        return filter(vouchers, v -> status.equals(str(v, "status"))).size();
    }

    // ---- quotes ----

    /** Where an address is: a seed place it names, else the centre of its city, else fallback; unknown without one. */
    private double[] geocode(String text, String city, double[] fallback) {
        for (JsonElement e : s.seed.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (!text.isEmpty() && (text.contains(str(p, "name")) || text.contains(str(p, "address")))) return new double[]{num(p, "lat"), num(p, "lng")};
        }
        for (JsonElement e : s.seed.getAsJsonArray("places"))
            if (!city.isEmpty() && city.startsWith(str(e, "city"))) return new double[]{num(e, "lat"), num(e, "lng")};
        if (fallback == null) throw new Fail(400, "UNKNOWN_ADDRESS", "无法识别该地址，请在地图上选点");
        return fallback;
    }

    /** An errand or delivery price: 8 yuan for 3 km, 2 yuan each further km, 1 yuan each kg over 5. */
    private static JsonObject quote(double[] from, double[] to, double weightKg) {
        double distance = Math.round(km(from[0], from[1], to[0], to[1]) * 10) / 10.0;
        double price = Math.round((8 + 2 * Math.max(0, distance - 3) + Math.max(0, weightKg - 5)) * 10) / 10.0;
        JsonArray route = new JsonArray();
        route.add(point(from));
        route.add(point(to));
        return obj("price", price, "distanceKm", distance, "hint", "约 " + distance + " 公里" + (weightKg > 5 ? "，超重 " + (weightKg - 5) + " 公斤加价" : ""),
                "from", obj("lat", from[0], "lng", from[1]), "to", obj("lat", to[0], "lng", to[1]), "route", route);
    }

    private static JsonArray point(double[] point) {
        JsonArray a = new JsonArray();
        a.add(point[0]);
        a.add(point[1]);
        return a;
    }
}
