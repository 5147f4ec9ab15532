/*
 * Builds the metaphor descriptor for a decision table by letting the base generator do the common
 * work and then adding the table-specific codes. Each cell group gets a role code, and condition
 * groups also get an alignment code. The whole table gets an axis type code.
 * DecTableSectionGenerator later turns these numbers back into the words written to the XML
 * section.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorDescriptor;
import com.quarilix.template.repository.NdRomException;

/**
 *
 * <p/>Generates the metaphor descriptor for the "dectable" type.
 *
 */

public class DecTableDescriptorGenerator
  extends NdDevDecisionMetaphorDescriptorGenerator
{
   public DecTableDescriptorGenerator( NdAdvisorBuilderContext context )
   {
      super( context );
   }

   @Override
   protected NdDecisionMetaphorDescriptor createMetaphorDescriptor()
   {
      return new DecTableMetaphorDescriptor();
   }

   @Override
   protected NdDecisionMetaphorCellGroupDescriptor
   createCellGroupDescriptor( NdDevDecisionGroupResource rsc )
   {
      // Only condition groups get an alignment here; an action group keeps whatever alignment the
      // base method left on it.
      NdDecisionMetaphorCellGroupDescriptor gt =
         super.createCellGroupDescriptor( rsc );
      //role 0: condition, 1: action; alignment 0: horizontal, 1: vertical
      if ( rsc instanceof NdDevConditionCellGroupResource )
      {
         gt.setRole( 0 );
         NdDevConditionCellGroupResource conditionResource =
            ( NdDevConditionCellGroupResource ) rsc;
         gt.setAlignment(
            conditionResource.isHorizontal()?
            0 :
            1 );
      }
      else
         gt.setRole( 1 );
      return gt;
   }

   @Override
   public NdDecisionMetaphorDescriptor
   buildMetaphorDescriptor( NdDevRulesetMetaphorTemplateResource base )
     throws NdRomException
   {
      // This cast expects the base build to hand back the object made by createMetaphorDescriptor;
      // any other descriptor type would throw ClassCastException.
      DecTableMetaphorDescriptor md = ( DecTableMetaphorDescriptor )
         super.buildMetaphorDescriptor( base );
      // The template must be an NdDevDecTableTemplateResource, or this cast throws. Double axis is
      // checked first, so it wins even if the horizontal flag is also set.
      NdDevDecTableTemplateResource tt = ( NdDevDecTableTemplateResource )
         base;
      //axis type 2: double axis, 0: single axis rows, 1: single axis columns
      if ( tt.isDoubleAxis() )
         md.setAxisType( 2 );
      else
         if ( tt.isSingleAxisHorizontal() )
            md.setAxisType( 0 );
         else
            md.setAxisType( 1 );
      return md;
   }
}
