// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): the parameters
// every request to the maker's servers carries.
package com.fenrorex.moui.common.utils;

import com.fenrorex.universal.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    public static Map<String, Object> getAllParams(Map<String, Object> params) {
        Map<String, Object> all = new HashMap<>(params);
        all.put("sn", Utils.INSTANCE.getSN());
        all.put("timestamp", System.currentTimeMillis());
        return all;
    }
}
