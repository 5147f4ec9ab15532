package com.quarilix.template.metaphor.scoremodel;

/**
 * The options of a score model template resource, which it copies when it is cloned.
 */
public class ReasonCalculationOptions extends ScoreModelTemplateOptions implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
