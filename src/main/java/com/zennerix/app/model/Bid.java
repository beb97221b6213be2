package com.zennerix.app.model;

import java.io.Serializable;

/** A worker's price offer on a bidding order. */
public class Bid implements Serializable {
    public String id;
    public String workerId;
    public String nick;
    public double price;
    public Integer arrivalMinutes;
    public String note;
    public long ts;
}
