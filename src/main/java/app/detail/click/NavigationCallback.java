/*
 * Turns the choice from the navigate dialog into a geo: URI and hands it to whatever map app
 * handles ACTION_VIEW. The coordinates and labels for both places are fixed when the callback is
 * built, so later changes to the order do not affect it.
 */
package app.detail.click;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zennerix.app.ui.detail.DetailActivity;

import java.util.function.Consumer;

/** The choice in the "navigate to" dialog: 0 opens a map app at the pickup place, 1 at the delivery place. */
public final class NavigationCallback implements Consumer {
    public final DetailActivity activity;
    public final String pickupAddress;
    public final double pickupLat;
    public final double pickupLng;
    public final String deliveryAddress;
    public final double deliveryLat;
    public final double deliveryLng;

    public NavigationCallback(DetailActivity activity, String pickupAddress, double pickupLat, double pickupLng,
                              String deliveryAddress, double deliveryLat, double deliveryLng) {
        this.activity = activity;
        this.pickupAddress = pickupAddress;
        this.pickupLat = pickupLat;
        this.pickupLng = pickupLng;
        this.deliveryAddress = deliveryAddress;
        this.deliveryLat = deliveryLat;
        this.deliveryLng = deliveryLng;
    }

    @Override
    public void accept(Object index) {
        // Any index other than 0 selects the delivery place.
        boolean pickup = (Integer) index == 0;
        double lat = pickup ? pickupLat : deliveryLat;
        double lng = pickup ? pickupLng : deliveryLng;
        String label = pickup ? pickupAddress : deliveryAddress;
        // For example, lat 31.2, lng 121.5 and label "A St" give
        // geo:31.2,121.5?q=31.2,121.5(A%20St). A null label gives empty parentheses.
        Uri geo = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(label != null ? label : "") + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, geo));
        } catch (ActivityNotFoundException e) {
            activity.showToast("未找到地图应用");
        }
    }
}
