package com.zennerix.app.model;

import java.io.Serializable;

/** One chat message; type is "text" or "image" (then url is set). */
public class Msg implements Serializable {
    public String id;
    public String type;
    public String text;
    public String url;
    public long ts;
    public boolean mine;
}
