// Stand-in for the rule engine's CollectionItem (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class CollectionItem extends com.quarilix.engines.rules.NdNamedItem {
}
