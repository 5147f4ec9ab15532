package com.quarilix.server.deploy.rules;

import com.quarilix.engines.rules.interf.NdSrlFunctional;

/** The method that initializes the object an entry point's arguments are wrapped in. */
public class NdSrlObjectInitializerFunctional extends NdSrlFunctional {
}
