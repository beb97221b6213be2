/*
 * Single-row footer adapter for paged lists. Depending on state it shows nothing, a loading
 * spinner, a retryable error or an end-of-list notice. Its views are built in code, and each bind
 * rewrites the text, spinner visibility and clickability from state, so owners must set state and
 * then notify the adapter for the row to change. PagedLoader owns one and sets its retryListener.
 */
package app.support;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickHandler;

public final class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * STATE_NONE hides the footer entirely, because getItemCount then reports zero rows.
     */
    static final int STATE_NONE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_ERROR = 2;
    static final int STATE_EXHAUSTED = 3;
    public int state = STATE_NONE;
    public androidx.activity.UiActionRunnable retryListener;

    @Override
    public final int getItemCount() {
        return state == STATE_NONE ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        // Converts 14 dp to pixels, rounding by adding 0.5 before truncation: at density 3.0 that
        // is 42.5, which gives 42.
        int padding = (int) (14 * ctx.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout ll = new LinearLayout(ctx);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        ll.setPadding(padding, padding, padding, padding);
        ll.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

        ProgressBar pb = new ProgressBar(ctx);
        int size = (int) (18 * ctx.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(size, size);
        pbLp.setMarginEnd((int) (6 * ctx.getResources().getDisplayMetrics().density + 0.5f));
        pb.setLayoutParams(pbLp);
        ll.addView(pb);

        TextView tv = new TextView(ctx);
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        ll.addView(tv);

        return new FooterViewHolder(ll, pb, tv);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder vh = (FooterViewHolder) holder;
        int s = state;
        View v0 = vh.itemView;
        TextView tv = vh.textView;
        View v = vh.progressBar;
        switch (s) {
            case STATE_LOADING:
                v.setVisibility(View.VISIBLE);
                tv.setText("正在加载更多…");
                tv.setTextColor(-9011564);
                // Clickability is turned off again in the loading and exhausted states, because a
                // recycled row may still be clickable from an earlier error bind.
                v0.setClickable(false);
                break;
            case STATE_ERROR:
                v.setVisibility(View.GONE);
                tv.setText("加载失败，点击重试");
                tv.setTextColor(-16726886);
                v0.setClickable(true);
                // Only the error state makes the row clickable and attaches a click handler built
                // on this adapter.
                v0.setOnClickListener(new ClickHandler(5, this));
                break;
            case STATE_EXHAUSTED:
                v.setVisibility(View.GONE);
                tv.setText("— 没有更多了 —");
                tv.setTextColor(-4735799);
                v0.setClickable(false);
                break;
            // Any unlisted state clears the text and hides the spinner.
            default:
                v.setVisibility(View.GONE);
                tv.setText("");
        }
    }
}
