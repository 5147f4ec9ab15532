/*
 * Creates and prepares repository template and instance objects for a decision tree.
 * createTemplate turns a signature into a descriptor and hands it to a template generator.
 * createInstance generates an instance from a template under the project lock and stores it in the
 * project. It then passes the instance to initializeInstance, which writes the ruleset name and
 * binds a fresh decision graph model. addAppletDisplay separately appends a display content
 * section that describes an applet's size and its autoWidth setting.
 */
package com.quarilix.devtools.decjstree;

import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.metaphor.decjstree.NdDecJSTreeDescriptor;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdWrappedRuntimeException;

public class DecJSTreePromHelper
{

  public DecJSTreePromHelper()
  {
    super();
  }
  
  public NdPromTemplate createTemplate(DecJSTreeSignature signature, NdPromProject project)
  {
    NdDecJSTreeDescriptor descr = createDescriptor(signature);
    NdDecJSTreePromTemplateGenerator generator = new NdDecJSTreePromTemplateGenerator();
    return generator.createTemplate(project, descr);
  }
  
  /**
   * The instance is generated and stored before initialization, so the ruleset name and graph
   * binding are applied to an instance already added to the project.
   */
  public NdPromInstance createInstance(DecJSTreeSignature signature, 
          NdPromTemplate template)
  {
    NdPromInstance instance = generateAndStoreInstance(template);
    initializeInstance(signature, instance);
    return instance;
  }
  
  public void initializeInstance(DecJSTreeSignature signature, 
  	NdInstantiation instance)
  {
    bindDecGraph(signature, instance);
  }

  /**
   * Builds a display section holding a dt-applet element with height and width attributes, which
   * contains one attribute element naming autoWidth with the value true or false. For example,
   * width 400, height 300 and autoWidth true give dt-applet width 400, height 300, with
   * attribute-value true.
   */
  public void addAppletDisplay(NdPromTemplate template, String width, String height,
    boolean autoWidth, boolean autoHeight) {
    NdContentSection errorDisplaySection = new NdContentSection("display");

    NdNamedContent appletText = new NdNamedContent("dt-applet");
    appletText.setAttributeValue("height", height);
    appletText.setAttributeValue("width", width);

    NdNamedContent appletParamsText = new NdNamedContent("attribute");

    NdNamedContent paramNameText = new NdNamedContent("attribute-name");
    paramNameText.addElement(new NdText("autoWidth"));
    appletParamsText.addElement(paramNameText);
    NdNamedContent paramValueText = new NdNamedContent("attribute-value");
    if (autoWidth) {
      paramValueText.addElement(new NdText("true"));
    }
    else {
      paramValueText.addElement(new NdText("false"));
    }
    appletParamsText.addElement(paramValueText);
    appletText.addElement(appletParamsText);
    errorDisplaySection.addElement(appletText);

    template.addContentSection(errorDisplaySection);
  }
  
  
  /**
   * The descriptor gets a fixed name, a void return type and an empty body.
   */
  private NdDecJSTreeDescriptor createDescriptor(DecJSTreeSignature signature)
  {
    signature.getVariables();
    NdDecJSTreeDescriptor descr = new NdDecJSTreeDescriptor();
    descr.setName("tempName");
    descr.setReturnType("void");
    descr.setBody("");
    return descr;
  }
  
  /**
   * The instantiation must be an NdPromInstance whose rulesetName lookup is an NdValuedInstance,
   * or a ClassCastException follows. The instance's own name becomes the rulesetName value, and
   * then a new decision graph model is attached. Both checked metaphor exceptions are rethrown
   * wrapped in NdWrappedRuntimeException.
   */
  private void bindDecGraph(DecJSTreeSignature signature, 
                          NdInstantiation instantiation) throws NdWrappedRuntimeException
  {
    String name = instantiation.getName();
    NdPromInstance instance = (NdPromInstance) instantiation;
    ((NdValuedInstance)instance.lookup("rulesetName"))
      .setValue(name);
    NdDecGraphModel dgm = NdDecGraphModelFactory.createDecGraphModel();
    try {
      NdDecGraphModelFactory.setDecGraphInstance(dgm, instantiation);
    }
    catch (NdMetaphorWarningException mwe)
    {
      throw new NdWrappedRuntimeException(mwe);
    }
    catch (NdMetaphorModelException me) {
      throw new NdWrappedRuntimeException(me);
    }
  }
  
  /**
   * The project lock is held in two separate spans, one for generating and initializing values and
   * one for adding the item to the project. Each span releases the lock in a finally block, even
   * when a wrapped exception propagates.
   */
  private NdPromInstance generateAndStoreInstance(NdPromTemplate template)
  {

    NdPromProject promProject = template.getProject();
    promProject.acquireLock();
    NdPromInstance instance = null;

    try {
      try {
        instance = (NdPromInstance) template.generateInstantiation(true, true);
      }
      catch (NdDefaultValueException ex1) {
        // When default values cannot be filled, the exception still carries the generated element,
        // and that element is used as the instance.
        instance = (NdPromInstance) ex1.getInstantiationElement();
      }
      catch (NdTemplateException ex2) {
        throw new NdWrappedRuntimeException(ex2);
      }
      try {
        // An NdInstantiationRuntimeException here is not propagated, and the instance is still
        // stored in the project below.
        instance.initializeAllValues(true);
      }
      catch (NdInstantiationRuntimeException ex) {}
    }
    finally {
      promProject.releaseLock();
    }
    promProject.acquireLock();
    try {
      NdPromProjectUtil.newItem(instance, promProject);
    }
    catch (NdRomException ex4) {
      // A repository failure while storing is rethrown unchecked, and the finally block releases
      // the lock as it propagates.
      throw new NdWrappedRuntimeException(ex4);
    }

    finally {
      promProject.releaseLock();

    }
    return instance;

  }

}
