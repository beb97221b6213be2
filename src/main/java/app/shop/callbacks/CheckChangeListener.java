package app.shop.callbacks;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.android.material.chip.Chip;

import app.chip.CheckGroup;
import app.chip.CheckedListener;
import app.net.CameraHelper;

/**
 * In mode 0 the target must be a ShopStoreActivity, and any check change refreshes the delivery
 * mode views. Every other mode expects a Chip.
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
                int defaultInt = ShopStoreActivity.DEFAULT_INT;
                ((ShopStoreActivity) target).updateDeliveryModeVisibility();
                return;
            default:
                Chip chip = (Chip) target;
                CheckedListener internalListener = chip.onCheckedChangeListenerInternal;
                if (internalListener != null) {
                    CameraHelper helper = (CameraHelper) internalListener;
                    // The owning CheckGroup is told first, and it is notified only when check or
                    // uncheck returns true. The group's selectionRequired flag is passed to
                    // uncheck.
                    if (z ? ((CheckGroup) helper.owner).check(chip) : ((CheckGroup) helper.owner).uncheck(chip, ((CheckGroup) helper.owner).selectionRequired)) {
                        ((CheckGroup) helper.owner).notifyCheckedChanged();
                    }
                }
                // After that, the chip's own listener receives the original event unchanged.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.onCheckedChangeListener;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
                return;
        }
    }
}
