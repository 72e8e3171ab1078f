package com.elvatix.rapidkey;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.WebServiceStandIn;

/** Runs the web service stand-in for a test, with the JVM's HTTP and HTTPS proxies pointed at it and its certificate trusted. */
public class StandIn extends ExternalResource {
    public WebServiceStandIn server;
    private Path records;
    private SSLSocketFactory trusted;

    @Override
    protected void before() throws Exception {
        records = Files.createTempFile("standin", ".txt");
        server = new WebServiceStandIn(0, Paths.get("stubs/releases.json"), records);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(WebServiceStandIn.context(false).getSocketFactory());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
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
