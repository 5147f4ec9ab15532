/*
 * Renders repository resources in a Swing list. The text follows one of four display modes, the
 * colors follow the selection state, and the icon is the resource's own image. Versioning state
 * adds a lock image, gray text for a locally deleted resource or a bold font for local changes,
 * and business terms add their term icon. When any decoration exists, the renderer is placed at
 * the west of a shared panel whose label shows the decorations, and the panel is returned;
 * otherwise the renderer itself is returned.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.ui.CompositeIcon;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.ui.util.NdImageMaker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class ResourceListCellRenderer extends DefaultListCellRenderer {
    /**
     * Values for displayMode; getResourceText treats any other value like MODE_PROJECT_RELATIVE.
     */
    public static final int MODE_PROJECT_RELATIVE = 0;
    public static final int MODE_ABSOLUTE = 1;
    public static final int MODE_LABEL = 2;
    public static final int MODE_DISPLAY_PATH = 3;

    private int displayMode = MODE_PROJECT_RELATIVE;
    private NdAdvisorBuilderContext builderContext;
    /**
     * The same panel and label are reused for every cell that has decorations.
     */
    private JPanel panel;
    private JLabel label;

    public ResourceListCellRenderer(NdAdvisorBuilderContext builderContext) {
        this.builderContext = builderContext;
        panel = new JPanel(new BorderLayout());
        label = new JLabel("", JLabel.LEFT);
        panel.add(label, BorderLayout.CENTER);
        // Not opaque, so the panel paints no background of its own.
        panel.setOpaque(false);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    protected Icon getResourceIcon(NdDevResource resource) {
        Image image = resource.getImage();
        // A resource without an image gets no icon.
        return image != null ? new ImageIcon(image) : null;
    }

    protected Icon getDisabledResourceIcon(NdDevResource resource) {
        Image image = resource.getDisabledImage();
        return image != null ? new ImageIcon(image) : null;
    }

    protected String getResourceText(NdDevResource resource) {
        switch (displayMode) {
            case MODE_PROJECT_RELATIVE : {
                return resource.getStorageContainerProjectRelativeLocation().toString();
            }
            case MODE_ABSOLUTE : {
                return resource.getStorageContainerAbsoluteLocation().toString();
            }
            case MODE_LABEL : {
                return resource.getLabel();
            }
            case MODE_DISPLAY_PATH : {
                return resource.getDisplayPath();
            }
            default : {
                return resource.getStorageContainerProjectRelativeLocation().toString();
            }

        }
    }

    protected Color getNormalForeground() {
        return RuleResourceBase.textForeground;
    }

    protected Color getNormalBackground() {
        return RuleResourceBase.textBackground;
    }

    protected Color getSelectedForeground() {
        return RuleResourceBase.selectionForeground;
    }

    protected Color getSelectedBackground() {
        return RuleResourceBase.selectionBackground;
    }

    private static class LockIcon {
        private String imageName;
        private Image image;
        private Image disabledImage;

        LockIcon(String imageName) {
            this.imageName = imageName;
        }

        Image getImage() {
            if (image == null) {
                image = NdDevImage.getImage(imageName);
            }
            return image;
        }

        Image getDisabledImage() {
            if (disabledImage == null) {
                // The panel only carries the text background color passed to NdImageMaker when the
                // disabled image is created.
                Panel p = new Panel();
                p.setBackground(RuleResourceBase.textBackground);
                disabledImage = NdImageMaker.createDisabledImage(getImage(), p);
            }
            return disabledImage;
        }

        Image getImageFor(boolean active) {
            return active ? getImage() : getDisabledImage();
        }
    }

    /**
     * Static, so every renderer shares these images; each one is loaded on first use.
     */
    private static final LockIcon writeProhibitedIcon = new LockIcon("WriteProhibited");
    private static final LockIcon readProhibitedIcon = new LockIcon("ReadProhibited");
    private static final LockIcon lockedByMeIcon = new LockIcon("LockedByMe");
    private static final LockIcon lockedByOtherIcon = new LockIcon("LockedByOther");
    private static final LockIcon lockedByMeInactiveSessionIcon = new LockIcon("LockedByMeInactiveSession");
    private static final LockIcon lockedByMeOtherSessionIcon = new LockIcon("LockedByMeOtherSession");

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Any non-null value that is not an NdDevResource throws ClassCastException.
        NdDevResource resource = (NdDevResource)value;
        // A null value returns before the colors and font are set, so it keeps those of the
        // previously rendered cell.
        if (resource == null) {
            setText("null");
            setIcon(null);
            setDisabledIcon(null);
            return this;
        }

        setText(getResourceText(resource));


        if (isSelected) {
            setForeground(getSelectedForeground());
            setBackground(getSelectedBackground());
        }
        else {
            setForeground(getNormalForeground());
            setBackground(getNormalBackground());
        }

        // In a disabled list both icons are set, so the label can draw the disabled one.
        if (!list.isEnabled()) {
            setEnabled(false);
            setIcon(getResourceIcon(resource));
            setDisabledIcon(getDisabledResourceIcon(resource));
        }
        else {
            setEnabled(true);
            setIcon(getResourceIcon(resource));
        }

        // May hold both Image and Icon objects: lock images are Images, a term icon is an Icon.
        Vector decorations = new Vector();

        // Reset on every call because a previous cell may have switched the font to bold.
        setFont(NdDevFont.getFonts().getDefaultFont());

        // Only storage containers that are not repository folders get versioning decorations;
        // without a version result set, nothing is added.
        if (resource != null && resource.isStorageContainer() && !(resource instanceof NdDevRepositoryFolderResource)) {
                NdDevVersioningManagerBase versioning = builderContext.getVersioning();
                NdRepositoryVersionResultSet repositoryVersion = versioning.getVersionResultSet(resource);
                NdRepositoryEntryLockInfo lockInfo = versioning.getLockInfo(resource);
                if (repositoryVersion != null) {
                    // At most one lock image: this user's checkout wins; otherwise any of the
                    // three other-user cases adds the image for locks held by others.
                    if (NdRepositorySupport.isCheckedOutByThisUser(lockInfo))
                        decorations.addElement(lockedByMeIcon.getImage());
                    else if (NdRepositorySupport.isLocallyCreatedByAnotherUser(repositoryVersion)
                            || NdRepositorySupport.isCheckedOutByAnotherUser(lockInfo)
                            || NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace(lockInfo))
                        decorations.addElement(lockedByOtherIcon.getImage());

                    // Gray replaces the selection foreground set above; the bold font is used only
                    // when the resource is not deleted.
                    if (repositoryVersion.isLocallyDeleted()) { // draw a deleted resource in gray
                        setForeground(Color.gray);
                    }
                    else if (NdRepositorySupport.isLocallyCreatedByThisUser(repositoryVersion)
                            || NdRepositorySupport.isLocallyModifiedByThisUser(repositoryVersion))
                        setFont(NdDevFont.getFonts().getBoldFont());
                }
        }

        if (resource instanceof BusinessTermResource) {
            BusinessTermResource term = (BusinessTermResource)resource;

            Icon icon  = builderContext.getResourceLoader().getTermIcon(term, true);
            if (icon != null) {
                decorations.addElement(icon);
            }
        }

        // A single Icon goes straight to the label; anything else, such as a lone lock Image or a
        // lock image plus a term icon, is wrapped in a CompositeIcon.
        if (decorations.size() > 0) {
            if (decorations.size() == 1 && decorations.elementAt(0) instanceof Icon) {
                label.setIcon((Icon)decorations.elementAt(0));
            }
            else {
                CompositeIcon icon = new CompositeIcon(decorations);
                label.setIcon(icon);
            }
            // The panel holds this renderer at the west and the decoration label in the center.
            panel.add(this, BorderLayout.WEST);
            return panel;
        }

        return this;
    }

}
