/*
 * Wraps a valued template instance as a resource whose shown value is the instance's display form.
 * That value and its validity are cached lazily by getValue3 and isValid and emptied by
 * clearCachedValue. setValue5 empties them for every valued instance in the same file resource
 * before writing through to the instance. ValueField exposes the value to field editors, and
 * getLabel renders it as name = value.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateLogicalValueProvider;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.repository.provider.NdPromSrlExpressionProvider;

public class NdDevValuedInstanceResource extends NdDevInstantiationInstanceResource {
  private static final String        MSG_KEY_VALUE       = "_MSG_KEY_VALUE";
  private String                     value;
  /**
   * Cached result of validateValue; null means not yet computed, and it stays cached until
   * clearCachedValue.
   */
  private Boolean                    validValue          = null;

  /**
   * Constructor for NdDevValuedInstanceResource.
   * @param resourcemanager
   * @param instance
   */
  public NdDevValuedInstanceResource(NdDevResourceManager resourcemanager, NdValuedInstance instance) {
    super(resourcemanager, instance);
    NdTemplateValueProvider provider;
    try {
      if (instance.dereference().getTemplate() instanceof NdValuedTemplate) {
        provider = ((NdValuedTemplate) instance.dereference().getTemplate())
            .getUninitializedProvider();
        // Only these two provider kinds force read-only; a template that is not an
        // NdValuedTemplate, or any other provider, is not marked read-only here.
        if (provider instanceof NdTemplateLogicalValueProvider || provider instanceof NdPromSrlExpressionProvider)
           setReadOnly(true); /*
                               * an object with logical value
                               * providers instantiation is read
                               * only
                               */
      }
    } catch (NdInstantiationRuntimeException e) {
      // ignore
    } catch (NdTemplateException e) {
      // ignore
    }
  }

  /**
   * getValue.
   * @return String value
   */
  public String getValue3() {
    // The value field is only filled here, so an external resource returns null, and a null raw
    // value leaves the cache empty and is looked up again on the next call.
    if (value == null && !isExternal()) {
      value = getValuedInstance().getValue();
      // The raw value is replaced by its display form only when present; if getDisplayValue
      // throws, the raw value stays cached.
      if (value != null) {
        try {
          value = (String) getValuedInstance().getDisplayValue();
        } catch (NdInstantiationRuntimeException e) {
          // ignore
        }
      }
    }
    return value;
  }

  /**
   * Clear the cached value
   */
  public void clearCachedValue() {
    // Both caches are reset so the next getValue3 and isValid query the instance again.
    value = null;
    validValue = null;
  }

  /**
   * Get the Innovator Instance File resource that contains this instance
   * resource. 
   * @return innovatorFileResource, null if one is not found
   */
  private NdDevInnovatorInstanceFileResource getInnovatorFileResource() {
    // The search starts at this resource itself, then climbs parents until one is an innovator
    // instance file resource or the chain ends.
    NdDevResource noderesource = this;
    do {
        if (noderesource instanceof NdDevInnovatorInstanceFileResource)
          return (NdDevInnovatorInstanceFileResource) noderesource;
      noderesource = noderesource.getParentResource();
    } while (noderesource != null);
    return null;
  }
    
  /**
   * setValue.
   * @param value
   */
  public void setValue5(String value) {
      
    //clear all cached values
    NdDevInstantiationElementResource resources[] = NdDevResourceManager.getInstantiationElementResources(getInnovatorFileResource());
    // Every valued instance resource under the same file drops its cached value and validity, so
    // none keeps results computed before this write.
    for (int i = 0; i < resources.length; i++) {
        if (resources[i] instanceof NdDevValuedInstanceResource) {
            ((NdDevValuedInstanceResource)resources[i]).clearCachedValue();
        }
    }
    try {
      setStatusMessage(MSG_KEY_VALUE);
      // Non-null text is parsed as a display value; null is stored directly with setValue.
      if (value != null) {
        getValuedInstance().setFromDisplayValue(value);
      } else {
        getValuedInstance().setValue(value);
      }
    } catch (NdInstantiationRuntimeException e) {
      // If conversion fails, the error is reported under MSG_KEY_VALUE and the raw text is stored
      // anyway.
      handleInstantiationException(e, MSG_KEY_VALUE);
      getValuedInstance().setValue(value);
    }
  }

  /**
   * getValuedInstance.
   * @return NdValuedInstance resource
   */
  private NdValuedInstance getValuedInstance() {
    return (NdValuedInstance) getInstantiationElement();
  }

  /* (non-Javadoc)
   * @see NdDevInstantiationInstanceResource#loadResources()
   */
  protected void loadResources() {
    // do nothing for value object
  }

  /* (non-Javadoc)
   * @see NdDevInstantiationInstanceResource#isUndoSupported(int)
   */
  public boolean isUndoSupported(int mode) {
    // A locked management state disables undo for every mode before the superclass rules are
    // consulted.
    if ( getResourceManager().getBuilderContext().getManagementProperties().isLocked())
      return false;
      
    return super.isUndoSupported(mode);
  }

  protected static class ValueField extends NdDevSelectableResourceField {
    /**
     * ValueField constructor.
     */
    public ValueField() {
    }


    /* (non-Javadoc)
     * @see NdDevResourceField#getFieldValue(NdDevResource)
     */
    public NdTextContent getFieldValue(NdDevResource resource) {
      return new NdTextContent(((NdDevValuedInstanceResource) resource).getValue3());
    }

    /* (non-Javadoc)
     * @see NdDevResourceField#setFieldValue(NdDevResource, NdTextContent)
     */
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      // Null content becomes a null value, which setValue5 stores through setValue rather than
      // parsing it.
      String s = (content == null) ? null : content.toString();
      ((NdDevValuedInstanceResource) resource).setValue5(s);
    }

    /* (non-Javadoc)
     * @see NdDevResourceField#isTagAllowed(NdDevResource, int)
     */
    public boolean isTagAllowed(NdDevResource resource, int tag) {
      return false;
    }
  }

  public static final NdDevSelectableResourceField VALUE_FIELD = new ValueField();
  /**
   * Order of the fields shown: name, comments, value, then display path; getFields returns this
   * one shared array.
   */
  private static final NdDevResourceField[] VALUE_FIELDS = new NdDevResourceField[] {
      FIELD_NAME, FIELD_COMMENTS, VALUE_FIELD,
      DISPLAY_PATH_FIELD
  };
  
  /* (non-Javadoc)
   * @see NdDevResource#getFields()
   */
  public NdDevResourceField[] getFields() {
    return VALUE_FIELDS;
  }
  
  /**
   * Read only when the value is not valid.
   */
  public boolean isReadOnly4() {
    // Read-only here derives from validity alone, apart from the read-only flag set in the
    // constructor.
    return !isValid();
  }

  /**
   * Determines if value is valid
   * @return true if value is valid
   */
  public boolean isValid() {
    if (validValue == null) {
        try {
            // Any exception from validation counts as invalid, and that false result is cached
            // like a true one.
            validValue = new Boolean( getValuedInstance().validateValue() );
        } catch (Exception e) {
            validValue = Boolean.FALSE;
        }
    }
    return validValue;
  }

  /* (non-Javadoc)
   * @see NdDevResource#getLabel()
   */
  public String getLabel() {
    if (isExternal())
      return super.getLabel();
    // Example: display name rate with value 5 gives rate = 5; a null value gives rate = ?.
    StringBuffer buffer = new StringBuffer(getDisplayName());
    buffer.append(" = ");
    String s = getValue3();
    buffer.append((s == null) ? "?" : s);
    return buffer.toString();
  }

}
