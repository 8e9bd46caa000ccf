// Stand-in for the maker's library com.fenrorex.bridge (not served anywhere). The message module
// it hands SOS messages to is not part of this program: the message is kept in the
// SharedPreferences "sos_message" under "message", where a run can read it.
package com.fenrorex.bridge.arouterservice.messagemodule;

import android.content.Context;

import com.fenrorex.moui.common.utils.UIUtils;

public class SOSMessageAouterService {
    public static void saveSOSMessage(String json) {
        UIUtils.getContext().getSharedPreferences("sos_message", Context.MODE_PRIVATE)
            .edit().putString("message", json).apply();
    }
}
