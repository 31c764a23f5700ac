/*
 * Game screen that forwards its lifecycle and back key to whatever IGameService HostRegistry
 * returns, which is a default when none is registered, and adds a banner overlay once the service
 * has handled onCreate.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import com.ad.sdk.ad.BannerAdManager;
import com.gartatix.platform.api.HostRegistry;

/**
 * 游戏界面。游戏引擎不在此工程中，界面的生命周期与返回键交给渠道的 IGameService。
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the service receives a created activity; its boolean
        // result is ignored here.
        HostRegistry.getGameService().onCreate(this, savedInstanceState);
        // Created only after the game service's onCreate has returned.
        BannerAdManager.createBannerOverlay(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service sees resume after the framework, and pause and destroy before it, so each
        // hook runs while the activity is still active.
        HostRegistry.getGameService().onResume(this);
    }

    @Override
    protected void onPause() {
        HostRegistry.getGameService().onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        HostRegistry.getGameService().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 渠道未处理返回键时才走默认行为
        if (!HostRegistry.getGameService().onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
