package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The paths of the explorer tree's nodes, by which the tree remembers its expanded folders.
 */
public class DevResourceNodeTest
{
    /** A folder moved to another parent: the items below it answer their new path. */
    @Test
    public void aMovedFolderGivesTheItemsBelowItTheirNewPath()
    {
        DevResourceNode root = node("root");
        DevResourceNode loans = node("Loans");
        DevResourceNode archive = node("Archive");
        DevResourceNode rules = node("Rules");
        DevResourceNode pricing = node("Pricing");
        root.addChild(loans);
        root.addChild(archive);
        loans.addChild(rules);
        rules.addChild(pricing);
        assertEquals("/Loans/Rules/Pricing", pricing.getPath().toString());

        rules.delFromParent();
        archive.addChild(rules);

        assertEquals("/Archive/Rules/Pricing", pricing.getPath().toString());
    }

    private static DevResourceNode node(String name)
    {
        return new DevResourceNode(new NdDevFolderResource(null, name));
    }
}
