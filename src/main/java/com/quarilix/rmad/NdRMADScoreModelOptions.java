/*
 * Definition part with no accessors; getCategory reports it as "ScoreModelOptions".
 */
package com.quarilix.rmad;

public class NdRMADScoreModelOptions extends NdRMAConfigDefinition {
}
