/*
 * Api callback for one ticket. ok stores the Ticket on the TicketActivity, then fills the header,
 * status, reply bar, closing notice, linked-order row and message list in that order; fail only
 * shows the message. Later steps read the data back through activity.ticket, so that assignment
 * must come first.
 */
package app.ticket;

import android.view.View;

import app.shop.callbacks.SummaryCallback;
import app.support.EmojiUtils;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Ticket;
import com.zennerix.app.ui.ticket.TicketActivity;

import java.util.ArrayList;
import java.util.List;

/** Fills the ticket detail screen once the ticket has loaded. */
public final class TicketDetailCallback implements Api.Cb {
    public final TicketActivity activity;
    public TicketDetailCallback(TicketActivity activity) { this.activity = activity; }
    @Override public final void fail(String msg) {
        UiHelper.showErrorTip(activity, msg);
    }
    @Override public final void ok(Object o) {
        Ticket d = (Ticket) o; activity.ticket = d;
        // A null typeText falls back to a fixed label. A null or empty title shows that label plus
        // the same suffix. The subtitle adds " · " and the ticket number only when no is set.
        String tg = (d.typeText != null) ? d.typeText : "工单";
        activity.titleView.setText((d.title != null && !d.title.isEmpty()) ? d.title : tg + "工单");
        activity.subtitleView.setText(tg + ((d.no != null) ? " · " + d.no : ""));
        boolean done = d.readOnly();
        // A null status counts as open. Any status other than archived, closed or processing, for
        // example open, shows the last (pending) label.
        String ticketStatus = d.status != null ? d.status : "open";
        activity.statusView.setText("archived".equals(ticketStatus) ? "已归档" : "closed".equals(ticketStatus) ? "已关闭" : "processing".equals(ticketStatus) ? "处理中" : "待受理");
        // done comes from readOnly(): a read-only ticket hides the reply bar and shows the notice,
        // and otherwise the notice is hidden.
        activity.replyBar.setVisibility(done ? View.GONE : View.VISIBLE);
        if (done) {
            String t;
            // Archived tickets get a fixed notice, with the close remark appended in brackets when
            // it is non-empty. Other read-only tickets show the remark alone, or a fixed text when
            // it is null or empty.
            if (activity.ticket.archived()) {
                t = "工单已归档，仅可查看，不能继续回复；如需帮助请重新发起。" + ((activity.ticket.closeRemark != null && !activity.ticket.closeRemark.isEmpty()) ? "（归档前处理结果：" + activity.ticket.closeRemark + "）" : "");
            } else {
                t = (activity.ticket.closeRemark != null && !activity.ticket.closeRemark.isEmpty()) ? activity.ticket.closeRemark : "工单已关闭，如需帮助可重新发起。";
            }
            activity.noticeView.setText(t);
            EmojiUtils.setLeftIcon(activity.noticeView, 2131165711, 14); activity.noticeView.setVisibility(View.VISIBLE);
        } else activity.noticeView.setVisibility(View.GONE);
        // Linked order row, opens the order when tapped
        if (activity.ticket.orderId != null && !activity.ticket.orderId.isEmpty()) {
            activity.orderLinkView.setVisibility(View.VISIBLE);
            // A null orderTitle falls back to the raw orderId in the label.
            activity.orderLinkView.setText("关联订单：" + (activity.ticket.orderTitle != null ? activity.ticket.orderTitle : activity.ticket.orderId) + "  ›");
            EmojiUtils.setLeftIcon(activity.orderLinkView, 2131165710, 14);
            activity.orderLinkView.setOnClickListener(new OrderLinkClickListener(activity, 2));
        } else activity.orderLinkView.setVisibility(View.GONE);
        // Replace the message list; on the first non-empty load, post a delayed follow-up action
        TicketMessageAdapter adapter = activity.messageAdapter;
        List<Ticket.TMessage> messages = d.messages;
        ArrayList<Ticket.TMessage> items = adapter.items;
        // wasEmpty must be read before clear(). Example: a first load with 3 messages gives
        // wasEmpty true and 3 items, so the action is posted. A reload with 4 gives wasEmpty
        // false, so nothing is posted.
        boolean wasEmpty = items.isEmpty();
        items.clear();
        // A null message list leaves the adapter empty.
        if (messages != null) items.addAll(messages);
        adapter.notifyDataSetChanged();
        if (wasEmpty && !items.isEmpty()) {
            ((View) adapter.activity.titleView.getParent()).postDelayed(new SummaryCallback(4, adapter), 100L);
        }
    }
}
