/*
 * Lists the children of the category at selected[0]. It reads the shared selected cell each time,
 * so after CategoryClickListener changes the cell and notifies this adapter, the count and rows
 * switch to the new category. Each row gets an ActionClickListener with the holder, the dialog,
 * the callback, and the parent category and subcategory.
 */
package app.support;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zennerix.app.R;
import com.zennerix.app.model.Category;

import java.util.List;
import java.util.function.BiConsumer;

import app.ui.publish.PublishResultCallback;

public final class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List categories;
    public final int[] selected;
    public final BottomSheetDialog listener;
    public final BiConsumer onSubSelected;

    /**
     * Takes the narrower BackDismissDialog and PublishResultCallback types but stores them as
     * BottomSheetDialog and BiConsumer.
     */
    public SubCategoryAdapter(Context context, List list, int[] selected, BackDismissDialog listener, PublishResultCallback onSubSelected) {
        this.context = context;
        this.categories = list;
        this.selected = selected;
        this.listener = listener;
        this.onSubSelected = onSubSelected;
    }

    @Override
    public final int getItemCount() { return ((Category) categories.get(selected[0])).children.size(); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_sub_category, recyclerView, false);
        IconLabelHolder holder = new IconLabelHolder(inflate);
        holder.icon = inflate.findViewById(R.id.iv_icon);
        holder.label = inflate.findViewById(R.id.tv_name);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IconLabelHolder holder = (IconLabelHolder) viewHolder;
        Category category = (Category) categories.get(selected[0]);
        Category.Sub subcategory = (Category.Sub) category.children.get(position);

        // The icon comes from the parent category's id, so every subcategory row of one category
        // shows the same icon.
        holder.icon.setImageResource(Category.iconFlat(category.id));
        holder.label.setText(subcategory.name);
        holder.itemView.setSelected(false); // Always unselected for subcategories
        // A fixed color, since subcategory rows carry no selected state.
        holder.label.setTextColor(Color.parseColor("#5B6076"));

        holder.itemView.setOnClickListener(new ActionClickListener(holder, listener, onSubSelected, category, subcategory));
    }
}
