/*
 * Reads a PMML document and an XML configuration document into dynamic object trees, then turns
 * each configured Model entry into a configuration object that gathers data from the PMML, runs
 * data transformations and creates project resources. Configuration parsing turns nested "Element"
 * entries into linked Element chains, which supply default names and types, while getPmmlObject
 * and getInstances follow arrays of property names down the PMML tree. Generated names are made
 * unique against a used-names list seeded from the project's naming scope, and created resources
 * are filed under one group in the project root. The PMML document, file name, builder context,
 * model list, project group, used names and error list are static, so every instance shares them
 * and a constructor or setter on one instance changes them for all.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLBaseSource;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevGroupResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.xml.NdDynObjModelXMLException;
import com.quarilix.dynobj.xml.sax.NdDynObjModelXMLSAXFactory;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class NdPMMLExternalExtensibleModel extends NdPmmlExternalModel {
    private String configFileName;
    private NdDynObjObject configObject;
    private String modelName;
    private static String pmmlFileName;
    private static NdDynObjObject pmmlDocument;
    private static NdAdvisorBuilderContext builderContext;
    /**
     * Names already taken in the project plus every name handed out by getActualSrlName; null
     * until initUsedNames first runs.
     */
    private static Vector usedNames;
    private boolean sasFunctions = false;
    private String[] unusedNames;
    /**
     * Created lazily by the first addResourceToProject call; the file-based and tree-based
     * constructors reset it to null, so the next resource added starts a new group.
     */
    private static NdDevGroupResource projectGroup;
    /**
     * Filled by loadModels; getCurrentModel indexes it with currentModelIndex.
     */
    private static NdPMMLExtensibleModelConfiguration[] models;
    /**
     * Set just before each model's stages run, so getCurrentModel names the model being processed.
     */
    private int currentModelIndex;
    /**
     * Per-instance cache from PMML name to SRL name for fields that are not derived; derived
     * fields are cached in the inherited _derivedNames instead.
     */
    private Hashtable generatedSrlNames = new Hashtable();
    /**
     * Shared by all instances; addError keeps each distinct message once, in the order first
     * reported.
     */
    private static Vector errors = new Vector();

    /**
     * Builds the dictionaries from whatever PMML document the shared static field holds at this
     * point, as left by an earlier instance.
     */
    public NdPMMLExternalExtensibleModel() {
        initDictionaries();
    }


    /**
     * Both files are parsed here, and parse failures surface as NdWrappedRuntimeException. The
     * PMML document must be loaded before initDictionaries runs at the end.
     */
    public NdPMMLExternalExtensibleModel(String configFileName, String pmmlFileName, NdAdvisorBuilderContext builderContext) {
        this.configFileName = configFileName;
        this.pmmlFileName = pmmlFileName;
        pmmlDocument = loadXml(this.pmmlFileName);
        configObject = loadXml(this.configFileName);
        this.builderContext = builderContext;
        this.projectGroup = null;
        initDictionaries();
    }


    /**
     * Takes trees that are already parsed, so no file is read; the PMML file name is kept because
     * addResourceToProject derives the group name from it.
     */
    public NdPMMLExternalExtensibleModel(NdDynObjObject configObject, String configFileName, NdDynObjObject pmmlDocument, String pmmlFileName, NdAdvisorBuilderContext builderContext) {
        this.configFileName = configFileName;
        this.pmmlFileName = pmmlFileName;
        this.configObject = configObject;
        this.pmmlDocument = pmmlDocument;
        this.builderContext = builderContext;
        this.projectGroup = null;
        initDictionaries();
    }


    /**
     * Requires pmmlDocument to be set; both inherited dictionaries are rebuilt from it, replacing
     * any earlier ones.
     */
    private void initDictionaries() {
        this._dataDictionary = processDataDictionary(pmmlDocument);
        this._transformDictionary = processTransformDictionary(pmmlDocument);
    }


    /**
     * Reparses at once, so a bad file fails here with NdWrappedRuntimeException rather than later
     * in loadModels.
     */
    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
        configObject = loadXml(this.configFileName);
    }


    /**
     * This reloads the document and rebuilds the data and transform dictionaries from it.
     */
    public void setPmmlFileName(String pmmlFileName) {
        this.pmmlFileName = pmmlFileName;
        pmmlDocument = loadXml(this.pmmlFileName);
        initDictionaries();
    }


    public void setBuilderContext(NdAdvisorBuilderContext builderContext) {
        this.builderContext = builderContext;
    }


    public NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }


    @Override
    public int getModelType() {
        return 10;
    }


    /**
     * Reads Header, then Application, then its name property. It returns an empty string when
     * Header or Application is absent, and also when any lookup or cast throws.
     */
    public String getSourceApplication() {
        try {
            if (!pmmlDocument.hasPropertyValue("Header")) {
                return "";
            }
            NdDynObjObject header = (NdDynObjObject) pmmlDocument.getPropertyValue("Header");
            if (!header.hasPropertyValue("Application")) {
                return "";
            } else {
                return (String) ((NdDynObjObject) header.getPropertyValue("Application")).getPropertyValue("name");
            }
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Valid only after createTemplatesAndInstances has filled models; it returns whichever model
     * that loop last selected.
     */
    public NdPMMLExtensibleModelConfiguration getCurrentModel() {
        return models[currentModelIndex];
    }


    /**
     * initUsedNames runs first so every uniqueness check starts from the project's current names.
     * Names reserved by an earlier run are discarded. If the configuration has no Model entry,
     * loadModels sets the shared models array to an empty array.
     */
    public void createTemplatesAndInstances() {
        try {
            // Seeding must come first so that every name generated during the stages below is
            // checked against the project's current names.
            initUsedNames();
            loadModels();
            for (int i = 0; i < models.length; i++) {
                // Set before the stages run, so the model's own calls back through getCurrentModel
                // see this entry.
                currentModelIndex = i;

                // Gathering stage
                models[i].gather(pmmlDocument);

                // Data transformation stage
                models[i].processDataTransformations();

                // Creation stage
                models[i].create(pmmlDocument);
            }
        } catch (Exception e) {
            // Any failure in any stage stops the loop, so later models are neither gathered nor
            // created; checked exceptions are rethrown unchecked.
            throw new NdWrappedRuntimeException(e);
        }
    }


    @Override
    public String getName() {
        return modelName;
    }


    /**
     * Walks searchPath one step at a time from parent, descending into the first child found at
     * each step. A step that finds nothing leaves the current object unchanged, so the next step
     * searches the same object. The result is the child list from the last step that matched and
     * was not cleared.
     */
    public NdDynObjObject[] getPmmlObject(NdDynObjObject parent, String[] searchPath) throws Exception {
        Vector matchingObjects = new Vector();
        Vector messages = new Vector();
        NdDynObjObject currentObject = parent;
        int i;

        for (i = 0; i < searchPath.length; i++) {
            Vector childObjects = getElements(currentObject, searchPath[i]);
            if (childObjects.size() > 0) {
                currentObject = (NdDynObjObject) childObjects.elementAt(0);
                matchingObjects = childObjects;
                // For paths longer than two, lists found before the last two steps are cleared.
                // With [A, B, C], the A list is cleared and the B list kept, so if C finds nothing
                // the B objects are returned.
                if (searchPath.length > 2 && searchPath.length - i > 2) matchingObjects.removeAllElements();
            } else if (!parent.hasPropertyValue(searchPath[i]) && !parent.getDynObjClass().getName().equals(searchPath[i])) {
                int j;
                String message = searchPath[0];
                for (j = 1; j <= i; j++) message += "." + searchPath[j];
                messages.addElement(message + " not found in " + parent.getDynObjClass().getName());
            }
        }
        // Missing-step messages are reported only when nothing matched at all.
        if (matchingObjects.size() == 0) {
            for (i = 0; i < messages.size(); i++) {
                NdPMMLExternalExtensibleModel.this.addError(NdStrings.formatMessage("ConfigurationEntryHierarchyNotFound", messages.elementAt(i)));
            }
        }
        NdDynObjObject[] ret = new NdDynObjObject[matchingObjects.size()];
        matchingObjects.copyInto(ret);
        return ret;
    }


    /**
     * Unlike getPmmlObject, it follows every match at each step, not just the first, and returns
     * the leaves of the resulting tree. A branch whose next step finds nothing becomes a leaf
     * itself, so with no match for the first step the result is just parent.
     */
    public NdDynObjObject[] getInstances(NdDynObjObject parent, String[] searchPath) throws Exception {

        InstanceNode rootNode = new InstanceNode(parent);
        addMatchingChildren(rootNode, searchPath);

        Vector pmmlObjectVector = new Vector();
        collectLeafObjects(rootNode, pmmlObjectVector);

        NdDynObjObject[] pmmlObjects = new NdDynObjObject[pmmlObjectVector.size()];
        pmmlObjectVector.copyInto(pmmlObjects);
        return pmmlObjects;

    }


    /**
     * @param fileName String
     * @return NdDynObjObject
     */
    protected NdDynObjObject loadXml(String fileName) {
        Object loadedModel = null;
        NdDynObjModelXMLSAXFactory factory = new NdDynObjModelXMLSAXFactory();

        try {
            return factory.newDynObjectModelFromXML(fileName).getDynObjObjects()[0];
        } catch (NdDynObjModelXMLException e) {
            throw new NdWrappedRuntimeException(e);
        }
    }


    /**
     * Replaces the shared models array; a configuration with no Model property yields an empty
     * array, so the stage loop does nothing.
     */
    private void loadModels() throws Exception {
        if (configObject.hasPropertyValue("Model")) {
            models = buildModelConfigurations(configObject);
        } else {
            models = new NdPMMLExtensibleModelConfiguration[0];
        }
    }


    /**
     * Keeps only the last two name parts when there are three or more, otherwise all parts, joined
     * with dots and made legal. For example, [Model, Tree, Node, id] gives firstInc 2 and
     * "Node.id".
     */
    protected String getNameFromElt(Element elt) {
        int firstInc = 0; // Index of first element to include
        String name = "";
        String[] nameParts = _getNamesFromElt(elt, false, false);

        if (nameParts.length == 3) {
            firstInc = 1;
        } else if (nameParts.length > 3) {
            firstInc = nameParts.length - 2;
        }

        // Create the name
        for (int i = firstInc; i < nameParts.length; i++) {
            name += nameParts[i] + (i + 1 < nameParts.length ? "." : "");
        }

        return getLegalSRLName(name);
    }


    /**
     * Follows child links to the deepest element; the recursion depth equals the chain length.
     */
    protected Element getLastElement(Element elt) {
        Element lastElt = elt;

        if (elt.getChild() != null) {
            lastElt = getLastElement(elt.getChild());
        }
        return lastElt;
    }


    /**
     * Collects the non-null name of each link down the chain, then the attribute of the last link
     * only. typesOnly drops that attribute but keeps the names. With asOne, the parts are joined
     * by dots into a one-element array. For example, Model → Tree with attribute id gives [Model,
     * Tree, id] or ["Model.Tree.id"].
     */
    protected String[] _getNamesFromElt(Element elt, boolean asOne, boolean typesOnly) {
        if (elt == null) {
            return new String[0];
        }
        Vector names = new Vector();
        if (elt.getName() != null) names.addElement(elt.getName());

        if (elt.getChild() == null) {
            if (!typesOnly) {
                if (elt.getAttribute() != null) {
                    names.addElement(elt.getAttribute());
                }
            }
        } else {
            String[] childNames = _getNamesFromElt(elt.getChild(), asOne, typesOnly);
            for (int i = 0; i < childNames.length; i++) {
                names.addElement(childNames[i]);
            }
        }

        String[] ret;
        if (asOne) {
            ret = new String[1];
            ret[0] = "";
            for (int i = 0; i < names.size(); i++) {
                ret[0] += names.elementAt(i) + (i + 1 < names.size() ? "." : "");
            }
        } else {
            ret = new String[names.size()];
            names.copyInto(ret);
        }
        return ret;
    }


    /**
     * Only the last link's type counts; types on earlier links are ignored, and a null element
     * gives null.
     */
    protected String getTypeFromElt(Element elt) {
        if (elt == null) {
            return null;
        }
        String type;
        if (elt.getChild() == null) {
            type = elt.getType();
        } else {
            type = getTypeFromElt(elt.getChild());
        }
        return type;
    }


    // Build configuration representation and requested content from configuration file
    private NdPMMLExtensibleModelConfiguration[] buildModelConfigurations(NdDynObjObject configObject) throws Exception {
        // Each Model entry becomes one configuration. The element chain is attached before the
        // name because getNameFromElt reads it. Entities are then added as tables, rulesets,
        // classes, variables and arrays.
        Vector modelObjects = getElements(configObject, "Model");

        NdPMMLExtensibleModelConfiguration[] configModels = new NdPMMLExtensibleModelConfiguration[modelObjects.size()];
        for (int i = 0; i < modelObjects.size(); i++) {
            NdDynObjObject modelObject = (NdDynObjObject) modelObjects.elementAt(i);
            NdPMMLExtensibleModelConfiguration model = new NdPMMLExtensibleModelConfiguration(this);
            model.setElt(processElement(modelObject));
            model.setName(getNameFromElt(model.getElt()));
            model.addEntities(buildDecisionTableConfigurations(modelObject));
            model.addEntities(buildRulesetConfigurations(modelObject));
            model.addEntities(processClass(modelObject));
            model.addEntities(buildVariableConfigurations(modelObject));
            model.addEntities(processExtensibleArray(modelObject));
            configModels[i] = model;
        }
        return configModels;
    }


    /**
     * The default name comes from the table's element chain; srlObject stays null unless the entry
     * has an SrlObject property.
     */
    private NdPMMLExtensibleDecisionTableConfiguration[] buildDecisionTableConfigurations(NdDynObjObject tableContainer) throws Exception {
        Vector tableObjects = getElements(tableContainer, "Table");
        NdPMMLExtensibleDecisionTableConfiguration[] configTables = new NdPMMLExtensibleDecisionTableConfiguration[tableObjects.size()];

        for (int i = 0; i < tableObjects.size(); i++) {
            NdDynObjObject tableObject = (NdDynObjObject) tableObjects.elementAt(i);
            NdPMMLExtensibleDecisionTableConfiguration table = new NdPMMLExtensibleDecisionTableConfiguration();
            table.nameElement = processElement(tableObject);
            table.defaultName = getNameFromElt(table.nameElement);
            table.rows = table.processRow(tableObject);
            table.columns = table.processColumn(tableObject);
            table.srlObject = tableObject.hasPropertyValue("SrlObject") ? processSrlObject(tableObject) : null;

            configTables[i] = table;
        }
        return configTables;
    }


    /**
     * Each Element entry's nested Element entries become its child, recursively. Only the first
     * entry at each level is returned, so the result is a single chain, and null ends the chain
     * when there are none.
     */
    protected Element processElement(NdDynObjObject elementContainer) throws Exception {
        Vector elementObjects = getElements(elementContainer, "Element");
        Element[] configElements = new Element[elementObjects.size()];

        for (int i = 0; i < elementObjects.size(); i++) {
            NdDynObjObject elementObject = (NdDynObjObject) elementObjects.elementAt(i);
            Element element = new Element();
            element.setName(getDefaultValue(elementObject, "name"));
            element.setAttribute(getDefaultValue(elementObject, "attribute"));
            element.setType(getDefaultValue(elementObject, "type"));

            element.setChild(processElement(elementObject));
            configElements[i] = element;
        }
        return elementObjects.size() == 0 ? null : configElements[0];
    }


    /**
     * rules, outputs and srlObject are each null when the matching property is absent from the
     * Ruleset entry.
     */
    private NdPMMLExtensibleRulesetConfiguration[] buildRulesetConfigurations(NdDynObjObject rulesetContainer) throws Exception {
        Vector rulesetObjects = getElements(rulesetContainer, "Ruleset");
        NdPMMLExtensibleRulesetConfiguration[] configRulesets = new NdPMMLExtensibleRulesetConfiguration[rulesetObjects.size()];

        for (int i = 0; i < rulesetObjects.size(); i++) {
            NdDynObjObject rulesetObject = (NdDynObjObject) rulesetObjects.elementAt(i);
            NdPMMLExtensibleRulesetConfiguration ruleset = new NdPMMLExtensibleRulesetConfiguration();
            ruleset.rootElement = processElement(rulesetObject);
            ruleset.defaultName = getNameFromElt(ruleset.rootElement);
            ruleset.rules = rulesetObject.hasPropertyValue("Rule") ? ruleset.processRule(rulesetObject) : null;
            ruleset.outputs = rulesetObject.hasPropertyValue("Outputs") ? ruleset.processOutputs(rulesetObject) : null;
            ruleset.srlObject = rulesetObject.hasPropertyValue("SrlObject") ? processSrlObject(rulesetObject) : null;

            configRulesets[i] = ruleset;
        }
        return configRulesets;
    }


    /**
     * As with the other builders, the name is derived only after the element chain has been set.
     */
    protected NdPMMLExtensibleClassConfiguration[] processClass(NdDynObjObject objectContainer) throws Exception {
        Vector objectObjects = getElements(objectContainer, "Class");
        NdPMMLExtensibleClassConfiguration[] classObjects = new NdPMMLExtensibleClassConfiguration[objectObjects.size()];

        for (int i = 0; i < objectObjects.size(); i++) {
            NdDynObjObject classObject = (NdDynObjObject) objectObjects.elementAt(i);
            NdPMMLExtensibleClassConfiguration objectConfig = new NdPMMLExtensibleClassConfiguration();
            objectConfig.setElt(processElement(classObject));
            objectConfig.setName(getNameFromElt(objectConfig.getElt()));
            objectConfig.setProps(objectConfig.processProperty(classObject));
            objectConfig.setSrlObject(classObject.hasPropertyValue("SrlObject") ? processSrlObject(classObject) : null);
            classObjects[i] = objectConfig;
        }
        return classObjects;
    }


    /**
     * The entity stays null unless the last name part of the element chain is one of the array or
     * matrix kinds that processExtensibleEntity recognises.
     */
    private NdPMMLExtensibleVariableConfiguration[] buildVariableConfigurations(NdDynObjObject variableContainer) throws Exception {
        Vector variableObjects = getElements(variableContainer, "Variable");
        NdPMMLExtensibleVariableConfiguration[] variableConfigObjects = new NdPMMLExtensibleVariableConfiguration[variableObjects.size()];

        for (int i = 0; i < variableObjects.size(); i++) {
            NdDynObjObject variableObject = (NdDynObjObject) variableObjects.elementAt(i);
            NdPMMLExtensibleVariableConfiguration variableConfig = new NdPMMLExtensibleVariableConfiguration();
            variableConfig.setElt(processElement(variableObject));
            variableConfig.setName(getNameFromElt(variableConfig.getElt()));
            variableConfig.setValue(variableConfig.processInitialValue(variableObject));
            variableConfig.setSrlObject(variableObject.hasPropertyValue("SrlObject") ? processSrlObject(variableObject) : null);
            variableConfig.setEntity(processExtensibleEntity(variableConfig.getElt()));
            variableConfigObjects[i] = variableConfig;
        }
        return variableConfigObjects;
    }


    /**
     * The name comes from the array configuration itself and is set after the element, object type
     * and SrlObject.
     */
    protected NdPMMLExtensibleArrayConfiguration[] processExtensibleArray(NdDynObjObject objectContainer) throws Exception {
        Vector arrayObjects = getElements(objectContainer, "Array");
        NdPMMLExtensibleArrayConfiguration[] configArrays = new NdPMMLExtensibleArrayConfiguration[arrayObjects.size()];

        for (int i = 0; i < arrayObjects.size(); i++) {
            NdDynObjObject arrayObject = (NdDynObjObject) arrayObjects.elementAt(i);
            NdPMMLExtensibleArrayConfiguration array = new NdPMMLExtensibleArrayConfiguration();
            array.setElt(processElement(arrayObject));
            array.setObjectType(arrayObject.hasPropertyValue("Type") ? array.processObjectType(arrayObject) : null);
            array.setSrlObject(arrayObject.hasPropertyValue("SrlObject") ? processSrlObject(arrayObject) : null);
            array.setName(array.getInitialName());
            configArrays[i] = array;
        }
        return configArrays;
    }


    /**
     * Callers invoke this only when the container has an SrlObject property, and only the first
     * SrlObject entry is returned. mapAttributes goes through Boolean.valueOf, so any text other
     * than "true" in any case, or a missing value, gives false.
     */
    protected SrlObjectSpec processSrlObject(NdDynObjObject objectContainer) throws Exception {
        Vector srlObjects = getElements(objectContainer, "SrlObject");
        SrlObjectSpec[] configSrlObjects = new SrlObjectSpec[srlObjects.size()];

        for (int i = 0; i < srlObjects.size(); i++) {
            NdDynObjObject objectObject = (NdDynObjObject) srlObjects.elementAt(i);
            SrlObjectSpec outputSpec = new SrlObjectSpec();
            outputSpec.setName(getDefaultValue(objectObject, "name"));
            outputSpec.setMapAttributes(objectObject.hasPropertyValue("mapAttributes") ? Boolean.valueOf(getDefaultValue(objectObject, "mapAttributes")).booleanValue() : false);
            configSrlObjects[i] = outputSpec;
        }
        return configSrlObjects[0];
    }


    /**
     * Maps the element's last name part to an array or matrix description whose property names are
     * those of PMML's Array, SparseArray and Matrix elements. For example, INT_SparseArray gives
     * type integer, sparse, and entries "INT-Entries". Any other name returns null.
     */
    protected NdPMMLExtensibleEntityConfiguration processExtensibleEntity(Element elt) throws Exception {
        if (elt == null) {
            return null;
        }

        String name = getName(null, elt);
        // Kept as is for the generic "Array" name, which sets no element type.
        String type = "type";
        boolean sparse = false;
        boolean array = true;
        if (name.equals("Array")) {
        } else if (name.equals("INT_ARRAY")) {
            type = "integer";
        } else if (name.equals("NUM_ARRAY")) {
            type = "real";
        } else if (name.equals("REAL_ARRAY")) {
            type = "real";
        } else if (name.equals("STRING_ARRAY")) {
            type = "string";
        } else if (name.equals("INT_SparseArray")) {
            type = "integer";
            sparse = true;
        } else if (name.equals("REAL_SparseArray")) {
            type = "real";
            sparse = true;
        } else if (name.equals("Matrix")) {
            type = "real";
            array = false;
        } else {
            return null;
        }

        if (array) {
            NdPMMLExtensibleArrayConfiguration pmmlArrayConfig = new NdPMMLExtensibleArrayConfiguration();
            pmmlArrayConfig.setElt(elt);
            pmmlArrayConfig.setCount("n");
            pmmlArrayConfig.setType(type);
            pmmlArrayConfig.setSparse(sparse);
            pmmlArrayConfig.setPmmlArray(true);
            if (sparse) {
                pmmlArrayConfig.setDefaultValue("defaultValue");
                pmmlArrayConfig.setIndices("Indices");
                pmmlArrayConfig.setEntries(type.equals("integer") ? "INT-Entries" : "REAL-Entries");
            }
            return pmmlArrayConfig;
        } else {
            NdPMMLExtensibleMatrixConfiguration matrixConfig = new NdPMMLExtensibleMatrixConfiguration();
            matrixConfig.setElt(elt);
            matrixConfig.setKind("kind");
            matrixConfig.setNbRows("nbRows");
            matrixConfig.setNbCols("nbCols");
            return matrixConfig;
        }
    }


    /**
     * One link in a configured name path: a name, an optional attribute read only on the last
     * link, a type, and the next link.
     */
    protected class Element {
        private String name;
        private String attribute;
        private String type;
        private Element child;

        public Element() {
        }


        /**
         * Copies name, attribute and type but not child, so the copy is a single unlinked element.
         */
        @Override
        protected Object clone() {
            Element element = new Element();
            element.setName(getName());
            element.setAttribute(getAttribute());
            element.setType(getType());
            return element;
        }


        public String getName() {
            return name;
        }


        public void setName(String name) {
            this.name = name;
        }


        public String getAttribute() {
            return attribute;
        }


        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }


        public String getType() {
            return type;
        }


        public void setType(String type) {
            this.type = type;
        }


        public Element getChild() {
            return child;
        }


        public void setChild(Element child) {
            this.child = child;
        }
    }


    /**
     * A configured SrlObject: a name that overrides the element-derived name in getName, and the
     * mapAttributes flag.
     */
    protected class SrlObjectSpec {
        private String name;
        private boolean mapAttributes;

        public SrlObjectSpec() {
        }


        public String getName() {
            return name;
        }


        public void setName(String name) {
            this.name = name;
        }


        public boolean isMapAttributes() {
            return mapAttributes;
        }


        public void setMapAttributes(boolean mapAttributes) {
            this.mapAttributes = mapAttributes;
        }
    }


    protected class NamePair {
        private String first;
        private String second;

        public NamePair(String first, String second) {
            this.first = first;
            this.second = second;
        }


        public String getFirst() {
            return first;
        }


        public String getSecond() {
            return second;
        }
    }


    /**
     * getInstances(Vector, NdDynObjObject) reads entries of this type as container first, instance
     * second.
     */
    protected class ObjectPair {
        private Object first;
        private Object second;

        public ObjectPair(Object first, Object second) {
            this.first = first;
            this.second = second;
        }


        public Object getFirst() {
            return first;
        }


        public Object getSecond() {
            return second;
        }
    }


    /**
     * A node of the match tree that getInstances builds; the child vector is allocated only when
     * the first child is added.
     */
    private class InstanceNode {
        private NdDynObjObject object;
        private Vector children;

        public InstanceNode(NdDynObjObject object) {
            this.object = object;
            children = null;
        }


        void addChild(NdDynObjObject childObject) {
            if (children == null) {
                children = new Vector();
            }
            InstanceNode child = new InstanceNode(childObject);
            children.addElement(child);
        }


        NdDynObjObject getObject() {
            return object;
        }


        /**
         * Returns an empty array rather than null, so callers can loop without checks.
         */
        InstanceNode[] getChildren() {
            if (children == null) {
                return new InstanceNode[0];
            }
            InstanceNode[] ret = new InstanceNode[children.size()];
            for (int i = 0; i < children.size(); i++) {
                ret[i] = (InstanceNode) children.elementAt(i);
            }
            return ret;
        }
    }


    /**
     * Needs a non-empty path, since searchPath[0] is read. It adds every match as a child, then
     * recurses into each child with the path minus its first step.
     */
    private void addMatchingChildren(InstanceNode node, String[] searchPath) throws Exception {
        Vector matchingChildObjects = findMatchingObjects(node.getObject(), searchPath[0]);
        for (int i = 0; i < matchingChildObjects.size(); i++) {
            node.addChild((NdDynObjObject) matchingChildObjects.elementAt(i));
        }

        if (searchPath.length == 1) {
            return;
        }

        String[] restOfPath = new String[searchPath.length - 1];
        System.arraycopy(searchPath, 1, restOfPath, 0, restOfPath.length);
        InstanceNode[] children = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            addMatchingChildren(children[i], restOfPath);
        }

    }


    /**
     * Adds each descendant that has no children. A node with no children at all adds itself, which
     * is how getInstances returns parent when nothing matched.
     */
    private void collectLeafObjects(InstanceNode node, Vector collectedChildren) {
        InstanceNode[] children = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            InstanceNode[] grandChildren = children[i].getChildren();
            if (grandChildren.length == 0) {
                collectedChildren.addElement(children[i].getObject());
            } else {
                for (int j = 0; j < grandChildren.length; j++) {
                    collectLeafObjects(grandChildren[j], collectedChildren);
                }
            }
        }
        if (children.length == 0) {
            collectedChildren.addElement(node.getObject());
        }

    }


    /**
     * When no children carry the name, the object itself matches if its class has that name and it
     * has no such property. This lets a path start with the class name of the starting object, for
     * example ["TreeModel", "Node"] from a TreeModel object.
     */
    private Vector findMatchingObjects(NdDynObjObject object, String propertyName) throws Exception {
        Vector matchingChildren = new Vector();

        Vector childObjects = getElements(object, propertyName);
        if (childObjects.size() > 0) {
            matchingChildren = childObjects;
        } else if (!object.hasPropertyValue(propertyName) && object.getDynObjClass().getName().equals(propertyName)) {
            matchingChildren.addElement(object);
        }
        return matchingChildren;
    }


    /**
     * Follows the chain to its last link, then reads the attribute property as a string if one is
     * named, otherwise the $value of the property named by the link. A missing attribute property
     * or any exception leaves "", while an absent named property gives null.
     */
    protected String getTypedValue(NdDynObjObject parentObject, Element element) {
        String value = "";

        try {
            if (element.getChild() != null) {
                value = getTypedValue(parentObject, element.getChild());
            } else if (element.getAttribute() != null && element.getAttribute().length() > 0) {
                if (parentObject.hasPropertyValue(element.getAttribute())) {
                    value = parentObject.getPropertyValueAsString(element.getAttribute());
                }
            } else {
                value = getDefaultValue(parentObject, element.getName());
            }
        } catch (Exception e) {
        }
        return value;
    }


    protected String getDefaultValue(NdDynObjObject objectObject, String propertyName) throws Exception {
        // Special case: the object itself is of the requested class and only holds a simple $value
        if (objectObject.getDynObjClass().getName().equals(propertyName) && objectObject.getAllPropertyValueNames().length == 1 && objectObject.hasPropertyValue("$value")) {
            return objectObject.getPropertyValue("$value").toString();
        }

        // The child property is cast to a dynamic object whose $value holds the text.
        if (!objectObject.hasPropertyValue(propertyName)) {
            return null;
        } else {
            return ((NdDynObjObject) objectObject.getPropertyValue(propertyName)).getPropertyValue("$value").toString();
        }
    }


    /**
     * Looks the class up in the project resource reached through the shared builder context.
     */
    protected NdDevClassResource getClassResourceByName(String name) {
        return getBuilderContext().getResources().getProjectManager2().getProjectResource().getClassResource(name);
    }


    /**
     * The SrlObject name wins when present. Otherwise the last part of the element chain is used,
     * which is the last link's attribute if set, else its name. The chain must yield at least one
     * part.
     */
    public String getName(SrlObjectSpec objSrl, Element elt) {
        String name = null;
        if (objSrl != null) name = objSrl.getName();
        if (name == null) {
            String[] nameParts = _getNamesFromElt(elt, false, false);
            name = nameParts[nameParts.length - 1];
        }
        return getLegalSRLName(name);
    }

    /**
     * The value of an attribute of a DataField element, or null when it has none.
     */
    private static String fieldAttribute(NdDynObjObject field, String name) {
        if (field.getDynObjClass().lookupProperty(name) == null || !field.hasPropertyValue(name)) {
            return null;
        }
        return field.getPropertyValueAsString(name);
    }

    /**
     * For a DataField, the declared dataType is used; without one, a categorical optype gives
     * "string" and anything else "double". Names not in the data dictionary are resolved as
     * derived fields.
     */
    public String getDataType(String fieldName) {
        NdDynObjObject field = null;
        String type = "";

        field = getDataField(fieldName);
        if (field != null) {
            type = fieldAttribute(field, "dataType");
            if (type == null) {
                if ("categorical".equals(fieldAttribute(field, "optype"))) {
                    type = "string";
                } else {
                    type = "double";
                }
            }
        } else {
            type = getDerivedFieldType(fieldName);
        }
        return type;
    }

    public String generateSRLName(String pmmlName) {
        // Cached names come first, so repeated calls for one PMML name return the same SRL name
        // and reserve a unique name only once.
        String srlName = (String) _derivedNames.get(pmmlName);
        if (srlName == null) {
            srlName = (String) generatedSrlNames.get(pmmlName);
        }
        if (srlName == null) {
            srlName = getActualSrlName(NdMB4PAPMMLBaseSource.getLegalSrlIdentifier(pmmlName));
            // Derived fields go in the inherited _derivedNames, and an error is recorded when the
            // same name is also a DataField.
            if (isDerivedField(pmmlName)) {
                _derivedNames.put(pmmlName, srlName);
                if (getDataField(pmmlName) != null) {
                    NdPMMLExternalExtensibleModel.this.addError(NdStrings.formatMessage("DerivedFieldInDataDic", pmmlName));
                }
            } else {
                generatedSrlNames.put(pmmlName, srlName);
            }
        }
        return srlName;
    }

    public String getInputFieldName(String srlName) {
        return "";
    }

    /* Creates names not currently in use. Checks against all names used in the project,
     * not just the names used up within this model.
     */
    protected String getActualSrlName(String defaultName) {
        // Seeds the list lazily when called before createTemplatesAndInstances.
        if (usedNames == null) {
            initUsedNames();
        }
        String[] names = new String[usedNames.size()];
        usedNames.copyInto(names);
        NdTextContent definedName = new NdTextContent(defaultName);
        NdTextContent New = getBuilderContext().getNameManager().generateUniqueName(definedName, false, names, getBuilderContext().getResources().getProjectResource());
        String result = New.toString();
        // The result is reserved at once, so later calls in the same run will not reuse it before
        // the resource exists in the project.
        usedNames.addElement(result);
        return result;
    }

    private void initUsedNames() {
        String[] used = getBuilderContext().getNameManager().getNamesUsedInNamingScope(getBuilderContext().getResources().getProjectResource());
        // Capacity is at least 100, otherwise twice the count: 30 names give 100 and 80 give 160.
        // Names reserved earlier are discarded.
        usedNames = new Vector((100 > used.length) ? 100 : (used.length * 2));
        for (int i = 0; i < used.length; i++) {
            usedNames.addElement(used[i]);
        }
    }


    /**
     * Reads ObjectPair entries and returns every second element whose first equals container by
     * equals(); a null container returns all of them.
     */
    public NdDynObjObject[] getInstances(Vector list, NdDynObjObject container) {
        Vector instances = new Vector();
        for (int i = 0; i < list.size(); i++) {
            ObjectPair listEntry = (ObjectPair) list.elementAt(i);
            if (container == null || listEntry.getFirst().equals(container)) {
                instances.addElement(listEntry.getSecond());
            }
        }

        NdDynObjObject[] ret = new NdDynObjObject[instances.size()];
        instances.copyInto(ret);
        return ret;
    }


    /**
     * The group is created on the first call, named after the PMML file's base name, so
     * "models/score.xml" gives "score.xml Model Group". Its flag event fires once, when it is
     * created. Since the group is static, every instance adds to it until a constructor resets it.
     */
    protected void addResourceToProject(NdDevResource resource) {
        NdDevResourceManager resourceManager = getBuilderContext().getResources();
        NdDevProjectFolderResource rootFolder = resourceManager.getProjectManager2().getProjectResource().getRootFolder();
        if (projectGroup == null) {
            projectGroup = new NdDevGroupResource(resourceManager);
            File file = new File(pmmlFileName);
            projectGroup.setName(file.getName() + " Model Group");
            rootFolder.addResource(projectGroup);
            getBuilderContext().getResourceEvents().fireFlagEvent(this, projectGroup, false);
        }
        projectGroup.addResource(resource);
    }


    /**
     * A null type gives "". Strings are wrapped in double quotes with no escaping. Integers are
     * reparsed, so "007" becomes "7". Doubles and reals go through the inherited dtos. Unparsable
     * numbers and other types are returned unchanged.
     */
    protected String formatValue(String value, String dataType) {
        if (dataType == null) {
            return "";
        }
        if (dataType.equals("string")) {
            return "\"" + value + "\"";
        } else if (dataType.equals("integer")) {
            try {
                return Integer.valueOf(value).toString();
            } catch (NumberFormatException e) {
                return value;
            }
        } else if (dataType.equals("double") || dataType.equals("real")) {
            try {
                return dtos(Double.valueOf(value));
            } catch (NumberFormatException e) {
                return value;
            }
        } else {
            return value;
        }
    }


    /**
     * ***********************
     * * Base Class interface *
     * ************************
     */
    public boolean hasSASFunctions() {
        return sasFunctions;
    }


    /**
     * Defaults to false; hasSASFunctions reports whatever a caller last set.
     */
    public void setHasSASFunctions(boolean hasSASFunctions) {
        sasFunctions = hasSASFunctions;
    }


    public String[] getComments() {
        return new String[0];
    }


    /**
     * Returns a copy of the shared list, so callers cannot change it through the result.
     */
    @Override
    public String[] getErrors() {
        String[] ret = new String[errors.size()];
        errors.copyInto(ret);
        return ret;
    }


    /**
     * Only exact duplicate strings are ignored, and the message is visible to every instance.
     */
    public void addError(String message) {
        if (!errors.contains(message)) {
            errors.addElement(message);
        }
    }

}
