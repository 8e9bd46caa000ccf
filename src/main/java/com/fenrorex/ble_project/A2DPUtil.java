/*
 * Keeps one process-wide A2DP profile proxy in static state so callers can connect or disconnect a
 * device and read or set its priority. init stores the default adapter and a context.
 * initA2DPInstance then either asks the adapter for the proxy, which arrives later through
 * mListener, or reports the cached proxy at once. The connect, disconnect and priority calls reach
 * hidden BluetoothA2dp methods by reflection and depend on that proxy being cached. Their failures
 * are printed, not thrown.
 */
package com.fenrorex.ble_project;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.reflect.Method;

/**
 1.该工具可协助链接A2DP 获取对应的 A2DP 实例
 2.该工具实现了断开连接A2DP,
 3.设置，获取，对应蓝牙的优先级
 */

public class A2DPUtil {
  private A2DPUtil() {
  }

  private static volatile BluetoothAdapter mBtAdapter;
  private static BluetoothA2dp mA2dp;
  private static Context mContext;
  private static OnGetA2DPInstanceCallBack mOnGetA2DPInstanceCallBack;

  public interface OnGetA2DPInstanceCallBack{
    void onGetA2DPInstanceSuccess(int profile, BluetoothProfile proxy);
    void onGetA2DPInstanceFailed(int profile);
  }


  /**
   * Must run before initA2DPInstance, which uses both mBtAdapter and mContext. The adapter is
   * fetched only once, while the context is replaced on every call.
   */
  public static synchronized void init(Context context){
    if (context == null){
      throw new RuntimeException("A2DPUtil call init() method must context not null");
    }
    if (mBtAdapter == null){
      synchronized (A2DPUtil.class) {
        if (mBtAdapter == null) {
          mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        }
      }
    }
    mContext = context;
  }

  /**
   * Only the last callback passed here is kept, and mListener also reports later connect and
   * disconnect events to it.
   */
  public static void initA2DPInstance(OnGetA2DPInstanceCallBack callBack){
    if (callBack == null){
      throw new RuntimeException("the method initA2DPInstance() must take a param of OnGetA2DPInstanceCallBack");
    }
    mOnGetA2DPInstanceCallBack = callBack;
    if (mA2dp == null){
      mBtAdapter.getProfileProxy(mContext,mListener, BluetoothProfile.A2DP);
    } else {
      callBack.onGetA2DPInstanceSuccess(BluetoothProfile.A2DP, mA2dp);
    }
  }

  /**
   * 链接手机A2DP
   * @param device
   */
  public static void connectA2dp(BluetoothDevice device){
    // Priority 100 is written before the hidden connect call; setPriority does nothing while no
    // proxy is cached.
    setPriority(device,100);
    try {
      //反射获取方法
      Method method = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
      method.setAccessible(true);
      //调用
      method.invoke(mA2dp,device);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 设置蓝牙设备的优先级
   * @param device
   * @param priority
   */
  public static void  setPriority(BluetoothDevice device,int priority){
    // With no cached proxy there is nothing to call, so the request is silently skipped.
    if (mA2dp == null) return;
    try {
      Method setPriorityMethod = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
      setPriorityMethod.setAccessible(true);
      setPriorityMethod.invoke(mA2dp,device,priority);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取蓝牙设备的优先级
   * @param device
   */
  public static int getPriority(BluetoothDevice device){
    // Returns 0 both when no proxy is cached and when the reflective call throws, so a result of 0
    // cannot tell those cases apart from a stored priority of 0.
    if (mA2dp == null) return 0;
    int priority = 0;
    try {
      Method getPriority = BluetoothA2dp.class.getMethod("getPriority", BluetoothDevice.class);
      getPriority.setAccessible(true);
      priority = (int) getPriority.invoke(mA2dp, device);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return priority;
  }

  /**
   * 断开与A2DP的链接
   * @param device
   */
  public static void disConnectA2dp(BluetoothDevice device) {
    // Priority 0 is set before the hidden disconnect call, mirroring connectA2dp, which sets 100
    // first.
    setPriority(device,0);
    try {
      Method method = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
      method.setAccessible(true);
      method.invoke(mA2dp,device);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Keeps mA2dp in step with the profile service. It is set on connect and cleared on disconnect,
   * so the other methods see null again once the service goes away. Events for profiles other than
   * A2DP are ignored.
   */
  private static BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {
    @Override
    public void onServiceDisconnected(int profile) {
      if (profile == BluetoothProfile.A2DP) {
        mA2dp = null;
        if (mOnGetA2DPInstanceCallBack != null) {
          mOnGetA2DPInstanceCallBack.onGetA2DPInstanceFailed(profile);
        }
      }
    }
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
      if (profile == BluetoothProfile.A2DP) {
        mA2dp = (BluetoothA2dp) proxy;
        if (mOnGetA2DPInstanceCallBack != null) {
          mOnGetA2DPInstanceCallBack.onGetA2DPInstanceSuccess(profile, proxy);
        }
      }
    }
  };


  public static BluetoothAdapter getmBtAdapter() {
    return mBtAdapter;
  }

  public static BluetoothA2dp getmA2dp() {
    return mA2dp;
  }
}
