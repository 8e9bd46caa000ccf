// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): the key codes
// of the handheld's function keys (A, B, intercom and SOS), a device that isn't here.
package com.fenrorex.moui.common.utils;

import android.view.KeyEvent;

public class Device {
    public static Device build() {
        return new Device();
    }

    public int getKEY_A_CODE() {
        return KeyEvent.KEYCODE_F1;
    }

    public int getKEY_B_CODE() {
        return KeyEvent.KEYCODE_F2;
    }

    public int getKEY_INTERCOM() {
        return KeyEvent.KEYCODE_F3;
    }

    public int getKEY_HOT_WPS() {
        return KeyEvent.KEYCODE_F4;
    }
}
