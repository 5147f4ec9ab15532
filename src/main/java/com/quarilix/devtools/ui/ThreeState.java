package com.quarilix.devtools.ui;

/**
 * A value that is checked, unchecked or mixed; the state constants of ThreeStateModel.
 */
public interface ThreeState extends ThreeStateModel {
}
