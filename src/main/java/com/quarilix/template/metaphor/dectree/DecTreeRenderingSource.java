package com.quarilix.template.metaphor.dectree;

public interface DecTreeRenderingSource {

    /** The classes of the views a decision tree can be shown in: animated, and overview. */
    String[] TREE_VIEW_STYLE_CLASSES = {"com.quarilix.devtools.dectree.NdPlanetTreeView",
        "com.quarilix.devtools.dectree.NdPresenterJTreeView"};

    /** Same as TREE_VIEW_STYLE_CLASSES. */
    String[] VIEW_CLASS_NAMES = TREE_VIEW_STYLE_CLASSES;

    /** The options that set how the editor shows a metaphor; they are handed to editors on web pages. */
    String[] VIEW_OPTIONS = {
        "dectree.color.action.node",
        "dectree.color.action.node.text",
        "dectree.color.background",
        "dectree.color.condition.node",
        "dectree.color.condition.node.text",
        "dectree.color.link",
        "dectree.color.link.text",
        "dectree.color.planet.nav.background",
        "dectree.color.presenter.overview.background",
        "dectree.color.presenter.overview.box",
        "dectree.color.shadow",
        "dectree.color.tooltip.background",
        "dectree.color.tooltip.border",
        "dectree.color.tooltip.text",
        "dectree.font.condition.node",
        "dectree.font.link",
        "dectree.show.name.field",
        "dectree.view.class"};
}
