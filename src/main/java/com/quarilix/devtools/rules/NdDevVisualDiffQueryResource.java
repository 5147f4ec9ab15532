/*
 * Represents one visual comparison between the two targets of a diff-query difference as a
 * read-only resource that cannot be renamed. The constructor resolves each token, TARGET1 and
 * TARGET2, into a synthetic, read-only resource marked as showing the visual diff. It hangs that
 * resource beneath this one, either directly or through a synthetic instance-file parent.
 * getTargetInfo later walks a resource's parent chain to find which side it belongs to, and packs
 * the difference, query name, token and id into a target info. dispose clears the diff flag on
 * both targets and releases them, together with the generator, difference and config.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.rma.NdDiffQueryGenerator;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationList;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryConfig;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;

/**
 * A resource that represents a visual comparison.
 */
public class NdDevVisualDiffQueryResource extends NdDevDistinguishedInnovatorResource {

	/**
	 * Either target may be null when the difference yields no handled element for its token or
	 * when item resource creation fails.
	 */
	private NdDevResource target1Resource;
	private NdDevResource target2Resource;
	private String target1Id;
	private String target2Id;
	private NdPromDiffQueryDifference difference;
	private NdDiffQueryGenerator generator;
	private NdPromDiffQueryConfig config;
	private NdDevProjectResource project4;
	
	/**
	 *
	 * @param generator the diff query generator
	 * @param context the builder context 
	 * @param difference the difference 
	 * @param config the configuration
	 * @param target1Id the id of target 1
	 * @param target2Id the id of target 2
	 * */
	public NdDevVisualDiffQueryResource(NdDiffQueryGenerator generator, NdAdvisorBuilderContext context, 
		NdPromDiffQueryDifference difference, NdPromDiffQueryConfig config, String target1Id, String target2Id)
	{
		super(context.getResources());
		this.generator = generator;
		this.difference = difference;
		this.config = config;
		this.target1Id = target1Id;
		this.target2Id = target2Id;
		
		this.project4 = context.getProjectManager().getProjectResource();
		
		// difference must already be assigned at this point, because createTargetResource reads
		// it. The resource manager used there comes from the superclass constructor.
		this.target1Resource = createTargetResource("TARGET1", target1Id);
		this.target2Resource = createTargetResource("TARGET2", target2Id);
		
		// Only a target that reports itself up to date has its reference refreshed; others are
		// left as loaded.
		if (target1Resource instanceof NdDevInnovatorInstanceFileResource)
		{
			NdDevInnovatorInstanceFileResource ndDevResource = (NdDevInnovatorInstanceFileResource) target1Resource;
			if (ndDevResource.isUpToDate())
			{
				ndDevResource.refreshReference();
			}
		}
		if (target2Resource instanceof NdDevInnovatorInstanceFileResource)
		{
			NdDevInnovatorInstanceFileResource ndDevResource = (NdDevInnovatorInstanceFileResource) target2Resource;
			if (ndDevResource.isUpToDate())
			{
				ndDevResource.refreshReference();
			}
		}
	
		setName(NdStrings.get("VisualComparison"));
	}
	
	/**
	 * Builds a fresh resource with the same generator, config and ids but a new difference, so
	 * both targets are resolved again from it. This instance is left unchanged and is not
	 * disposed.
	 */
	public NdDevVisualDiffQueryResource withDifference(NdPromDiffQueryDifference difference) {
		return new NdDevVisualDiffQueryResource(generator, getResourceManager().getBuilderContext(), difference, config, target1Id, target2Id);
	}
	
	/**
 	 * @return the difference used to create this visual diff resource
	 */
	public NdPromDiffQueryDifference getDifference()
	{
		return difference;
	}
	
	public NdDiffQueryGenerator getGenerator() {
		return generator;
	}
	
	/**
 	 * @return the config for this diff query
	 */
	public NdPromDiffQueryConfig getConfig()
	{
		return config;
	}
	
	public NdDevProjectResource getProject()
	{
		return project4;
	}
	
	public boolean canRename()
	{
		return false;
	}
	
	public boolean isReadOnly()
	{
		return true;
	}
	
	public boolean isWriteAllowed()
	{
		return false;
	}
	
	/**
 	 * @return the target1Resource 
	 */
	public NdDevResource getTarget1Resource()
	{
		return target1Resource;
	}
	
	/**
 	 * @return the target2Resource 
	 */
	public NdDevResource getTarget2Resource()
	{
		return target2Resource;
	}
	
	public String getLabel()
	{
		return NdStrings.get("VisualComparison");
	}
	
	public String getEntityType()
	{
		return "diffQueryInstance";
	}
	
	public String getLocalizedEntityType()
	{
		return NdStrings.get("DiffQueryInstance");
	}
	
	public String getImageBaseName() {
		return "VisualDiff";
	}
	
	/**
	 * After this call both target fields are null, so getTargetInfo returns null for any resource:
	 * neither walk can match null, and config is never reached.
	 */
	public void dispose()
	{
		if (target1Resource != null)
		{
			target1Resource.setShowingVisualDiff(false);
			target1Resource.dispose();
		}
		
		if (target2Resource != null)
		{
			target2Resource.setShowingVisualDiff(false);
			target2Resource.dispose();
		}
		
		target1Resource = null;
		target2Resource = null;
		generator = null;
		difference = null;
		config = null;
		
		super.dispose();
	}
	
	/**
 	 * @param target
	 * @return the target info for a descendent of this resource
	 */
	public NdPromDiffQueryResultsTargetInfo getTargetInfo(NdDevResource target)
	{
		// TARGET1 is checked first, so a resource under both targets is reported as TARGET1, and
		// one under neither gives null. Example: a child whose parent is target2Resource fails the
		// first walk and matches on the second, giving TARGET2 and target2Id.
		String targetToken = null;
		String targetId = null;
		
		if (isInHierarchy(target1Resource, target))
		{
			targetToken = "TARGET1";
			targetId = target1Id;
		} // if
		else if (isInHierarchy(target2Resource, target))
		{
			targetToken = "TARGET2";
			targetId = target2Id;
		} // else if
		
		if (targetToken != null)
		{
			return new NdPromDiffQueryResultsTargetInfo(difference, config.getQueryName(), targetToken, targetId);
		} // if
		
		return null;
	}
	
	/**
	 * Walks the parent chain of the second argument, starting with that resource itself, and
	 * reports whether the first argument appears on it by identity. A null second argument gives
	 * false.
	 */
	private static boolean isInHierarchy(NdDevResource target1, NdDevResource target2Resource)
	{
		boolean found = false;
		
		for(NdDevResource current = target2Resource; current != null; current = current.getParentResource())
		{
			if (current == target1)
			{
				found = true;
			} // if
		} // for
		
		return found;
	}
	
	// creates the target of the visual diff operation 
	private NdDevResource createTargetResource(String targetToken, String targetId)
   {  	
   	// Stays null, and is returned as null, when the element is of none of the handled kinds or
   	// when item resource creation throws.
   	NdDevResource res = null;
   	
   	Object target = NdPromDiffQueryUtil.getTargetElementFromDifference(difference, targetToken);
   	// A template element is looked up again with the extra false argument, and the result then
   	// goes through the same type checks below.
   	if (target instanceof NdPromTemplate)
   	{
   		target = NdPromDiffQueryUtil.getTargetElementFromDifference(difference, targetToken, false);
   	} // if
   	
   	if (target instanceof NdInstantiationElement)
   	{
   		NdInstantiationElement target2 = (NdInstantiationElement) target;
   		
   		// The owning prom instance supplies the prom item in every instantiation branch and the
   		// synthetic file parent for structured instances and lists.
   		NdPromInstance foundPromInstance = NdPromDiffQueryUtil.findPromInstanceForInstantiationElement(target2);

   		if (target2 instanceof NdPromInstance)
			{
				res = loadInstanceResource((NdPromInstance) target2);
				res.setPromItem(foundPromInstance.getItem());
			} // if

			else if (target2 instanceof NdStructuredInstance)
			{
				// For structured instances and lists, the synthetic parent is read-only and shows
				// the visual diff. The chain then runs element, file parent, this resource.
				res = new NdDevGlobalStructuredInstanceResource(getResourceManager(), (NdStructuredInstance) target2);
				
				// need to create a parent resource to hang the subtype information off of		
				NdDevInnovatorInstanceFileResource parent = loadInstanceResource(foundPromInstance);
				parent.setPromItem(foundPromInstance.getItem());
				parent.setReadOnly(true);
				parent.setShowingVisualDiff(true);
				parent.setSynthetic(true);
				res.setParentResource(parent);
			} // else if

			else if (target2 instanceof NdInstantiationList)
			{
				res = new NdDevInstantiationListResource(getResourceManager(), (NdInstantiationList) target2);
				
				// need to create a parent resource to hang the subtype information off of		
				NdDevInnovatorInstanceFileResource parent = loadInstanceResource(foundPromInstance);
				parent.setPromItem(foundPromInstance.getItem());
				parent.setSynthetic(true);
				parent.setReadOnly(true);
				parent.setShowingVisualDiff(true);
				res.setPromItem(foundPromInstance.getItem());
				res.setParentResource(parent);
			} // else if
   	} // if
   	else if (target instanceof NdPromItem)
   	{
   		try
			{
				// An NdRomException leaves res null, so this side of the comparison has no target
				// resource.
				res = getResourceManager().getResourceFactory().createItemResource((NdPromItem) target);
			} // try
			catch (NdRomException e)
			{
			} // catch
   	} // else if
   	else if (target instanceof NdPromFlowRuleflowContent)
   	{
   		NdPromFlowRuleflowContent contentObject = (NdPromFlowRuleflowContent) target;
   		res = new NdDevRuleflowBlockResource(getResourceManager(), contentObject);
   	} // else if
   	
   	if (res != null)
   	{
   		res.setSynthetic(true);
   		res.setReadOnly(true);
   		res.setShowingVisualDiff(true);
   		
   		// A target that already has a parent, the synthetic file resource built above, keeps it,
   		// and that parent is attached under this resource instead. This way, walking up from
   		// either target always reaches this resource, which getTargetInfo relies on.
   		NdDevResource current = res.getParentResource();
   		if (current == null)
   		{
   			res.setParentResource(this);
   		} // if
   		else
   		{
   			current.setParentResource(this);
   		} // else
   	} // if
   	
   	return res;
   }
   
   /**
    * Uses the template's type and subtype to create the file resource. If reading the template
    * throws NdTemplateException, the instance's getType and getSubType (0 for an unreadable
    * template) are used, which give a plain instance file resource.
    */
   private NdDevInnovatorInstanceFileResource loadInstanceResource(NdPromInstance foundPromInstance)
   {
   	NdDevInnovatorInstanceFileResource instanceFileRes = null;
   	
   	try
		{
	   	NdPromTemplate template = (NdPromTemplate) foundPromInstance.getTemplate();
			int type = template.getType();
			int subType = template.getSubType();
			
			instanceFileRes = getResourceManager().getResourceFactory().createInstanceFileResource(foundPromInstance, type, subType);

		} // try
		catch (NdTemplateException e)
		{
			instanceFileRes = getResourceManager().getResourceFactory().createInstanceFileResource(foundPromInstance, foundPromInstance.getType(), foundPromInstance.getSubType());
		} // catch
		
		return instanceFileRes;
   }
}
