/*
 * Wraps flow event content as an editable resource with a name, an AND condition and child
 * assignment resources. The name and the condition are cached through weak text references.
 * Getters rebuild them from the wrapped content when the cache comes back empty, and setters
 * update both the cache and the wrapped content. On load, one assignment resource is created per
 * stored assignment content, and later inserts and removes of assignment content are mirrored into
 * the wrapped event. Static field descriptors expose the name and the condition to editors.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.RuleSourceCompiler;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowAssignmentContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConditionTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowEventContent;

/**
 * Represents an Event used in a Flow.
 */
public class NdDevFlowEventResource extends NdDevResource {
	/**
	 * Weak caches of converted text. A null fetch is treated as a cache miss, so getters must
	 * always be ready to rebuild.
	 */
	private WeakTextReference conditionRef;
	private WeakTextReference nameRef;

	public NdDevFlowEventResource(NdDevResourceManager resourceManager) {
		// Starts from a new event content object obtained from the factory.
		super(resourceManager, NdPromFlowConstructContentFactory.newFlowEventContent());
	}

	public NdDevFlowEventResource(NdDevResourceManager resourceManager, NdPromFlowEventContent mat) {
		super(resourceManager, mat);
	}

	private NdPromFlowEventContent getContent() {
		// The cast holds because both constructors pass event content.
		return (NdPromFlowEventContent) getWrappedObject();
	}

	/** @see NdDevResource#cloneWrappedObject */
	@Override
	protected Object cloneWrappedObject() {
		NdPromFlowEventContent origMat = getContent();
		return origMat.clone();
	}

/**
 * Sets the name for this flow event.
 */
	public void setName(NdTextContent nameTextContent) {
		// The cache is set to the caller's object first, so a following getNameContent returns
		// that same object while the weak reference still holds it.
		nameRef = createWeakReferenceToNdTextContent(nameTextContent);
		NdPromTextContent promName = getResourceManager().getPromEntitySupport().toPromTextContent(nameTextContent);
		getContent().setNameContent(promName);
	}

/**
 * Returns the name for this flow event.
 */
	@Override
	public NdTextContent getNameContent() {
		NdTextContent nameTextContent = fetchWeakReferencedNdTextContent(nameRef);
		if (nameTextContent == null) {
			NdPromTextContent promName = getContent().getNameContent();
			// On a miss the stored name is converted and re-cached, so repeated calls return one
			// object while it stays reachable.
			nameTextContent = getResourceManager().getPromEntitySupport().fromPromTextContent(promName);
			nameRef = createWeakReferenceToNdTextContent(nameTextContent);
		}
		return nameTextContent;
	}

/**
 * Sets the AND condition for this flow event.
 */
	public void setCondition(NdTextContent conditionTextContent) {
		conditionRef = createWeakReferenceToNdTextContent(conditionTextContent);
		// Each call creates fresh condition content and replaces the previous one instead of
		// editing it; the text is attached to its container through the tab content.
		NdPromFlowConditionTextContent promFlowConditionText = NdPromFlowConstructContentFactory.newFlowConditionContent();
		getResourceManager().getLfTabContent().attachContent(promFlowConditionText.getContentContainer(), conditionTextContent);
		getContent().setFlowConditionContent(promFlowConditionText);
	}

/**
 * Returns the AND condition for this flow event.
 */
	public NdTextContent getCondition() {
		NdTextContent conditionTextContent = fetchWeakReferencedNdTextContent(conditionRef);
		if (conditionTextContent == null) {
			NdPromFlowConditionTextContent promFlowConditionText = getContent().getFlowConditionContent();
			// Converted with the same text conversion the name uses, then re-cached.
			conditionTextContent = getResourceManager().getPromEntitySupport().fromPromTextContent(promFlowConditionText);
			conditionRef = createWeakReferenceToNdTextContent(conditionTextContent);
		}
		return conditionTextContent;
	}

	/** @see NdDevResource#loadResources */
	@Override
	protected void loadResources() {
		boolean isReadOnly = isReadOnly();
		// A null array loads no children. The assignments are added before the superclass load
		// runs.
		NdPromFlowAssignmentContent[] dataMaterialArray = getContent().getFlowAssignmentContents();
		if (dataMaterialArray != null) {
			for (int index = 0; index < dataMaterialArray.length; index++) {
				NdDevResource resource = new NdDevFlowAssignmentResource(getResourceManager(), dataMaterialArray[index]);
				// Each child inherits this event's read-only and synthetic flags.
				resource.setReadOnly(isReadOnly);
				resource.setSynthetic(isSynthetic());
				addResource(resource);
			}
		}
		super.loadResources();
	}

	/** @see NdDevResource#syncWrappedEntityInsertAt */
	@Override
	protected void syncWrappedEntityInsertAt(Object entity, int index) {
		// Only assignment content is inserted here at the given index; any other entity goes to
		// the superclass.
		if (entity instanceof NdPromFlowAssignmentContent) {
			getContent().insertFlowAssignmentContentAt((NdPromFlowAssignmentContent) entity, index);
		} else {
			super.syncWrappedEntityInsertAt(entity, index);
		}
	}

	/** @see NdDevResource#syncWrappedEntityRemove */
	@Override
	protected void syncWrappedEntityRemove(Object entity) {
		if (entity instanceof NdPromFlowAssignmentContent) {
			getContent().removeFlowAssignmentContent((NdPromFlowAssignmentContent) entity);
		} else {
			super.syncWrappedEntityRemove(entity);
		}
	}

		/**
		 A resource field to manage the name for this flow event.
		 */
		protected static class NameField extends NdDevSelectableResourceField {

			protected NameField() {
				// Registers the field under the "name" key.
				super("name");
			}

			/** @see NdDevSelectableResourceField#getFieldValue */
			@Override
			public NdTextContent getFieldValue(NdDevResource obj) {
				return ((NdDevFlowEventResource) obj).getNameContent();
			}

			/** @see NdDevSelectableResourceField#setFieldValue */
			@Override
			public void setFieldValue(NdDevResource obj, NdTextContent value) {
				((NdDevFlowEventResource) obj).setName(value);
			}
		};

/**
 * A resource field to manage the AND condition for this flow event.
 */
	protected static class ConditionField extends NdDevTextResourceField {

		protected ConditionField() {
			// Registers the field under the "condition" key.
			super("condition");
		}

		/** @see NdDevTextResourceField#getFieldValue */
		@Override
		public NdTextContent getFieldValue(NdDevResource obj) {
			return ((NdDevFlowEventResource) obj).getCondition();
		}

		/** @see NdDevTextResourceField#setFieldValue */
		@Override
		public void setFieldValue(NdDevResource obj, NdTextContent value) {
			((NdDevFlowEventResource) obj).setCondition(value);
		}

		/** @see NdDevTextResourceField#isMultiline */
		@Override
		public boolean isMultiline() {
			return true;
		}

		@Override
		public void compileValue(RuleSourceCompiler compiler, String value) throws NdCompilationException {
			// The condition text is checked with the compiler's declaration validation, which
			// reports problems as NdCompilationException.
			compiler.validateDeclaration(value);
		}
	};

	public static final NdDevSelectableResourceField nameField = new NameField();

	public static final NdDevTextResourceField conditionField = new ConditionField();

	/**
	 * The generic name and comments fields come first, followed by the event's own name and
	 * condition fields.
	 */
	private static final NdDevResourceField[] fields =
		{ NdDevResource.FIELD_NAME, NdDevResource.FIELD_COMMENTS, nameField, conditionField };

	@Override
	public NdDevResourceField[] getFields() {
		return fields;
	}

	@Override
	public String getImageBaseName() {
		return "FlowEvent";
	}

	@Override
	public String getEntityType() {
		return "event";
	}

	@Override
	public String getLocalizedEntityType() {
		return NdStrings.lookup("Event");
	}

	/** @see NdDevResource#getLabel */
	@Override
	public String getLabel() {
		// The label inserts the base resource's name into the localized "whenever an event occurs"
		// text.
		return NdStrings.formatOne("WheneverAnEventOccurs", this.getName());
	}

	@Override
	public boolean isTransferable() {
		return true;
	}

	@Override
	public int getTypeFlags() {
		return 15450;
	}
}
