/*
 * Stand-in for the process server's model invoker, which the function the MBPA function source
 * writes calls; the server can't be had. This plain stand-in opens the process of the deploy
 * archive through the stand-in ProcessServer, which reads the process descriptions and runs no
 * process model.
 */
package com.hnc.core.server.activity.deploy;

import java.io.FileNotFoundException;

/** Runs a process of a deploy archive, one session a run. */
public class ModelInvoker {
    private ProcessServiceMetaData process;

    public ModelInvoker() {}

    /** Opens the process of that name in the archive; the agent and the options are not read. */
    public void initialize(Object agent, String archiveName, String processName, Object options)
            throws FileNotFoundException, InvalidDeployJarException, NoSuchProcessException {
        process = ProcessServer.newInstance(archiveName, new DeploymentLogger()).getServiceMetaData(processName);
    }

    public ModelInvokerSession createSession() {
        if (process == null)
            throw new IllegalStateException("The model invoker is not initialized");
        return new ModelInvokerSession(process);
    }

    public void terminateSession(ModelInvokerSession session) { session.terminate(); }

    public void terminate() { process = null; }
}
