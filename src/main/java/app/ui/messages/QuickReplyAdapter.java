/*
 * Shows one clickable text chip per reply, built in code instead of from a layout. Each bind
 * attaches a DispatchClickListener holding this adapter, the row position and code 3.
 */
package app.ui.messages;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dispatch2.DispatchClickListener;

import java.util.List;

	public final class QuickReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		public final List replies;

		public final ReplyListener listener;

		public QuickReplyAdapter(List replies, ReplyListener listener)
		{
			this.replies = replies;
			this.listener = listener;
		}

		@Override
		public final int getItemCount()
		{
			return replies.size();
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
		{
			QuickReplyViewHolder vh = (QuickReplyViewHolder) holder;
			// Each entry must be a CharSequence, such as a String, or this cast throws.
			vh.textView.setText((CharSequence) replies.get(i));
			vh.textView.setOnClickListener(new DispatchClickListener(this, i, 3));
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup adapterView, int type)
		{
			TextView chip = new TextView(adapterView.getContext());
			float density = adapterView.getContext().getResources().getDisplayMetrics().density;
			// Truncates to whole pixels: at density 2.625, 14 dp gives 36 px and 7 dp gives 18 px.
			int hPad = (int) (14.0f * density);
			int vPad = (int) (7.0f * density);

			chip.setPadding(hPad, vPad, hPad, vPad);
			chip.setTextColor(-16726886);
			chip.setTextSize(13.0f);
			chip.setBackgroundResource(2131165481);
			chip.setClickable(true);
			// Both dimensions are WRAP_CONTENT (-2), and the 8 dp end margin spaces one chip from
			// the next.
			ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(-2, -2);
			lp.setMarginEnd((int) (density * 8.0f));
			chip.setLayoutParams(lp);

			QuickReplyViewHolder vh = new QuickReplyViewHolder(chip);
			vh.textView = chip;
			return vh;
		}
	}
