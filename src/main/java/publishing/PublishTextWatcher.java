package publishing;

import android.text.Editable;
import android.text.TextWatcher;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * Reacts to edits on the publish form. kind 0 is the weight, 1 the tip, 2 the description, 3 the
 * reward; kind 4 is shared by the contact, goods and address fields. Every edit goes through
 * markDirty, which also refreshes the step tabs and the submit button.
 */
public final class PublishTextWatcher implements TextWatcher {
    public final PublishActivity activity;
    public final int kind;

    public PublishTextWatcher(PublishActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        PublishActivity a = activity;
        switch (kind) {
            case 0:
                // The weight is part of the quote request.
                a.scheduleQuote();
                break;
            case 1:
                a.refreshTipText();
                break;
            case 2:
                if (a.charCountText != null) {
                    a.charCountText.setText(editable.length() + "/300");
                }
                break;
            case 3:
                a.refreshPayAmount();
                // Only the last reward edit within 600ms asks for a fee estimate.
                a.rewardEdit.removeCallbacks(a.rewardTask);
                a.rewardEdit.postDelayed(a.rewardTask, 600L);
                break;
            default:
                // applyAddress schedules the quote itself once it has filled every field.
                if (!a.settingAddress) {
                    a.scheduleQuote();
                }
                break;
        }
        a.markDirty();
    }
}
