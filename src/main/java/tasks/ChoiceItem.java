package tasks;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;

/**
 * Start-up preload run on Api.IO: kind 0 loads the service categories, kind 1 refreshes the signed-in profile
 * (Api.me). A failure is left for the screens to retry.
 */
public final class ChoiceItem implements Runnable {
    public final int kind;

    public ChoiceItem(int kind) {
        this.kind = kind;
    }

    @Override public void run() {
        try {
            if (kind == 0) Categories.load();
            else if (Api.hasSession(Api.roleMode)) Api.refreshMe();
        } catch (RuntimeException ignored) {
            // offline at start-up
        }
    }
}
