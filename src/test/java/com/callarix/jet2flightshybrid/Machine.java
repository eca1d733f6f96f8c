/*
 * Lets tests skip, rather than fail, on machines whose processor architecture the ObjectBox JVM
 * library was not built for.
 */
package com.callarix.jet2flightshybrid;

import static org.junit.Assume.assumeTrue;

/** What this machine can run. */
public final class Machine {

    private Machine() {
    }

    /**
     * ObjectBox's JVM library (objectbox-linux) is built for x86-64 only and no Arm build is served, so the
     * Application, which opens the ObjectBox store, cannot start on Arm.
     */
    public static void assumeObjectBoxLoads() {
        String arch = System.getProperty("os.arch");
        // The JVM reports x86-64 as either "amd64" or "x86_64"; a failed assumeTrue marks the test
        // as skipped.
        assumeTrue("ObjectBox's JVM library is x86-64 only; this machine is " + arch,
                arch.equals("amd64") || arch.equals("x86_64"));
    }
}
