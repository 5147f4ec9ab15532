/*
 * Checks the "dectable" content section that DecTableSectionGenerator writes into a structured
 * template for a decision-table metaphor descriptor. descriptor() builds the same two cell groups
 * every time and varies only the table type, the axis and the bindings of the first group.
 * section() runs the generator on a new template and fetches the section by name. children() and
 * names() reduce the output to named elements and "name=ref" strings, so each test can compare
 * element order and binding references as arrays. The generator's context answers only
 * getBuilderArgs.
 */
package com.quarilix.devtools.dectable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupEntityDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupTypeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorRuleIdDescriptor;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import com.quarilix.devtools.UserSettingsFile;

/** The "dectable" section that a decision table template gets from its metaphor descriptor. */
public class DecTableSectionGeneratorTest
{
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

    private NdAdvisorBuilderContext context;

    @Before
    public void aContextThatAnswersItsArguments() throws Exception
    {
        // This runs before each test, so every test gets its own context.
        context = ProxyBuilderContext.only("getBuilderArgs").make();
    }

    private static NdDecisionMetaphorCellGroupBindingsDescriptor bindings(String type, String... refs)
    {
        // The source is always "Customer". One binding descriptor is added for each reference, in
        // the order given, and no reference gives a group with no bindings.
        NdDecisionMetaphorCellGroupBindingsDescriptor b = new NdDecisionMetaphorCellGroupBindingsDescriptor();
        b.setCellGroupType(type);
        b.setSource("Customer");
        for (String r : refs)
            b.addBinding(new NdDecisionMetaphorBindingDescriptor(r));
        return b;
    }

    /** A condition group bound to two properties, and an optional action group without bindings. */
    private static DecTableMetaphorDescriptor descriptor(int type, int axis, NdDecisionMetaphorCellGroupBindingsDescriptor b)
    {
        // No role, alignment or optional flag is set on Age. The static test expects it written as
        // "condition", "horizontal" and "false".
        NdDecisionMetaphorCellGroupDescriptor age = new NdDecisionMetaphorCellGroupDescriptor();
        age.setName("Age");
        age.setLabel("Age of customer");
        age.setLocalized(true);
        // Depth 2 and the localized label turn up as the "depth" and "label-localized" attributes.
        // Offer sets neither, and those attributes are then absent.
        age.setDepth(2);
        age.setClassPropertyProvider("CustomerProperties");
        NdDecisionMetaphorCellGroupEntityDescriptor entity = new NdDecisionMetaphorCellGroupEntityDescriptor();
        entity.setEntityText("Customer");
        entity.setFilter("age > 0");
        age.setEntityDescriptor(entity);
        age.setBindingsDescriptor(b);
        NdDecisionMetaphorCellGroupDescriptor offer = new NdDecisionMetaphorCellGroupDescriptor();
        offer.setName("Offer");
        offer.setLabel("Offer");
        // Role 1 and alignment 1 are written as "action" and "vertical" in the static test.
        offer.setRole(1);
        offer.setAlignment(1);
        offer.setOptional(true);
        NdMetaphorRuleIdDescriptor ruleId = new NdMetaphorRuleIdDescriptor();
        // editable is never set, and the static test expects it written as "false".
        ruleId.setVisible(true);
        ruleId.setPrefix("R");
        DecTableMetaphorDescriptor d = new DecTableMetaphorDescriptor();
        d.setName("Pricing");
        d.setReturnType("void");
        d.setExecutionMode("sequential");
        d.setType(type);
        d.setAxisType(axis);
        d.setRuleIdDescriptor(ruleId);
        // The groups are written in this order, which is why Age is s[3] and Offer is s[4].
        d.setCellGroups(new NdDecisionMetaphorCellGroupDescriptor[] { age, offer });
        return d;
    }

    private NdContentSection section(DecTableMetaphorDescriptor d)
    {
        NdStructuredTemplate template = new NdStructuredTemplate();
        // The generator adds the section to the template, and it is then looked up under the name
        // "dectable".
        new DecTableSectionGenerator(context).generateSection(template, d);
        return template.getContentSection("dectable");
    }

    private static NdNamedContent[] children(NdContentElement[] elements)
    {
        List<NdNamedContent> named = new ArrayList<NdNamedContent>();
        // Elements that are not NdNamedContent are dropped, so the indexes the tests use count
        // named children only.
        for (NdContentElement e : elements)
            if (e instanceof NdNamedContent)
                named.add((NdNamedContent) e);
        return named.toArray(new NdNamedContent[0]);
    }

    private static String[] names(NdNamedContent[] contents)
    {
        String[] n = new String[contents.length];
        for (int i = 0; i < n.length; i++)
            n[i] = contents[i].getName() + (contents[i].getAttributeValue("ref") != null ? "=" + contents[i].getAttributeValue("ref") : "");
        return n;
    }

    /** A static table: no entity or provider, binding references sit on the group; attributes by role. */
    @Test
    public void aStaticTableListsItsGroupsLayoutAndRuleIds()
    {
        // Type 0 with axis 0 and static bindings b1 and b2.
        NdNamedContent[] s = children(section(descriptor(0, 0, bindings(NdDecisionMetaphorCellGroupTypeDescriptor.STATIC, "b1", "b2"))).getElements());
        assertArrayEquals(new String[] { "name", "return-type", "execution-mode", "cell-group", "cell-group", "layout", "rule-id" }, names(s));
        assertEquals("Pricing", s[0].getText());
        assertEquals("sequential", s[2].getText());

        NdNamedContent age = s[3];
        assertEquals("Age of customer", age.getAttributeValue("label"));
        assertEquals("2", age.getAttributeValue("depth"));
        assertEquals("true", age.getAttributeValue("label-localized"));
        assertEquals("condition", age.getAttributeValue("role"));
        assertEquals("horizontal", age.getAttributeValue("alignment"));
        assertEquals("false", age.getAttributeValue("optional"));
        // In a static table the references sit directly under the group element.
        assertArrayEquals(new String[] { "binding-reference=b1", "binding-reference=b2" }, names(children(age.getElements())));

        NdNamedContent offer = s[4];
        assertNull(offer.getAttributeValue("depth"));
        assertNull(offer.getAttributeValue("label-localized"));
        assertEquals("action", offer.getAttributeValue("role"));
        assertEquals("vertical", offer.getAttributeValue("alignment"));
        assertEquals("true", offer.getAttributeValue("optional"));
        // Offer was given no bindings descriptor, so it gets no named children at all.
        assertEquals(0, children(offer.getElements()).length);

        // Axis 0 is written as "single-axis-rows". The dynamic test expects 2 as "double-axis" and
        // 1 as "single-axis-cols".
        assertEquals("single-axis-rows", s[5].getText());
        // The rule-id element carries visibility and editability as attributes and the prefix as a
        // child element.
        assertEquals("true", s[6].getAttributeValue("visible"));
        assertEquals("false", s[6].getAttributeValue("editable"));
        assertEquals("R", s[6].getChildByName("prefix").getText());
    }

    /** A dynamic table adds the entity and provider and nests the references in a binding of the source. */
    @Test
    public void aDynamicTableNamesTheEntityAndNestsItsBindings()
    {
        int dynamic = BindingUtils.DYNAMIC_KIND;
        NdNamedContent[] s = children(section(descriptor(dynamic, 2, bindings(NdDecisionMetaphorCellGroupTypeDescriptor.STATIC, "b1"))).getElements());
        assertEquals("double-axis", s[5].getText());
        NdNamedContent[] age = children(s[3].getElements());
        // The dynamic order is entity, class-property provider, then binding. The provider name
        // shows up as the ref of its element.
        assertArrayEquals(new String[] { "entity", "class-property-provider=CustomerProperties", "binding" }, names(age));
        // The entity takes its text "Customer" as the source attribute and its filter "age > 0" as
        // its content.
        assertEquals("Customer", age[0].getAttributeValue("source"));
        assertEquals("age > 0", age[0].getText());
        // The binding element's source comes from the bindings descriptor, not from the entity.
        assertEquals("Customer", age[2].getAttributeValue("source"));
        assertArrayEquals(new String[] { "binding-reference=b1" }, names(children(age[2].getElements())));

        // dynamic bindings are found at run time: the binding element holds no references
        s = children(section(descriptor(dynamic, 1, bindings(NdDecisionMetaphorCellGroupTypeDescriptor.DYNAMIC, "b1"))).getElements());
        assertEquals("single-axis-cols", s[5].getText());
        // The binding element is still written for dynamic bindings, only without children.
        assertEquals(0, children(s[3].getChildByName("binding").getElements()).length);
    }
}
