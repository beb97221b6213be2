/*
 * Click handler for the product sheet's save button that validates the inputs, builds a JSON body
 * and sends it through Api.run. Validation stops at the first bad field with a tip. A product id
 * read from originalProduct chooses PUT to /products/{id}, otherwise POST to /products. The button
 * is disabled while the request runs and restored only on failure, while success dismisses the
 * edit dialog and reloads the products.
 */
package callbacks;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.util.UiHelper;

/**
 * Save button of the product sheet: checks the fields, then adds the product, or updates
 * originalProduct when one is being edited, and loads the menu again.
 */
public final class ProductSaveListener implements View.OnClickListener {
    public final ShopMenuActivity activity;
    public final EditText nameInput;
    public final EditText descInput;
    public final EditText priceInput;
    public final EditText costInput;
    public final TextView saveButton;
    public final Spinner categorySpinner;
    /**
     * Null when adding; its "id" field picks the update path.
     */
    public final JsonObject originalProduct;

    public ProductSaveListener(ShopMenuActivity activity, EditText nameInput, EditText descInput, EditText priceInput,
            EditText costInput, TextView saveButton, Spinner categorySpinner, JsonObject originalProduct) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.descInput = descInput;
        this.priceInput = priceInput;
        this.costInput = costInput;
        this.saveButton = saveButton;
        this.categorySpinner = categorySpinner;
        this.originalProduct = originalProduct;
    }

    @Override
    public void onClick(View v) {
        ShopMenuActivity a = activity;
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty() || name.length() > 30) {
            UiHelper.showErrorTip(a, "请填写商品名称（1-30 字）");
            return;
        }
        double price = parse(priceInput);
        // Written as !(price > 0) so the NaN from parse also fails: "abc" gives NaN, NaN > 0 is
        // false, and the tip shows.
        if (!(price > 0)) {
            UiHelper.showErrorTip(a, "请填写正确的售价");
            return;
        }
        // An empty cost counts as 0; anything else must be a number of 0 or more.
        double cost = costInput.getText().toString().trim().isEmpty() ? 0 : parse(costInput);
        // Same NaN-catching form: "-1" and "x" both fail, while an empty field has already become
        // 0.
        if (!(cost >= 0)) {
            UiHelper.showErrorTip(a, "请填写正确的食材成本");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("desc", descInput.getText().toString().trim());
        body.addProperty("price", price);
        body.addProperty("cost", cost);
        Object category = categorySpinner.getSelectedItem();
        // getSelectedItem is null when the spinner has no items, so the category falls back to
        // "招牌".
        body.addProperty("category", category == null ? "招牌" : category.toString());
        // The image URL is the one the image upload last stored on the activity.
        body.addProperty("image", a.imageUrl);
        // If readString gives an empty id, the product is posted as a new one.
        String id = originalProduct == null ? "" : ShopMenuActivity.readString("id", originalProduct);
        saveButton.setEnabled(false);
        saveButton.setText("保存中…");
        // id and body are effectively final, so the background lambda and the callback both
        // capture them.
        Api.run(() -> id.isEmpty() ? Api.merchant("POST", "/products", body)
                : Api.merchant("PUT", "/products/" + id, body), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                if (a.isFinishing()) return;
                if (a.editDialog != null) a.editDialog.dismiss();
                UiHelper.showErrorTip(a, id.isEmpty() ? "商品已添加" : "商品已保存");
                a.loadProducts();
            }

            @Override
            public void fail(String message) {
                if (a.isFinishing()) return;
                // The button is restored only here; after success the dialog holding it is
                // dismissed instead.
                saveButton.setEnabled(true);
                saveButton.setText("保存");
                UiHelper.showErrorTip(a, message);
            }
        });
    }

    /** NaN when the text is not a number, so the checks above refuse it. */
    private static double parse(EditText input) {
        try {
            return Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
