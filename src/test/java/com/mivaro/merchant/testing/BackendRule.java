package com.mivaro.merchant.testing;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import server.MerchantBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the backend stand-in (stubs/server) with its seed accounts on the port that
 * the merchant.url property of the test run names, and stops it after the test.
 */
public class BackendRule extends ExternalResource {
    public static final int PORT = 18089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/pfs-web";

    private MerchantBackend backend;

    @Override
    protected void before() throws Throwable {
        backend = MerchantBackend.start(PORT);
    }

    @Override
    protected void after() {
        stop();
    }

    /** Stops the backend early, e.g. to see how the app reports it being down. */
    public void stop() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
