/*
 * A dockable view that can be switched to one of four tabs by index. It also holds the file names
 * of its HTML content pages.
 */
package com.quarilix.devtools.rules;

public interface HelpTopicListener
  extends Dockable
{
  public static final int TAB_PROJECTS = 0;
  public static final int TAB_EXAMPLES = 1;
  public static final int TAB_STD_ED_EXAMPLES = 2;
  public static final int TAB_TUTORIALS = 3;
  public static final String PROJECTS_PAGE = "ProjectsRepositoriesContent.html";
  public static final String EXAMPLES_PAGE = "ExamplesContent.html";
  public static final String STD_ED_EXAMPLES_PAGE = "StdEdExamplesContent.html";
  public static final String TUTORIALS_PAGE = "TutorialsContent.html";
  public static final String HELP_PAGE = "HelpContent.html";
  
  /**
   * The tab is expected to be one of the TAB_ constants, 0 through 3.
   */
  public abstract void selectTab(int tab);
}
