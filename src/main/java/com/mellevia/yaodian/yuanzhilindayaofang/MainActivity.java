/*
 * Main page window that points the inherited WebView at AppConfig.SERVER_URL and relays each
 * H5ToAPPCallBackEvent from EventBus into the page as a JavaScript call. QR scanning runs in two
 * steps. First, a granted permission request with code 106 starts ScanActivity with request code
 * 9. Then a successful scan is wrapped in CommonJson and posted as a scanCode event, which reaches
 * the page through the same subscriber.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.CommonJson;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.H5ToAPPCallBackEvent;
import com.mellevia.zxinglib.activity.ScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is set before super.onCreate so it is already in the intent when the
        // superclass's setup runs.
        getIntent().putExtra("url", AppConfig.SERVER_URL);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register in onCreate; without it EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery keeps loadUrl on the UI thread, which WebView requires. Example: name scanCode
     * and json {"success":true,"data":"X"} load
     * javascript:scanCode('{"success":true,"data":"X"}').
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ToAPPCallBack(H5ToAPPCallBackEvent event) {
        webView.loadUrl("javascript:" + event.name + "('" + event.json + "')");
    }

    public void requestPermission(int requestCode, String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 106 with the first permission granted goes on to the scanner; a denial or any
        // other code does nothing here.
        if (requestCode == 106 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, ScanActivity.class), 9);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, missing data or another request code sends nothing to the page.
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            CommonJson<String> result = new CommonJson<>();
            result.setSuccess(true);
            result.setData(data.getStringExtra(ScanActivity.RESULT));
            EventBus.getDefault().post(new H5ToAPPCallBackEvent("scanCode", new Gson().toJson(result)));
        }
    }
}
