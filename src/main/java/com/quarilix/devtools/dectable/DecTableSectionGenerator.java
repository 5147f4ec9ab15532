/*
 * Writes the "dectable" XML section for a decision-table descriptor. It takes the elements added
 * by the base generator and appends a "layout" element, then the rule id. Each cell group also
 * gets optional, role and alignment attributes. The numeric codes set by
 * DecTableDescriptorGenerator are turned back into words here.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.devtools.rules.NdDevInnovatorConstants;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorDescriptor;

/**
 *
 * <p/>Generates the XML "section" for the "DecTable" type.
 *
 */

public class DecTableSectionGenerator
  extends NdDevDecisionMetaphorSectionGenerator
  implements NdDevInnovatorConstants
{
   /**
    * The constructor.
    *
    * @param context  Advisor-Builder context.
    */
   public DecTableSectionGenerator( NdAdvisorBuilderContext context )
   {
      super( context );
   }

   @Override
   protected String getSectionName()
   {
      return "dectable";
   }

   @Override
   protected void addDescriptorElements( NdContentSection diagram, NdDecisionMetaphorDescriptor md )
   {
      super.addDescriptorElements( diagram, md );
      // Expects the descriptor built by DecTableDescriptorGenerator; another type would throw
      // ClassCastException.
      DecTableMetaphorDescriptor dtmd = ( DecTableMetaphorDescriptor ) md;

      NdNamedContent info = new NdNamedContent( "layout" );
      //axis type 0: single axis rows, 2: double axis, anything else: single axis columns
      int axisType = dtmd.getAxisType();
      // Starting from the columns name means code 1, and any unknown code, both come out as
      // "single-axis-cols".
      String axisName = "single-axis-cols";
      if ( axisType == 2 )
         axisName = "double-axis";
      else if ( axisType == 0 )
         axisName = "single-axis-rows";
      addTextElement( info, axisName );
      diagram.addElement( info );

      // The rule id element is added after the layout element, so it follows it in the section.
      addRuleIdElement( diagram, md );
   }

   @Override
   protected void addCellGroupAttributes( NdNamedContent ele, NdDecisionMetaphorCellGroupDescriptor md )
   {
      super.addCellGroupAttributes( ele, md );
      ele.addAttribute(
         "optional",
         md.isOptional()? "true" : "false" );
      // Any role other than 1 is written as "condition", so an unset role of 0 reads as a
      // condition.
      ele.addAttribute(
         "role",
         md.getRole() == 1 ?
         "action" : "condition" );
      // Any alignment other than 0 is written as "vertical".
      ele.addAttribute(
         "alignment",
         md.getAlignment() == 0 ?
         "horizontal" : "vertical" );
   }
}
