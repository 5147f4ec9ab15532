/*
 * Declares a resource container whose children can be listed (loaded or all, optionally filtered
 * by class), inserted at an index, added, removed and located. It also exposes read-only and
 * modified flags, a name and disposal, and lookups of child resources by name and class or by
 * template parameter reference or parameter.
 */
package com.quarilix.devtools.rules;

public interface NdDevDistinguishedResource
{

  public NdDevResource[] getLoadedResources();

  public NdDevResource[] getResources();

  public NdDevResource[] getResources(Class type);

  public NdDevResource[] getAllLoadedResources(Class type);

  public void insertResourceAt(NdDevResource child, int index);

  public int indexOf(NdDevResource child);

  public void addResource(NdDevResource child);

  public void removeResource(NdDevResource child);

  public boolean canContainResourceClass(Class resourceClass);

  public Class[] getUserEditableResourceClasses();

  public boolean isReadOnly();

  public void setReadOnly(boolean readOnly);

  public String getName();

  public void dispose();

  public boolean isModified();

  public void setModified(boolean isModified);

  public NdDevResource lookupResourceByName(String name, Class typeToFind);

  public NdDevResource lookupResourceForParameterReference(NdDevTemplateParameterReference parmRef);

  public NdDevInnovatorParameterResource[] lookupParametersForParameterReference(NdDevTemplateParameterReference parmRef);

  public NdDevResource lookupResourceForParameter(NdDevInnovatorParameterResource parm);

}
