/*
 * End-to-end checks of the ad flows on the running app. Each test serves or sets a config, drives
 * the app through Phone's simulated time, and asserts on stored config, listener call order, and
 * report lines counted from the data reporter's log. The waits show that a reward ad closes about
 * 5 s after showing and an interstitial about 3 s after, so run lengths are chosen to land just
 * before or just after those points. RewardEvents and InterstitialEvents record callbacks as
 * strings, so a whole sequence compares with one list equality.
 */
package com.ad;

import android.view.View;
import android.view.ViewGroup;

import com.ad.manager.AdGameStartEndManager;
import com.ad.manager.AdReportManager;
import com.ad.manager.AdvertConfigManager;
import com.ad.manager.Utils;
import com.ad.netapi.bean.AdConfigRes;
import com.ad.sdk.ad.InterstitialAdManager;
import com.ad.sdk.ad.RewardAdManager;
import com.cocos.compat.common.R;
import com.cocos.game.AppTestCase;
import com.cocos.game.MainActivity;
import com.cocos.game.Phone;
import com.cocos.game.UserConsentActivity;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.AdServiceBridge;
import com.cocos.game.utils.SharePreferenceUtils;
import com.cocos.game.utils.TimerUtils;
import com.gartatix.platform.api.HostRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdFlowsTest extends AppTestCase {

    /**
     * Waits until either the consent layout shows or a config is stored, because some answers
     * store a config before the layout appears and an unreadable one shows the layout without
     * storing any; settle then drains the work queued behind it.
     */
    private UserConsentActivity openConsentScreen() {
        phone().launch();
        // Gives the consent screen time to come to the front, which the cast below requires.
        phone().run(700);
        UserConsentActivity consent = (UserConsentActivity) phone().current();
        phone().runUntil(() -> consent.findViewById(R.id.consent_layout).getVisibility() == View.VISIBLE
                || AdConfigUtils.getConfigRes() != null);
        phone().settle();
        return consent;
    }

    @Test
    public void consentScreenStoresTheConfigAndPreloadsAds() throws Exception {
        // Set before restartApp so the restarted app starts with consent already given.
        SharePreferenceUtils.getInstance().setUserConsentAgreed(true);
        restartApp();
        serve(shippedConfig());
        openConsentScreen();

        assertNotNull(AdConfigUtils.getAdvertConfig());
        // The shipped config holds two reward placements, reward-a and reward-b.
        assertEquals(2, AdvertConfigManager.getInstance().getRewardAds().size());
        assertEquals("splash-a", UserConsentActivity.advertListBean.getAdvertId());
        assertTrue(AdServiceBridge.isAdReady("interstitial-a"));
        assertTrue(AdServiceBridge.isAdReady("reward-a"));
    }

    @Test
    public void flashBackConfigEndsTheApp() throws Exception {
        // The latch holds back the server's answer until the consent screen is in front, so the
        // flashBack response reaches a known screen.
        CountDownLatch answer = new CountDownLatch(1);
        serve(answer, 200, shippedConfig().put("flashBack", true).toString());
        phone().launch();
        phone().run(700);
        UserConsentActivity consent = (UserConsentActivity) phone().current();

        answer.countDown();
        // runUntil(() -> false) never ends on its own; expectExit returns once the app calls
        // System.exit, here with status 0.
        assertEquals(0, expectExit(() -> phone().runUntil(() -> false)));
        assertTrue(consent.isFinishing());
    }

    @Test
    public void redirectStoresAnEmptyConfigAndShowsConsent() throws Exception {
        // A 302 with an empty body still counts as an answer, so an empty config is stored rather
        // than none, with no advert config and no reward placements.
        serve(null, 302, "");
        UserConsentActivity consent = openConsentScreen();

        assertEquals(View.VISIBLE, consent.findViewById(R.id.consent_layout).getVisibility());
        assertNotNull(AdConfigUtils.getConfigRes());
        assertNull(AdConfigUtils.getAdvertConfig());
        assertTrue(AdvertConfigManager.getInstance().getRewardAds().isEmpty());
    }

    @Test
    public void unreadableConfigStillShowsConsent() throws Exception {
        // A body that is not JSON stores no config at all, yet the consent layout still appears.
        serve(null, 200, "not a config");
        UserConsentActivity consent = openConsentScreen();

        assertEquals(View.VISIBLE, consent.findViewById(R.id.consent_layout).getVisibility());
        assertNull(AdConfigUtils.getConfigRes());
    }

    @Test
    public void placementsComeInTurnPerTypeFromTheRegisteredProvider() throws Exception {
        JSONObject config = shippedConfig();
        // Removing group "40" leaves no interstitial placement, so getInterstitialAdId below
        // returns "" instead of an id.
        config.getJSONObject("adverts").remove("40");
        // Set directly, with no server or screen, because only the placement rotation is under
        // test.
        AdConfigUtils.setConfigRes(AdConfigRes.fromJson(config));
        AdvertConfigManager placements = AdvertConfigManager.getInstance();

        assertSame(placements, HostRegistry.getAdPlacementProvider());
        // Each type keeps its own turn: rewards go a, b, a while natives go template then custom,
        // independent of the reward count.
        assertEquals("reward-a", placements.getRewardAdId());
        assertEquals("reward-b", placements.getRewardAdId());
        assertEquals("reward-a", placements.getRewardAdId());
        assertEquals("native-template-a", placements.getNativeAdId());
        assertEquals("native-custom-a", placements.getNativeAdId());
        assertEquals("", placements.getInterstitialAdId());

        // Nulls the second entry of the first "10" group's advertList and reloads. The turn
        // survives the reload: after a, b, a the next turn is slot 1, now null, which gives "",
        // then it wraps back to slot 0, reward-a.
        config.getJSONObject("adverts").getJSONArray("10").getJSONObject(0).getJSONArray("advertList").put(1, JSONObject.NULL);
        AdConfigUtils.setConfigRes(AdConfigRes.fromJson(config));
        assertEquals("", placements.getRewardAdId());
        assertEquals("reward-a", placements.getRewardAdId());
    }

    @Test
    public void rewardLoadsShowsRewardsAndRefusesASecondShow() throws Exception {
        MainActivity game = enterGame(shippedConfig());
        RewardEvents events = new RewardEvents();
        // Moment 1008 appears in the reports under the game_start_reward position.
        RewardAdManager.loadShowReward(game, 1008, events);
        phone().settle();
        assertEquals(List.of("opened"), events.seen);
        assertEquals(1, countReports("adRequestStatus", "status=1", "momentId=1008", "position=game_start_reward"));
        assertEquals(1, countReports("adEvent", "momentId=1008"));
        assertEquals(1, countReports("adAfterEvent", "momentId=1008"));

        RewardEvents second = new RewardEvents();
        // A second show while the first reward is still up is refused: its listener gets showEnd
        // then failed with -1, while the first flow continues.
        RewardAdManager.showReward(game, "reward-a", 1008, second);
        assertEquals(List.of("showEnd", "failed -1"), second.seen);

        // 5100 ms outlasts the reward ad's display, after which it grants one "default" reward,
        // closes and ends.
        phone().run(5100);
        assertEquals(List.of("opened", "rewarded default x1", "closed", "showEnd"), events.seen);
    }

    @Test
    public void rewardRoundsInARowOverTwoPlacementsEachGetTheirCallbacks() throws Exception {
        MainActivity game = enterGame(shippedConfig());
        // Three rounds in a row move the rotation over reward-a, reward-b and reward-a, and each
        // round's own listener must see the full sequence.
        for (int round = 1; round <= 3; round++) {
            RewardEvents events = new RewardEvents();
            RewardAdManager.loadShowReward(game, 1008, events);
            phone().run(5100);
            assertEquals("round " + round, List.of("opened", "rewarded default x1", "closed", "showEnd"), events.seen);
        }
    }

    @Test
    public void failedRewardLoadEndsTheFlow() throws Exception {
        AdConfigUtils.setConfigRes(AdConfigRes.fromJson(shippedConfig()));
        RewardEvents events = new RewardEvents();
        // The activity comes from a bare launch, without the consent path that enterGame takes,
        // and loading fails there with code 3000; the flow still ends with showEnd and one
        // status=0 request report.
        RewardAdManager.loadShowReward(phone().launch(), 1008, events);

        assertEquals(List.of("failed 3000", "showEnd"), events.seen);
        assertEquals(1, countReports("adRequestStatus", "status=0", "momentId=1008"));
    }

    @Test
    public void interstitialShowsFromThePreloadedCache() throws Exception {
        MainActivity game = enterGame(shippedConfig());
        // Preloads first so the show below is served from the cache, which is why no
        // adRequestStatus for moment 1009 is expected.
        InterstitialAdManager.preLoadInterstitial(game, 0);
        phone().settle();
        InterstitialEvents events = new InterstitialEvents();
        InterstitialAdManager.loadShowInterstitial(game, 1009, events);
        phone().settle();
        assertEquals(List.of("loadEnd interstitial-a", "loaded", "impression"), events.seen);
        assertEquals(0, countReports("adRequestStatus", "momentId=1009"));
        // 3100 ms covers the interstitial's display, after which it closes and ends.
        phone().run(3100);
        assertEquals(List.of("loadEnd interstitial-a", "loaded", "impression", "closed", "showEnd"), events.seen);

        InterstitialEvents notReady = new InterstitialEvents();
        // An id with nothing cached ends at once with only showEnd, with no load or error
        // callback.
        InterstitialAdManager.showInterstitial(game, 1009, "interstitial-missing", notReady);
        assertEquals(List.of("showEnd"), notReady.seen);
    }

    @Test
    public void bannerShowsInTheGameScreenOnlyWhenTurnedOn() throws Exception {
        MainActivity game = enterGame(shippedConfig());
        phone().settle();
        // The banner container holds exactly one ad view, reported under moment 1010.
        ViewGroup banner = game.findViewById(R.id.hw_banner_view);
        assertEquals(1, banner.getChildCount());
        assertEquals(1, countReports("adRequestStatus", "status=1", "momentId=1010"));
        assertEquals(1, countReports("adAfterEvent", "momentId=1010"));
    }

    @Test
    public void bannerOffAddsNothing() throws Exception {
        JSONObject config = shippedConfig();
        // With playBanner off the banner container is never added, so findViewById returns null
        // rather than an empty view.
        config.getJSONObject("advertConfig").put("playBanner", false);
        MainActivity game = enterGame(config);
        phone().settle();
        assertNull(game.findViewById(R.id.hw_banner_view));
    }

    @Test
    public void gameStartAdsRunOnTheTimerAndWaitWhileOneIsUp() throws Exception {
        JSONObject config = shippedConfig();
        // Setting each range's start equal to its end pins the random delays: the first show comes
        // at 1 s, then a tick every 2 s.
        config.getJSONObject("commonConfig").put("templateFirstStart", 1000).put("templateFirstEnd", 1000)
                .put("templateLoopStart", 2000).put("templateLoopEnd", 2000);
        enterGame(config);
        AdGameStartEndManager.gameStartShowAd();

        // 900 ms lands just before the first tick and 1100 ms just after it.
        phone().run(900);
        assertEquals(0, countReports("adAfterEvent", "momentId=1008"));
        phone().run(200);
        assertEquals(1, countReports("adAfterEvent", "momentId=1008"));
        // the tick at 3 s finds the reward still up
        phone().run(2000);
        assertEquals(1, countReports("adAfterEvent", "momentId=1008"));
        assertTrue(ShadowLog.getLogsForTag("AdGameStartEndManager").stream()
                .anyMatch(line -> line.msg.startsWith("showAd: return")));
        // once the reward has ended, the interstitial follows
        phone().run(3100);
        assertEquals(1, countReports("adAfterEvent", "momentId=1009"));
    }

    @Test
    public void gameEndStopsTheStartTimerAndSkipsInsideTheInterval() throws Exception {
        enterGame(shippedConfig());
        AdGameStartEndManager.gameStartShowAd();
        // Ending right after starting stops the start timer, and the end ad reports under moment
        // 1012 at once.
        AdGameStartEndManager.gameEndShowAd();
        phone().settle();
        assertEquals(1, countReports("adAfterEvent", "momentId=1012"));

        // Over 12 s no start ad appears, while the later end-of-game ad reports once under 1013.
        phone().run(12_000);
        assertEquals(0, countReports("adAfterEvent", "momentId=1008"));
        assertEquals(1, countReports("adAfterEvent", "momentId=1013"));
        // A second end inside the interval is skipped, so 1012 still counts one.
        AdGameStartEndManager.gameEndShowAd();
        phone().settle();
        assertEquals(1, countReports("adAfterEvent", "momentId=1012"));
    }

    @Test
    public void cleanAdPathShowsInterstitialAndReward() throws Exception {
        JSONObject config = shippedConfig();
        // With clickCleanAd on, both the 1013 and the 1012 ad report right after settle.
        config.getJSONObject("advertConfig").put("clickCleanAd", true);
        MainActivity game = enterGame(config);
        AdGameStartEndManager.gameEndShowAd();
        phone().settle();

        assertEquals(1, countReports("adAfterEvent", "momentId=1013"));
        assertEquals(1, countReports("adAfterEvent", "momentId=1012"));
        // After 6 s both ads have had time to close, and the game must still be the front
        // activity, not finishing.
        phone().run(6000);
        assertFalse(game.isFinishing());
        assertSame(game, phone().current());
    }

    @Test
    public void reportsAreSampledByTheBrandRatesButIntCodeShowFailuresAlwaysGo() throws Exception {
        JSONObject config = shippedConfig();
        // Both sample rates at 0, so any report subject to sampling is dropped.
        config.getJSONObject("brandConfig").put("advertShowFailReportRate", 0).put("advertRequestReportRate", 0);
        serve(config);
        openConsentScreen();
        // A show failure with a text reason is sampled, so nothing is logged.
        AdReportManager.reportShowFail(null, 101, 1008, "platform said no", 1);
        assertTrue(reports().isEmpty());

        // With an int code the failure is logged despite the 0 rate, and the reporter fills in the
        // code's reason text, errorType 2 and the position for moment 1008.
        AdReportManager.reportShowFail(null, 101, 1008, 5201, 1);
        assertEquals(1, countReports("adShowFailure", "code=5201", "errorReason=广告未加载或已释放",
                "errorType=2", "position=game_start_reward"));

        // Reloading the shipped config replaces the 0 rates, and this request failure is then
        // logged with position preload.
        AdConfigUtils.setConfigRes(AdConfigRes.fromJson(shippedConfig()));
        AdReportManager.reportRequest(0, 10, 201, 0, "no fill", 1);
        assertEquals(1, countReports("adRequestStatus", "failReason=no fill", "position=preload"));
    }

    @Test
    public void timerRunsFirstThenLoopsAndIsReplacedOrStopped() {
        Phone phone = phone();
        List<String> ran = new ArrayList<>();
        TimerUtils timer = new TimerUtils();
        // Replaced by the next createTimer before it fires, so "replaced" never appears in the
        // list.
        timer.createTimer(() -> ran.add("replaced"), 100, 0, 0);
        // Ticks are seen at 100, 300 and 500 ms, which is a 100 ms first delay followed by a 200
        // ms period.
        timer.createTimer(() -> ran.add("tick"), 100, 200, 300);
        phone.run(100);
        assertEquals(1, ran.size());
        phone.run(200);
        assertEquals(2, ran.size());
        phone.run(300);
        assertEquals(List.of("tick", "tick", "tick"), ran);
        // After stopTimer, no tick comes in the next 1000 ms.
        timer.stopTimer();
        phone.run(1000);
        assertEquals(3, ran.size());

        // With 0 as the second argument the task runs once and is not repeated.
        timer.createTimer(() -> ran.add("once"), 100, 0, 300);
        phone.run(1000);
        assertEquals(4, ran.size());
    }

    @Test
    public void randomDelayStaysWithinItsBounds() {
        boolean sawMin = false;
        boolean sawMax = false;
        for (int i = 0; i < 300; i++) {
            // 300 draws make it near certain that both ends show up, which proves both bounds are
            // inclusive.
            long value = Utils.getRandLong(1, 3);
            assertTrue(value >= 1 && value <= 3);
            sawMin |= value == 1;
            sawMax |= value == 3;
        }
        assertTrue(sawMin && sawMax);
        // With min above max, the result is min.
        assertEquals(5, Utils.getRandLong(5, 2));
    }

    /**
     * Records reward callbacks in call order, keeping the reward type and amount in the string so
     * the grant is checked too.
     */
    static final class RewardEvents extends RewardAdManager.RewardAdListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onRewarded(String type, int num) {
            seen.add("rewarded " + type + " x" + num);
        }

        @Override
        public void onRewardAdClosed() {
            seen.add("closed");
        }

        @Override
        public void onRewardAdOpened() {
            seen.add("opened");
        }

        @Override
        public void onRewardAdFailedToLoad(int code) {
            seen.add("failed " + code);
        }

        @Override
        public void onRewardAdShowEnd() {
            seen.add("showEnd");
        }
    }

    /**
     * Records interstitial callbacks in call order; only onLoadEnd keeps its advert id, which
     * shows which cached placement was used.
     */
    static final class InterstitialEvents extends InterstitialAdManager.InterstitialAdListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onLoadEnd(String advertId) {
            seen.add("loadEnd " + advertId);
        }

        @Override
        public void onAdLoaded(String advertId) {
            seen.add("loaded");
        }

        @Override
        public void onAdImpression() {
            seen.add("impression");
        }

        @Override
        public void onAdClosed() {
            seen.add("closed");
        }

        @Override
        public void onAdShowEnd() {
            seen.add("showEnd");
        }
    }
}
