/*
 * Tree model for a resource explorer view: it keeps an ordered list of label stylers, a content
 * provider that can be swapped, and a list of model listeners, and answers the tree's questions
 * about node text, images, marker icons and node lookups. Lookups treat the content provider's
 * selection item as the first root, then walk its siblings and recurse through children, matching
 * first by identity and then by location. Events reach the handlers only while the tree is
 * showing, and resource events are handled on the Swing event thread. Copy, cut, paste and delete
 * pass through getSelectedResource, confirmation dialogs and the advisor context's resource
 * services; paste naming and template rebinding happen here, and subclasses supply the final paste
 * step. refreshView drops the stylers, provider, tree and context, so any later method that reads
 * them meets null.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevTreeContentProviderBase;
import com.quarilix.devtools.base.DevResourceHandlerBase;
import com.quarilix.devtools.dialogs.FolderNameDialog;
import com.quarilix.devtools.iwb.NdDevDeletedProjectItemResource;
import com.quarilix.devtools.iwb.NdDevGloballyDeletedRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevProjectExplorerModel;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.ReferenceRebinder;
import com.quarilix.template.metaphor.InstanceNameUtils;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContentImpl;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.util.NdNode;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Subclasses supply resource event handling, the item content used when rebinding templates, and
 * the last step of a paste; every other hook has a default here.
 */
public abstract class AbstractResourceTreeModel extends DevResourceHandlerBase {
   /**
    * Assigned once in the constructor and set to null by refreshView; FolderRenameDialog reads it
    * directly, not through getAdvisorContext.
    */
   private NdAdvisorBuilderContext builderContext;
   /**
    * Mixes LabelStyler groups and single LabelStyler2 entries. The list order is the order
    * updateLabel applies them in, and refreshView sets the list to null.
    */
   private Vector styleSources;
   /**
    * Null until setTreeContentProvider runs. addNode, removeNode, getSelectedItem and getNodeText
    * all call it without a null check, so a provider must be set first.
    */
   private NdDevTreeContentProviderBase contentProvider;
   /**
    * Each listener appears at most once, because registerTreeListener checks contains before
    * adding.
    */
   private Vector modelListeners;
   private SelectableView tree;
   /**
    * Compared with 0, 1 and 2 throughout. With 0 the cache manager's project mode matters, with 2
    * its repository mode, and with 1 the tree's own selection is always used.
    */
   private final int viewType;

   /**
    * createStyleSources runs last because it reads getAdvisorContext and appends to styleSources,
    * so both must already be assigned. A subclass override of it runs before the subclass's own
    * field initialisers.
    */
   public AbstractResourceTreeModel(NdAdvisorBuilderContext context,
      SelectableView tree, int viewType) {
      this.builderContext = context;
      this.tree = tree;
      styleSources = new Vector();
      modelListeners = new Vector();
      this.viewType = viewType;
      createStyleSources();
   }

   protected final int getViewType() {
      return viewType;
   }

   /**
    * Clears the styles of every LabelStyler group (LabelStyler2 entries are left alone), then
    * releases the provider and drops every reference. A provider must have been set, because reset
    * is called without a null check. After this, isReady returns false, so incoming events are
    * ignored.
    */
   @Override
   public void refreshView() {
      for (int i = 0; i < styleSources.size(); i++) {
         Object style = styleSources.elementAt(i);
         if (style instanceof LabelStyler) {
            ((LabelStyler)style).clearStyles();
         }
      }
      styleSources = null;
      contentProvider.reset();
      contentProvider = null;
      tree = null;
      builderContext = null;
   }

   @Override
   public NdAdvisorBuilderContext getAdvisorContext() {
      return builderContext;
   }

   @Override
   public SelectableView getActionHandler() {
      return tree;
   }

   /**
    * contains uses equals, so registering a listener a second time changes nothing.
    */
   @Override
   public void registerTreeListener(ProjectModelListener tl) {
      if (!modelListeners.contains(tl)) {
         modelListeners.addElement(tl);
      }
   }

   /**
    * Removing a listener that was never registered does nothing.
    */
   @Override
   public void unregisterTreeListener(ProjectModelListener tl) {
      if (modelListeners.contains(tl)) {
         modelListeners.removeElement(tl);
      }
   }

   /**
    * The old provider is reset only when a different object replaces it, so setting the same
    * provider again keeps its state. Listeners are told the model changed in either case,
    * including when null is passed.
    */
   @Override
   public void setTreeContentProvider(NdDevTreeContentProviderBase treeContentProvider) {
      if (contentProvider != null && contentProvider != treeContentProvider ) {
         contentProvider.reset();
      }
      contentProvider = treeContentProvider;
      fireModelChanged();
   }

   @Override
   public NdDevTreeContentProviderBase getTreeContentProvider() {
      return contentProvider;
   }

   /**
    * The provider changes first and listeners are notified afterwards, so they see the new
    * content. removeNode follows the same order.
    */
   @Override
   public void addNode(DevResourceNode node) {
      contentProvider.addItem(node);
      fireModelChanged();
   }

   @Override
   public void removeNode(DevResourceNode node) {
      contentProvider.removeItem(node);
      fireModelChanged();
   }

   /**
    * findNodeFor and showLocations cast this to NdNode and use it as the first root, reaching the
    * other roots through nextSibling.
    */
   @Override
   public Object getSelectedItem() {
      return contentProvider.getSelection();
   }

   /**
    * Loaded nodes show the resource's uneditable image, and other nodes show its small image.
    */
   @Override
   public Image getNodeImage(DevResourceNode node) {
      NdDevResource treeItem = node.getResource();
      return node.isLoaded() ? treeItem.getUneditableImage() :
                               treeItem.getSmallImage();
   }

   /**
    * In rename mode the raw name content is returned, so the editor starts from the stored name.
    * Otherwise the provider formats the text and is told whether the node has no parent.
    */
   @Override
   public String getNodeText(DevResourceNode node, boolean isRename) {
      NdDevResource treeItem = node.getResource();
      if (isRename) {
         return treeItem.getNameContent().toString();
      }
      else {
         boolean isRoot = node.parent() == null;
         return contentProvider.getText(node, isRoot);
      }
   }

   /**
    * True only when the name is editable and the name content is blank; any other resource reports
    * false.
    */
   @Override
   public boolean isNodeExpandable(DevResourceNode node) {
      NdDevResource treeItem = node.getResource();
      return treeItem.isNameEditable() &&
            treeItem.getNameContent().isBlank();
   }

   /**
    * An index at or past the end appends, which keeps insertElementAt from throwing. For example,
    * with 5 entries, position 2 inserts before the current third entry and position 7 appends. A
    * negative position still throws.
    */
   @Override
   public void setItemPosition(LabelStyler2 styler, int position) {
      if (position < styleSources.size()) {
         styleSources.insertElementAt(styler, position);
      }
      else {
         styleSources.addElement(styler);
      }
   }

   /**
    * Always appends to the end of the style list, so this styler runs after every entry already
    * present.
    */
   @Override
   public void refreshItem(LabelStyler2 styler) {
      styleSources.addElement(styler);
   }

   /**
    * Uses the same insertion rule as setItemPosition, but for LabelStyler groups. An entry of the
    * same styler already in the list stays where it is, so the styler can then appear twice.
    */
   @Override
   public void moveItem(LabelStyler styler, int position) {
      if (position < styleSources.size()) {
         styleSources.insertElementAt(styler, position);
      }
      else {
         styleSources.addElement(styler);
      }
   }

   /**
    * Appends the group to the end of the list; createStyleSources adds every one of its groups
    * through this method.
    */
   @Override
   public void removeItem(LabelStyler styler) {
      styleSources.addElement(styler);
   }


   /**
    * Selection colours are set to null, while font and colours come from the shared defaults, so
    * stylers start from the same baseline on every update.
    */
   private void initLabelStyle(NdLabel label) {
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      label.setBackground(RuleResourceBase.textBackground);
      label.setForeground(RuleResourceBase.textForeground);
      label.setSelectForeground(null);
      label.setSelectBackground(null);
   }

   @Override
   public void updateLabel(DevResourceNode node, NdLabel label) {
      // The label is reset to the default font and colours first, so its final look depends only
      // on the styles applied below. Elements that are not LabelStyler are cast to LabelStyler2
      // outside the try, so any other type throws ClassCastException. A RuntimeException from a
      // LabelStyler2 is swallowed so the remaining styles still apply. A LabelStyler exception is not
      // caught.
      initLabelStyle(label);
      for (int i = 0; i < styleSources.size(); i++) {
         Object styler = styleSources.elementAt(i);
         if (styler instanceof LabelStyler) {
            ((LabelStyler)styler).applyStyle(node, label);
         }
         else {
            LabelStyler2 labelStyler = (LabelStyler2)styler;
            try {
               // Only LabelStyler2 entries are asked isStyleApplicable; LabelStyler groups are
               // always given the label.
               if (labelStyler.isStyleApplicable(node)) {
                  labelStyler.applyStyle(node, label);
               }
            }
            catch (RuntimeException rte) {
            }
         }
      }
   }

   /**
    * The styles are appended in this order: three groups, the single "Reference" LabelStyler2, then
    * two more groups. updateLabel applies them in list order, so this is the order each label is
    * styled in.
    */
   protected void createStyleSources() {
      // getAdvisorContext is non-null here only because the constructor assigns builderContext
      // before calling this method.
      NodeStyleRegistry sr =
            getAdvisorContext().getOutlineManager().getNodeStyles();
      LabelStyler g = new LabelStyler();
      g.addStyle(sr.getStyler("Uneditable"));
      g.addStyle(sr.getStyler("ModifiedNotSaved"));
      g.addStyle(sr.getStyler("EditableNotModified"));
      removeItem(g);
      g = new LabelStyler();
      g.addStyle(sr.getStyler("Protected"));
      g.addStyle(sr.getStyler("ErrorInResource"));
      g.addStyle(sr.getStyler("IncompleteInstantiationElement"));
      removeItem(g);
      // Once this method finishes, the list holds five entries: groups at 0 and 1, "Reference" at
      // 2, and groups at 3 and 4. Positions given to setItemPosition and moveItem count against
      // this layout.
      refreshItem(sr.getStyler("Reference"));
      g = new LabelStyler();
      g.addStyle(sr.getStyler("LocallyDeleted"));
      g.addStyle(sr.getStyler("GloballyDeleted"));
      g.addStyle(sr.getStyler("LocallyCreatedModifiedByThisUser"));
      removeItem(g);
      g = new LabelStyler();
      g.addStyle(sr.getStyler("NotAuthorized"));
      removeItem(g);
   }

   /**
    * Only the "CommentTag" key is filtered, and it applies when the resource has non-empty
    * comments; every other key is applicable. Subclasses can override this to filter more markers.
    */
   protected boolean isIconApplicable(String key, NdDevResource resource) {
      boolean applicable = true;
      if ("CommentTag".equals(key)) {
         NdTextContent comment = resource.getCommentsContent();
         applicable = (comment != null) && !comment.isEmpty();
      }
      return applicable;
   }

   /**
    * Markers are checked in the order the registry returns them. A RuntimeException from one
    * marker skips only that marker, and null icons are dropped. The result is never null: with no
    * icons it is an empty array.
    */
   @Override
   public Icon[] getResourceIcons(NdDevResource resource) {
      ResourceMarker[] markers =
            getAdvisorContext().getOutlineManager().getRuleMarkers().getAllMarkers();
      Vector vector = new Vector();
      for (int i = 0; i < markers.length; i++) {
         ResourceMarker marker = markers[i];
         try {
            if (isIconApplicable(marker.getKey(), resource)) {
               Icon icon = marker.getMarkerIcon(resource);
               if (icon != null) {
                  vector.addElement(icon);
               }
            }
         }
         catch (RuntimeException e) {
         }
      }
      int size = vector.size();
      Icon[] result = new Icon[size];
      // copyInto is skipped for an empty vector, and the zero-length array is returned as it is.
      if (size > 0) {
         vector.copyInto(result);
      }
      return result;
   }

   @Override
   public void clearSelection() {
   }

   /**
    * Depth-first and pre-order: a node is tested before its children, and the first hit ends the
    * search. Each node must be a DevResourceNode, since every node is cast without a check.
    */
   private DevResourceNode findNodeIn(NdNode rootNode,
      NdDevResource resourceToFind, boolean exact) {
      NdDevResource treeItem = ((DevResourceNode)rootNode).getResource();
      DevResourceNode result = null;
      if (treeItem == resourceToFind) {
         result = (DevResourceNode)rootNode;
      }
      else if (!exact && treeItem != null && !treeItem.isDisposed() &&
         NdBaseObject.areEqual(treeItem.getAbsoluteLocation(),
         resourceToFind.getAbsoluteLocation()) && (treeItem.getAbsoluteLocation() != null ||
         resourceToFind.getAbsoluteLocation() != null)) {
         return (DevResourceNode)rootNode;
      }
      else {
         for (NdNode childNode = rootNode.firstChild(); childNode != null;
            childNode = childNode.nextSibling()) {
            result = findNodeIn(childNode, resourceToFind, exact);
            if (result != null) {
               break;
            }
         }
      }
      return result;
   }

   /**
    * A null or disposed resource returns null without searching.
    */
   @Override
   public DevResourceNode findNodeFor(NdDevResource resource) {
      DevResourceNode result = null;
      if (resource != null && !resource.isDisposed()) {
         // Look first for the node that corresponds to the given resource, then
         // if nothing is found look for the first node with the same
         // location that may be skeletal or obsolete.
         for (NdNode rootNode = (NdNode)getSelectedItem(); rootNode != null;
            rootNode = rootNode.nextSibling()) {
            result = findNodeIn(rootNode, resource, true);
            if (result != null) {
               break;
            }
         }
         // The identity pass covers every root before this pass starts. So a node holding the
         // resource itself in a later root wins over a node with the same location in an earlier
         // root.
         if (result == null) {
            for (NdNode rootNode = (NdNode)getSelectedItem();
               rootNode != null; rootNode = rootNode.nextSibling()) {
               result = findNodeIn(rootNode, resource, false);
               if (result != null) {
                  break;
               }
            }
         }
      }
      return result;
   }

   /**
    * Every matching resource in every root is appended to the caller's vector, which is not
    * cleared first, so repeated calls accumulate entries.
    */
   @Override
   public void showLocations(NdLocation location, Vector set) {
      for (NdNode rootNode = (NdNode)getSelectedItem(); rootNode != null;
         rootNode = rootNode.nextSibling()) {
         collectResourcesIn(rootNode, location, set);
      }
   }

   /**
    * Unlike findNodeIn, this reads the resource's location without a null check, so every node
    * visited must carry a resource. Children are visited even when the parent matched.
    */
   private void collectResourcesIn(NdNode rootNode, NdLocation location, Vector set) {
      NdDevResource treeItem = ((DevResourceNode)rootNode).getResource();
      NdLocation resLocation = treeItem.getAbsoluteLocation();
      if (resLocation != null && resLocation.equals(location)) {
         set.addElement(treeItem);
      }
      for (NdNode childNode = rootNode.firstChild(); childNode != null;
         childNode = childNode.nextSibling())
          collectResourcesIn(childNode, location, set);
   }

   /**
    * selectResource is empty in this class, so only the reveal step has an effect unless a
    * subclass overrides selectResource.
    */
   @Override
   public void openResource(NdDevResource resource) {
    revealResource(resource);
    selectResource(resource);
   }

   /**
    * While the builder is running, view 0 in project mode and view 2 in repository mode return the
    * cache manager's cached resource. Every other case, including view 1, asks the tree.
    */
   @Override
   public NdDevResource getCurrentResource() {
      NdDevResource result;
      if (getAdvisorContext().getBuilderArgs().isBuilderRunning()) {
         if ((viewType == 0 &&
                getAdvisorContext().getCacheManager().isProjectMode()) ||
             (viewType == 2 &&
                getAdvisorContext().getCacheManager().isRepositoryMode())) {
            result = (NdDevResource)getAdvisorContext().getCacheManager().getCachedResource();
            return result;
         }
      }
      result = tree.getResource();
      return result;
   }

   /**
    * The listener count is read once, and listeners are called in registration order.
    */
   protected void fireModelChanged() {
      int size = modelListeners.size();
      for (int i = 0;i < size;i++) {
         ((ProjectModelListener)modelListeners.elementAt(i)).modelChanged();
      }
   }

   /**
    * Same loop as fireModelChanged, calling refill on each listener.
    */
   protected void fireRefill() {
      int size = modelListeners.size();
      for (int i = 0;i < size;i++) {
         ((ProjectModelListener)modelListeners.elementAt(i)).refill();
      }
   }

   /**
    * Same loop again, calling modelCleared on each listener.
    */
   protected void fireModelCleared() {
      int size = modelListeners.size();
      for (int i = 0;i < size;i++) {
         ((ProjectModelListener)modelListeners.elementAt(i)).modelCleared();
      }
   }

   /**
    * A null resource does nothing. Listeners are given the found node through registerListener,
    * and they are not called when no node is found.
    */
   protected void revealResource(NdDevResource resourceToFind) {
      if (resourceToFind != null) {
         DevResourceNode nodeFound = findNodeFor(resourceToFind);
         if (nodeFound != null) {
            DevResourceNode parentNode =
                  (DevResourceNode)nodeFound.getParent();
            // Only the direct parent's state is tested; expandToNode then opens each collapsed
            // ancestor upward until it meets an expanded one.
            if (parentNode != null && !parentNode.isExpanded()) {
               expandToNode(nodeFound);
            }
         }
         // Find the ancestors of the resource that are not yet shown and expand them
         else if ((nodeFound == null) && (resourceToFind != null) &&
         (this instanceof NdDevProjectExplorerModel)) {
            NdDevResource[] unexpandedAncestors =
                  getUnexpandedAncestors(resourceToFind);
            nodeFound = expandAndFind(unexpandedAncestors, resourceToFind);
         }
         if (nodeFound != null) {
            int listenerCount = modelListeners.size();
            for (int j = 0; j < listenerCount; j++) {
               ((ProjectModelListener)modelListeners.elementAt(j)).registerListener(
                     nodeFound);
            }
         }
      }
   }

// Collects the ancestors of the resource that are not yet shown in the tree
   protected NdDevResource[] getUnexpandedAncestors(NdDevResource resourceToFind) {
      // Example: resource R has parents P1, then P2, then P3, and only P2 has a node. The loop
      // collects P1, then P2 and stops, giving [P1, P2]: nearest ancestor first, with the ancestor
      // that has a node last.
      Vector v = new Vector();
      NdDevResource currResource = resourceToFind.getParentResource();
      DevResourceNode node = null;
// We need to navigate through the ancestors of the resource until we find a node
// corresponding to one of the ancestors
      while (currResource != null) {
         node = findNodeFor(currResource);
         if (node != null) {
            v.addElement(currResource);
            break;
         }
         v.addElement(currResource);
         currResource = currResource.getParentResource();
      }
// return the ancestors up to the first one that has a node, or none if no ancestor has one
      NdDevResource[] unexpandedAncestors = null;
      // When no ancestor has a node, the collected ancestors are discarded and an empty array is
      // returned, which makes expandAndFind return null.
      if (node != null) {
         unexpandedAncestors = new NdDevResource[v.size()];
         v.copyInto(unexpandedAncestors);
      }
      else {
         unexpandedAncestors = new NdDevResource[0];
      }
      return unexpandedAncestors;
   }

   /**
    * The walk goes from the last element, the ancestor that already has a node, down to the
    * nearest parent. Each expansion loads children, so the next ancestor's node exists before it
    * is looked up. With [P1, P2], P2 is expanded first, which creates P1's node, and P1's
    * expansion creates R's node.
    */
   protected DevResourceNode expandAndFind(NdDevResource[] unexpandedAncestors,
   NdDevResource resourceToFind) {
      DevResourceNode newNode = null;
      if (unexpandedAncestors.length > 0) {
// Let us expand the nodes corresponding to each of the ancestors, starting with the
// topmost ancestor
         for (int i = unexpandedAncestors.length - 1; i >= 0; i--) {
            DevResourceNode currentNode = findNodeFor(unexpandedAncestors[i]);
            if (currentNode != null) {
               if (!currentNode.isExpanded()) {
                  currentNode.setExpanded(true);
                  // Children are loaded only for a node that has none yet, so nodes that are
                  // already populated are not loaded again.
                  if (!currentNode.hasChildren()) {
                     getTreeContentProvider().loadChildren(currentNode);
                  }
               }
            }
         }
// Let us find the node corresponding to the resource, that we are looking for
         newNode = findNodeFor(resourceToFind);
         // Listeners are notified only when the resource's node was actually reached, even though
         // ancestors may already have been expanded.
         if (newNode != null) {
            fireModelChanged();
         }
      }
      return newNode;
   }

   /**
    * Walks upward, expanding each collapsed ancestor, and stops at the first expanded ancestor or
    * at the root. Listeners hear one change only when at least one ancestor was opened.
    */
   protected void expandToNode(DevResourceNode nodeFound) {
      DevResourceNode parentNode = (DevResourceNode)nodeFound.getParent();
      boolean changed = false;
      while (parentNode != null && !parentNode.isExpanded()) {
         parentNode.setExpanded(true);
         parentNode = (DevResourceNode)parentNode.getParent();
         changed = true;
      }
      if (changed) {
         fireModelChanged();
      }
   }

// **** Support for resource events

   private boolean isReady() {
      // False after refreshView, since tree is null then, and false while the tree is not showing.
      // Events arriving then are dropped, not queued.
      return tree != null ? tree.isShowing() : false;
   }

   /**
    * Called only through dispatchResourceEvent, and always on the Swing event dispatch thread.
    */
   protected abstract void handleResourceEvent(ResourceEvent event);

   private class ResourceEventRunnable implements Runnable {
      private ResourceEvent event;
      /**
       * Carries one event to the event dispatch thread for the invokeLater path in
       * dispatchResourceEvent.
       */
      ResourceEventRunnable(ResourceEvent event) {
         this.event = event;
      }
      @Override
      public void run() {
         handleResourceEvent(event);
      }
   }

   /**
    * When the current resource itself is deleted and it is one of the deleted-item kinds, its
    * parent is opened first, on the calling thread, before the event is handled.
    */
   private void dispatchResourceEvent(ResourceEvent event) {
      NdDevResource resource = event.getResource();
      if (event.getId() == ResourceEvent.DELETED &&
         resource == getCurrentResource() &&
          (resource instanceof NdDevDeletedProjectItemResource ||
          resource instanceof NdDevGloballyDeletedRepositoryItemResource)) {
         openResource(resource.getParentResource());
      }
      // Events on the event dispatch thread are handled at once; events from other threads are
      // queued and handled after this method returns.
      if (SwingUtilities.isEventDispatchThread()) {
         handleResourceEvent(event);
      }
      else {
         SwingUtilities.invokeLater(new ResourceEventRunnable(event));
      }
   }

   @Override
   public void onNdDevResourceEvent(ResourceEvent event) {
      if (isReady()) {
         dispatchResourceEvent(event);
      }
   }

   /**
    * Readiness is checked once for the whole batch, and the events are then dispatched in array
    * order.
    */
   @Override
   public void onNdDevResourceEventBatch(ResourceEvent[] events) {
      if (isReady()) {
         for (int i = 0; i < events.length; i++) {
            dispatchResourceEvent(events[i]);
         }
      }
   }

   @Override
   public void selectResource(NdDevResource resourceToOpen) {
   }

   /**
    * This and the other handle*Event methods do nothing here; subclasses override the ones they
    * need. Each matching on* method calls its handler only while isReady holds.
    */
   protected void handleProjectEvent(ProjectEvent event) {
   }

   @Override
   public void onNdDevProjectEvent(ProjectEvent event) {
      if (!isReady()) {
         return;
      }
      handleProjectEvent(event);
   }

   protected void handleRepositoryEvent(SessionEvent event) {
   }

   @Override
   public void onRuleEvent(SessionEvent event) {
      if (!isReady()) {
         return;
      }
      handleRepositoryEvent(event);
   }

   protected void handleBreakpointEvent(BreakpointEvent event) {
   }

   @Override
   public void onBreakpointEvent(BreakpointEvent event) {
      if (!isReady()) {
         return;
      }
      handleBreakpointEvent(event);
   }

   protected void handleWatchEvent(WatchEvent event) {
   }

   @Override
   public void onWatchEvent(WatchEvent event) {
      if (!isReady()) {
         return;
      }
      handleWatchEvent(event);
   }

   protected void handleOptionsEvent(DevOptionsEvent event) {
   }

   @Override
   public void onNdDevOptionsEvent(DevOptionsEvent event) {
      if (!isReady()) {
         return;
      }
      handleOptionsEvent(event);
   }

   // ********************** copy and paste ******************

   @Override
   public NdDevResource getSelectedResource() {
      // Null when there is no current resource or the resource is not transferable; the copy, cut,
      // paste and delete checks all start from this value.
      NdDevResource resource = getCurrentResource();
      if (resource == null) {
         return null;
      }
      return resource.isTransferable() ? resource : null;
   }

   /**
    * True only for a selected transferable resource that reports canCopy.
    */
   @Override
   public synchronized boolean isEditable() {
      NdDevResource resource = getSelectedResource();
      return resource != null && resource.canCopy();
   }

   /**
    * Any open editor for the resource is asked to validate before the clone is made. The selection
    * stores the source location as a string, which getTransferableOriginalLocation parses back
    * later; the resource must have a non-null absolute location here.
    */
   @Override
   public synchronized Transferable createTransferable() {
      NdDevResource resource = getSelectedResource();
      if (resource == null) {
         return null;
      }
      
      NdDevResourceEditor editor = getAdvisorContext().getTreeModel().getEditor(resource);
      if (editor != null) {
         editor.validateEdition(null);
      }
     
      NdDevResource copy = (NdDevResource)resource.clone();
      NdItemSelection itemSel = new NdItemSelection(copy);
      itemSel.setOriginalPath(resource.
         getAbsoluteLocation().toString());
      return itemSel;
   }

   /**
    * Needs a selected resource that allows cutting and for which hasSelection also holds.
    */
   @Override
   public synchronized boolean isPasteAllowed() {
      NdDevResource resource = getSelectedResource();
      return resource != null && resource.canCut() && hasSelection();
   }

   private void selectAfterRemoval() {
    // Pick another node to select once the resource has been removed.
      NdDevResource resource = getSelectedResource();
      DevResourceNode nodeToSelect = null;
      // Only views that use the tree's own selection pick a follow-up node. The choice is the next
      // sibling, else the previous sibling, else the parent, else the first root. In the
      // cache-mode branches nodeToSelect stays null.
      if (viewType == 1 ||
         (viewType == 0 &&
            !getAdvisorContext().getCacheManager().isProjectMode()) ||
         (viewType == 2 &&
            !getAdvisorContext().getCacheManager().isRepositoryMode())) {
         DevResourceNode node = (DevResourceNode)tree.getSelectedNode();
         // Without a selected resource or selected node, the method returns before the
         // removability check and the selection-cache clearing.
         if (resource == null || node == null) {
            return;
         }
         nodeToSelect = (DevResourceNode)node.nextSibling();
         if (nodeToSelect == null) {
            nodeToSelect = (DevResourceNode)node.prevSibling();
         }
         if (nodeToSelect == null) {
            nodeToSelect = (DevResourceNode)node.getParent();
         }
         if (nodeToSelect == null) {
            nodeToSelect =
                 (DevResourceNode)getSelectedItem();
         }
      }
      boolean removable = getAdvisorContext().getTreeModel().isRemovable(resource);
      // View 0 in project mode clears the actions selection cache only when the resource is
      // removable, while view 2 in repository mode clears it whether or not the resource is
      // removable.
      if ((removable && viewType == 0 &&
          getAdvisorContext().getCacheManager().isProjectMode()) ||
          (viewType == 2 &&
            getAdvisorContext().getCacheManager().isRepositoryMode())) {
         getAdvisorContext().getBuilderIntegration().getActionsCallback().clearSelectionCache();
      }
      // tree must be an ExplorerTree here, since it is cast without a check.
      if (removable && nodeToSelect != null) {
         ((ExplorerTree)tree).registerListener(nodeToSelect);
      }
   }
   /**
    * Confirmation is skipped while the builder is running. Declining, or having no transferable
    * selection, returns null. A transferable that is produced is marked as cut before the
    * follow-up selection is chosen, and importTransferable later reads that flag.
    */
   @Override
   public Transferable getClipboardContent() {
      Transferable tet = null;
      if (getAdvisorContext().getBuilderArgs().isBuilderRunning() ||
            confirmDeletion(true)) {
         tet = createTransferable();
         if (tet != null) {
            ((NdItemSelection)tet).setWasCut(true);
            selectAfterRemoval();
         }
      }
      return tet;
   }

   /**
    * The resources service picks the paste parent, using the current resource as the anchor.
    */
   @Override
   public NdDevResource findParentResource(NdDevResource resource) {
      NdDevResource parentResource = getCurrentResource();
      return getAdvisorContext().getResources().findParentFor(resource, parentResource);
   }

   /**
    * The resource's connection GUID must be non-null, since equals is called on it.
    */
   protected final boolean isSameRepository(NdDevResource resource) {
      return resource.getRepositoryConnectionGUID().equals(
            getAdvisorContext().getRepositories().getConnectionGuid());
   }

   /**
    * Pasting needs a resource that allows it and a parent that exists and is not read-only.
    */
   protected final synchronized boolean canPasteResource(NdDevResource resource) {
      if (!resource.canPaste()) {
         return false;
      }
      else {
         NdDevResource callingResource = findParentResource(resource);
         return callingResource !=null &&
               !callingResource.isReadOnly();
      }
   }

   /**
    * Only an NdItemSelection holding an NdDevResource can be accepted; every other transferable
    * returns false.
    */
   @Override
   public synchronized boolean canAcceptDrop(Transferable transferable) {
      boolean accept = false;
      if (transferable instanceof NdItemSelection) {
         NdItem item = ((NdItemSelection)transferable).getItem();
         if (item instanceof NdDevResource) {
            NdDevResource pastedResource = (NdDevResource)item;
            accept = canPasteResource(pastedResource);
            // to accept, the resource we're pasting it to cannot be a
            // sub-resource of the location from which the resource being
            // pasted was copied
            if (accept) {
               NdDevResource parentResource =
                     findParentResource(pastedResource);
               NdLocation pasteLocation =
                     getTransferableOriginalLocation(transferable);
               if (NdDevResourceManager.isWorkspaceLocationAncestor(pasteLocation,
                     parentResource)) {
                  accept = false;
               }
            }
         }
      }
      return accept;
   }

   protected NdTextContent generatePasteContent(NdDevResource pastedResource,
         NdDevResource parentResource) {
      return getAdvisorContext().getResources().getPasteContent(pastedResource,
            parentResource);
   }

   protected abstract NdPromItemContent getPromContent(
         NdDevProjectResource projectResource, NdDevResource resource);

   /**
    * True only when not cutting and the resource is not an instantiation element.
    */
   protected final boolean isCopyAllowed(NdDevResource resource,
      boolean cutting) {
      return !cutting && !(resource instanceof NdDevInstantiationElementResource);
   }

   /**
    * The transferable must be an NdItemSelection; any other type throws ClassCastException.
    */
   protected NdDevResource cloneResourceFromTransferable(Transferable transferable) {
      NdItem droppedItem = ((NdItemSelection)transferable).getItem();
      return (NdDevResource)droppedItem.clone();
   }

   /**
    * Returns null for other transferable types and for a selection without a stored path.
    */
   public static NdLocation getTransferableOriginalLocation(Transferable transferable) {
      if (!(transferable instanceof NdItemSelection)) {
         return null;
      }
      String orgPath = ((NdItemSelection)transferable).getOriginalPath();
      if (orgPath == null) {
         return null;
      }
      return NdLocationFactory.createLocation(orgPath);
   }

   /**
    * A repository exception while trimming the last component gives null, just as no location
    * does. importTransferable treats null as "no known source parent".
    */
   public static NdLocation getTransferableParentLocation(Transferable transferable) {
      try {
         NdLocation location = getTransferableOriginalLocation(transferable);
         if (location == null) {
            return null;
         }
         return location.removeLastExternalComponent();
      }
      catch (NdRepositoryException ex) {
         return null;
      }
   }

   /**
    * Recursive and depth-first. Folders are descended into but not collected, and content that is
    * neither a template nor an instantiation is skipped.
    */
   private void collectTemplates(NdDevProjectResource projectResource,
         NdDevProjectFolderResource folder, Vector templates,
         Vector instantiations) {
      NdDevResource[] resources = folder.getResources();
      NdDevResource resource;
      for (int i = 0; i < resources.length; i++) {
         resource = resources[i];
         if (resource instanceof NdDevProjectFolderResource) {
            collectTemplates(projectResource, (NdDevProjectFolderResource)
                  resource, templates, instantiations);
         }
         else {
            NdPromItemContent itemContent = getPromContent(projectResource,
                  resource);
            if (itemContent instanceof NdTemplate) {
               templates.addElement((NdTemplate)itemContent);
            }
            else if (itemContent instanceof NdInstantiation) {
               instantiations.addElement((NdInstantiation)itemContent);
            }
         }
      }
   }

   /**
    * rebind is still called when both arrays are empty. A template exception is shown to the user
    * and not rethrown.
    */
   private void instantiateFolder(ReferenceRebinder rebinder,
         NdDevProjectResource projectResource, NdDevProjectFolderResource folder) {
      Vector templates = new Vector();
      Vector instiations = new Vector();
      collectTemplates(projectResource, folder, templates, instiations);
      NdTemplate[] templateArray = new NdTemplate[templates.size()];
      if (templateArray.length > 0) {
         templates.copyInto(templateArray);
      }
      NdInstantiation[] anchorArray = new NdInstantiation[instiations.size()];
      if (anchorArray.length > 0) {
         instiations.copyInto(anchorArray);
      }
      try {
         rebinder.rebind(templateArray, anchorArray);
      }
      catch (NdTemplateException ex) {
         getAdvisorContext().getResources().showException(ex);
      }
   }

   /**
    * Exactly one of the two arrays has a single element and the other is empty, so rebind sees one
    * item. Any other content type returns before rebinding.
    */
   private void instantiateResource(ReferenceRebinder rebinder,
         NdDevProjectResource projectResource, NdDevResource resource) {
      NdPromItemContent itemContent = getPromContent(projectResource,
            resource);
      if (itemContent == null ||
            !(itemContent instanceof NdTemplate) && !(
            itemContent instanceof NdInstantiation)) {
         return;
      }
      NdTemplate[] templateArray = null;
      NdInstantiation[] anchorArray = null;
      try {
         if (itemContent instanceof NdTemplate) {
            templateArray = new NdTemplate[1];
            templateArray[0] = (NdTemplate)itemContent;
            anchorArray = new NdInstantiation[0];
         }
         else if (itemContent instanceof NdInstantiation) {
            templateArray = new NdTemplate[0];
            anchorArray = new NdInstantiation[1];
            anchorArray[0] = (NdInstantiation)itemContent;
         }
         // If rebind throws, the catch below runs and the template's linked instances are not
         // cleared.
         rebinder.rebind(templateArray, anchorArray);
         // release the template's linked instances
         if (itemContent instanceof NdTemplate) {
            ((NdTemplate)itemContent).clearLinkedInstances();
         }
      }
      catch (NdTemplateException ex) {
         getAdvisorContext().getResources().showException(ex);
      }
   }

   /**
    * Instances and structured instances return before a rebinder is created. A failure to create
    * the rebinder is shown and nothing is instantiated.
    */
   protected void instantiateItem(NdDevProjectResource projectItem,
         NdDevResource resource) {
      // The rebinder is shared by every item in a folder, so all templates and instantiations
      // found there go to one rebind call.
      Object wrapped = resource.getWrappedObject();
       // instances and structured instances are not instantiated again
      if (wrapped instanceof NdPromInstance ||
            wrapped instanceof NdStructuredInstance) {
         return;
      }
      // instantiate resource with rebinder
      NdTemplateManager tm =
            projectItem.getPromProject().getTemplateManager();
      ReferenceRebinder rebinder = null;
      try {
         rebinder = new ReferenceRebinder(tm, false);
      }
      catch (NdTemplateException ex1) {
         getAdvisorContext().getResources().showException(ex1);
         return;
      }
      NdBaseObject.advAssert(rebinder != null);
      if (resource instanceof NdDevProjectFolderResource) {
         instantiateFolder(rebinder, projectItem,
               (NdDevProjectFolderResource)resource);
      }
      else {
         instantiateResource(rebinder, projectItem, resource);
      }
   }

   /**
    * Both dialog helpers delegate to the resources service's relink calls.
    */
   protected void showFolderDialog(NdDevProjectFolderResource inst) {
      getAdvisorContext().getResources().relinkFolderResources(inst);
   }

   protected void showResourceDialog(NdDevResource inst) {
      getAdvisorContext().getResources().relinkResource(inst);
   }

   /**
    * importTransferable calls this last, with the newly pasted resource, while the selection is
    * still flagged as cut if it came from a cut.
    */
   protected abstract void finishPaste(NdDevResource resource,
                                       Transferable transferable);

   protected final void showResourceInfo(NdDevResource resource) {
      getAdvisorContext().getResources().showInfo(resource);
   }

   /**
    * Returns false when the drop is refused or the rename dialog is not confirmed; otherwise it
    * pastes, may rename the new instance, calls finishPaste and returns true. The parent and
    * source locations are read before any renaming.
    */
   @Override
   public boolean importTransferable(Transferable transferable) {
      if (canAcceptDrop(transferable)) {
         NdDevResource resource = cloneResourceFromTransferable(transferable);
         NdDevResource callParent = getCurrentResource();
         NdDevResource pastedParent = findParentResource(resource);
         NdTextContent textContent = resource.getNameContent();
         String newName = textContent.toString();
         NdLocation origParentLocation = getTransferableParentLocation(transferable);
         // a cut item that failed to load gets its name from the instance or the original path
         String ErrorInRom = "<" + (NdStrings.get(
               "ErrorWhileLoadingRomItemDisplayName")) + ">";
         if (((NdItemSelection)transferable).getWasCut() &&
               ErrorInRom.equals(newName)) {
            if (resource.getWrappedObject() instanceof NdPromInstance &&
                  !ErrorInRom.equals(((NdPromInstance)resource.getWrappedObject()).
                  getName())) {
               newName = ((NdPromInstance)resource.getWrappedObject()).getName();
            }
            else {
               // The name is taken from the last component of the stored path. Both the clone and
               // the selection's own item are renamed, so a later paste of the same selection also
               // sees it.
               NdLocation targetParentLocation = NdLocationFactory.createLocation(
                     ((NdItemSelection)transferable).getOriginalPath());
               newName = targetParentLocation.getComponent(targetParentLocation.
                     getComponentLength() - 1);
            }
            textContent = new NdTextContent(newName);
            resource.setName(textContent);
            ((NdDevResource)((NdItemSelection)transferable).getItem()).
                  setName(textContent);
         }
         // With no known source parent, a unique name in the naming scope is always generated,
         // without asking.
         if (origParentLocation == null) {
            NdDevResource namingScope = getAdvisorContext().getNameManager().
                  getNamingScopeForResource(resource, pastedParent);
            NdTextContent uniqueName = getAdvisorContext().getNameManager().
                  generateUniqueName(textContent, namingScope);
            newName = uniqueName.toString();
         }
         else if (origParentLocation.equals(pastedParent.getAbsoluteLocation()) &&
               callParent.isFolderResource()) {
            NdDevResource namingScope = getAdvisorContext().getNameManager().
                  getNamingScopeForResource(resource, pastedParent);
            NdTextContent uniqueName = getAdvisorContext().getNameManager().
                  generateUniqueName(textContent, namingScope);
            newName = uniqueName.toString();
            if (getAdvisorContext().getNameManager().hasNameWithSignature(resource) ||
                  uniqueName.equals(textContent)) {
               // keep it
            }
            else {
               FolderRenameDialog dlg = new FolderRenameDialog(NdStrings.format("EnterNewNameFor",
                     textContent.toString()), uniqueName.toString(), resource,
                     namingScope);
               int result = dlg.showAndWait();
               // Any dialog result other than OK aborts the paste before anything is created.
               if (result != FolderRenameDialog.OK_BUTTON) {
                  return false;
               }
               newName = dlg.getEnteredName();
            }
         }
         // Ruleset content with a non-zero subtype is replaced by new content built from the same
         // container with subtype 0 before pasting.
         if (resource.getWrappedObject() instanceof NdPromSrlRulesetContent) {
            NdPromSrlRulesetContentImpl serRes =
                  (NdPromSrlRulesetContentImpl)resource.getWrappedObject();
            if (serRes.getSubType() != 0) {
               NdNamedContent content = (NdNamedContent)serRes.getContentContainer();
               NdPromSrlRulesetContentImpl newSerRes = new NdPromSrlRulesetContentImpl(
                     content, null, 0);
               resource.setWrappedObject(newSerRes);
            }
         }
         NdDevResource newResource = getAdvisorContext().getResources().
               pasteResource(resource, callParent, pastedParent, newName);
         // pasteResource must return a non-null resource, since it is read here without a check.
         if (newResource.getWrappedObject() instanceof NdPromInstance) {
            NdPromInstance originalInstance =
                  (NdPromInstance)newResource.getWrappedObject();
            try {
               String templateName = originalInstance.getTemplate().getIdeName();
               // For instances of these eight templates, the instance's own name is set to the
               // identifier form of the pasted name; instances of other templates keep theirs. A
               // template exception is shown and the paste still finishes.
               if ("Generic Decision Tree Template".equals(templateName) ||
                  "Generic Ruleset Template".equals(templateName) ||
                  "Generic Function Template".equals(templateName) ||
                  "Generic Decision Flow Template".equals(templateName) ||
                  "Generic Decision Table Template".equals(templateName) ||
                  "Generic Decision Model Template".equals(templateName) ||
                  "Generic Score Model Template".equals(templateName) ||
                  "Business Term Set Template".equals(templateName)) {
                  InstanceNameUtils.setInstanceName(originalInstance,
                        IdentifierCharacters.toIdentifier(newName));
               }
            }
            catch (NdTemplateException ex) {
               getAdvisorContext().getResources().showException(ex);
            }
         }
         finishPaste(newResource, transferable);
         NdItemSelection itemSelection = (NdItemSelection)transferable;
         // Clearing the flag means a second paste of the same selection is handled as a copy.
         if (itemSelection.getWasCut()) {
            itemSelection.setWasCut(false);
         }
         return true;
      }
      return false;
   }

   // end of copy and paste

   @Override
   public boolean isDirty() {
      // In views that use the tree's selection, no selected node means false. Otherwise the result
      // is whatever canRenameResource returns for the current resource and the deletability flag.
      if (viewType == 1 ||
         (viewType == 0 &&
         !getAdvisorContext().getCacheManager().isProjectMode()) ||
         (viewType == 2 &&
         !getAdvisorContext().getCacheManager().isRepositoryMode())) {
         DevResourceNode selectedNode = (DevResourceNode)tree.getSelectedNode();
         if (selectedNode == null) {
            return false;
         }
      }
      NdDevResource resource = getCurrentResource();
      return (getAdvisorContext().getResources().canRenameResource(resource,
            isSelectionDeletable()));
   }

   /**
    * Views that use the tree's selection need a loaded selected node; in cache mode the cache
    * manager decides.
    */
   private boolean isSelectionDeletable() {
      boolean canDelete = false;
      if (viewType == 1 ||
         (viewType == 0 &&
         !getAdvisorContext().getCacheManager().isProjectMode()) ||
         (viewType == 2 &&
         !getAdvisorContext().getCacheManager().isRepositoryMode())) {
         DevResourceNode selectedNode = (DevResourceNode)tree.getSelectedNode();
         if (selectedNode != null && selectedNode.isLoaded()) {
            canDelete = true;
         }
      }
      else {
         canDelete = getAdvisorContext().getCacheManager().canDelete();
      }
      return canDelete;
   }

   /**
    * Needs a root in views that use the tree's selection, a deletable selection, and the resources
    * service's permission to delete the selected resource.
    */
   @Override
   public boolean hasSelection() {
      NdDevResource resource = getSelectedResource();
      if (viewType == 1 ||
         (viewType == 0 &&
         !getAdvisorContext().getCacheManager().isProjectMode()) ||
         (viewType == 2 &&
         !getAdvisorContext().getCacheManager().isRepositoryMode())) {
         Object rootNode = getSelectedItem();
         if (rootNode == null) {
            return false;
         }
      }
      if (!isSelectionDeletable()) {
         return false;
      }
      return getAdvisorContext().getResources().canDeleteResource(resource);
   }

   /**
    * Confirmation is skipped while the builder is running. A repository error behind a ROM runtime
    * exception is shown as a plain error dialog when connected; any other such exception goes to
    * the generic exception display.
    */
   @Override
   public void deleteSelection() {
      if (getAdvisorContext().getBuilderArgs().isBuilderRunning() ||
            confirmDeletion(false)) {
         try {
            selectAfterRemoval();
         }
         catch (NdRomRuntimeException ex) {
            if (getAdvisorContext().getRepositoryManager().isConnected()) {
               Throwable source = NdWrappedExceptionSupport.getOriginalSourceThrowable(ex);
               if (source instanceof NdRepositoryException) {
                  String message = source.getMessage();
                  getAdvisorContext().getDialogs().showErrorDialog(
                        getAdvisorContext().getMainFrame(), message);
                  return;
               }
            }
            getAdvisorContext().getResources().showException(ex);
         }
      }
   }

   /**
    * A plain resource that is neither a template, nor a provider, nor a storage container is
    * accepted without a dialog. A plain container goes on with no warning yet. Templates and
    * providers get a references warning, which is the folder variant when a container is cut.
    */
   private boolean confirmDeletion(boolean cutting) {
      String warning = null;
      NdDevResource resource = getSelectedResource();
      if (resource == null) {
         return false;
      }
      String displayName = resource.getDisplayName();
      if (!(resource instanceof NdDevTemplateResource) &&
            !(resource instanceof NdDevProviderResource)) {
         if (!resource.isStorageContainer()) {
            return true;
         }
      }
      else if (resource.isStorageContainer() && cutting) {
         warning = NdStrings.get("ReferencesWillBecomeInvalidUnlessPastedInFolder");
      }
      else {
         warning = NdStrings.get("ReferencesWillBecomeInvalid");
      }
      // The version checks apply only with versioning enabled, a version history present and a
      // resource that is not a repository folder. Messages from here are appended on a new line
      // after any earlier warning.
      if (getAdvisorContext().getRepositoryManager().isVersioningEnabled() &&
            !(resource instanceof NdDevRepositoryFolderResource) &&
            getAdvisorContext().getRepositoryManager().hasVersionHistory()) {
         NdRepositoryVersionResultSet versions =
               getAdvisorContext().getRepositoryManager().getVersionResultSet(resource);
         // Items not created locally by this user get a deletion notice, whose wording depends on
         // whether the item was locally restored.
         if (versions != null && !NdRepositorySupport.isLocallyCreatedByThisUser(versions)) {
            String prefix = warning != null ? warning + "\n" : "";
            if (versions.isLocallyRestored()) {
               warning = prefix + NdStrings.get("ThisOperationWillDeleteRestoredItem");
            }
            else {
               warning = prefix + NdStrings.get("ThisOperationLogicallyDeletesItem");
            }
         }
         else if (resource.isStorageContainer() && versions != null &&
               NdRepositorySupport.isLocallyCreatedByThisUser(versions)) {
            NdRepositoryVersionResultSet containerVersions =
                  getAdvisorContext().getRepositoryManager().getVersionResultSet(resource);
            if (containerVersions != null &&
                  !NdRepositorySupport.isLocallyCreatedByThisUser(containerVersions)) {
               String prefix = warning != null ? warning + "\n" : "";
               String message = prefix + NdStrings.format("UnableToDeleteVersionedItem",
                     resource != null ? resource.getDisplayName() : "");
               // This path shows a warning and refuses, so no yes/no question is asked.
               getAdvisorContext().getDialogs().showWarningDialog(
                     getAdvisorContext().getMainFrame(), message);
               return false;
            }
         }
      }
      // Example: deleting a plain container with no version notice gives the "cannot be undone"
      // text, then a newline, then the delete question naming the item.
      if (warning == null) {
         warning = NdStrings.get("ThisOperationCannotBeUndone");
      }
      String question;
      if (cutting) {
         question = warning + "\n" + NdStrings.format("ConfirmCutItem", displayName);
      }
      else {
         question = warning + "\n" + NdStrings.format("ConfirmDeleteItem", displayName);
      }
      // Only a dialog result of 0 counts as consent.
      return getAdvisorContext().getDialogs().showYesNoDialog(
            getAdvisorContext().getMainFrame(), question, 2) == 0;
   }

   @Override
   public boolean canReloadAll() {
      return false;
   }

   /** The tree asks these before select-all and for delete: canReloadAll and deleteSelection. */
   @Override
   public boolean isReadOnly() {
      // Returns canReloadAll, so it is false here unless a subclass overrides either method.
      return canReloadAll();
   }

   /**
    * Delegates to deleteSelection, so it runs the same confirmation and follow-up selection.
    */
   @Override
   public void collapseAll() {
      deleteSelection();
   }

   @Override
   public void reloadAll() {
   }

   /**
    * Created only by importTransferable. It reads the outer builderContext directly, so it must be
    * built before refreshView clears that field.
    */
   public class FolderRenameDialog extends FolderNameDialog {
      private NdDevResource resource;
      private NdDevResource namingScope;
      public FolderRenameDialog(String message, String name,
                                NdDevResource resource,
                                NdDevResource namingScope) {
         super(AbstractResourceTreeModel.this.builderContext.getMainFrame(),
               AbstractResourceTreeModel.this.getAdvisorContext().getDialogs(),
               message, name);
         this.resource = resource;
         this.namingScope = namingScope;
      }
      /**
       * Closing needs the base class's approval first; the name check runs only when that approval
       * is given.
       */
      @Override
      protected boolean confirmClosing(int message) {
         if (!super.confirmClosing(message)) {
            return false;
         }
         return validateName(message);
      }
      /**
       * Only a closing message of 0 is validated; any other value closes without checks. A name
       * that fails checkNameValidity, or one equal to the resource's current name, shows an
       * information dialog and keeps the dialog open.
       */
      protected boolean validateName(int message) {
         if (message == 0) {
            NdTextContent name = new NdTextContent(getEnteredName());
            boolean isContainer = resource.isStorageContainer();
            int res = AbstractResourceTreeModel.this.builderContext.getNameManager().
                  checkNameValidity(name, resource, namingScope, isContainer,
                        false);
            if (res != 0 ||
                  name.getText().equals(
                  resource.getName())) { // the unchanged name is rejected as well
               (builderContext.getDialogs()).showInformationDialog(this,
                     NdStrings.format("FolderNameInvalid", getEnteredName()));
               return false;
            }
         }
         return true;
      }
      protected NdDevResource getResource() {
         return resource;
      }
   }
}
