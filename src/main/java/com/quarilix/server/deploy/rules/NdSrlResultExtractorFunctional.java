package com.quarilix.server.deploy.rules;

import com.quarilix.engines.rules.interf.NdSrlFunctional;

/** The method that extracts an entry point's result from the object its arguments are wrapped in. */
public class NdSrlResultExtractorFunctional extends NdSrlFunctional {
}
