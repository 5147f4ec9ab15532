/*
 * Supplies the AAI command group for the builder's New Item menus. Its single command, the new
 * question set command, is created on first request, registered with the base command set once and
 * then reused. The command is enabled only when the target is editable in single-user mode. When
 * run, it adds the target resource as an interface through the builder context.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevImage;

public class NdDevAAICommands extends NdDevCommands
{

    private NewQuestionSetCommand questionSetCommand;

    public NdDevAAICommands(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    /**
     * Gets the question set command.
     */
    public AbstractCommandAction getQuestionSetCommand()
    {
        // Lazy creation means registerCommand runs only once per group, however often menus ask
        // for the command.
        if (questionSetCommand == null) {
            questionSetCommand = new NewQuestionSetCommand();
            registerCommand(questionSetCommand);
        }
        return questionSetCommand;
    }

    /**
     * Gets the command that stands for this group in the New Item menus: the question set
     * command.
     */
    public AbstractCommandAction getDefaultCommand()
    {
        return getQuestionSetCommand();
    }

    //
    // question set command
    //
    public class NewQuestionSetCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand
    {
        NewQuestionSetCommand()
        {
            super("NewQuestionSet");
            setLabel(NdStrings.getText("GenerateAAIQuestionsGroup"));
            setImage(NdDevImage.getImage("QuestionsGroup"));
        }
        public void updateState()
        {
            // All three checks must pass; any one of them returning false disables the command.
            setEnabled(isEditable() && isSingleUserMode() && canEditTarget());
        }
        public void executeCommand()
        {
            getBuilderContext().getSrlInterfaces().addInterface(getTargetResource());
        }
    }
}
