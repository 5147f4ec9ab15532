/*
 * Combines a text field holding a directory path with a browse button in a BorderLayout panel.
 * Pressing the button opens a DirectoryChooser seeded with the field's text, or with null when the
 * field is empty, and with the optional FileView. A non-null chosen directory is written back into
 * the field. The field's text is the panel's only state, read and written through getPath and
 * setPath.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileView;

/**
 * A Panel for allowing a user to select a path to a file system directory
 *
 */
public class PathChooserPanel extends JPanel
{
    private static final long serialVersionUID = 6946328683709831263L;
    public static final String BROWSE_LABEL = "...";
    /**
     * Passed as columns to create the text field without a column count, leaving its width to the
     * layout.
     */
    public static final int NO_COLUMNS = -1;

    public
    PathChooserPanel(final String title)
    {
        // Chains to the two-argument constructor, which adds NO_COLUMNS, which in turn passes a
        // null FileView.
        this(title, BROWSE_LABEL);
    }

    public
    PathChooserPanel(
        final String    title,
        String          label,
        int             columns
    )
    {
        this(title, label, columns, null);
    }

    public
    PathChooserPanel(
        final String    title,
        String          label,
        int             columns,
        final FileView   fileView
    )
    {
        setLayout(new BorderLayout());

        if (columns != NO_COLUMNS)
        {
            pathField = new JTextField(columns);
        }
        else
        {
            pathField = new JTextField();
        }
        pathField.setName("DirectoryNameTextField");
        add(pathField, BorderLayout.CENTER);
        pathField.setMargin(new Insets(0,2,0,2));

        browseButton = new JButton(label);
        add(browseButton, BorderLayout.EAST);
        browseButton.setMargin(new Insets(0,2,0,2));

        // The listener reads the field each time it fires, so text typed by hand seeds the
        // chooser.
        browseButton.addActionListener(new ActionListener()
                {
                    public void
                    actionPerformed(ActionEvent e)
                    {
                        String currentPath = PathChooserPanel.this.getPath();
                        // An empty field is given to the chooser as null instead of an empty
                        // string.
                        if (currentPath.length() == 0)
                        {
                            currentPath = null;
                        }

                        DirectoryChooser chooser = new DirectoryChooser(currentPath, title);
                        if (fileView != null)
                        {
                            chooser.setFileView(fileView);
                        }

                        String newDir = chooser.chooseDirectory(NdUtil.getFrame(PathChooserPanel.this));
                        // A null result leaves the current path untouched.
                        if (newDir != null)
                        {
                            PathChooserPanel.this.setPath(newDir);
                        }
                    }
                });
    }

    public
    PathChooserPanel(String title, String label)
    {
        this(title, label, NO_COLUMNS);
    }


    public String
    getPath()
    {
        return pathField.getText();
    }

    public void
    setPath(String path)
    {
        pathField.setText(path);
    }
    public JTextField
    getPathField()
    {
        return pathField;
    }

    public JButton
    getBrowseButton()
    {
        return browseButton;
    }

    /**
     * Both fields are assigned only in the four-argument constructor, which every other
     * constructor reaches.
     */
    private JTextField pathField;
    private JButton    browseButton;
}
