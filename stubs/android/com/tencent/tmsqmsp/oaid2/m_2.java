package com.tencent.tmsqmsp.oaid2;

/**
 * Stand-in for the OAID SDK's service binder, which is not available to this build: it records that
 * it was asked to bind.
 */
public final class m_2 {
    public boolean bindRequested;

    public static void a(m_2 binder) {
        binder.bindRequested = true;
    }
}
