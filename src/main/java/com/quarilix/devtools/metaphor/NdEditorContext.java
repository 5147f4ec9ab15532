/*
 * Declares what an editor can ask of its host: a parent component, properties, dialog and popup
 * helpers, fonts, the edited object, an error-message list, clipboard access and mode flags. Only
 * signatures are given, so behaviour and call order are left to each implementation.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.PopupMenuShower;

import java.awt.Component;
import java.awt.Font;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public interface NdEditorContext
{
  public Component getParentFrame();

  public NdDevEnvironmentProperties getProperties();

  NdDialogFactory getDialogFactory();

  PopupMenuShower getPopupManager();

  Font getCommandFont();

  Font getDefaultFont();

  Object getEditedObject();

  public Vector getErrorMessages();

  /**
   * Returns an Object, the same type addErrorMessage accepts, so its result can be passed straight
   * to it.
   */
  public Object createErrorMessage(String p_statusLine);

  public void addErrorMessage(Object p_error);

  public void removeErrorMessages(Object p_editor);

  public void removeAllErrorMessages();

  public void notifyErrorMessagesAvailable();

  public void setClipboardContent(Transferable p_data);

  public Transferable getClipboardContent();

  public void setInStandaloneRMA(boolean p_rma);

  public boolean isInStandaloneRMA();

  /**
   * Determines if we are editing for a component server
   */
  public boolean isComponentServerMode();

  public boolean isLightweightApplet();
}
