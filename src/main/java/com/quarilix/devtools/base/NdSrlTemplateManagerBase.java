/*
 * An abstract template manager. Subclasses load, gather and find templates, report enabled, active
 * and available state, and build NdPromInstance objects for the default case, a project, a
 * project's items or a single resource. Its only concrete member, getAdvisorBuilderContext,
 * returns getTemplateBuilderContext. It implements NdInnovatorConstants, so those constants are in
 * scope for subclasses without qualification. All five instance factories list the same six
 * exception types in their throws clauses, so each caller must handle or declare each one, or a
 * common supertype.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.srltemplates.NdSrlTemplateManagerContext;
import com.quarilix.devtools.srltemplates.NdSrlTemplateManagerTemplatesGatherer;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateResolveException;
import com.quarilix.template.repository.objects.NdPromInstance;

import java.util.Hashtable;

public abstract class NdSrlTemplateManagerBase 
	extends DefaultRuleOptions
	implements NdInnovatorConstants
{

	protected NdSrlTemplateManagerBase(
		NdAdvisorBuilderContext familyContext
	) {

		super(familyContext);
	}

	public abstract NdAdvisorBuilderContext getTemplateBuilderContext();

	/** The builder context, under the name some callers use. */
	public NdAdvisorBuilderContext getAdvisorBuilderContext() {
		return getTemplateBuilderContext();
	}

	/**
	 * Returns the abstract repository manager type from this package, so callers get its members
	 * and aliases, such as getConnectionContext, directly.
	 */
	public abstract NdDevRepositoryManagerBase getRepositoryManager2();

	public abstract void initialize();

	public abstract void loadTemplates (
		Hashtable globals 
	) throws NdDevInnovatorException;

	public abstract boolean isEnabled();

	public abstract boolean isActive();

	public abstract void reset() throws NdDevInnovatorException;

	/**
	 * Both template lookups take a prefix and declare the same three exceptions. getTemplates
	 * returns an array, while gatherTemplates hands its results to the supplied gatherer.
	 */
	public abstract NdTemplate[] getTemplates (
		String prefix 
	) throws NdRepositoryException, 
	         NdTemplateException, 
	         NdInvalidTemplateException;

	public abstract void gatherTemplates (
		String prefix, 
		NdSrlTemplateManagerTemplatesGatherer gatherer 
	) throws NdRepositoryException, 
	         NdTemplateException, 
	         NdInvalidTemplateException;

	public abstract NdPromInstance createInstance (
		NdSrlTemplateManagerContext ctx 
	) throws NdTemplateException, 
	         NdTemplateResolveException, 
	         NdDevInnovatorException, 
	         NdResourceException, 
	         NdRepositoryException, 
	         NdInvalidTemplateException;

	public abstract NdPromInstance createDefaultInstance ()
	throws NdTemplateException, 
	         NdTemplateResolveException, 
	         NdDevInnovatorException, 
	         NdResourceException, 
	         NdRepositoryException, 
	         NdInvalidTemplateException;

	public abstract NdPromInstance createProjectInstance (
		NdDevProjectResource prjRes 
	) throws NdTemplateException, 
	         NdTemplateResolveException, 
	         NdDevInnovatorException, 
	         NdResourceException, 
	         NdRepositoryException, 
	         NdInvalidTemplateException;

	public abstract NdPromInstance createResourceInstance (
		NdDevProjectResource prjRes, 
		NdDevResource rsrcRes, 
		String prefKey, 
		String tmplId 
	) throws NdTemplateException, 
	         NdTemplateResolveException, 
	         NdDevInnovatorException, 
	         NdResourceException, 
	         NdRepositoryException, 
	         NdInvalidTemplateException;

	public abstract boolean isAvailable();

	public abstract NdPromInstance createProjectItemsInstance(NdDevProjectResource project) throws
		NdTemplateException, NdTemplateResolveException, NdDevInnovatorException, NdResourceException, NdRepositoryException, NdInvalidTemplateException;

    public abstract void loadRepository();

    public abstract void reloadTemplates() throws NdDevInnovatorException;

    /**
     * Looks up templates by an item-type string rather than a prefix. It declares the same three
     * exceptions as getTemplates.
     */
    public abstract NdTemplate[] findTemplates(String innovatorItemType) throws NdRepositoryException, NdTemplateException, NdInvalidTemplateException;
}
