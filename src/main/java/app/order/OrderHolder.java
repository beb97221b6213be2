/*
 * Gives the list's refresh batching one owner, fixed at construction.
 */
package app.order;

/** 持有订单列表的批量刷新调度器，SummaryCallback 在调度到点时清掉标记并刷新。 */
public final class OrderHolder {
    public final OrderScheduler scheduler;

    public OrderHolder(OrderScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
