/*
 * Each product row gets its own listener, which is also the callback for the PUT it sends, so the
 * requested state is kept in a field between the two. On success the product's JSON is updated, so
 * later binds show the new state; on failure the row's switch is set back.
 */
package app.shop.callbacks;

import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.scroll.TypedAdapter;
import app.ui.util.UiHelper;

/** The on-sale switch of a menu product: saves the new state; if that fails the switch goes back. */
public final class MenuSwitchListener implements CompoundButton.OnCheckedChangeListener, Api.Cb<Object> {
    public final TypedAdapter adapter;
    public final JsonObject product;
    public final ShopMenuViewHolder holder;
    /**
     * The last state sent; both ok and fail read it, so after two quick toggles each answer sees
     * the later value.
     */
    private boolean requested;

    public MenuSwitchListener(TypedAdapter adapter, JsonObject product, ShopMenuViewHolder holder) {
        this.adapter = adapter;
        this.product = product;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        requested = checked;
        String id = UiHelper.optString("id", product);
        JsonObject body = new JsonObject();
        body.addProperty("onShelf", checked);
        Api.run(() -> Api.merchant("PUT", "/products/" + id, body), this);
    }

    @Override
    public void ok(Object result) {
        product.addProperty("onShelf", requested);
        UiHelper.showErrorTip((ShopMenuActivity) adapter.host, requested ? "已上架" : "已下架");
    }

    @Override
    public void fail(String message) {
        // The listener is detached while reverting, so setChecked does not fire onCheckedChanged
        // and send another PUT.
        holder.saleSwitch.setOnCheckedChangeListener(null);
        holder.saleSwitch.setChecked(!requested);
        holder.saleSwitch.setOnCheckedChangeListener(this);
        UiHelper.showErrorTip((ShopMenuActivity) adapter.host, message);
    }
}
