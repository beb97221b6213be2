package app.detail.click;

import android.view.View;

import java.util.function.Consumer;

/** One of the invoice type chips: index 0 picks a personal invoice, any other a company invoice. */
public final class SelectionClickListener implements View.OnClickListener {
    public final Consumer consumer;
    public final int index;

    public SelectionClickListener(Consumer consumer, int index) {
        this.consumer = consumer;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        consumer.accept(index == 0 ? "personal" : "company");
    }
}
