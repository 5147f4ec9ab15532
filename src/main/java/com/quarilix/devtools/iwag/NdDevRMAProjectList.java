/*
 * A Swing panel that keeps an ordered list of project display names next to a parallel Vector of
 * String[]{name, location} entries, in which a null entry marks a project whose location no
 * repository could resolve. loadProjects reads a project XML file into both collections and
 * collects its exclusion texts, and the selection dialog appends projects through addProject.
 * Remove, move up and move down always change both collections at the same index so they stay
 * aligned. After each change, updateButtonStates recomputes which buttons are enabled. It also
 * dereferences statusArea, so setStatusArea must be called before any add, load or remove.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.rmaserver.util.NdXPathUtils;
import com.quarilix.ui.util.GridBagItem;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.xml.NdXMLParserFactory;
import com.quarilix.util.xpath.NdXPathException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class NdDevRMAProjectList extends JPanel {
    private NdAdvisorBuilderContext advisorContext;

    /**
     * Shows the strings held in listModel; an unresolved project's string carries
     * MISSING_PROJECT_MARKER as a suffix, which the renderer strips before display.
     */
    JList projectList;

    DefaultListModel listModel;

    JButton moveUpButton;

    JButton moveDownButton;

    private JButton addButton;

    JButton removeButton;

    /**
     * Index-aligned with listModel: element i is the String[]{name, location} for row i, or null
     * when that row is an unresolved project.
     */
    Vector projectEntries;

    /**
     * Replaced by a fresh Vector on each load that reaches the exclusions section of the file.
     */
    private Vector exclusions; // (only valid if projectFilePath has been
                                // set)

    private boolean removable = true;

    /**
     * Starts empty so the first loadProjects call sees a different path; loadProjects compares
     * against it to decide whether to clear and reload.
     */
    private String projectFilePath = "";

    private JTextArea statusArea;

    /**
     * Built once in buildUi and reused; the Add button only makes it visible.
     */
    NdDevRMAProjectSelectionDialog selectionDialog = null;

    /**
     * Appended to a display name when its location cannot be resolved, e.g. "Alpha" becomes
     * "Alpha__PROJ_MISSING__", so it can never equal the plain name in listModel.contains.
     */
    public static final String MISSING_PROJECT_MARKER = "__PROJ_MISSING__";

    public NdDevRMAProjectList(NdAdvisorBuilderContext advisorContext,
                               NdDevResourceFilter filter) {
        this.advisorContext = advisorContext;
        // buildUi runs before projectEntries is assigned; this works because the listeners that
        // read projectEntries only fire later, on user or model events.
        buildUi(filter);
        projectEntries = new Vector();
        exclusions = new Vector();
    }

    public void setStatusArea(JTextArea statusArea) {
        this.statusArea = statusArea;
    }

    private void buildUi(NdDevResourceFilter filter) {
        setLayout(new GridBagLayout());

        projectList = new JList();

        listModel = new DefaultListModel();
        projectList.setModel(listModel);
        // Recomputes button states on every selection change; an index of -1 (no selection)
        // matches neither end check unless the list is empty.
        projectList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int idx = projectList.getSelectedIndex();
                moveUpButton.setEnabled(true);
                moveDownButton.setEnabled(true);
                if (idx == 0) {
                    moveUpButton.setEnabled(false);
                }
                if (idx == (projectList.getModel().getSize() - 1)) {
                    moveDownButton.setEnabled(false);
                }
                // While removable is true, the sole remaining row cannot be removed, so the list
                // never drops to zero through this button.
                if (isRemovable() && listModel.getSize() == 1) {
                    removeButton.setEnabled(false);
                    removeButton.setToolTipText(getRemoveToolTip());
                } else {
                    removeButton.setEnabled(true);
                }
                // An unresolved (null) entry is always removable, even when it is the last row, so
                // a missing project can be cleared.
                if (idx > -1
                    && projectEntries.size() > idx
                    && projectEntries.elementAt(idx) == null) {
                    removeButton.setEnabled(true);
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(projectList);
        ProjectListCellRenderer renderer = new ProjectListCellRenderer();
        projectList.setCellRenderer(renderer);

        selectionDialog = new NdDevRMAProjectSelectionDialog(advisorContext,
                                                             this,
                                                             filter);
        selectionDialog.setLocationRelativeTo(projectList);

        // The ellipsis marks that the button opens a dialog rather than acting directly.
        addButton = new JButton(getAddLabel() + "...");
        addButton.setName("AddProjectButton");

        styleButton(addButton);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent a) {
                selectionDialog.setVisible(true);
            }
        });

        removeButton = new JButton(getRemoveLabel());
        styleButton(removeButton);

        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent a) {
                int idx = projectList.getSelectedIndex();
                String selText = (String) projectList.getSelectedValue();
                NdBaseObject.use(selText);
                if (idx != -1) {
                    listModel.removeElementAt(idx);
                    // Selects the previous row, or row 0 when the first row was removed;
                    // projectEntries is trimmed at the same index so row i and entry i keep
                    // matching.
                    projectList.setSelectedIndex(idx - 1 == -1 ? 0 : idx - 1);
                    projectEntries.removeElementAt(idx);
                } else {
                    removeButton.setEnabled(false);
                }
                updateButtonStates();
            }
        });

        moveUpButton = new JButton(new ImageIcon(NdDevImage.getImage("MoveUp")));
        moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveProjectUp();
            }
        });

        moveDownButton = new JButton(new ImageIcon(NdDevImage.getImage("MoveDown")));
        moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveProjectDown();
            }
        });

        // The move buttons stay hidden, but their handlers and enabled states are still kept up to
        // date.
        moveUpButton.setVisible(false);
        moveDownButton.setVisible(false);
        Insets labelInsets = new Insets(2, 2, 2, 2);
        Insets buttonInsets = new Insets(2, 8, 2, 8);

        moveUpButton.setMargin(labelInsets);
        moveDownButton.setMargin(labelInsets);

        // Five equal rows with a 5-pixel gap, of which only two are filled, so each button gets
        // one fifth of the panel height instead of stretching.
        JPanel buttonPanel = new JPanel(new GridLayout(5, 1, 0, 5));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);

        // The label sits at row 0. The list spans column 0, rows 1 to 3, and is the only element
        // besides the label that takes spare space (weights 1.0). The move buttons sit in column 1
        // and the Add/Remove panel in column 2.
        GridBagItem[] items =
                {
                        new GridBagItem(new JLabel(getSelectedListLabel()
                        + NdLocalizedConstants.getColon()), 0, 0, 1, 1,
                                        1.0, 1.0, GridBagConstraints.NORTH,
                                        GridBagConstraints.BOTH, labelInsets, 0,
                                        0),
                        new GridBagItem(scrollPane, 0, 1, 1, 3, 1.0, 1.0,
                                        GridBagConstraints.NORTH,
                                        GridBagConstraints.BOTH, labelInsets, 0,
                                        0),
                        new GridBagItem(buttonPanel, 2, 1, 1, 2, 0.0, 0.0,
                                        GridBagConstraints.NORTH,
                                        GridBagConstraints.NONE, labelInsets, 0,
                                        0),
                        new GridBagItem(moveUpButton, 1, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, buttonInsets, 0,
                                        0),
                        new GridBagItem(moveDownButton, 1, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, buttonInsets, 0,
                                        0) };

        GridBagItem.layoutComponents(this, items);
    }

    /**
     * Caps the maximum height at the preferred height so the button does not stretch vertically in
     * layouts that honour maximum size.
     */
    protected void styleButton(JButton button) {
        button.setMargin(new Insets(2, 8, 2, 8));
        button.setMaximumSize(new Dimension(button.getMaximumSize().width,
                                            button.getPreferredSize().height));
    }

    /**
     * Add the specified project to the list of projects.
     *
     * @param projectName    The project name to add
     * @param projectDetails A <code>String[2]</code> of information about the
     *                       project (name and location)
     * @return <code>true</code> if the project was already in the list,
     *         <code>false</code> if the project was added
     */
    public boolean addProject(String projectName, String[] projectDetails) {
        // Duplicates are detected by display string only (listModel.contains uses equals). A
        // second project with the same name but a different location is rejected and nothing is
        // appended to projectEntries.
        boolean alreadyAdded = false;

        if (!listModel.contains(projectName)) {
            listModel.addElement(projectName);
            projectEntries.addElement(projectDetails);
        } else {
            alreadyAdded = true;
        }

        updateButtonStates();
        return alreadyAdded;
    }

    /**
     * Called after every add, load and remove to bring the buttons in line with the current
     * selection and list size.
     */
    final void updateButtonStates() {
        if (!listModel.isEmpty() && projectList.getSelectedIndex() >= 0) {
            // Only one project in the list - cannot move
            if (listModel.getSize() == 1) {
                moveUpButton.setEnabled(false);
                moveDownButton.setEnabled(false);
                if (isRemovable()
                    && projectEntries.elementAt(projectList.getSelectedIndex()) != null) {
                    removeButton.setEnabled(false);
                    removeButton.setToolTipText(getRemoveToolTip());
                } else {
                    removeButton.setEnabled(true);
                }
            } else {
                // Enables moves by position, e.g. size 3 with row 2 selected gives up enabled and
                // down disabled.
                moveUpButton.setEnabled(projectList.getSelectedIndex() > 0);
                moveDownButton.setEnabled(projectList.getSelectedIndex() < listModel.getSize() - 1);
                removeButton.setEnabled(true);
                removeButton.setToolTipText("");
            }
        } else {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            removeButton.setEnabled(false);
            removeButton.setToolTipText("");
        }
        // The status text is cleared only once no null entries remain, so a missing-project
        // warning stays visible until every such row is removed.
        if (!hasMissingEntries()) {
            statusArea.setText("");
        }
    }

    /**
     * Moves the row and its entry up one place in both collections, then reselects the row at its
     * new index; the selection listener then refreshes the buttons.
     */
    final void moveProjectUp() {
        int idx = projectList.getSelectedIndex();
        if (idx > 0) {
            Object value = listModel.getElementAt(idx);
            listModel.removeElementAt(idx);
            listModel.add(idx - 1, value);
            String[] projElem = (String[]) projectEntries.elementAt(idx);
            projectEntries.removeElementAt(idx);
            projectEntries.insertElementAt(projElem, idx - 1);
            projectList.setSelectedIndex(idx - 1);
        }
    }

    final void moveProjectDown() {
        int size = listModel.getSize();
        int idx = projectList.getSelectedIndex();
        // The guard needs a selection that is not the last row, e.g. size 3, idx 1 moves the row
        // to index 2; size 1 or idx -1 does nothing.
        if (size > 1 && idx > -1 && idx < (size - 1)) {
            Object value = listModel.get(idx);
            listModel.remove(idx);
            listModel.add(idx + 1, value);
            String[] projElem = (String[]) projectEntries.elementAt(idx);
            projectEntries.removeElementAt(idx);
            projectEntries.insertElementAt(projElem, idx + 1);
            projectList.setSelectedIndex(idx + 1);
        }
    }

    private class ProjectListCellRenderer extends DefaultListCellRenderer {
        public ProjectListCellRenderer() {
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            super.getListCellRendererComponent(list,
                                               value,
                                               index,
                                               isSelected,
                                               cellHasFocus);
            // The cast assumes every list value is a String, which holds because only strings are
            // added to listModel.
            String val = (String) value;
            if (val.indexOf(MISSING_PROJECT_MARKER) > -1) {
                // Keeps the text before the marker, e.g. "Alpha__PROJ_MISSING__" becomes "Alpha",
                // shown with the unknown-entity icon and a not-available tooltip.
                val = val.substring(0, val.indexOf(MISSING_PROJECT_MARKER));
                setIcon(NdDevImage.getIcon("UnknownEntity"));
                setToolTipText(NdStrings.formatWithOne("ProjectNotAvailable",
                                                       val));
            } else {
                setIcon(getProjectIcon());
                setToolTipText(val);
            }
            setText(val);
            return this;
        }
    }

    /**
     * Loads the project file at the specified path.
     *
     * @param projectFilePath valid path to project xml file in project folder of repository
     * @return warning message if a listed project location cannot be resolved,
     *         <code>null</code> otherwise
     */
    public String loadProjects(String projectFilePath) {
        String warnMsg = null;
        // Skips reloading only when the same path is given and the list already has rows, so
        // in-memory edits survive a repeat call. An empty list always reloads.
        boolean mustLoad =
                !(!listModel.isEmpty() && this.projectFilePath.equals(projectFilePath));

        // A different path discards all current rows and entries before reading the new file.
        if (!this.projectFilePath.equals(projectFilePath)) {
            listModel.clear();
            projectEntries.removeAllElements();
        }
        this.projectFilePath = projectFilePath;

        if (mustLoad) {
            FileInputStream projectFileIS = null;
            Vector newProjectEntries = new Vector();
            try {
                int idx = 0;
                projectFileIS = new FileInputStream(new File(projectFilePath));
                InputSource projectInputSource = new InputSource(projectFileIS);
                Document projectDoc =
                        NdXMLParserFactory.getDOMDocument(projectInputSource);
                Element[] projectNodes =
                        NdXPathUtils.getNodeList(projectDoc, "project");
                String projectName = null;
                String projectLocation = null;
                String[] projectEntry = null;
                // Each project element gives one row. getNodeList may return null, which the loop
                // condition treats as no projects.
                for (idx = 0; (projectNodes != null)
                               && (idx < projectNodes.length); idx++) {
                    Element projectNode = projectNodes[idx];
                    projectLocation =
                            NdXPathUtils.getPathNodeValue(projectNode,
                                                          "location");
                    projectName =
                            NdXPathUtils.getPathNodeValue(projectNode,
                                                          "display-name");
                    if (isLocationValid(projectLocation)) {
                        projectEntry = new String[] { projectName,
                                projectLocation };
                        newProjectEntries.addElement(projectEntry);
                        // A resolved project with an empty display name is still counted in
                        // newProjectEntries but gets no row; mustLoad is always true inside this
                        // block.
                        if (mustLoad && !"".equals(projectName)) {
                            addProject(projectName, projectEntry);
                        }
                    } else {
                        // An unresolved project is listed by its marked name with a null entry,
                        // and the warning is returned to the caller.
                        addProject(projectName + MISSING_PROJECT_MARKER, null);
                        warnMsg =
                                NdStrings.getString("MultiProjectsWarningMessage");
                    }
                }
                Element[] excNodes =
                        NdXPathUtils.getNodeList(projectDoc,
                                                 "exclusions/exclusion");
                // Reached only when parsing succeeded. A missing file leaves the previous
                // exclusions in place, while a path change has already cleared the rows.
                this.exclusions = new Vector();
                for (idx = 0; (excNodes != null) && (idx < excNodes.length); idx++) {
                    String exc = excNodes[idx].getTextContent();
                    this.exclusions.addElement(exc);
                }
            } catch (FileNotFoundException e) {
                // the project file doesn't exist... this is OK
            } catch (NdXPathException e) {
                advisorContext.getQueryManager().reportException(e);
            } finally {
                try {
                    if (null != projectFileIS) {
                        projectFileIS.close();
                    }
                } catch (IOException e) {
                    advisorContext.getQueryManager().reportException(e);
                }
            }
            // Falls back to the current project only when removable is true, no resolved project
            // was read, and no location failed to resolve. For example, a missing file with
            // removable set yields one row for the current project.
            if (isRemovable() && newProjectEntries.isEmpty() && mustLoad
                && warnMsg == null) {
                // default to the current project when no project was loaded
                String loc =
                        advisorContext.getProjectSupport().getCurrentProject().getNameContent().toString();
                String[] projectEntry =
                    { loc ,advisorContext.getProjectSupport().getCurrentProject().getAbsoluteLocation().toString()};
                addProject(loc, projectEntry);
            }
        }
        // Runs even when nothing was reloaded, so button states and the status text always reflect
        // the current list.
        updateButtonStates();
        return warnMsg;
    }

    /**
     * @return <code>true</code> if at least on project is in the valid projects list
     */
    public boolean hasResolvedEntries() {
        // A non-null entry means a resolved project; the scan stops at the first one.
        boolean result = false;
        int size = projectEntries.size();
        for (int idx = 0; idx < size; idx++) {
            if (projectEntries.elementAt(idx) != null) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * @return <code>true</code> if at least on project is in the unresolved projects list
     */
    public boolean hasMissingEntries() {
        // updateButtonStates uses this to decide whether the status text may be cleared.
        boolean result = false;
        int size = projectEntries.size();
        for (int idx = 0; idx < size; idx++) {
            if (projectEntries.elementAt(idx) == null) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * @param pathStr - valid string location
     * @return <code>true</code> if a repository can locate this path
     */
    private boolean isLocationValid(String pathStr) {
        // Valid means some repository returns a resource for the location created from the string.
        NdLocation location = NdLocationFactory.createLocation(pathStr);
        return (null != advisorContext.getRepositories().findByLocation(location));
    }

    /**
     * @return the exclusions
     */
    public Vector getExclusions() {
        // Returns the field itself, not a copy; a later load replaces the Vector, so a reference
        // obtained earlier no longer tracks the list.
        return exclusions;
    }

    /**
     * @return the projectEntries
     */
    public Vector getProjectEntries() {
        // Returns the live Vector; the selection dialog scans it for locations already added.
        return projectEntries;
    }

    /**
     * @return the removable
     */
    public boolean isRemovable() {
        return removable;
    }

    /**
     * @param removable the removable to set
     */
    public void setRemovable(boolean removable) {
        // Changes no button state by itself; the new value takes effect at the next selection
        // change or updateButtonStates call.
        this.removable = removable;
    }

    public Icon getProjectIcon() {
        return NdDevImage.getIcon("Project");
    }

    protected String getRemoveToolTip() {
        return NdStrings.getString("MultiRmaRemoveToolTip");
    }

    /**
     * getAddLabel, getRemoveLabel and getSelectedListLabel are called from buildUi during
     * construction, so a subclass override runs before that subclass's own fields are initialised.
     */
    protected String getAddLabel() {
        return NdStrings.getString("MultiRmaAdd");
    }

    protected String getRemoveLabel() {
        return NdStrings.getString("MultiRmaRemove");
    }

    protected String getSelectedListLabel() {
        return NdStrings.getString("MultiProjectsSelectedList");
    }

}
