// Stand-in for the rule engine's AdvisorProjectLocation (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class AdvisorProjectLocation implements com.quarilix.objects.base.ProjectLocation {
}
