/*
 * Drives activities under Robolectric as a small back stack. open pauses the current front, builds
 * and sets up the new activity, and stops the old front only after that, then pushes the new
 * controller onto the screens list. settle idles the main looper and turns any intent the
 * application recorded as started into a new screen. It also tears down finishing screens and
 * resumes whichever screen becomes the front. run and runUntil advance the looper clock in fixed
 * steps and settle after each one, and the static helpers walk view trees and read the config port
 * from manifest metadata.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a phone would: screens that the app starts are opened on top,
 * the one below is paused and stopped, finished screens are destroyed and the one below resumes.
 */
public final class Phone {

    /**
     * Clock step for run, so durations round up to whole steps: run(120) idles at t = 0, 50 and
     * 100, three steps or 150 ms.
     */
    private static final long STEP_MS = 50;

    private final Application app = RuntimeEnvironment.getApplication();
    /** Open screens, the front one last. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        // Resolves the launcher activity from the package manager, so launch opens whatever the
        // manifest marks as launcher, not a fixed class.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Pushes the activity named by the intent's component as the new front and returns it; the
     * intent must be explicit because the class is loaded from the component's class name.
     */
    public Activity open(Intent intent) {
        ActivityController<? extends Activity> below = front();
        if (below != null) {
            // The covered screen pauses before the new one is created and stops only after the new
            // one is set up, the order a device uses when one screen covers another.
            below.pause();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded is a setup error, so it fails the test as an
            // assertion instead of a checked exception.
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null) {
            below.stop();
        }
        // The list keeps the front last; current, openScreens and settle all rely on that order.
        screens.add(controller);
        return controller.get();
    }

    /**
     * Builds a new list on each call, ordered back to front, so a caller can keep it while screens
     * open or close.
     */
    public List<Activity> openScreens() {
        List<Activity> open = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : screens) {
            open.add(controller.get());
        }
        return open;
    }

    /**
     * Null when nothing has been opened or settle has removed every finished screen.
     */
    public Activity current() {
        ActivityController<? extends Activity> front = front();
        return front != null ? front.get() : null;
    }

    /** Runs the main looper for that much clock time. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            // Settling after every step opens screens started by a delayed message right away, so
            // timers posted by that new screen count from the step in which it opened.
            settle();
        }
    }

    /** Runs the clock until the condition holds, giving background work (the config request) real time. */
    public void runUntil(BooleanSupplier condition) {
        // The ten-second limit is wall time, not looper time, because the awaited work runs on
        // other threads; a condition that never holds fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached");
            }
            run(STEP_MS);
            try {
                // The short real sleep gives background threads time to post their results to the
                // main looper before the next step.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Opens started screens and closes finished ones, until nothing changes. */
    public void settle() {
        // Repeats until one pass finds neither a started intent nor a finishing screen, since
        // opening or closing a screen can post work that starts or finishes others.
        boolean changed = true;
        while (changed) {
            shadowOf(getMainLooper()).idle();
            changed = false;
            // Only one started intent is taken per pass; changed forces another round, which picks
            // up the next one.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                changed = true;
            }
            // Walks from the front down so removing index i leaves the indexes still to be visited
            // unchanged.
            for (int i = screens.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = screens.get(i);
                if (controller.get().isFinishing()) {
                    // Only the front is resumed, so only it needs a pause before stop; a covered
                    // screen was already paused and stopped by open.
                    boolean wasFront = i == screens.size() - 1;
                    if (wasFront) {
                        controller.pause();
                    }
                    controller.stop().destroy();
                    screens.remove(i);
                    // Closing the front brings the screen below back through restart and resume;
                    // closing a covered screen leaves the front untouched.
                    if (wasFront && front() != null) {
                        front().restart().resume();
                    }
                    changed = true;
                }
            }
        }
    }

    /**
     * The last element is the front; null on an empty list, which open and current treat as no
     * screen.
     */
    private ActivityController<? extends Activity> front() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** The texts that a person sees on the activity, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Returning at a view that is not shown skips its whole subtree, because isShown also needs
     * every ancestor visible; empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The port of the manifest's adConfigUrl setting, where the config server listens. */
    public static int configPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getString("adConfigUrl");
        // getPort gives -1 when the setting names no explicit port.
        return URI.create(url).getPort();
    }

    /** The first view of that type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Pre-order and depth-first: root is tested before its children, and children are searched
        // by index, so the first match in layout order wins. Null when none match, and unlike
        // visibleTexts hidden views are searched too.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
