package com.jalritix.antalyatt;

import org.junit.After;

import stub.server.TransitServer;

/** Holds the transit server stand-in that a test starts, and stops it after the test. */
abstract class TransitServerFixture {

    TransitServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }
}
