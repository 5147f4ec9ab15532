/*
 * Contract for an object whose format string can be read and replaced.
 */
package com.quarilix.devtools.rules;

public interface NdDevProviderFormat {
    public String getFormatString();

    public void setFormatString(String format);
}
