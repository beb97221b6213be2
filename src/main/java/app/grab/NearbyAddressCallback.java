/*
 * Handles the reply to a nearby-places lookup on the grab settings screen. A failed call, an ok
 * flag of false, or a list that is missing, null or empty each ends in a short message. Otherwise
 * the places fill a recycler inside a bottom sheet, and the adapter is also handed that dialog.
 */
package app.grab;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.sheet.SheetDialog;
import app.support.EmojiUtils;
import app.support.MultiTypeAdapter;

public final class NearbyAddressCallback implements Api.Cb {
    public final GrabSettingsActivity activity;

    public NearbyAddressCallback(GrabSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        if (!obj.get("ok").getAsBoolean()) { GrabSettingsActivity.showMessage(activity, "定位服务暂不可用，请换其他方式设置"); return; }
        // A "list" key that is absent or JSON null is treated the same as an empty list.
        JsonArray list = obj.has("list") && !obj.get("list").isJsonNull() ? obj.getAsJsonArray("list") : null;
        if (list == null || list.size() == 0) { GrabSettingsActivity.showMessage(activity, "未找到附近地点，请换其他方式设置"); return; }
        // 附近地点选择弹窗：选中即设为家庭地址
        SheetDialog dialog = new SheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(2131427564, null);
        TextView title = (TextView) view.findViewById(2131232040);
        title.setText("选择家庭地址");
        EmojiUtils.setLeftIcon(title, 2131165722, 22);
        ((TextView) view.findViewById(2131232039))
                .setText("为你找到 " + list.size() + " 个附近地点，选择即设为家庭地址");
        RecyclerView recycler = (RecyclerView) view.findViewById(2131231661);
        // The list height is fixed at 62% of the screen height whatever the number of places, e.g.
        // 1240 px on a 2000 px tall display.
        recycler.getLayoutParams().height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.62F);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new MultiTypeAdapter(activity, list, dialog, 3));
        dialog.setContentView(view);
        dialog.setOnShowListener(new ViewShowListener(view, 0));
        dialog.show();
    }

    @Override
    public void fail(String reason) {
        // The reason text is ignored, so every failure shows the same network hint.
        GrabSettingsActivity.showMessage(activity, "附近地点获取失败，请检查网络后重试");
    }
}
