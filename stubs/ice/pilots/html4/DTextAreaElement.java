/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. A text area.
 * While the page is shown, its value is the text of the Swing text area that shows it; otherwise
 * it is kept here, starting from the element's text.
 */
package ice.pilots.html4;

import javax.swing.text.Document;

import org.w3c.dom.Element;

public class DTextAreaElement extends DElement
{
    private String value;
    private Document textModel;

    DTextAreaElement(Element element)
    {
        super(element);
    }

    String getName()
    {
        return getAttribute("name");
    }

    String getValue()
    {
        if (textModel != null)
            return DInputElement.text(textModel);
        return value != null ? value : getTextContent();
    }

    /** Fires a "change" event at this element. */
    public void dispatchChange()
    {
        dispatchEvent(new DOMUIEvent("change", true, false, this, null));
    }

    public void focus()
    {
        TheView view = getDDocument().getDomView();
        if (view != null)
            view.focusNode(this);
    }

    void bind(Object model)
    {
        if (textModel != null)
            value = DInputElement.text(textModel);
        textModel = model instanceof Document ? (Document)model : null;
    }
}
