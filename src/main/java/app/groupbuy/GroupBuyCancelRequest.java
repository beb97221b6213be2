package app.groupbuy;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * Kind 0: a refund (paid is true) or a cancel request for one group-buy order, by its id.
 */
public final class GroupBuyCancelRequest implements Callable<Object> {
    public final String id;
    public final int kind;
    public final boolean paid;

    public GroupBuyCancelRequest(String id, int kind, boolean paid) {
        this.id = id;
        this.kind = kind;
        this.paid = paid;
    }

    @Override
    public Object call() throws Exception {
        return Api.request("POST", "/api/groupbuy/orders/" + id + (paid ? "/refund" : "/cancel"), null);
    }
}
