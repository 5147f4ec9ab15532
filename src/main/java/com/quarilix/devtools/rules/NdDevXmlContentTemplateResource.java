/*
 * Represents an XML template resource whose editable fields are its name, comments and multiline
 * XML content. The content is held through a weak reference and is reloaded from the template
 * through the resource manager's entity support once the cached text has been collected. Setting
 * content saves it at once and only shows errors, while saveContent writes the current content and
 * turns template failures into NdRomException.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdDevXmlContentTemplateResource extends
		NdDevTemplateResource {

	/**
	 * Lets generic editors read and write the content; the resource passed in must be an
	 * NdDevXmlContentTemplateResource or the cast fails.
	 */
	protected static class ContentField extends NdDevTextResourceField {

		public NdTextContent getFieldValue(NdDevResource resource) {
			return ((NdDevXmlContentTemplateResource) resource).getContent();
		}

		public void setFieldValue(NdDevResource resource, NdTextContent content) {
			((NdDevXmlContentTemplateResource) resource)
					.setContent(content);
		}

		public boolean isMultiline() {
			return true;
		}
	}

	public static final NdDevTextResourceField CONTENT_FIELD = new ContentField();

	private static final NdDevResourceField[] FIELDS25 = {
			FIELD_NAME,
			FIELD_COMMENTS,
			CONTENT_FIELD
	};

	private WeakTextReference contentReference;

	/**
	 * Creates a new template from the resource factory with type code 55.
	 */
	public NdDevXmlContentTemplateResource(NdDevResourceManager resources) {
		super(resources, resources.getResourceFactory().newTemplateOfType(
				55));
	}

	public NdDevXmlContentTemplateResource(NdDevResourceManager resources,
	                                       NdPromTemplate restoreItem) {
		super(resources, restoreItem);
	}

	public NdDevResourceField[] getFields() {
		return FIELDS25;
	}

	public String getEntityType() {
		return "xmlTemplate";
	}

	public String getLocalizedEntityType() {
		return NdStrings.get("xmlTemplate");
	}

	protected String getImageBaseName() {
		return "XmlTemplate";
	}

	protected String getOverlayImageBaseName() {
		return null;
	}

	/**
	 * Appends "Editor" to this class name, giving NdDevXmlContentTemplateResourceEditor.
	 */
	public String getEditorClassName() {
		return NdDevXmlContentTemplateResource.class.getName() + "Editor";
	}

	/**
	 * On a cache miss the text is loaded from the stored template and cached again.
	 */
	public NdTextContent getContent() {
		NdTextContent content = fetchWeakReferencedNdTextContent(contentReference);
		if (content == null) {
			content = getResourceManager().getPromEntitySupport()
					.loadTemplateContent(getTemplate());
			contentReference = createWeakReferenceToNdTextContent(content);
		}
		return content;
	}

	/**
	 * The cache is updated before saving, so getContent returns the new content even when the save
	 * fails.
	 */
	public void setContent(NdTextContent content) {
		contentReference = createWeakReferenceToNdTextContent(content);
		try {
			getResourceManager().getPromEntitySupport().saveTemplateContent(
					getTemplate(), content);
		} catch (NdTemplateException exception) {
			getResourceManager().showException(exception);
		}
	}

	/**
	 * Returns true on success; a template error becomes an NdRomException whose localized message
	 * names this resource.
	 */
	public boolean saveContent() throws NdRomException {
		try {
			NdTextContent content = getContent();
			getResourceManager().getPromEntitySupport()
					.saveTemplateContent(getTemplate(), content);
			return true;
		} catch (NdTemplateException exception) {
			throw new NdRomException(NdStrings.format(
					"CannotSaveXmlResource", getName(), exception
							.getLocalizedMessage()));
		}
	}

	public String getHelpBaseName() {
		return "XmlContentEditor";
	}
}
