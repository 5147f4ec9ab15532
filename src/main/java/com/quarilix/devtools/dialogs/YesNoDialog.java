/*
 * Asks a yes or no question with icon id 0; closing the window returns NO_BUTTON.
 */
package com.quarilix.devtools.dialogs;

import java.awt.Frame;

public class YesNoDialog extends AbstractButtonDialog
{

  protected int getClosingId()
  {
    return NO_BUTTON;
  }

  protected int getDefaultId()
  {
    return YES_BUTTON;
  }

  public YesNoDialog(Frame parent, String title)
  {
    super(parent, title, 0);
    addStandardButton(YES_BUTTON);
    addStandardButton(NO_BUTTON);
  }

}
