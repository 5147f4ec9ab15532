/*
 * Builds a score model template resource from classes and parameters, and picks cell templates for
 * score model range columns. generateScoreModelTemplateResource drives the build. It makes one
 * decision group descriptor per property of each class, creates the empty resource through the
 * resource factory, and adds the parameters to its SRL resource. It then turns every descriptor
 * into a decision group resource with generated templates, and registers all binding XML on the
 * container template in one pass. The same options object goes to the descriptors and to the
 * template generator, so they share its settings. getRangeFormat is separate: it tries cell
 * templates on a range column until one's validation info fits a comparison format, changing the
 * column's template as a side effect.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorBuilder;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupBindingDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupCodeTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.scoremodel.ScoreModelRangeContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Decision group builder whose helpers reach shared services (resources, name manager, metaphor
 * manager) through the builder context passed to the constructor.
 */
public class NdScoreModelGenerator extends DecisionGroupMetaphorBuilder
{
    public NdScoreModelGenerator(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
    }

    public NdDevScoreModelTemplateResource generateScoreModelTemplateResource(String label, NdDevClassResource[] requiredClasses,
      NdDevParameterResource[] requiredParameters)
        throws NdRuleExchangerException
    {
        // Fixed options for the generated groups: auto save on, details off, compact on; calls to
        // setSkipValidation have no effect on this object.
        final NdDevMetaphorOptions options = new NdDevMetaphorOptions()
        {
            @Override
            public void setSkipValidation(boolean val)
            {

            }

            @Override
            public boolean isAutoSave()
            {
                return true;
            }

            @Override
            public boolean isShowDetails()
            {
                return false;
            }

            @Override
            public boolean isCompact()
            {
                return true;
            }
        };
        // Descriptors depend only on the inputs, so they are built before the resource exists;
        // reservedDescriptors stays empty, so only property groups are created below.
        NdDevDecisionGroupDescriptor[] attrDescriptors = createPropertyDescriptors(requiredClasses, requiredParameters, options);
        NdDevDecisionGroupDescriptor[] reservedDescriptors = new NdDevDecisionGroupDescriptor[] {};
        NdDevScoreModelTemplateResource resultResource = null;

        try
        {
            // Both factory failures are wrapped in NdRuleExchangerException, the only checked
            // exception this method declares.
            resultResource = (NdDevScoreModelTemplateResource)getBuilderContext().getResources().getResourceFactory()
              .createResource(16, 13);
        }
        catch (NdRomException e)
        {
            throw new NdRuleExchangerException(e);
        }
        catch (NdTemplateException e)
        {
            throw new NdRuleExchangerException(e);
        }

        NdDevResource resource = resultResource.getSrlResource();

        // Parameters are added to the SRL resource first, so they are part of the resource by the
        // time groups are generated.
        for (int i = 0; i < requiredParameters.length; i++)
            resource.addResource(requiredParameters[i]);

        NdDevDecisionGroupCodeTemplateGenerator templatesGenerator = new NdDevDecisionGroupCodeTemplateGenerator(getBuilderContext(),
            options);

        // The generator writes into the resource's storage container, the same template that
        // applyGeneratedCode later fills with binding XML; both steps read the binding descriptors
        // of the same descriptor arrays.
        templatesGenerator.setResource(getTemplateResource(resultResource));
        addDecisionGroups(resultResource, templatesGenerator, attrDescriptors, reservedDescriptors);
        applyGeneratedCode(resultResource, attrDescriptors, reservedDescriptors);

        // The label becomes the resource name only here, after all groups were added and named.
        resultResource.setName(label);

        return resultResource;
    }

    /**
     * Counts properties across all classes first to size the arrays, then fills them in class
     * order, so descriptor k is the k-th property overall; with classes of 3 and 2 properties, res
     * has 5 entries, the first 3 for class 0. Class i is paired with the parameter at index i + 1,
     * so requiredParameters needs at least requiredClasses.length + 1 entries; two classes read
     * parameters 1 and 2. Each label is the bare property name.
     */
    private NdDevDecisionGroupDescriptor[] createPropertyDescriptors(NdDevClassResource[] requiredClasses,
      NdDevParameterResource[] requiredParameters, NdDevMetaphorOptions options)
    {
        int totalAttrs = 0;

        for (int i = 0; i < requiredClasses.length; i++)
            totalAttrs = (totalAttrs + requiredClasses[i].getResources(NdDevPropertyResource.class).length);

        NdDevDecisionGroupDescriptor[] res = new NdDevDecisionGroupDescriptor[totalAttrs];
        NdDevResource[][] args = new NdDevResource[totalAttrs][2];
        int ctr = 0;

        for (int i = 0; i < requiredClasses.length; i++)
        {
            NdDevResource[] attrs = requiredClasses[i].getResources(NdDevPropertyResource.class);

            for (int j = 0; j < attrs.length; j++)
            {
                args[ctr][0] = requiredParameters[(i + 1)];
                args[ctr][1] = attrs[j];
                res[ctr] = new NdDevDecisionGroupDescriptor(getBuilderContext(), args[ctr], 2, false, false, true, null,
                  options);
                res[ctr].setLabel(((NdDevPropertyResource)args[ctr][1]).getName());

                ctr++;
            }

        }

        return res;
    }

    /**
     * Same layout as createPropertyDescriptors, but class i pairs with parameter i, each label
     * comes from getDecisionGroupDescriptorLabel combining parameter and property names, and the
     * fourth constructor flag is true rather than false.
     */
    private NdDevDecisionGroupDescriptor[] createLabeledPropertyDescriptors(NdDevClassResource[] requiredClasses,
      NdDevParameterResource[] requiredParameters, NdDevMetaphorOptions options)
    {
        int totalAttrs = 0;

        for (int i = 0; i < requiredClasses.length; i++)
            totalAttrs += requiredClasses[i].getResources(NdDevPropertyResource.class).length;

        NdDevDecisionGroupDescriptor[] descriptors = new NdDevDecisionGroupDescriptor[totalAttrs];
        NdDevResource[][] arguments = new NdDevResource[totalAttrs][2];
        int ctr = 0;

        for (int i = 0; i < requiredClasses.length; i++)
        {
            NdDevResource[] attrs = requiredClasses[i].getResources(NdDevPropertyResource.class);

            for (int j = 0; j < attrs.length; j++)
            {
                arguments[ctr][0] = requiredParameters[i];
                arguments[ctr][1] = attrs[j];
                descriptors[ctr] = new NdDevDecisionGroupDescriptor(getBuilderContext(), arguments[ctr], 2, true, false, true, null,
                  options);
                descriptors[ctr].setLabel(getDecisionGroupDescriptorLabel((NdDevParameterResource)arguments[ctr][0],
                  (NdDevPropertyResource)arguments[ctr][1]));

                ctr++;
            }

        }

        return descriptors;
    }

    public String getDecisionGroupDescriptorLabel(NdDevParameterResource paramter, NdDevPropertyResource property)
    {
        return getDecisionGroupDescriptorLabel(paramter.getName(), property.getName());
    }

    /**
     * Fills the "GeneratedActionGroupLabel" message with the parameter and property names as its
     * two arguments.
     */
    public String getDecisionGroupDescriptorLabel(String parameter, String property)
    {
        return NdStrings.formatTwo("GeneratedActionGroupLabel", parameter, property);
    }

    /**
     * Uses the "GeneratedCustomGroupLabel" message with the parameter name as its only argument.
     */
    public String getCustomDecisionGroupDescriptorLabel(NdDevParameterResource parameter)
    {
        return NdStrings.formatOne("GeneratedCustomGroupLabel", parameter.getName());
    }

    /**
     * Returns null when the binding is not marked for code generation, so callers must check;
     * otherwise the new reference is also stored on the binding descriptor, linking the two both
     * ways.
     */
    private NdDevTemplateReferenceResource createTemplateReference(NdDevDecisionGroupBindingDescriptor bindingDesc)
    {
        if (!bindingDesc.isGenerateCode())
            return null;

        NdDevTemplateReferenceResource result = new NdDevTemplateReferenceResource(getBuilderContext().getResources());

        bindingDesc.setTemplateReference(result);

        return result;
    }

    /**
     * Generates the group's templates first, wrapping NdDevInnovatorException in an unchecked
     * exception because the callers declare no checked exceptions. It then builds the group, wires
     * its bindings, names it when auto is true, and adds it to target.
     */
    private NdDevDecisionGroupResource createDecisionGroupResource(NdDevScoreModelTemplateResource target,
      NdDevDecisionGroupCodeTemplateGenerator templatesGenerator, NdDevDecisionGroupDescriptor decisionGroupDesc, boolean auto)
    {
        NdDevDecisionGroupBindingDescriptor[] bindingDescriptors = decisionGroupDesc.getBindingDescriptors();

        try
        {
            templatesGenerator.generateTemplates(target, decisionGroupDesc);
        }
        catch (NdDevInnovatorException e)
        {
            throw new NdWrappedRuntimeException(e);
        }

        NdDevDecisionGroupResource result = null;

        // Every group is a condition score model group carrying the descriptor's optional flag and
        // label.
        result = new NdDevConditionScoreModelGroupResource(getBuilderContext().getResources(), decisionGroupDesc.isOptional(),
          decisionGroupDesc.getLabel());

        // Targets that use decision groups get bindings and entity filled through the template
        // manager; otherwise each binding marked for code generation becomes a template reference
        // child, and the rest are skipped.
        if (target.usesDecisionGroups())
        {
            NdTemplateManager templateManager = target.getTemplate().getManager();

            populateBindings(decisionGroupDesc, result, bindingDescriptors, templateManager);
            populateEntity(decisionGroupDesc, result, templateManager);
        }
        else
        {
            for (int i = 0; i < bindingDescriptors.length; i++)
            {
                NdDevTemplateReferenceResource templReference = createTemplateReference(bindingDescriptors[i]);

                if (templReference != null)
                    result.addResource(templReference);
            }

        }

        // Auto groups get a name derived from the label and made unique within target; checkField
        // may return a corrected name, and null means the unique name is kept. Groups with auto
        // false get no name here.
        if (auto)
        {
            NdTextContent suggName = new NdTextContent(decisionGroupDesc.getLabel());

            suggName = getBuilderContext().getNameManager().generateUniqueName(suggName, target);
            result.setName(suggName);

            NdTextContent validatedName = getBuilderContext().getNameManager().checkField(null, result,
              NdDevResource.FIELD_NAME, null, suggName);

            if (validatedName != null)
                result.setName(validatedName);
        }

        // The group is added only after naming, so the unique-name check ran against target's
        // existing groups.
        target.addResource(result);

        return result;
    }

    /**
     * Property groups are auto named and custom groups are not; property groups are created first,
     * each array in order.
     */
    private void addDecisionGroups(NdDevScoreModelTemplateResource ruleSet,
      NdDevDecisionGroupCodeTemplateGenerator templatesGenerator, NdDevDecisionGroupDescriptor[] attrDescriptors,
      NdDevDecisionGroupDescriptor[] customDescriptors)
    {
        for (int i = 0; i < attrDescriptors.length; i++)
            createDecisionGroupResource(ruleSet, templatesGenerator, attrDescriptors[i], true);

        for (int i = 0; i < customDescriptors.length; i++)
            createDecisionGroupResource(ruleSet, templatesGenerator, customDescriptors[i], false);

    }

    /**
     * The cast assumes the storage container is a template resource; any other type throws
     * ClassCastException.
     */
    private NdDevTemplateResource getTemplateResource(NdDevScoreModelTemplateResource ruleSet)
    {

        return (NdDevTemplateResource)ruleSet.getStorageContainer();
    }

    /**
     * Registers template references for every descriptor's bindings under the container template's
     * reference name and concatenates their binding XML, property descriptors first. The whole
     * text then goes to one generateTemplates call, which still runs, with an empty string, when
     * there are no descriptors.
     */
    private void applyGeneratedCode(NdDevScoreModelTemplateResource rule, NdDevDecisionGroupDescriptor[] attrDescriptors,
      NdDevDecisionGroupDescriptor[] customDescriptors)
    {
        try
        {
            MetaphorManager templateHelper = getBuilderContext().getMetaphorManager();
            NdDevTemplateResource containerTemplate = (NdDevTemplateResource)rule.getStorageContainer();
            String templateName = containerTemplate.getTemplate().getReference().toString();
            StringBuffer allBindingsXml = new StringBuffer();

            for (int i = 0; i < attrDescriptors.length; i++)
            {
                templateHelper.addTemplateReferences(attrDescriptors[i].getBindingDescriptors(), templateName);
                allBindingsXml.append(templateHelper.concatenateBindingXml(attrDescriptors[i].getBindingDescriptors()));
            }

            for (int i = 0; i < customDescriptors.length; i++)
            {
                templateHelper.addTemplateReferences(customDescriptors[i].getBindingDescriptors(), templateName);
                allBindingsXml.append(templateHelper.concatenateBindingXml(customDescriptors[i].getBindingDescriptors()));
            }

            templateHelper.generateTemplates(containerTemplate, allBindingsXml.toString());
        }
        catch (NdDevInnovatorException e)
        {
            throw new NdWrappedRuntimeException(e);
        }
    }

    private void prepareResource(NdDevScoreModelTemplateResource target)
    {

    }

    /**
     * Linear search comparing libReference to each descriptor's resource path; the first match
     * wins, null means none, and a null libReference throws NullPointerException.
     */
    private NdDevDecisionGroupDescriptor findDescriptorByGroup(String libReference, NdDevDecisionGroupDescriptor[] decisionGroupDescs)
    {
        for (int i = 0; i < decisionGroupDescs.length; i++)
        {
            if (libReference.equals(decisionGroupDescs[i].getResourcePath()))
                return decisionGroupDescs[i];
        }

        return null;
    }

    /**
     * Returns the template display name of the first binding whose type equals bindingType, or
     * null; through equalsNullSafe, a null bindingType never matches.
     */
    private String findBindingValue(String bindingType, NdDevDecisionGroupDescriptor descriptor)
    {
        NdDevDecisionGroupBindingDescriptor[] methodBindings = descriptor.getBindingDescriptors();

        for (int i = 0; i < methodBindings.length; i++)
        {
            if (equalsNullSafe(bindingType, methodBindings[i].getBindingType()))
                return methodBindings[i].getTemplateDisplayName();
        }

        return null;
    }

    /**
     * False whenever str1 is null, even when str2 is null too.
     */
    private boolean equalsNullSafe(String str1, String str2)
    {
        return (str1 != null) && str1.equals(str2);
    }

    /**
     * Tries the column's current cell template first, then each allowed template in order,
     * returning the first one matchesRangeTemplate accepts. Each try sets the column's template,
     * so on success the column is left on the returned template. On failure it returns an empty
     * string, and the column stays on the last allowed name tried, or on the current one if the
     * list is empty.
     */
    public String getRangeFormat(ScoreModelRangeContext range, int columnInx, boolean allowsMultipleValues,
      boolean allowReversedLTBoundary, boolean allowReversedGTBoundary, String format)
    {
        NdRangeTableCellTemplatesInfo cellTemplatesInfo = range.getCellTemplatesInfo(columnInx);
        String targetCellTemplateName = cellTemplatesInfo.getCurrentCellTemplateDisplayName();

        if (matchesRangeTemplate(range, columnInx, allowsMultipleValues, allowReversedLTBoundary, allowReversedGTBoundary,
          targetCellTemplateName, format))
            return targetCellTemplateName;

        String[] cellTemplateNames = cellTemplatesInfo.getAllowedCellTemplateDisplayNames();

        for (int i = 0; i < cellTemplateNames.length; i++)
        {
            if (matchesRangeTemplate(range, columnInx, allowsMultipleValues, allowReversedLTBoundary, allowReversedGTBoundary,
              cellTemplateNames[i], format))
                return cellTemplateNames[i];
        }

        return "";
    }

    private boolean matchesRangeTemplate(ScoreModelRangeContext range, int columnInx, boolean allowsMultipleValues,
      boolean allowReversedLTBoundary, boolean allowReversedGTBoundary, String templateName, String format)
    {
        // The template is set before reading validation info, since the info describes whichever
        // template is set; getRangeFormat relies on this side effect.
        range.setCellTemplate(columnInx, templateName);

        String[] currentRangeValidationInfo = range.getCellValidationInfo(columnInx).getRangeValidationInfo();

        // Membership formats accept only templates whose display name ends in "SRL", without
        // looking at bounds.
        if (format.equals("isIn") || format.equals("isNotIn"))
        {
            if (templateName.endsWith("SRL"))
                return true;

            return false;
        }

        // -1 means the template states no such bound, 0 an exclusive bound and 1 an inclusive one;
        // if several entries name the same bound, the last one wins.
        int ltInclusive = -1;
        int gtInclusive = -1;
        int multiValueFlag = 0;

        for (int i = 0; i < currentRangeValidationInfo.length; i++)
        {
            String info = currentRangeValidationInfo[i];
            if (info.equals("exclLowerBound"))
                ltInclusive = 0;
            else if (info.equals("exclUpperBound"))
                gtInclusive = 0;
            else if (info.equals("inclLowerBound"))
                ltInclusive = 1;
            else if (info.equals("inclUpperBound"))
                gtInclusive = 1;
            else if (info.equals("uniqueDiscreteValue"))
                multiValueFlag = 1;
        }

        // Checks run in order and the first true wins. Multi-value ranges need a
        // uniqueDiscreteValue entry. One-sided formats need exactly the matching bound, with the
        // reversal flag equal to its inclusiveness, and an empty format needs both bounds. For
        // example, info ["inclUpperBound"] with format "lessOrEqual", a single value and
        // allowReversedGTBoundary true gives gtInclusive 1 and ltInclusive -1, and true == (1 ==
        // 1), so it matches. The missing formats only need "Is unknown" or "Is not unknown" found
        // after the name's first character.
        if (allowsMultipleValues && (multiValueFlag != 0))
            return true;
        else if ((!allowsMultipleValues) && (ltInclusive == -1) && format.equals("lessThan") && (gtInclusive > -1)
          && (allowReversedGTBoundary == (gtInclusive == 1)))
            return true;
        else if ((!allowsMultipleValues) && (ltInclusive == -1) && format.equals("lessOrEqual") && (gtInclusive > -1)
          && (allowReversedGTBoundary == (gtInclusive == 1)))
            return true;
        else if ((!allowsMultipleValues) && (gtInclusive == -1) && format.equals("greaterThan") && (ltInclusive > -1)
          && (allowReversedLTBoundary == (ltInclusive == 1)))
            return true;
        else if ((!allowsMultipleValues) && (gtInclusive == -1) && format.equals("greaterOrEqual") && (ltInclusive > -1)
          && (allowReversedLTBoundary == (ltInclusive == 1)))
            return true;
        else if ((templateName.lastIndexOf("Is unknown") > 0) && format.equals("isMissing"))
            return true;
        else if ((templateName.lastIndexOf("Is not unknown") > 0) && format.equals("isNotMissing"))
            return true;
        else if ((!allowsMultipleValues) && (format.length() == 0) && (ltInclusive > -1)
          && (allowReversedLTBoundary == (ltInclusive == 1)) && (gtInclusive > -1)
          && (allowReversedGTBoundary == (gtInclusive == 1)))
            return true;

        return false;
    }

}
