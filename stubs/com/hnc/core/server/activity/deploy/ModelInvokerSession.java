/*
 * Stand-in for a session of the process server's model invoker, which the function the MBPA
 * function source writes calls; the server can't be had. The stand-in ProcessServer runs no
 * process model, so an invoked session holds no value for the outputs its process declares.
 */
package com.hnc.core.server.activity.deploy;

import java.util.HashMap;
import java.util.Map;

/** One run of a process: its arguments, then its results. */
public class ModelInvokerSession {
    private final ProcessServiceMetaData process;
    private final Map arguments = new HashMap();
    private Map results;
    private boolean terminated;

    ModelInvokerSession(ProcessServiceMetaData process) { this.process = process; }

    public void addArgument(String key, Object value) {
        check(process.getInputArgs(), key);
        arguments.put(key, value);
    }

    /** What the stand-in process server gives for each output of the process: no value. */
    public void invoke() {
        check(process.getInputArgs(), null);
        results = new HashMap();
        for (Object key : process.getOutputArgs().keySet())
            results.put(key, null);
    }

    public Object getResult(String key) {
        if (results == null)
            throw new IllegalStateException("The session has not been invoked");
        check(process.getOutputArgs(), key);
        return results.get(key);
    }

    void terminate() { terminated = true; }

    private void check(Map args, String key) {
        if (terminated)
            throw new IllegalStateException("The session is terminated");
        if (key != null && !args.containsKey(key))
            throw new IllegalArgumentException("The process has no argument " + key);
    }
}
