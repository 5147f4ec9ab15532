/*
 * An event raised at the start or stop of a compilation, with the phase as its id, a success flag
 * and an optional message. The success flag is set only by the three-argument constructor.
 */
package com.quarilix.devtools.rules;

public class CompilationEvent extends DevIdEvent
{
	public static final int STATE_STARTED = 2;
	public static final int STATE_STOPPED = 3;
	private boolean succeeded;
	private StyledText message;

	public CompilationEvent(Object source, int id)
	{
		super(source, id);
	}

	public CompilationEvent(Object source, int id, boolean succeeded)
	{
		super(source, id);
		this.succeeded = succeeded;
	}

	public StyledText getMessage()
	{
		return this.message;
	}

	public boolean isSucceeded()
	{
		return this.succeeded;
	}

	private String stateName()
	{
		switch (getId())
		{
		case STATE_STARTED:
			return "STARTED";

		case STATE_STOPPED:
			return "STOPPED";
		}

		return null;
	}

	@Override
	public String toString()
	{
		// For ids other than 2 and 3, stateName gives null and "null" is printed. For example, id
		// 2 with no message prints "NdDevCompilationEvent[source=…, STARTED]".
		return "NdDevCompilationEvent[source=" + getSource() + ", " + stateName() + (this.message != null ? new StringBuilder().append(", msg=").append(this.message.getText()).toString() : "") + "]";
	}
}
