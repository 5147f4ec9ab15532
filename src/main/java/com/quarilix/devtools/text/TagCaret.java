/*
 * Caret for a text component whose document is a SyntaxDocument and whose editor kit is an
 * NdTextEditorKit; install captures both. A left press on a tag queues a selection of that tag's
 * whole range, and a press elsewhere falls back to default positioning. Drags snap the dot through
 * the document's adjustOffset, a release normalizes the selection, and a double click applies a
 * tag's related edit or selects a word. Callers can also pause scrolling to the dot, and dot
 * changes are ignored while the caret is being deinstalled.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ui.util.NdUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Caret that selects a whole tag when one is clicked.
 */
public class TagCaret extends DefaultCaret
   {
   JTextComponent textComponent;
   NdTextEditorKit editorKit;

   @Override
   public void install(JTextComponent c)
      {
      super.install(c);
      textComponent = c;
      // The cast throws ClassCastException if the component's UI supplies any other kind of kit.
      editorKit = (NdTextEditorKit) c.getUI().getEditorKit(c);
      }

   /**
    * Converts the mouse point to a model offset through the UI and asks the document for the tag
    * after that offset. The result is null when no tag is there. The bias array is only filled and
    * is never read.
    */
   private TextTag tagAt(MouseEvent event)
      {
      Point ptMouse = new Point(event.getX(), event.getY());

      Position.Bias biasResult[] = new Position.Bias[1];
      int pos = textComponent.getUI().viewToModel(textComponent, ptMouse, biasResult);

      return ((SyntaxDocument) textComponent.getDocument()).getTagAfter(pos);
      }

   @Override
   protected void positionCaret(MouseEvent event)
      {
      if (textComponent.isEnabled())
         {
         TextTag tag = tagAt(event);
         if (tag != null)
            {
            // Only the tag's start and end are captured here, and the actual selection happens
            // later on the event queue.
            scheduleTagSelection(tag.getStartOffset(), tag.getEndOffset());
            }
         else if (editorKit.isEditableOrNavigable())
            {
            editorKit.updateCaret();
            super.positionCaret(event);      // default action
            }

         // Runs whenever the component is enabled, whether a tag was hit, the default positioning
         // ran, or nothing happened.
         editorKit.onDocumentChanged();
         }
      }

   private void scheduleTagSelection(final int tagStart, final int tagEnd)
      {
      // The work is deferred with invokeLater so that it runs after the current mouse event has
      // been handled. The caret is looked up again at run time rather than taken from this
      // instance.
      SwingUtilities.invokeLater(new Runnable()
         {
         @Override
         public void run()
            {
            editorKit.updateCaret();
            final TagCaret caret = (TagCaret) textComponent.getCaret();
            caret.setDot(tagStart);
            // setDot followed by moveDot leaves the mark at the tag's start and the dot at its
            // end. Clearing the magic position afterwards makes the next up or down move start
            // from the new dot.
            caret.moveDot(tagEnd);
            ((SyntaxDocument) textComponent.getDocument()).expandRange(new int[]{tagStart, tagEnd});
            textComponent.repaint();
            caret.setMagicCaretPosition(null);
            }
         });
      }

   @Override
   protected void moveCaret(MouseEvent event)
      {
      if (textComponent.isEnabled())
         {
         Point ptMouse = new Point(event.getX(), event.getY());

         Position.Bias biasResult[] = new Position.Bias[1];
         int pos = textComponent.getUI().viewToModel(textComponent, ptMouse, biasResult);
         // The direction of the drag picks the adjustOffset mode: 3 when the pointer is past the
         // mark, 7 otherwise. A negative result leaves the dot where it was.
         if (getMark() < pos)
            pos = (((SyntaxDocument) textComponent.getDocument())).adjustOffset(pos, 3, true);
         else
            pos = ((SyntaxDocument) textComponent.getDocument()).adjustOffset(pos, 7, true);
         if (pos >= 0)
            moveDot(pos);
         }
      }

   @Override
   public void mouseReleased(MouseEvent arg0)
      {
      // Does not call the superclass, so the default release handling is skipped.
      NdTextEditorKit.normalizeSelection(textComponent);
      }

   @Override
   public void mouseClicked(MouseEvent event)
      {
      if (textComponent.isEnabled())
         {
         TextTag tag = tagAt(event);
         // A left double click on a tag in an editable component applies the tag's related edit. A
         // double click anywhere else selects a word, and three or more clicks fall through to the
         // default handling.
         if (tag != null && textComponent.isEditable() && (event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && event.getClickCount() == 2)
            {
            NdTextEdit selectedTag = editorKit.getRelatedEdit(tag);
            TagDocumentView documentView = (TagDocumentView) textComponent;

            // see if our tag can be accepted by the host; if so, show it
            if (documentView.acceptsTagKind(selectedTag.getKind()))
               {
               editorKit.onEditApplied(documentView, selectedTag);
               NdUtil.getJava5UISupport().requestFocus(textComponent);
               }
            }
         else if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && event.getClickCount() == 2)
            {
            // The action is invoked with a null event.
            new NdTextEditorKit.SelectWordAction().actionPerformed(null);
            }
         /*
         * three or more clicks: default handling
         */
         else if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && event.getClickCount() > 2)
            {
            super.mouseClicked(event);
            }
         }
      }

   @Override
   public void mousePressed(MouseEvent event)
      {
      // Only left presses are handled, and the superclass press handling is never called.
      if (textComponent.isEnabled() && SwingUtilities.isLeftMouseButton(event))
         {
         positionCaret(event);
         textComponent.requestFocus();
         }
      }

   /*
    * allows or suppresses adjustment of visibility of dot to reflect change
    */
   boolean visibilityAdjustEnabled = true;

   /**
    * Disabling takes effect at once. Enabling is posted with invokeLater, so events already queued
    * on the event dispatch thread still see scrolling disabled.
    */
   protected void setVisibilityAdjust(boolean enabled)
      {
      if (!enabled)
         visibilityAdjustEnabled = enabled;

         // re-enabled later on the event dispatch thread
      else
         {
         SwingUtilities.invokeLater(new Runnable()
            {
            @Override
            public void run()
               {
               visibilityAdjustEnabled = true;
               }
            });
         }
      }

   protected boolean isVisibilityAdjustEnabled()
      {
      return visibilityAdjustEnabled;
      }

   @Override
   protected void adjustVisibility(Rectangle rcDesired)
      {
      if (isVisibilityAdjustEnabled())
         super.adjustVisibility(rcDesired);
      }

   private boolean dotSetSuppressed = false;

   @Override
   public void setDot(int offset)
      {
      // ignored while deinstalling or when not installed
      if (!dotSetSuppressed && getComponent() != null)
         super.setDot(offset);
      }

   @Override
   public void moveDot(int offset)
      {
      // ignored when not installed
      if (getComponent() != null)
         super.moveDot(offset);
      }

   @Override
   public void deinstall(JTextComponent c)
      {
      // While the flag is set, any setDot issued during the superclass deinstall is dropped; the
      // flag is cleared afterwards.
      dotSetSuppressed = true;
      super.deinstall(c);
      dotSetSuppressed = false;
      }
   }
