package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * <code>NdLabel</code> displays a single line of text, or an image,
 * and uses a text field as its editor.
 */
public class NdLabel extends NdEditableItem
{
   public static final String VERSION_ID = "$Revision$";

   private TextControlValue textValue;

   /**
    * Clears the contents of the text field representing this <CODE>NdLabel</CODE>.
    */
   private void clearText()
   {
      // Delete or Backspace empties the whole label. The change is committed and an action event
      // is posted at once, not at the end of editing.
      textValue.setText("");
      setControlValue(textValue);
      postActionEvent();
      redraw();
   }

   /**
    * Returns the current value held in the the editor. This method is called when
    * the user is done entering her selection. In other words, this is the value
    * that should be validated and committed.
    * @see NdEditableItem#getEditorValue
    */
   protected ControlValue getEditorValue()
   {
      // The constructor always installs a TextField editor, which this cast relies on.
      String newText = ((TextField) getEditorComponent()).getText();
      if (textValue == null)
      {
         // The returned value is the same shared instance that setText and setControlValue use, so
         // later edits change it in place.
         textValue = new com.quarilix.ui.controls.TextControlValue();
      }
      textValue.setText(newText);
      return textValue;
   }

   /**
    * Sets the value in the editor.
    * @see NdEditableItem#setEditorValue
    */
   protected void setEditorValue(ControlValue value)
   {
      // Any value that is not a TextControlValue throws ClassCastException here.
      String newText = ((com.quarilix.ui.controls.TextControlValue) value).getText();
      ((TextField) getEditorComponent()).setText(newText);
   }

   /**
    * Processes key events in the editor.
    */
   protected synchronized void processEditorEvent(AWTEvent event)
   {
      if (event instanceof KeyEvent)
      {
         KeyEvent e = (KeyEvent) event;
         if (e.getID() == KeyEvent.KEY_PRESSED)
         {
            switch (e.getKeyCode())
            {
            // F2 is consumed here and leaves the editor text untouched.
            case KeyEvent.VK_F2:
               break;

            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_BACK_SPACE:
               clearText();
               break;

            default:
               // Any other key replaces the whole editor content with the typed character; typing
               // "a" over "hello" leaves "a".
               TextField tf = (TextField) getEditorComponent();
               String text = new StringBuffer().append(e.getKeyChar()).append("").toString();
               int length = text.length();
               tf.setText(text);
               if (getEditMode() == 1)
               {
                  if (length > 0)
                  {
                     tf.select(0, length - 1);
                  }
               }
               // The caret goes after the inserted character, at position 1.
               tf.setCaretPosition(length);
               break;
            }
         }
      }
   }

   protected void preProcessInputEvent(InputEvent e)
   {
      super.preProcessInputEvent(e);

      if (e instanceof MouseEvent)
      {
         MouseEvent me = (MouseEvent) e;
         // Only a non-virtual, editable label takes focus on a mouse press.
         if ((me.getID() == MouseEvent.MOUSE_PRESSED) && !isVirtual() && isEditable())
         {
            requestFocus();
         }
      }
   }

   /**
    * Creates a new, default <CODE>NdLabel</CODE> object.
    */
   public NdLabel()
   {
      super(new TextField());
      // The field has no initializer, so an instance that the superclass constructor created
      // through getEditorValue is kept rather than replaced.
      if (textValue == null)
      {
         textValue = new TextControlValue();
      }

      // For toolkit type 1, commit the value when ENTER is pressed
      // in the editor.
      if (NdUtil.getToolkitType() == 1)
      {
         // With this listener, ENTER commits the editor value instead of being ignored.
         TextField editor = (TextField) getEditorComponent();
         editor.addActionListener(new EnterKeyListener());
      }
   }

   /**
    * Handles the ENTER key in the text-editor component: while in edit mode,
    * the editor value is committed and editing ends.
    */
   class EnterKeyListener implements ActionListener
   {
      /**
       * This event gets fired when the user presses ENTER key in the
       * text field.
       */
      public void actionPerformed(ActionEvent e)
      {
         // ENTER outside edit mode does nothing.
         if (isInEditMode())
         {
            // The value is committed before the action event, so action listeners read the new
            // text; editing ends last.
            setControlValue(getEditorValue());
            postActionEvent();
            requestEndEdit();
         }
      }
   }

   /**
    * Creates a default <CODE>NdLabel</CODE> object to show the specified text.
    * @param text the text to be displayed on the <CODE>NdLabel</CODE>
    */
   public NdLabel(String text)
   {
      this();
      // this() runs first, so textValue is never null here.
      textValue.setText(text);
      setControlValue(textValue);
   }

   /**
    * Overrides parent's <code>setControlValue</code> to provide for the
    * necessary manipulations of this label.
    */
   public synchronized void setControlValue(ControlValue value)
   {
      super.setControlValue(value);
      String text = ((com.quarilix.ui.controls.TextControlValue) value).getText();
      // The item keeps the text unchanged. The single-line editor gets newlines as spaces, so
      // "a\nb" appears there as "a b".
      setItemText(text);
      if (!isVirtual())
      {
         TextField tc = (TextField) getEditorComponent();
         if (text != null)
         {
            text = text.replace('\n', ' ');
         }
         tc.setText(text);
         // The caret is moved only once the field is displayable. Null text leaves the caret at 0.
         if (tc.isDisplayable())
         {
            tc.setCaretPosition(text != null ? text.length() : 0);
         }
      }
   }

   /**
    * Sets the text of this <CODE>NdLabel</CODE> to the
    * specified string.
    * @param text the string to be shown as the contents of this <CODE>NdLabel</CODE>
    */
   public synchronized void setText(final String text)
   {
      // This mutates the shared value object and then commits it; the label updates only through
      // setControlValue.
      textValue.setText(text);
      setControlValue(textValue);
   }

   /**
    * Returns the text held in the label.
    * @return the text held in the <CODE>NdLabel</CODE>.
    */
   public String getText()
   {
      TextControlValue val = (TextControlValue) getControlValue();
      return val.getText();
   }

   /**
    * Draws the specified image in the <CODE>NdLabel</CODE>.
    * @param img the image to be shown in the <CODE>NdLabel</CODE>
    */
   public void setImage(Image img)
   {
      setItemImage(img);
   }

   /**
    * Returns the image of the <CODE>NdLabel</CODE>.
    * @return the image of the <CODE>NdLabel</CODE>
    */
   public Image getImage()
   {
      return getItemImage();
   }

   /**
    * Sets the character to be echoed in the text field representing
    * this <CODE>NdLabel</CODE>.  For example, a user may
    * want to echo "*" to password protect displayed text.
    * @param c the character to be echoed
    */
   public void setEchoChar(char c)
   {
      ((TextField) getEditorComponent()).setEchoChar(c);
      super.setEchoChar(c);
   }

   /**
    * Returns the character to be echoed in the text field representing
    * this <CODE>NdLabel</CODE>.
    * @return the character to be echoed
    */
   public char getEchoChar()
   {
      return super.getEchoChar();
   }

   /**
    * Inserts the specified string of text at the current caret
    * position within the <CODE>NdLabel</CODE>.
    * This puts the caret at the end of the inserted <CODE>text</CODE>.
    * @param text the text to be inserted
    */
   public void insertText(String text)
   {
      // Text is inserted only in edit mode or when the label is not virtual.
      if (isInEditMode() || !isVirtual())
      {
         if (text != null)
         {
            TextField field = (TextField) getEditorComponent();
            int caretPos = field.getCaretPosition();
            String fullString = field.getText();
            // With "abcd", caret 2 and text "XY", the result is "abXYcd" and the caret ends at 4.
            fullString = fullString.substring(0, caretPos) +
                  text + fullString.substring(caretPos);
            setText(fullString);
            if (isVirtual())
            {
               // For a virtual label, setControlValue does not touch the editor, so the field is
               // written here.
               field.setText(fullString);
            }
            // This overrides the caret-at-end that setControlValue sets for non-virtual labels.
            field.setCaretPosition(caretPos + text.length());
         }
      }
   }

   public void startEdit()
   {
      super.startEdit();
      // Only a virtual label moves the caret to the end and, unless the edit mode is 0, selects
      // the whole text.
      if (isVirtual())
      {
         TextField textField = (TextField) getEditorComponent();
         int length = textField.getText().length();
         textField.setCaretPosition(length);
         if (getEditMode() != 0)
         {
            // Empty text is never selected.
            if (length > 0)
            {
               textField.select(0, length);
            }
         }
      }
   }
}
