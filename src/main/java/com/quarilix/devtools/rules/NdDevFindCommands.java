/*
 * Builds the find, find-again and replace command actions on first request, registering each with
 * addCommand only once. All three share one FindReplacePanel, created by whichever command runs
 * first, so the search started by a find is the one that find-again continues. Find and replace
 * are enabled whenever isEditable holds. Find-again also needs that shared panel to exist and
 * report that it is searching.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OptionPrompt;

import java.awt.Component;

public class NdDevFindCommands extends NdDevCommands {
    // Find
    private FindReplacePanel findReplaceHelper;
    private FindCommand findCommand;
    private FindAgainCommand findAgainCommand;
    private ReplaceCommand replaceCommand;

    public NdDevFindCommands(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    boolean canFind() {
        return isEditable();
    }

    boolean canFindAgain() {
        // Before any find or replace has run the panel is still null, so find-again stays disabled
        // until a search exists.
        return canFind() && findReplaceHelper != null && findReplaceHelper.isSearching();
    }

    public AbstractCommandAction getFindCommand() {
        if( findCommand == null ) {
            findCommand = new FindCommand();
            // Registered only on the first call, so later calls return the same action without
            // adding a duplicate.
            addCommand(findCommand);
        }
        return findCommand;
    }

    public class FindCommand extends AbstractCommandAction {
        FindCommand() {
            super("Find");
            setLabel(NdStrings.get("FindCommand") + "...");
            setImage(NdDevImage.getImage("Find"));
            setShortcut('F');
        }


        public void updateState() {
            setEnabled(canFind());
        }

        public void executeCommand() {
            Component comp = getComponent();

            // Created lazily in each of the three commands; whichever runs first creates the panel
            // and the others reuse it, keeping search state shared.
            if( findReplaceHelper == null )
                findReplaceHelper = new FindReplacePanel(getBuilderContext());

            // Passes false where ReplaceCommand passes true, so both commands open the same dialog
            // and differ only in this flag.
            findReplaceHelper.openDialog(false, comp);
        }

    }


    public AbstractCommandAction getFindAgainCommand() {
        if( findAgainCommand == null ) {
            findAgainCommand = new FindAgainCommand();
            addCommand(findAgainCommand);
        }
        return findAgainCommand;
    }

    public class FindAgainCommand extends AbstractCommandAction {
        FindAgainCommand() {
            super("FindAgain");
            setLabel(NdStrings.get("FindAgainCommand"));
            setShortcut('G');
        }

        public void updateState() {
            setEnabled(canFindAgain());
        }

        public void executeCommand() {
            Component comp = getComponent();

            if( findReplaceHelper == null )
                findReplaceHelper = new FindReplacePanel(getBuilderContext());

            // Only an OptionPrompt becomes the search target; for any other component the panel
            // keeps whatever target it already had.
            if( comp instanceof OptionPrompt )
                findReplaceHelper.setTarget((OptionPrompt)comp);

            findReplaceHelper.findNext();
        }

    }


    public AbstractCommandAction getReplaceCommand() {
        if( replaceCommand == null ) {
            replaceCommand = new ReplaceCommand();
            addCommand(replaceCommand);
        }
        return replaceCommand;
    }

    public class ReplaceCommand extends AbstractCommandAction {
        ReplaceCommand() {
            super("Replace");
            setLabel(NdStrings.get("ReplaceCommand") + "...");
            setShortcut('H');
        }


        public void updateState() {
            // Unlike find-again this needs no prior search, so replace can be the first command
            // used.
            setEnabled(isEditable());
        }

        public void executeCommand() {
            Component comp = getComponent();

            if( findReplaceHelper == null )
                findReplaceHelper = new FindReplacePanel(getBuilderContext());

            findReplaceHelper.openDialog(true, comp);
        }

    }
}
