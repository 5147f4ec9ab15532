/*
 * Adds a plugin's own submenu to the Help menu and fills it with items that open help pages. The
 * constructor inserts a placeholder submenu into the Help documentation section. Each
 * addHelpLinkMenuItem call adds a link item inside that submenu with this object as its target.
 * executeCommand reads the item's link and shows it in a browser launcher that is created on first
 * use. That launcher's home path is the start page when one was given.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;

/**
 * A NdHelpMenuPluginExtension provides add-ons with a simple way to extend
 * the Help menu, and to similarly add an additional HTML window target.
 * 
 */
public class NdHelpMenuPluginExtension extends NdSimpleCommandPluginExtension implements NdCommandTarget
{
  private String helpMenuPath;
  private AdvisorBrowserLauncher helpPage;
  private final NdAdvisorBuilderContext builderContext;
  final String startPage;

  public NdHelpMenuPluginExtension(NdAdvisorBuilderContext builderContext,
      String id, String label, String imagePath, String startPage)
  {
    this.builderContext = builderContext;
    // For example, id "MyDocs" gives "Help/MyDocs", the path addHelpLinkMenuItem uses to place
    // items inside this submenu.
    helpMenuPath = MENU_HELP + SUBMENU_SEPARATOR + id;
    this.startPage = startPage;
    addSubMenu(new PlaceholderCommand(id, label, imagePath), MENU_HELP_PLUGIN_DOC_INSERTION, new PluginCommandItem[0]);
  }

	public void executeCommand(NdCommand command)
  {
    // The cast is unchecked, so any command that is not a HelpLinkCommand throws
    // ClassCastException here.
    String file = ((HelpLinkCommand)command).getLinkTarget();
    getHelpPage().showPage(file);
  }
  
  public void addHelpLinkMenuItem(String id, String label, String imagePath, String file)
  {
    PluginCommandItem mi = new HelpLinkCommand(id, label, imagePath, file);
    mi.setTarget(this);
    addMenuItem(mi, helpMenuPath);
  }
  
  private AdvisorBrowserLauncher getHelpPage()
  {
    // Created once, then reused for every later link.
    if(helpPage == null)
      helpPage = new AdvisorBrowserLauncher(builderContext)
      {
        public String getHomePath()
        {
          // Falls back to the launcher's own home path when no start page was given.
          if(startPage != null)
            return startPage;
          else
            return super.getHomePath();
        }
      };
      
      
    return helpPage;
  }

  /**
   * Inert action that only gives the submenu its label and optional image; its update and execute
   * methods do nothing. Unlike the link items, it passes its class when loading the image.
   */
  private class PlaceholderCommand extends AbstractCommandAction
  {
    PlaceholderCommand(String id, String label, String imagePath)
    {
      super(id);
      setLabel(label);
      if(imagePath != null)
        setImage(NdDevImage.getImage(imagePath, getClass()));
    }
    
    public void updateState(){}

    public void executeCommand(){}
  }
  
	private class HelpLinkCommand extends AbstractCommandAction
  {
    private String linkTarget;
  
    HelpLinkCommand(String id, String label, String imagePath, String linkTarget)
    {
      super(id);
      setLabel(label);
      if(imagePath != null)
        setImage(NdDevImage.getImage(imagePath));
      // Stored trimmed, so " index.html " becomes "index.html". A null link stays null, and
      // updateState then keeps the item disabled.
      this.linkTarget = linkTarget != null ? linkTarget.trim() : null;
    }
    
    public void updateState()
    {
      setEnabled(linkTarget != null);
    }
    
    public String getLinkTarget()
    {
      return linkTarget;
    }

		/**
		 * Does nothing itself; the page is opened only in the enclosing extension's
		 * executeCommand.
		 */
		public void executeCommand()
		{

		}
	}
}
