/*
 * Routes one callback object to many screens. The constructor stores an integer kind and a target,
 * and each interface method casts target to the type it expects and calls into it.
 * onActivityResult, onRetry and onOrderSelected switch on kind. onInput, onConfirm, onSearch,
 * commitContent and onCancel ignore kind and cast target to one fixed type. The kind and target
 * given at construction must therefore fit the interface the router is called through, or a cast
 * throws ClassCastException. Picked images go to Api.run together with a request task and an
 * upload callback.
 */
package app.callback;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.SpecialEffectsController;

import app.food.callback.CheckoutOrderCallback;
import app.groupbuy.OrderCreateCallback;
import app.input.ContentCommitListener;
import app.net.AvatarUploadCallback;
import app.net.ProfileFragment;
import app.pick.ListScreenCallback;
import app.shop.callbacks.ConfirmListener;
import app.shop.callbacks.InputListener;
import app.shop.callbacks.OrderAdapter;
import app.shop.callbacks.ReorderCallback;
import app.shop.callbacks.StoreImageUploadCallback;
import app.support.ApiCallTask;
import app.support.CertificateUploadCallback;
import app.support.LogoutCallback;
import app.support.OrderCallback;
import app.support.OrderRequest;
import app.ui.action.ContentInfoBuilder;
import app.ui.action.ContentInfoBuilderApi31;
import app.ui.action.ContentInfoBuilderCompat;
import app.ui.action.ViewTags;
import app.ui.messages.MessagesFragment;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.zennerix.app.ui.coupon.CouponsActivity;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;
import com.zennerix.app.ui.shop.ShopMineActivity;
import com.zennerix.app.ui.shop.ShopService;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;

/**
 * Shared callback; {@code kind} selects which screen {@code target} is and what runs.
 */
public final class CallbackRouter implements ContentCommitListener, ActivityResultCallback, ListScreenCallback, OrderCallback, LogoutCallback, InputListener, ConfirmListener {
    /**
     * Chooses the branch in the switching methods; in each switch, any value not named in a case
     * goes to that switch's default branch.
     */
    public final int kind;
    /**
     * Typed as Object and cast in every method, so its runtime class must be the one the chosen
     * kind and the invoked method expect.
     */
    public final Object target;

    public CallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object o) {
        // Kinds 2 and 13 are named here; every other kind is taken as a certificate pick on a
        // ShopStoreActivity.
        switch (kind) {
        case 2: /* picked ID image: upload it for the pending field */
            {final OnboardingActivity activity = (OnboardingActivity) target;
            // A null Uri means no image came back, and each branch then does nothing.
            final Uri uri = (Uri) o;
            // The upload also needs a pending field name in activity.note; if the note is empty, a
            // picked image is ignored.
            if (uri != null && !activity.note.isEmpty()) {
                // The note is copied before it is cleared, because the task and callback below
                // still need the field name after note is reset to empty.
                final String s = activity.note;
                // Lock input while the upload runs
                activity.note = ""; activity.locked = true; activity.refreshEditable();
                // ApiCallTask gets the activity, image, field name and mode 0, and
                // CertificateUploadCallback gets the same field name.
                Api.run(new ApiCallTask(activity, uri, s, 0), new CertificateUploadCallback(activity, s));
            }
            }
            return;
        case 13: /* picked avatar: upload it */
            {final ProfileFragment fu = (ProfileFragment) target;
            final Uri avatar = (Uri) o;
            if (avatar != null) {
                // The loading message is shown before the request starts; AvatarUploadCallback is
                // given the same fragment.
                fu.showLoading("正在上传头像…");
                Api.run(new OrderRequest(9, fu, avatar), new AvatarUploadCallback(fu));
            }
            }
            return;
        default: /* picked certificate image: upload it */
            {final ShopStoreActivity activity = (ShopStoreActivity) target;
            final Uri uri = (Uri) o;
            if (uri != null) {
                UiHelper.showErrorTip(activity, "正在上传证件…");
                // Same pattern as the avatar branch, but with request type 16 and the store
                // activity, and the message is shown through showErrorTip.
                Api.run(new OrderRequest(16, activity, uri), new StoreImageUploadCallback(activity));
            }
            }
            return;
        }
    }
    @Override
    public final void onRetry() {
        // Each branch recasts target and reruns that screen's own loader; kinds 3, 5, 6, 7, 8, 9,
        // 11 and 12 are named, and any other kind is taken as a TicketsActivity.
        final Object tryAgain = target;
        switch (kind) {
        case 3:
            {final CouponsActivity activity = (CouponsActivity) tryAgain;
            activity.loadCoupons();
            }
            break;
        case 5:
            {final FoodHomeActivity activity = (FoodHomeActivity) tryAgain;
            activity.locateAndLoad();
            }
            break;
        case 6:
            {final FoodShopActivity activity = (FoodShopActivity) tryAgain;
            activity.loadShop();
            }
            break;
        case 7:
            {final IncentiveActivity activity = (IncentiveActivity) tryAgain; activity.reload();
            }
            break;
        case 8:
            {final LeaderboardActivity activity = (LeaderboardActivity) tryAgain;
            activity.loadLeaderboard();
            }
            break;
        case 9:
            {final GroupBuyCouponsActivity b = (GroupBuyCouponsActivity) tryAgain;
            b.loadCoupons();
            }
            break;
        case 11:
            {final GroupBuyHomeActivity home = (GroupBuyHomeActivity) tryAgain;
            home.loadItems(false);
            }
            break;
        case 12:
            {final MessagesFragment af = (MessagesFragment) tryAgain; af.loadConversations();
            }
            break;
        default:
            {final TicketsActivity activity = (TicketsActivity) tryAgain;
            activity.refreshTickets();
            }
        }
    }
    @Override
    public final void onInput(String s) {
        // Here target must be the Order being delivered; the typed code s is sent together with
        // that order's id.
        Order bnThatOrderNo = (Order) target;
        Api.verifyDeliverCode(bnThatOrderNo.id, s);
    }
    @Override
    public final void onConfirm() {
        final ShopMineActivity activity = (ShopMineActivity) target;
        // The shop service is stopped before the shop session is logged out. NEW_TASK combined
        // with CLEAR_TASK removes every activity in the task, so Back cannot return to the
        // logged-out shop screens.
        activity.stopService(new Intent(activity, ShopService.class));
        Api.logout("shop");
        activity.startActivity(new Intent(activity, ShopGateActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
    @Override
    public final void onSearch(String s) {
        final ShopFoodOrdersActivity list = (ShopFoodOrdersActivity) target;
        // A new keyword restarts paging: lastPage goes back to 1 before loadOrders(true, false),
        // so the search starts from the first page.
        list.keyword = s;
        list.lastPage = 1;
        list.loadOrders(true, false);
    }
    @Override
    public final void onOrderSelected(Order bnThatOrderNo) {
        // Kinds 4, 10 and 17 are named; every other kind falls to the default and is cast to
        // OrderAdapter.
        switch (kind) {
        case 4: // food checkout paid: go to the food orders list
            {final FoodCheckoutActivity p = ((CheckoutOrderCallback) target).checkoutActivity;
            UiHelper.showErrorTip(p, "支付成功，等待商家接单");
            Intent nc = new Intent(p, FoodOrdersActivity.class);
            // With CLEAR_TOP, an orders screen already on the back stack is brought forward and
            // every activity above it is removed. The checkout screen then finishes itself.
            nc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            p.startActivity(nc); p.finish();
            }
            break;
        case 10: // group-buy paid: open the coupons screen
            {final Context activity = ((OrderCreateCallback) target).activity; UiHelper.showErrorTip(activity, "支付成功，团购券已发放");
            activity.startActivity(new Intent(activity, GroupBuyCouponsActivity.class));
            }
            break;
        case 17:
            {ReorderCallback reorderCallback = (ReorderCallback) target;
            // Both this case and the default reload the orders through the activity field of the
            // callback or adapter.
            reorderCallback.activity.loadOrders();
            }
            break;
        // Any kind not listed (18: a shop delivery order paid from its row) is taken as an OrderAdapter.
        default:
            {OrderAdapter p = (OrderAdapter) target;
            p.activity.loadOrders();
            }
        }
    }

    /**
     * Hands content committed by an input method to the target View as a ContentInfo. It returns
     * false if requesting permission fails. It returns true only when performReceiveContent
     * returns null.
     */
    public boolean commitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        View view = (View) target;
        // On API 25 or higher with bit 1 of the flags set, permission is requested first. A
        // failure is logged and the content is rejected.
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                inputContentInfoCompat.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // unwrap returns the underlying platform object, which is put into the extras under
            // the androidx key.
            Parcelable parcelable = (Parcelable) inputContentInfoCompat.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // A non-null bundle is copied, so the put below does not change the caller's
                // Bundle.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // The content becomes a one-item ClipData built from the description and the content URI.
        // The link URI and the extras are set on the builder.
        ClipData clipData = new ClipData(inputContentInfoCompat.getDescription(),
                new ClipData.Item(inputContentInfoCompat.getContentUri()));
        // API 31 and higher use the Api31 builder and older levels the compat builder. Both get
        // the same clip and source value 2.
        ContentInfoBuilder contentInfoBuilderCompatVar = Build.VERSION.SDK_INT >= 31 ?
                new ContentInfoBuilderApi31(clipData, 2) :
                new ContentInfoBuilderCompat(clipData, 2);
        contentInfoBuilderCompatVar.setLinkUri(inputContentInfoCompat.getLinkUri());
        contentInfoBuilderCompatVar.setExtras(bundle);
        return ViewTags.performReceiveContent(view, contentInfoBuilderCompatVar.build()) == null;
    }

    @Override
    public final void onCancel() {
        // target must be a fragment operation for this callback.
        SpecialEffectsController.Operation host = (SpecialEffectsController.Operation) target;
        // Cancels the operation held in target; kind is not read.
        host.cancel();
    }
}
