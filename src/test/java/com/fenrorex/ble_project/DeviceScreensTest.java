/*
 * Drives the rename screen and the paired-device detail screen under Robolectric. Each screen is
 * started with the intent extras the Bluetooth screen sends, and the tests check the views, toasts
 * and results it leaves behind. The helpers build a resumed DeviceNameActivity, read a TextView,
 * and save a name the way a user would. Outcomes are read through Robolectric shadows: the result
 * code, the result intent and the latest toast.
 */
package com.fenrorex.ble_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rename screen and the paired-device screen, started with the extras the Bluetooth screen sends. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    /**
     * The same toast text covers both rejections, the empty name and the name that is too long.
     */
    private static final String TOO_LONG = "The name must be 1 to 30 characters";

    private Activity rename(Intent intent) {
        return Robolectric.buildActivity(DeviceNameActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void save(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.edit_content)).setText(name);
        activity.findViewById(R.id.btn_save).performClick();
        // Runs the main looper so that anything the save click posted has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameOpensWithTheCurrentNameAndTheCursorAfterIt() {
        Activity activity = rename(new Intent().putExtra("data", "Handheld"));
        assertEquals("Set device name", text(activity, R.id.tv_title));
        EditText field = activity.findViewById(R.id.edit_content);
        assertEquals("Handheld", field.getText().toString());
        // 8 is the length of "Handheld", so the cursor sits after the current name.
        assertEquals(8, field.getSelectionStart());
        // Without a "data" extra, the field starts empty.
        assertEquals("", text(rename(new Intent()), R.id.edit_content));
    }

    @Test
    public void clearIconFollowsTheFieldAndEmptiesIt() {
        Activity activity = rename(new Intent().putExtra("data", "Handheld"));
        View clear = activity.findViewById(R.id.setting_module_bluetooth_rename_delete);
        clear.performClick();
        assertEquals("", text(activity, R.id.edit_content));
        // Clearing hides the icon and typing one letter shows it again, so the icon tracks whether
        // the field has text.
        assertEquals(View.GONE, clear.getVisibility());
        ((EditText) activity.findViewById(R.id.edit_content)).setText("G");
        assertEquals(View.VISIBLE, clear.getVisibility());
    }

    @Test
    public void saveReturnsTheNameAndBackCancels() {
        Activity activity = rename(new Intent().putExtra("data", "Handheld"));
        save(activity, "Guide 7");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Guide 7", shadowOf(activity).getResultIntent().getStringExtra("name"));

        activity = rename(new Intent());
        activity.findViewById(R.id.ll_left).performClick();
        assertTrue(activity.isFinishing());
        // The back area sets no result, so the default RESULT_CANCELED remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void saveRefusesAnEmptyNameOrOneOverThirtyCharacters() {
        Activity activity = rename(new Intent());
        save(activity, "");
        assertEquals(TOO_LONG, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Reset so that the next assert sees a toast raised by the second save, not the one left
        // over from the first.
        ShadowToast.reset();
        save(activity, "123456789012345678901234567890x");
        assertEquals(TOO_LONG, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Exactly 30 characters passes while 31 fails, so the accepted length range is 1 to 30.
        save(activity, "123456789012345678901234567890");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pairedDeviceScreenOffersDisconnectOrUnpair() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchesBleDeviceActivity.class)
            .putExtra("BLEDEVICE", device).putExtra("a2dp_state", BluetoothProfile.STATE_CONNECTED);
        Activity activity = Robolectric.buildActivity(MatchesBleDeviceActivity.class, intent).setup().get();
        // The device has no name yet, so the title falls back to the address.
        assertEquals("00:11:22:33:44:01", text(activity, R.id.tv_title));
        Button button = activity.findViewById(R.id.btn_unpair);
        // STATE_CONNECTED makes the button a disconnect button, and its result carries the same
        // device and state back.
        assertEquals("Disconnect", button.getText().toString());
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(device, shadowOf(activity).getResultIntent().getParcelableExtra("BLEDEVICE"));
        assertEquals(BluetoothProfile.STATE_CONNECTED, shadowOf(activity).getResultIntent().getIntExtra("a2dp_state", -1));

        // Naming the shadow device and rebuilding the screen from the same intent checks the name
        // path and the unpair label for a disconnected state.
        shadowOf(device).setName("Speaker");
        intent.putExtra("a2dp_state", BluetoothProfile.STATE_DISCONNECTED);
        activity = Robolectric.buildActivity(MatchesBleDeviceActivity.class, intent).setup().get();
        assertEquals("Speaker", text(activity, R.id.tv_title));
        assertEquals("Unpair", text(activity, R.id.btn_unpair));
        activity.findViewById(R.id.ll_left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
