/*
 * Routes one value from a picker or input dialog to the screen that asked for it, and kind, fixed
 * at construction, chooses both how target is cast and how the value is handled. Kind 0 stores and
 * previews a voice persona, 1 changes the hall's order sort, 2 submits a nickname, 3 adds a shop
 * phrase, and any other kind opens a withdrawal-account chooser for an amount. If target's type
 * does not match kind, the first accept fails with a ClassCastException.
 */
package app.support;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.VoiceAnnouncer;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.zennerix.app.ui.wallet.WalletActivity;
import app.grab.HallFragment;
import app.net.ProfileCallback;
import app.net.ProfileFragment;
import app.click.ApiRequest;
import app.shop.callbacks.PhraseAddCallback;
import app.ui.util.UiHelper;
import app.detail.click.DialogResultConsumer;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class CallbackRouter implements Consumer {
    public final int kind;
    public final Object target;

    public CallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                Prefs prefs = (Prefs) target;
                Integer i = (Integer) o;
                String value;
                // Maps the picked index to a persona key: 1 gives "male", 2 gives "girl", and 0 or
                // any other index gives "female".
                if (i.intValue() == 1) value = "male";
                else if (i.intValue() == 2) value = "girl";
                else value = "female";
                prefs.setVoicePersona(value);
                VoiceAnnouncer.get().preview(value);
                return;

            case 1:
                HallFragment f = (HallFragment) target;
                Integer idx = (Integer) o;
                String sort = HallFragment.SORT_KEYS[idx.intValue()];
                // Re-picking the current sort does nothing, so the list is not reloaded.
                if (!sort.equals(f.currentSort)) {
                    // Kept as the grab preference too: loadOrders reads the sort from there.
                    Prefs.get().setGrabSort(sort);
                    f.currentSort = sort;
                    f.updateSortLabel();
                    f.loadOrders(false);
                }
                return;

            case 2:
                ProfileFragment p = (ProfileFragment) target;
                String nick = (String) o;
                // Length is checked on the trimmed text, so "  ab  " passes with length 2 and is
                // sent as "ab"; null is rejected here before any trim call.
                if (nick == null || nick.trim().length() < 2 || nick.trim().length() > 12) {
                    p.showError("昵称需为 2-12 个字符");
                    return;
                }
                String clean = nick.trim();
                Api.run(new ApiRequest(clean, 14), new ProfileCallback(p));
                return;

            case 3:
                ShopPhrasesActivity sp = (ShopPhrasesActivity) target;
                String content = (String) o;
                if (content.isEmpty()) {
                    UiHelper.showErrorTip(sp, "短语内容不能为空");
                    return;
                }
                Api.run(new ApiRequest(content, 25), new PhraseAddCallback(sp));
                return;

            default:
                WalletActivity wa = (WalletActivity) target;
                Double amt = (Double) o;
                if (amt <= 0) return;
                double total = amt;
                // The order matches the three sheet items below, so a chosen position indexes the
                // same channel name in ids.
                String[] ids = {"微信钱包", "支付宝", "银行卡"};
                ArrayList sheetItems = new ArrayList();
                sheetItems.add(new ListItem("", "微信钱包", "提现到微信零钱", 0));
                sheetItems.add(new ListItem("", "支付宝", "提现到支付宝账户", 0));
                sheetItems.add(new ListItem("", "银行卡", "提现到储蓄卡", 0));
                DialogUtils.showChoiceDialog(wa, "选择收款账户", "提现 ¥" + UiHelper.formatAmount(total), sheetItems, new DialogResultConsumer(wa, ids, total));
        }
    }
}
