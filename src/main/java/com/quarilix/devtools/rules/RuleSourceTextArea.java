/*
 * Provides the editable source view for rule text. It wires an advisor context into its document
 * and into its code-completion editor kit, and that kit then handles clipboard, find and replace,
 * and deletion for the view. Left clicks in the left border step a breakpoint cycle for the field
 * at the context's current position, keeping two breakpoint collections in the context in step.
 * Printing splits the tab-expanded text into pages of fixed-width wrapped lines: getPageCount must
 * run before printPage, and pages must be printed in order from the first because each page
 * resumes where the previous one stopped. Selection changes from keyboard and mouse reach item
 * listeners only when the selection turns empty or non-empty.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.dialogs.OptionPrompt;
import com.quarilix.devtools.text.AdvisorTagLookup;
import com.quarilix.devtools.text.CodeCompletionEditor;
import com.quarilix.devtools.text.NdTextEditorKit;
import com.quarilix.devtools.text.TagTextArea;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class RuleSourceTextArea extends TagTextArea implements ItemSelectable, NdPrintable, NdEditableContainer, OptionPrompt, CommandMarker
{

    private final NdAdvisorBuilderContext advisorContext;
    /**
     * Lazily filled by getFontMetrics2 and cleared by applyEditorStyle so that it follows the
     * current font.
     */
    private FontMetrics fontMetrics;
    private Border breakpointBorder;
    private CodeCompletionEditor editor;

    public RuleSourceTextArea(NdAdvisorBuilderContext builderContext)
    {
        // The context is stored before anything reads it through getAdvisorContext, such as the
        // breakpoint methods below.
        advisorContext = builderContext;
        ((AdvisorTagLookup) getDocument()).setContext(advisorContext);
        editor = (CodeCompletionEditor) getEditorKit2();
        editor.setContext(builderContext);
        editor.getMatcher().setTextManager(builderContext.getTextManager());
        setEditable(true);
        setMargin(new Insets(0, 2, 0, 2));
        // Enabling these events makes processMouseEvent and processKeyEvent run, and those
        // overrides report selection changes to item listeners.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        setLineWrap(false);
        applyEditorStyle();
        // Gutter clicks are handled only once a BreakpointLineMarkerBorder is installed, for
        // example through installBreakpointBorder.
        addMouseListener(new BreakpointGutterListener());
    }

    public NdAdvisorBuilderContext getAdvisorContext()
    {
        return advisorContext;
    }

    @Override
    protected Document createDefaultModel()
    {
        return new AdvisorTagLookup();
    }

    @Override
    protected NdTextEditorKit createEditorKit()
    {
        return new CodeCompletionEditor(this);
    }

    public CodeCompletionEditor getController()
    {
        return editor;
    }

    /**
     * Can be called again after the shared colours or fonts change; it also clears the cached
     * metrics so they are rebuilt for the new font.
     */
    public void applyEditorStyle()
    {
        setBackground(RuleResourceBase.textBackground);
        setCaretColor(RuleResourceBase.textForeground);
        setSelectionColor(RuleResourceBase.selectionBackground);
        setSelectedTextColor(RuleResourceBase.selectionForeground);
        setDisabledTextColor(RuleResourceBase.neutralGray);
        // The tab size is stored as a document property, so it controls how wide tab characters
        // are drawn.
        getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(NdDevFont.getFonts().getTabSize()));
        setFont(null);
        setFont(NdDevFont.getFonts().getTextFieldFont());
        fontMetrics = null;
    }

    /**
     * Turns a left click in the border area to the left of a line into a breakpoint toggle for
     * that line.
     */
    private class BreakpointGutterListener extends MouseAdapter
    {

        @Override
        public void mouseClicked(MouseEvent evt)
        {
            // Right and middle clicks are ignored, and so is every click while isBreakable returns
            // false.
            if(SwingUtilities.isLeftMouseButton(evt) == false || !isBreakable())
            {
                return;
            }
            try
            {
                JTextArea area = (JTextArea) evt.getComponent();
                String text = area.getText();
                // Blank text has no lines to mark, so the click is dropped.
                if(text == null || text.trim().length() == 0)
                {
                    return;
                }

                Border border = area.getBorder();
                if(border instanceof NdDevResourceEditorAdapter.BreakpointLineMarkerBorder)
                {
                    NdDevResourceEditorAdapter.BreakpointLineMarkerBorder bpBorder = (NdDevResourceEditorAdapter.BreakpointLineMarkerBorder) border;
                    Insets insets = bpBorder.getBorderInsets(area);

                    Point click = evt.getPoint();
                    int cursorPos = area.viewToModel(click);
                    int lineNum = area.getLineOfOffset(cursorPos);
                    int lineStart = area.getLineStartOffset(lineNum);
                    Rectangle rect = area.modelToView(lineStart);
                    // The click must fall in the border inset with a 5 pixel margin and inside the
                    // line's height. For example, with a left inset of 30 only x below 25 counts,
                    // and y must lie strictly between the line's top and its bottom.
                    if(click.x < insets.left - 5 && (click.y > rect.y) && (click.y < rect.y + rect.height))
                    {
                        toggleBreakpointAtLine(lineNum);
                    }
                }
            }
            catch(BadLocationException ex)
            {
            }
        }

    }


    /**
     * The resource and field come from the schema manager's current position, not from the click;
     * the clicked line only sets the offset inside that field.
     */
    protected void toggleBreakpointAtLine(int lineNum)
    {
        NdSourcePosition position = getAdvisorContext().getSchemaManager().getCurrentPosition();
        NdDevResource resource = getAdvisorContext().getTreeModel().findResource(position);
        // Nothing happens unless a position exists and it resolves to an NdDevSrlResource.
        if(resource != null && position != null && resource instanceof NdDevSrlResource)
        {
            NdDevSrlResource rsc = (NdDevSrlResource) resource;
            NdDevResourceField field = rsc.getNameFieldAt(position);
            int lineOffset = lineNum - rsc.getFieldPosition(field).getLine();
            syncBreakpoint(resource, field, lineOffset);
        }
    }

    /**
     * Steps one breakpoint spot, identified by resource, field and line offset, through a
     * four-state cycle across two collections. The breakpoints collection and the breakpoint
     * registry are each searched, the first match in each is kept, and the result is encoded as
     * two bit flags. Each call moves to the next state: nothing, then a breakpoint, then a
     * registry entry, then both, then nothing again.
     */
    protected void syncBreakpoint(NdDevResource resource, NdDevResourceField field, int lineOffset)
    {
        final int EXISTS_BREAKPOINT = 1;
        final int EXISTS_ACTION = 2;
        int status = 0;
        FieldBreakpoint breakpoint = null, action = null;
        // The first match in each collection ends that search, so duplicates after it are left
        // alone.
        BreakpointBase[] breakpoints = getAdvisorContext().getBreakpoints().toArray();
        for(int indx = 0; indx < breakpoints.length; indx++)
        {
            if(breakpoints[indx] instanceof FieldBreakpoint)
            {
                FieldBreakpoint anchor = (FieldBreakpoint) breakpoints[indx];
                NdDevResource anchorResource = anchor.getResource();
                NdDevResourceField anchorField = anchor.getField();
                int anchorLine = anchor.getLineOffset();
                if(resource.equals(anchorResource) && field.equals(anchorField) && lineOffset == anchorLine)
                {
                    breakpoint = anchor;
                    status |= EXISTS_BREAKPOINT;
                    break;
                }
            }
        }
        BreakpointBase[] actions = getAdvisorContext().getBreakpointRegistry().toArray();
        for(int indx = 0; indx < actions.length; indx++)
        {
            if(actions[indx] instanceof FieldBreakpoint)
            {
                FieldBreakpoint anchor = (FieldBreakpoint) actions[indx];
                NdDevResource anchorResource = anchor.getResource();
                NdDevResourceField anchorField = anchor.getField();
                int anchorLine = anchor.getLineOffset();
                if(resource.equals(anchorResource) && field.equals(anchorField) && lineOffset == anchorLine)
                {
                    action = anchor;
                    status |= EXISTS_ACTION;
                    break;
                }
            }
        }
        FieldBreakpoint fb = null;
        switch(status)
        {
            // With no breakpoint, or with only a registry entry, a breakpoint with action 0 is
            // added. From the registry-only state this leads to the state where both exist.
            case 0:
            case EXISTS_ACTION:
                fb = new FieldBreakpoint(resource, lineOffset, field, this);
                fb.setAction(0);
                fb.setFullName(resource.getFullName());
                getAdvisorContext().getBreakpoints().add(fb);
                break;
            // A lone breakpoint is removed and replaced by a registry entry with action 1 for the
            // same spot.
            case EXISTS_BREAKPOINT:
                getAdvisorContext().getBreakpoints().removeBreakpoint(breakpoint);
                fb = new FieldBreakpoint(resource, lineOffset, field, this);
                fb.setFullName(resource.getFullName());
                fb.setAction(1);
                getAdvisorContext().getBreakpointRegistry().add(fb);
                break;
            // When both exist, both are removed, which returns the spot to the state with nothing.
            case EXISTS_ACTION | EXISTS_BREAKPOINT:
                getAdvisorContext().getBreakpoints().removeBreakpoint(breakpoint);
                getAdvisorContext().getBreakpointRegistry().removeBreakpoint(action);
                break;
            default:
                break;
        }
    }

    public FontAwareCommand[] getObjectsAt(Point p)
    {
        viewToModel(p);
        return null;
    }

    @Override
    public boolean canCopyToTransferable()
    {
        return editor.hasSelectedText();
    }

    @Override
    public Transferable copyToTransferable()
    {
        return editor.createTransferable();
    }

    @Override
    public boolean canCutToTransferable()
    {
        return editor.canCut();
    }

    @Override
    public Transferable cutToTransferable()
    {
        return editor.cutToTransferable();
    }

    @Override
    public boolean canPasteFromTransferable(Transferable data)
    {
        return editor.canImport(data);
    }

    @Override
    public boolean pasteFromTransferable(Transferable data)
    {
        return editor.importData(data);
    }

    @Override
    public boolean canDelete()
    {
        // In debug mode deletion depends only on whether the text is editable; otherwise the
        // editor kit decides.
        if(advisorContext.getBuilderArgs().isDebugMode())
        {
            if(!isEditable())
            {
                return false;
            }
            return true;
        }
        return editor.isCutEnabled();
    }

    @Override
    public void delete()
    {
        // Deletes forward, like the Delete key, through the editor kit.
        editor.deleteNextChar();
    }

    @Override
    public boolean canSelectAll()
    {
        return editor.acceptsDrop();
    }

    @Override
    public void selectAll()
    {
        super.selectAll();
        // Select-all reports the whole text to item listeners at once, because the key and mouse
        // hooks below do not see this call.
        setTag(getSelectedText());
    }

    private boolean hasSelection()
    {
        // A selection counts only when it has at least one character. A collapsed caret, where
        // start equals end, does not count.
        return getSelectionStart() != -1 && getSelectionStart() != getSelectionEnd();
    }

    /**
     * Find, replace-and-find and replace-all are all passed to the editor kit, and its return
     * value is passed back unchanged.
     */
    @Override
    public int promptOption(String text, boolean matchCase, boolean wrapAround)
    {
        return editor.findNext(text, matchCase, wrapAround);
    }

    @Override
    public int promptTitledOption(String title, String text, boolean matchCase, boolean wrapAround)
    {
        return editor.replaceAndFindNext(title, text, matchCase, wrapAround);
    }

    @Override
    public int promptTitledOptionAlt(String title, String text, boolean matchCase, boolean wrapAround)
    {
        return editor.replaceAll(title, text, matchCase, wrapAround);
    }

    /**
     * Printing state shared by the two print methods: getPageCount fills it and printPage reads
     * it. printOffset also carries the text index from one page to the next.
     */
    private Rectangle printArea;
    private int lineHeight;
    private int linesPerPage;
    private int totalLines;
    private int pageCount;
    private int charsPerLine;
    private int printOffset;

    @Override
    public String getPrintName()
    {
        return NdStrings.get("Text");
    }

    //return the line count after taking word wrap into account
    private int countWrappedLines()
    {
        // Tabs are expanded first so that the column count matches what printPage draws.
        String text = TextUtils.expandTabs(getText());
        int lines = 1, acumChars = 0;
        for(int i = 0; i < text.length(); i++)
        {
            if(text.charAt(i) == '\n')
            {
                lines++;
                acumChars = 0;
            }
            else
            {
                if(acumChars / charsPerLine > 0)
                {
                    lines++;
                    acumChars = 1;
                }
                else
                {
                    acumChars++;
                }
            }
        }
        return lines;
    }

    @Override
    public int getPageCount(Rectangle area)
    {
        Font font = NdDevFont.getFonts().getPrintSourceFont();
        printArea = area;
        lineHeight = NdDevFont.getFonts().getFontMetrics(font).getHeight();
        // Every character is taken to be as wide as a space. For example, a 600 pixel width with 6
        // pixel spaces gives 100 characters per line.
        charsPerLine = printArea.width / NdDevFont.getFonts().getFontMetrics(font).getWidths()[' '];
        linesPerPage = printArea.height / lineHeight;
        totalLines = countWrappedLines();
        // Division rounded up. For example, 120 lines at 50 per page gives 3 pages, and 100
        // lines gives 2. Zero lines per page gives 0 pages.
        pageCount = linesPerPage > 0 ? (totalLines + linesPerPage - 1) / linesPerPage : 0;
        return pageCount;
    }

    @Override
    public void printPage(Graphics g, int page)
    {
        g.setClip(printArea);
        Font font = NdDevFont.getFonts().getPrintSourceFont();
        g.setFont(font);
        int minLine = (page - 1) * linesPerPage;
        int maxLine = Math.min(page * linesPerPage, totalLines);
        String line;
        String text = TextUtils.expandTabs(getText());
        int textLength = text.length();
        int iniLineIdx = 0, endLineIdx;
        // Page 1 starts at the beginning of the text. Any later page resumes at printOffset, which
        // the previous call left behind, so printing out of order or skipping a page shifts the
        // text.
        if(minLine == 0)
        {
            iniLineIdx = 0;
            printOffset = 0;
        }
        else iniLineIdx = printOffset;
        for(int l = minLine; l < maxLine; l++)
        {
            //get the index of the break character in the area of interest
            endLineIdx = iniLineIdx;
            // Collects up to charsPerLine characters, stopping early at a newline or at the end of
            // the text, in the same way countWrappedLines splits lines.
            while(endLineIdx < textLength
                    && ((text.charAt(endLineIdx) != '\n')
                    && endLineIdx - iniLineIdx < charsPerLine))
            { //just pass over characters
                endLineIdx++;
            }

            line = text.substring(iniLineIdx, endLineIdx);
            // drawString places the baseline, so the first line is drawn one line height below the
            // top of the area.
            g.drawString(line, printArea.x, printArea.y + (l - minLine + 1) * lineHeight);
            //if it breaked because max chars reached,
            //not because a '\n'character showed up
            //leave the index intact
            if
                    (endLineIdx == textLength
                    || (text.charAt(endLineIdx) == '\n'))
            {
                // A newline is consumed here, while a wrapped line keeps its index so that the
                // next line starts at the first character that did not fit.
                endLineIdx++; //if end of text or '\n',skip it
            }
            iniLineIdx = endLineIdx;
        }
        // Saved so that the next page starts where this page ended.
        printOffset = iniLineIdx;
    }

    @Override
    public Object[] getSelectedObjects()
    {
        // As ItemSelectable requires, this returns the selected text as a single-element array, or
        // null when nothing is selected.
        if(hasSelection())
        {
            Object ret[] = new Object[1];
            ret[0] = getSelectedText();
            return ret;
        }
        return null;
    }

    /**
     * Holds every registered listener, chained through AWTEventMulticaster; it is null while none
     * are registered.
     */
    private transient ItemListener itemListener;

    protected void fireItemEvent(ItemEvent e)
    {
        if(itemListener != null)
        {
            itemListener.itemStateChanged(e);
        }
    }

    @Override
    public void setTag(Object obj)
    {
        // The given object becomes the event item, so listeners receive the selected text, or null
        // when nothing is selected.
        fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, obj, ItemEvent.SELECTED));
    }

    @Override
    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    @Override
    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    /**
     * Runs once, when the class is loaded, before any instance is built.
     */
    static
    {
        NdUtil.initializeSwingLookAndFeel();
    }

    @Override
    public void requestFocus()
    {
        // On Java versions older than 1.4 the first heavyweight ancestor is given focus, and a
        // synthetic focus-gained event is sent to it, before the component asks for focus itself.
        if (NdSystemProperties.isJavaVersionLessThan(NdSystemProperties.JAVA_VERSION_14)) {
            for (Container parent = getParent(); parent != null; parent = parent.getParent()) {
                if (JComponent.isLightweightComponent(parent) == false) {
                    parent.requestFocus();
                    parent.dispatchEvent(new FocusEvent(parent, FocusEvent.FOCUS_GAINED, false));
                    break;
                }
            }
        }
        super.requestFocus();
        }
    

    //I require this variable to keep track of the instant when
    //the selection state changes from no chars selected to
    //some chars selected and viceversa
    private boolean selectionWasNonEmpty = false;

    /**
     * Listeners are told only when the selection turns empty or non-empty. Widening a selection
     * from 2 to 5 characters with the mouse fires no event.
     */
    @Override
    protected void processMouseEvent(MouseEvent event)
    {
        super.processMouseEvent(event);
        if(hasSelection() != selectionWasNonEmpty)
        {
            selectionWasNonEmpty = hasSelection();
            setTag(getSelectedText());
        }
    }

    @Override
    protected void processKeyEvent(KeyEvent event)
    {
        super.processKeyEvent(event);
        if(hasSelection() != selectionWasNonEmpty)
        {
            selectionWasNonEmpty = hasSelection();
            setTag(getSelectedText());
        }
    }

    @Override
    public boolean isFocusTraversable()
    {
    
        // Always return true, even if the component is read only.
        
        return true;
    }

    /**
     * Metrics are computed from the current font on first use and cached until applyEditorStyle
     * clears them.
     */
    public FontMetrics getFontMetrics2()
    {
        if (fontMetrics == null) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Font font = getFont();
            fontMetrics = toolkit.getFontMetrics(font);
        }
        return fontMetrics;
    }

    private int getLineHeight()
    {
        return getFontMetrics2().getHeight();
    }

    /**
     * The preferred height is raised to at least one text line plus the top and bottom insets. For
     * example, a 16 pixel line with 2 pixel insets on top and bottom gives at least 20.
     */
    @Override
    public Dimension getPreferredSize()
    {
        Dimension pref = super.getPreferredSize();
        //you want it to be at least a line high...
        int lineHeight = getLineHeight();
        Insets insets = getInsets();
        int usedLineHeight = lineHeight + (insets.top + insets.bottom);
        if(pref.height < usedLineHeight)
        {
            pref.height = usedLineHeight;
        }
        return pref;
    }

    /**
     * Returns minimum size: the horizontal insets as width,
     * the inherited minimum height.
     */
    @Override
    public Dimension getMinimumSize()
    {
        Insets insets = getInsets();
        Dimension dim = super.getMinimumSize();
        return new Dimension(insets.left + insets.right, dim.height);
    }


    /**
     * Gutter clicks are honoured only while this returns true.
     */
    public boolean isBreakable()
    {
        return true;
    }

    public Border getBreakpointBorder()
    {
        return breakpointBorder;
    }

    public void setBreakpointBorder(Border border)
    {
        breakpointBorder = border;
    }

    /**
     * Installs a new line-marker border as both the visible border and the stored breakpoint
     * border, which is what lets the gutter listener recognise clicks.
     */
    public void installBreakpointBorder()
    {
        final NdDevResourceEditorAdapter.BreakpointLineMarkerBorder breakpointBorder = new NdDevResourceEditorAdapter.BreakpointLineMarkerBorder();
        this.breakpointBorder = breakpointBorder;
        setBorder(breakpointBorder);
        setBreakpointBorder(breakpointBorder);
    }

}
