package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalTypeNames;
import com.quarilix.objects.java.NdCollection;

/*
 * Helper class to retrieve information about a method signature.
 */
public class NdDevExternalMethodResourceSignature {

  /**
   * The three arrays are parallel: index i describes the same parameter in each, and each has one
   * entry per method parameter.
   */
  private String[] parameterNames;
  private String[] parameterTypes;
  private Boolean[] parameterFlags;
  private String returnType;
  private String methodName;

  /**
   * Utility function to resolve the name used in UI
   *
   * @param typeName Name of the type from primitive types or external types
   * @return String The actual type name
   */
  private String resolveDisplayName(String typeName) {
    // Collection types get their collection display name. Any other name, including null, passes
    // through unchanged.
    String displayName = (typeName != null ? NdCollection.getCollectionDisplayName(typeName) : null);
    if (displayName != null)
      return displayName;
    return typeName;
  }

  public NdDevExternalMethodResourceSignature(NdDevExternalMethodResource resource, NdExternalMethod method) {
    NdDevProjectResource project = resource.getProject();
    NdExternalParameter[] parameters = method.getParameters();
    methodName = method.getName();
    parameterNames = new String[parameters.length];
    parameterTypes = new String[parameters.length];
    parameterFlags = new Boolean[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      parameterNames[i] = parameters[i].getName();
      parameterTypes[i] = resolveDisplayName(project != null ? project.getExternalTypeName(parameters[i].getType()) : NdExternalTypeNames.getDefaultTypeName(parameters[i].getType()));
      // Only the lowest attribute bit is tested. It decides this parameter's flag, and all other
      // bits are ignored.
      parameterFlags[i] = ((parameters[i].getAttribute() & 0x00000001) == 0x00000001) ? Boolean.TRUE : Boolean.FALSE;
    }
    // The return type gets the same display-name resolution as the parameters, so both sides of a
    // comparison use the same naming.
    returnType = resolveDisplayName(project != null ? project.getExternalTypeName(method.getReturnType()) : NdExternalTypeNames.getDefaultTypeName(method.getReturnType()));
  }

  public String[] getParameterNames() {
    return parameterNames;
  }

  public String[] getParameterTypes() {
    return parameterTypes;
  }

  /**
   * Unboxes the stored flag. The position must lie in 0 to count - 1, or the array access throws.
   */
  public boolean isParameterFlag(int position) {
    return parameterFlags[position];
  }

  public String getReturnType() {
    return returnType;
  }

  /** The signature as text: return type, name and parameter types, e.g. "number max(number, number)". */
  public String getText() {
    StringBuffer text = new StringBuffer(returnType).append(' ').append(methodName).append('(');
    for (int i = 0; i < parameterTypes.length; i++) {
      if (i > 0)
        text.append(", ");
      text.append(parameterTypes[i]);
    }
    return text.append(')').toString();
  }

  /**
   * Returns true if the method has the same signature and false otherwise.
   *
   * @param other The other signature which we are trying to match
   * @return True if both signatures are equal and false otherwise.
   */
  public boolean matchesSignature(NdDevExternalMethodResourceSignature other) {
    //first compare the number of parameters.
    int parameterCount = parameterTypes.length;
    String[] otherTypes = other.getParameterTypes();
    if (parameterCount != otherTypes.length)
      return false;
    //compare the individual parameter types
    for (int i = 0; i < parameterCount; i++) {
      // Types are compared in order by resolved display name. Parameter names and flags play no
      // part in a match.
      if (!otherTypes[i].equals(parameterTypes[i]))
        return false;
    }
    //if both methods have the same return type, then there is a match
    return (returnType.equals(other.getReturnType()));
  }

}
