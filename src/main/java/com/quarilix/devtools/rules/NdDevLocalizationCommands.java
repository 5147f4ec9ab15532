/*
 * Builds one lazily created command action that opens localization settings for the component the
 * command manager reports, and returns that same action from three getters. updateState enables it
 * only when a writable resource is being edited, either in an NdDevEditorTextField or
 * ReadOnlyResourceTextField whose text field is compile-only, or in a template text area whose
 * selected token maps to a LocalizationOperator. executeCommand finds the Marker behind the edited
 * resource and offers to save a resource that has no repository entry yet. It then runs the
 * LocalizationDialog for a field or reformats the selected token of a text area. Bundle names fall
 * back to the nearest ancestor's, and a non-blank name refreshes the current template editor's
 * resource bundle editors.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.LocalizationDialog;
import com.quarilix.devtools.metaphor.AbstractTemplateEditor;
import com.quarilix.devtools.text.NdTextEditorKit;
import com.quarilix.devtools.text.TagRun;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.LocalizationOperator;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.ui.util.NdUtil;

import java.awt.Component;
import java.awt.Container;

public class NdDevLocalizationCommands extends NdDevCommands
{
	public NdDevLocalizationCommands(NdAdvisorBuilderContext context)
	{
		super(context);
	}

	/**
	 * Creates and registers the command with addCommand only on the first call; later calls return
	 * the same instance, so all three public getters share one action and one enabled state.
	 */
	public AbstractCommandAction getLocalizationSettingsCommand()
	{
		if (localizationSettings == null)
		{
			localizationSettings = new LocalizationSettingsCommand();
			addCommand(localizationSettings);
		}

		return localizationSettings;
	}

	public class LocalizationSettingsCommand extends AbstractCommandAction
	{
		LocalizationSettingsCommand()
		{
			super("LocalizationSettings"); //$NON-NLS-1$
			setLabel(NdStrings.get("LocalizationSettings") + "...");  //$NON-NLS-1$ //$NON-NLS-2$
			setImage(NdDevImage.getImage("LocalizationSettings")); //$NON-NLS-1$
			// Starts disabled; only updateState turns it on.
			setEnabled(false);
		}

		/** @invisible */
		public void updateState()
		{
			// Stays false for any other component type, a null or read-only resource, or a field
			// that is not an NdDevTextResourceField.
			boolean is_enabled = false;
			Component comp = getBuilderContext().getCommandManager().getComponent();
			if (comp instanceof NdDevEditorTextField || comp instanceof ReadOnlyResourceTextField)
			{
				NdDevEditorField text_field = (NdDevEditorField) comp;
				NdDevResource editedresource = text_field.getEditedResource2();
				if (editedresource != null && !editedresource.isReadOnly())
				{
					NdDevResourceField field = text_field.getResourceField2();
					if (field != null && field instanceof NdDevTextResourceField)
					{
						// For a field, enablement is exactly whether the text resource field is
						// compile-only for the edited resource.
						is_enabled = ((NdDevTextResourceField) field).isCompileOnly(text_field.getEditedResource2());
					}
				}
			}
			else if (comp instanceof ResourceTextArea)
			{
				ResourceTextArea text_area = (ResourceTextArea) comp;
				NdDevResource edited_resource = text_area.getEditedResource2();
				if (edited_resource != null && !edited_resource.isReadOnly())
				{
					// For a text area, only the template field with a localizable selection
					// qualifies.
					if (text_area.getResourceField2() == NdDevTemplateResource.TEMPLATE_FIELD && hasLocalizableText(text_area))
					{
						is_enabled = true;
					}
				}
			}
			setEnabled(is_enabled);
		}

		private boolean hasLocalizableText(ResourceTextArea textArea)
		{
			return getLocalizableText(textArea) != null;
		}

		private LocalizationOperator getLocalizableText(ResourceTextArea textArea)
		{
			// A selection is required, the selected token must have index 2, and its cached text
			// edit at position 0 must be a LocalizationOperator; any miss returns null, which
			// means nothing to localize.
			if (textArea.getSelectedText() != null )
			{
				TagRun token = textArea.getEditorKit2().getSelectedToken();
				if (token != null && token.getIndex() == 2)
				{
					NdTextEdit edit = getBuilderContext().getTextCache().getTextEdit(token, 0);
					if (edit instanceof LocalizationOperator)
					{
						return (LocalizationOperator) edit;
					}
				}
			}
			return null;
		}

		/**
		 * Brings up the Localization Settings Dialog
		 * allowing the user to choose a text field for localization.
		 */
		public void executeCommand()
		{
			// The component is read again at execution time, so the resource, type and template
			// checks are repeated here instead of relying on updateState.
			Component comp = getBuilderContext().getCommandManager().getComponent();

			NdDevResource edited_resource = null;
			Marker invokedmodel = null;
			if (comp instanceof NdDevEditorField)
			{
				NdDevEditorField text_field = (NdDevEditorField) comp;
				edited_resource = text_field.getEditedResource2();
			}

			// check for read only before prompting user for a save.
			if ( edited_resource == null || edited_resource.isReadOnly())
				return; // nothing to do.

			// invokedmodel is the Marker whose bundle name is edited: the resource itself, or the
			// template resource of an NdDevInnovatorParameterResource; any other resource ends the
			// command.
			if (edited_resource instanceof Marker)
			{
				invokedmodel = (Marker) edited_resource;
			}
			else if (edited_resource instanceof NdDevInnovatorParameterResource)
			{
				invokedmodel = ((NdDevInnovatorParameterResource) edited_resource).getTemplateResource();
			}

			if (invokedmodel == null)
				return;

			// Only a SaveableResource whose item has no repository entry yet triggers the prompt;
			// any answer other than 0 cancels, otherwise the resource is saved before the dialog
			// opens.
			if (edited_resource instanceof SaveableResource)
			{
				NdPromItem item = edited_resource.getPromItem();
				if (item != null && item.getRomEntry() == null)
				{
					String mess = NdStrings.format("SaveResourceBeforeMakingLocalizationSettings", edited_resource.getName()); //$NON-NLS-1$
					if (getDialogFactory().showYesNoDialog(getDialogParent().getFrame(), mess, 3) != 0)
						return;
					getProjectManager2().saveResources(new NdDevResource[] { edited_resource });
				}
			}

			// Dispatch matches updateState: fields go through the dialog, and text areas reformat
			// the selected token.
			if (comp instanceof NdDevEditorTextField || comp instanceof ReadOnlyResourceTextField)
			{

				NdDevEditorField text_field = (NdDevEditorField) comp;
				editTextFieldLocalization(text_field, invokedmodel);
			}
			else if (comp instanceof ResourceTextArea)
			{
				ResourceTextArea text_area = (ResourceTextArea) comp;
				if (edited_resource != null && !edited_resource.isReadOnly())
				{
					if (text_area.getResourceField2() == NdDevTemplateResource.TEMPLATE_FIELD  && hasLocalizableText(text_area))
					{
						editSelectedTextLocalization(text_area, invokedmodel);
					}
				}
			}
		}

		private void editTextFieldLocalization(NdDevEditorField textField, Marker invokedmodel)
		{
			// A null or blank bundle name on the model falls back to the nearest ancestor's; it
			// can still end up null.
			String bundle_name = ((NdDevResource)invokedmodel).getResourceBundleName();
			if (bundle_name == null || bundle_name.trim().length() == 0)
			{
				bundle_name = findInheritedBundleName((NdDevResource) invokedmodel);
			}

			NdDevResource edited_resource = textField.getEditedResource2();

			NdDevResourceField field = textField.getResourceField2();
			if (field != null && field instanceof NdDevTextResourceField)
			{
				final NdDevTextResourceField text_resource_field = (NdDevTextResourceField) field;

				// Only compile-only text fields open the dialog; for any other field the method
				// does nothing.
				if (text_resource_field.isCompileOnly(edited_resource))
				{
					boolean is_localized = text_resource_field.hasValue(edited_resource);
					String text = text_resource_field.readValue(edited_resource);
					// Validation walks the dialog window's component tree depth first and stops at
					// the first LocalizationDialog whose validateContent fails; a
					// LocalizationDialog's own children are not searched.
					NdDialogFactory.EditorOKButton ok_option = new NdDialogFactory.EditorOKButton()
					{
						public boolean validateEditor()
						{
							return validateComponents(NdUtil.getWindow(this));
						}

						private boolean validateComponents(Component comp)
						{
							if (comp instanceof LocalizationDialog)
							{
								return ((LocalizationDialog)comp).validateContent();
							}
							else if(comp instanceof Container)
							{
								Container cont = (Container)comp;
								Component[] children = cont.getComponents();
								for(int i=0;i<children.length;i++)
								{
									if(!validateComponents(children[i]))
										return false;
								}
							}
							return true;
						}
					};

					// The OK button comes first in bo, and option 0 below is taken as that button.
					Object[] bo = new Object[] {ok_option, NdDialogFactory.ND_CANCEL_OPTION};

					// The third argument is true only when the model is an NdDevTemplateResource.
					LocalizationDialog dialog = new LocalizationDialog(getBuilderContext(), true, invokedmodel instanceof NdDevTemplateResource, ok_option);
					// Seeds the dialog with whether the field has a value, the resolved bundle
					// name and the field's current text.
					dialog.initialize(is_localized, bundle_name, text);
					int option = getDialogFactory().showEditorDialog(getDialogParent().getFrame(), dialog,
																									   NdStrings.get("LocalizationSettingsDlgTitle"), //$NON-NLS-1$
																									   null, 2, bo, null);
					if (option == 0)
					{
						// The old content is read before any write, so the field event carries the
						// before and after values.
						NdTextContent old_content = null;

						if (textField instanceof NdDevEditorTextField)
						{
							old_content = ((NdDevEditorTextField) textField).readContent();
						}
						else if (textField instanceof ResourceTextArea)
						{
							old_content = ((ResourceTextArea) textField).fetchFieldContent();
						}

						// If confirmed, the new bundle name goes on the model, the flag is set and
						// the localized text is written; if not, only the flag is cleared. Both
						// paths refresh the field and fire a field event.
						if (dialog.isConfirmed())
						{
							String new_bundle_name = dialog.getBundleName();
							((NdDevResource) invokedmodel).setResourceBundleName(new_bundle_name);
							text_resource_field.setFlag2(edited_resource, true);
							text_resource_field.writeValue(edited_resource, dialog.getLocalizedText());

							NdTextContent new_content = null;
							if (textField instanceof NdDevEditorTextField)
							{
								NdDevEditorTextField new_field = (NdDevEditorTextField) textField;
								new_content = new_field.readContent();
								new_field.refreshText();
							}
							else if (textField instanceof ResourceTextArea)
							{
								ResourceTextArea f = (ResourceTextArea) textField;
								new_content = f.fetchFieldContent();
								f.refreshContent();
							}
							getBuilderContext().getResourceEvents().fireFieldEvent(textField, edited_resource, text_resource_field, old_content, new_content);
							// Bundle editors are refreshed only on the confirmed path, and only
							// when the new name is not blank.
							refreshTemplateEditor(invokedmodel, new_bundle_name);
						}
						else
						{
							text_resource_field.setFlag2(edited_resource, false);
							NdTextContent new_content = null;
							if (textField instanceof NdDevEditorTextField)
							{
								NdDevEditorTextField new_field = (NdDevEditorTextField) textField;
								new_content = new_field.readContent();
								new_field.refreshText();
							}
							else if (textField instanceof ResourceTextArea)
							{
								ResourceTextArea f = (ResourceTextArea) textField;
								new_content = f.fetchFieldContent();
								f.refreshContent();
							}
							getBuilderContext().getResourceEvents().fireFieldEvent(textField, edited_resource, text_resource_field, old_content, new_content);
						}

						// After either path, the field's read-only state is reset from isLocked
						// for the edited resource.
						textField.setReadOnly(field.isLocked(edited_resource));
					}
				}
			}
		}

		private void editSelectedTextLocalization(ResourceTextArea textArea, Marker invokedmodel)
		{
			String bundle_name = ((NdDevResource)invokedmodel).getResourceBundleName();
			if (bundle_name == null || bundle_name.trim().length() == 0)
			{
				bundle_name = findInheritedBundleName((NdDevResource) invokedmodel);
			}

			// The text area is formatted with the selected token's cached edit; when no bundle
			// name was found, the link text of the token at the edit's offset is passed as the
			// name for the refresh instead.
			NdTextEditorKit textEditorKit = textArea.asTagHost().getEditorKit2();
			TagRun token = textEditorKit.getSelectedToken();

			if (token != null)
			{
				NdTextEdit edit = getBuilderContext().getTextCache().getTextEdit(token, 0);
				if (edit != null)
				{
					getBuilderContext().getTextFormatter().formatTextArea(textArea, edit);
					if (bundle_name == null || bundle_name.trim().length() == 0)
					{
						String link_text = getLinkText(textEditorKit, edit.getOffset());
						if (link_text != null)
						{
							refreshTemplateEditor(invokedmodel, link_text);
						}
					}
				}
			}
		}

		/** @invisible */
		private String findInheritedBundleName(NdDevResource resource)
		{
				// Starts at the parent, so the resource's own name is skipped, and returns the
				// first non-blank name up the chain, or null at the root.
				NdDevResource parent = resource.getParentResource();
				while (parent != null)
				{
					String bundle = parent.getResourceBundleName();
					if (bundle != null && bundle.trim().length() > 0)
					{
						return bundle;
					}
					parent = parent.getParentResource();
				}
			return null;
		}

		private void refreshTemplateEditor(Marker invokedmodel, String bundle_name)
		{
			// Does nothing for a null model or a blank name, and refreshes only when the current
			// editor is an NdDevAbstractTemplateResourceEditor but not an AbstractTemplateEditor.
			if (invokedmodel != null && bundle_name != null && bundle_name.trim().length() != 0)
			{
				NdDevResourceEditor resourceeditor = getBuilderContext().getTreeModel().getCurrentEditor();
				if (resourceeditor instanceof NdDevAbstractTemplateResourceEditor &&
					!(resourceeditor instanceof AbstractTemplateEditor))
				{
					((NdDevAbstractTemplateResourceEditor)resourceeditor).refreshResourceBundleEditors();
				}
			}
		}

		private String getLinkText(NdTextEditorKit textEditorKit, int position)
		{
			// Returns null when no token covers the position; otherwise it returns the link text
			// built from the token's transformer.
			TagRun token = textEditorKit.getTokenAtOffset(position);
			if (token != null)
			{
				return LocalizationOperator.toLinkText(token.getTransformer());
			}
			return null;
		}
	}

	/**
	 * Null until getLocalizationSettingsCommand first creates it.
	 */
	private LocalizationSettingsCommand localizationSettings;

	/** The dock of the active editor, in whose frame the dialogs open. */
	private DockManager getDialogParent()
	{
		// Dialogs open in the frame of the listener for the active editor's edited resource;
		// getActiveEditor must not return null here, because its result is dereferenced.
		EditorManager editors = getEditorManager();
		return editors.getListenerFor(editors.getActiveEditor().getEditedResource());
	}

	/**
	 * Alias that returns the shared localization settings action.
	 */
	public AbstractCommandAction getLocalizationCommand()
	{
		return getLocalizationSettingsCommand();
	}

	/**
	 * Second alias that returns the same shared action.
	 */
	public AbstractCommandAction getLocalizeCommand()
	{
		return getLocalizationSettingsCommand();
	}
}
