/*
 * Builds a rendered page on the Swing event thread and checks that the view and the DOM stay in
 * step. Text typed into a field's component reaches the input's value, a hidden div gets a
 * bounding box only once its style shows it, typed text survives a refresh, and picking a select
 * option moves the combo box. It also checks that only the select's user choice fires a change
 * event.
 */
package ice.pilots.html4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ice.storm.ContentLoader;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class TheViewTest
{
    private static final String PAGE = "<html><body><p>Name <input name=n value=old></p>"
        + "<div id=more style='display: none'>more text</div>"
        + "<select name=s><option>a<option>b</select></body></html>";

    @Test
    public void theRenderedPageFollowsTheDomAndItsControls() throws Exception
    {
        final List<String> changes = new ArrayList<String>();
        // run cannot throw checked exceptions, so they are stored here and rethrown after
        // invokeAndWait returns. A failed assertion is an Error, not an Exception, and escapes
        // run, so invokeAndWait reports it as an InvocationTargetException.
        final Exception[] failure = new Exception[1];
        // invokeAndWait blocks until run finishes, so the changes list is complete when it is
        // checked at the end.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    ThePilot pilot = new ThePilot();
                    pilot.getView().setSize(400, 300);
                    pilot.parse(new ContentLoader(null, new ByteArrayInputStream(PAGE.getBytes("UTF-8")), "text/html"));
                    // This capturing listener records the node name of every change target, so any
                    // change fired by the steps below shows up in the final list.
                    pilot.addPersistentDOMEventListener("change", new EventListener()
                    {
                        public void handleEvent(Event evt)
                        {
                            changes.add(((DNode)evt.getTarget()).getNodeName());
                        }
                    }, true);
                    DDocument doc = pilot.getDDocument();
                    TheView view = pilot.getView();
                    DInputElement input = (DInputElement)doc.getElementsByTagName("input").item(0);
                    ((JTextComponent)view.getNodePainter(input)).setText("typed");
                    assertEquals("typed", input.getValue());
                    assertEquals("old", input.getDefaultValue());

                    DElement more = (DElement)doc.getElementById("more");
                    Rectangle box = new Rectangle();
                    view.findBoundingBox(more, box);
                    // With display: none the div has no box, so the rectangle stays empty.
                    assertTrue(box.isEmpty());
                    more.setAttribute("style", "display: inline;");
                    // After the style change, refresh lays the page out again, and the div then
                    // gets a box with a positive width and height.
                    pilot.refresh();
                    view.findBoundingBox(more, box);
                    assertTrue(box.width > 0 && box.height > 0);
                    // The refresh keeps the component's text rather than resetting it to the
                    // parsed value "old".
                    assertEquals("typed", ((JTextComponent)view.getNodePainter(input)).getText());

                    DSelectElement select = (DSelectElement)doc.getElementsByTagName("select").item(0);
                    JComboBox<?> combo = (JComboBox<?>)view.getNodePainter(select);
                    select.setSelectedIndexByUser(1);
                    // Choosing the same index twice yields a single "select" entry at the end, so
                    // a choice that leaves the selection unchanged fires no second event.
                    select.setSelectedIndexByUser(1);
                    assertEquals(1, combo.getSelectedIndex());
                    assertEquals("b", select.getValue());
                }
                catch (Exception e)
                {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null)
            throw failure[0];
        // Exactly one change event reached the pilot over the whole run.
        assertEquals("[select]", changes.toString());
    }
}
