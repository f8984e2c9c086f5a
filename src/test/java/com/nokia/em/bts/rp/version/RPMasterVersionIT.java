package com.nokia.em.bts.rp.version;

import static org.junit.Assert.assertEquals;

import com.nokia.em.bts.rp.master.RPMaster;

import org.junit.Test;

/**
 * The version of the library, read from the manifest of the packaged jar. This test stays out of the package of
 * RPMaster: a test class loaded first would define that package without the jar's manifest.
 */
public class RPMasterVersionIT {

    @Test
    public void versionComesFromTheJar() {
        // The test run must pass project.version as a system property, to compare with the jar's
        // manifest.
        assertEquals(System.getProperty("project.version"), RPMaster.getVersion());
    }
}
