/*
 * Robolectric tests that drive the page bridge registered as TWAPI on MainActivity's WebView and
 * check what the page sees, mostly through the last URL loaded. setUp builds a fresh MainActivity
 * for each test and takes the bridge from the shadow WebView. page() returns that last URL, which
 * for callbacks is a javascript: call. The tests cover page windows and the offline fallback, app
 * detection and mini-program launch, a pay hand-off, the exit dialog, QR scanning and decryption
 * of an encrypted pay request.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.*;
import android.hardware.Camera;
import android.view.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mellevia.yaodian.yuanzhilindayaofang.util.CodecUtils;
import com.mellevia.zxinglib.activity.ScanActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private MainActivity main;
    private JsBridge bridge;

    @Before
    public void setUp() {
        main = Robolectric.setupActivity(MainActivity.class);
        bridge = (JsBridge) shadowOf(main.webView).getJavascriptInterface("TWAPI");
    }

    private String page() {
        return shadowOf(main.webView).getLastLoadedUrl();
    }

    @Test
    public void mainPageShowsTheShopOpensPageWindowsAndFallsBackToTheFailPage() throws Exception {
        assertEquals(AppConfig.SERVER_URL, page());
        assertTrue(main.webView.getSettings().getUserAgentString().endsWith(";TWAPP:v1.0,apk"));
        assertEquals(AppConfig.SERVER_URL, bridge.getUrl());
        // After a load of another host, the bridge must no longer be attached to the WebView.
        shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, "http://other.example/");
        assertNull(shadowOf(main.webView).getJavascriptInterface("TWAPI"));
        // open only starts an activity; the next started intent is built into a second window to
        // check that it loads the given URL.
        WebViewActivity.open(main, AppConfig.SERVER_URL + "/item", "商品");
        Intent item = shadowOf(main).getNextStartedActivity();
        WebViewActivity window = Robolectric.buildActivity(WebViewActivity.class, item).setup().get();
        assertEquals(AppConfig.SERVER_URL + "/item", shadowOf(window.webView).getLastLoadedUrl());
        // PageBack on main's bridge must finish the newest open window and leave main running.
        bridge.PageBack("");
        assertTrue(window.isFinishing());
        assertFalse(main.isFinishing());
        Robolectric.buildActivity(WebViewActivity.class, item).setup().get().finish(); // closed by Back
        // With the extra windows finished, the same call now finishes main itself.
        bridge.PageBack("");
        assertTrue(main.isFinishing());
        // Error code -2 on the main URL must switch the page to the bundled fail page; opening the
        // asset below proves that page is packaged.
        shadowOf(main.webView).getWebViewClient().onReceivedError(main.webView, -2, "offline", AppConfig.SERVER_URL);
        assertEquals("file:///android_asset/fail.html", page());
        main.getAssets().open("fail.html").close();
    }

    @Test
    public void isInstalledWXAppAnswersThePageAndJumpWXXCXLaunchesTheMiniProgram() throws Exception {
        bridge.IsInstalledWXApp("");
        // Nothing is installed yet, so the page hears installed false inside the CommonJson
        // envelope.
        assertEquals("javascript:IsInstalledWXApp('{\"success\":true,\"data\":{\"installed\":false}}')", page());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // This installs com.tencent.mm with the signature constant read from the open SDK, so the
        // SDK's installed-app check passes.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(main.getPackageManager()).installPackage(weChat);
        RoboCursor weChatQuery = new RoboCursor();
        // The SDK launches mini programs through a content query; the RoboCursor records the uri
        // and selection arguments it receives.
        shadowOf(main.getContentResolver()).setCursor(weChatQuery);
        bridge.jumpWXXCX("");
        // The lowercase entry with an empty argument must make no query.
        assertNull(weChatQuery.uri);
        bridge.JumpWXXCX("{\"userName\":\"gh_shop\",\"path\":\"pages/index\"}");
        assertEquals("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram", weChatQuery.uri.toString());
        // The arguments are app id, user name, path, mini-program type and an empty extra; the
        // absent miniProgramType arrives as 0.
        assertArrayEquals(new String[]{"YOUR_WX_APP_ID", "gh_shop", "pages/index", "0", ""}, weChatQuery.selectionArgs);
    }

    @Test
    public void unionpayHandsTheOrderOn() {
        bridge.unionpay("tn-20261212");
        // The order string must appear in the first log line under the pay assistant's tag.
        assertTrue(ShadowLog.getLogsForTag("UPPayAssistEx").get(0).msg.contains("tn-20261212"));
    }

    @Test
    public void onBackDownAsksBeforeFinishing() {
        bridge.onBackDown();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the click before the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing() || main.isFinishing());
        bridge.onBackDown();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void scancodeAsksForTheCameraAndReturnsTheCodeToThePage() throws Exception {
        ShadowActivity shadow = shadowOf(main);
        bridge.scancode();
        // Camera permission is requested with code 106, the code onRequestPermissionsResult checks
        // for.
        assertEquals(106, shadow.getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions("android.permission.CAMERA");
        // The result is delivered by hand; 0 is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(106, new String[]{"android.permission.CAMERA"}, new int[]{0});
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(9, scan.requestCode);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // Firing surfaceCreated by hand makes the scanner open the camera and register for frames.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(callback -> callback.surfaceCreated(preview.getHolder()));
        // The field is private, so it is read by reflection.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        // 640*480*3/2 = 460800 bytes, the NV21 size of a 640x480 frame. An all-zero frame holds no
        // code, so the scanner keeps running.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());
        BitMatrix code = new QRCodeWriter().encode("YP-0042", BarcodeFormat.QR_CODE, 640, 480);
        for (int i = 0; i < 640 * 480; i++) {
            // This draws the code into the luminance plane row by row, with index i at column i %
            // 640 and row i / 640. Dark modules become 0 and light ones 255.
            frame[i] = (byte) (code.get(i % 640, i / 640) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        // This hands the scanner's result back to main as the system would, which posts the
        // scanCode event.
        shadow.receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("javascript:scanCode('{\"success\":true,\"data\":\"YP-0042\"}')", page());

        // The camelCase entry must also start ScanActivity for a result; the camera permission is
        // already granted at this point.
        bridge.scanCode("");
        assertEquals(ScanActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Builds a request in the form the bridge decrypts. A fresh 1024-bit RSA pair encrypts the
     * order JSON with the private key in 100-byte chunks. Each 128-byte ciphertext becomes 171
     * characters of unpadded URL-safe Base64, and the chunks are concatenated. The public key as
     * PEM is AES-CBC encrypted under the 32 hex characters of MD5(keySeed), a 256-bit key, with a
     * fixed 16-byte IV, then encoded as standard Base64.
     */
    private static String payRequest(String keySeed) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CodecUtils.digest(keySeed).getBytes(UTF_8), "AES"),
                new IvParameterSpec("1234567890123456".getBytes(UTF_8)));
        String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        byte[] data = ("{\"MERCHANTID\":\"105000\",\"POSID\":\"0001\",\"BRANCHID\":\"440000\",\"ORDERID\":\"YP001\","
                + "\"PAYMENT\":\"36.50\",\"PUB\":\"CUT:30819f300d06092a864886f70d0101\"}").getBytes(UTF_8);
        String blocks = "";
        // 100-byte chunks stay under the 117-byte plaintext limit of PKCS1 padding with a 1024-bit
        // key.
        for (int start = 0; start < data.length; start += 100) {
            blocks += Base64.getUrlEncoder().withoutPadding().encodeToString(rsa.doFinal(data, start, Math.min(100, data.length - start)));
        }
        return "{\"encrypt_public_key\":\"" + Base64.getEncoder().encodeToString(aes.doFinal(pem.getBytes(UTF_8)))
                + "\",\"encrypt_data\":\"" + blocks + "\"}";
    }

    @Test
    public void compositivePayDecryptsSignsAndAnswersThePage() throws Exception {
        // A wrong seed gives a different AES key, so decryption fails: the failure must be logged
        // and the page left at the main URL.
        bridge.compositivePay(payRequest("wrong seed"));
        assertFalse(ShadowLog.getLogsForTag("compositivePay").isEmpty());
        assertEquals(AppConfig.SERVER_URL, page());
        bridge.compositivePay(payRequest("YOUR_KEY_SEED"));
        // The exact MAC depends only on the fixed order fields, not on the random RSA keys made
        // for each call.
        assertTrue(ShadowLog.getLogsForTag("payParams").get(0).msg.contains("&MAC=77ca478c65ca503e9e3bfcac40faf906&"));
        // The pay platform answers SUCCESS N here, which reaches the page as a ccbpayParam call.
        assertEquals("javascript:ccbpayParam('{\"SUCCESS\":\"N\"}')", page());
    }
}
