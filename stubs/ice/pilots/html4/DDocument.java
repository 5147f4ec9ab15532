/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. The page's
 * document object model: the page is read by Swing's HTML parser into a JDK org.w3c.dom document,
 * whose nodes are wrapped in the D* classes; the w3c Document calls go to the JDK document.
 */
package ice.pilots.html4;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Builds the page's document object model by letting Swing's HTML parser call back into a stack of
 * open nodes that starts with the JDK document. Start tags append an element under the top of the
 * stack and push it. End tags pop down to the nearest open element of that name; an end tag that
 * matches none is ignored, and the document itself is never popped. Text outside any element is
 * dropped, and only one element may sit at the document's top. After parsing, every node is
 * wrapped at once and the URL is recorded. Lookups and create calls then answer through the
 * wrapped JDK document, with tag names lowercased.
 */
public class DDocument extends DNode implements Document
{
    final Document document;
    private String url;
    /** The character set the page was read in. */
    String charset = "UTF-8";
    /** The pilot that shows this document, or null. */
    ThePilot pilot;

    DDocument(Document document)
    {
        super(document);
        this.document = document;
    }

    /**
     * Reads an HTML page into a new document. Tags the parser doesn't know are kept as elements
     * of their own name; names that are no valid element or attribute name are left out.
     */
    static DDocument parse(Reader in, String url) throws IOException
    {
        final Document doc;
        try
        {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        final LinkedList<Node> open = new LinkedList<Node>();
        open.push(doc);
        new ParserDelegator().parse(in, new HTMLEditorKit.ParserCallback()
        {
            public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
            {
                Element e = add(t, a);
                if (e != null)
                    open.push(e);
            }

            public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos)
            {
                if (a.isDefined(HTML.Attribute.ENDTAG))
                    handleEndTag(t, pos);
                else
                    add(t, a);
            }

            public void handleEndTag(HTML.Tag t, int pos)
            {
                String name = t.toString().toLowerCase();
                for (int i = 0; i < open.size() - 1; i++)
                {
                    if (open.get(i).getNodeName().equals(name))
                    {
                        for (int j = 0; j <= i; j++)
                            open.pop();
                        return;
                    }
                }
            }

            public void handleText(char[] data, int pos)
            {
                if (open.peek() != doc)
                    open.peek().appendChild(doc.createTextNode(new String(data)));
            }

            public void handleComment(char[] data, int pos)
            {
                open.peek().appendChild(doc.createComment(new String(data)));
            }

            private Element add(HTML.Tag t, MutableAttributeSet a)
            {
                if (open.peek() == doc && doc.getDocumentElement() != null)
                    return null;
                Element e;
                try
                {
                    e = doc.createElement(t.toString().toLowerCase());
                }
                catch (DOMException ex)
                {
                    return null;
                }
                for (Enumeration<?> names = a.getAttributeNames(); names.hasMoreElements();)
                {
                    Object name = names.nextElement();
                    if (HTMLEditorKit.ParserCallback.IMPLIED.equals(name) || name == HTML.Attribute.ENDTAG)
                        continue;
                    try
                    {
                        e.setAttribute(name.toString().toLowerCase(), String.valueOf(a.getAttribute(name)));
                    }
                    catch (DOMException ex)
                    {
                        // not a valid attribute name
                    }
                }
                open.peek().appendChild(e);
                return e;
            }
        }, true);
        DDocument result = (DDocument)wrap(doc);
        result.url = url;
        result.wrapAll(doc);
        return result;
    }

    /** Wraps every node at once, so each element keeps its initial state from the page. */
    private void wrapAll(Node n)
    {
        wrap(n);
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            wrapAll(c);
    }

    /** The location the page was loaded from, or null. */
    public String getURL()
    {
        return url;
    }

    public DElement getDBody()
    {
        NodeList bodies = getElementsByTagName("body");
        return (DElement)bodies.item(0);
    }

    /** The view that shows this document, or null while it is not shown. */
    public TheView getDomView()
    {
        return pilot == null ? null : pilot.getView();
    }

    /** Returns the first element whose "id" attribute is the given id, or null. */
    public DElement getElementById(final String id)
    {
        List<DElement> found = collect(new Filter()
        {
            public boolean accept(DElement e)
            {
                return id.equals(e.getAttribute("id"));
            }
        }, new ArrayList<DElement>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** Returns the elements whose "name" attribute is the given name. */
    public NodeList getElementsByName(final String name)
    {
        return listOf(collect(new Filter()
        {
            public boolean accept(DElement e)
            {
                return name.equals(e.getAttribute("name"));
            }
        }, new ArrayList<DElement>()));
    }

    public NodeList getElementsByTagName(String name)
    {
        return wrapList(document.getElementsByTagName("*".equals(name) ? name : name.toLowerCase()));
    }

    public Element createElement(String name) throws DOMException
    {
        return (Element)wrap(document.createElement(name.toLowerCase()));
    }

    // ---- org.w3c.dom.Document, passed on to the JDK document

    public DocumentType getDoctype() { return document.getDoctype(); }
    public DOMImplementation getImplementation() { return document.getImplementation(); }
    public Element getDocumentElement() { return (Element)wrap(document.getDocumentElement()); }
    public DocumentFragment createDocumentFragment() { return document.createDocumentFragment(); }
    public Text createTextNode(String data) { return (Text)wrap(document.createTextNode(data)); }
    public Comment createComment(String data) { return document.createComment(data); }
    public CDATASection createCDATASection(String data) throws DOMException { return document.createCDATASection(data); }
    public ProcessingInstruction createProcessingInstruction(String t, String d) throws DOMException { return document.createProcessingInstruction(t, d); }
    public Attr createAttribute(String name) throws DOMException { return document.createAttribute(name); }
    public EntityReference createEntityReference(String name) throws DOMException { return document.createEntityReference(name); }
    public Node importNode(Node n, boolean deep) throws DOMException { return wrap(document.importNode(unwrap(n), deep)); }
    public Element createElementNS(String ns, String q) throws DOMException { return (Element)wrap(document.createElementNS(ns, q)); }
    public Attr createAttributeNS(String ns, String q) throws DOMException { return document.createAttributeNS(ns, q); }
    public NodeList getElementsByTagNameNS(String ns, String local) { return wrapList(document.getElementsByTagNameNS(ns, local)); }
    public String getInputEncoding() { return document.getInputEncoding(); }
    public String getXmlEncoding() { return document.getXmlEncoding(); }
    public boolean getXmlStandalone() { return document.getXmlStandalone(); }
    public void setXmlStandalone(boolean s) throws DOMException { document.setXmlStandalone(s); }
    public String getXmlVersion() { return document.getXmlVersion(); }
    public void setXmlVersion(String v) throws DOMException { document.setXmlVersion(v); }
    public boolean getStrictErrorChecking() { return document.getStrictErrorChecking(); }
    public void setStrictErrorChecking(boolean c) { document.setStrictErrorChecking(c); }
    public String getDocumentURI() { return document.getDocumentURI(); }
    public void setDocumentURI(String uri) { document.setDocumentURI(uri); }
    public Node adoptNode(Node n) throws DOMException { return wrap(document.adoptNode(unwrap(n))); }
    public DOMConfiguration getDomConfig() { return document.getDomConfig(); }
    public void normalizeDocument() { document.normalizeDocument(); }
    public Node renameNode(Node n, String ns, String q) throws DOMException { return wrap(document.renameNode(unwrap(n), ns, q)); }
}
