/*
 * Editor for project folders that hands the base repository-folder editor a fixed list of resource
 * classes it may offer. The list is built once per editor instance, and the same array is returned
 * on every call.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResourceEditorBase;

public class NdDevProjectFolderResourceEditor extends NdDevRepositoryFolderResourceEditorBase {
	/**
	 * The order of this array is the order the base editor receives the classes in. Callers get
	 * this exact instance, so changing its contents affects the editor.
	 */
	private final Class[] resourceClasses = new Class[]{
			NdDevProjectFolderResource.class,
			NdDevTemplateResource.class, NdDevProviderResource.class, NdDevInnovatorInstanceFileResource.class,
			NdDevSrlClassResource.class, NdDevSrlEnumerationResource.class,
			NdDevBomResource.class, NdDevStaticObjectResource.class, NdDevVariableResource.class, NdDevPatternResource.class,
			NdDevRulesetResource.class, NdDevFunctionResource.class, NdDevEventHandlerResource.class, NdDevReasonCodeListResource.class,
			NdDevRuleflowBlockResource.class, NdDevGroupResource.class, NdDevAAIQuestionGroupResource.class};

	public NdDevProjectFolderResourceEditor(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
	}

	protected Class[] getAllowedResourceClasses2() {
		return resourceClasses;
	}
}
