package com.quarilix.engines.rules;

import com.quarilix.objects.base.NdExternalClass;

/**
 * An external class imported into a business object model, whatever it was imported from
 * (Java, XML, COM).
 */
public interface NdAdvisorExternalClass extends NdExternalClass {
}
