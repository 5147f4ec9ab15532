/*
 * Defines two menu commands for the builder. One opens context help, either for a fixed topic or
 * for the active editor's resource. The other shows an HTML dialog listing extra features for the
 * menu it was picked from. The two getters create their command on first call, register it once
 * and return the same instance afterwards. createContextHelpCommand instead returns a new,
 * unregistered command on every call. The features command reads the menu id from the Swing popup
 * hierarchy and passes it to showEnterpriseFeatures, which builds the HTML text and shows it in an
 * information dialog.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandMenuItem;
import com.quarilix.devtools.dialogs.DialogCallback;
import com.quarilix.devtools.dialogs.HelpComponentHolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class NdDevHelpCommands extends NdDevCommands
{

	//-----------------------------------------------------------------------
	private InvokeContextHelpCommand contextHelpCommand;
	private ShowEnterpriseFeaturesCommand enterpriseFeaturesCommand;

	//-----------------------------------------------------------------------
	// Public Interface
	//-----------------------------------------------------------------------

	public NdDevHelpCommands(NdAdvisorBuilderContext ctx)
	{
		super(ctx);
	}

	public AbstractCommandAction getContextHelpCommand()
	{
		if (contextHelpCommand == null)
		{
			contextHelpCommand = new InvokeContextHelpCommand();
			registerCommand(contextHelpCommand);
		}
		return contextHelpCommand;
	}

	/**
	 * Each call yields a new command that is neither cached nor registered; its fixed topic takes
	 * priority over the active-editor lookup in executeCommand.
	 */
	public AbstractCommandAction createContextHelpCommand(String helpTopic)
	{
		return new InvokeContextHelpCommand(helpTopic);
	}

	public class InvokeContextHelpCommand extends AbstractCommandAction
	{
		private String helpTopic;

		InvokeContextHelpCommand()
		{
			super("InvokeContextHelp");
			setLabel(NdStrings.get("HelpCommand"));
			// The icon depends on whether the builder arguments report Eclipse mode; the label is
			// the same either way.
			if (NdDevHelpCommands.this.getBuilderContext().getBuilderArgs().isEclipse())
			{
				setImage(NdDevImage.getImage("Help_eclipse"));
			} else
			{
				setImage(NdDevImage.getImage("ContextHelp"));
			}
		}

		InvokeContextHelpCommand(String helpTopic)
		{
			// Chains to the no-argument constructor so a topic-bound command gets the same id,
			// label and icon as the shared one.
			this();
			this.helpTopic = helpTopic;
		}

		/**
		 * Empty, so the command's enabled state is never changed here.
		 */
		public void updateState()
		{
		}

		public void executeCommand()
		{
			// Copied to a local so a topic found from the editor applies to this call only and the
			// field stays null for later calls.
			String helpTopic = this.helpTopic;

			NdDevResourceEditor editor = NdDevHelpCommands.this.getEditorManager().getActiveEditor();
			// The editor is consulted only when no fixed topic was given; if the editor has no
			// resource, the topic stays null and is still passed to the launcher.
			if (helpTopic == null && editor != null)
			{
				NdDevResource resource = editor.getEditedResource();
				if (resource != null)
					helpTopic = resource.getHelpBaseName();
				// An editor that holds a help host shows that dialog's help in addition to the
				// launcher call below, not instead of it.
				if (editor instanceof HelpComponentHolder)
				{
					DialogCallback dlg = ((HelpComponentHolder)editor).getHelpHost();
					if (dlg != null)
						dlg.showHelp();
				}
			}
			// The second argument is a branding property key name, passed through unchanged for
			// the launcher to resolve.
			NdDevHelpCommands.this.getIdeHelpLauncher().showHelpTopic(helpTopic,
			    "oembranding.builderHelpContentsURL");
		}
	}

	//-----------------------------------------------------------------------

	public AbstractCommandAction getEnterpriseFeaturesCommand()
	{
		if (enterpriseFeaturesCommand == null)
		{
			enterpriseFeaturesCommand = new ShowEnterpriseFeaturesCommand();
			registerCommand(enterpriseFeaturesCommand);
		}
		return enterpriseFeaturesCommand;
	}

	public class ShowEnterpriseFeaturesCommand extends AbstractCommandAction
	{
		ShowEnterpriseFeaturesCommand()
		{
			super("ShowEnterpriseFeaturesCommand");
			setLabel(NdStrings.get("EnterpriseFeaturesLabel"));
			setNormalFont(NdDevFont.getFonts().getItalicFont());
		}

		public void updateState()
		{
		}

		public void executeCommand()
		{
			// Starts empty, so a break anywhere in the chain (menu item, then popup, then invoking
			// CommandMenu) shows nothing; for example, an item in the popup of a CommandMenu with
			// id "Edit" yields "Edit".
			String menuId = "";
			Object execContext = getExecutionContext();
			if (execContext instanceof CommandMenuItem)
			{
				CommandMenuItem item = (CommandMenuItem)execContext;
				Container container = item.getParent();
				if (container instanceof JPopupMenu)
				{
					Component m = ((JPopupMenu)container).getInvoker();
					if (m instanceof CommandMenu)
						menuId = ((CommandMenu)m).getId();
				}
			}
			// The null test covers a CommandMenu whose getId returns null.
			if (menuId != null && menuId.length() > 0)
				showEnterpriseFeatures(menuId);
		}
	}

	/**
	 * Builds HTML from a heading formatted with the default font, one bullet line per feature for
	 * the given menu id, and a link; an id not matched below gets only the heading and the link.
	 */
	private void showEnterpriseFeatures(String menuId)
	{
		Font bodyFont = NdDevFont.getFonts().getDefaultFont();
		StringBuffer buf = new StringBuffer(
		    NdStrings.format("EnterpriseEditionFeaturesHeading", bodyFont));
		String bullet = " * ";
		String br = "<br>";
		buf.append(br);
		if (menuId.equals("File"))
		{
			// The newline only affects the source text; in the rendered HTML, line breaks come
			// from the br tags.
			buf.append("\n");
			buf.append(br);
			buf.append(bullet + NdStrings.get("VersioningFeature"));
		} else
			if (menuId.equals("Edit"))
			{
				buf.append("\n");
				buf.append(br);
				buf.append(bullet + NdStrings.get("SearchFeature"));
				buf.append(br);
				buf.append(bullet + NdStrings.get("CompareFeature"));
			} else
				if (menuId.equals("Project"))
				{
					buf.append("\n");
					buf.append(br);
					buf.append(bullet + NdStrings.get("TemplatesFeature"));
					buf.append(br);
					buf.append(bullet + NdStrings.get("ProvidersFeature"));
					buf.append(br);
					buf.append(bullet + NdStrings.get("DeploymentEntitiesFeature"));
					buf.append(br);
					buf.append(bullet + NdStrings.get("ReleaseFeature"));
					buf.append(br);
					buf.append(bullet + NdStrings.get("PublishFeature"));
					buf.append(br);
					buf.append(bullet + NdStrings.get("FiltersFeature"));
				} else
					if (menuId.equals("ImportObjectModels"))
					{
						buf.append("\n");
						buf.append(br);
						buf.append(bullet + NdStrings.get("ObjectModelsFeature"));
					} else
						if (menuId.equals("Test"))
						{
							buf.append("\n");
							buf.append(br);
							buf.append(bullet + NdStrings.get("TrackPerformanceFeature"));
							buf.append(br);
							buf.append(bullet + NdStrings.get("RemoteDebuggingFeature"));
							buf.append(br);
							buf.append(bullet + NdStrings.get("BrUnitFeature"));
						} else
							if (menuId.equals("Tools"))
							{
								buf.append("\n");
								buf.append(br);
								buf.append(bullet
								    + NdStrings.get("RuleMaintenanceApplicationsFeature"));
								buf.append(br);
								buf.append(bullet + NdStrings.get("RepositoryAdminFeature"));
							} else
								if (menuId.equals("GenerateDeployment"))
								{
									buf.append("\n");
									buf.append(br);
									buf.append(bullet + NdStrings.get("DeploymentsFeature"));
								}
		buf.append("\n");
		buf.append(br);
		buf.append(br);
		StringBuffer url = new StringBuffer();
		url.append("file:///");
		url.append(getBuilderContext().getBuilderProperties().getProperty("advisor.home"));
		url.append(getBuilderContext().getBuilderArgs().getBrandingProperties()
		    .getProperty("oembranding.enterpriseEditionHighlightsURL"));
		buf.append(NdStrings.format("EnterpriseEditionLink", url.toString()));
		JPanel panel = new JPanel();
		try
		{
			JEditorPane ep = new JEditorPane();
			ep.setContentType("text/html");
			ep.setText(buf.toString());
			// The pane is read-only HTML on the control-face background; links stay clickable
			// through the listener below.
			ep.setBackground(RuleResourceBase.controlFace);
			ep.setEditable(false);
			ep.addHyperlinkListener(new HyperlinkListener()
			{
				public void hyperlinkUpdate(HyperlinkEvent event)
				{
					// Only activation (a click) opens the page; hover enter and exit events are
					// ignored.
					if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					{
						getAdvisorBuilderUI().showPage(event.getURL().toString());
					}
				}
			});
			panel.add(ep);
			getBuilderContext().getDialogs().showInformationDialog(
			    getBuilderContext().getMainFrame(), ep);
		} catch (Exception ex)
		{
			showException(ex);
		}
	}
}
