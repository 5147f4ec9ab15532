/*
 * Draws a flow node for an eventset element and places it in a FlowContainer, where its slot index
 * decides which entry hosts it and which endpoint follows it. The constructor builds a MarkerLane
 * body holding an EventWaitGO and attaches an EventArrowGO controller to that body; getConnector
 * returns this same body. Position queries all go through getPortIndex, so they depend on the
 * container set by setAttachedLink. getStickerHost and getNextEndpoint return null while no
 * container is attached.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowEventset;
import com.quarilix.util.NdLocalizedConstants;
import com.objectshare.gf.base.geometry.GF2DPoint;

import java.awt.Point;

public class EventsetGraphicObject extends FlowItemBase
  implements FlowNodeEndpoint {

  /**
   * Model element this node shows; getElement returns it, and onOwnerEvent compares events against
   * it by identity.
   */
  private NdMetaphorFlowEventset eventset;

  private MarkerLane body;
  private EventArrowGO controller;
  /**
   * Container this node currently sits in; it stays null until setAttachedLink is first called.
   */
  private FlowContainer sequence;


  @Override
  public NdMetaphorFlowElement getElement() {
    return eventset;
  }


  public String[] getEventObjectNames() {
    return eventset.getEventObjects();
  }
  
  
  @Override
  public int getPortIndex() {
    return sequence.indexOfElement(this);
  } /* getPortIndex */


  @Override
  public FlowContainer getAttachedLink() {
    return sequence;
  } /* getAttachedLink */


  @Override
  public void setAttachedLink(FlowContainer link) {
    // The node is removed from its old container before the switch, so moving it does not leave it
    // listed in the previous container.
    if (sequence != null)
      sequence.removeItem(this);

    sequence = link;
    // Registration comes after the field is assigned because getPortIndex reads the new container
    // to find this node's slot.
    link.registerItemWithListeners(this, getPortIndex());
  } /* setAttachedLink */


  @Override
  public MarkerLane getStickerHost() {
    if (sequence == null)
      return null;
    else {
      int index = getPortIndex();
      return sequence.getEntryAt(index);
    } /* else */
  } /* getStickerHost */


  /**
   * @return the <code>FlowNodeEndpoint</code> immediately after 'this' one on the
   *         same <code>FlowContainer</code>, or <code>null</code> if there is none.
   */
  @Override
  public FlowNodeEndpoint getNextEndpoint() {
    if (sequence == null)
      return null;
    else {
      int index = getPortIndex();
      // The entry one slot after this node's index gives the successor; when there is no such
      // entry, this node is last and null is returned.
      MarkerLane dropAnchor = sequence.getEntryAt(index + 1);

      if (dropAnchor == null)
        return null;
      else
        return (FlowNodeEndpoint)dropAnchor.getContent();
    } /* else */
  } /* getNextEndpoint */


  @Override
  public void layoutContent() {
    body.getContent().layout();
  } /* layoutContent */


  @Override
  public void offsetNext() {
    FlowNodeEndpoint next = getNextEndpoint();
    if (next != null) {
      // Repositions only when a successor exists, using the editor's current layout mode.
      placeAtCardinalIfPresent(editor.getLayoutMode(), this, next);
    } /* if */
  } /* offsetNext */


  @Override
  public MarkerLane getConnector(boolean forMovement) {
    return body;
  } /* getConnector */


  @Override
  public Object getTipText(Object tipAreaId) {
    String name = eventset.getName();
    String[] objects = eventset.getEventObjects();

    // With name "Orders" and objects ["customer", "order"], the tip is "Orders", then the
    // localized colon and "customer", then "..." because there is more than one object; with no
    // objects it is just the name.
    if (objects.length > 0) {
      String obj = objects[0];
      String more = (obj != null) ? NdLocalizedConstants.getColon() + obj : "";

      if (eventset.getEventObjects().length > 1)
        more = more + "...";

      name = name + more;
    } /* if */

    return name;
  } /* getTipText */


  @Override
  public Object getTipRegionId(Point point) {
    GF2DPoint worldPoint = getWorldViewTransform().view2World(point);
    return graphicObjectContaining(worldPoint);
  } /* getTipRegionId */


  @Override
  public void onOwnerEvent(NumberedElementRef owner) {
    ElementIndexPair elementRef = owner.getElementRef();
    NdMetaphorFlowElement element = elementRef.getElement();

    // Only events for this node's own eventset, matched by identity, refresh the marker, and
    // nothing happens when there is no default connector.
    if (element == eventset) {
      MarkerLane dropAnchor = getDefaultConnector();

      if (dropAnchor == null)
        return;

      dropAnchor.applyCurrentMarker();
    } /* if */
  } /* onOwnerEvent */


  private void initComponents() {
    body = createBody();
    add(body);

    controller = new EventArrowGO(editor, body, this);
    controller.attach();

    // Breakpoint graphics are reset only when the editor has a panel.
    if(editor.getEditorPanel()!=null)
      resetBreakpointGOs(getEditor().getEditorPanel());
  } /* initComponents */


  /**
   * Protected factory so a subclass can supply a different body; initComponents adds the result
   * and hands it to the controller.
   */
  protected MarkerLane createBody() {
    EventWaitGO content = new EventWaitGO(editor, this);
    return new MarkerLane(editor, content, this);
  } /* createBody */


  public EventsetGraphicObject(FlowEditor editor, NdMetaphorFlowEventset element) {
    super(editor);
    // The element is stored before initComponents runs, because the body and controller are built
    // there with this node.
    eventset = element;
    
    initComponents();
  } /* EventsetGraphicObject */
} /* public class EventsetGraphicObject */
