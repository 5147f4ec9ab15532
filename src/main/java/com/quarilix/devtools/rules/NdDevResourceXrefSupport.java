package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextContent;

import java.util.Vector;

/**
 * Finds resources that refer to a class, static object or SRL resource by comparing NdTextContent
 * values. Lookups return a new array, zero-length when nothing matches, never null.
 */
public class NdDevResourceXrefSupport
        extends BuilderContextHelper
{
    public NdDevResourceXrefSupport(final NdAdvisorBuilderContext ctx)
    {
        super(ctx);
    }

    /**
     * Get all class resources whose content matches the name of the given class.
     *
     * @param  input Any class resource.
     * @return All matching classes.
     */
    public NdDevClassResource[] getClassesSharingName(final NdDevClassResource input)
    {
        return findClassResourcesByName(input.getNameContent());
    }

    /**
     * Return all class resources whose content equals the input parameter.
     *
     * @param  input Name to search for.
     * @return Array of retrieved class resources.
     */
    public NdDevClassResource[] findClassResourcesByName(final NdTextContent input)
    {
        final NdDevClassResource[] classes = getProjectManager2().getProjectResource().getAllClassResources();
        final Vector syncClassesVector = new Vector();

        for (int i = 0; i < classes.length; i++)
        {
            final NdDevClassResource sourceClass = classes[i];

            // Content is dereferenced without a null check here, so every class must have content.
            if (sourceClass.getContent().equals(input))
            {
                syncClassesVector.addElement(sourceClass);
            }
        }

        if (syncClassesVector.size() == 0)
        {
            return (new NdDevClassResource[0]);
        }

        final NdDevClassResource[] output = new NdDevClassResource[syncClassesVector.size()];
        syncClassesVector.copyInto(output);

        return (output);
    }

    /**
     * Find all classes whose content refers to this class, directly or through other matching classes.
     * For a class contained by a template only the classes of that template are searched.
     *
     * @param resource Some class resource to search for.
     *
     * @return The classes that refer to it.
     */
    public NdDevClassResource[] getClassReferencesIncludingTemplates(final NdDevClassResource resource)
    {
        // A class stored in a template is matched only against the classes of that template, not
        // against the whole project.
        if (resource.isContainedByTemplate())
        {
            final NdDevTemplateResource template = (NdDevTemplateResource) resource.getStorageContainer();
            final NdDevClassResource[] resources = NdDevResourceManager.getClassResources(template);
            final NdTextContent name      = resource.getNameContent();
            final Vector                   vector    = new Vector();
            collectClassesByName(name, resources, vector);

            final NdDevClassResource[] output    = new NdDevClassResource[vector.size()];
            vector.copyInto(output);

            return (output);
        }
        else
        {
            return (findClassesByNameRecursive(resource.getNameContent()));
        }
    }

    /**
     * Recursively collects the class resources of the project whose content refers to the given name.
     *
     * @param input The name to search for.
     */
    public NdDevClassResource[] findClassesByNameRecursive(final NdTextContent input)
    {
        final NdDevClassResource[] resources = getProjectManager2().getProjectResource().getAllClassResources();
        final Vector vector    = new Vector();

        collectClassesByName(input, resources, vector);

        final NdDevClassResource[] output = new NdDevClassResource[vector.size()];
        vector.copyInto(output);

        return (output);
    }

    /**
     * Depth-first search that appends each class whose content equals input, then searches again
     * for classes whose content equals that class's name. For example, with B having content "A"
     * and C having content "B", searching "A" adds B and then C. The output is not deduplicated: a
     * class reached through more than one chain is added once per chain.
     */
    private void collectClassesByName(final NdTextContent input, final NdDevResource[] resources, final Vector output)
    {
        for (int i = 0; i < resources.length; i++)
        {
            // Every element must be a class resource, or the cast throws ClassCastException.
            final NdDevClassResource sourceClass = (NdDevClassResource) resources[i];
            final NdTextContent content = sourceClass.getContent();

            if ((content != null) && content.equals(input))
            {
                output.addElement(sourceClass);

                // Recurse on the remaining elements, without the matched one
                final NdDevResource[] loops = new NdDevResource[resources.length - 1];
                // Copies [0, i) and then [i + 1, length) shifted left by one. With length 4 and i
                // = 1, element 0 stays at 0 and elements 2 and 3 move to 1 and 2.
                System.arraycopy(resources, 0, loops, 0, i);
                System.arraycopy(resources, i + 1, loops, i, resources.length - 1 - i);

                // The next search term is the matched class's name, not the original input.
                collectClassesByName(sourceClass.getNameContent(), loops, output);
            }
        }
    }

    /**
     * Returns an array of the static objects whose class name matches the given class.
     *
     * @param parent A class resource. Its name content is used as the name.
     */
    public NdDevStaticObjectResource[] getStaticObjectsForClass(final NdDevClassResource parent)
    {
        return (findStaticObjectsByClassName(parent.getNameContent()));
    }

    /*
     * Method used for getStaticObjectsForClass()
     *
     * @param className The class name to search for.
     * @return An array of static objects of that class.
     */
    public NdDevStaticObjectResource[] findStaticObjectsByClassName(final NdTextContent className)
    {
        final NdDevStaticObjectResource[] resources    = getProjectManager2().getProjectResource().getAllStaticObjectResources();
        final Vector                         staticObjects = new Vector();

        for (int i = 0; i < resources.length; i++)
        {
            final NdDevStaticObjectResource staticObject = resources[i];

            // The static object's class name is compared, not its own name.
            if (staticObject.getNameContent2().equals(className))
            {
                staticObjects.addElement(staticObject);
            }
        }

        final NdDevStaticObjectResource[] retval = new NdDevStaticObjectResource[staticObjects.size()];
        staticObjects.copyInto(retval);

        return (retval);
    }

    /**
     * Get static objects of this class or of classes that recursively refer to it.
     *
     * @param  resource The source class.
     * @return An array of static objects.
     */
    public NdDevStaticObjectResource[] getStaticObjectsRecursively(final NdDevClassResource resource)
    {
        return (findStaticObjectsRecursively(resource.getNameContent()));
    }

    /**
     * Helper to getStaticObjectsRecursively().
     *
     * @param  containingClassName The class name to search for.
     * @return An array of static objects.
     */
    public NdDevStaticObjectResource[] findStaticObjectsRecursively(final NdTextContent containingClassName)
    {
        final Vector staticObjects = new Vector();
        collectStaticObjects(containingClassName, staticObjects);

        if (staticObjects.size() == 0)
        {
            return (new NdDevStaticObjectResource[0]);
        }

        // Return the list
        final NdDevStaticObjectResource[] evenBetterStaticObjects = new NdDevStaticObjectResource[staticObjects.size()];
        staticObjects.copyInto(evenBetterStaticObjects);

        return (evenBetterStaticObjects);
    }

    /**
     * Adds static objects whose class is any class found by the recursive search, plus those whose
     * class is containingClassName itself. Both checks are independent, so an object meeting both
     * is added twice.
     */
    private void collectStaticObjects(final NdTextContent containingClassName, final Vector output)
    {
        // The recursive class search runs again on every call; results are not cached.
        final NdDevClassResource[] classes           = findClassesByNameRecursive(containingClassName);
        final NdDevStaticObjectResource[] resources = getProjectManager2().getProjectResource().getAllStaticObjectResources();

        // Add static objects whose class is one of the referring classes
        for (int i = 0; i < resources.length; i++)
        {
            final NdDevStaticObjectResource staticObject = resources[i];
            final NdTextContent wasName      = staticObject.getNameContent2();

            for (int j = 0; j < classes.length; j++)
            {
                if (classes[j].getNameContent().equals(wasName))
                {
                    output.addElement(staticObject);

                    // Without the break, an object would be added once per matching class name.
                    break; // add it only once for the referring classes
                }
            }

            // Now add static objects whose class is the containing class
            if (wasName.equals(containingClassName))
            {
                output.addElement(staticObject);
            }
        }
    }

    /** Returns an array of resources referring to an NdDevSrlResource. */
    public NdDevSrlResource[] getSrlReferences(final NdDevSrlResource resource)
    {
        return (findSrlResourcesByName(resource.getNameContent()));
    }

    /** Method used by {@link #getSrlReferences(NdDevSrlResource)}. */
    public NdDevSrlResource[] findSrlResourcesByName(final NdTextContent input)
    {
        // Result order follows the call order below: static objects, direct SRL, properties,
        // template SRL, structure SRL.
        final Vector srlResources = new Vector();
        collectStaticObjects(input, srlResources);
        addDirectSrlMatches(input, srlResources);
        collectPropertyReferences(input, srlResources);
        addTemplateSrlMatches(input, srlResources);
        addStructureSrlMatches(input, srlResources);

        // copyInto throws ArrayStoreException unless every collected element, including static
        // objects and properties, is an NdDevSrlResource.
        final NdDevSrlResource[] output = new NdDevSrlResource[srlResources.size()];
        srlResources.copyInto(output);

        return (output);
    }

    private void collectPropertyReferences(final NdTextContent input, final Vector output)
    {
        final NdDevStructuredResource[] structures = getProjectManager2().getProjectResource().getAllStructuredResources();

        for (int i = 0; i < structures.length; i++)
        {
            final NdDevPropertyResource[] properties = structures[i].getAllProperties();

            // Structures without properties return null and are skipped.
            if (properties != null)
            {
                for (int j = 0; j < properties.length; j++)
                {
                    if (properties[j].getContent().equals(input))
                    {
                        output.addElement(properties[j]);
                    }
                }
            }
        }
    }

    private void addDirectSrlMatches(final NdTextContent input, final Vector output)
    {
        final NdDevResource[] resources = getProjectManager2().getProjectResource().getDirectSrlResources();

        collectMatchingSrl(resources, input, output);
    }

    private void addTemplateSrlMatches(final NdTextContent input, final Vector output)
    {
        final NdDevResource[] resources = getProjectManager2().getProjectResource().getTemplateSrlResources();

        collectMatchingSrl(resources, input, output);
    }

    private void addStructureSrlMatches(final NdTextContent input, final Vector output)
    {
        final NdDevResource[] resources = getProjectManager2().getProjectResource().getStructureSrlResources();

        collectMatchingSrl(resources, input, output);
    }

    private void collectMatchingSrl(final NdDevResource[] resources, final NdTextContent input, final Vector output)
    {
        for (int i = 0; i < resources.length; i++)
        {
            // Every resource in these lists must be an NdDevSrlResource for this cast.
            if (((NdDevSrlResource) resources[i]).getContent().equals(input))
            {
                output.addElement(resources[i]);
            }
        }
    }
}
