/*
 * Robolectric tests of the start screen: the consent dialog's links and refusal, the flow after
 * consent, and the X5 preload service. answer clicks a button of the latest AlertDialog and idles
 * the main looper so posted work runs. assertOpened compares a started intent's component class.
 * The second test also relies on the agreed flag carrying over to later StartActivity instances in
 * the same test.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.mellevia.yaodian.yuanzhilindayaofang.service.X5CorePreLoadService;
import com.mellevia.yaoqi.gddptyy.R;

import java.time.Duration;
import java.util.List;

import okhttp3.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void answer(int agreementButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(agreementButton).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void assertOpened(Class<?> component, Intent intent) {
        assertEquals(component.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndRefusalFinishes() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        TextView text = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ColorClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ColorClickableSpan.class);
        // links[1] must open /privacy.html, the second title linked by requestAgreement.
        links[1].onClick(text);
        Intent page = shadowOf(start).getNextStartedActivity();
        assertOpened(WebViewActivity.class, page);
        assertEquals(AppConfig.SERVER_URL + "/privacy.html", page.getStringExtra("url"));
        // Refusing must finish the start activity.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());
    }

    @Test
    public void acceptedAgreementStartsTheNetworkCountsDownToTheMainPageAndIsRemembered() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Consent must start the X5 preload service.
        assertOpened(X5CorePreLoadService.class, shadowOf(start.getApplication()).getNextStartedService());
        CookieJar jar = OkGo.getInstance().getOkHttpClient().cookieJar();
        HttpUrl shop = HttpUrl.get(AppConfig.SERVER_URL);
        // The client's cookie jar must hand back a cookie saved for the server URL.
        jar.saveFromResponse(shop, List.of(Cookie.parse(shop, "SESSION=a1")));
        assertEquals("a1", jar.loadForRequest(shop).get(0).value());
        // After one second the skip label shows 3; three more seconds, four in all, must open the
        // main page and finish the start screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过3", ((TextView) start.findViewById(R.id.ex)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpened(MainActivity.class, shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());

        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        StartActivity again = Robolectric.setupActivity(StartActivity.class);
        // The second start shows no new dialog, because the agreed flag is now stored.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        // Tapping the skip label opens the main page at once.
        again.findViewById(R.id.ex).performClick();
        assertOpened(MainActivity.class, shadowOf(again).getNextStartedActivity());

        // A destroyed start screen must not open the main page when its countdown time passes.
        StartActivity left = Robolectric.buildActivity(StartActivity.class).setup().destroy().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void x5ServicePreloadsTheCore() throws InterruptedException {
        Robolectric.buildService(X5CorePreLoadService.class).create();
        // The loop waits up to 5 s, 50 rounds of 100 ms, for both log lines, idling the main
        // looper each round so posted callbacks run.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("X5CorePreLoadService").size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // The second line must carry isX5 false, the view callback's answer under Robolectric.
        assertEquals("onViewInitFinished: false", ShadowLog.getLogsForTag("X5CorePreLoadService").get(1).msg);
    }
}
