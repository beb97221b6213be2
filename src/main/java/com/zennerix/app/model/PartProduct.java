package com.zennerix.app.model;

import java.io.Serializable;

/** Spare parts a worker can fit on site (GET /api/parts). */
public class PartProduct {
    public static class Part implements Serializable {
        public String id;
        public String name;
        public String spec;
        /** Usual market price, a reference for the price the worker asks. */
        public double market;
    }
}
