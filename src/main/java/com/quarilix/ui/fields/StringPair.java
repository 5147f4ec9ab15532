/*
 * A mutable pair of strings, both empty by default, that clones by copying its two fields.
 */
package com.quarilix.ui.fields;

// A pair of strings.

public class StringPair implements Cloneable
{
	// First string.
	private String first;

	// Second string.
	private String second;

	public StringPair()
	{
		this("", "");
	}

	public StringPair(String a, String b)
	{
		first = a;
		second = b;
	}

	public Object clone()
	{
		StringPair o = null;

		try {
			o = (StringPair) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen since the class implements Cloneable; the shallow copy suffices
			// because strings are immutable.
			throw new InternalError(e.toString());
		}

		return o;
	}

	public void setFirst(String s)
	{
		first = s;
	}

	public String getFirst()
	{
		return first;
	}

	public void setSecond(String s)
	{
		second = s;
	}

	public String getSecond()
	{
		return second;
	}
}
