package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdGenerator;
import com.quarilix.util.NdOEMBrandingProperties;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdStringsLoader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * The getting started generator. Generates code for handling the input tags in
 * Welcome page (getting started page) of an user.
 */
public class NdDevGettingStartedGenerator extends NdGenerator {

  public static final Class CLASS_LOADER_REF = NdAdvisorBuilderArgs.class;
  public static final String PRODUCT_ID = "NdAdvisorBuilder";
  /**
   * CLASS_LOADER_REF must stay declared above these image paths. It is not a compile-time
   * constant, and static initializers run in textual order, so moving it below would hand pathOf a
   * null class.
   */
  public static final String COLLAPSE_IMAGE_ADDR = pathOf(CLASS_LOADER_REF,
      "RecentRepositoryCollapse.gif", PRODUCT_ID);
  public static final String EXPAND_IMAGE_ADDR = pathOf(CLASS_LOADER_REF,
      "RecentRepositoryExpand.gif", PRODUCT_ID);
  public static final String EXAMPLES_CONTENT_TYPE = "examples";
  public static final String TUTORIALS_CONTENT_TYPE = "tutorials";
  public static final String HELP_CONTENT_TYPE = "help";
  private static final String CONTEXT_ATTR = "context";
  private static final String DISPLAY_INLINE_STYLE = "display: inline;";
  private static final String DISPLAY_NONE_STYLE = "display: none;";
  private static final String DOC_PATH_ATTR = "docPath";
  private static final String TOPIC_TYPE_ATTR = "topicType";
  private static final String SPACE_IMAGE_ADDR = pathOf(CLASS_LOADER_REF,
      "Space.gif", PRODUCT_ID);
  private static final String EXAMPLE_LABEL_ID_ATTR = "exampleLabelID";
  private static final String EXAMPLE_FOOTNOTE_CLASS = "exampleFootnote";
  private static final String EXAMPLE_PAGE_FOOTER_ATTR = "examplePageFooter";
  private static final String EXAMPLE_PAGE_HEADER_ATTR = "examplePageHeader";
  private static final String EXAMPLE_TOPIC_ID = "EXAMPLE_TOPIC";
  private static final String EXAMPLE_TOPIC_PREFIX_ATTR =
      "exampleTopicPrefix";
  private static final String EXAMPLE_TOPIC_SUFFIX_ATTR =
      "exampleTopicSuffix";
  private static final String EXAMPLE_PAGE_SECTION_FOOTER_STD_ED_ATTR =
      "examplePageSectionFooterStdEd";
  private static final String EXAMPLE_PAGE_SECTION_HEADER_STD_ED_ATTR =
      "examplePageSectionHeaderStdEd";
  private static final String EXAMPLE_PAGE_FOOTER_STD_ED_ATTR =
      "examplePageFooterStdEd";
  private static final String EXAMPLE_PAGE_HEADER_STD_ED_ATTR =
      "examplePageHeaderStdEd";
  private static final String EXAMPLE_SECTION_ID_ATTR = "exampleSectionID";
  private static final String EXAMPLE_SECTION_LABEL_ID_ATTR =
      "exampleSectionLabelID";
  private static final String EXAMPLES_DIV_ID = "examplesDiv";
  private static final String EXPAND_COLLAPSE_ICON_ID = "expandCollapseIcon";
  private static final String GS_PREFIX = "GS";
  private static final String HELP_LABEL_ID_ATTR = "helpLabelID";
  private static final String HELP_PAGE_FOOTER_ATTR = "helpPageFooter";
  private static final String HELP_PAGE_HEADER_ATTR = "helpPageHeader";
  private static final String HELP_SPACER_ATTR = "helpSpacer";
  private static final String HELP_TOPIC_ID = "_HELP_TOPIC";
  private static final String HELP_TOPIC_FOOTER_ATTR = "helpTopicFooter";
  private static final String HELP_TOPIC_PREFIX_ATTR = "helpTopicPrefix";
  private static final String HELP_TOPIC_SUFFIX_ATTR = "helpTopicSuffix";
  private static final String HELP_TOPIC_TYPE_ATTR = "helpTopicType";
  private static final String HELP_TOPIC_HEADER_START_ATTR =
      "helpTopicHeaderStart";
  private static final String HELP_TOPIC_HEADER_END_ATTR =
      "helpTopicHeaderEnd";
  private static final String HELP_ROW_HEADER_ATTR = "helpRowHeader";
  private static final String HELP_ROW_FOOTER_ATTR = "helpRowFooter";
  private static final String MAIN_HELP_TOPIC_HEADER_ATTR =
      "mainHelpTopicHeader";
  private static final String OEM_TOPIC_ATTR = "oemTopic";
  private static final String OTHER_RESOURCE_TOPIC_HEADER_ATTR =
      "otherResourceTopicHeader";
  private static final String PROJECT_DARK_DATE_ATTR = "projectDarkDate";
  private static final String PROJECT_DARK_NAME_ATTR = "projectDarkName";
  private static final String PROJECT_FIRST_LIGHT_DATE_ATTR =
      "projectFirstLightDate";
  private static final String PROJECT_FIRST_LIGHT_NAME_ATTR =
      "projectFirstLightName";
  private static final String PROJECT_LAST_DARK_DATE_ATTR =
      "projectLastDarkDate";
  private static final String PROJECT_LAST_DARK_NAME_ATTR =
      "projectLastDarkName";
  private static final String PROJECT_LAST_LIGHT_DATE_ATTR =
      "projectLastLightDate";
  private static final String PROJECT_LAST_LIGHT_NAME_ATTR =
      "projectLastLightName";
  private static final String PROJECT_LIGHT_DATE_ATTR = "projectLightDate";
  private static final String PROJECT_LIGHT_NAME_ATTR = "projectLightName";
  private static final String PROJECT_LINK_ATTR = "projectLink";
  private static final String REPOSITORY_DATE_ATTR = "repositoryDate";
  private static final String REPOSITORY_DIV_ID = "repositoryDiv";
  private static final String REPOSITORY_EXPAND_COLLAPSE_ATTR =
      "repositoryExpandCollapse";
  private static final String REPOSITORY_FIRST_DATE_ATTR =
      "repositoryFirstDate";
  private static final String REPOSITORY_FIRST_NAME_ATTR =
      "repositoryFirstName";
  private static final String REPOSITORY_FIRST_EXPAND_COLLAPSE_ATTR =
      "repositoryFirstExpandCollapse";
  private static final String REPOSITORY_LINK_ATTR = "repositoryLink";
  private static final String REPOSITORY_NAME_ATTR = "repositoryName";
  private static final String REPOSITORY_PATH_ATTR = "repositoryPath";
  private static final String PROJECT_PATH_ATTR = "projectPath";
  private static final String SEPARATOR = "-";
  private static final String TOPIC_ATTR = "topic";
  private static final String TUTORIALS_LABEL = "Tutorials";
  private static final String TUTORIAL_LABEL_ID_ATTR = "tutorialLabelID";
  private static final String TUTORIAL_PAGE_FOOTER_ATTR =
      "tutorialPageFooter";
  private static final String TUTORIAL_PAGE_HEADER_ATTR =
      "tutorialPageHeader";
  private static final String TUTORIAL_TOPIC_ID = "_TUTORIAL_TOPIC";
  private static final String TUTORIAL_TOPIC_PREFIX_ATTR =
      "tutorialTopicPrefix";
  private static final String TUTORIAL_TOPIC_SUFFIX_ATTR =
      "tutorialTopicSuffix";
  private static final String URL_TOPIC_ATTR = "urlTopic";
  private static final String EMPTY_STRING= "";
  /**
   * Indexes are kept as strings because they are only ever concatenated into element and link IDs.
   */
  private String repositoryIndex = "0";
  private String projectIndex = "0";
  private String repositoryDateClassName = EMPTY_STRING;
  private String repositoryNameText = EMPTY_STRING;
  private String repositoryNameClassName = EMPTY_STRING;
  private String repositoryModifiedDateText = EMPTY_STRING;
  private String repositoryExpandCollapseClassName = EMPTY_STRING;
  private String expandCollapseIconSrc = EMPTY_STRING;
  private String expandCollapseTooltipText = EMPTY_STRING;
  private String projectDivDisplayStyle = EMPTY_STRING;
  private String projectNameClassName = EMPTY_STRING;
  private String projectNameText = EMPTY_STRING;
  private String projectDateClassName = EMPTY_STRING;
  private String projectModifiedDateText = EMPTY_STRING;
  private String exampleSectionId = EMPTY_STRING;
  private String exampleSectionLabelId = EMPTY_STRING;
  private String examplesDivDisplayStyle = EMPTY_STRING;
  private static final String GETTING_STARTED_TEMPLATE_DIR =
      "templates/gettingstarted";
  private static final String DEFAULT_DOC_PATH = "/doc/html/contents.html";
  private static final String CONTEXT_PARAM = "context=";
  private static final String QUERY_SEPARATOR = "?";
  private static final String PARAM_SEPARATOR = "&";
  private static final String TOPIC_PARAM = "topic=";
  private static final String INCLUDE_PREFIX = "_include";
  private static final String SEGMENT_SUFFIX = ".segment";
  private static final String HAS_DOC_ONLY_ITEMS_SEGMENT = "hasDocOnlyItems";
  private static final String HAS_RMA_ITEMS_SEGMENT = "hasRMAItems";
  private NdOEMBrandingProperties brandingProperties;
  private NdAdvisorBuilderContext builderContext;
  private String bodyContentFile = "ProjectsRepositoriesContent.html";
  private boolean hasDocOnlyItems = false;
  private boolean hasRmaItems = false;
  private String resourceBundle = null;
  private String productHome = null;
  RecentRepositoryManager.RecentRepository currentRepository;
  RecentRepositoryManager.RecentProject currentProject;
  private Hashtable recentListeners = new Hashtable();
  private Hashtable topicsByLabel = new Hashtable();
  private Hashtable helpTopicPaths = new Hashtable();
  private NdStringsLoader stringsLoader;

  /**
   * Creates a new Getting started generator for the given context.
   *
   * @param builderContext the context to use.
   */
  public NdDevGettingStartedGenerator(
      NdAdvisorBuilderContext builderContext) {
    setGeneratorPrefix(GS_PREFIX);
    this.builderContext = builderContext;
    brandingProperties = this.builderContext.getBrandingProperties();
    hasDocOnlyItems = false;
  }

  /**
   * Method to generate code.
   *
   * @param fileName the a file path.
   * @return the generated code string.
   * @throws IOException thrown if IO exception occurs.
   */
  public String generateGSFile(String fileName) throws IOException {
    // Templates are looked up under "templates/gettingstarted" together with the product's
    // external resource directories. All page segments go through this method.
    return generate(loadGeneratorSource(GETTING_STARTED_TEMPLATE_DIR,
        fileName, NdProductInfo.getProductExternalResourceDirs(PRODUCT_ID)));
  }

  /* (non-Javadoc)
   * @see com.quarilix.util.NdGenerator#comment()
   */
  public String comment() {
    return EMPTY_STRING;
  }

  /**
   * Returns the value of a specific type of option. For now this method
   * supports only generation of the 'fontFace' option, with 'dialog' value for
   * ja, ko and zh locales and a list of sans-serif fonts for all other locales.
   * Other options give an empty string.
   *
   * @param attr   command attributes holding this options value.
   * @return The value.
   */
  public String option(CommandAttributes attr) {
    // get the type of the option
    String type = attr.getProperty("name");
    String text = "";
    // The "name" attribute must be present; a missing one throws NullPointerException on
    // compareTo. Unknown option names yield "".
    if (type.compareTo("fontFace") == 0) {
      String language = Locale.getDefault().getLanguage();
      // Locale.getLanguage gives lowercase ISO 639 codes, so Japanese, Korean and Chinese defaults
      // all get the "dialog" font.
      if (language.equals("ja") || language.equals("ko")
          || language.equals("zh")) {
        text = "dialog";
      } else {
        text = "Arial, Helvetica, sans-serif";
      }
    }
    return text;
  }

  /**
   * Conditional generator based on an option (usually referred to Java
   * version). Generates given content only if Java version is used. Returns
   * empty string if .NET is used. This method is handy because it resides in
   * command layer of ND generator mechanism which is evaluated at the latest
   * possible moment.
   *
   * @param javaSource text to be generated
   * @param attr   ignored
   * @return the given string or empty string
   */
  public String javaOnly(NdGenerator.GeneratorSource javaSource,
      CommandAttributes attr) {
    String text = "";
    if (!NdDotNETLib.isDotNETSupportEnabled()) {
      text = generate(javaSource);
    }
    return text;
  }

  /**
   * Conditional generator based on an option. Generates given content only if
   * .NET support is enabled. Returns empty string otherwise. This method is
   * handy because it resides in command layer of ND generator mechanism which
   * is evaluated at the latest possible moment.
   *
   * @param dotNETSource text to be generated
   * @param attr   ignored
   * @return the given string or empty string
   */
  public String dotNETOnly(GeneratorSource dotNETSource,
      CommandAttributes attr) {
    String text = "";
    if (NdDotNETLib.isDotNETSupportEnabled()) {
      text = generate(dotNETSource);
    }
    return text;
  }

  /**
   * Generate the content of the body.
   *
   * @return the generated code string.
   */
  public String generateBodyContent() {
    String result = "";
    try {
      // Any failure is reported through the query manager and the body becomes empty, so a broken
      // template does not abort page generation.
      if (bodyContentFile != null && bodyContentFile.length() > 0) {
        result = generateGSFile(bodyContentFile);
      }
    } catch (Exception e) {
      builderContext.getQueryManager().showException(e);
    }
    return result;
  }

  /**
   * Gets the file path of the transparent image.
   *
   * @return the file path of the transparent image.
   */
  public String emptyImage() {
    return SPACE_IMAGE_ADDR;
  }

  /**
   * Returns the ID of the repository div.
   *
   * @return the id.
   */
  public String repositoryDivId() {
    // The index suffix keeps each repository's div ID unique within the page, for example
    // "repositoryDiv0" and "repositoryDiv1".
    return REPOSITORY_DIV_ID + repositoryIndex;
  }

  /**
   * Returns the "Expand" string.
   *
   * @return the "Expand" string.
   */
  public String expand() {
    return NdStrings.get("Expand");
  }

  /**
   * Returns the "Collapse" string.
   *
   * @return the "Collapse" string.
   */
  public String collapse() {
    return NdStrings.get("Collapse");
  }

  /**
   * Gets the file path of the expand image.
   *
   * @return the file path of the expand image.
   */
  public String expandImageAddr() {
    return EXPAND_IMAGE_ADDR;
  }

  /**
   * Gets the file path of the collapse image.
   *
   * @return the file path of the collapse image.
   */
  public String collapseImageAddr() {
    return COLLAPSE_IMAGE_ADDR;
  }

  /**
   * Returns the ID of the expand-collapse icon of the current repository.
   *
   * @return the id.
   */
  public String expandCollapseIconId() {
    return EXPAND_COLLAPSE_ICON_ID + repositoryIndex;
  }

  /**
   * Returns the ID of the expand-collapse examples icon.
   *
   * @return the id.
   */
  public String expandCollapseExamplesIconId() {
    // This shares the icon ID prefix with repositories, where the suffix is the repository index.
    // A numeric section ID such as "0" would produce the same ID as the first repository's icon.
    return EXPAND_COLLAPSE_ICON_ID + exampleSectionId;
  }

  /**
   * Gets the string displayed for Name header cell of recently used repository
   * table.
   *
   * @return the localized string.
   */
  public String recentUsedName() {
    return NdStrings.get("Name");
  }

  /**
   * Gets the string displayed for Modified header cell of recently used
   * repository table.
   *
   * @return the localized string.
   */
  public String recentUsedModified() {
    return NdStrings.get("Modified");
  }

  /**
   * Returns the css class for expand-collapse icon cells for repositories in
   * the recently used area.
   *
   * @return the css class.
   */
  public String repositoryExpandCollapseClass() {
    return repositoryExpandCollapseClassName;
  }

  /**
   * Returns the src of the expand-collapse icon for repositories in the
   * recently used area.
   *
   * @return the src.
   */
  public String expandCollapseIcon() {
    return expandCollapseIconSrc;
  }

  /**
   * Returns the expand-collapse tool tip for repositories in the recently used
   * area.
   *
   * @return the tooltip.
   */
  public String expandCollapseTooltip() {
    return expandCollapseTooltipText;
  }

  /**
   * Returns the css class for repository names in the recently used area.
   *
   * @return the css class.
   */
  public String repositoryNameClass() {
    return repositoryNameClassName;
  }

  /**
   * Returns the text for repository names in the recently used area.
   *
   * @return the text.
   */
  public String repositoryName() {
    return repositoryNameText;
  }

  /**
   * Returns the tooltip for repository names in the recently used area, which
   * is the repository name.
   *
   * @return the text.
   */
  public String repositoryTooltip() {
    return repositoryName();
  }

  /**
   * Returns the ID of the command that opens the currently displayed recently
   * used repository.
   *
   * @return the ID.
   */
  public String repositoryLinkId() {
    return REPOSITORY_LINK_ATTR + SEPARATOR + repositoryIndex;
  }

  /**
   * Returns the css class for repository modified dates in the recently used
   * area.
   *
   * @return the css class.
   */
  public String repositoryDateClass() {
    return repositoryDateClassName;
  }

  /**
   * Returns the text for repository modified dates in the recently used area.
   *
   * @return the text.
   */
  public String repositoryModifiedDate() {
    return repositoryModifiedDateText;
  }

  /**
   * Returns the inline style display property for projects in the recently used
   * area.
   *
   * @return the display property.
   */
  public String projectDivDisplay() {
    return projectDivDisplayStyle;
  }

  /**
   * Returns the css class for project names in the recently used area.
   *
   * @return the class.
   */
  public String projectNameClass() {
    return projectNameClassName;
  }

  /**
   * Returns the text for project names in the recently used area.
   *
   * @return the text.
   */
  public String projectName() {
    return projectNameText;
  }

  /**
   * Returns the ID of the command that opens the currently displayed recently
   * used project.
   *
   * @return the ID.
   */
  public String projectLinkId() {
    return PROJECT_LINK_ATTR + SEPARATOR + repositoryIndex + SEPARATOR +
      projectIndex;
  }

  /**
   * Returns the css class for project modified dates in the recently used
   * area.
   *
   * @return the class.
   */
  public String projectDateClass() {
    return projectDateClassName;
  }

  /**
   * Returns the text for project modified dates in the recently used area.
   *
   * @return the text.
   */
  public String projectModifiedDate() {
    return projectModifiedDateText;
  }

  /**
   * Iterates through the recently used projects of the current repository and
   * generates the given source for each project. Relies on the project
   * generation methods referenced in the source.
   *
   * @param source the source generated for each project.
   * @param attr the command attributes (unused).
   * @return the text generated for all the projects.
   */
  public String foreachRecentlyUsedProject(GeneratorSource source,
      CommandAttributes attr) {
    // The edition split: these non-standard methods return "" when applets are licensed, and the
    // *StandardEdition variants return "" when they are not. So each pair yields output from
    // exactly one side.
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return "";
    }
    StringBuffer result = new StringBuffer();
    Vector projects = currentRepository.getRecentProjects();
    for (int i = 0; i < projects.size(); ++i) {
      // The index, current project and text fields below are what the project accessor methods
      // return. They must all be set before generate(source) at the end of the loop body, which
      // evaluates those accessors for this row.
      projectIndex = "" + i;
      currentProject =
          (RecentRepositoryManager.RecentProject)projects.elementAt(i);
      RecentEntryTarget projectLink =
          new RecentEntryTarget(currentRepository, currentProject);
      // This key must match the format returned by projectLinkId(), for example "projectLink-2-0".
      // getRecentListener relies on that match to find the target.
      String projectLinkId = PROJECT_LINK_ATTR + SEPARATOR + repositoryIndex +
        SEPARATOR + projectIndex;
      recentListeners.put(projectLinkId, projectLink);
      // Row styling. The first row always uses the first-light classes, even when it is also the
      // only row. The last row is light or dark by parity, and the rows between alternate light
      // and dark. For example, three projects give first-light, dark, last-light, and four give
      // first-light, dark, light, last-dark.
      if (i == 0) { // first project
        projectNameClassName = PROJECT_FIRST_LIGHT_NAME_ATTR;
        projectDateClassName = PROJECT_FIRST_LIGHT_DATE_ATTR;
      } else if (i == (projects.size() - 1)) { // last project
        if (i % 2 == 0) {
          projectNameClassName = PROJECT_LAST_LIGHT_NAME_ATTR;
          projectDateClassName = PROJECT_LAST_LIGHT_DATE_ATTR;
        } else {
          projectNameClassName = PROJECT_LAST_DARK_NAME_ATTR;
          projectDateClassName = PROJECT_LAST_DARK_DATE_ATTR;
        }
      } else if (i % 2 == 0) {
        projectNameClassName = PROJECT_LIGHT_NAME_ATTR;
        projectDateClassName = PROJECT_LIGHT_DATE_ATTR;
      } else {
        projectNameClassName = PROJECT_DARK_NAME_ATTR;
        projectDateClassName = PROJECT_DARK_DATE_ATTR;
      }
      projectNameText = currentProject.getName();
      projectModifiedDateText = RecentRepositoryManager.formatRecentDate(
          currentProject.getModifiedDate());
      result.append(generate(source));
    }
    return result.toString();
  }

  /**
   * Iterates through the recently used repositories and generates the given
   * source for each repository. Relies on the repository generation methods
   * referenced in the source.
   *
   * @param source the source generated for each repository.
   * @param attr the command attributes (unused).
   * @return the text generated for all the repositories.
   */
  public String foreachRecentlyUsedRepository(GeneratorSource source,
      CommandAttributes attr) {
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return "";
    }
    // Drop topic maps from previous generation stage.
    recentListeners = new Hashtable();
    topicsByLabel = new Hashtable();
    helpTopicPaths = new Hashtable();

    StringBuffer result = new StringBuffer();
    Vector repositories =
        builderContext.getInstallManager().getRecentRepositories();
    for (int i = 0; i < repositories.size(); ++i) {
      repositoryIndex = "" + i;
      currentRepository = (RecentRepositoryManager.RecentRepository)repositories.elementAt(i);
      RecentEntryTarget repositoryLink =
          new RecentEntryTarget(currentRepository, null);
      // This key must match repositoryLinkId(), for example "repositoryLink-2". The repository
      // index is the position in the install manager's recent list.
      String repositoryLinkId = REPOSITORY_LINK_ATTR + SEPARATOR +
        repositoryIndex;
      recentListeners.put(repositoryLinkId, repositoryLink);
      // Only the first repository starts expanded, with a collapse icon and an inline project div.
      // All others start collapsed with display none.
      if (i == 0) {
        repositoryDateClassName = REPOSITORY_FIRST_DATE_ATTR;
        repositoryNameClassName = REPOSITORY_FIRST_NAME_ATTR;
        repositoryExpandCollapseClassName =
            REPOSITORY_FIRST_EXPAND_COLLAPSE_ATTR;
        expandCollapseIconSrc = COLLAPSE_IMAGE_ADDR;
        expandCollapseTooltipText = collapse();
        projectDivDisplayStyle = DISPLAY_INLINE_STYLE;
      } else {
        repositoryDateClassName = REPOSITORY_DATE_ATTR;
        repositoryNameClassName = REPOSITORY_NAME_ATTR;
        repositoryExpandCollapseClassName = REPOSITORY_EXPAND_COLLAPSE_ATTR;
        expandCollapseIconSrc = EXPAND_IMAGE_ADDR;
        expandCollapseTooltipText = expand();
        projectDivDisplayStyle = DISPLAY_NONE_STYLE;
      }
      repositoryNameText = currentRepository.getName();
      repositoryModifiedDateText = RecentRepositoryManager.formatRecentDate(
          currentRepository.getModifiedDate());
      result.append(generate(source));
    }
    return result.toString();
  }

  /**
   * Iterates through the recently used projects of all recently used
   * repositories and generates the given source for each project. Relies on
   * the project generation methods referenced in the source.
   *
   * @param source the source generated for each project.
   * @param attr the command attributes (unused).
   * @return the text generated for all the projects.
   */
  public String foreachRecentlyUsedProjectStandardEdition(GeneratorSource source,
      CommandAttributes attr) {
    // This is the standard-edition counterpart and generates only when applets are licensed. It
    // flattens all projects of all repositories into one list styled with light classes only.
    if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return "";
    }
    // Drop topic maps from previous generation stage.
    recentListeners = new Hashtable();
    topicsByLabel = new Hashtable();
    helpTopicPaths = new Hashtable();

    // Repositories.
    StringBuffer result = new StringBuffer();
    Vector repositories =
        builderContext.getInstallManager().getRecentRepositories();
    for (int i = 0; i < repositories.size(); ++i) {
      repositoryIndex = "" + i;
      currentRepository =
          (RecentRepositoryManager.RecentRepository)repositories.elementAt(i);
      Vector projects = currentRepository.getRecentProjects();

      // Projects.
      if (projects.size() <= 0) {
        continue;
      }
      for (int j = 0; j < projects.size(); ++j) {
        projectIndex = "" + j;
        currentProject =
            (RecentRepositoryManager.RecentProject)projects.elementAt(j);
        String projectLinkId = PROJECT_LINK_ATTR + SEPARATOR + repositoryIndex +
            SEPARATOR + projectIndex;
        recentListeners.put(projectLinkId,
            new RecentEntryTarget(currentRepository, currentProject));
        projectNameClassName = PROJECT_LIGHT_NAME_ATTR;
        projectDateClassName = PROJECT_LIGHT_DATE_ATTR;
        projectNameText = currentProject.getName();
        if (currentProject != null) {
            projectModifiedDateText = RecentRepositoryManager.formatRecentDate(
              currentProject.getModifiedDate());
        }
        result.append(generate(source));
      }
    }
    return result.toString();
  }

  /**
   * Generates the header HTML of the examples page.
   *
   * @return the text of the header HTML.
   * @throws IOException thrown if IO exception occurs.
   */
  public String exampleHeader() throws IOException {
    return _includeFileSegment(EXAMPLE_PAGE_HEADER_ATTR);
  }

  /**
   * Generates the footer HTML of the examples page.
   *
   * @return the text of the footer HTML.
   * @throws IOException thrown if IO exception occurs.
   */
  public String exampleFooter() throws IOException {
    return _includeFileSegment(EXAMPLE_PAGE_FOOTER_ATTR);
  }

  /**
   * Returns the ID of the example section.
   *
   * @return the id.
   * @throws IOException thrown if IO exception occurs.
   */
  public String exampleSectionID() throws IOException {
    return exampleSectionId;
  }

  /**
   * Returns the label of the example section.
   *
   * @return the label.
   * @throws IOException thrown if IO exception occurs.
   */
  public String exampleSectionLabelID() throws IOException {
    return exampleSectionLabelId;
  }

  /**
   * Generates the header HTML of the examples page of the standard edition.
   *
   * @return the text of the header HTML.
   * @throws IOException thrown if IO exception occurs.
   */
  public String exampleHeaderStdEd() throws IOException {
    return _includeFileSegment(EXAMPLE_PAGE_HEADER_STD_ED_ATTR);
  }

  /**
   * Generates the footer HTML of the examples page of the standard edition.
   *
   * @return the text of the footer HTML.
   * @throws IOException thrown if IO exception occurs.
   */
  public String exampleFooterStdEd() throws IOException {
    return _includeFileSegment(EXAMPLE_PAGE_FOOTER_STD_ED_ATTR);
  }

  /**
   * Generates the header HTML of an examples section of the standard edition.
   * The section starts collapsed.
   *
   * @param source the generator source (unused).
   * @param attr the command attributes. The 'exampleSectionLabelID' attribute
   *   names the localized label and 'exampleSectionID' the section ID.
   * @return the text of the header HTML.
   * @throws IOException thrown if IO exception occurs.
   */
  public String examplePageSectionHeaderStdEd(GeneratorSource source,
      CommandAttributes attr) throws IOException {
    String result = "";

    repositoryExpandCollapseClassName = REPOSITORY_EXPAND_COLLAPSE_ATTR;
    expandCollapseIconSrc = EXPAND_IMAGE_ADDR;

    String exampleLabelID = attr.getProperty(EXAMPLE_SECTION_LABEL_ID_ATTR);
    // The section label is a resource key, and the trimmed localized text is what examplesDivId
    // and the header segment see.
    exampleSectionLabelId = getStringsLoader().get(exampleLabelID).trim();
    exampleSectionId = attr.getProperty(EXAMPLE_SECTION_ID_ATTR);
    repositoryExpandCollapseClassName = REPOSITORY_EXPAND_COLLAPSE_ATTR;
    expandCollapseIconSrc = EXPAND_IMAGE_ADDR;
    expandCollapseTooltipText = expand();
    // Each standard-edition example section starts hidden, with the expand icon and tooltip,
    // before its header segment is generated.
    examplesDivDisplayStyle = DISPLAY_NONE_STYLE;

    result += _includeFileSegment(EXAMPLE_PAGE_SECTION_HEADER_STD_ED_ATTR);
    return result;
  }

  /**
   * Generates the footer HTML of an examples section of the standard edition.
   *
   * @return the text of the footer HTML.
   * @throws IOException thrown if IO exception occurs.
   */
  public String examplePageSectionFooterStdEd()
      throws IOException {
    return _includeFileSegment(EXAMPLE_PAGE_SECTION_FOOTER_STD_ED_ATTR);
  }

  /**
   * Returns the ID of the examples div. Specific to the current example
   * section to keep the IDs unique.
   *
   * @return the id.
   */
  public String examplesDivId() {
    return EXAMPLES_DIV_ID + exampleSectionId;
  }

  /**
   * Returns the display property of the examples div.
   *
   * @return the style.
   */
  public String examplesDivDisplay() {
    return examplesDivDisplayStyle;
  }

  /**
   * Returns the "Examples" heading text.
   *
   * @return the "Examples" string.
   */
  public String examplesHeading() {
    return NdStrings.get("Examples");
  }

  /**
   * Gets the ID of the topic used to place each example topic contents
   * within.
   *
   * @return the id.
   */
  public String exampleTopicID() {
    return EXAMPLE_TOPIC_ID;
  }

  /**
   * Builds a link to some relevant topic in the help area.
   *
   * @param source the example theme source.
   * @param attr the command attributes.
   * @return the text of the example topic markup (link) for the current example
   *   topic function being generated.
   * @throws IOException thrown if IO exception occurs.
   */
  public String exampleTopic(GeneratorSource source, CommandAttributes attr)
      throws IOException {
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return "";
    }
    return buildExampleTopic(source, attr);
  }

  /**
   * Builds a link to some relevant topic in the help area.
   *
   * @param source the example theme source.
   * @param attr the command attributes.
   * @return the text of the example topic markup (link) for the current example
   *   topic function being generated.
   * @throws IOException thrown if IO exception occurs.
   */
  public String exampleTopicStandardEdition(GeneratorSource source,
      CommandAttributes attr) throws IOException {
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return buildExampleTopic(source, attr);
    } else {
      return "";
    }
  }

  /**
   * This is shared by both example entry points and is only reached after the edition check has
   * passed.
   */
  private String buildExampleTopic(GeneratorSource source, CommandAttributes attr)
      throws IOException {
    String result = "" + _includeFileSegment(EXAMPLE_TOPIC_PREFIX_ATTR);
    String localizedLabelID =
        attr.getProperty(EXAMPLE_LABEL_ID_ATTR);
    String docPath = null;
    String context = attr.getProperty(CONTEXT_ATTR);
    String topic = attr.getProperty(TOPIC_ATTR);
    docPath = attr.getProperty(DOC_PATH_ATTR);
    if (docPath == null || docPath.length() == 0) {
      // In the licensed edition an empty doc path stays empty, so a relative topic URL comes out
      // as "". In the other edition it falls back to the default contents page.
      if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
        docPath = "";
      } else {
        docPath = DEFAULT_DOC_PATH;
      }
    }
    String repositoryPath = attr.getProperty(REPOSITORY_PATH_ATTR);
    String targetName = getStringsLoader().get(localizedLabelID).trim();
    // Only an empty repository path, not a missing one, marks an example as opening documentation
    // only. The label gets " *" so it lines up with the "*  " footnote. The starred text is also
    // the key stored in topicsByLabel, so lookups must use the displayed label.
    if ("".equals(repositoryPath)) {
      targetName += " *";
      // This flag is never cleared after construction. Once any doc-only example is generated,
      // every later footnote list includes the doc-only footnote.
      hasDocOnlyItems = true;
    }
    String projectPath = attr.getProperty(PROJECT_PATH_ATTR);
    String topicType = attr.getProperty(TOPIC_TYPE_ATTR);
    String topicPath = buildTopicUrl(
        topicType != null && "ABSOLUTE".compareTo(topicType) == 0,
        docPath, null, null);
    ConnectedTopicInfo topicInfo =
        new ConnectedTopicInfo(topicPath, context, topic, targetName,
            repositoryPath, projectPath);
    // Keyed by the trimmed localized label. Two topics whose labels resolve to the same text share
    // one entry, and the last one generated wins.
    topicsByLabel.put(targetName, topicInfo);
    result += targetName;
    result += _includeFileSegment(EXAMPLE_TOPIC_SUFFIX_ATTR);
    return result;
  }

  /**
   * Gets the class of the footnote markers in the examples CSS.
   *
   * @return the class name.
   */
  public String exampleFootnoteClass() {
    return EXAMPLE_FOOTNOTE_CLASS;
  }

  /**
   * Generates the list of footnotes for the examples page, such as the one
   * marking examples that only open the documentation.
   *
   * @return the text of the footnotes that apply to the generated example
   *   topics.
   * @throws IOException thrown if IO exception occurs.
   */
  public String examplesFootnotes() throws IOException {
    String result = "";
    // The footnotes reflect flags set while the example topics were generated. This command must
    // come after them in the template, or the footnotes will be missing.
    if (hasDocOnlyItems) {
      result += _includeFileSegment(HAS_DOC_ONLY_ITEMS_SEGMENT);
    }
    if (hasRmaItems) {
      result += _includeFileSegment(HAS_RMA_ITEMS_SEGMENT);
    }
    return result;
  }

  /**
   * Gets the text for the footnote marking a link that will only open
   * the documentation.
   *
   * @return the localized string.
   */
  public String linkWillOnlyOpenDocumentation() {
    // The two-character marker plus spacing matches the " *" suffix that doc-only example labels
    // receive.
    return "*  " + NdStrings.get("LinkWillOnlyOpenDocumentation");
  }

  /**
   * Gets the text for the footnote marking an item suitable for running a
   * rules maintenance application.
   *
   * @return the localized string.
   */
  public String suitableForRunningARulesMaintenanceApplication() {
    return "** " + NdStrings.get("SuitableForRunningARulesMaintenanceApplication");
  }

  /**
   * Generates the header HTML of the tutorials page.
   *
   * @return the text of the header HTML.
   * @throws IOException thrown if IO exception occurs.
   */
  public String tutorialHeader() throws IOException {
    return _includeFileSegment(TUTORIAL_PAGE_HEADER_ATTR);
  }

  /**
   * Generates the footer HTML of the tutorials page.
   *
   * @return the text of the footer HTML.
   * @throws IOException thrown if IO exception occurs.
   */
  public String tutorialFooter() throws IOException {
    return _includeFileSegment(TUTORIAL_PAGE_FOOTER_ATTR);
  }

  /**
   * Gets the "Tutorials" heading text.
   *
   * @return the "Tutorials" string.
   */
  public String tutorialHeading() {
    return NdStrings.get("Tutorials");
  }

  /**
   * Gets the ID of the topic used to place each tutorial topic contents
   * within.
   *
   * @return the id.
   */
  public String tutorialTopicID() {
    return TUTORIAL_TOPIC_ID;
  }

  /**
   * Builds a link to some relevant topic in the help area.
   *
   * @param source the tutorials theme source.
   * @param attr the command attributes.
   * @return the text of the tutorial topic markup (link) for the current
   *   tutorial topic function being generated.
   * @throws IOException thrown if IO exception occurs.
   */
  public String tutorialTopic(GeneratorSource source, CommandAttributes attr)
      throws IOException {
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return "";
    }
    return buildTutorialTopic(source, attr);
  }

  /**
   * Builds a link to some relevant topic in the help area.
   *
   * @param source the tutorials theme source.
   * @param attr the command attributes.
   * @return the text of the tutorial topic markup (link) for the current
   *   tutorial topic function being generated.
   * @throws IOException thrown if IO exception occurs.
   */
  public String tutorialTopicStandardEdition(
      GeneratorSource source,
      CommandAttributes attr) throws IOException {
    if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return "";
    }
    return buildTutorialTopic(source, attr);
  }

  /**
   * This is shared by both tutorial entry points and is only reached after the edition check has
   * passed.
   */
  private String buildTutorialTopic(GeneratorSource source, CommandAttributes attr) throws IOException {
    String result = "" + _includeFileSegment(TUTORIAL_TOPIC_PREFIX_ATTR);
    String localizedLabelID = attr.getProperty(TUTORIAL_LABEL_ID_ATTR);
    String docPath = null;
    String context = attr.getProperty(CONTEXT_ATTR);
    String topic = attr.getProperty(TOPIC_ATTR);
    docPath = attr.getProperty(DOC_PATH_ATTR);
    if (docPath == null || docPath.length() == 0) {
      docPath = DEFAULT_DOC_PATH;
    }
    String targetName = getStringsLoader().get(localizedLabelID).trim();
    String topicType = attr.getProperty(TOPIC_TYPE_ATTR);
    // Tutorials always fall back to the default doc path and never include context or topic in the
    // URL. Their records carry no repository or project path.
    String topicPath = buildTopicUrl(topicType != null && "ABSOLUTE".compareTo(topicType) == 0, docPath, null, null);
    ConnectedTopicInfo topicInfo = new ConnectedTopicInfo(topicPath, context, topic, targetName, null, null);
    topicsByLabel.put(targetName, topicInfo);
    result += targetName;
    result += _includeFileSegment(TUTORIAL_TOPIC_SUFFIX_ATTR);
    return result;
  }

  /**
   * Generates the header for the generated help pages.
   *
   * @return the text of the header for the generated "help" markup.
   * @throws IOException thrown if IO exception occurs.
   */
  public String helpHeader() throws IOException {
    return _includeFileSegment(HELP_PAGE_HEADER_ATTR);
  }

  /**
   * Generates the footer for the generated help pages.
   *
   * @return the text of the footer for the generated "help" markup for the pages.
   * @throws IOException thrown if IO exception occurs.
   */
  public String helpFooter() throws IOException {
    return _includeFileSegment(HELP_PAGE_FOOTER_ATTR);
  }

  /**
   * Generates the spacer for the generated help pages.
   *
   * @return the text of the spacer for the generated "help" markup for the
   *   pages.
   * @throws IOException thrown if IO exception occurs.
   */
  public String helpSpacer() throws IOException {
    return _includeFileSegment(HELP_SPACER_ATTR);
  }

  /**
   * Gets the ID of the topic used to place each "help" topic that is
   * mapped from any generated "help" markup.
   *
   * @return the id.
   */
  public String helpTopicID() {
    return HELP_TOPIC_ID;
  }

  /**
   * Generates a help row, wrapping the given source in the row header and
   * footer.
   *
   * @param source the help theme provides the content for the row.
   * @return the text of the generated help row.
   * @throws IOException thrown if IO exception occurs.
   */
  public String helpRow(GeneratorSource source) throws IOException {
    StringBuffer result = new StringBuffer();
    // Header, content and footer are emitted in that order, so the segments must open and close
    // the row's markup between them.
    result.append(_includeFileSegment(HELP_ROW_HEADER_ATTR));
    result.append(generate(source));
    result.append(_includeFileSegment(HELP_ROW_FOOTER_ATTR));
    return result.toString();
  }

  /**
   * Generates the footer of a help row.
   *
   * @return the text of the end of help row.
   * @throws IOException thrown if IO exception occurs.
   */
  public String helpRowFooter() throws IOException {
    return _includeFileSegment(HELP_ROW_FOOTER_ATTR);
  }

  /**
   * Generates a "help" box with a localized heading and the given content.
   *
   * @param source the help theme provides the content for the area.
   * @param attr a <code>CommandAttributes</code> value
   * @return the text of the generated "help" box.
   * @throws IOException thrown if IO exception occurs.
   */
  public String helpBox(GeneratorSource source, CommandAttributes attr)
      throws IOException {
    String localizedLabelID = attr.getProperty(HELP_LABEL_ID_ATTR);
    String targetName = getStringsLoader().get(localizedLabelID).trim();
    StringBuffer result = new StringBuffer();
    // The localized label sits between the two header segments, which must together wrap it.
    result.append(_includeFileSegment(HELP_TOPIC_HEADER_START_ATTR));
    result.append(targetName);
    result.append(_includeFileSegment(HELP_TOPIC_HEADER_END_ATTR));
    result.append(generate(source));
    result.append(_includeFileSegment(HELP_TOPIC_FOOTER_ATTR));
    return result.toString();
  }

  /**
   * Builds a link to some relevant topic in the help area.
   *
   * @param source the help theme source.
   * @param attr the command attributes.
   * @return the text of the help topic markup (link) for the current help
   *   topic function being generated.
   * @throws IOException thrown if IO exception occurs.
   */
  public String helpTopic(GeneratorSource source, CommandAttributes attr)
      throws IOException {
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return "";
    }
    return buildHelpTopic(source, attr);
  }

  /**
   * Builds a link to some relevant topic in the help area.
   *
   * @param source the help theme source.
   * @param attr the command attributes.
   * @return the text of the help topic markup (link) for the current help
   *   topic function being generated.
   * @throws IOException thrown if IO exception occurs.
   */
  public String helpTopicStandardEdition(
      GeneratorSource source, CommandAttributes attr) throws IOException {
    if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return "";
    }
    return buildHelpTopic(source, attr);
  }

    private String buildHelpTopic(GeneratorSource source,
      CommandAttributes attr) throws IOException {
    // The prefix is emitted before the label and the suffix after. The topic is recorded for later
    // lookup as a side effect.
    String result = "" + _includeFileSegment(HELP_TOPIC_PREFIX_ATTR);
    String actionRef = "";
    String localizedLabelID = attr.getProperty(HELP_LABEL_ID_ATTR);
    String targetName = getStringsLoader().get(localizedLabelID).trim();
    String topicType = attr.getProperty(HELP_TOPIC_TYPE_ATTR);
    String context = attr.getProperty(CONTEXT_ATTR);
    String topic = attr.getProperty(TOPIC_ATTR);
    String docPath = attr.getProperty(DOC_PATH_ATTR);
    if (docPath == null || docPath.length() == 0) {
      docPath = DEFAULT_DOC_PATH;
    }
    String oemTopic = attr.getProperty(OEM_TOPIC_ATTR);
    String urlTopic = attr.getProperty(URL_TOPIC_ATTR);
    boolean isAbsolute = topicType != null && "ABSOLUTE".compareTo(topicType) == 0;
    // The help link source depends on the topic type. A missing, empty or "ABSOLUTE" type builds a
    // doc URL, "OEM" reads the branding property, and "URL" takes the attribute verbatim. Any
    // other type leaves the link as the empty string.
    if (topicType == null || topicType.length() == 0 || isAbsolute) {
      actionRef = buildTopicUrl(isAbsolute, docPath, context, topic);
    } else if ("OEM".compareTo(topicType) == 0) {
      actionRef = brandingProperties.getProperty(oemTopic);
    } else if ("URL".compareTo(topicType) == 0) {
      actionRef = urlTopic;
    }
    // Hashtable rejects null keys and values. So for "OEM" the branding property must exist, and
    // for "URL" the urlTopic attribute must be present. A later help box with the same localized
    // label replaces this entry.
    helpTopicPaths.put(targetName, actionRef);
    result += targetName;
    result += _includeFileSegment(HELP_TOPIC_SUFFIX_ATTR);
    return result;
  }

  private String buildTopicUrl(boolean isAbsolute, String docPath, String context, String topic) {
    StringBuffer result = new StringBuffer();
    if (isAbsolute) {
      result.append("file:///");
      if (getProductHome() != null) {
        appendPathSegment(result, getProductHome());
      }
    }
    appendPathSegment(result, docPath);
    // The query is added only when context and topic are both non-empty, so one alone is silently
    // dropped. Example and tutorial topics pass null for both, so their URLs never carry a query.
    // Their context and topic are kept separately in the topic record instead.
    if (context != null && topic != null &&
        context.length() > 0 && topic.length() > 0) {
      result.append(QUERY_SEPARATOR);
      result.append(CONTEXT_PARAM);
      result.append(context);
      result.append(PARAM_SEPARATOR);
      result.append(TOPIC_PARAM);
      result.append(topic);
    }
    return result.toString();
  }

  /**
   * Appends the given path segment to the path under construction.
   * Side-effects the StringBuffer param. A separator is added only if neither
   * the non-empty path under construction ends nor the new segment starts with
   * one.
   *
   * @param topicPath the path under construction.
   * @param pathSegment the new segment to be appended to the path.
   */
  private void appendPathSegment (StringBuffer topicPath, String pathSegment) {
    // Null and empty segments are skipped here. That guard also keeps charAt(0) below from failing
    // on an empty segment.
    if (pathSegment == null || pathSegment.length() == 0) {
      return;
    }
    if (topicPath.length() != 0 &&
          topicPath.charAt(topicPath.length() - 1) != '/' &&
        pathSegment.charAt(0) != '/') {
      topicPath.append('/');
      topicPath.append(pathSegment);
    } else {
      topicPath.append(pathSegment);
    }
  }

  /**
   * Finds the link used by the given label to access some relevant topic in
   * the help area.
   *
   * @param targetName of the cluster whose associated topic should be
   *   returned.
   * @return the path of the relevant help area topic.
   */

  public String getHelpTopic(String targetName) {
    // Returns null for labels not registered by a help topic in the current pass. A registered
    // label may still map to "" for an unrecognized topic type.
    return (String)helpTopicPaths.get(targetName);
  }

  /**
   * Finds the link listener registered under the given link ID of a recently
   * used repository or project.
   *
   * @param targetName the link ID.
   * @return the listener, or null.
   */
  public Object getRecentListener(String targetName) {
    // Keys are the link IDs built in the recent-entry loops. Unknown IDs give null.
    return recentListeners.get(targetName);
  }

  /**
   * Includes the content of the specified text file segment.
   *
   * @param attr the command attributes. The 'name' attribute should specify the
   *   name of the file segment whose access path should be constructed.
   * @return the text content of the selected file segment.
   * @throws IOException thrown if IO exception occurs.
   */
  public String includeFileSegment(CommandAttributes attr)
      throws IOException {
    return _includeFileSegment(attr.getProperty("name"));
  }

  /**
   * Includes preloaded content from the plugin.
   *
   * @param attr the type of preloaded content.
   * @return generated string.
   * @throws IOException when IO exception is occurred.
   */
  public String includePluginContent(CommandAttributes attr) throws IOException {
    // When applets are licensed this returns null rather than "". Otherwise the plugin support
    // supplies the content for the requested type.
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return null;
    }
    String type = attr.getProperty("type");
    return builderContext.getPluginSupport().includeContentInGettingStartedPage(this, type);
  }

  /**
   * Returns the localized string for the named value.
   *
   * @param attr The command attributes, whose 'name' attribute specifies the resource name.
   * @return The localized string.
   */
  public String localizedString(CommandAttributes attr) {
    String key = attr.getProperty("name");
    return getStringsLoader().get(key);
  }

  private NdStringsLoader getStringsLoader() {
    // The loader is built lazily and cached. setResourceBundle clears it so the next call rebuilds
    // it from the new bundle. With no bundle, the NdStrings class is used.
    if (stringsLoader == null) {
      String resourceBundle = getResourceBundle();
      if (resourceBundle == null) {
        stringsLoader = new NdStringsLoader(NdStrings.class);
      } else {
        // With a named bundle, strings are resolved through the project manager's resource class
        // loader. Loading depends on the project classpath at the time of first use.
        stringsLoader = NdStringsLoader.getBundleStringsLoader(
            builderContext.getProjectManager().getResourceClassLoader(), resourceBundle);
      }
    }
    return stringsLoader;
  }

  /**
   * Includes the content of the named file segment from the _include
   * templates.
   *
   * @param segmentName the name of the file segment whose access path should be constructed.
   * @return the text content of the selected file segment.
   * @throws IOException thrown if IO exception occurs.
   */
  public String _includeFileSegment(String segmentName)
      throws IOException {
    String result = null;
    // A null segment name yields null, not "". So includeFileSegment with no "name" attribute
    // returns null. For example, "helpRowHeader" resolves to "_include/helpRowHeader.segment"
    // under the getting-started template directory.
    if (segmentName != null) {
      String fileSegment = segmentName + SEGMENT_SUFFIX;
      result = generateGSFile(INCLUDE_PREFIX + "/" + fileSegment);
    }
    return result;
  }

  /**
   * This is an inner class because executeCommand needs the generator's builder context.
   */
  private class RecentEntryTarget implements NdCommandTarget {

    private RecentRepositoryManager.RecentRepository repository;
    private RecentRepositoryManager.RecentProject project;

    /**
     * Creates a new Recent entry target.
     *
     * @param repository the recently used repository
     * @param project the recently used project, or null for the repository
     *   itself
     */
    public RecentEntryTarget(
        RecentRepositoryManager.RecentRepository repository,
        RecentRepositoryManager.RecentProject project) {
      this.repository = repository;
      this.project = project;
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.commands.NdCommandTarget#executeCommand(com.quarilix.devtools.commands.NdCommand)
     */
    @Override
    public void executeCommand(NdCommand command) {
      // The command removes the entry from the recent lists; it does not open it. A project is
      // removed from its repository and listeners are notified. A target with no project removes
      // the whole repository from the install manager's list.
      if (project != null) {
        repository.removeProject(project);
        builderContext.getRecentProjectEvents().fireRecentProjectsChanged(this);
      } else {
        builderContext.getInstallManager().removeRecentRepository(
            repository);
      }
    }
  }

  /**
   * Gets the destination documentation page path of given topic record.
   * @param label the textual description of the topic
   * @return the path into the documentation
   */
  public String getDocPath(String label) {
    // Lookups are by displayed label. An unknown label, or a call made before the topics were
    // generated, gives null.
    ConnectedTopicInfo ti = (ConnectedTopicInfo)topicsByLabel.get(label);
    return ti == null ? null : ti.getDocPath2();
  }

  /**
   * Gets the destination context of given topic record.
   * @param label the textual description of the topic
   * @return the topic context
   */
  public String getContext(String label) {
    ConnectedTopicInfo ti = (ConnectedTopicInfo)topicsByLabel.get(label);
    return ti == null ? null : ti.getContext2();
  }

  /**
   * Gets the destination topic identifier within the topic table of contents.
   * @param label the textual description of the topic
   * @return the topic name
   */
  public String getTopic(String label) {
    ConnectedTopicInfo ti = (ConnectedTopicInfo)topicsByLabel.get(label);
    return ti == null ? null : ti.getTopic2();
  }

  /**
   * Path into a project repository model.
   * @param label the textual description of the topic
   * @return the connection model path
   */
  public String getConnectionPath(String label) {
    ConnectedTopicInfo ti = (ConnectedTopicInfo)topicsByLabel.get(label);
    return ti == null ? null : ti.getConnectionPathValue();
  }

  /**
   * Path into a project model.
   * @param label the textual description of the topic
   * @return the item model path
   */
  public String getItemPath(String label) {
    ConnectedTopicInfo ti = (ConnectedTopicInfo)topicsByLabel.get(label);
    return ti == null ? null : ti.getItemPathValue();
  }

  /**
   * Base of the topic records.
   */
  abstract class TopicBase {}

  /**
   * Holds path to a documentation page, named topic in such page and textual
   * representation to be used as a link in the content.
   */
  class TopicInfo extends TopicBase {
    /**
     * The fields are final and set once from the generating command's attributes.
     */
    private final String docPath;
    private final String context;
    private final String topic;
    private final String label;

    /**
     * Constructor.
     *
     * @param docPath path into the documentation.
     * @param context a topic context.
     * @param topic a topic within the bundle's table of contents.
     * @param label textual description of the topic to be used.
     */
    TopicInfo (String docPath, String context, String topic, String label) {
      this.docPath = docPath;
      this.context = context;
      this.topic = topic;
      this.label = label;
    }

    /**
     * Gets a path to the documentation page the topic will be mapped to.
     *
     * @return location of the describing documentation.
     */
    String getDocPath2() {
      return docPath;
    }

    /**
     * An optional topic context.
     *
     * @return the context parameter for the requested topic.
     */
    String getContext2() {
      return context;
    }

    /**
     * An optional bundle internal page info.
     *
     * @return the topic parameter for the requested topic.
     */
    String getTopic2() {
      return topic;
    }

    /**
     * The textual description of the topic.
     *
     * @return a string that represents the topic in the target content.
     */
    String getLabel() {
      return label;
    }
  }

  /**
   * Holds path to a documentation page, named topic in such page and textual
   * representation to be used as a link in the content as well as a path into
   * a project.
   */
  class ConnectedTopicInfo extends TopicInfo {
    /**
     * These are null for tutorials. For examples they hold the repository and project path
     * attributes as given, which may be empty.
     */
    private final String connectionPath;
    private final String itemPath;

    /**
     *
     * @param docPath path into the documentation.
     * @param context a topic context.
     * @param topic a topic within the bundle's table of contents.
     * @param label textual description of the topic to be used.
     * @param connectionPath the path into a project repository.
     * @param itemPath a path to a project node.
     */
    ConnectedTopicInfo (String docPath, String context, String topic, String label,
        String connectionPath, String itemPath) {
      super(docPath, context, topic, label);
      this.connectionPath = connectionPath;
      this.itemPath = itemPath;
    }

    /**
     * A query for path into a project node.
     *
     * @return a model path value.
     */
    public String getItemPathValue() {
      return itemPath;
    }

    /**
     * A query for path into a project repository.
     *
     * @return a model path value.
     */
    public String getConnectionPathValue() {
      return connectionPath;
    }
  }

  /**
   * Sets the name of the resource bundle to use for getting strings. If not
   * set, the NdStrings resource bundle is used.
   *
   * @param resourceBundle   The name of the resource bundle to use for getting strings.
   */
  public void setResourceBundle(String resourceBundle) {
    // The cached loader is dropped so the next string lookup uses the new bundle.
    this.resourceBundle = resourceBundle;
    stringsLoader = null;
  }

  /**
   * Gets the name of the resource bundle for getting strings.  If not set, the
   * NdStrings resource bundle is used, so the value is null.
   *
   * @return the resource bundle.
   */
  public String getResourceBundle() {
    return resourceBundle;
  }

  /**
   * Sets external location of product home.
   *
   * @param productHome external location of product home. Can be null.
   */
  public void setProductHome(String productHome) {
    this.productHome = productHome;
  }

  /**
   * Gets external location of product home.  If not explicitly set, than null.
   *
   * @return the product home, or null.
   */
  public String getProductHome() {
    return productHome;
  }

}
