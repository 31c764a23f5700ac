/*
 * Shows the consent screen at launch, then hands off to MainActivity once the user has agreed.
 * onCreate restores the stored consent flag, builds the views with the consent layout hidden, and
 * asks PreConfig for the remote config. Either config callback may exit the process; otherwise it
 * calls setView, which reveals the layout or starts a 3-second auto-jump for users who have
 * already agreed. The timer state (isTimerRunning, timerStartTime, remainingTime) is shared by the
 * TimerController methods and the pause/resume callbacks. jump is the only way out to
 * MainActivity, and hasJumpedToNext makes it run at most once.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ad.manager.AdvertConfigManager;
import com.ad.netapi.bean.AdConfigRes;
import com.ad.netapi.bean.AdvertListBean;
import com.ad.netapi.present.PreConfig;
import com.ad.sdk.ad.InterstitialAdManager;
import com.ad.sdk.ad.RewardAdManager;
import com.cocos.compat.common.R;
import com.cocos.game.inter.TimerController;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.SharePreferenceUtils;
import com.gartatix.platform.api.HostRegistry;

/**
 * 用户协议同意界面Activity
 * 用于在游戏启动时向用户显示协议和隐私政策
 */
public class UserConsentActivity extends Activity implements TimerController {

    private static final String TAG = "UserConsentActivity";
    private TextView userAgreementLink;
    private TextView privacyPolicyLink;
    private Button agreeButton;
    private Button rejectButton;
    private ImageButton ageRatingButton;
    /**
     * Read from SharePreferenceUtils in onCreate and again in setView; the back-key handlers, the
     * timer runnables and onPause/onResume all branch on it.
     */
    private boolean hasAgreed = false; // 用户是否已同意协议

    // 自动跳转定时器相关
    private Handler timeoutHandler = new Handler();
    /**
     * Stays true after pauseTimer so that onResume can tell a paused timer (resumeTimer) from a
     * stopped one (startTimeoutHandler).
     */
    private boolean isTimerRunning = false;
    private long timerStartTime = 0;
    /**
     * Milliseconds still to wait: startTimeoutHandler sets it to 3000, pauseTimer lowers it, and
     * resumeTimer raises it to at least 2000.
     */
    private long remainingTime = 0;
    /**
     * Set only by jump; once true, the timer runnables, resumeTimer and onResume do nothing.
     */
    private boolean hasJumpedToNext = false; // 防止重复跳转

    /**
     * startTimeoutHandler does nothing while this is false. It becomes true only after getConfig
     * has been called in onCreate.
     */
    private boolean hasInitHuaWeiClient = false;
    /**
     * Replaced with the splash ad entry when a config arrives; otherwise it stays an empty bean.
     */
    public static AdvertListBean advertListBean = new AdvertListBean();

    /**
     * Activity创建时调用
     * 设置界面并初始化所有组件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_consent);

        // 初始化协议同意状态
        hasAgreed = SharePreferenceUtils.getInstance().isUserConsentAgreed();
        
        // Leaves the consent layout GONE, so nothing is shown until a config callback runs
        // setView.
        initViews();
        
        new PreConfig().getConfig(new PreConfig.IConfig() {
            @Override
            public void successConfig(final AdConfigRes adConfigRes) {
                // A flash-back config removes the task and ends the process, so setView is never
                // reached.
                if (adConfigRes != null && adConfigRes.isFlashBack()) {
                    finishAndRemoveTask();
                    Log.d(TAG, "System.exit --> PreConfig success but no config, request onExit");
                    System.exit(0);
                } else {
                    // With a null config, nothing is stored, but setView still shows the consent
                    // layout or starts the timer.
                    if (adConfigRes != null) {
                        AdConfigUtils.setConfigRes(adConfigRes);

                        // Read only after setConfigRes, since AdvertConfigManager is expected to
                        // work from the config stored just above.
                        advertListBean = AdvertConfigManager.getInstance().getSplashAd();
                        //广告相关数据初始化完成后, 预加载激励视频插屏广告
                        if (AdConfigUtils.isStartAd()) {
                            // Preloading happens only when the stored config enables start ads,
                            // and only on a successful response.
                            InterstitialAdManager.preLoadInterstitial(UserConsentActivity.this, 0);
                            RewardAdManager.preLoadReward(UserConsentActivity.this, 0);
                        }
                    }
                    setView();
                }
            }

            @Override
            public void failConfig(int errorCode, String msg) {
                // On failure the decision uses the config stored earlier, if any. With none
                // stored, this falls through to setView.
                if (AdConfigUtils.getConfigRes() != null && AdConfigUtils.getConfigRes().isFlashBack()) {
                    finishAndRemoveTask();
                    Log.d(TAG, "System.exit --> PreConfig fail, request onExit");
                    System.exit(0);
                } else {
                    // Only error code 302 stores an empty AdConfigRes. Any other code keeps
                    // whatever config was stored before.
                    if (errorCode == 302) {
                        AdConfigUtils.setConfigRes(new AdConfigRes());
                    }
                    Log.i(TAG, "failConfig: " + msg);

                    setView();
                }
            }
        });

        // Set after the request is issued. A setView that runs before this line cannot start the
        // timer, but startTimer below can.
        hasInitHuaWeiClient = true;

        // 启动定时器 - 已同意用户自动跳转到主界面
        startTimer();
    }

    /**
     * 根据配置设置用户同意界面的显示状态
     */
    private void setView() {
        // 刷新协议同意状态
        hasAgreed = SharePreferenceUtils.getInstance().isUserConsentAgreed();

        // When the agreement is hidden by config, consent is written as agreed without a tap, and
        // the SDKs are told as onClickAgree tells them.
        if (AdConfigUtils.getAdvertConfig() != null && AdConfigUtils.getAdvertConfig().isAgreementHidden()) {
            SharePreferenceUtils.getInstance().setUserConsentAgreed(true);
            hasAgreed = true;
            HostRegistry.getSdkInitializerService().notifyPrivacyAgreed();
        }

        // The layout's visibility is decided only here. initViews always hides it first.
        View consentLayout = findViewById(R.id.consent_layout);
        
        // 如果用户已经同意过协议，直接隐藏同意界面并启动定时器
        if (hasAgreed) {
             consentLayout.setVisibility(View.GONE);
             // Guarded by isTimerRunning, so if onCreate's startTimer is already counting, this
             // call adds no second countdown.
             startTimeoutHandler();
        } else {
             // 首次进入时显示同意界面
             consentLayout.setVisibility(View.VISIBLE);
             
             // Null checks matter because onDestroy clears these fields, and a late config
             // callback could still reach this code.
             if (agreeButton != null) {
                 agreeButton.setText(R.string.agree);
             }
             if (rejectButton != null) {
                 rejectButton.setText(R.string.reject);
             }
        }
    }

    /**
     * 初始化所有UI控件和事件监听器
     * 设置文本内容、颜色样式和点击事件
     */
    private void initViews() {
        // 初始化UI控件引用
        TextView titleText = findViewById(R.id.title_text);
        TextView contentText = findViewById(R.id.content_text);
        userAgreementLink = findViewById(R.id.user_agreement_link);
        privacyPolicyLink = findViewById(R.id.privacy_policy_link);
        TextView copyrightOwner = findViewById(R.id.copyright_owner);
        TextView softCopyrightNumber = findViewById(R.id.soft_copyright_number);
        agreeButton = findViewById(R.id.agree_button);
        rejectButton = findViewById(R.id.reject_button);
        ageRatingButton = findViewById(R.id.age_rating_button);
        TextView healthAdviceTitle = findViewById(R.id.health_advice_title);
        TextView gameAdvice1 = findViewById(R.id.game_advice_1);
        TextView gameAdvice2 = findViewById(R.id.game_advice_2);
        TextView gameAdvice3 = findViewById(R.id.game_advice_3);
        TextView gameAdvice4 = findViewById(R.id.game_advice_4);
        TextView copyrightLabel = findViewById(R.id.copyright_label);
        TextView softwareCopyrightLabel = findViewById(R.id.software_copyright_label);
        TextView agreementSeparator = findViewById(R.id.agreement_separator);

        titleText.setText(R.string.user_consent_title);
        setClickableContent(contentText);
        copyrightOwner.setText("示例游戏工作室");
        softCopyrightNumber.setText("软著认000000000号");

        // Method references route each tap to a private handler; onDestroy removes these
        // listeners.
        userAgreementLink.setOnClickListener(this::onUserAgreementClick);
        privacyPolicyLink.setOnClickListener(this::onPrivacyPolicyClick);
        agreeButton.setOnClickListener(this::onAgreeClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        ageRatingButton.setOnClickListener(this::onAgeRatingClick);

        // Keeps the consent UI out of sight while the config request is pending.
        findViewById(R.id.consent_layout).setVisibility(View.GONE);

        // 应用自定义文字颜色
        applyTextColor(
            healthAdviceTitle, gameAdvice1, gameAdvice2, gameAdvice3, gameAdvice4,
            userAgreementLink, agreementSeparator, privacyPolicyLink,
            copyrightLabel, copyrightOwner, softwareCopyrightLabel, softCopyrightNumber
        );
    }

    /**
     * 应用自定义文字颜色到指定的TextView控件
     * 当前未配置颜色，始终使用默认颜色
     * @param textViews 需要应用颜色的TextView控件列表
     */
    private void applyTextColor(TextView... textViews) {
        // The colour string is empty, so only the log line runs and every view passed in keeps its
        // layout colour.
        String textColor = "";
        if (TextUtils.isEmpty(textColor)) {
            Log.d(TAG, "USER_CONSENT_TEXT_COLOR is not configured, using default colors");
        }
    }

    /**
     * 解析颜色字符串，确保格式正确
     * @param colorString 颜色字符串，如"#FF0000"或"#F00"
     * @return 颜色整数值
     * @throws IllegalArgumentException 当颜色格式不正确时抛出
     */
    private int parseColor(String colorString) throws IllegalArgumentException {
        // A null argument throws NullPointerException here. Surrounding spaces are removed before
        // checking, so " #FF0000 " becomes "#FF0000".
        String cleanColorString = colorString.trim();
        
        if (!cleanColorString.startsWith("#")) {
            throw new IllegalArgumentException("Color must start with #");
        }
        
        int length = cleanColorString.length();
        // Lengths 4, 5, 7 and 9 include the '#'. For example, "#FF0000" has length 7 and passes,
        // while "#FF00" has length 5 and also passes this check.
        if (length != 4 && length != 5 && length != 7 && length != 9) {
            throw new IllegalArgumentException("Invalid color length: " + length);
        }
        
        return Color.parseColor(cleanColorString);
    }

    /**
     * 用户协议链接点击事件处理
     * @param v 点击的View
     */
    private void onUserAgreementClick(View v) {
        Log.i(TAG, "Click user agreement");
        onClickUserAgreement();
    }

    /**
     * 隐私政策链接点击事件处理
     * @param v 点击的View
     */
    private void onPrivacyPolicyClick(View v) {
        Log.i(TAG, "Click privacy policy");
        onClickPrivacyPolicy();
    }

    /**
     * 同意按钮点击事件处理
     * @param v 点击的View
     */
    private void onAgreeClick(View v) {
        onClickAgree();
    }

    /**
     * 拒绝按钮点击事件处理
     * @param v 点击的View
     */
    private void onRejectClick(View v) {
        onClickReject();
    }

    /**
     * 适龄提示按钮点击事件处理
     * @param v 点击的View
     */
    private void onAgeRatingClick(View v) {
        showAgeRateDialog();
    }

    /**
     * 打开用户协议网页
     */
    private void onClickUserAgreement() {
        // Both link handlers launch WebViewActivity with the "url" and "title" extras. The title
        // comes from string resources.
        String defaultTitle = getString(R.string.user_agreement);
        String defaultUrl = "https://policy.example/user_agreement.html?appCompany=%E7%A4%BA%E4%BE%8B%E6%B8%B8%E6%88%8F%E5%B7%A5%E4%BD%9C%E5%AE%A4";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", defaultUrl);
        intent.putExtra("title", defaultTitle);
        startActivity(intent);
    }

    /**
     * 打开隐私政策网页
     */
    private void onClickPrivacyPolicy() {
        String defaultTitle = getString(R.string.privacy_policy);
        String defaultUrl = "https://growth.example/privacy_policy.html?appCompany=%E7%A4%BA%E4%BE%8B%E6%B8%B8%E6%88%8F%E5%B7%A5%E4%BD%9C%E5%AE%A4";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", defaultUrl);
        intent.putExtra("title", defaultTitle);
        startActivity(intent);
    }

    /**
     * 显示适龄提醒对话框
     */
    private void showAgeRateDialog() {
        // The null listener on the positive button means a tap only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("适龄提醒")
                .setMessage(R.string.age_rate)
                .setPositiveButton("关闭", null)
                .show();
    }

    /**
     * 设置可点击的内容文本
     * 为文本中的协议和隐私政策链接添加点击事件
     * @param textView 需要设置可点击内容的TextView
     */
    private void setClickableContent(TextView textView) {
        // 构建可点击的文本
        String text = "为了更好地保障您的个人权益，在使用前，请您阅读和理解我们的《用户协议》、《隐私政策》。如您已详细阅读并同意此协议。请点击\"同意\"开始游戏。如您拒绝，将无法进入游戏。";
        // The phrase is hardcoded, so the indexOf lookups below depend on this exact wording. If a
        // bracketed title is missing, that span is skipped.
        SpannableString spannableString = new SpannableString(text);

        // 添加用户协议的点击事件
        int userAgreementStart = text.indexOf("《用户协议》");
        if (userAgreementStart != -1) {
            // Skips the opening 《 so that only the title is clickable. If indexOf returns 29, the
            // span covers indices 30 to 34, exclusive, which is the four characters of 用户协议
            // without the closing bracket.
            userAgreementStart += 1;
            int userAgreementEnd = userAgreementStart + "用户协议".length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i(TAG, "Click user agreement link in dialog");
                    onClickUserAgreement();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE); // 使用蓝色作为链接颜色
                    ds.setUnderlineText(true);
                }
            }, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 添加隐私政策的点击事件
        int privacyPolicyStart = text.indexOf("《隐私政策》");
        if (privacyPolicyStart != -1) {
            privacyPolicyStart += 1;
            int privacyPolicyEnd = privacyPolicyStart + "隐私政策".length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i(TAG, "Click privacy policy link in dialog");
                    onClickPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE); // 使用蓝色作为链接颜色
                    ds.setUnderlineText(true);
                }
            }, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // Without LinkMovementMethod, taps on a TextView do not reach ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 处理用户同意事件
     * 保存同意状态、通知SDK并跳转到主界面
     */
    private void onClickAgree() {
        // 保存用户同意状态
        if (!hasAgreed) {
            // The preference is written only on the first agreement; later taps skip straight to
            // the SDK notice and jump.
            SharePreferenceUtils.getInstance().setUserConsentAgreed(true);
            hasAgreed = true;
            Log.i(TAG, "User agreed to terms for the first time");
        }
        
        // The call's result is not used, so this check has no effect on the flow. Next the timer
        // is stopped, the SDK is notified, and jump runs.
        if (AdConfigUtils.getAdvertConfig() != null) {
            AdConfigUtils.getAdvertConfig().isLaunchQuick();
        }

        // 停止定时器
        stopTimer();

        // 通知SDK用户已同意隐私政策
        HostRegistry.getSdkInitializerService().notifyPrivacyAgreed();

        // 用户已同意，跳转到主界面
        jump();
    }

    /**
     * 处理用户拒绝事件
     * 直接退出游戏并关闭应用程序
     */
    private void onClickReject() {
        Log.d(TAG, "User rejected agreement - exiting game directly");
        // 直接退出应用程序
        finishAndRemoveTask();
        // Exiting the process right after removing the task means no further lifecycle callbacks
        // are relied on.
        System.exit(0);
    }

    /**
     * 启动定时器，已同意的用户3秒后自动跳转
     * 使用Handler实现定时器功能
     */
    private void startTimeoutHandler() {
        // Does nothing while a countdown is active, and also before onCreate has set
        // hasInitHuaWeiClient.
        if (!isTimerRunning && hasInitHuaWeiClient) {
            // Clears any runnable left over from a paused or earlier countdown, so only one can be
            // pending.
            timeoutHandler.removeCallbacksAndMessages(null);
            isTimerRunning = true;
            timerStartTime = System.currentTimeMillis();
            // Always starts from the full 3000 ms, whatever pauseTimer stored before.
            remainingTime = 3000; // 3秒
            
            Log.i(TAG, "Starting timer with " + remainingTime + "ms remaining for agreed user to view health advice");
            
            // Runs on the main thread, because the Handler was created on the Activity's thread
            // with its default looper.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // startTimeoutHandler does not check hasAgreed, so it is checked here. If it
                    // is false when this fires, nothing happens, and the timer counts as stopped
                    // so that a later agreement from setView can start it again.
                    if (isTimerRunning && hasAgreed && !hasJumpedToNext) {
                        Log.i(TAG, "Auto-jumping for agreed user after viewing health advice and copyright info");
                        jump();
                    }
                    isTimerRunning = false;
                }
            }, remainingTime);
        }
    }

    /**
     * 启动定时器 - 实现TimerController接口方法
     */
    @Override
    public void startTimer() {
        // The public TimerController entry point; it follows the same guards as
        // startTimeoutHandler.
        startTimeoutHandler();
    }

    /**
     * 暂停定时器并保存剩余时间
     */
    @Override
    public void pauseTimer() {
        if (isTimerRunning) {
            long elapsedTime = System.currentTimeMillis() - timerStartTime;
            // For example, with 3000 ms remaining and a pause 1200 ms after the start, 1800 ms is
            // kept. Clamping to 0 stops the value going negative if more time has passed than
            // remained.
            remainingTime = Math.max(0, remainingTime - elapsedTime);
            // isTimerRunning is left true on purpose, which sends onResume to resumeTimer rather
            // than a fresh 3000 ms start.
            timeoutHandler.removeCallbacksAndMessages(null);
            
            Log.i(TAG, "Timer paused, remaining time: " + remainingTime + "ms");
        }
    }

    /**
     * 按剩余时间恢复定时器
     */
    @Override
    public void resumeTimer() {
        // Unlike startTimeoutHandler, this checks consent itself and ignores hasInitHuaWeiClient.
        if (hasAgreed && !hasJumpedToNext) { // 只有用户已同意且未跳转时才恢复定时器
            timeoutHandler.removeCallbacksAndMessages(null);
            isTimerRunning = true;
            
            // 剩余时间至少2秒
            if (remainingTime < 2000) {
                // For example, a pause that left 1800 ms resumes with 2000 ms, while 2500 ms
                // resumes unchanged.
                remainingTime = 2000;
            }
            
            timerStartTime = System.currentTimeMillis();
            
            Log.i(TAG, "Timer resumed with " + remainingTime + "ms remaining");
            
            // This runnable does not reset isTimerRunning; after it fires, jump sets
            // hasJumpedToNext, which makes the resume and restart paths return early.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isTimerRunning && hasAgreed && !hasJumpedToNext) {
                        Log.i(TAG, "Auto-jumping for agreed user after timer resume");
                        jump();
                    }
                }
            }, remainingTime);
        } else {
            Log.i(TAG, "Not resuming timer - hasAgreed: " + hasAgreed + ", hasJumpedToNext: " + hasJumpedToNext);
        }
    }

    /**
     * 停止定时器
     */
    @Override
    public void stopTimer() {
        // Clearing the flag first means a runnable that is already queued but not removed still
        // skips jump when it runs.
        isTimerRunning = false;
        timeoutHandler.removeCallbacksAndMessages(null);
        Log.i(TAG, "Timer stopped");
    }

    /**
     * 跳转到主界面
     * 防止重复跳转，启动MainActivity并结束当前Activity
     */
    private void jump() {
        // Both timer runnables and onClickAgree can reach this method, so the flag makes sure
        // MainActivity is started only once.
        if (hasJumpedToNext) {
            Log.i(TAG, "Already jumped to next activity, ignoring");
            return;
        }
        
        // Set before startActivity, so a re-entrant call during the launch is ignored.
        hasJumpedToNext = true;
        Log.i(TAG, "Jump to MainActivity");
        
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the consent screen from the back stack, so back from MainActivity does
        // not return to it.
        finish();
    }

    /**
     * Activity暂停时调用
     * 根据用户同意状态暂停或停止定时器
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        
        // 如果用户已同意但Activity被暂停（如最小化应用），暂停定时器
        // 这样可以保存剩余时间，等Activity恢复时继续计时
        if (hasAgreed && !hasJumpedToNext) {
            // Keeps the remaining time, so the countdown continues rather than restarting when the
            // Activity returns.
            pauseTimer();
        } else {
            // 如果用户还没同意或已经跳转，停止定时器
            stopTimer();
        }
    }

    /**
     * Activity恢复时调用
     * 根据用户同意状态恢复或重新启动定时器
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume - resuming timer if needed");
        
        // 如果用户已同意但定时器没有运行，重新启动定时器
        if (hasAgreed && !hasJumpedToNext) {
            // Right after onCreate, startTimer has usually set isTimerRunning, so the first
            // onResume goes to resumeTimer, which reposts the delay with the stored 3000 ms.
            if (!isTimerRunning) {
                Log.i(TAG, "Timer was stopped, restarting for agreed user");
                startTimeoutHandler();
            } else {
                // 如果定时器已经暂停，恢复它
                resumeTimer();
            }
        }
    }

    /**
     * Activity销毁时调用
     * 清理定时器和UI控件引用，防止内存泄漏
     */
    @Override
    protected void onDestroy() {
        // Removing every pending callback here stops a delayed jump from starting MainActivity
        // after this Activity is gone.
        super.onDestroy();
        Log.i(TAG, "onDestroy - stopping timer and cleaning up");
        
        // 停止定时器
        stopTimer();
        
        // 移除点击监听
        if (userAgreementLink != null) {
            // Each field is checked because onDestroy can run after another path has already
            // cleared these fields.
            userAgreementLink.setOnClickListener(null);
        }
        if (privacyPolicyLink != null) {
            privacyPolicyLink.setOnClickListener(null);
        }
        if (agreeButton != null) {
            agreeButton.setOnClickListener(null);
        }
        if (rejectButton != null) {
            rejectButton.setOnClickListener(null);
        }
        if (ageRatingButton != null) {
            ageRatingButton.setOnClickListener(null);
        }
        
        // 清理UI控件引用
        userAgreementLink = null;
        // Later code that uses these fields, such as setView, checks for null before use.
        privacyPolicyLink = null;
        agreeButton = null;
        rejectButton = null;
        ageRatingButton = null;
        
    }

    /**
     * 返回键点击事件处理
     * 只有在用户已同意的情况下才允许返回
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed() called - hasAgreed: " + hasAgreed);
        // Until the user agrees, the back action is swallowed, so the only ways out are the agree
        // and reject buttons.
        if (!hasAgreed) {
            // 如果用户还没有同意，不允许使用返回键
            Log.i(TAG, "User has not agreed, blocking back key");
            // 不调用super.onBackPressed()，这样就不会关闭当前页面
            return;
        } else {
            Log.i(TAG, "User has agreed, allowing back key");
        }
        // 只有用户已经同意后，才允许正常返回
        super.onBackPressed();
    }

    /**
     * 按键事件处理
     * 处理返回键和其他按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches any back key event here; dispatchKeyEvent already consumes the down press before
        // this method is reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "onKeyDown BACK key detected - hasAgreed: " + hasAgreed);
            if (!hasAgreed) {
                // 如果用户还没有同意，不允许使用返回键
                Log.i(TAG, "Blocking back key in onKeyDown");
                return true; // 消费事件，不让系统继续处理
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 全局按键事件处理
     * 作为最后的保障来拦截返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is consumed. The matching ACTION_UP goes to super, and onBackPressed
        // then refuses the press on its own.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "dispatchKeyEvent BACK key detected - hasAgreed: " + hasAgreed);
            if (!hasAgreed) {
                // 如果用户还没有同意，不允许使用返回键
                Log.i(TAG, "Blocking back key in dispatchKeyEvent");
                return true; // 消费事件
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
