/*
 * Exercises the app's network jobs end to end under Robolectric. These are the release list and
 * APK download across VersionUpdate, ApkDownloader and DownloadService, feedback upload from
 * ReturnBackActivity, crash reporting through CrashHandler, the install report sent when
 * GuideActivity opens, and SoapClient's answer to a non-200 reply. Each test lets the StandIn
 * rule's server take the calls, then checks what the app showed and what standIn.records() logged.
 * The failure tests stop that server first. Background work is waited on with StandIn.await and a
 * condition.
 */
package com.elvatix.rapidkey.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.StandIn;
import com.elvatix.rapidkey.app.CrashHandler;
import com.elvatix.rapidkey.app.GuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The jobs that talk to the web service, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * JUnit creates a new test instance per test, so each test gets its own StandIn, whose server
     * and records the assertions read.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Robolectric's application; its shadow is where started activities and services are read
     * back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updateCheckListsNewerReleasesAndDownloadsOne() throws Exception {
        VersionUpdate update = Robolectric.buildActivity(VersionUpdate.class).setup().get();
        update.findViewById(R.id.btn_update).performClick();
        // The list has no adapter until the releases arrive, so waiting for one marks the end of
        // the fetch.
        StandIn.await(() -> update.versionList.getAdapter() != null);
        ListView list = update.versionList;
        // Two releases survive the version filter.
        assertEquals(2, list.getAdapter().getCount());
        // Exactly one call, apkRelease over https, was recorded, each record ending in a newline.
        assertEquals("apkRelease https\n", standIn.records());
        assertEquals(View.GONE, update.emptyView.getVisibility());
        // Row 0 is built straight from the adapter so its download button and the URL in its tag
        // can be used.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.button_version_url).performClick();
        // The download first asks for confirmation in an AlertDialog; its positive button starts
        // the transfer.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent uses the package-archive MIME type so the system installer picks it
        // up.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The static progress is still 100 after completion, which the later service check also
        // relies on.
        assertEquals(100, ApkDownloader.progress);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric records startService without running the service, so the service is built by
        // hand below.
        StandIn.await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A fresh downloader on the row's URL gives the service work; the service's first
        // notification shows progress 0.
        new ApkDownloader(update, row.findViewById(R.id.button_version_url).getTag().toString()).startDownload();
        service.onStartCommand(null, 0, 1);
        assertEquals(0, shadowOf(service.notificationManager).getNotification(0).extras.getInt(Notification.EXTRA_PROGRESS));
        // Once the download ends, the service stops itself and leaves no notification behind.
        StandIn.await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(100, ApkDownloader.progress);
        assertEquals(0, shadowOf(service.notificationManager).size());
    }

    @Test
    public void aFailedDownloadShowsWhy() throws Exception {
        // With the server stopped, the failure reaches the user as a toast starting with the
        // exception's toString.
        standIn.server.stop();
        VersionUpdate update = Robolectric.buildActivity(VersionUpdate.class).setup().get();
        new ApkDownloader(update, "http://update.example/apk/rapidkey-1.3.apk").startDownload();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.UnknownHostException: update.example"));
    }

    @Test
    public void releasesBeforeTheInstalledVersionAreLeftOut() {
        VersionUpdate update = Robolectric.buildActivity(VersionUpdate.class).setup().get();
        // Only V1.2 is kept, so the installed version the activity read is at least 1.1 and below
        // 1.2.
        List<Map> kept = update.parseVersions("[{\"appName\":\"a\",\"version\":\"V1.1\",\"fileSize\":\"1\",\"hasLatest\":\"f\","
                + "\"versionUrl\":\"u\",\"detail\":\"d\"},{\"appName\":\"a\",\"version\":\"V1.2\",\"fileSize\":\"1\","
                + "\"hasLatest\":\"f\",\"versionUrl\":\"u\",\"detail\":\"d\"}]");
        assertEquals(1, kept.size());
        assertEquals("V1.2", kept.get(0).get("version"));
        // With the installed version set to 1.9, V1.10 is still kept, so parts compare as numbers:
        // 10 > 9, though "1.10" sorts before "1.9" as text.
        update.currentVersion = "1.9";
        assertEquals(1, update.parseVersions("[{\"appName\":\"a\",\"version\":\"V1.10\",\"fileSize\":\"1\",\"hasLatest\":\"f\","
                + "\"versionUrl\":\"u\",\"detail\":\"d\"}]").size());
    }

    /** Fills both feedback fields, sends them and waits for the toast. */
    private static ReturnBackActivity submitFeedback() throws Exception {
        ReturnBackActivity feedback = Robolectric.buildActivity(ReturnBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("很好用");
        ((EditText) feedback.findViewById(R.id.feedback_contact_edit)).setText("me@example.org");
        feedback.findViewById(R.id.submit_button).performClick();
        // A toast ends both a successful and a failed upload, so both feedback tests can share
        // this helper.
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return feedback;
    }

    @Test
    public void feedbackIsRecordedAndTheFieldsCleared() throws Exception {
        ReturnBackActivity feedback = submitFeedback();
        assertEquals("上传成功，感谢您的参与！", ShadowToast.getTextOfLatestToast());
        // On success the content field is emptied.
        assertEquals("", feedback.contentEdit.getText().toString());
        // The record carries a Basic header, the Base64 of the user and password joined by a
        // colon, then the message and contact as typed.
        assertTrue(standIn.records().contains("feedback auth=Basic " + java.util.Base64.getEncoder()
                .encodeToString("YOUR_USERNAME:YOUR_PASSWORD".getBytes()) + " message=很好用 contact=me@example.org"));
    }

    @Test
    public void feedbackWithTheServiceDownShowsTheFailure() throws Exception {
        standIn.server.stop();
        ReturnBackActivity feedback = submitFeedback();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // On failure the typed content stays in the field.
        assertEquals("很好用", feedback.contentEdit.getText().toString());
    }

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        // A no-op default handler is set before install, so the test controls which default
        // handler was in place when CrashHandler was installed.
        Thread.UncaughtExceptionHandler previous = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(previous);
        CrashHandler.getInstance().install(app);
        try {
            // An exception thrown out of a new thread goes to the default handler, which is now
            // CrashHandler's.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // The join is bounded at 20 seconds so a stuck report cannot hang the test run.
            crashing.join(20000);
        } finally {
            // The default handler is reset so later tests do not run with CrashHandler installed.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        String records = standIn.records();
        assertTrue(records, records.startsWith("uploadError auth=Basic "));
        assertTrue(records.contains("deviceInfo=versionName:1.2"));
        assertTrue(records.contains("error=java.lang.IllegalStateException: boom"));
    }

    @Test
    public void openingTheGuideReportsTheInstall() throws Exception {
        Robolectric.buildActivity(GuideActivity.class).setup();
        // Any exception while reading the records counts as not yet, so await keeps waiting
        // instead of failing.
        StandIn.await(() -> {
            try {
                return standIn.records().contains("uploadInstall");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(standIn.records(), standIn.records().startsWith("uploadInstall auth=Basic "));
        // The device info holds a literal backslash followed by n, not a line break, before the
        // full-width colon and Robolectric's BOARD value.
        assertTrue(standIn.records(), standIn.records().contains("\\nBOARD：robolectric"));
    }

    @Test
    public void anAnswerOtherThan200GivesBackTheRequestEnvelope() {
        // An unknown method with empty name and value arrays draws a non-200 reply, and the call
        // then returns the request envelope instead of a result.
        Object answer = SoapClient.callService("http://update.example/x", "noSuchMethod", new String[0], new String[0]);
        assertTrue(answer instanceof SoapSerializationEnvelope);
    }
}
