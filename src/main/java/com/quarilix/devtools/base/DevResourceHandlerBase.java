/*
 * Declares the tree view handler for project resources. Subclasses build and label DevResourceNode
 * entries, track selection, handle transfers for the clipboard and drops, and react to resource,
 * project, rule-session, breakpoint, watch and option events through the six listener interfaces
 * implemented here. The class holds no instance state, and every concrete method forwards to an
 * abstract one, so the subclass defines all behaviour. getContentProvider and getOptions both
 * return getTreeContentProvider's result.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DevEventListener;
import com.quarilix.devtools.rules.DevOptionsEvent;
import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.LabelStyler;
import com.quarilix.devtools.rules.LabelStyler2;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.OptionsListener;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.devtools.rules.ProjectModelListener;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEventListener2;
import com.quarilix.devtools.rules.RuleEventListener;
import com.quarilix.devtools.rules.RuleListener;
import com.quarilix.devtools.rules.SelectableView;
import com.quarilix.devtools.rules.SessionEvent;
import com.quarilix.devtools.rules.BreakpointEvent;
import com.quarilix.devtools.rules.WatchEvent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.ui.controls.NdLabel;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.Icon;

public abstract class DevResourceHandlerBase implements ResourceEventListener2, ProjectEventListener, DevEventListener, RuleEventListener, RuleListener, OptionsListener
{
    /**
     * Three choice codes, 0 to 2. An int field that is never assigned defaults to 0, which equals
     * CHOICE_NONE.
     */
    public static final int CHOICE_NONE = 0;
    public static final int CHOICE_FIRST = 1;
    public static final int CHOICE_SECOND = 2;
    
    public abstract void refreshView();
    
    public abstract NdAdvisorBuilderContext getAdvisorContext();

    public abstract SelectableView getActionHandler();
    
    public abstract void registerTreeListener(ProjectModelListener listener);
    
    public abstract void unregisterTreeListener(ProjectModelListener listener);
    
    public abstract void setTreeContentProvider(NdDevTreeContentProviderBase contentProvider);

    public abstract NdDevTreeContentProviderBase getTreeContentProvider();

    public NdDevTreeContentProviderBase getContentProvider() {
        return getTreeContentProvider();
    }

    /** The view options (folders and contents shown) are the content provider's show-flags. */
    public NdDevTreeContentProviderBase getOptions() {
        return getTreeContentProvider();
    }
    
    public abstract void addNode(DevResourceNode node);
    
    public abstract void removeNode(DevResourceNode node);
    
    public abstract Object getSelectedItem();
    
    public abstract Image getNodeImage(DevResourceNode node);

    public abstract String getNodeText(DevResourceNode node, boolean plural);

    public abstract boolean isNodeExpandable(DevResourceNode node);
    
    public abstract void setItemPosition(LabelStyler2 item, int position);
    
    public abstract void refreshItem(LabelStyler2 item);
    
    public abstract void moveItem(LabelStyler item, int position);
    
    public abstract void removeItem(LabelStyler item);
    
    public abstract void updateLabel(DevResourceNode node, NdLabel label);

    public abstract Icon[] getResourceIcons(NdDevResource resource);

    public abstract void clearSelection();

    public abstract DevResourceNode findNodeFor(NdDevResource resource);
    
    /**
     * The second argument is a raw Vector; its element type is set by the implementation.
     */
    public abstract void showLocations(NdLocation location, Vector location2);

    public abstract void openResource(NdDevResource resources);

    public abstract NdDevResource getCurrentResource();
    
    /**
     * Events can arrive one at a time or as an array. These are two separate abstract methods, so
     * a subclass must implement both.
     */
    @Override
    public abstract void onNdDevResourceEvent(ResourceEvent ndDevResourceEvent);

    @Override
    public abstract void onNdDevResourceEventBatch(ResourceEvent[] ndDevResourceEvents);

    public abstract void selectResource(NdDevResource resource);

    /**
     * Both names reach the same subclass code with the resource unchanged.
     */
    public void select(NdDevResource resource) {
        selectResource(resource);
    }
        
    @Override
    public abstract void onNdDevProjectEvent(ProjectEvent ndDevProjectEvent);

    /**
     * Overloaded with onRuleEvent(WatchEvent); Java picks which overload runs from the argument's
     * static type at the call site.
     */
    @Override
    public abstract void onRuleEvent(SessionEvent position);

    @Override
    public abstract void onBreakpointEvent(BreakpointEvent sourcePosition1);

    /**
     * Not an override: watch events arrive through onRuleEvent(WatchEvent) below, which forwards
     * them here.
     */
    public abstract void onWatchEvent(WatchEvent watchEvent);

    /** RuleListener's form of the watch event; hands on to onWatchEvent. */
    @Override
    public void onRuleEvent(WatchEvent watchEvent) {
        onWatchEvent(watchEvent);
    }

    @Override
    public abstract void onNdDevOptionsEvent(DevOptionsEvent evt);

    public abstract NdDevResource getSelectedResource();
    
    public abstract boolean isEditable();
    
    public abstract Transferable createTransferable();

    public abstract boolean isPasteAllowed();
    
    public abstract Transferable getClipboardContent();
    
    public abstract NdDevResource findParentResource(NdDevResource resources);
    
    public abstract boolean canAcceptDrop(Transferable transferable);
    
    public abstract boolean importTransferable(Transferable contents);

    public abstract boolean isDirty();
    
    public abstract boolean hasSelection();
    
    public abstract void collapseAll();
    
    public abstract boolean isReadOnly();

    public abstract void reloadAll();

    public abstract void deleteSelection();

    public abstract boolean canReloadAll();
}
