/*
 * Handles a tap on a category row. It reads the row's adapter position when the tap happens, then
 * records it in the shared selected cell. It also updates the header label, runs the change
 * callback, and refreshes both the category list and the subcategory list. Finally it replays a
 * short entrance animation on the subcategory RecyclerView.
 */
package app.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.model.Category;

public final class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final CategoryHolder holder;
    public final int[] selected;
    public final TextView label;
    public final java.util.List categories;
    public final Runnable onChange;
    public final RecyclerView.Adapter subAdapter;
    public final RecyclerView recycler;
    public final Context context;


    public CategoryClickListener(CategoryAdapter categoryAdapter, CategoryHolder holder, int[] selected, TextView textView, java.util.List categories, Runnable runnable, RecyclerView.Adapter subAdapter, RecyclerView recyclerView, Context context) {
        this.adapter = categoryAdapter;
        this.holder = holder;
        this.selected = selected;
        this.label = textView;
        this.categories = categories;
        this.onChange = runnable;
        this.subAdapter = subAdapter;
        this.recycler = recyclerView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        CategoryAdapter categoryAdapter = this.adapter;
        int position = this.holder.getBindingAdapterPosition();
        // NO_POSITION comes back when the row is being removed or the layout is pending; the tap
        // is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int[] selected = this.selected;
        // Tapping the already chosen category does nothing, so the sub list is not reloaded or
        // re-animated.
        if (position != selected[0]) {
            selected[0] = position;
            this.label.setText(PickerUtils.categoryLabel((Category) this.categories.get(position)));
            this.onChange.run();
            categoryAdapter.notifyDataSetChanged();
            // The subcategory adapter's item count depends on selected[0], so it must be notified
            // after the cell is written.
            this.subAdapter.notifyDataSetChanged();
            RecyclerView subRecycler = this.recycler;
            // Starts hidden and 12dp lower, then fades and slides into place over 200 ms.
            subRecycler.setAlpha(0.0f);
            subRecycler.setTranslationY(PickerUtils.dpToPx(this.context, 12));
            subRecycler.animate().alpha(1.0f).translationY(0.0f).setDuration(200L).start();
        }
    }
}
