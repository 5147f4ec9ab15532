package com.quarilix.devtools.rules;

import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.SyntaxDocument;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;

/**
 * Text field specialized for editing text resources.
 */
public class ResourceTextArea
	extends RuleSourceTextArea
	implements NdDevEditorField, RuleEventListener {

	/**
	 * Fixed row mode.
	 */
	public static final int MODE_FIXED = 0;
	/**
	 * Automatic row mode.
	 */
	public static final int MODE_AUTO = 1;

	/**
	 * The edited resource.
	 */
	private NdDevResource editedResource;

	/**
	 * The edited field.
	 */
	private NdDevTextResourceField editedField;
	
	/**
	 * Shared undoable edit listener.
	 */
	private UndoableEditListener undoListener;

   
	/**
	 * Read-only flag.
	 */
	private boolean readOnly = false;

	/**
	 * Readonly locked flag.
	 */
	private boolean editableLocked = false;

	/**
	 * Committing changes to resource on focus lost?
	 */
	private boolean commitOnFocusLost;

	
	/**
	 * Flag indicating that the content is now being committed
	 * to the resource.
	 */
	private boolean updatingResource;
	
	
	/**
	 * Constructor.
	 *
	 * @param context the context 
	 */
	public ResourceTextArea(NdAdvisorBuilderContext context) {
		super(context);

		setBorder(UIManager.getBorder("TextField.border"));
		setMargin(new Insets(0, 4, 0, 4));
		
		// The area starts as a single row; document changes then set the row count to the number
		// of lines.
		setRows(1);
		commitOnFocusLost = true;
		
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				onFocusLost(event);
			}
		});
		
		//enable tooltip support in editor kits
		new NdTooltip(this, getEditorKit2().getTooltipText(), true);
		
		//watch breakpoint updates
		getAdvisorContext().getBreakpointEvents().addListener(this);
	}
	
	public ResourceTextArea(NdAdvisorBuilderContext context, NdDevTextResourceField field) {
		this(context);
		setResourceField2(field);
	}

	@Override
	public void dispose() {
		//clean up breakpoint updates watching
		getAdvisorContext().getBreakpointEvents().removeListener(this);

		
		refreshEditorKit();
	}

	/**
	 * Commit changes.
	 */
	private void onFocusLost(FocusEvent event) {
		// The compound edit is closed and temporary edits are dropped even when commit on focus
		// loss is switched off; only the content commit depends on that flag.
		commitOnFocus(event);
		if(!commitOnFocusLost) {
			return;
		}

		// Only a focus loss of this component commits; events whose source is another component
		// are ignored.
		if(event.getSource() == this) {
			try {
				// The finally block resets the dialogs' focus-lost flag and ends editing even if
				// validate2 throws.
				getAdvisorContext().getDialogs().setHandlingFocusLost(true);
				getEditorKit2().beginEditing();

				//commit content updates
				validate2();
								
			} finally {
				getEditorKit2().endEditing();
				getAdvisorContext().getDialogs().setHandlingFocusLost(false);
			}
		}
	}

	@Override
	protected void toggleBreakpointAtLine(int line) {
		//compute the source code line offset, which indicates the real
		//resource field operation execution point
		int lineOffset = getAdvisorContext().getSchemaManager().lineOffsetFor(getEditedResource2(), getResourceField2(), line);
		toggleBreakpointLine(getEditedResource2(), getResourceField2(), lineOffset);
	}

	private boolean settingContent = false;

	@Override
	public void setTextContent(NdTextContent content) {
		//when setting, ignore scrollbar and metrics stuff,
		//it will be handled once at the end
		settingContent = true;
		// With settingContent true, onDocumentChanged skips its row and width checks; metrics and
		// the change notification are done once afterwards.
		super.setTextContent(content);
		settingContent = false;
		
		//recompute metrics
		recomputeMetrics();
		//notify whole document changed
		notifyWholeDocumentChanged();
	}

	/**
	 * Refetch, if possible, the current resource field content.
	 */
	public void refreshContent() {
		setTextContent(fetchFieldContent());
	}
	
	/**
	 * Small font used to query parameters.
	 */
	private static final Font smallFont = new Font("Dialog", Font.ITALIC, 8);

	/**
	 * Recompute size, etc.
	 */
	private void recomputeMetrics() {
		Font font = getFont();
		setFont(smallFont);
		super.getPreferredSize();
		setFont(font);
		super.getPreferredSize();
	}

	/**
	 * Count the document lines.
	 *
	 * @return the number of lines in the current document.
	 */
	private int countDocumentLines() {
		// In a standard Swing document the root always holds at least one paragraph element, so an
		// empty text counts as one line.
		return getDocument().getDefaultRootElement().getElementCount();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		int rows = getRows();
		// A row count of 0 keeps the inherited size. Otherwise the height is fixed by the rows: 3
		// rows of 16 pixels with top and bottom insets of 2 give 3 * 16 + 2 + 2 = 52.
		if(rows == 0) {
			//use its normal behaviour
			
		} else {
			Insets i = getInsets();
			
			d.height = (rows * getRowHeight());
			d.height += (i.top + i.bottom);
		}
		return d;
	}
	
	public void setPreferredWidth(int w) {
		Dimension d = getPreferredSize();
		d.width = w;
		setPreferredSize(d);
	}
	
	public void setMaximumWidth(int w) {
		Dimension d = getMaximumSize();
		d.width = w;
		setMaximumSize(d);
	}
	
	@Override
	public void scrollRectToVisible(Rectangle rect) {
		// The request is copied, so the caller's rectangle is left unchanged. It is narrowed to a
		// 10-pixel strip starting 5 pixels left of x and clamped at 0, so x = 3 gives a strip from
		// 0 to 10.
		Rectangle r = new Rectangle(rect);
		r.x = Math.max(0, r.x - 5);
		r.width = 10;
		super.scrollRectToVisible(r);

		if(getBreakpointBorder() instanceof NdDevResourceEditorAdapter.BreakpointLineMarkerBorder) {
			//need to force element display update
			revalidate();
			repaint();
		}
	}
	
	public void setEnabledState(boolean enabled, boolean recurse) {
		super.setEnabled(enabled);
	}

	@Override
	public void setEditable(boolean b) {
		super.setEditable(b);
		// setEditable(false) locks editability: later setReadOnly calls still record the flag but
		// no longer change editability or colors until setEditable(true) unlocks it.
		editableLocked = !b;
	}

	/**
	 * Apply a new number of rows.
	 *
	 * @param count the count.
	 */
	protected void applyRowCount(int count) {
		setRows(count);
		//recalculate layout
		revalidate();
		repaint();
		
		//when running in .NET, the parent scroll pane must also be invalidated
		if(NdDotNETLib.isDotNETSupportEnabled()) {
			Container parent = getParent();
			// A scroll pane holds its view through a JViewport, so the pane is the viewport's
			// parent.
			if(parent instanceof JViewport) {
				parent = parent.getParent();
			}
			if(parent instanceof JScrollPane) {
				((JScrollPane) parent).invalidate();
			}
		}
	}

	/**
	 * Reset size when document changes.
	 * 
	 * @param event the document event.
	 */
	@Override
	protected void onDocumentChanged(DocumentEvent event) {
		super.onDocumentChanged(event);
		if(settingContent) {
			return;
		}
		
		int width = getSize().width;
		int preferredWidth = getPreferredSize().width;
		
		//resize when needed
		int rows = countDocumentLines();
		// Rows follow the document line count. A width mismatch also forces a relayout even when
		// the line count is unchanged.
		if(getRows() != rows ||
			preferredWidth != width) {
			applyRowCount(rows);
		}
		
	}
	
	@Override
	public void setEditedResource(NdDevResource resource) {
		editedResource = resource;
		
		// A null resource only detaches the undo forwarder; the edited field and the current text
		// stay as they were.
		if(resource != null) {
			//attach the undo listener
			attachUndoListener();
						
			//load content
			setTextContent(fetchFieldContent());
			
			setReadOnly(resource.isReadOnly());

			//register breakpoint markers, if a breakpoint border is installed
			if(getBreakpointBorder() instanceof NdDevResourceEditorAdapter.BreakpointLineMarkerBorder) {
				refreshBreakpointMarkers();
			}
			
			//bind to the controller - only if the field is multiline
			if(editedField.isMultiline()) {
				getController().bindResourceField(resource, editedField);	
			}
					
		} else {
			//detach the undo listener
			detachUndoListener();

		}
	}

	/**
	 * Undoable edit listener forwarding the usual UI undoable edits
	 * to the resource undo manager.
	 */
	private final class UndoForwarder implements UndoableEditListener {
		
		@Override
		public void undoableEditHappened(UndoableEditEvent evt) {
			getAdvisorContext().getTreeModel().getUndoManager(editedResource)
				.undoableEditHappened(evt);			
		}
		
	}

	/**
	 * Attach the shared undo listener to current
	 * editor document.
	 */
	private void attachUndoListener() {
		Document drc = getDocument();
		// The forwarder is created and attached once; repeated calls while attached do nothing.
		if(undoListener == null) {
			undoListener = new UndoForwarder();
			//attach
			drc.addUndoableEditListener(undoListener);
		}			
	}

	/**
	 * Detach current undo listener, if needed.
	 */
	private void detachUndoListener() {
		if(undoListener != null) {
			//detach 
			getDocument().removeUndoableEditListener(undoListener);
			//reset
			undoListener = null;
		}
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		if(!editableLocked) {
			super.setEditable(!readOnly);
			if(readOnly) {
				// Read-only text keeps the normal text color when versioning is on and a resource
				// is set, and is grayed otherwise.
				if(getAdvisorContext().getVersioning().isVersioningEnabled() &&
					editedResource != null) {
					setForeground(ColorPalette.textForeground);
				} else {
					setForeground(ColorPalette.neutralGray);
				}
				//must tell status bar items to update themselves
				getEditorKit2().getStatusBar().updateDisplay();
			} else {
				setForeground(ColorPalette.textForeground);
			}
		}
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public NdDevResource getEditedResource2() {
		return editedResource;
	}

	@Override
	public void setResourceField2(NdDevResourceField field) {
		// Only text resource fields are accepted; any other field type fails this cast.
		editedField = (NdDevTextResourceField) field;
		// An existing component name is kept. Otherwise it is derived from the field, so a field
		// named "conditions" gives "conditionsTextArea".
		if(getName() == null) {
			setName(field.getName3() + "TextArea");
		}
	}

	@Override
	public NdDevResourceField getResourceField2() {
		return editedField;
	}

	
	@Override
	public String getPrintName() {
		if(editedResource != null) {
			StringBuffer buf = new StringBuffer();
			String mesg = editedResource.getLocalizedEntityType();
			// The comments field is named by the resource's name content plus a "Comment" suffix;
			// other fields use the resource label.
			if(NdDevResource.FIELD_COMMENTS == getResourceField2()){
				buf.append(mesg + " '" + editedResource.getNameContent().toString() + "' " + NdStrings.get("Comment"));
			} else {
				buf.append(mesg + " '" + editedResource.getLabel() + "'");
			}
			return buf.toString(); 
		} else {
			return super.getPrintName();
		}
	}

	/**
	 * Update edited field content.
	 *
	 * @param content the content to set.
	 */
	protected void storeFieldContent(NdTextContent content) {
		if(editedField != null && editedResource != null) {
			editedField.setFieldValue(editedResource, content);
		}
	}

	/**
	 * Access current field content.
	 *
	 * @return the current field content, an empty content if the field has
	 * no value, or <code>null</code> when no field or resource is set.
	 */
	protected NdTextContent fetchFieldContent() {
		if(editedField != null && editedResource != null) {
			NdTextContent content = editedField.getFieldValue(editedResource);
			// A field without a value yields an empty content, so null here means only that no
			// field or resource is set.
			return content != null ? content : new NdTextContent();
		} else {
			return null;
		}
	}

	/**
	 * Set whether changes get committed on focus lost.
	 */
	@Override
	public void setActive(boolean mode) {
		commitOnFocusLost = mode;
	}
	
	@Override
	public boolean isActive() {
		return commitOnFocusLost;
	}
	
	/**
	 * Check to see if the content is being committed to the resource.
	 *
	 * @return <code>true</code> when the content is being committed, <code>false</code>
	 * otherwise.
	 */
	protected boolean isUpdatingResource() {
		return updatingResource;
	}

	/**
	 * Record new updating resource stage.
	 *
	 * @param b the new updating resource flag.
	 */
	protected void setUpdatingResource(boolean b) {
		updatingResource = b;
	}
	
	@Override
	public void validate2() {
		NdDevResource resource = getEditedResource2();
		
		if(resource == null) {
			return;
		}
		
		NdDevUndoManager undoManager = getAdvisorContext().getTreeModel().getUndoManager(resource);
		// While the resource's undo manager is replaying edits, the editor content is being driven
		// by the undo itself, so writing it back to the field would record it a second time as a
		// fresh change.
		if(undoManager != null && undoManager.isUndoing()) {
			//don't update the resource if we're undoing
			return;
		}
		
		if(updatingResource) {
			return;
		}
		// Reentrancy guard: the name-manager check below calls setTextContent, which can trigger
		// another commit through document or focus events. The finally block always clears the
		// flag, even when the check or the dialog throws.
		updatingResource = true;
		
		try {
			boolean keepMoving = true;
			if(resource != null) {
				NdTextContent content = getContent();
				NdTextContent oldContent = fetchFieldContent();
				// Nothing is stored or announced when the editor content equals the stored value,
				// so losing focus on an untouched field sends no events.
				if(!NdBaseObject.areEqual(oldContent, content)) {
					if(content.requiresCheck()) {
						//let the name manager check the new content
						NdTextContent newContent = getAdvisorContext().getNameManager().checkField(this, resource, editedField, oldContent, content);
						// A non-null result means the name manager replaced the content. The
						// editor is updated to match, and keepMoving turns false, so editCommitted
						// is told the committed content is not the typed one.
						if(newContent != null) {
							keepMoving = false;
							content = newContent;
							//update editor
							setTextContent(content);
						}
					}
					if (getResourceField2().equals(NdDevCodeTemplateResource.TEMPLATE_CONTENT_FIELD) && resource instanceof NdDevCodeTemplateResource){
						if (((NdDevCodeTemplateResource) resource).isBusinessTerm()){
							if (content.differsFrom(oldContent)){
								getAdvisorContext().getDialogs().showWarningDialog(getAdvisorContext().getMainFrame(), NdStrings.get("BusinessTermsPlaceholdersDeletedWarning"));
							}
						}
					} 
					
					// Order matters: the field is written first, then fieldChanged carries the old
					// and new values, and only then is the edit reported as committed.
					storeFieldContent(content);
					resourceModified(resource, editedField, oldContent, content);
					notifyEditCommitted(resource, keepMoving);				
				}
			}
		} finally {
			updatingResource = false;
		}
	}

	/**
	 * Notify that the resource has been modified. Default behaviour
	 * is to forward the event to the resource events. Can be overriden
	 * to handle in a different way.
	 * 
	 * @param resource the current resource.
	 * @param field the current field.
	 * @param oldContent old resource field value.
	 * @param newContent new content value.
	 */
	protected void resourceModified(NdDevResource resource,
		NdDevResourceField field, Object oldContent, Object newContent) {
		
		getAdvisorContext().getResourceEvents().fireFieldEvent(this, resource, field, oldContent, newContent);
	}
	 
	/**
	 * Send a notification event that the editing has been committed. 
	 *
	 * @param resource the target resource.
	 * @param sameField <code>false</code> when the committed content was
	 * replaced by the name manager check.
	 */
	protected void notifyEditCommitted(NdDevResource resource, boolean sameField) {
		getAdvisorContext().getEditEvents().editCommitted(this, resource, sameField);
	}

	public void clearBreakpointMarkers() {
		//iterate markers; remove each of them
		NdDevResourceEditorAdapter.BreakpointLineMarkerBorder border = (NdDevResourceEditorAdapter.BreakpointLineMarkerBorder) getBreakpointBorder();
		int c = getLineCount();
		for(int i = 0; i < c; i ++) {
			border.setMarkerForLine(i, null);
		}
	}

	/**
	 * Display breakpoint markers associated with the
	 * underlying resource and field.
	 */
	public void refreshBreakpointMarkers() {
		// Resources that cannot hold breakpoints get no marker border at all.
		if(editedResource == null || !editedResource.isBreakable()) {
			//reset border
			setBorder(null);
		} else {
			NdDevResourceEditorAdapter.BreakpointLineMarkerBorder border = new NdDevResourceEditorAdapter.BreakpointLineMarkerBorder();
			
			if(editedResource instanceof NdDevSrlResource) {
				//add breakpoints
				BreakpointBase[] breakpoints = getAdvisorContext().getBreakpoints().getAll();
				for(int i = 0; i < breakpoints.length; i ++) {
					if(breakpoints[i] instanceof FieldBreakpoint) {
						FieldBreakpoint b = (FieldBreakpoint) breakpoints[i];
						NdDevResource resource = b.getResource();
						NdDevResourceField field = b.getField();
						int lineOffset = b.getLineOffset();
						int line = getAdvisorContext().getSchemaManager().getLineNumber(resource, field, lineOffset);
						
						// Breakpoints of other resources or fields are skipped. The same line + 1
						// marker mapping is used in onBreakpointEvent.
						if(!editedResource.equals(resource) || !editedField.equals(field)) {
							continue;
						}
						
						border.setMarkerForLine(line + 1, border.getImage(b));
					}
					
				}
				//add breakpoints from the registry
				BreakpointBase[] obreakpoints = getAdvisorContext().getBreakpointRegistry().getAll();
				for(int i = 0; i < obreakpoints.length; i ++) {
					if(obreakpoints[i] instanceof FieldBreakpoint) {
						FieldBreakpoint b = (FieldBreakpoint) obreakpoints[i];
						NdDevResource resource = b.getResource();
						NdDevResourceField field = b.getField();
						int lineOffset = b.getLineOffset();
						int line = getAdvisorContext().getSchemaManager().getLineNumber(resource, field, lineOffset);
						
						if(!editedResource.equals(resource) || !editedField.equals(field)) {
							continue;
						}
						
						border.setMarkerForLine(line + 1, border.getImage(b));
					}
				}							
			}
			
			//apply to text area
			setBorder(border);
		}
		
		revalidate();
		repaint();
	}
	

	//rule event listener
	
	@Override
	public void onBreakpointEvent(BreakpointEvent event) {
		BreakpointBase breakpoint = event.getBreakpoint();
		//check event applicability
		NdDevResource resource = breakpoint.getResource();
		Border border = getBreakpointBorder();
		// Breakpoint events are ignored unless a marker border is installed.
		if(!(border instanceof NdDevResourceEditorAdapter.BreakpointLineMarkerBorder)) {
			return;
		}
		NdDevResourceEditorAdapter.BreakpointLineMarkerBorder bborder = new NdDevResourceEditorAdapter.BreakpointLineMarkerBorder(
			((NdDevResourceEditorAdapter.BreakpointLineMarkerBorder) border).getMarkers()
		);
		
		if(breakpoint instanceof FieldBreakpoint) {
			FieldBreakpoint b = (FieldBreakpoint) breakpoint;
			int lineOffset = b.getLineOffset();
			NdDevResourceField field = b.getField();
			Component comp = b.getTargetComponent();
	
			switch(event.getId()) {
				case 0: {
					if(comp instanceof ResourceTextArea) {
						int line = getAdvisorContext().getSchemaManager().getLineNumber(resource, field, lineOffset);
						bborder.setMarkerForLine(line + 1, bborder.getImage(b));
						setBreakpointBorder(border);
				
						clearBreakpointMarkers();
						refreshBreakpointMarkers();
					}
					break;
				}
				case 1: {
					if(comp instanceof ResourceTextArea) {
						int line = getAdvisorContext().getSchemaManager().getLineNumber(resource, field, lineOffset);
						bborder.setMarkerForLine(line + 1, bborder.getImage(b));
						setBreakpointBorder(border);
				
						clearBreakpointMarkers();
						refreshBreakpointMarkers();
					}
					break;
				}
				// This event id rebuilds all markers whatever component the breakpoint targets.
				case 2: {
					clearBreakpointMarkers();
					refreshBreakpointMarkers();
					break;
				}
				default:
					break;
			}
		}
	}

	
	/**
	 * Restrict tags to those allowed by the edited field.
	 */
	@Override
	public boolean isTagFlagSet(int flag) {
		// Without a resource or field, only the inherited tag flags apply.
		return super.isTagFlagSet(flag) && (editedResource == null || editedField == null || editedField.isTagAllowed(editedResource, flag));
	}
	
	/**
	 * Disable for read-only resources.
	 */
	@Override
	public synchronized boolean canCutToTransferable() {
		// Read-only resources refuse cut and paste regardless of what the superclass allows.
		return !isReadOnly() && super.canCutToTransferable();
	}

	/**
	 * Disable for read-only resources.
	 */
	@Override
	public synchronized boolean canPasteFromTransferable(Transferable content) {
		return !isReadOnly() && super.canPasteFromTransferable(content);
	
	}
  

	/**
	 * End the current compound edit when the focus is lost and
	 * remove temporary edits of the edited resource.
	 *
	 * @param lostEvent focus lost event.
	 */
	private void commitOnFocus(FocusEvent lostEvent) {
		((SyntaxDocument) getDocument()).endCompoundEdit();
		
		// Temporary edits are removed only for this component's own focus loss and only when a
		// resource is being edited.
		if(lostEvent.getSource() == this) {
			//remove temporary edits when losing focus
			NdDevResource resource = getEditedResource2();
			if(resource != null) {
				getAdvisorContext().getTreeModel().getUndoManager(resource).removeTemporaryEdits();
			}
		}
	}

	/* The names some callers use for the members above. */
	public void setBoundField(NdDevTextResourceField field) {
		setResourceField2(field);
	}

	public void setResourceField(NdDevTextResourceField field) {
		setResourceField2(field);
	}

	public void updateArea() {
		refreshContent();
	}

	protected void toggleBreakpointLine(NdDevResource resource, NdDevResourceField field, int lineOffset) {
		syncBreakpoint(resource, field, lineOffset);
	}
}
