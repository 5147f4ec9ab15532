/*
 * Creates deployment definition resources (rule service, deployment, system and RMA) in a project
 * folder and supplies combo boxes for their editors. Each create...Resource method falls back to
 * the command target folder, defaults the definition when none is given, and turns it into a
 * resource through createDefinitionResource. It then names the resource, adds it to the folder,
 * fires a resource event, and can start name editing. createDefinitionResource saves the
 * definition as XML and picks a content type code by class. addResourceFromXml then processes that
 * text into a new XML entity. The constructor's environment manager and definition factory serve
 * every create method and the combo boxes.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.rmad.NdRMADefaultContextImpl;
import com.quarilix.rmad.NdRMADefinition;
import com.quarilix.server.deploygen.NdDeploymentConstants;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdConfigDefinitionFactory;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceReportDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.defaults.NdChainedConfigDefinitionDefaults;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContext;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefinitionDefaults;
import com.quarilix.server.deploygen.definitions.defaults.NdDeploymentDefinitionCommonDefaults;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironment;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionWriter;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.TemplateProcessor;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.objects.xml.NdPromXmlContentFactory;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Creates deployment related definition resources and provides combo boxes for their editors.
 */
public class NdDevDeployManager extends DefaultRuleOptions {

    /**
     * Read once when the class loads, so getEnvironmentName does not see a later change in .NET
     * support. TargetPlatformComboBox, by contrast, asks NdDotNETLib directly each time.
     */
    public static final boolean dotNetEnabled = NdDotNETLib.isDotNETSupportEnabled();
    public static final int defaultMode = 1;

    private NdDeploymentEnvironmentMgr environmentMgr;
    private NdConfigDefinitionFactory configDefinitionFactory;


    public NdDevDeployManager(NdAdvisorBuilderContext context) {
        super(context);
        environmentMgr = new NdDeploymentEnvironmentMgr(context.getClassLoading());
        // The factory is given the environment manager, so the manager has to be built first.
        configDefinitionFactory = new NdConfigDefinitionFactory(environmentMgr);
    }

    public NdDeploymentEnvironmentMgr getEnvironmentMgr() {
        return environmentMgr;
    }

    public NdConfigDefinitionFactory getConfigDefinitionFactory() {
        return configDefinitionFactory;
    }

    /**
     * Checks in a fixed order: .NET support, then COBOL, then the Java default. For example, with
     * .NET off and COBOL supported, getEnvironmentName(44) returns "COBOL", while
     * getEnvironmentName(45) returns "Java".
     */
    private String getEnvironmentName(int environmentType) {
        if (dotNetEnabled) {
            return ".NET";
        }

        // system definitions (type 45) never use the COBOL environment
        if (getProjectSupport().isCobolSupported() && environmentType != 45) {
            return "COBOL";
        }
        return "Java";
    }


    /**
     * Returns the new resource, or null when the target is not a project folder. Any exception is
     * shown through showException instead of being rethrown. If the failure comes after
     * createDefinitionResource, the resource built so far is still returned. A missing definition
     * is created from an empty string argument with defaults, with no environment lookup, unlike
     * the deployment and system variants.
     */
    public NdDevResource createRuleServiceResource(NdDevResource resource, NdRuleServiceDefinition definition, boolean edit) {
        NdDevResource innovatorResource = null;
        try {
            if (resource == null) {
                // With no explicit parent, the current target folder of the innovator commands is
                // used.
                resource = getBuilderContext().getCommandManager().getInnovatorCommands().getTargetFolder();
            }
            // Any other resource type, or a null target folder, skips all the work and the method
            // returns null.
            if (resource instanceof NdDevProjectFolderResource) {
                if (definition == null) {
                    definition = configDefinitionFactory.createRuleServiceDefinition("").createWithDefaults(null);

                    definition.getValueMapperOptions();
                }
                // The definition is saved to XML before the resource is named, so the XML reflects
                // the definition's own name field.
                innovatorResource = createDefinitionResource(definition);

                String definitionName = definition.getName();

                // A non-empty definition name is used as given. For example, an empty or null name
                // asks the name manager for a new unique name based on the new resource and the
                // parent folder.
                if (definitionName != null && definitionName.length() > 0) {
                    innovatorResource.setName(definitionName);
                }
                else {
                    NdTextContent generateNewUniqueName =
                            getNameManager().generateNewUniqueName(innovatorResource, resource);
                    innovatorResource.setName(generateNewUniqueName);
                }
                ((NdDevRuleServiceDefinitionResource)innovatorResource).setRuleServiceNameContent(new NdTextContent(innovatorResource.getName()));

                // The resource is added to the folder before the flag event fires, so listeners
                // already find it in place.
                resource.addResource(innovatorResource);
                getResourceChannel().fireFlagEvent(this, innovatorResource, false);

                if (edit) {
                    // Opens the name field for in-place editing so the user can rename the new
                    // entry straight away.
                    getEditChannel().startEditing(this, innovatorResource, NdDevResource.FIELD_NAME, null, true);
                }
            }
        }
        catch (Exception e) {
            showException(e);
        }
        return innovatorResource;
    }

    /**
     * Same flow as createRuleServiceResource, except that a missing definition is built for the
     * environment named by getEnvironmentName(44). The value 44 is the same code
     * createDefinitionResource assigns to NdDeploymentDefinition.
     */
    public NdDevResource createDeploymentResource(NdDevResource resource, NdDeploymentDefinition definition, boolean edit) {
        NdDevResource innovatorResource = null;
        try {
            if (resource == null) {
                resource = getBuilderContext().getCommandManager().getInnovatorCommands().getTargetFolder();
            }
            if (resource instanceof NdDevProjectFolderResource) {
                if (definition == null) {
                    NdDeploymentEnvironment environment = environmentMgr.getEnvironment(getEnvironmentName(44));
                    definition = configDefinitionFactory.createDeploymentDefinition(environment).createWithDefaults(null);

                    definition.getCodeGenerationOptions();
                    definition.getDeploymentManagerOptions();
                    definition.getRemoteDebuggingOptions();
                }
                innovatorResource = createDefinitionResource(definition);

                String definitionName = definition.getName();
                if (definitionName != null && definitionName.length() > 0) {
                    innovatorResource.setName(definitionName);
                }
                else {
                    NdTextContent generateNewUniqueName =
                            getNameManager().generateNewUniqueName(innovatorResource, resource);
                    innovatorResource.setName(generateNewUniqueName);
                }

                resource.addResource(innovatorResource);
                getResourceChannel().fireFlagEvent(this, innovatorResource, false);

                if (edit) {
                    getEditChannel().startEditing(this, innovatorResource, NdDevResource.FIELD_NAME, null, true);
                }

            }
        }
        catch (Exception e) {
            showException(e);
        }
        return innovatorResource;
    }

    /**
     * Same flow again. A missing definition uses getEnvironmentName(45), 45 being the code
     * assigned to NdSystemDefinition, so the COBOL environment is never chosen here.
     */
    public NdDevResource createSystemResource(NdDevResource resource, NdSystemDefinition definition, boolean edit) {
        NdDevResource innovatorResource = null;
        try {
            if (resource == null) {
                resource = getBuilderContext().getCommandManager().getInnovatorCommands().getTargetFolder();
            }
            if (resource instanceof NdDevProjectFolderResource) {
                if (definition == null) {
                    NdDeploymentEnvironment environment = environmentMgr.getEnvironment(getEnvironmentName(45));
                    definition = configDefinitionFactory.createSystemDefinition(environment).createWithDefaults(null);
                }
                innovatorResource = createDefinitionResource(definition);

                String definitionName = definition.getName();
                if (definitionName != null && definitionName.length() > 0) {
                    innovatorResource.setName(definitionName);
                }
                else {
                    NdTextContent generateNewUniqueName =
                            getNameManager().generateNewUniqueName(innovatorResource, resource);
                    innovatorResource.setName(generateNewUniqueName);
                }

                resource.addResource(innovatorResource);
                getResourceChannel().fireFlagEvent(this, innovatorResource, false);

                if (edit) {
                    getEditChannel().startEditing(this, innovatorResource, NdDevResource.FIELD_NAME, null, true);
                }
            }
        }
        catch (Exception e) {
            showException(e);
        }
        return innovatorResource;
    }

    /**
     * Creates rma resource.
     * @param resource resource
     * @param definition definition
     * @param edit edit flag
     * @return innovator resource
     */
    public NdDevResource createRmaResource(NdDevResource resource, NdRMADefinition definition, boolean edit) {
        NdDevResource innovatorResource = null;
        try {
            if (resource == null) {
                resource = getBuilderContext().getCommandManager().getInnovatorCommands().getTargetFolder();
            }
            if (resource instanceof NdDevProjectFolderResource) {
                if (definition == null) {
                    // The default RMA definition is built with a context over the builder's
                    // properties. The copy made from that defaulted definition, not the defaulted
                    // object itself, becomes the resource's definition.
                    NdRMADefinition rmaDefinition = new NdRMADefinition();
                    Properties properties = getBuilderContext().getProperties().getProperties();
                    rmaDefinition = (NdRMADefinition)rmaDefinition.createWithDefaults(null, new NdRMADefaultContextImpl(properties));
                    definition = (NdRMADefinition)rmaDefinition.createCopy();
                }
                innovatorResource = createDefinitionResource(definition);

                String definitionName = definition.getName();

                if (definitionName != null && definitionName.length() > 0) {
                    innovatorResource.setName(definitionName);
                }
                else {
                    NdTextContent generateNewUniqueName =
                            getNameManager().generateNewUniqueName(innovatorResource, resource);
                    innovatorResource.setName(generateNewUniqueName);
                }

                resource.addResource(innovatorResource);
                getResourceChannel().fireFlagEvent(this, innovatorResource, false);

                if (edit) {
                    getEditChannel().startEditing(this, innovatorResource, NdDevResource.FIELD_NAME, null, true);
                }

            }
        }
        catch (Exception e) {
            showException(e);
        }
        return innovatorResource;
    }

    /**
     * Create Definition resource.
     * @param definition definition
     * @return NdDevResource
     */
    public NdDevResource createDefinitionResource(NdConfigDefinition definition) {

        // A failure to save the XML does not abort creation. The error is shown and a fixed error
        // text becomes the content, so a resource is still produced.
        NdConfigDefinitionWriter asioContainerXmlWriter = new NdConfigDefinitionWriter();
        String itdXMLCode;
        try {
            itdXMLCode = asioContainerXmlWriter.save(definition);
        }
        catch (NdConfigurationException ndConfigurationException) {
            getBuilderContext().getQueryManager().showException(ndConfigurationException);
            itdXMLCode = "Internal error: failed to generate XML for the ITD";
        }

        // The content type code is chosen by definition class, tested in this order; a definition
        // matching none of the classes is passed on with 0. For example, an NdSystemDefinition
        // gets 45, and an NdRuleServiceReportDefinition gets 52.
        int intValue = 0;
        if (definition instanceof NdDeploymentDefinition) {
            intValue = 44;
        }
        else if (definition instanceof NdRuleServiceDefinition) {
            intValue = 43;
        }
        else if (definition instanceof NdSystemDefinition) {
            intValue = 45;
        }
        else if (definition instanceof NdRMADefinition) {
            intValue = 48;
        }
        else if (definition instanceof NdRuleServiceReportDefinition) {
            intValue = 52;
        }

        // The saved XML text is what goes into the parameter named fileName.
        return addResourceFromXml(definition, itdXMLCode, intValue);
    }

    /** The report dialog's name for createDefinitionResource. */
    public NdDevResource createResourceFromDefinition(NdConfigDefinition definition) {
        return createDefinitionResource(definition);
    }

    public NdDevResource addResourceFromXml(NdConfigDefinition asioContainerXML, String fileName, int xmlResourceContentType) {
        NdPromProject innovatorProject = getBuilderContext().getResources().getProjectManager2().getProjectResource().getPromProject();

        // Creates an empty XML named entity in the project with the given content type code, which
        // the template processor then fills.
        NdPromXmlEntity xmlNamedEntityContent =
                NdPromXmlContentFactory.newXmlNamedEntityContent(innovatorProject, 55,
                        xmlResourceContentType);
        TemplateProcessor templateProcessor = new TemplateProcessor(innovatorProject.getTemplateManager());

        try {
            // The text is processed by the project's template manager into the entity's XML
            // content section. A template error is shown and creation continues with whatever the
            // section holds.
            templateProcessor.process(fileName, xmlNamedEntityContent.getXmlContentSection());
        }
        catch (NdTemplateException ndTemplateException) {
            getBuilderContext().getQueryManager().showException(ndTemplateException);
        }

        // The resource factory gets the same content type code used for the entity, together with
        // the builder's resources and the filled entity.
        NdDevResource innovatorResource = getBuilderContext().getResources().getResourceFactory().createResource(getBuilderContext().getResources(), xmlNamedEntityContent, xmlResourceContentType);

        toJavaStringLiteral(fileName);

        return innovatorResource;
    }

    @Override
    public void dispose() {
    }

    /**
     * Backslashes are escaped before quotes, since doing quotes first would have their added
     * backslashes doubled again. Line breaks split the text into one quoted piece per line, and
     * consecutive CR and LF characters count as a single break, so blank lines are dropped. For
     * example, a"b, newline, c becomes "a\"b", newline, "c", newline, "". Empty input gives "".
     */
    private String toJavaStringLiteral(String input) {
        String output = input;

        output = replaceAll(output, "\\", "\\\\");
        output = replaceAll(output, "\"", "\\\"");

        StringTokenizer tokenizer = new StringTokenizer(output, "\n\r", false);

        StringBuffer buffer = new StringBuffer();
        buffer.append("\"");
        while (tokenizer.hasMoreTokens()) {
            buffer.append(tokenizer.nextToken());
            buffer.append("\"\n");
            buffer.append("\"");
        }
        buffer.append("\"");
        return buffer.toString();
    }

    /**
     * Plain, non-regex replacement that scans left to right from index. Text already inserted is
     * never rescanned, so replacing a backslash with two backslashes ends after one pass: a\b
     * becomes a\\b.
     */
    private static String replaceAll(String in, String str1, String str2) {
        StringBuffer out = new StringBuffer();

        int index = 0;
        int start;
        while ((start = in.indexOf(str1, index)) >= 0) {
            out.append(in.substring(index, start));
            out.append(str2);
            index = start + str1.length();
        }
        out.append(in.substring(index));

        return out.toString();
    }

    // Custom ComboBoxes for the Editors
    public static class TargetPlatformComboBox extends NdDevEditorConfigPropertyComboBox {

        /**
         * Not editable, so only the listed environments can be chosen.
         */
        public TargetPlatformComboBox(NdAdvisorBuilderContext builderContext, String propertyName) {
            super(builderContext, propertyName);
            setEditable(false);
        }

        @Override
        public ComboItemArray getComboItemArray() {
            // The list comes from the deployer's environment manager each time the combo items are
            // built.
            String[] deploymentEnvironmentNames =
                    getContext().getDeployer().getEnvironmentMgr().getSupportedEnvironments();
            Vector displayItemContainer = new Vector();
            for (int i = 0; i < deploymentEnvironmentNames.length; i++) {
                String deploymentEnvName = deploymentEnvironmentNames[i];

                if (deploymentEnvName == "RMA_webservice" ||
                    deploymentEnvName == "RMA_POJO_webservice" ||
                    deploymentEnvName == "RMA_POJO_function" ||
                    deploymentEnvName == "Json_RESTful") {
                    continue;
                }

                // The localized label is looked up by the raw environment name, which is also kept
                // as the item's value.
                String displayName = NdStrings.getString(deploymentEnvironmentNames[i]);

                // COBOL is offered only when .NET support is off and the edited resource is not a
                // system definition, which matches the choice getEnvironmentName makes for new
                // definitions.
                if (deploymentEnvironmentNames[i].equals("COBOL") &&
                    (NdDotNETLib.isDotNETSupportEnabled() ||
                            getEditedResource2() instanceof  NdDevSystemDefinitionResource) ) {
                    continue;
                }

                DisplayItem newItem = new DisplayItem(new NdTextContent(deploymentEnvironmentNames[i]), displayName, null);
                displayItemContainer.addElement(newItem);
            }
            // The array is sized to the items that survived the filters, not to the number of
            // supported environments.
            DisplayItem[] displayItems = new DisplayItem[displayItemContainer.size()];
            displayItemContainer.copyInto(displayItems);
            ComboItemArray displayItemArray = new ComboItemArray(displayItems.length);
            displayItemArray.addAll(displayItems);
            displayItemArray.sortFromMark();
            return displayItemArray;
        }

        @Override
        public void refreshComboArray(NdConfigDefinition definition) {
            String propertyName = getPropertyName();
            if (propertyName.equals("")) {
                return;
            }
            NdDevResource resource = this.getEditedResource2();

            if (resource == null) {
                return;
            }

            String targetPlatformName = definition.get(propertyName);
            String targetPlatformLabel = NdStrings.getString(targetPlatformName);
            DisplayItem targetPlatform = new DisplayItem(new NdTextContent(targetPlatformName), targetPlatformLabel, null);
            setItemValue(targetPlatform);

            String[] deploymentEnvironmentName = getContext().getDeployer().getEnvironmentMgr().getSupportedEnvironments();
            boolean readOnly = resource.isReadOnly();
            // Changing the platform needs a writable resource and more than one supported
            // environment. For example, with a single supported environment the combo is disabled
            // even on a writable definition.
            boolean canChangeTargetPlatform = !readOnly && deploymentEnvironmentName != null && deploymentEnvironmentName.length > 1;
            setEnabled(canChangeTargetPlatform);


        }

    }

    public static class ServerTypeComboBox extends NdDevEditorConfigPropertyComboBox {

        /**
         * Starts as every server type and is replaced by updateChoices. getComboItemArray reads
         * the current array, so a new list appears only when the items are next rebuilt.
         */
        private String[] serverTypes;


        public ServerTypeComboBox(NdAdvisorBuilderContext builderContext, String propertyName) {
            super(builderContext, propertyName);
            setEditable(false);
            serverTypes = NdDeploymentConstants.ServerType.ALL_SERVER_TYPES;
        }

        @Override
        public ComboItemArray getComboItemArray() {
            DisplayItem[] displayItems = new DisplayItem[serverTypes.length];
            for (int i = 0; i < displayItems.length; i++) {
                displayItems[i] = new DisplayItem(serverTypes[i], NdStrings.getString(serverTypes[i]), null);
            }
            ComboItemArray displayItemArray = new ComboItemArray(displayItems.length);
            displayItemArray.addAll(displayItems);
            displayItemArray.sortFromMark();
            return displayItemArray;
        }

        /**
         * Builds chained defaults that consult the environment's deployment definition defaults
         * first and the common deployment defaults as the fallback. From them it reads the valid
         * serverType values and whether serverType is used at all, which decides the enabled
         * state.
         */
        public void updateChoices(final NdDeploymentEnvironment env) {
            boolean use = true;
            String[] values;
            try {
                // env is declared final so the anonymous defaults class can capture it.
                NdConfigDefinitionDefaults defaults = new NdChainedConfigDefinitionDefaults() {
                    protected NdConfigDefinitionDefaults getFallbackDefaults(String containerPath,
                                                                            NdConfigDefaultsContext context) {
                        return new NdDeploymentDefinitionCommonDefaults();
                    }
                    protected NdConfigDefinitionDefaults getPrimaryDefaults(String containerPath,
                                                                           NdConfigDefaultsContext context) {
                        return env.getDeploymentDefinitionDefaults();
                    }
                };
                values = defaults.getValidValues("serverType", null);
                use = defaults.uses("serverType", null);
            }
            catch (IllegalArgumentException ex) {
                values = NdDeploymentConstants.ServerType.ALL_SERVER_TYPES;
                getContext().getQueryManager().showException(ex);
            }
            serverTypes = values;
            setEnabled(use);
        }

        /**
         * Selects the definition's current server type. Unlike refreshComboArray, it leaves the
         * enabled state alone, since updateChoices sets that.
         */
        public void setComboValue(NdConfigDefinition def) {
            String propertyName = getPropertyName();
            if (propertyName.equals("")) {
                return;
            }
            NdDevResource resource = this.getEditedResource2();

            if (resource == null) {
                return;
            }

            String serverType = def.get(propertyName);
            String serverTypeLabel = NdStrings.getString(serverType);
            DisplayItem serverTypeItem = new DisplayItem(new NdTextContent(serverType), serverTypeLabel, null);
            setItemValue(serverTypeItem);
        }

    }
}
