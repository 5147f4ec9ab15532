/*
 * Builds the explorer side panel that holds a repository explorer, a project explorer and an
 * optional secondary project explorer, each with its own header and command toolbar. The two flags
 * repositoryVisible and projectVisible decide the layout that setFilters builds: a bottom tab pane
 * with both panels, one panel alone, or nothing, in which case the frame's west slot is cleared.
 * The panel listens for project open and close events. It routes them to showContextMenu or to
 * updateTree, depending on whether applets are licensed. When .NET support is on, it also
 * registers a resource listener that reloads external class resources after .NET BOM events. The
 * constructor registers the panel for project events, and refreshExplorer disposes the explorers
 * and unregisters it.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.devtools.base.NdDevVersioningCommandsBase;
import com.quarilix.devtools.base.NdIDevProjectExplorer;
import com.quarilix.devtools.base.NdIDevRepositoryExplorer;
import com.quarilix.devtools.base.DevResourceHandlerBase;
import com.quarilix.devtools.base.DevExplorerCardPanel;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevExternalBomResource;
import com.quarilix.devtools.rules.NdDevExternalClassResource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.devtools.rules.ExplorerHeader;
import com.quarilix.engines.rules.dotnet.NdDotNETClassProviderResource;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.util.NdMnemonicsUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class NdDevInnovatorExplorerPanel extends NdDevInnovatorExplorerPanelBase
{
	/**
	 * Both icons and projectTitle are loaded once per class and shared by every instance;
	 * setFilters uses them to label the tabs.
	 */
	final private static Icon         projectIcon   = new ImageIcon(NdDevImage.getImage("ProjectExplorer"));
	final private static Icon         repositoryIcon   = new ImageIcon(NdDevImage.getImage("RepositoryExplorer"));
	final private static String       projectTitle  = NdMnemonicsUtil.removeMnemonicAmpersand(NdStrings.getString("Project"));
	private NdIDevRepositoryExplorer  repositoryExplorer;
	private NdIDevProjectExplorer     projectExplorer;
	private NdIDevProjectExplorer     secondaryProjectExplorer;
	private String                    repositoryTitle = NdMnemonicsUtil.removeMnemonicAmpersand(NdStrings.getString("Repository"));
	private String                    projectTabTitle   = projectTitle;
	/**
	 * Replaced by buildTitle whenever the project header caption is refreshed.
	 */
	private String                    currentTitle    = projectTitle;
	private JTabbedPane               tabbedPane;
	private ExplorerHeader            repositoryHeader;
	private CommandToolBar            repositoryToolbar;
	private ExplorerHeader            projectHeader;
	/**
	 * Both flags start true. Each true argument to setFilters flips its flag, so a first
	 * setFilters(true, false) sets repositoryVisible to false and leaves only the project panel
	 * shown.
	 */
	private boolean                   repositoryVisible = true;
	private boolean                   projectVisible = true;
	private JPanel projectPanel;
	private JPanel repositoryPanel;
	/**
	 * This is null when .NET support is off; the project event handler adds and removes it only
	 * under the same check.
	 */
	private ResourceEventListener dotNetListener = NdDotNETLib.isDotNETSupportEnabled() ? new DotNetResourceListener() : null;
	private final static Class externalClassType = NdDevExternalClassResource.class;
	public NdDevInnovatorExplorerPanel(NdAdvisorBuilderContext ct)
	{
		super(ct);
		projectPanel = new JPanel(new BorderLayout());
		repositoryPanel = new JPanel(new BorderLayout());
		// When applets are licensed, the repository explorer, header and toolbar are never
		// created. Methods that use them either test for null or return early under the same
		// condition.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
		  repositoryExplorer = new NdDevRepositoryExplorer(getContext(), getContext().getBuilderArgs().isSecondaryProjectEnabled());
		projectExplorer = new NdDevProjectExplorer(getContext(),getContext().getBuilderArgs().isSecondaryProjectEnabled());
		if (ct.getBuilderArgs().isSecondaryProjectEnabled())
		{
		  // Built with the argument 1 instead of the boolean used for the primary explorer, and
		  // given focus whenever it is shown.
		  secondaryProjectExplorer = new NdDevProjectExplorer(getContext(),1);
		  ((NdGrid)secondaryProjectExplorer).setShowShadow(false);
		  ((Component)secondaryProjectExplorer).addComponentListener(new ComponentAdapter()
		  {

			@Override
			public void componentShown(ComponentEvent evt)
			{
			  ((Component)secondaryProjectExplorer).requestFocus();
			}

		});
		}
		// These listeners move keyboard focus into an explorer as soon as its component becomes
		// visible.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
			((Component)repositoryExplorer).addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentShown(ComponentEvent evt)
				{
					((Component)repositoryExplorer).requestFocus();
				}
			});
		((Component)projectExplorer).addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent evt)
			{
				((Component)projectExplorer).requestFocus();
			}
		});	
	    CommandToolBar t;
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
	    {
	    	JPanel c = new JPanel();
	    	c.setLayout(new BorderLayout(0,0));
	    	c.add((Component)repositoryExplorer);
	    	// Left empty here; clearSelection fills it at the end of the constructor, so it must
	    	// exist before that call.
	    	repositoryToolbar = new CommandToolBar("RepositoryExplorerToolbar", getContext().getLayoutManager());
	    	repositoryHeader = new ExplorerHeader(getContext(),repositoryTitle);
	    	repositoryHeader.setCaptionVisible(false);
        	JPanel centerPanel = new JPanel(new BorderLayout());
        	centerPanel.add(repositoryHeader, BorderLayout.NORTH);
        	centerPanel.add(repositoryToolbar, BorderLayout.SOUTH);
        	repositoryPanel.add(centerPanel, BorderLayout.NORTH);
			repositoryPanel.add(c,BorderLayout.CENTER);
	    }
    	JPanel d = new JPanel();
    	d.setLayout(new BorderLayout(0,0));
    	// The primary explorer is placed in the project panel's centre only when secondary project
    	// support is off.
    	if (!getContext().getBuilderArgs().isSecondaryProjectEnabled())
	       d.add((Component)projectExplorer);
    	// The toolbar order is: repository refresh, then a separator, then the versioning
    	// commands, which are added only when applets are not licensed. Resource refresh comes
    	// next, then the open and plugin commands, also only when applets are not licensed.
    	t = new CommandToolBar("ProjectExplorerToolbar", getContext().getLayoutManager());
	    t.addCommandAtEnd(getContext().getCommandManager().getRepositoryCommands().getRefreshRepositoryCommand());
	    t.addKeyedSeparator("MainProjectCommands");
	    if (!NdAdvisorBuilderEnv.isAppletsLicensed())
	    {
    	  NdDevVersioningCommandsBase vCommands = getContext().getCommandManager().getVersioningCommands();
	      t.addCommandAtEnd(vCommands.getLockCommand());
	      t.addCommandAtEnd(vCommands.getUndoCheckoutCommand());      
	      t.addCommandAtEnd(vCommands.getCheckinCommand());
	      t.addCommandAtEnd(vCommands.getLabelCommand());
		  t.addKeyedSeparator("VersioningCommands");
	    }
	    t.addCommandAtEnd(getContext().getCommandManager().getResourceCommands().getRefreshCommand());
	    if (!NdAdvisorBuilderEnv.isAppletsLicensed())
	    {
	    	t.addCommandAtEnd(getContext().getCommandManager().getViewCommands().getOpenCommand());
	    	getContext().getPluginSupport().addPluginToolbarCommands(t);
	    }
	    currentTitle = buildTitle();
        projectHeader = new ExplorerHeader(getContext(),currentTitle);
        // The caption is hidden when the header is created; filterByName later sets the text to
        // the filtered title.
        projectHeader.setCaptionVisible(false);
    	JPanel centerPanel = new JPanel(new BorderLayout());
    	centerPanel.add(projectHeader, BorderLayout.NORTH);
    	centerPanel.add(t, BorderLayout.SOUTH);
    	projectPanel.add(centerPanel, BorderLayout.NORTH);

    	setLayout(new BorderLayout());

		projectPanel.add(d, BorderLayout.CENTER);

		// Paired with the removeListener call in refreshExplorer.
		getProjectEventChannel().addListener(this);
		// Needs repositoryToolbar, which is created above, whenever applets are not licensed.
		clearSelection();
		revalidate();
		repaint();
	}

	@Override
	public NdIDevProjectExplorer getProjectExplorer()
	{
		return projectExplorer;
	}

	@Override
	public NdIDevRepositoryExplorer getRepositoryExplorer()
	{
		return repositoryExplorer;
	}
	@Override
	public NdIDevProjectExplorer getProjectExplorerPanel()
	{
	  return secondaryProjectExplorer;
	}
	@Override
	public boolean isProjectView()
	{
	  return projectVisible;
	}
	/**
	 * Returns the repository visibility flag; setFilters reads it before toggling.
	 */
	@Override
	public boolean isSearchActive()
	{
	  return repositoryVisible;
	}
	
	/**
	 * Disposes every explorer that exists and stops project events, so no handlers run on the
	 * disposed explorers.
	 */
	@Override
	public void refreshExplorer()
	{
		if (repositoryExplorer != null)
			repositoryExplorer.dispose();
		if (secondaryProjectExplorer != null)
			secondaryProjectExplorer.dispose();
		projectExplorer.dispose();
		getProjectEventChannel().removeListener(this);
	}

	/**
	 * Only the repository explorer is refilled; collapseAll refills the project explorers.
	 */
	@Override
	public void expandAll()
	{
	 if (repositoryExplorer != null)
	  repositoryExplorer.refill();
	}

	@Override
	public void collapseAll()
	{
	 projectExplorer.refill();
	 if (secondaryProjectExplorer != null)
	   secondaryProjectExplorer.refill();
	}

	/**
	 * Casts to the concrete explorer type to reach reloadModel; selectPrevious does the same for
	 * the project explorers.
	 */
	@Override
	public void selectNext()
	{
	 if (repositoryExplorer != null)
	   ((NdDevRepositoryExplorer)repositoryExplorer).reloadModel();
	}

	@Override
	public void selectPrevious()
	{
	 ((NdDevProjectExplorer)projectExplorer).reloadModel();
	 if (secondaryProjectExplorer != null)
	   ((NdDevProjectExplorer)secondaryProjectExplorer).reloadModel();
	}

	@Override
	public void selectResource(NdDevResource resource)
	{
		// Does nothing while the panel is hidden, including during the rebuild in setFilters. When
		// shown, the resource is passed to the model of every explorer that has one.
		if (this.isVisible())
		{
		 if (repositoryExplorer != null)
		 {
		  DevResourceHandlerBase handler = repositoryExplorer.getExplorerModel();
		  if (handler != null)
		       handler.openResource(resource);
		 }
		 DevResourceHandlerBase handler = projectExplorer.getExplorerModel();
		 if (handler != null)
		     handler.openResource(resource);
		 if (secondaryProjectExplorer != null)
		 {
		   handler = secondaryProjectExplorer.getExplorerModel();
		   if (handler != null)
		       handler.openResource(resource);
		 }
		}
	}
	
	@Override
	public void setFilters(boolean showRepository, boolean showProject)
	{
		// In licensed applet mode the layout is managed by updateTree instead.
		if (NdAdvisorBuilderEnv.isAppletsLicensed())
			return;
		// The panel stays hidden while its children are removed and re-added, and is shown again
		// at the end.
		setVisible(false);
		boolean repositoryActive = isSearchActive();
		// Toggles rather than sets: with repositoryVisible true, setFilters(true, false) makes it
		// false, and a second identical call makes it true again.
		if (showRepository)
			repositoryVisible = !repositoryActive; 
		boolean projectActive = isProjectView();
		if (showProject)
			projectVisible = !projectActive;
		
		removeAll();
		DevExplorerCardPanel explorerCard = getFrame().getExplorerCard();
		// Puts the explorer card back into the frame's west slot if a previous call with both
		// flags false detached it.
		if ((repositoryVisible||projectVisible)&&(explorerCard.getParent() == null))
			getFrame().setWestPanel(explorerCard,BorderLayout.WEST);
		if (repositoryVisible && projectVisible)
		{
			tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
			tabbedPane.setFont(NdDevFont.getFonts().getDefaultFont());
			tabbedPane.addTab(projectTabTitle, projectIcon, projectPanel);
			// The repository tab is inserted before the project tab, so the repository is tab 0
			// and the project is tab 1. reloadContent, filterByName and getViewIndex depend on
			// these indexes.
			tabbedPane.insertTab(repositoryTitle, repositoryIcon, repositoryPanel, null, 0);
			add(tabbedPane);
		}
		else
		 if (repositoryVisible) 
			 this.add(repositoryPanel);
		 else
		 if (projectVisible)
			 this.add(projectPanel);
		 else
			getFrame().setWestPanel(null,BorderLayout.WEST);
		// Trace with both flags true and a project open: reloadContent selects tab 0, then
		// showContextMenu finds the flags consistent and calls filterByName. That call selects tab
		// 1, so the project tab ends up selected.
		reloadContent();
		showContextMenu();
		revalidate();
		repaint();
		expandAll();
		setVisible(true);
	}

	@Override
	public void updateTree()
	{
		// Runs only in licensed applet mode, the opposite of setFilters. Only the project panel is
		// shown, and only while a project is open.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
			return;
		setVisible(false);
		removeAll();
		NdDevProjectResource proj = getContext().getProjectManager().getProjectResource();
		if (proj != null)
		{
			DevExplorerCardPanel explorerCard = getFrame().getExplorerCard();
			if (explorerCard.getParent() == null)
			  getFrame().setWestPanel(explorerCard,BorderLayout.WEST);
		     add(projectPanel);
		}
		else
		 getFrame().setWestPanel(null,BorderLayout.WEST);
		revalidate();
		repaint();
		expandAll();
		setVisible(true);
	}
	@Override
	public void reloadContent()
	{
		if (NdAdvisorBuilderEnv.isAppletsLicensed())
			return;
		// The tabbedPane exists in this state only after setFilters has built it.
		if (repositoryVisible && projectVisible)
			tabbedPane.setSelectedIndex(0);

	}

	@Override
	public void showContextMenu()
	{
		if (NdAdvisorBuilderEnv.isAppletsLicensed())
			return;
		NdDevProjectResource proj = getContext().getProjectManager().getProjectResource();
		boolean showProject = proj != null;
		// Calling setFilters(false, true) flips projectVisible so that it matches whether a
		// project is open. The nested showContextMenu call inside setFilters then finds them equal
		// and does not recurse again.
		if (projectVisible != showProject)
			setFilters(false,true);
		if (repositoryVisible && projectVisible)
		{
			currentTitle = buildTitle();
		    filterByName(currentTitle);
		}
	}

	@Override
	public void filterByName(String name)
	{
		if (NdAdvisorBuilderEnv.isAppletsLicensed())
			return;
		if (repositoryVisible && projectVisible)
		{
	        // Updates the project header and switches to the project tab, index 1.
	        projectHeader.setCaption(name);
	        if (tabbedPane != null)
			 tabbedPane.setSelectedIndex(1);
		}
	}

	@Override
	public int getViewIndex()
	{
		// Licensed applet mode always reports the project view (1). With both panels shown, it
		// reports the selected tab index. With one panel, it reports 0 for the repository and 1
		// for the project. With none, it reports -1.
		if (NdAdvisorBuilderEnv.isAppletsLicensed())
			return 1;
		if (repositoryVisible && projectVisible)
			return this.getItemCount();
		else
		  if (repositoryVisible)
			 return 0;
		else
		if (projectVisible)
			 return 1;
		 else
			return -1;
	}
	@Override
	public int getItemCount()
	{
	  // Returns -1 until setFilters has built a tab pane; JTabbedPane itself also returns -1 when
	  // no tab is selected.
	  if (tabbedPane != null)
		  return tabbedPane.getSelectedIndex();
	  else 
		  return -1;
	}

	@Override
	public void clearSelection()
	{
	  if (!NdAdvisorBuilderEnv.isAppletsLicensed())
	  {
		CommandToolBar t = repositoryToolbar;
	    // The toolbar is cleared first, so repeated calls rebuild it instead of appending
	    // duplicate commands.
	    t.removeAll();
	    NdDevRepositoryConnectionCommands rc = getContext().getCommandManager().getRepositoryCommands();
		NdDevVersioningCommandsBase vc = getContext().getCommandManager().getVersioningCommands();
		t.addCommandAtEnd(rc.getRefreshRepositoryCommand());
		t.addSeparator();
        t.addCommandAtEnd(vc.getLockCommand());
	    t.addCommandAtEnd(vc.getUndoCheckoutCommand());      
	    t.addCommandAtEnd(vc.getCheckinCommand());
	    t.addCommandAtEnd(vc.getLabelCommand());
		t.addSeparator();
        t.addCommandAtEnd(getContext().getCommandManager().getResourceCommands().getRefreshCommand());
        t.addCommandAtEnd(getContext().getCommandManager().getViewCommands().getOpenCommand());
       	if (t != null)
        	getContext().getPluginSupport().addPluginToolbarCommands(t);
	  }
	  repaint();
	}

    @Override
    public void onNdDevProjectEvent(ProjectEvent e)
    {
      switch (e.getId())
      {
        case ProjectEvent.EVENT_OPENED:
        	// On open, the project explorers are refilled before the layout is reconciled with the
        	// new project.
        	collapseAll();
        	if (!NdAdvisorBuilderEnv.isAppletsLicensed())
        		showContextMenu();
        	else
        		updateTree();
			// The listener is registered per opened project and removed again on close, so it does
			// not stack up across sessions.
			if (NdDotNETLib.isDotNETSupportEnabled())
			  getResourceEventChannel().addListener(dotNetListener);
          break;
        case ProjectEvent.EVENT_CLOSED:
        	// Clears any open selection in every explorer model before the layout is reconciled.
        	selectResource(null);
			if (!NdAdvisorBuilderEnv.isAppletsLicensed())
				showContextMenu();
			else
        		updateTree();
			if (NdDotNETLib.isDotNETSupportEnabled())
			  getResourceEventChannel().removeListener(dotNetListener);
          break;
      }
    }
	private String buildTitle() 
	{
		// With no filtered project view the title is projectTitle alone. Otherwise it becomes
		// projectTitle followed by a bracketed filter label, a localized colon and the filter
		// resource's display name.
		String title = projectTitle;
		NdPromProject filteredProject = getContext().getFilters().getFilteredProjectView();
		if (filteredProject != null)
		{
		    title = projectTitle + " [" +NdStrings.getString("Filter")+NdLocalizedConstants.getColon()+getContext().getFilters().getFilterResource().getDisplayName() +"]";
		}
		return title;
	}
	/**
	 * Reacts only to events from external BOM resources whose class provider is the .NET provider.
	 */
	private final class DotNetResourceListener implements ResourceEventListener
	{
	  /**
	   * Carries the event onto the Swing event thread when it arrives on another thread.
	   */
	  private final class ResourceRefreshTask implements Runnable
	  {
	    private ResourceEvent event;
	    ResourceRefreshTask(ResourceEvent evt)
	    {
	     event = evt;
	    }
           @Override
           public void run()
           {
            reloadExternalClasses(event);
           }
	   }
		private void reloadExternalClasses(ResourceEvent ev)
		{
			NdDevResource source = ev.getResource();
			NdDevProjectResource proj = getContext().getProjectManager().getProjectResource();
			if (proj != null)
			{
				// Without an open project, nothing is reloaded.
				NdDevExternalBomResource[] boms = proj.getBomResources();
				// Resource events are deferred while classes reload and flushed once after the
				// loop, not fired for each resource.
				getContext().getResources().getResourceChannel().defer();
				for (int i=0;i<boms.length;i++)
				{
					NdDevExternalBomResource e = boms[i];
					// Skips the project's own BOM and the BOM that raised the event; only the
					// other BOMs' loaded external classes are reloaded.
					if ((e instanceof NdDevProjectResource.ProjectBomResource)||(e == source))
						continue;
                    NdDevResource[] oo = e.getAllLoadedResources(externalClassType);
					for (int n=0;n<oo.length;n++)
					{
						NdDevExternalClassResource ec = (NdDevExternalClassResource)oo[n];
						ec.reload();
					}
				}
				getContext().getResources().getResourceChannel().flushDeferred();
			}
		}
		@Override
		public void onNdDevResourceEvent(ResourceEvent ev)
		{
			NdDevResource source = ev.getResource();
			if (source instanceof NdDevExternalBomResource)
			{
				int evId = ev.getId();
				// Only event ids 0, 1 and 2 trigger a reload; all other ids are ignored.
				if (evId == 0||evId == 1||evId == 2 )
				{
                  NdDevExternalBomResource bom = (NdDevExternalBomResource)source;
                  if (!(bom.getClassProviderResource2() instanceof NdDotNETClassProviderResource))
                    return;
                 // The reload always runs on the event dispatch thread, directly or through
                 // invokeLater.
                 if (SwingUtilities.isEventDispatchThread())
                     reloadExternalClasses(ev);
                 else
                  SwingUtilities.invokeLater(new ResourceRefreshTask(ev));
				}
			}
		}

	}
}
