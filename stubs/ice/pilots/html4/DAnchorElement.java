/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. A link or
 * named anchor; it takes the focus inside the view that shows it.
 */
package ice.pilots.html4;

import org.w3c.dom.Element;

public class DAnchorElement extends DElement
{
    DAnchorElement(Element element)
    {
        super(element);
    }

    public void focus()
    {
        TheView view = getDDocument().getDomView();
        if (view != null)
            view.focusNode(this);
    }
}
