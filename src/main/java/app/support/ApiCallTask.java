/*
 * Runs one blocking Api request as a Callable, chosen by kind, so callers can hand it to
 * background execution and take the response from call. Constructors only store their arguments
 * into first, second and third, and each branch of call casts them back, so the types passed must
 * match that kind's branch. Most branches return the Api response directly and let any exception
 * escape. Kind 1 instead catches Api.ApiException and turns it into a ChangeAddressResult, so a
 * failed address change is still returned rather than thrown.
 */
package app.support;

import android.net.Uri;
import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.detail.click.ChangeAddressResult;

import app.grab.HallFragment;

import app.ui.dispatch.BaseActivity;

// Background API call; "kind" selects which request is made.
public final class ApiCallTask implements Callable {
    /**
     * Selects the request in call; kind 7 and any value above 6 use the appeal branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * A BaseActivity with a String second argument resolves here, storing the order id as second
     * and value as third.
     */
    public ApiCallTask(BaseActivity activity, String orderId, Object value, int kind) {
        this.kind = kind;
        this.first = activity;
        this.second = orderId;
        this.third = value;
    }

    /**
     * Always kind 7: note goes to second, type to first and appealType to third, matching the
     * default branch's reads.
     */
    public ApiCallTask(String note, String type, String appealType) {
        this.kind = 7;
        this.second = note;
        this.first = type;
        this.third = appealType;
    }

    /**
     * Parameter order is first, third, second, so the second argument of a call lands in third.
     */
    public ApiCallTask(Object first, Object third, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    @Override
    public Object call() throws Exception {
        int kind = this.kind;
        // Fallback error code used below when the exception carries no business code.
        String str = "";
        Object third = this.third;
        Object first = this.first;
        Object second = this.second;
        switch (kind) {
            case 0: {
                OnboardingActivity activity = (OnboardingActivity) first;
                Uri imageUri = (Uri) third;
                String processStatus = (String) second;
                return Api.uploadOnboardingDocument(activity.getApplicationContext(), imageUri, null, activity.channel, processStatus);
            }
            case 1: {
                DetailActivity activity = (DetailActivity) first;
                Map address = (Map) third;
                String postalCode = (String) second;
                ChangeAddressResult result = new ChangeAddressResult();
                // Empty code and message mark success; they only change when the request throws
                // Api.ApiException.
                result.errorCode = "";
                result.message = "";
                try {
                    result.data = Api.changeAddress(activity.order.id, address, postalCode);
                } catch (Api.ApiException exception) {
                    String code = exception.bizCode;
                    result.errorCode = code != null ? code : str;
                    result.message = exception.getMessage();
                    JsonObject payload = exception.payload;
                    if (payload != null) {
                        // All four numeric fields share one try, so if one is not a number, that
                        // field and every field after it keep their defaults.
                        try {
                            if (payload.has("diff") && !payload.get("diff").isJsonNull()) {
                                result.diff = payload.get("diff").getAsDouble();
                            }
                            if (payload.has("newReward") && !payload.get("newReward").isJsonNull()) {
                                result.newReward = payload.get("newReward").getAsDouble();
                            }
                            if (payload.has("oldReward") && !payload.get("oldReward").isJsonNull()) {
                                result.oldReward = payload.get("oldReward").getAsDouble();
                            }
                            if (payload.has("distanceKm") && !payload.get("distanceKm").isJsonNull()) {
                                result.distanceKm = payload.get("distanceKm").getAsDouble();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                return result;
            }
            case 2: {
                DetailActivity activity = (DetailActivity) first;
                int[] rating = (int[]) third;
                List tags = (List) second;
                // Only the first element of the rating array is sent, together with an empty final
                // argument.
                return Api.reviewUser(activity.order.id, rating[0], tags, "");
            }
            case 3: {
                DetailActivity activity = (DetailActivity) first;
                Order.Material material = (Order.Material) third;
                String input = (String) second;
                // Always reports the material payment as "offline" with the typed input.
                return Api.payMaterial(activity.order.id, material.id, "offline", input);
            }
            case 4: {
                DetailActivity activity = (DetailActivity) first;
                String invoiceName = (String) second;
                EditText accountInput = (EditText) third;
                // The account text is read from the field when call runs, trimmed of surrounding
                // spaces.
                return Api.createPlatformInvoice(activity.order.id, invoiceName, accountInput.getText().toString().trim());
            }
            case 5: {
                GroupBuyDetailActivity activity = (GroupBuyDetailActivity) first;
                // Quantity and pendingKey are read from the activity at call time, not when the
                // task was built.
                return Api.groupbuyOrderCreate((String) second, (String) third,
                        activity.quantity, activity.pendingKey);
            }
            case 6: {
                HallFragment fragment = (HallFragment) first;
                // LocationCallback passes (host, lat, lng, 6): third holds the latitude and second the longitude.
                Double lat = (Double) third;
                Double lng = (Double) second;
                return Api.hallOrders(fragment.currentSort, null, fragment.locationMode, lat, lng);
            }
            default: {
                String note = (String) second;
                String type = (String) first;
                String appealType = (String) third;
                return Api.appealReview(note, type, appealType);
            }
        }
    }
}
