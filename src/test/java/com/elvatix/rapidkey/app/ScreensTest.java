/*
 * Tests the companion screens under Robolectric the way the program starts them: the launcher is
 * built after ImeHarness.setImeStatus fakes the input method state, and the results are read from
 * started intents, sent broadcasts, toasts and notifications. Taps go through the window's touch
 * dispatch, and the main looper is drained after each step so posted work runs before the
 * assertions.
 */
package com.elvatix.rapidkey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.rapidkey.ImeHarness;
import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.app.setting.ApkDownloader;
import com.elvatix.rapidkey.app.setting.DownloadService;
import com.elvatix.rapidkey.app.setting.ReturnBackActivity;
import com.elvatix.rapidkey.app.setting.SettingsActivity;
import com.elvatix.rapidkey.core.market.shopping.ShoppingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The companion screens, started as the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The status is set before the activity is built, since the launcher's routing is checked on
     * creation.
     */
    private YGMainActivity launch(int imeStatus, Intent intent) {
        ImeHarness.setImeStatus(imeStatus);
        return Robolectric.buildActivity(YGMainActivity.class, intent).setup().get();
    }

    /** A finger's tap on the middle of a view, dispatched through its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The window location plus half the size gives the view's centre: a view at (100, 200)
        // sized 80x40 is tapped at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ImeHarness.idle();
    }

    /**
     * Status 0 routes to the guide and finishes, 1 routes to the setup screen, and 2 stays open
     * with three tabs; tab extra 2 selects help, which pages six views.
     */
    @Test
    public void launcherRoutesByTheInputMethodStatus() {
        YGMainActivity notEnabled = launch(0, null);
        assertTrue(notEnabled.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(notEnabled).getNextStartedActivity().getComponent().getClassName());
        YGMainActivity enabled = launch(1, null);
        assertEquals(StartServiceActivity.class.getName(), shadowOf(enabled).getNextStartedActivity().getComponent().getClassName());
        YGMainActivity running = launch(2, new Intent().putExtra("tab", 2));
        assertFalse(running.isFinishing());
        for (String tab : new String[] { "settings", "skin", "help" }) {
            assertNotNull(shadowOf(running.tabHost).getSpecByTag(tab));
        }
        assertEquals("help", running.tabHost.getCurrentTabTag());
        ViewPager help = (ViewPager) running.tabHost.getCurrentView();
        assertEquals(6, help.getAdapter().getCount());
    }

    /**
     * The guide has seven pages and a matching dot per page; after jumping to page 6, that dot
     * carries the focused drawable.
     */
    @Test
    public void guidePagesEndWithTheSetupStepsAndTheStartedServiceOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewGroup dots = guide.findViewById(R.id.viewGroup_guide);
        ViewPager pages = guide.findViewById(R.id.viewPager_guide);
        assertEquals(7, dots.getChildCount());
        assertEquals(7, pages.getAdapter().getCount());
        pages.setCurrentItem(6, false);
        ImeHarness.idle();
        // Drawables are compared by constant state because getDrawable can return a new instance
        // each time.
        assertEquals(app.getResources().getDrawable(R.drawable.page_indicator_focused).getConstantState(),
                dots.getChildAt(6).getBackground().getConstantState());
        // The enable button opens the system's input method settings.
        tap(guide.enableButton);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        tap(guide.activateButton);
        assertTheStartedServiceOpensTheMainScreen(guide);
    }

    /** The service's start broadcast takes the screen to the main screen and closes it. */
    private void assertTheStartedServiceOpensTheMainScreen(android.app.Activity screen) {
        // Sending the service's start action must move the screen to the launcher and finish it.
        app.sendBroadcast(new Intent("com.service.yg.start"));
        ImeHarness.idle();
        assertEquals(YGMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Activate picks up an InputMethodManager without starting an activity; enable opens input
     * method settings, and the start broadcast still leads to the launcher.
     */
    @Test
    public void startedServiceTakesTheSetupScreenToTheMainScreen() {
        StartServiceActivity setup = Robolectric.buildActivity(StartServiceActivity.class).setup().get();
        tap(setup.findViewById(R.id.btn_activate));
        assertNotNull(setup.inputMethodManager);
        assertNull(shadowOf(setup).peekNextStartedActivity());
        tap(setup.findViewById(R.id.btn_enable));
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        assertTheStartedServiceOpensTheMainScreen(setup);
    }

    /**
     * The skin tab lists seven skins; clicking row 4 broadcasts skin index 4 under "message" and
     * closes the launcher.
     */
    @Test
    public void skinRowChangesTheSkinAndClosesTheScreen() {
        YGMainActivity main = launch(2, new Intent().putExtra("tab", 1));
        ListView skins = (ListView) main.tabHost.getCurrentView();
        assertEquals(7, skins.getAdapter().getCount());
        skins.performItemClick(null, 4, 4);
        // The last broadcast sent is the one produced by the click.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.skin.brodcast", sent.getAction());
        assertEquals(4, sent.getIntExtra("message", -1));
        assertTrue(main.isFinishing());
    }

    /**
     * The help entry both switches an already open launcher to its help tab and starts the
     * launcher with tab 2.
     */
    @Test
    public void settingsSkinAndHelpEntriesSwitchTheMainTab() {
        YGMainActivity main = launch(2, null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceScreen help = (PreferenceScreen) settings.getPreferenceManager().findPreference("help");
        help.getOnPreferenceClickListener().onPreferenceClick(help);
        ImeHarness.idle();
        assertEquals("help", main.tabHost.getCurrentTabTag());
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(YGMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("tab", 0));
    }

    /**
     * The yegu and double options are mutually exclusive and default to yegu; checking one clears
     * the other in both the screen and stored settings, and a broadcast carrying "ime" reaches the
     * keyboard.
     */
    @Test
    public void yeguAndDoubleStayOppositeAndTellTheKeyboard() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBoxPreference yegu = (CheckBoxPreference) settings.getPreferenceManager().findPreference("yegu");
        CheckBoxPreference dbl = (CheckBoxPreference) settings.getPreferenceManager().findPreference("double");
        assertTrue(yegu.isChecked());
        assertFalse(dbl.isChecked());
        dbl.getOnPreferenceChangeListener().onPreferenceChange(dbl, true);
        assertFalse(yegu.isChecked());
        assertFalse(SettingsActivity.isYeguEnabled(app));
        yegu.getOnPreferenceChangeListener().onPreferenceChange(yegu, true);
        assertFalse(dbl.isChecked());
        assertFalse(SettingsActivity.isDoubleEnabled(app));
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.skin.brodcast", sent.getAction());
        assertTrue(sent.hasExtra("ime"));
        // The remaining options must all be checkboxes.
        for (String key : new String[] { "english", "enter", "pop", "vibration", "sound" }) {
            assertTrue(settings.getPreferenceManager().findPreference(key) instanceof CheckBoxPreference);
        }
    }

    @Test
    public void settingsOpenUpdateCheckAndFeedback() {
        // The update and feedback entries carry explicit intents to their screens.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("com.elvatix.rapidkey.app.setting.VersionUpdate",
                settings.getPreferenceManager().findPreference("update").getIntent().getComponent().getClassName());
        assertEquals(ReturnBackActivity.class.getName(),
                settings.getPreferenceManager().findPreference("feedback").getIntent().getComponent().getClassName());
    }

    @Test
    public void feedbackWithAnEmptyFieldIsRefused() {
        // Content is filled but the contact is empty, so the submit is refused with a toast.
        ReturnBackActivity feedback = Robolectric.buildActivity(ReturnBackActivity.class).setup().get();
        ((TextView) feedback.findViewById(R.id.feedback_content_edit)).setText("好用");
        feedback.findViewById(R.id.submit_button).performClick();
        assertEquals("内容或联系人不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void siteLinksOpenTheSiteAndBackReturnsToTheMainScreen() {
        // Site links for category 2 give five entries; clicking the fifth opens its address with
        // ACTION_VIEW, and back starts the launcher and finishes.
        Intent intent = new Intent(app, ShoppingActivity.class).putExtra("shopping", new SiteLinkProvider(app).getSiteLinks(2));
        ShoppingActivity sites = Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
        GridView grid = sites.findViewById(R.id.gridView_shopping);
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 4, 4);
        Intent view = shadowOf(sites).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://cn.bing.com", view.getDataString());
        sites.findViewById(R.id.shopping_back).performClick();
        assertEquals(YGMainActivity.class.getName(), shadowOf(sites).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sites.isFinishing());
    }

    @Test
    public void backgroundDownloadKeepsTheNotificationCurrentAndStopsAt100() {
        ApkDownloader.progress = 30;
        // The handler checks the progress again at once, so the looper is stepped a task at a time.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        // Calling onStartCommand directly posts the first notification at the progress it reads,
        // 30.
        controller.get().onStartCommand(new Intent(), 0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification uses id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals(30, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        ApkDownloader.progress = 70;
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // One task is one handler round, which re-reads the progress and updates the notification
        // to 70.
        looper.runOneTask();
        assertEquals(70, shadowOf(manager).getNotification(0).extras.getInt(Notification.EXTRA_PROGRESS));
        ApkDownloader.progress = 100;
        looper.runOneTask();
        // At 100 the notification is cancelled and the service stops itself.
        assertNull(shadowOf(manager).getNotification(0));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
