package com.melsarel.sofertaxiromaris1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helpers: the dispatcher's side of the stand-in server, and waiting on the main looper. */
final class Stubs {
    static final String BASE = "http://127.0.0.1:8086";

    private Stubs() {}

    /** GET on the stand-in's dispatcher/test side, e.g. "/test/code?email=a@b.ro"; returns the body. */
    static String call(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + pathAndQuery).openConnection();
            // Statuses of 400 and above carry their body in the error stream; getInputStream would
            // throw for them.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any connection or read failure fails the test with this hint.
            throw new AssertionError("stand-in server not reachable: run stubs/start.sh", e);
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, at most ~15 s. */
    static void waitFor(BooleanSupplier condition) {
        // The limit is wall time, checked between rounds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each round moves the looper's clock 100 ms and runs the tasks then due. The sleep
            // lets background threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
