/*
 * Runs the base application startup, then passes this instance to
 * CommonApplication.initApplication.
 */
package com.fenrorex.ble_project

import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.universal.app.FenrorexApplication

class Application: FenrorexApplication(){
    override fun onCreate() {
        super.onCreate()
        CommonApplication.initApplication(this)
    }
}
