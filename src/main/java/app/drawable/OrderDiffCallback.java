/*
 * DiffUtil calls these methods to find what changed between adapter.allOrders and newList. The old
 * list is read from the adapter on every call rather than copied, so it must stay unchanged while
 * the diff is being calculated. Two orders are the same item when their ids match, and they have
 * the same contents when the fields compared below match.
 */
package app.drawable;

import androidx.recyclerview.widget.DiffUtil;

import app.grab.OrderListAdapter;

import com.zennerix.app.model.Order;

import java.util.List;
import java.util.Objects;

/** Compares the hall adapter's current orders with a newly filtered list: same id, same item. */
public final class OrderDiffCallback extends DiffUtil.Callback {
    public final OrderListAdapter adapter;
    public final List<Order> newList;

    public OrderDiffCallback(OrderListAdapter adapter, List<Order> newList) {
        this.adapter = adapter;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return adapter.allOrders.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPos, int newPos) {
        // Objects.equals makes two orders with null ids count as the same item.
        return Objects.equals(adapter.allOrders.get(oldPos).id, newList.get(newPos).id);
    }

    /** Contents match when everything the order card shows is unchanged. */
    @Override
    public boolean areContentsTheSame(int oldPos, int newPos) {
        // Only the fields checked here decide whether a card is rebound, so a change in any other
        // field of an order leaves its card as it was. Objects.equals treats two nulls as equal.
        Order a = adapter.allOrders.get(oldPos);
        Order b = newList.get(newPos);
        return Objects.equals(a.status, b.status) && Objects.equals(a.title, b.title)
                && Objects.equals(a.placeTitle, b.placeTitle) && Objects.equals(a.placeAddr, b.placeAddr)
                && Objects.equals(a.reward, b.reward) && Objects.equals(a.netEstimate, b.netEstimate)
                && Objects.equals(a.surgeFee, b.surgeFee) && Objects.equals(a.tip, b.tip)
                && a.bidCount == b.bidCount && Objects.equals(a.highestBid, b.highestBid)
                && Objects.equals(a.bidDeadline, b.bidDeadline) && Objects.equals(a.distanceKm, b.distanceKm)
                && Objects.equals(a.roadKm, b.roadKm) && Objects.equals(a.serviceDueText, b.serviceDueText)
                && Objects.equals(a.destTitle, b.destTitle);
    }
}
