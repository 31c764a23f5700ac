/*
 * Drives the Vivo in-game overlay from the host activity's lifecycle. It keeps one floating ball
 * view, showing it on create and resume, pausing it on pause and destroying it on destroy. Tapping
 * the ball opens a small panel dialog: its privacy button goes through the host's router provider,
 * and its confirm button closes the panel. Pause and destroy both dismiss the panel. Back presses
 * open the Vivo exit dialog, and confirming it ends the process.
 */
package com.gartatix.platform.vivo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.IGameService;
import com.gartatix.platform.api.IRouterProvider;
import com.gartatix.platform.vivo.widget.FloatingBallView;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

class VivoGameService implements IGameService {

    private static final String TAG = "VivoGameService";

    /**
     * Created lazily and reused across resumes; it is reset to null only in onDestroy, so the next
     * onCreate or onResume builds a new one.
     */
    private FloatingBallView floatingBallView;
    /**
     * Non-null only while a panel built by showDialog has not yet gone through hideDialog.
     */
    private Dialog dialog;

    @Override
    public boolean onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate called for activity: " + activity.getClass().getSimpleName());
        ensureFloatingBall(activity);
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        ensureFloatingBall(activity);
        if (floatingBallView != null) {
            floatingBallView.show(activity);
        }
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        hideDialog();
        if (floatingBallView != null) {
            floatingBallView.pause();
        }
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        hideDialog();
        if (floatingBallView != null) {
            floatingBallView.destroy();
            floatingBallView = null;
        }
        return false;
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        try {
            // Returns true once the SDK exit dialog is requested; if the call throws, false is
            // returned instead.
            VivoUnionSDK.exit(activity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    Log.i(TAG, "User cancelled Vivo exit dialog");
                }

                @Override
                public void onExitConfirm() {
                    Log.i(TAG, "Vivo exit confirmed by user");
                    // Confirming finishes and removes the task, then ends the process with status
                    // 0.
                    activity.finishAndRemoveTask();
                    System.exit(0);
                }
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to call VivoUnionSDK.exit", e);
            return false;
        }
    }


    private void ensureFloatingBall(Activity activity) {
        if (floatingBallView == null) {
            // The click listener captures this activity, so the panel always opens on the activity
            // that first created the ball.
            floatingBallView = new FloatingBallView(activity);
            floatingBallView.setImageResource(R.drawable.vivo_float_service);
            floatingBallView.setOnClickListener(v -> {
                showDialog(activity);
            });
        }
        floatingBallView.show(activity);
    }

    private void showDialog(Activity activity) {
        // A panel that is already showing is not rebuilt, so repeated taps open at most one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // 使用自定义布局
        View content = LayoutInflater.from(activity).inflate(R.layout.vivo_float_panel, null);

        // 隐私按钮
        View btnPrivacy = content.findViewById(R.id.btn_privacy);
        btnPrivacy.setOnClickListener(v -> {
            // With no router provider registered, the privacy button only closes the panel.
            IRouterProvider routerProvider = HostRegistry.getRouterProvider();
            if (routerProvider != null) {
                routerProvider.startPrivacy(activity);
            }
            hideDialog();
        });

        // 确认按钮
        View btnConfirm = content.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> hideDialog());

        // 创建 Dialog（透明背景）
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setCancelable(true);

        // 设置 Dialog 窗口属性
        if (dialog.getWindow() != null) {
            // A transparent background, wrap-content size, no dimming and centered gravity leave
            // only the inflated layout visible over the game.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            );
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0f;
            params.gravity = android.view.Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        }

        dialog.show();
    }

    private void hideDialog() {
        if (dialog != null) {
            // Dismissed and dropped, so the next showDialog inflates a fresh panel.
            dialog.dismiss();
            dialog = null;
        }
    }
}
