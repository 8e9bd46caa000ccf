package com.fenrorex.ble_project;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

/**
 * One row of a device list. Two beans of the same device are equal, so a row is still found after
 * a refresh has rebuilt the list.
 */
public class BleDataBean {
    public static final int TYPE_BONDED = 1;
    public static final int TYPE_FOUND = 2;

    private final int type;
    private final BluetoothDevice bleDevice;
    private int mConnectState = BluetoothProfile.STATE_DISCONNECTED;//A2DP 连接状态

    public BleDataBean(int type, BluetoothDevice bleDevice) {
        this.type = type;
        this.bleDevice = bleDevice;
    }

    public int getType() {
        return type;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public int getmConnectState() {
        return mConnectState;
    }

    public void setmConnectState(int mConnectState) {
        this.mConnectState = mConnectState;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDataBean && bleDevice != null && bleDevice.equals(((BleDataBean) o).bleDevice);
    }

    @Override
    public int hashCode() {
        return bleDevice == null ? 0 : bleDevice.hashCode();
    }
}
