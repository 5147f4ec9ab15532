/*
 * Declares three prompt operations that take message text, an optional title, and help and style
 * flags, and each return an int.
 */
package com.quarilix.devtools.dialogs;

public interface OptionPrompt {

    int promptOption(String prompt, boolean enableHelp, boolean styleAlt);

    int promptTitledOption(String explain, String title, boolean enableHelp, boolean styleAlt);

    int promptTitledOptionAlt(String explain, String title, boolean enableHelp, boolean styleAlt);
}
