package callbacks;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;

import app.ui.util.UiHelper;

/** Fills the merchant's phrase list from the loaded {"list": [...]} and shows the empty or error state. */
public final class PhrasesLoadCallback implements Api.Cb {
    public final ShopPhrasesActivity activity;

    public PhrasesLoadCallback(ShopPhrasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopPhrasesActivity a = activity;
        if (a.isFinishing()) return;
        stopLoading(a);
        a.phrases.clear();
        JsonArray list = UiHelper.optJsonArray("list", (JsonObject) result);
        if (list != null) {
            for (JsonElement e : list) if (e.isJsonObject()) a.phrases.add(e.getAsJsonObject());
        }
        a.phraseAdapter.notifyDataSetChanged();
        ShopPhrasesActivity.updateEmptyState(a, a.phrases.isEmpty(), false);
    }

    /** With phrases already listed they stay, and only a tip tells of the failure. */
    @Override
    public void fail(String message) {
        ShopPhrasesActivity a = activity;
        if (a.isFinishing()) return;
        stopLoading(a);
        ShopPhrasesActivity.updateEmptyState(a, a.phrases.isEmpty(), true);
        if (!a.phrases.isEmpty()) UiHelper.showErrorTip(a, message);
    }

    /** The skeleton belongs to the first load only. */
    public static void stopLoading(ShopPhrasesActivity a) {
        a.firstLoad = false;
        if (a.loadingAnimator != null) {
            a.loadingAnimator.cancel();
            a.loadingAnimator = null;
        }
        if (a.loadingContainer != null) a.loadingContainer.setVisibility(View.GONE);
    }
}
