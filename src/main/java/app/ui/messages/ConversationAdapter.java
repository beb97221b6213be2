/*
 * Binds each conversation held by MessagesFragment to one row: avatar initial, nickname, role
 * badge, emoji-parsed preview, relative time and unread badge. The adapter reads the fragment's
 * list directly and keeps no copy. After that list changes the adapter must be notified, as
 * ConversationCallback does. A row click goes to a ClickDispatcher carrying the peer, the
 * displayed nickname and the conversation.
 */
package app.ui.messages;

import android.view.View;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickDispatcher;
import app.support.EmojiUtils;
import app.ui.util.UiHelper;
import app.util.StringFormatter;

import com.zennerix.app.model.Conversation;

	public final class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		public final MessagesFragment fragment;

		public ConversationAdapter(MessagesFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public final int getItemCount()
		{
			return fragment.conversations.size();
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
		{
			ConversationViewHolder vh = (ConversationViewHolder) holder;
			MessagesFragment frag = fragment;
			Conversation conv = (Conversation) frag.conversations.get(i);
			Conversation.Peer pp = conv.peer;
			// A missing peer is replaced by an empty one, so the name, role and click handler
			// below never see null, and the nickname falls back to a placeholder.
			if (pp == null) pp = new Conversation.Peer();
			String nick = pp.nick != null && !pp.nick.isEmpty() ? pp.nick : "对方";
			String color = pp.avatarColor;
			if (color != null)
			{
				color.isEmpty();
			}
			// The fallback above keeps nick non-empty, so taking its first character cannot fail.
			vh.avatarView.setText(nick.substring(0, 1));
			vh.avatarView.setTextColor(-1);
			GradientDrawable bgD = UiHelper.buildGradientDrawable();
			bgD.setStroke(MessagesFragment.dpToPx(frag, 1), -1379594);
			vh.avatarView.setBackground(bgD);
			vh.nameView.setText(nick);

			// An unknown or null role hides the badge, so a recycled row never keeps the badge of
			// an earlier conversation.
			if ("worker".equals(pp.role))
			{
				vh.roleView.setVisibility(View.VISIBLE);
				vh.roleView.setText("师傅");
			} else if ("user".equals(pp.role)) {
				vh.roleView.setVisibility(View.VISIBLE);
				vh.roleView.setText("用户");
			} else {
				vh.roleView.setVisibility(View.GONE);
			}

			String preview = conv.lastText != null && !conv.lastText.isEmpty() ? conv.lastText : "开始沟通吧";
			vh.previewView.setText(EmojiUtils.parse(preview));

			// A timestamp of zero or less hides the time. Otherwise it is shown relative to now in
			// whole minutes, with abbreviated wording.
			if (conv.lastTs > 0L)
			{
				vh.timeView.setVisibility(View.VISIBLE);
				vh.timeView.setText(DateUtils.getRelativeTimeSpanString(conv.lastTs, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
			} else {
				vh.timeView.setVisibility(View.GONE);
			}

			if (conv.unread > 0)
			{
				vh.unreadView.setVisibility(View.VISIBLE);
				// Counts above 99 are capped. For 150 the text is "99+", so the badge wraps its
				// content with a 16 dp minimum width and 4 dp side padding. For 7 it gets a fixed
				// 16 dp width and no padding. Both branches set the width, so recycled rows are
				// reset.
				String text = conv.unread > 99 ? "99+" : String.valueOf(conv.unread);
				vh.unreadView.setText(text);
				ViewGroup.LayoutParams lp = vh.unreadView.getLayoutParams();
				if (text.length() > 1)
				{
					// -2 is WRAP_CONTENT.
					lp.width = -2;
					vh.unreadView.setLayoutParams(lp);
					vh.unreadView.setMinWidth(MessagesFragment.dpToPx(frag, 16));
					vh.unreadView.setPadding(MessagesFragment.dpToPx(frag, 4), 0, MessagesFragment.dpToPx(frag, 4), 0);
				} else {
					lp.width = MessagesFragment.dpToPx(frag, 16);
					vh.unreadView.setLayoutParams(lp);
					vh.unreadView.setPadding(0, 0, 0, 0);
				}
			} else {
				vh.unreadView.setVisibility(View.GONE);
			}

			vh.itemView.setOnClickListener(new ClickDispatcher(this, pp, nick, conv, 8));
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup adapterView, int type)
		{
			return new ConversationViewHolder(StringFormatter.inflate(adapterView, 2131427454, adapterView, false));
		}
	}
