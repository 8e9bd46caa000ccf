// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): a dialog with a
// title, a text field and two buttons.
package com.fenrorex.moui.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorex.moui.common.R;

public class DialogUtil {
    public interface OnNormalDialogListener {
        void onClick(Dialog dialog, View view);
    }

    public static Dialog createEditeDialog(Context context, String title, String text,
            final OnNormalDialogListener left, final OnNormalDialogListener right) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.common_module_dialog_edit);
        ((TextView) dialog.findViewById(R.id.common_module_dialog_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.common_module_bluetooth_rename_edittext)).setText(text);
        dialog.findViewById(R.id.common_module_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                left.onClick(dialog, v);
            }
        });
        dialog.findViewById(R.id.common_module_dialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.onClick(dialog, v);
            }
        });
        return dialog;
    }
}
