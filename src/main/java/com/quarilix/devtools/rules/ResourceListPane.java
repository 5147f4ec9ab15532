/*
 * Shows a list of styled text rows in a one-column grid, with the pane serving as its own content
 * provider and grid listener. Rows arrive one at a time through addRow, which either rebinds at
 * once or queues a single deferred refresh on the event thread, or are replaced wholesale through
 * setRows. Both paths keep maxColumnWidth current so getColWidth can size the column. One shared
 * NdLabel is reconfigured per row to paint cells and measure heights, and the focus state picks
 * its selection colours. Selection is reported as item events, selected rows copy out as text, and
 * printing wraps rows to the page width through getPageCount and then printPage.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdCellRange;
import com.quarilix.ui.grids.NdGridCellInfo;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridColPos;
import com.quarilix.ui.grids.NdGridContentProvider;
import com.quarilix.ui.grids.NdGridDimension;
import com.quarilix.ui.grids.NdGridEvent;
import com.quarilix.ui.grids.NdGridListener;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ResourceListPane extends SelectableObjectGrid
    implements NdGridContentProvider, NdGridListener, NdEditableContainer, ItemSelectable, NdPrintable, CommandMarker
{
    /**
     * StyledText rows in display order; grid row indexes map directly onto this vector.
     */
    private Vector rows;
    /**
     * Plain strings built by wrapRows, used only when printing.
     */
    private Vector wrappedRows;
    private String printName;
    /**
     * Widest preferred label width seen so far; getColWidth uses it to decide whether the column
     * must grow past the visible width.
     */
    private int maxColumnWidth;
    private int viewWidth;
    private NdLabel renderLabel;
    /**
     * Height of the output font, used for the fast row-height path of single-line rows without an
     * icon.
     */
    private int lineHeight;
    private boolean outputSynchronous;
    /**
     * Non-null while a DeferredRefresh is queued, so a burst of addRow calls schedules only one
     * refresh.
     */
    private DeferredRefresh pendingRefresh;

    public ResourceListPane(NdAdvisorBuilderContext context)
    {
        super(context);
        // When this property is true, addRow refreshes immediately even while a session is active.
        this.outputSynchronous=this.getBuilderContext().getProperties().getBooleanProperty("engineOutputSynchronous",false);
        this.printName=NdStrings.get("ThisPane");
        this.rows=new Vector();
        this.wrappedRows=new Vector();
        this.renderLabel=new NdLabel();
        this.renderLabel.setBackground(RuleResourceBase.textBackground);
        this.renderLabel.setFont(NdDevFont.getFonts().getOutputFont());
        this.renderLabel.setMargins(0,2,0,0);
        this.renderLabel.setInternalGap(5);
        FontMetrics metrics=NdDevFont.getFonts().getFontMetrics(NdDevFont.getFonts().getOutputFont());
        this.lineHeight=metrics.getHeight();
        this.setBackground(RuleResourceBase.textBackground);
        this.setBlankColor(RuleResourceBase.textBackground);
        this.setType(5);
        this.setCirculateOnEnter(false);
        this.setScrollByRow(true);
        this.setScrollByCol(false);
        this.setGridContentProvider(this);
        this.addNdGridListener(this);
        // Focus changes alter how configureLabel colours the selected row.
        this.addFocusListener(this.focusHandler);
        // Mask 1L is the AWT component-event mask, which makes processComponentEvent receive the
        // resize events it handles below.
        this.enableEvents(1L);
    }

    public ResourceListPane(NdAdvisorBuilderContext context,String printName)
    {
        this(context);
        this.printName=printName;
    }

    /**
     * Updates the maximum width incrementally from the new row alone, which avoids rescanning all
     * rows the way updateMaxColumnWidth does.
     */
    public void addRow(StyledText row)
    {
        this.rows.addElement(row);
        NdLabel rowLabel=this.configureLabel(row);
        int width=rowLabel.getPreferredSize().width;
        if(width>this.maxColumnWidth)
            this.maxColumnWidth=width;
        // Reads as (session active and output not synchronous) or row active. In that case the
        // refresh is deferred and coalesced; otherwise the grid rebinds at once.
        if(this.getBuilderContext().getSessions().isSessionActive()&&!this.outputSynchronous||row.isActive())
        {
            if(this.pendingRefresh==null)
            {
                this.pendingRefresh=new ResourceListPane.DeferredRefresh();
                SwingUtilities.invokeLater(this.pendingRefresh);
            }
        }
        else
            this.refreshRows();
    }

    private class DeferredRefresh
        implements Runnable
    {

        public void run()
        {
            // Cleared before refreshing, so rows added after this point queue a fresh refresh
            // instead of being skipped.
            pendingRefresh=null;
            refreshRows();
        }
    }

    public void refreshRows()
    {
        // Rebinding picks up the new row count, and the view then scrolls to the newest row.
        int lastRow=this.rows.size()-1;
        this.bind();
        this.makeRowVisible(new NdGridRowPos(lastRow));
    }

    private void updateMaxColumnWidth()
    {
        // Recomputes from scratch because a replaced row set may be narrower than the previous
        // maximum.
        this.maxColumnWidth=0;
        for(int i=0;i<this.rows.size();++i)
        {
            NdLabel rowLabel=this.configureLabel((StyledText)this.rows.elementAt(i));
            int width=rowLabel.getPreferredSize().width;
            if(width>this.maxColumnWidth)
                this.maxColumnWidth=width;
        }
    }

    /**
     * Leaves the grid display untouched until the next bind; resetRows clears and rebinds in one
     * step.
     */
    public void clearRows()
    {
        this.rows.removeAllElements();
        this.maxColumnWidth=0;
    }

    public boolean isEmpty()
    {
        return this.rows.size()==0;
    }

    public void resetRows()
    {
        this.clearRows();
        this.bind();
    }

    synchronized void setRows(Vector newRows)
    {
        // Vector.clone gives a shallow copy, so later changes to the caller's vector do not reach
        // the pane, but the StyledText elements are shared. The view scrolls to the first row,
        // unlike refreshRows, which shows the last.
        this.rows=(Vector)newRows.clone();
        this.updateMaxColumnWidth();
        this.bind();
        if(this.rows.size()>0)
            this.makeRowVisible(new NdGridRowPos(0));
    }

    synchronized void setRowsFromArray(StyledText[] newRows)
    {
        Vector rowVector=new Vector(newRows.length);
        for(int i=0;i<newRows.length;++i)
            rowVector.addElement(newRows[i]);
        this.setRows(rowVector);
    }

    private int getRowCount()
    {
        return this.rows.size();
    }

    /**
     * Each row counts as one line, plus one more for every wrap point found in rows wider than the
     * width. For example, a row split into three pieces adds 2, for 3 lines in total. It must use
     * the same font and whitespace collapsing as wrapRows, or the page count and the printed lines
     * will disagree.
     */
    private int countWrappedLines(int width)
    {
        int lineCount=this.rows.size();
        for(int i=0;i<this.rows.size();++i)
        {
            String text=TextUtils.collapseWhitespace(this.rows.elementAt(i).toString());
            FontMetrics metrics=NdDevFont.getFonts().getFontMetrics(NdDevFont.getFonts().getPrintSourceFont());
            int textWidth=metrics.stringWidth(text);
            if(textWidth>width)
                lineCount+=this.countWrapsInText(text,width);
        }
        return lineCount;
    }

    private int countWrapsInText(String text,int width)
    {
        int wrapCount=0;
        // Each returned index short of the text length is one wrap; the scan resumes just past it,
        // skipping the space at the break.
        int wrapPoint=this.findWrapPoint(text,0,width);
        while(wrapPoint!=text.length())
        {
            ++wrapCount;
            wrapPoint=this.findWrapPoint(text,wrapPoint+1,width);
        }
        return wrapCount;
    }

    // Returns the index at which the text from start on should be wrapped, or the text length if the rest fits
    private int findWrapPoint(String text,int start,int width)
    {
        StringBuffer buffer=new StringBuffer();
        String rest=text.substring(start);
        int length=rest.length();
        char ch=' ';
        int lastSpace=0;
        FontMetrics metrics=NdDevFont.getFonts().getFontMetrics(NdDevFont.getFonts().getPrintSourceFont());
        // A remainder that already fits ends the wrapping, which is signalled by returning the
        // full text length.
        if(metrics.stringWidth(rest)<=width)
            return text.length();
        for(int i=0;i<length;++i)
        {
            ch=rest.charAt(i);
            // Width is checked only at spaces, so text is broken between words only. If the words
            // before this space are already too wide, the break goes at the previous space, or at
            // this one if none came earlier. Example: for "aaa bbb ccc" where "aaa bbb" fits, the
            // spaces at 3 and 7 are recorded, and the result is 7.
            if(ch==' ')
            {
                if(metrics.stringWidth(buffer.toString())>=width)
                    return (lastSpace>0?lastSpace:i)+start;
                lastSpace=i;
                buffer.append(ch);
            }
            else
                buffer.append(ch);
        }
        // When no space triggered an early return, the break falls at the last space seen. A
        // remainder with no spaces cannot be broken, so it yields the text length.
        if(buffer.length()==length)
            return lastSpace>0?lastSpace+start:text.length();
        else
            return text.length();
    }

    private void wrapRows(int width)
    {
        this.wrappedRows.removeAllElements();
        for(int i=0;i<this.rows.size();++i)
        {
            String text=TextUtils.collapseWhitespace(this.rows.elementAt(i).toString());
            FontMetrics metrics=NdDevFont.getFonts().getFontMetrics(NdDevFont.getFonts().getPrintSourceFont());
            int textWidth=metrics.stringWidth(text);
            if(textWidth>width)
            {
                int start=0;
                int wrapPoint=this.findWrapPoint(text,start,width);
                while(wrapPoint!=text.length())
                {
                    // Each wrapped piece runs up to the break index, and the next piece starts one
                    // character later, so the space at the break is dropped.
                    this.wrappedRows.addElement(text.substring(start,wrapPoint));
                    start=wrapPoint+1;
                    wrapPoint=this.findWrapPoint(text,start,width);
                }
                this.wrappedRows.addElement(text.substring(start));
            }
            else
                this.wrappedRows.addElement(text);
        }
    }

    /**
     * Returns null outside the wrapped range; printPage relies on endLine staying within
     * totalWrappedLines.
     */
    private StyledText getWrappedRow(int index)
    {
        if(index>-1&&index<this.wrappedRows.size())
            return new StyledText((String)this.wrappedRows.elementAt(index));
        else
            return null;
    }

    private StyledText getRow(int index)
    {
        if(index>-1&&index<this.rows.size())
            return (StyledText)this.rows.elementAt(index);
        else
            return null;
    }

    /**
     * All rows share the one renderLabel, so the returned label is only valid until the next call
     * configures another row.
     */
    private NdLabel configureLabel(StyledText row)
    {
        this.renderLabel.setImage(row.getIcon());
        this.renderLabel.setText(row.getDisplayText());
        this.renderLabel.setForeground(row.getForeground());
        this.renderLabel.setBackground(row.getBackground());
        // When unfocused, the selection colours are set equal to the normal colours, so the
        // selected row is not highlighted; when focused they are set to null.
        if(this.focused)
        {
            this.renderLabel.setSelectForeground(null);
            this.renderLabel.setSelectBackground(null);
        }
        else
        {
            this.renderLabel.setSelectForeground(this.renderLabel.getForeground());
            this.renderLabel.setSelectBackground(this.renderLabel.getBackground());
        }
        return this.renderLabel;
    }

    private NdLabel getRowLabel(int index)
    {
        StyledText row=this.getRow(index);
        if(row==null)
            return null;
        return this.configureLabel(row);
    }

    private class FocusHandler extends FocusAdapter
    {
        public void focusLost(FocusEvent event)
        {
            // Temporary focus loss is ignored, so the focused look is kept, for example, while
            // another window briefly takes focus.
            boolean temp=NdUtil.isFocusEventTemporary(event);
            if(temp)
                return;
            boolean hasFocus=false;
            focused=hasFocus;
            // Redraw is needed because cell colours are computed from focused each time a cell is
            // configured.
            redraw();
        }

        public void focusGained(FocusEvent event)
        {
            boolean hasFocus=true;
            focused=hasFocus;
            redraw();
        }
    }
    private boolean focused;
    private ResourceListPane.FocusHandler focusHandler=new ResourceListPane.FocusHandler();
    public Component getCellComponent(NdGridCellPos pos,NdGridCellInfo info)
    {
        int rowType=pos.getRowType();
        int rowIndex=pos.getRowIndex();
        int colType=pos.getColType();
        // Only cells whose row type and column type are both 1 get a component; other cell types
        // render nothing.
        if(rowType==1&&colType==1)
            return this.getRowLabel(rowIndex);
        else
            return null;
    }


    public int getColWidth(NdGridColPos pos)
    {
        int colType=pos.getColType();
        if(colType!=1)
            return 0;
        // The current width is stored in viewWidth as a side effect each time the column is
        // measured.
        this.viewWidth=this.getSize().width;
        int reserved=this.getVerticalScrollbar().getSize().width+5;
        int width;
        // The column fills the view minus the scrollbar width and 5 pixels, unless the widest row
        // needs more. Example: with a 400-pixel view and a 15-pixel scrollbar, 20 pixels are
        // reserved, so a 300-pixel maximum gives 380 and a 500-pixel maximum gives 500.
        if(this.maxColumnWidth<this.viewWidth-reserved)
            width=this.viewWidth-reserved;
        else
            width=this.maxColumnWidth;
        return width;
    }

    public NdGridDimension getGridDimension()
    {
        return new NdGridDimension(this.rows.size(),1);
    }

    public int getRowHeight(NdGridRowPos pos)
    {
        int rowType=pos.getRowType();
        int rowIndex=pos.getRowIndex();
        if(rowType!=1)
            return 0;
        StyledText row=this.getRow(rowIndex);
        if(row==null)
            return 0;
        String text=row.getText();
        if(text==null)
            return 0;
        // Rows without an icon or a newline take the fast path of the font line height plus 2; the
        // others are measured through the label.
        if(row.getIcon()==null&&text.indexOf(10)==-1)
            return this.lineHeight+2;
        NdLabel rowLabel=this.configureLabel(row);
        return rowLabel.getPreferredSize().height;
    }

    public void onGridEvent(NdGridEvent event)
    {
        // If the event row is out of range, getRow returns null and a selection event is fired
        // with a null item.
        int rowIndex=event.getRow();
        StyledText row=this.getRow(rowIndex);
        switch(event.getID())
        {
            case NdGridEvent.FOCUS_CHANGE:
                this.fireSelection(row);
                break;
        }
    }

    public Object[] getSelectedObjects()
    {
        // Reports at most one object, the selected row; returns null when no row is selected.
        int selectedRow=this.getSelectedRow();
        if(selectedRow!=-1)
        {
            Object[] selection=new Object[1];
            selection[0]=this.getRowObject(selectedRow);
            return selection;
        }
        else
            return null;
    }

    protected void fireItemEvent(ItemEvent event)
    {
        if(this.itemListener!=null)
            this.itemListener.itemStateChanged(event);
    }

    protected void fireSelection(Object item)
    {
        this.fireItemEvent(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,item,ItemEvent.SELECTED));
    }

    private transient ItemListener itemListener;
    public synchronized void addItemListener(ItemListener listener)
    {
        // AWTEventMulticaster chains the listeners, so itemListener is null when none are
        // registered and a multicaster when several are.
        this.itemListener=AWTEventMulticaster.add(this.itemListener,listener);
    }

    public synchronized void removeItemListener(ItemListener listener)
    {
        this.itemListener=AWTEventMulticaster.remove(this.itemListener,listener);
    }

    public Object getRowObject(int index)
    {
        return this.getRow(index);
    }

    protected void processComponentEvent(ComponentEvent event)
    {
        super.processComponentEvent(event);
        switch(event.getID())
        {
            case ComponentEvent.COMPONENT_RESIZED:
                // Column width depends on the view width, so every cell is redrawn after a resize.
                this.redrawAll();
                break;
        }
    }

    private String stripTrailingNewlines(String text)
    {
        // Trailing CR and LF characters are trimmed; "abc\r\n" gives "abc", and text made only of
        // line breaks gives "".
        for(int i=text.length()-1;i>=0;--i)
        {
            char ch=text.charAt(i);
            if(ch!='\r'&&ch!='\n')
                return text.substring(0,i+1);
        }
        return "";
    }

    public String getRowText(int index)
    {
        StyledText row=this.getRow(index);
        // An out-of-range index yields an empty string, which callers still follow with a newline.
        return row!=null?this.stripTrailingNewlines(row.toString()):"";
    }

    public String getRowsText(int[] indices)
    {
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<indices.length;++i)
        {
            buffer.append(this.getRowText(indices[i]));
            // Every row, including the last, is followed by a newline.
            buffer.append("\n");
        }
        return buffer.toString();
    }

    public String getAllText()
    {
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<this.getRowCount();++i)
        {
            buffer.append(this.getRowText(i));
            buffer.append("\n");
        }
        return buffer.toString();
    }

    public synchronized boolean canCopyToTransferable()
    {
        return this.getSelectedRows()!=null;
    }

    public synchronized Transferable copyToTransferable()
    {
        // Null from getSelectedRows means nothing is selected, which is the same test
        // canCopyToTransferable uses.
        int[] selectedRows=this.getSelectedRows();
        if(selectedRows==null)
            return null;
        else
            return new StringSelection(this.getRowsText(selectedRows));
    }

    /**
     * Cut, paste and delete are refused because the pane only displays rows.
     */
    public synchronized boolean canCutToTransferable()
    {
        return false;
    }

    public Transferable cutToTransferable()
    {
        return null;
    }

    public synchronized boolean canPasteFromTransferable(Transferable transferable)
    {
        return false;
    }

    public boolean pasteFromTransferable(Transferable transferable)
    {
        return false;
    }

    public boolean canDelete()
    {
        return false;
    }

    public synchronized void delete()
    {
    }

    public boolean canSelectAll()
    {
        return true;
    }

    public synchronized void selectAll()
    {
        // Clears first so the range replaces any earlier selection; with no rows, nothing is
        // selected.
        this.deselectAll();
        int rowCount=this.getRowCount();
        if(rowCount>0)
            this.selectRange(new NdCellRange(0,0,0,rowCount-1,0));
        this.redraw();
    }

    public String getPrintName()
    {
        return this.printName;
    }

    private Rectangle printBounds;
    private int printLineHeight;
    private int linesPerPage;
    private int totalWrappedLines;
    private int pageCount;
    private static int printMargin;

    // Horizontal space kept free when printing, depending on the runtime
    static
    {
        if(NdDotNETLib.isDotNETSupportEnabled())
            printMargin=0;
        else if(NdSystemProperties.getJavaVendorType()==NdSystemProperties.JAVA_VENDOR_APPLE)
            printMargin=0;
        else
            printMargin=100;
    }
    /**
     * Must be called before printPage, because it stores the bounds, line height and line counts
     * that printPage uses. For example, 120 lines at 50 per page gives 3 pages. A page shorter
     * than one line gives 0 pages, which avoids dividing by zero.
     */
    public int getPageCount(Rectangle bounds)
    {
        Font printFont=NdDevFont.getFonts().getPrintSourceFont();
        this.printBounds=bounds;
        this.printLineHeight=NdDevFont.getFonts().getFontMetrics(printFont).getHeight();
        this.linesPerPage=bounds.height/this.printLineHeight;
        this.totalWrappedLines=this.countWrappedLines(bounds.width-printMargin);
        // Math.max keeps at least one page when a line fits, so an empty pane with 0 lines still
        // reports 1 page.
        this.pageCount=this.linesPerPage>0?Math.max(1,(this.totalWrappedLines+this.linesPerPage-1)/this.linesPerPage):0;
        return this.pageCount;
    }

    public void printPage(Graphics graphics,int page)
    {
        graphics.setClip(this.printBounds);
        graphics.setFont(NdDevFont.getFonts().getPrintSourceFont());
        int firstLine=(page-1)*this.linesPerPage;
        int endLine=Math.min(page*this.linesPerPage,this.totalWrappedLines);
        // Rows are re-wrapped on every page call, at the same width that getPageCount used for
        // counting.
        this.wrapRows(this.printBounds.width-printMargin);
        for(int i=firstLine;i<endLine;++i)
        {
            StyledText line=this.getWrappedRow(i);
            graphics.setColor(line.getForeground());
            // drawString places text by its baseline, so the first line on a page sits one full
            // line height below the top of the bounds.
            graphics.drawString(TextUtils.collapseWhitespace(line.getText()),this.printBounds.x,this.printBounds.y+(i-firstLine+1)*this.printLineHeight);
        }
    }
}
