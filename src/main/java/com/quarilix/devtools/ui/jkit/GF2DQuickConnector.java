/*
 * A connector that can be switched off. While disabled it ignores locator change notifications,
 * and it pushes the locator's current point into the plug on demand or when re-enabled. execute
 * maps the integer command codes to these actions, and an unknown code does nothing.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.connect.GF2DConnector;
import com.objectshare.gf.connect.GF2DPlug;
import com.objectshare.gf.connect.GFLocator;
import com.objectshare.gf.connect.event.GFLocatorEvent;

public class GF2DQuickConnector extends GF2DConnector {
  public static final int CMD_APPLY      = 0;
  public static final int CMD_ENABLE     = 1;
  public static final int CMD_DISABLE    = 2;
  public static final int CMD_CONNECT    = 3;
  public static final int CMD_DISCONNECT = 4;

  private boolean enabled;

  public void execute(int cmd) {
    switch (cmd) {
      case CMD_APPLY:      apply();               break;
      case CMD_ENABLE:     setEnabled(true);      break;
      case CMD_DISABLE:    setEnabled(false);     break;
      case CMD_CONNECT:    connect();             break;
      case CMD_DISCONNECT: disconnect();          break;
    }
  }

  /**
   * Returns early when the state is unchanged, so a repeated enable does not apply twice.
   * Switching on applies at once, so the plug catches up with locator moves it ignored while
   * disabled.
   */
  public void setEnabled(boolean boo) {
    if (boo == enabled)
      return;
    enabled = boo;
    if (enabled)
      apply();
  }

  public void apply() {
    plug.setPoint(locator.toPoint());
  }

  public void locatorChanged(GFLocatorEvent e) {
    if (enabled)
      super.locatorChanged(e);
  }

  public GF2DQuickConnector(GFLocator locator, GF2DPlug plug) {
    super(locator, plug);
    // enabled starts false, so this call flips it and runs apply, placing the plug as soon as the
    // connector exists.
    setEnabled(true);
  }
}
