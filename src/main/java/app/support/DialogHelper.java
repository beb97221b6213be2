/*
 * Builds and shows a dialog that asks for a six-digit code and checks its format on the main
 * thread. It then hands the code to a CodeEntryListener through Api.run. The listener's outcome
 * picks the callback branch: ok closes the dialog and runs onVerified, while fail re-enables the
 * submit button and shows the reason under the field.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;

import app.ui.util.UiHelper;

/** The six-digit code dialog (pickup and delivery codes). */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Shows title and message with a six-digit field. The code goes to listener off the main thread; when it is
     * accepted the dialog closes and onVerified runs, otherwise the reason is shown and the code can be typed again.
     */
    public static void showCodeDialog(Context context, String title, String message, String buttonText,
                                      CodeEntryListener listener, Runnable onVerified) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        int pad = UiHelper.dpToPxInt(context, 20);
        layout.setPadding(pad, pad, pad, pad);
        TextView titleView = UiHelper.createText(context, title, 17, 0xFF1A1D29);
        titleView.setTypeface(null, Typeface.BOLD);
        layout.addView(titleView);
        TextView messageView = UiHelper.createText(context, message, 13, 0xFF5B6076);
        messageView.setLineSpacing(3, 1);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(messageView);
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter caps typing at six characters. Fewer can still be entered, so the click
        // handler checks for exactly six digits as well.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        input.setGravity(Gravity.CENTER);
        input.setTextSize(24);
        input.setLetterSpacing(0.5f);
        layout.addView(input);
        TextView status = UiHelper.createText(context, "", 12, 0xFFF04438);
        status.setVisibility(View.GONE);
        layout.addView(status);
        TextView submit = UiHelper.createButton(context, buttonText, true);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = pad / 2;
        layout.addView(submit, lp);
        submit.setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            // trim() followed by \d{6} rejects short or non-digit input before any backend call.
            // For example, "12345" shows the prompt and returns with the button still enabled.
            if (!code.matches("\\d{6}")) {
                status.setText("请输入 6 位数字");
                status.setVisibility(View.VISIBLE);
                return;
            }
            // Disabling submit stops a second tap from starting a parallel check. fail re-enables
            // it, while ok dismisses the dialog instead.
            submit.setEnabled(false);
            status.setVisibility(View.GONE);
            Api.run(() -> {
                listener.onCodeEntered(code);
                // Returning TRUE only marks success; under CodeEntryListener's contract, a wrong
                // code throws from onCodeEntered instead of returning.
                return Boolean.TRUE;
            }, new Api.Cb<Boolean>() {
                @Override
                public void ok(Boolean verified) {
                    dialog.dismiss();
                    onVerified.run();
                }

                @Override
                public void fail(String reason) {
                    submit.setEnabled(true);
                    status.setText(reason);
                    status.setVisibility(View.VISIBLE);
                }
            });
        });
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves the white layout as the visible card.
            // setLayout(-1, -2) makes the window match the screen width and wrap its height.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -2);
        }
        dialog.show();
    }
}
