/*
 * Presents a development session manager as the IDE's session thread. Each can-step query reports
 * whether the matching step command is enabled, and each step action executes that same command,
 * so the query and the action stay consistent. Nothing is cached: every call goes through the
 * command manager. Stack frames come from the build manager's frame source.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.ide.debug.NdIdeSessionThread;
import com.quarilix.ide.debug.NdIdeStackFrame;

public class SessionThread implements NdIdeSessionThread
{
    private final NdDevSessionManager sessionManager;

    SessionThread(NdDevSessionManager sessionManager)
    {
        this.sessionManager = sessionManager;
    }

    public String getName()
    {
        return sessionManager.getSessionThreadName();
    }

    public boolean canStepInto()
    {
        return sessionManager.getCommandManager2().getStepCommands().getStepIntoCommand().isEnabled();
    }

    public boolean canStepOver()
    {
        return sessionManager.getCommandManager2().getStepCommands().getStepOverCommand().isEnabled();
    }

    public boolean canStepReturn()
    {
        return sessionManager.getCommandManager2().getStepCommands().getStepReturnCommand().isEnabled();
    }

    public boolean canStepToNextRule()
    {
        return sessionManager.getCommandManager2().getStepCommands().getNextRuleCommand().isEnabled();
    }

    /**
     * isStepping is true exactly when the session manager reports isStarting; no separate stepping
     * flag is kept.
     */
    public boolean isStepping()
    {
        return sessionManager.isStarting();
    }

    public void stepInto()
    {
        // The command runs without an isEnabled check here; that check is made only in
        // canStepInto.
        sessionManager.getCommandManager2().getStepCommands().getStepIntoCommand().executeCommand();
    }

    public void stepOver()
    {
        sessionManager.getCommandManager2().getStepCommands().getStepOverCommand().executeCommand();
    }

    public void stepReturn()
    {
        sessionManager.getCommandManager2().getStepCommands().getStepReturnCommand().executeCommand();
    }

    public void stepToNextRule()
    {
        sessionManager.getCommandManager2().getStepCommands().getNextRuleCommand().executeCommand();
    }

    public NdIdeStackFrame[] getStackFrames()
    {
        return sessionManager.getDevBuildManager().getFrameSource().getFrames();
    }
}
