/*
 * Lets the IDE find repository query definitions, turn one into a detached query instance, open it
 * in an editor and run it. Query locations come from the query manager by category (search,
 * verification or comparison). They are merged with the recent-item lists into sorted
 * QueryReference arrays for the query combo. Each run goes through a QueryRunner stored in
 * queryRunners per instance: the runner listens to its repository query session and turns results
 * into resources in one result set resource that all runners share. It delivers those resources to
 * the editor on the Swing thread, then passes every session event to this advisor, which reports
 * errors, releases the runner and relays the event to its own listeners. Detached instances
 * register in nonPersistentInstances when constructed and leave it when disposed.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdCompilationMessage;
import com.quarilix.engines.rules.NdResourceInitializationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.admin.NdRomAdminSupport;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdPromQueryUtil;
import com.quarilix.template.repository.query.NdRomQuery;
import com.quarilix.template.repository.query.NdRomQueryContext;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.query.NdRomQueryResultSet;
import com.quarilix.template.repository.query.NdRomQuerySession;
import com.quarilix.template.repository.query.NdRomQuerySessionEvent;
import com.quarilix.template.repository.query.NdRomQuerySessionListener;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.template.repository.query.srl.NdPromSrlQuerySession;
import com.quarilix.template.repository.query.srl.NdPromSrlQueryWrapper;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdNotImplementedYetException;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.verifier.prom.NdModelAstException;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

///////////////////////////////////////////////////////////////////////////////
public class RomQueryAdvisor extends QueryBrowserBase
  implements NdRomQuerySessionListener
{

////////////////////////////////////////////////////////////////////////////////
public final static String DEFAULT_SEARCH_NAME = ProjectPathUtil.DEFAULT_SEARCH_NAME;
/**
 * Both default names come from ProjectPathUtil; getQueryReferences uses them to move the default
 * search or default comparison to the front of the builtin list.
 */
public final static String DEFAULT_COMPARISON_NAME = ProjectPathUtil.DEFAULT_COMPARISON_NAME;

/**
 * Query types passed as queryType or type: they choose the category string set on the query
 * context ("Verification", "Comparison", or none for searches) and the editor and resource classes
 * used.
 */
final static int SEARCH_TYPE = 0;
final static int VERIFICATION_TYPE = 1;
final static int DIFF_TYPE = 2;
/**
 * Category codes share the values of the query types, so getQueryReferences can compare its type
 * argument with COMPARISON_CATEGORY and SEARCH_TYPE alike.
 */
final static int SEARCH_CATEGORY = 0;
final static int VERIFICATION_CATEGORY = 1;
final static int COMPARISON_CATEGORY = 2;

///////////////////////////////////////////////////////////////////////////////
public RomQueryAdvisor(NdAdvisorBuilderContext context)
{
  super(context);
  // All three collections are created here and set to null by dispose, so they are only usable
  // between construction and dispose.
  queryRunners = new Hashtable();
  sessionListeners = new Vector();
  nonPersistentInstances = new Vector();
}

/** The editor manager, which opens, finds and shows the query editors. */
private EditorManager getDockManager()
{
  return getBuilderContext().getEditorManager();
}

///////////////////////////////////////////////////////////////////////////////
public void dispose()
{
  queryRunners = null;
  sessionListeners = null;

  // Disposes the single result set resource shared by all runners, the same step refreshQueries
  // takes.
  if (resultSetResource != null) {
    resultSetResource.dispose();
    resultSetResource = null;
  }

  if (nonPersistentInstances != null) {
    // Each detached instance's own dispose calls closeQueryInstance on the builder context's query
    // browser before disposing its superclass.
    for (int i = 0; i < nonPersistentInstances.size(); i++) {
      ((NonPersistentQueryInstance) nonPersistentInstances.elementAt(i)).
          dispose();
    }
    // Set to null after the loop; openQueryInstance, closeQueryInstance and findQueryInstance rely
    // on this vector and so must not run after dispose.
    nonPersistentInstances = null;
  }

  super.dispose();
}

///////////////////////////////////////////////////////////////////////////////
public NdRomQueryManager getQueryManager()
{
  // The manager comes from the builder-wide repository connection; with no connection context the
  // result is null, and the location lookups then return empty arrays.
  NdRomConnectionContext ctx =
      getBuilderContext().getRepositories().
                  getConnectionContext();

  return ctx != null ? ctx.getQueryManager() : null;
}

///////////////////////////////////////////////////////////////////////////////
public NdRomQueryContext createQueryContext(NdPromInstance instance)
{
  NdPromProject devProject = null;
  NdDevProjectResource pRes = getProjectManager2().getProjectResource();

  if (pRes != null)
    devProject = pRes.getPromProject();

  NdPromProject instanceProject = instance.getProject();
  NdPromProject effectiveProject;

  // When the instance belongs to the project open in the IDE, the filtered view of that project is
  // used instead; instances from any other project, or with no project, keep their own project.
  if (instanceProject != null
      && devProject != null
      && instanceProject.equals(devProject)) {
    effectiveProject = getProjectManager2()
        .getFilteredProject();
  } else {
    effectiveProject = instanceProject;
  }

  NdRomQueryManager queryManager = null;

  // Prefers the query manager of the effective project's own connection and falls back to the
  // builder-wide manager when the project is null, has no connection context or yields no manager.
  if (effectiveProject != null) {
    NdRomConnectionContext conContext = effectiveProject.getRomConnectionContext();
    if (conContext != null) {
      queryManager = conContext.getQueryManager();
    }
  }

  if (queryManager == null) {
    queryManager = getQueryManager();
  }

  NdRomQueryContext context = new NdPromDefaultQueryContext(
      queryManager,
      null,
      effectiveProject);

  // Execution type 1, category "default" and synchronization level 1 are fixed for every context
  // built here; unlike the location lookups, no Verification or Comparison category is set for
  // those query types.
  context.setExecutionType(1);
  context.setCategory("default");
  ((NdPromDefaultQueryContext)context)
      .setSynchronizationLevel(1);

  return context;
}

///////////////////////////////////////////////////////////////////////////////
public NdLocation[] getBuiltinLocations(int queryType)
{
  // Empty when there is no query manager or the lookup throws, but null when there is no filtered
  // project; getQueryReferences turns either into an empty reference array.
  NdLocation locations[] = new NdLocation[0];
  NdRomQueryManager queryMgr = getQueryManager();

  if (queryMgr == null)
    return locations;

  NdPromProject current = getProjectManager2()
      .getFilteredProject();

  if (current == null)
    return null;

  try {
    NdPromDefaultQueryContext ctx = new NdPromDefaultQueryContext(
        queryMgr,
        null,
        current);

    // Search queries (type 0) keep the context's default category; only verification and
    // comparison set one.
    if (queryType == VERIFICATION_TYPE) {
      ctx.setCategory("Verification");
    } else if (queryType == DIFF_TYPE) {
      ctx.setCategory("Comparison");
    }
    // The first number is 3 here and 2 in getInstanceLocations; the second is 1 here, while
    // getTemplateLocations asks for both first values with second number 2.
    locations = queryMgr.
                getQueryAbsoluteLocations(
                ctx,
                3,
                1);
  } catch (NdRomQueryException xq) {
    // A query error is shown to the user and the method still returns the empty array it started
    // with.
    getErrorManager().showException(xq);
  }
  return locations;
}

///////////////////////////////////////////////////////////////////////////////
public NdLocation[] getInstanceLocations(int queryType)
{
  // Same steps as getBuiltinLocations, differing only in the first number passed to
  // getQueryAbsoluteLocations.
  NdLocation locations[] = new NdLocation[0];
  NdRomQueryManager queryMgr = getQueryManager();

  if (queryMgr == null)
    return locations;

  NdPromProject current = getProjectManager2()
      .getFilteredProject();

  if (current == null)
    return null;

  try {
    NdPromDefaultQueryContext ctx = new NdPromDefaultQueryContext(
        queryMgr,
        null,
        current);

    if (queryType == VERIFICATION_TYPE) {
      ctx.setCategory("Verification");
    } else if (queryType == DIFF_TYPE) {
      ctx.setCategory("Comparison");
    }
    locations = queryMgr.
                getQueryAbsoluteLocations(
                ctx,
                2,
                1);
  } catch (NdRomQueryException xq) {
    getErrorManager().showException(xq);
  }
  return locations;
}

///////////////////////////////////////////////////////////////////////////////
public NdLocation[] getMruLocations(int queryType)
{
  RecentRepositoryManager.RecentProjectItem recent[] = null;

  // Only comparison and search types have recent-item lists; verification, or any other type,
  // returns null.
  if (queryType == DIFF_TYPE) {
    recent = getBuilderContext().getInstallManager().
             getRecentItems2("comparisons");
  } else if (queryType == SEARCH_TYPE) {
    recent = getBuilderContext().getInstallManager().
        getRecentItems2("searches");
  }

  if (recent == null)
    return null;

  // Recent items are kept only when their location is still among the current builtin or instance
  // locations of the same type.
  NdLocation builtins[] = getBuiltinLocations(queryType);
  NdLocation instances[] = getInstanceLocations(queryType);
  // The two arrays are joined builtins first; both must be non-null here, so the filtered project
  // must exist.
  NdLocation mruLocations[] = new NdLocation[instances.length +
      builtins.length];

  System.arraycopy(builtins, 0, mruLocations, 0, builtins.length);
  System.arraycopy(instances, 0, mruLocations, builtins.length,
                   instances.length);

  Vector validRecent = new Vector(recent.length);

  // Order follows the recent list. Example: recent [B, A] checked against known [A, B, C] gives
  // [B, A], and a recent X that is no longer known is dropped.
  for (int i = 0; i < recent.length; i++) {
    for (int j = 0; j < mruLocations.length; j++) {
      if (mruLocations[j].equals(recent[i].getLocation())) {
        validRecent.addElement(mruLocations[j]);
      }
    }
  }
  NdLocation validLocations[] = new NdLocation[validRecent.size()];
  validRecent.copyInto(validLocations);
  return validLocations;
}

///////////////////////////////////////////////////////////////////////////////
public NdLocation[] getTemplateLocations(int queryType)
{
  // Unlike the other two lookups this one has no null-project check and joins two lookups, both
  // with second number 2.
  NdLocation locations[] = new NdLocation[0];
  NdRomQueryManager queryMgr = getQueryManager();

  if (queryMgr == null)
    return locations;

  NdPromProject current = getProjectManager2()
      .getFilteredProject();

  try {
    NdPromDefaultQueryContext ctx = new NdPromDefaultQueryContext(
        queryMgr,
        null,
        current);

    if (queryType == VERIFICATION_TYPE) {
      ctx.setCategory("Verification");
    } else if (queryType == DIFF_TYPE) {
      ctx.setCategory("Comparison");
    }
    NdLocation builtInLocations[] = queryMgr.getQueryAbsoluteLocations(
        ctx,
        3,
        2);
    NdLocation instanceLocations[] = queryMgr.getQueryAbsoluteLocations(ctx,
        2,
        2);

    // Example: 4 builtin and 3 instance results give a 7-element array with the builtin ones at
    // indexes 0 to 3 and the instance ones at 4 to 6.
    locations = new NdLocation[builtInLocations.length +
        instanceLocations.length];
    System.arraycopy(builtInLocations, 0, locations, 0,
                     builtInLocations.length);
    System.arraycopy(instanceLocations, 0, locations, builtInLocations.length,
                     instanceLocations.length);
  } catch (NdRomQueryException xq) {
    getErrorManager().showException(xq);
  }
  return locations;
}

///////////////////////////////////////////////////////////////////////////////
public void addQueryInstance(NdDevRomQueryInstanceResource resource)
{
  // Disposes the previous shared result set first, so this run's first results create a fresh one
  // in getOrCreateResultSetResource.
  refreshQueries();

  NdLocation qLocation = resource.getQueryLocation();
  String qName = resource.getName();

  // Comparisons go to the "comparisons" recent list and other non-verification queries to
  // "searches"; verification runs are not recorded.
  if (resource instanceof NdDevRomDiffQueryInstanceResource) {

    getBuilderContext().getInstallManager().addRecentItem("comparisons",
                                               qLocation, qName);
  } else if (!(resource instanceof NdDevRomVerificationQueryInstanceResource)) {
    getBuilderContext().getInstallManager().addRecentItem("searches",
                                               qLocation, qName);
  }

  NdPromInstance instance = resource.getInstance();
  // Reuses a runner already registered for this instance, otherwise creates and registers one;
  // createRunner throws if one already exists, so the lookup must come first.
  QueryRunner runner = findRunner(instance);

  try {
    if (runner == null) {
      runner = createRunner(instance);
    }
    // Results are routed to the active editor only when it is a query editor editing this very
    // resource; otherwise the runner has no editor and queues its result events.
    NdDevResourceEditor activeEditor = getDockManager().getActiveEditor();

    if (activeEditor instanceof AbstractQueryEditor &&
        activeEditor.getEditedResource() == resource) {
      runner.setEditor((AbstractQueryEditor)activeEditor);
    } else {
      runner.setEditor(null);
    }
    // execute starts a new session; state changes and results arrive later through the runner's
    // onQuerySessionEvent.
    runner.execute();
  } catch (NdRomQueryException xq) {
    getErrorManager().showException(xq);
  }
}

///////////////////////////////////////////////////////////////////////////////
public void removeQueryInstance(NdDevRomQueryInstanceResource resource)
{
  // Only cancels the session; the runner stays in queryRunners until the advisor's event handler
  // releases it for event type 2, 3 or 4.
  QueryRunner runner = findRunner(resource.getInstance());
  if (runner != null) {
    try {
      runner.cancel();
    } catch (NdRomQueryException xq) {
      getErrorManager().showException(xq);
    }
  }
}

///////////////////////////////////////////////////////////////////////////////
public boolean hasQueryInstance(NdDevRomQueryInstanceResource resource)
{
  QueryRunner runner = findRunner(resource.getInstance());

  if (runner != null) {
    // True only while the runner is in state 1, set by session event 0; before that event, after
    // types 2 to 4, or with no runner it is false.
    return runner.getState() == 1;
  } else {
    return false;
  }
}

///////////////////////////////////////////////////////////////////////////////
public void refreshQueries()
{
  // Also called by a runner on event types 3 and 4 before it collects the final results.
  if (resultSetResource != null) {
    resultSetResource.dispose();
    resultSetResource = null;
  }
}

///////////////////////////////////////////////////////////////////////////////
public void selectQueryInstance(NdDevRomQueryInstanceResource resource)
{
  // Turns an open query instance into a stored resource: works on a clone of the instance, picks
  // the resource class from the detached instance's type, names it uniquely, creates it through
  // the license manager and opens it.
  NdDevResourceManager manager = getResourceManager2();

  NdPromInstance instance = (NdPromInstance) resource.getInstance().clone();
  NdDevRomQueryInstanceResource newResource;
  // Only detached instances carry a type; any other resource becomes a plain search resource.
  if (resource instanceof NonPersistentQueryInstance) {
    int type = ((NonPersistentQueryInstance) resource).getType();
    if (type == VERIFICATION_TYPE) {
      newResource = new NdDevRomVerificationQueryInstanceResource(manager,
          instance);
    } else if (type == DIFF_TYPE) {
      newResource = new NdDevRomDiffQueryInstanceResource(manager,
          instance);
    } else {
      newResource = new NdDevRomQueryInstanceResource(manager,
          instance);
    }
  } else {
    newResource = new NdDevRomQueryInstanceResource(manager,
        instance);
  }

  NdDevProjectFolderResource parentFolder = getProjectResource()
      .getProjectFolderResource();

  NdTextContent textContent = newResource.getNameContent();
  Class type = newResource.getClass();
  // Names already used by loaded resources of the same class are gathered so generateUniqueName
  // can avoid them in the project folder.
  NdDevResource existingResources[] = getProjectResource()
      .getAllLoadedResources(type);
  String existingResourceNames[] = new String[existingResources.length];
  for (int i = 0; i < existingResources.length; i++) {
    existingResourceNames[i] = existingResources[i].getNameContent()
        .toString();
  }

  String uniqueName = getNameManager().generateUniqueName(
      textContent,
      true,
      existingResourceNames,
      parentFolder)
      .toString();
  // A null from createResource means nothing was created, and then neither the change notice nor
  // the open happens.
  if (getBuilderContext().getLicenseManager().createResource(
      newResource,
      getProjectResource(),
      uniqueName,
      parentFolder) != null) {
    // The change notice names the original resource, not the newly created one.
    getResourceChangeHandler2()
        .notifyResourceChanged(this, resource, false);

    getDockManager().openResource(newResource);
  }
}

///////////////////////////////////////////////////////////////////////////////
private AbstractQueryEditor findEditor(int queryType, boolean nonPersistent)
{
  // Walks the docked contents and returns the first editor whose edited resource is a detached
  // instance of the wanted type, or null when nothing matches.
  AbstractQueryEditor foundEditor = null;
  DockManager dockManagers[] = getDockManager().getDockManagers();
  for (int i = 0; i < dockManagers.length; i++) {
    Dockable dockable = dockManagers[i].getContents2();
    if (dockable instanceof NdDevResourceEditor) {
      NdDevResource resource = ((NdDevResourceEditor) dockable)
          .getEditedResource();
      if (resource instanceof NonPersistentQueryInstance) {
        if (queryType == VERIFICATION_TYPE
            && dockable instanceof NdDevRomVerificationQueryInstanceResourceEditor) {
          return (NdDevRomVerificationQueryInstanceResourceEditor) dockable;
        }
        if (queryType == DIFF_TYPE
            && dockable instanceof NdDevRomDiffQueryInstanceResourceEditor) {
          return (NdDevRomDiffQueryInstanceResourceEditor) dockable;
        }
        // Search editors must also match the non-persistent flag, because createQueryItemOpt looks
        // for a flag of true in live mode and false otherwise; verification and comparison editors
        // match on type alone.
        if (queryType == SEARCH_TYPE
            && dockable instanceof NdDevRomQueryInstanceResourceEditor) {
          NdDevRomQueryInstanceResource qinstResource = (NdDevRomQueryInstanceResource) resource;
          if (qinstResource.isNonPersistent() == nonPersistent) {
            return (NdDevRomQueryInstanceResourceEditor) dockable;
          }
        }
      }
    }
  }
  return foundEditor;
}

///////////////////////////////////////////////////////////////////////////////
public AbstractQueryEditor createQueryItem(QueryReference reference)
{
  // Optimization stays on, so in live mode each call opens its own editor.
  return createQueryItemOpt(reference, false);
}

///////////////////////////////////////////////////////////////////////////////
public AbstractQueryEditor createQueryItemOpt(QueryReference reference,
                                              boolean disableOptimization)
{
  // Always starts from a new detached search instance built from the reference.
  NdDevRomQueryInstanceResource resource =
      createQueryInstance(SEARCH_TYPE, reference);

  AbstractQueryEditor editor = null;

  // Live mode with optimization on: the instance is marked persistent, keeps its reference and
  // gets its own editor, which is then fetched from the editor manager.
  if (getBuilderContext().getBuilderArgs().isLiveMode() &&
      !disableOptimization) {
    resource.setNonPersistent(false);

    resource.setQueryReference(reference);

    getDockManager().openResource(resource);
    
    // Only a builder in component server mode has an IDE integration to tell.
    if (getBuilderContext().getBuilderIntegration() != null)
      getBuilderContext().getBuilderIntegration().putComponent(
            BuilderIdeIntegrationContext.queryEditorKey, Boolean.valueOf(false));
    editor = (NdDevRomQueryInstanceResourceEditor) getDockManager()
        .getEditor(resource);
  } else {
    // Otherwise an already open detached search editor is reused when found: its edited resource
    // is switched to the new instance before the resource is opened.
    AbstractQueryEditor editor2 = null;
    if (getBuilderContext()
        .getBuilderArgs().isLiveMode()) {
        // In live mode the IDE integration is told a detached editor is in use and the instance is
        // flagged non-persistent, which lets findEditor match it on later calls.
        getBuilderContext().getBuilderIntegration().putComponent(
            BuilderIdeIntegrationContext.queryEditorKey, Boolean.valueOf(true));
      resource.setNonPersistent(true);
      editor2 = findEditor(SEARCH_TYPE, true);
    } else {
      editor2 = findEditor(SEARCH_TYPE, false);
    }

    if (editor2 != null && editor2 instanceof NdDevRomQueryInstanceResourceEditor) {
      ((NdDevRomQueryInstanceResourceEditor) editor2).setEditedResource(
          resource);
    }

    // The project is refreshed before opening; the editor returned, if any, is then told which
    // reference was selected.
    getProjectManager2().refreshProject();

    editor = (NdDevRomQueryInstanceResourceEditor)
        getDockManager().openResource(resource);
    if (editor != null) {
      editor.onQueryReferenceSelected(reference);
    }
  }
  return editor;
}

///////////////////////////////////////////////////////////////////////////////
public AbstractQueryEditor getQueryItem(QueryReference reference)
{
  // Goes through getQueryItemForEntries with no entries, which builds a comparison-type instance.
  return getQueryItemForEntry(reference, null, false);
}

///////////////////////////////////////////////////////////////////////////////
public AbstractQueryEditor getQueryItemOpt(QueryReference reference,
                                boolean disableOptimization)
{
  return getQueryItemForEntry(reference, null, disableOptimization);
}

///////////////////////////////////////////////////////////////////////////////
public AbstractQueryEditor getQueryItemForEntries(QueryReference reference,
    NdRomEntry source, NdRomEntry target, boolean disableOptimization)
{
  // Builds a comparison-type instance and, when a source entry is given, fills its comparison
  // inputs from source and target; getQueryItemForEntry passes its one entry as source with a null
  // target.
  NdDevRomQueryInstanceResource resource =
      createQueryInstance(DIFF_TYPE, reference);
  if (source != null) {
    NdPromDiffQueryUtil.updateDiffQueryInstanceForEntry(
        (NdPromInstance) resource.getWrappedObject(), source, target);
  }
  if (BUILTINS_TYPE.equals(reference.getQueryType())) {

  }
  AbstractQueryEditor editor = null;
  // Live mode with optimization on opens a new editor each time; otherwise an open detached
  // comparison editor is retargeted and reattached, and a new one is opened only when none exists.
  if (getBuilderContext().getBuilderArgs().isLiveMode() &&
      !disableOptimization) {
    getDockManager().openResource(resource);
    editor = (NdDevRomDiffQueryInstanceResourceEditor) getDockManager()
        .getEditor(resource);
  } else {
    editor = findEditor(DIFF_TYPE, false);
    if (editor != null && (editor instanceof
                           NdDevRomDiffQueryInstanceResourceEditor)) {
      editor.setEditedResource(resource);
      getDockManager().attachEditor(editor);
    } else {
      editor = (NdDevRomDiffQueryInstanceResourceEditor)
               getDockManager().openResource(resource);

      // Only a newly opened editor is sent the selected reference; a reused editor is not.
      if (editor != null) {
        editor.onQueryReferenceSelected(reference);
      }
    }
  }
  return editor;
}

///////////////////////////////////////////////////////////////////////////////
public AbstractQueryEditor getQueryItemForEntry(QueryReference reference,
    NdRomEntry target, boolean disableOptimization)
{
  return getQueryItemForEntries(reference, target, null, disableOptimization);
}

///////////////////////////////////////////////////////////////////////////////
public NdDevRomQueryInstanceResource createQueryInstance(int type,
    QueryReference reference)
{
  // buildQueryInstance returns null when the location cannot be resolved or read, and that null is
  // passed on to the new resource; constructing the resource registers it with the query browser.
  NdPromInstance newInstance = buildQueryInstance(reference);
  NonPersistentQueryInstance nonPersistentInstance = new NonPersistentQueryInstance(
      getResourceManager2(), newInstance, type);
  // The location set here is what getQueryLocation and getStorageContainerAbsoluteLocation later
  // return.
  nonPersistentInstance.setName(reference.getQueryName());
  nonPersistentInstance.setQueryLocation(reference.getQueryLocation());
  return nonPersistentInstance;
}

///////////////////////////////////////////////////////////////////////////////
private NdPromInstance buildQueryInstance(QueryReference reference)
{
  NdLocation location = reference.getQueryLocation();
  NdPromProject queryProject = reference.getQueryProject();
  NdPromItem queryItem = null;
  try {
    // Absolute and relative locations use different project lookups; a lookup error is shown and
    // treated as not found.
    if (location.isAbsolute()) {
      queryItem = (NdPromItem) queryProject
          .lookupEntryByAbsoluteLocation(location);
    } else {
      queryItem = (NdPromItem) queryProject
          .lookupEntry(location);
    }
  } catch (NdRomException xq) {
    getErrorManager().showException(xq);
  }
  if (queryItem == null) {
    return null;
  }
  // The content type decides how an instance is obtained; any type other than 2 or 3 leaves the
  // result null.
  int type = getBuilderContext().getRepositories().getContentTypeResolver()
      .getContentType(queryItem);
  NdPromItemContent queryContent = null;
  NdPromInstance queryInstance = null;

  try {
    queryContent = queryItem.getItemContent();
  } catch (NdRomException xq) {
    getBuilderContext().getErrorManager().
        showException(xq);
  }

  if (queryContent == null) {
    return null;
  }

  // content type 3 holds an instance, 2 a template
  if (type == 3) {
    // The stored instance is cloned rather than used directly.
    queryInstance = (NdPromInstance) ((NdPromInstance) queryContent).clone();
  } else if (type == 2) {
    queryInstance = instantiateTemplate(((NdPromTemplate) queryContent));
  }

  return queryInstance;
}

///////////////////////////////////////////////////////////////////////////////
private NdPromInstance instantiateTemplate(NdPromTemplate template)
{
  try {
    // Template and default-value failures are rethrown unchecked, so callers get an
    // NdRomRuntimeException instead of a null.
    return (NdPromInstance) template.generateInstantiation(true, true);
  } catch (NdTemplateException xte) {
    throw new NdRomRuntimeException(xte);
  } catch (NdDefaultValueException xdv) {
    throw new NdRomRuntimeException(xdv);
  }
}

///////////////////////////////////////////////////////////////////////////////
public void openQueryInstance(NdDevRomQueryInstanceResource resource)
{
  // Adds with no duplicate check; this vector is the registry that findQueryInstance searches and
  // dispose walks.
  nonPersistentInstances.addElement(resource);
}

///////////////////////////////////////////////////////////////////////////////
public void closeQueryInstance(NdDevRomQueryInstanceResource resource)
{
  nonPersistentInstances.removeElement(resource);
}

///////////////////////////////////////////////////////////////////////////////
public NdDevRomQueryInstanceResource findQueryInstance(Object nativeInstance)
{
  // Matches by identity on the wrapped native object, not by equals, and returns the first match
  // or null.
  for (int i = 0; i < nonPersistentInstances.size(); i++) {
    NonPersistentQueryInstance device =
        (NonPersistentQueryInstance) nonPersistentInstances.elementAt(i);
    if (device.getWrappedObject() == nativeInstance) {
      return device;
    }
  }
  return null;
}

///////////////////////////////////////////////////////////////////////////////
public class NonPersistentQueryInstance
    extends NdDevRomQueryInstanceResource
{
  /**
   * queryLocation is the source definition's location, set by createQueryInstance; type is one of
   * the query types; wrappedQueryInstance is a typed resource that supplies labels, images and
   * entity type for verification and comparison, and stays null for searches.
   */
  private NdLocation queryLocation;
  private int type;
  private NdDevRomQueryInstanceResource wrappedQueryInstance;

// ////////////////////////////////////////////////////////////////////////////
  NonPersistentQueryInstance(NdDevResourceManager manager,
                             NdPromInstance instance)
  {
    // Registers with the builder's query browser during construction, before the caller sets a
    // name or location.
    super(manager, instance);
    RomQueryAdvisor.this.getBuilderContext().getQueryBrowser().openQueryInstance(this);
  }

////////////////////////////////////////////////////////////////////////////////
  NonPersistentQueryInstance(NdDevResourceManager manager,
                             NdPromInstance instance,
                             int type)
  {
    this(manager, instance);
    this.type = type;
    // The wrapped resource wraps the same instance object; a search type leaves it null, so the
    // overrides below fall back to the superclass.
    if (this.type == VERIFICATION_TYPE) {
      wrappedQueryInstance = new NdDevRomVerificationQueryInstanceResource(
          manager, instance);
    } else if (this.type == DIFF_TYPE) {
      wrappedQueryInstance = new NdDevRomDiffQueryInstanceResource(
          manager, instance);
    }
    RomQueryAdvisor.this.getBuilderContext().getQueryBrowser().openQueryInstance(this);
  }

////////////////////////////////////////////////////////////////////////////////
  public void dispose()
  {
    // Deregisters from the query browser before the superclass dispose.
    RomQueryAdvisor.this.getBuilderContext().getQueryBrowser().closeQueryInstance(this);
    super.dispose();
  }

////////////////////////////////////////////////////////////////////////////////
  public boolean isFastLookupAllowed()
  {
    // Fast lookup is refused both for this resource and for its children.
    return false;
  }

////////////////////////////////////////////////////////////////////////////////
  public boolean isFastLookupAllowedOnChildren()
  {
    return false;
  }

////////////////////////////////////////////////////////////////////////////////
  public void setQueryLocation(NdLocation queryLocation)
  {
    this.queryLocation = queryLocation;
  }

////////////////////////////////////////////////////////////////////////////////
  public String getHelpBaseName()
  {
    // The help page is chosen by comparing the resource name with two names from ProjectPathUtil;
    // getName() is dereferenced, so a name must be set by then, and other names use the superclass
    // help.
    if (getName().equals(ProjectPathUtil.BUSINESS_SEARCH_NAME)) {
      return "BusinessSearchEditor";
    } else if (getName().equals(ProjectPathUtil.SF_SEARCH_NAME)) {
      return "SFSearchEditor";
    } else {
      return super.getHelpBaseName();
    }
  }

////////////////////////////////////////////////////////////////////////////////
  public NdLocation getQueryLocation()
  {
    return queryLocation;
  }

////////////////////////////////////////////////////////////////////////////////
  public NdLocation getStorageContainerAbsoluteLocation()
  {
    // The storage container is reported as the source query's location.
    return getQueryLocation();
  }

////////////////////////////////////////////////////////////////////////////////
  public int getType()
  {
    return type;
  }

////////////////////////////////////////////////////////////////////////////////
  public NdDevProjectResource getProject()
  {
    // The project is the IDE's current project resource, whatever project the instance came from.
    return getResourceManager().getProjectManager2().getProjectResource();
  }

////////////////////////////////////////////////////////////////////////////////
  public boolean isInstanceManagementPropertiesCapable()
  {
    return false;
  }

////////////////////////////////////////////////////////////////////////////////
  public String getEditorClassName()
  {
    // Editor class names are returned as strings chosen by type; searches and unknown types get
    // the plain query editor.
    if (type == VERIFICATION_TYPE) {
      return "com.quarilix.devtools.rules.NdDevRomVerificationQueryInstanceResourceEditor";
    } else if (type == DIFF_TYPE) {
      return "com.quarilix.devtools.rules.NdDevRomDiffQueryInstanceResourceEditor";
    }
    return "com.quarilix.devtools.rules.NdDevRomQueryInstanceResourceEditor";
  }

////////////////////////////////////////////////////////////////////////////////
  public String getEntityType()
  {
    // This and the next three methods delegate to the wrapped typed resource when one exists.
    if (wrappedQueryInstance != null) {
      return wrappedQueryInstance.getEntityType();
    }
    return super.getEntityType();
  }

////////////////////////////////////////////////////////////////////////////////
  public String getLocalizedEntityType()
  {
    if (wrappedQueryInstance != null) {
      return wrappedQueryInstance.getLocalizedEntityType();
    }
    return super.getLocalizedEntityType();
  }

////////////////////////////////////////////////////////////////////////////////
  public String getImageBaseName()
  {
    if (wrappedQueryInstance != null) {
      return wrappedQueryInstance.getImageBaseName();
    }
    return super.getImageBaseName();
  }

////////////////////////////////////////////////////////////////////////////////
  public String getRunCommandLabel()
  {
    if (wrappedQueryInstance != null) {
      return wrappedQueryInstance.getRunCommandLabel();
    }
    return super.getRunCommandLabel();
  }

////////////////////////////////////////////////////////////////////////////////
  public boolean isSaveAllowed()
  {
    // Detached instances cannot be saved; selectQueryInstance creates a storable copy instead.
    return false;
  }

////////////////////////////////////////////////////////////////////////////////
  public NdDevRomQueryInstanceResource getWrappedQueryInstanceResource()
  {
    return wrappedQueryInstance;
  }

}

////////////////////////////////////////////////////////////////////////////////
private QueryRunner createRunner(NdPromInstance instance)
{
  // A second runner for an instance already in the map throws; addQueryInstance avoids this by
  // looking one up first.
  if (queryRunners.get(instance) != null) {
    throw new NdNotImplementedYetException();
  } else {
    QueryRunner runner = new QueryRunner(instance);
    queryRunners.put(instance, runner);
    // The advisor is added as the runner's first listener, so its onQuerySessionEvent sees every
    // session event after the runner has handled it.
    runner.addListener(this);
    return runner;
  }
}

////////////////////////////////////////////////////////////////////////////////
private void releaseRunner(NdPromInstance instance)
{
  // Unregisters the advisor, drops the runner from the map, then resets it, which detaches it from
  // its session and clears its listeners and queued events.
  QueryRunner runner = (QueryRunner)queryRunners.get(instance);
  if (runner != null) {
    runner.removeListener(this);
    queryRunners.remove(instance);
    runner.reset();
  }
}

////////////////////////////////////////////////////////////////////////////////
private QueryRunner findRunner(NdPromInstance instance)
{
  // A null instance gives null, because a Hashtable rejects null keys.
  if (instance == null) {
    return null;
  } else {
    return (QueryRunner) queryRunners.get(instance);
  }
}

////////////////////////////////////////////////////////////////////////////////
class QueryRunner
    implements NdRomQuerySessionListener
{
  /**
   * Once the result set holds more than this many items, a live run stops dispatching item by item
   * and queues them for one batch at the end.
   */
  private static final int MAX_LIVE_RESULTS = 1000;

  // 0 = not started, 1 = started, 2 = finished or failed
  private int state;
  private NdPromInstance instance;
  private NdRomQuerySession session;
  private Vector listeners;
  /**
   * live decides whether a result event goes straight to the editor or into pendingEvents; execute
   * sets it to true and collectResults may turn it off.
   */
  private boolean live;
  private Vector pendingEvents;
  private AbstractQueryEditor editor;

  QueryRunner(NdPromInstance instance)
  {
    this.instance = instance;
    state = 0;
    listeners = new Vector(3);
    pendingEvents = new Vector();
  }

  /**
   * Set by addQueryInstance before execute; it decides the result set class and where result
   * events go.
   */
  public void setEditor(AbstractQueryEditor editor)
  {
    this.editor = editor;
  }

  public void reset()
  {
    if (session != null) {
      session.removeSessionListener(this);
      session = null;
    }
    // Removes every listener, the advisor included, so no further events are relayed.
    listeners.removeAllElements();
    pendingEvents = new Vector();
  }

  public int getState()
  {
    return state;
  }

  public NdPromInstance getInstance()
  {
    return instance;
  }

  ////////////////////////////////////////////////////////////////////////////////
  private class ResourceEventTask
      implements Runnable
  {
    /**
     * Holds one event for delivery on the Swing thread; run delivers it once and then drops both
     * references, so a second run does nothing.
     */
    private ResourceEventListener listener;
    private ResourceEvent event;

  ////////////////////////////////////////////////////////////////////////////////
    ResourceEventTask(ResourceEventListener listener,
                      ResourceEvent event)
    {
      this.listener = listener;
      this.event = event;
    }

  ////////////////////////////////////////////////////////////////////////////////
    public void run()
    {
      if (event != null) {
        listener.onNdDevResourceEvent(event);
        listener = null;
        event = null;
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  private class ResourceEventBatchTask
      implements Runnable
  {
    /**
     * Same as ResourceEventTask but for an array delivered in one call.
     */
    private ResourceEventListener2 listener;
    private ResourceEvent[] events;

  ////////////////////////////////////////////////////////////////////////////////
    ResourceEventBatchTask(ResourceEventListener2 listener,
                      ResourceEvent[] events)
    {
      this.listener = listener;
      this.events = events;
    }

  ////////////////////////////////////////////////////////////////////////////////
    public void run()
    {
      if (events != null) {
        listener.onNdDevResourceEventBatch(events);
        listener = null;
        events = null;
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  private void dispatchEvent(ResourceEventListener listener,
                             ResourceEvent event)
  {
    // Delivers at once when already on the Swing event thread, otherwise queues a task there, so
    // listeners always run on that thread.
    if (SwingUtilities.isEventDispatchThread()) {
      listener.onNdDevResourceEvent(event);
    } else {
      SwingUtilities.invokeLater(new ResourceEventTask(listener, event));
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  private void dispatchEventBatch(ResourceEventListener2 listener,
                             ResourceEvent[] events)
  {
    if (SwingUtilities.isEventDispatchThread()) {
      listener.onNdDevResourceEventBatch(events);
    } else {
      SwingUtilities.invokeLater(new ResourceEventBatchTask(listener, events));
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  private void queueResultItem(NdDevRomQueryResultItemResource resultItem)
  {
    ResourceEvent event = new ResourceEvent(
        getResourceChannel(),
        0,
        resultItem,
        false);
    // Single events go straight to the editor's auxiliary component only in live mode, and only if
    // it is a ResourceEventListener2 or an HTMLEditorPane. Any other component type drops the
    // event. With no editor the event is queued.
    if (live && editor != null) {
      JComponent auxComp = editor.createAuxiliaryComponent();
      if (auxComp instanceof ResourceEventListener2) {
        ResourceEventListener2 rec = (ResourceEventListener2) auxComp;
        if (rec != null) {
          dispatchEvent(rec, event);
        }
      } else if (auxComp instanceof NdDevRomVerificationQueryInstanceResourceEditor.HTMLEditorPane) {
        NdDevRomVerificationQueryInstanceResourceEditor.HTMLEditorPane rec =
            (NdDevRomVerificationQueryInstanceResourceEditor.HTMLEditorPane) auxComp;
        if (rec != null) {
          dispatchEvent(rec, event);
        }
      }
    } else {
      pendingEvents.addElement(event);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  private void flushPendingEvents()
  {
    // Sends all queued events as one array to the editor's auxiliary component; with no editor or
    // an unsupported component nothing is sent.
    JComponent auxComp = editor != null ? editor.createAuxiliaryComponent() : null;
      if (auxComp instanceof ResourceEventListener2) {
        ResourceEventListener2 rec = (ResourceEventListener2) auxComp;
        if (rec != null) {
          int count = pendingEvents.size();
          if (count > 0) {
            // Example: if 300 results were sent live and a later event brings the total to 1200,
            // live turns off before the 900 new items are added, and those 900 arrive here as one
            // batch.
            ResourceEvent[] events = new ResourceEvent[count];
            pendingEvents.copyInto(events);
            dispatchEventBatch(rec, events);
          }
        }
      } else if (auxComp instanceof NdDevRomVerificationQueryInstanceResourceEditor.HTMLEditorPane) {
        NdDevRomVerificationQueryInstanceResourceEditor.HTMLEditorPane rec =
            (NdDevRomVerificationQueryInstanceResourceEditor.HTMLEditorPane) auxComp;
        if (rec != null) {
          int count = pendingEvents.size();
          if (count > 0) {
            ResourceEvent[] events = new ResourceEvent[count];
            pendingEvents.copyInto(events);
            dispatchEventBatch(rec, events);
          }
        }
      }
    // The queue is replaced whether or not anything was sent.
    pendingEvents = new Vector();
  }

  ////////////////////////////////////////////////////////////////////////////////
  private void collectResults(NdRomQuerySessionEvent event)
  {
    NdRomQuerySession src = (NdRomQuerySession) event.getSource();
    // Events whose source is not the session stored last by execute are ignored.
    if (src == session) {
      NdRomQueryResultSet resultSet = src.getResultSet();
      NdDevRomQueryResultSetResource rsResource = getOrCreateResultSetResource(
          resultSet
          );
      NdRomQueryResultItem resultItems[] = resultSet.getResults();
      // The check uses the total result count, so once the set passes 1000 items the run stays in
      // batching mode until its finishing event.
      if (live && resultItems.length > MAX_LIVE_RESULTS) {
        live = false;
      }

        // Existing item resources are indexed by their wrapped result item, so only result items
        // not seen before become resources; the result set grows across events and each call adds
        // just the difference.
        NdDevResource itemResources[] = rsResource.getResources();
        Hashtable lookup = new Hashtable(111);
        for (int i = 0; i < itemResources.length; i++) {
            lookup.put(itemResources[i].getWrappedObject(), itemResources[i]);
        }

      for (int i = 0; i < resultItems.length; i++) {
        if (!lookup.containsKey(resultItems[i])) {
          addResultItem(rsResource, resultItems[i]);
        }
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  private void addResultItem(NdDevRomQueryResultSetResource resultSet,
                             NdRomQueryResultItem resultItem)
  {
    // Creates the item resource, adds it to the set, then routes its event to the editor or to the
    // queue.
    NdDevRomQueryResultItemResource resourceItem =
        resultSet.createResultItemResource(resultItem);
    resultSet.addResource(resourceItem);
    queueResultItem(resourceItem);
  }

  ////////////////////////////////////////////////////////////////////////////////
  private NdDevRomQueryResultSetResource getOrCreateResultSetResource(
      NdRomQueryResultSet results)
  {
    // The result set resource is a field of the advisor shared by all runners: the first collect
    // creates it and tells this runner's editor, later calls assert it still wraps the same result
    // set, and refreshQueries clears it.
    if (resultSetResource == null) {
      resultSetResource = createResultSetResource(results);
      if (editor != null) {
        ResourceEvent event = new ResourceEvent(
            this,
            0,
            resultSetResource,
            false);
        dispatchEvent(editor, event);
      }
    } else {
      NdBaseObject.advAssert(resultSetResource.getWrappedObject() == results);
    }
    return resultSetResource;
  }

  ////////////////////////////////////////////////////////////////////////////////
  private NdDevRomQueryResultSetResource createResultSetResource(
      NdRomQueryResultSet results)
  {
    // The result set class follows the editor's type; with no editor the plain query result set is
    // used.
    if (editor instanceof NdDevRomVerificationQueryInstanceResourceEditor) {
      return new NdDevRomVerificationQueryResultSetResource(
          getResourceManager2(), results);
    } else if (editor instanceof NdDevRomDiffQueryInstanceResourceEditor) {
      return new NdDevRomDiffQueryResultSetResource(getResourceManager2(),
                                                    results);
    } else {
      return new NdDevRomQueryResultSetResource(getResourceManager2(),
                                                results);
    }
  }

  public void execute()
      throws NdRomQueryException
  {
    // live is reset and the queue cleared for each run, before any session exists.
    live = true;
    pendingEvents = new Vector();
    NdRomQueryContext context = createQueryContext(instance);

    // The query is created with the builder-wide manager, while the context may carry the
    // project's own manager from createQueryContext.
    NdRomQueryManager queryManager = getQueryManager();

    NdRomQuery query = queryManager.createQuery(instance);
    // The listener is attached to the session obtained before execution; the session returned by
    // execute then replaces it and is the one collectResults accepts events from.
    session = query.getQuerySession(context);
    session.addSessionListener(this);
    NdPromQueryUtil.clearQueryManagerCache(queryManager);
    session = query.execute(context);
  }

  public void cancel()
      throws NdRomQueryException
  {
    // Does nothing when execute has not run or reset has cleared the session.
    if (session != null) {
      session.cancel();
    }
  }

  public void onQuerySessionEvent(NdRomQuerySessionEvent event)
  {
    // Event 0 marks the run started; 1 collects new results; 2 collects the last results and marks
    // it finished; 3 and 4 first dispose the shared result set, then collect and mark finished. A
    // finishing run that had turned off live dispatch flushes its queue and turns live back on.
    switch (event.getEventType()) {
    case 0:
      state = 1;
      break;
    case 1:
      collectResults(event);
      break;
    case 2:
      collectResults(event);
      state = 2;
      if (!live) {
        flushPendingEvents();
        live = true;
      }
      break;
    case 3:
    case 4:
      refreshQueries();
      collectResults(event);
      state = 2;
      if (!live) {
        flushPendingEvents();
        live = true;
      }
      break;
    }

    // Listeners, the advisor first, are told only after the runner has updated its own state and
    // results, so the advisor releases the runner after collection.
    notifyListeners(event);
  }

  public void addListener(NdRomQuerySessionListener listener)
  {
    // A listener already present is not added again.
    if (!listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  public void removeListener(NdRomQuerySessionListener listener)
  {
    if (listeners.contains(listener)) {
      listeners.removeElement(listener);
    }
  }

  private void notifyListeners(NdRomQuerySessionEvent event)
  {
    int sz = listeners.size();

    for (int i = 0; i < sz; i++) {
      ((NdRomQuerySessionListener) listeners.elementAt(i))
          .onQuerySessionEvent(event);
    }
  }
}

////////////////////////////////////////////////////////////////////////////////
public void onQuerySessionEvent(final NdRomQuerySessionEvent event)
{
  // Types 2 and 4 report compilation problems found in the result set, type 3 reports build
  // errors; all three release the instance's runner, and every event is then passed to the
  // advisor's own session listeners.
  switch (event.getEventType()) {
  case 2:
  case 4:
    reportResultExceptions(event);
    releaseRunnerForEvent(event);
    break;
  case 3:
    reportBuildErrors(event);
    releaseRunnerForEvent(event);
    break;
  }

  notifyListeners(event);
}

////////////////////////////////////////////////////////////////////////////////
private void releaseRunnerForEvent(NdRomQuerySessionEvent event)
{
  // The instance is recovered from the session's query, which getQueryInstance2 casts to an SRL
  // query wrapper.
  releaseRunner(getQueryInstance2(event));
}

////////////////////////////////////////////////////////////////////////////////
private boolean isSystemFolderOutOfDate(NdAdvisorBuilderContext context)
{
  // Compares the system library version of this builder's workspace with that of the parent
  // context's workspace and is true only when this one is lower; any repository error gives false,
  // with a stack trace only in debug mode.
  NdWorkspace workspace = null;
  String repoVersion = null;
  try {
    workspace = context.getRepositories().getConnectionContext().getWorkspace();
    repoVersion = NdRomAdminSupport.getSystemLibraryVersion(
        context.getParentContext().getRepositories().getConnectionContext().getWorkspace());

    String romVersion = NdRomAdminSupport.getSystemLibraryVersion(workspace);
    return NdRomAdminSupport.compareVersions(romVersion, repoVersion) < 0;
  } catch (NdRomException xr) {
    if (NdSystemProperties.isDebugModeEnabled()) {
      xr.printStackTrace();
    }
  }
  return false;
}

////////////////////////////////////////////////////////////////////////////////
private void reportBuildErrors(NdRomQuerySessionEvent event)
{
  // sb1 gathers compiler message texts, sb2 repository and template failures plus the query's own
  // exception; before each further exception a blank line is added to each buffer that already has
  // text.
  Exception exceptions[] = ((NdPromSrlQuerySession) event.getSession()).
                           getBuildExceptions();
  NdRomQueryException queryException = event.getException();
  StringBuffer sb1 = new StringBuffer();
  StringBuffer sb2 = new StringBuffer();

  for (int i = 0; i < exceptions.length; i++) {
    if (sb1.length() > 0) {
      sb1.append("\n\n");
    }

    if (sb2.length() > 0) {
      sb2.append("\n\n");
    }

    // A compilation exception contributes its message texts joined with no separator.
    if (exceptions[i] instanceof NdCompilationException) {
      NdCompilationMessage messages[] =
          ((NdCompilationException) exceptions[i]).getMessages();
      for (int j = 0; j < messages.length;j++) {
        sb1.append(messages[j].getText());
      }
    } else if (exceptions[i] instanceof NdRomException
               || exceptions[i] instanceof NdTemplateException) {
      // Repository and template exceptions are unwrapped to their original cause; an
      // initialization failure adds its own message and then the message of each nested exception,
      // and other exception types contribute nothing.
      Throwable wt =
          NdWrappedExceptionSupport.getOriginalSourceThrowable(exceptions[i]);
      if (wt instanceof NdResourceInitializationException) {
        NdResourceInitializationException rie =
            (NdResourceInitializationException) wt;
        sb2.append(rie.getMessage());
        Exception[] excs = rie.getExceptions();
        for (Exception exc : excs) {
          sb2.append(exc.getMessage());
        }
      } else {
        sb2.append(wt.getMessage());
      }
    }
  }

  // A query exception adds its root message, then the display path of the model node being
  // evaluated when that node maps to a resource, and is logged.
  if (queryException != null) {
    if (sb2.length() > 0) {
      sb2.append("\n\n");
    }
    sb2.append(
        NdWrappedExceptionSupport.
        getOriginalSourceThrowable(queryException).
        getMessage());

    //add source path for runtime exception
    NdModelAstException mxe = (NdModelAstException)
        NdWrappedExceptionSupport.getMatchingSourceThrowable(queryException,
        NdModelAstException.class);
    if (mxe != null && mxe.getPromNode() != null) {
      NdDevResource resource = getResourceManager2().getResourceFor(mxe.
          getPromNode());
      if (resource != null) {
        sb2.append(NdStrings.format("ErrorOccurredWhileEvaluating", resource.
            getDisplayPath()));
      }
    }
    getErrorManager().logThrowable(queryException);
  }

  StringBuffer sb = new StringBuffer();
  // The final text is an upgrade hint when the system folder is older, then a compilation section
  // and/or a runtime section, each with its heading; with nothing collected, only a generic
  // failure message follows the hint.
  if (isSystemFolderOutOfDate(getBuilderContext())) {
    sb.append(NdStrings.get("SystemFolderOutOfDateUpgradeSuggested"));
    sb.append("\n\n");
  }
  if (sb1.length() > 0 || sb2.length() > 0) {
    if (sb1.length() > 0) {
      sb.append(NdStrings.get("QueryFailedCompilation"));
      sb.append(":\n\n");
      sb.append(sb1.toString());
      if (sb2.length() > 0) {
        sb.append("\n\n");
      }
    }
    if (sb2.length() > 0) {
      // The heading depends on whether the session reported its own exception, not on which
      // exceptions filled sb2.
      sb.append(
          queryException != null
          ? NdStrings.get("InternalErrorWhileRunningQuery")
          : NdStrings.get("QueryFailedRomErrors"));
      sb.append(":\n\n");
      sb.append(sb2.toString());
    }
  } else {
    sb.append(NdStrings.get("QueryFailedUnknown"));
  }

  // The text is built on the calling thread and shown on the Swing event thread; it is final so
  // the anonymous task can read it.
  final String s = sb.toString();

  SwingUtilities.invokeLater(new Runnable()
  {
    public void run()
    {
      getDialogFactory().showErrorDialog(getBuilderFrame(), s);
    }
  });
}

////////////////////////////////////////////////////////////////////////////////
private void reportResultExceptions(NdRomQuerySessionEvent event)
{
  // Counts every result-set exception but lists full messages only for those whose original cause
  // is a compilation exception. Example: 3 exceptions of which 1 is a compilation error give a
  // warning stating 3, followed by that one message.
  NdRomQueryResultSet results =
      ((NdPromSrlQuerySession) event.getSession()).getResultSet();
  NdRomQueryException exceptions[] = results.getExceptions();
  // A null exception array counts as zero, and then no warning is shown.
  int len = exceptions != null ? exceptions.length : 0;

  final StringBuffer buf = new StringBuffer("\n");
  for (int i = 0; i < len; i++) {
    Throwable wt =
        NdWrappedExceptionSupport.getOriginalSourceThrowable(exceptions[i]);
    if (wt instanceof NdCompilationException) {
      String mm = ((NdCompilationException) wt).fullMessage();
      buf.append("\n");
      buf.append(mm);
      buf.append("\n");
    }
  }

  if (len > 0) {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // len is assigned once, so the anonymous task can read it.
        getDialogFactory().showWarningDialog(getBuilderFrame(),
                                             NdStrings.
                                             format(
            "QueryErrorResultsIncomplete",
            new Integer(len)) + buf.toString());
      }
    });
  }
}

////////////////////////////////////////////////////////////////////////////////
private void notifyListeners(NdRomQuerySessionEvent event)
{
  // These are the outside listeners added through addSessionListener; they see each event after
  // the advisor's own handling.
  int sz = sessionListeners.size();

  for (int i = 0; i < sz; i++) {
    ((NdRomQuerySessionListener) sessionListeners.elementAt(i))
        .onQuerySessionEvent(event);
  }
}

////////////////////////////////////////////////////////////////////////////////
public void addSessionListener(NdRomQuerySessionListener listener)
{
  // A listener already present is not added again.
  if (!sessionListeners.contains(listener)) {
    sessionListeners.addElement(listener);
  }
}

////////////////////////////////////////////////////////////////////////////////
public void removeSessionListener(NdRomQuerySessionListener listener)
{
  if (sessionListeners.contains(listener)) {
    sessionListeners.removeElement(listener);
  }
}

////////////////////////////////////////////////////////////////////////////////
private NdPromInstance getQueryInstance2(NdRomQuerySessionEvent event)
{
  // Precondition: the session's query must be an NdPromSrlQueryWrapper, or the cast fails.
  return ((NdPromSrlQueryWrapper) event.getSession().getQuery())
      .getQueryInstance();
}

/**
 * queryRunners maps each running instance to its runner; sessionListeners are outside listeners;
 * resultSetResource is the one result set shared across runs; nonPersistentInstances is the
 * registry of detached instances.
 */
private Hashtable queryRunners;
private Vector sessionListeners;
private NdDevRomQueryResultSetResource resultSetResource;
private Vector nonPersistentInstances;

// ///////////////////////////////////////////////////////////////////////////////
public QueryReference[] getQueriesOfType(int type)
{
  // Builds the combo list: builtins first, then one separator, then recent, instance and template
  // queries not already listed. Example: builtins [A, B], recent [B, C] and instances [C, D] give
  // [A, B, separator, C, D].
  Vector vector = new Vector(200);
  QueryReference queries[] = getQueryReferences(type, BUILTINS_TYPE);
  for (int i = 0; i < queries.length; i++) {
    vector.addElement(queries[i]);
  }
  QueryReference mruQueries[] = getQueryReferences(type, MRU_TYPE);

  QueryReference instanceQueries[] = getQueryReferences(type, INSTANCE_TYPE);
  QueryReference templateQueries[] = getQueryReferences(type, TEMPLATE_TYPE);
  QueryReference instanceAndTemplateQueries[] = new QueryReference[
      instanceQueries.length + templateQueries.length];

  System.arraycopy(instanceQueries, 0, instanceAndTemplateQueries, 0,
                   instanceQueries.length);
  System.arraycopy(templateQueries, 0,
                   instanceAndTemplateQueries,
                   instanceQueries.length,
                   templateQueries.length);

  boolean isFirst = true;

  for (int i = 0; i < mruQueries.length; i++) {
    // Duplicates are found with equals, which for DefaultSearchReference means an equal location
    // in the same project object.
    if (vector.indexOf(mruQueries[i]) == -1) {
      // The separator is added at most once and only when something precedes it; with no builtins
      // none is added.
      if (isFirst && vector.size() > 0) {
        vector.addElement(SEPARATOR_QUERY);
        isFirst = false;
      }
      vector.addElement(mruQueries[i]);
    }
  }
  for (int i = 0; i < instanceAndTemplateQueries.length; i++) {
    if (vector.indexOf(instanceAndTemplateQueries[i]) == -1) {
      if (isFirst && vector.size() > 0) {
        vector.addElement(SEPARATOR_QUERY);
        isFirst = false;
      }
      vector.addElement(instanceAndTemplateQueries[i]);
    }
  }

  QueryReference result[] = new QueryReference[vector.size()];
  vector.copyInto(result);
  return result;
}

////////////////////////////////////////////////////////////////////////////////
public QueryReference[] getQueryReferences(int type, SearchType searchType)
{
  NdPromProject project = null;
  // Without a filtered project no lookup is attempted and the result is empty.
  NdPromProject currentProject =
      getProjectManager2().getFilteredProject();

  if (currentProject == null) {
    return new QueryReference[0];
  }
  NdLocation locations[] = null;

  // Chooses the project and the location lookup by search type; builtins come from the system
  // project, and any failure to get it gives an empty array.
  if (searchType == MRU_TYPE) {
    project = currentProject;
    locations = getMruLocations(type);
  } else if (searchType == BUILTINS_TYPE) {

    try {
      project = currentProject.getSystemProject();
      locations = getTemplateLocations(type);
    } catch (Exception x) {
      return new QueryReference[0];
    }
  } else if (searchType == TEMPLATE_TYPE) {
    project = currentProject;
    locations = getInstanceLocations(type);

  } else if (searchType == INSTANCE_TYPE) {
    project = currentProject;
    locations = getBuiltinLocations(type);
  }
  // Null locations, which unknown search types and missing recent lists produce, give an empty
  // array.
  if (locations == null) {
    return new QueryReference[0];
  }
  final ComboItemArray array = new ComboItemArray();
  for (int i = 0; i < locations.length; i++) {
    QueryReference reference = new DefaultSearchReference(searchType, project,
        locations[i]);
    String name = reference.getQueryName();
    // Among builtins, the default search (for SEARCH_TYPE) or default comparison (for
    // COMPARISON_CATEGORY) is inserted at index 0 and the mark set at 1 before sorting from the
    // mark.
    if (searchType == BUILTINS_TYPE) {
      if (type == COMPARISON_CATEGORY
          && DEFAULT_COMPARISON_NAME.equals(name)
          || type == SEARCH_TYPE
          && DEFAULT_SEARCH_NAME.equals(name)) {
        array.insert(0, reference);
        array.markAt(1);
      } else {
        array.add(reference);
      }
    } else {
      array.add(reference);
    }
  }
  // Recent lists keep their recency order; all other lists are sorted from the mark.
  if (searchType != MRU_TYPE) {
    array.sortFromMark();
  }

  // Sized by the location count, which equals the number of references added, one per location.
  QueryReference result[] = new QueryReference[locations.length];
  array.copyInto(result);
  return result;
}

////////////////////////////////////////////////////////////////////////////////
public QueryReference getCurrentQuery()
{
  // Type 0 is the search type, so this is the first builtin search reference, the default search
  // when present.
  QueryReference references[] = getQueryReferences(0, BUILTINS_TYPE);
  if (references != null && references.length > 0) {
    return references[0];
  }
  return null;
}

////////////////////////////////////////////////////////////////////////////////
public QueryReference getDefaultQuery()
{
  // Type 1 selects the verification type here.
  QueryReference references[] = getQueryReferences(1, BUILTINS_TYPE);
  if (references != null && references.length > 0) {
    return references[0];
  }
  return null;
}

////////////////////////////////////////////////////////////////////////////////
public QueryReference getSelectedQuery()
{
  // Type 2 selects the comparison type here.
  QueryReference references[] = getQueryReferences(2, BUILTINS_TYPE);
  if (references != null && references.length > 0) {
    return references[0];
  }
  return null;
}

////////////////////////////////////////////////////////////////////////////////
public static class DefaultSearchReference extends DisplayItem
    implements QueryReference
{
  /**
   * One image shared by every reference, loaded when the class initializes.
   */
  private static Image defaultImage = NdDevImage.getImage("Query");
  private Image image;
  private SearchType searchType;
  private final NdPromProject project;
  private final NdLocation location;
  private String queryName;
  private String referenceString;

////////////////////////////////////////////////////////////////////////////////
  DefaultSearchReference(SearchType searchType,
                         NdPromProject project,
                         NdLocation location)
  {
    this.searchType = searchType;
    this.project = project;
    this.location = location;
    this.image = defaultImage;

    // The name comes from the repository entry when it resolves, otherwise from the last component
    // of the location; a naming error is rethrown unchecked.
    NdPromEntry entry = getPromEntry(project, location);
    String name;

    if (entry != null) {
      try {
        name = ProjectPathUtil.getEntryName(entry);
      } catch (NdRomException e) {
        throw new NdWrappedRuntimeException(e);
      }
    } else {
      name = location.getComponent(location.getComponentLength() - 1);
    }

    // The guid attribute, if it can be read, becomes the reference string; failures leave it null.
    if (entry != null) {
      NdRepositoryEntryAttribute[] attbs=null;
      try{
        attbs = entry.getEntryAttributes(new String[] {
              "guid"});
      } catch (NdRomException ex) {}

      if (attbs != null && attbs.length > 0) {
        referenceString = attbs[0].getAttbValue();
      }
    }

    // The display shows the extracted name when ProjectPathUtil finds one; the item value keeps
    // the full name.
    String extractedName = ProjectPathUtil.extractName(name);
    queryName = extractedName != null ? extractedName : name;

    setItemValue(name);
    setItemDisplay(queryName);
  }

////////////////////////////////////////////////////////////////////////////////
  public NdPromEntry getPromEntry(NdPromProject project,
                                  NdLocation location)
  {
    // Lookup failures are swallowed and give null, which sends the constructor to its
    // location-based name.
    NdPromEntry result = null;

    try {
      if (location.isAbsolute()) {
        return project.lookupEntryByAbsoluteLocation(location);
      } else {
        return project.lookupEntry(location);
      }
    } catch (NdRomException xq) {
      // ignore;
    }
    return result;
  }

////////////////////////////////////////////////////////////////////////////////
  public String getQueryName()
  {
    return queryName;
  }

////////////////////////////////////////////////////////////////////////////////
  public SearchType getQueryType()
  {
    return searchType;
  }

////////////////////////////////////////////////////////////////////////////////
  public NdLocation getQueryLocation() { return location; }

////////////////////////////////////////////////////////////////////////////////
  public NdPromProject getQueryProject() { return project; }

////////////////////////////////////////////////////////////////////////////////
  public Image getQueryImage() { return image; }

////////////////////////////////////////////////////////////////////////////////
  public boolean equals(Object obj)
  {
    // Equal when the locations are equal and both refer to the same project object; hashCode uses
    // only the location, which is consistent with this.
    if (obj instanceof QueryReference) {
      QueryReference queryReference = (QueryReference) obj;
      if (queryReference.getQueryLocation() != null
          && queryReference.getQueryLocation().equals(getQueryLocation())
          && queryReference.getQueryProject() == getQueryProject()) {
        return true;
      }
    }
    return false;
  }

////////////////////////////////////////////////////////////////////////////////
  public int hashCode()
  {
    return location.hashCode();
  }

////////////////////////////////////////////////////////////////////////////////
  public String getQueryReferenceString()
  {
    return referenceString;
  }

}

}
///////////////////////////////////////////////////////////////////////////////
