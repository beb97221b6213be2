package com.zennerix.app.model;

import java.io.Serializable;

/** A chat with another user about an order. */
public class Conversation implements Serializable {
    public String id;
    public String orderId;
    public Peer peer;
    public String lastText;
    public long lastTs;
    public int unread;

    public static class Peer implements Serializable {
        public String id;
        public String nick;
        /** "user" or "worker". */
        public String role;
        public String avatarColor;
    }
}
