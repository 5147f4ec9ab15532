/*
 * Tooltip for decision tree components that creates a DecisionTreeTooltip window attached to the
 * frame of the watched component. Color options stored through setOptions are applied when the
 * window is created. Mouse enter and exit events never reach the base handling, and a release
 * clears the stored mouse location first.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.controls.NdTooltipWindow;
import com.quarilix.ui.util.NdUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;

public class DecTreeTooltipBase extends NdTooltip {

  private NdDevSimpleOptionsItem options = null;

  private DecisionTreeTooltip tooltipWindow = null;

  public DecTreeTooltipBase(Component tp_comp, NdTooltipProvider tp_tipProvider) {
    super(tp_comp, tp_tipProvider);
  }

  @Override
  protected NdTooltipWindow createTootipWindow(Frame parent) {
    // The parent frame is taken from _tpComp, and the parent argument is not used.
    tooltipWindow = new DecisionTreeTooltip(NdUtil.getFrame(NdUtil.getWindow(_tpComp)));
    // Options set after the window exists are not applied to it here; they only affect windows
    // created later.
    if (options != null)
      tooltipWindow.applyColors(options);
    return tooltipWindow;
  }

  @Override
  public void processComponentMouseEvent(MouseEvent e) {
    // enter and exit events are ignored
    if (e.getID() != MouseEvent.MOUSE_ENTERED && e.getID() != MouseEvent.MOUSE_EXITED) {
      // The location is cleared before the base class handles the release.
      if (e.getID() == MouseEvent.MOUSE_RELEASED)
        _mouseLoc = null;
      super.processComponentMouseEvent(e);
    }
  }

  @Override
  protected Frame getParentFrame() {
    Window w = NdUtil.getWindow(_tpComp);
    // Returns null when the component has no window or that window has no frame.
    if (w == null)
      return null;
    Frame parFrame = NdUtil.getFrame(w);
    if (parFrame == null)
      return null;
    return parFrame;
  }

    public void setOptions(NdDevSimpleOptionsItem options) {
         this.options = options;
    }

    public Object getRegionId() {
        return _regionId;
    }
}
