/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. A node of the
 * page's document object model: it wraps a node of a JDK org.w3c.dom document and passes the w3c
 * Node calls on to it, handing back the wrappers of the nodes it returns, so one node always has
 * one wrapper. It is also the target of DOM events.
 */
package ice.pilots.html4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class DNode implements Node, EventTarget
{
    /** The user-data key under which a JDK node keeps its wrapper. */
    static final String WRAPPER_KEY = "ice.pilots.html4.wrapper";

    /**
     * The HTML 4.01 elements in the order of the specification's element index; an element's name
     * id is its position counted from 1, and 0 stands for any other node.
     */
    private static final List<String> ELEMENT_NAMES = Arrays.asList(
        "a", "abbr", "acronym", "address", "applet", "area", "b", "base", "basefont", "bdo", "big",
        "blockquote", "body", "br", "button", "caption", "center", "cite", "code", "col",
        "colgroup", "dd", "del", "dfn", "dir", "div", "dl", "dt", "em", "fieldset", "font", "form",
        "frame", "frameset", "h1", "h2", "h3", "h4", "h5", "h6", "head", "hr", "html", "i",
        "iframe", "img", "input", "ins", "isindex", "kbd", "label", "legend", "li", "link", "map",
        "menu", "meta", "noframes", "noscript", "object", "ol", "optgroup", "option", "p", "param",
        "pre", "q", "s", "samp", "script", "select", "small", "span", "strike", "strong", "style",
        "sub", "sup", "table", "tbody", "td", "textarea", "tfoot", "th", "thead", "title", "tr",
        "tt", "u", "ul", "var");

    final Node node;
    private List<Object[]> listeners;

    DNode(Node node)
    {
        this.node = node;
        node.setUserData(WRAPPER_KEY, this, null);
    }

    /** Returns the wrapper of a JDK node, creating it on first use. */
    static DNode wrap(Node n)
    {
        if (n == null)
            return null;
        if (n instanceof DNode)
            return (DNode)n;
        Object w = n.getUserData(WRAPPER_KEY);
        if (w instanceof DNode)
            return (DNode)w;
        switch (n.getNodeType())
        {
            case Node.DOCUMENT_NODE:
                return new DDocument((Document)n);
            case Node.TEXT_NODE:
                return new DTextNode((org.w3c.dom.Text)n);
            case Node.ELEMENT_NODE:
                return DElement.create((org.w3c.dom.Element)n);
            default:
                return new DNode(n);
        }
    }

    static Node unwrap(Node n)
    {
        return n instanceof DNode ? ((DNode)n).node : n;
    }

    static NodeList wrapList(final NodeList list)
    {
        List<Node> nodes = new ArrayList<Node>();
        for (int i = 0; i < list.getLength(); i++)
            nodes.add(wrap(list.item(i)));
        return listOf(nodes);
    }

    static NodeList listOf(final List<? extends Node> nodes)
    {
        return new NodeList()
        {
            public Node item(int index)
            {
                return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
            }

            public int getLength()
            {
                return nodes.size();
            }
        };
    }

    /** Collects the elements below this node, in document order, that the filter accepts. */
    interface Filter
    {
        boolean accept(DElement e);
    }

    List<DElement> collect(Filter filter, List<DElement> into)
    {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
        {
            DNode child = wrap(c);
            if (child instanceof DElement && filter.accept((DElement)child))
                into.add((DElement)child);
            child.collect(filter, into);
        }
        return into;
    }

    public DNode getParentDNode()
    {
        return wrap(node.getParentNode());
    }

    /**
     * Returns the position of this element's name among the HTML 4.01 elements, counted from 1, or
     * 0 for an unknown element and for any node that is not an element.
     */
    public int getNameId()
    {
        if (node.getNodeType() != Node.ELEMENT_NODE)
            return 0;
        return ELEMENT_NAMES.indexOf(node.getNodeName().toLowerCase()) + 1;
    }

    DDocument getDDocument()
    {
        return (DDocument)wrap(node.getNodeType() == DOCUMENT_NODE ? node : node.getOwnerDocument());
    }

    // ---- DOM events

    public void addEventListener(String type, EventListener listener, boolean useCapture)
    {
        if (listeners == null)
            listeners = new ArrayList<Object[]>();
        if (indexOf(listeners, type, listener, useCapture) < 0)
            listeners.add(new Object[] {type, listener, Boolean.valueOf(useCapture)});
    }

    public void removeEventListener(String type, EventListener listener, boolean useCapture)
    {
        int i = listeners == null ? -1 : indexOf(listeners, type, listener, useCapture);
        if (i >= 0)
            listeners.remove(i);
    }

    static int indexOf(List<Object[]> list, String type, EventListener listener, boolean useCapture)
    {
        for (int i = 0; i < list.size(); i++)
        {
            Object[] l = list.get(i);
            if (l[0].equals(type) && l[1] == listener && ((Boolean)l[2]).booleanValue() == useCapture)
                return i;
        }
        return -1;
    }

    /**
     * Sends the event through the capture phase (the pilot's persistent listeners, then the
     * ancestors from the document down), to this target, and back up through the bubble phase.
     * Returns false when a listener prevented the default action.
     */
    public boolean dispatchEvent(Event evt) throws EventException
    {
        if (!(evt instanceof DOMUIEvent))
            throw new EventException(EventException.UNSPECIFIED_EVENT_TYPE_ERR, "not a DOMUIEvent");
        DOMUIEvent e = (DOMUIEvent)evt;
        e.target = this;
        List<DNode> path = new ArrayList<DNode>();
        for (DNode n = getParentDNode(); n != null; n = n.getParentDNode())
            path.add(0, n);
        ThePilot pilot = getDDocument() == null ? null : getDDocument().pilot;
        List<Object[]> persistent = pilot == null ? null : pilot.persistentListeners;

        e.phase = Event.CAPTURING_PHASE;
        notify(persistent, getDDocument(), e, Boolean.TRUE);
        for (int i = 0; i < path.size() && !e.stopped; i++)
            notify(path.get(i).listeners, path.get(i), e, Boolean.TRUE);
        e.phase = Event.AT_TARGET;
        notify(listeners, this, e, null);
        if (e.getBubbles())
        {
            e.phase = Event.BUBBLING_PHASE;
            for (int i = path.size() - 1; i >= 0 && !e.stopped; i--)
                notify(path.get(i).listeners, path.get(i), e, Boolean.FALSE);
            notify(persistent, getDDocument(), e, Boolean.FALSE);
        }
        return !e.prevented;
    }

    private static void notify(List<Object[]> list, DNode current, DOMUIEvent e, Boolean capture)
    {
        if (list == null || e.stopped)
            return;
        e.currentTarget = current;
        for (Object[] l : new ArrayList<Object[]>(list))
            if (l[0].equals(e.getType()) && (capture == null || capture.equals(l[2])))
                ((EventListener)l[1]).handleEvent(e);
    }

    // ---- org.w3c.dom.Node, passed on to the JDK node

    public String getNodeName() { return node.getNodeName(); }
    public String getNodeValue() throws DOMException { return node.getNodeValue(); }
    public void setNodeValue(String v) throws DOMException { node.setNodeValue(v); }
    public short getNodeType() { return node.getNodeType(); }
    public Node getParentNode() { return wrap(node.getParentNode()); }
    public NodeList getChildNodes() { return wrapList(node.getChildNodes()); }
    public Node getFirstChild() { return wrap(node.getFirstChild()); }
    public Node getLastChild() { return wrap(node.getLastChild()); }
    public Node getPreviousSibling() { return wrap(node.getPreviousSibling()); }
    public Node getNextSibling() { return wrap(node.getNextSibling()); }
    public NamedNodeMap getAttributes() { return node.getAttributes(); }
    public Document getOwnerDocument() { return (Document)wrap(node.getOwnerDocument()); }
    public Node insertBefore(Node c, Node ref) { return wrap(node.insertBefore(unwrap(c), unwrap(ref))); }
    public Node replaceChild(Node c, Node old) { return wrap(node.replaceChild(unwrap(c), unwrap(old))); }
    public Node removeChild(Node old) { return wrap(node.removeChild(unwrap(old))); }
    public Node appendChild(Node c) { return wrap(node.appendChild(unwrap(c))); }
    public boolean hasChildNodes() { return node.hasChildNodes(); }
    public Node cloneNode(boolean deep) { return wrap(node.cloneNode(deep)); }
    public void normalize() { node.normalize(); }
    public boolean isSupported(String f, String v) { return node.isSupported(f, v); }
    public String getNamespaceURI() { return node.getNamespaceURI(); }
    public String getPrefix() { return node.getPrefix(); }
    public void setPrefix(String p) throws DOMException { node.setPrefix(p); }
    public String getLocalName() { return node.getLocalName(); }
    public boolean hasAttributes() { return node.hasAttributes(); }
    public String getBaseURI() { return node.getBaseURI(); }
    public short compareDocumentPosition(Node o) { return node.compareDocumentPosition(unwrap(o)); }
    public String getTextContent() throws DOMException { return node.getTextContent(); }
    public void setTextContent(String t) throws DOMException { node.setTextContent(t); }
    public boolean isSameNode(Node o) { return node.isSameNode(unwrap(o)); }
    public String lookupPrefix(String ns) { return node.lookupPrefix(ns); }
    public boolean isDefaultNamespace(String ns) { return node.isDefaultNamespace(ns); }
    public String lookupNamespaceURI(String p) { return node.lookupNamespaceURI(p); }
    public boolean isEqualNode(Node o) { return node.isEqualNode(unwrap(o)); }
    public Object getFeature(String f, String v) { return node.getFeature(f, v); }
    public Object setUserData(String k, Object d, UserDataHandler h) { return node.setUserData(k, d, h); }
    public Object getUserData(String k) { return node.getUserData(k); }
}
