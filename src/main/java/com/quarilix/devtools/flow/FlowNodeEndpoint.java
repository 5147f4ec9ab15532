package com.quarilix.devtools.flow;

import com.objectshare.gf.base.geometry.GF2DPoint;

/**
 * Endpoint of a flow node. It can hold one attached link and points to the following endpoint.
 */
public interface FlowNodeEndpoint extends FlowElementGO
{
  public int getPortIndex();

  public FlowContainer getAttachedLink();
  public void setAttachedLink(FlowContainer link);

  public MarkerLane getStickerHost();

  /**
   * Retrieves the following endpoint.
   * @return The following endpoint
   */
  public FlowNodeEndpoint getNextEndpoint();

  /**
   * Called when the endpoint is activated at the given location.
   */
  public void onActivated(GF2DPoint location);

}
