/*
 * Keeps a numbered list of recently opened projects in a command menu in step with the
 * recent-project list. populateMenu records where its items begin and adds them; menuStart and
 * menuEnd then bracket those items, so rebuildMenu, called by refresh or by a list-modified event,
 * can remove exactly that range and insert the new list in the same place. Each item opens its
 * project through the install manager and reports failures through the error manager. The listener
 * added in the constructor is removed in dispose.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.iwb.NdDevRecentProjectListListener;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.util.Vector;

public class NdDevRecentProjectsCommands extends NdDevCommands implements NdDevRecentProjectListListener {

	private int menuStart;			// index of first item added by this object to menu
	private int menuEnd;			// index following last item added by this object to menu


	public NdDevRecentProjectsCommands(NdAdvisorBuilderContext context) {
		super(context);
		// Registered here and removed in dispose; until dispose runs, the event source holds a
		// reference to this object.
		context.getRecentProjectEvents().addListener(this);
	}


	public void dispose() {
		super.dispose();
		getBuilderContext().getRecentProjectEvents().removeListener(this);
	}


	public void populateMenu(CommandMenu menu) {
		// menuStart must be set before rebuildMenu runs; items are inserted after whatever the
		// menu already holds.
		menuStart = menu.getItemCount();
		addRecentProjectItems(menu);
	}


	public void refresh() {
		rebuildMenu();
	}


	private void addRecentProjectItems(CommandMenu menu) {
		Vector repositories = getBuilderContext().getInstallManager().getRecentRepositories();
		// With no list, nothing is added and menuEnd keeps its earlier value.
		if (repositories == null) return;
		menuEnd = menuStart;
		int itemNumber = 1;
		int total = 0;
		for (int repositoryNumber = 0; repositoryNumber < repositories.size(); repositoryNumber++) {
			RecentRepositoryManager.RecentRepository repository = (RecentRepositoryManager.RecentRepository)repositories.elementAt(repositoryNumber);
			Vector recentProjects = repository.getRecentProjects();
			for (int projectNumber = 0; projectNumber < recentProjects.size(); projectNumber++) {
				// total counts items across all repositories, so once it reaches 9, every later
				// inner loop stops at once; for example, repositories with 6 and 5 projects give
				// all 6 of the first and 3 of the second.
				if (total >= 9) break;	//-- Only the first 9 projects are listed.
				RecentRepositoryManager.RecentProject recentProject = (RecentRepositoryManager.RecentProject)recentProjects.elementAt(projectNumber);
				// Inserting at menuStart plus total keeps the items in list order right after the
				// preceding menu entries; itemNumber and total advance together.
				menu.insertCommand(new OpenRecentProjectCommand(itemNumber++, recentProject, repository), total++ + menuStart);
				menuEnd++;
			}
		}
	}


	public class OpenRecentProjectCommand extends FontAwareCommand {

		private RecentRepositoryManager.RecentProject project;
		private RecentRepositoryManager.RecentRepository repository;


		OpenRecentProjectCommand(int itemNumber, RecentRepositoryManager.RecentProject project, RecentRepositoryManager.RecentRepository repository) {
			super(Integer.toString(itemNumber));
			this.project = project;
			this.repository = repository;
			setLabel("" + itemNumber + " " + project.getName());
			// For 1 to 9, '0' + itemNumber is the digit's character code, so item 4 gets the
			// mnemonic '4'.
			if (itemNumber < 10) setMnemonic('0' + itemNumber);
		}


		public void execute() {
			try {
				NdDevRecentProjectsCommands.this.getBuilderContext().getInstallManager().openProject(this.repository, this.project, NdDevRecentProjectsCommands.this.getBuilderFrame());
			} catch (NdWebApplicationContainerException e) {
				NdDevRecentProjectsCommands.this.getErrorManager().showException(e);
			} catch (NdWebApplicationSessionException e) {
				NdDevRecentProjectsCommands.this.getErrorManager().showException(e);
			} catch (NdRomException e) {
				NdDevRecentProjectsCommands.this.getErrorManager().showException(e);
			}
		}

	}	// OpenRecentProjectCommand


	public void onRecentProjectChanged(ProjectEvent2 event) {
		// Only PROJECT_LIST_MODIFIED triggers a rebuild.
		if (event.getId() == ProjectEvent2.PROJECT_LIST_MODIFIED) {
			rebuildMenu();
		}
	}


	private void rebuildMenu() {
		int oldCount = menuEnd - menuStart;
		CommandMenu menu = getBuilderFrame().getProjectsMenu();
		// Removing from the last index down keeps the lower indices valid while the range is
		// cleared.
		for (int i = menuEnd - 1; i >= menuStart; i--) {
			menu.remove(i);
		}
		addRecentProjectItems(menu);
		int newCount = menuEnd - menuStart;
		// A separator goes after the last item only when the list changes from empty to non-empty.
		if (oldCount == 0 && newCount > 0) menu.insertSeparator(menuEnd);
	}

}
