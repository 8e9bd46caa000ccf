/*
 * Turns a list of BleDataBean rows into RecyclerView items and passes taps to one
 * OnItemClickListener. A bonded row shows its A2DP state label and a details button, and that
 * button reports the current state and the device through onMatchesDevice. A tap on the whole
 * bonded row goes to onA2DPConnect. Any other row hides both views, and a tap on it goes to
 * onBondDevice with the row's state view and current position, so the listener can show pairing
 * progress there. The list is stored by reference, so its owner changes it and then notifies the
 * adapter.
 */
package com.fenrorex.ble_project;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Description:蓝牙设备列表; 附近设备点击配对, 已配对设备点击连接 A2DP, 详情按钮打开设备信息
 */
public class BleAdapter extends RecyclerView.Adapter<BleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<BleDataBean> mDatas;
    /**
     * Null until setOnItemClickListener runs; while it is null, taps on rows and on details
     * buttons do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onBondDevice(BluetoothDevice bleDevice, TextView linkState, int position);

        void onMatchesDevice(int a2dp_state, BluetoothDevice bleDevice);

        void onA2DPConnect(BleDataBean bleDataBean, BluetoothDevice device);
    }

    public BleAdapter(Context context, List<BleDataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only for its layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ble_module_item_ble, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BleDataBean bean = mDatas.get(position);
        final BluetoothDevice device = bean.getBleDevice();
        String name = device.getName();
        // A device whose name is null or empty shows its address instead, so a found device with
        // no name reads as "00:11:22:33:44:02".
        holder.mTvName.setText(TextUtils.isEmpty(name) ? device.getAddress() : name);
        if (bean.getType() == BleDataBean.TYPE_BONDED) {
            holder.mTvLinkState.setVisibility(View.VISIBLE);
            holder.mTvLinkState.setText(stateText(bean.getmConnectState()));
            holder.mTvDetail.setVisibility(View.VISIBLE);
            // Set again on every bind because holders are reused; the closure uses the bean and
            // device of this bind.
            holder.mTvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMatchesDevice(bean.getmConnectState(), device);
                    }
                }
            });
        } else {
            // 配对中的提示由 BlePersenter 在绑定状态广播里显示
            holder.mTvLinkState.setVisibility(View.GONE);
            // Hidden on non-bonded rows because a recycled holder still carries the details
            // listener from an earlier bonded bind.
            holder.mTvDetail.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener == null) {
                    return;
                }
                if (bean.getType() == BleDataBean.TYPE_BONDED) {
                    mOnItemClickListener.onA2DPConnect(bean, device);
                } else {
                    // getAdapterPosition is read at tap time rather than using the bind-time
                    // position, so a row that has moved since binding reports where it is now.
                    mOnItemClickListener.onBondDevice(device, holder.mTvLinkState, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Maps an A2DP profile state to its label; STATE_DISCONNECTED and any value not listed share
     * the disconnected label.
     */
    private String stateText(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                return mContext.getString(R.string.ble_module_a2dp_connected);
            case BluetoothProfile.STATE_CONNECTING:
                return mContext.getString(R.string.ble_module_a2dp_connecting);
            case BluetoothProfile.STATE_DISCONNECTING:
                return mContext.getString(R.string.ble_module_a2dp_disconnecting);
            default:
                return mContext.getString(R.string.ble_module_a2dp_disconnected);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;
        final TextView mTvLinkState;
        final TextView mTvDetail;

        ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvLinkState = itemView.findViewById(R.id.tv_link_state);
            mTvDetail = itemView.findViewById(R.id.tv_detail);
        }
    }
}
