/*
 * Declares getters and setters for three string properties: header, footer and title.
 */
package com.quarilix.devtools.text;

public interface TextHolderAccessors {
	public void setHeader(String header);

	public String getHeader();

	public void setFooter(String footer);

	public String getFooter();

	public void setTitle(String title);

	public String getTitle();
}
