package com.quarilix.devtools.commands;

/**
 * The builder's print command: a PrintCommand with the builder's own print image. The owner is
 * the object that created the command (its command manager or print settings).
 */
public abstract class NdPrintCommand extends PrintCommand {
	private final Object owner;

	public NdPrintCommand(String id, Object owner) {
		super(id, false);
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}
}
