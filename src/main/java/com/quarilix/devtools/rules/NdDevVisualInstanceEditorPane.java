/*
 * Shows an embedded web browser that displays the editor pages for one template instance and
 * answers callbacks from those pages. The constructor creates a web session and fills it through
 * setUpSession with marshalled objects: the project, the connection context, the root instance and
 * the view flags. It then registers the pane with the project's event manager. reloadUrl builds
 * the page address from the current instance path and any diff target, and setInstancePath and
 * setEditable update the session before reloading. The pages call resolve with a command or a
 * prompt prefix plus an element path; a prompt opens a dialog, and the chosen value is written
 * into the element that lookupValuedInstance finds. disposeEditor releases the session and browser
 * and removes the listener.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.AssemblySelector;
import com.quarilix.devtools.iwb.NdRepositoryDirectoryPicker;
import com.quarilix.devtools.ui.AssemblyTypeEditorPanel;
import com.quarilix.devtools.ui.DocumentValueResolver;
import com.quarilix.devtools.ui.StormBrowserPanel;
import com.quarilix.devtools.ui.WebBrowserFactory;
import com.quarilix.objects.dotnet.NdAssemblyInfo;
import com.quarilix.objects.dotnet.NdAssemblyReference;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.NdDotNETTypeReference;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.proxy.NdDynamicMarshaller;
import com.quarilix.proxy.NdDynamicProxy;
import com.quarilix.rma.NdGenericRMASupport;
import com.quarilix.rma.NdLocalRMAPromContext;
import com.quarilix.rma.NdRMAConstants;
import com.quarilix.rma.NdRMAException;
import com.quarilix.rma.NdRMAProjectErrorListener;
import com.quarilix.rma.NdRMAProxyFactory;
import com.quarilix.rma.NdRemoteRMAPromContext;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdInvalidInstantiationException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.events.NdPromObjectEvent;
import com.quarilix.template.repository.events.NdPromObjectEventListener;
import com.quarilix.template.repository.events.NdPromResolvedContentModifiedEvent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdURLEncoder;
import com.quarilix.web.NdWebApplicationContext;
import com.quarilix.web.NdWebApplicationSession;
import com.quarilix.web.NdWebApplicationSessionException;

import ice.pilots.html4.DInputElement;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Acts as the browser's DocumentValueResolver through accepts and resolve, and as a project event
 * listener through onPromObjectEvent, which switches the next page load from validation to plain
 * editing.
 */
public class NdDevVisualInstanceEditorPane extends NdDevJPanel implements DocumentValueResolver, NdPromObjectEventListener {


   /**
    * Appended to the per-view session keys, so "com.quarilix.session.rootInstance" is stored as
    * "com.quarilix.session.rootInstanceviewA". The pages and lookupValuedInstance must use the
    * same suffix.
    */
   private static final String INSTANCE_VIEW_SUFFIX = "viewA";

   /**
    * Each prompt prefix is followed directly by an element path in the URL the page sends, for
    * example REPOSITORY_BROWSER_PROMPT followed by SetValue_ and the rest of the path; resolve
    * cuts the prefix off with substring and hands the remainder to lookupValuedInstance, which
    * expects it to start with SetValue_.
    */
   private static final String REPOSITORY_BROWSER_PROMPT_PREFIX = "REPOSITORY_BROWSER_PROMPT";
   private static final String CLASS_PICKER_PROMPT_PREFIX = "CLASS_PICKER_PROMPT";
   private static final String REPOSITORY_CONNECTION_PROPERTIES_PROMPT_PREFIX = "REPOSITORY_CONNECTION_PROPERTIES_PROMPT";

   /**
    * accepts and resolve both test these prefixes with startsWith, so a new prompt must be added
    * to both methods or the browser will not route it here.
    */
   private static final String REPOSITORY_CONNECTIONS_BROWSER_PROMPT_PREFIX = "REPOSITORY_CONNECTIONS_BROWSER_PROMPT";
   private static final String REPOSITORY_PROJECTS_BROWSER_PROMPT_PREFIX = "REPOSITORY_PROJECTS_BROWSER_PROMPT";
   private static final String PROJECT_SUBFOLDERS_BROWSER_PROMPT_PREFIX = "PROJECT_SUBFOLDERS_BROWSER_PROMPT";
   private static final String PROJECT_SUBENTITY_BROWSER_PROMPT_PREFIX = "PROJECT_SUBENTITY_BROWSER_PROMPT";

   /**
    * Mirrors the session attribute rootInstanceIsEditable plus the view suffix; setEditable keeps
    * the two in step and reloads only when the value actually changes.
    */
   private boolean editable;
   /**
    * Null until setInstancePath receives a non-null path; reloadUrl sends it as
    * CURRENT_INSTANCE_PATH, and instancePathIn, set to "0" by setUpSession, is sent as
    * CURRENT_INSTANCE_PATH_IN.
    */
   private String instancePath;
   private String instancePathIn;
   private NdWebApplicationContext webContext;
   private NdWebApplicationSession session;
   private NdPromInstance rootInstance;

   StormBrowserPanel browser;
   /**
    * Created lazily by the first repository-folder prompt and then reused, so later prompts open
    * with the directory the picker already holds.
    */
   private NdRepositoryDirectoryPicker repositoryDirectoryPicker;
   /**
    * When present and valid, it adds the difference object and the three color settings to the
    * session, and adds the Target and QueryName parameters to every page URL.
    */
   private NdPromDiffQueryResultsTargetInfo diffQueryResultsTargetInfo;

   /**
    * Takes the instantiation and the diff target from the file resource and passes them to the
    * main constructor.
    */
   NdDevVisualInstanceEditorPane(NdWebApplicationContext webContext, NdAdvisorBuilderContext context, NdDevInnovatorInstanceFileResource objectInfo, String openName, boolean editable) throws NdWebApplicationSessionException {
      this(webContext, context, objectInfo.getInstantiation(), objectInfo.getDiffQueryResultsTargetInfo(), openName, editable);
   }

   /**
    * Differs from the main constructor only in the order of openName and targetInfo; it reorders
    * them and delegates.
    */
   NdDevVisualInstanceEditorPane(NdWebApplicationContext webContext, NdAdvisorBuilderContext context, NdInstantiation instantiation, String openName, NdPromDiffQueryResultsTargetInfo targetInfo, boolean editable) throws NdWebApplicationSessionException {
      this(webContext, context, instantiation, targetInfo, openName, editable);

   }

   /**
    * The instantiation must be an NdPromInstance with a non-null project, because of the cast and
    * the assertion below. The order of steps matters: the target info and the session are set
    * before setUpSession, which reads the first and writes into the second.
    */
   NdDevVisualInstanceEditorPane(NdWebApplicationContext webContext, NdAdvisorBuilderContext context, NdInstantiation instantiation, NdPromDiffQueryResultsTargetInfo targetInfo, String openName, boolean editable) throws NdWebApplicationSessionException {
      super(context);
      this.setLayout(new BorderLayout());
      this.diffQueryResultsTargetInfo = targetInfo;
      this.webContext = webContext;
      this.session = this.webContext.createSession();

      browser = WebBrowserFactory.createWebBrowser(getContext());
      // The browser reports navigations to this pane, and that is how the prompt and GOTO or VIEW
      // URLs reach accepts and resolve.
      browser.setNavigationListener(this);
      add(browser, BorderLayout.CENTER);

      NdPromProject project = ((NdPromInstance) instantiation).getProject();
      NdBaseObject.advAssertNonNull(project);

      setUpSession(project, instantiation, openName, editable);
      // The listener is registered only after the session is filled, so an event that marks the
      // instance validated always finds a session to write to.
      project.getEventManager().addPromEventListener(this);
   }

   /**
    * If openName is null it is taken from the instantiation's repository location. If both
    * openName and the instantiation are null, only rootInstance and the debug flag are set and no
    * other session attribute is written.
    */
   public void setUpSession(NdPromProject project, NdInstantiation instantiation, String openName, boolean editable) {
      this.rootInstance = (NdPromInstance) instantiation;
      if (openName == null && instantiation != null) {
         openName = instantiation.getRepositoryLocation().toString();
      }
      if (openName != null) {
         this.editable = editable;
         this.instancePath = null;
         this.instancePathIn = "0";
         // One factory and one marshaller wrap every object stored below, and getSessionAttribute
         // later unwraps any NdDynamicProxy back to its remote object.
         NdRMAProxyFactory factory = NdRMAProxyFactory.getDefaultInstance();
         NdDynamicMarshaller marshaller = new NdDynamicMarshaller(factory);
         Object rmaPromContext;
         // With .NET support enabled the RMA context is the remote variant built on the
         // marshaller; otherwise a local context wraps the project directly.
         if (NdDotNETLib.isDotNETSupportEnabled()) {
            rmaPromContext = new NdRemoteRMAPromContext(project, marshaller);
         } else {
            rmaPromContext = new NdLocalRMAPromContext(project);
         }
         session.setAttribute("com.quarilix.session.rmaPromContext", factory.marshal(rmaPromContext, marshaller));
         session.setAttribute("com.quarilix.session.currentProject", factory.marshal(project, marshaller));
         session.setAttribute("com.quarilix.session.currentProjectErrorListener", factory.marshal(new NdRMAProjectErrorListener(), marshaller));
         NdRomConnectionContext connectionCtx = project.getRomConnectionContext();
         session.setAttribute("com.quarilix.session.connectionContext", factory.marshal(connectionCtx, marshaller));
         // The difference is stored under the query name, a colon and the target side, so query Q1
         // with side left gives the key "Q1:left". reloadUrl sends the same two values as
         // QueryName and Target so that the page can rebuild that key.
         if (diffQueryResultsTargetInfo != null && diffQueryResultsTargetInfo.isValid()) {
            session.setAttribute(diffQueryResultsTargetInfo.getQueryName() + ":" + diffQueryResultsTargetInfo.getTargetSide(), factory.marshal(diffQueryResultsTargetInfo.getDifference(), marshaller));
            // set the background colors
            NdDevProperties props = getContext().getProperties();
            String[] coloredSevices = {
                  "iwag.diffquery.color.add.background.web", //added
                  "iwag.diffquery.color.delete.background.web", //deleted
                  "iwag.diffquery.color.change.background.web",//changed
            };
            // For each of the three color keys the user's property is used if set; otherwise the
            // default property is used. The value is stored in the session under the same key.
            for (int i = 0; i < coloredSevices.length; i++) {
               String colorValue = props.getProperty(coloredSevices[i]);
               if (colorValue == null) {
                  colorValue = props.getDefaultProperty(coloredSevices[i]);
               }
               session.setAttribute(coloredSevices[i], colorValue);
            }
         }
         // Attributes that end in INSTANCE_VIEW_SUFFIX belong to this view, while
         // rootInstanceToOpenName and the unsuffixed rootInstanceVersion are shared. The instance
         // path starts as an empty string until setInstancePath stores a real one.
         session.setAttribute("com.quarilix.session.rootInstance" + INSTANCE_VIEW_SUFFIX, factory.marshal(instantiation, marshaller));
         session.setAttribute("com.quarilix.session.rootInstanceDisplayName" + INSTANCE_VIEW_SUFFIX, rootInstance.getDisplayName());
         session.setAttribute("com.quarilix.session.rootInstanceToOpenName", openName);
         session.setAttribute("com.quarilix.session.rootInstanceName" + INSTANCE_VIEW_SUFFIX, openName);
         session.setAttribute("com.quarilix.session.rootInstanceVersion", "");
         session.setAttribute("com.quarilix.session.rootInstanceVersion" + INSTANCE_VIEW_SUFFIX, "");
         session.setAttribute("com.quarilix.session.rootInstancePath" + INSTANCE_VIEW_SUFFIX, "");
         session.setAttribute("com.quarilix.session.rootInstanceIsEditable" + INSTANCE_VIEW_SUFFIX, String.valueOf(editable));
         session.setAttribute("com.quarilix.session.isImplicitlyVersioned", "false");
         // The versioned flag comes from the connection context's workspace and is stored as the
         // RMA true or false string constants rather than through String.valueOf.
         boolean isVersioned = connectionCtx.getWorkspace().isVersioned();
         session.setAttribute("com.quarilix.session.isExplicitlyVersioned", isVersioned ? NdRMAConstants.STRING_TRUE : NdRMAConstants.STRING_FALSE);
         session.setAttribute("com.quarilix.session.openReadOnly", "read-write");
         // The character encoding flags are written only when .NET support is off.
         if (!NdDotNETLib.isDotNETSupportEnabled()) {
            session.setAttribute("com.quarilix.session.needsCharacterEncoding", NdRMAConstants.STRING_TRUE);
            session.setAttribute("com.quarilix.session.needsCharacterDecoding", NdRMAConstants.STRING_FALSE);
         }
      }
      // set the debugging flag in session
      session.setAttribute("nd.debug", getContext().isSaveEnabled() ? "true" : "false");
   }

   public void refreshBrowser() {
      browser.refresh();
   }

   /**
    * The session and the browser are disposed independently when present. The listener is removed
    * only when the project still exists and is not disposed.
    */
   public void disposeEditor() {
      if (session != null) {
         session.dispose();
      }
      if (browser != null) {
         browser.dispose();
      }
      if (rootInstance != null) {
         NdPromProject project = rootInstance.getProject();
         if (project != null && !project.isDisposed()) {
            project.getEventManager().removePromEventListener(this);
         }
      }
   }

   public NdPromInstance getRootInstance() {
      return rootInstance;
   }

   /**
    * Only RESOLVED_CONTENT_MODIFIED is handled, and only when this root instance changed and a
    * template triggered the change.
    */
   public void onPromObjectEvent(NdPromObjectEvent event) {
      switch (event.getID()) {
         case NdPromObjectEvent.RESOLVED_CONTENT_MODIFIED:
            NdPromResolvedContentModifiedEvent changeEvent = (NdPromResolvedContentModifiedEvent) event;
            // The source is compared by identity, so only this pane's root instance counts, and
            // only when a template caused the change. setValidated(true) makes the next reloadUrl
            // load editInstance.jsp instead of validateOnLoad.jsp.
            if (changeEvent.getSource() == rootInstance && changeEvent.getEventTrigger() instanceof NdTemplate) {
               setValidated(true);
            }
            break;
      }
   }

   public void reloadUrl() {
      // The page is validateOnLoad.jsp until the session records the root instance as validated.
      String fileName = needsValidation() ? "validateOnLoad.jsp" : "editInstance.jsp";
      try {
         // The base URL carries the session id, and each parameter value is UTF-8 encoded. With a
         // valid diff target whose side is left and whose query is Q1, the URL ends with
         // &Target=left&QueryName=Q1.
         String url = webContext.getURL(fileName, session.getId())
               + "?CURRENT_INSTANCE_PATH=" + NdURLEncoder.encodeForUTF8(instancePath) + "&CURRENT_INSTANCE_PATH_IN=" + NdURLEncoder.encodeForUTF8(instancePathIn);
         if (diffQueryResultsTargetInfo != null && diffQueryResultsTargetInfo.isValid()) {
            url = url + "&Target=" + NdURLEncoder.encodeForUTF8(diffQueryResultsTargetInfo.getTargetSide());
            url = url + "&QueryName=" + NdURLEncoder.encodeForUTF8(diffQueryResultsTargetInfo.getQueryName());
         }


         //check to see if the thread currently has IOM DB lock
         boolean bHasLock = false;
         // The lock check runs only when the project manager has a project resource. It compares
         // the template manager's locking thread with the current thread.
         if (getContext().getProjectManager().getProjectResource() != null) {
            NdPromProject proj = getContext().getProject();
            bHasLock = proj != null && proj.getTemplateManager().getLockingThread() == Thread.currentThread();
         }
         // A final copy of the URL is kept so that the anonymous Runnable can read it.
         final String loadUrl = url;
         // When this thread holds the template manager's lock, setUrl is posted to the Swing event
         // queue and runs in a later task, not inside this call; otherwise the URL is loaded at
         // once.
         if (bHasLock) {
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  browser.setUrl(loadUrl);
               }
            });
         } else {
            browser.setUrl(url);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Returns true unless the rootInstanceValidated session attribute reads as true to
    * NdGenericRMASupport.isValueTrue; in this class only onPromObjectEvent calls setValidated.
    */
   private boolean needsValidation() {
      return !NdGenericRMASupport.isValueTrue((String) session.getAttribute("com.quarilix.session.rootInstanceValidated"));
   }

   private void setValidated(boolean b) {
      session.setAttribute("com.quarilix.session.rootInstanceValidated", b ? "true" : "false");
   }

   public boolean isEditable() {
      return editable;
   }

   /**
    * The session attribute is rewritten and the page reloaded only on a real change, so calling
    * this with the current value does nothing.
    */
   public void setEditable(boolean editable) {
      boolean editableChange = (this.editable != editable);
      this.editable = editable;
      if (editableChange) {
         session.setAttribute("com.quarilix.session.rootInstanceIsEditable" + INSTANCE_VIEW_SUFFIX, String.valueOf(editable));
         reloadUrl();
      }
   }

   public NdWebApplicationSession getSession() {
      return session;
   }

   public String getInstancePath() {
      return instancePath;
   }

   /**
    * The scroll request is posted with invokeLater, so it runs after the current call returns and
    * after events already queued.
    */
   private void scrollToRectangle(final Rectangle visibleRect) {
      Runnable r = new Runnable() {
         public void run() {
            browser.scrollRectToVisible(visibleRect);
         }
      };
      SwingUtilities.invokeLater(r);
   }

   /**
    * A null path still replaces the field but skips the session update and the reload. The saved
    * scroll rectangle is restored only when the new path equals the old one: going from "a" to "a"
    * keeps the view, while going from "a" to "b" does not restore it.
    */
   public void setInstancePath(String newInstancePath) {
      // keep the scroll position
      Rectangle savedRectangle = browser.getVisibleRect();
      String currentInstancePath = this.instancePath;
      this.instancePath = newInstancePath;
      if (this.instancePath != null) {
         session.setAttribute("com.quarilix.session.rootInstancePath" + INSTANCE_VIEW_SUFFIX, this.instancePath);
         reloadUrl();
      }
      // keep the scroll position
      if (currentInstancePath != null && currentInstancePath.equals(this.instancePath)) {
         scrollToRectangle(savedRectangle);
      }
   }

   /**
    * Returns the value the page should show in the field. inValue comes back for a null or unknown
    * URL, for a cancelled dialog, and in any case where a branch falls through to the end. GOTO
    * and VIEW treat inValue as the new instance path.
    */
   @Override
   public String resolve(String url, String inValue, Document doc) {
      if (url != null) {
         if ("GOTO".equals(url) || "VIEW".equals(url)) {
            setInstancePath(inValue);
         } else {
            // repository folder picker
            if (url.startsWith(REPOSITORY_BROWSER_PROMPT_PREFIX)) {
               // The picker starts from inValue after environment expansion. If that expansion
               // throws, the raw inValue is kept. An empty start folder switches the picker to its
               // default directory from the properties.
               if (repositoryDirectoryPicker == null) {
                  String defaultSubfolder = inValue;
                  try {
                     defaultSubfolder = NdSystemProperties.replaceAllEnv(defaultSubfolder);
                  } catch (IOException e) {
                  }
                  repositoryDirectoryPicker = new NdRepositoryDirectoryPicker(getContext(), defaultSubfolder, NdStrings.get("SelectRepositoryFolder"), getContext().getBrandingProperties());
                  if (defaultSubfolder != null && defaultSubfolder.length() == 0) {
                     repositoryDirectoryPicker.setCurrentDirectory(new File(repositoryDirectoryPicker.getDefaultDirectory(getContext().getProperties())));
                  }
               }
               // A null result means the dialog was cancelled, and the field keeps its old value.
               String result = repositoryDirectoryPicker.chooseDirectory(this);
               if (result == null) {
                  return inValue;
               }
               // The chosen directory is saved in the properties before it is written into the
               // instance as a display value. It is returned whether or not that write succeeds;
               // failures go to reportError.
               repositoryDirectoryPicker.setDefaultDirectory(result, getContext().getProperties());
               try {
                  setInstanceValue(url.substring(REPOSITORY_BROWSER_PROMPT_PREFIX.length()), result, true);
               } catch (NdInvalidInstantiationException e) {
                  reportError(e);
               } catch (NdRMAException e) {
                  reportError(e);
               }
               return result;
            }
            // assembly and class picker
            if (url.startsWith(CLASS_PICKER_PROMPT_PREFIX)) {
               // Without .NET support the class picker does nothing and returns the current value.
               if (!NdDotNETLib.isDotNETSupportEnabled()) {
                  return inValue;
               }

               AssemblySelector selector = AssemblyTypeEditorPanel.newSelectionDialog(getContext(), this, 1);
               if (selector != null) {
                  selector.setAssemblyLoaded(true);
                  // inValue is parsed as a type reference. If it names a type but no assembly, the
                  // class is loaded to find its assembly, and any Throwable leaves assemblyInfo
                  // null.
                  NdDotNETTypeReference typeForAssemblySelection = NdDotNETTypeReference.parse(inValue);
                  NdAssemblyInfo assemblyInfo = typeForAssemblySelection.assemblyInfo;
                  if (typeForAssemblySelection.typeName != null && assemblyInfo == null) {
                     try {
                        Class clazz = NdDefaultClassLoadingContext.classForName(getContext(), typeForAssemblySelection.typeName);
                        assemblyInfo = NdDotNETLib.getAssemblySupport().getAssembly(clazz).getAssemblyInfo();
                     } catch (Throwable e) {
                     }
                  }
                  // When the element's parameter lists allowed values, only the first one is
                  // converted to a Class and passed to the dialog as the requested type; otherwise
                  // the dialog gets null.
                  Vector requestedQNames = null;
                  String elementPath = url.substring(CLASS_PICKER_PROMPT_PREFIX.length());
                  {
                     NdValuedInstance valuedInstance = null;
                     try {
                        valuedInstance = lookupValuedInstance(elementPath);
                     } catch (NdRMAException e) {
                        reportError(e);
                     }
                     if (valuedInstance != null) {
                        String[] allowedValues = valuedInstance.getAllowedInstantiationValues();
                        if (allowedValues != null && allowedValues.length > 0) {
                           Class allowedClass = (Class) valuedInstance.convertStringToJavaObject(allowedValues[0]);
                           requestedQNames = new Vector();
                           requestedQNames.addElement(allowedClass);
                        }
                     }
                  }
                  int result = AssemblyTypeEditorPanel.showSelectionDialog(getContext(), selector, NdStrings.get("SelectConfigurationItemAssemblyAndClass"), requestedQNames, typeForAssemblySelection.typeName, assemblyInfo);
                  // On OK with a non-empty name, three inputs are filled by id. For the element
                  // path SetValue_Tx these are SetValue_Tx_class with the selector's assembly
                  // name, SetValue_Tx_assembly with the assembly reference value, and SetValue_Tx
                  // with the combined value.
                  if (result == JOptionPane.OK_OPTION) {
                     String path = selector.getAssemblyName();
                     if (path != null && path.length() > 0) {
                        String newValue = NdDotNETTypeReference.getResourcePropertyValue(path, selector.getSelectedAssembly(), selector.getAssemblies());

                        // fill in the class and assembly fields
                        String urlClass = path;
                        String urlAssembly = NdAssemblyReference.getResourcePropertyValue(selector.getSelectedAssembly(), selector.getAssemblies());
                        String classFieldName = elementPath + "_class", assemblyFieldName = elementPath + "_assembly";
                        Element element = doc.getElementById(classFieldName);
                        element.setAttribute("value", urlClass);
                        element = doc.getElementById(assemblyFieldName);
                        element.setAttribute("value", urlAssembly);
                        element = doc.getElementById(elementPath);
                        element.setAttribute("value", newValue);
                        // simulate a 'change' event
                        DInputElement inputElement = (DInputElement) element;
                        inputElement.dispatchChange();

                        // The selector's assemblies are refreshed both after OK and after cancel.
                        selector.refreshAssemblies();
                        return newValue;
                     }
                  } else {
                     // also when the dialog is cancelled
                     selector.refreshAssemblies();
                  }
               }
            }
            // repository connection picker
            if (url.startsWith(REPOSITORY_CONNECTIONS_BROWSER_PROMPT_PREFIX)) {
               // The chosen connection is written as a display value, so it goes through
               // applyDisplayValue's checks. A null choice returns the old value.
               String itemPath = url.substring(REPOSITORY_CONNECTIONS_BROWSER_PROMPT_PREFIX.length());
               NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper helper = null;
               try {
                  helper = new NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper(getContext());
                  String result = helper.selectRepositoryConnection(this);
                  if (result == null) {
                     return inValue;
                  }
                  setInstanceValue(itemPath, result, true);
                  return result;
               } catch (NdInvalidInstantiationException e) {
                  reportError(e);
               } catch (NdRMAException e) {
                  reportError(e);
               }
            }
            // repository connection properties
            if (url.startsWith(REPOSITORY_CONNECTION_PROPERTIES_PROMPT_PREFIX)) {
               // This prompt only shows the connection properties dialog and changes no value, so
               // control continues to the end and inValue is returned.
               String itemPath = url.substring(REPOSITORY_CONNECTION_PROPERTIES_PROMPT_PREFIX.length());
               try {
                  NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper helper = new NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper(getContext());
                  helper.displayConnectionProperties(itemPath, this);
               } catch (NdRMAException e) {
                  reportError(e);
               }
            }
            // repository projects picker
            if (url.startsWith(REPOSITORY_PROJECTS_BROWSER_PROMPT_PREFIX)) {
               // The helper returns a pair. Index 0 is stored with setValue, bypassing display
               // conversion, and index 1 is returned for the page to display. A null result or any
               // length other than 2 counts as cancelled.
               String itemPath = url.substring(REPOSITORY_PROJECTS_BROWSER_PROMPT_PREFIX.length());
               try {
                  NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper helper = new NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper(getContext());
                  String[] result = helper.selectTargetProject(itemPath, this);
                  if (result == null || result.length != 2) {
                     return inValue;
                  }
                  setInstanceValue(itemPath, result[0], false);
                  return result[1];
               } catch (NdInvalidInstantiationException e) {
                  reportError(e);
               } catch (NdRMAException e) {
                  reportError(e);
               }
            }
            // project subfolders picker
            if (url.startsWith(PROJECT_SUBFOLDERS_BROWSER_PROMPT_PREFIX)) {
               // Same pair contract as the projects picker: the stored value is index 0 and the
               // displayed value is index 1.
               String itemPath = url.substring(PROJECT_SUBFOLDERS_BROWSER_PROMPT_PREFIX.length());
               try {
                  NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper helper = new NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper(getContext());
                  String[] result = helper.selectTargetProjectFolder(itemPath, this);
                  if (result == null || result.length != 2) {
                     return inValue;
                  }
                  setInstanceValue(itemPath, result[0], false);
                  return result[1];
               } catch (NdInvalidInstantiationException e) {
                  reportError(e);
               } catch (NdRMAException e) {
                  reportError(e);
               }
            }
            // project subentity picker
            if (url.startsWith(PROJECT_SUBENTITY_BROWSER_PROMPT_PREFIX)) {
               // Same pair contract as the projects picker, applied to a project entity.
               String itemPath = url.substring(PROJECT_SUBENTITY_BROWSER_PROMPT_PREFIX.length());
               try {
                  NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper helper = new NdDevRomDiffQueryInstanceResourceEditor.DiffQueryTemplateInstanceEditorHelper(getContext());
                  String[] result = helper.selectTargetProjectEntity(itemPath, this);
                  if (result == null || result.length != 2) {
                     return inValue;
                  }
                  setInstanceValue(itemPath, result[0], false);
                  return result[1];
               } catch (NdInvalidInstantiationException e) {
                  reportError(e);
               } catch (NdRMAException e) {
                  reportError(e);
               }
            }
         }
      }

      return inValue;
   }

   /**
    * The first nine characters, SetValue_, are skipped without being checked. The next character
    * is the root instance type and the rest is the relative path, so SetValue_Pa.b gives type P
    * and path a.b. The root instance, project and path are read from the session rather than from
    * fields, so the latest setInstancePath applies. Returns null when no root instance is stored,
    * and wraps an NdRomException in NdRMAException.
    */
   public NdValuedInstance lookupValuedInstance(String elementPath) throws NdRMAException {
      // deserialize elementPath for instance
      String pathNoPrefix = elementPath.substring("SetValue_".length());
      String rootInstanceType = pathNoPrefix.substring(0, 1);
      String elementRelativePath = pathNoPrefix.substring(1);

      NdValuedInstance iValue = null;
      NdPromInstance rootInstance = (NdPromInstance) getSessionAttribute("com.quarilix.session.rootInstance" + INSTANCE_VIEW_SUFFIX);
      if (rootInstance != null) {
         NdPromProject project = (NdPromProject) getSessionAttribute("com.quarilix.session.currentProject");
         String instancePath = (String) getSessionAttribute("com.quarilix.session.rootInstancePath" + INSTANCE_VIEW_SUFFIX);
         try {
            NdInstantiation inst = (NdInstantiation) NdGenericRMASupport.getInstanceToEdit(rootInstance, instancePath, rootInstanceType, project);
            iValue = (NdValuedInstance) inst.lookup(elementRelativePath);
         } catch (NdRomException e) {
            throw new NdRMAException(e);
         }
      }
      return iValue;
   }

   /**
    * When the lookup finds no element, nothing is written and no error is raised. Display values
    * go through applyDisplayValue's checks and rollback; raw values are set directly.
    */
   private void setInstanceValue(String instancePath, String newValue, boolean setFromDisplayValue) throws NdRMAException, NdInvalidInstantiationException {
      NdValuedInstance valuedInstance = lookupValuedInstance(instancePath);
      if (valuedInstance != null) {
         if (setFromDisplayValue) {
            applyDisplayValue(valuedInstance, newValue);
         } else {
            valuedInstance.setValue(newValue);
         }
      }
   }

   /**
    * The value is applied only when the element has a parameter with no dependents; otherwise the
    * call is silently ignored.
    */
   public void setParameterValue(String elementPath, String newValue) throws NdRMAException, NdTemplateException {
      NdValuedInstance valuedInstance = lookupValuedInstance(elementPath);
      if (valuedInstance != null) {
         NdTemplateParameter parameter = valuedInstance.getParameter();
         if (parameter != null && !(parameter.hasDependents())) {
            applyDisplayValue(valuedInstance, newValue);
         }
      }
   }

   /**
    * The old value is restored and the exception rethrown when conversion, the allowed-value check
    * or validation throws either instantiation exception. An NdTemplateException is rethrown as an
    * NdInstantiationRuntimeException without restoring the old value.
    */
   private void applyDisplayValue(NdValuedInstance valuedInstance, String displayValue) throws NdInvalidInstantiationException {
      // save old value if invalid value is passed
      String oldValue = valuedInstance.getValue();
      try {
         Object newObject = valuedInstance.convertStringToDisplayValue(displayValue);
         if (!valuedInstance.isAllowedDisplayValue(newObject)) {
            // Thrown inside the try, so the first catch restores the old value before the
            // exception leaves this method.
            throw new NdInstantiationRuntimeException(NdStrings.format("InvalidValue", newObject), valuedInstance);
         }
         valuedInstance.setFromDisplayValue(newObject);

         valuedInstance.validate();
      } catch (NdInstantiationRuntimeException e) {
         // restore old value
         valuedInstance.setValue(oldValue);
         throw e;
      } catch (NdInvalidInstantiationException e) {
         // restore old value
         valuedInstance.setValue(oldValue);
         throw e;
      } catch (NdTemplateException e) {
         throw new NdInstantiationRuntimeException(e.getMessage(), valuedInstance);
      }
   }

   /**
    * Looks up the element in the root instance stored in the session and finds the matching
    * resource. Global structured instance resources get a field event posted; every other resource
    * is shown in the tree.
    */
   public void openResourceEditor(String item) {
      NdAdvisorBuilderContext context = getContext();
      NdInstantiation inst = (NdInstantiation) getSessionAttribute("com.quarilix.session.rootInstance" + INSTANCE_VIEW_SUFFIX);

      NdInstantiationElement instElement = inst.lookup(item);
      NdDevResource resource = context.getResources().findResourceForInstantiationElement(instElement);
      if (resource instanceof NdDevGlobalStructuredInstanceResource) {
         if (resource.getResources().length == 0) {
            ((NdDevGlobalStructuredInstanceResource) resource).getElementResource().getResources();
         }
         context.getEditEvents().postFieldEventWithFlag(context.getTreeModel(), resource, null, null, false);
      }
      else {
         context.getTreeModel().showResource(resource);
      }
   }

   /**
    * Proxies created by the marshaller in setUpSession are unwrapped to their remote objects, so
    * callers can cast straight to the project or instance types.
    */
   public Object getSessionAttribute(String name) {
      Object attr = session.getAttribute(name);
      if (attr instanceof NdDynamicProxy) {
         attr = ((NdDynamicProxy) attr).getRemoteObject();
      }
      return attr;
   }

   private void reportError(Exception e) {
      getContext().getQueryManager().reportException(e);
   }

   /**
    * Accepts exactly the commands and prefixes that resolve handles, and null is rejected.
    */
   @Override
   public boolean accepts(String url) {
      return (url != null && (url.startsWith(REPOSITORY_BROWSER_PROMPT_PREFIX) || url.startsWith(CLASS_PICKER_PROMPT_PREFIX) ||
            url.startsWith(REPOSITORY_CONNECTIONS_BROWSER_PROMPT_PREFIX) || url.startsWith(REPOSITORY_CONNECTION_PROPERTIES_PROMPT_PREFIX) || url.startsWith(REPOSITORY_PROJECTS_BROWSER_PROMPT_PREFIX)
            || url.startsWith(PROJECT_SUBFOLDERS_BROWSER_PROMPT_PREFIX) || url.startsWith(PROJECT_SUBENTITY_BROWSER_PROMPT_PREFIX)
            || "GOTO".equals(url) || "VIEW".equals(url)));
   }

   /**
    * Does nothing unless the browser also implements NdDevValidatableField.
    */
   public void validateField() {
      if (browser instanceof NdDevValidatableField) {
         ((NdDevValidatableField) browser).validate2();
      }
   }

   public void setBrowserEnabled(boolean enabled) {
      browser.setBusy(enabled);
   }
}
