package com.vallenor.library.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartJobTest extends JobTest {

    @Test
    public void splashOpensTheHomeChurch() throws Throwable {
        String screen = run("tap:Not now");
        assertTrue(screen, screen.contains("ChurchActivity"));
        assertTrue(screen, screen.contains("Welcome to our new app"));
    }
}
