/*
 * Builds workspace comparison (diff query) result output for the builder tool on top of the
 * inherited diff query generator. The constructor fills the inherited icon path fields with
 * resource URLs resolved next to NdAdvisorBuilderArgs, and generateResults hands the result set
 * and configs to the inherited generateDiffQueryResults. The protected methods supply hyperlinks,
 * the repository connection context, the current project and per-item icon URLs, each read from
 * the builderContext given at construction. getImagePath tries, in order, the project's resource
 * lookup table, schema type codes, and per-class resource objects, and falls back to the general
 * diff node icon.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.rma.NdDiffQueryGenerator;
import com.quarilix.template.engine.NdInstantiationInstance;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomSchemaElement;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.bom.NdPromEnumerationItem;
import com.quarilix.template.repository.objects.bom.NdPromExternalEnumeration;
import com.quarilix.template.repository.objects.bom.NdPromExternalClass;
import com.quarilix.template.repository.objects.bom.NdPromExternalEnumerationItem;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlReasonCodeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.query.NdRomQueryResultSet;
import com.quarilix.template.repository.query.java.diff.NdAddedElement;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryConfig;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryTargetConfig;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdIOUtil;

import java.io.IOException;

public class NdDevDiffQueryGenerator extends NdDiffQueryGenerator
{

  /**
   * Icon base name used for instantiation instances whose created resource is neither a file
   * resource nor an element resource.
   */
  private static final String INSTANCE_LABEL = "Instance";
  /**
   * Char plus String concatenation, so the value is ".gif".
   */
  private final static String IMAGE_EXTENSION = '.' + "gif";
  /**
   * Every icon URL in this class is resolved relative to this class together with
   * ADVISOR_BUILDER_NAME.
   */
  private static final Class ADVISOR_BUILDER_ARGS_CLASS = NdAdvisorBuilderArgs.class;
  private static final String ADVISOR_BUILDER_NAME = "NdAdvisorBuilder";
  /**
   * Supplies repositories, project manager, resources and properties to every method, and is never
   * reassigned after construction.
   */
  private NdAdvisorBuilderContext builderContext;

  public NdDevDiffQueryGenerator(NdAdvisorBuilderContext builderContext)
  {
    super();
    this.builderContext = builderContext;
    // Each inherited path field is set once here, before any call to generateResults, so later
    // renders reuse these URLs instead of resolving them again.
    collapseImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "RecentRepositoryCollapse.gif", ADVISOR_BUILDER_NAME).toString();
    expandImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "RecentRepositoryExpand.gif", ADVISOR_BUILDER_NAME).toString();
    showImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "Show.gif", ADVISOR_BUILDER_NAME).toString();
    hideImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "Hide.gif", ADVISOR_BUILDER_NAME).toString();
    emptyImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "Blank.gif", ADVISOR_BUILDER_NAME).toString();
    generalDiffNodeImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "GeneralDiffNode.gif", ADVISOR_BUILDER_NAME).toString();
    folderImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "Folder.gif", ADVISOR_BUILDER_NAME).toString();
    expandAllImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "ExpandAllFolders.gif", ADVISOR_BUILDER_NAME).toString();
    collapseAllImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "CollapseAllFolders.gif", ADVISOR_BUILDER_NAME).toString();
    saveReportImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "SaveDiffReport.gif", ADVISOR_BUILDER_NAME).toString();
    printReportImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "Print.gif", ADVISOR_BUILDER_NAME).toString();
    showStorageNameImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "ShowStorageName.gif", ADVISOR_BUILDER_NAME).toString();
    hideStorageNameImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "HideStorageName.gif", ADVISOR_BUILDER_NAME).toString();
    visualDiffImagePath = NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, "VisualDiff.gif", ADVISOR_BUILDER_NAME).toString();
  }

  public String generateResults(NdRomQueryResultSet resultSet, NdPromDiffQueryTargetConfig[] configs, NdPromDiffQueryConfig config) throws IOException
  {
    // The fourth argument is passed as the fixed value 1.
    return generateDiffQueryResults(resultSet, configs, config, 1);
  }

  /**
   * Returns:
   * A hyperlink span targeting the provided URL
   *
   * @param label
   * @param URL
   * @param prodObject
   */
  protected String createHyperLink(String label, String URL, Object prodObject)
  {
    StringBuffer sb = new StringBuffer();
    // The label and URL are appended as given, without escaping; the URL goes into the target
    // attribute while href stays '#'.
    sb.append("<span><a name='itemLinkAnchor' class='templateLink' href='#' target=\"").append(URL).append("\">");
    sb.append(label).append("</a></span>");
    return sb.toString();
  }

  /**
   * Returns:
   * The RomConnectionContext associated with the current repository connection
   */
  protected NdRomConnectionContext getCurrentRepositoryRomConnectionContext()
  {
    // Goes through the repositories on every call, so the result follows whatever connection the
    // builder currently has.
    return builderContext.getRepositories().getRomConnectionContext();
  }

  /**
   * Returns:
   * the prom project from the current project resource
   */
  protected NdPromProject getCurrentPromProject()
  {
    NdPromProject promProject = null;
    // Returns null when the project manager has no project resource open.
    if (builderContext.getProjectManager().getProjectResource() != null)
    {
      promProject = builderContext.getProjectManager().getProjectResource().getPromProject();
    }
    return promProject;
  }

  /**
   * Returns:
   * The image path to render for the given elements.  This is based on the element type and sub type.
   *
   * @param item
   */
  protected String getImagePath(Object item)
  {
    // A null item gets the general icon directly, without touching the builder context.
    if (item == null)
    {
      // just return default general icon
      return generalDiffNodeImagePath;
    }

    // An empty name means "no icon found yet"; every later step tests for it, and at the end it
    // selects the general icon.
    String imgResourceName = "";

    com.quarilix.devtools.iwb.NdDevResourceFactory resourceFactory = builderContext.getResources().getResourceFactory();
    NdRomSchemaSupport schemaSupport = builderContext.getRepositories().getSchemaSupport();

    // typical resource found
     NdDevResource res = null;
    // The project's lookup table is only consulted when a project resource exists; otherwise res
    // stays null and the type-based path is used.
    if (builderContext.getProjectManager().getProjectResource() != null)
    {
      res = builderContext.getProjectManager().getProjectResource().getResourceLookupTable().lookupResource(item);
    }
    if (res != null)
    {
      imgResourceName = res.getImageBaseName();

    } else
    {
      try
      {
        // look for base prototype types
        int itemType = -1;
        int itemSubType = -1;
        int itemTarget = -1;
        // Branch order matters: an item is classified by the first matching type, and rule
        // contents are kept out of the generic item-content branch so they reach the later
        // branches instead.
        if (item instanceof NdPromItem)
        {
          // handle native types shared as NdPromItem
          NdPromItem promItem = (NdPromItem) item;
          itemType = schemaSupport.getType(promItem);
          itemSubType = schemaSupport.getSubType(promItem);
          itemTarget = schemaSupport.getContentType(promItem);
        } else if (item instanceof NdPromTemplate)
        {
          NdPromTemplate promTemplate = (NdPromTemplate) item;
          itemType = promTemplate.getType();
          itemSubType = promTemplate.getSubType();
        }
        else if (item instanceof NdPromItemContent && !(item instanceof NdPromSrlRuleContent))
        {
          // handle more native types shared as ItemContent
          NdRomSchemaElement se = schemaSupport.lookupSchemaElement((NdPromItemContent) item);
          // A missing schema element or element info leaves the codes at -1, so the item falls
          // through to the special cases.
          if( se != null && se.getSchemaElementInfo() != null )
          {
            itemType = se.getSchemaElementInfo().getType();
            itemSubType = se.getSchemaElementInfo().getSubType();
            itemTarget = se.getSchemaElementInfo().getContentType();
          }
        } else if (item instanceof NdPromEntityContent)
        {
          NdPromEntityContent entityContent = (NdPromEntityContent) item;
          itemType = entityContent.getType();
          itemSubType = entityContent.getSubType();
        } else if (item instanceof NdAddedElement)
        {
          // added elements carry their own type, subtype and content type
          NdAddedElement elem = (NdAddedElement)item;
          itemType = elem.getType();
          itemSubType = elem.getSubType();
          itemTarget = elem.getContentType();
        }

        // do lookup using common function, since repository item icon names are defined there already
        if (itemType != -1)
        {
          // For example, an NdAddedElement with type, subtype and content type set gets its icon
          // name from the same label table used for repository items.
          imgResourceName = NdDevRepositoryItemSupport.getItemLabel(itemType, itemSubType, itemTarget);
          if ("InvalidResource".equals(imgResourceName))
          {
            // The "InvalidResource" label is cleared so the special cases below still get a chance
            // to find an icon.
            imgResourceName = "";
          }
        }

        // special cases not covered by the type lookup
        if (imgResourceName.length() == 0)
        {
          if (item instanceof NdInstantiationInstance)
          {
            // use local resource for images
            NdDevInnovatorInstanceResource res2 = resourceFactory.createInstantiationResource((NdInstantiationInstance) item);
            // Only file and element instantiation resources give their own image name; any other
            // result, including null, uses INSTANCE_LABEL.
            if (res2 instanceof NdDevInnovatorInstanceFileResource)
              imgResourceName = ((NdDevInnovatorInstanceFileResource) res2).getImageBaseName();
            else if (res2 instanceof NdDevInstantiationElementResource)
            {
              imgResourceName = ((NdDevInstantiationElementResource) res2).getImageBaseName();
            } else
            {
              imgResourceName = INSTANCE_LABEL;
            }
          } else if (item instanceof NdTemplateParameter)
          {
            NdTemplateParameter param = (NdTemplateParameter) item;
            // use local resource for images
            NdDevResource res2 = resourceFactory.createResourceFromTemplate((NdPromTemplate) param.getContainingTemplate());
            if (res2 != null)
            {
              res2 = res2.getResourceById(param.getIdeName());
              if (res2 != null)
              {
                imgResourceName = res2.getImageBaseName();
              }
            }
          } else if (item instanceof NdPromSrlParameterContent)
          {
            // use local resource for images
            NdPromSrlParameterContent param = (NdPromSrlParameterContent) item;
            // The resource is built with a null manager only to read its image base name.
            NdDevParameterResource res2 = new NdDevParameterResource(null, param);
            imgResourceName = res2.getImageBaseName();
          } else if (item instanceof NdPromEnumerationItem)
          {
            // use local resource for images
            if (item instanceof NdPromExternalEnumerationItem)
            {
              // External enumeration items are tested first, because they are also enumeration
              // items and would otherwise get the plain SRL item resource.
              NdDevExternalEnumerationItemResource res2 = new NdDevExternalEnumerationItemResource(null, (NdPromExternalEnumerationItem) item);
              imgResourceName = res2.getImageBaseName();

            } else
            {
              NdDevSrlEnumerationItemResource res2 = new NdDevSrlEnumerationItemResource(null, (NdPromEnumerationItem) item);
              imgResourceName = res2.getImageBaseName();
            }

          } else if (item instanceof NdPromSrlReasonCodeContent)
          {
            // use local resource for images
            NdPromSrlReasonCodeContent srlRc = (NdPromSrlReasonCodeContent) item;
            NdDevReasonCodeResource rcRes = new NdDevReasonCodeResource(null, srlRc);
            imgResourceName = rcRes.getImageBaseName();
          } else if (item instanceof NdPromExternalClass)
          {
            // use local resource
            NdPromExternalClass xClass = (NdPromExternalClass) item;
            // External classes and enumerations pass their external info to the resource as well
            // as the item.
            NdDevExternalClassResource res2 = new NdDevExternalClassResource(null, xClass, xClass.getExternalInfo());
            imgResourceName = res2.getImageBaseName();
          } else if (item instanceof NdExternalProperty)
          {
            // use local resource for images
            NdExternalProperty xprop = (NdExternalProperty) item;
            NdDevExternalPropertyResource propRes = new NdDevExternalPropertyResource(null, xprop);
            imgResourceName = propRes.getImageBaseName();
          } else if (item instanceof NdExternalMethod)
          {
            // use local resource for images
            NdExternalMethod xmeth = (NdExternalMethod) item;
            NdDevExternalMethodResource methRes = new NdDevExternalMethodResource(null, xmeth);
            imgResourceName = methRes.getImageBaseName();
          } else if (item instanceof NdPromExternalEnumeration)
          {
            // use local resource for images
            NdPromExternalEnumeration xenum = (NdPromExternalEnumeration) item;
            NdDevExternalEnumerationResource methRes = new NdDevExternalEnumerationResource(null, xenum, xenum.getExternalInfo());
            imgResourceName = methRes.getImageBaseName();

          }
        }
      } catch( NdRomException e ){
        // ignore, default image will be used
      } catch( NdTemplateException e ){
        // ignore, default image will be used
      }
    }

    String imgPath;
    if (imgResourceName.length() > 0)
    {
      // build icon URL
      String imgName = imgResourceName + IMAGE_EXTENSION;
      imgPath = (NdIOUtil.getResource(ADVISOR_BUILDER_ARGS_CLASS, imgName, ADVISOR_BUILDER_NAME)).toString();
    }
    else
    {
      imgPath = generalDiffNodeImagePath;
    }

    return imgPath;
  }

  /**
   * Returns:
   * The current workspace user ID
   */
  public String getWorkspaceUser()
  {
    // Follows the chain from repositories to the connection's user on each call, with no null
    // checks along the way.
    return builderContext.getRepositories().getRomConnectionContext().getRepositoryConnection().getUser();
  }

  /**
   * Generates the value for the provided expression builder element.
   *
   * @param element The element for which a value should be generated.
   * @return Object
   */
  protected Object generateValueForExpressionBuilderElement(NdValuedInstance element)
  {
    // Delegates directly to the inherited generateValueForElement, which gives expression builder
    // elements the same value as any other valued element.
    return super.generateValueForElement(element);
  }
}
