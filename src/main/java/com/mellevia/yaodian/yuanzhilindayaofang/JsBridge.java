/*
 * Exposes native actions to the shop's web pages; each method marked @JavascriptInterface can be
 * called from page script once the web view adds this object. The calls cover navigation (closing
 * the top activity, an exit dialog), WeChat checks and mini program launches, QR scanning,
 * UnionPay, and a bank payment flow. compositivePay decrypts an encrypted order, builds a
 * MAC-signed parameter string and hands it to the bank SDK. payCallback reports the results by
 * loading a javascript: URL into MainActivity's webView.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ccb.ccbnetpay.b.a;
import com.ccb.ccbnetpay.platform.Platform;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.AppInstalledReq;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.CcbPayResult;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.CommonJson;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.Data;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.H5ToAPPCallBackEvent;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.JumpWXXCXReq;
import com.mellevia.yaodian.yuanzhilindayaofang.bean.PayData;
import com.mellevia.yaodian.yuanzhilindayaofang.crypto.AesCipher;
import com.mellevia.yaodian.yuanzhilindayaofang.crypto.KeyParser;
import com.mellevia.yaodian.yuanzhilindayaofang.crypto.RsaCipher;
import com.mellevia.yaodian.yuanzhilindayaofang.util.CodecUtils;
import com.mellevia.zxinglib.activity.ScanActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.yanzhenjie.permission.AndPermission;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps the hosting activity as a ContextWrapper so that the bridge itself can serve as the
 * Context for dialogs and intents.
 */
public class JsBridge extends ContextWrapper {

    private Activity activity = null;
    private IWXAPI wxApi = null;

    public JsBridge(Activity base) {
        super(base);
        this.activity = base;
        // The WeChat API is created and registered once per bridge here, and IsInstalledWXApp
        // reuses this instance.
        wxApi = WXAPIFactory.createWXAPI(this.activity, AppConfig.WX_APP_ID);
        wxApi.registerApp(AppConfig.WX_APP_ID);
    }

    @JavascriptInterface
    public String getUrl() {
        // Lets page script read the configured server base URL.
        return AppConfig.SERVER_URL;
    }

    @JavascriptInterface
    public void PageBack(String args) {
        // Closes the topmost live activity tracked by ActivityHelper; args is ignored.
        ActivityHelper.getInstance().popActivity();
    }

    @JavascriptInterface
    public void IsInstalledWXApp(String args) {
        // Returns nothing to the caller. It answers by posting, on the default EventBus, an
        // H5ToAPPCallBackEvent named after this method, with a success JSON wrapper whose data
        // holds the installed flag.
        boolean isInstalledWXApp = wxApi.isWXAppInstalled();
        CommonJson<AppInstalledReq> result = new CommonJson<>();
        result.setSuccess(true);
        AppInstalledReq appInstalledReq = new AppInstalledReq();
        appInstalledReq.setInstalled(isInstalledWXApp);
        result.setData(appInstalledReq);
        EventBus.getDefault().post(new H5ToAPPCallBackEvent("IsInstalledWXApp", new Gson().toJson(result)));
    }

    @JavascriptInterface
    public void JumpWXXCX(String args) {
        // Upper-case alias, so pages can use either spelling.
        jumpWXXCX(args);
    }

    @JavascriptInterface
    public void unionpay(String args) {
        // Starts a UnionPay payment, passing args as the order argument and null for the two
        // provider arguments.
        UPPayAssistEx.startPay(activity, null, null, args, "00");
    }

    @JavascriptInterface
    public void jumpWXXCX(String args) {
        // Expects args as JSON for JumpWXXCXReq; empty input, or JSON that parses to null, ends
        // the call without launching anything.
        if (TextUtils.isEmpty(args)) return;
        Log.i("jumpWXXCX", args);
        JumpWXXCXReq req = new Gson().fromJson(args, JumpWXXCXReq.class);
        if (req == null) return;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.WX_APP_ID);
        WXLaunchMiniProgram.Req wxReq = new WXLaunchMiniProgram.Req();
        wxReq.userName = req.getUserName();
        wxReq.path = req.getPath();
        String miniProgramType = req.getMiniProgramType();
        // A missing type defaults to the release label, so the switch always gets a string. The
        // three labels map to the release, preview and test constants; any other string leaves the
        // type as the request was constructed.
        miniProgramType = TextUtils.isEmpty(miniProgramType) ? "正式版" : miniProgramType;
        switch (miniProgramType) {
            case "正式版": {
                wxReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                break;
            }
            case "体验版": {
                wxReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                break;
            }
            case "开发版": {
                wxReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                break;
            }
        }

        wxApi.sendReq(wxReq);

    }

    @JavascriptInterface
    public void onBackDown() {
        // Uses the bridge as the dialog context. The positive button finishes the hosting
        // activity; the negative one only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要退出吗？");
        builder.setTitle("提示：");
        builder.setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.setNegativeButton("继续采购", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @JavascriptInterface
    public void scancode() {
        // From Android 6.0 on, if camera permission is missing, the host (cast to MainActivity)
        // requests it with code 106 and the scanner does not open on this call. Otherwise the
        // scanner starts, and its result comes to the activity's onActivityResult under request
        // code 9.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !AndPermission.hasPermissions(activity, Manifest.permission.CAMERA)) {
            ((MainActivity) activity).requestPermission(106, Manifest.permission.CAMERA);
        } else {
            activity.startActivityForResult(new Intent(this, ScanActivity.class), 9);
        }
    }

    @JavascriptInterface
    public void scanCode(String js) {
        // Alias for scancode; the js argument is ignored.
        scancode();
    }


    @JavascriptInterface
    public void compositivePay(String data) {
        String decryptData = "";
        Gson gson = new Gson();
        // data is JSON holding an AES-encrypted RSA public key and an RSA-encrypted payload; the
        // decrypted chunks are joined into PayData JSON. Any exception is only logged, so on
        // failure the bank SDK is never called and the page gets no payment callback.
        Data encrypted = gson.fromJson(data, Data.class);

        try {
            // the RSA public key arrives AES-encrypted
            String publicKeyStr = new String(AesCipher.decrypt(KeyParser.decode(encrypted.encrypt_public_key)
                    , CodecUtils.digest("YOUR_KEY_SEED").getBytes("utf-8")
                    , "1234567890123456".getBytes("utf-8"))
                    , "utf-8");


            // Only the PEM marker lines are stripped, so that the Base64 body is what reaches
            // RsaCipher.
            publicKeyStr = publicKeyStr.replace("-----BEGIN PUBLIC KEY-----", "");
            publicKeyStr = publicKeyStr.replace("-----END PUBLIC KEY-----", "");

            // payload is URL-safe Base64 in 171-char RSA blocks without padding
            List<String> encrypt_datas = CodecUtils.split(encrypted.encrypt_data, 171);
            // Each chunk is padded with '=' and mapped from the URL-safe to the standard Base64
            // alphabet before decoding. Example: a full 171-character chunk gives 171 % 4 = 3, so
            // the loop appends one '=' to reach 172.
            for (String encrypt_data : encrypt_datas) {
                int length = encrypt_data.length();
                if (length % 4 < 4) {
                    for (int i = 0; i < (4 - length % 4); i++) {
                        encrypt_data += "=";
                    }
                }
                String s = new String(RsaCipher.decrypt(KeyParser.decode(encrypt_data.replace("-", "+").replace("_", "/")), publicKeyStr), "utf-8");
                // Plaintext pieces are joined in chunk order, so the payload's chunk order decides
                // the resulting JSON.
                decryptData = decryptData + s;
            }

            PayData payData = gson.fromJson(decryptData, PayData.class);

            // THIRDAPPINFO is set to a fixed value. It appears in both the MAC input and the sent
            // parameters, so the two stay consistent.
            payData.THIRDAPPINFO = "comccbpaytwapp";
            // Keeps only the last 30 characters of PUB; a PUB shorter than 30 throws and ends in
            // the generic catch.
            payData.PUB = payData.PUB.substring(payData.PUB.length() - 30);

            // The MAC input lists the fields in this exact order and includes PUB. PUB itself is
            // never sent, only the digest that covers it, so changing any field, constant or the
            // order here changes the MAC.
            String calMac = String.format("MERCHANTID=%s&POSID=%s&BRANCHID=%s&ORDERID=%s&PAYMENT=%s&CURCODE=01&TXCODE=520100&REMARK1=&REMARK2=&TYPE=1&PUB=%s&GATEWAY=0&CLIENTIP=&REGINFO=&PROINFO=&REFERER=&THIRDAPPINFO=%s"
                    , payData.MERCHANTID, payData.POSID, payData.BRANCHID, payData.ORDERID, payData.PAYMENT, payData.PUB, payData.THIRDAPPINFO);

            calMac = CodecUtils.digest(calMac);

            payData.MAC = calMac;

            // Sends the same fields in the same order as the MAC input, with MAC in place of PUB
            // and an added PAYMAP value.
            String payParams = String.format("MERCHANTID=%s&POSID=%s&BRANCHID=%s&ORDERID=%s&PAYMENT=%s&CURCODE=01&TXCODE=520100&REMARK1=&REMARK2=&TYPE=1&MAC=%s&GATEWAY=0&CLIENTIP=&REGINFO=&PROINFO=&REFERER=&THIRDAPPINFO=%s&PAYMAP=%s",
                    payData.MERCHANTID, payData.POSID, payData.BRANCHID, payData.ORDERID, payData.PAYMENT, payData.MAC, payData.THIRDAPPINFO, "1100000000");
            Log.e("payParams", payParams);

            // Passes the activity, payCallback, the parameter string and the pay style to the bank
            // SDK builder, then makes the two closing calls.
            new com.ccb.ccbnetpay.platform.b.a()
                    .a(activity)
                    .a(payCallback)
                    .a(payParams)
                    .a(Platform.PayStyle.APP_OR_H5_PAY)
                    .a()
                    .a();
        } catch (NoSuchAlgorithmException e) {
            Log.e("compositivePay", "NoSuchAlgorithmException");
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            Log.e("compositivePay", "NoSuchProviderException");
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            Log.e("compositivePay", "NoSuchPaddingException");
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            Log.e("compositivePay", "InvalidKeyException");
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("compositivePay", "InvalidAlgorithmParameterException");
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            Log.e("compositivePay", "IllegalBlockSizeException");
            e.printStackTrace();
        } catch (BadPaddingException e) {
            Log.e("compositivePay", "BadPaddingException");
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Log.e("compositivePay", "UnsupportedEncodingException");
            e.printStackTrace();
        } catch (Exception e) {
            // Runtime failures such as a null parse result land here; only the cause is logged,
            // and it may be null.
            Log.e("compositivePay", "Exception" + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * Receives the bank SDK's results and calls the page function ccbpayParam with a CcbPayResult
     * as JSON inside single quotes, reaching the page through the host cast to MainActivity.
     */
    a payCallback = new a() {
        @Override
        public void a(String msg) {
            // String variant: reports a failure, with SUCCESS set to N and the SDK message
            // attached.
            CcbPayResult ccbPayResult = new CcbPayResult();
            ccbPayResult.SUCCESS = "N";
            ccbPayResult.MSG = msg;
            ((MainActivity) activity).webView.loadUrl("javascript:ccbpayParam('" + new Gson().toJson(ccbPayResult) + "')");


        }

        @Override
        public void a(Map<String, String> data) {
            // Map variant: only the SUCCESS entry is forwarded, with its value as is and no
            // message. Other keys are ignored, and a map without SUCCESS sends nothing to the
            // page.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (TextUtils.equals(entry.getKey(), "SUCCESS")) {
                    CcbPayResult ccbPayResult = new CcbPayResult();
                    ccbPayResult.SUCCESS = entry.getValue();
                    Log.e("ccbpayParam", new Gson().toJson(ccbPayResult));
                    ((MainActivity) activity).webView.loadUrl("javascript:ccbpayParam('" + new Gson().toJson(ccbPayResult) + "')");


                }
            }

        }
    };
}
