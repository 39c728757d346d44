/*
 * Checks the questionnaires that the backend lists at init, for an SMS-logged-in player with a
 * created role. questionnaireAvailable answers per action, and a missing action toasts. Opening
 * the page loads a URL keyed by the role id, and afterwards the red-dot result reports
 * questionnaireStatus false. checkUserAge is then run twice: once with no ID card on record, and
 * once with an ID whose birthday gives a known age.
 */
package xyz.tortenia.sdk.services;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.unity.UnityGameBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The questionnaires the backend lists at init: which actions have one, the page for the role,
 * the report that clears the questionnaire red dot; then the age check of a real-name account.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireAgeTest {
    private static final String PHONE = "13600000001";
    private Host host;

    @Test
    public void questionnaireRedDotAndAge() throws Exception {
        host = Host.started();
        // Consumes the start-up result, so later reads of that kind come from the calls below.
        host.result(10);
        assertEquals(0, host.smsLogin(PHONE).getInt("errorCode"));
        String openId = host.backend.received.get("/service-user/client/verify").getString("openId");

        assertTrue(SDKPlatform.game().questionnaireAvailable("login"));
        assertFalse(SDKPlatform.game().questionnaireAvailable("pay"));
        SDKPlatform.game().questionnaire("pay");
        assertEquals("未设置问卷，请稍后再试", Host.toast());

        // The questionnaire URL checked below takes this role's id, r9, as its openid.
        SDKPlatform.game().roleCreate("r9", "法师", "mage", 0, 3, 1700000000L);
        UnityGameBridge.querySystemRed();
        // The red dot is on before the page is opened.
        assertTrue(new JSONObject(host.result(15).getString("data")).getBoolean("questionnaireStatus"));
        UnityGameBridge.questionnaire("login");
        WebView page = host.view(WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/questionnaire/1?openid=r9"));
        // The page's WebView is set never to load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // Opening the page cleared the red dot, as the next red-status result shows.
        assertFalse(new JSONObject(host.result(15).getString("data")).getBoolean("questionnaireStatus"));

        // With no ID card on record yet, only the request is awaited.
        new UnityGameBridge().checkUserAge();
        host.await(() -> host.backend.received.containsKey("/service-account/client/id/queryAge"));
        // born 30 years ago tomorrow: 29 until the birthday
        LocalDate birthday = LocalDate.now().minusYears(30).plusDays(1);
        // The ID is a six-digit prefix, then the birthday as yyyyMMdd, then four digits. With the
        // birthday set to tomorrow 30 years back, the birthday is still one day away, so the age
        // is 29.
        host.backend.idCards.put(openId, "110101" + birthday.format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        new UnityGameBridge().checkUserAge();
        assertEquals("29", new JSONObject(host.result(16).getString("data")).getString("userage"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
