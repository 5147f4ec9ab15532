package com.quarilix.devtools.wizards;

import com.quarilix.engines.rules.NdDefClassProviderResource;

/** 
* This interface is implemented by components which can display and manage a list of strings.
*/

public interface StringListEditor {
/**
 * Interface methods are implicitly public, so this one is as visible as the members declared
 * public below.
 */
void setClassProvider(NdDefClassProviderResource classProvider);
/**
 * Return the String value.
 */
public String[] getStringList();
/**
 * Set the String value.
 */
public void setStringList(String[] stringList);
/**
 * Answer the index of the string.
 */
public int indexOfString(String string);
/**
 * Clear the list of strings.
 */
public void clearStrings();
/**
 * Provide navigation features.
 */
public void setNavigator(WizardHost aNavigator);
}
