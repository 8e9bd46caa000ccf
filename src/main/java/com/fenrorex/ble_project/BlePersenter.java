/*
 * Runs a Bluetooth settings screen: it scans for nearby devices, keeps unbonded finds and bonded
 * devices in two RecyclerView lists, starts bonding and A2DP connections, and answers
 * passkey-confirmation pairing requests with its own dialog. One BroadcastReceiver is registered
 * in the constructor and unregistered in onDestroy, and it turns system Bluetooth broadcasts into
 * list and view updates. Found devices go into datas, shown by mBleAdapter. On a successful bond
 * the device leaves datas, and bindDatas is rebuilt from the adapter's bonded set. A2DP broadcasts
 * update the connect state of the matching bindDatas row. setAdapter must be called after
 * construction to attach listeners and adapters, and fields such as mIsBonding, mCurrentClickView
 * and mTargetBleDataBean link user taps to the broadcasts that follow.
 */
package com.fenrorex.ble_project;

import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.dialog.CustomDialog;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.mvp.IPresenter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BlePersenter extends BasePresenter<BleContract.IBleModle, BleContract.IBleView> implements View.OnClickListener,IPresenter {

    private final BluetoothAdapter mDefaultAdapter;
    /**
     * Rows for found, unbonded devices (TYPE_FOUND), backing mBleAdapter; the adapter holds this
     * same list, so it is only cleared and refilled in place, never reassigned, or the adapter
     * would keep showing a stale list.
     */
    private List<BleDataBean> datas = new ArrayList<>();
    /**
     * Rows for bonded devices (TYPE_BONDED), backing mBindAdapter; like datas it is changed in
     * place, and each refresh replaces every bean object in it.
     */
    private List<BleDataBean> bindDatas = new ArrayList<>();
    private BleAdapter mBleAdapter;
    /**
     * Count of bonded devices from the last read of the adapter's bonded set, lowered by one when
     * removeBondDeviceAndRefresh drops a device that set still reports.
     */
    private int mMatchedDevices;
    private List<BluetoothDevice> mBondedDevicesList;
    private BleAdapter mBindAdapter;

    public BlePersenter(BleContract.IBleView view) {
        mView = view;
        // The view must be a MainSettingBleActivity, since it is cast here and used for receivers,
        // intents and UI-thread work.
        mActivity = (MainSettingBleActivity) view;
        mModel = new BleModel();
        mDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mDefaultAdapter == null) {
            // Construction still completes with no adapter, and the receiver is registered either
            // way; the screen then shows Bluetooth as off and scans nothing.
            UIUtils.showToast(mView.getActivity().getString(R.string.ble_module_no_support_bluetooth));
        }
        IntentFilter mIntentFilter = new IntentFilter();
        // The highest priority puts this receiver first for ordered broadcasts, which the
        // abortBroadcast call in the pairing branch relies on to keep the system pairing prompt
        // away.
        mIntentFilter.setPriority(Integer.MAX_VALUE);
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mIntentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        mIntentFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        // Both adapters wrap the field lists directly, which is why those lists must stay the same
        // objects.
        mBleAdapter = new BleAdapter(mActivity, datas);
        mBindAdapter = new BleAdapter(mActivity, bindDatas);
        // Registered once here and unregistered only in onDestroy, so onDestroy must run exactly
        // once per presenter; a second unregister throws IllegalArgumentException.
        mActivity.registerReceiver(mReceiver, mIntentFilter);
    }

    private final MainSettingBleActivity mActivity;
    /**
     * Status TextView of the row last tapped for bonding; BOND_STATE_CHANGED broadcasts write
     * progress and results into it, and it stays set after the bond ends.
     */
    private TextView mCurrentClickView;
    private int mCurrentClickPosition;
    /**
     * Device from the latest passkey-confirmation request; the dialog's confirm and cancel buttons
     * answer for this device.
     */
    private BluetoothDevice mPairingDevice;
    private BleAdapter.OnItemClickListener mBindClickListener;
    /**
     * Bonded row whose A2DP connection is being tracked, set when a connect is requested and again
     * by each A2DP state broadcast.
     */
    private BleDataBean mTargetBleDataBean;
    /**
     * Guard against starting a second bond while one is in progress; set on tap, cleared by the
     * bond-state broadcasts or by createBond.
     */
    private boolean mIsBonding;


    /**
     * Wires the listeners for both lists: bonded rows open the detail screen or connect A2DP, and
     * found rows start bonding. It then attaches layout managers and adapters, and starts a scan
     * only when Bluetooth is already on.
     */
    public void setAdapter() {
            //已配对设备，设置监听
        mBindClickListener = new BleAdapter.OnItemClickListener() {
            @Override
            public void onBondDevice(BluetoothDevice bleDevice, TextView linkState, int position) {
            }

            @Override
            public void onMatchesDevice(int a2dp_state,BluetoothDevice bleDevice) {
                Log.d(TAG, "onMatchesDevice: ----->");
                // Hands the device and its current A2DP state to the detail screen; the result
                // returns to the activity under REQUEST_MATCHES_DEVICE_INFO.
                Intent matchIntent = new Intent(mActivity, MatchesBleDeviceActivity.class);
                matchIntent.putExtra("BLEDEVICE", bleDevice);
                matchIntent.putExtra("a2dp_state", a2dp_state);
                mActivity.startActivityForResult(matchIntent, MainSettingBleActivity.REQUEST_MATCHES_DEVICE_INFO);
            }

            @Override
            public void onA2DPConnect(BleDataBean bleDataBean, final BluetoothDevice device) {
                // Remembered so the failure callback below and later A2DP broadcasts can update
                // this row's state.
                mTargetBleDataBean = bleDataBean;

                // The A2DP proxy is fetched lazily: the first connect waits for the proxy
                // callback, and later ones connect at once through the cached proxy.
                if (A2DPUtil.getmA2dp() == null) {
                    A2DPUtil.initA2DPInstance(new A2DPUtil.OnGetA2DPInstanceCallBack() {
                        @Override
                        public void onGetA2DPInstanceSuccess(int profile, BluetoothProfile proxy) {
                            //连接蓝牙A2DP
                            A2DPUtil.connectA2dp(device);
                        }

                        @Override
                        public void onGetA2DPInstanceFailed(int states) {
                            // When no proxy can be obtained, the row is shown as disconnected and
                            // a toast reports the failure.
                            mTargetBleDataBean.setmConnectState(BluetoothProfile.STATE_DISCONNECTED);
                            mBindAdapter.notifyDataSetChanged();
                            if (mActivity != null) {
                                UIUtils.showToast(mView.getActivity().getString(R.string.ble_module_connect_a2dp_failed));
                            }
                        }
                    });
                } else {
                    //连接蓝牙A2DP
                    A2DPUtil.connectA2dp(device);
                }
            }
        };
        mBindAdapter.setOnItemClickListener(mBindClickListener);
        mBleAdapter.setOnItemClickListener(new BleAdapter.OnItemClickListener() {
            @Override
            public void onBondDevice(BluetoothDevice bleDevice, TextView linkState, int position) {
                Log.d(TAG, "onBondDevice: ----->");
                // Allows only one bond attempt at a time. The flag is cleared when a BOND_BONDED or
                // BOND_NONE broadcast arrives, or at once when createBond starts no bond.
                if (!mIsBonding) {
                    mIsBonding = true;
                    //判断是否配对
                    createBond(bleDevice, linkState, position);
                }
            }

            @Override
            public void onMatchesDevice(int a2dp_state,BluetoothDevice bleDevice) {
            }

            @Override
            public void onA2DPConnect(BleDataBean bleDataBean, BluetoothDevice device) {

            }
        });
        // Each list gets its own vertical LinearLayoutManager; a layout manager instance cannot be
        // shared between RecyclerViews.
        mView.getRecyclerView().setLayoutManager(new LinearLayoutManager(mActivity));
        mView.getRecyclerView().setAdapter(mBleAdapter);
        mView.getBindRecycleView().setLayoutManager(new LinearLayoutManager(mActivity));
        mView.getBindRecycleView().setAdapter(mBindAdapter);
        //如果当前蓝牙没有开启，则不主动开启 扫描蓝牙设备
        if (mDefaultAdapter != null && mDefaultAdapter.isEnabled()) {
            scanDeviceAgain();
        }
    }

    /**
     * 移除绑定设备
     *
     * @param bleDevice
     */
    public void removeBondDeviceAndRefresh(BluetoothDevice bleDevice) {
        // A null device does nothing. Otherwise the stored match record for the address is
        // deleted, the bonded set is re-read, the device is dropped from that snapshot in case the
        // system set still lists it, and its row is removed from bindDatas. This needs a non-null
        // adapter.
        if (bleDevice != null) {
            //删除数据库中的标记值
            MatchBTEntity matchBTEntity = MacthDBHelper.getInstance(mActivity).getMatchBTEntity(bleDevice.getAddress());
            if (matchBTEntity != null) {
                MacthDBHelper.getInstance(mActivity).delete(matchBTEntity);
            }
            Set<BluetoothDevice> bondedDevices = mDefaultAdapter.getBondedDevices();
            mMatchedDevices = bondedDevices.size();
            mBondedDevicesList = new ArrayList<BluetoothDevice>(bondedDevices);
            // BluetoothDevice equality compares addresses, so a different object for the same
            // device still matches here.
            if (mBondedDevicesList.contains(bleDevice)) {
                mBondedDevicesList.remove(bleDevice);
                mMatchedDevices--;
            }
            removeDeviceFromList(bleDevice,bindDatas);
            notifyBindDevice();
        }
    }

    /**
     * Shows the bonded header and list when bindDatas has rows and hides both when it is empty,
     * after telling the adapter to redraw.
     */
    public void notifyBindDevice() {
        //通知
        if (mBindAdapter != null) {
            mBindAdapter.notifyDataSetChanged();
        }
        if (bindDatas!=null && bindDatas.size() > 0) {
            //先展示已配对的蓝牙设备
            if (mView != null) {
                mView.showBindDevice();
                mView.showOrHideBindRecycleview(true);
            }
        } else {
            if (mView != null) {
                mView.hideBindDevice();
                mView.showOrHideBindRecycleview(false);
            }
        }
    }




    /**
     * Snapshots the system's bonded set into mBondedDevicesList, then rebuilds the bonded rows
     * from that snapshot. This needs a non-null adapter.
     */
    private void getBondDeviceAndRefresh() {
        //①获取配对设备
        Set<BluetoothDevice> bondedDevices = mDefaultAdapter.getBondedDevices();
        for (BluetoothDevice bondedDevice : bondedDevices) {
            Log.d("TAG", "sss-->" + bondedDevice.getName());
        }

        mBondedDevicesList = new ArrayList<>(bondedDevices);
        mMatchedDevices = mBondedDevicesList.size();

        refreshBondList();
    }

    private void refreshBondList() {
        // Old beans are dropped and new ones are created for every bonded device, so any per-row
        // state such as a connect state held by an old bean is not carried over. The A2DP branch
        // of the receiver therefore looks rows up by address.
        if (bindDatas != null && bindDatas.size() != 0) {
            bindDatas.clear();
        }
        if (mBondedDevicesList != null && mBondedDevicesList.size() > 0) {
            for (BluetoothDevice bondedDevice : mBondedDevicesList) {
                BleDataBean bleDataBean = new BleDataBean(BleDataBean.TYPE_BONDED, bondedDevice);
                Log.d("TAG", "====>" + bleDataBean.getBleDevice().getName());
                bindDatas.add(bleDataBean);
            }
        }
        notifyBindDevice();
    }

    /**
     * 主动配对
     *
     * @param bleDevice
     * @param linkState
     * @param position
     */
    private void createBond(BluetoothDevice bleDevice, TextView linkState, int position) {
        // Any running scan is stopped first; its end also fires DISCOVERY_FINISHED, which hides
        // the loading view.
        mDefaultAdapter.cancelDiscovery();
        // A fresh device object for the same address gives the current bond state.
        BluetoothDevice remoteDevice = mDefaultAdapter.getRemoteDevice(bleDevice.getAddress());
        // Only an unbonded device starts bonding; a device already bonding or bonded just releases
        // the guard.
        if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            Log.d(TAG, "onBondDevice: 正在配对--->");
            // Kept so the BOND_BONDING and result broadcasts can update this row's status text.
            mCurrentClickView = linkState;
            try {
                // createBond is called by reflection. A failure is only logged and leaves the row
                // text as it is; when no bond starts, no broadcast follows, so mIsBonding is cleared.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                mIsBonding = (Boolean) createBondMethod.invoke(remoteDevice);
            } catch (Exception e) {
                mIsBonding = false;
                Log.d(TAG, "onBondDevice: 配对失败--->");
                e.printStackTrace();
            }
        } else {
            mIsBonding = false;
            Log.d(TAG, "onBondDevice: 已经配对--->");
        }
    }

    /**
     * Returns true only when the reflective removeBond call reports success; any exception,
     * including a null device or adapter, is printed and yields false.
     */
    public boolean removeBond(BluetoothDevice bleDevice) {
        boolean result=false;
        try {
            BluetoothDevice remoteDevice = mDefaultAdapter.getRemoteDevice(bleDevice.getAddress());
            Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
           result = (Boolean) removeBondMethod.invoke(remoteDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing without an adapter; the new name is applied by the system.
     */
    public void editName(String name) {
        if (mDefaultAdapter != null) {
            mDefaultAdapter.setName(name);
        }
    }

    /**
     * Empties both lists in place and redraws both adapters. Because both lists were just cleared,
     * the show or hide checks below always take the hide branch.
     */
    public void cleanData() {
        if (datas != null) {
            datas.clear();
        }
        if (mBleAdapter != null) {
            mBleAdapter.notifyDataSetChanged();
        }
        //设置可配对设备的显示与隐藏
        if (datas != null && datas.size() > 0) {
            mView.showOrHideSearchRecycleview(true);
            mView.showNormalDevice();
        } else {
            mView.showOrHideSearchRecycleview(false);
            mView.hideNormalDevice();
        }
        //清除已绑定设备
        if (mBondedDevicesList != null) {
            mBondedDevicesList.clear();
        }
        if (bindDatas != null) {
            bindDatas.clear();
        }
        if (mBindAdapter != null) {
            mBindAdapter.notifyDataSetChanged();
        }
        //设置绑定设备显示与隐藏
        if (bindDatas != null && bindDatas.size() > 0) {
            mView.showOrHideBindRecycleview(true);
            mView.showBindDevice();//先展示已配对的蓝牙设备
        } else {
            mView.showOrHideBindRecycleview(false);
            mView.hideBindDevice();
        }
    }

    //启动蓝牙
    public void enableBluetooth() {
        if (mDefaultAdapter != null) {
            // enable() returns before the adapter is on, so the scan below may find it still off;
            // the STATE_ON broadcast handled in the receiver calls scanDeviceAgain again once it
            // is.
            mDefaultAdapter.enable();
        }
        scanDeviceAgain();
    }

    //关闭蓝牙
    public void disableBluetooth() {
        if (mDefaultAdapter != null) {
            mDefaultAdapter.disable();
            // Cancelling the pending rescan stops it from starting discovery on the adapter being
            // switched off.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    public boolean isBlueEnable() {
        return mDefaultAdapter != null && mDefaultAdapter.isEnabled();
    }

    public String getBluetoothName() {
        return mDefaultAdapter == null ? null : mDefaultAdapter.getName();
    }

    public boolean isSecurityMode() {
        // True only in connectable-and-discoverable mode; connectable-only or no adapter gives
        // false.
        return mDefaultAdapter != null && mDefaultAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    /**
     * Calls the adapter's non-public setDiscoverableTimeout and setScanMode by reflection, passing
     * the same timeout to both; any failure is only printed and leaves the mode unchanged.
     */
    public void setDiscoverableTimeout(int timeout) {
        try {
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);

            setDiscoverableTimeout.invoke(mDefaultAdapter, timeout);
            setScanMode.invoke(mDefaultAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDiscoverableTimeout() {
        // Uses a freshly fetched default adapter rather than the field, and sets connectable-only
        // mode with a timeout of 1, which ends discoverability.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);

            setDiscoverableTimeout.invoke(adapter, 1);
            setScanMode.invoke(adapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //扫描蓝牙设备，正在扫描时则停止扫描
    public void scanDeviceAgain() {
        // Acts as a toggle: a running scan is stopped, and otherwise both lists are cleared and a
        // new scan starts. Without an adapter there is nothing to scan with.
        if (mDefaultAdapter == null) {
            return;
        }
        if (mDefaultAdapter.isDiscovering()) {
            mDefaultAdapter.cancelDiscovery();
            mView.hideLoading();
        } else {
            // The cleared lists hide both sections until new results arrive.
            cleanData();
            scanDevice();
        }
    }

    /**
     * Holds the single pending delayed rescan; scanDevice replaces it, while disableBluetooth and
     * onStop cancel it.
     */
    Timer timer = null;

    /**
     * Needs a non-null adapter; scanDeviceAgain checks this before calling. Discovery starts at
     * once, and a timer restarts it after 500 ms and refreshes the bonded list at that time.
     */
    public void scanDevice() {
        mDefaultAdapter.cancelDiscovery();
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot be reused, so a new one is created for each scan.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; adapters and views must be touched on
                // the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDefaultAdapter.startDiscovery();
                        getBondDeviceAndRefresh();
                    }
                });
            }
        };
        // For a call at time 0, discovery starts at time 0 below, and at about 500 ms the task
        // starts discovery again and rebuilds bondedDevices.
        timer.schedule(timerTask, 500);        //500ms后再次扫描并刷新已配对设备

        if (mDefaultAdapter.isDiscovering()) {
            mDefaultAdapter.cancelDiscovery();
        }
        // Found rows are cleared again right before discovery starts.
        if (datas != null) {
            datas.clear();
        }
        mDefaultAdapter.startDiscovery();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here keeps the delayed task from touching the activity after it stops.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 更新已配对设备状态
     *
     * @param bleDevice
     */
    private void updateBondDevicesState(BluetoothDevice bleDevice) {
        // Moves a newly bonded device out of the found list by address, then rebuilds the bonded
        // list from the system's bonded set.
        if (bleDevice != null) {
            removeDeviceFromList(bleDevice,datas);//从可用设备列表移除
            mBleAdapter.notifyDataSetChanged();

            getBondDeviceAndRefresh();
            notifyBindDevice();

        }

    }

    /**
     * Matches rows by address and removes only the first match; the iterator's remove avoids a
     * ConcurrentModificationException. Null or empty input changes nothing.
     */
    private void removeDeviceFromList(BluetoothDevice device,List<BleDataBean> list) {
        if (device == null || list == null || list.size() <= 0) {
            return;
        }

        for (Iterator<BleDataBean> iterator = list.iterator();iterator.hasNext();) {
            BleDataBean bleDataBean = iterator.next();
            if (bleDataBean.getBleDevice() != null && bleDataBean.getBleDevice().getAddress() != null && bleDataBean.getBleDevice().getAddress().equals(device.getAddress())){
                iterator.remove();
                break;
            }
        }
    }

    //广播接收
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Runs on the main thread, since the receiver is registered without a handler, so it can
        // update adapters and views directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Null for the adapter-level actions such as discovery started or finished and state
            // changed; only the device branches read it.
            final BluetoothDevice bleDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {//发现蓝牙设备
                Logger.d("found:" + bleDevice.getName() + "       bondstate: " + bleDevice.getBondState());
                // Bonded devices are skipped here because they already appear in the bonded list.
                if (bleDevice != null && bleDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Discovery can report the same device more than once, so rows are
                    // deduplicated by address.
                    if (!isContains(bleDevice)) {
                        BleDataBean bleDataBean = new BleDataBean(BleDataBean.TYPE_FOUND, bleDevice);
                        Log.d("TAG", "---------------------------->" + bleDataBean.getBleDevice().getName());
                        datas.add(bleDataBean);
                        mBleAdapter.notifyDataSetChanged();

                        //设置可配对设备的显示与隐藏
                        if (mView.getRecyclerView().getVisibility() != View.VISIBLE) {
                            mView.showOrHideSearchRecycleview(true);
                            mView.showNormalDevice();
                        }
                        Logger.i("名字：" + bleDevice.getName() + "        地址：" + bleDevice.getAddress());
                    }
                }

            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                // A missing variant defaults to Integer.MIN_VALUE, which matches no branch. Only
                // the passkey-confirmation variant is handled here, and other variants are left to
                // the system.
                int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE);
                //弹出自定义对话框
                if (type == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
                    int pairingKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, Integer.MIN_VALUE);
                    //如果有配对中的设备
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        //弹出自定义对话框
                        createBluetoothBondDialog(pairingKey, device);
                        Logger.i("======ble收到蓝牙配对广播");
                    }
                    //终止广播 防止进入系统的对话框
                    abortBroadcast();
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {//开始搜索
                Log.d(TAG, "onBondDevice: 开始搜索--->");

                mView.showLoading();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//搜索完成
                Log.d(TAG, "onBondDevice: 搜索结束--->");

                mView.hideLoading();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                Log.d(TAG, "蓝牙绑定状态改变！");
                // Bonding shows the in-progress text on the last tapped row; bonded and none clear
                // it and show a result toast.
                if (bleDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                    Log.d(TAG, "设备正在绑定中...");
                    if (mCurrentClickView != null) {
                        mCurrentClickView.setVisibility(View.VISIBLE);
                        mCurrentClickView.setText(context.getString(R.string.ble_module_bt_match));
                    }
                } else if (bleDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.d(TAG, "设备已绑定！");
                    if (mCurrentClickView != null) {
                        mCurrentClickView.setVisibility(View.GONE);
                        mCurrentClickView.setText("");
                        UIUtils.showToast(UIUtils.getString(R.string.ble_module_bind_success));
                    }
                    //刷新已绑定设备列表
                    updateBondDevicesState(bleDevice);
                    //已配对成功并主动打开A2DP连接;判断该设备是否在bindDatas中，在才执行连接操作
                    if (bindDatas.contains(mTargetBleDataBean)) {
                        mBindClickListener.onA2DPConnect(mTargetBleDataBean, bleDevice);
                    }
                    mIsBonding = false;
                } else if (bleDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.d(TAG, "设备未绑定！");
                    if (mCurrentClickView != null) {
                        mCurrentClickView.setVisibility(View.GONE);
                        mCurrentClickView.setText("");
                        // The activity flag marks an unbind the user asked for, so BOND_NONE is
                        // reported as unbound instead of as a failed bond; the flag is reset so it
                        // applies only once.
                        if (mActivity.ismCloseBound()){
                            UIUtils.showToast(UIUtils.getString(R.string.ble_module_unbind));
                            mActivity.setmCloseBound(false);
                        }else {
                            UIUtils.showToast(UIUtils.getString(R.string.ble_module_bind_failed));
                        }
                    }
                    mIsBonding = false;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only STATE_ON is acted on: the lists are cleared and a scan starts. Turning off,
                // or a missing state that defaults to 0, does nothing here.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (blueState == BluetoothAdapter.STATE_ON) {
                    scanDeviceAgain();
                    mView.setDetectionToggle(true);
                }
            }else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED);
                //每次都从已绑定列表中按地址查找对应设备: 记住的行可能属于另一设备, 或已被列表刷新替换
                BleDataBean found = null;
                for (BleDataBean data : bindDatas) {
                    // Rows are compared by address string, so the match survives the bean
                    // replacement done by refreshBondList.
                    if (data.getBleDevice() != null && data.getBleDevice().getAddress().equals(bleDevice.getAddress())) {
                        found = data;
                        break;
                    }
                }
                //没有对应的行则 return, 记住的行保持不变
                if (found == null) {
                    return;
                }
                //遍历到存在数据中，赋值给mTargetBleDataBean
                mTargetBleDataBean = found;
                // Each A2DP state is copied onto the row and the bonded list redrawn; only the
                // disconnected state also shows a toast.
                if (state == BluetoothA2dp.STATE_CONNECTED) {
                    mTargetBleDataBean.setmConnectState(BluetoothProfile.STATE_CONNECTED);
                    //通知一下
                    mBindAdapter.notifyDataSetChanged();
                } else if (state == BluetoothA2dp.STATE_CONNECTING) {
                    mTargetBleDataBean.setmConnectState(BluetoothProfile.STATE_CONNECTING);
                    //通知一下
                    mBindAdapter.notifyDataSetChanged();
                } else if (state == BluetoothA2dp.STATE_DISCONNECTING) {
                    //修改为正在断开
                    mTargetBleDataBean.setmConnectState(BluetoothProfile.STATE_DISCONNECTING);
                    //通知一下
                    mBindAdapter.notifyDataSetChanged();
                } else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
                    //修改为已断开
                    mTargetBleDataBean.setmConnectState(BluetoothProfile.STATE_DISCONNECTED);
                    //通知一下
                    mBindAdapter.notifyDataSetChanged();
                    // The activity flag marks a disconnect the user asked for; it is reset after
                    // the toast, and any other disconnect is reported as a failed link.
                    if (mActivity.ismClose()){
                        UIUtils.showToast(UIUtils.getString(R.string.ble_module_a2dp_unlink));
                        mActivity.setmClose(false);
                    }else {
                        UIUtils.showToast(UIUtils.getString(R.string.ble_module_a2dp_link_failed));
                    }
                }
            }else if (action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
            }
        }
    };

    /**
     * Linear scan of found rows comparing address strings; for example a second ACTION_FOUND for a
     * device already in datas returns true and adds no row.
     */
    private boolean isContains(BluetoothDevice bleDevice) {
        if (datas == null || datas.size() == 0) {
            return false;
        }
        for (BleDataBean bleDataBean : datas) {
            if (bleDataBean.getBleDevice().getAddress().equals(bleDevice.getAddress())) {
                Logger.i("=========地址相同");
                return true;
            }
        }
        return false;
    }


    /**
     * Replaced on each pairing request; the button handler dismisses whichever dialog was created
     * last.
     */
    private Dialog mBluetoothBondDialog;

    /**
     * 创建自定义对话框
     *
     * @param pairingKey
     * @param device
     */
    private void createBluetoothBondDialog(int pairingKey, BluetoothDevice device) {
        // Recorded so onClick confirms or rejects this device.
        mPairingDevice = device;
        mBluetoothBondDialog = new CustomDialog(mActivity, R.layout.ble_module_bluetooth_bond_request_layout, null);
        mBluetoothBondDialog.show();
        Window window = mBluetoothBondDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Set after show(), in pixels, overriding the size given by the layout.
        params.height = 370;
        params.width = 440;
        window.setAttributes(params);
        TextView textViewDeviceName = mBluetoothBondDialog.findViewById(R.id.setting_module_bluetooth_bond_device_name);
        TextView textViewDeviceNumber = mBluetoothBondDialog.findViewById(R.id.setting_module_bluetooth_bond_device_number);
        textViewDeviceName.setText(device.getName());
        // The key is shown as a plain decimal without zero padding, so a key of 4321 appears as
        // "4321".
        textViewDeviceNumber.setText(pairingKey + "");
        Button buttonCancel = mBluetoothBondDialog.findViewById(R.id.setting_module_bluetooth_bond_cancel);
        Button buttonConfirm = mBluetoothBondDialog.findViewById(R.id.setting_module_bluetooth_bond_confirm);
        // Both buttons go to this presenter's onClick, which tells them apart by view id.
        buttonCancel.setOnClickListener(this);
        buttonConfirm.setOnClickListener(this);

    }

    /**
     * Stops discovery, unregisters the receiver and releases model and view; the view is null
     * afterwards, so no view call may follow.
     */
    public void onDestroy() {
        if (mDefaultAdapter != null && mDefaultAdapter.isDiscovering()) {
            mDefaultAdapter.cancelDiscovery();
        }
        mActivity.unregisterReceiver(mReceiver);
        if(mModel != null){
            mModel.onDestroy();
        }
        mModel = null;
        mView = null;

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // setPairingConfirmation needs API 19; below that the click is only logged and the dialog
        // stays open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Logger.i("蓝牙功能暂且没有适配sdk 19以下");
            return;
        } else {
            if (id == R.id.setting_module_bluetooth_bond_cancel) {//拒绝按钮
                // Rejecting or accepting answers the recorded device and closes the dialog; with
                // no recorded device the click does nothing.
                if (mPairingDevice != null) {//取消配对
                    mPairingDevice.setPairingConfirmation(false);
                    mBluetoothBondDialog.dismiss();
                }
            } else if (id == R.id.setting_module_bluetooth_bond_confirm) {//确认配对按钮
                if (mPairingDevice != null) {//配对
                    mPairingDevice.setPairingConfirmation(true);
                    mBluetoothBondDialog.dismiss();
                }
            }
        }
    }
}
