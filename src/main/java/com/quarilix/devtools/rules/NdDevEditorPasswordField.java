/*
 * A Swing password field that edits one text field of a resource and stores the typed value in
 * encrypted form. The constructor takes the workspace encryption manager from the context's
 * project, shows a mask instead of the stored value, and commits when focus is lost or Enter is
 * pressed. commitEdit reads the stored text through the bound field and edited resource, decrypts
 * it and compares it with what was typed. Only when the two differ does it encrypt the new value,
 * fire a field event and write the value back. Reads and writes reach the resource only after both
 * setResourceField and setEditedResource have been called.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.util.crypto.NdEncryptionCipherException;
import com.quarilix.util.crypto.NdEncryptionManager;
import com.quarilix.util.crypto.PasswordEncryptor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;

public class NdDevEditorPasswordField
    extends JPasswordField
    implements NdDevEditorField
{
  /**
   * Placeholder shown in place of the stored value; commitEdit treats this exact text as
   * unchanged, so a field the user never typed into writes nothing.
   */
  static final String MASK_TEXT = "*********";

  private NdDevTextResourceField textField;
  private NdDevResource editedResource;
  private NdEncryptionManager encryptionManager;
  private NdAdvisorBuilderContext builderContext;

  public NdDevEditorPasswordField(NdAdvisorBuilderContext context,
      NdDevTextResourceField textField)
  {
    if (context != null && context.getProject() != null)
    {
      // Without a context or project, encryptionManager stays null and encryptValue and
      // decryptValue pass values through unchanged.
      encryptionManager = context.getProject().getWorkspace()
          .getEncryptionManager();
    }
    builderContext = context;
    setResourceField(textField);
    setText(MASK_TEXT);

    addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        commitEdit();
      }
    });

    addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          // Consuming Enter stops it from being handled further once the commit has been triggered
          // here.
          e.consume();
          commitEdit();
        }
      }
    });
  }

  public NdDevEditorPasswordField(NdDevTextResourceField textField)
  {
    this(null, textField);
  }

  public void commitEdit()
  {
    String currentValue = new String(getPassword());
    if (currentValue == null || currentValue.equals(MASK_TEXT))
    {
      return;
    }

    try
    {
      NdTextContent oldContent = readContent();
      String oldValue = null;
      // Stored text of "<use default>" or empty is not decrypted, so oldValue stays null and any
      // typed value counts as a change.
      if ((oldContent != null) && !"<use default>".equals(oldContent.getText())
          && !oldContent.getText().equals(""))
      {
        oldValue = decryptValue(oldContent.getText());
      }

      // The comparison is made on plaintext, so retyping the current password fires no event and
      // writes nothing.
      if (oldValue == null || !oldValue.equals(currentValue))
      {
        // empty values are stored without encryption
        if (!currentValue.equals(""))
        {
          // Only the encrypted text is kept, both in the event's new content and in the resource.
          currentValue = encryptValue(currentValue);
        }
        NdTextContent newContent = new NdTextContent(currentValue);
        // The event is fired before the write, with the old content as it was stored.
        notifyFieldChanged(getEditedResource(), textField, oldContent,
            newContent);
        writeString(currentValue);
      }
    } catch (NdTemplateException ex)
    {
      // Cipher failures reach here wrapped by encryptValue or decryptValue, and in that case
      // nothing is written.
      builderContext.getQueryManager().showException(ex);
    }
  }

  /**
   * Wraps NdEncryptionCipherException in NdTemplateException so that commitEdit handles every
   * failure in one catch.
   */
  private String encryptValue(String currentValue) throws NdTemplateException
  {
    String encryptedValue = currentValue;
    try
    {
      if (encryptionManager != null)
      {
        encryptedValue = PasswordEncryptor.encrypt(encryptionManager,
            currentValue);
      }
    } catch (NdEncryptionCipherException ex)
    {
      throw new NdTemplateException(ex);
    }
    return encryptedValue;
  }

  private String decryptValue(String encryptedValue) throws NdTemplateException
  {
    String oldValue = encryptedValue;
    try
    {
      if (encryptionManager != null)
      {
        oldValue = PasswordEncryptor.decrypt(encryptionManager, encryptedValue);
      }
    } catch (NdEncryptionCipherException ex)
    {
      throw new NdTemplateException(ex);
    }
    return oldValue;
  }

  protected void notifyFieldChanged(NdDevResource resource,
      NdDevResourceField field, Object oldContent, Object newContent)
  {
    builderContext.getResourceEvents().fireFieldEvent(this, resource, field,
        oldContent, newContent);
  }

  public void setEditedResource(NdDevResource resource)
  {
    this.editedResource = resource;
  }

  protected void writeContent(NdTextContent content)
  {
    // Writes are dropped until both a field and a resource are bound.
    if (textField != null && editedResource != null)
      textField.setFieldValue(editedResource, content);
  }

  protected void writeString(String value)
  {
    writeContent(new NdTextContent(value));
  }

  protected NdTextContent readContent()
  {
    if (textField != null && editedResource != null)
    {
      NdTextContent content = textField.getFieldValue(editedResource);
      // An unset value reads as an empty NdTextContent; null is returned only when no field or
      // resource is bound.
      return content != null ? content : new NdTextContent();
    }
    return null;
  }

  public NdDevResource getEditedResource()
  {
    return editedResource;
  }

  public void setResourceField(NdDevResourceField field)
  {
    textField = (NdDevTextResourceField) field;
    if (getName() == null)
      setName(field.getName() + "Text"); //$NON-NLS-1$
  }

  public NdDevResourceField getResourceField()
  {
    return textField;
  }

  public void validate2()
  {
    commitEdit();
  }

  /** The field editor's names for the three members above. */
  public NdDevResource getEditedResource2()
  {
    return getEditedResource();
  }

  public void setResourceField2(NdDevResourceField field)
  {
    setResourceField(field);
  }

  public NdDevResourceField getResourceField2()
  {
    return getResourceField();
  }

  /**
   * Only the resource reference is dropped and the listeners stay attached, so later commits no
   * longer reach a stored value.
   */
  public void dispose()
  {
    editedResource = null;
  }

  /**
   * Read-only and active state are not tracked: the setters ignore their arguments and the getters
   * always report editable and active.
   */
  public void setReadOnly(boolean readOnly)
  {
  }

  public boolean isReadOnly()
  {
    return false;
  }

  public void setActive(boolean active)
  {
  }

  public boolean isActive()
  {
    return true;
  }
}
