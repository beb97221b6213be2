/*
 * Acts on a chosen row or entered text according to `mode`. Modes 0 to 2 pick a city, either from
 * a list of names, from a province's cities or from a "hot" list. Mode 3 submits a ticket, mode 4
 * toggles between two usage buttons, and the default links an order. In modes 0, 2 and the
 * default, index 0 is an extra leading row: it opens the province picker or means "no linked
 * order". Later indexes are shifted down by one. The two constructors store the same four fields
 * in different roles.
 */
package app.support;

import android.content.Context;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Consumer;

import app.action.TicketSubmitTask;
import app.detail.click.DetailFailureCallback;
import app.home.StringCallback;
import app.ui.util.UiHelper;

public final class SelectionConsumer implements Consumer {
    public final int mode;
    public final Object host;
    public final Object callback;
    public final Object payload;

    /**
     * Used for mode 4 and the default. `payload` is a one-element `String[]` written back with the
     * choice, and `callback` is the second button or the order list.
     */
    public SelectionConsumer(String[] state, TextView label, Object options, int mode) {
        this.mode = mode;
        payload = state;
        host = label;
        callback = options;
    }

    /**
     * Used for modes 0 to 3, with the context or screen in `host`, the picker callback or id in
     * `callback`, and the data in `payload`.
     */
    public SelectionConsumer(Context context, Object picker, Object provinces, int mode) {
        this.mode = mode;
        host = context;
        callback = picker;
        payload = provinces;
    }

    @Override
    public void accept(Object input) {
        switch (mode) {
            case 0:
                Context host0 = (Context) host;
                StringCallback callback0 = (StringCallback) callback;
                String[] provinces = (String[]) payload;
                // Index 0 reopens the province picker. Any other index reads one entry back, so
                // input 2 returns `provinces[1]`.
                if (((Integer) input) == 0) CityRegions.showProvincePicker(host0, callback0);
                else callback0.onResult(provinces[((Integer) input) - 1]);
                break;
            case 1:
                Context host1 = (Context) host;
                StringCallback callback1 = (StringCallback) callback;
                JsonObject entry = ((JsonArray) payload).get((Integer) input).getAsJsonObject();
                String prov = entry.get("province").getAsString();
                // Each city row carries the province abbreviation as its glyph, the city as its
                // title and the province as its subtitle.
                JsonArray cities = entry.getAsJsonArray("cities");
                java.util.ArrayList<ListItem> cItems = new java.util.ArrayList<>();
                for (int j = 0; j < cities.size(); j++)
                    cItems.add(new ListItem(CityRegions.provinceAbbreviation(prov), cities.get(j).getAsString(), prov, 0));
                // The chosen row index goes to `ActionConsumer` mode 0, which reads the city at
                // that index from the same `cities` array, so rows and array must stay in step.
                DialogUtils.showChoiceDialog(host1, prov, "选择城市", cItems, new ActionConsumer(0, callback1, cities));
                break;
            case 2:
                Context host2 = (Context) host;
                StringCallback callback2 = (StringCallback) callback;
                JsonObject root = (JsonObject) payload;
                Integer idx = (Integer) input;
                if (idx == 0) {
                    CityRegions.showProvincePicker(host2, callback2);
                } else {
                    // A missing `hot` array or an index past its end throws. Either case is caught
                    // and shows the "city loading failed, please retry" tip instead of a result.
                    try {
                        JsonArray hot = root.getAsJsonArray("hot");
                        String city = hot.get(idx - 1).getAsString();
                        callback2.onResult(city);
                    } catch (Exception e) {
                        UiHelper.showErrorTip(host2, "城市加载失败，请重试");
                    }
                }
                break;
            case 3:
                DetailActivity activity0 = (DetailActivity) host;
                String id0 = (String) callback;
                Double fallback = (Double) payload;
                String text = (String) input;
                // Submits the typed text with the id and fallback value through `TicketSubmitTask`
                // mode 2. Failures go to the detail screen's failure callback.
                Api.run(new TicketSubmitTask(activity0, id0, text, fallback, 2), new DetailFailureCallback(activity0));
                break;
            case 4:
                String[] state = (String[]) payload;
                TextView personal = (TextView) host;
                TextView commercial = (TextView) callback;
                String usage = (String) input;
                // Stores the choice in the shared array, so the caller can read it after the
                // dialog closes.
                state[0] = usage;
                // Any value other than "personal", including null, highlights the commercial
                // button.
                boolean personalSelected = "personal".equals(usage);
                personal.setBackgroundResource(personalSelected ? R.drawable.panel_dark : R.drawable.vpn_border_off);
                personal.setTextColor(personalSelected ? 0xFFFFFFFF : 0xFF00C49A);
                commercial.setBackgroundResource(!personalSelected ? R.drawable.panel_dark : R.drawable.vpn_border_off);
                commercial.setTextColor(!personalSelected ? 0xFFFFFFFF : 0xFF00C49A);
                break;
            default:
                String[] orderId = (String[]) payload;
                TextView label = (TextView) host;
                List<Order> list = (List<Order>) callback;
                Integer index = (Integer) input;
                // Index 0 clears the link to an empty id and shows "no linked order".
                if (index == 0) { orderId[0] = ""; label.setText("不关联订单"); }
                else {
                    // Later rows map to `list.get(index - 1)`. The id is stored and the order
                    // title is shown after the "linked order" prefix.
                    Order order = list.get(index - 1);
                    orderId[0] = order.id;
                    label.setText("关联订单：" + order.title);
                }
                break;
        }
    }
}
