package publishing;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/** Asks what the platform keeps of a fixed reward and what the worker nets: {feeEstimate, netEstimate}. */
public final class FeeEstimateRequest implements Callable<JsonObject> {
    public final double amount;

    public FeeEstimateRequest(double amount) {
        this.amount = amount;
    }

    @Override
    public JsonObject call() {
        return Api.request("GET", "/api/orders/fee-estimate?reward=" + amount, null);
    }
}
