/*
 * Routes every click in several screens through one listener class: each instance stores an
 * integer kind and four captured values, and onClick casts those values to the types that kind
 * expects and runs its action. The kinds cover a popup banner, sending a phone code, address tabs,
 * clipboard copy, rejecting a price change, tag chips, clearing a part selection, a subscription
 * purchase, opening a chat, highlighting a claim row, filling an address, adding or renaming a
 * shop category, and removing an hour row. The constructor that is used must put each value in the
 * field its kind reads, or the casts fail with ClassCastException.
 */
package app.click;

import app.shop.callbacks.AddCategoryCallback;
import callbacks.HourRow;
import app.shop.callbacks.RenameCategoryCallback;

import app.ui.dispatch.AlertDialogWrapper;
import app.ui.dispatch.BaseActivity;

import app.ui.login.CountdownTask;
import app.ui.messages.ConversationAdapter;
import app.ui.payment.PurchaseCallback;
import app.sheet.SheetDialog;
import app.ui.util.UiHelper;
import app.support.MultiTypeAdapter;
import app.support.DialogUtils;
import app.util.StringFormatter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.information.InformationServiceActivity;
import com.zennerix.app.ui.messages.ChatActivity;
import com.zennerix.app.ui.my.ClaimActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Shared click listener: {@code kind} selects the action, the other fields hold
 * the values captured for it.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Chooses the switch branch in onClick; 0 to 12 have their own branches, and any other value,
     * negative ones included, runs the hour-row removal.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object holder;
    public final Object label;

    /**
     * Fixes kind at 9, so this instance always highlights a claim order row when clicked.
     */
    public ClickDispatcher(ClaimActivity owner, JsonObject payload, LinearLayout holder, TextView label) {
        kind = 9;
        this.owner = owner;
        this.payload = payload;
        this.holder = holder;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        // Fields are copied to locals as a1 owner, a2 holder, a3 label and a4 payload; each branch
        // below casts these locals, not the fields.
        int kind = this.kind;
        Object a1 = this.owner;
        Object a2 = this.holder;
        Object a3 = this.label;
        Object a4 = this.payload;
        switch (kind) {
            case 0: {
                final MainActivity activity = (MainActivity) a1;
                Dialog dialog = (Dialog) a2;
                String today = (String) a3;
                JsonObject banner = (JsonObject) a4;

                // Dismisses the banner dialog and stores today's day string before any tab switch,
                // so the stored day is written whatever the link type is.
                dialog.dismiss();
                Prefs.get().setPopupDay(today);
                // Only a banner whose linkType is exactly "coupon" switches the main screen to tab
                // 0; a missing linkType keeps the current tab.
                if (banner.has("linkType") && "coupon".equals(banner.get("linkType").getAsString())) {
                    activity.selectTab(0);
                }
                return;
            }
            case 1: {
                EditText phoneInput = (EditText) a1;
                Activity activity = (Activity) a2;
                TextView sendButton = (TextView) a4;
                String purpose = (String) a3;
                String phone = StringFormatter.textOf(phoneInput);
                // Accepts exactly 11 digits starting with 1, for example 13800000000; 12 digits, a
                // leading 2 or an empty field all show the error tip and send nothing.
                if (!phone.matches("^1\\d{10}$")) {
                    UiHelper.showErrorTip(activity, "请输入 11 位手机号");
                } else {
                    // The button is disabled and dimmed to 0.6 alpha before the request, so
                    // repeated taps cannot send a second code while one is pending.
                    sendButton.setEnabled(false);
                    sendButton.setAlpha(0.6F);
                    // seconds left before the code can be requested again
                    int[] remaining = {60};
                    // The countdown and the callback share this main-thread handler and the
                    // one-element remaining array, so both act on the same 60-second counter.
                    Handler handler = new Handler(Looper.getMainLooper());
                    CountdownTask countdown = new CountdownTask(remaining, sendButton, handler);
                    Api.run(new StringPairRequest(purpose, phone, 0),
                            new SendCodeCallback(activity, handler, countdown, sendButton));
                }
                return;
            }
            case 2: {
                String[] state = (String[]) a2;
                String key = (String) a3;
                java.util.List list = (java.util.List) a4;
                // Records the chosen key in the shared one-element array before switching, so
                // whoever holds that array sees the current tab.
                state[0] = key;
                AddressesActivity.selectTab(key, list);
                return;
            }
            case 3: {
                final DetailActivity a = (DetailActivity) a1;
                String label = (String) a3;
                String code = (String) a2;
                String msg = (String) a4;

                ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holds the code text under the given label; the toast text comes from
                // the caller.
                cm.setPrimaryClip(ClipData.newPlainText(label, code));
                a.showToast(msg);
                return;
            }
            case 4: {
                final DetailActivity a = (DetailActivity) a1;
                EditText reason = (EditText) a3;
                Dialog dialog = (Dialog) a2;
                Order.PriceChangeRequest req = (Order.PriceChangeRequest) a4;

                // The reason is trimmed before its length is checked, so "  a  " counts as 1
                // character and is rejected.
                String r = reason.getText().toString().trim();
                // A reason outside 2 to 100 characters keeps the dialog open with a toast; only a
                // valid reason dismisses it and passes false for the decision.
                if (r.length() < 2 || r.length() > 100) {
                    a.showToast("请填写 2–100 字的拒绝原因");
                } else {
                    dialog.dismiss();
                    a.handlePriceChangeDecision(req, r, false);
                }
                return;
            }
            case 5: {
                final DetailActivity a = (DetailActivity) a1;
                List<String> sel = (List<String>) a2;
                String tag = (String) a3;
                TextView tv = (TextView) a4;

                // toggles the tag; at most 4 may be selected
                if (sel.contains(tag)) {
                    sel.remove(tag);
                    tv.setBackgroundResource(R.drawable.bg_think_chip);
                    tv.setTextColor(a.getColor(R.color.black_text));
                } else {
                    // A fifth tag is ignored silently: the list and the chip's look stay
                    // unchanged.
                    if (sel.size() >= 4) return;
                    sel.add(tag);
                    tv.setBackgroundColor(Color.parseColor("#E8FCF7"));
                    tv.setTextColor(Color.parseColor("#00C49A"));
                }
                return;
            }
            case 6: {
                PartProduct.Part[] slot = (PartProduct.Part[]) a1;
                EditText etNew = (EditText) a2;
                TextView orderId = (EditText) a3;
                View selectionLabel = (TextView) a4;

                // Clearing the one-element slot drops the chosen part; the text fields are emptied
                // and focus returns to the new-entry field for retyping.
                slot[0] = null;
                etNew.setText("");
                orderId.setText("");
                selectionLabel.setVisibility(View.GONE);
                etNew.requestFocus();
                return;
            }
            case 7: {
                final InformationServiceActivity a = (InformationServiceActivity) a1;
                String l1txt = (String) a3;
                CheckBox agree = (CheckBox) a2;
                AlertDialogWrapper dlg = (AlertDialogWrapper) a4;
                // With the agreement box unchecked nothing happens and the dialog stays open.
                if (agree.isChecked()) {
                    dlg.dismiss();
                    // The subscribe button is disabled and relabelled before the request, so it
                    // cannot start a second payment order while this one is pending.
                    a.subscribeButton.setEnabled(false);
                    a.subscribeButton.setText("正在创建支付单…");
                    // Request type 11 carries the text from the label; the purchase callback
                    // receives the same text.
                    Api.run(new ApiRequest(l1txt, 11), new PurchaseCallback(a, l1txt));
                }
                return;
            }
            case 8: {
                final ConversationAdapter a = (ConversationAdapter) a1;
                Conversation.Peer peer = (Conversation.Peer) a2;
                String label = (String) a3;
                Conversation conversation = (Conversation) a4;
                // The intent is built from the adapter's fragment context and started through that
                // fragment.
                Intent intent = new Intent(a.fragment.requireContext(), ChatActivity.class);
                intent.putExtra("peerId", peer.id);
                intent.putExtra("peerName", label);
                // orderId is added only when the conversation has one, so the chat screen gets no
                // orderId extra for chats without an order.
                if (conversation.orderId != null) intent.putExtra("orderId", conversation.orderId);
                a.fragment.startActivity(intent);
                return;
            }
            case 9: {
                final ClaimActivity a = (ClaimActivity) a1;
                JsonObject o = (JsonObject) a4;
                LinearLayout tv = (LinearLayout) a2;
                TextView l1txt = (TextView) a3;
                // The chosen order's id is stored in the activity's remark field, which is where
                // the chosen order is kept.
                a.remark = o.get("id").getAsString();
                // reset every row, then highlight the chosen one
                for (int i = 0; i < a.ordersLayout.getChildCount(); i++) {
                    // Each child of ordersLayout is cast to LinearLayout whose first child is a
                    // TextView; any row built another way would throw here.
                    LinearLayout it = (LinearLayout) a.ordersLayout.getChildAt(i);
                    it.setBackgroundColor(0xFFFFFFFF);
                    ((TextView) it.getChildAt(0)).setTextColor(0xFFC0C4D4);
                }
                // The clicked row and its label are recoloured after the loop, so exactly one row
                // stays highlighted.
                tv.setBackgroundColor(0xFFE8FCF7);
                l1txt.setTextColor(0xFF0C8A76);
                return;
            }
            case 10: {
                final MultiTypeAdapter a = (MultiTypeAdapter) a1;
                Dialog dialog = (Dialog) a2;
                JsonObject o = (JsonObject) a4;
                String address = (String) a3;
                // The picker dialog closes before the coordinates are read and the fields filled.
                dialog.dismiss();
                // A lat or lng that is absent or JSON null reads as 0.
                double plat = (o.has("lat")&&!o.get("lat").isJsonNull()) ? o.get("lat").getAsDouble() : 0;
                double plng = (o.has("lng")&&!o.get("lng").isJsonNull()) ? o.get("lng").getAsDouble() : 0;
                PublishActivity host = (PublishActivity) a.host;
                // A coordinate that is missing, JSON null or exactly 0 falls back to the host's
                // located point, and each one falls back on its own. For example, lat 0 and lng
                // 121.5 give locatedLat and 121.5.
                double lat = plat != 0 ? plat : host.locatedLat;
                double lng = plng != 0 ? plng : host.locatedLng;
                // settingAddress is true only while the fields below are filled, which tells code
                // reading the flag that these text changes come from this selection.
                host.settingAddress = true;
                // When quoting, the address and the fallback coordinates go to the drop-off
                // fields; otherwise the pickup fields are filled.
                if (host.quoting) {
                    host.dropoffLat = lat;
                    host.dropoffLng = lng;
                    host.dropoffAddressEdit.setText(address);
                    host.dropoffAddressEdit.setSelection(host.dropoffAddressEdit.getText().length());
                    host.dropoffAddressEdit.requestFocus();
                    host.showTip("已填入送达「" + address + "」，可补充楼栋门牌后提交");
                } else {
                    // The pickup coordinates are replaced only when the picked point has a
                    // non-zero lat; otherwise the earlier pickup coordinates stay.
                    if (plat != 0) { host.pickupLat = plat; host.pickupLng = plng; }
                    host.pickupAddressEdit.setText(address);
                    host.pickupAddressEdit.setSelection(host.pickupAddressEdit.getText().length());
                    host.cityText.setText("已选「" + address + "」，请补充楼栋门牌");
                    host.cityText.setTextColor(0xFF00C49A);
                    host.pickupAddressEdit.requestFocus();
                    host.showTip("已填入「" + address + "」，请补充楼栋门牌后提交");
                }
                host.settingAddress = false;
                // markDirty runs after the flag is cleared, once for either branch.
                host.markDirty();
                return;
            }
            case 11: {
                final ShopMenuActivity a = (ShopMenuActivity) a1;
                EditText et = (EditText) a2;
                TextView tv = (TextView) a3;
                SheetDialog dialog = (SheetDialog) a4;
                String name = et.getText().toString().trim();
                // The name is trimmed first; an empty name or one already in categories shows a
                // tip and sends nothing.
                if (name.isEmpty()) { UiHelper.showErrorTip(a, "请填写分类名称"); return; }
                if (a.categories.contains(name)) { UiHelper.showErrorTip(a, "分类已存在"); return; }
                // The confirm button is disabled and shows a busy label until the callback runs;
                // request type 23 carries the new name.
                tv.setEnabled(false); tv.setText("添加中…");
                Api.run(new ApiRequest(name, 23), new AddCategoryCallback(a, dialog, tv));
                return;
            }
            case 12: {
                final ShopMenuActivity a = (ShopMenuActivity) a1;
                String cid = (String) a2;
                String oldName = (String) a3;
                SheetDialog dialog = (SheetDialog) a4;
                // Opens an input prompt prefilled with the old name; the callback gets the
                // category id, the old name and the sheet to close.
                DialogUtils.showInputWithSuggestions(a, "分类改名", "分类名称", oldName, null,
                        new RenameCategoryCallback(a, oldName, cid, dialog));
                return;
            }
            default: {
                final ShopStoreActivity a = (ShopStoreActivity) a1;
                LinearLayout row = (LinearLayout) a3;
                ViewGroup container = (LinearLayout) a2;
                HourRow hr = (HourRow) a4;
                // The row leaves both the view container and hourRows, so the screen and the list
                // stay in step.
                container.removeView(row);
                a.hourRows.remove(hr);
                return;
            }
        }
    }

    /**
     * The arguments come in the order owner, label, holder, payload, kind, which differs from the
     * other constructors; check which one a call site uses.
     */
    public ClickDispatcher(BaseActivity owner, Object label, Object holder, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.label = label;
        this.holder = holder;
        this.payload = payload;
    }

    /**
     * Takes the holder as a KeyEvent.Callback (a View or a Dialog) and the label as a String, in
     * the order owner, holder, payload, label, kind.
     */
    public ClickDispatcher(Object owner, KeyEvent.Callback holder, Object payload, String label, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
        this.payload = payload;
        this.label = label;
    }

    /**
     * Takes the arguments in the order owner, holder, label, payload, kind, with no type checks;
     * onClick casts them later.
     */
    public ClickDispatcher(Object owner, Object holder, Object label, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
        this.label = label;
        this.payload = payload;
    }
}
