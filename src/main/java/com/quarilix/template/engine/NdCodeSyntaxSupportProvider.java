package com.quarilix.template.engine;

import com.quarilix.metaphor.code.NdCodeSyntaxSupport;

/** A provider whose values are rule code, with the syntax support that checks and completes it. */
public interface NdCodeSyntaxSupportProvider {

	NdCodeSyntaxSupport getCodeSyntaxSupport(NdProviderContext context);
}
