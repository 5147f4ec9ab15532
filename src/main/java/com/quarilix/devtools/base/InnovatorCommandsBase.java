package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;

/**
 * Base class for innovator commands.
 */
public abstract class InnovatorCommandsBase extends NdDevCommands
{
    /**
     * Build the innovator commands.
     *
     * @param pContext The master builder environment.
     */
    protected InnovatorCommandsBase(NdAdvisorBuilderContext pContext)
    {
        // Only subclasses can call this protected constructor; the context goes unchanged to
        // NdDevCommands. getPrimaryOwner and getSecondaryOwner return choice commands, while every
        // other getter returns a plain action. Whether getAllCommands includes the individual
        // actions, and in what order, is up to the subclass.
        super(pContext);
    }

    /**
     * Get the primary owner choice command.
     *
     * @return The primary owner choice command.
     */
    public abstract AbstractChoiceCommand getPrimaryOwner();

    /**
     * Get the secondary owner choice command.
     *
     * @return The secondary owner choice command.
     */
    public abstract AbstractChoiceCommand getSecondaryOwner();

    /**
     * Get the caption command action.
     *
     * @return The caption command action.
     */
    public abstract AbstractCommandAction getCaptionCommand();

    /**
     * Get the text command action.
     *
     * @return The text command action.
     */
    public abstract AbstractCommandAction getTextCommand();

    /**
     * Get the data command action.
     *
     * @return The data command action.
     */
    public abstract AbstractCommandAction getDataCommand();

    /**
     * Get the state command action.
     *
     * @return The state command action.
     */
    public abstract AbstractCommandAction getStateCommand();

    /**
     * Get the link command action.
     *
     * @return The link command action.
     */
    public abstract AbstractCommandAction getLinkCommand();

    /**
     * Get the reference command action.
     *
     * @return The reference command action.
     */
    public abstract AbstractCommandAction getRefCommand();

    /**
     * Get the key command action.
     *
     * @return The key command action.
     */
    public abstract AbstractCommandAction getKeyCommand();

    /**
     * Get the tag command action.
     *
     * @return The tag command action.
     */
    public abstract AbstractCommandAction getTagCommand();

    /**
     * Get the id command action.
     *
     * @return The id command action.
     */
    public abstract AbstractCommandAction getIdCommand();

    /**
     * Get all innovator command actions.
     *
     * @return All innovator command actions.
     */
    public abstract AbstractCommandAction[] getAllCommands();

    /** The commands above under the names some callers use. */
    public AbstractCommandAction getIncludeProjectCommand() {
        return getDataCommand();
    }

    public AbstractCommandAction getAddFilterLocationCommand() {
        return getLinkCommand();
    }

    /** Promotes a released project. */
    public AbstractCommandAction getProjectCommand() {
        return getKeyCommand();
    }

    private static final String REPOSITORY_FOLDER_REFERENCE = "com_quarilix_repository_repositoryfolder";

    /** The repository folder element of a connection instance, or null. */
    private NdValuedInstance getRepositoryFolderElement(NdInstantiation instantiation) {
        NdInstantiationElement[] elements = instantiation.getElements();
        for (int i = 0; elements != null && i < elements.length; i++) {
            try {
                if (elements[i] instanceof NdValuedInstance
                        && REPOSITORY_FOLDER_REFERENCE.equals(String.valueOf(elements[i].getParameter().getReference()))) {
                    return (NdValuedInstance) elements[i];
                }
            } catch (NdTemplateException e) {
                // not a parameter element
            }
        }
        return null;
    }

    /** Points the connection instance at the repository folder. */
    public void setRepositoryLocation(NdInstantiation instantiation, String folder, String location) {
        NdValuedInstance element = getRepositoryFolderElement(instantiation);
        if (element != null) {
            element.setValue(folder);
        }
    }

    /** The connection whose repository folder is the path, or null. */
    public NdDevInnovatorInstanceFileResource findInstanceByPath(String path) {
        NdDevInnovatorInstanceFileResource[] connections = getBuilderContext().getConnections().getConnectionResources();
        for (int i = 0; i < connections.length; i++) {
            NdValuedInstance element = getRepositoryFolderElement(connections[i].getInstantiation());
            if (element != null && path.equals(element.getValue())) {
                return connections[i];
            }
        }
        return null;
    }

    /** Whether a connection other than the given one uses the repository folder at the path. */
    public boolean isPathUsedElsewhere(NdDevInnovatorInstanceFileResource instance, String path) {
        NdDevInnovatorInstanceFileResource[] connections = getBuilderContext().getConnections().getConnectionResources();
        for (int i = 0; i < connections.length; i++) {
            NdValuedInstance element = getRepositoryFolderElement(connections[i].getInstantiation());
            if (connections[i] != instance && element != null && path.equals(element.getValue())) {
                return true;
            }
        }
        return false;
    }
}
