/*
 * Shared helpers for the grab flow. They show a dialog for a rejected grab, a banner or notice for
 * a successful one, and parse a JSON order object into an Order. The static hooks successTask and
 * failTask let other code react after an outcome. They are volatile so a value set on any thread
 * is visible wherever the callbacks run, and every call to them swallows exceptions. parseOrder
 * turns missing or JSON-null fields into an empty string, 0, false or null, depending on the
 * field's type.
 */
package app.leaderboard;

import android.app.Activity;

import com.zennerix.app.model.Order;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.callback.ActionClickListener;
import app.ui.dispatch.TextStyler;
import app.grab.ProfileActionTask;
import app.support.DialogUtils;
import app.ui.util.UiHelper;

public abstract class OrderHelper {
    /**
     * Runs at the end of showGrabSuccess; null means nothing runs.
     */
    public static volatile ProfileActionTask successTask;
    /**
     * Runs after the keyword and fallback paths of showReasonDialog, and from GrabResultCallback
     * when the outcome is unknown; null skips it.
     */
    public static volatile ProfileActionTask failTask;
    public static volatile long lastGrabTime;

    // Shows the dialog matching the server's rejection reason code
    public static void showReasonDialog(Activity activity, String title, String message, String reason) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // A null reason becomes "" because switching on a null String throws NullPointerException.
        // An empty or unknown code falls through to the message checks below.
        switch (reason != null ? reason : "") {
            // Each recognised code shows its dialog and returns early, so failTask never runs for
            // these cases.
            case "NEED_DEPOSIT":
                DialogUtils.showMessageDialog(activity, "🧧", "先缴保证金才能接单", TextStyler.withNote(message, "\n\n保证金只是从余额冻结，没有在途单时可随时退回。"), "去缴纳", null, false, new ActionClickListener(activity, 5));
                return;
            case "NEED_ONLINE":
                DialogUtils.showMessageDialog(activity, "🟢", "请先上线开工", TextStyler.withNote(message, "\n\n上线后才能接收新订单推送并抢单。"), "去上线", null, false, new ActionClickListener(activity, 6));
                return;
            case "OUT_OF_RADIUS":
                DialogUtils.showInfoDialog(activity, "📍", "超出接单距离", message);
                return;
            case "SKILL_MISMATCH":
                DialogUtils.showInfoDialog(activity, "🧰", "技能类目不匹配", message + "\n\n可在「我的 - 我的技能类目」中修改擅长类目（最多 6 个）。");
                return;
            case "DAILY_LIMIT":
                DialogUtils.showInfoDialog(activity, "📈", "今日接单已达上限", message);
                return;
            case "MAX_CONCURRENT":
                DialogUtils.showInfoDialog(activity, "🚧", "在途单已满", message);
                return;
        }
        // With no recognised code, the message is checked in order: first for real-name
        // verification, then for phrases meaning the order was already taken, and otherwise it is
        // shown with the given title.
        if (message != null && message.contains("实名认证")) {
            DialogUtils.showMessageDialog(activity, "🪪", "需要先完成实名认证", message, "去认证", null, false, new ActionClickListener(activity, 7));
        } else if (message != null && (message.contains("已被接走") || message.contains("被抢") || message.contains("已被接") || message.contains("不可接单"))) {
            DialogUtils.showInfoDialog(activity, "🏃", "手慢了一步", message + "\n\n列表已为你刷新，看看其他合适的订单吧。");
        } else {
            DialogUtils.showInfoDialog(activity, "⚠️", title, message);
        }
        if (failTask != null) { try { failTask.run(); } catch (Exception ignore) { } }
    }

    /**
     * showSuccess controls the banner and showFace controls the spot-check notice. successTask
     * runs whenever the activity is alive, even when both flags are false.
     */
    public static void showGrabSuccess(Activity activity, boolean showSuccess, boolean showFace) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (showSuccess) {
            UiHelper.showBanner(activity, "✅", "抢单成功", "点击查看订单进度", new ActionClickListener(activity, 4));
        }
        if (showFace) {
            DialogUtils.showInfoDialog(activity, "🎲", "随机人脸抽检", "本次订单已正常接单。平台随机核验接单师傅身份，请在 48 小时内到\n「我的 - 师傅中心」完成人脸核验，逾期可能影响后续接单。");
        }
        if (successTask != null) { try { successTask.run(); } catch (Exception ignore) { } }
    }

    /**
     * A missing key or JSON null yields "", so callers test isEmpty() rather than null.
     */
    public static String getString(String key, JsonObject obj) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }

    /**
     * Returns null instead of 0 so that an absent amount stays distinct from zero. A string that
     * is not a number makes getAsDouble throw NumberFormatException.
     */
    public static Double getDouble(String key, JsonObject obj) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsDouble() : null;
    }

    /**
     * Only presence and JSON null are checked. A present field of the wrong JSON type makes its
     * getter throw, which aborts the whole parse.
     */
    public static Order parseOrder(JsonObject obj) {
        Order order = new Order();
        order.id = getString("id", obj);
        order.title = getString("title", obj);
        order.desc = getString("desc", obj);
        order.reward = obj.has("reward") && !obj.get("reward").isJsonNull() ? obj.get("reward").getAsDouble() : null;
        String mode = getString("pricingMode", obj);
        // An empty or missing pricingMode defaults to "fixed"; for example, {"pricingMode":null}
        // gives "fixed".
        order.pricingMode = mode.isEmpty() ? "fixed" : mode;
        order.cat2Name = getString("cat2Name", obj);
        order.cat1Name = getString("cat1Name", obj);
        // Counters default to 0, while optional values such as bidDeadline and highestBid default
        // to null.
        order.cat1Id = obj.has("cat1Id") && !obj.get("cat1Id").isJsonNull() ? obj.get("cat1Id").getAsInt() : 0;
        order.location = getString("location", obj);
        order.date = getString("date", obj);
        order.status = getString("status", obj);
        order.views = obj.has("views") && !obj.get("views").isJsonNull() ? obj.get("views").getAsInt() : 0;
        order.bidCount = obj.has("bidCount") && !obj.get("bidCount").isJsonNull() ? obj.get("bidCount").getAsInt() : 0;
        order.bidDeadline = obj.has("bidDeadline") && !obj.get("bidDeadline").isJsonNull() ? obj.get("bidDeadline").getAsLong() : null;
        order.highestBid = obj.has("highestBid") && !obj.get("highestBid").isJsonNull() ? obj.get("highestBid").getAsDouble() : null;
        order.acceptCount = obj.has("acceptCount") && !obj.get("acceptCount").isJsonNull() ? obj.get("acceptCount").getAsInt() : 0;
        order.ts = obj.has("ts") && !obj.get("ts").isJsonNull() ? obj.get("ts").getAsLong() : 0L;
        // distanceKm and roadKm are set only when present, so otherwise they keep the Order's own
        // initial values.
        if (obj.has("distance") && !obj.get("distance").isJsonNull()) order.distanceKm = obj.get("distance").getAsDouble();
        if (obj.has("roadKm") && !obj.get("roadKm").isJsonNull()) order.roadKm = obj.get("roadKm").getAsDouble();
        order.hot = obj.has("hot") && !obj.get("hot").isJsonNull() ? obj.get("hot").getAsInt() : 0;
        // Each flag is true only when the key is present, not null and true; {"isNew":false} and a
        // missing key both give false.
        order.isNew = obj.has("isNew") && !obj.get("isNew").isJsonNull() && obj.get("isNew").getAsBoolean();
        order.isHot = obj.has("isHot") && !obj.get("isHot").isJsonNull() && obj.get("isHot").getAsBoolean();
        order.isNear = obj.has("isNear") && !obj.get("isNear").isJsonNull() && obj.get("isNear").getAsBoolean();
        order.isSkillMatch = obj.has("isSkillMatch") && !obj.get("isSkillMatch").isJsonNull() && obj.get("isSkillMatch").getAsBoolean();
        order.surgeFee = getDouble("surgeFee", obj);
        order.feeEstimate = getDouble("feeEstimate", obj);
        order.netEstimate = getDouble("netEstimate", obj);
        order.tip = getDouble("tip", obj);
        order.tipTag = getString("tipTag", obj);
        order.goodsType = getString("goodsType", obj);
        order.bizType = getString("bizType", obj);
        order.foodTag = getString("foodTag", obj);
        // food is built only when the value is a JSON object; otherwise order.food is left
        // unassigned.
        if (obj.has("food") && obj.get("food").isJsonObject()) {
            JsonObject foodObj = obj.getAsJsonObject("food");
            Order.Food food = new Order.Food();
            food.merchantStatus = getString("merchantStatus", foodObj);
            food.readyAt = foodObj.has("readyAt") && !foodObj.get("readyAt").isJsonNull() ? foodObj.get("readyAt").getAsLong() : null;
            order.food = food;
        }
        order.ageSeconds = obj.has("ageSeconds") && !obj.get("ageSeconds").isJsonNull() ? obj.get("ageSeconds").getAsLong() : 0L;
        order.serviceDueText = getString("serviceDueText", obj);
        order.placeTitle = getString("placeTitle", obj);
        order.placeAddr = getString("placeAddr", obj);
        order.destTitle = getString("destTitle", obj);
        order.destDistanceKm = getDouble("destDistanceKm", obj);
        order.routeTag = getString("routeTag", obj);
        order.peakTag = getString("peakTag", obj);
        order.appointTag = getString("appointTag", obj);
        order.appoint = obj.has("appoint") && !obj.get("appoint").isJsonNull() && obj.get("appoint").getAsBoolean();
        // Every element is read with getAsString, so a nested object or array inside the list will
        // throw.
        if (obj.has("pickupPhotos") && obj.get("pickupPhotos").isJsonArray()) {
            order.pickupPhotos = new ArrayList<>();
            JsonArray arr = obj.getAsJsonArray("pickupPhotos");
            for (JsonElement e : arr) order.pickupPhotos.add(e.getAsString());
        }
        if (obj.has("incentiveTags") && obj.get("incentiveTags").isJsonArray()) {
            ArrayList<Order.Tag> tags = new ArrayList<>();
            JsonArray arr = obj.getAsJsonArray("incentiveTags");
            for (JsonElement e : arr) {
                // Non-object entries are skipped rather than failing the order. An empty array
                // still yields an empty list, not null.
                if (!e.isJsonObject()) continue;
                JsonObject ti = e.getAsJsonObject();
                Order.Tag tag = new Order.Tag();
                tag.id = getString("id", ti);
                tag.kind = getString("kind", ti);
                tag.title = getString("title", ti);
                tag.tag = getString("tag", ti);
                tag.amount = getDouble("amount", ti);
                tags.add(tag);
            }
            order.incentiveTags = tags;
        }
        return order;
    }
}
