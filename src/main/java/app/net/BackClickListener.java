package app.net;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.my.ClaimActivity;
import com.zennerix.app.ui.my.ShopActivity;
import com.zennerix.app.ui.support.SupportChatActivity;

/**
 * Buttons of the worker shop: 0 goes back, 1 opens the insurance claim form, 2 reloads the page,
 * any other value opens customer service.
 */
public final class BackClickListener implements View.OnClickListener {
    public final ShopActivity activity;
    public final int action;

    public BackClickListener(ShopActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.startActivity(new Intent(activity, ClaimActivity.class));
                return;
            case 2:
                activity.recreate();
                return;
            default:
                activity.startActivity(new Intent(activity, SupportChatActivity.class));
        }
    }
}
