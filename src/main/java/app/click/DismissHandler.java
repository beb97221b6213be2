/*
 * Clears references held for a dialog once it is dismissed, with kind choosing which holder is
 * cleaned. Kind 0 covers MainActivity's progress dialog and update status, 1 the DialogUtils
 * dialog slots, and any other value ShopMenuActivity's edit dialog. target must match the cast in
 * the selected branch.
 */
package app.click;

import android.app.Dialog;
import android.content.DialogInterface;

import app.sheet.SheetDialog;
import app.support.DialogUtils;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener {

    public final int kind; // 0=MainActivity.progressDialog, 1=SheetDialog, 其他=ShopMenuActivity.editDialog
    public final Object target;

    public DismissHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                // progressDialog = null
                Dialog alertDialog = (Dialog) target;
                // Nulls the static field only if it still holds this dialog, so dismissing an
                // older dialog leaves a newer one in place.
                if (MainActivity.progressDialog == alertDialog) {
                    MainActivity.progressDialog = null;
                }
                int code = MainActivity.updateState.status;
                if (code == 3 && code == 3) {
                    // Status 3 moves back to 1 on dismiss; other statuses stay as they are.
                    MainActivity.updateState.status = 1;
                    break;
                }
                break;
            case 1:
                // 弹窗弱引用置空
                SheetDialog bottomDialog = (SheetDialog) target;
                // Each slot is cleared only when it refers to this dialog; both are checked, so a
                // dialog held in both slots is removed from both.
                if (DialogUtils.currentDialog.get() == bottomDialog) {
                    DialogUtils.currentDialog.clear();
                }
                if (DialogUtils.categoryDialog.get() == bottomDialog) {
                    DialogUtils.categoryDialog.clear();
                    break;
                }
                break;
            default:
                // 清空编辑弹窗及其图片和按钮引用
                ShopMenuActivity activity = (ShopMenuActivity) target;
                activity.editDialog = null;
                activity.productImage = null;
                activity.changeImageButton = null;
                break;
        }
    }
}
