package app.ui.dispatch;

import android.content.Context;

/** A DialogBuilder whose params (e_3) can hold a list of items; h sets the title, j shows. */
public class ListDialogBuilder extends DialogBuilder {
    public final ListDialogParams e_3;

    public ListDialogBuilder(Context context) {
        super(context, new ListDialogParams());
        e_3 = (ListDialogParams) params;
    }

    public ListDialogBuilder h(CharSequence title) {
        setTitle(title);
        return this;
    }

    public AlertDialogWrapper j() {
        return show();
    }
}
