/*
 * Represents a diff-query instance as a development resource that supplies its label, entity type,
 * image name and run-command label, and fills in runtime parameter values. bindRuntimeValues
 * gathers the context's default repository connection and the project's absolute location, and
 * passes them to setConnectionAndProjectPath only when both are known. That method walks the
 * instantiation's top-level elements and picks the structured instances whose parameter reference
 * reads "target1" or "target2". Inside each one it sets the valued children named
 * "repositoryConnection" and "projectPath", and leaves every other element untouched.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.objects.NdPromInstance;

/** The NdDevRomQuery instance which contains various settings for performing the diff query. */
public class NdDevRomDiffQueryInstanceResource
        extends NdDevRomQueryInstanceResource
{
    /** The first diff target. */
    private static final String TARGET1_PARAM             = "target1";
    /** The second diff target. */
    private static final String TARGET2_PARAM             = "target2";
    /** Repository connection param. */
    private static final String REPOSITORY_CONNECTION_PARAM = "repositoryConnection";
    /** Project path param. */
    private static final String PROJECT_PATH_PARAM          = "projectPath";

    public NdDevRomDiffQueryInstanceResource(final NdDevResourceManager resourceManager,
                                             final NdPromInstance promInstance)
    {
        super(resourceManager, promInstance);
    }

    /** @see NdDevResource#getLabel() */
    @Override
    public String getLabel()
    {
        // The label joins the display name and the localized "DiffQuery" text with " : ", so a
        // query displayed as "Q" shows "Q : " followed by that text.
        return (getDisplayName() + " : " + NdStrings.get("DiffQuery"));
    }

    /** @see NdDevResource#getEntityType() */
    @Override
    public String getEntityType()
    {
        // This is a fixed key that is not localized; getLocalizedEntityType supplies the
        // user-facing form.
        return ("diffQueryInstance");
    }

    /** @see NdDevResource#getLocalizedEntityType() */
    @Override
    public String getLocalizedEntityType()
    {
        return (NdStrings.get("DiffQueryInstance"));
    }

    /** @see NdDevResource#getImageBaseName() */
    @Override
    public String getImageBaseName()
    {
        return ("DiffQuery");
    }

    /** @see com.quarilix.devtools.rules.NdDevResource#getRunCommandLabel() */
    @Override
    public String getRunCommandLabel()
    {
        return (NdStrings.get("RunDiffQuery"));
    }

    /** Binds the default repository connection and the project path to the diff targets. */
    public void bindRuntimeValues(final NdAdvisorBuilderContext context)
    {
        // default connection
        String repositoryConnection = null;

        try
        {
            // An exception from the lookup is swallowed and leaves the connection null, so nothing
            // is bound later.
            repositoryConnection = context.getRepositories().getDefaultConnection();
        }
        catch (final Exception exception)
        {
            // ignore
        }

        // default project path
        String projectLocation = null;
        final NdDevResource projectResource = context.getProjectManager().getProjectResource();

        // Without a project resource the location stays null, which also skips binding.
        if (projectResource != null)
        {
            projectLocation = projectResource.getAbsoluteLocation().toString();
        }

        // Both values are required; if either is missing, both targets keep the values they
        // already had.
        if ((repositoryConnection != null) && (projectLocation != null))
        {
            setConnectionAndProjectPath(repositoryConnection, projectLocation);
        }
    }

    /** Sets the repository connection and project path parameters of both diff targets. */
    public void setConnectionAndProjectPath(final String repositoryConnection,
                                            final String projectLocation)
    {
        // With no instantiation there is nothing to bind, so the call returns without changes.
        final NdInstantiation instantiation = getInstantiation();

        if (instantiation == null)
        {
            return;
        }

        final NdInstantiationElement[] instantiationElements = instantiation.getElements();

        // A null or empty element array skips the whole walk.
        if ((instantiationElements != null) &&
            (instantiationElements.length > 0))
        {
            for (int i = 0; i < instantiationElements.length; i++)
            {
                // Only structured instances can hold the target parameters; other element kinds
                // are ignored.
                if (instantiationElements[i] instanceof NdStructuredInstance)
                {
                    // structured instance
                    final NdStructuredInstance sInstance = (NdStructuredInstance) instantiationElements[i];

                    // parameter name
                    String paramName = null;

                    try
                    {
                        // If any step of the reference chain throws, the name stays null, and the
                        // test below fails because a constant never equals null.
                        paramName = sInstance.getParameter().getReference().toString();
                    }
                    catch (final Exception exception)
                    {
                    }

                    if (TARGET1_PARAM.equals(paramName) || TARGET2_PARAM.equals(paramName))
                    {
                        // Only the direct children of a target are searched; valued instances
                        // nested deeper are not reached.
                        final NdInstantiationElement[] instantiationElements2 = sInstance.getElements();

                        for (int j = 0; j < instantiationElements2.length; j++)
                        {
                            if (instantiationElements2[j] instanceof NdValuedInstance)
                            {
                                // valued instance
                                final NdValuedInstance vInstance = (NdValuedInstance) instantiationElements2[j];

                                // parameter name
                                paramName = null;

                                try
                                {
                                    // paramName is reset to null before this lookup, so a failed
                                    // lookup leaves null and cannot reuse the outer "target1" or
                                    // "target2" name.
                                    paramName = vInstance.getParameter().getReference().toString();
                                }
                                catch (final Exception exception)
                                {
                                }

                                if (paramName != null)
                                {
                                    // The null checks let a caller pass null to set only one of
                                    // the two parameters; bindRuntimeValues always passes both.
                                    if ((repositoryConnection != null) &&
                                        paramName.equals(REPOSITORY_CONNECTION_PARAM))
                                    {
                                        vInstance.setValue(repositoryConnection);
                                    }
                                    else if ((projectLocation != null) &&
                                             paramName.equals(PROJECT_PATH_PARAM))
                                    {
                                        vInstance.setValue(projectLocation);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
