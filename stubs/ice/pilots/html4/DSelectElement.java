/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. A select
 * element. While the page is shown, its selection is that of the Swing combo box or list that
 * shows it; otherwise it is kept here, starting from the option marked "selected".
 */
package ice.pilots.html4;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DSelectElement extends DElement
{
    private int selectedIndex;
    /** The index last chosen by the user; a change event fires when a new one is chosen. */
    private int userIndex;
    private ComboBoxModel<?> comboModel;
    private ListSelectionModel listModel;

    DSelectElement(Element element)
    {
        super(element);
        List<DElement> options = options();
        selectedIndex = options.isEmpty() || getAttribute("multiple") != null ? -1 : 0;
        for (int i = 0; i < options.size(); i++)
        {
            if (options.get(i).getAttribute("selected") != null)
            {
                selectedIndex = i;
                break;
            }
        }
        userIndex = selectedIndex;
    }

    List<DElement> options()
    {
        return collect(new Filter()
        {
            public boolean accept(DElement e)
            {
                return "option".equals(e.getNodeName());
            }
        }, new ArrayList<DElement>());
    }

    public NodeList getOptions()
    {
        return listOf(options());
    }

    public String getName()
    {
        return getAttribute("name");
    }

    public int getSelectedIndex()
    {
        if (comboModel != null)
        {
            Object selected = comboModel.getSelectedItem();
            for (int i = 0; i < comboModel.getSize(); i++)
                if (comboModel.getElementAt(i) == selected)
                    return i;
            return -1;
        }
        if (listModel != null)
            return listModel.getMinSelectionIndex();
        return selectedIndex;
    }

    /** Selects the option as the user would, firing a "change" event when the choice is new. */
    public void setSelectedIndexByUser(int index)
    {
        boolean changed = index != userIndex;
        userIndex = index;
        if (comboModel != null)
        {
            if (index >= 0 && index < comboModel.getSize())
                comboModel.setSelectedItem(comboModel.getElementAt(index));
        }
        else if (listModel != null)
            listModel.setSelectionInterval(index, index);
        else
            selectedIndex = index;
        if (changed)
            dispatchEvent(new DOMUIEvent("change", true, false, this, null));
    }

    /** The value of the selected option (its text when it has no value), or "" with none. */
    public String getValue()
    {
        int index = getSelectedIndex();
        List<DElement> options = options();
        if (index < 0 || index >= options.size())
            return "";
        String value = options.get(index).getAttribute("value");
        return value != null ? value : options.get(index).getTextContent().trim();
    }

    public void focus()
    {
        TheView view = getDDocument().getDomView();
        if (view != null)
            view.focusNode(this);
    }

    void bind(Object model)
    {
        selectedIndex = getSelectedIndex();
        comboModel = model instanceof ComboBoxModel ? (ComboBoxModel<?>)model : null;
        listModel = model instanceof ListSelectionModel ? (ListSelectionModel)model : null;
    }
}
