/*
 * Exercises the Bluetooth settings screen under Robolectric. It covers the adapter and
 * discoverable switches, the scan row, the found and bonded lists, pairing, passkey confirmation,
 * A2DP states, the detail and rename screens, and teardown. Each test shapes the shadow adapter
 * and devices, opens the screen, sends the system broadcasts the screen listens for, and reads
 * rows back after forcing a layout. Timing matters: the bonded list fills from a timer about 500
 * ms after start, so opening waits in real time before idling the looper. UI delays such as the
 * switch lock are advanced with idleFor instead.
 */
package com.fenrorex.ble_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainSettingBleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Kept so that open can tear down the screen from an earlier call in the same test before
     * building a new one.
     */
    private ActivityController<MainSettingBleActivity> controller;
    private MainSettingBleActivity activity;

    private BluetoothDevice device(String address, String name, int bondState) {
        // The name and bond state are set on the shadow, so the screen reads them through the
        // normal getters.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /**
     * The adapter state is set before the build so that onCreate and the first refresh both see
     * it.
     */
    private void open(boolean enabled, BluetoothDevice... bonded) {
        shadowOf(adapter).setEnabled(enabled);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded)));
        if (controller != null) {
            // Destroying the earlier screen removes its receivers, so a broadcast reaches only the
            // new screen; the last test checks that destroy unregisters.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainSettingBleActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Lets the presenter's 500 ms timer fire, then runs the main looper. */
    private void settle() {
        try {
            // A wall-clock wait, 200 ms past the timer's delay, before the queued main-thread work
            // is run.
            Thread.sleep(700);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action, BluetoothDevice device) {
        send(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void send(Intent intent) {
        // Robolectric queues the broadcast, and the idle delivers it to the screen's receivers
        // before the caller asserts.
        app.sendBroadcast(intent);
        idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private View row(int listId, int position) {
        RecyclerView list = view(listId);
        // An explicit 1000 by 1000 layout makes the list create its holders;
        // findViewHolderForAdapterPosition returns null for rows that were not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int listId, int position, int textId) {
        return ((TextView) row(listId, position).findViewById(textId)).getText().toString();
    }

    private int count(int listId) {
        // Reads the adapter's item count, which does not depend on the list being visible or laid
        // out.
        return ((RecyclerView) view(listId)).getAdapter().getItemCount();
    }

    @Test
    public void launcherOpensWithTheAdapterState() throws Exception {
        // The manifest's application class is the project's own, and its launcher activity
        // resolves to this screen.
        assertTrue(app instanceof com.fenrorex.ble_project.Application);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        adapter.setName("Handheld");
        shadowOf(adapter).setEnabled(true);
        activity = (MainSettingBleActivity) Robolectric.buildActivity(
            Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        assertEquals("Handheld", ((TextView) view(R.id.tv_device_name)).getText().toString());
        assertTrue(((CheckBox) view(R.id.cb_ble_toggle)).isChecked());
        // An enabled adapter opens with the switch on, the adapter name shown and the search row
        // visible.
        assertTrue(shown(R.id.ll_search_device));

        open(false);
        assertFalse(((CheckBox) view(R.id.cb_ble_toggle)).isChecked());
        // Reopening with the adapter off leaves the switch off and the search row hidden.
        assertFalse(shown(R.id.ll_search_device));
    }

    @Test
    public void openShowsTitleScanModeAndBondedDevices() {
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        open(true, device("00:11:22:33:44:01", "Speaker", BluetoothDevice.BOND_BONDED));
        assertEquals("Bluetooth", ((TextView) view(R.id.tv_title)).getText().toString());
        // SCAN_MODE_CONNECTABLE_DISCOVERABLE checks the discoverable switch, while
        // SCAN_MODE_CONNECTABLE below leaves it off.
        assertTrue(((CheckBox) view(R.id.cb_dispark_detection_toggle)).isChecked());
        assertEquals(1, count(R.id.recycle_bind));
        assertEquals("Speaker", rowText(R.id.recycle_bind, 0, R.id.tv_name));
        assertTrue(shown(R.id.linear_bind_title) && shown(R.id.recycle_bind));
        // With no found devices, the nearby title and list stay hidden while the bonded title and
        // list show.
        assertFalse(shown(R.id.linear_normal_title) || shown(R.id.rc_content));

        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        open(true);
        assertFalse(((CheckBox) view(R.id.cb_dispark_detection_toggle)).isChecked());
        // An empty bonded set hides the bonded title.
        assertFalse(shown(R.id.linear_bind_title));
    }

    @Test
    public void bluetoothSwitchTurnsTheAdapterOffAndOn() {
        open(true, device("00:11:22:33:44:01", "Speaker", BluetoothDevice.BOND_BONDED));
        CheckBox toggle = view(R.id.cb_ble_toggle);
        CheckBox discoverable = view(R.id.cb_dispark_detection_toggle);
        // Checked first, to prove that turning Bluetooth off also clears it.
        discoverable.setChecked(true);

        toggle.performClick();
        assertFalse(adapter.isEnabled());
        assertFalse(shown(R.id.ll_search_device) || shown(R.id.rc_content) || shown(R.id.recycle_bind));
        assertFalse(shown(R.id.linear_bind_title) || shown(R.id.linear_normal_title));
        // Turning Bluetooth off hides every list and title, and unchecks and disables the
        // discoverable switch.
        assertFalse(discoverable.isChecked() || discoverable.isEnabled());
        assertFalse(toggle.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The switch is locked right after a tap and becomes usable again within 2 s of looper
        // time.
        assertTrue(toggle.isEnabled());

        adapter.cancelDiscovery(); // the host's part: a stack that is off discovers nothing
        toggle.performClick();
        // Turning Bluetooth on also starts discovery at once and shows the search row.
        assertTrue(adapter.isEnabled() && adapter.isDiscovering());
        assertTrue(shown(R.id.ll_search_device));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(discoverable.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The discoverable switch is still disabled 2 s after turning on and is enabled by 3 s.
        assertTrue(discoverable.isEnabled());
    }

    @Test
    public void searchRowTogglesDiscoveryAndBroadcastsSwapIconAndProgress() {
        open(true, device("00:11:22:33:44:01", "Speaker", BluetoothDevice.BOND_BONDED));
        send(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:02", "Phone", BluetoothDevice.BOND_NONE));
        assertTrue(adapter.isDiscovering());
        // The DISCOVERY_STARTED broadcast swaps the search icon for the progress bar.
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertTrue(shown(R.id.pb_progress));
        assertFalse(shown(R.id.iv_search_device));

        // Tapping the row during discovery stops it, swaps the icon back and keeps the found row.
        view(R.id.ll_search_device).performClick();
        assertFalse(adapter.isDiscovering());
        assertFalse(shown(R.id.pb_progress));
        assertTrue(shown(R.id.iv_search_device));
        assertEquals(1, count(R.id.rc_content));

        // Tapping the icon restarts discovery and empties both lists at once; the bonded rows come
        // back only after the timer fires.
        view(R.id.iv_search_device).performClick();
        assertTrue(adapter.isDiscovering());
        assertEquals(0, count(R.id.rc_content));
        assertEquals(0, count(R.id.recycle_bind));
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        // The DISCOVERY_FINISHED broadcast alone restores the icon.
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertFalse(shown(R.id.pb_progress));
        assertTrue(shown(R.id.iv_search_device));
    }

    @Test
    public void foundDevicesAreListedOnceAndBondedOnesLeftOut() {
        open(true);
        BluetoothDevice phone = device("00:11:22:33:44:02", null, BluetoothDevice.BOND_NONE);
        // The same device found twice gives one row, and a device that is already bonded is left
        // out of the nearby list.
        send(BluetoothDevice.ACTION_FOUND, phone);
        send(BluetoothDevice.ACTION_FOUND, phone);
        send(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:01", "Speaker", BluetoothDevice.BOND_BONDED));
        assertEquals(1, count(R.id.rc_content));
        assertEquals("00:11:22:33:44:02", rowText(R.id.rc_content, 0, R.id.tv_name));
        assertTrue(shown(R.id.rc_content) && shown(R.id.linear_normal_title));
    }

    @Test
    public void pairingAFoundDeviceMovesItToTheBondedList() {
        open(true);
        BluetoothDevice phone = device("00:11:22:33:44:02", "Phone", BluetoothDevice.BOND_NONE);
        BluetoothDevice watch = device("00:11:22:33:44:03", "Watch", BluetoothDevice.BOND_NONE);
        send(BluetoothDevice.ACTION_FOUND, phone);
        send(BluetoothDevice.ACTION_FOUND, watch);
        row(R.id.rc_content, 1).performClick(); // the watch starts no bond, so the next tap can
        shadowOf(phone).setCreatedBond(true);
        row(R.id.rc_content, 0).performClick();
        row(R.id.rc_content, 1).performClick(); // one bond at a time: the watch's row gets no text
        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDING);
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, phone);
        // BOND_BONDING writes the pairing text into the tapped row's state view and makes that
        // view visible.
        assertEquals("Matching…", rowText(R.id.rc_content, 0, R.id.tv_link_state));
        assertTrue(row(R.id.rc_content, 0).findViewById(R.id.tv_link_state).isShown());
        assertEquals("", rowText(R.id.rc_content, 1, R.id.tv_link_state));

        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set is updated before the broadcast, so the bonded list rebuilt on
        // BOND_BONDED includes the phone.
        shadowOf(adapter).setBondedDevices(Collections.singleton(phone));
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, phone);
        assertEquals("Paired", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(R.id.rc_content));
        // The phone leaves the nearby list, and the watch moves up to row 0.
        assertEquals("Watch", rowText(R.id.rc_content, 0, R.id.tv_name));
        assertEquals("Phone", rowText(R.id.recycle_bind, 0, R.id.tv_name));
        assertTrue(shown(R.id.linear_bind_title));

        row(R.id.rc_content, 0).performClick();
        // The watch is still BOND_NONE, so a bond-state broadcast for it after its tap reports a
        // failure. When mCloseBound is set, the same broadcast reports an unpair and clears the
        // flag.
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, watch);
        assertEquals("Pairing failed", ShadowToast.getTextOfLatestToast());
        activity.setmCloseBound(true);
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, watch);
        assertEquals("Unpaired", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.ismCloseBound());
    }

    @Test
    public void passkeyPairingRequestOpensTheAppDialog() {
        open(true);
        BluetoothDevice phone = device("00:11:22:33:44:02", "Phone", BluetoothDevice.BOND_BONDING);
        // Counts the pairing requests that get past the screen to an ordinary receiver.
        final int[] reachedSystem = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reachedSystem[0]++;
            }
        }, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));

        Intent other = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, phone)
            .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN);
        app.sendOrderedBroadcast(other, null);
        idle();
        // A PIN request passes on and opens no dialog.
        assertEquals(1, reachedSystem[0]);
        assertNull(ShadowDialog.getLatestDialog());

        Intent request = new Intent(other).putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 123456)
            .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION);
        app.sendOrderedBroadcast(request, null);
        idle();
        // A passkey confirmation that carries a key stops at the screen, which opens its own
        // dialog showing the device name and the key.
        assertEquals(1, reachedSystem[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Phone", ((TextView) dialog.findViewById(R.id.setting_module_bluetooth_bond_device_name)).getText().toString());
        assertEquals("123456", ((TextView) dialog.findViewById(R.id.setting_module_bluetooth_bond_device_number)).getText().toString());
        dialog.findViewById(R.id.setting_module_bluetooth_bond_confirm).performClick();
        // Confirm sets the pairing confirmation to true and closes the dialog; cancel below sets
        // it to false.
        assertTrue(shadowOf(phone).getPairingConfirmation());
        assertFalse(dialog.isShowing());

        app.sendOrderedBroadcast(request, null);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.setting_module_bluetooth_bond_cancel).performClick();
        assertFalse(shadowOf(phone).getPairingConfirmation());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappingABondedRowConnectsA2dpAndStatesShowOnTheRow() {
        // Granted before the tap that requests the A2DP profile proxy.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        BluetoothDevice speaker = device("00:11:22:33:44:01", "Speaker", BluetoothDevice.BOND_BONDED);
        open(true, speaker);
        assertEquals("Disconnected", rowText(R.id.recycle_bind, 0, R.id.tv_link_state));
        row(R.id.recycle_bind, 0).performClick();
        idle();
        // The tap obtains an A2DP proxy, which A2DPUtil exposes through a static getter.
        assertNotNull(A2DPUtil.getmA2dp());

        Intent state = new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker);
        send(new Intent(state).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTING));
        // Each EXTRA_STATE value for the row's device becomes that row's label.
        assertEquals("Connecting…", rowText(R.id.recycle_bind, 0, R.id.tv_link_state));
        send(new Intent(state).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        assertEquals("Connected", rowText(R.id.recycle_bind, 0, R.id.tv_link_state));
        send(new Intent(state).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTING));
        assertEquals("Disconnecting…", rowText(R.id.recycle_bind, 0, R.id.tv_link_state));
        send(new Intent(state).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        assertEquals("Disconnected", rowText(R.id.recycle_bind, 0, R.id.tv_link_state));
        // A drop to disconnected shows a link-failure toast unless mClose is set; when it is set,
        // the drop reads as an intended unlink.
        assertEquals("Link failed", ShadowToast.getTextOfLatestToast());
        activity.setmClose(true);
        send(new Intent(state).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        assertEquals("Unlinked", ShadowToast.getTextOfLatestToast());

        send(new Intent(state).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        // A state change of a device without a row must not lose the tapped row.
        send(new Intent(state).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:09")));
        // Closing the proxy clears A2DPUtil's reference, resets the tapped row to Disconnected and
        // shows a connection-failure toast.
        A2DPUtil.getmBtAdapter().closeProfileProxy(BluetoothProfile.A2DP, A2DPUtil.getmA2dp());
        idle();
        assertNull(A2DPUtil.getmA2dp());
        assertEquals("Disconnected", rowText(R.id.recycle_bind, 0, R.id.tv_link_state));
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectionStatesGoToTheRowOfTheirOwnDevice() {
        BluetoothDevice speaker = device("00:11:22:33:44:01", "Speaker", BluetoothDevice.BOND_BONDED);
        BluetoothDevice headset = device("00:11:22:33:44:04", "Headset", BluetoothDevice.BOND_BONDED);
        open(true, speaker, headset);
        // Each intent copy overrides the state or device it needs; the second copy gives the
        // headset STATE_CONNECTING.
        Intent state = new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
        send(new Intent(state).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));
        send(new Intent(state).putExtra(BluetoothDevice.EXTRA_DEVICE, headset).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTING));
        // The bonded set is a HashSet, so the row order is not fixed and the speaker's row is
        // looked up by name.
        int speakerRow = "Speaker".equals(rowText(R.id.recycle_bind, 0, R.id.tv_name)) ? 0 : 1;
        assertEquals("Connected", rowText(R.id.recycle_bind, speakerRow, R.id.tv_link_state));
        assertEquals("Connecting…", rowText(R.id.recycle_bind, 1 - speakerRow, R.id.tv_link_state));
        view(R.id.iv_search_device).performClick(); // stops the scan
        view(R.id.iv_search_device).performClick(); // a new scan rebuilds the rows
        settle();
        send(new Intent(state).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        // Even after the rows were rebuilt as new beans, the headset's state still lands on its
        // own row, which is found by device equality.
        assertEquals("Connected", rowText(R.id.recycle_bind, 1 - speakerRow, R.id.tv_link_state));
    }

    @Test
    public void aHandheldWithoutBluetoothShowsItOffAndScansNothing() {
        // Makes the shadow adapter report no Bluetooth support for this test.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        activity = Robolectric.buildActivity(MainSettingBleActivity.class).setup().get();
        idle();
        assertEquals("This device has no Bluetooth", ShadowToast.getTextOfLatestToast());
        CheckBox toggle = view(R.id.cb_ble_toggle);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // Turning the switch on lists nothing on such a device.
        assertEquals(0, count(R.id.rc_content));
        view(R.id.ll_device_name).performClick();
        // The rename row is still reachable on a device without Bluetooth.
        Intent rename = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("name", "Guide 7"));
        // The rename result still updates the name label.
        assertEquals("Guide 7", ((TextView) view(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void detailsOfABondedDeviceUnpairOrDisconnectIt() {
        BluetoothDevice speaker = device("00:11:22:33:44:01", "Speaker", BluetoothDevice.BOND_BONDED);
        open(true, speaker);
        row(R.id.recycle_bind, 0).findViewById(R.id.tv_detail).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatchesBleDeviceActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(speaker, started.intent.getParcelableExtra("BLEDEVICE"));
        // The details button of a bonded row opens the detail screen for a result, passing its
        // device and its A2DP state, here disconnected.
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, started.intent.getIntExtra("a2dp_state", -1));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent(started.intent));
        idle();
        // While the address has no mark and the device has no created bond, an unpair result shows
        // a failure toast and keeps the row.
        assertEquals("Unbind failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(R.id.recycle_bind));

        ContentValues mark = new ContentValues();
        mark.put(MacthDBHelper.COLUMN_ADDRESS, speaker.getAddress());
        // Marks the address in the table that the unpair deletes from; the bond is then created on
        // the shadow.
        MacthDBHelper.getInstance(activity).getWritableDatabase().insert(MacthDBHelper.TABLE, null, mark);
        shadowOf(speaker).setCreatedBond(true);
        speaker.createBond();
        // the row is found by address, as a device that came through a Parcel is another object
        Intent unpair = new Intent(started.intent).putExtra("BLEDEVICE", ShadowBluetoothDevice.newInstance(speaker.getAddress()));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, unpair);
        idle();
        assertEquals(0, count(R.id.recycle_bind));
        assertFalse(shown(R.id.linear_bind_title));
        // A successful unpair removes the row, hides the bonded title and deletes the mark.
        assertNull(MacthDBHelper.getInstance(activity).getMatchBTEntity(speaker.getAddress()));

        Intent connected = new Intent(started.intent).putExtra("a2dp_state", BluetoothProfile.STATE_CONNECTED);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, connected);
        // A result carrying STATE_CONNECTED sets mClose, the flag that makes the next disconnect
        // read as an unlink.
        assertTrue(activity.ismClose());
    }

    @Test
    public void discoverableSwitchLeavesTheScanModeWhereHiddenMethodsAreMissing() {
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        open(true);
        CheckBox discoverable = view(R.id.cb_dispark_detection_toggle);
        // The switch still flips on a tap, but the scan mode stays SCAN_MODE_CONNECTABLE.
        discoverable.performClick();
        assertTrue(discoverable.isChecked());
        discoverable.performClick();
        assertEquals(BluetoothAdapter.SCAN_MODE_CONNECTABLE, adapter.getScanMode());
    }

    @Test
    public void deviceNameRowRenamesTheAdapter() {
        adapter.setName("Handheld");
        open(true);
        view(R.id.ll_device_name).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceNameActivity.class.getName(), started.intent.getComponent().getClassName());
        // The rename screen receives the current adapter name in "data", and its "name" result
        // renames both the adapter and the label.
        assertEquals("Handheld", started.intent.getStringExtra("data"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("name", "Guide 7"));
        assertEquals("Guide 7", adapter.getName());
        assertEquals("Guide 7", ((TextView) view(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void stoppingCancelsTheDelayedScanAndClosingUnregistersOnce() {
        shadowOf(adapter).setEnabled(true);
        // The same setup as open but without the wait, so the screen can be stopped before the
        // timer fires.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:01", "Speaker", BluetoothDevice.BOND_BONDED)));
        controller = Robolectric.buildActivity(MainSettingBleActivity.class).setup();
        activity = controller.get();
        // Stopping before the 500 ms timer fires leaves the bonded list empty, even after the
        // wait.
        controller.pause().stop();
        settle();
        assertEquals(0, count(R.id.recycle_bind));
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        assertTrue(shadowOf(app).hasReceiverForIntent(found));
        controller.destroy();
        // The found receiver stays registered until destroy and is gone after it.
        assertFalse(shadowOf(app).hasReceiverForIntent(found));
    }
}
