/*
 * Gives the rule exchanger a single functional, at index 0, backed by the PMML extensible model;
 * the functional can be renamed, and its signature takes no parameters and returns void. Every
 * structural query reports a zero count or returns null or empty results, and there are no body
 * statements. This covers local patterns, characteristics, attributes, ranges, links, local
 * variables and local objects. Because those counts are zero, no index is in range, and the
 * per-index accessors for local variables and objects assert both the functional index and false.
 * The model itself comes from the functional wizard edit context.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSourceEditInfo;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.util.NdBaseObject;

public class NdPMMLExtensibleFunctionalSource extends NdPMMLExtensibleBaseSource
    implements NdRuleExchangerFunctionSource, NdRuleExchangerFunctionalSourceEditInfo
{
  public NdPMMLExtensibleFunctionalSource(NdPMMLExtensibleFunctionalSourceFactory factory) {
    super(factory);
  }

  @Override
  public Object getFunctionalModel(int functionalIndex) throws NdRuleExchangerException {
    return getEditContext().getExternalModel();
  }

  @Override
  public int getLocalPatternCount(int functionalIndex) throws NdRuleExchangerException {
    return 0;
  }

  @Override
  public NdExternalTypeDescriptor getLocalPatternType(int functionalIndex, int patternIndex) throws NdRuleExchangerException {
    return null;
  }

  @Override
  public String getDesiredLocalPatternName(int functionalIndex, int patternIndex) throws NdRuleExchangerException {
    return null;
  }

  @Override
  public void setActualLocalPatternName(int functionalIndex, int patternIndex, String name) throws NdRuleExchangerException {
  }

  @Override
  public int getCharacteristicCount(int functionalIndex, int[] path) throws NdRuleExchangerException {
    return 0;
  }

  @Override
  public NdDynObjObject getCharacteristic(int functionalIndex, int[] path, int characteristicIndex) throws NdRuleExchangerException {
    return null;
  }

  @Override
  public String getCharacteristicDescription(NdDynObjObject characteristic) throws NdRuleExchangerException {
    return null;
  }

  @Override
  public int getAttributeCount(int functionalIndex, int characteristicIndex, int[] path) throws NdRuleExchangerException {
    return 0;
  }

  @Override
  public NdDynObjObject getAttribute(int functionalIndex, int characteristicIndex, int[] path, int attributeIndex) throws NdRuleExchangerException {
    return null;
  }

  @Override
  public int getRangeCount(int functionalIndex, int characteristicIndex, int attributeIndex, int[] path) throws NdRuleExchangerException {
    return 0;
  }

  @Override
  public NdDynObjObject getRange(int functionalIndex, int characteristicIndex, int attributeIndex, int[] path, int rangeIndex) throws NdRuleExchangerException {
    return null;
  }

  @Override
  public int getLinkCount(int functionalIndex, int[] path) throws NdRuleExchangerException {
    return 0;
  }

  @Override
  public NdRuleExchangerCondition[] getLinkCondition(int functionalIndex, int[] path, int linkIndex) throws NdRuleExchangerException {
    return new NdRuleExchangerCondition[0];
  }

  @Override
  public NdRuleExchangerStatement[] getNodeAction(int functionalIndex, int[] path) throws NdRuleExchangerException {
    return new NdRuleExchangerStatement[0];
  }

  @Override
  public String[] getNodeComment(int functionalIndex, int[] path) throws NdRuleExchangerException {
    return new String[0];
  }

  @Override
  public String[] getLinkComment(int functionalIndex, int[] path, int linkIndex) throws NdRuleExchangerException {
    return new String[0];
  }

  @Override
  public int getFunctionalCount() throws NdRuleExchangerException {
    return 1;
  }

  @Override
  public String[] getFunctionalComments(int functionalIndex) throws NdRuleExchangerException {
    // Returns the same fixed one-line comment on every call.
    NdBaseObject.advAssert(functionalIndex == 0);
    String result[] = new String[1];
    result[0] = "comment in functional source";
    return result;
  }

  @Override
  public String getDesiredFunctionalName(int functionalIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    return functionalName;
  }

  @Override
  public void setActualFunctionalName(int functionalIndex, String name) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    functionalName = name;
  }

  @Override
  public NdExternalTypeDescriptor getFunctionalReturnType(int functionalIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    // The functional's return type is the advisor's primitive void descriptor.
    return NdAdvisorPrimitiveJavaTypeDescriptor.getAdvisorPrimitiveTypeDescriptor("void");
  }

  /**
   * A signature with no parameters: all three arrays are empty, and the getters return the same
   * array instances each time.
   */
  private static class FunctionalSignature implements NdExtendedExternalMethodSignature {
    private String name;
    private NdExternalParameter parameters[];
    private String parameterNames[];
    private String parameterComments[];

    protected FunctionalSignature(String dname) {
      name = dname;
      this.parameters = new NdExternalParameter[0];
      this.parameterComments = new String[0];
      this.parameterNames = new String[0];
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public NdExternalParameter[] getParameters() {
      return parameters;
    }

    @Override
    public String[] getParameterNames() {
      return parameterNames;
    }

    public String[] getParameterComments() {
      return parameterComments;
    }
  }

  @Override
  public NdExtendedExternalMethodSignature getFunctionalSignature(int functionalIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);

    // A new signature is built on each call from the current functionalName, so a rename through
    // setActualFunctionalName shows up in later signatures.
    return new FunctionalSignature(functionalName);
  }

  @Override
  public int getLocalVariableCount(int functionalIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);

    // There are no local variables, so the per-variable accessors below assert false for any
    // index.
    return 0;
  }

  @Override
  public NdExternalTypeDescriptor getLocalVariableType(int functionalIndex, int variableIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }

  @Override
  public String getDesiredLocalVariableName(int functionalIndex, int variableIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }

  @Override
  public void setActualLocalVariableName(int functionalIndex, int variableIndex, String name) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    NdBaseObject.advAssert(false);
  }

  @Override
  public Object getLocalVariableInitialValue(int functionalIndex, int variableIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }

  @Override
  public int getLocalObjectCount(int functionalIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    // As with local variables, there are no local objects, so their accessors assert false.
    return 0;
  }

  @Override
  public NdExternalTypeDescriptor getLocalObjectType(int functionalIndex, int objectIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }

  @Override
  public String getDesiredLocalObjectName(int functionalIndex, int objectIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }

  @Override
  public void setActualLocalObjectName(int functionalIndex, int objectIndex, String name) throws NdRuleExchangerException {
    NdBaseObject.advAssert(functionalIndex == 0);
    NdBaseObject.advAssert(false);
  }

  @Override
  public int getFunctionalExecutionMode(int functionalIndex) throws NdRuleExchangerException {
    // Returns mode 0, alongside an empty array of body statements.
    return 0;
  }

  @Override
  public NdRuleExchangerStatement[] getBodyStatements(int functionalIndex) throws NdRuleExchangerException {
    return new NdRuleExchangerStatement[0];
  }

  @Override
  protected NdPMMLExtensibleFunctionalWizardEditContext createEditContext() {
    return new NdPMMLExtensibleFunctionalWizardEditContext(this);
  }

  /**
   * Read by getDesiredFunctionalName and getFunctionalSignature, and replaced by
   * setActualFunctionalName.
   */
  private String functionalName = "this is in functional source";
}
