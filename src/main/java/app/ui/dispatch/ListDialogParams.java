package app.ui.dispatch;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/** DialogParams with a list of items: o the items, q the item listener, t the checked item, s single choice. */
public class ListDialogParams extends DialogParams {
    public CharSequence[] o;
    public DialogInterface.OnClickListener q;
    public int t = -1;
    public boolean s;

    /** The item list shown in the dialog, once applied. */
    public ListView list;

    @Override
    public void apply(AlertDialog dialog) {
        super.apply(dialog);
        if (o == null) return;
        list = new ListView(dialog.getContext());
        list.setAdapter(new ArrayAdapter<>(dialog.getContext(),
                s ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, o));
        if (s) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (t >= 0) list.setItemChecked(t, true);
        }
        // A plain list closes on a tap, as AlertDialog's own lists do; a single-choice list stays.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (q != null) q.onClick(dialog, position);
            if (!s) dialog.dismiss();
        });
        dialog.setView(list);
        if (dialog instanceof AlertDialogWrapper) ((AlertDialogWrapper) dialog).itemList = list;
    }
}
