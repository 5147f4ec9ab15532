package com.quarilix.builder.integration;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.integration.NdIdeNameManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdRomException;

/**
 * Name Manager implementation for Studio.
 * This is used by the Navigator. This class validates
 * names, generates non-conflicting names for new entities,
 * checks naming scopes, etc.
 * 
 *
 */
public class NameManager
    implements NdIdeNameManager
{

    /**
     * Constructor.
     *
     * @param context ndAdvisorBuilderContext object
     */
    public NameManager(NdAdvisorBuilderContext context)
    {
        this.context = context;
    }

    /**
     * Validate the name of passed connection,
     * If the name already exists, provide name or cancel dialog.
     *
     * @param connectionName connection name string
     * @return If the passed name exists. A new name or null string
     */
    public String checkRepositoryConnectionName(String connectionName)
    {
            NdTextContent content = new NdTextContent(connectionName);
            // Used as a sentinel: it is compared by reference below to detect a cancelled dialog.
            NdTextContent canceledContent = new NdTextContent(
                "NAME_CHANGE_CANCELED");
            NdDevResource excluded = null;

            // get parent context
            NdAdvisorBuilderContext builderContext = null;
            try
            {
                // If the parent context cannot be resolved, the original name is returned without
                // checking.
                builderContext = context.getParentContext();
            } catch (NdRomException e)
            {
                return connectionName;
            }

            NdDevResource connectionsFolder = builderContext
                .getProjectManager().getProjectResource().getResourceById(
                "Connections");
            NdDevResource parentScope = null;
            // The first child of the Connections folder is the scope; with an empty folder the
            // scope stays null.
            if (connectionsFolder.getResourceCount() > 0)
            {
                parentScope = connectionsFolder.getResource(0);
            }

            NdTextContent checkedName = builderContext.getNameManager()
                .checkName(
                    this.context.getRootScope(),
                    parentScope,
                    connectionsFolder,
                    false, canceledContent, content);
            // Reference comparison against the sentinel: a cancel returns null to the caller.
            if (checkedName == canceledContent)
            {
                return null;
            } else if (checkedName != null)
            {
                return checkedName.toString();
            } else
            {
                // A null result from checkName keeps the name as it was passed in.
                return connectionName;
            }
    }

    /**
     * Validate and generate a non-conflicting name of an entity.
     * 
     *
     * @param object Representative of the entity
     * @return Non-conflicting name string of the entity
     */
    public String generateNonConflictingName(Object object)
    {
        // The found resource is used without a null check; its name is the starting point.
        NdDevResource entity = BuilderIdeIntegrationContext
            .findResource(this.context, object);

        // Default name based on entity
        NdTextContent input = entity.getNameContent();
        NdDevResource parentOf = this.context.getNameManager().getNamingScopeForResource(
            entity);
        // The unique name is generated within the entity's own naming scope.
        NdTextContent unique = this.context.getNameManager().generateUniqueName(
            input, parentOf);

        return unique.getText();
    }

    /**
     * Get a non-conflicting name of an entity of the given type.
     * 
     *
     * @param entityType Entity type string
     * @param originalName Entity name
     * @param uniqueNameHint Preferred name, may be null or empty
     * @return Non-conflicting name string of the entity
     */
    public String generateNonConflictingName(String entityType,
        String originalName, String uniqueNameHint)
    {
        NdDevProjectResource parentScope = this.context.getProjectManager()
            .getProjectResource();
        // The default scope is used only for the five definition types below.
        NdDevResource projectRoot = this.context
            .getCommandManager().getBuilderCommands().getDefaultScope();

        NdTextContent inputName = null;

        String defaultName = uniqueNameHint;

        // If default name is null or empty, then use entity name followed by 1
        if (defaultName == null || defaultName.length() <= 0)
        {
            // Example: originalName " Rule " with no hint gives "Rule1"; the trim applies only on
            // this path.
            defaultName = originalName.trim() + "1";
        }

        NdTextContent originalNameText = new NdTextContent(defaultName);
        // Illegal characters are replaced before uniqueness is checked, so the result is a valid
        // name.
        originalNameText = this.context.getNameManager()
            .replaceIllegalCharsInName(originalNameText, originalName, false);

        NdDevResource parentOf = null;

        // The type is detected by comparing originalName with localized display names, so a match
        // depends on the current locale.
        String nlsGroup = this.context.getResources().getTypeDisplayName("group");
        String nlsRMADefinition = this.context.getResources().getTypeDisplayName("RMADefinition");
        String nlsDeploymentDefinition = this.context.getResources().getTypeDisplayName("DeploymentDefinition");
        String nlsSystemDefinition = this.context.getResources().getTypeDisplayName("SystemDefinition");
        String nlsRuleServiceDefinition = this.context.getResources().getTypeDisplayName("RuleServiceDefinition");

        // These types are named within the default scope
        if (!originalName.equals(nlsGroup)
            && !originalName.equals(nlsRMADefinition)
            && !originalName.equals(nlsDeploymentDefinition)
            && !originalName.equals(nlsSystemDefinition)
            && !originalName.equals(nlsRuleServiceDefinition))
        {
            // All other types are named in the scope for their type, falling back to the project
            // resource.
            parentOf = this.context.getNameManager().getNamingScopeForType(
                parentScope, entityType);
            // Check that we have a valid parent
            if (parentOf == null)
            {
                parentOf = parentScope;
            }

            return this.context.getNameManager()
                .generateUniqueName(originalNameText, parentOf, null, false);
        } else
        {
            // Definition types and groups are made unique within the default scope.
            return this.context.getNameManager()
                .generateUniqueName(originalNameText, projectRoot, null, false);
        }
    }

    /**
     * Validate the given name, return the status code.
     * 
     *
     * @param object Representative of the entity
     * @param newName New name string
     * @return Status code
     */
    public int validateEntityNameForRename(Object object, String newName,
        int entityRole)
    {
        NdDevResource resource = null;
        // Non-resource objects are mapped to their resource first; resources are used as they are.
        if (!(object instanceof NdDevResource))
        {
            resource = BuilderIdeIntegrationContext.findResource(this.context, object);
        }
        else
        {
            resource = (NdDevResource) object;
        }
        // The status code comes from the builder name manager and is passed through unchanged.
        return this.context.getNameManager().validateEntityNameForRename(resource,
            newName, entityRole);
    }

    /**
     * Check whether the given entity can have a functional name.
     * 
     *
     * @param object Entity representative
     * @return <i>true</i> if a functional name, <i>false</i> otherwise
     */
    public boolean hasNameWithSignature(Object object)
    {
        NdDevResource resource = null;
        if (!(object instanceof NdDevResource))
        {
            resource = BuilderIdeIntegrationContext.findResource(this.context, object);
        }
        else
        {
            resource = (NdDevResource) object;
        }
        return this.context.getNameManager().hasNameWithSignature(resource);
    }

    /**
     * Determines whether the automatically generated names of the sub-elements
     * and default name distinct or not.
     * 
     *
     * @param object Entity representative
     * @return <i>true</i> if the name of the entity, i.e. the default name
     * of the sub-elements, must be overwritten
     */
    public boolean mustGenerateDistinctName(Object object)
    {
        NdDevResource resource = null;
        if (!(object instanceof NdDevResource))
        {
            resource = BuilderIdeIntegrationContext.findResource(this.context, object);
        }
        else
        {
            resource = (NdDevResource) object;
        }
        return this.context.getNameManager().mustGenerateDistinctName(resource);
    }

    /**
     * Get the thrown exception error message according to the status
     * identified by the given code.
     * 
     *
     * @param errorCode Status code
     * @return Error message
     */
    public String getErrorMessage(int errorCode)
    {
        // Codes are expected to come from the validate methods of this class.
        return this.context.getNameManager().getErrorMessage(errorCode);
    }

    /**
     * Validate the given name.
     * 
     *
     * @param newName New name string
     * @param entityType Entity type string
     * @param existingName Existing name
     * @return Status code
     */
    public int validateEntityNameUponEdit(String newName, String entityType,
        String existingName, int newStatus, boolean isBulk)
    {
        int command = 0;

        NdDevResource parentScope = this.context.getProjectManager()
            .getProjectResource();
        NdDevResource projectRoot = this.context.getCommandManager()
            .getBuilderCommands().getDefaultScope();

        NdTextContent newNameText = new NdTextContent(newName);

        // Same locale-dependent type detection as generateNonConflictingName, here applied to
        // existingName.
        String nlsGroup = this.context.getResources().getTypeDisplayName("group");
        String nlsRMADefinition = this.context.getResources().getTypeDisplayName("RMADefinition");
        String nlsDeploymentDefinition = this.context.getResources().getTypeDisplayName("DeploymentDefinition");
        String nlsSystemDefinition = this.context.getResources().getTypeDisplayName("SystemDefinition");
        String nlsRuleServiceDefinition = this.context.getResources().getTypeDisplayName("RuleServiceDefinition");

        // Based on the type, choose right parent scope
        if (existingName.equals(nlsGroup)
            || existingName.equals(nlsRMADefinition)
            || existingName.equals(nlsDeploymentDefinition)
            || existingName.equals(nlsSystemDefinition)
            || existingName.equals(nlsRuleServiceDefinition))
        {
            // The five definition types are validated against the default scope rather than the
            // project.
            parentScope = projectRoot;
        } else
        {
            NdDevResource typeScope = this.context.getNameManager().getNamingScopeForType(
                parentScope, entityType);
            // Without a scope for the type, keep the project resource
            if (typeScope != null)
            {
                parentScope = typeScope;
            }
        }

        // The type scope, when one is found, replaces the project resource as the scope for
        // validation.
        command = this.context.getNameManager().validateEntityNameUponEdit(
            newNameText, existingName, parentScope, newStatus, isBulk);

        return (command);
    }

    private final NdAdvisorBuilderContext context;
}
