/*
 * Binds a list of orders to rows inflated from the item_order layout for a RecyclerView.
 * onCreateViewHolder looks up each row's text views once and stores them on the holder.
 * onBindViewHolder fills those views from the order at that position, and substitutes fixed labels
 * when the second category, reward or location is missing. Each row gets a click listener built
 * from the adapter and its order.
 */
package com.zennerix.app.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ActionClickListener2;
import app.grab.OrderListAdapter;
import app.util.StringFormatter;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;

import app.ui.dispatch.TextStyler;

import java.util.ArrayList;
import java.util.Locale;

public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list that getItemCount and onBindViewHolder read directly; callers that change it
     * must notify the adapter before the rows refresh.
     */
    public final ArrayList<Order> orders = new ArrayList<>();
    public final SearchHolder listener;

    public OrderAdapter(SearchHolder listener) {
        this.listener = listener;
    }

    @Override public final int getItemCount() { return orders.size(); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringFormatter.inflate(parent, R.layout.item_order, parent, false);
        OrderViewHolder holder = new OrderViewHolder(view);
        holder.categoryText = (TextView) view.findViewById(R.id.categoryText);
        holder.bidTag = (TextView) view.findViewById(R.id.bidTag);
        holder.priceText = (TextView) view.findViewById(R.id.priceText);
        holder.titleText = (TextView) view.findViewById(R.id.titleText);
        holder.descText = (TextView) view.findViewById(R.id.descText);
        holder.locationText = (TextView) view.findViewById(R.id.locationText);
        holder.timeText = (TextView) view.findViewById(R.id.timeText);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        OrderViewHolder holder = (OrderViewHolder) genericHolder;
        Order order = orders.get(position);
        
        // The first category, when present, becomes a prefix ahead of the second. A blank second
        // category is replaced by a fixed label, so the line is never empty.
        String catline = OrderListAdapter.isBlank(order.cat1Name) ? "" : TextStyler.joinPrefix(new StringBuilder(), order.cat1Name, " · ");
        holder.categoryText.setText(StringFormatter.builderOf(catline)
                .append(OrderListAdapter.isBlank(order.cat2Name) ? "便民服务" : order.cat2Name).toString());
        
        // Elapsed milliseconds since the order timestamp, clamped to zero so that a timestamp
        // ahead of the device clock never gives a negative age; relativeTime receives it in
        // seconds.
        long diff = System.currentTimeMillis() - order.ts;
        if(diff < 0) diff = 0;
        holder.timeText.setText(OrderListAdapter.relativeTime(diff / 1000));
        holder.titleText.setText(order.title);
        
        String desc = order.desc;
        holder.descText.setText(desc);
        // A blank description is hidden rather than left as an empty gap.
        holder.descText.setVisibility(OrderListAdapter.isBlank(order.desc) ? View.GONE : View.VISIBLE);
        
        // Bidding orders show the tag and a fixed label instead of any reward amount.
        boolean bidding = order.isBidding();
        holder.bidTag.setVisibility(bidding ? View.VISIBLE : View.GONE);
        
        if (bidding) {
            holder.priceText.setText("竞价中");
            holder.priceText.setTextColor(0xFF00C49A);
        } else {
            Double r = order.reward;
            // A null reward means no set price and shows a gray fixed label.
            if (r == null) {
                holder.priceText.setText("面议");
                holder.priceText.setTextColor(0xFF767E94);
            } else {
                double v = r;
                // Whole amounts drop the decimals and others keep two, so 12.0 shows ¥12 and 12.5
                // shows ¥12.50. Locale.US keeps the dot as the separator whatever the device
                // locale.
                String priceStr = v == Math.floor(v) ? String.format(Locale.US,"%.0f",r) : String.format(Locale.US,"%.2f",r);
                holder.priceText.setText("¥" + priceStr);
                holder.priceText.setTextColor(0xFF00C49A);
            }
        }
        
        String loc = order.location;
        if (OrderListAdapter.isBlank(loc)) loc = "地点待沟通";
        holder.locationText.setText(loc);
        
        holder.locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pin, 0, 0, 0);
        
        holder.itemView.setOnClickListener(new ActionClickListener2(29, this, order));
    }
}
