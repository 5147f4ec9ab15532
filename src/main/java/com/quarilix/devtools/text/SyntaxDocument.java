package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.metaphor.code.NdCodeSyntaxElement;
import com.quarilix.metaphor.code.NdCodeSyntaxError;
import com.quarilix.template.metaphor.util.text.TextAttributeKey;
import com.quarilix.ui.util.TimerListener;
import com.quarilix.ui.util.RepeatingTimer;
import com.quarilix.ui.util.TimerEvent;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.PlainDocument;
import javax.swing.undo.AbstractUndoableEdit;

/**
* Class SyntaxDocument
* <p> Document with support for syntax elements
* 
 **/
public class SyntaxDocument extends PlainDocument
implements DocumentListener, TextLayoutConstants {

    static final String badLocationMessage = "Unexpected Bad Location encountered in NdDocument";

/** NdTextEdit coverage: represented tag runs (ranges of text) */
private TagRunList tags;
/** NdTextEdit coverage: sequence of represented tags (open and closed markers), in text location order */ 
private TagList tagSequence;
/** Last content set, returned while the document is unchanged */ 
private NdTextContent textContent;
/** NdTextContent change tracking  */   
private boolean contentChanged;
/** flag set while setting the document content, so the change flag is not set */
private boolean settingContent;
/** flag indicating that further updates of this document are ignored */
private boolean suspended;
/**
 * Document parsing flag
 */
private boolean parsing;
    /**
     * NdTextEdit error markings within the document
     */
    private NdCodeSyntaxError[] syntaxErrors;

    public SyntaxDocument() {
        // setTextContent casts getContent() back to NonUndoableGapContent, so this content class
        // must stay.
        super(new NonUndoableGapContent());
        tagSequence = new TagList();
        tags = new TagRunList(10);
        // Listening to itself lets every insert, remove and attribute change set contentChanged.
        addDocumentListener(this);
    }

    public void setParsing(boolean f) {
        parsing = f;
    }

    public boolean isParsing() {
        return parsing;
    }

    /**
	 * Insert specified chars at specified location
	 * 
	 * @param beginIndex is insertion location
	 * @param text is text to insert
	 */
	public void insertText(int beginIndex, String text)
	{
		try
		{
			insertString(beginIndex, text, null);
		} catch (BadLocationException e)
		{
			throw NdBaseObject.internalError(badLocationMessage);
		}
	}
	
	/**
	 * Append specified chars to the end
	 * 
	 * @param text is text to append
	 */
	public void appendText(String text)
	{
		insertText(getLength(), text);
	}

	/**
	 * Current compound edit, collecting edits until it is ended
	 */
	private TextEditGroup compoundEdit = null;
	/** 
	 * Timer ending the compound edit after a moment of inactivity (1000ms)
	 */
	private RepeatingTimer compoundTimer;
	
	/**
	 * A call while a group is open joins that group and ignores the new command. The group ends
	 * 1000 ms after the last begin call, or at endCompoundEdit.
	 */
	public void beginCompoundEdit(int command)
	{
		if (compoundEdit == null)
			compoundEdit = new TextEditGroup(command, true);
		resetCompoundTimer();
	}

	/**
	 * Timer listener ending the current compound edit
	 */
	private class CompoundTimerListener implements TimerListener
	{ 
		public void timerFired(TimerEvent e)
		{
			endCompoundEdit();
		}
	}
	
	/**
	 * Restart the compound timer for 1000ms cycle
	 */
	private void resetCompoundTimer()
	{
		if (compoundTimer == null)
		{
			compoundTimer = new RepeatingTimer(1000L);
			compoundTimer.addTimerListener(new CompoundTimerListener());
		}
		compoundTimer.restart();
	}
	
	/**
	 * Finish compound editing regardless of the timer
	 */
	public void endCompoundEdit()
	{
		if (compoundTimer != null)
			compoundTimer.stop();
		if (compoundEdit == null)
			return;
		compoundEdit.end();
		// The field is cleared before firing, so a listener that begins a compound edit gets a
		// fresh group. The superclass call bypasses the override, so the finished group is posted
		// even while suppressUndo is set.
		TextEditGroup e = compoundEdit;
		compoundEdit = null;
		// enqueue grouped edit
		super.fireUndoableEditUpdate(new javax.swing.event.UndoableEditEvent(this, e));
	}

	/**
	 * Override to use compound editing
	 */
	protected void fireUndoableEditUpdate(javax.swing.event.UndoableEditEvent e)
	{
		// While the flag is set, undoable edits are dropped rather than collected.
		if (suppressUndo)
			return;
		if (compoundEdit != null)
			compoundEdit.addEdit(e.getEdit());
		else
			super.fireUndoableEditUpdate(e);
	}
	
	/**
	 * Removes specified number of the characters following beginIndex
	 * 
	 * @param beginIndex is removal starting offset
	 * @param length is number of characters to remove
	 * @exception BadLocationException for invalid range
	 */
	public void removeNextChars(int beginIndex, int length) throws BadLocationException
	{
		// Begin followed at once by end closes the group, so edits still pending from an earlier
		// begin are posted together with this removal.
		beginCompoundEdit(1);
		remove(beginIndex, length);
		endCompoundEdit();
	}

	/**
	 * Removes specified number of the previous characters preceding the specified location
	 * 
	 * @param beginIndex is removal starting offset
	 * @param length is number of characters to remove
	 * @exception BadLocationException is for invalid range
	 */
	public void removePreviousChars(int beginIndex, int length) throws BadLocationException
	{
		beginCompoundEdit(2);
		remove(beginIndex, length);
		endCompoundEdit();
	}
	
	/**
	 * Sets suppressUndo flag to suppress the associated undoable edits
	 */
	private boolean suppressUndo;
	
	/**
	 * Replace characters in the specified range with a string
	 */
	public void replaceText(int beginIndex, int length, String text)
	{
		// While the flag is set, neither tag-tracking edits nor undo events are produced, so the
		// replacement is not undoable. The finally block clears the flag even when remove or
		// insert fails.
		suppressUndo = true;
		try
		{
			remove(beginIndex, length);
			insertString(beginIndex, text, null);
		} catch (BadLocationException e)
		{
			throw NdBaseObject.internalError(badLocationMessage);
		} finally
		{
			suppressUndo = false;
		}
	}

    protected void insertUpdate(AbstractDocument.DefaultDocumentEvent chng,
                                AttributeSet attr)
    {
    	super.insertUpdate(chng, attr);
    	if (!suppressUndo)
    	{
            // Insert updates arrive after the text is in place, so this edit sits after the
            // content's insertion edit. Undo pulls the tags out while the inserted text still
            // exists, and redo puts them back once the text has returned.
            chng.addEdit(new InsertEdit(chng.getOffset(), chng.getLength()));
    	}
    }

    protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng)
    {
    	super.removeUpdate(chng);
    	if (!suppressUndo)
    	{
            // This edit joins the event ahead of the content's own removal edit. Undo runs in
            // reverse, so the text is restored first and RemoveEdit.undo then re-adds the tags
            // onto it. Redo extracts the tags before the text goes again.
            chng.addEdit(new RemoveEdit(chng.getOffset(), chng.getLength()));
    	}
    }

    /**
     * Undoable companion to an insertion that carries the tags inside the inserted range across
     * undo and redo; savedTags stays null until the first undo, and addTags ignores null.
     */
    class InsertEdit extends AbstractUndoableEdit
	{
        private int offset, length;
        private NdTextEdit[] savedTags;
        
        protected InsertEdit(int offset, int length)
    	{
    		this.offset = offset;
    		this.length = length;
    	}
        
		public void redo() throws javax.swing.undo.CannotUndoException
		{	// restore the tags
			super.redo();
			// re-add the saved tags
			addTags(offset, savedTags);
			// release the tags
			savedTags = null;
		}

		public void undo() throws javax.swing.undo.CannotRedoException
		{	// get the tags for edit
			super.undo();
			// This is a deleting extraction: the tags must leave both lists before the text under
			// them is removed.
			savedTags = extractTags(offset, length, 0, true);
		}
    }

    class RemoveEdit extends AbstractUndoableEdit
	{
        private int offset, length;
        private NdTextEdit[] savedTags;

		protected RemoveEdit(int offset, int length)
		{
			this.offset = offset;
			this.length = length;
			// tags are saved before the actual removal
			savedTags = extractTags(offset, length, 0, true);
		}

		public void undo() throws javax.swing.undo.CannotUndoException
		{	// restore the tags
			super.undo();
			addTags(offset, savedTags);
			// release the tags
			savedTags = null;
		}

		public void redo() throws javax.swing.undo.CannotRedoException
		{	// get the tags for edit
			super.redo();
			savedTags = extractTags(offset, length, 0, true);
		}
	}

	private void setContentChanged(boolean contentChanged)
	{
		// Only a true value is recorded, and not while setTextContent is loading. A false value is
		// ignored, so the flag is never cleared here.
		if (contentChanged)
		{	// is a change setting
			if (!settingContent)
			{	// not setting is a change
				this.contentChanged = contentChanged;
			}
		}
	}
	
    public void changedUpdate(DocumentEvent e)
	{
    	setContentChanged(true);
	}
    public void insertUpdate(DocumentEvent e)
	{
    	setContentChanged(true);
	}
	public void removeUpdate(DocumentEvent e)
	{
    	setContentChanged(true);
	}
	
    /**
     * Return parsable content text
     */
    public String getContentText()
    {
	    return getFullText();
    }
    
	
	/**
	 * Return full text of the document
	 */
	private String getFullText()
	{
		return getTextRange(0, getLength());
	}

    /**
     * Return specified range chars as String
     * 
     * @param charsBegin starting offset of the range
     * @param numChars length in chars of the range
     * @return the String containing the specified chars
     */
	public String getTextRange(int charsBegin, int numChars)
	{
		try
		{
			return getText(charsBegin, numChars);
		} catch (BadLocationException e)
		{
			throw NdBaseObject.internalError(badLocationMessage);
		}
	}

	/**
	 * Return content (state) of the document
	 * <p>NdTextEdit coverage and text optimization
	 * 
	 * @return NdTextContent describing the document
	 */
    public synchronized NdTextContent getTextContent()
    {
        // Until a change is recorded, the stored reference is returned as it is, including null
        // when no content was ever set.
        if (!contentChanged)
            return textContent;
        String text = getFullText();
        setContentChanged(false);
        // Without tag runs, the content carries text only.
        if (hasNoTags())
            return new NdTextContent(text);
        // Runs are converted with a displacement of 0, so their offsets stay absolute.
        return new NdTextContent(text, buildTextElements(tags));
    }

    boolean hasNoTags()
    {
        return tags == null || tags.count() == 0;
    }
    
    /**
     * Build NdTextEdit runs for the specified tagRuns
     * <p>NdTextEdit coverage 
     * 
     * @param tagRuns is NdTextEdit set for build runs from
     * @return NdTextEdit runs array for the specified tags
     */
	private NdTextEdit[] buildTextElements(TagRunList tagRuns)
	{ // prepare token list
		int nTags = tagRuns.count();
		if (nTags > 0)
		{
			NdTextEdit[] tokens = new NdTextEdit[nTags];
			for (int i = 0; i < nTags; i++)
			{
				TagRun tr = tagRuns.getRun(i);
				tokens[i] = convertTag(tr, 0);
			}
			return tokens;
		}
		return null;
	}
	
	/** 
	 * Return TextContent for the specified range
	 * <p>NdTextEdit coverage
	 * 
     * @param start offset of the range starting
     * @param length total length in chars of the range (starting included)
     * @return the NdTextContent containing the specified chars and their tags
	 */
    public synchronized NdTextContent getContentRange(int start, int length)
    {
		String text = getTextRange(start, length);
		NdTextEdit[] tokens = extractTags(start, length, 0, false);
		return new NdTextContent(text, tokens);
	}

	/**
	 * NdTextEdit coverage: find, maybe delete tags starting in the range from the tag set
	 * <p>Key coverage operation
	 * 
	 * @param beginOffset is left document index location on which start extraction from the tagSequence
	 * @param includedRange number of chars of the range
	 * @param offsetDisplacement offset to substract and create a local offset 
	 * @param deleteCovered flag indicating removing the extracted tags
	 * @return NdTextEdit list containing found tags, or <code>null</code>
	 */
    NdTextEdit[] extractTags(int beginOffset, int includedRange, int offsetDisplacement, boolean deleteCovered)
	{
    	Vector tokenVector = null;
		int first = -1;
		int coveredRun = 0;
		int openTagCount = 0;
		// Scans tagSequence in start-offset order, which the break below relies on. The range is
		// half-open: tags starting in [beginOffset, beginOffset + includedRange) are covered.
		for (int i = 0; i < tagSequence.count(); i++)
		{
			TextTag pp = tagSequence.getTag2(i);
			int offset = pp.getStartOffset();
			// search for first covered tag
			if (offset < beginOffset)
			{
				NdBaseObject.advAssert(openTagCount >= 0);
				continue;
			}
			if (offset >= beginOffset + includedRange)
				break; // over

			// The covered tags form one contiguous block starting at first, so del can remove them
			// in a single call.
			if (first == -1)
				first = i;
			coveredRun++;
			if (pp instanceof TextTag.OpenTag)
				openTagCount++;
			else if (pp instanceof TextTag.CloseTag)
				NdBaseObject.advAssert(--openTagCount >= 0);
			// convert the tags in the range
			if (!(pp instanceof TextTag.CloseTag))
			{
				// Close tags are counted only for pairing; each run yields one token, through its
				// open or unpaired tag.
				if (tokenVector == null)
					tokenVector = new Vector(5);
				TagRun tag = pp.getTag();
				// The converter receives beginOffset - offsetDisplacement. With beginOffset 100
				// and displacement 0, a converter that subtracts it maps a tag at 105 to 5.
				tokenVector.addElement(convertTag(tag, beginOffset-offsetDisplacement));
				// remove original tag run
				if (deleteCovered)
					tags.removeRun(tag);
			}
		}
		// Every run opened in the range must also close in it, or the deletion would leave half a
		// pair behind; the assertion below checks that openTagCount is back to zero.
		if (deleteCovered && first != -1)
			tagSequence.del(first, coveredRun);
		// ensure unpaired tags
		NdBaseObject.advAssert(openTagCount == 0);
		// convert tags list to array
		NdTextEdit[] tokens = null;
		if (tokenVector != null)
		{
	    	tokens = new NdTextEdit[tokenVector.size()];
	    	tokenVector.copyInto(tokens);
		}

		// Returns null, not an empty array, when the range holds no tags.
		return tokens;
	}

	/**
	 * Convert given run to NdTextEdit object
	 * 
	 * @param run is TagRun to convert
	 * @param offsetDisplacement is offset to remove to make an offset local to its container
	 * @return reference to a new NdTextEdit object
	 */
	public NdTextEdit convertTag(TagRun run, int offsetDisplacement)
	{
		// default method, override by subclass
		return null;
	}

	/**
	 * Convert given token to a TagRun, to add it to document using {@link #addTag}
	 * 
	 * @param token is NdTextEdit to convert
	 * @param shiftDisplacement is offset added to make an offset appropriate for its container
	 * @return reference to a new TagRun object
	 */
	public TagRun createTag(NdTextEdit token, SyntaxDocument container, int shiftDisplacement)
	{
		// default method, override by subclass
		return null;
	}


	/**
	 * Utility method: plug in text content provided
	 * <p>NdTextEdit coverage
	 * 
     * @param content is NdTextContent structure to replace the document
     * @see #getTextContent()
	 */
	public void setTextContent(NdTextContent content)
	{
		if (isSuspended())
			return;
		// optimization: check whether up-to-date
		if (! contentChanged && textContent != null && textContent.equals(content))
		{	// documents look same
			return;
		}
		
		// A null content is remembered as null but loads as an empty document.
		textContent = content;	// remember the content reference
		if (content == null)
		{	// clean the document
			content = new NdTextContent();
		}
		// settingContent keeps the reload from counting as a change. Both flags are reset in
		// finally even if remove or insert fails.
		settingContent = true;
		NonUndoableGapContent goal = (NonUndoableGapContent) getContent();
		try
		{
			goal.setSuppressUndo(true);
			// cleanup the document
			remove(0, getLength());
			// insert specified content
			insertContentInternal(0, content);
		} catch (BadLocationException e)
		{
			throw NdBaseObject.internalError(badLocationMessage);
		} finally
		{
			goal.setSuppressUndo(false);
			settingContent = false;
		}
	}

	public void insertContent(int offset, NdTextContent content) throws BadLocationException
	{
		if (isSuspended())
			return;
		insertContentInternal(offset, content);
	}
	/** 
	 * Insert TextContent into the document
	 * 
	 * @param offset is destination offset
	 * @param content is the NdTextContent structure
	 * @throws BadLocationException on incorrect indices
	 */
	private void insertContentInternal(int offset, NdTextContent content) throws BadLocationException
	{
		if (content == null)
			return;
		// insert new string and add shifted tags
		insertString(offset, content.getText(), null);
		// The text goes in first, so the tag offsets, shifted by offset, fall on existing
		// characters. The tags are added under the write lock.
		try
		{
			writeLock();
			addTags(offset, content.getTextEdits());
		} finally
		{
			writeUnlock();
		}
	}
	/**
	 * Set suspended state of the document
	 * 
	 * @param f is the flag for blocking editing
	 * @see #isSuspended()
	 */
	public void setSuspended(boolean f)
	{
		this.suspended = f;
	}
	/**
	 * Return suspended state of this document
	 * 
	 * @return <code>true</code> if suspended
	 * @see #setSuspended(boolean)
	 */
	public boolean isSuspended()
	{
		return suspended;
	}

	/** 
	 * Replace chars in range from..to with the NdTextContent structure as one compound edit
	 * 
     * @param from starting edit range offset
     * @param to (not included) ending  edit range offset
     * @param content is the NdTextContent to replace range with, or <code>null</code>
     * @param commandId is the command of the compound edit
	 */
	public void replaceContent(int from, int to, NdTextContent content, int commandId) throws BadLocationException
	{
		if (isSuspended())
			return;
		beginCompoundEdit(commandId);
		// An empty range skips the removal, and the whole replacement is posted as one undo group.
		if (from != to)
			remove(from, to - from);
		if (content != null)
			insertContent(from, content);
		endCompoundEdit();
	}
	

	/**
     * Utility method for inserting prefix and suffix text and a tag for the token
	 * 
	 * @param beginOffset is starting destination offset
	 * @param beginText is text inserted at beginOffset
	 * @param endOffset is ending destination offset
	 * @param endText is text inserted at endOffset
	 * @param token is NdTextEdit object to add as a tag
	 */
    public void insertWrapped(int beginOffset, String beginText, int endOffset, String endText, NdTextEdit token)
    {
    	try
    	{
	    		insertString(beginOffset, beginText, null);
	    		// endOffset is applied after beginText has been inserted, so it must already
	    		// include that shift: wrapping "abc" at 0..3 with "(" and ")" needs endOffset 4,
	    		// giving "(abc)".
	    		insertString(endOffset, endText, null);
    		// A shift of 0 means the token's offsets are taken as absolute document offsets.
    		TagRun parg = createTag(token, this, 0);
    		addTag(parg);
    	} catch (BadLocationException e)
    	{
			throw NdBaseObject.internalError(badLocationMessage);
    	}
    }

	/**
	 * Add specified tag run and its tags
	 */
	private void addTag(TagRun parg)
	{
        tags.addRun(parg);
		TextTag[] pp = parg.getTags();
		for (int i = 0; i < pp.length; i++)
		{
			tagSequence.addTag(pp[i]);
		}
	}

	/**
	 * Add list of NdTextEdits into the document
	 */
	public void addTags(int beginOffset, NdTextEdit[] tokens)
	{
		if (tokens != null)
		{
			for (int i = 0; i < tokens.length; i++)
			{	// convert token to a tag run
				TagRun tag = createTag(tokens[i], this, beginOffset);
				addTag(tag);
			}
		}
	}

	/**
	 * Replace the whole text
	 */
	public void setText(String text)
	{
		try
		{
			remove(0, getLength());
			appendText(text);
		} catch (BadLocationException e)
		{
			throw NdBaseObject.internalError(badLocationMessage);
		}
	}
	
	public TagList getTagSequence()
	{
		return tagSequence;
	}

	/**
	 * Return true if tags exist in the specified range
	 */
	public boolean hasTagsBetween(int from, int to)
	{
		NdBaseObject.advAssert(from <= to);
		synchronized (tagSequence)
		{
			for (int i = 0; i < tagSequence.count(); i++)
			{
				TextTag t = tagSequence.getTag2(i);
				int begin = t.getStartOffset();
				int end = t.getEndOffset();
				// Relies on start-offset order to stop early. A tag counts if it starts after from
				// and before to, or starts at or before from and ends after from.
				if (begin >= to)
					// past specified range 
					return false;
				else if (begin > from)
					// starting within range
					return true;
				else if (end > from)
					// starting before, ending within range
					return true;
			}
			return false;
		}
	}

	/**
	 * Return tag subset living in specified range. 
	 */
	public TagList.Subset getTagSubset(int from, int to)
	{
		int first = -1, nPrg = 0;
		for (int i = 0; i < tagSequence.count(); ++i)
		{
			TextTag t = tagSequence.getTag2(i);
			int begin = t.getStartOffset();

			if (begin >= from)
			{	// in range
				if (begin >= to)
					break; // done
				if (first == -1)
					first = i;
				nPrg++;
			}
		}
		// When nothing is in range, the result is an empty subset at index 0.
		if (first == -1)
			first = 0;
		return tagSequence.subset(first, nPrg);
	}
	
	void expandRange(int[] res)
	{
		// res is [from, to] both in and out. The original bounds are used for the scan, while
		// extensions accumulate in res.
		NdBaseObject.advAssert(res.length == 2 && res[0] <= res[1]);
		
		int from = res[0], to = res[1];
		synchronized (tagSequence)
		{
			for (int i = 0; i < tagSequence.count(); i++)
			{
				TextTag item = tagSequence.getTag2(i);
				int begin = item.getStartOffset();
				int end = item.getEndOffset();
				if (begin >= to)
					break;	// past over
				
				if (begin > from || end > from)
				{
					int localFrom = res[0], localTo = res[1];
					// An open tag pulls the end to its run's last tag, a close tag pulls the start
					// to its run's first tag, and an unpaired tag adds its own extent.
					if (item instanceof TextTag.UnPairedTag)
					{	// include full range
						localFrom = Math.min(from, begin);
						localTo = Math.max(to, end);
					} else if (item instanceof TextTag.OpenTag)
					{	// include the closing tag
						localTo = item.getTag().getLastTag().getEndOffset();
					} else
					{	// include the opening tag
						localFrom = item.getTag().getFirstTag().getStartOffset();
					}
					if (localTo > res[1])
	    				res[1] = localTo;	// extend right
					if (localFrom < res[0])
						res[0] = localFrom;	// extend left
				}
			}
		}
	}
	
	/**
	 * Return true if a tag exists at the specified position
	 */
	public boolean hasTagAt(int position)
	{
		synchronized (tagSequence)
		{
			for (int i = 0; i < tagSequence.count(); i++)
			{
				TextTag tag = tagSequence.getTag2(i);
				if (tag.contains(position, 0))
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Return tag beginning at or after position or null if not found
	 */
	public TextTag getTagAfter(int position)
	{
		return tagSequence.findTagAt(position, 1);
	}

	/**
	 * Return tag begining at or before position or null if not found
	 */
	public TextTag getTagBefore(int position)
	{
		return tagSequence.findTagAt(position, 0);
	}
	
	/**
	 * Return tag occuring in range or null if not found
	 */
	public TagRun getTagAt(int position, int length)
	{
		return tags.findRunCovering(position, length);
	}
	
	/**
	 * Adjust document offset to NdTextEdit boundaries using the direction
	 */
	public int adjustOffset(int offset, int toward, boolean expand)
	{
		// Takes the tag at or after offset. With expand, a two-tag run snaps to the outer edge of
		// the whole run; otherwise the offset snaps to this tag's own edge. NORTH acts as WEST and
		// SOUTH as EAST. Any other direction, or no tag, returns offset unchanged.
		TextTag tag = tagSequence.findTagAt(offset, 1);
		if (tag != null)
		{
			if (expand)
			{
	    		TagRun tagrun = tag.getTag();
	    		if (tagrun.hasTwoTags())
	    		{
	    			switch (toward)
	    			{
	    			case SwingConstants.NORTH:
	    			case SwingConstants.WEST:
		    			return tagrun.getFirstTag().getStartOffset();
		    			
	    			case SwingConstants.EAST:
	    			case SwingConstants.SOUTH:
		    			return tagrun.getLastTag().getEndOffset();
		    			
	    			default:
			   			break;
	    			}
	    		}
			}
    		switch (toward)
			{
			case SwingConstants.NORTH:
			case SwingConstants.WEST:
    			return tag.getStartOffset();
    			
			case SwingConstants.EAST:
			case SwingConstants.SOUTH:
    			return tag.getEndOffset();
    			
			default:
	   			break;
			}
		}
		return offset;
	}

	/**
	 * Attribute key used for storing syntax elements
	 */
	public static final Object syntaxElementsKey = new TextAttributeKey("SyntaxElements");

	/**
	 * Return array of NdCodeSyntaxElement s associated with given Element
	 */
	public NdCodeSyntaxElement[] getSyntaxElements(Element element)
	{
		// Returns null when the element carries no syntax attribute.
		return (NdCodeSyntaxElement[]) element.getAttributes().getAttribute(
			syntaxElementsKey);
	}

	/**
	 * Set the syntax elements for the specified line without locking issues
	 */
	private void setElementSyntax(Element element, NdCodeSyntaxElement[] syntax)
	{
		// The attribute set is changed without taking a lock, so callers must hold the write lock.
		MutableAttributeSet attr = (MutableAttributeSet) element.getAttributes();
		// set attribute to new list
		if (syntax != null)
			attr.addAttribute(syntaxElementsKey, syntax);
		else
			attr.removeAttribute(syntaxElementsKey);
	}
	
	/**
	 * Set the syntax elements for the specified line
	 */
	public void setSyntaxElements(Element element, NdCodeSyntaxElement[] syntax)
	{
		// Swing's writeLock throws IllegalStateException when the thread already holding the lock
		// calls it from a document listener, so a thread that is already the writer sets the
		// attribute directly.
		if (getCurrentWriter() == Thread.currentThread())
		{
			setElementSyntax(element, syntax);
		} else 
		{
			try
			{
				writeLock();
				setElementSyntax(element, syntax);
			} finally
			{
				writeUnlock();
			}
		}
	}

	/**
	 * Divide token list into array of line token lists, respecting line elements
	 */
	public void applySyntaxElements(NdCodeSyntaxElement[] tokListCh)
	{
		Element root = getDefaultRootElement();
		int nLines = root.getElementCount();

		Vector iTok = new Vector();
		try
		{
			writeLock();

			for (int i = 0; i < nLines; i++)
			{ // for each line
				Element line = root.getElement(i);
				if (tokListCh != null)
				{
					int lineStart = line.getStartOffset();
					int lineEnd = line.getEndOffset();
					// Intersect it, skipping offset
					iTok.removeAllElements();
					for (int j = 0; j < tokListCh.length; j++)
					{
						NdCodeSyntaxElement iElement = tokListCh[j];
						int start = iElement.getStartOffset();
						int end = iElement.getEndOffset();
	
						// The strict comparisons leave out a token that only touches a line
						// boundary.
						if (start < lineEnd && end > lineStart)
						{ // new token in the line
							// Offsets become line-relative and are not clipped: a token at 8..14
							// on a line spanning 10..20 is stored as -2..4, and the same token is
							// also stored on the line before.
							iTok.addElement(new NdCodeSyntaxElement
									(start - lineStart, end - lineStart, iElement.getCategory()));
						}
					}
					// create token array from intersection vector
					NdCodeSyntaxElement[] lineElements = new NdCodeSyntaxElement[iTok.size()];
					iTok.copyInto(lineElements);
	
					// apply to document
					setElementSyntax(line, lineElements);
				} else
				{ // empty token list
					// A null list clears the syntax attribute from every line.
					setElementSyntax(line, null);
				}
			}
		} finally
		{
			writeUnlock();
		}
	}

	/**
	 * Dump the tokens into the STDERR with text
	 */
	public void dumpLine(Element line)
	{
		NdCodeSyntaxElement[] list = getSyntaxElements(line);

		if (list == null)
		{
			int offset = line.getStartOffset();
			String s = getTextRange(offset, line.getEndOffset() - offset);
			System.err.println(s + "[line has null token list]");
		} else
		{
			for (int i = 0; i < list.length; i++)
			{
				int offset = line.getStartOffset();
				NdCodeSyntaxElement token = list[i];
				int tBegin = token.getStartOffset();
				// Token offsets are line-relative, so the line start is added back.
				String s = getTextRange(offset + tBegin, token.getEndOffset() - tBegin);
				String category = token.getCategory();
				System.err.print(s + "[" + category + "] ");
			}
			System.err.println();
		}
	}

	/**
	 * Format element as string on STDERR
	 */
	public void dumpElement(NdCodeSyntaxElement element, String note)
	{
		if (element == null)
		{
			System.err.println("dumpElement:" + note + "element= null");
		} else
		{
			System.err.println("dumpElement:" + note + " ["+
					element.getStartOffset()+","+element.getEndOffset()+"]"+
					"\n\tcat="+element.getCategory());
		}
	}

    /**
     * Return last syntax errors markers array, or <code>null</code>
     */
    public NdCodeSyntaxError[] getSyntaxErrors()
    {
    	return syntaxErrors;
    }

    /**
     * Replace the last syntax errors markers array
     */
    public void setSyntaxErrors(NdCodeSyntaxError[] syntaxErrors)
    {
		this.syntaxErrors = syntaxErrors;
    }

}
