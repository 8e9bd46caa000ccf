/*
 * Declares the model side and the view side of the Bluetooth settings screen's MVP split. The view
 * exposes the host activity, both device lists, and the show, hide, loading and message calls that
 * a presenter drives.
 */
package com.fenrorex.ble_project;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrorex.universal.activity.BaseActivity;

/**
 * Description:蓝牙设置的 MVP 契约
 */
public interface BleContract {

    interface IBleModle {
        void onDestroy();
    }

    /**
     * The full name is needed because the bare name here would refer to this nested interface
     * itself.
     */
    interface IBleView extends com.fenrorex.ble_project.IBleView {
        BaseActivity getActivity();

        RecyclerView getRecyclerView();//附近设备

        RecyclerView getBindRecycleView();//配对设备

        void showBindDevice();

        void hideBindDevice();

        void showNormalDevice();

        void hideNormalDevice();

        void showOrHideSearchRecycleview(boolean flag);

        void showOrHideBindRecycleview(boolean flag);

        void showLoading();

        void hideLoading();

        void setDetectionToggle(boolean check);

        void showMessage(String message);

        void launchActivity(Intent intent);

        void killMyself();
    }
}
