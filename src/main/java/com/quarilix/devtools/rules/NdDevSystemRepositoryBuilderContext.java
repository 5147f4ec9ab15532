/*
 * Provides one shared builder context bound to a file-based system repository under the product's
 * install directory. getInstance creates it lazily and reruns initRepository whenever the open
 * project is not the connection project. initRepository loops on connecting to a repository
 * folder. On the Swing event thread a failure shows an error and lets the user pick another
 * folder; elsewhere the failure propagates. Once connected, it may run plugin startup updates and
 * then opens the connection project if that entry exists.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdRepositoryPickerFileView;
import com.quarilix.repository.base.NdRepositoryEntryNotFoundException;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdWrappedException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

public class NdDevSystemRepositoryBuilderContext extends NdAdvisorBuilder
{
	private static final String ADMIN_REPOSITORY_PATH = File.separator + "lib" + File.separator + "Admin Repository";
	private static final String CONNECTION_PROJECT_PATH = "/Connection Project";

	private static NdDevSystemRepositoryBuilderContext instance = null;

	private NdRomConnectionManager repositoryConnectionManager;

	private class RepositoryFolderChooser extends DirectoryChooser
	{
		public RepositoryFolderChooser(NdAdvisorBuilderContext context)
		{
			super("c:\\", NdStrings.get("SelectRepositoryFolder"));
			setFileView(new NdRepositoryPickerFileView(context, context.getBrandingProperties()));
		}
	}

	private NdDevSystemRepositoryBuilderContext(NdAdvisorBuilderContext context, NdAdvisorBuilderArgs builderArgs) throws NdRomException
	{
		super(builderArgs);
		initRepository(context);
	}

	private void initRepository(NdAdvisorBuilderContext context) throws NdRomException
	{
		String path = NdProductInfo.getInstallDirectory("NdAdvisorBuilder") + ADMIN_REPOSITORY_PATH;

		Hashtable parameterTable = new Hashtable();

		String className = "com.quarilix.repository.file.NdFileRepositoryConnection";
		parameterTable.put("com_quarilix_repository_connectionclass", className);

		// Each pass rebuilds the folder parameter from path, so a folder picked after a failure is
		// used on the next attempt.
		boolean tryAgain;
		do
		{
			tryAgain = false;
			parameterTable.put("com_quarilix_repository_repositoryfolder", path);

			// try to connect to the system repository
			try
			{
				repositoryConnectionManager = NdRomFactory.newRepositoryConnectionManager(parameterTable, context.useClassLoader(null));
				getRepositoryManager().setConnectionManager(repositoryConnectionManager);
			}
			catch (NdRomException e)
			{
				// Only the event dispatch thread prompts the user. On any other thread tryAgain
				// stays false, so e is rethrown.
				if (SwingUtilities.isEventDispatchThread())
				{
					Throwable t = e;
					// Walks down nested NdWrappedException and InvocationTargetException causes.
					// It stops at the first cause of another type, or once the not-found message
					// has been shown.
					while (t instanceof NdWrappedException || t instanceof InvocationTargetException)
					{
						if (t instanceof NdRepositoryEntryNotFoundException)
						{
							context.getDialogs().showErrorDialog(context.getMainFrame(), NdStrings.get("SystemRepositoryNotFoundPleaseLocate"));
							tryAgain = true;
							break;
						}

						if (t instanceof NdWrappedException)
						{
							t = ((NdWrappedException) t).getSourceThrowable();
						}
						else if (t instanceof InvocationTargetException)
						{
							t = ((InvocationTargetException) t).getTargetException();
						}
						else //shouldn't ever happen, since loop should already be checking against
							//these conditions
							break;
					}

					if (!tryAgain)
					{
						context.getDialogs().showErrorDialog(context.getMainFrame(), NdStrings.get("SystemRepositoryExceptionPleaseLocate"));
						tryAgain = true;
					}

					RepositoryFolderChooser chooser = new RepositoryFolderChooser(context);
					path = chooser.chooseDirectory(context.getMainFrame());
					// The chooser result alone decides the retry. A cancelled chooser gives null,
					// which ends the loop and rethrows e even though an error dialog was already
					// shown.
					tryAgain = (path != null);
				}

				if (!tryAgain)
					throw e;
			}
		}
		while (tryAgain);

		NdRomConnectionContext ctx = repositoryConnectionManager.getConnectionContext();
		// Plugin startup updates run against the new connection only when applets are not
		// licensed.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
		{
			getPluginSupport().performStartupUpdatesForPlugins(ctx);
		}

		NdRomEntry entry = ctx.getRoot().lookupEntry(NdLocationFactory.createLocation(CONNECTION_PROJECT_PATH));
		// If the entry is missing or is not a project, nothing is opened, and the next getInstance
		// call runs initRepository again.
		if (entry instanceof NdRomProject)
			getProjectManager().openProject((NdRomProject)entry, false, false);
	}

	/**
	 * Get the shared instance, reinitializing the repository if the connection project is not open.
	 */
	public synchronized static NdDevSystemRepositoryBuilderContext getInstance(NdAdvisorBuilderContext context) throws NdRomException
	{
		// On first use the constructor already runs initRepository. The check below repeats it
		// only when no project is open, or when the open project's location differs from the
		// connection project path.
		if (instance == null)
		{
			NdAdvisorBuilderArgs builderArgs = context.getBuilderArgs();
			instance = new NdDevSystemRepositoryBuilderContext(context, builderArgs);
		}
		// make sure we have the right project opened
		NdDevProjectResource prj = instance.getProjectManager().getProjectResource();
		if (prj != null && !CONNECTION_PROJECT_PATH.equals(prj.getAbsoluteLocation().toString()))
			prj = null;
		if (prj == null)
			instance.initRepository(context);
		return instance;
	}

	/** Another name for getAdvisorManager. */
	public NdAdvisorBuilderManager getManager()
	{
		return getAdvisorManager();
	}

	@Override
	public boolean closeBuilder(boolean cancelOnly, boolean askUser)
	{
		// Closing only hides the frame and unregisters this builder. Both arguments are ignored
		// and true is always returned, so the shared instance survives for later getInstance
		// calls.
		getMainFrame().hide();
		getManager().unregisterBuilder(this);
		return true;
	}
}
