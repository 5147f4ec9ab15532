/*
 * Base for metaphor commands built from an id alone, which exposes that id as the metaphor command
 * id and routes updateCommand to the subclass's updateEnabledState.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.commands.AlternateCommand;

public abstract class NdMetaphorCommand extends AlternateCommand implements NdMetaphorUICommand {
	/**
	 * A single shared separator entry whose update does nothing and which supplies no fonts.
	 */
	public static final NdMetaphorCommand SEPARATOR_COMMAND = new NdMetaphorCommand(NdMetaphorCommandNames.SEPARATOR) {

		protected void updateEnabledState() {
		}

		public java.awt.Font getBoldFont() {
			return null;
		}

		public java.awt.Font getNormalFont() {
			return null;
		}
	};

	public String getMetaphorCommandId() {
		return getId();
	}

	public NdMetaphorCommand(String id) {
		super(null, id, null, null, null, null);
	}

	protected abstract void updateEnabledState();

	public void updateCommand() {
		updateEnabledState();
	}
}
