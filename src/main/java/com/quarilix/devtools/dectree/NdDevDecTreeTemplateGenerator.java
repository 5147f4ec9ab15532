/*
 * Turns a decision tree template resource into a structured template in two steps: it builds a
 * metaphor descriptor from the resource, then hands that descriptor to the inherited template
 * generation. Parameter building takes the inherited parameter record and adds two entries before
 * returning it.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.repository.NdRomException;

public class NdDevDecTreeTemplateGenerator extends NdDevDecisionMetaphorTemplateGenerator
{
   private NdDevDecTreeDescriptorGenerator descriptorGenerator;

   private static final String nullActionBindingKey = "nullActionBindingSrl";
   private static final String trueValue = "true";
   private static final String nullActionBindingComment = "// " +
		NdStrings.getString("ActionFormatNotYetSelected");

   public NdDevDecTreeTemplateGenerator(NdAdvisorBuilderContext context)
   {
      super(context);
   }

   public NdStructuredTemplate generateTemplate(NdDevDecTreeTemplateResource resource)
	  throws NdRomException
   {
      // The descriptor generator is built on the first call and then reused for every later
      // resource this generator handles.
      if (descriptorGenerator == null)
      {
         descriptorGenerator =
		    new NdDevDecTreeDescriptorGenerator(getBuilderContext());
      }
      return generateTemplate(descriptorGenerator.buildMetaphorDescriptor(resource));
   }

   @Override
   protected GeneratorRecord buildParameters(NdDecisionMetaphorDescriptor descriptor)
   {
      GeneratorRecord parameters = super.buildParameters(descriptor);
      // The value is the string "true", not a Boolean.
      parameters.put(
		 "emptyBindingSrl", trueValue);
      // The stored value is a ready-made line comment: "// " followed by the localized text.
      parameters.put(nullActionBindingKey, nullActionBindingComment);
      return parameters;
   }
}
