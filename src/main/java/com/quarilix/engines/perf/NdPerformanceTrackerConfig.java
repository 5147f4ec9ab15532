/*
 * Holds the settings for performance tracking: the counter factory that supplies readings, and
 * whether static and dynamic summaries are included. The three counter factories differ in clock
 * and unit, and each reports its unit through its counter type. All three settings are final,
 * fixed by the constructor.
 */
package com.quarilix.engines.perf;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * What a performance tracker records, and the counter that times it.
 */
public class NdPerformanceTrackerConfig {

    /**
     * A clock for the tracker. The counter type tells a reader the unit of its counts: 1 is
     * microseconds, 2 nanoseconds, 3 milliseconds.
     */
    public interface CounterFactory {
        int getCounterType();

        long getCount();
    }

    public static class ElapsedTimeCounterFactory implements CounterFactory {
        public int getCounterType() {
            return 1;
        }

        /**
         * Divides nanoTime by 1000, so 2,500,000 ns reads as 2500 microseconds; nanoTime has an
         * arbitrary origin, so only differences between counts mean anything.
         */
        public long getCount() {
            return System.nanoTime() / 1000;
        }
    }

    public static class HighPrecisionElapsedTimeCounterFactory implements CounterFactory {
        public int getCounterType() {
            return 2;
        }

        public long getCount() {
            return System.nanoTime();
        }
    }

    public static class ThreadTimeCounterFactory implements CounterFactory {
        public int getCounterType() {
            return 3;
        }

        /**
         * Converts the current thread's CPU time from nanoseconds to milliseconds, truncating
         * 7,340,000 ns to 7. Where the JVM cannot measure it, this falls back to wall-clock
         * milliseconds since the epoch, keeping the unit that type 3 promises.
         */
        public long getCount() {
            ThreadMXBean bean = ManagementFactory.getThreadMXBean();
            if (bean.isCurrentThreadCpuTimeSupported())
                return bean.getCurrentThreadCpuTime() / 1000000;
            return System.currentTimeMillis();
        }
    }

    private final CounterFactory counterFactory;
    private final boolean staticSummary;
    private final boolean dynamicSummary;

    public NdPerformanceTrackerConfig(CounterFactory counterFactory, boolean staticSummary, boolean dynamicSummary) {
        this.counterFactory = counterFactory;
        this.staticSummary = staticSummary;
        this.dynamicSummary = dynamicSummary;
    }

    public CounterFactory getCounterFactory() {
        return counterFactory;
    }

    public boolean includeStaticSummary() {
        return staticSummary;
    }

    public boolean includeDynamicSummary() {
        return dynamicSummary;
    }
}
