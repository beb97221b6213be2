package app.detail.click;

import android.net.Uri;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Uploads a photo taken on the detail screen. Kind 0 is a pickup photo, 1 a delivery photo and 3 a completion
 * photo: each is added to the order, and the updated order is the result. Kind 2 (a part's or a receipt's photo)
 * is only uploaded; its url is the result.
 */
public final class PhotoUploadRequest implements Callable<Object> {
    public static final String[] KINDS = {"pickup", "deliver", "material", "done"};

    public final DetailActivity activity;
    public final Uri uri;
    public final int kind;
    public final String orderId;

    public PhotoUploadRequest(DetailActivity activity, Uri uri, int kind) {
        this.activity = activity;
        this.uri = uri;
        this.kind = kind;
        this.orderId = activity.order != null ? activity.order.id : null;
    }

    @Override
    public Object call() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new Api.ApiException("读取照片失败", 0, null, null);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("data", "data:image/jpeg;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        String url = Api.request("POST", "/api/upload/base64", upload).get("url").getAsString();
        if (kind == 2) return url;
        JsonObject photo = new JsonObject();
        photo.addProperty("kind", KINDS[kind]);
        photo.addProperty("url", url);
        return new Gson().fromJson(Api.request("POST", "/api/orders/" + Uri.encode(orderId) + "/photos", photo), Order.class);
    }
}
