/*
 * Metaphor editor options: detail, compact and auto-save flags, plus a validation skip setter.
 */
package com.quarilix.devtools.metaphor;

public interface NdDevMetaphorOptions
{
	public boolean isShowDetails();
	public boolean isCompact();
	public void setSkipValidation(boolean skipValidation);
	public boolean isAutoSave();
}
