/*
 * Api.run gets this one object as both the Callable that sends the request and the callback that
 * receives its outcome, so the fields it reads in call() are the ones onClick filled just before.
 */
package action;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;

import java.util.concurrent.Callable;

/**
 * Save button of the address dialog. It checks the fields, then adds the address or, when editing,
 * updates it ({label, name, phone, detail}); on success the dialog closes and the list reloads.
 * The button stays disabled while the request runs, so one tap saves once.
 */
public final class SaveClickListener implements View.OnClickListener, Callable<JsonObject>, Api.Cb {
    public final AddressesActivity activity;
    public final EditText nameInput;
    public final EditText phoneInput;
    public final EditText addrInput;
    public final TextView error;
    public final TextView saveButton;
    public final boolean editing;
    public final JsonObject existing;
    /** One slot shared with the label tabs, so the label chosen last is saved. */
    public final String[] selectedLabel;
    public final Dialog dialog;
    public final JsonObject body = new JsonObject();

    public SaveClickListener(AddressesActivity activity, EditText nameInput, EditText phoneInput, EditText addrInput,
                             TextView error, TextView saveButton, boolean editing, JsonObject existing,
                             String[] selectedLabel, Dialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.addrInput = addrInput;
        this.error = error;
        this.saveButton = saveButton;
        this.editing = editing;
        this.existing = existing;
        this.selectedLabel = selectedLabel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String detail = addrInput.getText().toString().trim();
        // Checks stop at the first failure, in the order name, phone, detail. The phone must be
        // exactly 11 digits starting with 1, so 13800138000 passes while +8613800138000 or a
        // 10-digit number fails. Detail needs at least 5 characters after trimming.
        String message = name.isEmpty() ? "请填写联系人姓名"
                : !phone.matches("1\\d{10}") ? "请填写正确的手机号"
                : detail.length() < 5 ? "详细地址至少5个字" : null;
        if (message != null) {
            error.setText(message);
            error.setVisibility(View.VISIBLE);
            return;
        }
        error.setVisibility(View.GONE);
        // body is one object reused on every valid tap, and addProperty replaces earlier values,
        // so a retry after a failure sends the current fields. selectedLabel[0] is read at tap
        // time.
        body.addProperty("label", selectedLabel[0]);
        body.addProperty("name", name);
        body.addProperty("phone", phone);
        body.addProperty("detail", detail);
        // Only fail turns the button back on, since on success the dialog closes.
        saveButton.setEnabled(false);
        saveButton.setText("保存中…");
        Api.run(this, this);
    }

    @Override
    public JsonObject call() {
        // When editing, the id read from existing is URL-encoded into the path, so characters such
        // as a slash stay inside one path segment.
        return editing
                ? Api.request("PUT", "/api/addresses/" + Uri.encode(AddressesActivity.optString("id", existing)), body)
                : Api.request("POST", "/api/addresses", body);
    }

    @Override
    public void ok(Object data) {
        // A finishing activity is skipped, so neither the dialog nor the list is touched after the
        // screen closes.
        if (activity.isFinishing()) {
            return;
        }
        dialog.dismiss();
        activity.loadAddresses();
    }

    @Override
    public void fail(String message) {
        // Restores the button so the user can correct the fields and tap again.
        saveButton.setEnabled(true);
        saveButton.setText("保存");
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }
}
