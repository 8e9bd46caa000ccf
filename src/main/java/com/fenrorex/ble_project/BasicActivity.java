/*
 * Base activity that colours the status bar, lets each subclass supply its layout through
 * initView, and offers a reusable loading dialog. It also exposes getLanuage to JavaScript running
 * in a WebView, mapping the current locale to a numeric string code.
 */
package com.fenrorex.ble_project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.logger.Logger;

import java.util.Locale;

public abstract class BasicActivity extends Activity {
  protected Context mContext;
  protected Dialog progressDialog;

  private LinearLayout linear_back;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    // setStatusBarColor exists only from API 21, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.setStatusBarColor(
          getResources().getColor(com.fenrorex.moui.common.R.color.common_module_main_background));
    }
    // initView returns a layout resource id. A value of 0 means no layout is set here, and any
    // exception thrown while building the view is only printed.
    int resId = 0;

    try {
      resId = initView(savedInstanceState);
      if (resId != 0) {
        setContentView(resId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public abstract void onBackClick(View view);

  public abstract int initView(Bundle savedInstanceState);

  public void showProgressDialog() {
    // No dialog is shown once the activity is finishing or destroyed. The same Dialog is reused
    // across calls, with its content view, flags and message text reset each time.
    if (isFinishing() || isDestroyed()) return;
    if (progressDialog == null) {
      progressDialog =
        new Dialog(mContext, com.fenrorex.moui.common.R.style.common_module_progress_dialog);
    }
    progressDialog.setContentView(com.fenrorex.moui.common.R.layout.common_module_dialog_loading);
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(true);
    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    TextView msg = progressDialog.findViewById(com.fenrorex.moui.common.R.id.id_tv_loadingmsg);
    msg.setText(getString(com.fenrorex.moui.common.R.string.loading_data));
    progressDialog.show();
  }

  public void dismissProgressDialog() {
    // Posted to the UI thread so it can be called from any thread. A dismiss before the dialog was
    // ever created is ignored.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if(progressDialog!=null)
        progressDialog.dismiss();
      }
    });

  }

  /**
   * Checks run in a fixed order. For the simplified-Chinese, Taiwan, Japan and Korea locales, the
   * language, ISO3 country and variant must all match, while English compares only language and
   * variant. For example, zh_CN gives "0", en_US or en_GB gives "1", and fr_FR or a null locale
   * falls through to "5".
   */
  @JavascriptInterface public String getLanuage() {
    Locale locale = getResources().getConfiguration().locale;
   if(locale != null && Locale.CHINA.getLanguage().equals(locale.getLanguage()) && Locale.CHINA.getISO3Country().equals(locale.getISO3Country()) && Locale.CHINA.getVariant().equals(locale.getVariant())){
      Logger.i("=======语言0");
      return "0"; //简体中文
    }else if(locale != null && Locale.TAIWAN.getLanguage().equals(locale.getLanguage()) && Locale.TAIWAN.getISO3Country().equals(locale.getISO3Country()) && Locale.TAIWAN.getVariant().equals(locale.getVariant())){
      Logger.i("=======语言2");
      return "2";
    }else if(locale != null && Locale.JAPAN.getLanguage().equals(locale.getLanguage()) && Locale.JAPAN.getISO3Country().equals(locale.getISO3Country()) && Locale.JAPAN.getVariant().equals(locale.getVariant())){
     Logger.i("=======语言3");
      return "3";
    }else if(locale != null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage()) && Locale.ENGLISH.getVariant().equals(locale.getVariant())){
      Logger.i("=======语言1");
     return "1";
    }else if(locale != null && Locale.KOREA.getLanguage().equals(locale.getLanguage()) && Locale.KOREA.getISO3Country().equals(locale.getISO3Country()) && Locale.KOREAN.getVariant().equals(locale.getVariant())){
      Logger.i("=======语言4");
      return "4";
   }else{
     Logger.i("=======语言5");
     return "5";
   }

  }



}
