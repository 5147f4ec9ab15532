/*
 * Wraps a flow task argument content and exposes two fields: parameter text and input text. Each
 * getter returns text cached in a weak text reference and rebuilds it from the wrapped content
 * when the fetch yields null. Each setter caches the given text and writes converted content into
 * the wrapped argument. The static field descriptors route editor reads and writes through these
 * accessors. The input field is validated as a rule and edited as multiline text.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.RuleSourceCompiler;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericTaskArgumentContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowInputTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowParameterTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskArgumentContent;

/**
 * An argument for a flow task.
 */
public class NdDevFlowTaskArgumentResource extends NdDevResource
{
	/**
	 * Caches for the parameter and input text. The getters rebuild them from the wrapped content
	 * whenever a fetch returns null.
	 */
	private WeakTextReference parameterTypeRef;

	private WeakTextReference inputTextRef;

	public NdDevFlowTaskArgumentResource(NdDevResourceManager resourceManager)
	{
		// A new resource starts from freshly created task argument content.
		super(resourceManager, NdPromFlowConstructContentFactory.newFlowTaskArgumentContent());
		
	}

	public NdDevFlowTaskArgumentResource(NdDevResourceManager resourceManager, NdPromFlowGenericTaskArgumentContent generic)
	{
		super(resourceManager, generic);
	}

	private NdPromFlowTaskArgumentContent getArgumentContent()
	{
		// The generic content given to the second constructor must be an
		// NdPromFlowTaskArgumentContent, or this cast fails.
		return (NdPromFlowTaskArgumentContent) this.getWrappedObject();
	}

	@Override
	protected Object cloneWrappedObject()
	{
		NdPromFlowTaskArgumentContent content = this.getArgumentContent();

		// A clone of the resource wraps a clone of the content, not the same content object.
		return content.clone();
	}

	@Override
	public Class[] getUserEditableResourceClasses()
	{
		return new Class[] { NdDevFlowTaskArgumentResource.class, NdDevEntityPlaceholderResource.class };
	}

	@Override
	public boolean isTagAllowedInName(int charPos)
	{
		// charPos is ignored: tags are allowed anywhere in the name, but only when the argument is
		// stored directly in a template resource.
		return this.getStorageContainer() instanceof NdDevTemplateResource;
	}

	protected static class ParameterField extends NdDevSelectableResourceField
	{
		protected ParameterField()
		{
			super("parameter");
		}

		@Override
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			// Field descriptors are static and shared, so each one casts the resource it is given.
			return ((NdDevFlowTaskArgumentResource) resource).getParameterText();
		}

		@Override
		public void setFieldValue(NdDevResource resource, NdTextContent textContent)
		{
			((NdDevFlowTaskArgumentResource) resource).setParameterText(textContent);
		}
	}

	protected static class InputField extends NdDevTextResourceField
	{
		protected InputField()
		{
			super("input");
		}

		@Override
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return ((NdDevFlowTaskArgumentResource) resource).getInputText();
		}

		@Override
		public void setFieldValue(NdDevResource resource, NdTextContent textContent)
		{
			((NdDevFlowTaskArgumentResource) resource).setInputText(textContent);
		}

		@Override
		public void compileValue(RuleSourceCompiler ruleSourceCompiler, String value) throws NdCompilationException
		{
			// On compile, the input value is checked as a rule, and NdCompilationException signals
			// an invalid value.
			ruleSourceCompiler.validateRule(value);
		}

		@Override
		public boolean isMultiline()
		{
			return true;
		}
	}

	public static final NdDevSelectableResourceField parameterField = new ParameterField();

	public static final NdDevTextResourceField inputField = new InputField();

	/**
	 * Fields are exposed in the order parameter, then input.
	 */
	private static final NdDevResourceField[] fields = new NdDevResourceField[] { NdDevFlowTaskArgumentResource.parameterField,
			NdDevFlowTaskArgumentResource.inputField };

	@Override
	public NdDevResourceField[] getFields()
	{
		return fields;
	}

	public void setInputText(NdTextContent textContent)
	{
		// Each call creates new input content, stores the text in its container, and replaces the
		// argument's value content. The cached reference is updated first.
		this.inputTextRef = createWeakReferenceToNdTextContent(textContent);

		NdPromFlowInputTextContent inputContent = NdPromFlowConstructContentFactory.newFlowInputContent();

		getResourceManager().getLfTabContent().storeTextContent(inputContent.getContentContainer(), textContent);

		getArgumentContent().setFlowTaskArgumentValueContent(inputContent);
	}

	public NdTextContent getInputText()
	{
		NdTextContent inputText = fetchWeakReferencedNdTextContent(this.inputTextRef);

		if (inputText == null)
		{
			// If the cache is empty, the text is rebuilt from the current value content and cached
			// again.
			NdPromFlowInputTextContent inputContent = getArgumentContent().getFlowTaskArgumentValueContent();

			inputText = getResourceManager().getPromEntitySupport().toTextContent(inputContent);

			this.inputTextRef = createWeakReferenceToNdTextContent(inputText);
		}

		return inputText;
	}

	public void setParameterText(NdTextContent textContent)
	{
		this.parameterTypeRef = createWeakReferenceToNdTextContent(textContent);
		
		// The parameter text is converted by the entity support before it replaces the argument's
		// type content.
		NdPromFlowParameterTextContent content = getResourceManager().getPromEntitySupport().toFlowParameterTextContent(textContent);
		
		getArgumentContent().setFlowTaskArgumentTypeContent(content);
	}

	public NdTextContent getParameterText()
	{
		NdTextContent text = fetchWeakReferencedNdTextContent(this.parameterTypeRef);
		
		if (text == null)
		{
			// If the cache is empty, the text is rebuilt from the stored type content, mirroring
			// getInputText.
			NdPromFlowParameterTextContent content = getArgumentContent().getFlowTaskArgumentTypeContent();
			
			text = getResourceManager().getPromEntitySupport().toTextContent(content);
			
			this.parameterTypeRef = createWeakReferenceToNdTextContent(text);
		}
		
		return text;
	}

	@Override
	public int getTypeFlags()
	{
		return 16347;
	}

	// Return the basename of the image for this resource type.
	@Override
	public String getImageBaseName()
	{
		return "Parameter";
	}

	@Override
	public String getEntityType()
	{
		return "argument";
	}

	@Override
	public String getLocalizedEntityType()
	{
		return NdStrings.lookup("Argument");
	}

	@Override
	public String getLabel()
	{
		// Joins the display name and the parameter text with " : " between them.
		return this.getDisplayName() + " : " + this.getParameterText();
	}
}
