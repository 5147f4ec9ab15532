/*
 * Edits a verification query instance and shows its results as generated HTML in an embedded
 * browser pane. The header is an editable name field for a persistent instance, or a query
 * selector combo for a non-persistent one. Result sets arrive from query session events and
 * resource events and pass through setResultSetResource, which queues at most one refresh on the
 * Swing event thread. That refresh hands the set to the pane's generator, regenerates the page and
 * refreshes the viewport. Clicks in the page expand or collapse sections, or open the project
 * resource behind a message argument link.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.ice.NdDOMTooltip;
import com.quarilix.devtools.ui.ice.NdIceWebBrowserPane;
import com.quarilix.rma.NdRMAException;
import com.quarilix.template.engine.NdInvalidInstantiationException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.deploy.proxy.NdFilteredContentProxy;
import com.quarilix.template.repository.objects.NdPromEntityNode;
import com.quarilix.template.repository.query.NdPromQueryUtil;
import com.quarilix.template.repository.query.NdRomQueryResultSet;
import com.quarilix.template.repository.query.NdRomQuerySession;
import com.quarilix.template.repository.query.NdRomQuerySessionEvent;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.verifier.NdVerificationMessageArg;
import com.quarilix.verifier.promx.NdModelMetaphorInstance;

import ice.pilots.html4.DAnchorElement;
import ice.pilots.html4.DDocument;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DImageElement;
import ice.pilots.html4.DNode;
import ice.pilots.html4.DOMUIEvent;
import ice.pilots.html4.DTextNode;
import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class NdDevRomVerificationQueryInstanceResourceEditor extends AbstractQueryEditor implements ComboBoxListener
{
	// PRQA S 1960 8

	private static final String VIEWPORT_NAME = "VerificationEditorViewport";
	/**
	 * Page name passed to the generator's generateGSFile; the generator produces the whole page
	 * text for it.
	 */
	public static final String RESULTS_PAGE_FILE = "VerificationServicesResults.html";

	private NdDevEditorTextField nameField;
	private QueryReferenceComboBox querySelector;

	private static final String COLLAPSE_ICON_SRC = NdDevRomVerificationQueryGenerator.COLLAPSE_IMAGE_ADDR;
	private static final String EXPAND_ICON_SRC = NdDevRomVerificationQueryGenerator.EXPAND_IMAGE_ADDR;
	/**
	 * An icon id is this prefix plus a suffix, and the section it toggles has VERIFICATION_DIV_ID
	 * plus the same suffix, so "expandCollapseIcon7" controls "verificationDiv7".
	 */
	private static final String EXPAND_COLLAPSE_ICON_ID = "expandCollapseIcon";
	/**
	 * Link anchors carry ids of the form "elementLink-<item index>-<argument index>", which
	 * handleClick splits on '-'.
	 */
	private static final String ELEMENT_LINK_ID = "elementLink";
	private static final String VERIFICATION_DIV_ID = "verificationDiv";

	protected HTMLEditorPane htmlPane;

	/**
	 * Latest result set, written under the editor's lock in setResultSetResource and read on the
	 * event thread by the refresh task and by link clicks, which index into its resources.
	 */
	private NdDevRomVerificationQueryResultSetResource resultSetResource3;
	/**
	 * Each task field is non-null only while a task is queued and has not yet started, so repeated
	 * requests add no extra work to the event queue.
	 */
	private EditedResourceRefreshTask editedResourceRefreshTask;
	private ResultsRefreshTask resultsRefreshTask;

	public NdDevRomVerificationQueryInstanceResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context);
		// The matching removeListener call is in dispose; without it the context would keep
		// calling a disposed editor.
		getContext().getResourceEvents().addListener(this);
	}

	@Override
	protected Container createEditorContainer(NdDevResource resource)
	{
		// The resource must be a query instance resource, otherwise this cast throws.
		NdDevRomQueryInstanceResource ndRomQueryInstanceResource = (NdDevRomQueryInstanceResource)resource;

		// Persistent instances get an editable name field; a non-persistent instance instead gets
		// a combo that picks which query to instantiate, so exactly one of nameField and
		// querySelector is created here.
		if (!(resource instanceof RomQueryAdvisor.NonPersistentQueryInstance))
		{
			JPanel nameFieldPanel = new JPanel(new BorderLayout(10, 0));
			JLabel bwtLabel = new JLabel();
			// The label text depends only on whether applets are licensed.
			if (NdAdvisorBuilderEnv.isAppletsLicensed())
				bwtLabel.setText(NdStrings.get("Verification") + NdLocalizedConstants.getColon());
			else
				bwtLabel.setText(NdStrings.get("VerificationInstance") + NdLocalizedConstants.getColon());
			bwtLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			nameField = new BorderedTextResourceField(getContext(), NdDevResource.FIELD_NAME);
			nameFieldPanel.add(bwtLabel, java.awt.BorderLayout.WEST);
			nameFieldPanel.add(nameField, java.awt.BorderLayout.CENTER);

			JPanel returnedPanel = new JPanel(new BorderLayout(5, 0));
			returnedPanel.add(nameFieldPanel, java.awt.BorderLayout.CENTER);
			returnedPanel.add(createToolbarPanel(false, ndRomQueryInstanceResource), java.awt.BorderLayout.EAST);

			return returnedPanel;
		}
		querySelector = new QueryReferenceComboBox();
		querySelector.addComboListener(this);

		JPanel namePanel = new JPanel(new BorderLayout(10, 0));
		JLabel selectReferenceLabel = new JLabel(NdStrings.get("Verification") + NdLocalizedConstants.getColon());
		selectReferenceLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		namePanel.add(selectReferenceLabel, java.awt.BorderLayout.WEST);
		namePanel.add(querySelector, java.awt.BorderLayout.CENTER);
		namePanel.setName("QuerySelectorPanel");

		JPanel returnedPanel = new JPanel(new BorderLayout(5, 0));
		returnedPanel.add(namePanel, java.awt.BorderLayout.CENTER);
		returnedPanel.add(createToolbarPanel(true, ndRomQueryInstanceResource), java.awt.BorderLayout.EAST);

		return returnedPanel;
	}

	@Override
	protected JComponent createAuxiliaryComponent()
	{
		// The pane is created lazily and then reused; only a combo selection replaces it with a
		// fresh one.
		if (htmlPane == null)
			createHtmlPane(getContext());

		return htmlPane;
	}

	protected void rebuildLayout()
	{
		// The old results panel is removed first so the stack never holds two; the new panel wraps
		// whatever htmlPane is current.
		getStackPanel().remove(getResultsPanel());

		JComponent cmp = createAuxiliaryComponent();
		setResultsPanel(createTitledPanel(getResultsTitle(), createScrollPane(cmp)));

		getStackPanel().add(getResultsPanel());
	}

	@Override
	protected String getResultsTitle()
	{
		return NdStrings.get("VerificationResults");
	}

	@Override
	protected String getQueryTermsTitle()
	{
		return NdStrings.get("VerificationConfiguration");
	}

	private void createHtmlPane(NdAdvisorBuilderContext context)
	{
		htmlPane = new HTMLEditorPane(context);
		htmlPane.setName("ResultsComponent");
	}

	/**
	 * Monitor changes in resource set
	 * @param resultSetResource
	 */
	public synchronized void setResultSetResource(NdDevRomVerificationQueryResultSetResource resultSetResource)
	{
		// The value is stored even when a task is already queued, so several calls before it runs
		// collapse into one render of the last set passed in.
		this.resultSetResource3 = resultSetResource; // remember
		if (resultsRefreshTask == null)
		{
			// 1. Allocate a refresh task
			resultsRefreshTask = new ResultsRefreshTask();

			// 2. Schedule this refresh task on the "UI Thread"
			SwingUtilities.invokeLater(resultsRefreshTask);
		}
	}

	/**
	 * Claims the queued task: the first caller gets true and clears the field, and any later call
	 * gets false until a new task is scheduled.
	 */
	private synchronized boolean takeResultsRefreshTask()
	{
		if (resultsRefreshTask == null)
			return false;
		resultsRefreshTask = null;
		return true;
	}

	private class ResultsRefreshTask implements Runnable
	{
		@Override
		public void run()
		{
			// Claiming at the start clears the field, so a result set that arrives while this
			// render runs queues a second refresh instead of being lost.
			if (takeResultsRefreshTask())
			{
				try
				{
					// The generator must hold the set before generateHtml, because generateHtml
					// ignores its argument and renders from generator state.
					htmlPane.getHtmlGenerator().setResultSet(resultSetResource3);

					// 1. This builds up the HTML for us
					htmlPane.generateHtml(resultSetResource3);

					// 2. Refresh the results viewport
					refreshResults();
				}
				catch (Exception ex)
				{
					// Failures are reported through the query manager instead of escaping the
					// event thread.
					getContext().getQueryManager().reportException(ex);
				}
			}
		}
	}

	@Override
	protected void onQueryInstanceEvent(NdRomQuerySessionEvent event)
	{
		// Type 0 resets the generator. For type 2, this method only publishes a result set that
		// has no results, wrapped in a new verification set resource so the page is redrawn.
		if (event.getEventType() == 0)
		{
			htmlPane.initialize();
		}
		else if (event.getEventType() == 2)
		{
			NdRomQuerySession session = (NdRomQuerySession)event.getSource();
			NdRomQueryResultSet resultSet = session.getResultSet();
			if (resultSet.getResults().length == 0)
			{
				setResultSetResource(new NdDevRomVerificationQueryResultSetResource(getContext().getResources(), resultSet));
			}
		}
	}

	private synchronized boolean takeEditedResourceRefreshTask()
	{
		if (editedResourceRefreshTask == null)
			return false;
		editedResourceRefreshTask = null;
		return true;
	}

	private class EditedResourceRefreshTask implements Runnable
	{
		@Override
		public void run()
		{
			if (takeEditedResourceRefreshTask())
			{
				try
				{
					// Reapplying the same resource rebuilds the editor for it; setEditedResource
					// does not dispose an unchanged resource.
					setEditedResource(getEditedResource());
				}
				catch (Exception ex)
				{
					getContext().getQueryManager().reportException(ex);
				}
			}
		}
	}

	private synchronized void scheduleEditedResourceRefresh()
	{
		// Nothing is queued while the editor is hidden, and the skipped refresh is not replayed
		// later.
		if ((editedResourceRefreshTask == null) && isVisible())
		{
			editedResourceRefreshTask = new EditedResourceRefreshTask();
			SwingUtilities.invokeLater(editedResourceRefreshTask);
		}
	}

	@Override
	public void onNdDevResourceEvent(ResourceEvent event)
	{
		// A CREATED event from the runner of this editor's own instance gives its result set
		// straight to the generator. The early return below also skips the scheduled refresh when
		// no instance is being edited.
		if (event.getId() == ResourceEvent.CREATED)
		{
			NdDevRomQueryInstanceResource resource = (NdDevRomQueryInstanceResource)getEditedResource();
			if (resource == null || resource.getInstance() == null)
				return;

			Object object = event.getSource();
			if (object instanceof RomQueryAdvisor.QueryRunner)
			{
				RomQueryAdvisor.QueryRunner queryRunner = (RomQueryAdvisor.QueryRunner)object;
				if (queryRunner.getInstance() == resource.getInstance())
				{
					// Only the verification subtype is passed to the generator; any other result
					// set is ignored after the assertion.
					NdBaseObject.advAssert(event.getResource() instanceof NdDevRomQueryResultSetResource);
					if (event.getResource() instanceof NdDevRomVerificationQueryResultSetResource)
						htmlPane.getHtmlGenerator().setResultSet((NdDevRomVerificationQueryResultSetResource)event.getResource());
				}
			}
		}

		scheduleEditedResourceRefresh();
	}

	@Override
	public void dispose()
	{
		// A non-persistent instance belongs to this editor and is disposed with it; persistent
		// resources are left alone.
		NdDevResource ndDevResource = getEditedResource();
		if ((ndDevResource != null) && (ndDevResource instanceof RomQueryAdvisor.NonPersistentQueryInstance))
			ndDevResource.dispose();

		super.dispose();

		if (nameField != null)
			nameField.dispose();
		if (querySelector != null)
			querySelector.dispose();

		getContext().getResourceEvents().removeListener(this);
	}

	private QueryBrowserBase getQueryReferenceRegistry()
	{
		// Query references and new query instances both come from the license manager object.
		return getContext().getLicenseManager();
	}

	public void refreshResults()
	{
		htmlPane.refresh();
	}

	private class QueryReferenceComboBox extends EditableComboBox implements ComboItemProvider
	{
		QueryReferenceComboBox()
		{
			setComboItemSource(this);
			setFont(NdDevFont.getFonts().getDropdownFont());
			setEditable(false);
		}

		@Override
		public ComboItemArray getComboItemArray()
		{
			ComboItemArray v = new ComboItemArray();
			// Type code 1 matches the code that onNdComboBoxEvent passes to createQueryInstance,
			// so every listed query can be instantiated.
			QueryBrowserBase.QueryReference[] queries = getQueryReferenceRegistry().getQueriesOfType(1);
			for (int i = 0; i < queries.length; i++)
			{
				// The shared separator placeholder becomes a marked null entry instead of a
				// selectable query.
				if (queries[i] == QueryBrowserBase.SEPARATOR_QUERY)
					v.addItemAndMark(null);
				else
					v.add(queries[i]);
			}
			return v;
		}
	}

	@Override
	public void onNdComboBoxEvent(ComboBoxEvent event)
	{
		// ITEM_SELECTED with a selection creates a new instance. A fresh pane is built first so
		// that generator state from the previous instance is not reused.
		if (event.getId() == ComboBoxEvent.ITEM_SELECTED)
		{
			Object o = querySelector.getSelectedItem();
			if (o != null)
			{
				QueryBrowserBase.QueryReference queryRef = (QueryBrowserBase.QueryReference)o;
				NdDevRomQueryInstanceResource resource = getQueryReferenceRegistry().createQueryInstance(1, queryRef);
				createHtmlPane(getContext());
				setEditedResource(resource);
				// Selecting the new instance in the tree keeps the tree in step with the editor.
				getContext().getTreeModel().selectResource(resource);
			}
		}
	}

	/** Another name for onQueryReferenceSelected. */
	public void applyReference(QueryBrowserBase.QueryReference reference)
	{
		onQueryReferenceSelected(reference);
	}

	@Override
	public void onQueryReferenceSelected(QueryBrowserBase.QueryReference ndRomQueryDef)
	{
		// A persistent instance has no selector, so the call is ignored.
		if (querySelector != null)
			querySelector.setItemValue(ndRomQueryDef);
	}

	@Override
	public void setEditedResource(NdDevResource editedResource)
	{
		NdDevResource oldResource = getEditedResource();
		// An old non-persistent instance is disposed only when a different resource replaces it;
		// reapplying the same resource keeps it alive.
		if ((oldResource != null) && (oldResource != editedResource)
			&& (oldResource instanceof RomQueryAdvisor.NonPersistentQueryInstance))
		{
			oldResource.dispose();
		}

		super.setEditedResource(editedResource);

		if (nameField != null)
			nameField.setEditedResource(editedResource);

		if (editedResource != null)
			getContext().getMainFrame().getDockManager().getNavigator().revealResource(editedResource);
	}

	/**
	 * Browser pane that renders generator output into VIEWPORT_NAME, sends result item events to
	 * the outer editor, and handles clicks in the rendered page.
	 */
	public class HTMLEditorPane extends NdIceWebBrowserPane implements
		PopupCommandProvider
		, EventListener
		, ResourceEventListener
		, ResourceEventListener2
	{
		/**
		 * Returned as the DOM mouse listener so page elements can show tooltips.
		 */
		private NdDOMTooltip tooltip;

		// The following will generate HTML for us

		private NdDevRomVerificationQueryGenerator htmlGenerator =
			new NdDevRomVerificationQueryGenerator(getContext());

		HTMLEditorPane(NdAdvisorBuilderContext context)
		{
			super(context);
			tooltip = new NdDOMTooltip(this,true);
		}

		@Override
		public void onNdDevResourceEvent(ResourceEvent event)
		{
			// Events must concern result items; the item's parent result set is what gets
			// published.
			NdBaseObject.advAssert(event.getResource() instanceof NdDevRomQueryResultItemResource);
			NdDevResource result = ((NdDevRomQueryResultItemResource)event.getResource()).getParentResource();
			if (result instanceof NdDevRomVerificationQueryResultSetResource)
				NdDevRomVerificationQueryInstanceResourceEditor.this.setResultSetResource((NdDevRomVerificationQueryResultSetResource)result);
		}

		@Override
		public void onNdDevResourceEventBatch(final ResourceEvent[] events)
		{
			if (events == null || events.length == 0)
				return;

			// Only the first event of a batch is examined, on the premise that every item in it
			// shares one parent result set.
			final NdDevResource resource = events[0].getResource();
			NdBaseObject.advAssert(resource instanceof NdDevRomQueryResultItemResource);

			NdDevResource result = ((NdDevRomQueryResultItemResource)resource).getParentResource();
			if (result instanceof NdDevRomVerificationQueryResultSetResource)
				NdDevRomVerificationQueryInstanceResourceEditor.this.setResultSetResource((NdDevRomVerificationQueryResultSetResource)result);
		}

		public NdDevRomVerificationQueryGenerator getHtmlGenerator()
		{
			return htmlGenerator;
		}

		public void initialize()
		{
			htmlGenerator.initialize();
		}

		/**
		 * Provides an opportunity to perform additional phases in the generation
		 * of the HTML surface
		 * @param editedResource the resource being edited
		 */
		public void generateHtml(NdDevResource editedResource)
		{
			// The resource is not used; the page is rendered from whatever result set the
			// generator already holds.
			renderPage();
		}

		public void renderPage()
		{
			loadPage(RESULTS_PAGE_FILE);
		}

		@Override
		protected String getMainViewportName()
		{
			return VIEWPORT_NAME;
		}

		private void loadPage(String pageName)
		{
			InputStream io = null;
			try
			{
				String content = htmlGenerator.generateGSFile(pageName);
				// The bytes are UTF-8 to match the charset in the declared MIME type; the loader
				// gets no URL, only the stream.
				io = new ByteArrayInputStream(content.getBytes("UTF8"));
				String mimeType = "text/html;charset=UTF-8";
				ContentLoader loader = new ContentLoader(null, io, mimeType);
				String viewport = getMainViewportName();
				loadContent(loader, viewport);
			}
			catch (Exception e)
			{
				// Generation or load failures are shown to the user and the previous page stays
				// loaded.
				getContext().getQueryManager().showException(e);
			}
		}

		// Support for PopupCommandProvider

		@Override
		public EventListener getDOMMouseListener()
		{
			return tooltip;
		}

        @Override
        public boolean usingCustomEditCommands()
        {
	        return false;
        }

        @Override
        public void addPopupCommands(CommandPopupMenu popup, Point pt)
        {

        }


		@Override
		public String getUrlString()
		{
			return null;
		}

		@Override
		public void setUrl(String urlString)
		{
		}


		@Override
		public void setUrl(URL url)
		{
		}

		@Override
		public void refresh()
		{
			// Only redraws the current viewport content; new content needs generateHtml or
			// renderPage.
			refreshViewport(VIEWPORT_NAME);
		}

		public NdValuedInstance lookupInstance(String path) throws NdRMAException
		{
			return null;
		}
		public void updateInstanceDirectly(String path, String value) throws NdRMAException, NdInvalidInstantiationException
		{
		}

		@Override
		public void handleEvent(Event evt)
		{
			String type = evt.getType();

			// Every event type other than click is ignored.
			if (type.compareTo("click") == 0)
			{
				handleClick(evt);
			}
		}

		private void handleClick(Event evt)
		{
			EventTarget target = evt.getTarget();
			// The cast requires that click events from this page be DOM UI events, which give the
			// viewport and document.
			DOMUIEvent uiEvent = (DOMUIEvent)evt;
			Viewport v = uiEvent.getViewport();
			ThePilot pilot = (ThePilot)v.getPilot();
			DDocument doc = pilot.getDDocument();
			if (target instanceof DImageElement)
			{
				DImageElement imageElement = (DImageElement)target;
				String id =imageElement.getId();
				// Images without an id are not toggles.
				if (id == null)
					return;

				if (id.indexOf(EXPAND_COLLAPSE_ICON_ID) >= 0)
				{
					// The text after the prefix length is the section suffix, so
					// "expandCollapseIcon7" gives "7" and the div "verificationDiv7".
					String instID = id.substring(NdDevRomVerificationQueryInstanceResourceEditor.EXPAND_COLLAPSE_ICON_ID.length());

					String divID = NdDevRomVerificationQueryInstanceResourceEditor.VERIFICATION_DIV_ID + instID;

					DElement divElement = doc.getElementById(divID);
					if (divElement != null)
					{
						String src = imageElement.getSrc();
						// If the icon currently shows expand, the section is opened and the icon
						// switches to collapse; any other src counts as expanded and the section
						// is hidden.
						if (NdDevRomVerificationQueryInstanceResourceEditor.EXPAND_ICON_SRC.compareTo(src) == 0)
						{
							imageElement.setSrc(NdDevRomVerificationQueryInstanceResourceEditor.COLLAPSE_ICON_SRC);
							imageElement.setAlt(NdStrings.get("Collapse"));

							divElement.setAttribute("style", "display: inline;");
						}
						else
						{
							imageElement.setSrc(NdDevRomVerificationQueryInstanceResourceEditor.EXPAND_ICON_SRC);
							imageElement.setAlt(NdStrings.get("Expand"));

							divElement.setAttribute("style", "display: none;");
						}
					}
				}
			}
			else if (target instanceof DTextNode)
			{
				DTextNode textNode = (DTextNode)target;
				// A click on link text targets the text node, so its parent is checked for the
				// anchor.
				DNode node = textNode.getParentDNode();

				if (node instanceof DAnchorElement)
				{
					DAnchorElement linkNode = (DAnchorElement)node;
					String parentId = linkNode.getId();

					if (parentId.indexOf(ELEMENT_LINK_ID) >= 0)
					{
						// For "elementLink-3-1", the tokens are "elementLink", 3 as an index into
						// resultSetResource3's resources, and 1 as an index into that item's
						// message arguments.
						StringTokenizer st = new StringTokenizer(parentId, "-");
						String id = st.nextToken();
						int queryNumb = Integer.parseInt(st.nextToken());

						// Ids that only contain the prefix pass indexOf, but this exact match lets
						// only a true "elementLink" first token through.
						if (id.compareTo(ELEMENT_LINK_ID) == 0)
						{
							int messageNumb = Integer.parseInt(st.nextToken());
							NdDevRomVerificationQueryResultItemResource msgArg =
								(NdDevRomVerificationQueryResultItemResource) resultSetResource3.getResources()[queryNumb];
							NdVerificationMessageArg[] args = msgArg.getMessageArgs2();
							Object msgResource = args[messageNumb].getNode();

							// The argument's node is resolved to a project resource; a template
							// kind selects a template editor, and otherwise the resource opens
							// normally.
							NdDevResource selectedResource = findResource(msgResource);
							String parentKind = getTemplateKind(selectedResource);
							if (parentKind != null)
								openTemplate(selectedResource, parentKind);
							else
								NdDevRomVerificationQueryInstanceResourceEditor.this.getContext().getTreeModel().openResource(selectedResource);
						}
					}
				}
			}
		}

		/**
		 * Unwraps a filtered-content proxy and looks up its project resource. If that fails, it
		 * tries the verification node, or the implementation of a metaphor instance, and walks
		 * entity parents until a resource is found; it returns null when none matches.
		 */
		private NdDevResource findResource(Object objectInFilteredContentDoc)
		{
			Object obj = objectInFilteredContentDoc;

			if (objectInFilteredContentDoc instanceof NdFilteredContentProxy)
				obj = ((NdFilteredContentProxy) objectInFilteredContentDoc).getProxyTarget();

			NdAdvisorBuilderContext context = NdDevRomVerificationQueryInstanceResourceEditor.this.getContext();
			NdDevProjectResource p =context.getProjectManager().getProjectResource();
			NdDevResourceManager resources = context.getResources();
			NdDevResource message = resources.getResourceForProject(p, obj);
			if (message == null)
			{
				// Fall back to the verification node and walk up its parents
				obj = NdPromQueryUtil.getVerificationNode(obj, false);
				if (obj instanceof NdModelMetaphorInstance)
					obj = ((NdModelMetaphorInstance) obj).getImplementation();

				while (obj != null && message == null)
				{
					message = resources.getResourceForProject(p, obj);
					if (message == null && obj instanceof NdPromEntityNode)
						obj = ((NdPromEntityNode) obj).getParent();
					else
						obj = null;
				}
			}
			return message;
		}

		/**
		 * Rules defer to their parent, so nested rules resolve through the ruleset above them. A
		 * ruleset yields one of three template names when its storage container is an instance
		 * file with that exact instance name; otherwise it returns null.
		 */
		private String getTemplateKind(NdDevResource resource)
		{
			if (resource instanceof NdDevRuleResource || resource instanceof NdDevRulesetResource)
			{
				if (!(resource instanceof NdDevRulesetResource))
					return getTemplateKind(resource.getParentResource());

				NdDevResource storageContainer = resource.getStorageContainer();
				if (storageContainer instanceof NdDevInnovatorInstanceFileResource)
				{
					String instanceName = ((NdDevInnovatorInstanceFileResource)storageContainer).getInstanceName();
					if ("Decision Tree Template".equals(instanceName))
						return "Decision Tree Template";
					else if ("Decision Table Template".equals(instanceName))
						return "Decision Table Template";
					else if ("Score Model Template".equals(instanceName))
						return "Score Model Template";
				}
			}
			return null;
		}

		/**
		 * Decision tree and table rules open through their dedicated commands, while score model
		 * rules open normally. A ruleset opens its grandparent when that is an instance file,
		 * whatever the kind, and otherwise nothing happens.
		 */
		private void openTemplate(NdDevResource object, String templateKind)
		{
			NdAdvisorBuilderContext context = getContext();
			if (object instanceof NdDevRuleResource)
			{
				if (templateKind.equals("Decision Tree Template"))
					context.getCommandManager().getDecisionTreeCommand().run(object);
				else if (templateKind.equals("Decision Table Template"))
					context.getCommandManager().getDecisionTableCommand().run(object);
				else if (templateKind.equals("Score Model Template"))
					context.getTreeModel().openResource(object);
			}
			else if (object instanceof NdDevRulesetResource)
			{
				if (object.getParentResource() != null && object.getParentResource().getParentResource() instanceof NdDevInnovatorInstanceFileResource)
				{
					context.getTreeModel().openResource(object.getParentResource().getParentResource());
				}
			}
		}
	}
}
