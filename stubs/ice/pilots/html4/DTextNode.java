/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. A text node of
 * the page: the w3c Text calls go to the wrapped JDK text node.
 */
package ice.pilots.html4;

import org.w3c.dom.DOMException;
import org.w3c.dom.Text;

public class DTextNode extends DNode implements Text
{
    final Text text;

    DTextNode(Text text)
    {
        super(text);
        this.text = text;
    }

    /** The text itself, as the document dump writes it. */
    public String toString()
    {
        return text.getData();
    }

    public String getData() throws DOMException { return text.getData(); }
    public void setData(String d) throws DOMException { text.setData(d); }
    public int getLength() { return text.getLength(); }
    public String substringData(int o, int c) throws DOMException { return text.substringData(o, c); }
    public void appendData(String a) throws DOMException { text.appendData(a); }
    public void insertData(int o, String a) throws DOMException { text.insertData(o, a); }
    public void deleteData(int o, int c) throws DOMException { text.deleteData(o, c); }
    public void replaceData(int o, int c, String a) throws DOMException { text.replaceData(o, c, a); }
    public Text splitText(int o) throws DOMException { return (Text)wrap(text.splitText(o)); }
    public boolean isElementContentWhitespace() { return text.isElementContentWhitespace(); }
    public String getWholeText() { return text.getWholeText(); }
    public Text replaceWholeText(String c) throws DOMException { return (Text)wrap(text.replaceWholeText(c)); }
}
