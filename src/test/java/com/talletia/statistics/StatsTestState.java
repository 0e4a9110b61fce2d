/*
 * Resets the static statistics state between tests and waits for background work: reset clears
 * both initialized flags and EventTracker's stored context so the next init runs in full, and the
 * await helpers poll until PayloadSender's thread has stopped or a condition holds.
 */
package com.talletia.statistics;

import com.talletia.statistics.core.StatisticsConfig;
import com.talletia.statistics.report.EventTracker;
import com.talletia.statistics.report.PayloadSender;
import com.talletia.statistics.sdk.GlobalInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Statistics state is static and outlives a test's Application; tests start it afresh. */
public class StatsTestState {

    public static void reset() throws Exception {
        GlobalInfo.initialized = false;
        StatisticsConfig.initialized = false;
        // appContext is read by reflection because it is not reachable from the test package, and
        // set(null, null) writes the static field itself because no instance is passed.
        field(EventTracker.class, "appContext").set(null, null);
    }

    /** Waits until PayloadSender's thread has ended, so the next send starts a new run. */
    public static void awaitSenderIdle() throws Exception {
        Field running = field(PayloadSender.class, "running");
        awaitTrue(() -> !running.getBoolean(null));
    }

    public static void awaitTrue(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so a condition that already holds returns
        // at once. Otherwise it is polled every 20 ms and fails with an AssertionError after about
        // 10 s.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones, and
        // setAccessible lets private static fields be read and written.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
