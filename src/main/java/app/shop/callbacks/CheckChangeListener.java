package app.shop.callbacks;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.zennerix.app.ui.shop.ShopStoreActivity;

/**
 * In mode 0 the target must be a ShopStoreActivity, and any check change refreshes the delivery
 * mode views. (A Chip tells its ChipGroup and its own listener itself; material's Chip does that.)
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public CheckChangeListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.target = callback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int mode = this.mode;
        KeyEvent.Callback target = this.target;
        switch (mode) {
            case 0:
                ((ShopStoreActivity) target).updateDeliveryModeVisibility();
                return;
        }
    }
}
