/*
 * Shows the user's saved addresses in a RecyclerView and opens a dialog, built entirely in code,
 * for adding or editing one. onCreate reads the "pick" flag, wires the back and add buttons,
 * attaches a TypedAdapter and then calls loadAddresses, which starts an Api task whose result goes
 * to an AddressesCallback holding this activity. showEditDialog assembles label tabs, three input
 * rows, an error line and action buttons, then hands the inputs, the shared label holder and the
 * dialog to listener objects that handle selection, save, delete and cancel. The optDouble and
 * optString helpers read Gson fields and fall back to 0 or "" instead of throwing.
 */
package com.zennerix.app.ui.address;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionClickListener;
import action.AddressesCallback;
import action.SaveClickListener;
import app.click.ClickDispatcher;
import app.click.DialogDismissListener;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.google.gson.JsonObject;
import app.ui.dispatch.CompatBaseActivity;
import app.scroll.TypedAdapter;
import app.support.EmojiUtils;
import app.ui.util.UiHelper;

import java.util.ArrayList;

public class AddressesActivity extends CompatBaseActivity {

    /**
     * Label choices shown as tabs in the edit dialog, in this order; the first entry is the
     * default for a new address or for a record whose label is missing or empty.
     */
    public static final String[] labels = {"家", "公司", "学校", "其他"};
    /**
     * Set from the "pick" intent extra and false when the extra is absent.
     */
    public boolean pickMode;
    public android.view.View emptyView;
    public android.widget.ProgressBar progressBar;
    public final ArrayList pendingItems = new ArrayList<>();
    public TypedAdapter adapter;

    // Highlights the tab whose text matches the selected label and resets the others.
    public static void selectTab(String selected, java.util.List<android.widget.TextView> tabs) {
        for (android.widget.TextView t : tabs) {
            // A label that matches no tab text, such as one stored on a record but not in labels,
            // leaves every tab in the reset style.
            boolean on = t.getText().equals(selected);
            t.setBackgroundColor(on ? 0xff00c49a : 0xfff6f7fb);
            t.setTextColor(on ? 0xffffffff : 0xff5b6076);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        // The layout must be set before findViewById is called below; otherwise every lookup
        // returns null.
        setContentView(2131427356);
        UiHelper.applyWindowInsets(this, findViewById(2131231270), 8);
        // A plain launch without the "pick" extra leaves pickMode false.
        pickMode = getIntent().getBooleanExtra("pick", false);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        // Passing null puts showEditDialog into create mode: no delete button, empty inputs and
        // the first label selected.
        findViewById(R.id.btnAdd).setOnClickListener(v -> showEditDialog(null));
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);
        RecyclerView recycler =  findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypedAdapter(this);
        recycler.setAdapter(adapter);
        // Runs last because loadAddresses changes progressBar and emptyView right away, so both
        // must already be assigned.
        loadAddresses();
    }

    public final void loadAddresses() {
        progressBar.setVisibility(android.view.View.VISIBLE);
        emptyView.setVisibility(android.view.View.GONE);
        // Only starts the request; hiding the spinner and filling or emptying the list happen
        // later in AddressesCallback.
        Api.run(new ApiTask(8), new AddressesCallback(this));
    }

    public final void showEditDialog(JsonObject existing) {
        // Decides the title text, the starting label, the prefilled inputs, whether a delete
        // button exists and the save button's weight.
        boolean editing = existing != null;
        android.app.Dialog dialog = new android.app.Dialog(this);
        android.widget.LinearLayout panel = new android.widget.LinearLayout(this);
        panel.setOrientation(android.widget.LinearLayout.VERTICAL);
        panel.setBackgroundResource(2131165347);
        int pad = dp(16);
        panel.setPadding(pad, pad, pad, pad);
        android.widget.LinearLayout title = new android.widget.LinearLayout(this);
        title.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        title.setGravity(android.view.Gravity.CENTER_VERTICAL);
        android.widget.ImageView titleIcon = new android.widget.ImageView(this);
        titleIcon.setImageResource(2131165684);
        title.addView(titleIcon, new android.widget.LinearLayout.LayoutParams(dp(24), dp(24)));
        android.widget.TextView titleText = new android.widget.TextView(this);
        titleText.setText(editing ? "编辑地址" : "新增常用地址");
        titleText.setTextColor(0xff1a1d29);
        titleText.setTextSize(17);
        titleText.setTypeface(null, android.graphics.Typeface.BOLD);
        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
        android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        titleParams.setMarginStart(dp(8));
        title.addView(titleText, titleParams);
        panel.addView(title);
        android.view.View divider = new android.view.View(this);
        divider.setBackgroundColor(0xfff0f2f8);
        // -1 is MATCH_PARENT, so the divider spans the panel; its height is one raw pixel, not
        // converted through dp.
        android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(-1, 1);
        dividerParams.topMargin = dp(16);
        panel.addView(divider, dividerParams);
        // A one-element array gives the tab listeners and the save listener one shared holder they
        // can update, which a local String could not be from inside those objects.
        String[] selectedLabel = new String[]{editing ? optString("label", existing) : labels[0]};
        // optString returns "" for a missing label, so a stored record without one falls back to
        // labels[0].
        if (selectedLabel[0] == null || selectedLabel[0].isEmpty()) {
            selectedLabel[0] = labels[0];
        }
        android.widget.LinearLayout labelsWrap = new android.widget.LinearLayout(this);
        labelsWrap.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        android.widget.LinearLayout.LayoutParams labelsWrapParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        labelsWrapParams.topMargin = dp(16);
        panel.addView(labelsWrap, labelsWrapParams);
        java.util.ArrayList<android.widget.TextView> tabs = new java.util.ArrayList<>();
        for (String label : labels) {
            android.widget.TextView tab = new android.widget.TextView(this);
            tab.setText(label);
            tab.setTextSize(12);
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setPadding(dp(16), dp(8), dp(16), dp(8));
            android.widget.LinearLayout.LayoutParams tabParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
            tabParams.rightMargin = dp(8);
            labelsWrap.addView(tab, tabParams);
            tabs.add(tab);
            // Each tab gets its own ClickDispatcher carrying the activity, the shared label
            // holder, that tab's label and the full tab list.
            tab.setOnClickListener(new ClickDispatcher((Object) this, (Object) selectedLabel, (Object) label, (Object) tabs, 2));
        }
        // Runs after the loop so that every tab exists when the starting label is highlighted.
        selectTab(selectedLabel[0], tabs);
        // In create mode null is passed as the JSON; json.has then throws inside optString's try,
        // the catch returns "" and the field starts empty.
        android.widget.EditText nameInput = createInput("联系人姓名", optString("name", editing ? existing : null), false);
        android.widget.EditText phoneInput = createInput("手机号", optString("phone", editing ? existing : null), true);
        android.widget.EditText addrInput = createInput("详细地址（小区/楼栋/门牌，至少5个字）", optString("detail", editing ? existing : null), false);
        android.widget.LinearLayout nameRow = createInputRow(nameInput, 2131165720);
        android.widget.LinearLayout.LayoutParams nameParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        nameParams.topMargin = dp(12);
        panel.addView(nameRow, nameParams);
        android.widget.LinearLayout phoneRow = createInputRow(phoneInput, 2131165642);
        android.widget.LinearLayout.LayoutParams phoneParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        phoneParams.topMargin = dp(10);
        panel.addView(phoneRow, phoneParams);
        android.widget.LinearLayout addrRow = createInputRow(addrInput, 2131165722);
        android.widget.LinearLayout.LayoutParams addrParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        addrParams.topMargin = dp(10);
        panel.addView(addrRow, addrParams);
        android.widget.TextView error = new android.widget.TextView(this);
        error.setTextColor(0xfff04438);
        error.setTextSize(12);
        // Hidden at first; the view is passed to SaveClickListener so that save can show messages
        // in it.
        error.setVisibility(android.view.View.GONE);
        android.widget.LinearLayout.LayoutParams errorParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        errorParams.topMargin = dp(8);
        panel.addView(error, errorParams);
        android.widget.LinearLayout actions = new android.widget.LinearLayout(this);
        actions.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        android.widget.LinearLayout.LayoutParams actionsParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        actionsParams.topMargin = dp(16);
        panel.addView(actions, actionsParams);
        if (editing) {
            android.widget.TextView deleteBtn = new android.widget.TextView(this);
            deleteBtn.setText("删除");
            deleteBtn.setTextColor(0xfff04438);
            deleteBtn.setTextSize(14);
            deleteBtn.setGravity(android.view.Gravity.CENTER);
            deleteBtn.setPadding(0, dp(12), 0, dp(12));
            deleteBtn.setBackgroundResource(2131165308);
            // Width 0 with weight 1 lets the actions row split its width between the buttons by
            // weight.
            android.widget.LinearLayout.LayoutParams deleteParams = new android.widget.LinearLayout.LayoutParams(0, -2, 1);
            deleteParams.rightMargin = dp(12);
            actions.addView(deleteBtn, deleteParams);
            deleteBtn.setOnClickListener(new ActionClickListener(this, existing, dialog, 0));
        }
        android.widget.TextView cancelBtn = new android.widget.TextView(this);
        cancelBtn.setText("取消");
        cancelBtn.setTextColor(0xff5b6076);
        cancelBtn.setTextSize(14);
        cancelBtn.setGravity(android.view.Gravity.CENTER);
        cancelBtn.setPadding(0, dp(12), 0, dp(12));
        cancelBtn.setBackgroundResource(2131165308);
        android.widget.LinearLayout.LayoutParams cancelParams = new android.widget.LinearLayout.LayoutParams(0, -2, 1);
        cancelParams.rightMargin = dp(12);
        actions.addView(cancelBtn, cancelParams);
        // Cancel is given only the dialog, so nothing typed in the inputs is kept.
        cancelBtn.setOnClickListener(new DialogDismissListener(dialog, 1));
        android.widget.TextView saveBtn = new android.widget.TextView(this);
        saveBtn.setText("✓ 保存");
        saveBtn.setTextColor(0xffffffff);
        saveBtn.setTextSize(14);
        saveBtn.setTypeface(null, android.graphics.Typeface.BOLD);
        saveBtn.setGravity(android.view.Gravity.CENTER);
        saveBtn.setPadding(0, dp(12), 0, dp(12));
        saveBtn.setBackgroundResource(2131165337);
        EmojiUtils.setInlineIcon(saveBtn, 2131165667, 16);
        saveBtn.setCompoundDrawablePadding(dp(8));
        // Save takes a larger share of the width: with delete and cancel at weight 1 each it gets
        // 1.4 of 3.4, and with cancel alone it gets 1.6 of 2.6.
        actions.addView(saveBtn, new android.widget.LinearLayout.LayoutParams(0, -2, editing ? 1.4f : 1.6f));
        // The listener gets the three inputs, the error view, the button, the mode, the original
        // record, the label holder and the dialog.
        saveBtn.setOnClickListener( new SaveClickListener(this, nameInput, phoneInput, addrInput, error, saveBtn, editing, existing, selectedLabel, dialog));
        dialog.setContentView(panel);
        // Dialog.getWindow can return null, so every window adjustment sits behind this check.
        if (dialog.getWindow() != null) {
            // A transparent window background lets the panel's own background drawable define the
            // dialog's visible shape.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
            // Width is fixed at 330dp, for example 660 pixels at density 2.0, and height wraps the
            // panel.
            dialog.getWindow().setLayout(dp(330), -2);
            // ADJUST_RESIZE shrinks the window when the soft keyboard opens so the lower inputs
            // and buttons can stay visible.
            dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
        dialog.show();
    }

    public final android.widget.EditText createInput(String hint, String value, boolean phone) {
        android.widget.EditText input = new android.widget.EditText(this);
        input.setHint(hint);
        input.setTextSize(14);
        input.setSingleLine(true);
        // A null value becomes "", so setText never receives null.
        input.setText(value == null ? "" : value);
        input.setBackground(null);
        input.setPadding(dp(12), dp(12), dp(12), dp(12));
        // Only the phone field switches to a phone keypad; the others keep the default text input
        // type.
        if (phone) input.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        return input;
    }

    public final android.widget.LinearLayout createInputRow(android.widget.EditText input, int iconRes) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(this);
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(2131165308);
        row.setPadding(dp(12), 0, dp(12), 0);
        android.widget.ImageView icon = new android.widget.ImageView(this);
        icon.setImageResource(iconRes);
        row.addView(icon, new android.widget.LinearLayout.LayoutParams(dp(20), dp(20)));
        // Width 0 with weight 1 gives the input all of the row's width left over after the 20dp
        // icon and the margin.
        android.widget.LinearLayout.LayoutParams inputParams = new android.widget.LinearLayout.LayoutParams(0, -2, 1);
        inputParams.setMarginStart(dp(12));
        row.addView(input, inputParams);
        return row;
    }

    public final int dp(int value) {
        // Converts dp to pixels and rounds to the nearest pixel, for example dp(16) at density
        // 2.75 gives 44.0, which rounds to 44.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static double optDouble(String key, com.google.gson.JsonObject json) {
        try {
            // A missing key, a JSON null or a value that cannot be read as a number all yield 0.
            return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsDouble() : 0d;
        } catch (Exception ignored) {
            return 0d;
        }
    }

    public static String optString(String key, com.google.gson.JsonObject json) {
        try {
            // Unlike the OnboardingActivity version there is no null check on json; a null object
            // throws inside the try and yields "" through the catch.
            return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }
}
