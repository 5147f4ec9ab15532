package com.quarilix.devtools.rules;

/**
 * A resource whose naming rules are given by flags (see NdDevNameManager).
 */
public interface NameFlagsProvider {

    public int getNameFlags();
}
