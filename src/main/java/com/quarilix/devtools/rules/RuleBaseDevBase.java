/*
 * StateHolder subclass that only code in this package can construct.
 */
package com.quarilix.devtools.rules;

public class RuleBaseDevBase extends StateHolder
{
	RuleBaseDevBase ()
	{
		super ();
	}
}
