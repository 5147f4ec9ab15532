/*
 * Builds an NdPromTemplate for a JS decision tree descriptor. createTemplate stores the project in
 * a field that newTemplate and loadStructuredTemplate later read, creates the template, and links
 * the descriptor to it through the template's reference. It then adds two rule set parameters and
 * calls populateTemplate. That method renames the descriptor's bindings, adds a "decjstree"
 * section holding the name, return type and execution mode, and renders MetaphorMainTemplate.xml
 * with the record generator. The text is parsed into a structured template whose parameters and
 * sub-templates replace the removable ones in the target. A single instance holds one project at a
 * time, so each call to createTemplate replaces the previous project.
 */
package com.quarilix.devtools.decjstree;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.ContentBinder;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.binding.BindingMemberSpec;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.decjstree.NdDecJSTreeDescriptor;
import com.quarilix.template.metaphor.util.generator.NdRecordBasedGenerator;
import com.quarilix.template.metaphor.util.generator.TextFormatter;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.NdPromTextContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContentUtil;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContentImpl;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContentPlaceholder;
import com.quarilix.util.NdGenerator;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.IOException;

public class NdDecJSTreePromTemplateGenerator {

	public NdDecJSTreePromTemplateGenerator() {

	}

	/**
	 * A null project or descriptor returns null before any state changes. Otherwise the project is
	 * stored first, because newTemplate and the template parser both read it from the field. Note
	 * that the descriptor is modified here: it gets the template reference, and its bindings are
	 * renamed by populateTemplate.
	 */
	NdPromTemplate createTemplate(NdPromProject project, NdDecJSTreeDescriptor metaphorDescriptor) {
		if (project == null)
			return null;
		if (metaphorDescriptor == null)
			return null;
		this.project = project;
		NdPromTemplate promTemplate = newTemplate();
		metaphorDescriptor.setReference(promTemplate.getReference().toString());
		promTemplate.setIdeName(metaphorDescriptor.getName());
		addTemplateParameters(promTemplate);
		populateTemplate(promTemplate, metaphorDescriptor);
		return promTemplate;
	}

	private NdPromProject getProject() {
		return this.project;
	}

	private NdPromTemplate newTemplate() {
		NdPromTemplate template = null;
		try {
			// Any NdRomException is wrapped in an unchecked NdRomRuntimeException, so callers of
			// createTemplate see no checked exception.
			template = new NdPromTemplate(16, 15, false, this.getProject());
			return template;
		} catch (NdRomException e) {
			throw new NdRomRuntimeException(e);
		}
	}

	/**
	 * The input parameter is inserted at index 0 and the output parameter at index 1. Their names
	 * and type strings come from localized keys and are converted to generic type content.
	 */
	private void addTemplateParameters(NdPromTemplate promTemplate) {
		NdPromSrlRulesetContentImpl srlRuleSetContent = (NdPromSrlRulesetContentImpl) promTemplate.getEntityContent();
		NdPromSrlParameterContent inputParam = NdPromSrlConstructContentFactory.newSrlParameterContent();
		inputParam.setNameContent(NdPromTextContentFactory.newTextContent(NdStrings.get("TemplateParameterInputName")));
		inputParam.setSrlGenericTypeContent(NdPromSrlGenericTypeContentUtil
				.convertFromString(NdStrings.get("TemplateParameterInputType")));
		NdPromSrlParameterContent outputParam = NdPromSrlConstructContentFactory.newSrlParameterContent();
		outputParam.setNameContent(NdPromTextContentFactory.newTextContent(NdStrings.get("TemplateParameterOutputName")));
		outputParam.setSrlGenericTypeContent(NdPromSrlGenericTypeContentUtil
				.convertFromString(NdStrings.get("TemplateParameterOutputType")));
		srlRuleSetContent.insertSrlParameterContentAt(inputParam, 0);
		srlRuleSetContent.insertSrlParameterContentAt(outputParam, 1);
	}

	/**
	 * The result is the metaphor GUID, a dot, and then the suffix built below.
	 */
	private String buildBindingName(NdDecisionMetaphorCellGroupDescriptor cellGoupDescriptor,
			String originalBindingName) {
		return cellGoupDescriptor.getMetaphorDescriptor().getGuid() + '.'
				+ buildBindingSuffix(cellGoupDescriptor, originalBindingName);
	}

	private String buildBindingSuffix(NdDecisionMetaphorCellGroupDescriptor cellGoupDescriptor,
			String originalBindingName) {
		BindingMemberSpec bindingsTitle[] = emptyBindingArray(cellGoupDescriptor);
		return bindingsTitle[0].getName() + '_' + bindingsTitle[1].getName() + '_' + originalBindingName;
	}

	private BindingMemberSpec[] emptyBindingArray(NdDecisionMetaphorCellGroupDescriptor cellGoupDescriptor) {
		return new BindingMemberSpec[0];
	}

	/**
	 * The generator uses the "ITG" prefix and formats values through the "xml" formatter. Failures
	 * collected during generation are not returned: the first one is rethrown wrapped in an
	 * unchecked exception, and an IOException is wrapped the same way.
	 */
	private String generateTemplateText(String templateRulePackage, String templateId, final GeneratorRecord record) {
		NdRecordBasedGenerator generator = new NdRecordBasedGenerator();
		generator.setGeneratorPrefix(GENERATOR_PREFIX);
		generator.registerTextFormatter("xml", new XmlEscapingFormatter());
		String text = null;
		try {
			text = generator.generate(templateRulePackage, templateId, record);
			NdGenerator.GeneratorException exceptions[] = generator.getExceptions();
			if (exceptions.length > 0)
				throw new NdWrappedRuntimeException(exceptions[0].getException());
		} catch (IOException e) {
			throw new NdWrappedRuntimeException(e);
		}
		return text;
	}

	/**
	 * Parses with the project's template manager and casts the result to a structured template.
	 * Both kinds of template failure become NdMetaphorModelException: an invalid template supplies
	 * its text through createMessage, and any other template failure through getMessage.
	 */
	private NdStructuredTemplate loadStructuredTemplate(String templateText, NdPromTemplate promTemplate) {
		NdTemplateManager templateManager = this.project.getTemplateManager();
		TemplateParser parser = new TemplateParser(templateManager);
		NdStructuredTemplate structuredTemplate = null;
		try {
			structuredTemplate = (NdStructuredTemplate) parser.parseTemplate(templateText);
		} catch (NdInvalidTemplateException e) {
			throw new NdMetaphorModelException(e.createMessage());
		} catch (NdTemplateException e) {
			throw new NdMetaphorModelException(e.getMessage());
		}
		return structuredTemplate;
	}

	/**
	 * Binding names are rewritten before the section and the main template are built. The target's
	 * parameters are then pruned with isRemovableParameter, and the parameters parsed from the
	 * generated template are added in their place.
	 */
	private void populateTemplate(NdPromTemplate promTemplate, NdDecJSTreeDescriptor metaphorDescriptor) {
		assignBindingNames(metaphorDescriptor);
		NdContentSection specificContentSection = new NdContentSection("decjstree");
		promTemplate.addContentSection(specificContentSection);
		addDescriptorElements(specificContentSection, metaphorDescriptor);
		NdStructuredTemplate template = buildMainTemplate(promTemplate, metaphorDescriptor);
		NdAbstractParameter parameters[] = promTemplate.getParameters();
		int tn = parameters.length;
		for (int pn = 0; pn < tn; pn++)
			if (isRemovableParameter(parameters[pn]))
				promTemplate.removeParameter(parameters[pn]);
		NdAbstractParameter newParameters[] = template.getParameters();
		int pn = 0;
		for (int pnv = newParameters.length; pn < pnv; pn++)
			promTemplate.addParameter(newParameters[pn]);
		NdTemplate templates[] = template.getTemplates();
		int tnv = templates.length;
		// A sub-template already stored at the same internal location is removed first. This way
		// regenerating replaces it instead of leaving two templates at that location.
		for (int tnvv = 0; tnvv < tnv; tnvv++) {
			NdTemplate oldTemplate = promTemplate.lookupTemplateByInternalLocation(templates[tnvv]
					.getInternalLocation());
			if (oldTemplate != null)
				promTemplate.removeTemplate(oldTemplate);
			promTemplate.addTemplate(templates[tnvv]);
		}
		// The "dag" placeholder is inserted at index 0, so it comes before every rule set item
		// already present.
		NdPromSrlRulesetItemContentPlaceholder node = new NdPromSrlRulesetItemContentPlaceholder("dag", true);
		((NdPromSrlRulesetContent) promTemplate.getEntityContent()).insertSrlRulesetItemContentAt(node, 0);
	}

	/**
	 * Overwrites the name of every binding of every cell group in place, on the descriptor the
	 * caller passed in.
	 */
	private void assignBindingNames(NdDecJSTreeDescriptor metaphorDescriptor) {
		NdDecisionMetaphorCellGroupDescriptor cellGroupDescriptors[] = metaphorDescriptor.getCellGroupDescriptors();
		for (int i = 0; i < cellGroupDescriptors.length; i++) {
			NdDecisionMetaphorBindingDescriptor bindingDescriptors[] = cellGroupDescriptors[i].getBindings().getBindingDescriptors();
			for (int j = 0; j < bindingDescriptors.length; j++)
				bindingDescriptors[j].setName(buildBindingName(cellGroupDescriptors[i], bindingDescriptors[j].getName()));

		}
	}

    /**
     * The record from buildTemplateArguments is extended with an empty "extraContent". Its
     * "metaphorName" is overwritten with the name, an underscore and the localized "Instance"
     * string; for example, a descriptor named Pricing yields "Pricing_" followed by that string.
     */
    private NdStructuredTemplate buildMainTemplate(NdPromTemplate promTemplate, NdDecisionMetaphorDescriptor metaphorDescriptor) {
		final GeneratorRecord args = buildTemplateArguments(metaphorDescriptor);
		args.putString("extraContent", "");
		args.putString("metaphorName", (new StringBuilder()).append(metaphorDescriptor.getName()).append('_').append(NdStrings.get("Instance")).toString());
		NdStructuredTemplate template = null;
		template = loadStructuredTemplate(generateTemplateText("templates/dectable", "MetaphorMainTemplate.xml", args), promTemplate);
		return template;
	}

	/**
	 * Each flag compares the metaphor type with a different code (1, 0, 5, 6, 2), so at most one
	 * is true, and a type with any other code leaves all five false.
	 */
	private GeneratorRecord buildTemplateArguments(NdDecisionMetaphorDescriptor metaphorDescriptor) {
		final GeneratorRecord args = new GeneratorRecord();
		args.putBoolean("isDecisionTable", metaphorDescriptor.getMetaphorType() == 1);
		args.putBoolean("isDecisionTree", metaphorDescriptor.getMetaphorType() == 0);
		args.putBoolean("isDecisionGraph", metaphorDescriptor.getMetaphorType() == 5);
		args.putBoolean("isJSDecisionTree", metaphorDescriptor.getMetaphorType() == 6);
		args.putBoolean("isScoreModel", metaphorDescriptor.getMetaphorType() == 2);
		args.putString("metaphorGuid", metaphorDescriptor.getGuid());
		args.putString("metaphorName", metaphorDescriptor.getName());
		args.putString("returnType", metaphorDescriptor.getReturnType());
		args.putString("executionMode", metaphorDescriptor.getExecutionMode());
		args.putBoolean("isDynamicMetaphorEnabled", BindingUtils.isDynamicMetaphorEnabled(metaphorDescriptor
				.getMetaphorType()));
		return args;
	}

	/**
	 * Only the reference "__ENTITY_PROPERTIES__VH__" and references ending in "properties
	 * provider" are kept. For example, "entity properties provider" is kept and "input" is
	 * removed.
	 */
	private boolean isRemovableParameter(NdAbstractParameter parameter) {
		String parameterName = parameter.getReference().toString();
		if ("__ENTITY_PROPERTIES__VH__".equals(parameterName))
			return false;
		if (parameterName.endsWith("properties provider"))
			return false;
		else
			return true;
	}

	/**
	 * Adds three named elements, "name", "return-type" and "execution-mode", each bound through
	 * one ContentBinder to a text content holding the descriptor's value.
	 */
	private void addDescriptorElements(NdContentSection specificContentSection,
			NdDecisionMetaphorDescriptor metaphorDescriptor) {
		ContentBinder binder = new ContentBinder();
		NdNamedContent nameElement = new NdNamedContent("name");
		binder.bind(nameElement, new NdTextContent(metaphorDescriptor.getName()));
		specificContentSection.addElement(nameElement);
		NdNamedContent returnTypeElement = new NdNamedContent("return-type");
		binder.bind(returnTypeElement, new NdTextContent(metaphorDescriptor.getReturnType()));
		specificContentSection.addElement(returnTypeElement);
		NdNamedContent executionModeElement = new NdNamedContent("execution-mode");
		binder.bind(executionModeElement, new NdTextContent(metaphorDescriptor.getExecutionMode()));
		specificContentSection.addElement(executionModeElement);
	}

	/**
	 * Null until createTemplate assigns it. newTemplate and loadStructuredTemplate depend on it
	 * being set first.
	 */
	private NdPromProject project = null;
	private static final String GENERATOR_PREFIX = "ITG";
	private static final String IS_DECISION_TABLE_KEY = "isDecisionTable";
	private static final String IS_DECISION_TREE_KEY = "isDecisionTree";
	private static final String IS_JS_DECISION_TREE_KEY = "isJSDecisionTree";
	private static final String IS_DECISION_GRAPH_KEY = "isDecisionGraph";
	private static final String IS_SCORE_MODEL_KEY = "isScoreModel";
	private static final String METAPHOR_GUID_KEY = "metaphorGuid";
	private static final String METAPHOR_NAME_KEY = "metaphorName";
	private static final String IS_DYNAMIC_METAPHOR_ENABLED_KEY = "isDynamicMetaphorEnabled";
	private static final String RETURN_TYPE_KEY = "returnType";
	private static final String EXECUTION_MODE_KEY = "executionMode";
	private static final String EXTRA_CONTENT_KEY = "extraContent";
	private static final String TEMPLATE_METAPHOR_NAME_KEY = "metaphorName";
	private static final String TEMPLATE_PATH = "templates/dectable";
	private static final String MAIN_TEMPLATE_FILE = "MetaphorMainTemplate.xml";
	protected static final String EMPTY_BINDING_SRL_NAME = "emptyBindingSrl";

	/**
	 * Escapes '&', '>', '<' and the apostrophe in generated values; all other characters pass through.
	 * For example, "a<b's" becomes "a&lt;b&apos;s".
	 */
	private class XmlEscapingFormatter implements TextFormatter {

		private String replaceChar(String source, char ch, String target) {
			StringBuffer dest = new StringBuffer();
			// Each pass cuts at the next occurrence, so replaceChar("a>b>c", '>', "&gt;") gives
			// "a&gt;b&gt;c". A source that does not contain ch comes back unchanged.
			for (int index = -1; (index = source.indexOf(ch)) >= 0;) {
				dest.append(source.substring(0, index));
				dest.append(target);
				source = source.substring(index + 1);
			}

			dest.append(source);
			return dest.toString();
		}

		public String format(String text) {
			// '&' must be escaped first. Otherwise the ampersands inserted for '>', '<' and the
			// apostrophe would be escaped again; for example, "<" becomes "&lt;" rather than
			// "&amp;lt;".
			text = replaceChar(text, '&', "&amp;");
			text = replaceChar(text, '>', "&gt;");
			text = replaceChar(text, '<', "&lt;");
			text = replaceChar(text, '\'', "&apos;");
			return text;
		}

		private XmlEscapingFormatter() {
		}
	}
}
