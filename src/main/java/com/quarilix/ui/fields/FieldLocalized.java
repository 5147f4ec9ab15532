/*
 * Declares the localization contract a field implements: its locale, its pattern string, the
 * parsed format spec, and filling parts from locale strings.
 */
package com.quarilix.ui.fields;

import java.util.Locale;

/**
 *
 * FieldLocalized declares methods that support localization of a field.
 *
 **/

public interface FieldLocalized {

  public void setLocale(Locale value);

  public Locale getLocale();

  public void setPattern(String value);

  public String getPattern();

  public PartVector2 getFormatSpec();

  public void setFormatSpec(PartVector2 value);

  public void fillParts(int minimumCount,
                        StringBuffer[] localeStrings);

  public void parsePattern();

}
