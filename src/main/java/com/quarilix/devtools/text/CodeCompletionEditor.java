/*
 * Ties a Swing text component to an advisor-builder context and adds code completion, hot keys,
 * and reference-aware clipboard and drag handling. setContext must run first, because most other
 * methods dereference the context it stores. It also installs a Ctrl+H key listener and a keymap
 * of actions built from the text formatter's hot key handlers. updateCodeSupport builds one
 * CodeSyntaxSupport lazily from the project's code provider, rebinds its entity and field on every
 * call, hands it to the matcher and applies completion properties. Imported content passes through
 * readContent, isAcceptableContent and toContent, which may flatten line breaks, wrap an entity
 * placeholder as a reference, or rebuild reference edits.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.base.DevCommandSetBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.AbstractCommand;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdDevEditorField;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.ide.text.ContentToken;
import com.quarilix.ide.text.AttributeSetHolder;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.ide.text.FieldToken;
import com.quarilix.ide.text.ItemToken;
import com.quarilix.ide.text.TextEditContext;
import com.quarilix.ide.text.LocalizationOperator;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.objects.NdPromEntity;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.rules.CodeSyntaxSupport;
import com.quarilix.template.repository.provider.NdPromSrlCodeProvider;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;
import com.quarilix.util.NdItemSortOption;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

/**
 * Adds code completion
 */
public class CodeCompletionEditor extends NdTextEditorKit {

	/**
	 * Prefix plus the handler's index gives each hot key action a distinct name, and the same name
	 * on its KeyBinding is how loadKeymap pairs them; handler 2 becomes "nd-hot-key-action-2".
	 */
	private final static String HOT_KEY_ACTION_PREFIX = "nd-hot-key-action-";

	/**
	 * Package-visible and set only through setContext; getCommands, getReferenceText, the
	 * conversions and the property lookups all dereference it, so it must be set before any of
	 * them run.
	 */
	NdAdvisorBuilderContext context;

	/**
	 * Built once by updateCodeSupport and reused afterwards; only its entity and field name change
	 * on later calls. release clears it, so the next update builds a fresh one.
	 */
	private CodeSyntaxSupport codeSupport;

	public CodeCompletionEditor(JTextComponent aComponent) {
		super(aComponent);
	}

	public NdAdvisorBuilderContext getContext() {
		return context;
	}

	/**
	 * The context is stored before installHotKeys runs because that method reads it through
	 * getContext. Each further call adds another key listener and installs another keymap.
	 */
	public void setContext(NdAdvisorBuilderContext aContext) {
		context = aContext;
	
		installHotKeys();
	}
	
	private void installHotKeys() {
		JTextComponent tc = getComponent();
		// Acts only when the runtime reports JAVA_VERSION_15 and Ctrl+H is pressed. The replace
		// command then runs only if its shortcut key code equals VK_H. Consuming the event first
		// keeps the component's own binding for that key from also firing.
		tc.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				
				if ((NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_15)) {
					if (ke.getKeyCode() == KeyEvent.VK_H && (ke.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
						// Run the find command when Ctrl+H is its shortcut
						AbstractCommand cmd = ((DevToolsAdvisorBuilder)context.getCommandManager()).getFindCommands().getReplaceCommand();
						if (cmd.getShortcut() == ke.getKeyCode()) {
							ke.consume();
							cmd.execute();
						}
					}
				}
				
				return;
			}
		});
		// With a null or empty handler array the method returns here and leaves the keymap
		// untouched; the key listener above is installed either way.
		NdTextHotKeyHandler[] hotKeyHandlers = getContext().getTextFormatter().getHotKeyHandlers();
		if (hotKeyHandlers == null || hotKeyHandlers.length <= 0)
			return;

		Keymap map = tc.getKeymap();
		// Actions and bindings are filled with the same index i, so binding i names exactly the
		// action built for handler i.
		Action[] actions = new Action[hotKeyHandlers.length];
		for (int i=0; i<hotKeyHandlers.length; ++i) {
			actions[i] = new HotKeyAction(hotKeyHandlers[i], HOT_KEY_ACTION_PREFIX + i);
		}
		JTextComponent.KeyBinding[] bindings = new JTextComponent.KeyBinding[hotKeyHandlers.length];
		for (int i=0; i<hotKeyHandlers.length; ++i) {
			bindings[i] = new JTextComponent.KeyBinding(hotKeyHandlers[i].getKeyStroke(), HOT_KEY_ACTION_PREFIX + i);
		}

		// The new keymap's parent is the component's current keymap, so keys without a hot key
		// binding still resolve through the parent.
		Keymap keyMap = JTextComponent.addKeymap("NdKeyMap", map);
		// Define actions
		JTextComponent.loadKeymap(keyMap, bindings, actions);
		tc.setKeymap(keyMap);
	}
	
	/**
	 * A wrapped object that is not an NdPromEntity leaves ent null, and that null is still passed
	 * on, clearing the entity held by the code support.
	 */
	public void updateFromResource(NdDevResource resource, NdDevResourceField resourceField) {
		NdPromEntity ent = null;
		Object obj = resource.getWrappedObject();
		if (obj instanceof NdPromEntity)
			ent = (NdPromEntity)obj;
		updateCodeSupport(ent, resourceField.getName3());
	}

	public void bindResourceField(NdDevResource resource, NdDevResourceField resourceField) {
		updateFromResource(resource, resourceField);
	}

	/**
	 * Like bindResourceField and updateFromResource, this ends in updateCodeSupport; it differs
	 * only in taking the entity and field name directly.
	 */
	public void configure(NdPromEntity entity, String resourceField) {
		updateCodeSupport(entity, resourceField);
	}

	/**
	 * If no project resource is open on the first call, the method returns before anything is
	 * built or bound. Completion properties are then not applied either, and a later call tries
	 * again.
	 */
	public void updateCodeSupport(NdPromEntity entity, String resourceField) {
		if (codeSupport == null) {
			NdDevProjectResource project = getContext().getProjectManager().getProjectResource();
			if (project == null)
				return;
			NdPromRulesProject rulesProject = (NdPromRulesProject)project.getPromProject();
			NdPromProvider providerTemplate = project.getProviderLookup().getCodeProvider();
			if (providerTemplate != null) {
				NdProviderContext context = rulesProject.getTemplateManager().getProviderContext();
				// Set only after both pushes succeed, so the finally block pops the current
				// element and valued template only when they were pushed, in reverse order of
				// pushing.
				boolean pushed = false;
				try {
					// The provider is cast to NdPromSrlCodeProvider; any other provider type fails
					// here with a ClassCastException.
					NdPromSrlCodeProvider codeProvider = (NdPromSrlCodeProvider)providerTemplate.getUninitializedProvider();
					context.pushValuedTemplate(providerTemplate);
					context.pushCurrentElement(null);
					pushed = true;

					codeProvider.setArgs(context, providerTemplate.generateArgs(null));
					codeSupport = codeProvider.createCodeSyntaxSupport(context);

				} catch (NdTemplateException tex) {
					// The template exception is rethrown unchecked. codeSupport stays null, so the
					// next call attempts creation again.
					throw new NdWrappedRuntimeException(tex);
				} finally {
					if (pushed) {
						context.popCurrentElement();
						context.popValuedTemplate();
					}
				}
			}
			// Covers both a project with no code provider and a provider that returned no support,
			// so codeSupport is never null past this point.
			if (codeSupport == null) {
				codeSupport = new CodeSyntaxSupport();
			}
			codeSupport.setProject(rulesProject);
		}
		// The entity may be null, as updateFromResource shows; the field name is whatever string
		// the caller passed.
		codeSupport.setEntity(entity);
		codeSupport.setFieldName(resourceField);
		// The support reaches the matcher only if one exists at this moment.
		if (getMatcher() != null) {
			getMatcher().setCodeSyntaxSupport(codeSupport);
		}

		// Now check properties and apply
		applyCompletionProperties();
	}
	
	/**
	 * No-op until codeSupport exists. Both boolean settings default to false when unset. The sort
	 * setting is passed to findMatchingSortOption as read, even when it is absent.
	 */
	public void applyCompletionProperties() {
		if (codeSupport == null)
			return;
		NdDevProperties devProperties = getContext().getProperties();
		boolean showFct = devProperties.getBooleanProperty("codeCompletion.showFunctionalsInConditions", false);
		codeSupport.setShowFunctionalsInConditions(showFct);
		boolean showStaticMembers = devProperties.getBooleanProperty("codeCompletion.showObjectStaticMembers", false);
		codeSupport.setShowObjectStaticMembers(showStaticMembers);
		// sort option
		String sortOption = devProperties.getProperty("codeCompletion.sort");
		// check if we have this option
		NdItemSortOption sortOptionObject = NdItemSortOption.findMatchingSortOption(sortOption);
		codeSupport.setSortOption(sortOptionObject);
	}

	/**
	* Called as the result of an edit being made to the document.
	*/
	@Override
	protected void onEditApplied(TagDocumentView compEditor, NdTextEdit applied) {
		// Every applied edit is forwarded to the text formatter along with the document view it
		// came from.
		getContext().getTextFormatter().handleEditApplied(compEditor, applied);
	}

	@Override
	protected void onDocumentChanged() {
		// Each document change asks the context menu commands to update against this component.
		getContext().getCommandManager().getContextMenuCommands().updateCommands(getComponent());
	}

	/**
	* Key action to handle user typing given key
	*/
	static class HotKeyAction extends TextAction {

		private NdTextHotKeyHandler handler;

		HotKeyAction(NdTextHotKeyHandler aHandler, String actionName) {
			super(actionName);
			handler = aHandler;
		}

		/**
		* Executes the action for this key
		*/
		@Override
		public void actionPerformed(ActionEvent e) {
			// Get the resource field for this component
			JTextComponent comp = getTextComponent(e);
			CodeCompletionEditor editor = (CodeCompletionEditor)comp.getUI().getEditorKit(comp);
			NdAdvisorBuilderContext context = editor.getContext();
			// Grab referenced property and value
			NdDevResource resource = null;
			NdDevResourceField field = null;
			if (comp instanceof ResourceTextArea) {
				resource = ((ResourceTextArea)comp).getEditedResource2();
				field = ((ResourceTextArea)comp).getResourceField2();
			}
			else if (comp instanceof NdDevEditorTextField) {
				resource = ((NdDevEditorTextField)comp).getEditedResource2();
				field = ((NdDevEditorTextField)comp).getResourceField2();
			}

			handler.handleKeyStroke(context, resource, field, e);
		}
	}

	/**
	 * Reads the context field directly, so it also needs setContext to have run.
	 */
	private DevCommandSetBase getCommands() {
		return context.getCommandManager().getRuleDesignCommands();
	}

	/**
	 * Cut, copy and paste run the rule design commands rather than the kit's own text operations.
	 */
	@Override
	public void cut2() {		// Use these rather than the editor versions
		getCommands().getCutCommand().executeCommand();
	}

	@Override
	public void copy2() {
		getCommands().getCopyCommand().executeCommand();
	}

	@Override
	public void paste2() {
		getCommands().getPasteCommand().executeCommand();
	}

	@Override
	public String getReferenceText(TagRun aRun) {
		String desc = null;
		int type = aRun.getIndex();
		ParameterMap parms = new ParameterMap(aRun.getTransformer());
  	NdDevTextOperatorResource operRes = new NdDevTextOperatorResource(context.getResources(), type);
		operRes.setParameters(parms);
		String ref = operRes.getAttributeString("ref");
		if (type == 12 || type == 13) {
			// Find item field
			JTextComponent comp = getComponent();
			NdDevInnovatorParameterResource propRes = context.getEditManager().findParameterResource(comp, ref);
			if (propRes != null) {
				NdDevResource referenced = propRes.getReferencedResource();
				desc = referenced != null ? referenced.getName() : "";
				String propDesc = propRes != null ? propRes.getRepeatDescription() : "";
				desc = desc + " " + propDesc;
			}
			else
				desc = "";
		}
		else if (type == 2) {
			desc = LocalizationOperator.getDescription(parms);
		}
		else
			desc = "";	// Don't show description for other types

		return desc != null ? desc.trim() : "";
	}
	
	/**
	 * Returns true if given content is a template for simple field operations
	 */
	boolean isFieldTemplateContent(NdTextContent aContent) {
		if (aContent == null)
			return false;
		// Check if it is a field or value or property
		NdTextEdit edits[] = aContent.getEdits();
		if (edits == null || edits.length == 0)
			return false;
		// See if resource field is template
		JTextComponent comp = getComponent();
		if ((comp instanceof NdDevEditorField) == false ||
		((NdDevEditorField)comp).getResourceField2() != NdDevTemplateResource.TEMPLATE_FIELD)
			return false;
		for (int ii=0; ii < edits.length; ii++) {
			if (edits[ii].getType() != 12 &&
			edits[ii].getType() != 4 &&
			edits[ii].getType() != 3)
				return false;
		}
		return true;
	}

	/**
	 * Returns true if all edits of given content are property references the component accepts
	 */
	boolean isPropertyContent(NdTextContent aContent) {
		if (aContent == null)
			return false;
		// Check if it is a field or value or property
		NdTextEdit edits[] = aContent.getEdits();
		if (edits == null || edits.length == 0)
			return false;
		JTextComponent comp = getComponent();
		if ((comp instanceof TagDocumentView) == false)
			return false;
		// Check validity
		for (int ii=0; ii < edits.length; ii++) {
			if (edits[ii].getType() == 13) {
				if (!((TagDocumentView)comp).acceptsType(12))
					return false;
			}
			else if (edits[ii].getType() == 3) {
				if (!((TagDocumentView)comp).acceptsType(3))
					return false;
			}
			else	// We don't support other types
				return false;
		}
		return true;
	}

	/**
	 * If reference content, converts it to proper format
	 */
	private NdTextContent convertReferences(NdTextContent aContent) {
		NdTextEdit edits[] = aContent.getEdits();
		// Go through edits and rebuild each reference edit
		NdTextContent result = (NdTextContent)aContent.clone();
		String text = aContent.getText();
		if (edits != null) {
			NdTextEdit newEdit = null;
			int index = 0;
			for (int ii=0; ii < edits.length; ii++) {
				NdTextEdit edit = result.getEdits()[ii];
				if (edit instanceof FieldToken
				|| edit instanceof ItemToken
				|| edit instanceof ContentToken) {
					// Create new edit and insert into position instead
					int startPos[] = edit.getPosition();
					if (startPos[0] > index) {
						String beforeText = text.substring(index, startPos[0]);
						index += beforeText.length();
					}
					// The new edit carries only three copied attributes: the normalized ref, the
					// text attribute and the relative flag.
					ParameterMap parms = new ParameterMap();
					AttributeSetHolder attrs = edit.getAttributes();
					// Copy ref
					parms.setAttribute("ref", NdTextEdit.normalizeReference(attrs.getString("ref")));
					// Copy text attribute
					String eventName = attrs.getString(AttributeKeyed.TEXT_ATTRIBUTE);
					parms.setTypedAttribute(AttributeKeyed.TEXT_ATTRIBUTE, eventName, AttributeKeyed.TEXT_ATTRIBUTE_TYPE);
					// Copy relative flag
					parms.setAttribute("relative", attrs.getBoolean("relative") ? Boolean.TRUE : Boolean.FALSE);
					String origText = "";
					String relText = "";
					// FieldToken becomes type 13, ItemToken type 8 and ContentToken type 12. Each
					// edit is created by the text cache after initParameters fills defaults for
					// that type.
					if (edit instanceof FieldToken) {
						TextEditContext.initParameters(13, parms);
						newEdit = context.getTextCache().createEdit(13, parms);
						origText = edit.getText();
					}
					else if (edit instanceof ItemToken) {
						TextEditContext.initParameters(8, parms);
						newEdit = context.getTextCache().createEdit(8, parms);
						origText = edit.getText();
						relText = edit.getRelativeText();
					}
					else if (edit instanceof ContentToken) {
						TextEditContext.initParameters(12, parms);
						newEdit = context.getTextCache().createEdit(12, parms);
						origText = edit.getText();
					}
					index += origText.length() + relText.length();
					result = result.replaceEdit(edit, newEdit);
				}
			}
		}
		return result;
	}

	/**
	 * Wraps given content into an item reference
	 * @param aContent	- this is called when aContent is entity placeholder
	 */
	private NdTextContent wrapAsReference(NdTextContent aContent) {
		NdTextEdit edits[] = new NdTextEdit[1];
		ParameterMap parms = new ParameterMap();
		parms.setAttribute("ref", aContent.toString());
		parms.setAttribute("relative", Boolean.TRUE);
		parms.setTypedAttribute(AttributeKeyed.TEXT_ATTRIBUTE, aContent, AttributeKeyed.TEXT_ATTRIBUTE_TYPE);
		TextEditContext.initParameters(8, parms);
		edits[0] = context.getTextCache().createEdit(8, parms);
		String text = edits[0].getText();
		String relText = edits[0].getRelativeText();
		int startPos[] = {0, text.length()};
		edits[0].setPosition(startPos);
		return new NdTextContent(text + relText, edits);
	}

	/**
	* Returns true if editor can paste the specified content.
	*/
	private boolean isAcceptableContent(NdTextContent content) {
		if (content == null) {
			return false;
		}
		if (isFieldTemplateContent(content))
			return true;
		if (isPropertyContent(content))
			return true;
		NdTextEdit[] edits = content.getEdits();
		TagDocumentView comp = (TagDocumentView)getComponent();
		if (edits != null) {
			for (int ii = 0; ii < edits.length; ii++) {
				if (comp.acceptsType(edits[ii].getType()) == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	* Returns true if clipboard content can be pasted into the document.
	*/
	@Override
	public synchronized boolean canImport(Transferable transfer) {
		if (super.canImport(transfer) == false)
			return false;
		NdTextContent content = readContent(transfer);
		return isAcceptableContent(content);
	}

	/**
	* Reads template text from the clipboard.
	*/
	@Override
	protected NdTextContent readContent(Transferable transfer) {
		// If dragging from tree, should extract NdDevEntityPlaceHolder's value
		if (transfer instanceof NdItemSelection) {
			NdItem item = ((NdItemSelection)transfer).getItem();
			if (item instanceof NdDevEntityPlaceholderResource) {
				return ((NdDevEntityPlaceholderResource)item).getValue();
			}
		}
		return super.readContent(transfer);
	}

	/**
	* Reads template text from the clipboard. If the content is of the wrong
	* type, it is nulled.
	*/
	@Override
	protected NdTextContent toContent(Transferable transfer) {

		NdTextContent content = readContent(transfer);
		if (isAcceptableContent(content)) {
			if (getComponent() instanceof EditorTextField) {
				// Make sure we transform EOL to _ for one liner
				String text = content.toString();
				if (text.indexOf('\n') != -1)
					content = content.replaceChars(new char[]{'\n'}, '_');
			}
			// Check if drag from entity place holder
			if (transfer instanceof NdItemSelection) {
				NdItem item = ((NdItemSelection)transfer).getItem();
				if (item instanceof NdDevEntityPlaceholderResource) {
					// Generate a reference with this value
					content = wrapAsReference(content);
				}
			}
			// Field or property content? Make sure correct references get backed as references
			else if (isFieldTemplateContent(content) || isPropertyContent(content)) {
				// Rebuild references from their attributes
				content = convertReferences(content);
			}
		}
		else {
			content = null;
		}

		return content;
	}

	/**
	* Creates the text edit for the run of given tag.
	*/
	@Override
	public NdTextEdit getRelatedEdit(TextTag tag) {
		// The tag's run is turned into an edit by the text cache, with 0 passed as the second
		// argument.
		TagRun run = tag.getTag();
		return context.getTextCache().createEditForRun(run, 0);
	}

	/**
	* Releases any data stored for the component.
	*/
	@Override
	public void release() {
		// Dropping the support means the next updateCodeSupport call builds a new one from
		// whatever project is current then.
		super.release ();
		codeSupport = null;
	}

}
