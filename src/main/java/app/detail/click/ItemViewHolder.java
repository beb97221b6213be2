package app.detail.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * Result of uploading a photo for an order. It is applied only while the screen still shows the
 * order it was taken for.
 */
public final class ItemViewHolder implements Api.Cb {
    public final DetailActivity activity;
    public final String orderId;

    public ItemViewHolder(DetailActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void ok(Object result) {
        DetailActivity a = activity;
        if (a.isFinishing() || a.isDestroyed() || a.order == null || !orderId.equals(a.order.id)) return;
        if (result instanceof Order) {
            a.order = (Order) result;
            a.renderOrder();
        }
        a.showToast("照片已上传");
    }

    @Override
    public void fail(String message) {
        DetailActivity a = activity;
        if (a.isFinishing() || a.isDestroyed()) return;
        a.showToast("图片上传失败：" + message);
    }
}
