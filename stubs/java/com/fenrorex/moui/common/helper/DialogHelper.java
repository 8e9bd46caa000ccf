// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): builds the
// common dialogs.
package com.fenrorex.moui.common.helper;

import android.content.Context;

public class DialogHelper {
    private final Context mContext;

    public DialogHelper(Context context) {
        mContext = context;
    }

    public CenterDialog createConvExitDialog(CenterDialog.onCenterItemClickListener listener, String message) {
        return new CenterDialog(mContext, message, listener);
    }
}
