package app.ui.publish;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.List;
import java.util.function.Consumer;

/**
 * Choice in the address-records sheet. The first historyCount rows are records and fill the chosen
 * field; the row after them opens the saved-addresses screen.
 */
public final class AddressPickCallback implements Consumer {
    public final PublishActivity activity;
    public final int historyCount;
    public final List<JsonObject> records;
    public final boolean toDropoff;

    public AddressPickCallback(PublishActivity activity, int historyCount, List<JsonObject> records, boolean toDropoff) {
        this.activity = activity;
        this.historyCount = historyCount;
        this.records = records;
        this.toDropoff = toDropoff;
    }

    @Override
    public void accept(Object index) {
        int i = (Integer) index;
        if (i < historyCount) {
            activity.applyAddress(records.get(i), toDropoff);
        } else {
            activity.startActivity(new Intent(activity, AddressesActivity.class));
        }
    }
}
