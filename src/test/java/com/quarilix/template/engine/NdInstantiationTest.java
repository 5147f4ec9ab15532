/*
 * Parses one rule template from XML with TemplateParser and a manager built with null arguments,
 * instantiates it, and checks the instantiation. The tests cover section text generated from
 * values, with positions that map back into it; list size bounds; values constrained by a list;
 * dynamic provider arguments; change events; repair after the template gains a parameter; and
 * parse errors.
 */
package com.quarilix.template.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.repository.naming.NdReferenceFactory;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NdInstantiationTest {

	/**
	 * Defines two valued templates, text and flag, with flag defaulting to true, and three
	 * parameters; codes is a list of text holding one or two items. The srl section inlines
	 * customer and active, and foreach joins the quoted codes with a comma and a space.
	 */
	private static final String RULE_TEMPLATE = "<template name='discount' type='Rule Template'>"
			+ "<valued-template name='text' provider='NdStringProvider'/>"
			+ "<valued-template name='flag' provider='NdBooleanProvider'><arg name='default' value='true'/></valued-template>"
			+ "<parameter name='customer' template='text'/>"
			+ "<parameter name='active' template='flag'/>"
			+ "<parameter name='codes' template='text' list='true' min='1' max='2'/>"
			+ "<section name='srl'>if customer is <parameter ref='customer'/> and active = <parameter ref='active'/>"
			+ " then codes := {<foreach ref='codes' separator=', '>\"<parameter ref=''/>\"</foreach>}</section>"
			+ "</template>";

	private NdTemplateManager manager;

	@Before
	public void setUp() {
		manager = new NdTemplateManager(null, null, null, new NdReferenceFactory());
	}

	private NdInstantiation instantiate(String xml) throws Exception {
		NdTemplate template = new TemplateParser(manager).parse(xml);
		// Both flags are passed as true, and the codes list then starts with its minimum of one
		// item, as the list test checks.
		return template.generateInstantiation(true, true);
	}

	@Test
	public void generatedSourceHasThePlaceholdersFilledAndMapsBack() throws Exception {
		NdInstantiation instance = instantiate(RULE_TEMPLATE);
		instance.setValue("customer", "Smith");
		// codes[0] exists from the start because the list minimum is one; codes[1] has to be
		// created before it can be set.
		instance.setValue("codes[0]", "A1");
		((NdInstantiationList) instance.lookup("codes")).createItemOrSelectionForList();
		instance.setValue("codes[1]", "B2");

		NdContentSection section = instance.resolveSection("srl");
		String text = section.generate();
		// active was never set, so its text comes from the flag default, true.
		assertEquals("if customer is Smith and active = true then codes := {\"A1\", \"B2\"}", text);

		// Element 1 of the section is the customer placeholder, after the leading text; its
		// recorded position marks where its value lies in the generated text, here the span of
		// Smith.
		NdNamedContent customerPlaceholder = (NdNamedContent) section.getElements()[1];
		NdTextPositionAnnotation.TextPosition pos = section.getPositions().findTextPosition(customerPlaceholder);
		assertEquals("Smith", text.substring(pos.getTextStart(), pos.getTextEnd()));
	}

	@Test
	public void listKeepsItsMinimumAndRefusesItemsBeyondItsMaximum() throws Exception {
		NdInstantiationList codes = (NdInstantiationList) instantiate(RULE_TEMPLATE).lookup("codes");
		assertEquals(1, codes.getElementCount());
		codes.createItemOrSelectionForList();
		try {
			// This call would make a third item against a maximum of two, so it throws and the
			// count stays at 2.
			codes.createItemOrSelectionForList();
			fail("a third item was added to a list of at most two");
		} catch (NdInstantiationRuntimeException e) {
			assertEquals(2, codes.getElementCount());
		}
	}

	@Test
	public void listConstrainedValueIsCheckedAgainstTheProvider() throws Exception {
		NdValuedInstance active = (NdValuedInstance) instantiate(RULE_TEMPLATE).lookup("active");
		// The flag template constrains active to a list, and its default true is valid; maybe is
		// refused, and validate throws an exception that names the element.
		assertTrue(active.isValueConstrainedByList());
		assertTrue(active.isValid());
		active.setValue("maybe");
		assertFalse(active.isValid());
		try {
			active.validate();
			fail("a value outside the list was accepted");
		} catch (NdInvalidInstantiationException e) {
			assertEquals(active, e.getInstantiationElement());
		}
	}

	@Test
	public void dynamicOverrideTakesTheValueOfTheElementItNames() throws Exception {
		NdInstantiation instance = instantiate(RULE_TEMPLATE);
		NdStructuredTemplate template = (NdStructuredTemplate) instance.getTemplate();
		// The override replaces the default argument of active with one read from the element
		// named customer, so setting customer to false makes the resolved default false.
		template.lookupParameter("active").setOverrideArguments(
				new NdProviderArg[] { new NdProviderDynamicSingleArg("default", "customer", false) });
		instance.setValue("customer", "false");

		NdProviderStaticArg[] args = instance.lookup("active").getResolvedArguments();
		assertEquals(1, args.length);
		assertEquals("default", args[0].getName());
		assertEquals("false", args[0].getValue());
	}

	@Test
	public void listenersHearValueAndStructureChanges() throws Exception {
		NdInstantiation instance = instantiate(RULE_TEMPLATE);
		final List<Object> events = new ArrayList<Object>();
		instance.addListener(new NdInstantiationModelListener() {
			public void valueChanged(NdValueChangedEvent event) {
				events.add(event);
			}

			public void structureChanged(NdStructureChangedEvent event) {
				events.add(event);
			}
		});
		instance.setValue("customer", "Jones");
		NdInstantiationElement item = ((NdInstantiationList) instance.lookup("codes")).createItemOrSelectionForList();

		// The events arrive in order: first the value of customer going from null to Jones, then
		// the structure change adding the item at index 1, after the minimum item at index 0; the
		// inverse event removes that same item.
		NdValueChangedEvent value = (NdValueChangedEvent) events.get(0);
		assertEquals(null, value.getOldValue());
		assertEquals("Jones", value.getNewValue());
		NdStructureChangedEvent added = (NdStructureChangedEvent) events.get(1);
		assertEquals(item, added.getAddedElement());
		assertEquals(1, added.getIndex());
		assertEquals(item, added.getInverseEvent().getRemovedElement());
	}

	@Test
	public void fixerAddsElementsForParametersTheTemplateGained() throws Exception {
		NdInstantiation instance = instantiate(RULE_TEMPLATE);
		NdStructuredTemplate template = (NdStructuredTemplate) instance.getTemplate();
		// The new parameter region refers to the text template, and the instance made earlier has
		// no element for it.
		template.addParameter(new NdTemplateParameter("region", manager.getReferenceFactory().createRepositoryItemReference("text")));

		// One ADD_ELEMENT fix is found; once it is applied, region can be looked up and a second
		// search finds nothing left to fix.
		NdInstantiationFix[] fixes = NdInstantiationFixer.findNeededFixesInInstantiation(instance);
		assertEquals(1, fixes.length);
		assertEquals(NdInstantiationFix.ADD_ELEMENT, fixes[0].getKind());
		NdInstantiationFixer.applyFixes(instance, fixes);
		assertNotNull(instance.lookup("region"));
		assertEquals(0, NdInstantiationFixer.findNeededFixesInInstantiation(instance).length);
	}

	@Test
	public void malformedTemplateTextIsAnInvalidTemplate() {
		try {
			// A parameter with no template attribute is refused with NdInvalidTemplateException,
			// whose message mentions template.
			new TemplateParser(manager).parse("<template name='x'><parameter name='p'/></template>");
			fail("a parameter without template was accepted");
		} catch (NdInvalidTemplateException e) {
			assertTrue(e.getMessage().contains("template"));
		}
	}
}
