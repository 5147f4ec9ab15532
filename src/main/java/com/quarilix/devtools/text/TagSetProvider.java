package com.quarilix.devtools.text;

/**
 * Provider of a TextContentArray
 */
public interface TagSetProvider
{
	/**
	 * Return TextContentArray of this provider
	 * 
	 * @return TextContentArray reference
	 */
	public TextContentArray getTagSet();
}
