/*
 * Declares the factory that turns repository objects (items, templates, entities, instances,
 * providers, projects, entries and directories) into NdDevResource objects, and that maps a
 * resource back to its repository item within a project. createItemResource and toResource both
 * take an item, while the other create methods each take one specific repository type.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;

import java.util.Vector;

public interface NdDevPromToResourceFactory {
    /**
     * Declares both NdTemplateException and NdRomException, whereas toResource declares only
     * NdRomException, so callers of toResource need handle only repository errors.
     */
    NdDevResource createItemResource(NdPromItem promItem) throws NdTemplateException, NdRomException;

    /** The resource of an item, as createItemResource gives it. */
    NdDevResource toResource(NdPromItem item) throws NdRomException;

    /**
     * Takes the project resource alongside the resource, unlike the create methods, which take
     * only the repository object plus any ids.
     */
    NdPromItem toPromItem(NdDevProjectResource project, NdDevResource resource) throws NdRomException;

    NdDevResource createTemplateResource(NdPromTemplate template, int templateGroupId) throws NdTemplateException, NdRomException;

    NdDevResource createEntityResource(int groupId, int templateId, NdPromEntityContent entity);

    NdDevInnovatorInstanceFileResource createInstanceFileResource(NdPromInstance instance, int templateGroupIdIfTemplated, int instanceIndexIfTemplated);

    NdDevProviderResource createProviderResource(NdPromProvider provider);

    NdDevProjectResource createProjectResource(NdPromProject project);

    NdDevResource createEntryResource(NdRomEntry entry);

    NdDevResource createDirectoryResource(NdPromDirectory directory) throws NdRomException;

    NdDevResource createVersioningDirectoryResource(NdRomVersioningDirectory directory) throws NdRomException;

    NdDevResource createRomEntryResource(NdRomEntry entry);

    /**
     * The parts arrive as a raw Vector, so their element types are not checked at compile time.
     */
    Object buildItemValue(NdPromItem item, Vector parts);

    boolean checkProjectValue(NdDevProjectResource project, Object object);
}
