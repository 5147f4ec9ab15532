package com.quarilix.test.runner;

import com.quarilix.system.NdStringWriterEvent;
import com.quarilix.system.NdStringWriterListener;
import com.quarilix.test.config.NdTestClassLoaderFactory;
import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The base of the test runners: it turns the events of a run into testStarted, testFailed and
 * testEnded calls, loads tests by class name, keeps the runner preferences and passes the
 * standard output and error streams on to listeners.
 */
public abstract class NdBaseTestRunner implements NdTestListener {
    /** testFailed status of a test that broke with an unexpected throwable. */
    public static final int STATUS_ERROR = 1;
    /** testFailed status of a test whose assertion failed. */
    public static final int STATUS_FAILURE = 2;

    private static final Properties preferences = new Properties();
    private static final String[] FILTERED_FRAMES = {
        "com.quarilix.test.framework.",
        "com.quarilix.test.runner.",
        "java.lang.reflect.Method.invoke(",
        "jdk.internal.reflect.",
        "sun.reflect.",
    };

    private final Logger logger = Logger.getLogger(getClass().getName());
    private String testName;

    public abstract void testStarted(String testName);

    public abstract void testEnded(String testName);

    public abstract void testFailed(int status, NdTest test, Throwable t);

    public void startTest(NdTest test) {
        testStarted(test.getName());
    }

    public void endTest(NdTest test) {
        testEnded(test.getName());
    }

    public void addError(NdTest test, Throwable t) {
        testFailed(STATUS_ERROR, test, t);
    }

    public void addFailure(NdTest test, Throwable t) {
        testFailed(STATUS_FAILURE, test, t);
    }

    /**
     * Reads the command line: -nofilterstack keeps whole stack traces, -loglevel LEVEL sets the
     * runner's log level, and a bare argument names the test class to load.
     * @return the test class named, or null
     */
    protected String processArguments(String[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i].equals("-nofilterstack")) {
                setPreference("filterstack", "false");
            } else if (args[i].equals("-loglevel") && i + 1 < args.length) {
                setPreference("loglevel", args[++i]);
            } else if (!args[i].startsWith("-")) {
                testName = args[i];
            }
        }
        return testName;
    }

    /** The test class named on the command line, or null. */
    public String getTestName() {
        return testName;
    }

    /** Sets the runner's log level from the loglevel preference (INFO by default). */
    protected void configureLoggers() {
        Level level = Level.INFO;
        String name = getPreference("loglevel");
        if (name != null) {
            try {
                level = Level.parse(name);
            } catch (IllegalArgumentException e) {
                // an unknown level keeps the default
            }
        }
        logger.setLevel(level);
    }

    public Logger getLogger() {
        return logger;
    }

    public ClassLoader getTestClassLoader() {
        return new NdTestClassLoaderFactory().createTestClassLoader();
    }

    /**
     * Loads the test of the named class, or of the class file at the path: the result of its
     * static suite() method, or else a new instance of the class. On failure runFailed is told why
     * and null is returned.
     */
    public NdTest getTest(String className) {
        if (className == null || className.length() == 0) {
            runFailed("No test class given");
            return null;
        }
        try {
            File file = new File(className);
            Class testClass = file.isFile() && className.endsWith(".class") ? loadClassFile(file)
                    : Class.forName(className, true, getTestClassLoader());
            if (testClass == null) {
                runFailed("No class in " + className);
                return null;
            }
            try {
                Method suiteMethod = testClass.getMethod("suite", new Class[0]);
                if (Modifier.isStatic(suiteMethod.getModifiers())
                        && NdTest.class.isAssignableFrom(suiteMethod.getReturnType()))
                    return (NdTest) suiteMethod.invoke(null, new Object[0]);
            } catch (NoSuchMethodException e) {
                // no suite method: the class itself must be a test
            }
            if (NdTest.class.isAssignableFrom(testClass))
                return (NdTest) testClass.getDeclaredConstructor().newInstance();
            runFailed("Class " + className + " is no test");
        } catch (ClassNotFoundException e) {
            runFailed("Class not found: " + className);
        } catch (Exception e) {
            runFailed("Could not load test " + className + ": " + e);
        }
        return null;
    }

    /**
     * Loads the class of a class file: each folder above the file is tried as the root of its
     * packages, nearest first, until the class loads under the name its place gives it.
     */
    private Class loadClassFile(File file) throws MalformedURLException {
        String path = file.getAbsolutePath();
        for (File root = file.getAbsoluteFile().getParentFile(); root != null; root = root.getParentFile()) {
            String relative = path.substring(root.getPath().length()).replace(File.separatorChar, '.');
            String name = relative.substring(relative.startsWith(".") ? 1 : 0, relative.length() - ".class".length());
            ClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, getTestClassLoader());
            try {
                return Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // not the root of this class's packages
            } catch (NoClassDefFoundError e) {
                // the file's class has another name: the root lies higher up
            }
        }
        return null;
    }

    /** Told when a test can't be loaded; logs the reason. */
    protected void runFailed(String message) {
        logger.warning(message);
    }

    public static void setPreference(String key, String value) {
        preferences.setProperty(key, value);
    }

    public static String getPreference(String key) {
        return preferences.getProperty(key);
    }

    /** The trace less the frames of the test framework, unless filterstack is false. */
    public static String getFilteredTrace(String trace) {
        if ("false".equals(getPreference("filterstack")) || trace == null)
            return trace;
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new StringReader(trace));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!isFilteredLine(line))
                    result.append(line).append('\n');
            }
        } catch (IOException e) {
            return trace;
        }
        return result.toString();
    }

    private static boolean isFilteredLine(String line) {
        String trimmed = line.trim();
        if (!trimmed.startsWith("at "))
            return false;
        for (int i = 0; i < FILTERED_FRAMES.length; i++) {
            if (trimmed.startsWith("at " + FILTERED_FRAMES[i]))
                return true;
        }
        return false;
    }

    /** Milliseconds as seconds, e.g. "1.5". */
    public String elapsedTimeAsString(long runTime) {
        return NumberFormat.getInstance().format((double) runTime / 1000);
    }

    /** Passes each line written to the standard error stream on to the listener. */
    public void addErrStreamListener(NdStringWriterListener listener) {
        System.setErr(new PrintStream(new ForwardingStream(System.err, listener), true));
    }

    /** Passes each line written to the standard output stream on to the listener. */
    public void addOutStreamListener(NdStringWriterListener listener) {
        System.setOut(new PrintStream(new ForwardingStream(System.out, listener), true));
    }

    /**
     * Writes through to the original stream and hands each completed line to the listener.
     */
    private final class ForwardingStream extends OutputStream {
        private final PrintStream original;
        private final NdStringWriterListener listener;
        private final java.io.ByteArrayOutputStream pending = new java.io.ByteArrayOutputStream();

        ForwardingStream(PrintStream original, NdStringWriterListener listener) {
            this.original = original;
            this.listener = listener;
        }

        public synchronized void write(int b) {
            original.write(b);
            if (b == '\n')
                flushLine();
            else
                pending.write(b);
        }

        public synchronized void flush() {
            original.flush();
        }

        private void flushLine() {
            String line;
            try {
                line = pending.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                line = pending.toString();
            }
            pending.reset();
            if (line.endsWith("\r"))
                line = line.substring(0, line.length() - 1);
            listener.onFlush(new NdStringWriterEvent(NdBaseTestRunner.this, line));
        }
    }
}
