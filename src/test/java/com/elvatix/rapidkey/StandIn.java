package com.elvatix.rapidkey;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.WebServiceStandIn;

/** Runs the web service stand-in for a test, with the JVM's HTTP proxy pointed at it. */
public class StandIn extends ExternalResource {
    public WebServiceStandIn server;
    private Path records;

    @Override
    protected void before() throws Exception {
        records = Files.createTempFile("standin", ".txt");
        server = new WebServiceStandIn(0, Paths.get("stubs/releases.json"), records);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** What the stand-in recorded, a call a line. */
    public String records() throws Exception {
        return new String(Files.readAllBytes(records), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
