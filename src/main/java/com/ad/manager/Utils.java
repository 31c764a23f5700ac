/*
 * Stateless static helpers for bounded random delays, percentage sampling and checking whether a
 * package is installed.
 */
package com.ad.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 广告流程用到的随机数、抽样与应用查询。
 */
public class Utils {

    /**
     * [min, max] 内的随机值；max 不大于 min 时返回 min。
     */
    public static long getRandLong(long min, long max) {
        if (max <= min) {
            return min;
        }
        // nextLong excludes its upper bound, so max + 1 makes max itself reachable; for example
        // (3, 5) yields 3, 4 or 5.
        return ThreadLocalRandom.current().nextLong(min, max + 1);
    }

    /**
     * 按百分比抽样：100 总是命中，0 从不命中。
     */
    public static boolean isHitSecure(int percent) {
        // nextInt(100) gives 0 to 99, so percent 30 hits on 30 of the 100 values; any value above
        // 100 always hits and any negative value never does.
        return ThreadLocalRandom.current().nextInt(100) < percent;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only the thrown NameNotFoundException
            // signals that the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
