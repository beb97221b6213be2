package app.support;

import android.view.View;

import com.zennerix.app.ui.information.InformationServiceActivity;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import java.util.List;

import A.d_2;
import H.G0_2;
import H.I0_2;
import H.u_2;

/**
 * Sets padding to a fixed base plus a system inset. mode picks which inset type and which edge.
 */
public final class BottomInsetsListener implements u_2 {
    public final int mode;
    public final int inset;

    /**
     * The arguments come in the order (inset, mode), which is the reverse of the field order.
     */
    public BottomInsetsListener(int i, int i2) {
        this.mode = i2;
        this.inset = i;
    }

    @Override
    public final I0_2 k(View view, I0_2 insetsCompat) {
        G0_2 insetsImpl = insetsCompat.a;
        int i = this.mode;
        int i2 = this.inset;
        switch (i) {
            case 0: {
                // The base is added to the fresh inset rather than to the current padding, so
                // repeated dispatches never accumulate. Example: base 16 plus inset 48 gives 64.
                int i3 = i2 + insetsImpl.f(2).d;
                if (view.getPaddingBottom() != i3) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i3);
                }
                // The same insets are returned unconsumed, so child views still receive them.
                return insetsCompat;
            }
            case 1: {
                // The top inset only applies when the layout is drawn under the status bar
                d_2 typeInset = insetsImpl.f(1);
                // When the bit is clear, only the base is used for the top.
                view.setPadding(view.getPaddingLeft(), i2 + ((view.getRootView().getSystemUiVisibility() & 1024) == 0 ? 0 : typeInset.b), view.getPaddingRight(), view.getPaddingBottom());
                return insetsCompat;
            }
            case 2: {
                int tier = InformationServiceActivity.DEFAULT_TIER;
                d_2 gestureInsets = insetsImpl.f(2);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i2 + gestureInsets.d);
                return insetsCompat;
            }
            default: {
                List items = ShopCreateOrderActivity.ITEMS;
                d_2 gestureInsets = insetsImpl.f(2);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i2 + gestureInsets.d);
                return insetsCompat;
            }
        }
    }
}
