package app.ui.dispatch;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/** DialogParams with a list of items: the items, the item listener, the checked item and whether the list is single choice. */
public class ListDialogParams extends DialogParams {
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemListener;
    public int checkedItem = -1;
    public boolean singleChoice;

    /** The item list shown in the dialog, once applied. */
    public ListView list;

    @Override
    public void apply(AlertDialog dialog) {
        super.apply(dialog);
        if (items == null) return;
        list = new ListView(dialog.getContext());
        list.setAdapter(new ArrayAdapter<>(dialog.getContext(),
                singleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, items));
        if (singleChoice) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (checkedItem >= 0) list.setItemChecked(checkedItem, true);
        }
        // A plain list closes on a tap, as AlertDialog's own lists do; a single-choice list stays.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (itemListener != null) itemListener.onClick(dialog, position);
            if (!singleChoice) dialog.dismiss();
        });
        dialog.setView(list);
        if (dialog instanceof AlertDialogWrapper) ((AlertDialogWrapper) dialog).itemList = list;
    }
}
