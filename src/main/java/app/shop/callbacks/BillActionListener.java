/*
 * One listener class serves several finance-screen buttons, chosen by kind. Kind 0 finishes the
 * activity. Kind 2 asks the merchant API for a bill export through Api.run and hands the CSV text
 * to the export helper as bytes. Any other kind falls to the default and loads more bills.
 */
package app.shop.callbacks;

import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFinanceActivity;

import java.nio.charset.StandardCharsets;

import app.ui.util.UiHelper;

/** Buttons of the finance screen: 0 closes it, 2 exports the bills as CSV, 3 loads the next page of bills. */
public final class BillActionListener implements View.OnClickListener {
    public final ShopFinanceActivity activity;
    public final int kind;

    public BillActionListener(ShopFinanceActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        ShopFinanceActivity a = activity;
        switch (kind) {
            case 0:
                a.finish();
                break;
            case 2:
                UiHelper.showErrorTip(a, "正在导出账单…");
                // The request goes through Api.run. Both callbacks check isFinishing before they
                // touch the screen.
                Api.run(() -> Api.merchant("GET", "/bills/export", null), new Api.Cb<JsonObject>() {
                    @Override
                    public void ok(JsonObject result) {
                        if (a.isFinishing()) return;
                        String csv = UiHelper.optString("csv", result);
                        // An empty csv value means there is nothing to export, so no file is
                        // written and a tip is shown instead.
                        if (csv.isEmpty()) {
                            UiHelper.showErrorTip(a, "区间内暂无账单可导出");
                            return;
                        }
                        // The CSV text is encoded as UTF-8 bytes before it is written out.
                        UiHelper.exportCsv(a, csv.getBytes(StandardCharsets.UTF_8), "bills", "账单明细", "导出账单");
                    }

                    @Override
                    public void fail(String message) {
                        if (!a.isFinishing()) UiHelper.showErrorTip(a, message);
                    }
                });
                break;
            default:
                a.loadBills(false);
                break;
        }
    }
}
