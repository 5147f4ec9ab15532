package com.quarilix.devtools.rules;

import com.quarilix.ide.NdIdeExternalMethodResource;
import com.quarilix.ide.NdParamsSortKey;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalMethodBase;
import com.quarilix.util.NdComparable;

/**
 * Read-only wrapper for an external method. Name, flags, declaring class name and id are captured
 * at construction.
 */
public class NdDevExternalMethodResource extends NdDevResource implements NdDevFeatureResource, BusinessTermResource, NdIdeExternalMethodResource
{

  /**
   * Constants for bit flags
   */
  private static final int FLAG_INHERITED = 16;
  private static final int FLAG_INHERITED_ALIAS = 16;
  /**
   * These values are bit positions passed to setFlag and getFlag. A new flag must use a position
   * not already taken.
   */
  private static final int FLAG_NEW_INSTANCE = 17;
  private static final int FLAG_STATIC = 18;
  private static final int FLAG_EXPERT = 19;
  private static final int FLAG_CLASS_EXPERT = 20;
  private static final int FLAG_HIDDEN = 21;

  /**
   * Lazily built label.
   */
  private String label;

  /**
   * Lazy signature reconstruction
   */
  private NdDevExternalMethodResourceSignature signature;

  /**
   * Name of the declaring class, cached at construction.
   */
  private String declaringClassName;

  /**
   * The method ID, synthesized from the model method
   */
  private String persistentId;

  /**
   * The sort key for this resource
   */
  private NdComparable sortKey;

  /**
   * Construct a method from the external object.
   */
  public NdDevExternalMethodResource(NdDevResourceManager mgr, NdExternalMethod target)
  {
    this(mgr, target, null);
  }

  /** A method of the project, whose signature names the project's types before it is placed. */
  public NdDevExternalMethodResource(NdDevResourceManager mgr, NdExternalMethod target, com.quarilix.devtools.iwb.NdDevProjectResource project)
  {
    super(mgr, target, project);
    setName(target.getName());
    initFlags(target);
    // Both values are fixed here, so later changes to the wrapped method's class or id are not
    // reflected.
    this.declaringClassName = target.getDeclaringClass().getName();
    this.persistentId = NdExternalMethodBase.getPersistentID(target);
  }

  public NdExternalMethod getExternalMethod()
  {
    return (NdExternalMethod) getWrappedObject();
  }

  /**
   * Initialize the structure of this resource object from the input parameters.
   */
  private void initFlags(NdExternalMethod method)
  {
    // a "newInstance" method is a special case
    setNewInstance(method.getName().equals("newInstance"));
    setStatic(method.isStatic());
    setExpert(method.isExpert());
    setHidden(method.isHidden());
    setClassExpert(method.getDeclaringClass().isExpert());
  }


  protected void syncNameContent()
  {
    setName(((NdExternalMethod) getWrappedObject()).getName());
  }

  protected void syncCommentsContent()
  {
    String shortDescription = ((NdExternalMethod) getWrappedObject()).getShortDescription();
    // A null description becomes an empty string.
    setComments(shortDescription != null ? shortDescription : "");
  }

  /**
   * No adaption, we are a wrapper only.
   */
  protected Object cloneWrappedObject()
  {
    // Returns the same instance, so a clone shares the wrapped method.
    return getWrappedObject();
  }

  /**
   * Set the flag that we are an inherited method
   */
  @Override
  public void setInherited(boolean inherited)
  {
    setFlag(FLAG_INHERITED, inherited);
  }

  /**
   * Find out if this is an inherited method.
   */
  public boolean isInherited()
  {
    return getFlag(FLAG_INHERITED);
  }

  /**
   * Always return true.
   */
  public boolean isReadOnly()
  {
    return true;
  }

  private void setStatic(boolean staticFlag)
  {
    setFlag(FLAG_STATIC, staticFlag);
  }

	public final boolean isStatic()
  {
    return getFlag(FLAG_STATIC);
  }

  /**
   * Flag a "newInstance" method.
   */
  private void setNewInstance(boolean ni)
  {
    setFlag(FLAG_NEW_INSTANCE, ni);
  }

	public final boolean isNewInstance()
  {
    return getFlag(FLAG_NEW_INSTANCE);
  }

  /**
   * Is this method an advanced one.
   */
  private void setExpert(boolean virtualFlag)
  {
    setFlag(FLAG_EXPERT, virtualFlag);
  }

	public final boolean isExpert2()
  {
    return getFlag(FLAG_EXPERT);
  }

  /**
   * Is the class that declared the method an expert.
   */
  private void setClassExpert(boolean expert)
  {
    setFlag(FLAG_CLASS_EXPERT, expert);
  }

	public final boolean isClassExpert()
  {
    return getFlag(FLAG_CLASS_EXPERT);
  }


  /**
   * Is this method an hidden one.
   */
  private void setHidden(boolean hidden)
  {
    setFlag(FLAG_HIDDEN, hidden);
  }

	public final boolean isHidden()
  {
    return getFlag(FLAG_HIDDEN);
  }

  /**
   * Find and return the declaring class name.
   */
	public final String getDeclaringClassName()
  {
    return declaringClassName;
  }

  /**
   * Returns short description.
   */
  public String getShortDescription()
  {
    return ((NdExternalMethod) getWrappedObject()).getShortDescription();
  }

  public final NdDevExternalMethodResourceSignature getSignature()
  {
    NdExternalMethod target = ((NdExternalMethod) getWrappedObject());
    // Built once and then reused. It stays null while there is no wrapped method, and is retried
    // on the next call.
    if (signature == null && target != null)
    {
      signature = new NdDevExternalMethodResourceSignature(this, target);
    }
    return signature;
  }

	public final boolean matchesSignature(NdExternalMethod other)
  {
    // The name is compared first, so a signature is built only for same-named methods.
    return (getName().equals(other.getName()) && new NdDevExternalMethodResourceSignature
            (this, other).matchesSignature(getSignature()));
  }


  public String getId()
  {
    return persistentId;
  }

  /**
   * Use the launched session object manager.
   */
  public Object lookupExecutionEntity()
  {
    return NdDevSessionObjectManager.lookupExternalMethod(this);
  }

  public boolean isUndoSupported(int action)
  {
    return false;
  }

  public boolean isFastLookupAllowed()
  {
    // Inherited methods are excluded from fast lookup.
    return super.isFastLookupAllowed() && !isInherited();
  }


  protected boolean isInnovated()
  {
    return false;
  }

  public String getDisplayName()
  {
    // This local shadows the cached label field, so the display name is rebuilt on every call.
    StringBuffer label = new StringBuffer();
    label.append(getName());
    label.append("(");

    // build arguments split into name and type
    NdDevExternalMethodResourceSignature signature = getSignature();
    if (null != signature)
    {
      String paramTypes[] = signature.getParameterTypes();
      String paramNames[] = signature.getParameterNames();

      for (int i = 0; i < paramTypes.length; i++)
      {
        // if the parameter is optional - show it with '[]' brackets
        boolean isOptional = signature.isParameterFlag(i);
        // For example, types int and String, names a and b, with the second optional, give
        // "count(int a, [String b])".
        if (isOptional)
        {
          label.append("[");
        }

        label.append(paramTypes[i]);

        // An empty parameter name shows the type alone.
        if (paramNames[i].length() > 0)
        {
          label.append(" ");
          label.append(paramNames[i]);
        }

        if (isOptional)
        {
          label.append("]");
        }
        // keep seperating with ","
        // don't put one in the end
        if (i < paramTypes.length - 1)
        {
          label.append(", ");
        }
      }
    }
    else
    {
      // Without a signature the text reads name(<Invalid>), using the localized "Invalid" string.
      label.append("<");
      label.append(NdStrings.get("Invalid"));
      label.append(">");
    }
    label.append(")");

    return label.toString();
  }

  public String getLabel()
  {
    // Built on the first call and never rebuilt, so later name or signature changes do not show.
    if (label == null)
    {
      StringBuffer buff = new StringBuffer();
      buff.append(getDisplayName());
      // add return type
      NdDevExternalMethodResourceSignature signature = getSignature();
      if (signature != null)
      {
        buff.append(" ");
        buff.append(NdDevSrlResource.formatLabel(signature.getReturnType()));
      }
      if (isStatic())
      {
        buff.append(" (");
        buff.append(NdStrings.get("Static"));
        buff.append(") ");
      }
      label = buff.toString();
    }
    return label;
  }

  protected String getImageBaseName()
  {
    return isStatic() ? "StaticMethod" : "Method";
  }

  /**
   * Lazily built sort key based on the parameter types.
   */
  public NdComparable getFinalSortKey()
  {
    NdComparable finalSortKey = this.sortKey;
    // Computed only once the resource belongs to a project. Until then null is returned and the
    // next call retries.
    if (finalSortKey == null && getProject() != null)
    {
      NdDevExternalMethodResourceSignature signature = getSignature();
      finalSortKey = new NdParamsSortKey(signature.getParameterTypes());
      this.sortKey = finalSortKey;
    }
    return finalSortKey;
  }

  public boolean isExternalMethodResource() {
    return true;
  }
	
}
