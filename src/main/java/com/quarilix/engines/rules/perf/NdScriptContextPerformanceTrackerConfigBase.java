/*
 * Builds a tracker configuration whose counter factory is created from a class name, and maps the
 * three user-facing counter names to their factory classes. getFactoryClassForName turns one of
 * the names into a class name the constructor accepts. The constructor then loads and instantiates
 * that class before handing it to the superclass.
 */
package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceTrackerConfig;

/**
 * A tracker configuration whose counter is named by a class, with the names of the counters
 * offered to the user.
 */
public class NdScriptContextPerformanceTrackerConfigBase extends NdScriptContextPerformanceTrackerConfig {
    public static final String ELAPSED_TIME_COUNTER_FACTORY_NAME = "Elapsed Time";
    public static final String HIGH_PRECISION_ELAPSED_TIME_COUNTER_FACTORY_NAME = "High Precision Elapsed Time";
    public static final String THREAD_TIME_COUNTER_FACTORY_NAME = "Thread Time";

    /**
     * Index-aligned with FACTORIES: the name at position i goes with the factory class at position
     * i.
     */
    private static final String[] NAMES = {
        ELAPSED_TIME_COUNTER_FACTORY_NAME, HIGH_PRECISION_ELAPSED_TIME_COUNTER_FACTORY_NAME, THREAD_TIME_COUNTER_FACTORY_NAME
    };
    private static final Class<?>[] FACTORIES = {
        NdPerformanceTrackerConfig.ElapsedTimeCounterFactory.class,
        NdPerformanceTrackerConfig.HighPrecisionElapsedTimeCounterFactory.class,
        NdPerformanceTrackerConfig.ThreadTimeCounterFactory.class
    };

    public NdScriptContextPerformanceTrackerConfigBase(String factoryClassName, boolean flows, boolean functionals,
            boolean rules, boolean statements, boolean objectEvents, boolean propertyEvents,
            boolean externalAccessEvents, boolean staticSummary, boolean dynamicSummary)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        super(createFactory(factoryClassName), flows, functionals, rules, statements, objectEvents, propertyEvents,
                externalAccessEvents, staticSummary, dynamicSummary);
    }

    @SuppressWarnings("deprecation")
    private static CounterFactory createFactory(String className)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // The class must be loadable and have an accessible no-argument constructor, otherwise one
        // of the declared exceptions is thrown.
        Object factory = Class.forName(className).newInstance();
        // A class that loads but is no CounterFactory is also reported as an
        // InstantiationException, so callers handle a single set of exceptions.
        if (!(factory instanceof CounterFactory))
            throw new InstantiationException(className + " is no counter factory");
        return (CounterFactory) factory;
    }

    public static String[] getAvailableCounterFactoryNames() {
        // Returns a copy, so callers cannot reorder the array the name lookup depends on.
        return NAMES.clone();
    }

    /**
     * The class of the counter with the given name; an unknown name gives the elapsed time
     * counter.
     */
    public static String getFactoryClassForName(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name))
                return FACTORIES[i].getName();
        }
        // An unknown or null name falls back to the elapsed time factory, because equals on a
        // constant with null is false.
        return FACTORIES[0].getName();
    }
}
