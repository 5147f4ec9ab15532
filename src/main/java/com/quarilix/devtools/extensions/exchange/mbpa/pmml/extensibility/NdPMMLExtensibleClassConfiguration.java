/*
 * Turns matched PMML dynamic objects into SRL class, property and static-instance resources for
 * the builder's project. Each member of the class is described by a nested PropertyConfiguration,
 * which holds a plain value, a nested class configuration or another entity configuration, and
 * gather and create recurse through these. gather must run first: it records which source objects
 * match and sets matchedObject, which create needs. create then builds a class resource, or reuses
 * an existing project class whose properties match in name and type. Unless the configuration is
 * itself a property, create then calls createInstance to emit one static object per resolved
 * instance.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlClassResource;
import com.quarilix.devtools.rules.NdDevSrlPropertyResource;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Hashtable;
import java.util.Vector;

public class NdPMMLExtensibleClassConfiguration extends NdPMMLExternalExtensibleModel
    implements NdPMMLExtensibleEntityConfiguration
{

  public void setName(String className) {
    this.defaultName = className;
  }
  public void setElt(Element elt) {
    this.element = elt;
  }
  public Element getElt() {
    return element;
  }
  public void setSrlObject(SrlObjectSpec object) {
    this.srlObject = object;
  }
  /**
   * gather and create read props.length without a null check, so a non-null array is required
   * before either runs.
   */
  public void setProps(PropertyConfiguration props[]) {
    this.properties = props;
  }
  /**
   * The owning PropertyConfiguration.resolveName sets this to true, so create builds only the
   * class and leaves instances to that property's resolveValue.
   */
  public void setIsProperty(boolean isProp) {
    isProperty = isProp;
  }

  public Vector getInstanceObjectResources() {
    return instanceResources;
  }

  @Override
  public void gather(NdDynObjObject objs) throws Exception {

    // Looks up the PMML objects, starting from objs, for the names taken from the element.
    NdDynObjObject pmmlobjs[] = getPmmlObject(objs, _getNamesFromElt(element, false, false));

    // When nothing is found, objs itself counts as the match if the element gives exactly one name
    // and it equals the dynamic class name of objs; e.g. names {"X"} and objs of class X give a
    // one-element result holding objs.
    if(pmmlobjs.length == 0 && _getNamesFromElt(element, false, false).length == 1 &&
        objs.getDynObjClass().getName().equals(_getNamesFromElt(element, false, false)[0])) {
      pmmlobjs = new NdDynObjObject[1];
      pmmlobjs[0] = objs;
    }

    // With no match, matchedObject keeps its earlier value, so create returns early if no gather
    // has ever matched.
    if (pmmlobjs.length == 0) {
      return;
    }

    // Each match is recorded against objs; createInstance later resolves its instances from these
    // bindings.
    for (int i = 0; i < pmmlobjs.length; i++) {
      gatheredBindings.addElement(new ObjectPair(objs, pmmlobjs[i]));
      // process inline transforms
      getCurrentModel().processInlineTransform(pmmlobjs[i]);
    }

    // Only the first match is used to name the class and its properties in create, but every match
    // still feeds the property gathers below.
    this.matchedObject = pmmlobjs[0];
    for (int i = 0; i < properties.length; i++) {
      for (int j = 0; j < pmmlobjs.length; j++) {
        properties[i].gatherObject(pmmlobjs[j]);
      }
    }
  }

  @Override
  public void create(NdDynObjObject objs) throws Exception {

    // Nothing was gathered, so no class or instance is made and getCreatedResource keeps its
    // previous value, which is null on a fresh configuration.
    if(matchedObject == null) {
      return;
    }

    // first creates the class resource
    NdDevResourceManager resman = getBuilderContext().getResourceManager();
    classResource = new NdDevSrlClassResource(resman);
    classResource.setName(getActualSrlName(resolveClassName(matchedObject)));

    // creates properties then
    propertyByResource = new Hashtable();
    for(int i = 0; i < properties.length; i++) {
      NdDevSrlPropertyResource propResource = new NdDevSrlPropertyResource(getBuilderContext().getResourceManager());
      propResource.setOwnerName(classResource.getName());
      // resolve name
      String propName = properties[i].resolveName(matchedObject);

      // A null or empty resolved name falls back to the configuration's fallback name.
      if(propName == null || propName.length() == 0) {
        propName = properties[i].fallbackName();
      }

      propResource.setName(getLegalSRLName(propName));
      String propType = properties[i].getType();
      // Nested class properties keep the class name as their type, while other types are mapped to
      // SRL types.
      propResource.setContentString(
          properties[i].classConfig == null ? getSRLType(propType) : propType);
      clearPropertyFlags(propResource);
      propResource.setComments("");
      classResource.addResource(propResource);

      propertyByResource.put(propResource.getName(), properties[i]);
    }

    boolean same_class = false;

    // Filled only while comparing against an existing class, keyed by the existing resource names.
    Hashtable mapped_property_configuration = new Hashtable();
    NdDevClassResource found_class_resource = getBuilderContext().getResourceManager().getProjectResource().findClassResource(
        resolveClassName(matchedObject));

    if(found_class_resource != null) {
      NdDevResource planed_resources[] = classResource.getResources();
      NdDevResource existing_resources[] = found_class_resource.getResources();

      // The planned class is reused only when the existing class has the same number of resources
      // and every position holding property resources on both sides has equal name and content
      // string. same_class stays false when no position holds two property resources.
      if(planed_resources.length == existing_resources.length) {
        for(int i = 0; i < planed_resources.length; ++i) {
          if(planed_resources[i] instanceof NdDevPropertyResource &&
              existing_resources[i] instanceof NdDevPropertyResource) {
            // compare names/types
            int nameLen = (existing_resources[i].getName()).length();
            same_class = (planed_resources[i].getName().length() == nameLen &&
                planed_resources[i].getName().equals(existing_resources[i].getName()));
            same_class = same_class && ((NdDevPropertyResource)planed_resources[i]).
                getContentString().equals(((NdDevPropertyResource)existing_resources[i]).getContentString());

            if(!same_class) {
              break;
            }
            mapped_property_configuration.put(existing_resources[i].getName(), propertyByResource.get(planed_resources[i].getName()));
          }
        }
      }
    }

    if(same_class) {
      // On reuse, property lookups switch to the existing class's names, and the newly built class
      // resource is dropped without being added to the project.
      propertyByResource = mapped_property_configuration;
      classResource = (NdDevSrlClassResource)found_class_resource;
    }
    else {
      // A new or differing class is added and saved; a save failure is rethrown unchecked as
      // NdWrappedRuntimeException.
      addResourceToProject(classResource);
      try {
        getBuilderContext().getResourceSaver().save(this, classResource, true);
      }
      catch(Exception ex) {
        throw new NdWrappedRuntimeException(ex);
      }
    }

    if(isProperty) {
      return;
    }

    // creates an instance resource
    createInstance(objs);
  }

  /**
   * Creates one static object resource per instance resolved from gatheredBindings and objs,
   * writing each property as a line of text. instanceResources is rebuilt on each call, and
   * instanceResource ends as the last one made, or keeps its old value if nothing resolved.
   */
  public void createInstance(NdDynObjObject objs) throws Exception {

    NdDevResourceManager resman = getBuilderContext().getResourceManager();

    NdDynObjObject resolvedInstances[] = getInstances(gatheredBindings, objs);

    instanceResources = new Vector();

    for(int jj = 0; jj < resolvedInstances.length; ++jj) {
      instanceResource = new NdDevStaticObjectResource(resman);
      instanceResource.setContentString(classResource.getName());
      // The instance name derives from the class name, e.g. class Risk gives getActualSrlName of
      // "Risk_instance".
      instanceResource.setName(getActualSrlName(classResource.getName() + "_instance"));

      NdDevResource resources[] = classResource.getResources();
      StringBuffer res_text = new StringBuffer();
      for(int i = 0; i < resources.length; i++) {
        if(!(resources[i] instanceof NdDevPropertyResource)) {
          continue;
        }
        // Members with no configuration in propertyByResource are left out of the instance text.
        PropertyConfiguration pc = (PropertyConfiguration)propertyByResource.get(resources[i].getName());
        if(pc == null) {
          continue;
        }
        // resolveValue may create nested instances or entity resources and may update pc's type,
        // so it runs before the type is read below.
        String prop_value = pc.resolveValue(resolvedInstances[jj]);
        // A null value is written as the literal null, while an empty string leaves the member
        // out; e.g. value 3 for member age adds "age = 3." and a newline.
        if (prop_value == null) {
          prop_value = "null";
        }

        if(prop_value.length() != 0) {
          res_text.append(resources[i].getName()).append(" = ").append(prop_value).append(".\n");
        }

        // Members typed object take the property's resolved type instead, and this changes the
        // class resource itself, including a reused project class. "fixed array of fixed array of
        // fixed array of int" keeps its first 15 characters plus the text from the last "fixed
        // array of ", giving "fixed array of fixed array of int". "fixed array of Foo Bar" keeps
        // "fixed array of" plus the text from the last space, giving "fixed array of Bar".
        if(resources[i] instanceof NdDevSrlPropertyResource &&
            ((NdDevSrlPropertyResource)resources[i]).getContentString().equals("object")) {
          String prop_type = pc.getType();
          if(prop_type != null) {
            if(prop_type.lastIndexOf("fixed array of ") > 0) {
              prop_type = prop_type.substring(0, 15) + prop_type.substring(prop_type.lastIndexOf("fixed array of "));
            }
            else if(prop_type.indexOf("fixed array of ") == 0) {
              prop_type = prop_type.substring(0, 14) + prop_type.substring(prop_type.lastIndexOf(" "));
            }
          }
          ((NdDevSrlPropertyResource)resources[i]).setContentString(prop_type);
        }
      }

      // sets the text
      instanceResource.setTextFromString(res_text.toString());
      instanceResources.addElement(instanceResource);
      addResourceToProject(instanceResource);
      try {
        getBuilderContext().getResourceSaver().save(this, instanceResource, true);
      }
      catch(Exception ex) {
        throw new NdWrappedRuntimeException(ex);
      }
    }
  }

  @Override
  public com.quarilix.devtools.rules.NdDevResource getCreatedResource() {
    return instanceResource;
  }

  /**
   * Name priority: the SrlObject spec's name, then the element's typed value on obj, then
   * defaultName when that value is null or empty. The chosen name then passes through
   * getLegalSRLName.
   */
  private String resolveClassName(NdDynObjObject obj) {
    String className = null;
    if(srlObject != null) {
      className = srlObject.getName();
    }
    if(className == null) {
      className = getTypedValue(obj, element);
      if (className == null || className.length() == 0) {
        className = defaultName;
      }
    }
    return getLegalSRLName(className);
  }

  /**
   * Generated properties start with all seven flags off, whatever the resource's defaults.
   */
  private void clearPropertyFlags(NdDevPropertyResource resource) {
    resource.setStatic(false);
    resource.setReadOnlyFlag(false);
    resource.setCalculated(false);
    resource.setValueProperty(false);
    resource.setIndexed(false);
    resource.setLocal(false);
    resource.setHidden(false);
  }

  /**
   * Builds one configuration per Property child of the bindings, in order. Nested class and array
   * configurations take only the first entry returned, and a property with an element takes its
   * entity configuration from that element rather than from Array.
   */
  public PropertyConfiguration[] processProperty(NdDynObjObject propertyBindings) throws Exception {
    Vector props = getElements(propertyBindings, "Property");
    PropertyConfiguration result[] = new PropertyConfiguration[props.size()];
    for(int i = 0; i < props.size(); i++) {
      NdDynObjObject prop = (NdDynObjObject)props.elementAt(i);
      PropertyConfiguration propConfig = new PropertyConfiguration();
      propConfig.element = processElement(prop);
      propConfig.eltName = propConfig.element != null ? getNameFromElt(propConfig.element) : null;
      propConfig.srlObject = prop.hasPropertyValue("SrlObject") ? processSrlObject(prop) : null;
      propConfig.classConfig =
          prop.hasPropertyValue("Class") ? processClass(prop)[0] : null;
      if (propConfig.element == null) {
        propConfig.entityConfig =
            prop.hasPropertyValue("Array")? processExtensibleArray(prop)[0] : null;
      } else {
        propConfig.entityConfig = processExtensibleEntity(propConfig.element);
      }

      result[i] = propConfig;
    }
    return result;
  }

  /**
   * Describes one class member: it delegates to classConfig when that is set, otherwise to
   * entityConfig, and otherwise treats the member as a plain value read through element. type is
   * filled in lazily by gatherObject, resolveName or resolveValue.
   */
  class PropertyConfiguration {
    private String eltName;
    private Element element;
    private String type;
    private SrlObjectSpec srlObject;
    private NdPMMLExtensibleClassConfiguration classConfig;
    private NdPMMLExtensibleEntityConfiguration entityConfig;
    /**
     * Pairs of gathered object and matched PMML object, which resolveValue reads to find the
     * instance for a given object.
     */
    Vector matchedBindings = new Vector();

    private PropertyConfiguration() {
    }

    public void gatherObject(NdDynObjObject obj) throws Exception {
      if(classConfig != null) {
        classConfig.gather(obj);
        return;
      }
      else if(entityConfig != null) {
        entityConfig.gather(obj);
        return;
      }

      // For plain values the type is set only here, so getType returns null until a gather has run
      // for such a member.
      type = getTypeFromElt(element);

      NdDynObjObject pmmlobjs[] = getPmmlObject(obj, _getNamesFromElt(element, false, false));
      for(int i = 0; i < pmmlobjs.length; i++) {
        matchedBindings.addElement(new ObjectPair(obj, pmmlobjs[i]));
        // process inline transforms
        getCurrentModel().processInlineTransform(pmmlobjs[i]);
      }
    }

    /**
     * For a nested class this creates the class without an instance and sets type to the class
     * name. The result is an empty name when the nested class ends up with no class resource.
     */
    public String resolveName(NdDynObjObject obj) throws Exception {
      String name = "";
      if(classConfig != null) {
        classConfig.setIsProperty(true);
        classConfig.create(obj);
        if(classConfig.classResource != null) {
          type = classConfig.classResource.getName();
          name = classConfig.classResource.getName();
        }
      }
      else if(entityConfig != null) {
        name = getActualSrlName(entityConfig.getName());
      }
      else {
        name = getActualSrlName(getName(srlObject, element));
      }
      return name;
    }

    /**
     * Nested classes return the name of their last created instance. Entities return the created
     * resource's name and take its content string as type, and the cast requires a static object
     * resource. Plain values come from the first instance bound to obj, or from obj itself,
     * formatted by type.
     */
    public String resolveValue(NdDynObjObject obj) throws Exception {

      if(classConfig != null) {
        classConfig.createInstance(obj);
        return classConfig.instanceResource != null ? classConfig.instanceResource.getName() : null;
      }
      else if(entityConfig != null) {
        entityConfig.create(obj);
        if(entityConfig.getCreatedResource() != null) {
          type = ((NdDevStaticObjectResource)entityConfig.getCreatedResource()).getContentString();
        }
        return entityConfig.getCreatedResource() != null ? entityConfig.getCreatedResource().getName() : null;
      }

      NdDynObjObject instances[] = getInstances(matchedBindings, obj);
      String value;
      if(instances.length > 0) {
        value = getTypedValue(instances[0], element);
      } else {
        value = getTypedValue(obj, element);
      }

      return formatValue(value, getType());
    }

    public String getType() {
      return type;
    }

    /**
     * Called only when resolveName yields null or empty, and an entity configuration must already
     * have a created resource by then.
     */
    public String fallbackName() {
      if(classConfig != null) {
        return classConfig.classResource != null ? classConfig.classResource.getName() : getNameFromElt(classConfig.element);
      }
      else if(entityConfig != null) {
        return entityConfig.getCreatedResource().getName();
      }
      else if(eltName != null) {
        return eltName;
      }
      return getNameFromElt(element);
    }
  }

  private String defaultName;
  private com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility.NdPMMLExternalExtensibleModel.Element element;
  private PropertyConfiguration properties[];
  private NdPMMLExternalExtensibleModel.SrlObjectSpec srlObject;
  /**
   * Set by gather to the first match; create returns early while this is null.
   */
  private NdDynObjObject matchedObject;
  /**
   * The class built by create, or the existing project class reused in its place.
   */
  private NdDevSrlClassResource classResource;
  private NdDevStaticObjectResource instanceResource;
  private Hashtable propertyByResource;
  private boolean isProperty;

  /**
   * Grows with every matching gather call, and only createInstance reads it.
   */
  private Vector gatheredBindings = new Vector();
  private Vector instanceResources;
}
