/*
 * Represents a decision tree template in the resource tree. It wraps either a new template from
 * the manager's resource factory or an existing template object. It lets action and condition node
 * groups be child resources alongside whatever the parent accepts, and it names its editor class
 * from its own class name. The descriptor, section and template generators are each created with
 * the resource manager's builder context on first request and cached in a field, so every later
 * request returns the same instance.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlLocalsContainer;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdDevDecTreeTemplateResource extends NdDevRulesetMetaphorTemplateResource
   implements NdDevSrlLocalsContainer
{
   private NdDevDecisionMetaphorDescriptorGenerator descriptorGenerator;
   private NdDevDecisionMetaphorSectionGenerator sectionGenerator;
   private NdDevDecisionMetaphorTemplateGenerator templateGenerator;

   public NdDevDecTreeTemplateResource(NdDevResourceManager manager)
      throws NdRomException
   {
	   // This constructor creates a fresh wrapped template through the manager's factory; the
	   // other constructor wraps one supplied by the caller.
	   super(manager, manager.getResourceFactory().createTemplate(16, 12));

   }

   public NdDevDecTreeTemplateResource(NdDevResourceManager manager,
		NdPromTemplate wrappedObject)
      throws NdRomException
   {
      super(manager, wrappedObject);
   }

   @Override
   public int getOptimizationLevel()
   {
      return 0;
   }

   @Override
   public String getEntityType()
   {
      return "decisionTreeTemplate";
   }

   @Override
   public String getLocalizedEntityType()
   {
      return NdStrings.getString("decisionTreeTemplate");
   }

   @Override
   public int getTypeFlags()
   {
      return 16351;
   }

   @Override
   public String getEditorClassName()
   {
      // Appending "Editor" to the fully qualified name gives NdDevDecTreeTemplateResourceEditor,
      // so renaming either class breaks the link between the two.
      return NdDevDecTreeTemplateResource.class.getName()+"Editor";
   }

   @Override
   public boolean canContainResourceClass(Class resourceClass)
   {
      // A class is accepted if the parent accepts it or if it is exactly one of the two node group
      // classes; the == test rejects subclasses of those groups.
      return super.canContainResourceClass(resourceClass) ||
         NdDevActionNodeGroupResource.class == resourceClass ||
         NdDevConditionNodeGroupResource.class == resourceClass;
   }

   @Override
   protected Class[] getChildResourceClasses()
   {
      // A new array is built on each call, so callers cannot change what later calls return.
      Class[] resourceClasses =
         new Class[] {
		 NdDevActionNodeGroupResource.class,
		 NdDevConditionNodeGroupResource.class,
		};
      return resourceClasses;
   }

   @Override
   public Class[] getUserEditableResourceClasses()
   {
	   Class[] classes = super.getUserEditableResourceClasses();
	   Class[] additionalClasses = new Class[] {
				NdDevActionNodeGroupResource.class,
			    NdDevConditionNodeGroupResource.class
		};
	   // Parent classes come first and the two node groups follow; for example, three parent
	   // classes give a five-element result.
	   Class[] result = new Class[classes.length + additionalClasses.length];
	   System.arraycopy(classes, 0, result, 0, classes.length);
	   System.arraycopy(additionalClasses, 0, result, classes.length, additionalClasses.length);
	   return result;
   }

   @Override
   protected NdDevDecisionMetaphorDescriptorGenerator createDescriptorGenerator()
   {
	   // The descriptor generator is created once and then reused.
	   if (descriptorGenerator == null)
	   {
		   descriptorGenerator = new NdDevDecTreeDescriptorGenerator(getResourceManager().getBuilderContext());
	   }
	   return descriptorGenerator;
   }

   @Override
   protected NdDevDecisionMetaphorSectionGenerator createSectionGenerator()
   {
	   if (sectionGenerator == null)
	   {
		   sectionGenerator = new NdDevDecTreeSectionGenerator(getResourceManager().getBuilderContext());
	   }
	   return sectionGenerator;
   }

   @Override
   protected NdDevDecisionMetaphorTemplateGenerator createTemplateGenerator()
   {
	   if (templateGenerator == null)
	   {
		   // This generator keeps its own lazily built descriptor generator, so it does not share
		   // the one cached in this resource.
		   templateGenerator = new NdDevDecTreeTemplateGenerator(getResourceManager().getBuilderContext());
	   }
	   return templateGenerator;
   }

   @Override
   protected String getImageBaseName()
   {
	   return "DecisionTreeTemplate";
   }
}
