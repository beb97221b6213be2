package com.zennerix.app.model;

import java.io.Serializable;

/** A wallet transaction; dir is in, out or freeze; type e.g. income, withdraw, escrow, refund. */
public class Tx implements Serializable {
    public String id;
    public String type;
    public String dir;
    public double amount;
    public String note;
    public long ts;
}
