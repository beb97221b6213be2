package app.detail.click;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * The parts list for the parts dialog: kept in DetailActivity.cache under the order's category key, then shown
 * in the dialog if it is still open.
 */
public final class PartsLoadedCallback implements Api.Cb {
    public final DetailActivity activity;
    public final String cacheKey;
    public final Dialog dialog;
    public final LinearLayout partsContainer;
    public final PartProduct.Part[] selectedPart;
    public final EditText nameInput;
    public final EditText priceInput;
    public final TextView hintView;

    public PartsLoadedCallback(DetailActivity activity, String cacheKey, Dialog dialog, LinearLayout partsContainer,
                               PartProduct.Part[] selectedPart, EditText nameInput, EditText priceInput, TextView hintView) {
        this.activity = activity;
        this.cacheKey = cacheKey;
        this.dialog = dialog;
        this.partsContainer = partsContainer;
        this.selectedPart = selectedPart;
        this.nameInput = nameInput;
        this.priceInput = priceInput;
        this.hintView = hintView;
    }

    @Override
    public void ok(Object parts) {
        DetailActivity.cache.put(cacheKey, parts);
        if (dialog.isShowing()) activity.bindParts(partsContainer, selectedPart, nameInput, priceInput, hintView);
    }

    /** Without the list the part is typed in by hand; the hint says so. */
    @Override
    public void fail(String message) {
        if (!dialog.isShowing()) return;
        hintView.setText("配件目录加载失败，请手动填写名称和价格");
        hintView.setVisibility(View.VISIBLE);
    }
}
