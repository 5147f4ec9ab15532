package com.quarilix.ide;

import com.quarilix.ide.integration.NdIdeHelpComponentParent;

/**
 * Opens help pages by help id. Implementations override either showHelp or showHelpPage (both
 * forms, at least the one with a branding id); the other names open a page through them.
 */
public interface NdAdvisorIdeHelpLauncher {
    /** Opens the page of the help id; the branding id picks a branded help set, or null. */
    public default void showHelp(String helpId, String brandingId) {
        showHelpPage(helpId, brandingId);
    }

    public default void showHelp(String helpId) {
        showHelp(helpId, null);
    }

    public default void showHelpPage(String helpId, String brandingId) {
        showHelp(helpId, brandingId);
    }

    public default void showHelpPage(String helpId) {
        showHelpPage(helpId, null);
    }

    /** The component the next help request is for. */
    public void setHelpComponentParent(NdIdeHelpComponentParent parent);

    /** Opens help for the component, which chooses the page. */
    public default void showHelp(NdIdeHelpComponentParent parent) {
        setHelpComponentParent(parent);
        showHelp((String) null);
    }

    public default void showTopic(String helpId) {
        showHelp(helpId);
    }

    public default void showHelpTopic(String helpId) {
        showHelp(helpId);
    }

    public default void showHelpTopic(String helpId, String brandingId) {
        showHelp(helpId, brandingId);
    }

    public default void displayHelpTopic(String helpId) {
        showHelp(helpId);
    }

    public default void displayHelp(String helpId) {
        showHelp(helpId);
    }

    public default void displayHelp(String helpId, String brandingId) {
        showHelp(helpId, brandingId);
    }

    public default void launch(String helpId) {
        showHelp(helpId);
    }

    public default void launchHelp(String helpId) {
        showHelp(helpId);
    }

    public default void openHelp(String helpId) {
        showHelp(helpId);
    }

    public default void openHelpTopic(String helpId) {
        showHelp(helpId);
    }

    public default void openTopic(String helpId) {
        showHelp(helpId);
    }

    /** Help pages open in a browser or in the host, which close them themselves: nothing to do. */
    public default void closeHelpTopic(String helpId) {
    }
}
