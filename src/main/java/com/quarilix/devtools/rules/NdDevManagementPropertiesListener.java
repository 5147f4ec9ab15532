/*
 * Forwards management-property changes reported by the repository to the resource channel as field
 * events on the owning resource. managementPropertiesChanged first picks the object to look up.
 * For external sub-instance holders it uses the structured instance of the changed element's
 * containing instance; otherwise it uses the holder itself. That object is resolved through the
 * project's lookup table, and a synthetic result is swapped for its real resource when one exists.
 * The holder's type then picks the field, and the change is fired as a nested property event or a
 * nested structure event.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdValueChangedEvent;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.events.NdPromManagementPropertiesChangedEvent;
import com.quarilix.template.repository.events.NdPromManagementPropertiesListener;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.properties.NdPromEntityManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromEntryManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromInstanceManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromProjectManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromProviderManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromTemplateManagementPropertiesHolder;
import com.quarilix.template.repository.util.NdPromInstanceUtil;

public class NdDevManagementPropertiesListener implements NdPromManagementPropertiesListener {

   private NdAdvisorBuilderContext context;

   public NdDevManagementPropertiesListener(NdAdvisorBuilderContext context) {
      this.context = context;
   }

   private NdDevResourceManager getResourceManager() {
      return context.getResources();
   }

   /**
    * Drops no-op changes: two nulls or equal strings fire nothing, so old "a" and new "a" are
    * ignored. Other changes are keyed by the changed instance's path within the field.
    */
   private void handleValueChange(NdValueChangedEvent event, NdDevResource resource, NdDevResource.ManagementPropertiesField field) {
      String oldValue = event.getOldValue();
      String newValue = event.getNewValue();
      if (oldValue == newValue || (oldValue != null && oldValue.equals(newValue))) {
         return;
      }
      NdValuedInstance source = (NdValuedInstance) event.getSource();
      NdDevResource.NestedPropertyField nestedPropertyField = new NdDevResource.NestedPropertyField(field, source.getPath());
      getResourceManager().getResourceChannel().fireFieldEvent(nestedPropertyField, resource, field, oldValue, newValue);
   }

   private void handleStructureChange(NdStructureChangedEvent event, NdDevResource resource, NdDevResource.ManagementPropertiesField field) {
      NdInstantiationElement source = (NdInstantiationElement) event.getSource();
      NdDevResource.NestedStructureField nestedStructureField = new NdDevResource.NestedStructureField(field, source.getPath());
      // The event and its inverse fill the two value positions that handleValueChange fills with
      // the old and new values.
      getResourceManager().getResourceChannel().fireFieldEvent(nestedStructureField, resource, field, event, event.getInverseEvent());
   }

   /**
    * Maps the holder's runtime type to a field. The checks run in this order, the first match
    * wins, and a holder of none of these types yields null.
    */
   private NdDevResource.ManagementPropertiesField getFieldForHolder(NdPromManagementPropertiesHolder holder) {
      NdDevResource.ManagementPropertiesField field = null;
      if (holder instanceof NdPromEntityManagementPropertiesHolder) {
         field = NdDevResource.FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES;
      }
      else if (holder instanceof NdPromInstanceManagementPropertiesHolder) {
         field = NdDevResource.FIELD_INSTANCE_MANAGEMENT_PROPERTIES;
      }
      else if (holder instanceof NdPromProjectManagementPropertiesHolder) {
         field = NdDevResource.FIELD_PROJECT_MANAGEMENT_PROPERTIES;
      }
      else if (holder instanceof NdPromProviderManagementPropertiesHolder) {
         field = NdDevResource.FIELD_PROVIDER_MANAGEMENT_PROPERTIES;
      }
      else if (holder instanceof NdPromTemplateManagementPropertiesHolder) {
         field = NdDevResource.FIELD_TEMPLATE_MANAGEMENT_PROPERTIES;
      }
      else if (holder instanceof NdPromEntryManagementPropertiesHolder) {
         field = NdDevResource.FIELD_ENTRY_MANAGEMENT_PROPERTIES;
      }
      return field;
   }

   /**
    * A repository exception during the check counts as not external, so the event falls back to
    * using the holder itself.
    */
   private boolean isEntryExternalSubInstanceHolder(NdPromManagementPropertiesHolder holder) {
      try {
         if (holder instanceof NdPromItem && NdPromInstanceUtil.isEntryExternalSubInstance((NdPromItem) holder)) {
            return true;
         }
         else {
            return false;
         }
      } catch (NdRomException e) {
         return false;
      }
   }

   /**
    * For a holder that is an instance, the check runs on the instance's item rather than on the
    * instance.
    */
   private boolean isExternalSubInstanceHolder(NdPromManagementPropertiesHolder holder) {
      boolean external = false;
      if (holder instanceof NdPromInstance) {
         external = isEntryExternalSubInstanceHolder(((NdPromInstance) holder).getItem());
      }
      return external;
   }

   /**
    * Expects the element's instantiation to be contained by an instance; any other container fails
    * the cast.
    */
   private NdPromInstance getContainingInstance(NdInstantiationElement element) {
      return (NdPromInstance) element.getInstantiation().getContainingObject();
   }

   public void managementPropertiesChanged(NdPromManagementPropertiesChangedEvent event) {
      NdValueChangedEvent valueChangeEvent = event.getValueChangeEvent();
      NdStructureChangedEvent structureChangeEvent = event.getStructureChangeEvent();
      if (valueChangeEvent != null || structureChangeEvent != null) {
         NdPromManagementPropertiesHolder managementPropertiesHolder = event.getManagementPropertiesHolder();
         Object target;
         if (isEntryExternalSubInstanceHolder(managementPropertiesHolder) || isExternalSubInstanceHolder(managementPropertiesHolder)) {
            NdInstantiationElement source;
            // When both changes are present, the value change's source is used here, and the value
            // change is also the one fired below.
            if (valueChangeEvent != null) {
               source = (NdInstantiationElement) valueChangeEvent.getSource();
            }
            else {
               source = (NdInstantiationElement) structureChangeEvent.getSource();
            }
            // For an external sub-instance, the lookup uses the structured instance derived from
            // the item of the changed element's containing instance rather than the holder.
            target = NdPromInstanceUtil.getStructuredInstanceForExternalPromInstance(getContainingInstance(source).getItem());
         }
         else {
            target = managementPropertiesHolder;
         }
         NdDevResource resource = null;
         NdDevProjectResource projectResource = getResourceManager().getProjectManager2().getProjectResource();
         // Without a project resource, nothing can be resolved and the event is dropped.
         if (projectResource != null) {
            resource = projectResource.getResourceLookupTable().findResource(target);
         }
         // A synthetic resource is replaced by its real resource so the event lands there; if
         // there is no real resource, the synthetic one is kept.
         if (resource != null && resource.isSynthetic()) {
            NdDevResource realResource = getResourceManager().getProjectManager2().getRealResource(resource);
            if (realResource != null) {
               resource = realResource;
            }
         }
         if (resource != null) {
            // The field comes from the holder even when the lookup target was redirected above,
            // and it may be null for an unrecognised holder type.
            NdDevResource.ManagementPropertiesField field = getFieldForHolder(managementPropertiesHolder);
            if (valueChangeEvent != null) {
               handleValueChange(valueChangeEvent, resource, field);
            }
            else {
               handleStructureChange(structureChangeEvent, resource, field);
            }
         }
      }
   }
}
