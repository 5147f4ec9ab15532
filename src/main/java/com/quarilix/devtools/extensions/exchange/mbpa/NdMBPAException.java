/*
 * Exception for this package whose protected constructors limit creation to the package and
 * subclasses.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.util.NdWrappedException;

public class NdMBPAException
	extends NdWrappedException
{
	protected NdMBPAException()
	{
		super();
	}

	protected NdMBPAException(String str)
	{
		super(str);
	}
}
