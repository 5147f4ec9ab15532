/*
 * Builds a toggleable menu command for one query entry of a ResourceSelectionNode, labelled with
 * the query's label text and, when deep is true, a localized suffix. The getters let callers find
 * the owner, query key and depth flag when the command is handled.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.rules.FontAwareCommand;

public class DeepToggleMenuItem extends FontAwareCommand {
    private ResourceSelectionNode owner;

    private QueryKey item;

    private boolean deep;

    public DeepToggleMenuItem(NdCommandTarget target, ResourceSelectionNode owner, QueryKey item) {
        this(target, owner, item, false);
    }

    public DeepToggleMenuItem(NdCommandTarget target, ResourceSelectionNode owner, QueryKey item, boolean deep) {
        super(item.getQuery().getCommandName());
        setTarget(target);
        this.owner = owner;
        this.item = item;
        this.deep = deep;
        setLabel(this.item.getQuery().getLabelText() + (this.deep ? NdStrings.get("Deep") : ""));
        // The state is read from the owner only here, so it reflects whether the owner held the
        // key when the command was built.
        boolean state = owner.hasEntry(item);
        setSelected(state);
        setOnOff(state);
    }

    ResourceSelectionNode getOwner() {
        return owner;
    }

    QueryKey getItem() {
        return item;
    }

    boolean isDeep() {
        return deep;
    }
}
