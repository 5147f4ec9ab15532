package com.quarilix.devtools.ui.ice;

import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;

import java.awt.Component;
import java.awt.Point;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;

/**
 * DOM tooltip.
 */
public class NdDOMTooltip extends NdTooltip implements EventListener {
    private static class DomTitleTipProvider implements NdTooltipProvider {
        public Object getTipText(Object tipTarget) {
            // Only DOM nodes get a tip. Any other target, including null, yields no text.
            if (! (tipTarget instanceof Node)) {
                return null;
            }
            Node node = (Node)tipTarget;
            String text = null;
            // Use the first non-empty 'title' or 'alt' attribute up the parent chain.
            while (node != null) {
                if (node instanceof Element) {
                    Element element = (Element)node;
                    text = element.getAttribute("title");
                    // The "alt" attribute is read only when "title" returned null or an empty
                    // string on the same element.
                    if (text == null || text.length() == 0) {
                        text = element.getAttribute("alt");
                    }
                    if (text != null) {
                        text = text.trim();
                        // A value that trims to empty does not stop the walk, so the parent is
                        // tried next. If no ancestor has text, the last element's trimmed value,
                        // or null, is returned.
                        if (text.length() != 0) {
                            break;
                        }
                    }
                }
                node = node.getParentNode();
            }
            return text;
        }

        /**
         * Regions are tracked per DOM node by handleEvent, not derived from a point.
         */
        public Object getTipRegionId(Point location) {
            return null;
        }
    }

    public NdDOMTooltip(Component attachTo,
                        boolean enabled)
    {
        super(attachTo, new DomTitleTipProvider(), enabled);
    }

    protected void onRegionEntered() {
    }

    protected void onRegionExited() {
    }

    public void handleEvent(Event event) {
        // This cast assumes the listener is registered only for mouse events. Any other event type
        // throws ClassCastException here.
        MouseEvent mouseEvent = (MouseEvent)event;
        Node node = (Node)mouseEvent.getTarget();
        String type = mouseEvent.getType();

        if ("mouseout".equals(type)) {
            if (_regionId != null) {
                _regionExited();
            }
        }

        if ("mouseover".equals(type)) {
            // Compare to last seen node.
            Node nodeId = node;
            // Nodes are compared by identity, so moving within the same node only updates the
            // mouse location.
            if (_regionId != nodeId) {
                // Exit previous region first.
                if (_regionId != null) {
                    _regionExited();
                }
                _regionId = nodeId;
                if (nodeId != null) {
                    // We have new region.
                    _regionEntered();
                }
            }
            // In any case for any mouse move change mouse location.
            Point mouseLocation = new Point(mouseEvent.getScreenX(),
                    mouseEvent.getScreenY());
            // Get screen location of component which tool tip
            // is shown on.
            if (_tpComp != null && _tpComp.isShowing()) {
                // Normalize mouse coordinates with respect to component.
                Point componentLocation = _tpComp.getLocationOnScreen();
                // Screen coordinates become component-relative. For example, a mouse at (500, 300)
                // over a component at (100, 50) gives (400, 250). isShowing is checked first
                // because getLocationOnScreen needs a showing component.
                mouseLocation.translate(- 1 * componentLocation.x,
                                        - 1 * componentLocation.y);
                _setMouseLocation(mouseLocation);
            }
        }
    }
}
