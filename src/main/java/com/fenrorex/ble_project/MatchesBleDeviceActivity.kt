/*
 * Shows a paired device's name, or its address when the name is empty, with one action button
 * whose label depends on the A2DP state the screen was started with. Pressing the button returns
 * RESULT_OK with both extras unchanged and closes the screen. The back area closes without setting
 * a result, so the caller gets RESULT_CANCELED.
 */
package com.fenrorex.ble_project

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A paired device: its one button disconnects A2DP when connected and unpairs otherwise. The
 * Bluetooth screen does that on the RESULT_OK, from the same "BLEDEVICE" and "a2dp_state".
 */
class MatchesBleDeviceActivity : BasicLongKeyActivity() {

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.ble_module_activity_matches_device
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val device = intent.getParcelableExtra<BluetoothDevice>("BLEDEVICE")
        // A missing extra counts as disconnected, so in that case the button offers unpairing.
        val a2dpState = intent.getIntExtra("a2dp_state", BluetoothProfile.STATE_DISCONNECTED)

        findViewById<LinearLayout>(R.id.ll_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = if (TextUtils.isEmpty(device?.name)) device?.address else device?.name

        val button = findViewById<Button>(R.id.btn_unpair)
        // Only STATE_CONNECTED gives the disconnect label; the connecting and disconnecting states
        // also offer unpairing.
        button.setText(if (a2dpState == BluetoothProfile.STATE_CONNECTED) R.string.ble_module_disconnect else R.string.ble_module_unpair)
        button.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("BLEDEVICE", device).putExtra("a2dp_state", a2dpState))
            finish()
        }
    }
}
