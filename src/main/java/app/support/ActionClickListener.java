/*
 * Handles clicks for several unrelated dialogs and screens through one class, with kind choosing
 * which action onClick runs. The five untyped slots are cast inside that branch to the types it
 * expects, so a constructor must put each object in the slot its kind reads, or the click throws
 * ClassCastException. Most branches first check user input, then either change views directly or
 * send work through Api.run or DetailActivity.submitOnce with a request and callback pair. Several
 * branches read or write one-element arrays owned by the caller, which carry a value between this
 * listener and the code that built it.
 */
package app.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogAction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.sheet.SheetDialog;

import app.click.LoginHints;
import app.detail.click.AddressChangeCallback;
import app.detail.click.BidCallback;
import app.detail.click.PartsCallback;
import app.detail.click.PriceRequest;
import app.detail.click.StatusCallback;
import app.detail.click.StatusRequest;
import app.food.callback.FoodOrderCallback;
import app.food.callback.FoodOrderRequest;
import app.grab.HallQuoteCallback;
import app.grab.HallFragment;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.wallet.WalletActivity;

import app.ui.dispatch.SheetDialogHost;
import app.ui.dispatch.UiDispatchTask;

import app.util.StringFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.function.BiConsumer;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. The typed constructors set it to 1, 2, 3 or 4, and the two
     * generic constructors take it as their last argument.
     */
    public final int kind;
    /**
     * The five slots mean something different for each kind; for example, in kind 1 first is the
     * price field and fourth is the pending DialogAction.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Kind 1 slots: price field, duration field, the sheet to close, the action that decides bid
     * or quote, and a text field whose trimmed text goes into the request.
     */
    public ActionClickListener(EditText editText, EditText editText2, SheetDialog sheetDialog, DialogAction e22, EditText editText3) {
        this.kind = 1;
        this.first = editText;
        this.second = editText2;
        this.third = sheetDialog;
        this.fourth = e22;
        this.fifth = editText3;
    }

    @Override
    public final void onClick(View view) {
        int kind2 = this.kind;
        // Stays null when the duration field is empty, so PriceRequest then receives no duration.
        Integer num = null;
        // Serves as the loop index in kind 5 and as the tab flag in kind 8, so both need it to
        // start at 0.
        int i = 0;
        Object obj = this.fifth;
        Object obj2 = this.first;
        Object obj3 = this.fourth;
        Object obj4 = this.second;
        Object obj5 = this.third;
        switch (kind2) {
            case 0: {
                SheetDialogHost dialogHost = (SheetDialog) obj5;
                DialogAction action = (DialogAction) obj4;
                int[] iArr = (int[]) obj3;
                EditText editText = (EditText) obj2;
                LinkedHashSet collection = (LinkedHashSet) obj;
                // The sheet is dismissed even when action is null, and in that case no request is
                // sent.
                dialogHost.dismiss();
                if (action != null) {
                    // The int array is read at click time, so the request carries whatever value
                    // its owner holds at that moment.
                    int i1 = iArr[0];
                    String f = StringFormatter.textOf(editText);
                    // Copies the set into a list in its insertion order before it goes into the
                    // request.
                    ArrayList arrayList = new ArrayList(collection);
                    FoodOrdersActivity foodOrdersActivity = (FoodOrdersActivity) action.target;
                    String str = (String) action.payload;
                    Api.run(new FoodOrderRequest(str, i1, f, arrayList), new FoodOrderCallback(foodOrdersActivity));
                    return;
                }
                return;
            }
            case 1: {
                EditText editText2 = (EditText) obj2;
                EditText editText3 = (EditText) obj4;
                SheetDialogHost dialogHost2 = (SheetDialog) obj5;
                DialogAction pendingAction = (DialogAction) obj3;
                EditText editText4 = (EditText) obj;
                // Price is rounded to one decimal and must be positive
                double parseDouble;
                try {
                    // Example: "12.34" becomes 123.4, rounds to 123, and gives 12.3; "0.04" rounds
                    // to 0.0 and is rejected below. Text that cannot be parsed throws, and the
                    // catch returns with no error shown and the sheet still open.
                    parseDouble = Math.round(Double.parseDouble(editText2.getText().toString().trim()) * 10.0d) / 10.0d;
                    if (parseDouble <= 0.0d) {
                        return;
                    }
                } catch (Exception e3) {
                    return;
                }
                // The optional duration, in minutes
                String f2 = StringFormatter.textOf(editText3);
                // An empty duration is allowed and leaves num null.
                boolean isEmpty = f2.isEmpty();
                try {
                    if (!isEmpty) {
                        int parseInt = Integer.parseInt(f2);
                        // The range is inclusive: "5" and "480" pass, while "4" or "481" put an
                        // error on the field and stop.
                        if (parseInt < 5 || parseInt > 480) {
                            editText3.setError("5-480 分钟之间");
                            return;
                        }
                        num = Integer.valueOf(parseInt);
                    }
                } catch (Exception e2) {
                    editText3.setError("请输入数字");
                    return;
                }
                // The sheet closes only after both checks pass, so a bad value leaves it open for
                // correction.
                dialogHost2.dismiss();
                String trim = editText4.getText().toString().trim();
                DialogAction actionHolder = (DialogAction) pendingAction;
                int i2 = actionHolder.kind;
                Object obj6 = actionHolder.payload;
                Object obj7 = actionHolder.target;
                // Action kind 1 bids on a detail page through submitOnce under the "bid" key; any
                // other kind sends a quote for an Order through Api.run. PriceRequest gets 0 or 1
                // as its last argument to match.
                switch (i2) {
                    case 1: {
                        DetailActivity detailActivity = (DetailActivity) obj7;
                        Bid bid = (Bid) obj6;
                        HashMap cache = DetailActivity.cache;
                        detailActivity.submitOnce(new PriceRequest(detailActivity, parseDouble, trim, num, 0), new BidCallback(detailActivity, bid), "bid");
                        return;
                    }
                    default: {
                        HallFragment orderGrabFragment = (HallFragment) obj7;
                        Order order = (Order) obj6;
                        Api.run(new PriceRequest(order, parseDouble, trim, num, 1), new HallQuoteCallback(orderGrabFragment));
                        return;
                    }
                }
            }
            case 2: {
                NumberWheelAdapter adapter = (NumberWheelAdapter) obj5;
                int[] selected = (int[]) obj3;
                PlainTextHolder helper = (PlainTextHolder) obj4;
                RecyclerView recyclerView = (RecyclerView) obj2;
                Runnable[] onPick = (Runnable[]) obj;
                // The position is NO_POSITION when the holder is no longer bound to the adapter,
                // and then the click is ignored.
                int c2 = helper.getBindingAdapterPosition();
                if (c2 == RecyclerView.NO_POSITION) {
                    return;
                }
                // Stores the pick in the caller's shared array, scrolls to it, and rebinds every
                // row of the adapter.
                selected[0] = c2;
                recyclerView.smoothScrollToPosition(c2);
                adapter.notifyDataSetChanged();
                // The callback sits in an array so it can be set after this listener is built; a
                // null entry means nothing is notified.
                Runnable runnable = onPick[0];
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            }
            case 3: {
                IconLabelHolder uiHolder = (IconLabelHolder) obj4;
                BottomSheetDialog dialog = (BottomSheetDialog) obj5;
                BiConsumer callback = (BiConsumer) obj3;
                Category category = (Category) obj2;
                Category.Sub sub = (Category.Sub) obj;
                // Marks the item and recolors its label right away, then shrinks the view to 0.92
                // over 80 ms; ScaleInAction runs when that animation ends and gets the dialog,
                // callback, category and sub.
                uiHolder.itemView.setSelected(true);
                uiHolder.label.setTextColor(Color.parseColor("#00C49A"));
                view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(80).withEndAction(new ScaleInAction(view, dialog, callback, category, sub)).start();
                return;
            }
            case 4: {
                DetailActivity detailActivity2 = (DetailActivity) obj5;
                EditText nameInput = (EditText) obj2;
                EditText contactInput = (EditText) obj4;
                EditText phoneInput = (EditText) obj3;
                Dialog dialog2 = (Dialog) obj;
                HashMap cache = DetailActivity.cache;
                String trim2 = nameInput.getText().toString().trim();
                String f3 = StringFormatter.textOf(contactInput);
                String f4 = StringFormatter.textOf(phoneInput);
                String str2;
                // Checks run in order: address of at least 4 characters, then a non-empty contact,
                // then the phone format. A toast shows the first failure, and the dialog stays
                // open.
                if (trim2.length() < 4) {
                    str2 = "请填写新的送达地址（至少4个字）";
                } else if (f3.isEmpty()) {
                    str2 = "请填写送达联系人";
                } else {
                    // Mobile number, or landline with area code
                    if (f4.matches("1\\d{10}|0\\d{2,3}-\\d{7,8}")) {
                        dialog2.dismiss();
                        // The request body uses these three keys plus lat2 and lng2, both set to
                        // 0. It goes through submitOnce under the "change_address" key.
                        HashMap hashMap = new HashMap();
                        hashMap.put("toLocation", trim2);
                        hashMap.put("toContact", f3);
                        hashMap.put("toPhone", f4);
                        Integer zero = 0;
                        hashMap.put("lat2", zero);
                        hashMap.put("lng2", zero);
                        detailActivity2.submitOnce(new ApiCallTask(detailActivity2, hashMap, null, 1), new AddressChangeCallback(detailActivity2), "change_address");
                        return;
                    }
                    str2 = "请填写有效的送达联系电话";
                }
                detailActivity2.showToast(str2);
                return;
            }
            case 5: {
                DetailActivity detailActivity3 = (DetailActivity) obj5;
                boolean[] checked = (boolean[]) obj4;
                String[] parts = (String[]) obj2;
                int[] filterType = (int[]) obj3;
                AlertDialog dialog3 = (AlertDialog) obj;
                HashMap cache = DetailActivity.cache;
                ArrayList arrayList2 = new ArrayList();
                // Keeps the names whose checkbox is set, so parts must have at least as many
                // entries as checked. With nothing checked, an empty list is still sent.
                while (i < checked.length) {
                    if (checked[i]) {
                        arrayList2.add(parts[i]);
                    }
                    i++;
                }
                // The dialog goes to PartsCallback and is not dismissed here.
                Api.run(new ApiCallTask(detailActivity3, filterType, arrayList2, 2), new PartsCallback(detailActivity3, dialog3));
                return;
            }
            case 6: {
                DetailActivity detailActivity4 = (DetailActivity) obj5;
                LinearLayout layout = (LinearLayout) obj4;
                TextView tvReminderToggle = (TextView) obj3;
                HashMap cache = DetailActivity.cache;
                // Sends StatusRequest with 5; the layout and toggle text view go to the callback.
                Api.run(new StatusRequest(detailActivity4, 5), new StatusCallback(detailActivity4, layout, tvReminderToggle));
                return;
            }
            case 7: {
                PartProduct.Part[] selectedPart = (PartProduct.Part[]) obj5;
                PartProduct.Part part = (PartProduct.Part) obj4;
                EditText svName = (EditText) obj2;
                EditText svPrice = (EditText) obj3;
                TextView svHint = (TextView) obj;
                HashMap cache = DetailActivity.cache;
                // Records the chosen part in the caller's one-element array.
                selectedPart[0] = part;
                StringBuilder sb = new StringBuilder();
                sb.append(part.name);
                String str3 = part.spec;
                // The spec is added in the two escaped bracket characters only when it is non-null
                // and non-empty; otherwise only the name is shown.
                if (str3 == null || str3.isEmpty()) {
                    str3 = "";
                } else {
                    StringBuilder sb2 = new StringBuilder("\uff08");
                    sb2.append(part.spec);
                    sb2.append("\uff09");
                    str3 = sb2.toString();
                }
                sb.append(str3);
                svName.setText(sb.toString());
                // Puts the cursor after the inserted text.
                svName.setSelection(svName.getText().length());
                svPrice.setText(UiHelper.formatAmount(part.market));
                // Allowed quote range is 80%-120% of the market price
                double round = Math.round(part.market * 0.8d * 100.0d) / 100.0d;
                double round2 = Math.round(part.market * 1.2d * 100.0d) / 100.0d;
                svHint.setText("已选「" + part.name + "」市场价 ¥" + UiHelper.formatAmount(part.market) + "，允许报价 ¥" + UiHelper.formatAmount(round) + " ~ ¥" + UiHelper.formatAmount(round2));
                svHint.setVisibility(View.VISIBLE);
                return;
            }
            case 8: {
                HallFragment orderGrabFragment2 = (HallFragment) obj5;
                FrameLayout sortPillTrack = (FrameLayout) obj4;
                View sortPillThumb = (View) obj3;
                TextView tvSortLeft = (TextView) obj2;
                TextView tvSortRight = (TextView) obj;
                // Only a click on the view with this id sets i to 1; any other view leaves it 0,
                // and the branch does nothing.
                if (view.getId() == 2131231705) {
                    i = 1;
                }
                if (i != 0) {
                    // Inside this check i is 1, so str4 is "worker" and the non-"user" path runs:
                    // if the fragment is still attached, a login hint is shown for "worker".
                    String str4 = i == 0 ? "user" : "worker";
                    if (!str4.equals("user")) {
                        if (!orderGrabFragment2.isAdded()) {
                            return;
                        }
                    } else {
                        int width = sortPillTrack.getWidth();
                        float f5 = sortPillTrack.getResources().getDisplayMetrics().density * 4.0f;
                        // Thumb travel is half of the track width minus 4dp on each side, and at
                        // least 1px. Example: width 400px at density 2 gives (400 - 16) / 2 = 192.
                        int max = Math.max(1, (int) ((((float) width) - (2.0f * f5)) / 2.0f));
                        boolean skipAnim = AnimUtil.animationsDisabled(orderGrabFragment2.requireContext());
                        if (skipAnim) {
                            sortPillThumb.setTranslationX(i == 0 ? 0.0f : (float) max);
                        } else {
                            ViewPropertyAnimator animate = sortPillThumb.animate();
                            if (i == 0) {
                                max = 0;
                            }
                            animate.translationX((float) max).setDuration(180).start();
                        }
                        tvSortLeft.setTextColor(i == 0 ? -16736642 : -9011564);
                        tvSortRight.setTextColor(i == 0 ? -9011564 : -16736642);
                        Typeface typeface = Typeface.DEFAULT;
                        tvSortLeft.setTypeface(typeface, i == 0 ? 1 : 0);
                        tvSortRight.setTypeface(typeface, i != 0 ? 1 : 0);
                        if (!skipAnim) {
                            sortPillTrack.postDelayed(new UiDispatchTask(17, orderGrabFragment2, str4), 130);
                            return;
                        }
                        if (!orderGrabFragment2.isAdded()) {
                            return;
                        }
                    }
                    LoginHints.showLoginHint(orderGrabFragment2.requireActivity(), str4);
                }
                return;
            }
            default: {
                WalletActivity walletActivity = (WalletActivity) obj5;
                TextView btnMonth = (TextView) obj4;
                TextView btnYear = (TextView) obj3;
                TextView btnDay = (TextView) obj2;
                View contentLayout = (View) obj;
                // Compares view identity: the month and year buttons map to their names, and any
                // other clicked view counts as "day".
                String str5 = view == btnMonth ? "month" : view == btnYear ? "year" : "day";
                // Exactly one of the three tabs is styled as selected, then the content is rebound
                // for the current date in that period.
                WalletActivity.styleTab(btnDay, str5.equals("day"));
                WalletActivity.styleTab(btnMonth, str5.equals("month"));
                WalletActivity.styleTab(btnYear, str5.equals("year"));
                walletActivity.bindPeriod(str5, WalletActivity.formatToday(str5), contentLayout);
                return;
            }
        }
    }

    /**
     * Kind 4 slots: the activity goes in third, the address, contact and phone fields in first,
     * second and fourth, and the dialog in fifth.
     */
    public ActionClickListener(DetailActivity detailActivity, EditText editText, EditText editText2, EditText editText3, Dialog dialog) {
        this.kind = 4;
        this.third = detailActivity;
        this.first = editText;
        this.second = editText2;
        this.fourth = editText3;
        this.fifth = dialog;
    }

    /**
     * Generic constructor whose slot order differs from its parameter order: obj goes to third,
     * serializable to second, obj2 to first, obj3 to fourth, callback to fifth.
     */
    public ActionClickListener(Object obj, Serializable serializable, Object obj2, Object obj3, KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.third = obj;
        this.second = serializable;
        this.first = obj2;
        this.fourth = obj3;
        this.fifth = callback;
    }

    /**
     * Generic constructor: obj goes to third, obj2 to second, obj3 to fourth, callback to first,
     * obj4 to fifth. View and Dialog both implement KeyEvent.Callback, so either can fill first.
     */
    public ActionClickListener(Object obj, Object obj2, Object obj3, KeyEvent.Callback callback, Object obj4, int i) {
        this.kind = i;
        this.third = obj;
        this.second = obj2;
        this.fourth = obj3;
        this.first = callback;
        this.fifth = obj4;
    }

    /**
     * Kind 2 slots: adapter in third, selection array in fourth, holder in second, RecyclerView in
     * first, callback array in fifth.
     */
    public ActionClickListener(NumberWheelAdapter numberWheelAdapter, int[] iArr, PlainTextHolder plainTextHolder, RecyclerView recyclerView, Runnable[] runnableArr) {
        this.kind = 2;
        this.third = numberWheelAdapter;
        this.fourth = iArr;
        this.second = plainTextHolder;
        this.first = recyclerView;
        this.fifth = runnableArr;
    }

    /**
     * Kind 3 slots: holder in second, dialog in third, callback in fourth, category in first, sub
     * in fifth.
     */
    public ActionClickListener(IconLabelHolder iconLabelHolder, BottomSheetDialog bottomSheetDialog, BiConsumer biConsumer, Category category, Category.Sub sub) {
        this.kind = 3;
        this.second = iconLabelHolder;
        this.third = bottomSheetDialog;
        this.fourth = biConsumer;
        this.first = category;
        this.fifth = sub;
    }
}
