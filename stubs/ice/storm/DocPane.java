/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. Holds a
 * pilot's component in its viewport, inside a scroll pane when the system property
 * "ice.pilots.html4.scrollbars" is "true".
 */
package ice.storm;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DocPane extends JPanel
{
    private final Component content;

    DocPane(Component content)
    {
        super(new BorderLayout());
        this.content = content;
        if (content != null)
        {
            boolean scrollbars = "true".equals(System.getProperty("ice.pilots.html4.scrollbars"));
            add(scrollbars ? new JScrollPane(content) : content, BorderLayout.CENTER);
        }
    }

    /** Gives the keyboard focus to the content. */
    public void reqFocus()
    {
        if (content != null)
            content.requestFocusInWindow();
    }

    public int getDocWidth()
    {
        return content == null ? 0 : content.getPreferredSize().width;
    }

    public int getDocHeight()
    {
        return content == null ? 0 : content.getPreferredSize().height;
    }
}
