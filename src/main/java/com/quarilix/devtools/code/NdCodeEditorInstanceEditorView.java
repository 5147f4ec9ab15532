package com.quarilix.devtools.code;

import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.EditorMessageHandler;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.text.SyntaxOptions;
import com.quarilix.devtools.text.SyntaxCompletionHandler;
import com.quarilix.devtools.text.TextEditingTarget;
import com.quarilix.devtools.text.NdTextEditorKit;
import com.quarilix.devtools.text.TagTextArea;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.code.NdCodeEditorModel;
import com.quarilix.template.metaphor.code.NdCodeEditorOptionNames;
import com.quarilix.template.metaphor.code.NdCodeEditorVisualDiffRenderingInfo;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Base implementation of the code editor instance editor view.
 */
public class NdCodeEditorInstanceEditorView extends JPanel
		implements NdMetaphorInstanceEditorView,
                   NdCodeEditorOptionNames,
                   PopupCommandProvider,
                   NdEditableContainer,
                   CommandMarker,
                   ItemSelectable,
                   NdInnovatorConstants {

	private NdCodeEditorModel model;

	private JTextComponent textComponent;

	/** The text component that edits the code (a TagTextArea or an EditorTextField). */
	public JTextComponent getEditorComponent() {
		return textComponent;
	}

	NdEditorContext editorContext;

	private NdDevSimpleOptionsItem options;

	private EditorMessageHandler messageHandler;

	private Vector changeListeners;

	private Font normalFont;
	private Font boldFont;

	/**
	 * The command map for toolbar and menu commands
	 */
	private NdMetaphorCommandMap commandMap;
	private String[] popupCommands;
	private String[] toolbarCommands;

	private Boolean readOnly;

	private boolean syncEnabled;

	/**
	 * Colours lines on a background thread so typing does not wait on syntax colouring. The queue
	 * and the worker field are guarded by this filter's monitor.
	 */
	private class AsyncSyntaxFilter extends SyntaxCompletionHandler {

		private HighlightWorker worker;
		private Stack pendingElements = new Stack();

		private AsyncSyntaxFilter(JTextComponent pane) {
			super(pane);
		}

		protected boolean isReuseLineSyntax() {
			return true;
		}

		/**
		 * Queues the supplied text element for syntax coloring on a background
		 * worker thread, starting the worker if none is running.
		 */
		protected void highlightElement(Element e) {
			// Pending elements and the worker field change only under this lock. An element is
			// queued once even if it is requested again before it is processed. At most one worker
			// runs at a time.
			synchronized (this) {
				if (!pendingElements.contains(e)) {
					pendingElements.addElement(e);
				}
				if (worker == null) {
					worker = new HighlightWorker();
					worker.start();
				}
			}
		}

		/**
		 * Calls the inherited colouring directly. Calling highlightElement here would only queue
		 * the element again and never colour it.
		 */
		private void highlightElement2(Element e) {
			super.highlightElement(e);
		}


		private class HighlightWorker extends Thread {

			public void run() {
				while (true) {
					Element[] elements;
					// The empty check and clearing worker share one lock with highlightElement. A
					// request that comes in at the same moment is either taken by this loop or
					// starts a new worker, so it is never lost.
					synchronized (AsyncSyntaxFilter.this) {
						if (NdDotNETLib.isDotNETSupportEnabled()) {
							try {
								// Pause briefly before processing the next batch.
								AsyncSyntaxFilter.this.wait(500);
							}
							catch (InterruptedException e) {
								// ignore
							}
						}
						if (pendingElements.size() == 0) {
							worker = null;
							break;
						}
						// The queue is copied and emptied inside the lock. Colouring then runs
						// outside it, so new requests are not blocked meanwhile.
						elements = new Element[pendingElements.size()];
						pendingElements.copyInto(elements);
						pendingElements.removeAllElements();
					}
					for (int i = 0; i < elements.length; i++) {
						highlightElement2(elements[i]);
					}
				}
			}
		}
	}

	/**
	 * Constructor, taking the editor context and the editor options.
	 */
	public NdCodeEditorInstanceEditorView(NdEditorContext editorContext, NdDevSimpleOptionsItem options) {
		this.editorContext = editorContext;
		this.options = options;
		this.readOnly = null;
		this.syncEnabled = true;
		changeListeners = new Vector(2);

		// init the fonts to use
		normalFont = options.getFontOption("codeeditor.font.default");
		// The fonts are fixed here; every FontCommand created later gets this same pair.
		boldFont = NdUtil.getBoldFont(normalFont);

		setLayout(new BorderLayout(0, 0));
		setBorder(null);
		messageHandler = new EditorMessageHandler(editorContext);
		// Runs last, after the options and fonts are set. No model is attached yet, so attachModel
		// does nothing here.
		applyOptions(options);
	}

	/**
	 * Requires both a model and a text component. The model is written only when the text differs.
	 */
	public void pushTextToModel() {
		// Also update metaphor here.
		if (!model.getText().equals(textComponent.getText())) {
			model.setText(textComponent.getText());
		}
	}

	/**
	 * Returns the metaphor type.
	 *
	 * @return The metaphor type
	 */
	public int getMetaphorType() {
		return 1;
	}

	/**
	 * Checks if the changes entered in the editor are valid.
	 */
	public boolean isChangesValid() {
		// There is not much to validate, everything the user enters
		// in the code editor is considered valid information.
		return true;
	}

	/**
	 * Submits the changes entered in the metaphor editor.
	 * It is the responsibility of the metaphor to put the edited
	 * information into the data model as required.
	 *
	 * @return <code>true</code> if changes were successfully submitted, false otherwise
	 */
	public boolean submitChanges() {
		pushTextToModel();
		return true;
	}

	/**
	 * Cancels the last change entered in the editor.
	 */
	public void undoLastChange() {
		//todo: no implementation yet
	}

	/**
	 * States whether multiple undo operations are supported by the editor.
	 * 
	 * @return True if the editor supports multiple undo/redo actions
	 */
	public boolean isMultipleUndosSupported() {
		//todo: no implementation yet
		return false;
	}

	private void applyOptions(NdDevSimpleOptionsItem options) {
		NdBaseObject.use(options);
		{	
			// The old component is removed first, so only one component occupies CENTER.
			JTextComponent oldTextComponent = textComponent;
			if (oldTextComponent != null) {
				remove(oldTextComponent);
			}
		}

		// Built from the stored options, not the parameter. The current model is then reattached,
		// which does nothing while no model is set.
		textComponent = createTextComponent(this.options);

		if (textComponent != null) {
			attachModel(textComponent, model);
			
			add(textComponent, BorderLayout.CENTER);
		}
		// The component tree changed, so layout and painting must be refreshed.
		revalidate();
		repaint();
	}

	/**
	 * Function that creates the text component for the page.  Should be overridden
	 * in subclasses.
	 */
	protected JTextComponent createTextComponent(NdDevSimpleOptionsItem options) {
		String name = options.getTextOption ("style");

		boolean nativeEdit = true; //default is native edit
		// A missing or empty style, or the strings "null" and "undefined", keeps the native
		// TagTextArea. Of the other styles, only the two names below stay native; any other name
		// gives an EditorTextField.
		if ((name != null) && (name.length() > 0) && !name.equals("null") &&
		    !name.equals("undefined"))
		{
			if (name.equals("standardTextAreaEdit")  ||
			    name.equals("DhtmlTextAreaEdit"))
			{
				nativeEdit = true;
			}
			else
				nativeEdit = false;
		}


		JTextComponent textArea = nativeEdit ? (JTextComponent) new TagTextArea() :
		                                       (JTextComponent) new EditorTextField();

		textArea.setBorder(null);
		
		//Enforce a minimum size for the font
		if (textArea.getFont().getSize() <= 9) { 
			// Fonts of size 9 or less become 16 with the same name and style. For example, 8
			// becomes 16 and 10 is kept.
			textArea.setFont(new Font(textArea.getFont().getName(), textArea.getFont().getStyle(), 16));
		}
		return textArea;
	}

	boolean isSyncEnabled() {
		return syncEnabled;
	}

	/**
	 * Gets the main text component.
	 */
	protected JTextComponent getTextComponent() {
		return textComponent;
	}


	/**
	 * Gets the editor context object for the editor container.
	 */
	public NdEditorContext getEditorContext() {
		return editorContext;
	}


	/**
	 * Get the message sink to handle warning and error messages from the editor
	 */
	public MessageSink getMessageSink() {
		return messageHandler;
	}

	/**
	 * Returns whether the underlying model is editable or not.
	 * The read-only state of the model is cached until cleared.
	 *
	 * @return The model editable status
	 */
	public boolean canEditMetaphor() {
		// Without a model this returns false and nothing is cached.
		if (this.model == null) {
			return false;
		}
		if (this.readOnly == null) {
			// Cached until clearReadOnlyState, so later read-only changes in the model are not
			// seen before then.
			this.readOnly = model.isReadOnly() ? Boolean.TRUE : Boolean.FALSE;
		}
		return !this.readOnly.booleanValue();
	}

	/**
	 * Clear the readonly state (force recalculation regardless of the cached state)
	 *
	 */
	public void clearReadOnlyState() {
		this.readOnly = null;
	}

	/**
	 * Set the data model for this view. This should be a NdCodeEditorModel.
	 */
	public void setEditorModel(NdMetaphorModel model) {
		// Any model other than an NdCodeEditorModel throws ClassCastException.
		NdCodeEditorModel eleM = (NdCodeEditorModel) model;
		// Cleared first, so attachModel's canEditMetaphor reads the new model's state.
		this.clearReadOnlyState();
		if (eleM == null) {
			detach();
		}
		else {
			this.model = eleM;
			applyOptions(this.options);
		}
	}

	/**
	 * Gets the data model for this view.
	 */
	public NdMetaphorModel getEditorModel() {
		return model;
	}

	private void attachModel(JTextComponent textArea, NdCodeEditorModel codeEditorModel) {
		if (textArea != null && codeEditorModel != null) {
			// The text area must implement TextEditingTarget.
			NdTextEditorKit kit =
			((TextEditingTarget) textArea).getEditorKit2();

			// If the property is set, whatever matcher the kit already holds is kept.
			if (!NdSystemProperties.getBooleanSystemProperty("nd.disableAsynchronousSyntaxColoring")) {
				kit.setMatcher(new AsyncSyntaxFilter(textArea));
			}

			SyntaxOptions syntaxOptions = new SyntaxOptions(editorContext.getProperties());

			SyntaxCompletionHandler csh = kit.getMatcher();
			if (csh != null) {
				csh.setOptions(syntaxOptions);
				csh.setModel(codeEditorModel);
			}

			// Setting the text before the undo listener is added keeps the loaded text out of undo
			// history. Swing delivers edits only to listeners already registered.
			textArea.setText(codeEditorModel.getText());

			textArea.setEditable (canEditMetaphor ());
			
			textArea.setBackground(textArea.isEditable() ? Color.white : ColorPalette.paleGrayColor);

			textArea.getDocument().addUndoableEditListener(kit.getUndoManager());

			NdCodeEditorVisualDiffRenderingInfo visualDiffRenderingInfo = codeEditorModel.getVisualDiffRenderingInfo();
			if (visualDiffRenderingInfo != null) {
				Vector textHighlights = visualDiffRenderingInfo.getDiffTextHighlights();
				// Offsets refer to the text just set. A highlight whose range is invalid is
				// skipped, and the others are still applied.
				if ((textHighlights != null) && (textHighlights.size() > 0)) {
					Color addTextColor = this.options.getColorOption("diffquery.color.add.background");
					Color deleteTextColor = this.options.getColorOption("diffquery.color.delete.background");
					Color changeTextColor = this.options.getColorOption("diffquery.color.change.background");

					Highlighter highlighter = textArea.getHighlighter();
					for (int i = 0; i < textHighlights.size(); i++) {
						NdCodeEditorVisualDiffRenderingInfo.TextHighlight textHighlight =
							(NdCodeEditorVisualDiffRenderingInfo.TextHighlight) textHighlights.elementAt(i);
						try {
							int diffType = textHighlight.getDiffType();
							Color highlightColor = colorForDiffType(diffType, addTextColor, deleteTextColor, changeTextColor);

							// A null colour makes DefaultHighlightPainter paint with the
							// component's selection colour.
							highlighter.addHighlight(textHighlight.getStartIndex(),
							                         textHighlight.getEndIndex(),
							                         new DefaultHighlighter.DefaultHighlightPainter(highlightColor));
						} catch (BadLocationException ble) {
							// ignore
						}
					}
				}
			}

			// The tooltip and both listeners are added on every call. Attaching twice to the same
			// component registers them twice.
			new NdTooltip(textArea, kit.createTooltipProvider(), true);

			textArea.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent event) {
					// With .NET support, a temporary focus loss does not push, except in
					// standalone RMA. Without it, text is pushed on focus loss only when running
					// in Eclipse.
					if (NdDotNETLib.isDotNETSupportEnabled()) {
						if (!editorContext.isInStandaloneRMA() && NdUtil.isFocusEventTemporary(event)) {
							return;
						}
					}
					else if (!NdSystemProperties.isRunningInEclipse()) {
						return;
					}

					pushTextToModel();
				}
			});


			textArea.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					// Ctrl+Enter pushes the text to the model. Other control keys pass through.
					if (event.isControlDown()) {
						int keyCode = event.getKeyCode();
						switch (keyCode) {
							case KeyEvent.VK_ENTER:
								pushTextToModel();
								break;	
							default:
								// do nothing
						}
					}
				}
			});
		}
	}

	/**
	 * Type 0 maps to add, 1 to delete and 3 to change. Any other type returns null.
	 */
	private Color colorForDiffType(int diffType, Color addTextColor, Color deleteTextColor, Color changeTextColor) {
		if (diffType == 0) {
			return addTextColor;
		}
		if (diffType == 1) {
			return deleteTextColor;
		}
		if (diffType == 3) {
			return changeTextColor;
		}
		return null;
	}

	/**
	 * Detach the view from any data that it is attached to
	 */
	public void detach() {
		// The component stays in the panel and the model field is kept, so the edit commands
		// below still have a text component.
		changeListeners.setSize(0);
	}

	public Object[] getSelectedObjects() {
		return null;
	}
 
	public void addItemListener(ItemListener l) {
	}

	public void removeItemListener(ItemListener l) {
	}

	/**
	 * Init commands from the command map to associate with this view
	 */
	protected void initCommands(NdMetaphorCommandMap commandMap) {
	}

	public NdMetaphorCommandMap getCommandMap() {
		// initCommands runs once, on first access.
		if (this.commandMap == null) {
			this.commandMap = new NdMetaphorCommandMap();
			initCommands(this.commandMap);
		}
		return this.commandMap;
	}

	/**
	 * Set the popup menu commands to the supplied set of command ids
	 */
	public void setPopupCommands(String[] commandIds) {
		this.popupCommands = commandIds;
	}

	public String[] getPopupCommands() {
		return popupCommands;
	}

	/**
	 * Set the toolbar/menu commands to the supplied set of command ids
	 */
	public void setToolbarCommands(String[] commandIds) {
		this.toolbarCommands = commandIds;
	}

  /**
   * Returns toolbar/menu commands in effect for this View.
   */
  public String[] getToolbarCommands() { return toolbarCommands; }

	/**
	 * Add any toolbar commands from this view to the supplied toolbar control
	 * (if supported)
	 */
	public void addToolbarCommands(CommandToolBar toolbar) {
	}

	/**
	 * Return true if this view is using custom copy/cut/paste behaviors
	 * (rather than the default java objects copy/cut/paste)
	 */
	public boolean usingCustomEditCommands() {
		return true;
	}

	/**
	 * Add any custom popup commands from this view to to the supplied menu
	 * (if supported)
	 */
	public void addPopupCommands(CommandPopupMenu popup, Point location) {
	}

	public void refreshOptions() {
		applyOptions(this.options);
	}

	/* Methods to support notification of metaphor changes */
	/* (Publish-subscribe mechanism) */
	public void addMetaphorChangeListener(NdMetaphorChangeListener l) {
		// Duplicates are ignored, so a listener is notified once per change.
		if (!changeListeners.contains(l)) {
			changeListeners.addElement(l);
		}
	}

	public void removeMetaphorChangeListener(NdMetaphorChangeListener l) {
		if (changeListeners.contains(l)) {
			changeListeners.removeElement(l);
		}
	}

	/**
	 * Notifies all registered listeners that this metaphor has been changed
	 */
	public void fireMetaphorChanged() {
		// Notify all listeners
		int size = changeListeners.size();
		for (int i = 0; i < size; i++) {
			((NdMetaphorChangeListener) changeListeners.elementAt(i)).metaphorChanged();
		}
	}

	public void setVisibleRect(Rectangle rectangle) {
	}
   
	public NdMetaphorInstanceLinkInfo[] getLinkedInstantiationPaths() {
		return null;
	}

	public Applet getParentApplet(){
		return null;
	}

	public void setParentApplet(Applet applet){
		//do nothing...
	}	

	public boolean canAddLinkCommandOnPopup(){
		return false;
	}


	public String[][] getFilterParamsForLinkedMetaphor(int x, int y){
		return null;
	}	

	public void updateToolbarCommands(){
		String[] commands = getToolbarCommands();
		NdMetaphorCommandMap commandMap = getCommandMap();
		commandMap.updateCommands(commands);
	}			

	private NdTextEditorKit getSyntaxEditorKit(){
		// Every clipboard and edit command below goes through this cast. It needs a non-null
		// component implementing TextEditingTarget.
		return ((TextEditingTarget) textComponent).getEditorKit2();
	}
	
	public synchronized boolean canCopyToTransferable(){
		return getSyntaxEditorKit().hasSelectedText();
	}
	
	public synchronized Transferable copyToTransferable(){
		return getSyntaxEditorKit().createTransferable();
	}

	public synchronized boolean canCutToTransferable(){
		return getSyntaxEditorKit().canCut();
	}
	
	   
	public Transferable cutToTransferable(){
		return getSyntaxEditorKit().cutToTransferable();
	}
	
	public synchronized boolean canPasteFromTransferable(Transferable data){
		return getSyntaxEditorKit().canImport( data );
	}
	
	public boolean pasteFromTransferable(Transferable data){
		return getSyntaxEditorKit().importData(data);
	}

	public boolean canDelete(){
		return getSyntaxEditorKit().isCutEnabled();
	}

	public synchronized void delete(){
		getSyntaxEditorKit().deleteNextChar();
	}
		

	public boolean canSelectAll(){
		return textComponent.getDocument().getLength() > 0;
	}
			
	public void selectAll(){
		this.textComponent.selectAll();
	}

	protected abstract class FontCommand extends NdMetaphorCommand {
		FontCommand(String commandKey) {
			super(commandKey);
			this.setNormalFont(normalFont);
			this.setBoldFont(boldFont);
		}
	}
}
