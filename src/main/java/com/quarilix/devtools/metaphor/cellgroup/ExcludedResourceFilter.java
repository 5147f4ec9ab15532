/*
 * Resource filter that admits a resource only when its class, as resolved by
 * CellGroupResourcePane, is neither an excluded class nor a collection class according to the
 * owning ProviderDepthEditor.
 */
package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.template.repository.objects.bom.NdPromClass;

class ExcludedResourceFilter implements NdDevResourceFilter
{
  final ProviderDepthEditor editor;

  ExcludedResourceFilter(ProviderDepthEditor s)
  {
    editor = s;
  }

  public boolean isResourceAllowed(NdDevResource resource)
  {
    NdPromClass promClass = CellGroupResourcePane.getPromClass(resource);
    return !editor.isExcludedClass(promClass) && !editor.isCollectionClass(promClass);
  }
}
