// Stand-in for the rule engine's AnonymousClassProvider (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class AnonymousClassProvider {
}
