package app.click;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.publish.PublishActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * One backend call about a given id or text, picked by kind:
 * 1 deletes a saved address, 2 claims a coupon, 4 cancels a food order, 5 grabs a hall order,
 * 7 signs up for an incentive, 8 asks a refund of a group-buy voucher, 9 loads a group-buy
 * product, 10 loads the group-buy products of a category, 11 opens the information service at a
 * tier, 14 changes the nickname, 17 withdraws an appeal, 19 parses a pasted address, 21 loads a
 * merchant path (the shop's food orders), 23 adds a menu category, 24 deletes one, 25 adds a
 * quick-reply phrase.
 * The other two constructors publish the order filled in on the publish screen (kind 0, the
 * fields are read when the request is made, photos are uploaded when it runs) and ask a
 * withdrawal from the wallet (kind 3).
 */
public final class ApiRequest implements Callable<Object> {
    public final int kind;
    public final String text;
    public final double amount;
    /** Kind 0: the order to publish and the photos to attach. */
    public final JsonObject body;
    public final List<Uri> photos;
    public final ContentResolver resolver;
    public final File cacheDir;

    public ApiRequest(String text, int kind) {
        this.kind = kind;
        this.text = text;
        this.amount = 0;
        this.body = null;
        this.photos = null;
        this.resolver = null;
        this.cacheDir = null;
    }

    public ApiRequest(double amount, String method) {
        this.kind = 3;
        this.text = method;
        this.amount = amount;
        this.body = null;
        this.photos = null;
        this.resolver = null;
        this.cacheDir = null;
    }

    /** Publishes what the publish screen holds, at reward; kind is 0. */
    public ApiRequest(PublishActivity a, double reward, int kind) {
        this.kind = kind;
        this.text = null;
        this.amount = reward;
        this.photos = new ArrayList<>(a.photoUris);
        this.resolver = a.getContentResolver();
        this.cacheDir = a.getCacheDir();
        // The key stays on the screen until the order is published, so a retry is not a second order.
        if (a.createRequest == null) a.createRequest = UUID.randomUUID().toString();
        JsonObject b = new JsonObject();
        b.addProperty("requestKey", a.createRequest);
        String title = a.describeSelection();
        b.addProperty("title", title.isEmpty() ? "便民服务" : title);
        b.addProperty("desc", a.descriptionEdit.getText().toString().trim());
        b.addProperty("cat1Id", a.majorCategoryId);
        b.addProperty("cat2Id", a.subCategoryId);
        b.addProperty("serviceSubtype", a.subtypeValue);
        b.addProperty("pricingMode", a.pricingMode);
        if (!"bidding".equals(a.pricingMode)) b.addProperty("reward", reward);
        b.addProperty("tip", a.getTipValue());
        b.addProperty("location", a.pickupAddressEdit.getText().toString().trim());
        if (a.pickupLat != 0.0 || a.pickupLng != 0.0) {
            b.addProperty("lat", a.pickupLat);
            b.addProperty("lng", a.pickupLng);
        }
        b.addProperty("contact", a.fromContactEdit.getText().toString().trim());
        b.addProperty("phone", a.fromPhoneEdit.getText().toString().trim());
        if (a.needsDualAddress()) {
            b.addProperty("toLocation", a.dropoffAddressEdit.getText().toString().trim());
            b.addProperty("toContact", a.toContactEdit.getText().toString().trim());
            b.addProperty("toPhone", a.toPhoneEdit.getText().toString().trim());
            if (a.dropoffLat != 0.0 || a.dropoffLng != 0.0) {
                b.addProperty("lat2", a.dropoffLat);
                b.addProperty("lng2", a.dropoffLng);
            }
        }
        b.addProperty("appoint", !a.immediateService);
        if (!a.immediateService && a.appointmentDate != null) {
            Calendar d = a.appointmentDate;
            b.addProperty("date", String.format(Locale.US, "%04d-%02d-%02d",
                    d.get(Calendar.YEAR), d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH)));
        }
        if (a.startHour >= 0) b.addProperty("startTime", String.format(Locale.US, "%02d:%02d", a.startHour, a.startMinute));
        if (a.endHour >= 0) b.addProperty("endTime", String.format(Locale.US, "%02d:%02d", a.endHour, a.endMinute));
        b.addProperty("durationMinutes", a.durationMinutes);
        if (a.isPurchaseMode()) b.addProperty("goodsBudget", a.getBudgetValue());
        if (a.needsWeight()) b.addProperty("weightKg", a.getWeightKg());
        if (a.needsHouseArea()) b.addProperty("houseArea", a.houseArea);
        b.addProperty("goodsType", a.goodsType);
        b.addProperty("materialByWorker", a.materialByWorker);
        this.body = b;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 0:
                return publish();
            case 1:
                return Api.request("DELETE", "/api/addresses/" + text, null);
            case 2:
                return Api.request("POST", "/api/coupons/" + text + "/claim", null);
            case 3: {
                JsonObject b = new JsonObject();
                b.addProperty("amount", amount);
                b.addProperty("method", text);
                return Api.request("POST", "/api/wallet/withdraw", b);
            }
            case 4:
                return Api.request("POST", "/api/food/orders/" + text + "/cancel", null);
            case 5:
                return Api.request("POST", "/api/orders/" + text + "/accept", null);
            case 7:
                return Api.request("POST", "/api/worker/incentives/" + text + "/join", null);
            case 8:
                return Api.request("POST", "/api/groupbuy/coupons/" + text + "/refund", null);
            case 9:
                return Api.request("GET", "/api/groupbuy/products/" + text, null);
            case 10:
                return Api.request("GET", "/api/groupbuy/products?cat=" + Uri.encode(text), null);
            case 11:
                return Api.request("POST", "/api/information-service/orders", single("tier", text));
            case 14:
                return Api.request("PUT", "/api/me", single("nick", text));
            case 17:
                return Api.request("POST", "/api/worker/appeals/" + text + "/withdraw", null);
            case 19:
                return Api.request("POST", "/api/geo/parse-address", single("text", text));
            case 21:
                return Api.merchant("GET", text, null);
            case 23:
                return Api.merchant("POST", "/categories", single("name", text));
            case 24:
                return Api.merchant("DELETE", "/categories/" + text, null);
            case 25:
                return Api.merchant("POST", "/phrases", single("text", text));
            default:
                throw new IllegalArgumentException("unknown request " + kind);
        }
    }

    private static JsonObject single(String key, String value) {
        JsonObject b = new JsonObject();
        b.addProperty(key, value);
        return b;
    }

    /** Uploads the photos as data urls with the order and returns the published order. */
    private Order publish() throws Exception {
        JsonArray images = new JsonArray();
        for (int i = 0; i < photos.size(); i++) {
            File file = new File(cacheDir, "publish-" + i + ".jpg");
            try (InputStream in = resolver.openInputStream(photos.get(i)); OutputStream out = new FileOutputStream(file)) {
                if (in == null) continue;
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            images.add(Api.toDataUrl(file));
            file.delete();
        }
        JsonObject b = body.deepCopy();
        b.add("images", images);
        return new com.google.gson.Gson().fromJson(Api.request("POST", "/api/orders", b), Order.class);
    }
}
