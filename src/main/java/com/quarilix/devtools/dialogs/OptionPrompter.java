package com.quarilix.devtools.dialogs;

/**
 * A component that answers option prompts (such as the find and replace prompts) itself.
 */
public interface OptionPrompter extends OptionPrompt {
}
