/*
 * Walks the host screens on the simulated phone: the splash, the consent screen with its
 * config-driven layout and timers, the policy web page and the game screen with its floating ball
 * and banner. Tests that need the remote config have the local server answer through serve. Some
 * hold the answer back with a CountDownLatch so a screen can be checked both before and after it
 * arrives. Time advances through run for the looper clock and runUntil for background work, and
 * each delay is asserted on both sides, such as 550 and 650 ms around the splash switch.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.cocos.compat.common.BuildConfig;
import com.cocos.compat.common.R;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.AdServiceBridge;
import com.cocos.game.utils.SharePreferenceUtils;
import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.vivo.widget.FloatingBallView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestCase {

    @Test
    public void splashShowsOwnerThenOpensConsentAfter600ms() {
        // The cast holds only while the manifest's launcher is SplashActivity.
        SplashActivity splash = (SplashActivity) phone().launch();
        assertEquals(BuildConfig.OWNER, ((TextView) splash.findViewById(R.id.owner_text)).getText().toString());

        // 550 ms is eleven steps, short of the switch, and the extra 100 ms reaches 650, so the
        // splash changes screens between the two.
        phone().run(550);
        assertTrue(phone().current() instanceof SplashActivity);
        phone().run(100);
        assertTrue(phone().current() instanceof UserConsentActivity);
        // The splash finishes itself on the switch and settle destroys it, so it does not stay
        // under the consent screen.
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void newUserAgreesAfterTheConfigAnswers() throws Exception {
        // The latch holds the server's answer back, so the consent screen can be checked while the
        // config is still pending.
        CountDownLatch answer = new CountDownLatch(1);
        serve(answer, 200, shippedConfig().toString());
        phone().launch();
        phone().run(700);
        UserConsentActivity consent = (UserConsentActivity) phone().current();
        View consentPart = consent.findViewById(R.id.consent_layout);
        // Until the config answers, the consent part stays hidden.
        assertEquals(View.GONE, consentPart.getVisibility());

        // back is blocked until the user agrees
        assertTrue(consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Neither the consumed key event nor a direct onBackPressed finishes the screen.
        consent.onBackPressed();
        assertFalse(consent.isFinishing());

        answer.countDown();
        // Releasing the latch lets the request finish on its background thread; runUntil gives it
        // wall time while polling for the consent part to show.
        phone().runUntil(() -> consentPart.getVisibility() == View.VISIBLE);
        consent.findViewById(R.id.agree_button).performClick();
        // After the tap and the timed run, consent is stored both in preferences and in the SDK
        // initializer, and the game is the only screen left.
        phone().run(4000);

        assertTrue(SharePreferenceUtils.getInstance().isUserConsentAgreed());
        assertTrue(HostRegistry.getSdkInitializerService().hasPrivacyAgreed());
        assertEquals(1, phone().openScreens().size());
        assertTrue(phone().current() instanceof MainActivity);
    }

    @Test
    public void newUserRejectEndsTheApp() {
        phone().launch();
        phone().run(700);
        UserConsentActivity consent = (UserConsentActivity) phone().current();
        phone().runUntil(() -> consent.findViewById(R.id.consent_layout).getVisibility() == View.VISIBLE);

        // expectExit returns the status the app exits with; rejecting exits with 0, finishes the
        // screen and stores no consent.
        assertEquals(0, expectExit(() -> consent.findViewById(R.id.reject_button).performClick()));
        assertTrue(consent.isFinishing());
        assertFalse(SharePreferenceUtils.getInstance().isUserConsentAgreed());
    }

    @Test
    public void agreedUserSeesTheAdviceForThreeSecondsEvenAcrossAPause() throws Exception {
        // Stored consent plus a restart makes the app start as a returning user, whose consent
        // part stays hidden.
        SharePreferenceUtils.getInstance().setUserConsentAgreed(true);
        restartApp();
        serve(shippedConfig());
        phone().launch();
        phone().run(700);
        UserConsentActivity consent = (UserConsentActivity) phone().current();
        phone().runUntil(() -> AdConfigUtils.getConfigRes() != null);
        assertEquals(View.GONE, consent.findViewById(R.id.consent_layout).getVisibility());

        // the user opens the agreement page and comes back after 2.5 s
        phone().run(2500);
        // The link starts the web page and settle opens it on top; finishing it and settling
        // brings the consent screen back through restart and resume.
        consent.findViewById(R.id.user_agreement_link).performClick();
        phone().settle();
        phone().current().finish();
        phone().settle();
        assertTrue(phone().current() instanceof UserConsentActivity);

        // Back on the screen the advice runs a full three seconds again: at 1900 ms it still shows
        // and by 3100 ms the game is open, so time seen before leaving does not count.
        phone().run(1900);
        assertTrue(phone().current() instanceof UserConsentActivity);
        phone().run(1200);
        assertTrue(phone().current() instanceof MainActivity);
    }

    @Test
    public void hiddenAgreementCountsAsAgreedWithoutATap() throws Exception {
        JSONObject config = shippedConfig();
        // Only this flag differs from the shipped config.
        config.getJSONObject("advertConfig").put("agreementHidden", true);
        serve(config);
        phone().launch();
        phone().run(700);
        UserConsentActivity consent = (UserConsentActivity) phone().current();
        phone().runUntil(() -> AdConfigUtils.getConfigRes() != null);

        assertEquals(View.GONE, consent.findViewById(R.id.consent_layout).getVisibility());
        // With the agreement hidden, consent is stored as soon as the config arrives and the ad
        // service is already VivoAdService.
        assertTrue(SharePreferenceUtils.getInstance().isUserConsentAgreed());
        assertEquals("VivoAdService", AdServiceBridge.getAdService().getClass().getSimpleName());
        // 3100 ms passes the three-second advice; settle then lets the banner load add its single
        // child to the banner container.
        phone().run(3100);
        MainActivity game = (MainActivity) phone().current();
        phone().settle();
        assertEquals(1, ((ViewGroup) game.findViewById(R.id.hw_banner_view)).getChildCount());
    }

    @Test
    public void hiddenAgreementArrivingAfterTheFirstTimerStillEntersTheGame() throws Exception {
        JSONObject config = shippedConfig();
        config.getJSONObject("advertConfig").put("agreementHidden", true);
        CountDownLatch answer = new CountDownLatch(1);
        serve(answer, 200, config.toString());
        phone().launch();
        // The config arrives only after 4200 ms, later than the three-second advice time, and the
        // game must still open 3100 ms after it arrives.
        phone().run(4200);
        answer.countDown();
        phone().runUntil(() -> AdConfigUtils.getConfigRes() != null);
        phone().run(3100);
        assertTrue(phone().current() instanceof MainActivity);
    }

    @Test
    public void policyLinksAndAgeRatingOpenTheirPages() {
        phone().launch();
        phone().run(700);
        UserConsentActivity consent = (UserConsentActivity) phone().current();
        phone().runUntil(() -> consent.findViewById(R.id.consent_layout).getVisibility() == View.VISIBLE);

        consent.findViewById(R.id.user_agreement_link).performClick();
        // getNextStartedActivity removes the recorded intent without opening a screen, so the
        // consent screen stays in front for the next click.
        assertPage(shadowOf(consent).getNextStartedActivity(), "user_agreement.html", "用户协议");
        consent.findViewById(R.id.privacy_policy_link).performClick();
        assertPage(shadowOf(consent).getNextStartedActivity(), "privacy_policy.html", "隐私政策");

        TextView content = consent.findViewById(R.id.content_text);
        // The content text carries two clickable spans, agreement first and policy second, that
        // open the same pages as the links.
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(content);
        assertPage(shadowOf(consent).getNextStartedActivity(), "user_agreement.html", "用户协议");
        spans[1].onClick(content);
        assertPage(shadowOf(consent).getNextStartedActivity(), "privacy_policy.html", "隐私政策");

        consent.findViewById(R.id.age_rating_button).performClick();
        // The age-rating dialog shows the age_rate string resource as its message.
        AlertDialog dialog = latestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(consent.getString(R.string.age_rate),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * An intent matches when it targets WebViewActivity, its url extra contains urlPart and its
     * title extra equals title exactly.
     */
    private static void assertPage(Intent intent, String urlPart, String title) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").contains(urlPart));
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void webPageShowsTitleLoadsUrlAndBackCloses() {
        Intent intent = new Intent(App.get(), WebViewActivity.class)
                .putExtra("url", BuildConfig.PRIVACY_POLICY_URL)
                .putExtra("title", "隐私政策");
        // open builds the page straight from an explicit intent, without passing through splash
        // and consent.
        WebViewActivity page = (WebViewActivity) phone().open(intent);

        assertEquals("隐私政策", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        // The shadow WebView records the last URL loaded, which must equal the url extra exactly.
        assertEquals(BuildConfig.PRIVACY_POLICY_URL,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.back_button).performClick();
        // No settle follows, so the page is still in the screens list and only isFinishing shows
        // the back button worked.
        assertTrue(page.isFinishing());
    }

    @Test
    public void gameScreenOpensWithFloatingBallAndBanner() throws Exception {
        // The extra settle lets work posted as the game opened finish before the window's views
        // are checked.
        MainActivity game = enterGame(shippedConfig());
        phone().settle();

        // The ball is searched by type across the whole window; isShown then confirms it and all
        // its ancestors are visible.
        FloatingBallView ball = Phone.find(game.getWindow().getDecorView(), FloatingBallView.class);
        assertNotNull(ball);
        assertTrue(ball.isShown());
        View banner = game.findViewById(R.id.hw_banner_view);
        assertNotNull(banner);
        // The banner container holds exactly one child once the banner is shown.
        assertEquals(1, ((android.view.ViewGroup) banner).getChildCount());
    }
}
