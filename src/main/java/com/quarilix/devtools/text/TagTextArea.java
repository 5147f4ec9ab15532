/*
 * A JTextArea backed by a SyntaxDocument and driven by the NdTextEditorKit held by its
 * EditorTextAreaUI. Text insertion, flags and content replacement go through the kit or the
 * document. The area listens to its own initial document and keeps a copy of the previous text. On
 * each insert or remove while focused, it counts newlines before and inside the change and passes
 * the counts to onLinesChanged for subclasses. It also adjusts focus, caret, blink and painting
 * behavior.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdBaseObject;

import java.awt.event.FocusEvent;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

public class TagTextArea extends JTextArea implements DocumentListener, TagDocumentView, TextEditingTarget, TextLayoutConstants
   {
   //=================================================================
   private NdTextEditorKit editorKit = (NdTextEditorKit) getUI().getEditorKit(this);
   private String previousText;

   public TagTextArea()
      {
      // Sets nine kit flags before the area registers as a document listener and before the kit
      // installs its keymap on the area.
      setTagFlag(7, true);
      setTagFlag(12, true);
      setTagFlag(4, true);
      setTagFlag(5, true);
      setTagFlag(6, true);
      setTagFlag(1, true);
      setTagFlag(3, true);
      setTagFlag(2, true);
      setTagFlag(14, true);

      // Only the document present at construction gets this listener. A document passed to
      // setDocument later is not registered here.
      getDocument().addDocumentListener(this);

      editorKit.installKeymap(this);
      }

   @Override
   protected Document createDefaultModel()
      {
      return new SyntaxDocument();
      }

   //=================================================================
   protected NdTextEditorKit createEditorKit()
      {
      return new NdTextEditorKit(this);
      }

   //=================================================================
   @Override
   public NdTextEditorKit getEditorKit2()
      {
      return editorKit;
      }

   public void refreshEditorKit()
      {
      if (editorKit != null)
         editorKit.release();
      }

   //=================================================================
   @Override
   public void updateUI()
      {
      // JTextComponent's constructor calls updateUI before this class's field initializers run, so
      // editorKit is read from the UI created here. Later look-and-feel updates keep the existing
      // UI.
      if (getUI() == null)
         setUI(new EditorTextAreaUI(createEditorKit()));

      invalidate();
      }

   //=================================================================
   @Override
   public void replaceSelection(String text)
      {
      // Standard replacement goes through the kit with flag 1.
      insertText(text, 1);
      }

   @Override
   public void insertText(String text, int flags)
      {
      editorKit.replaceSelection(text, flags);
      }

   //=================================================================
   @Override
   public void setStatus(String text)
      {
      // Calls JTextArea's own replaceSelection, which bypasses the kit routing of the overridden
      // method.
      super.replaceSelection(text);
      }

   @Override
   public void setTag(Object obj)
      {
      }

   //=================================================================
   @Override
   public void setEnabled(boolean bNewState)
      {
      super.setEnabled(bNewState);

      // The matcher is refreshed only when the kit has one.
      if (getEditorKit2().getMatcher() != null)
         getEditorKit2().getMatcher().refresh();
      }

   //=================================================================
   @Override
   public void setDocument(Document doc)
      {
      // A null document is ignored, and the current one stays.
      if (doc == null)
         return;
      super.setDocument(doc);
      }

   @Override
   public void setCaretPosition(int nNewPos)
      {
      // An out-of-range position throws IllegalArgumentException, which produces a beep. The caret
      // stays put and the kit is not told of a change.
      try
         {
         super.setCaretPosition(nNewPos);
         editorKit.onDocumentChanged();
         }
      catch (IllegalArgumentException e)
         {
         getToolkit().beep();
         }
      }

   //=================================================================
   @Override
   public boolean isNavigable()
      {
      return isEnabled();
      }

   //=================================================================
   @Override
   public NdTextContent getContent()
      {
      return ((SyntaxDocument) getDocument()).getTextContent();
      }

   @Override
   public NdTextContent getContentRange(int start, int end)
      {
      return ((SyntaxDocument) getDocument()).getContentRange(start, end);
      }

   public void setTextContent(NdTextContent content)
      {
      if (getCaret() instanceof TagCaret)
         {
         TagCaret caret = (TagCaret) getCaret();
         // Scrolling to the dot stays disabled while the content is swapped, and re-enabling is
         // deferred by TagCaret. previousText is set from the new content, so later line counts
         // compare against it.
         caret.setVisibilityAdjust(false);
         ((SyntaxDocument) getDocument()).setTextContent(content);
         caret.setVisibilityAdjust(true);
         previousText = content != null ? content.toString() : null;
         }
      else
         {
         ((SyntaxDocument) getDocument()).setTextContent(content);
         previousText = content != null ? content.toString() : null;
         }
      }

   //=================================================================
   @Override
   public boolean isRangeEditable(int start, int end)
      {
      return true;
      }

   //=================================================================
   @Override
   public void replaceContent(int start, int end, NdTextContent newContent, int replaceFlags)
      {
      try
         {
         ((SyntaxDocument) getDocument()).replaceContent(start, end, newContent, replaceFlags);
         }
      catch (BadLocationException bl)
         {
         throw NdBaseObject.internalError("Unexpected Bad Location encountered in NdTextEditorKit");
         }
      }

   public String getRawText()
      {
      return ((SyntaxDocument) getDocument()).getContentText();
      }

   //=================================================================
   // DocumentListener implementation:
   //=================================================================
   @Override
   public void changedUpdate(DocumentEvent e)
      {
      onDocumentChanged(e);
      }

   @Override
   public void insertUpdate(DocumentEvent e)
      {
      onDocumentChanged(e);
      }

   @Override
   public void removeUpdate(DocumentEvent e)
      {
      onDocumentChanged(e);
      }

   protected void onDocumentChanged(DocumentEvent e)
      {
      String newtext = getText();
      // Line counts are reported only when earlier text is known and the area has focus.
      // Otherwise, and for CHANGE events, only previousText is refreshed.
      if (previousText != null && this.hasFocus())
         {
         int offset = e.getOffset();
         // These are the newlines in the old text before the change. For example, old "a\nb\nc"
         // with a removal at offset 1 of length 2 gives linesBefore 0, oldCount 1 and newCount 0.
         int relevantLen = countNewlines(previousText, 0, offset);
         int changeExtent = e.getLength();

         if (e.getType().equals(DocumentEvent.EventType.REMOVE))
            onLinesChanged(relevantLen, countNewlines(previousText, offset, offset + changeExtent), 0);
         else if (e.getType().equals(DocumentEvent.EventType.INSERT))
            onLinesChanged(relevantLen, 0, countNewlines(newtext, offset, offset + changeExtent));
         }
      previousText = newtext;
      }

   protected void onLinesChanged(int linesBefore, int oldCount, int newCount) { /* For override */ }

   /**
    * Only the end is clamped to the text length. A start beyond the text leaves the loop empty and
    * returns 0.
    */
   private int countNewlines(String text, int start, int end)
      {
      char[] data = text.toCharArray();
      int count = 0;
      if (end > data.length)    // clamp to the text length
         end = data.length;
      for (int i = start; i < end; i++)
         {
         if (data[i] == '\n')
            count++;
         }
      return count;
      }

   protected void notifyWholeDocumentChanged()
      {
      Document doc = getDocument();
      if (doc instanceof SyntaxDocument)
         {
         int endOffset = doc.getLength();
         // CHANGE events skip the line counting, so the effect of this call is to refresh
         // previousText from the whole document.
         onDocumentChanged(((SyntaxDocument) doc).new DefaultDocumentEvent(0, endOffset, DocumentEvent.EventType.CHANGE));
         }
      }

   //=================================================================
   @Override
   public void setTagFlag(int flag, boolean bSet)
      {
      editorKit.setFlag(flag, bSet);
      }

   @Override
   public boolean isTagFlagSet(int flag)
      {
      return editorKit.isFlag(flag);
      }

   //=================================================================
   @Override
   public TextEditingTarget asTagHost()
      {
      return this;
      }

   public void selectRange(int start, int end)
      {
      try
         {
         /*
         * Makes sure view coordinates are up to date before selecting.
         */
         modelToView(0);
         }
      catch (BadLocationException ble)
         {
         // ignored
         }

      // The view has been built by modelToView before select runs, and the kit then normalizes the
      // resulting selection.
      select(start, end);
      repaint();
      NdTextEditorKit.normalizeSelection(this);
      }

   @Override
   public void removeNotify()
      {
      super.removeNotify();
      // Setting the dot to itself collapses any selection before the caret is hidden.
      getCaret().setDot(getCaret().getDot());
      getCaret().setVisible(false);
      }

   /**
    * A focus gain while not displayable or not showing is sent to a
    * throwaway text area instead of being processed here.
    */
   @Override
   protected void processFocusEvent(FocusEvent e)
      {
      if (e.getID() == FocusEvent.FOCUS_GAINED && (!isDisplayable() || !isShowing()))
         {
         JTextArea dummyArea = new JTextArea();
         dummyArea.setEditable(false);
         // Such focus gains never reach the superclass, so focus listeners on this area do not see
         // them.
         dummyArea.dispatchEvent(new FocusEvent(dummyArea, FocusEvent.FOCUS_GAINED, false));
         }
      else
         super.processFocusEvent(e);
      }

   /**
    * disable autoscrolls
    */
   @Override
   public void setAutoscrolls(boolean enabled)
      {
      }

   @Override
   public boolean isOptimizedDrawingEnabled()
      {
      // Returning false tells Swing that children may overlap, so painting does not take the
      // optimized path.
      return false;
      }

   /**
    * The caret blinks only while the text area is editable.
    */
   @Override
   public void setEditable(boolean editable)
      {
      super.setEditable(editable);
      Caret caret = getCaret();
      // getUI is still null while the superclass constructor calls setEditable, and the instanceof
      // check also covers that case.
      if (caret != null && getUI() instanceof EditorTextAreaUI)
         {
         if (editable)
            caret.setBlinkRate(((EditorTextAreaUI) getUI()).getCaretBlinkRate());
         else
            caret.setBlinkRate(0);
         }
      }

   //=================================================================
   @Override
   public boolean acceptsTagKind(int tagKind)
      {
      // Because every kind is accepted, a double click on a tag in TagCaret always applies its
      // edit.
      return true;
      }

   //=================================================================
   public boolean hasFeature(int feature)
      {
      // Each of the following methods forwards to its tag-named counterpart.
      return isTagFlagSet(feature);
      }

   public void setFeature(int feature, boolean value)
      {
      setTagFlag(feature, value);
      }

   public boolean acceptsType(int kind)
      {
      return acceptsTagKind(kind);
      }

   public TextEditingTarget getTextTarget()
      {
      return asTagHost();
      }
}
