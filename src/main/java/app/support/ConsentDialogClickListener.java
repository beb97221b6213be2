/*
 * Handles button presses for several unrelated dialogs: kind picks the action, and payload is cast
 * to whatever that action needs. Kind 0 stores face consent and then runs a callback. Kind 1
 * builds and shows a second confirmation dialog that has an agreement checkbox. Kind 2 opens a
 * dialog for withdrawing face authorization. Kind 3 forwards the pressed index to an IntConsumer
 * and then dismisses. Any other kind finishes the scan screen's activity.
 */
package app.support;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.information.InformationServiceActivity;
import com.zennerix.app.ui.my.SettingsActivity;

import app.ui.information.ConsentShowListener;
import app.click.ClickHandler;
import app.click.LinkSpan;
import app.net.SettingsConfirmAction;
import app.ui.dispatch.AlertDialogWrapper;
import app.ui.dispatch.DialogBuilder;
import app.ui.shop.ScanController;

import java.util.function.IntConsumer;

public final class ConsentDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public ConsentDialogClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final int kind = this.kind;
        final Object payload = this.payload;
        switch (kind) {
            case 0: {
                final Runnable runnable = (Runnable) payload;
                // Consent is saved before the runnable runs, so whatever the runnable does can
                // already see the stored consent.
                Prefs.get().setFaceConsent(true);
                runnable.run();
                return;
            }
            case 1: {
                final InformationServiceActivity activity = (InformationServiceActivity) payload;
                // The dialog passed in must be an AlertDialogWrapper, because it is cast here.
                final AlertDialogWrapper alert = (AlertDialogWrapper) dialog;
                alert.getListView().getCheckedItemPosition();
                final LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                // Side padding is 22 dp, top padding is 8 dp and there is no bottom padding.
                final int padding = activity.dpToPx(22);
                content.setPadding(padding, activity.dpToPx(8), padding, 0);
                content.addView(activity.createTextView("温馨提示", 18, -15065815, true));
                // The text warns that the service is a virtual entitlement and cannot be refunded
                // through self-service once it is opened.
                final TextView desc = activity.createTextView(
                        "本信息服务属于线上虚拟服务权益，开通后不支持自助退款。\n" + "开通后可享受对应信息服务全部权益，请仔细确认，谨慎下单。",
                        14,
                        -10788746,
                        false
                );
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The zero-width weighted params
                // further down let the agreement text fill the row beside the checkbox.
                final LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(-1, -2);
                descParams.topMargin = activity.dpToPx(12);
                content.addView(desc, descParams);
                final LinearLayout agreeRow = new LinearLayout(activity);
                agreeRow.setOrientation(LinearLayout.HORIZONTAL);
                agreeRow.setGravity(Gravity.CENTER_VERTICAL);
                agreeRow.setPadding(0, activity.dpToPx(12), 0, 0);
                final CheckBox agreeBox = new CheckBox(activity);
                agreeBox.setText("");
                // The box starts unchecked every time this dialog is built.
                agreeBox.setChecked(false);
                agreeRow.addView(agreeBox);
                final TextView agreeText = activity.createTextView(
                        "我已阅读并同意以上提示以及《信息服务协议》",
                        14,
                        -15065815,
                        false
                );
                final LinearLayout.LayoutParams atParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                final String agreeStr = agreeText.getText().toString();
                final int linkStart = agreeStr.indexOf("《信息服务协议》");
                final SpannableString agreeSpan = new SpannableString(agreeStr);
                // The span runs from the start of the agreement title to the end of the string,
                // which is where the title sits. If the title is not found, no link is added.
                if (linkStart >= 0) {
                    agreeSpan.setSpan(
                            new LinkSpan(activity, 2),
                            linkStart,
                            agreeStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                agreeText.setText(agreeSpan);
                // The movement method lets spans in the text react to taps.
                agreeText.setMovementMethod(LinkMovementMethod.getInstance());
                agreeText.setOnClickListener(new ClickHandler(7, agreeBox));
                agreeRow.addView(agreeText, atParams);
                content.addView(agreeRow);
                final DialogBuilder builder = new DialogBuilder(activity);
                builder.setView(content);
                builder.setNegativeButton("取消", null);
                // Both buttons get null listeners here. The dialog and the checkbox go to
                // ConsentShowListener, which runs once the dialog is shown.
                builder.setPositiveButton("请先阅读并勾选同意", null);
                final AlertDialogWrapper confirmDialog = builder.create();
                confirmDialog.setOnShowListener(new ConsentShowListener(activity, confirmDialog, agreeBox));
                confirmDialog.show();
                return;
            }
            case 2: {
                final SettingsActivity activity = (SettingsActivity) payload;
                final int NONE = SettingsActivity.NONE;
                // Confirming runs SettingsConfirmAction with kind 3. The message says
                // face-verification steps will ask for consent again, and that real-name checks
                // can use a handheld ID photo with manual review instead.
                DialogUtils.showMessageDialog(
                        activity,
                        "⚠️",
                        "撤回人脸识别授权",
                        "撤回后，师傅上线核验、随机抽检等需要人脸核验的环节将重新征求你的同意；实名认证可改用「手持身份证 + 人工审核」通道。撤回不影响此前基于授权已完成的处理。",
                        "确认撤回",
                        null,
                        true,
                        new SettingsConfirmAction(activity, 3)
                );
                return;
            }
            case 3: {
                final IntConsumer consumer = (IntConsumer) payload;
                final int NONE = SettingsActivity.NONE;
                // which is either the index of the tapped list item or one of the DialogInterface
                // button constants; it is passed on before the dialog is dismissed.
                consumer.accept(which);
                dialog.dismiss();
                return;
            }
            default:
                final ScanController controller = (ScanController) payload;
                controller.activity.finish();
        }
    }
}
