package com.zennerix.app.model;

import java.io.Serializable;

/** One message with platform support; from is "me", "admin" or "system". */
public class SupportMsg implements Serializable {
    public String id;
    public String from;
    public String type;
    public String text;
    public String url;
    public long ts;
    public boolean mine;

    public boolean isSystem() {
        return "system".equals(from);
    }
}
