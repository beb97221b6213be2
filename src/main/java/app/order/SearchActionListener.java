/*
 * Runs a search from the keyboard's search action or an Enter press: stores the keyword on
 * OrdersFragment, cancels the pending delayed search, hides the keyboard and reloads the list
 * through the fragment's presenter.
 */
package app.order;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/** The search key of the keyboard searches at once, without the typing delay, and hides the keyboard. */
public final class SearchActionListener implements TextView.OnEditorActionListener {
    public final OrdersFragment fragment;
    public final EditText input;

    public SearchActionListener(OrdersFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Some keyboards send an Enter key event instead of the search action; only its key-down
        // counts, so one press doesn't search twice.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
        // Same keyword form as the typing watcher: trimmed and lower-cased.
        fragment.keyword = input.getText().toString().trim().toLowerCase();
        // Drops the typing watcher's delayed search, which would otherwise reload a second time
        // with the same keyword.
        fragment.mainHandler.removeCallbacks(fragment.pendingTask);
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
        fragment.refreshLayout.setRefreshing(true);
        fragment.presenter.reset();
        // True consumes the action, so the editor does no default handling.
        return true;
    }
}
