/*
 * Tree node for one method of an external COM class. Its customization record is looked up on the
 * class's ClassCustomization and created and registered there when absent.
 */
package com.quarilix.devtools.com;

import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ComCustomInfo;
import com.quarilix.engines.rules.com.ComDescriptorBase;
import com.quarilix.engines.rules.com.ComMethodInfo;
import com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo;

class ExternalComMethodNode extends AbstractMemberNode {
  ComMethodInfo getMethodInfo() {
    return (ComMethodInfo) get();
  }

  @Override
  ComCustomInfo createCustomInfo(ClassCustomization descriptor, ComDescriptorBase elem) {
    NdExternalComMethodCustomInfo result = null;
    ComMethodInfo method = (ComMethodInfo) elem;
    // Get-or-create, so repeated calls for the same method return one shared record instead of
    // stacking duplicates.
    result = descriptor.getCustomInfo(method);
    if (result == null) {
      result = new NdExternalComMethodCustomInfo(method);
      descriptor.addCustomInfo(result);
    }
    return result;
  }

  public ExternalComMethodNode(ComMethodInfo element) {
    super(element);
  }
}
