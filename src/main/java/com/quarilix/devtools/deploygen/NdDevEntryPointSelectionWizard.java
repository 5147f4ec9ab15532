/*
 * Runs a modal wizard that builds or updates a rule-service entry point configuration. The
 * constructor reads the rules project from the builder context and creates one entity extractor.
 * That extractor is shared by the invoker page and, unless invokerOnly is set, by the mapper page.
 * editEntryPoint stores the resource as the working object and shows the dialog. finish then reads
 * the pages' selections and writes the invocation functional, the optional argument wrapping
 * factory and the optional object mapping settings into the config, and then calls the superclass
 * finish.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.rules.IdeConfigurable;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlArgumentsObjectFactory;
import com.quarilix.server.deploygen.NdDeploymentEntityExtractor;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctional;

import java.awt.Dimension;

public class NdDevEntryPointSelectionWizard extends ReplaceableWizard implements IdeConfigurable {

	/**
	 * Context returned by getBuilderContext; set in the constructor and replaced whenever
	 * setIdeContext is called.
	 */
	private NdAdvisorBuilderContext builderContext6;
	/**
	 * Read through getBuilderContext, so builderContext6 has to be assigned first; the cast
	 * requires the project holder to hold a rules project.
	 */
	private final NdPromRulesProject rulesProject;

	private NdDeploymentEntityExtractor entityExtractor;
	/**
	 * Null when no entry point resource was given, in which case finish creates a new config.
	 */
	private NdDeployRulesServiceEntryPointConfig entryPointConfig;

	private NdDevRuleServiceDefinitionResource serviceDefinition;

	private NdDevEntryPointInvokerWizardPage invokerPage;
	private NdDevEntryPointMapperWizardPage mapperPage;
	
	/**
	 * True from construction until finish has written every setting; an early return from finish
	 * leaves it true.
	 */
	private boolean initializing;
	private boolean invokerOnly;
	
	
    /**
     * Fixed dialog size passed to showModal.
     */
    private final static Dimension DIALOG_SIZE = new Dimension(500, 500);
	
    public NdDevEntryPointSelectionWizard(NdAdvisorBuilderContext builderContext,  NdDevRuleServiceDefinitionResource serviceDefinition,
    		NdDevRuleServiceEntryPointResource entryPointResource, boolean invokerOnly) {
        super(builderContext);
        
        this.builderContext6 = builderContext;
        rulesProject = (NdPromRulesProject)getBuilderContext().getResources().getProjectContainer().getProjectHolder().getProject();
        
        this.invokerOnly = invokerOnly;
        
		this.serviceDefinition = serviceDefinition;

		if (entryPointResource != null) {
			entryPointConfig = entryPointResource.getEntryPointConfig();
		}
        
        entityExtractor = new NdDeploymentEntityExtractor(rulesProject);
        
        // Both pages receive the same extractor, which finish and createArgumentsFactory also use,
        // so its state is shared across the whole wizard.
        invokerPage = new NdDevEntryPointInvokerWizardPage(this, entityExtractor);
        if (!this.invokerOnly)
        	mapperPage = new NdDevEntryPointMapperWizardPage(this, entityExtractor);
        
    	if (invokerPage != null) {
    		addPage(invokerPage);
    	}
    	
    	// In invoker-only mode mapperPage stays null, so only the invoker page is added.
    	if (mapperPage != null && !this.invokerOnly) {
    		addPage(mapperPage);
    	}
        
        setHelpButtonVisible(true);
        
		initializing = true;
    }

    @Override
    public void setProperties(NdDevProperties properties) {
    	// do nothing
    }

    @Override
    public void setDebugModeEnabled(boolean debug) {
    }

    @Override
    public void setIdeContext(NdAdvisorIdeContext ideContext) {
        // The IDE context must also be a builder context, otherwise the cast throws
        // ClassCastException.
        builderContext6 = (NdAdvisorBuilderContext)ideContext;
    }

    @Override
    public NdAdvisorBuilderContext getBuilderContext() {
        return builderContext6;
    }
    
    /**
     * The project argument is not used; the result is whatever showModal returns for the dialog.
     */
    public boolean editEntryPoint(NdDevResource project, NdDevResource resource) {
        setObject(resource);
        return showModal(builderContext6.getMainFrame(),
                NdStrings.getString("EntryPointWizard"), DIALOG_SIZE);
    }

    /**
     * Returns its argument itself, so no separate copy is made here.
     */
    @Override
    protected Object copyObject(Object p_object) {
        return p_object;
    }

	public NdDeployRulesServiceEntryPointConfig getEntryPointConfig() {
		return entryPointConfig;
	}

	public NdDevResource getSelectedResource() {
	    if (getWorkingObject() == null)
	        return null;
	    else
	        return (NdDevResource)getWorkingObject();
	}

	public NdDevRuleServiceDefinitionResource getServiceDefinition() {
		return serviceDefinition;
	}

	public NdDevEntryPointInvokerWizardPage getInvokerPage() {
		return invokerPage;
	}
	
	public NdDevEntryPointMapperWizardPage getMapperPage() {
		return mapperPage;
	}

	public boolean isInvokerOnly() {
		return invokerOnly;
	}

	
    @Override
    public void finish() {
    	
    	// A new config takes its id from the invoker page; the id is set again below so an
    	// existing config picks up a changed id.
    	if (entryPointConfig == null) {
    		entryPointConfig = new NdDeployRulesServiceEntryPointConfig(invokerPage.getEntryPointId());
    	}
    	entryPointConfig.setEntryPointId(invokerPage.getEntryPointId());
    	
    	NdPromBomSupport bomSupport = rulesProject.getBomSupport();

    	NdPromSrlFunctional selectedInvokerFunctional = invokerPage.getSelectedFunctional();
    	// With no functional selected an error dialog is shown and finish returns; by then the
    	// entry point id has already been written to the config.
    	if (selectedInvokerFunctional == null) {
    		getBuilderContext().getDialogs().showErrorDialog(getBuilderContext().getResources().getDialogOwner(),
    				NdStrings.getString("NoFunctionalSelected"));
    		return;
    	}
    	NdSrlFunctional invocationFunctional = NdDevDeployPromSupport.createInvocationFunctional(bomSupport, selectedInvokerFunctional, entityExtractor);
    	
    	entryPointConfig.setSrlInvocationFunctional(invocationFunctional);
    	
       	// Cleared first so a wrapping factory from an earlier edit is dropped when wrapping is no
       	// longer selected.
       	entryPointConfig.setSrlArgumentsObjectFactory(null);
    	if (invokerPage.isArgumentWrappingSelected()) {
    		NdSrlArgumentsObjectFactory invokerWrappingFactory = createArgumentsFactory(bomSupport, invokerPage.getSelectedWrappingClass(), invokerPage.getSelectedInitializerMethod());
    		entryPointConfig.setSrlArgumentsObjectFactory(invokerWrappingFactory);
    	}

		// The mapping settings are reset before being refilled, so turning off advanced mapping
		// removes their old values.
		entryPointConfig.setSrlMappingArgumentsObjectFactory(null);
    	entryPointConfig.setSrlMappingClass(null);
    	entryPointConfig.setSrlResultExtractorFunctional(null);
       	// The invokerOnly test keeps the null mapper page from being used when advanced mapping is
       	// chosen on the invoker page.
       	if (!invokerOnly && invokerPage.isObjectMappingAdvancedSelected()) {
	    	// Without class wrapping, the mapped class names come straight from the page. With
	    	// wrapping, the single wrapping class is both the mapped class and the factory class,
	    	// and a result extractor may be added.
	    	if (!mapperPage.isClassWrappingSelected()) {
	    		String[] mappedClassNames = mapperPage.getMappedClassNames();
		    	entryPointConfig.setSrlMappingClass(mappedClassNames);
	    	} else {
	    		NdSrlArgumentsObjectFactory mappingWrappingFactory = createArgumentsFactory(bomSupport, mapperPage.getSelectedWrappingClassName(),mapperPage.getSelectedInitializerMethod() );
	    		entryPointConfig.setSrlMappingArgumentsObjectFactory(mappingWrappingFactory);
	    		String[] mappedClassNames = new String[] {mapperPage.getSelectedWrappingClassName()};
		    	entryPointConfig.setSrlMappingClass(mappedClassNames);

		    	if (mapperPage.isResultExtractionSelected()) {
			    	NdSrlFunctional resultExtractorFunctional = NdDevDeployPromSupport.createResultExtractorFunctional(bomSupport, mapperPage.getSelectedResultExtractor());
			    	entryPointConfig.setSrlResultExtractorFunctional(resultExtractorFunctional);
		    	}
	    	}
       	}
      	    	
    	initializing = false;
    	
    	// The superclass finish runs only after every setting has been written.
    	super.finish();
    }


	/**
	 * Builds a factory for className: a constructor gets its parameter type names recorded, and
	 * any other method becomes an initializer functional.
	 */
	private NdSrlArgumentsObjectFactory createArgumentsFactory(
			NdPromBomSupport bomSupport, String className,
			NdExternalMethod wrappingMethod) {
		NdSrlArgumentsObjectFactory factory = new NdSrlArgumentsObjectFactory();
    	
    	factory.setSrlClass(className);
    	if (entityExtractor.isConstructor(wrappingMethod))
    		factory.setSrlConstructorArgumentType(NdDevDeployPromSupport.getParameterTypeNames(bomSupport, wrappingMethod));
    	else {
    		NdSrlFunctional objectInitializerFunctional = NdDevDeployPromSupport.createObjectInitializerFunctional(bomSupport, wrappingMethod);
    		factory.setSrlObjectInitializerFunctional(objectInitializerFunctional);
    	}
		return factory;
	}


	/**
	 * Lets the pages tell whether finish has not yet completed.
	 */
	public boolean isInitializing() {
		return initializing;
	}

}
