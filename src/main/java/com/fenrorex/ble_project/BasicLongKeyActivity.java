/*
 * Lets long presses of four device-specific hardware keys open confirmation dialogs from any
 * subclass screen. onCreate reads the key codes from Device. dispatchKeyEvent watches repeat
 * counts and, once a threshold is reached, shows a dialog for translation, intercom or SOS.
 * Confirming translation or intercom sends audio broadcasts and routes to another screen.
 * Confirming SOS posts the device serial number and current location to a server, and on a success
 * code it stores the help state and saves the message.
 */
package com.fenrorex.ble_project;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;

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
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.moui.common.utils.SpUtil;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.universal.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BasicLongKeyActivity extends BasicActivity {
    /**
     * Hardware key codes read from Device; they stay 0 until onCreate runs.
     */
    private int KEY_A_CODE;
    private int KEY_B_CODE;
    private int KEY_INTERCOM;
    private int KEY_HOT_WPS;
    /**
     * isJump is reset to false on every onStart; otherwise isJump and isSelf are only read and
     * written through the public accessors below.
     */
    private boolean isJump;
    private boolean isSelf;
    /**
     * messages, mSOSEntity and entity are reused for every SOS request. entity is an inner
     * instance bound to mSOSEntity; getSOSParams refills it, and the server reply updates it
     * again.
     */
    private List<SOSMessageRequestEntity.MessageRequestChildEntity> messages = new ArrayList<>();
    private SOSMessageRequestEntity mSOSEntity = new SOSMessageRequestEntity();
    private SOSMessageRequestEntity.MessageRequestChildEntity entity = mSOSEntity.new MessageRequestChildEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device device = Device.build();
        KEY_A_CODE = device.getKEY_A_CODE();
        KEY_B_CODE = device.getKEY_B_CODE();
        KEY_INTERCOM = device.getKEY_INTERCOM();
        KEY_HOT_WPS = device.getKEY_HOT_WPS();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isJump = false;
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Set when a long press has been acted on, so the remaining repeat events of that press are
     * consumed. It is cleared on key-up of any of the four watched keys.
     */
    private boolean isHandler = false;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Holding a key produces repeated ACTION_DOWN events with a rising repeat count. These
        // three keys react to every down event whose repeat count is 20 or more.
        if (keyCode == KEY_A_CODE && event.getAction() == KeyEvent.ACTION_DOWN&& event.getRepeatCount() >= 20) {
            showConvDialog();
            isHandler = true;
            return true;
        }
        if (keyCode == KEY_B_CODE && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() >= 20) {
            showConvDialog();
            isHandler = true;
            return true;
        }
        if ( keyCode == KEY_INTERCOM && event.getAction() ==KeyEvent.ACTION_DOWN && event.getRepeatCount() >= 20) {
            showIntercomDialog();
            isHandler = true;
            return true;
        }
        // The SOS key reacts only at a repeat count of exactly 20, so one long press opens one
        // dialog. Later repeats are consumed through isHandler without reopening it.
        if (keyCode == KEY_HOT_WPS && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 20) {
            showSOSDialog();
            isHandler = true;
        }else if(event.getAction() == KeyEvent.ACTION_UP && (keyCode == KEY_HOT_WPS||keyCode==KEY_A_CODE||keyCode==KEY_B_CODE||keyCode == KEY_INTERCOM)){
         isHandler = false;
        }
        // Events reach the normal dispatch only while isHandler is false.
        return isHandler||super.dispatchKeyEvent(event);
    }
    private void showSOSDialog(){
        // A latitude or longitude equal to Double.MIN_VALUE, or a longitude of exactly 0, is taken
        // as no location fix. In that case the user gets a toast and no dialog is shown.
        if(Double.MIN_VALUE==(CommonApplication.mLocationBean.getLatitude())||
            Double.MIN_VALUE==(CommonApplication.mLocationBean.getLongitude()) || 0d==CommonApplication.mLocationBean.getLongitude()){
            UIUtils.showToast(getString(com.fenrorex.moui.common.R.string.common_module_moui_location_init_failed));
            return;
        }
        DialogHelper dialogHelper = new DialogHelper(BasicLongKeyActivity.this);
        dialogHelper.createConvExitDialog(
            new CenterDialog.onCenterItemClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT) @Override
                public void OnCenterItemClick(CenterDialog dialog, View view) {
                    if (view.getId() == com.fenrorex.moui.common.R.id.tv_delete_ok) {
                        // The request is posted and the dialog is dismissed right away. The
                        // progress dialog is shown in onBefore and dismissed in onAfter.
                        HttpRequestClient.getInstance().httpPost(mContext,"https://sos.example:8080/biz-app/generalMsg/receiveMessageByDevice", getSOSParams(), new HttpCallBackDecorate() {
                            @Override public void onBefore() {
                                super.onBefore();
                                showProgressDialog();
                            }

                            @Override public void onAfter(String s) {
                                super.onAfter(s);
                                dismissProgressDialog();

                            }

                            @Override public void onSuccess(String s) {
                                Gson gson = new Gson();
                                SOSMessageRequestEntity bean = gson.fromJson(s, SOSMessageRequestEntity.class);
                                // A null reply or any code other than 8000 counts as failure and
                                // only shows a toast.
                                if(bean==null||bean.getCode() != 8000L){
                                    UIUtils.showToast(getString(R.string.ble_module_sos_failed));
                                    return;
                                }
                                // Stores this device's serial number and a help_state of false in
                                // shared preferences before saving the message.
                                SpUtil.setString(mContext,"help_device_id", Utils.INSTANCE.getSN());
                                SpUtil.setBoolean(mContext,"help_state",false);
                                if(entity != null){
                                    // The sponsor id comes from the first message in the reply and
                                    // the replier id from its tid. The whole mSOSEntity, not
                                    // entity alone, is then serialized and saved.
                                    entity.setSponsorid(bean.getMsgs().get(0).getSponsorid());
                                    entity.setReplierid(bean.getTid());
                                    SOSMessageAouterService.saveSOSMessage(gson.toJson(mSOSEntity));
                                    Logger.i("common_module:上传sos消息成功");
                                }

                            }

                            @Override public void onError(String s) {
                                Logger.i("common_module:上传sos消息失败");
                                UIUtils.showToast(getString(R.string.ble_module_sos_failed));
                            }

                            @Override public void onFail(String s) {
                                Logger.i("common_module:上传sos消息失败");
                                UIUtils.showToast(getString(R.string.ble_module_sos_failed));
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
    @NonNull private Map<String, Object> getSOSParams() {
        // Both the list and entity are cleared first, so each request carries exactly one message
        // built from current data.
        messages.clear();entity.clear();
        entity.setSerialNumber(Utils.INSTANCE.getSN());
        entity.setContent("");
        entity.setLng(CommonApplication.mLocationBean.getLongitude());
        entity.setLat(CommonApplication.mLocationBean.getLatitude());
        entity.setLocation(CommonApplication.mLocationBean.getAddress());
        messages.add(entity);
        // The map holds the message type and the one-message list; it is passed through
        // HttpUtils.getAllParams and that result is returned.
        Map<String, Object> map = new ArrayMap<>();
        map.put("msgType", "4");
        map.put("msgs",messages);
        return HttpUtils.getAllParams(map);
    }

    private void jump2convsingle() {
        Logger.i("=======按下对讲翻译快捷键");
        // Sends the close_tour_audio broadcast and the stop-talkback broadcast before routing to
        // the dialogue screen.
        sendBroadcast(new Intent().setAction("close_tour_audio"));
        BroadcastsUtil.sendStopTalkbackBoastcasts(UIUtils.getContext());
        DialogueArouterService.jumpDialogue();
    }

    /**
     * 翻译
     */
    private void showConvDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.createConvExitDialog(new CenterDialog.onCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(CenterDialog dialog, View view) {
                    // Both buttons cancel the dialog; only the confirm button routes on.
                    if (view.getId() == R.id.tv_delete_ok) {
                        jump2convsingle();
                        dialog.cancel();
                    } else if (view.getId() == R.id.tv_cancel) {
                        dialog.cancel();
                    }
                }
            },getString(R.string.ble_module_common_jump_conv)).show();
    }

    /**
     * 对讲弹窗
     */
    private void showIntercomDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.createConvExitDialog(new CenterDialog.onCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                if (view.getId() == R.id.tv_delete_ok) {
                    jump2Intercom();
                    dialog.cancel();
                } else if (view.getId() == R.id.tv_cancel) {
                    dialog.cancel();
                }
            }
        },getString(R.string.ble_module_common_jump_intercom)).show();
    }

    /**
     * 跳转对讲界面
     */
    private void jump2Intercom() {
        Logger.i("=======按下对讲快捷键");
        // Unlike jump2convsingle, this sends the recover-talkback broadcast rather than the stop
        // one before routing to the intercom screen.
        sendBroadcast(new Intent().setAction("close_tour_audio"));
        BroadcastsUtil.sendRecoverTalkbackBoastcasts(UIUtils.getContext());
       IntercomArouterService.jumpIntercom(true);
    }

    public boolean isJump() {
        return isJump;
    }

    public void setJump(boolean jump) {
        isJump = jump;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }
}
