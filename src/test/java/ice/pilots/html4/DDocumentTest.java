/*
 * Tests that parse one fixed HTML page into a DDocument and check four things: DOM lookups and
 * control values, the query string a form builds from its controls, the order in which a change
 * event reaches its listeners, and inline-style editing. Each test parses its own copy, so changes
 * made in one test never reach another.
 */
package ice.pilots.html4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class DDocumentTest
{
    /**
     * The page covers these cases: unquoted attributes, an entity in a value, a padded tabindex,
     * hidden, checked, unchecked and disabled inputs, an option with no value attribute, a
     * textarea, and an anchor inside the form.
     */
    private static final String PAGE = "<html><body><div id=menu class=m><form action=save method=post>"
        + "<input name=SetValue_a value='a&amp;b' tabindex=' 3 '><input type=hidden name=UpdateParams value=false>"
        + "<input type=checkbox name=on value=yes checked><input type=checkbox name=off value=no>"
        + "<input name=dis value=x disabled><select name=s><option value=1>one<option selected>two</select>"
        + "<textarea name=t>long text</textarea><a href=#x id=err class=errors>fix</a></form></div></body></html>";

    private static DDocument parse() throws Exception
    {
        return DDocument.parse(new StringReader(PAGE), "http://host/app/page.jsp");
    }

    @Test
    public void aPageBecomesADomWithFormControls() throws Exception
    {
        DDocument doc = parse();
        // The lookup by "INPUT" here and by "input" in the next test both give the SetValue_a
        // field, so tag names match in either case.
        DInputElement input = (DInputElement)doc.getElementsByTagName("INPUT").item(0);
        assertEquals("SetValue_a", input.getName());
        assertEquals("a&b", input.getValue());
        assertEquals("a&b", input.getDefaultValue());
        // The attribute text keeps its spaces untrimmed, and an attribute that is not there gives
        // null, not an empty string.
        assertEquals(" 3 ", input.getAttribute("tabindex"));
        assertNull(input.getAttribute("title"));
        assertEquals(47, input.getNameId());
        assertNull(input.getAttribute(111));
        DAnchorElement anchor = (DAnchorElement)doc.getElementById("err");
        assertEquals(1, anchor.getNameId());
        // The numeric overload reads the same value as the named one: here the anchor's href text.
        assertEquals("#x", anchor.getAttribute(46));
        assertEquals("errors", anchor.getClassName());
        assertEquals(32, anchor.getParentDNode().getNameId());
        // The anchor's parent is the very form object that the input reports, so the anchor sits
        // directly in the form.
        assertSame(input.getDForm(), anchor.getParentDNode());
        assertSame(doc.getElementById("menu"), doc.getElementById("menu"));
        assertEquals(26, ((DElement)doc.getElementById("menu")).getNameId());
        DSelectElement select = (DSelectElement)doc.getElementsByName("s").item(0);
        // The second option carries selected, so the index is 1, and because that option has no
        // value attribute its value is its text.
        assertEquals(1, select.getSelectedIndex());
        assertEquals("two", select.getValue());
    }

    @Test
    public void aFormSendsItsNamedEnabledAndCheckedControls() throws Exception
    {
        DDocument doc = parse();
        DInputElement input = (DInputElement)doc.getElementsByTagName("input").item(0);
        // Setting the value attribute after parsing changes the current value only, and the
        // default stays at the parsed text.
        input.setAttribute("value", "new value");
        assertEquals("a&b", input.getDefaultValue());
        ((DInputElement)doc.getElementsByName("UpdateParams").item(0)).setValue("true");
        // Only named, enabled controls are encoded, in document order, with spaces as '+'. The
        // unchecked "off" box and the disabled "dis" field are left out, and the anchor adds
        // nothing.
        assertEquals("SetValue_a=new+value&UpdateParams=true&on=yes&s=two&t=long+text",
            input.getDForm().formData(null, "UTF-8"));
    }

    @Test
    public void eventsGoDownToTheTargetAndBubbleBack() throws Exception
    {
        DDocument doc = parse();
        ThePilot pilot = new ThePilot();
        doc.pilot = pilot;
        final List<String> seen = new ArrayList<String>();
        final DInputElement input = (DInputElement)doc.getElementsByTagName("input").item(0);
        EventListener persistent = record(seen, "pilot");
        // The same listener is added twice for the same type and phase, yet "pilot" appears once
        // in the result, so a duplicate registration is dropped.
        pilot.addPersistentDOMEventListener("change", persistent, true);
        pilot.addPersistentDOMEventListener("change", persistent, true);
        input.getDForm().addEventListener("change", record(seen, "form-capture"), true);
        input.getDForm().addEventListener("change", record(seen, "form-bubble"), false);
        input.addEventListener("change", record(seen, "input"), false);
        doc.getElementById("menu").addEventListener("change", new EventListener()
        {
            public void handleEvent(Event evt)
            {
                seen.add("menu");
                evt.stopPropagation();
            }
        }, false);
        input.dispatchChange();
        // The pilot's capturing listener runs before the form's capturing one. The input's own
        // listener, though added as non-capturing, runs at the target before the form's bubbling
        // listener, and menu is reached last. Every entry names input as the target.
        assertEquals("[pilot change input, form-capture change input, input change input, "
            + "form-bubble change input, menu]", seen.toString());
    }

    private static EventListener record(final List<String> seen, final String name)
    {
        return new EventListener()
        {
            public void handleEvent(Event evt)
            {
                // Each entry has the form "name type node", for example "form-capture change
                // input".
                seen.add(name + " " + evt.getType() + " " + ((DNode)evt.getTarget()).getNodeName());
            }
        };
    }

    @Test
    public void theInlineStyleIsEditedThroughItsDeclarations() throws Exception
    {
        DElement menu = (DElement)parse().getElementById("menu");
        CSSStyleDeclaration style = menu.getStyle();
        // No visibility is declared yet, so the result is null rather than an empty string.
        assertNull(style.getPropertyValue("visibility"));
        menu.setAttribute("style", "color: red; VISIBILITY: hidden ! important");
        // The style object was fetched before the attribute changed, yet it sees the new
        // declarations. The uppercase name matches, and "! important" with a space still yields
        // the priority.
        assertEquals("hidden", style.getPropertyValue("visibility"));
        assertEquals("important", style.getPropertyPriority("visibility"));
        style.setProperty("visibility", "visible", style.getPropertyPriority("visibility"));
        // Writing a property back rewrites the attribute: names in lowercase, "!important" without
        // a space, and a trailing semicolon.
        assertEquals("color: red; visibility: visible !important;", menu.getAttribute("style"));
        assertTrue(!menu.isDisplayNone());
    }
}
