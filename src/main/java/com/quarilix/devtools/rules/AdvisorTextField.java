/*
 * Editable text field tied to a builder context: the constructor hands that context to its
 * AdvisorDocument and AdvisorTextFieldController, and clipboard, delete and prompt calls are
 * passed on to the controller. Mouse and key events are watched so that each switch between having
 * and not having a selection is reported to item listeners through setTag, with the selected text
 * as the item. Sizing methods let callers fix the preferred and maximum widths, while the minimum
 * width shrinks to the insets.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.SelectionNotifier;
import com.quarilix.devtools.dialogs.OptionPrompter;
import com.quarilix.devtools.text.AdvisorDocument;
import com.quarilix.devtools.text.AdvisorTextFieldController;
import com.quarilix.devtools.text.TextFieldController;
import com.quarilix.devtools.text.DevTextField;
import com.quarilix.devtools.ui.NdEditableContainer;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.datatransfer.Transferable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.text.Document;

public class AdvisorTextField extends DevTextField implements ItemSelectable, SelectionNotifier, NdEditableContainer, OptionPrompter {
    private final AdvisorTextFieldController textController;
    private final NdAdvisorBuilderContext builderContext;
    
    public AdvisorTextField(NdAdvisorBuilderContext builderContext) {
        // The context is stored first and then passed on; the document and controller casts rely
        // on createDefaultModel and createEditorKit below, which build an AdvisorDocument and an
        // AdvisorTextFieldController.
        this.builderContext = builderContext;
        ((AdvisorDocument) getDocument()).setBuilderContext(builderContext);
        textController = (AdvisorTextFieldController) getEditorKit();
		textController.setBuilderContext(builderContext);
		textController.getTextSupport().setTextManager(builderContext.getTextManager());
		setEditable(true);
		applyFontsAndColors();
		// Enabling these masks makes AWT route key and mouse events to processKeyEvent and
		// processMouseEvent below even when no listener is registered.
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}
	
	public NdAdvisorBuilderContext getBuilderContext() {
		return builderContext;
	}

	/** The builder context, under the name the field checkers use. */
	public NdAdvisorBuilderContext getBuilderContext6() {
		return builderContext;
	}

	/** The field's text as text content. */
	public NdTextContent getContent() {
		return new NdTextContent(getText());
	}

	@Override
	protected Document createDefaultModel() {
		return new AdvisorDocument();
	}
	
	@Override
	protected TextFieldController createEditorKit() {
		return new AdvisorTextFieldController(this);
	}
	
	public AdvisorTextFieldController getController() {
		return textController;
	}	
	
	public void applyFontsAndColors() {
		setBackground(DevColors.textBackground);
		setCaretColor(DevColors.textForeground);
		setSelectionColor(DevColors.selectionBackground);
		setSelectedTextColor(DevColors.selectionForeground);
		setDisabledTextColor(DevColors.neutralGray);

		setFont(NdDevFont.getFonts().getTextFieldFont());
		// The tab size goes into the document property that Swing views read for tab stops.
		getDocument().putProperty("tabSize", new Integer(NdDevFont.getFonts().getTabSize()));
		// Clearing and then re-setting the font makes a font change get reported even when the
		// same font was already set, after the tab size has been stored.
		setFont(null);
		setFont(NdDevFont.getFonts().getTextFieldFont());
	}

    @Override
    public Object [] getSelectedObjects() {
        String s = getSelectedText();

        // Returns null, not an empty array, when nothing is selected; with "abc" selected the
        // result is a one-element array holding "abc".
        return (s == null || s.length() == 0) ? null : (new Object [] { s });
    }
    
    protected void fireItemEvent(ItemEvent e) {
        // With several listeners the multicaster chain calls each of them.
        if (this.itemListener != null) {
            this.itemListener.itemStateChanged(e);
        }
    }
    
    @Override
    public void setTag(Object o) {
        // Reports o as the item of an ITEM_FIRST event in SELECTED state, whatever o is, null
        // included.
        fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_FIRST, o,
                ItemEvent.SELECTED));
    }

    @Override
    public synchronized void addItemListener(ItemListener l) {
        // AWTEventMulticaster keeps a chain: adding to a null chain just returns l, and removing
        // the last listener leaves null.
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    @Override
    public synchronized void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }
    
    /**
     * Selection state as of the last reported change; events fire only when this flips.
     */
    private boolean hadSelection = false;
    private boolean hasSelection() {
        // Equal start and end mean a bare caret, for example start 3 and end 3, which counts as no
        // selection.
        return getSelectionStart() != -1 && getSelectionStart() != getSelectionEnd();
    }
    
    @Override
    protected void processMouseEvent(MouseEvent mouseevent) {
        super.processMouseEvent(mouseevent);
        // Only a switch between no selection and some selection fires: growing a selection from 2
        // to 5 characters does not, and clearing it fires with null, since getSelectedText returns
        // null then.
        if (hasSelection() != hadSelection) {
            hadSelection = hasSelection();
            setTag(getSelectedText());
        }
    }
    
    @Override
    protected void processKeyEvent(KeyEvent keyevent) {
        super.processKeyEvent(keyevent);            
        if (hasSelection() != hadSelection) {
            hadSelection = hasSelection();
            setTag(getSelectedText());
        }
    }    

    @Override
    public synchronized boolean canCopyToTransferable() {
        return textController.canCopy();
    }

    @Override
    public synchronized Transferable copyToTransferable() {
        return textController.copy();
    }

    @Override
    public synchronized boolean canCutToTransferable() {
        return textController.canCut();
    }

    @Override
    public Transferable cutToTransferable() {
        return textController.cut();
    }

    @Override
    public synchronized boolean canPasteFromTransferable(Transferable t) {
        return textController.canPaste(t);
    }

    @Override
    public boolean pasteFromTransferable(Transferable t) {
        return textController.paste(t);
    }

    @Override
    public boolean canDelete() {
        // In simple edit mode editability alone decides, not the controller.
        if(builderContext.getBuilderArgs().isSimpleEditMode()) {
           return (isEditable())?true:false;
        }
        return textController.canDelete();
    }

    @Override
    public synchronized void delete() {
        textController.delete();
    }

    @Override
    public boolean canSelectAll() {
        return textController.canSelectAll();
    }

    @Override
    public void selectAll() {
        super.selectAll();
        // Fires on every call, even when the same text was already selected.
        setTag(getSelectedText());
    }
    
	public void setPreferredWidth(int width) {
		Dimension d = getPreferredSize();
		// The current preferred height is kept and only the width is replaced; the size then stays
		// fixed rather than computed.
		d.width = width;
		
		setPreferredSize(d);
	}
    
	public void setMaximumWidth(int width) {
		Dimension d = getMaximumSize();
		d.width = width;
		setMaximumSize(d);
	}
	
	@Override
	public Dimension getMinimumSize() {
		Insets ins = getInsets();
		Dimension max = super.getMinimumSize();
		
		// Minimum width is just the insets, so layouts may shrink the field until no text shows,
		// while the height stays that of the superclass.
		return new Dimension(ins.left + ins.right, max.height);
	}
	
	@Override
	public int promptOption(String text, boolean error, boolean exceptionDialog) {
		// The controller shows the prompt, and the int it returns is passed back unchanged.
		return textController.promptOption(text, error, exceptionDialog);
	}
	
	@Override
	public int promptTitledOption(String text, String title, boolean error, boolean exceptionDialog) {
		return textController.promptTitledOption(text, title, error, exceptionDialog);
	}	
	
	@Override
	public int promptTitledOptionAlt(String text, String title, boolean error, boolean exceptionDialog) {
		return textController.promptTitledOptionAlt(text, title, error, exceptionDialog);
	}		

    /**
     * Head of the item listener chain; null while none is registered, and transient so
     * serialization leaves it out.
     */
    private transient ItemListener itemListener;
}
