/*
 * Handles clicks for many screens through one View.OnClickListener whose onClick switches on kind,
 * an int fixed at construction. Each branch casts target, extra and payload to the types it needs,
 * so whoever builds the listener must pass exactly those types for that kind, or the click throws
 * ClassCastException. Branches either change views and activity state directly, open a dialog
 * whose own buttons go to other callback objects, or start an Api request. Kinds 0 to 16 have
 * their own cases, and any other value runs the store tier removal branch.
 */
package app.action;

import app.net.AppealClickListener;

import app.shop.callbacks.ShopStoreItem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.zennerix.app.ui.coupon.CouponsActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.zennerix.app.ui.shop.ShopReviewsActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.gson.JsonObject;

import ui.ApiRequestCallback;
import app.ui.dispatch.DialogHost;

import app.ui.util.UiHelper;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;

import app.click.ApiRequest;

import app.support.MultiTypeAdapter;
import app.support.TextHolder;
import app.support.ValueCallback;
import app.support.DetailHolder;
import app.support.DialogUtils;

import app.scroll.TypedAdapter;

import callback.CouponRedeemCallback;

import app.sheet.SheetDialog;

import app.util.StringFormatter;

// One listener for many screens; "kind" selects which action runs on click.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the onClick branch; the meaning of the three Object fields below depends entirely on
     * this value.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * Takes payload before extra, unlike the other constructor; Java picks this more specific
     * overload whenever the second argument is statically a Dialog, so that Dialog lands in
     * payload.
     */
    public ActionClickListener(Object target, Dialog payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Argument order is target, extra, payload; a second argument typed only as Object or a
     * non-Dialog type resolves here and becomes extra.
     */
    public ActionClickListener(Object target, Object extra, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        int kind = this.kind;
        Object payload = this.payload;
        Object extra = this.extra;
        Object target = this.target;
        switch (kind) {
            case 0: {
                AddressesActivity activity = (AddressesActivity) target;
                JsonObject item = (JsonObject) extra;
                Dialog dialog = (Dialog) payload;
                // The id is read before the sheet is dismissed and is handed to the
                // ApiRequestCallback, which runs only if the confirmation dialog is accepted.
                String id = AddressesActivity.optString("id", item);
                dialog.dismiss();
                DialogUtils.showMessageDialog(activity, "🗑️", "删除该地址？",
                        "删除后不可恢复", "确认", null, false,
                        new ApiRequestCallback(10, activity, id));
                break;
            }
            case 1: {
                TypedAdapter adapter = (TypedAdapter) target;
                JsonObject item = (JsonObject) extra;
                // The host of an adapter used with kind 1 must be an AnnouncementsActivity; the
                // dialog body is the prebuilt text passed as payload.
                DialogUtils.showInfoDialog((AnnouncementsActivity) adapter.host,
                        "📢", AnnouncementsActivity.optString("title", item), (String) payload);
                break;
            }
            case 2: {
                EditText input = (EditText) target;
                Dialog dialog = (Dialog) payload;
                ValueCallback callback = (ValueCallback) extra;
                Double value = null;
                try {
                    // Unparseable text throws and leaves value null; parsed numbers outside (0,
                    // 99999] also leave it null, so "abc" and "100000" both end in the error
                    // below.
                    double parsed = Double.parseDouble(StringFormatter.textOf(input));
                    if (parsed > 0 && parsed <= 99999) {
                        value = parsed;
                    }
                } catch (Exception ignored) {
                }
                // Together with the range check, this accepts only 1 to 99999; for example "0.5"
                // parses but is rejected here.
                if (value == null || value < 1) {
                    input.setError("最低 1 元");
                } else {
                    dialog.dismiss();
                    // Rounds to two decimals: "12.3456" gives round(1234.56) = 1235, then 12.35 is
                    // delivered.
                    callback.onValue(Math.round(value * 100) / 100.0);
                }
                break;
            }
            case 3: {
                AbstractCollection set = (LinkedHashSet) target;
                String key = (String) extra;
                TextView chip = (TextView) payload;
                // Toggles membership with one lookup: remove returns false only when the key was
                // absent, in which case it is added.
                if (!set.remove(key)) {
                    set.add(key);
                }
                boolean selected = set.contains(key);
                // Selection picks between a fixed pair of background drawables and text colors;
                // the set, not the chip, holds the truth.
                chip.setBackgroundResource(selected ? 2131165524 : 2131165365);
                chip.setTextColor(selected ? 0xFF00C49A : 0xFF5B6076);
                break;
            }
            case 4:
                ((EditText) target).setText((CharSequence) ((List) extra).get(((TextHolder) payload).getBindingAdapterPosition()));
                break;
            case 5: {
                RecyclerView.Adapter host = (MultiTypeAdapter) target;
                int[] purposeHolder = (int[]) extra;
                RecyclerView.ViewHolder source = (TextHolder) payload;
                // A holder that is no longer bound reports NO_POSITION; storing that would write
                // -1 into the shared holder.
                if (source.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                    break;
                }
                // purposeHolder is a one-element array shared with the adapter, so the chosen row
                // survives until the next tap; the full refresh lets every row restyle against it.
                purposeHolder[0] = source.getBindingAdapterPosition();
                host.notifyDataSetChanged();
                break;
            }
            case 6:
                ((EditText) target).setText(String.valueOf(((int[]) extra)[((TextHolder) payload).getBindingAdapterPosition()]));
                break;
            case 7: {
                DialogHost dialog = (SheetDialog) target;
                Consumer consumer = (Consumer) extra;
                RecyclerView.ViewHolder holder = (DetailHolder) payload;
                dialog.dismiss();
                // The position is read after dismiss, so the consumer still gets the tapped row's
                // index.
                consumer.accept(holder.getBindingAdapterPosition());
                break;
            }
            case 8: {
                TypedAdapter adapter = (TypedAdapter) target;
                JsonObject item = (JsonObject) extra;
                TextView button = (TextView) payload;
                CouponsActivity activity = (CouponsActivity) adapter.host;
                String id = CouponsActivity.optString("id", "", item);
                // A coupon without an id does nothing; otherwise the button is disabled before the
                // request so repeated taps cannot send it twice, and it is passed to the callback
                // with the activity.
                if (!id.isEmpty()) {
                    button.setEnabled(false);
                    Api.run(new ApiRequest(id, 2), new CouponRedeemCallback(activity, button));
                }
                break;
            }
            case 9: {
                GrabSettingsActivity activity = (GrabSettingsActivity) target;
                String catId = (String) extra;
                View chip = (LinearLayout) payload;
                // Toggles the category, then saves the whole selection to prefs before restyling,
                // so what is stored always matches the chip.
                if (activity.selectedCatIds.contains(catId)) {
                    activity.selectedCatIds.remove(catId);
                } else {
                    activity.selectedCatIds.add(catId);
                }
                activity.prefs.setGrabCatIds(activity.selectedCatIds);
                activity.styleChip(chip, activity.selectedCatIds.contains(catId));
                // Briefly scales the chip to 108 percent over 110 ms; the end action is a
                // UiActionRunnable of kind 15 holding the chip.
                chip.animate().scaleX(1.08f).scaleY(1.08f).setDuration(110)
                        .withEndAction(new androidx.activity.UiActionRunnable(15, chip)).start();
                break;
            }
            case 10: {
                MultiTypeAdapter host = (MultiTypeAdapter) target;
                DialogHost dialog = (SheetDialog) payload;
                JsonObject selected = (JsonObject) extra;
                dialog.dismiss();
                // A missing or JSON null coordinate becomes 0.
                double lat = selected.has("lat") && !selected.get("lat").isJsonNull()
                        ? selected.get("lat").getAsDouble() : 0;
                double lng = selected.has("lng") && !selected.get("lng").isJsonNull()
                        ? selected.get("lng").getAsDouble() : 0;
                GrabSettingsActivity activity = (GrabSettingsActivity) host.host;
                // Zero means no usable coordinate and falls back to the reserve values; for
                // example {"lat": 31.2} with no lng sets latitude 31.2 and longitude reserveY,
                // then nearby tasks are fetched with them.
                activity.latitude = lat != 0 ? lat : activity.reserveX;
                activity.longitude = lng != 0 ? lng : activity.reserveY;
                activity.fetchNearbyTasks();
                break;
            }
            case 11: {
                MyReviewsActivity activity = (MyReviewsActivity) target;
                JsonObject review = (JsonObject) extra;
                String action = (String) payload;
                EditText input = new EditText(activity);
                // action "restore" selects the restore wording for hint and title; any other
                // string gets the hidden-review wording.
                input.setHint(action.equals("restore") ? "说明为什么这条评价应恢复展示" : "说明评价哪里与事实不符");
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                input.setMinLines(3);
                input.setPadding(activity.dp(16), activity.dp(10), activity.dp(16), activity.dp(10));
                new AlertDialog.Builder(activity)
                        .setTitle(action.equals("restore") ? "申诉恢复评价" : "申诉隐藏评价")
                        .setView(input).setNegativeButton("取消", null)
                        .setPositiveButton("提交", new AppealClickListener(activity, input, review, action))
                        .show();
                break;
            }
            case 12: {
                PublishActivity activity = (PublishActivity) target;
                String subtype = (String) extra;
                List chips = (List) payload;
                // Computed before subtypeValue is overwritten; tapping the current chip again
                // restyles but skips the hint refresh and markDirty.
                boolean changed = !subtype.equals(activity.subtypeValue);
                activity.subtypeValue = subtype;
                // Every chip is restyled, and only the one whose tag equals the new subtype ends
                // up selected.
                for (Object item : chips) {
                    TextView chip = (TextView) item;
                    boolean selected = subtype.equals(chip.getTag());
                    chip.setSelected(selected);
                    activity.styleChip(chip, selected);
                }
                if (changed) {
                    activity.refreshSubtypeHint();
                    activity.markDirty();
                }
                break;
            }
            case 13: {
                ShopDecorActivity activity = (ShopDecorActivity) target;
                JsonObject row = (JsonObject) extra;
                String id = (String) payload;
                // State is replaced before both renders, so templates and banner redraw from the
                // chosen row and template id.
                activity.shopInfo = row;
                activity.selectedTemplateId = id;
                activity.renderTemplates();
                activity.renderBanner();
                break;
            }
            case 14: {
                ShopMenuActivity activity = (ShopMenuActivity) target;
                Bitmap bitmap = (Bitmap) extra;
                TextView progress = (TextView) payload;
                // The progress view is passed along so the upload can report into it.
                activity.uploadBitmap(bitmap, progress);
                break;
            }
            case 15: {
                ShopProfileActivity activity = (ShopProfileActivity) target;
                String contact = (String) extra;
                DialogHost dialog = (SheetDialog) payload;
                activity.contactEdit.setText(contact);
                // Moves the cursor to the end of the inserted contact text.
                activity.contactEdit.setSelection(activity.contactEdit.length());
                // The flag is set before the sheet closes.
                activity.submitting = true;
                dialog.dismiss();
                break;
            }
            case 16: {
                ShopReviewsActivity activity = (ShopReviewsActivity) target;
                String reviewId = (String) extra;
                String initial = (String) payload;
                // Opens an input dialog prefilled with the existing reply; its confirm action is a
                // DialogAction of kind 6 bound to the activity and review id.
                UiHelper.showInputDialog(activity, "回复评价", "回复顾客，最多 200 字",
                        initial, 3, new androidx.fragment.app.DialogAction(6, activity, reviewId));
                break;
            }
            default: {
                ShopStoreActivity activity = (ShopStoreActivity) target;
                LinearLayout row = (LinearLayout) extra;
                ShopStoreItem tier = (ShopStoreItem) payload;
                // Removes the row view and its tier item together so the container and tierRows
                // list stay in step.
                activity.tierContainer.removeView(row);
                activity.tierRows.remove(tier);
                break;
            }
        }
    }
}
