/*
 * Handles the result of a withdrawal request. A failure shows the server's message in an info
 * dialog. Success reloads the wallet screen's data and shows a summary built from the requested
 * amount, the target account and the balances returned by the server.
 */
package app.wallet.tasks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.wallet.WalletActivity;
import com.google.gson.JsonObject;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

public final class WithdrawCallback implements Api.Cb {
    public final WalletActivity activity;
    public final double amount;
    public final String account;

    public WithdrawCallback(WalletActivity activity, double amount, String account) {
        this.activity = activity;
        this.amount = amount;
        this.account = account;
    }

    @Override
    public final void fail(String str) {
        DialogUtils.showInfoDialog(this.activity, "⚠️", "提现失败", str);
    }

    @Override
    public final void ok(Object obj) {
        // obj must be a JsonObject, or the cast throws.
        JsonObject jsonObject = (JsonObject) obj;
        WalletActivity walletActivity = this.activity;
        walletActivity.loadData();
        // A missing or non-object wallet field becomes an empty object, and absent balance or
        // frozen keys read as 0.0. A bare response therefore still yields a summary with zero
        // balances.
        JsonObject asJsonObject = jsonObject.has("wallet") && jsonObject.get("wallet").isJsonObject() ? jsonObject.getAsJsonObject("wallet") : new JsonObject();
        double asDouble = asJsonObject.has("balance") ? asJsonObject.get("balance").getAsDouble() : 0.0d;
        double asDouble2 = asJsonObject.has("frozen") ? asJsonObject.get("frozen").getAsDouble() : 0.0d;
        // The summary has four lines: amount, receiving account, available balance and frozen
        // amount, with each amount passed through UiHelper.formatAmount.
        StringBuilder sb = new StringBuilder("金额：¥");
        sb.append(UiHelper.formatAmount(this.amount));
        sb.append("\n到账：");
        sb.append(this.account);
        sb.append("\n当前可提现余额 ¥");
        sb.append(UiHelper.formatAmount(asDouble));
        sb.append("\n审核中（冻结）¥");
        sb.append(UiHelper.formatAmount(asDouble2));
        DialogUtils.showInfoDialog(walletActivity, "✅", "提现申请已提交", sb.toString());
    }
}
