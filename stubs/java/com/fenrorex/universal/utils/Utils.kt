// Stand-in for the maker's library com.fenrorex.universal (not served anywhere): device helpers.
package com.fenrorex.universal.utils

import android.os.Build

object Utils {
    /** The device's serial number. */
    @Suppress("DEPRECATION")
    fun getSN(): String = Build.SERIAL
}
