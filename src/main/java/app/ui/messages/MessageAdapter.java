/*
 * Serves two kinds of rows, fixed once by mode: chat messages with image or text bubbles and
 * timestamps, and support messages, which may also be centered system notices. Both kinds inflate
 * the same layout but wrap it in different holder types. Binding therefore works only with holders
 * created in the same mode. Data arrives through setItems, which triggers a full refresh.
 */
package app.ui.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickHandler;
import app.support.ImageLoader;
import app.ui.support.SupportViewHolder;
import app.util.StringFormatter;

import com.zennerix.app.model.Msg;
import com.zennerix.app.model.SupportMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

	// Mode 0 shows chat messages (Msg), any other mode shows support messages (SupportMsg)
	public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		public final int mode;

		/**
		 * Holds Msg objects in mode 0 and SupportMsg objects otherwise. In mode 0, setItems
		 * replaces this field with the caller's own list.
		 */
		public List items;

		public MessageAdapter(int mode)
		{
			this.mode = mode;

			switch (mode)
			{
				case 1:
					items = new ArrayList();
					break;

				default:
					items = new ArrayList();
					break;
			}
		}

		@Override
		public final int getItemCount()
		{
			switch (mode)
			{
				default:
					return items.size();

				case 0:
					return items.size();
			}
		}

		@Override
		public final int getItemViewType(int idx)
		{
			switch (mode)
			{
				default:
					return 0;

				case 0:
					Msg msg = (Msg) items.get(idx);
					// Only mode 0 distinguishes views: 1 for image messages and 0 for everything
					// else, including a null entry. onCreateViewHolder ignores the type, so both
					// get the same layout.
					return msg != null && "image".equals(msg.type) ? 1 : 0;
			}
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
		{
			int bgColor;
			int textColor;
			String empty;

			switch (mode)
			{
				default:
					SupportViewHolder sv = (SupportViewHolder) holder;
					SupportMsg smsg = (SupportMsg) items.get(i);

					// An image needs a non-empty url. An image message without one falls through
					// to the text branch and shows its text, or an empty string.
					if ("image".equals(smsg.type) && smsg.url != null && !smsg.url.isEmpty())
					{
						sv.textView.setVisibility(View.GONE);
						sv.imageView.setVisibility(View.VISIBLE);
						// 8388613 is Gravity.END for own messages, and 8388611 is Gravity.START
						// for the other side.
						sv.imageView.setBackgroundResource(smsg.mine ? 2131165341 : 2131165342);
						ImageLoader.load(smsg.url, sv.imageView, 4.0f);
						sv.imageView.setOnClickListener(new ClickHandler(17, smsg));
						sv.container.setGravity(smsg.mine ? 8388613 : 8388611);
					} else {
						sv.imageView.setVisibility(View.GONE);
						sv.textView.setVisibility(View.VISIBLE);
						String t = smsg.text != null ? smsg.text : "";
						sv.textView.setText(t);
						// 11 dp converted to pixels with rounding. At density 2.0 this is 22 px,
						// so system notices get 22 px side and 11 px vertical padding, and bubbles
						// get 22 px all round.
						int sp11 = Math.round(sv.textView.getResources().getDisplayMetrics().density * 11.0f);
						// System notices are checked before mine, so they are centered (17 is
						// Gravity.CENTER) with no bubble whatever their mine flag. Every branch
						// sets background, colour, size, padding and gravity, so a recycled holder
						// keeps nothing from its last row.
						if (smsg.isSystem())
						{
							sv.textView.setBackgroundResource(0);
							sv.textView.setTextColor(-9011564);
							sv.textView.setTextSize(12.0f);
							sv.textView.setPadding(sp11, sp11 / 2, sp11, sp11 / 2);
							sv.container.setGravity(17);
						} else if (smsg.mine) {
							sv.textView.setBackgroundResource(2131165341);
							sv.textView.setTextColor(-1);
							sv.textView.setTextSize(14.0f);
							sv.textView.setPadding(sp11, sp11, sp11, sp11);
							sv.container.setGravity(8388613);
						} else {
							sv.textView.setBackgroundResource(2131165342);
							sv.textView.setTextColor(-15065815);
							sv.textView.setTextSize(14.0f);
							sv.textView.setPadding(sp11, sp11, sp11, sp11);
							sv.container.setGravity(8388611);
						}
					}
					return;

				case 0:
					MessageViewHolder mvh = (MessageViewHolder) holder;
					Msg msg = (Msg) items.get(i);
					bgColor = msg.mine ? 2131165341 : 2131165342;
					boolean mine = msg.mine;
					textColor = msg.mine ? -1 : -15065815;

					if ("image".equals(msg.type) && msg.url != null && !msg.url.isEmpty())
					{
						mvh.textView.setVisibility(View.GONE);
						mvh.imageView.setVisibility(View.VISIBLE);
						mvh.imageView.setBackgroundResource(bgColor);
						// Both dimensions are set to wrap content (-2), replacing any size left
						// from an earlier bind of this holder.
						mvh.imageView.getLayoutParams().width = -2;
						mvh.imageView.getLayoutParams().height = -2;
						ImageLoader.load(msg.url, mvh.imageView, 8.0f);
						mvh.imageView.setOnClickListener(new ClickHandler(8, msg));
					} else {
						mvh.textView.setVisibility(View.VISIBLE);
						mvh.imageView.setVisibility(View.GONE);
						mvh.textView.setBackgroundResource(bgColor);
						mvh.textView.setTextColor(textColor);
						empty = msg.text != null ? msg.text : "";
						mvh.textView.setText(empty);
					}
					mvh.container.setGravity(mine ? 8388613 : 8388611);
					boolean hasTime = msg.ts > 0L;
					mvh.timeView.setVisibility(hasTime ? 0 : 8);
					if (hasTime)
					{
						Calendar now = Calendar.getInstance();
						Calendar msgTime = Calendar.getInstance();
						msgTime.setTimeInMillis(msg.ts);
						// Calendar field 1 is YEAR and 6 is DAY_OF_YEAR. A message from today
						// shows only hours and minutes, and anything older also shows month and
						// day.
						boolean sameYear = now.get(1) == msgTime.get(1);
						boolean sameDay = now.get(6) == msgTime.get(6);
						String pattern = sameYear && sameDay ? "HH:mm" : "MM-dd HH:mm";
						mvh.timeView.setText((new SimpleDateFormat(pattern, Locale.CHINA)).format(new Date(msg.ts)));
					}
					return;
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup adapterView, int viewType)
		{
			switch (mode)
			{
				default:
					View sv = StringFormatter.inflate(adapterView, 2131427475, adapterView, false);
					SupportViewHolder svh = new SupportViewHolder(sv);
					svh.container = (LinearLayout) sv;
					// Support holders take no time view, so the layout's time view stays as
					// inflated.
					svh.textView = (TextView) sv.findViewById(2131231912);
					svh.imageView = (ImageView) sv.findViewById(2131231329);
					return svh;

				case 0:
					View mv = StringFormatter.inflate(adapterView, 2131427475, adapterView, false);
					MessageViewHolder mvh = new MessageViewHolder(mv);
					mvh.container = (LinearLayout) mv;
					mvh.textView = (TextView) mv.findViewById(2131231912);
					mvh.imageView = (ImageView) mv.findViewById(2131231329);
					mvh.timeView = (TextView) mv.findViewById(2131232067);
					return mvh;
			}
		}

		public final void setItems(List list)
		{
			switch (mode)
			{
				default:
					// Other modes copy the caller's list into their own, so later changes to the
					// caller's list are not seen.
					items.clear();
					if (list != null) items.addAll(list);
					notifyDataSetChanged();
					break;

				case 0:
					// Mode 0 keeps the caller's list itself, or a new empty one for null. Changing
					// that list later needs another setItems call or a notify to show up.
					items = list != null ? list : new ArrayList();
					notifyDataSetChanged();
					break;
			}
		}
	}
