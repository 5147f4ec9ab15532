/*
 * Provides two commands tied to the SRL template manager: one that creates project items from a
 * template, and one that inserts generated SRL code into the focused editor. Each getter creates
 * its command on first use and registers it once, then returns the same instance after that.
 * updateState enables a command only when the manager reports it is available. The project-items
 * command also needs a project resource and either creatable entries or an editable target. The
 * code command splits the editor text at the caret and passes both halves to
 * createResourceInstance, then inserts the generated "srl" section.
 */
package com.quarilix.devtools.srltemplates;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.util.NdNotImplementedYetException;

import java.awt.Component;

import javax.swing.text.JTextComponent;

/**
 * SRL Templates Specific Commands Manager.
 * 
 * @see AbstractCommandAction
 * @see NdDevCommands
 */
public class NdSrlTemplateCommands extends NdDevCommands {

	/**
	 * Initialize an SRL Templates commands manager.
	 * @param context the builder context
	 */
	public NdSrlTemplateCommands(NdAdvisorBuilderContext context) {
		super(context);
	}

	// project items command

	private NewFromTemplateProjectItemsCommand projectItemsCommand;

	public AbstractCommandAction getProjectItemsCommand() {
		// Creating the command lazily keeps registerCommand to one call per command, even when the
		// getter is called many times.
		if (projectItemsCommand == null) {
			projectItemsCommand = new NewFromTemplateProjectItemsCommand();
			registerCommand(projectItemsCommand);
		}
		return projectItemsCommand;
	}

	public class NewFromTemplateProjectItemsCommand extends AbstractCommandAction {

		NewFromTemplateProjectItemsCommand() {
			super("NewFromTemplateProjectItems");
			this.setLabel(NdStrings.getString("NewFromTemplateProjectItems"));
			this.setImage(NdDevImage.getImage("ProjectItemsTemplate"));	
		}

		@Override
		public void updateState() {
			setEnabled(getSrlTemplateManager().isAvailable() && hasProjectResource() && (canCreateEntry() || canEditTarget()));
		}

		@Override
		public void executeCommand() {
			// Any exception from creating the instance goes to showException and is not passed to
			// the caller.
			try {
				// get the selected project
				NdDevProjectResource selectedProject = getProjectResource();
				NdPromInstance instance = getSrlTemplateManager().createProjectInstance(selectedProject);
				if (instance != null) {
				    throw new NdNotImplementedYetException();
				}
			} catch (Exception ex) {
				showException(ex);
			}
		}

	}

	// code command

	private NewFromTemplateCodeCommand codeCommand;

	public AbstractCommandAction getCodeCommand() {
		if (codeCommand == null) {
			codeCommand = new NewFromTemplateCodeCommand();
			registerCommand(codeCommand);
		}
		return codeCommand;
	}

	public class NewFromTemplateCodeCommand extends AbstractCommandAction {

		NewFromTemplateCodeCommand() {
			super("NewFromTemplateCode");
			this.setLabel(NdStrings.getString("NewFromTemplateCode"));
		}

		@Override
		public void updateState() {
			setEnabled(getSrlTemplateManager().isAvailable());
		}

		@Override
		public void executeCommand() {
			// Only ResourceTextArea and NdDevEditorTextField supply a resource and field, so any
			// other focused component makes the method return without doing anything.
			Component comp = getCacheManager().getFocusedComponent();
			NdDevResource resource = null;
			NdDevResourceField resourceField = null;
			if (comp instanceof ResourceTextArea) {
				resource = ((ResourceTextArea) comp).getEditedResource2();
				resourceField = ((ResourceTextArea) comp).getResourceField2();
			} else if (comp instanceof NdDevEditorTextField) {
				resource = ((NdDevEditorTextField) comp).getEditedResource2();
				resourceField = ((NdDevEditorTextField) comp).getResourceField2();
			}
			if (resource == null || resourceField == null) {
				return;
			}

			String prefix = "";
			String suffix = "";
			NdPromInstance instance = null;
			String srlCode;
			try {
				if (comp instanceof JTextComponent) {
					int position = ((JTextComponent) comp).getCaretPosition();
					String allText = ((JTextComponent) comp).getText();
					// The text is split at the caret. For example, with "abcd" and the caret at 2,
					// the prefix is "ab" and the suffix is "cd". Components that are not
					// JTextComponent keep empty strings.
					if (position >= 0) {
						prefix = allText.substring(0, position);
						suffix = allText.substring(position);
					}
				}
				instance = getSrlTemplateManager().createResourceInstance(getProjectResource(), resource, prefix, suffix);
				srlCode = instance.getInstantiation().resolveSection("srl").generate();
			} catch (Exception ex) {
				showException(ex);
				return;
			}

			// An empty or null result inserts nothing.
			if (srlCode == null || srlCode.length() <= 0) {
				return;
			}

			// replaceSelection replaces the selected text, or inserts at the caret when nothing is
			// selected.
			if (comp instanceof JTextComponent) {
				((JTextComponent) comp).replaceSelection(srlCode);
			}
		}

	}

}
