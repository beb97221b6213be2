package app.detail.click;

import com.zennerix.app.model.Order;

/**
 * The outcome of changing the delivery address: the changed order in data, or the error with its code and, for
 * ADDRESS_EXTRA_FEE, the fees of the new route (diff is what the user would have to add).
 */
public final class ChangeAddressResult {
    public Order data;
    public String errorCode;
    public String message;
    public double diff;
    public double newReward;
    public double oldReward;
    public double distanceKm;
}
