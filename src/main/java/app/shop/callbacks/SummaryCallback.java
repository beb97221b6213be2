package app.shop.callbacks;

import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Tx;
import com.zennerix.app.ui.shop.ShopGateActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.zennerix.app.ui.wallet.WalletActivity;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiRequest;
import app.net.CameraHelper;
import app.order.OrderHolder;
import app.order.OrderScheduler;
import app.ticket.TicketMessageAdapter;
import app.ui.input.ClearTextEndIconDelegate;
import app.ui.input.DropdownMenuEndIconDelegate;
import app.ui.shop.PreviewHolder;
import app.wallet.tasks.WalletUpdateTask;

/**
 * One Runnable that branches on kind, and target must be the type that kind casts to or the cast
 * throws ClassCastException. The default branch clears scheduled before flush so the flush can
 * schedule again. Kind 0 resets shown and sends request 15 with a fresh callback. Kind 5 calls the
 * wallet API directly and posts the totals through runOnUiThread. Its balance comes from
 * usableBalance, then wallet.balance, and is otherwise 0. If either call fails, its message goes
 * along and the screen shows it instead of the totals.
 */
public final class SummaryCallback implements Runnable { public final int kind; public final Object target; public SummaryCallback(int kind, Object target) { this.kind = kind; this.target = target; } @Override public final void run() { switch (kind) { default -> { OrderScheduler scheduler = ((OrderHolder) target).scheduler; scheduler.scheduled = false; scheduler.flush(); } case 0 -> { ShopGateCallback callback = (ShopGateCallback) target; ShopGateActivity activity = callback.activity; activity.shown = false; Api.run(new ApiRequest(15), new ShopGateCallback(activity)); } case 1 -> ((ShopGateActivity) target).finish(); case 2 -> ((ShopProfileActivity) target).finish(); case 3 -> { ShopStoreActivity activity = (ShopStoreActivity) target; Api.run(new ApiCallable(2), new StoreLoadCallback(activity)); } case 12 -> PreviewHolder.refresh((PreviewHolder) ((CameraHelper) target).target); case 6 -> ((CarouselLayoutManager) target).requestLayout(); case 9 -> ((ClearTextEndIconDelegate) target).animateToState(true); case 11 -> ((TextInputLayout) target).getEditText().requestLayout(); case 10 -> { AutoCompleteTextView editText = ((DropdownMenuEndIconDelegate) target).autoCompleteTextView; boolean isPopupShowing = editText.isPopupShowing(); ((DropdownMenuEndIconDelegate) target).setDropdownShowing(isPopupShowing); ((DropdownMenuEndIconDelegate) target).dropdownDismissed = isPopupShowing; } case 4 -> { TicketMessageAdapter adapter = (TicketMessageAdapter) target; RecyclerView messageList = (RecyclerView) adapter.activity.findViewById(2131231655); if (messageList != null) { messageList.scrollToPosition(adapter.items.size() - 1); } } case 8 -> { U0.PendingSideSheetSettle pendingSettle = (U0.PendingSideSheetSettle) target; pendingSettle.posted = false; ((SideSheetBehavior) pendingSettle.behavior).setState(pendingSettle.targetState); } case 5 -> { WalletActivity activity = (WalletActivity) target; new ArrayList<>(); JsonObject overview = null; String failure = null; try { overview = Api.walletOverview(); } catch (Exception e) { failure = e.getMessage(); } double balance; if (overview != null && overview.has("usableBalance")) { balance = overview.get("usableBalance").getAsDouble(); } else if (overview != null && overview.has("wallet")) { JsonObject wallet = overview.getAsJsonObject("wallet"); balance = wallet != null && wallet.has("balance") ? wallet.get("balance").getAsDouble() : 0.0; } else { balance = 0.0; } List<Tx> list; try { list = Api.transactions(); } catch (Exception e) { list = new ArrayList<>(); failure = e.getMessage(); } double escrow = 0.0; double refunded = 0.0; for (Tx tx : list) { if ("escrow".equals(tx.type)) { escrow += tx.amount; } if ("refund".equals(tx.type)) { refunded += tx.amount; } } activity.runOnUiThread(new WalletUpdateTask(activity, balance, escrow, refunded, list, failure)); } } } }
