/*
 * Wraps repository folders, templates and providers in resource types that know the organizer, and
 * gives each one the shared organizer. The template class depends on the project mode and, for
 * mode 53, on the template's subtype; any other combination yields null. Providers named as the
 * list provider become value-list resources, and every other provider becomes a provider-type
 * resource.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevResourceFactory;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class ManagementPropertyResourceFactory extends NdDevResourceFactory {
  private final ManagementPropertyOrganizer organizer;

  public ManagementPropertyResourceFactory(NdAdvisorBuilderContext inContext, ManagementPropertyOrganizer inOrganizer) {
    super(inContext);
    organizer = inOrganizer;
  }

  @Override
  public NdDevResource createDirectoryResource(NdPromDirectory inFolder) {
    return new NdDevOrganizedMPFolderResource(organizer, inFolder);
  }

  @Override
  public boolean checkProjectValue(NdDevProjectResource inProject, Object inObj) {
    // Accepts every project and object, so no value is rejected at this level.
    return true;
  }

  @Override
  public NdDevResource createTemplateResource(NdPromTemplate inTemplate, int projectMode)
      throws NdRomException {

    // mode 53 holds management property and category templates, mode 52 structured types
    if (projectMode == 53) {
      // A subtype other than 31 or 32 leaves the switch and falls through to the null return
      // below.
      switch (inTemplate.getSubType()) {
      case 31 :
        return new NdDevOrganizedMPTemplateResource(organizer, inTemplate);
      case 32 :
        return new NdDevOrganizedMPCategoryTemplateResource(organizer, inTemplate);
      }
    } else if (projectMode == 52) {
      return new NdDevOrganizedStructuredMPTypeResource(organizer, inTemplate);
    }
    return null;
  }

  @Override
  public NdDevProviderResource createProviderResource(NdPromProvider inProvider) {
    // The comparison is made on the string literal, so a provider with no name gets the general
    // provider-type resource rather than an exception.
    if ("com.quarilix.template.engine.provider.NdListProvider".equals(inProvider.getProviderName())) {
      return new NdDevOrganizedMPValueListProviderResource(organizer, inProvider);
    }
    return new NdDevOrganizedMPProviderTypeResource(organizer, inProvider);
  }
}
