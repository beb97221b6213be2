package ticket;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Live;
import com.zennerix.app.ui.ticket.TicketsActivity;

/** Reloads the ticket list when a live ticket event (a reply or a status change) arrives while it is shown. */
public final class TicketsLiveListener implements Live.Listener {
    public final TicketsActivity activity;

    public TicketsLiveListener(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    /** Ticket events come as topic "ticket", or as "notify" events whose data has type "ticket". */
    @Override
    public void onEvent(String topic, String type, JsonObject data) {
        JsonObject inner = data.has("data") && data.get("data").isJsonObject() ? data.getAsJsonObject("data") : null;
        boolean ticket = "ticket".equals(topic)
                || "notify".equals(topic) && inner != null && inner.has("type") && "ticket".equals(inner.get("type").getAsString());
        if (ticket && !activity.isFinishing()) activity.refreshTickets();
    }
}
