/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. An input
 * element. While the page is shown, its value is the text of the Swing field that shows it (and
 * its checked state that of the check box or radio button); otherwise it is kept here. The default
 * value is the "value" attribute the page was loaded with, until it is set; setting the "value"
 * attribute sets the value.
 */
package ice.pilots.html4;

import javax.swing.ButtonModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.w3c.dom.Element;

public class DInputElement extends DElement
{
    private String defaultValue;
    private String value;
    private boolean checked;
    private Document textModel;
    private ButtonModel buttonModel;

    DInputElement(Element element)
    {
        super(element);
        String v = getAttribute("value");
        defaultValue = v == null ? "" : v;
        checked = getAttribute("checked") != null;
    }

    public String getType()
    {
        String type = getAttribute("type");
        return type == null ? "text" : type.toLowerCase();
    }

    public String getName()
    {
        return getAttribute("name");
    }

    public String getValue()
    {
        if (textModel != null)
            return text(textModel);
        if (value != null)
            return value;
        String v = getAttribute("value");
        if (v == null)
            return isCheckable() ? "on" : "";
        return v;
    }

    public void setValue(String v)
    {
        if (textModel != null)
            setText(textModel, v);
        else
            value = v;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public void setAttribute(String name, String v)
    {
        super.setAttribute(name, v);
        if ("value".equalsIgnoreCase(name))
            setValue(v);
    }

    boolean isCheckable()
    {
        return "checkbox".equals(getType()) || "radio".equals(getType());
    }

    boolean isChecked()
    {
        return buttonModel != null ? buttonModel.isSelected() : checked;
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

    /** Binds the element to the Swing model that shows it, or unbinds it with null. */
    void bind(Object model)
    {
        if (textModel != null)
            value = text(textModel);
        if (buttonModel != null)
            checked = buttonModel.isSelected();
        textModel = model instanceof Document ? (Document)model : null;
        buttonModel = model instanceof ButtonModel ? (ButtonModel)model : null;
    }

    static String text(Document d)
    {
        try
        {
            return d.getText(0, d.getLength());
        }
        catch (BadLocationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static void setText(Document d, String text)
    {
        try
        {
            if (d instanceof AbstractDocument)
                ((AbstractDocument)d).replace(0, d.getLength(), text, null);
            else
            {
                d.remove(0, d.getLength());
                d.insertString(0, text, null);
            }
        }
        catch (BadLocationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
