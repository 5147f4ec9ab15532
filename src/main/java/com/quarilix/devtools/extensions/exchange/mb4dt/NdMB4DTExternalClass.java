/*
 * Exposes the input or output variables of an object model edit context as the properties of a
 * class that has no methods, no superclass, no static or value properties and no runtime binding.
 * The constructor reads all variables from the source's edit context once, keeps those matching
 * the chosen direction, and stores them in an array of VariableProperty objects.
 * getDeclaredProperties and lookupProperty then serve that array. Each VariableProperty either
 * wraps a variable, whose name and type it asks of the edit context on every call, or carries a
 * fixed name and a string type. The class reports itself as not instantiable, and its creation and
 * mapping methods only call advAssert(false) and return null.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdAmbiguousMethodException;
import com.quarilix.objects.base.NdBoundExternalClass;
import com.quarilix.objects.base.NdExecutionContext;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassBase;
import com.quarilix.objects.base.NdExternalClassMapper;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalObject;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalPropertyBase;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdExternalValueProperty;
import com.quarilix.objects.base.NdIllegalReturnValueException;
import com.quarilix.objects.base.NdObjectModelNotBoundException;
import com.quarilix.util.NdBaseObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * NdMB4DTExternalClass.java
 * <p/>
 * This class implements the external class exposing the input or output variables of the object model as properties
 */
public class NdMB4DTExternalClass extends NdExternalClassBase{

  ///////////////////////////////////////////////////////////////////////////
  // PROTECTED CONSTANTS

  protected static final int TYPE_INPUT  = 0;
  /**
   * TYPE_INPUT and TYPE_OUTPUT are the only values the constructor and getName handle; any other
   * type reaches advAssert(false).
   */
  protected static final int TYPE_OUTPUT = 1;

  ///////////////////////////////////////////////////////////////////////////
  // PRIVATE MEMBERS

  private NdMB4DTObjectModelSource         source;
  /**
   * Direction fixed at construction; it decides which variables become properties and which class
   * name getName reports.
   */
  private int                              type;
  /**
   * Filled once by the constructor and not reassigned. Its order is the actions property (output
   * only), then the matching variables in edit-context order, then the optional custom code
   * property.
   */
  private VariableProperty[]               properties;
  /**
   * Built in the constructor and returned by getImplementationClass.
   */
  private NdExternalTypeDescriptor typeDescriptor;

  ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS

  protected NdMB4DTExternalClass(NdMB4DTObjectModelSource source, int type){
    super();

    this.source = source;
    this.type   = type;

    // The descriptor receives this object while it is still being built, before properties is
    // assigned.
    typeDescriptor = new NdMB4DTExternalClassTypeDescriptor( ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getClassProvider(), this);

    NdDynObjObject[] allVariables = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getAllVariables();

    Vector propertiesVector = new Vector();

    // For an output class the actions property is added first, so it precedes every variable in
    // the array and wins lookupProperty against a variable with the same alias.
    if (getType() == TYPE_OUTPUT){
      propertiesVector.addElement(new VariableProperty(getSource(), this, ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getActionsPropertyName()));
    }

    // Input and output classes filter the same variable list independently, one with
    // isVariableInput and the other with isVariableOutput.
    for (int stat = 0; stat < allVariables.length; stat++){
      if (getType() == TYPE_INPUT){
        if (((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableInput(allVariables[stat])){
          propertiesVector.addElement(new VariableProperty(getSource(), this, allVariables[stat]));
        }
      } else if (getType() == TYPE_OUTPUT){
        if (((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).isVariableOutput(allVariables[stat])){
          propertiesVector.addElement(new VariableProperty(getSource(), this, allVariables[stat]));
        }
      } else {
        // Reached only for a type other than the two constants; the variable is then not added.
        NdBaseObject.advAssert(false);
      }
    }

    // When the edit context asks for it, the custom code property is appended after all variables.
    if (((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).generateCustomCodeProperty()){
      propertiesVector.addElement(new VariableProperty(getSource(), this, ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getCustomCodePropertyName()));
    }

    // The raw Vector is copied into a typed array sized to its element count, so copyInto fills it
    // exactly.
    properties = new VariableProperty[propertiesVector.size()];
    propertiesVector.copyInto(properties);


  }

  ///////////////////////////////////////////////////////////////////////////
  // PROTECTED METHODS

  protected NdMB4DTObjectModelSource getSource(){
    return source;
  }

  protected int getType(){
    return type;
  }

  ///////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS (NdExternalClass abstract interface stubs)

  public String getName(){

    String retVal = "";

    // The class name is read from the edit context on each call rather than stored.
    switch (getType()){
      case TYPE_INPUT:
        retVal = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getInputClassName();
        break;
      case TYPE_OUTPUT:
        retVal = ((NdMB4DTObjectModelWizardEditContext) getSource().getEditContext()).getOutputClassName();
        break;
      default:
        // For an unknown type, retVal keeps its initial value after the assertion.
        NdBaseObject.advAssert(false);
        break;
    }

    return retVal;

  }

  public NdExternalTypeDescriptor getImplementationClass(){
    return typeDescriptor;
  }

  ///////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS (NdExternalClass interface stubs)

  public NdExternalClass getSuperclass(){
    return null;
  }

  public NdExternalMethod[] getDeclaredMethods(){
    return new NdExternalMethod[0];
  }

  public NdExternalProperty[] getDeclaredProperties(){
    // Returns the internal array itself, not a copy, so writes into it by callers change what
    // lookupProperty sees.
    return properties;
  }

  public NdExternalProperty[] getDeclaredStaticProperties(){
    return new NdExternalProperty[0];
  }

  public NdExternalValueProperty getDeclaredValueProperty(){
    return null;
  }

  public boolean isExpert(){
    return false;
  }

  public boolean isHidden(){
    return false;
  }

  public boolean isCustomizable(){
    return false;
  }

  public boolean isInstantiable(){
    // Returns false to match the creation and mapping methods below, which only assert and return
    // null.
    return false;
  }

  public NdExternalObject createInstance(NdExecutionContext ctx, Object mapperContextObject, Object cookie) throws InstantiationException,
  IllegalAccessException, IllegalArgumentException,
  InvocationTargetException, NdIllegalReturnValueException,
  IOException, ClassNotFoundException{
    NdBaseObject.advAssert(false);
    return null;
  }

  public NdExternalObject mapInstance(NdExecutionContext ctx, Object mapperContextObject, Object cookie) throws InvocationTargetException{
    NdBaseObject.advAssert(false);
    return null;
  }

  public NdExternalObject mapInstance(NdExecutionContext exCtx, Object mapperContext, Object[] args, Object cookie) throws InvocationTargetException{
    NdBaseObject.advAssert(false);
    return null;
  }

  public NdExternalObject mapTransientInstance(NdExecutionContext ctx, Object mapperContextObject, Object cookie) throws InvocationTargetException{
    NdBaseObject.advAssert(false);
    return null;
  }

  public NdExternalObject mapTransientInstance(NdExecutionContext ctx, Object mapperContextObject, Object[] args, Object cookie) throws InvocationTargetException{
    NdBaseObject.advAssert(false);
    return null;
  }

  public void unmapInstance(NdExecutionContext ctx, Object mapperContextObject){
    NdBaseObject.advAssert(false);
  }

  public NdExternalMethod lookupMethod(NdExternalClassMapper mapper, String name, NdExternalTypeDescriptor[] params) throws NdAmbiguousMethodException, NoSuchMethodException{

    NdBaseObject.advAssert(false);
     return null;

  }

  public NdExternalProperty lookupProperty(String name){
    NdExternalProperty retVal = null;

    // Linear scan comparing each property's current name. The first match in array order is
    // returned, and null is returned when nothing matches.
    for (int stat = 0; stat < properties.length; stat++){
      if (properties[stat].getName().equals(name)){
        retVal = properties[stat];
        break;
      }
    }

    return retVal;

  }


  public NdExternalProperty lookupStaticProperty(String name){
    return null;
  }

  public NdExternalValueProperty lookupValueProperty(){
    return null;
  }

  public NdBoundExternalClass getRuntimeBinding() throws NdObjectModelNotBoundException{
    // Always throws; the message is the ClassHasNoRuntimeBinding text formatted with this class's
    // name.
    throw new NdObjectModelNotBoundException(NdStrings.formatOne("ClassHasNoRuntimeBinding", getName()));
  }

  ///////////////////////////////////////////////////////////////////////////
  // PRIVATE INNER CLASSES

  private static class VariableProperty extends NdExternalPropertyBase{

    private NdMB4DTObjectModelSource source;
    private NdExternalClass          declaringClass;
    /**
     * Set only by the variable constructor. A null here marks a name-only property, and getName,
     * getShortDescription and getPropertyType branch on it.
     */
    private NdDynObjObject           variable;
    /**
     * Set only by the name-only constructor; it is not read when variable is set.
     */
    private String                   name;

    protected VariableProperty(NdMB4DTObjectModelSource source, NdExternalClass declaringClass, NdDynObjObject variable){
    super();

    this.source = source;
    this.declaringClass = declaringClass;
    this.variable       = variable;
    }

    protected VariableProperty(NdMB4DTObjectModelSource source, NdExternalClass declaringClass, String name){

    super();
    this.source = source;
    this.declaringClass = declaringClass;
    this.name = name;
    }

    protected NdMB4DTObjectModelSource getModelSource(){
      return source;
    }

    public NdExternalClass getDeclaringClass(){
      return declaringClass;
    }

    public String getName(){
      if (variable != null){
        // The alias is asked of the edit context on each call, so renaming the variable there
        // renames the property without rebuilding the class.
        return ((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getVariableAlias(variable);
      } else {
        return name;
      }
    }

    public String getImplementationPropertyName(){
      return getName();
    }


    public String getShortDescription(){
      String retVal = "";

      if (variable != null){
        // A variable without a DESCRIPTION value leaves retVal at its initial value.
        if (variable.hasPropertyValue("DESCRIPTION")){
          try{
            // DESCRIPTION holds an object whose $value property carries the text. Any failure
            // while reading it becomes the description, as the exception's string form, instead of
            // propagating.
            retVal = ((NdDynObjObject) variable.getPropertyValue("DESCRIPTION")).getPropertyValueAsString("$value");
          } catch (Exception ex) {
            retVal = "" + ex;
          }
        }
      } else {
        // Name-only properties take their description from the ActionsVariableDescription string.
        retVal = NdStrings.getString("ActionsVariableDescription");
      }

      return retVal;
    }

    public boolean isExpert(){
      return false;
    }

    public boolean isStatic(){
      return false;
    }

    public boolean isHidden(){
      return false;
    }

    public String getWarningMessage(){
      NdBaseObject.advAssert(false);
      return "";
    }

    public boolean isBound(){
      return false;
    }

    public NdExternalTypeDescriptor getPropertyType (){

      Object retVal = null;

      if (variable != null){
        NdMB4DTObjectModelWizardEditContext ctx = (NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext();
        // The type is looked up by the variable's current alias, the same name getName returns.
        retVal = ctx.getVariableTypeDescriptor(ctx.getVariableAlias(variable));
      } else {
        // Name-only properties are typed as strings.
        retVal = NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING;
      }

      return (NdExternalTypeDescriptor) retVal;

    }

    /**
     * Neither accessor is provided; getReadMethod and getWriteMethod only call advAssert(false)
     * and return null.
     */
    public NdExternalMethod getReadMethod(){
      NdBaseObject.advAssert(false);
      return null;
    }

    public NdExternalMethod getWriteMethod(){
      NdBaseObject.advAssert(false);
      return null;
    }

    public boolean isCacheable(){
      return false;
    }

  }

}
