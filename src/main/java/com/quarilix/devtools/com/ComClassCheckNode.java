/*
 * Tree row for one COM class, drawn as a check box followed by name and documentation cells.
 * Ticking the box asks the wizard to add the class, with its mapping, to the provider resource and
 * records it in the root node. Clearing the box removes it from both. The root node (classTree)
 * supplies the descriptor provider, the debug flag and the current checked state, so it must be
 * set before any row is drawn or clicked.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * Tree node with a check box that adds its COM class to, or removes it
 * from, the provider resource.
 */
class ComClassCheckNode extends LazyChildNode {
    private NdComClassProviderResourceWizard wizard;
    protected NdDefComClassProviderResource providerResource;
    protected NdComTypeInfoDescriptor typeInfoDescriptor = null;
    protected ComResourceRootNode classTree;

    /**
     * Picks the best message it can find: the wrapped message first, then the exception's string
     * form, then the full stack trace. It then beeps and shows a modal dialog over the frame that
     * holds the client; in debug mode it also prints to stderr.
     */
    private void showError (final Exception e, final Component client) {
        String s = NdWrappedExceptionSupport.getMessage(e);
        if (s == null || s.length() < 1)
            s = NdWrappedExceptionSupport.toString(e);
        if (classTree.isDebugMode()) {
            System.err.println(s);
            NdWrappedExceptionSupport.printStackTrace(e);
        }
        if (s == null || s.length() < 1)
            s = NdWrappedExceptionSupport.getStackTrace(e);
        final OkDialog dlg = new OkDialog(NdUtil.getFrame(client), s);
        dlg.setModal(true);
        client.getToolkit().beep();
        dlg.showDialog();
    }

    /**
     * The wrapped type item is stored through set, and getTypeItem later reads it back with a
     * cast, so ti must be the only value stored that way.
     */
    protected ComClassCheckNode (NdComClassProviderResourceWizard wizard, NdDefComClassProviderResource owner, AbstractComTypeInfo ti, ComResourceRootNode root) {
        super();
        this.wizard = wizard;
        this.providerResource = owner;
        set (ti);
        classTree = root;
    }

    AbstractComTypeInfo getTypeItem () {
        return (AbstractComTypeInfo)get ();
    }

    /**
     * Built on first use from the root node's info provider and cached, so adding and removing the
     * same class use one descriptor instance.
     */
    NdComTypeInfoDescriptor getTypeInfoDescriptor () {
        if (typeInfoDescriptor == null)
            typeInfoDescriptor = getTypeItem ().getDescriptor (classTree.getInfoProvider ());
        return typeInfoDescriptor;
    }

    /**
     * Always false, which makes the inherited hasNoChildren report this node as a leaf;
     * loadChildren accordingly has nothing to load.
     */
    @Override
    boolean hasNameConflict() {
        return false;
    }

    @Override
    void loadChildren() {
        return;
    }

    @Override
    public Component createRowComponent (DialogControls controls, NdTreeNodeInfo nodeinfo) {
        // The checked state is set explicitly on every call, from whether the root node already
        // holds this class, so a redrawn row matches the model.
        NdCheck component = controls.getEnabledCheck ();
        component.setChecked (false);
        if (classTree.containsClass (getTypeItem ()))
            component.setChecked (true);
        Image comment = getCommentIcon ();
        if (comment != null) {
            component.setImage (comment);
            component.setImagePlacement (4);
        }
        return component;

    }

    @Override
    public Component createCellComponent (DialogControls controls, int column, NdTreeNodeInfo nodeInfo) {
        // Column 1 shows the display form of the type's name, column 2 its doc string, and any
        // other column gets the error label.
        if (column == 1) {
            NdLabel label = controls.getNameLabel();
            label.setText(NdComTypeInfoDescriptor.toDisplayName(getTypeItem().getName2()));
            return label;
        } else if (column == 2) {
            NdLabel label = controls.getNameLabel();
            label.setText(getTypeItem().getDocString());
            return label;
        } else {
            return controls.getErrorLabel();
        }
    }

    @Override
    public String getSortKey () {
        return NdComTypeInfoDescriptor.toDisplayName(getTypeItem().getName2());
    }

    @Override
    public void handleEvent (NdTree owner, int clientIndex, AWTEvent event) {
        // Only ACTION_PERFORMED action events from the check box are handled; every other event is
        // ignored.
        if (!(event instanceof ActionEvent))
            return;
        if (event.getID() != ActionEvent.ACTION_PERFORMED)
            return;
        Object source = event.getSource();
        if (source instanceof NdCheck) {
            if (((NdCheck)source).isChecked()) {
                try {
                    // If the wizard throws, the error dialog is shown and addClass is skipped, so
                    // the root node never records a class the resource failed to take; the owner
                    // tree must be a ComResourceRootNode for the casts to succeed.
                    wizard.addComClassWithMapping (providerResource, getTypeInfoDescriptor (), owner);
                    ((ComResourceRootNode)owner).addClass (getTypeItem());
                } catch (final Exception e) {
                    showError (e, owner);
                }
            } else {
                // Unchecking does no error handling: the class is removed from the provider
                // resource first, then from the root node's set.
                providerResource.removeComClass (getTypeInfoDescriptor ());
                ((ComResourceRootNode)owner).removeClass (getTypeItem());
            }
        }
    }
}
