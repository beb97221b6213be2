package com.zennerix.app.verify;

/**
 * Outcome of checking a mainland ID number. When valid, region, gender and age are read from the
 * number; otherwise message says what is wrong.
 */
public final class IdentityCheckResult {
    public boolean valid;
    public String message = "";
    public String region = "";
    public String gender = "";
    public int age;
}
