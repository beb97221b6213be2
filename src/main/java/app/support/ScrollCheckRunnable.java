package app.support;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollCheckRunnable implements Runnable {
    public final int[] counter;
    public final RecyclerView.Adapter controller;
    public final RecyclerView recyclerView;
    public final int target;
    public final int[] flag;

    public ScrollCheckRunnable(int[] counter, int target, int[] flag, OptionAdapter controller, RecyclerView recyclerView) {
        this.counter = counter;
        this.target = target;
        this.flag = flag;
        this.controller = controller;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        // counter and flag are one-element arrays shared with the creator, so changes to them
        // persist across runs.
        int count = this.counter[0];
        RecyclerView.Adapter optionAdapter = this.controller;
        // only the first time the target count is reached on an empty counter does it scroll
        if (count != 0 || this.target != 30 || this.flag[0] != 0) {
            optionAdapter.notifyDataSetChanged();
            return;
        }
        // The flag is set before scrolling, so later runs only refresh and never scroll again.
        this.flag[0] = 1;
        optionAdapter.notifyDataSetChanged();
        this.recyclerView.smoothScrollToPosition(1);
    }
}
