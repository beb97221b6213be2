/*
 * Attached to the ID number and name inputs. Each finished edit runs VerifyActivity.validateInputs
 * over both inputs, so field only tells the two watchers apart and changes nothing that runs here.
 */
package com.zennerix.app.verify;

import android.text.Editable;
import android.text.TextWatcher;

import com.zennerix.app.ui.verify.VerifyActivity;

/** 实名认证输入框监听：证件号（field 0）或姓名（field 1）改动后重新校验两项输入。 */
public final class VerifyInputWatcher implements TextWatcher {
    public final VerifyActivity activity;
    public final int field;

    public VerifyInputWatcher(VerifyActivity activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only the finished text is checked.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the finished text is checked.
    }

    @Override
    public void afterTextChanged(Editable s) {
        VerifyActivity.validateInputs(activity);
    }
}
