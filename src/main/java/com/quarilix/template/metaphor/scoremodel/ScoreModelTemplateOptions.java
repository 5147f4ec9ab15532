package com.quarilix.template.metaphor.scoremodel;

/**
 * The options a score model template sets for the score models made from it.
 */
public class ScoreModelTemplateOptions extends ScoreModelOptions {
}
