package app.ui.dispatch;

import android.content.Context;

/** A DialogBuilder whose params (listParams) can hold a list of items; withTitle sets the title, showDialog shows. */
public class ListDialogBuilder extends DialogBuilder {
    public final ListDialogParams listParams;

    public ListDialogBuilder(Context context) {
        super(context, new ListDialogParams());
        listParams = (ListDialogParams) params;
    }

    public ListDialogBuilder withTitle(CharSequence title) {
        setTitle(title);
        return this;
    }

    public AlertDialogWrapper showDialog() {
        return show();
    }
}
