package com.zennerix.app.model;

import java.io.Serializable;
import java.util.List;

/** A support ticket and its messages; status is open, processing, closed or archived. */
public class Ticket implements Serializable {
    public String id;
    public String no;
    public String type;
    public String typeText;
    public String title;
    public String status;
    public String orderId;
    public String orderTitle;
    /** What support wrote when closing the ticket. */
    public String closeRemark;
    public long ts;
    public List<TMessage> messages;

    /** A closed or archived ticket takes no more messages. */
    public boolean readOnly() {
        return "closed".equals(status) || archived();
    }

    public boolean archived() {
        return "archived".equals(status);
    }

    public static class TMessage implements Serializable {
        /** The sender's id. */
        public String from;
        /** "admin" for platform support. */
        public String role;
        public String text;
        public long ts;
    }
}
