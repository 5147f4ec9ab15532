/*
 * A sticker figure placed on a marker lane and grouped into a flow item. attach and remove keep
 * three things in step: the lane's marker list, the group's item registry and the group's child
 * list. The attached flag guards both methods, so repeated calls do nothing. Where the sticker
 * sits comes from the lane: layout takes the lane's sticker attachment, and the locator is looked
 * up from the lane for this marker.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFStickerGO;
import com.objectshare.gf.base.GFGOArray;
import com.objectshare.gf.base.GFUnsortedGOArray;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Image;

public class FlowStickerGO extends GFStickerGO implements FlowLayoutConstants
{
  protected FlowEditor context;
  protected MarkerLane stickerHost;
  protected FlowItemBase flowGroup;
  private String instanceName;

  protected FlowEditor getContext()
  {
    return context;
  }

  public FlowItemBase getFlowGroup() {return flowGroup;}

  public String getInstanceName() {return instanceName;}

  protected void updateBackground()
  {
    setBackground(NdFlowEditorOptionsUtil.getBackgroundColor(getContext().getEnvironmentProperties()));
  }

  // dispatches a numeric configuration command
  public void handleCommand(int command)
  {
    switch (command)
    {
      // 0 lays out, 18 restyles, 13 removes, 8 selects, 10 unselects, 12 attaches, 2 enables and 4
      // disables connectors. Other codes are ignored.
      case 0: layout(); break;
      case 18: updateBackground(); break;
      case 13: remove(); break;
      case 8: select(); break;
      case 10: unselect(); break;
      case 12: attach(); break;
      case 2: enableConnectors(); break;
      case 4: disableConnectors(); break;
    }
  }

  /**
   * Starts false, so remove returns false and does nothing until attach has run once.
   */
  private boolean attached;

  public void attach()
  {
    if (!attached)
    {
      stickerHost.registerMarker(this);
      flowGroup.registerItem(this, -1, true, true, false);
      flowGroup.add(this);
      attached = true;
    }
  }

  public boolean remove()
  {
    if (attached)
    {
      // Connectors are cut first, then the lane and group registrations, and the superclass
      // removal runs last.
      disconnectAllConnectors();
      stickerHost.unregisterMarker(this);
      flowGroup.removeItem(this);
      attached = false;
      return super.remove();
    }
    else return false;
  }

  public GFLocator getAttachmentLocator()
  {
    return stickerHost.getMarkerLocator(this);
  }

  public void layout()
  {
    // The attachment is read from the lane again on every layout, before the base layout uses it.
    setAttachment(stickerHost.getStickerAttachment());
    super.layout();
  }

  public GFGOArray defaultReshapeHandles()
  {
    // An empty array means the sticker offers no reshape handles.
    return new GFUnsortedGOArray();
  }

  public FlowStickerGO(FlowEditor context, MarkerLane stickerHost, FlowItemBase flowGroup, String instanceName, String label, Image image)
  {
    super(label, image);
    this.context = context;
    this.stickerHost = stickerHost;
    this.flowGroup = flowGroup;
    this.instanceName = instanceName;
    // Runs after the fields are set, because updateBackground reads the context.
    updateBackground();
  }

}
