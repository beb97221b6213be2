/*
 * Fills the invoice section of a sheet dialog once the order's invoice list has loaded, and
 * ignores results that arrive after the sheet has closed. A non-empty list renders its first
 * invoice through DetailActivity.fillInvoice. Otherwise the holder is rebuilt as an application
 * form with a personal or company choice, a title field, a tax ID field and a submit button. The
 * button's listener receives those inputs, the shared type holder, the sheet and the holder. A
 * load failure replaces the section with an error label.
 */
package app.detail.click;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sheet.SheetDialog;
import app.support.ActionClickListener2;
import app.support.SelectionConsumer;
import app.ui.util.UiHelper;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Invoice;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.List;

public final class InvoiceLoadCallback implements Api.Cb {
    public final DetailActivity activity;
    public final SheetDialog dialog;
    public final LinearLayout holder;

    public InvoiceLoadCallback(LinearLayout linearLayout, DetailActivity detailActivity, SheetDialog sheetDialog) {
        this.activity = detailActivity;
        this.dialog = sheetDialog;
        this.holder = linearLayout;
    }

    @Override
    public void ok(Object o) {
        List<?> list = (List<?>) o;
        // A reply may arrive after the sheet has closed; this check keeps it from touching the
        // sheet's views.
        if (this.dialog.isShowing()) {
            if (list != null && !list.isEmpty()) {
                // Only the first element is used; a null list and an empty list both lead to the
                // form.
                DetailActivity.fillInvoice(this.activity, this.holder, (Invoice) list.get(0));
                return;
            }
            DetailActivity detailActivity = this.activity;
            LinearLayout linearLayout = this.holder;
            // The holder is cleared first so the form replaces whatever it showed before.
            linearLayout.removeAllViews();
            linearLayout.addView(detailActivity.createSectionTitle("🧾 电子发票"));
            // The amount shown is the platform service fee from getServiceFee, formatted by
            // UiHelper.
            linearLayout.addView(detailActivity.createLabel("开票金额：平台信息服务费 ¥".concat(UiHelper.formatAmount(detailActivity.getServiceFee())), -9011564, 13.0f, 8));
            // Selected invoice type, "personal" by default
            final String[] strArr = {"personal"};
            LinearLayout linearLayout2 = new LinearLayout(detailActivity);
            linearLayout2.setOrientation(0);
            linearLayout2.setGravity(16);
            linearLayout2.setPadding(0, detailActivity.dpToPx(4.0f), 0, 0);
            final TextView textView = new TextView(detailActivity);
            final TextView textView2 = new TextView(detailActivity);
            // Both options get the same size, padding, centering and clickability, so they differ
            // only in text and in selection state.
            for (TextView textView3 : new TextView[]{textView, textView2}) {
                textView3.setTextSize(13.0f);
                textView3.setPadding(detailActivity.dpToPx(16.0f), detailActivity.dpToPx(6.0f), detailActivity.dpToPx(16.0f), detailActivity.dpToPx(6.0f));
                textView3.setGravity(17);
                textView3.setClickable(true);
                textView3.setFocusable(true);
            }
            // SelectionConsumer in mode 4 holds the shared type array and both option views. Each
            // option's click goes through SelectionClickListener with index 0 or 1.
            SelectionConsumer selectionConsumer = new SelectionConsumer(strArr, textView, textView2, 4);
            textView.setText("个人");
            textView2.setText("企业");
            textView.setOnClickListener(new SelectionClickListener(selectionConsumer, 0));
            textView2.setOnClickListener(new SelectionClickListener(selectionConsumer, 1));
            // Called once before any tap, so the consumer starts from the personal choice and
            // matches the array's default.
            selectionConsumer.accept("personal");
            linearLayout2.addView(textView);
            linearLayout2.addView(textView2);
            linearLayout.addView(linearLayout2);
            final EditText editText = new EditText(detailActivity);
            editText.setHint("请输入发票抬头（个人姓名或单位全称）");
            editText.setTextSize(14.0f);
            editText.setTextColor(-15065815);
            editText.setHintTextColor(-9011564);
            editText.setPadding(detailActivity.dpToPx(12.0f), detailActivity.dpToPx(12.0f), detailActivity.dpToPx(12.0f), detailActivity.dpToPx(12.0f));
            editText.setBackgroundResource(R.drawable.card_bg);
            detailActivity.applyTopMargin(editText, 12);
            linearLayout.addView(editText);
            final EditText editText2 = new EditText(detailActivity);
            // The tax ID field is shown for both types; its hint says it stays empty for personal
            // invoices.
            editText2.setHint("企业发票请填写纳税人识别号（个人无需填写）");
            editText2.setTextSize(14.0f);
            editText2.setTextColor(-15065815);
            editText2.setHintTextColor(-9011564);
            editText2.setPadding(detailActivity.dpToPx(12.0f), detailActivity.dpToPx(12.0f), detailActivity.dpToPx(12.0f), detailActivity.dpToPx(12.0f));
            editText2.setBackgroundResource(R.drawable.card_bg);
            detailActivity.applyTopMargin(editText2, 8);
            linearLayout.addView(editText2);
            final TextView createButton = detailActivity.createButton(0, "提交开票申请");
            // The listener gets the views and the shared array rather than their current values,
            // so it reads the title, type and tax ID when the button is tapped.
            createButton.setOnClickListener(new ActionClickListener2(detailActivity, editText, strArr, editText2, createButton, this.dialog, this.holder));
            detailActivity.applyTopMargin(createButton, 16);
            linearLayout.addView(createButton);
        }
    }

    @Override
    public void fail(String str) {
        // Same isShowing guard as in ok. On failure the section keeps its title and shows the
        // server message after a failure prefix.
        if (this.dialog.isShowing()) {
            DetailActivity detailActivity = this.activity;
            ViewGroup linearLayout = this.holder;
            linearLayout.removeAllViews();
            linearLayout.addView(detailActivity.createSectionTitle("🧾 电子发票"));
            linearLayout.addView(detailActivity.createLabel("加载失败：" + str, -1031112, 13.0f, 12));
        }
    }
}
