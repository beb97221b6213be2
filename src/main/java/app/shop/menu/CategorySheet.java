/*
 * A bottom sheet dialog for managing categories that adds only a constructor taking a context.
 */
package app.shop.menu;

import android.content.Context;

import app.sheet.SheetDialog;

/** 商品分类管理底部弹窗；分类增删改完成后由回调关闭。 */
public final class CategorySheet extends SheetDialog {

    public CategorySheet(Context context) {
        super(context);
    }
}
