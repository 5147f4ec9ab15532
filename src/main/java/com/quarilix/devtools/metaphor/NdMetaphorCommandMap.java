/*
 * Holds metaphor UI commands by id and looks them up one at a time or in batches, optionally
 * setting a label and image on the command it finds, and asks commands to refresh their enabled
 * state. Each map starts with the shared separator command.
 */
package com.quarilix.devtools.metaphor;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * A command map holding the metaphor UI commands by id.
 */
public class NdMetaphorCommandMap {

	/**
	 * Hashtable rejects null keys and values, so adding a null id or command throws
	 * NullPointerException, and a repeated id replaces the earlier command.
	 */
	private Hashtable commandsById = new Hashtable(); // id -> NdMetaphorUICommand

	public NdMetaphorCommandMap() {
		super();

		// add a static separator command to the hashtable.
		commandsById.put(NdMetaphorCommandNames.SEPARATOR, NdMetaphorCommand.SEPARATOR_COMMAND);
	}

	public void addCommand(String id, NdMetaphorUICommand mCommand) {
		commandsById.put(id, mCommand);
	}

	public NdMetaphorUICommand getCommand(String id) {
		// Needed because Hashtable.get throws on a null key.
		if (id == null)
			return null;
		return (NdMetaphorUICommand) commandsById.get(id);
	}

	public NdMetaphorUICommand getCommand(String id, String localizedLabel) {
		NdMetaphorUICommand mCommand = getCommand(id);

		// The label is set on the stored instance, so later lookups by the same id see it.
		if (mCommand != null)
			mCommand.setLabel(localizedLabel);

		return mCommand;
	}

	public NdMetaphorUICommand getCommand(String id, String localizedLabel, Image image) {
		NdMetaphorUICommand mCommand = getCommand(id);

		if (mCommand != null) {
			mCommand.setLabel(localizedLabel);
			mCommand.setImage(image);
		}

		return mCommand;
	}

	public NdMetaphorUICommand[] getCommands(String[] ids) {
		if (ids == null) {
			return null;
		}
		// One slot per id, which stays null where the id is unknown or null.
		NdMetaphorUICommand[] commands = new NdMetaphorUICommand[ids.length];
		for (int i = 0; i < commands.length; ++i) {
			commands[i] = getCommand(ids[i]);
		}
		return commands;
	}

	public void updateCommand(String id) {
		// returns null if there is no Metaphor UI command for the keys of the hashtable.
		NdMetaphorUICommand mCommand = getCommand(id);
		if (mCommand != null)
			mCommand.updateCommand();
	}

	public void updateAll() {
		// Also visits the separator, whose update does nothing.
		Enumeration eIds = commandsById.keys();
		while (eIds.hasMoreElements()) {
			String id = (String) eIds.nextElement();
			updateCommand(id);
		}
	}

	public void updateCommands(String[] ids) {
		if (ids == null) {
			return;
		}
		for (int i = 0; i < ids.length; ++i) {
			updateCommand(ids[i]);
		}
	}

}
