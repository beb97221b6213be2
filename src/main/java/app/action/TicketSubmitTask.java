package app.action;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Sends a support ticket or a cancellation, by kind:
 * 1 a ticket about the order on the detail screen (type picked by index, text, images);
 * 2 the negotiated cancellation of that order, or the refund asked for it once handed in (reason, note, proposed
 * refund), answering the order as it is then;
 * 3 a ticket from the tickets screen (type picked by index among the given types, linked order, text).
 */
public final class TicketSubmitTask implements Callable<Object> {
    /** Ticket types, in the order the forms list them. */
    public static final String[] TYPES = {"complaint", "afterSale", "consult"};

    public final int kind;
    public final JsonObject body;
    public final String path;

    public TicketSubmitTask(DetailActivity activity, int[] selected, List images, String text, int kind) {
        this.kind = kind;
        this.path = "/api/tickets";
        JsonObject b = new JsonObject();
        b.addProperty("type", TYPES[Math.max(0, Math.min(TYPES.length - 1, selected.length > 0 ? selected[0] : 0))]);
        b.addProperty("orderId", activity.order.id);
        b.addProperty("title", activity.order.title);
        b.addProperty("text", text);
        JsonArray list = new JsonArray();
        for (Object image : images) list.add(String.valueOf(image));
        b.add("images", list);
        this.body = b;
    }

    public TicketSubmitTask(DetailActivity activity, String reason, String note, Double refund, int kind) {
        this.kind = kind;
        // While the order is taken it is a cancel with a refund proposal; once the work is handed in, a refund request.
        this.path = "/api/orders/" + activity.order.id + (List.of("accepted", "doing").contains(activity.order.status) ? "/cancel" : "/refund");
        JsonObject b = new JsonObject();
        b.addProperty("reason", reason);
        b.addProperty("note", note);
        if (refund != null) b.addProperty("refundAmount", refund);
        this.body = b;
    }

    public TicketSubmitTask(String[] types, int[] typeIndex, String[] linkedOrder, String text, int kind) {
        this.kind = kind;
        this.path = "/api/tickets";
        JsonObject b = new JsonObject();
        b.addProperty("type", types[typeIndex[0]]);
        b.addProperty("orderId", linkedOrder[0]);
        b.addProperty("text", text);
        this.body = b;
    }

    @Override
    public Object call() throws Exception {
        JsonObject answer = Api.request("POST", path, body);
        return kind == 2 ? new Gson().fromJson(answer, Order.class) : answer;
    }
}
