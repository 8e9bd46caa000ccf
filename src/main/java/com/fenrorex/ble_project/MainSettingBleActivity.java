/*
 * Runs the Bluetooth settings screen. It builds a BlePersenter in initData, shows that presenter's
 * state in two toggles, a device-name row and two RecyclerViews (paired devices and nearby
 * devices), and passes user actions back to the presenter. The presenter in turn drives this view
 * through the BleContract.IBleView callbacks near the end of the class: it gets the RecyclerViews,
 * shows or hides the lists and titles, and swaps the search icon for a spinner. Results from child
 * activities rename the local adapter, or unpair or disconnect a device. Separately,
 * dispatchKeyEvent intercepts hardware keys whose codes are read from Device in onCreate. Long
 * presses offer jumps to the dialogue or intercom screens, and a single press of another key
 * offers to post an SOS message.
 */
package com.fenrorex.ble_project;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.bridge.arouterservice.messagemodule.SOSMessageAouterService;
import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.bridge.chatandintercom.IntercomArouterService;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.helper.CenterDialog;
import com.fenrorex.moui.common.helper.DialogHelper;
import com.fenrorex.moui.common.utils.BroadcastsUtil;
import com.fenrorex.moui.common.utils.Device;
import com.fenrorex.moui.common.utils.DialogUtil;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.moui.common.utils.SpUtil;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:dos蓝牙 主界面
 */
public class MainSettingBleActivity extends BaseActivity<BlePersenter> implements CompoundButton.OnCheckedChangeListener, BleContract.IBleView, View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    private RecyclerView mBindRecycle;//配对设备RecycleView
    private RecyclerView mRcContent;//RecycleView
    private CheckBox mBleToggle;//蓝牙开关
    private CheckBox mDetectionToggle;//发现模式开关
    private LinearLayout mLlDeviceName;//设备名称布局
    private TextView mTvDeviceName;//设备名称
    private LinearLayout mLlSearchDevice;//搜索按钮
    private LinearLayout mLlNormalTitle;//附近设备
    private ImageView mIvSearchDevice;//搜索设备图标
    private ProgressBar mProgressBar;//搜索动画
    /**
     * Request code whose RESULT_OK result carries a "BLEDEVICE" parcelable and an "a2dp_state"
     * int; onActivityResult uses them to disconnect or unpair that device.
     */
    public static final int REQUEST_MATCHES_DEVICE_INFO = 0x100;
    private TextView tv_title;
    private LinearLayout linear_left;
    private LinearLayout linear_bind_title;
    /**
     * Created with the activity, so its delayed runnables run on the UI thread; it is used to
     * unlock the Bluetooth toggle two seconds after each change.
     */
    private Handler mHandler = new Handler();


    /**
     * Exposes mCloseBound to other code. This class only ever sets the flag to true, when an
     * unpair is attempted in onActivityResult.
     */
    public boolean ismCloseBound() {
        return mCloseBound;
    }

    public void setmCloseBound(boolean mCloseBound) {
        this.mCloseBound = mCloseBound;
    }

    private boolean mCloseBound;


    /**
     * Exposes mClose. This class sets it to true only when an A2DP disconnect is requested in
     * onActivityResult.
     */
    public boolean ismClose() {
        return mClose;
    }

    public void setmClose(boolean mClose) {
        this.mClose = mClose;
    }

    private boolean mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TAG", "================onCreate====================================");
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(com.fenrorex.moui.common.R.color.common_module_main_background));//设置颜色
        }
        // A2DPUtil gets this context here, before onActivityResult can call
        // A2DPUtil.disConnectA2dp.
        A2DPUtil.init(this);
        // The four shortcut key codes are read once per creation; until this runs they are 0 and
        // dispatchKeyEvent compares against those values.
        Device device = Device.build();
        KEY_A_CODE = device.getKEY_A_CODE();
        KEY_B_CODE = device.getKEY_B_CODE();
        KEY_INTERCOM = device.getKEY_INTERCOM();
        KEY_HOT_WPS = device.getKEY_HOT_WPS();


    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.ble_module_activity_ble;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every view must be looked up before the presenter is built and setAdapter is called,
        // because the presenter reaches the lists through getRecyclerView and getBindRecycleView.
        Log.d("TAG", "====================================================");
        tv_title = findViewById(R.id.tv_title);
        mBindRecycle = findViewById(R.id.recycle_bind);
        mRcContent = findViewById(R.id.rc_content);
        mBleToggle = findViewById(R.id.cb_ble_toggle);
        mDetectionToggle = findViewById(R.id.cb_dispark_detection_toggle);
        mLlDeviceName = findViewById(R.id.ll_device_name);
        mLlDeviceName.setOnClickListener(this);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mLlSearchDevice = findViewById(R.id.ll_search_device);
        mLlSearchDevice.setOnClickListener(this);
        mIvSearchDevice = findViewById(R.id.iv_search_device);
        mProgressBar = findViewById(R.id.pb_progress);
        linear_left = findViewById(R.id.ll_left);
        linear_left.setOnClickListener(this);
        linear_bind_title = findViewById(R.id.linear_bind_title);
        mLlNormalTitle = findViewById(R.id.linear_normal_title);
        mScrollView = findViewById(R.id.nestedScrollView);

        //实例化业务逻辑层
        mPresenter = new BlePersenter(this);

        tv_title.setText(getString(R.string.ble_module_setting_item_bt));
        // Both toggles get their starting state before initListener attaches this class as
        // listener, so these setChecked calls do not reach onCheckedChanged and do not call the
        // presenter.
        mBleToggle.setChecked(mPresenter.isBlueEnable());
        mDetectionToggle.setChecked(mPresenter.isSecurityMode());
        // With Bluetooth off, the search row and both section titles are hidden; the detection
        // toggle's enabled state is then left as the layout defines it.
        if (mBleToggle.isChecked()) {
            mDetectionToggle.setEnabled(true);
            mLlSearchDevice.setVisibility(View.VISIBLE);
        } else {
            mLlSearchDevice.setVisibility(View.GONE);
            mLlNormalTitle.setVisibility(View.GONE);
            linear_bind_title.setVisibility(View.GONE);
        }
        // Keeps the two lists from taking focus inside the NestedScrollView.
        mBindRecycle.setFocusable(false);
        mRcContent.setFocusable(false);
        mTvDeviceName.setText(mPresenter.getBluetoothName());
        // Called after the lists are found, since the presenter attaches its adapters to them.
        mPresenter.setAdapter();
        initListener();

        //recycleview自带的间隔线
        DividerItemDecoration mDividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.ble_module_recycle_driver));
        mRcContent.addItemDecoration(mDividerDecoration);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the paired list each time the screen becomes visible again, for example after
        // returning from a child activity.
        mPresenter.notifyBindDevice();
    }

    private void initListener() {
        mBleToggle.setOnCheckedChangeListener(this);
        mDetectionToggle.setOnCheckedChangeListener(this);
        // The search icon and the whole search row (see onClick) both restart the scan.
        mIvSearchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.scanDeviceAgain();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            finish();
        } else if (view.getId() == R.id.ll_device_name) {
            // Passes the current label as "data"; the new name returns as the "name" extra under
            // request code 1001.
            startActivityForResult(new Intent(this, DeviceNameActivity.class).putExtra("data", mTvDeviceName.getText().toString()), 1001);
        } else if (view.getId() == R.id.ll_search_device) {
            mPresenter.scanDeviceAgain();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_ble_toggle) {
            // Locks the Bluetooth toggle for 2000 ms so it cannot be flipped again while the
            // adapter is still changing state.
            mBleToggle.setEnabled(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBleToggle.setEnabled(true);
                }
            }, 2000);
            // Presenter data is cleared before both the on and the off branch.
            mPresenter.cleanData();
            if (isChecked) {
                Log.d(TAG, "ble open: --->");
                mLlSearchDevice.setVisibility(View.VISIBLE);
                mPresenter.enableBluetooth();
                // The detection toggle becomes usable only 3000 ms after enabling. Each switch-on
                // posts a new Handler runnable, and these runnables are never cancelled.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDetectionToggle.setEnabled(true);
                    }
                }, 3000);
            } else {
                Log.d(TAG, "ble close: --->");
                // Switching off stops discoverability and hides the nearby list, the search row
                // and both titles.
                mPresenter.disableBluetooth();
                mPresenter.closeDiscoverableTimeout();
                mRcContent.setVisibility(View.GONE);
                mLlSearchDevice.setVisibility(View.GONE);
                mLlNormalTitle.setVisibility(View.GONE);
                linear_bind_title.setVisibility(View.GONE);
                // This call re-enters onCheckedChanged for the detection toggle. Because
                // mBleToggle was disabled above, that nested call stops at the isEnabled check, so
                // closeDiscoverableTimeout runs only once.
                mDetectionToggle.setChecked(false);
                mDetectionToggle.setEnabled(false);
            }
        } else if (buttonView.getId() == R.id.cb_dispark_detection_toggle) {
            // Presenter calls are skipped while the Bluetooth toggle is in its two-second lock.
            if (!mBleToggle.isEnabled()) {
                return;
            }
            if (isChecked) {
                Log.d(TAG, "detection open: --->");
                // Passes 300 to the presenter as the discoverable timeout. Unchecking calls
                // closeDiscoverableTimeout instead.
                mPresenter.setDiscoverableTimeout(300);
            } else {
                mPresenter.closeDiscoverableTimeout();
                Log.d(TAG, "detection close: --->");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is renamed through the presenter, and the label is then set to the same
        // returned name.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            mPresenter.editName(data.getStringExtra("name"));
            mTvDeviceName.setText(data.getStringExtra("name"));
        }
        if (resultCode==RESULT_OK && requestCode == REQUEST_MATCHES_DEVICE_INFO) {
            Log.d(TAG, "onActivityResult: 取消匹配--->");
            BluetoothDevice bledevice = data.getParcelableExtra("BLEDEVICE");
            // A missing "a2dp_state" extra defaults to STATE_DISCONNECTED, so that case takes the
            // unpair branch.
            int a2dp_state = data.getIntExtra("a2dp_state", BluetoothProfile.STATE_DISCONNECTED);
            // A device with a connected A2DP profile is only disconnected and stays paired. Any
            // other state attempts removeBond.
            if (a2dp_state == BluetoothProfile.STATE_CONNECTED) {
                mClose = true;
                A2DPUtil.disConnectA2dp(bledevice);
            } else {
                mCloseBound = true;
                // The list is refreshed only when removeBond returns true; otherwise a failure
                // toast is shown and the list is left as it is.
                if (mPresenter.removeBond(bledevice)) {
                    //刷新蓝牙绑定列表
                    mPresenter.removeBondDeviceAndRefresh(bledevice);
                } else {
                    UIUtils.showToast(getString(R.string.ble_module_unbind_bt_fail));
                }
            }
        }
    }


    /**
     * 修改蓝牙名称弹框
     */
    private NestedScrollView mScrollView;
    /**
     * Vertical position of the scroll view, recorded as the edit dialog opens and restored when it
     * closes.
     */
    private int mScrollViewTop;

    private void showEditDialog() {
        // The top is recorded first so that both buttons can scroll back if the dialog shifted the
        // layout.
        mScrollViewTop = mScrollView.getTop();
        DialogUtil.OnNormalDialogListener leftNormalDialogListener = new DialogUtil.OnNormalDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.cancel();
                if (mScrollView.getTop() != mScrollViewTop) {
                    mScrollView.scrollTo(0, mScrollViewTop);
                }
            }
        };


        DialogUtil.OnNormalDialogListener rightNormalDialogListener = new DialogUtil.OnNormalDialogListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                EditText editText = dialog.findViewById(R.id.common_module_bluetooth_rename_edittext);
                String name = editText.getText().toString();
                // An empty name or one longer than 30 characters shows a toast and returns without
                // closing the dialog. For example, a 31-character name triggers the too-long
                // toast, while 30 characters is accepted.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.ble_module_bt_name_empty), Toast.LENGTH_SHORT).show();
                    return;
                } else if (name.length() > 30) {
                    Toast.makeText(getApplicationContext(), getString(R.string.ble_module_bt_name_toolength), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The presenter is updated before the label, and the dialog closes only after a
                // valid name.
                mPresenter.editName(name);

                mTvDeviceName.setText(name);
                dialog.cancel();
                if (mScrollView.getTop() != mScrollViewTop) {
                    mScrollView.scrollTo(0, mScrollViewTop);
                }

            }
        };
        Dialog dialog = DialogUtil.createEditeDialog(MainSettingBleActivity.this, getResources().getString(R.string.ble_module_dialog_rename), mTvDeviceName.getText().toString(), leftNormalDialogListener, rightNormalDialogListener);
        EditText edittext = dialog.findViewById(R.id.common_module_bluetooth_rename_edittext);
        // Moves the cursor to the end of the prefilled current name.
        edittext.setSelection(edittext.getText().toString().length());
        dialog.show();
    }

    /**
     * 功能按键的键值,长按对应按键时弹出跳转对话框
     */
    private int KEY_A_CODE;
    private int KEY_B_CODE;
    private int KEY_INTERCOM;
    private int KEY_HOT_WPS;


    /**
     * Set once a long-press dialog opens. It stops later auto-repeat events of the held key from
     * opening more dialogs, and the dialog handlers clear it after either button is pressed.
     */
    private boolean isJump = false;

    @Override
    @SuppressLint("RestrictedApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Logs the repeat count of every key event that reaches this activity.
        Logger.i("repeatCount:" + event.getRepeatCount());
        // For key A the dialog opens at repeat count 11, because the test is greater than 10. Key
        // B and the intercom key need 20. Earlier repeats fall through to super, while this and
        // every later ACTION_DOWN repeat is consumed.
        if (keyCode == KEY_A_CODE && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 10) {//A键长按跳转
            if (!isJump) {
                showConvDialog();
                isJump = true;
            }
            return true;
        } else if (keyCode == KEY_B_CODE && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() >= 20) {
            if (!isJump) {
                showConvDialog();
                isJump = true;
            }
            return true;
        } else if (keyCode == KEY_INTERCOM && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() >= 20) {
            if (!isJump) {
                showIntercomDialog();
                isJump = true;
            }
            return true;
        } else if (keyCode == KEY_HOT_WPS && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            showSOSDialog();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * State shared across SOS requests. entity is an inner-class instance bound to mSOSEntity;
     * getSOSParams refills it on every request.
     */
    private List<SOSMessageRequestEntity.MessageRequestChildEntity> messages = new ArrayList<>();
    private SOSMessageRequestEntity mSOSEntity = new SOSMessageRequestEntity();
    private SOSMessageRequestEntity.MessageRequestChildEntity entity = mSOSEntity.new MessageRequestChildEntity();//我的呼叫显示用户实体类

    private void showSOSDialog() {
        DialogHelper helper = new DialogHelper(this);
        helper.createConvExitDialog(new CenterDialog.onCenterItemClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                // On confirm the request is started and the dialog is dismissed at once, without
                // waiting for the reply.
                if (view.getId() == com.fenrorex.moui.common.R.id.tv_delete_ok) {
                    HttpRequestClient.getInstance()
                            .httpPost(MainSettingBleActivity.this, "https://sos.example:8080/mono-biz-app/generalMsg/receiveMessageByDevice", getSOSParams(), new HttpCallBackDecorate() {


                                @Override
                                public void onBefore() {
                                    super.onBefore();
                                    // Reuses the scan spinner as the request indicator; onAfter
                                    // hides it again.
                                    mProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    SOSMessageRequestEntity bean = new Gson().fromJson(result, SOSMessageRequestEntity.class);
                                    // Only a parsed reply whose code is 8000 counts as success.
                                    // Anything else, including an unparsable reply, shows the
                                    // failure toast.
                                    if (bean != null && bean.getCode() == 8000) {
                                        // Stores the device serial as "help_device_id" and sets
                                        // "help_state" to false in shared preferences.
                                        SpUtil.setString(MainSettingBleActivity.this, "help_device_id", Utils.INSTANCE.getSN());
                                        SpUtil.setBoolean(MainSettingBleActivity.this, "help_state", false);
                                        if (entity != null) {
                                            // Copies the sponsor id from the first message of the
                                            // reply and the reply's tid into entity, then hands
                                            // mSOSEntity as JSON to SOSMessageAouterService.
                                            entity.setSponsorid(bean.getMsgs().get(0).getSponsorid());
                                            entity.setReplierid(bean.getTid());
                                            SOSMessageAouterService.saveSOSMessage(new Gson().toJson(mSOSEntity));
                                            Logger.i("common_module:上传sos消息成功");
                                        }
                                    } else {
                                        UIUtils.showToast(getString(R.string.ble_module_sos_failed));
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    Logger.i("common_module:上传sos消息失败");
                                    UIUtils.showToast(getString(R.string.ble_module_sos_failed));
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    Logger.i("common_module:上传sos消息失败");
                                    UIUtils.showToast(getString(R.string.ble_module_sos_failed));
                                }

                                @Override
                                public void onAfter(String id) {
                                    super.onAfter(id);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            });
                    dialog.dismiss();
                } else if (view.getId() == com.fenrorex.moui.common.R.id.tv_cancel) {
                    dialog.dismiss();
                }
            }
        }, getString(com.fenrorex.moui.common.R.string.common_module_sos_message)).show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @NonNull
    private Map<String, Object> getSOSParams() {
        // Clears the list and resets entity first, so every SOS press sends exactly one message
        // however often it is pressed.
        messages.clear();
        entity.clear();
        entity.setSerialNumber(Utils.INSTANCE.getSN());
        entity.setContent("");
        // Coordinates and address come from the shared location bean on CommonApplication at the
        // moment of the request.
        entity.setLng(CommonApplication.mLocationBean.getLongitude());
        entity.setLat(CommonApplication.mLocationBean.getLatitude());
        entity.setLocation(CommonApplication.mLocationBean.getAddress());
        messages.add(entity);
        // The body holds msgType and the message list; HttpUtils.getAllParams builds the final map
        // from it.
        Map<String, Object> params = new ArrayMap<>();
        params.put("msgType", "4");
        params.put("msgs", messages);
        return HttpUtils.getAllParams(params);
    }

    /**
     * 跳转到对话页面
     */
    private void jump2convsingle() {
        Logger.i("=======按下对讲翻译快捷键");
        // Broadcasts "close_tour_audio" and stops talkback before opening the dialogue screen.
        sendBroadcast(new Intent().setAction("close_tour_audio"));//通知broadcast关闭
        BroadcastsUtil.sendStopTalkbackBoastcasts(UIUtils.getContext());
        DialogueArouterService.jumpDialogue();
    }

    private void showConvDialog() {

        // Confirm jumps to the dialogue screen and cancel only closes the dialog; either way
        // isJump is cleared so the next long press can show it again.
        DialogHelper helper = new DialogHelper(this);
        helper.createConvExitDialog(new CenterDialog.onCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                if (view.getId() == R.id.tv_delete_ok) {
                    jump2convsingle();
                    dialog.cancel();
                } else if (view.getId() == R.id.tv_cancel) {
                    dialog.cancel();
                }
                isJump = false;
            }
        }, getString(R.string.ble_module_common_jump_conv)).show();
    }

    private void showIntercomDialog() {
        DialogHelper helper = new DialogHelper(this);
        // Same flow as showConvDialog, but confirm opens the intercom screen.
        helper.createConvExitDialog(new CenterDialog.onCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                if (view.getId() == R.id.tv_delete_ok) {
                    jump2Intercom();
                    dialog.cancel();
                } else if (view.getId() == R.id.tv_cancel) {
                    dialog.cancel();
                }
                isJump = false;
            }
        }, getString(R.string.ble_module_common_jump_intercom)).show();
    }

    private void jump2Intercom() {
        Logger.i("=======按下对讲快捷键");
        sendBroadcast(new Intent().setAction("close_tour_audio"));//通知broadcast关闭
        // Unlike jump2convsingle, this sends the talkback recover broadcast rather than the stop
        // broadcast, then opens intercom with true.
        BroadcastsUtil.sendRecoverTalkbackBoastcasts(UIUtils.getContext());
        IntercomArouterService.jumpIntercom(true);
    }


    //继承BaseActivity公共方法↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void launchActivity(Intent intent) {

    }

    @Override
    public void killMyself() {

    }


    @Override
    public void setDetectionToggle(boolean check) {
    }


    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public android.app.Activity getViewActivity() {
        return this;
    }

    /**
     * The presenter attaches the nearby-device adapter to this list.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return mRcContent;
    }

    /**
     * The presenter attaches the paired-device adapter to this list.
     */
    @Override
    public RecyclerView getBindRecycleView() {
        return mBindRecycle;
    }

    @Override
    public void showBindDevice() {
        // Shows only the paired section title; showOrHideBindRecycleview controls the list itself.
        linear_bind_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrHideSearchRecycleview(boolean flag) {
        // Controls only the nearby list; its title is handled by showNormalDevice and
        // hideNormalDevice.
        if (flag) {
            mRcContent.setVisibility(View.VISIBLE);
        } else {
            mRcContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrHideBindRecycleview(boolean flag) {
        if (flag) {
            mBindRecycle.setVisibility(View.VISIBLE);
        } else {
            mBindRecycle.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideBindDevice() {
        linear_bind_title.setVisibility(View.GONE);
    }

    @Override
    public void showNormalDevice() {
        mLlNormalTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNormalDevice() {
        mLlNormalTitle.setVisibility(View.GONE);
    }


    //↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑

    @Override
    public void showLoading() {
        // During a scan the search icon is hidden and the shared progress bar replaces it;
        // hideLoading reverses this.
        mIvSearchDevice.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mIvSearchDevice.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }


}
