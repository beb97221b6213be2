package app.shop.callbacks;

import android.widget.EditText;

/** One distance tier of the store's delivery fee form: from km, to km, extra fee. */
public final class ShopStoreItem {
    public EditText fromInput;
    public EditText toInput;
    public EditText feeInput;
}
