// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): a centred
// dialog with a message and the buttons tv_cancel and tv_delete_ok, whose clicks go to a listener.
package com.fenrorex.moui.common.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.moui.common.R;

public class CenterDialog extends Dialog implements View.OnClickListener {
    public interface onCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }

    private final onCenterItemClickListener mListener;

    public CenterDialog(Context context, String message, onCenterItemClickListener listener) {
        super(context);
        mListener = listener;
        setContentView(R.layout.common_module_dialog_center);
        ((TextView) findViewById(R.id.common_module_dialog_message)).setText(message);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_delete_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mListener.OnCenterItemClick(this, view);
    }
}
