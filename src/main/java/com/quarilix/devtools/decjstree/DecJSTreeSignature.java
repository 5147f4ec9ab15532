/*
 * Holds the parameter variables and the return type for a decision tree as passed to the
 * constructor, and the getters return those same references, array included.
 */
package com.quarilix.devtools.decjstree;

import com.fico.decmethod.expression.Variable;
import com.fico.decmethod.type.Type;

public class DecJSTreeSignature
{
  private Type returnType;
  private Variable[] variables;
  
  public DecJSTreeSignature(Variable[] vars, Type retType)
  {
    super();
    variables = vars;
    returnType = retType;
  }
  
  public Variable[] getVariables()
  {
    return variables;
  }
  
  public Type getReturnType()
  {
    return returnType;
  }
}
