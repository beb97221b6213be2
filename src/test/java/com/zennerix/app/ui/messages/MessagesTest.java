/*
 * Exercises order chat, the messages tab, support tickets and the support chat by building
 * activities directly with Robolectric and reading the view tree. The helpers at the end walk
 * views depth-first and skip any view that is not VISIBLE together with its children: texts
 * collects each shown TextView string, find returns the first TextView whose text matches exactly,
 * and tip reads the tip bar tagged bxm_tips. The first test signs in twice and then restores a
 * session, so it can look at the same conversation from both accounts.
 */
package com.zennerix.app.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.zennerix.app.ui.ticket.TicketActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.messages.MessagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Chat with the other side of an order, the messages tab, support tickets and the support chat. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test public void sentChatMessageIsShownAndListedOnBothSides() throws Exception {
        // The worker sign-in is only there to learn the worker's id; the later user sign-in makes
        // the user the sender.
        StandIn.signIn("13909030001", "worker");
        String workerId = Api.myId();
        StandIn.signIn("13909030002", "user");
        // The chat is opened with the peer's id and name and the order it belongs to, which the
        // messages tab must hand back on a tap.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("peerId", workerId).putExtra("peerName", "张师傅").putExtra("orderId", "o-s2")).setup().get();
        chat.inputField.setText("师傅几点能到？");
        chat.sendButton.performClick();
        assertTrue(StandIn.until(() -> texts(chat.messageList).contains("师傅几点能到？")));
        // A sent message clears the input field.
        assertEquals("", chat.inputField.getText().toString());

        // The messages tab lists the conversation; a tap opens the chat with that peer and order.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_messages).performClick();
        MessagesFragment f = main.messageFragment;
        // Exactly one conversation, the one just started, is expected.
        assertTrue(StandIn.until(() -> f.conversations.size() == 1));
        assertTrue(StandIn.until(() -> texts(main.getWindow().getDecorView()).contains("师傅几点能到？")));
        Screens.tap(main.getWindow().getDecorView(), "师傅几点能到？");
        // Other activities may have been started before the chat; the loop takes started intents
        // until it reaches the ChatActivity one or runs out.
        Intent open = shadowOf(main).getNextStartedActivity();
        while (open != null && !ChatActivity.class.getName().equals(open.getComponent().getClassName())) open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(workerId, open.getStringExtra("peerId"));
        assertEquals("o-s2", open.getStringExtra("orderId"));

        // The worker has it unread.
        Api.restoreSession("worker");
        Conversation c = Api.conversations().get(0);
        assertEquals("师傅几点能到？", c.lastText);
        assertEquals(1, c.unread);
    }

    @Test public void emptyChatMessageAndMessagesWithoutSessionAreRefused() throws Exception {
        StandIn.signIn("13909030003", "user");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("peerId", "u-wrk")).setup().get();
        // Whitespace only counts as empty: a tip is shown and the adapter stays at 0 items.
        chat.inputField.setText("   ");
        chat.sendButton.performClick();
        assertEquals(List.of("请输入消息内容"), tip(chat));
        assertEquals(0, chat.adapter.getItemCount());

        // Signed out, the messages tab asks to sign in instead of loading.
        Api.logout("user");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_messages).performClick();
        // This wait's result is not asserted; the assertion on the next line is what fails if the
        // fragment never shows.
        StandIn.until(() -> main.messageFragment != null && main.messageFragment.isAdded());
        assertTrue(texts(main.messageFragment.emptyContainer).contains("登录后查看消息"));
    }

    @Test public void newTicketIsListedOpenedAndAnswered() throws Exception {
        StandIn.signIn("13909030004", "user");
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        // The empty check is made only after the first refresh ends, so an empty list means no
        // tickets rather than not loaded yet.
        assertTrue(StandIn.until(() -> !tickets.refreshLayout.isRefreshing()));
        assertEquals(0, tickets.ticketAdapter.getItemCount());
        assertNotNull(Screens.visibleRect(Screens.text(tickets.getWindow().getDecorView(), "暂无工单")));

        tickets.findViewById(R.id.btn_new_ticket).performClick();
        // The latest dialog is the new-ticket sheet; its views are reached by numeric ids.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // An empty description is refused.
        sheet.findViewById(2131230988).performClick();
        assertEquals(List.of("请描述你遇到的问题"), tip(tickets));
        sheet.findViewById(2131232268).performClick();
        ((TextView) sheet.findViewById(2131231169)).setText("师傅上门迟到两小时");
        // The same id that was refused with an empty description now creates the ticket.
        sheet.findViewById(2131230988).performClick();
        assertTrue(StandIn.until(() -> tickets.ticketAdapter.getItemCount() == 1));
        // The backend stores the type as afterSale, while the card shows it as 售后工单.
        assertEquals("afterSale", Api.ticketsMine().get(0).type);
        assertTrue(texts(tickets.getWindow().getDecorView()).contains("待受理"));
        assertTrue(texts(tickets.getWindow().getDecorView()).contains("售后工单"));

        // The card opens the ticket; a reply is added to its messages.
        View card = (View) find(tickets.getWindow().getDecorView(), "待受理").getParent().getParent();
        card.performClick();
        Intent open = shadowOf(tickets).getNextStartedActivity();
        // Robolectric records the started intent without opening its activity, so the ticket
        // screen is built from that intent by hand.
        TicketActivity ticket = Robolectric.buildActivity(TicketActivity.class, open).setup().get();
        assertTrue(StandIn.until(() -> ticket.ticket != null));
        // The ticket's messages are listed in the view with the id order_list.
        View messages = ticket.findViewById(R.id.order_list);
        assertTrue(StandIn.until(() -> texts(messages).contains("师傅上门迟到两小时")));
        ticket.replyInput.setText("已经联系过师傅了");
        find(ticket.getWindow().getDecorView(), "发送").performClick();
        assertTrue(StandIn.until(() -> texts(messages).contains("已经联系过师傅了")));
        assertEquals("", ticket.replyInput.getText().toString());
    }

    @Test public void supportChatShowsTheSentMessage() throws Exception {
        StandIn.signIn("13909030005", "user");
        SupportChatActivity support = Robolectric.buildActivity(SupportChatActivity.class).setup().get();
        // Before anything is sent the support chat shows its empty view.
        assertTrue(StandIn.until(() -> support.emptyView.getVisibility() == View.VISIBLE));
        support.input.setText("发票什么时候能开？");
        support.findViewById(R.id.chat_send).performClick();
        assertTrue(StandIn.until(() -> support.adapter.getItemCount() == 1));
        assertTrue(StandIn.until(() -> texts(support.recv).contains("发票什么时候能开？")));
        // The first message replaces the empty view with the list.
        assertEquals(View.GONE, support.emptyView.getVisibility());
        assertEquals("", support.input.getText().toString());
    }

    // ---- views ----

    /** The texts of the tip bar shown on top of the activity. */
    static List<String> tip(Activity a) {
        // The tip bar is found by its tag anywhere under the decor view.
        View bar = a.getWindow().getDecorView().findViewWithTag("bxm_tips");
        assertNotNull("no tip shown", bar);
        List<String> out = new ArrayList<>();
        // Empty strings and the lone "!" are left out, so only the tip's message is compared.
        for (String t : texts(bar)) if (!t.isEmpty() && !t.equals("!")) out.add(t);
        return out;
    }

    static TextView find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so a match inside a GONE or
        // INVISIBLE parent is not found.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        // Children are searched in order and the first match wins, so with duplicate texts the
        // earliest in the tree is returned.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // The TextView's own text is added before its children's, giving the texts in tree order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
