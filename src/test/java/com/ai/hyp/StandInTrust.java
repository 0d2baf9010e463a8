package com.ai.hyp;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.server.StubServer;

/**
 * Surefire listener (pom): the test JVM trusts the stand-ins' root before any test starts the app, so a
 * client the app builds once at its start (Network's) trusts them whichever test class runs first.
 */
public class StandInTrust extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.trust();
    }
}
