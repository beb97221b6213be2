/*
 * Routes a click to one of many unrelated UI actions, chosen by the integer kind given at
 * construction; target and payload are untyped and each branch casts them to the types it expects,
 * so a caller must pair each kind with matching objects or onClick throws ClassCastException.
 * Kinds 0 through 28 each have their own branch and any other value falls to the default branch.
 * Most branches dismiss a dialog, update fields on the host activity and then call its refresh or
 * load methods, or start another activity with extras read from the payload. The second
 * constructor fixes kind 6 and puts the activity in payload and the dialog in target, the order
 * that branch casts them in.
 */
package app.click;

import app.net.CountdownTicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.coupon.CouponsActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.zennerix.app.ui.messages.ChatActivity;
import com.zennerix.app.ui.my.LabsActivity;
import com.zennerix.app.ui.my.NoticesActivity;
import com.zennerix.app.ui.my.ShopActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.my.SkillDetailActivity;
import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.orders.UserOrdersActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.search.OrderAdapter;
import com.zennerix.app.ui.search.SearchActivity;
import com.zennerix.app.ui.search.SearchHolder;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.zennerix.app.ui.wallet.WalletActivity;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.support.DialogUtils;
import app.support.EmojiUtils;
import app.support.ValueCallback;
import app.ui.dispatch.TextStyler;
import app.ui.dispatch.UiDispatchTask;
import app.ui.util.UiHelper;
import app.food.callback.CuisineTab;
import app.scroll.TypedAdapter;
import app.grab.OrderListAdapter;
import app.home.HomeFragment;
import app.groupbuy.MenuItem;
import app.groupbuy.GroupBuyCategoriesCallback;
import app.leaderboard.OrderDialogs;
import app.leaderboard.ResultHandler;
import tasks.ChoiceItem;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; it never changes after construction.
     */
    private final int kind;
    /**
     * Usually the host activity, dialog, adapter or view the action works on; its type depends on
     * kind.
     */
    private final Object target;
    /**
     * Extra data for the action, such as a key, id, JSON row or model object; its type also
     * depends on kind.
     */
    private final Object payload;

    public ActionClickListener2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Each branch returns right after its work, so no branch falls through into the next.
        switch (this.kind) {
            case 0:
                Dialog buttonInfoDialog = (Dialog) this.target;
                String popupDay = (String) this.payload;
                // Dismissing and then storing popupDay records that the popup was handled for that
                // day; CancelListener kind 0 stores the same value when the dialog is cancelled
                // instead.
                buttonInfoDialog.dismiss();
                Prefs.get().setPopupDay(popupDay);
                return;

            case 1:
                EditText editText = (EditText) this.target;
                Double amount = (Double) this.payload;
                WeakReference<?> weakReference = DialogUtils.currentDialog;
                // Writes the formatted price into the field and moves the cursor to its end, so
                // further typing appends after the amount.
                editText.setText(DialogUtils.formatPrice(amount.doubleValue()));
                editText.setSelection(editText.getText().length());
                return;

            case 2:
                Dialog dialog = (Dialog) this.target;
                ValueCallback callback = (ValueCallback) this.payload;
                WeakReference<?> weakReference2 = DialogUtils.currentDialog;
                dialog.dismiss();
                // The callback receives null after the dialog is closed, so receivers must treat
                // null as the signal for this button.
                callback.onValue(null);
                return;

            case 3:
                DetailActivity detailActivity = (DetailActivity) this.target;
                Order.RaiseSuggestion raiseSuggestion = (Order.RaiseSuggestion) this.payload;
                HashMap<String, Object> hashMap = DetailActivity.cache;
                // Opens the price change dialog prefilled with the server's suggested amount.
                detailActivity.showPriceChangeDialog(raiseSuggestion.suggestAmount);
                return;

            case 4:
                DetailActivity detailActivity2 = (DetailActivity) this.target;
                Bid bid = (Bid) this.payload;
                HashMap<String, Object> hashMap2 = DetailActivity.cache;
                // The message is built from the bid price, an arrival line only when
                // arrivalMinutes is non-null, and fixed cancellation rules; confirming runs
                // UiDispatchTask kind 12 with the activity and bid, so the actual selection
                // happens there.
                DialogUtils.showMessageDialog(detailActivity2, "🤝", "确认选择该师傅？", 
                        TextStyler.concat(new StringBuilder("成交价：¥").append(UiHelper.formatAmount(bid.price)),
                                bid.arrivalMinutes != null ? "\n预计到达：约 " + bid.arrivalMinutes + " 分钟" : "",
                                "\n\n取消规则：\n· 选择后 30 分钟内完成支付，超时订单自动释放回竞价池\n· 支付后如需取消，可与师傅协商退款，协商不成可申请平台介入"),
                        "确认选择", null, false, 
                        new UiDispatchTask(12, detailActivity2, bid));
                return;

            case 5:
                LinearLayout linearLayout = (LinearLayout) this.target;
                TextView textView = (TextView) this.payload;
                HashMap<String, Object> hashMap3 = DetailActivity.cache;
                // Toggles the section: a visible section becomes GONE and shows ▸, a hidden one
                // becomes VISIBLE and shows ▾, so the arrow always reflects the new state.
                boolean visible = linearLayout.getVisibility() == View.VISIBLE;
                int newVisibility = visible ? View.GONE : View.VISIBLE;
                linearLayout.setVisibility(newVisibility);
                textView.setText(visible ? "▸" : "▾");
                return;

            case 6:
                DetailActivity detailActivity3 = (DetailActivity) this.payload;
                Dialog dialog2 = (Dialog) this.target;
                HashMap<String, Object> hashMap4 = DetailActivity.cache;
                dialog2.dismiss();
                Intent intent = new Intent(detailActivity3, SupportChatActivity.class);
                // Without a loaded order the support chat opens with no prefilled text.
                if (detailActivity3.order != null) {
                    String cat2Name = detailActivity3.order.cat2Name;
                    // Service name falls back from cat2Name to the order title and then to a fixed
                    // word, e.g. a null cat2Name and a title of "Plumbing" give "Plumbing".
                    String serviceName = (cat2Name == null || cat2Name.isEmpty()) ? detailActivity3.order.title : detailActivity3.order.cat2Name;
                    if (serviceName == null || serviceName.isEmpty()) {
                        serviceName = "订单";
                    }
                    String label = Order.label(detailActivity3.order.status);
                    // The prefill ends with an open question prompt so the user types right after
                    // the order summary.
                    intent.putExtra("prefill", "【订单咨询】订单号：" + detailActivity3.order.id + "，服务：" + serviceName + "，状态：" + label + "。我的问题：");
                }
                detailActivity3.startActivity(intent);
                return;

            case 7:
                DetailActivity detailActivity4 = (DetailActivity) this.target;
                AlertDialog alertDialog = (AlertDialog) this.payload;
                HashMap<String, Object> hashMap5 = DetailActivity.cache;
                alertDialog.dismiss();
                // Reads order.id directly, so this branch expects the order to be loaded when the
                // dialog was shown.
                detailActivity4.startActivity(new Intent(detailActivity4, WorkerMapActivity.class).putExtra("orderId", detailActivity4.order.id));
                return;

            case 8:
                FoodHomeActivity foodHomeActivity = (FoodHomeActivity) this.target;
                CuisineTab top = (CuisineTab) this.payload;
                String tabKey = top.key;
                // Three paths: the orders tab opens a separate screen, the favorites tab changes
                // mode and reloads, and any other key becomes the new mode.
                if ("orders".equals(tabKey)) {
                    foodHomeActivity.startActivity(new Intent(foodHomeActivity, FoodOrdersActivity.class));
                } else if ("favorites".equals(tabKey)) {
                    // Favorites reload through locateAndLoad, while every other tab only refreshes
                    // the list, unless it leaves favorites, whose answer then fills allShops.
                    foodHomeActivity.mode = "favorites";
                    foodHomeActivity.refreshTabs();
                    foodHomeActivity.locateAndLoad();
                } else {
                    // Must be read before mode is overwritten on the next line, otherwise leaving
                    // favorites could never be detected.
                    boolean fromFavorites = "favorites".equals(foodHomeActivity.mode);
                    foodHomeActivity.mode = tabKey;
                    if ("category".equals(tabKey)) {
                        // Switching to the category tab clears any cuisine filter so the full
                        // category list is shown.
                        foodHomeActivity.cuisineFilter = "";
                    }
                    foodHomeActivity.refreshTabs();
                    if (fromFavorites) foodHomeActivity.locateAndLoad(); else foodHomeActivity.refreshList();
                }
                return;

            case 9:
                FoodHomeActivity foodHomeActivity2 = (FoodHomeActivity) this.target;
                // The payload string becomes the cuisine filter and the list refreshes without a
                // new location lookup.
                foodHomeActivity2.cuisineFilter = (String) this.payload;
                foodHomeActivity2.refreshList();
                return;

            case 10:
                TypedAdapter adapter = (TypedAdapter) this.target;
                JsonObject jsonObject = (JsonObject) this.payload;
                // The adapter's host is cast to FoodHomeActivity, so this kind only works for
                // adapters created by that screen.
                FoodHomeActivity foodHomeActivity3 = (FoodHomeActivity) adapter.host;
                Intent intent2 = new Intent(foodHomeActivity3, FoodShopActivity.class);
                intent2.putExtra("shopId", FoodHomeActivity.jsonString("id", jsonObject));
                foodHomeActivity3.startActivity(intent2);
                return;

            case 11:
                FoodShopActivity foodShopActivity = (FoodShopActivity) this.target;
                String itemId = (String) this.payload;
                // Linear search of cartItems for the entry whose "id" equals itemId; position
                // stays -1 when none matches and nothing scrolls.
                int position = 0;
                while (true) {
                    if (position >= foodShopActivity.cartItems.size()) {
                        position = -1;
                        break;
                    } else if (itemId.equals(FoodHomeActivity.jsonString("id", foodShopActivity.cartItems.get(position)))) {
                        break;
                    } else {
                        position++;
                    }
                }
                if (position >= 0) {
                    // The list row is the cart index plus one, e.g. a match at index 0 scrolls to
                    // row 1 and a match at index 3 to row 4.
                    foodShopActivity.itemList.scrollToPosition(position + 1);
                    return;
                }
                return;

            case 12:
                IncentiveActivity incentiveActivity = (IncentiveActivity) this.target;
                String incentiveKey = (String) this.payload;
                // Sends API request kind 7 with the incentive key; ResultHandler receives the
                // answer for the activity.
                Api.run(new ApiRequest(incentiveKey, 7), new ResultHandler(incentiveActivity));
                return;

            case 13:
                GroupBuyCouponsActivity groupBuyCouponsActivity = (GroupBuyCouponsActivity) this.target;
                String[] statusTab = (String[]) this.payload;
                // Only the first element of the tab array is used as the status value.
                String status = statusTab[0];
                groupBuyCouponsActivity.selectedStatus = status;
                // Tabs are rebuilt before loading so the selected tab is highlighted while coupons
                // reload for the new status.
                groupBuyCouponsActivity.buildStatusTabs();
                groupBuyCouponsActivity.loadCoupons();
                return;

            case 14:
                GroupBuyCouponsActivity groupBuyCouponsActivity2 = (GroupBuyCouponsActivity) this.target;
                String couponCode = (String) this.payload;
                // When no clipboard service is available the copy is skipped, but the copied tip
                // is still shown.
                ClipboardManager clipboardManager = (ClipboardManager) groupBuyCouponsActivity2.getSystemService("clipboard");
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("团购券码", couponCode));
                }
                UiHelper.showErrorTip(groupBuyCouponsActivity2, "券码已复制");
                return;

            case 15:
                GroupBuyDetailActivity groupBuyDetailActivity = (GroupBuyDetailActivity) this.target;
                groupBuyDetailActivity.selectedId = (String) this.payload;
                // Choosing another spec resets quantity to 1 and clears extraInfo before
                // renderSpecs redraws.
                groupBuyDetailActivity.quantity = 1;
                groupBuyDetailActivity.extraInfo = "";
                groupBuyDetailActivity.renderSpecs();
                return;

            case 16:
                GroupBuyHomeActivity groupBuyHomeActivity = (GroupBuyHomeActivity) this.target;
                MenuItem menuItem = (MenuItem) this.payload;
                // The coupons and orders keys open their own screens and leave the tab state
                // untouched; every other key becomes the selected tab.
                if ("groupbuy.coupons".equals(menuItem.key)) {
                    groupBuyHomeActivity.startActivity(new Intent(groupBuyHomeActivity, GroupBuyCouponsActivity.class));
                    return;
                } else if ("groupbuy.orders".equals(menuItem.key)) {
                    groupBuyHomeActivity.startActivity(new Intent(groupBuyHomeActivity, GroupBuyOrdersActivity.class));
                    return;
                } else {
                    // Clearing selectedId drops any earlier category choice before items reload
                    // for the new tab.
                    groupBuyHomeActivity.selectedId = "";
                    groupBuyHomeActivity.selectedTab = menuItem.key;
                    groupBuyHomeActivity.updateTabStyles();
                    // A cached categoryResponse is shown directly; otherwise the categories are
                    // fetched and handled by GroupBuyCategoriesCallback.
                    if (groupBuyHomeActivity.categoryResponse != null) {
                        groupBuyHomeActivity.showCategories(groupBuyHomeActivity.categoryResponse);
                    } else {
                        Api.run(new ApiTask(24), new GroupBuyCategoriesCallback(groupBuyHomeActivity));
                    }
                    // loadItems(true) runs whether or not the categories came from cache, and the
                    // category container is then made visible.
                    groupBuyHomeActivity.loadItems(true);
                    groupBuyHomeActivity.categoryContainer.setVisibility(View.VISIBLE);
                    return;
                }

            case 17:
                GroupBuyHomeActivity groupBuyHomeActivity2 = (GroupBuyHomeActivity) this.target;
                // Choosing a category id also forces the categories tab, so tab styles, category
                // list and items all follow that id.
                groupBuyHomeActivity2.selectedId = (String) this.payload;
                groupBuyHomeActivity2.selectedTab = "groupbuy.categories";
                groupBuyHomeActivity2.updateTabStyles();
                groupBuyHomeActivity2.showCategories(groupBuyHomeActivity2.categoryResponse);
                groupBuyHomeActivity2.loadItems(true);
                return;

            case 18:
                TypedAdapter adapter2 = (TypedAdapter) this.target;
                JsonObject jsonObject2 = (JsonObject) this.payload;
                GroupBuyHomeActivity groupBuyHomeActivity3 = (GroupBuyHomeActivity) adapter2.host;
                Intent intent3 = new Intent(groupBuyHomeActivity3, GroupBuyDetailActivity.class);
                // The product id is read from the row's "id" field and passed as product_id to the
                // detail screen.
                intent3.putExtra("product_id", GroupBuyHomeActivity.optString("id", jsonObject2));
                groupBuyHomeActivity3.startActivity(intent3);
                return;

            case 19:
                OrderListAdapter orderListAdapter = (OrderListAdapter) this.target;
                Order order = (Order) this.payload;
                // Forwards the click to the adapter's host, which decides what opening an order
                // means.
                orderListAdapter.host.onOrderClick(order);
                return;

            case 20:
                HomeFragment homeFragment = (HomeFragment) this.target;
                Category category = (Category) this.payload;
                int categoryId = category.id;
                // Looks for a loaded category with the clicked id; e.g. id 7 present opens 7,
                // while an id missing from homeFragment.categories opens 0.
                for (Category next : homeFragment.categories) {
                    if (next.id == categoryId) {
                        homeFragment.openCategoryDialog(next.id);
                        return;
                    }
                }
                homeFragment.openCategoryDialog(0);
                return;

            case 21:
                ChatActivity chatActivity = (ChatActivity) this.target;
                String insertText = (String) this.payload;
                Editable text = chatActivity.inputField.getText();
                int selectionStart = chatActivity.inputField.getSelectionStart();
                // A negative selection start, meaning no cursor, inserts at the end, e.g. text
                // "hi" with no cursor inserts at 2.
                if (selectionStart < 0) {
                    selectionStart = text.length();
                }
                text.insert(selectionStart, insertText);
                // Puts the cursor just after the inserted text, e.g. inserting a two-char emoji at
                // 2 leaves the cursor at 4.
                chatActivity.inputField.setSelection(selectionStart + insertText.length());
                return;

            case 22:
                LabsActivity labsActivity = (LabsActivity) this.target;
                String key = (String) this.payload;
                Intent intent4 = null;
                // Each known key maps to a screen; "deposit" shows a dialog and returns at once,
                // and an unknown key leaves intent4 null so nothing happens.
                switch (key) {
                    case "coupon":
                        intent4 = new Intent(labsActivity, CouponsActivity.class);
                        break;
                    case "order_pay":
                        intent4 = new Intent(labsActivity, WalletActivity.class);
                        break;
                    case "insurance":
                        intent4 = new Intent(labsActivity, ShopActivity.class);
                        break;
                    case "deposit":
                        OrderDialogs.showDepositDialog(labsActivity, new ChoiceItem(2));
                        return;
                    case "invoice":
                        // The invoice entry opens the user orders screen on tab 3.
                        intent4 = new Intent(labsActivity, UserOrdersActivity.class).putExtra("tab", 3);
                        break;
                    case "incentive":
                        intent4 = new Intent(labsActivity, IncentiveActivity.class);
                        break;
                }
                if (intent4 != null) {
                    labsActivity.startActivity(intent4);
                    return;
                }
                return;

            case 23:
                NoticesActivity noticesActivity = (NoticesActivity) this.target;
                // The payload is an order id passed as the orderId extra to the detail screen.
                String orderId = (String) this.payload;
                Intent intent5 = new Intent(noticesActivity, DetailActivity.class);
                intent5.putExtra("orderId", orderId);
                noticesActivity.startActivity(intent5);
                return;

            case 24:
                ShopActivity shopActivity = (ShopActivity) this.target;
                JsonObject jsonObject3 = (JsonObject) this.payload;
                // The price is shown as the raw double, e.g. 12.5 appears as ¥12.5; confirming
                // runs UiDispatchTask kind 19 with the activity and the item JSON, which performs
                // the purchase.
                double asDouble = jsonObject3.get("price").getAsDouble();
                DialogUtils.showMessageDialog(shopActivity, "\ud83d\udee1\ufe0f", "购买 " + jsonObject3.get("name").getAsString(), 
                        "价格 ¥" + asDouble + "\n将从钱包余额中扣除。", "确认购买", null, true, 
                        new UiDispatchTask(19, shopActivity, jsonObject3));
                return;

            case 25:
                TypedAdapter adapter3 = (TypedAdapter) this.target;
                JsonObject jsonObject4 = (JsonObject) this.payload;
                SkillActivity skillActivity = (SkillActivity) adapter3.host;
                Intent intent6 = new Intent(skillActivity, SkillDetailActivity.class);
                // Reads "id" without a presence check, so each skill row must carry it.
                intent6.putExtra("id", jsonObject4.get("id").getAsString());
                skillActivity.startActivity(intent6);
                return;

            case 26:
                TypedAdapter adapter4 = (TypedAdapter) this.target;
                JsonObject jsonObject5 = (JsonObject) this.payload;
                TrainingActivity trainingActivity = (TrainingActivity) adapter4.host;
                // Missing fields fall back to not done, empty content and a 5-second minimum
                // reading time.
                boolean done = jsonObject5.has("done") && jsonObject5.get("done").getAsBoolean();
                String content = jsonObject5.has("content") ? jsonObject5.get("content").getAsString() : "";
                int minSec = jsonObject5.has("minSec") ? jsonObject5.get("minSec").getAsInt() : 5;
                
                // Finished lessons only show the content in an info dialog with a completion line;
                // unfinished ones build a custom dialog with a countdown.
                if (done) {
                    DialogUtils.showInfoDialog(trainingActivity, "📖", jsonObject5.get("title").getAsString(), 
                            content + "\n\n—— 已完成学习 ✅ ——");
                } else {
                    Dialog dialog3 = new Dialog(trainingActivity);
                    ScrollView scrollView = new ScrollView(trainingActivity);
                    LinearLayout linearLayout2 = new LinearLayout(trainingActivity);
                    linearLayout2.setOrientation(LinearLayout.VERTICAL);
                    // 20dp converted to pixels with screen density, e.g. 60 px at density 3.0;
                    // reused as padding and as top margins.
                    int dpToPx = (int) (20.0f * trainingActivity.getResources().getDisplayMetrics().density);
                    linearLayout2.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
                    linearLayout2.setBackgroundColor(Color.WHITE);

                    TextView textView2 = new TextView(trainingActivity);
                    textView2.setText(jsonObject5.get("title").getAsString());
                    textView2.setTextSize(17.0f);
                    textView2.setTextColor(0xFF1A1B25);
                    textView2.setTypeface(null, 1);
                    EmojiUtils.setLeftIcon(textView2, 2131165713, 18);
                    linearLayout2.addView(textView2);

                    TextView contentView = new TextView(trainingActivity);
                    contentView.setText(content);
                    contentView.setTextSize(14.0f);
                    contentView.setTextColor(0xFF1A1D29);
                    contentView.setLineSpacing(6.0f, 1.3f);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                    lp.topMargin = dpToPx;
                    linearLayout2.addView(contentView, lp);

                    // Initially empty; CountdownTicker receives this view and fills it as the
                    // timer runs.
                    TextView counterView = new TextView(trainingActivity);
                    counterView.setGravity(17);
                    counterView.setTextSize(15.0f);
                    counterView.setTypeface(null, 1);
                    counterView.setTextColor(Color.WHITE);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, (int) (46.0f * trainingActivity.getResources().getDisplayMetrics().density));
                    lp2.topMargin = dpToPx;
                    linearLayout2.addView(counterView, lp2);

                    scrollView.addView(linearLayout2);
                    dialog3.setContentView(scrollView);
                    Window window3 = dialog3.getWindow();
                    if (window3 != null) {
                        window3.setBackgroundDrawableResource(android.R.color.transparent);
                        // The dialog takes 90% of screen width and 75% of height, e.g. 972 by 1800
                        // px on a 1080 by 2400 screen.
                        window3.setLayout((int) (trainingActivity.getResources().getDisplayMetrics().widthPixels * 0.9), (int) (trainingActivity.getResources().getDisplayMetrics().heightPixels * 0.75));
                    }
                    dialog3.show();

                    // The start time uses elapsedRealtime, which is unaffected by wall clock
                    // changes, so the countdown measures real elapsed time.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // A one-slot array lets the ticker receive a reference to itself, filled in on
                    // the next line before the first run, so it can use the handler with its own
                    // Runnable.
                    final Runnable[] runnableArr = new Runnable[1];
                    runnableArr[0] = new CountdownTicker(trainingActivity, dialog3, elapsedRealtime, minSec, counterView, handler, runnableArr, jsonObject5);
                    // The first tick runs immediately on the click's thread, with no initial
                    // delay.
                    runnableArr[0].run();
                }
                return;

            case 27:
                WorkerRouteMapActivity workerRouteMapActivity = (WorkerRouteMapActivity) this.target;
                String travelLabel = (String) this.payload;
                // Maps the Chinese travel labels to route modes: cycling gives bicycle, driving
                // gives drive, and any other label gives walk.
                workerRouteMapActivity.travelMode = "骑行".equals(travelLabel) ? "bicycle" : "驾车".equals(travelLabel) ? "drive" : "walk";
                workerRouteMapActivity.planRoute();
                // The route mode is applied by planRoute before requestRoute(false) asks for the
                // new route.
                workerRouteMapActivity.requestRoute(false);
                return;

            case 28:
                SearchActivity searchActivity = (SearchActivity) this.target;
                Api.SearchCat searchCat = (Api.SearchCat) this.payload;
                Intent intent7 = new Intent(searchActivity, PublishActivity.class);
                // majorId is always sent; subId is added only for a positive childId, e.g. childId
                // 0 or null sends only majorId.
                if (searchCat.childId == null || searchCat.childId <= 0) {
                    intent7.putExtra("majorId", searchCat.id);
                } else {
                    intent7.putExtra("majorId", searchCat.id);
                    intent7.putExtra("subId", searchCat.childId);
                }
                searchActivity.startActivity(intent7);
                return;

            default:
                // Any kind outside 0 to 28 lands here and the target must be an OrderAdapter; it
                // opens the publish screen with no extras.
                OrderAdapter searchAdapter = (OrderAdapter) this.target;
                SearchHolder holder = searchAdapter.listener;
                holder.context.startActivity(new Intent(holder.context, PublishActivity.class));
                return;
        }
    }

    /**
     * Builds a kind 6 listener; the dialog is stored as target and the activity as payload,
     * matching the casts in that branch.
     */
    public ActionClickListener2(DetailActivity activity, Dialog dialog) {
        this.kind = 6;
        this.payload = activity;
        this.target = dialog;
    }
}
