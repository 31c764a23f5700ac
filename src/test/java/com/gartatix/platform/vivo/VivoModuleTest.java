/*
 * Exercises the vivo platform module on the simulated phone: the floating ball and its panel, the
 * exit dialog and the config-driven splash ad. It also covers login, anti-addiction and the ad
 * service's slot handling. Most tests reach the game through enterGame or build a MainActivity
 * directly with Robolectric, then drive dialogs through latestAlertDialog and clickDialogButton.
 * Answers from platform and ad calls land in the Result and Heard recorders at the end, so
 * assertions read fields instead of waiting on callbacks. Timed rules are checked by advancing the
 * looper with phone().run on both sides of each limit, and the curfew expectation is derived from
 * the current hour.
 */
package com.gartatix.platform.vivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cocos.compat.common.BuildConfig;
import com.cocos.game.App;
import com.cocos.game.AppTestCase;
import com.cocos.game.MainActivity;
import com.cocos.game.Phone;
import com.cocos.game.SplashActivity;
import com.cocos.game.UserConsentActivity;
import com.cocos.game.WebViewActivity;
import com.cocos.game.utils.AdServiceBridge;
import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.IAdService;
import com.gartatix.platform.api.IAntiAddictionService;
import com.gartatix.platform.api.ILoginService;
import com.gartatix.platform.api.PlatformCallback;
import com.gartatix.platform.api.PlatformException;
import com.gartatix.platform.api.PlatformRegistry;
import com.gartatix.platform.api.model.AdCallback;
import com.gartatix.platform.api.model.AntiAddictionInfo;
import com.gartatix.platform.api.model.BannerSize;
import com.gartatix.platform.api.model.LoginResult;
import com.gartatix.platform.api.model.PlatformConfig;
import com.gartatix.platform.api.model.Reward;
import com.gartatix.platform.vivo.widget.FloatingBallView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class VivoModuleTest extends AppTestCase {

    @Test
    public void floatingBallOpensThePanelWhosePrivacyButtonOpensThePolicy() throws Exception {
        // The ball lives in the game window and is found by type, since no id is used here.
        MainActivity game = enterGame(shippedConfig());
        FloatingBallView ball = findBall(game);
        assertTrue(ball.isShown());

        // A tap on the ball opens the panel as a dialog; tap fails unless that dialog is showing.
        Dialog panel = tap(ball);
        panel.findViewById(R.id.btn_privacy).performClick();
        phone().settle();
        // The privacy button both dismisses the panel and starts the policy page, which settle
        // opens on top of the game.
        assertFalse(panel.isShowing());
        Intent page = ((Activity) phone().current()).getIntent();
        assertTrue(phone().current() instanceof WebViewActivity);
        assertEquals(BuildConfig.PRIVACY_POLICY_URL, page.getStringExtra("url"));
        // The ball shows only while the game is in front: hidden under the page, shown again once
        // the page finishes and the game resumes.
        assertFalse(ball.isShown());

        phone().current().finish();
        phone().settle();
        assertTrue(ball.isShown());
        panel = tap(ball);
        // Confirm only dismisses the panel and opens nothing.
        panel.findViewById(R.id.btn_confirm).performClick();
        assertFalse(panel.isShowing());

        panel = tap(ball);
        // Opening another screen over the game without touching the panel still dismisses it.
        phone().open(new Intent(game, WebViewActivity.class));
        assertFalse(panel.isShowing());
    }

    private Dialog tap(FloatingBallView ball) {
        ball.performClick();
        // The latest dialog is taken as the panel, so any other dialog shown by the click would be
        // returned instead.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    private static FloatingBallView findBall(Activity activity) {
        return Phone.find(activity.getWindow().getDecorView(), FloatingBallView.class);
    }

    @Test
    public void backOpensTheExitDialogWhoseConfirmEndsTheApp() throws Exception {
        MainActivity game = enterGame(shippedConfig());
        // The negative button closes the exit dialog and leaves the game running; each
        // onBackPressed opens a fresh dialog.
        game.onBackPressed();
        clickDialogButton(latestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());

        game.onBackPressed();
        AlertDialog exit = latestAlertDialog();
        // The positive button exits with status 0 and finishes the game.
        assertEquals(0, expectExit(() -> clickDialogButton(exit, AlertDialog.BUTTON_POSITIVE)));
        assertTrue(game.isFinishing());
    }

    @Test
    public void splashShowsVivoSplashAdWhenTheConfigHoldsOne() throws Exception {
        // first start of the process: no config yet, so the host's own 600 ms splash
        enterGame(shippedConfig());

        // This second launch runs with the config already fetched, so the splash shows the splash
        // ad, whose visible texts include AD after 100 ms.
        SplashActivity splash = (SplashActivity) phone().launch();
        phone().run(100);
        assertTrue(Phone.visibleTexts(splash).contains("AD"));
        // The splash stays current through 2900 ms and has given way to the consent screen by 3200
        // ms, bracketing when the ad closes.
        phone().run(2800);
        assertSame(splash, phone().current());
        phone().run(300);
        assertTrue(phone().current() instanceof UserConsentActivity);
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void loginConfirmCancelSilentLogoutAndTimeout() {
        // Each login answers through a confirm dialog: positive logs in, negative cancels.
        ILoginService login = PlatformRegistry.getInstance().getPlatform().getLoginService();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Result<LoginResult> result = new Result<>();

        login.login(activity, result);
        clickDialogButton(latestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // A confirmed login yields a user id, marks the service logged in and sets the current
        // user; silentLogin then returns that very LoginResult object.
        assertNotNull(result.value.getUserId());
        assertTrue(login.isLoggedIn());
        assertEquals(result.value.getUserId(), login.getCurrentUser().getUserId());
        Result<LoginResult> silent = new Result<>();
        login.silentLogin(silent);
        assertSame(result.value, silent.value);

        Result<LoginResult> cancelled = new Result<>();
        login.login(activity, cancelled);
        clickDialogButton(latestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // A cancelled login fails with 1101.
        assertEquals(1101, cancelled.error.getErrorCode());

        // logout accepts a null callback; with no current user afterwards, silentLogin fails with
        // 1900.
        login.logout(null);
        assertFalse(login.isLoggedIn());
        assertNull(login.getCurrentUser());
        Result<LoginResult> silentAfterLogout = new Result<>();
        login.silentLogin(silentAfterLogout);
        assertEquals(1900, silentAfterLogout.error.getErrorCode());

        Result<LoginResult> unanswered = new Result<>();
        login.login(activity, unanswered);
        // A login dialog left unanswered fails with 5101 once 120 s have passed: nothing at 119 s,
        // the error after one more second.
        phone().run(119_000);
        assertNull(unanswered.error);
        phone().run(1_000);
        assertEquals(5101, unanswered.error.getErrorCode());
    }

    @Test
    public void antiAddictionMapsAgeToAllowanceAndCountsPlayTimeDown() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IAntiAddictionService configured = PlatformRegistry.getInstance().getPlatform().getAntiAddictionService();
        Result<Boolean> missingKey = new Result<>();
        // The platform's own service fails the real-name dialog with 4903, while the one built
        // below with a vivo_auth_key extra shows it.
        configured.showRealNameDialog(activity, missingKey);
        assertEquals(4903, missingKey.error.getErrorCode());

        PlatformConfig config = new PlatformConfig();
        config.putExtraParam("vivo_auth_key", "test-auth-key");
        VivoAntiAddictionService anti = new VivoAntiAddictionService(App.get(), config);
        // A confirmed login runs before any real-name check on the new service.
        PlatformRegistry.getInstance().getPlatform().getLoginService().login(activity, new Result<>());
        clickDialogButton(latestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        // The expected curfew comes from the current hour, before 8 or from 22 on, so the asserts
        // hold at any time of day; a 12-year-old can play exactly when not in curfew.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean curfew = hour < 8 || hour >= 22;
        AntiAddictionInfo child = verifyAndCheck(anti, activity, 12);
        assertEquals(2, child.getAgeGroup());
        // Age 12 maps to group 2 with 60, 16 to 120, 30 to -1, and 6 or 0 to 0.
        assertEquals(60, child.getRemainingTime());
        assertEquals(curfew, child.isInCurfew());
        assertEquals(!curfew, child.canPlay());

        assertEquals(120, verifyAndCheck(anti, activity, 16).getRemainingTime());
        assertEquals(-1, verifyAndCheck(anti, activity, 30).getRemainingTime());
        assertEquals(0, verifyAndCheck(anti, activity, 6).getRemainingTime());
        assertEquals(0, verifyAndCheck(anti, activity, 0).getRemainingTime());

        AntiAddictionInfo info = verifyAndCheck(anti, activity, 12);
        // submitPlayTime takes from the allowance: 60 - 50 leaves 10, and a further 15 stops at 0
        // rather than going negative. The info returned earlier is updated in place, so its
        // warning flag is set afterwards.
        anti.submitPlayTime(50);
        assertEquals(10, anti.getRemainingTime());
        // With 10 left and outside curfew no warning is due; in curfew the flag may already be
        // set, so that case is not asserted.
        assertFalse(info.isNeedShowWarning() && !curfew);
        anti.submitPlayTime(15);
        assertEquals(0, anti.getRemainingTime());
        assertTrue(info.isNeedShowWarning());

        TimeZone zone = TimeZone.getDefault();
        // The offset of 12 minus the current UTC hour puts local time in the 12 o'clock hour, for
        // example 15:xx UTC with offset -3 reads 12:xx, so the warning is checked at a fixed local
        // hour.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try {
            assertTrue(verifyAndCheck(anti, activity, 12).isNeedShowWarning());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Types the age into the real-name dialog's first EditText and confirms, requires the
     * verification to succeed, then returns the info checkAntiAddiction reports for that age.
     */
    private AntiAddictionInfo verifyAndCheck(IAntiAddictionService anti, Activity activity, int age) {
        Result<Boolean> verified = new Result<>();
        anti.showRealNameDialog(activity, verified);
        AlertDialog dialog = latestAlertDialog();
        Phone.find(dialog.getWindow().getDecorView(), EditText.class)
                .setText(String.valueOf(age));
        clickDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Boolean.TRUE, verified.value);
        Result<AntiAddictionInfo> info = new Result<>();
        anti.checkAntiAddiction(activity, info);
        assertTrue(info.value.isRealNameVerified());
        return info.value;
    }

    @Test
    public void adSdkStartsOnceWithTheManifestMediaIdAfterConsent() {
        // Before consent even an interstitial load fails with 3000.
        RecordingAdCallback before = new RecordingAdCallback();
        AdServiceBridge.loadInterstitialAd(App.get(), "interstitial-a", before);
        assertEquals(3000, before.errorCode);

        HostRegistry.getSdkInitializerService().notifyPrivacyAgreed();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingAdCallback after = new RecordingAdCallback();
        // Several loads after consent, yet the log must show the SDK started exactly once, with
        // the media id read from the manifest.
        AdServiceBridge.loadInterstitialAd(activity, "interstitial-a", after);
        AdServiceBridge.loadRewardAd(activity, "reward-a", new RecordingAdCallback());
        phone().settle();
        assertTrue(after.loaded);
        assertEquals(1, ShadowLog.getLogsForTag("VivoAdService").stream()
                .filter(line -> line.msg.equals("initialize vivo ad media id: vivo-media-demo")).count());
    }

    @Test
    public void adsWithoutAnIdTakeTheSlotFromExtraParamsOrAnswerNotReady() {
        HostRegistry.getSdkInitializerService().notifyPrivacyAgreed();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        phone().settle();
        RecordingAdCallback reward = new RecordingAdCallback();
        RecordingAdCallback interstitial = new RecordingAdCallback();
        FrameLayout container = new FrameLayout(activity);
        // Through the bridge, null ids make reward and interstitial shows fail with 5201 and add
        // no banner, while destroyAd and isAdReady accept null.
        AdServiceBridge.showRewardAd(activity, null, reward);
        AdServiceBridge.showInterstitialAd(activity, null, interstitial);
        AdServiceBridge.showBannerAd(activity, container, null);
        AdServiceBridge.destroyAd(null);
        phone().settle();
        assertEquals(5201, reward.errorCode);
        assertEquals(5201, interstitial.errorCode);
        assertEquals(0, container.getChildCount());
        assertFalse(AdServiceBridge.isAdReady(null));

        PlatformConfig config = new PlatformConfig();
        // With vivo_reward_pos_id set, a null reward id uses that slot, so isAdReady(null) is true
        // after the load settles.
        config.putExtraParam("vivo_reward_pos_id", "reward-a");
        VivoAdService ads = new VivoAdService(App.get(), config);
        ads.loadRewardAd(activity, null, new Heard<>());
        phone().settle();
        assertTrue(ads.isAdReady(null));
        // destroyAd(null) drops that slot, so showing reward-a by id then fails with 5201, the
        // same code as an ad that is not ready.
        ads.destroyAd(null);
        Heard<Reward> shown = new Heard<>();
        ads.showRewardAd(activity, "reward-a", shown);
        assertEquals(5201, shown.errorCode);
    }

    @Test
    public void aSlotLoadedAgainWhileInUseKeepsTheShownRewardAndDropsTheOldBanner() {
        HostRegistry.getSdkInitializerService().notifyPrivacyAgreed();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IAdService ads = AdServiceBridge.getAdService();
        ads.loadRewardAd(activity, "reward-a", new Heard<>());
        ads.loadBannerAd(activity, "banner-a", BannerSize.BANNER_320x50, new Heard<>());
        phone().settle();

        Heard<Reward> watched = new Heard<>();
        ads.showRewardAd(activity, "reward-a", watched);
        // 100 ms into showing, the same slot loads again; 5100 ms later the shown ad has still
        // given its reward and closed exactly once.
        phone().run(100);
        ads.loadRewardAd(activity, "reward-a", new Heard<>());
        phone().run(5100);
        assertNotNull(watched.reward);
        assertEquals(1, watched.closed);

        FrameLayout container = new FrameLayout(activity);
        ads.showBannerAd(activity, container, "banner-a");
        View first = container.getChildAt(0);
        // Reloading a banner slot drops the current banner, so the slot is not ready and a show
        // before settle adds nothing; after settle a different banner view is shown.
        ads.loadBannerAd(activity, "banner-a", BannerSize.BANNER_320x50, new Heard<>());
        assertFalse(ads.isAdReady("banner-a"));
        ads.showBannerAd(activity, container, "banner-a");
        assertEquals(0, container.getChildCount());
        phone().settle();
        ads.showBannerAd(activity, container, "banner-a");
        assertNotSame(first, container.getChildAt(0));
    }

    /** Keeps what an ad answered. */
    static final class Heard<T> implements AdCallback<T> {
        /**
         * Each failure overwrites errorCode and each reward overwrites reward, while closes are
         * counted, so a second close would show as 2.
         */
        int errorCode;
        int closed;
        Reward reward;

        @Override
        public void onAdLoaded(T ad) {
        }

        @Override
        public void onAdFailed(PlatformException failure) {
            errorCode = failure.getErrorCode();
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClosed() {
            closed++;
        }

        @Override
        public void onAdReward(Reward given) {
            reward = given;
        }
    }

    /** Keeps what a platform call answered. */
    static final class Result<T> implements PlatformCallback<T> {
        /**
         * Both fields stay null until the matching callback runs, which is how tests see that no
         * answer has come yet.
         */
        T value;
        PlatformException error;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailure(PlatformException failure) {
            error = failure;
        }
    }
}
