/*
 * Exercises the record-based text generator. ${name} takes a value from a GeneratorRecord, and
 * ${#if}/${#else}/${/if} choose text by a boolean. ${#each} repeats its body once for each nested
 * record, with an optional separator, and ${name:fmt} passes the value through a TextFormatter
 * registered under that name. Faults such as unknown names or unclosed blocks are gathered in
 * getExceptions instead of being thrown.
 */
package com.quarilix.template.metaphor.util.generator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NdRecordBasedGeneratorTest {

    @Test
    public void expandsValuesConditionsAndLists() {
        NdRecordBasedGenerator generator = new NdRecordBasedGenerator();
        // The xml formatter runs only where a placeholder names it with :xml, so the '<' in age<18
        // becomes &lt; while r1 is left unchanged.
        generator.registerTextFormatter("xml", new TextFormatter() {
            public String format(String text) {
                return text.replace("<", "&lt;");
            }
        });
        GeneratorRecord a = new GeneratorRecord();
        a.putString("name", "age<18");
        GeneratorRecord b = new GeneratorRecord();
        b.putString("name", "income");
        GeneratorRecord data = new GeneratorRecord();
        data.putString("rule", "r1");
        data.putBoolean("negate", false);
        data.putRecords("conditions", new GeneratorRecord[] {a, b});

        // Inside #each, ${rule} still resolves from the outer record, so r1 appears in both
        // repeats. Because negate is false, the empty #else part is chosen, and $$ emits a single
        // literal $.
        String text = generator.generate(
            "rule ${rule}: ${#if negate}not ${#else}${/if}${#each conditions}[${name:xml} in ${rule}]${/each} $$1",
            data);
        assertEquals("rule r1: [age&lt;18 in r1][income in r1] $1", text);
        assertEquals(0, generator.getExceptions().length);
    }

    @Test
    public void collectsFaultsInsteadOfThrowing() {
        NdRecordBasedGenerator generator = new NdRecordBasedGenerator();
        // ${missing} expands to nothing, leaving two spaces, and the c after the unclosed ${#if x}
        // is dropped; the test expects two exceptions for these faults, and none is thrown.
        String text = generator.generate("a ${missing} b\n${#if x}c", new GeneratorRecord());
        assertEquals("a  b\n", text);
        assertEquals(2, generator.getExceptions().length);
    }

    @Test
    public void eachPutsItsSeparatorBetweenRepeats() {
        NdRecordBasedGenerator generator = new NdRecordBasedGenerator();
        GeneratorRecord arg = new GeneratorRecord();
        arg.putString("argName", "i");
        GeneratorRecord arg2 = new GeneratorRecord();
        arg2.putString("argName", "j");
        GeneratorRecord customer = new GeneratorRecord();
        customer.putString("memberSrl", "customer");
        GeneratorRecord orders = new GeneratorRecord();
        orders.putString("memberSrl", "orders");
        orders.putRecords("memberArgs", new GeneratorRecord[] {arg, arg2});
        GeneratorRecord data = new GeneratorRecord();
        data.putRecords("members", new GeneratorRecord[] {customer, orders});

        // The separator goes only between repeats: "customer.orders" and "i, j". Customer has no
        // memberArgs, so the #if skips its brackets, while orders gets "[i, j]".
        String text = generator.generate("${#each members separator=\".\"}${memberSrl}"
            + "${#if memberArgs}[${#each memberArgs separator=\", \"}${argName}${/each}]${/if}${/each}", data);
        assertEquals("customer.orders[i, j]", text);
        assertEquals(0, generator.getExceptions().length);
    }
}
