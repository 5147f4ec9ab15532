package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * NdMB4DTExternalClassTypeDescriptor.java
 * <p/>
 * This class is the type descriptor of an NdMB4DTExternalClass,
 * keyed on the class of its class provider.
 */
public class NdMB4DTExternalClassTypeDescriptor extends NdExternalTypeDescriptor{

  ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS

  protected NdMB4DTExternalClassTypeDescriptor(NdExternalClassProvider provider, NdMB4DTExternalClass nmbdtec){
    // The key is the provider's runtime class, not the instance, so every provider of the same
    // class gives the same key.
    super(provider.getClass(), nmbdtec);
  }
}
