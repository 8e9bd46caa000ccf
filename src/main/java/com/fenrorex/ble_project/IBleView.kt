/*
 * Declares one method through which an implementer hands over its Activity.
 */
package com.fenrorex.ble_project

import android.app.Activity

interface IBleView {
    fun getViewActivity(): Activity
}
