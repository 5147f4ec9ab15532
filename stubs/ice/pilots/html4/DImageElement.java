/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. An image; its
 * source is the "src" attribute as written in the page.
 */
package ice.pilots.html4;

import org.w3c.dom.Element;

public class DImageElement extends DElement
{
    DImageElement(Element element)
    {
        super(element);
    }

    public String getSrc()
    {
        return getAttribute("src");
    }

    public void setSrc(String src)
    {
        setAttribute("src", src);
    }

    public void setAlt(String alt)
    {
        setAttribute("alt", alt);
    }
}
