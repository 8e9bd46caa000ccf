/*
 * Checks, under Robolectric, the function keys handled on every screen, the SOS request and what
 * it stores, and the language code. Key presses are sent as ACTION_DOWN events whose repeat count
 * stands for how long the key has been held. The jump and SOS confirmations are then read from the
 * latest dialog, the broadcasts the app sent and the next started activity. The SOS tests simulate
 * a GPS location, confirm the dialog, and poll the busy indicator until the background answer has
 * been handled on the main thread.
 */
package com.fenrorex.ble_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.bridge.chatandintercom.IntercomArouterService;
import com.fenrorex.moui.common.utils.BroadcastsUtil;
import com.fenrorex.moui.common.utils.Device;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sosserver.SosServer;

/** The handheld's function keys, the SOS message through the stand-in server, and the language code. */
@RunWith(RobolectricTestRunner.class)
public class KeysAndSosTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Supplies the platform key codes that the tests press.
     */
    private final Device keys = Device.build();

    private static boolean longPress(Activity activity, int keyCode, int repeat) {
        // Down and event times of 0 are enough here; the return value is whether the screen
        // consumed the key.
        return activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, repeat));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Collects the actions in the order they were sent, so the asserts also check the order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow manager delivers the location, and the idle then runs whatever that delivery
        // posted to the main thread.
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** Confirms the SOS dialog; the busy sign shows until the answer reaches the main thread. */
    private static void confirmSos(Activity activity) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_ok).performClick();
        assertTrue(busy(activity));
        // Polls at most 100 times at 50 ms each, about 5 s in total, idling each round so the
        // answer's main-thread work can run.
        for (int i = 0; i < 100 && busy(activity); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(busy(activity));
    }

    private static boolean busy(Activity activity) {
        if (activity instanceof MainSettingBleActivity) {
            return activity.findViewById(R.id.pb_progress).getVisibility() == View.VISIBLE;
        }
        // Other screens signal busy through BasicActivity's progress dialog instead of a progress
        // bar.
        return ((BasicActivity) activity).progressDialog.isShowing();
    }

    @Test
    public void longKeysOnTheBluetoothScreenOpenTheJumpDialogs() {
        Activity activity = Robolectric.buildActivity(MainSettingBleActivity.class).setup().get();
        // On the Bluetooth screen, 10 repeats are not enough: the key is not consumed and no
        // dialog opens.
        assertFalse(longPress(activity, keys.getKEY_A_CODE(), 10));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(longPress(activity, keys.getKEY_A_CODE(), 11));
        // From 11 repeats on, the key is consumed, and holding it longer does not open a second
        // dialog.
        assertTrue(longPress(activity, keys.getKEY_A_CODE(), 12));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(ShadowDialog.getLatestDialog(), R.id.tv_delete_ok);
        // Confirming the first jump sends close_tour_audio and then the stop-talkback action, and
        // only then starts the dialogue screen.
        assertEquals(List.of("close_tour_audio", BroadcastsUtil.ACTION_STOP_TALKBACK), broadcasts());
        assertEquals(DialogueArouterService.ACTION, shadowOf(app).getNextStartedActivity().getAction());

        // 19 repeats of the second key open nothing; 20 repeats open its dialog, which cancel then
        // closes.
        longPress(activity, keys.getKEY_B_CODE(), 19);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        longPress(activity, keys.getKEY_B_CODE(), 20);
        Dialog conv = ShadowDialog.getLatestDialog();
        click(conv, R.id.tv_cancel);
        assertFalse(conv.isShowing());

        // Cleared so the next assert sees only the broadcasts from the intercom jump.
        shadowOf(app).clearBroadcastIntents();
        longPress(activity, keys.getKEY_INTERCOM(), 20);
        Dialog intercom = ShadowDialog.getLatestDialog();
        assertEquals("Jump to the intercom?", ((TextView) intercom.findViewById(com.fenrorex.moui.common.R.id.common_module_dialog_message)).getText().toString());
        click(intercom, R.id.tv_delete_ok);
        assertEquals(List.of("close_tour_audio", BroadcastsUtil.ACTION_RECOVER_TALKBACK), broadcasts());
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(IntercomArouterService.ACTION, jump.getAction());
        // Unlike the dialogue jump, the intercom jump sends the recover-talkback action and a true
        // "flag" extra.
        assertTrue(jump.getBooleanExtra("flag", false));

        // Here the SOS key is consumed at repeat 0, and no location is simulated in this test.
        assertTrue(longPress(activity, keys.getKEY_HOT_WPS(), 0));
        assertEquals("Send an SOS message?", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.fenrorex.moui.common.R.id.common_module_dialog_message)).getText().toString());
        int dialogs = ShadowDialog.getShownDialogs().size();
        longPress(activity, keys.getKEY_HOT_WPS(), 1); // the held key asks once
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void longKeysOnOtherScreensNeedTwentyRepeatsAndSosALocation() {
        // Outside the Bluetooth screen, the jump keys need 20 repeats; 19 open nothing.
        Activity activity = Robolectric.buildActivity(DeviceNameActivity.class).setup().get();
        longPress(activity, keys.getKEY_A_CODE(), 19);
        longPress(activity, keys.getKEY_INTERCOM(), 19);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(longPress(activity, keys.getKEY_A_CODE(), 20));
        click(ShadowDialog.getLatestDialog(), R.id.tv_delete_ok);
        assertEquals(DialogueArouterService.ACTION, shadowOf(app).getNextStartedActivity().getAction());

        int dialogs = ShadowDialog.getShownDialogs().size();
        assertTrue(longPress(activity, keys.getKEY_HOT_WPS(), 20));
        idle();
        // Without a location, the SOS key only shows a toast and opens no dialog.
        assertEquals("Location is not available yet", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        fix(31.2304, 121.4737);
        longPress(activity, keys.getKEY_HOT_WPS(), 20);
        longPress(activity, keys.getKEY_HOT_WPS(), 21);
        // Once a location exists, repeats 20 and 21 together add exactly one dialog.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sosIsPostedToTheServerAndHandedToTheMessageModule() throws Exception {
        // The test server listens on 8080 and records each posted body in RECEIVED, a static list
        // that is cleared first so earlier runs do not count.
        HttpServer server = SosServer.start(8080);
        try {
            SosServer.RECEIVED.clear();
            fix(31.2304, 121.4737);
            // Built with no intent, so the detail screen has no device; the SOS path does not
            // depend on it.
            Activity activity = Robolectric.buildActivity(MatchesBleDeviceActivity.class).setup().get();
            longPress(activity, keys.getKEY_HOT_WPS(), 20);
            confirmSos(activity);
            TextView loading = ((BasicActivity) activity).progressDialog.findViewById(com.fenrorex.moui.common.R.id.id_tv_loadingmsg);
            assertEquals("Loading…", loading.getText().toString());

            JsonObject posted = SosServer.RECEIVED.get(0);
            // The request carries msgType "4" and the device serial. Its first message carries the
            // serial, an empty content and the simulated coordinates.
            assertEquals("4", posted.get("msgType").getAsString());
            assertEquals(Build.SERIAL, posted.get("sn").getAsString());
            JsonObject msg = posted.getAsJsonArray("msgs").get(0).getAsJsonObject();
            assertEquals(Build.SERIAL, msg.get("serialNumber").getAsString());
            assertEquals("", msg.get("content").getAsString());
            assertEquals(31.2304, msg.get("lat").getAsDouble(), 1e-9);
            assertEquals(121.4737, msg.get("lng").getAsDouble(), 1e-9);

            SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
            // A successful answer stores the serial as help_device_id and sets help_state to
            // false.
            assertEquals(Build.SERIAL, config.getString("help_device_id", null));
            assertFalse(config.getBoolean("help_state", true));
            JsonObject saved = JsonParser.parseString(app.getSharedPreferences("sos_message", Context.MODE_PRIVATE)
                .getString("message", "{}")).getAsJsonObject().getAsJsonArray("msgs").get(0).getAsJsonObject();
            assertEquals(Build.SERIAL, saved.get("sponsorid").getAsString());
            // replierid equals the number of posts the server has seen, 1 at this point, which is
            // a value only the reply can carry.
            assertEquals(String.valueOf(SosServer.RECEIVED.size()), saved.get("replierid").getAsString());

            Activity main = Robolectric.buildActivity(MainSettingBleActivity.class).setup().get();
            // The Bluetooth screen sends the same request from repeat 0, giving a second post.
            longPress(main, keys.getKEY_HOT_WPS(), 0);
            confirmSos(main);
            assertEquals(2, SosServer.RECEIVED.size());
        } finally {
            // Stopped with no delay even when an assert fails, so the port is free for later
            // tests.
            server.stop(0);
        }
    }

    @Test
    public void aFailedSosIsShownAndNotSaved() throws Exception {
        // No server is started in this test, so the SOS must end in the failure toast and leave
        // both preference files without the entries checked above.
        fix(31.2304, 121.4737);
        Activity activity = Robolectric.buildActivity(DeviceNameActivity.class).setup().get();
        longPress(activity, keys.getKEY_HOT_WPS(), 20);
        confirmSos(activity);
        idle();
        assertEquals("The SOS message was not sent", ShadowToast.getTextOfLatestToast());
        assertNull(app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("help_device_id", null));
        assertNull(app.getSharedPreferences("sos_message", Context.MODE_PRIVATE).getString("message", null));
    }

    @Test
    public void languageCodeFollowsTheLocale() {
        // Each pair is a resource qualifier and the code getLanuage must return for it; for
        // example, "ko-rKR" gives "4".
        String[][] cases = {{"zh-rCN", "0"}, {"zh-rTW", "2"}, {"ja-rJP", "3"}, {"en-rUS", "1"}, {"ko-rKR", "4"}, {"fr-rFR", "5"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            BasicActivity activity = Robolectric.buildActivity(DeviceNameActivity.class).setup().get();
            // The qualifier serves as the assert message, so a failure names the locale.
            assertEquals(c[0], c[1], activity.getLanuage());
        }
    }
}
