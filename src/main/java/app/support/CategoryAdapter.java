/*
 * Shows a list of Category rows and marks the one whose index equals selected[0] as chosen. The
 * one-element selected array is a shared cell: SubCategoryAdapter reads the same array to decide
 * whose children to list. Each bound row gets a CategoryClickListener carrying that cell, the
 * header label, the subcategory adapter and its RecyclerView. A tap can therefore change the
 * choice, update the label, and refresh both lists together.
 */
package app.support;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.model.Category;

import app.ui.action.ViewAction;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final java.util.List categories;
    /**
     * One-element cell holding the chosen index; writes by the click listener are seen by this
     * adapter and the subcategory adapter on their next bind.
     */
    public final int[] selected;
    public final TextView label;
    public final Runnable onChange;
    public final RecyclerView.Adapter subAdapter;
    public final RecyclerView recycler;

    public CategoryAdapter(Context context, java.util.List list, int[] selected, TextView textView, ViewAction action, SubCategoryAdapter loadController, RecyclerView recyclerView) {
        this.context = context;
        this.categories = list;
        this.selected = selected;
        this.label = textView;
        this.onChange = action;
        this.subAdapter = loadController;
        this.recycler = recyclerView;
    }

    @Override
    public final int getItemCount() { return categories.size(); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_category, recyclerView, false);
        CategoryHolder holder = new CategoryHolder(inflate);
        holder.icon = inflate.findViewById(R.id.iv_icon);
        holder.label = inflate.findViewById(R.id.tv_name);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryHolder holder = (CategoryHolder) viewHolder;
        // The raw list must hold only Category objects, or this cast throws at bind time.
        Category category = (Category) categories.get(position);
        // The selected look is recomputed on every bind, so notifyDataSetChanged is enough to move
        // the highlight.
        boolean isSelected = position == selected[0];

        holder.icon.setImageResource(Category.iconFlat(category.id));
        // Clears any tint left on a recycled view, so the icon shows its own colors.
        holder.icon.clearColorFilter();
        holder.label.setText(category.name);
        holder.itemView.setSelected(isSelected);
        holder.label.setTextColor(Color.parseColor(isSelected ? "#00C49A" : "#5B6076"));

        // The listener keeps the holder rather than this position, so the row's current position
        // is read at click time.
        holder.itemView.setOnClickListener(new CategoryClickListener(this, holder, selected, label, categories, onChange, subAdapter, recycler, context));
    }
}
