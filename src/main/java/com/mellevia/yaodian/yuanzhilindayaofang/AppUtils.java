/*
 * Shows a one-time consent dialog whose message links two titles to pages under
 * AppConfig.SERVER_URL, and reads the app's version name. requestAgreement answers the callback at
 * once with true when the "agreed" flag in the private "app" preferences is set. Otherwise it
 * shows a dialog that cannot be dismissed without a button. Only the positive button stores the
 * flag, so a refusal asks again on the next call. addLink turns a title into a coloured clickable
 * span that opens WebViewActivity.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class AppUtils {

    public interface AgreementCallback {
        void onResult(boolean agree);
    }

    public static void requestAgreement(Activity activity, AgreementCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences("app", Context.MODE_PRIVATE);
        // The flag defaults to false, so a fresh install or cleared app data always reaches the
        // dialog.
        if (prefs.getBoolean("agreed", false)) {
            callback.onResult(true);
            return;
        }
        SpannableString spannable = new SpannableString("请阅读《用户协议》和《隐私政策》，同意后开始使用。");
        addLink(activity, spannable, "《用户协议》", AppConfig.SERVER_URL + "/agreement.html");
        addLink(activity, spannable, "《隐私政策》", AppConfig.SERVER_URL + "/privacy.html");
        TextView message = new TextView(activity);
        message.setText(spannable);
        // Without LinkMovementMethod the TextView would not route taps to the clickable spans.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so a later check in this process already sees true.
                    prefs.edit().putBoolean("agreed", true).apply();
                    callback.onResult(true);
                })
                .setNegativeButton("不同意", (dialog, which) -> callback.onResult(false))
                .show();
    }

    private static void addLink(Activity activity, SpannableString text, String title, String url) {
        // Only the first occurrence of title is linked; a title absent from the text gives -1, and
        // setSpan rejects that range.
        int start = text.toString().indexOf(title);
        int color = ContextCompat.getColor(activity, android.R.color.holo_red_dark);
        text.setSpan(new ColorClickableSpan(color) {
            @Override
            public void onClick(View widget) {
                WebViewActivity.open(activity, url, title);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup yields an empty string, not null.
            return "";
        }
    }
}
