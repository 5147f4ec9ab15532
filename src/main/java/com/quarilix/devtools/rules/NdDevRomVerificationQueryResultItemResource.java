/*
 * Exposes one query result item as a verification message: its arguments, its severity, and the
 * node of its first argument as the raw result, or null when there are no arguments.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.verifier.NdVerificationMessage;
import com.quarilix.verifier.NdVerificationMessageArg;

public class NdDevRomVerificationQueryResultItemResource extends NdDevRomQueryResultItemResource
{
	public NdDevRomVerificationQueryResultItemResource(NdDevResourceManager resources, NdRomQueryResultItem item)
	{
		super(resources, item);
	}
	
	@Override
	protected Object getRawResult()
	{
		return getFirstArgNode();
	}
	
	protected NdVerificationMessageArg[] getMessageArgs2()
	{
		return getVerificationMessage().getMessageArgs();
	}

	protected int getSeverity2()
	{
		return getVerificationMessage().getSeverity();
	}
	
	public NdVerificationMessage getVerificationMessage()
	{
		// The item's result object must be a verification message, otherwise this cast throws.
		return (NdVerificationMessage)((NdRomQueryResultItem) getWrappedObject()).getResultObject();
	}

	private Object getFirstArgNode()
	{
		NdVerificationMessageArg[] args = getVerificationMessage().getMessageArgs();
		if (args != null && args.length > 0)
			return args[0].getNode();
		return null;
	}

	/**
	 * Severity text comes from the generator, so labels match the rendered page.
	 */
	static public NdTextContent severityLabel(int severity)
	{
		return new NdTextContent(NdDevRomVerificationQueryGenerator.severityToText(severity));
	}
}
