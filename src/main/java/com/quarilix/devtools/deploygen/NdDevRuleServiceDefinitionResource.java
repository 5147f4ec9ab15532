/*
 * Presents a rule service definition stored in an XML entity as an editable resource with name,
 * rule service name, extractor location, description, COBOL-compatibility and max-iterations
 * fields. The definition is loaded when the resource is built and filled with defaults; every
 * accessor then reads and writes it directly, and setConfigDefinition swaps it and drops the
 * cached text. Text fields keep the NdTextContent last shown or set behind a weak reference, so
 * the same object comes back while it is still reachable and is otherwise rebuilt from the
 * definition. loadResources turns the definition's value mapper options and entry points into
 * child resources, and entry points added or removed later are mirrored into the definition.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevEditorIntegerTextFieldChecker;
import com.quarilix.devtools.rules.NdDevEditorTextFieldChecker;
import com.quarilix.devtools.rules.NdDevLocationResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdValueMapperOptions;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import com.quarilix.template.repository.objects.xml.NdPromXmlNamedEntity;

public class NdDevRuleServiceDefinitionResource extends NdDevXmlEntityConfigDefinitionResource {

    /**
     * MIN_ITERATIONS and MAX_ITERATIONS_LIMIT are the bounds that createMaxIterationsChecker gives
     * its checker.
     */
    public static final int MIN_ITERATIONS = 1;
    public static final int MAX_ITERATIONS_LIMIT = 10;
    public static final int MIN_ITERATIONS_LIMIT = 1;
    public static final int LARGE_ITERATIONS_LIMIT = 99999;

    public NdDevRuleServiceDefinitionResource(NdDevResourceManager manager, NdPromXmlEntity entity) {
        super(manager, entity);
    }

    /**
     * Field initializers run after the superclass constructor returns. The definition is therefore
     * loaded from the wrapped entity at that point and then passed through createWithDefaults.
     */
    private NdRuleServiceDefinition definition = ((NdRuleServiceDefinition) loadConfigDefinition2()).createWithDefaults(null);

    public NdRuleServiceDefinition getRuleServiceDefinition() {
        return definition;
    }

    /**
     * The three weak references are cleared because they may hold text taken from the old
     * definition, and the next getter call rebuilds each one from the new definition. The
     * extractorLocation field is not reset here.
     */
    public void setConfigDefinition(NdConfigDefinition configDefinition) {
        definition = (NdRuleServiceDefinition) configDefinition;
        ruleServiceNameRef = descriptionRef = maxIterationsRef = null;
    }

    public NdConfigDefinition getConfigDefinition() {
        return getRuleServiceDefinition();
    }

    protected void syncNameContent() {
        setName(getRuleServiceDefinition().getName());
    }

    /**
     * The name goes to the XML entity first, after conversion by the resource manager's prom
     * support, and then to the definition, so both hold the same name.
     */
    protected void syncWrappedObjectName(NdTextContent content) {
        NdPromTextContent promContent = getResourceManager().getPromEntitySupport().toPromTextContent(content);
        ((NdPromXmlNamedEntity) getWrappedObject()).setNameContent(promContent);
        getRuleServiceDefinition().setName(content.toString());
    }

    protected static class RuleServiceNameField extends NdDevTextResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return((NdDevRuleServiceDefinitionResource) resource).getRuleServiceNameContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent textContent) {
            ((NdDevRuleServiceDefinitionResource) resource).setRuleServiceNameContent(textContent);
        }
    }

    private WeakTextReference ruleServiceNameRef;

    /**
     * Returns the cached content while the weak reference still reaches it. Once the content is
     * collected or the reference is cleared, a new content is built from the definition and
     * cached, so repeated calls return one object while it stays in use.
     */
    public NdTextContent getRuleServiceNameContent() {
        NdTextContent ndTextContent = fetchWeakReferencedNdTextContent(ruleServiceNameRef);
        if (ndTextContent == null) {
            ndTextContent = new NdTextContent(getRuleServiceDefinition().getRuleServiceName());
            ruleServiceNameRef = createWeakReferenceToNdTextContent(ndTextContent);
        }
        return ndTextContent;
    }

    /**
     * The given content object itself is cached, so a later getter call returns the very object
     * the caller passed in.
     */
    public void setRuleServiceNameContent(NdTextContent ruleServiceNameContent) {
        ruleServiceNameRef = createWeakReferenceToNdTextContent(ruleServiceNameContent);
        getRuleServiceDefinition().setRuleServiceName(ruleServiceNameContent.toString());
    }

    protected static class ExtractorLocationField extends NdDevLocationResourceField {
        public ComboItemArray getComboItemArray(NdDevResource resource) {
            return null;
        }

        /**
         * The string is read from the definition on each call, not from the extractorLocation
         * field; null and "" both give no location.
         */
        public NdLocation getLocation(NdDevResource resource) {
            NdLocation extractor = null;
            String extractorLoc = ((NdDevRuleServiceDefinitionResource) resource).getRuleServiceDefinition().getExtractorLocation();
            if (extractorLoc != null && !extractorLoc.equals("")) {
            	extractor = NdLocationFactory.createLocation(extractorLoc);
            }
        	return extractor;
        }

        public void setLocation(NdDevResource resource, NdLocation location) {
        	((NdDevRuleServiceDefinitionResource) resource).setExtractorLocation2(location);
        }

        /**
         * Locations are project-relative: a chosen resource is turned into its project-relative
         * location, and resolveResource below looks a location up in the project of the starting
         * resource.
         */
        protected NdLocation toLocation(NdDevResource resource) {
            return resource.getProjectRelativeLocation();
        }

        protected NdDevResource resolveResource(NdLocation location, NdDevResource startingResource) {
            return startingResource.getProject().findResource(location);
        }
    }

    /**
     * Holds only what setExtractorLocation2 last received. It starts null and is never filled from
     * the definition, which getLocation reads instead.
     */
    private NdLocation extractorLocation;

    public NdLocation getExtractorLocation2() {
        return extractorLocation;
    }

    /**
     * Stores the location, then writes its string form to the definition. For an absolute location
     * the first character of that string is dropped, so a string form "/rules/x" is stored as
     * "rules/x". A relative location is stored unchanged, and null clears the definition's value.
     */
    public void setExtractorLocation2(NdLocation extractorLocation) {
        this.extractorLocation = extractorLocation;
        String extractorLoc = null;
        if (extractorLocation != null && extractorLocation.isAbsolute()) {
            extractorLoc = extractorLocation.toString().substring(1);
        } else if (extractorLocation != null) {
            extractorLoc = extractorLocation.toString();
        }
        getRuleServiceDefinition().setExtractorLocation(extractorLoc);
    }

    protected static class DescriptionField extends NdDevTextResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return((NdDevRuleServiceDefinitionResource) resource).getDescriptionContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent textContent) {
            ((NdDevRuleServiceDefinitionResource) resource).setDescriptionContent(textContent);
        }
    }

    private WeakTextReference descriptionRef;

    /**
     * Uses the same weak-reference caching as getRuleServiceNameContent, applied to the
     * description.
     */
    public NdTextContent getDescriptionContent() {
        NdTextContent ndTextContent = fetchWeakReferencedNdTextContent(descriptionRef);
        if (ndTextContent == null) {
            ndTextContent = new NdTextContent(getRuleServiceDefinition().getDescription());
            descriptionRef = createWeakReferenceToNdTextContent(ndTextContent);
        }
        return ndTextContent;
    }

    public void setDescriptionContent(NdTextContent descriptionContent) {
        descriptionRef = createWeakReferenceToNdTextContent(descriptionContent);
        getRuleServiceDefinition().setDescription(descriptionContent.toString());
   }

    /**
     * Only the definition is updated here; the resource is not added as a child.
     */
    public void addEntryPointResource(NdDevRuleServiceEntryPointResource resource) {
        NdDeployRulesServiceEntryPointConfig entryPoint = resource.getEntryPointConfig();
        getRuleServiceDefinition().addEntryPoint(entryPoint);
    }

    /**
     * Entry points are removed from the definition by resource name before the generic child
     * removal, so the definition and the child list stay in step.
     */
    public void removeResource(NdDevResource resource) {
        if (resource instanceof NdDevRuleServiceEntryPointResource) {
            getRuleServiceDefinition().removeEntryPoint(resource.getName());
        }
        super.removeResource(resource);
    }

    /**
     * Copies into a typed array because getResources returns NdDevResource[]. With no entry point
     * children the result is an empty array.
     */
    public NdDevRuleServiceEntryPointResource[] getEntryPointResources() {
        NdDevResource[] resources = getResources(NdDevRuleServiceEntryPointResource.class);
        NdDevRuleServiceEntryPointResource[] entryPoints = new NdDevRuleServiceEntryPointResource[resources.length];
        System.arraycopy(resources, 0, entryPoints, 0, resources.length);
        return entryPoints;
    }

    /**
     * Returns the first value mapper options child, or null when there is none; loadResources adds
     * at most one.
     */
    public NdDevValueMapperOptionsResource getValueMapperOptionsResource() {
        NdDevValueMapperOptionsResource resource = null;
        NdDevResource[] resources = getResources(NdDevValueMapperOptionsResource.class);
        if (resources != null && resources.length > 0) {
            resource = (NdDevValueMapperOptionsResource) resources[0];
        }
        return resource;
    }

    protected static class MaxIterationsField extends NdDevTextResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return((NdDevRuleServiceDefinitionResource) resource).getMaxIterationsContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent textContent) {
            ((NdDevRuleServiceDefinitionResource) resource).setMaxIterationsContent(textContent);
        }
    }

    /**
     * Builds a new checker on each call, with range enforcement on, a minimum of MIN_ITERATIONS
     * (1) and a maximum of MAX_ITERATIONS_LIMIT (10).
     */
    public NdDevEditorTextFieldChecker createMaxIterationsChecker() {
    	NdDevEditorIntegerTextFieldChecker checker = new NdDevEditorIntegerTextFieldChecker();
        checker.setEnforceRange(true);
        checker.setMinValue(MIN_ITERATIONS);
        checker.setMaxValue(MAX_ITERATIONS_LIMIT);
        return checker;
    }

    private WeakTextReference maxIterationsRef;

    /**
     * Unlike the other getters, this one can return null. When nothing is cached and the
     * definition has no value, no content is built or cached, and the next call checks the
     * definition again.
     */
    public NdTextContent getMaxIterationsContent() {
        NdTextContent ndTextContent = fetchWeakReferencedNdTextContent(maxIterationsRef);
        if (ndTextContent == null) {
            Integer maxIterations = getRuleServiceDefinition().getMaxIterations();
            if (maxIterations != null) {
                ndTextContent = new NdTextContent(maxIterations.toString());
                maxIterationsRef = createWeakReferenceToNdTextContent(ndTextContent);
            }
        }
        return ndTextContent;
    }

    public void setMaxIterationsContent(NdTextContent maxIterationsContent) {
        // Empty text leaves the value unset. Non-numeric text throws NumberFormatException before
        // the cache or the definition is changed.
        String maxIterationsText = maxIterationsContent.toString();
        Integer maxIterations = maxIterationsText.length() == 0 ? null : Integer.valueOf(maxIterationsText);
        maxIterationsRef = createWeakReferenceToNdTextContent(maxIterationsContent);
        getRuleServiceDefinition().setMaxIterations(maxIterations);
    }

    protected static class CobolCompatibleField extends NdDevBooleanResourceField {

    	public boolean getFieldValue(NdDevResource resource) {
    		return((NdDevRuleServiceDefinitionResource) resource).isCobolCompatible();
    	}

    	public void setFieldValue(NdDevResource resource, boolean flag) {
    		((NdDevRuleServiceDefinitionResource) resource).setCobolCompatible2(flag);
    	}
    }

    public static final NdDevTextResourceField RULE_SERVICE_NAME = new RuleServiceNameField();
    public static final NdDevTextResourceField DESCRIPTION = new DescriptionField();
    public static final NdDevLocationResourceField EXTRACTOR_LOCATION = new ExtractorLocationField();
    public static final NdDevTextResourceField MAX_ITERATIONS = new MaxIterationsField();
    public static final CobolCompatibleField COBOL_COMPATIBLE = new CobolCompatibleField();

    /**
     * An unset value in the definition reads as false.
     */
    public boolean isCobolCompatible() {
    	boolean flag = false;
    	Boolean compat = getRuleServiceDefinition().getCobolCompatible();
    	if (compat != null) {
    		flag = compat.booleanValue();
    	}
    	return flag;
    }

    /**
     * The Boolean passed on always matches flag, because String.valueOf gives "true" or "false"
     * and Boolean.valueOf parses that back.
     */
    public void setCobolCompatible2(boolean flag) {
    	getRuleServiceDefinition().setCobolCompatible(Boolean.valueOf(String.valueOf(flag)));
    }

    /**
     * FIELD_NAME is inherited, and getFields returns this shared array in this order.
     */
    private static final NdDevResourceField[] FIELDS = new NdDevResourceField[] {
        NdDevRuleServiceDefinitionResource.FIELD_NAME,
        RULE_SERVICE_NAME,
        EXTRACTOR_LOCATION,
        DESCRIPTION,
        COBOL_COMPATIBLE,
        MAX_ITERATIONS
    };

     public NdDevResourceField[] getFields() {
        return FIELDS;
    }

    /**
     * Children are added in a fixed order before the superclass loads its own. Value mapper
     * options come first when present, then one entry point resource per config in the
     * definition's order.
     */
    protected void loadResources() {
        NdValueMapperOptions options = getRuleServiceDefinition().getValueMapperOptions();
        if (options != null) {
            addResource(new NdDevValueMapperOptionsResource(getResourceManager(), options));
        }

        NdDeployRulesServiceEntryPointConfig[] entryPointConfig =
                getRuleServiceDefinition().getEntryPoint();
        for (int i = 0; i < entryPointConfig.length; i++) {
            addResource(new NdDevRuleServiceEntryPointResource(getResourceManager(),
                    entryPointConfig[i]));
        }
        super.loadResources();
    }

    /**
     * Only entry point resources are offered to the user and accepted by canContainResourceClass.
     * The value mapper options child is added directly by loadResources without that check.
     */
    private static final Class[] USER_EDITABLE_RESOURCE_CLASSES =
            { NdDevRuleServiceEntryPointResource.class };

    public Class[] getUserEditableResourceClasses() {
        return USER_EDITABLE_RESOURCE_CLASSES;
    }

    public boolean canContainResourceClass(Class resourceClass) {
        return NdDevRuleServiceEntryPointResource.class == resourceClass;
    }

    public String getEntityType() {
        return "RuleServiceDefinition";
    }

    public String getLocalizedEntityType() {
        return NdStrings.getString("RuleServiceDefinition");
    }

    protected String getImageBaseName() {
        return "RuleServiceDefinition";
    }

}
