package com.zaltefen.pnp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the tests need of the host: the stand-in server on loopback, and time that passes. */
final class Host {
    private Host() {
    }

    static void server() {
        StubServer.spawn();
    }

    /** Lets the main looper run, with real time passing for replies from the network, until done or out of time. */
    static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
