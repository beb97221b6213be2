package com.zennerix.app.model;

import java.io.Serializable;

/** The account's real-name verification: done or not, whether a request can be sent, and the latest one. */
public class VerifyState implements Serializable {
    public boolean verified;
    public String realName;
    public long verifyTime;
    public boolean canSubmit;
    public String blockReason;
    public Latest latest;
    public Req requirements;

    /** The latest request; status is pending, pass or reject. */
    public static class Latest implements Serializable {
        public String status;
        public String idNoMasked;
        public String remark;
        public long ts;
        public long reviewedAt;
        public Liveness liveness;
    }

    public static class Liveness implements Serializable {
        public String actionText;
    }

    public static class Req implements Serializable {
        public boolean sandboxAvailable;
    }
}
