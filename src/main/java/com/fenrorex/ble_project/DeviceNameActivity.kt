/*
 * Lets the user edit a device name and returns it to the caller as an activity result. The
 * starting text comes from the "data" extra, and a text watcher shows the clear icon only while
 * the field holds text. Saving checks the length, then finishes with RESULT_OK and the text under
 * "name"; the back control finishes without setting a result here.
 */
package com.fenrorex.ble_project

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

class DeviceNameActivity : BasicLongKeyActivity(){

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.ble_module_activity_device_rename
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<LinearLayout>(R.id.ll_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.ble_module_ble_set_device_name)


        // A missing "data" extra becomes an empty string, so the field starts blank.
        findViewById<EditText>(R.id.edit_content).setText(intent.getStringExtra("data")?:"")
        // Puts the cursor after the last character, e.g. index 5 for "Lamp1".
        findViewById<EditText>(R.id.edit_content).setSelection((intent.getStringExtra("data")?:"").length)

        findViewById<EditText>(R.id.edit_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Clearing via the icon fires this again and hides the icon.
                if (s!!.isNotEmpty())
                    findViewById<ImageView>(R.id.setting_module_bluetooth_rename_delete).visibility = View.VISIBLE
                else
                    findViewById<ImageView>(R.id.setting_module_bluetooth_rename_delete).visibility = View.GONE
            }

        })

        findViewById<ImageView>(R.id.setting_module_bluetooth_rename_delete).setOnClickListener {
            findViewById<EditText>(R.id.edit_content).setText("")
        }

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Empty names and names over 30 characters get the same message: 30 characters pass,
            // while 31 stay on screen.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_content).text) || (findViewById<EditText>(R.id.edit_content).text).length > 30) {
                Toast.makeText(this.applicationContext, getString(R.string.ble_module_bt_name_toolength), Toast.LENGTH_SHORT).show()

            } else {
                // The caller reads the edited name from the "name" extra.
                setResult(Activity.RESULT_OK, Intent().putExtra("name",findViewById<EditText>(R.id.edit_content).text.toString()))
                finish()
            }
        }
    }
}
