/*
 * An abstract command set for templates and entities. Subclasses supply the command actions for
 * new template, jump to template, copy, delete, derive, import, generate instance file and new
 * provider, and they create entity resources and instance files. The concrete methods are other
 * names over these. The new entity and new local template commands share getNewTemplateCommand,
 * editing shares the jump-to command, and every instance creator lands on one of the two
 * createInstanceFile overloads.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;

public abstract class NdDevInnovatorEntitiesCommandsBase extends NdDevCommands
{
   protected NdDevInnovatorEntitiesCommandsBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   public abstract AbstractCommandAction getNewTemplateCommand();

   public abstract AbstractCommandAction getJumpToTemplateCommand();

   public abstract AbstractCommandAction getCopyEntityCommand();

   public abstract AbstractCommandAction getDeleteEntityCommand();

   public abstract AbstractCommandAction getDeriveTemplateCommand();

   public abstract AbstractCommandAction getImportEntityCommand();

   public abstract AbstractCommandAction getGenerateInstanceFileCommand();

   public abstract AbstractCommandAction getNewProviderCommand();

   public abstract NdDevResource createEntityResource(Class entityClass, String entityName, int schemaMask, int subGroupSchemaMask, NdDevResource container);

   public abstract NdDevInnovatorInstanceFileResource createInstanceFile(NdDevTemplateResource templateResource);

   /**
    * Like createInstanceFile(NdDevTemplateResource), but it is also given the project folder.
    */
   public abstract NdDevInnovatorInstanceFileResource createInstanceFile(NdDevTemplateResource templateResource, NdDevProjectFolderResource project);

   /**
    * Uses the one-argument form, so the subclass is given no project folder.
    */
   public NdDevInnovatorInstanceFileResource createInstantiationResource(NdDevTemplateResource templateResource) {
      return createInstanceFile(templateResource);
   }

   public AbstractCommandAction getNewEntityCommand() {
      return getNewTemplateCommand();
   }

   /** An entity is edited in its template, which this command opens. */
   public AbstractCommandAction getEditEntityCommand() {
      return getJumpToTemplateCommand();
   }

   /**
    * createInstanceResource and createInstance both pass the folder on, so they reach the
    * two-argument overload.
    */
   public NdDevInnovatorInstanceFileResource createInstanceResource(NdDevTemplateResource templateResource, NdDevProjectFolderResource folder) {
      return createInstanceFile(templateResource, folder);
   }

   public NdDevInnovatorInstanceFileResource createInstance(NdDevTemplateResource templateResource, NdDevProjectFolderResource folder) {
      return createInstanceFile(templateResource, folder);
   }

   public AbstractCommandAction getNewLocalTemplateCommand() {
      return getNewTemplateCommand();
   }

   /**
    * Returns whatever getNewProviderCommand returns, so the local and plain provider requests get
    * the same answer.
    */
   public AbstractCommandAction getNewLocalProviderCommand() {
      return getNewProviderCommand();
   }
}
