/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. The view of
 * the HTML pilot: a JEditorPane that renders the document object model through Swing's own HTML
 * support. Each rendering writes the DOM out as HTML (leaving out elements styled "display: none"
 * and writing the current values of the form controls), marks every element with its number, and
 * reads that back into an HTMLDocument; the marks lead from the Swing elements, form models and
 * components back to the DOM nodes. Focus, key and mouse events of the view and its form controls
 * become DOM events of those nodes.
 */
package ice.pilots.html4;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A call to render clears all per-page state first (it unbinds the previously shown elements and
 * empties the element list, offset ranges, component maps, focus and hover), then writes the page
 * out with each element's index into `rendered` as its mark, has the kit read that text, and walks
 * the resulting Swing element tree to merge each element's start and end offsets and hand form
 * models to `DElement.bind`. `ControlView.createComponent` runs while Swing builds views, after
 * `rendered` is filled, and uses the mark to register the control in `painters` and `painted`.
 * `Events` looks up event targets through `painted`, or through `nodeAt` for points in the pane,
 * and keeps `focusedNode` and `hoverNode` current. A click or Enter on a link is passed to
 * `ThePilot.followLink` only when the DOM dispatch of "click" returns true, and a submit from a
 * control goes to `submit` on the element's form.
 */
public class TheView extends JEditorPane
{
    /** The attribute that carries an element's number into the Swing document. */
    private static final String NODE_KEY = "ice-node";
    private static final Set<String> EMPTY_ELEMENTS = new HashSet<String>(Arrays.asList(
        "area", "base", "basefont", "br", "col", "frame", "hr", "img", "input", "isindex", "link",
        "meta", "param"));

    private final ThePilot pilot;
    private final Events events = new Events();
    private final FocusManager focusManager = new FocusManager();
    /** The elements shown, by number. */
    private final List<DElement> rendered = new ArrayList<DElement>();
    /** The start and end offsets of each element shown. */
    private final Map<DElement, int[]> ranges = new HashMap<DElement, int[]>();
    private final Map<DElement, Component> painters = new HashMap<DElement, Component>();
    private final Map<Component, DElement> painted = new HashMap<Component, DElement>();
    private DNode focusedNode;
    private DNode hoverNode;

    TheView(ThePilot pilot)
    {
        this.pilot = pilot;
        setEditable(false);
        setEditorKit(new Kit());
        addFocusListener(events);
        addKeyListener(events);
        addMouseListener(events);
        addMouseMotionListener(events);
    }

    /** Knows which node of the page has the keyboard focus. */
    public class FocusManager
    {
        /** The focused form control or link, or null. */
        public DNode getFocusedElement()
        {
            return focusedNode;
        }
    }

    public FocusManager getFocusManager()
    {
        return focusManager;
    }

    /** The Swing component that shows a form control (a combo box for a select), or null. */
    public Component getNodePainter(DElement element)
    {
        return painters.get(element);
    }

    /**
     * Sets the box to the area the node covers in this view (a text node: its element's area), or
     * to an empty box when the node is not shown.
     */
    public void findBoundingBox(DNode node, Rectangle box)
    {
        box.setBounds(0, 0, 0, 0);
        int[] range = ranges.get(node instanceof DElement ? node : node.getParentDNode());
        if (range == null)
            return;
        HTMLDocument doc = (HTMLDocument)getDocument();
        Rectangle result = null;
        for (int pos = range[0]; pos < range[1];)
        {
            Element leaf = doc.getCharacterElement(pos);
            result = union(result, place(leaf.getStartOffset(), Position.Bias.Forward));
            result = union(result, place(Math.max(leaf.getStartOffset(), leaf.getEndOffset() - 1), Position.Bias.Forward));
            result = union(result, place(leaf.getEndOffset(), Position.Bias.Backward));
            pos = Math.max(pos + 1, leaf.getEndOffset());
        }
        if (result != null)
            box.setBounds(result);
    }

    private Rectangle place(int pos, Position.Bias bias)
    {
        try
        {
            Rectangle2D r = getUI().modelToView2D(this, pos, bias);
            return r == null ? null : r.getBounds();
        }
        catch (BadLocationException e)
        {
            return null;
        }
    }

    private static Rectangle union(Rectangle a, Rectangle b)
    {
        return a == null ? b : b == null ? a : a.union(b);
    }

    /** Shows the document, or nothing for null. */
    void render(DDocument document)
    {
        for (DElement e : rendered)
            e.bind(null);
        rendered.clear();
        ranges.clear();
        painters.clear();
        painted.clear();
        focusedNode = null;
        hoverNode = null;
        HTMLDocument doc = (HTMLDocument)getEditorKit().createDefaultDocument();
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        if (document != null)
        {
            StringBuilder html = new StringBuilder();
            write(document, html, rendered);
            try
            {
                if (document.getURL() != null)
                    doc.setBase(new URL(document.getURL()));
            }
            catch (MalformedURLException e)
            {
                // relative locations stay unresolved
            }
            String family = System.getProperty("ice.pilots.html4.baseFontFamily");
            String size = System.getProperty("ice.pilots.html4.baseFontSize");
            doc.getStyleSheet().addRule("body {" + (family == null ? "" : " font-family: " + family + ";")
                + (size == null ? "" : " font-size: " + size + "pt;") + " }");
            try
            {
                getEditorKit().read(new StringReader(html.toString()), doc, 0);
            }
            catch (IOException | BadLocationException e)
            {
                throw new IllegalStateException(e);
            }
            index(doc.getDefaultRootElement());
        }
        setDocument(doc);
        Container parent = getParent();
        int width = getWidth() > 0 ? getWidth() : parent != null && parent.getWidth() > 0 ? parent.getWidth() : getPreferredSize().width;
        setSize(width, Short.MAX_VALUE);
        setSize(width, getPreferredSize().height);
    }

    /** Writes a node out as HTML, numbering the elements written. */
    static void write(DNode node, StringBuilder out, List<DElement> rendered)
    {
        if (node instanceof DTextNode)
        {
            String parent = node.getParentNode().getNodeName();
            String text = ((DTextNode)node).getData();
            out.append(parent.equals("script") || parent.equals("style") ? text : escape(text));
            return;
        }
        if (node instanceof DElement)
        {
            DElement e = (DElement)node;
            if (e.isDisplayNone())
                return;
            String name = e.getTagName();
            out.append('<').append(name);
            NamedNodeMap attributes = e.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++)
            {
                Node a = attributes.item(i);
                String an = a.getNodeName();
                if ((e instanceof DInputElement && (an.equals("value") || an.equals("checked")))
                    || (name.equals("option") && an.equals("selected")))
                    continue;
                out.append(' ').append(an).append("=\"").append(escape(a.getNodeValue())).append('"');
            }
            out.append(' ').append(NODE_KEY).append("=\"").append(rendered.size()).append('"');
            rendered.add(e);
            if (e instanceof DInputElement)
            {
                DInputElement input = (DInputElement)e;
                out.append(" value=\"").append(escape(input.getValue())).append('"');
                if (input.isCheckable() && input.isChecked())
                    out.append(" checked");
            }
            if (name.equals("option"))
            {
                DNode select = e.getParentDNode();
                while (select != null && !(select instanceof DSelectElement))
                    select = select.getParentDNode();
                if (select != null && ((DSelectElement)select).options().indexOf(e) == ((DSelectElement)select).getSelectedIndex())
                    out.append(" selected");
            }
            out.append('>');
            if (EMPTY_ELEMENTS.contains(name))
                return;
            if (e instanceof DTextAreaElement)
                out.append(escape(((DTextAreaElement)e).getValue()));
            else
                writeChildren(e, out, rendered);
            out.append("</").append(name).append('>');
            return;
        }
        if (node instanceof DDocument)
            writeChildren(node, out, rendered);
    }

    private static void writeChildren(DNode node, StringBuilder out, List<DElement> rendered)
    {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
            write((DNode)c, out, rendered);
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The element a Swing attribute set marks, or null. */
    private DElement nodeOf(AttributeSet a)
    {
        if (a == null || !a.isDefined(NODE_KEY))
            return null;
        int n = Integer.parseInt(String.valueOf(a.getAttribute(NODE_KEY)));
        return n < rendered.size() ? rendered.get(n) : null;
    }

    /** Records the offsets of the shown elements and binds the form controls to their models. */
    private void index(Element element)
    {
        AttributeSet a = element.getAttributes();
        DElement e = nodeOf(a);
        note(e, element);
        if (element.isLeaf())
        {
            for (Enumeration<?> names = a.getAttributeNames(); names.hasMoreElements();)
            {
                Object value = a.getAttribute(names.nextElement());
                if (value instanceof AttributeSet)
                    note(nodeOf((AttributeSet)value), element);
            }
        }
        if (e != null && a.isDefined(StyleConstants.ModelAttribute))
            e.bind(a.getAttribute(StyleConstants.ModelAttribute));
        for (int i = 0; i < element.getElementCount(); i++)
            index(element.getElement(i));
    }

    private void note(DElement e, Element element)
    {
        if (e == null)
            return;
        int[] range = ranges.get(e);
        if (range == null)
            ranges.put(e, new int[] {element.getStartOffset(), element.getEndOffset()});
        else
        {
            range[0] = Math.min(range[0], element.getStartOffset());
            range[1] = Math.max(range[1], element.getEndOffset());
        }
    }

    /** Returns the node shown at a point of the view: a text node, an image, or the body. */
    DNode nodeAt(Point p)
    {
        DDocument document = pilot.getDDocument();
        if (document == null)
            return null;
        int pos = viewToModel2D(p);
        for (int q = pos; q >= 0 && q >= pos - 1; q--)
        {
            Rectangle box = union(place(q, Position.Bias.Forward), null);
            Rectangle end = place(q + 1, Position.Bias.Backward);
            if (box != null && end != null && end.y == box.y)
                box = box.union(end);
            if (box != null && box.contains(p))
                return nodeAtOffset(q);
        }
        DElement body = document.getDBody();
        return body != null ? body : (DNode)document.getDocumentElement();
    }

    private DNode nodeAtOffset(int pos)
    {
        HTMLDocument doc = (HTMLDocument)getDocument();
        Element leaf = doc.getCharacterElement(pos);
        DElement e = nodeOf(leaf.getAttributes());
        if (e != null)
            return e;
        for (Enumeration<?> names = leaf.getAttributes().getAttributeNames(); names.hasMoreElements();)
        {
            Object value = leaf.getAttributes().getAttribute(names.nextElement());
            DElement inline = value instanceof AttributeSet ? nodeOf((AttributeSet)value) : null;
            if (inline != null && (e == null || depth(inline) > depth(e)))
                e = inline;
        }
        for (Element up = leaf.getParentElement(); e == null && up != null; up = up.getParentElement())
            e = nodeOf(up.getAttributes());
        if (e == null)
            return null;
        String text;
        try
        {
            text = doc.getText(leaf.getStartOffset(), leaf.getEndOffset() - leaf.getStartOffset()).trim();
        }
        catch (BadLocationException ex)
        {
            text = "";
        }
        DNode firstText = null;
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
        {
            if (c instanceof DTextNode)
            {
                String data = ((DTextNode)c).getData().replaceAll("\\s+", " ");
                if (text.length() > 0 && data.contains(text.replaceAll("\\s+", " ")))
                    return (DNode)c;
                if (firstText == null && data.trim().length() > 0)
                    firstText = (DNode)c;
            }
        }
        return firstText != null ? firstText : e;
    }

    private static int depth(DNode n)
    {
        int depth = 0;
        for (DNode p = n.getParentDNode(); p != null; p = p.getParentDNode())
            depth++;
        return depth;
    }

    /** The link that holds a node, or null. */
    private static DAnchorElement linkOf(DNode n)
    {
        for (; n != null; n = n.getParentDNode())
            if (n instanceof DAnchorElement && ((DAnchorElement)n).getAttribute("href") != null)
                return (DAnchorElement)n;
        return null;
    }

    /** Moves the keyboard focus to a form control, or to a link inside this view. */
    void focusNode(DElement element)
    {
        Component painter = painters.get(element);
        if (painter != null)
        {
            painter.requestFocusInWindow();
            return;
        }
        DNode old = focusedNode;
        focusedNode = element;
        int[] range = ranges.get(element);
        if (range != null)
            select(range[0], range[1]);
        if (!isFocusOwner())
            requestFocusInWindow();
        if (old == element)
            return;
        if (old != null && !painters.containsKey(old))
            old.dispatchEvent(new DOMUIEvent("blur", false, false, old, null).withRelatedTarget(element));
        element.dispatchEvent(new DOMUIEvent("focus", false, false, element, null).withRelatedTarget(old));
    }

    /** Ties a form control's Swing component to its element. */
    private void attach(Component component, DElement element)
    {
        Component c = component instanceof JScrollPane ? ((JScrollPane)component).getViewport().getView() : component;
        painters.put(element, c);
        painted.put(c, element);
        c.addFocusListener(events);
        c.addKeyListener(events);
        c.addMouseListener(events);
        if (c instanceof JComboBox)
            for (Component part : ((JComboBox<?>)c).getComponents())
                part.addMouseListener(events);
        if (c instanceof AbstractButton && element instanceof DInputElement && ((DInputElement)element).isCheckable())
            ((AbstractButton)c).addItemListener(events);
        // the page's own key listeners move the focus when they listen for key presses
        if (hasListener("keypress"))
            c.setFocusTraversalKeysEnabled(false);
    }

    private boolean hasListener(String type)
    {
        for (Object[] l : pilot.persistentListeners)
            if (l[0].equals(type))
                return true;
        return false;
    }

    /** The node that events of a Swing component are aimed at. */
    private DNode targetOf(Component c)
    {
        DElement e = painted.get(c);
        if (e != null)
            return e;
        if (c == this && pilot.getDDocument() != null)
        {
            if (focusedNode instanceof DAnchorElement)
                return focusedNode;
            DElement body = pilot.getDDocument().getDBody();
            return body != null ? body : (DNode)pilot.getDDocument().getDocumentElement();
        }
        return null;
    }

    /** Turns the Swing events of the view and its controls into DOM events. */
    private class Events extends MouseAdapter implements FocusListener, KeyListener, ItemListener
    {
        private boolean fire(String type, boolean bubbles, boolean cancelable, DNode target, InputEvent cause)
        {
            return target == null || target.dispatchEvent(new DOMUIEvent(type, bubbles, cancelable, target, cause));
        }

        public void focusGained(FocusEvent ev)
        {
            DNode target = ev.getComponent() == TheView.this ? null : targetOf(ev.getComponent());
            if (target == null)
                return;
            DNode old = focusedNode;
            focusedNode = target;
            target.dispatchEvent(new DOMUIEvent("focus", false, false, target, null)
                .withRelatedTarget(old != target ? old : null));
        }

        public void focusLost(FocusEvent ev)
        {
            DNode target = targetOf(ev.getComponent());
            if (target == null || (ev.getComponent() == TheView.this && !(focusedNode instanceof DAnchorElement)))
                return;
            DNode related = ev.getOppositeComponent() == null ? null : targetOf(ev.getOppositeComponent());
            if (related == target)
                related = null;
            if (focusedNode == target)
                focusedNode = related;
            target.dispatchEvent(new DOMUIEvent("blur", false, false, target, null).withRelatedTarget(related));
        }

        public void keyPressed(KeyEvent ev)
        {
            DNode target = targetOf(ev.getComponent());
            boolean go = fire("keydown", true, true, target, ev);
            go = fire("keypress", true, true, target, ev) && go;
            if (go && ev.getKeyCode() == KeyEvent.VK_ENTER && target instanceof DAnchorElement
                && fire("click", true, true, target, ev))
                pilot.followLink((DElement)target);
        }

        public void keyReleased(KeyEvent ev)
        {
            fire("keyup", true, true, targetOf(ev.getComponent()), ev);
        }

        public void keyTyped(KeyEvent ev)
        {
        }

        public void mouseClicked(MouseEvent ev)
        {
            Component c = ev.getComponent();
            DNode target = c == TheView.this ? nodeAt(ev.getPoint()) : targetOf(c);
            if (target == null && c.getParent() instanceof JComboBox)
                target = targetOf(c.getParent());
            if (fire("click", true, true, target, ev) && c == TheView.this && linkOf(target) != null)
                pilot.followLink(linkOf(target));
        }

        public void mouseMoved(MouseEvent ev)
        {
            DNode node = nodeAt(ev.getPoint());
            if (node != hoverNode)
            {
                DNode old = hoverNode;
                hoverNode = node;
                if (old != null)
                    old.dispatchEvent(new DOMUIEvent("mouseout", true, true, old, ev).withRelatedTarget(node));
                if (node != null)
                    node.dispatchEvent(new DOMUIEvent("mouseover", true, true, node, ev).withRelatedTarget(old));
            }
            setCursor(Cursor.getPredefinedCursor(linkOf(node) != null ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
        }

        public void mouseExited(MouseEvent ev)
        {
            if (ev.getComponent() == TheView.this && hoverNode != null)
            {
                DNode old = hoverNode;
                hoverNode = null;
                old.dispatchEvent(new DOMUIEvent("mouseout", true, true, old, ev));
            }
        }

        public void itemStateChanged(ItemEvent ev)
        {
            DNode target = targetOf((Component)ev.getSource());
            boolean radio = target instanceof DInputElement && "radio".equals(((DInputElement)target).getType());
            if (target instanceof DInputElement && (!radio || ev.getStateChange() == ItemEvent.SELECTED))
                ((DInputElement)target).dispatchChange();
        }
    }

    /** Swing's HTML kit, with form controls and images made by the views below. */
    private class Kit extends HTMLEditorKit
    {
        private final ViewFactory factory = new HTMLFactory()
        {
            public View create(Element element)
            {
                Object name = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
                if (name == HTML.Tag.INPUT || name == HTML.Tag.SELECT || name == HTML.Tag.TEXTAREA)
                    return new ControlView(element);
                if (name == HTML.Tag.IMG)
                {
                    ImageView image = new ImageView(element);
                    image.setLoadsSynchronously(true);
                    return image;
                }
                return super.create(element);
            }
        };

        public ViewFactory getViewFactory()
        {
            return factory;
        }
    }

    private static class TextField extends JTextField
    {
    }

    private static class PasswordField extends JPasswordField
    {
    }

    private static class TextArea extends JTextArea
    {
        TextArea(Document model, int rows, int columns)
        {
            super(model, null, rows, columns);
        }
    }

    /** A form control whose component is tied to its DOM element and which submits the DOM form. */
    private class ControlView extends FormView
    {
        ControlView(Element element)
        {
            super(element);
        }

        /**
         * Text fields and text areas are made here, as classes of this package, so the builder
         * can tell that the focus is inside a page; the other controls are made by FormView.
         */
        protected Component createComponent()
        {
            AttributeSet a = getElement().getAttributes();
            Object model = a.getAttribute(StyleConstants.ModelAttribute);
            Object type = a.getAttribute(HTML.Attribute.TYPE);
            Component c;
            if (model instanceof Document && a.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TEXTAREA)
                c = new JScrollPane(new TextArea((Document)model, number(a, HTML.Attribute.ROWS, 2),
                    number(a, HTML.Attribute.COLS, 20)));
            else if (model instanceof Document && ("text".equals(type) || "password".equals(type)))
            {
                JTextField field = "password".equals(type) ? new PasswordField() : new TextField();
                field.setDocument((Document)model);
                field.setColumns(number(a, HTML.Attribute.SIZE, 20));
                field.addActionListener(this);
                c = field;
            }
            else
                c = super.createComponent();
            DElement e = nodeOf(getElement().getAttributes());
            if (c != null && e != null)
                attach(c, e);
            return c;
        }

        private int number(AttributeSet a, HTML.Attribute name, int otherwise)
        {
            try
            {
                return Integer.parseInt(String.valueOf(a.getAttribute(name)).trim());
            }
            catch (NumberFormatException e)
            {
                return otherwise;
            }
        }

        protected void submitData(String data)
        {
            DElement e = nodeOf(getElement().getAttributes());
            if (e != null && e.getDForm() != null)
                e.getDForm().submit(e);
        }

        protected void imageSubmit(String imageData)
        {
            submitData(imageData);
        }
    }
}
