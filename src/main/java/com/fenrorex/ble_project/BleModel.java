package com.fenrorex.ble_project;

/**
 * Description:蓝牙设置的 model, 数据都来自 BluetoothAdapter
 */
public class BleModel implements BleContract.IBleModle {
    @Override
    public void onDestroy() {
    }
}
