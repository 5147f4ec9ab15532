/*
 * Renders resource tree nodes with the resource's icon, label and normal or selected colours. For
 * storage containers under an online versioning manager, it also marks lock state with badge
 * images, greys out locally deleted entries and bolds ones the user created or modified locally.
 * Business-term resources get an extra icon badge, and resources the tree reports as not
 * displayable are shown in italics. When any badge applies, the method returns a shared panel with
 * the renderer on the left and the badges beside it; otherwise it returns the renderer itself.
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

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ResourceTreeCellRenderer
    extends DefaultTreeCellRenderer
{
    private NdAdvisorBuilderContext advisorContext;
    /**
     * One panel and label are reused for every cell, so their state reflects only the most recent
     * badged cell.
     */
    private JPanel panel;
    private JLabel label;

    public ResourceTreeCellRenderer(NdAdvisorBuilderContext context)
    {
        this.advisorContext=context;
        this.panel=new JPanel(new BorderLayout());
        this.label=new JLabel("",SwingConstants.LEFT);
        this.panel.add(this.label,"Center");
        this.panel.setOpaque(false);
    }

    /**
     * Protected hooks for the icons, label and colours let subclasses change the look without
     * touching the rendering logic.
     */
    protected Icon getEnabledResourceIcon(NdDevResource resource)
    {
        Icon icon=null;
        Image image=resource.getEnabledImage();
        if(image!=null)
            icon=new ImageIcon(image);
        return icon;
    }

    protected Icon getDisabledResourceIcon(NdDevResource resource)
    {
        Icon icon=null;
        Image image=resource.getDisabledImage();
        if(image!=null)
            icon=new ImageIcon(image);
        return icon;
    }

    protected String getResourceLabel(NdDevResource resource)
    {
        return resource.getLabel();
    }

    protected Color getNormalForeground()
    {
        return RuleResourceBase.textForeground;
    }

    protected Color getNormalBackground()
    {
        return RuleResourceBase.textBackground;
    }

    protected Color getSelectedForeground()
    {
        return RuleResourceBase.selectionForeground;
    }

    protected Color getSelectedBackground()
    {
        return RuleResourceBase.selectionBackground;
    }

    /**
     * Static and shared by all renderer instances, so each image is loaded at most once.
     */
    private static final ResourceTreeCellRenderer.Badge WRITE_PROHIBITED_BADGE=new ResourceTreeCellRenderer.Badge("WriteProhibited");
    private static final ResourceTreeCellRenderer.Badge READ_PROHIBITED_BADGE=new ResourceTreeCellRenderer.Badge("ReadProhibited");
    private static final ResourceTreeCellRenderer.Badge LOCKED_BY_ME_BADGE=new ResourceTreeCellRenderer.Badge("LockedByMe");
    private static final ResourceTreeCellRenderer.Badge LOCKED_BY_OTHER_BADGE=new ResourceTreeCellRenderer.Badge("LockedByOther");
    private static final ResourceTreeCellRenderer.Badge LOCKED_BY_ME_INACTIVE_SESSION_BADGE=new ResourceTreeCellRenderer.Badge("LockedByMeInactiveSession");
    private static final ResourceTreeCellRenderer.Badge LOCKED_BY_ME_OTHER_SESSION_BADGE=new ResourceTreeCellRenderer.Badge("LockedByMeOtherSession");
    // Lazily loaded badge image with a derived disabled variant
    private static class Badge
    {
        private String name;
        private Image enabledImage;
        private Image disabledImage;
        Badge(String name)
        {
            this.name=name;
        }

        Image getImage()
        {
            if(this.enabledImage==null)
                this.enabledImage=NdDevImage.getImage(this.name);
            return this.enabledImage;
        }

        /**
         * The disabled variant is derived from the enabled image against the text background
         * colour and cached after the first call.
         */
        Image getDisabledImage()
        {
            if(this.disabledImage==null)
            {
                Panel background=new Panel();
                background.setBackground(RuleResourceBase.textBackground);
                this.disabledImage=NdImageMaker.createDisabledImage(this.getImage(),background);
            }
            return this.disabledImage;
        }

        Image getImage(boolean enabled)
        {
            return enabled?this.getImage():this.getDisabledImage();
        }
    }

    public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus)
    {
        NdDevResource resource=((DevResourceNode2)value).getResource();
        if(resource==null)
        {
            // A node without a resource shows the literal text "null" and no icons.
            this.setText("null");
            this.setIcon(null);
            this.setDisabledIcon(null);
            return this;
        }
        else
        {
            Icon disabledIcon=this.getDisabledResourceIcon(resource);
            Icon enabledIcon=this.getEnabledResourceIcon(resource);
            this.setDisabledIcon(disabledIcon);
            this.setIcon(enabledIcon);
            // The same icon is used for open, closed and leaf states, so expanding a node does not
            // change its icon.
            this.setOpenIcon(enabledIcon);
            this.setClosedIcon(enabledIcon);
            this.setLeafIcon(enabledIcon);
            this.setText(this.getResourceLabel(resource));
            if(selected)
            {
                this.setForeground(this.getSelectedForeground());
                this.setBackground(this.getSelectedBackground());
            }
            else
            {
                this.setForeground(this.getNormalForeground());
                this.setBackground(this.getNormalBackground());
            }
            if(!tree.isEnabled())
                this.setEnabled(false);
            else
                this.setEnabled(true);
            // DefaultTreeCellRenderer paints its selection background according to this field.
            this.selected=selected;
            Vector badges=new Vector();
            // The font is reset on every call because the renderer is reused, so bold or italic
            // from a previous cell must not carry over.
            this.setFont(NdDevFont.getFonts().getDefaultFont());
            // Repository folder resources are left out, and lock state is read only when the
            // versioning manager is online.
            if(resource.getResourceManager().getVersioningManager().isOnline()&&resource.isStorageContainer()&&!(resource instanceof NdDevRepositoryFolderResource))
            {
                NdDevVersioningManagerBase versioningManager=resource.getResourceManager().getVersioningManager();
                NdRepositoryVersionResultSet versionInfo=versioningManager.getVersionResultSet(resource);
                NdRepositoryEntryLockInfo lockInfo=versioningManager.getLockInfo(resource);
                if(versionInfo!=null&&lockInfo!=null)
                {
                    // At most one lock badge is added; checkout by this user takes precedence over
                    // any of the three other-user conditions.
                    if(NdRepositorySupport.isCheckedOutByThisUser(lockInfo))
                        badges.addElement(ResourceTreeCellRenderer.LOCKED_BY_ME_BADGE.getImage());
                    else if(NdRepositorySupport.isLocallyCreatedByAnotherUser(versionInfo)||NdRepositorySupport.isCheckedOutByAnotherUser(lockInfo)||NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace(lockInfo))
                        badges.addElement(ResourceTreeCellRenderer.LOCKED_BY_OTHER_BADGE.getImage());
                    // Grey for a locally deleted entry replaces the selected foreground set above.
                    // Bold is applied only when the entry is not deleted.
                    if(versionInfo.isLocallyDeleted())
                        this.setForeground(Color.gray);
                    else if(NdRepositorySupport.isLocallyCreatedByThisUser(versionInfo)||NdRepositorySupport.isLocallyModifiedByThisUser(versionInfo))
                        this.setFont(NdDevFont.getFonts().getBoldFont());
                }
            }
            if(resource instanceof BusinessTermResource)
            {
                BusinessTermResource term=(BusinessTermResource)resource;
                Icon termIcon=resource.getResourceManager().getIconProvider().getResourceIcon(term,true);
                if(termIcon!=null)
                    badges.addElement(termIcon);
            }
            if(tree instanceof DevResourceTree&&!((DevResourceTree)tree).isResourceDisplayable(resource))
                this.setFont(NdDevFont.getFonts().getItalicFont());
            if(badges.size()>0)
            {
                // Lock badges are Images, not Icons, so a single lock badge still goes through
                // CompositeIcon; only a lone business-term Icon is set directly.
                if(badges.size()==1&&badges.elementAt(0) instanceof Icon)
                    this.label.setIcon((Icon)badges.elementAt(0));
                else
                {
                    CompositeIcon compositeIcon=new CompositeIcon(badges);
                    this.label.setIcon(compositeIcon);
                }
                // The renderer is placed west of the badge label inside the shared panel, and the
                // panel becomes the cell component.
                this.panel.add(this,"West");
                return this.panel;
            }
            else
                return this;
        }
    }
}
