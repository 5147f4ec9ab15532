package com.quarilix.devtools.rules;

/**
 * A resource stored as a repository item of its own (the distinguished innovator resources), which must be saved before settings that
 * refer to its stored item can be made.
 */
public interface SaveableResource 
{
}
