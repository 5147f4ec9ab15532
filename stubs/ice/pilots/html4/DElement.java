/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. An element of
 * the page: the w3c Element calls go to the wrapped JDK element. Attributes that are not set read
 * as null, the inline style is edited through a CSSStyleDeclaration over the "style" attribute,
 * and the offset values come from the rendered view.
 */
package ice.pilots.html4;

import ice.storm.DynEnv;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

public class DElement extends DNode implements Element
{
    /**
     * The HTML 4.01 attributes in the order of the specification's attribute index; an attribute's
     * id is its position counted from 1.
     */
    private static final List<String> ATTRIBUTE_NAMES = Arrays.asList(
        "abbr", "accept-charset", "accept", "accesskey", "action", "align", "alink", "alt",
        "archive", "axis", "background", "bgcolor", "border", "cellpadding", "cellspacing", "char",
        "charoff", "charset", "checked", "cite", "class", "classid", "clear", "code", "codebase",
        "codetype", "color", "cols", "colspan", "compact", "content", "coords", "data", "datetime",
        "declare", "defer", "dir", "disabled", "enctype", "face", "for", "frame", "frameborder",
        "headers", "height", "href", "hreflang", "hspace", "http-equiv", "id", "ismap", "label",
        "lang", "language", "link", "longdesc", "marginheight", "marginwidth", "maxlength", "media",
        "method", "multiple", "name", "nohref", "noresize", "noshade", "nowrap", "object", "onblur",
        "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
        "onload", "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup",
        "onreset", "onselect", "onsubmit", "onunload", "profile", "prompt", "readonly", "rel",
        "rev", "rows", "rowspan", "rules", "scheme", "scope", "scrolling", "selected", "shape",
        "size", "span", "src", "standby", "start", "style", "summary", "tabindex", "target",
        "text", "title", "type", "usemap", "valign", "value", "valuetype", "version", "vlink",
        "vspace", "width");

    final Element element;

    DElement(Element element)
    {
        super(element);
        this.element = element;
    }

    /** Creates the wrapper class that fits the element's tag. */
    static DElement create(Element e)
    {
        String name = e.getTagName().toLowerCase();
        if (name.equals("a"))
            return new DAnchorElement(e);
        if (name.equals("img"))
            return new DImageElement(e);
        if (name.equals("input"))
            return new DInputElement(e);
        if (name.equals("select"))
            return new DSelectElement(e);
        if (name.equals("textarea"))
            return new DTextAreaElement(e);
        if (name.equals("form"))
            return new DFormElement(e);
        return new DElement(e);
    }

    /** Returns the attribute's value, or null when it is not set. */
    public String getAttribute(String name)
    {
        name = name.toLowerCase();
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** Returns the attribute with the given HTML 4.01 attribute id, or null when it is not set. */
    public String getAttribute(int attributeId)
    {
        if (attributeId < 1 || attributeId > ATTRIBUTE_NAMES.size())
            return null;
        return getAttribute(ATTRIBUTE_NAMES.get(attributeId - 1));
    }

    public String getId()
    {
        String id = getAttribute("id");
        return id == null ? "" : id;
    }

    public String getClassName()
    {
        return getAttribute("class");
    }

    /** Returns the form element that holds this element, or null. */
    public DFormElement getDForm()
    {
        DNode n = getParentDNode();
        while (n != null && !(n instanceof DFormElement))
            n = n.getParentDNode();
        return (DFormElement)n;
    }

    /** Returns the element's inline style, read from and written to its "style" attribute. */
    public CSSStyleDeclaration getStyle()
    {
        return new InlineStyle();
    }

    /**
     * Returns a value computed from the rendered page: "offsetLeft", "offsetTop", "offsetWidth"
     * and "offsetHeight" give the element's box in the view (0 while it is not rendered), and
     * "offsetParent" is null because the offsets are measured from the view itself. Any other
     * name gives the attribute of that name.
     */
    public Object getDynamicValue(String name, DynEnv env)
    {
        if ("offsetParent".equals(name))
            return null;
        if (name.startsWith("offset"))
        {
            Rectangle box = new Rectangle();
            DDocument doc = getDDocument();
            if (doc != null && doc.getDomView() != null)
                doc.getDomView().findBoundingBox(this, box);
            if ("offsetLeft".equals(name))
                return Integer.valueOf(box.x);
            if ("offsetTop".equals(name))
                return Integer.valueOf(box.y);
            if ("offsetWidth".equals(name))
                return Integer.valueOf(box.width);
            if ("offsetHeight".equals(name))
                return Integer.valueOf(box.height);
        }
        return getAttribute(name);
    }

    /** True when the element's inline style says "display: none". */
    boolean isDisplayNone()
    {
        String display = getStyle().getPropertyValue("display");
        return display != null && display.trim().equalsIgnoreCase("none");
    }

    /** Binds a form control to the Swing model that shows it, or unbinds it with null. */
    void bind(Object model)
    {
    }

    /** The declarations of the "style" attribute, kept in their order. */
    private class InlineStyle implements CSSStyleDeclaration
    {
        private Map<String, String[]> read()
        {
            Map<String, String[]> map = new LinkedHashMap<String, String[]>();
            String text = getAttribute("style");
            if (text == null)
                return map;
            for (String decl : text.split(";"))
            {
                int colon = decl.indexOf(':');
                if (colon <= 0)
                    continue;
                String value = decl.substring(colon + 1).trim();
                String priority = "";
                int bang = value.indexOf('!');
                if (bang >= 0)
                {
                    priority = value.substring(bang + 1).trim().toLowerCase();
                    value = value.substring(0, bang).trim();
                }
                map.put(decl.substring(0, colon).trim().toLowerCase(), new String[] {value, priority});
            }
            return map;
        }

        private void write(Map<String, String[]> map)
        {
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, String[]> d : map.entrySet())
            {
                b.append(b.length() == 0 ? "" : " ").append(d.getKey()).append(": ").append(d.getValue()[0]);
                if (d.getValue()[1].length() > 0)
                    b.append(" !").append(d.getValue()[1]);
                b.append(';');
            }
            setAttribute("style", b.toString());
        }

        public String getCssText()
        {
            String text = getAttribute("style");
            return text == null ? "" : text;
        }

        public void setCssText(String cssText) throws DOMException
        {
            setAttribute("style", cssText);
        }

        /** Returns the value, or null when the property is not declared. */
        public String getPropertyValue(String propertyName)
        {
            String[] d = read().get(propertyName.toLowerCase());
            return d == null ? null : d[0];
        }

        public CSSValue getPropertyCSSValue(String propertyName)
        {
            return null;
        }

        public String removeProperty(String propertyName) throws DOMException
        {
            Map<String, String[]> map = read();
            String[] d = map.remove(propertyName.toLowerCase());
            write(map);
            return d == null ? "" : d[0];
        }

        public String getPropertyPriority(String propertyName)
        {
            String[] d = read().get(propertyName.toLowerCase());
            return d == null ? "" : d[1];
        }

        public void setProperty(String propertyName, String value, String priority) throws DOMException
        {
            Map<String, String[]> map = read();
            map.put(propertyName.toLowerCase(), new String[] {value, priority == null ? "" : priority});
            write(map);
        }

        public int getLength()
        {
            return read().size();
        }

        public String item(int index)
        {
            Object[] names = read().keySet().toArray();
            return index >= 0 && index < names.length ? (String)names[index] : "";
        }

        public CSSRule getParentRule()
        {
            return null;
        }
    }

    // ---- org.w3c.dom.Element, passed on to the JDK element

    public String getTagName() { return element.getTagName(); }
    public void setAttribute(String name, String value) throws DOMException { element.setAttribute(name.toLowerCase(), value); }
    public void removeAttribute(String name) throws DOMException { element.removeAttribute(name.toLowerCase()); }
    public Attr getAttributeNode(String name) { return element.getAttributeNode(name); }
    public Attr setAttributeNode(Attr a) throws DOMException { return element.setAttributeNode(a); }
    public Attr removeAttributeNode(Attr a) throws DOMException { return element.removeAttributeNode(a); }
    public NodeList getElementsByTagName(String name) { return wrapList(element.getElementsByTagName("*".equals(name) ? name : name.toLowerCase())); }
    public String getAttributeNS(String ns, String local) throws DOMException { return element.getAttributeNS(ns, local); }
    public void setAttributeNS(String ns, String q, String v) throws DOMException { element.setAttributeNS(ns, q, v); }
    public void removeAttributeNS(String ns, String local) throws DOMException { element.removeAttributeNS(ns, local); }
    public Attr getAttributeNodeNS(String ns, String local) throws DOMException { return element.getAttributeNodeNS(ns, local); }
    public Attr setAttributeNodeNS(Attr a) throws DOMException { return element.setAttributeNodeNS(a); }
    public NodeList getElementsByTagNameNS(String ns, String local) throws DOMException { return wrapList(element.getElementsByTagNameNS(ns, local)); }
    public boolean hasAttribute(String name) { return element.hasAttribute(name.toLowerCase()); }
    public boolean hasAttributeNS(String ns, String local) throws DOMException { return element.hasAttributeNS(ns, local); }
    public TypeInfo getSchemaTypeInfo() { return element.getSchemaTypeInfo(); }
    public void setIdAttribute(String name, boolean isId) throws DOMException { element.setIdAttribute(name, isId); }
    public void setIdAttributeNS(String ns, String local, boolean isId) throws DOMException { element.setIdAttributeNS(ns, local, isId); }
    public void setIdAttributeNode(Attr a, boolean isId) throws DOMException { element.setIdAttributeNode(a, isId); }
}
