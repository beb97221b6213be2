package app.ui.publish;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;

/**
 * Result of parsing the clipboard text: a place {text, lat, lng, contact, phone}. It fills the
 * field chosen when the clipboard was read; a place without text fills nothing.
 */
public final class AddressParseCallback implements Api.Cb {
    public final PublishActivity activity;
    public final boolean toDropoff;

    public AddressParseCallback(PublishActivity activity, boolean toDropoff) {
        this.activity = activity;
        this.toDropoff = toDropoff;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) {
            return;
        }
        JsonObject place = (JsonObject) data;
        if (PublishActivity.textField(place).isEmpty()) {
            activity.showTip("没有识别出地址，请检查复制的内容");
            return;
        }
        activity.applyAddress(place, toDropoff);
        activity.showTip(toDropoff ? "已识别并填入送达地址" : "已识别并填入地址");
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) {
            activity.showTip(message);
        }
    }
}
