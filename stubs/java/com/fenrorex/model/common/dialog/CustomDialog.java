// Stand-in for the maker's library com.fenrorex.model.common (not served anywhere): a dialog
// showing the given layout.
package com.fenrorex.model.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int layoutResID, DialogInterface.OnDismissListener onDismiss) {
        super(context);
        setContentView(layoutResID);
        setOnDismissListener(onDismiss);
    }
}
