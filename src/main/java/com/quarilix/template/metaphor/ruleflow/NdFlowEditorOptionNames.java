/*
 * Names the editor options that set the colors, shadow, font and shown fields of a ruleflow
 * drawing. The general ones come first, then those of each node kind: decision, deletion, event,
 * instance, loop, start and end, subprocess and task.
 */
package com.quarilix.template.metaphor.ruleflow;

/**
 * Fields of an interface are implicitly public, static and final, so every implementer and caller
 * shares the one VIEW_OPTIONS array; final fixes the reference, not the entries.
 */
public interface NdFlowEditorOptionNames {

    /** The options that set how the editor shows a metaphor; they are handed to editors on web pages. */
    String[] VIEW_OPTIONS = {
        "ruleflow.graphics.general.color.background",
        "ruleflow.graphics.general.color.highlight",
        "ruleflow.graphics.general.color.shadow",
        "ruleflow.graphics.general.color.shadowdepth",
        "ruleflow.graphics.general.font.default",
        "ruleflow.graphics.general.insert.color.line",
        "ruleflow.graphics.general.insert.color.node",
        "ruleflow.graphics.general.line.arrow.color",
        "ruleflow.graphics.general.line.color",
        "ruleflow.graphics.general.show.input.type",
        "ruleflow.graphics.general.show.name.field",
        "ruleflow.graphics.nodes.decision.color.background",
        "ruleflow.graphics.nodes.deletion.text.color",
        "ruleflow.graphics.nodes.event.color.background",
        "ruleflow.graphics.nodes.event.color.frame",
        "ruleflow.graphics.nodes.instance.color.shadow",
        "ruleflow.graphics.nodes.loop.color.background",
        "ruleflow.graphics.nodes.startend.color.background",
        "ruleflow.graphics.nodes.startend.color.frame",
        "ruleflow.graphics.nodes.subprocess.color.background",
        "ruleflow.graphics.nodes.subprocess.color.frame",
        "ruleflow.graphics.nodes.task.color.background",
        "ruleflow.graphics.nodes.task.color.frame"};
}
