package com.zennerix.app.model;

import java.io.Serializable;

/** A platform invoice asked for an order. */
public class Invoice implements Serializable {
    public String id;
    public String orderId;
    public String name;
    public String account;
    public double amount;
    /** pending or issued. */
    public String status;
    public long ts;
}
