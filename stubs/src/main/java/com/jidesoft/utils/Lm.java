/*
 * Stand-in for JIDE's com.jidesoft.utils.Lm (licence check), which no registry serves.
 * It makes no key and accepts none: nothing is verified, and it says so on stderr.
 */
package com.jidesoft.utils;

public final class Lm {
    private Lm() {
    }

    /** Verifies nothing: no key is accepted, whatever is passed. */
    public static void verifyLicense(String company, String project, String key) {
        System.err.println("Lm.verifyLicense: no licence was verified for " + project + " (stand-in, no key is accepted)");
    }
}
