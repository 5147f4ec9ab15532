/*
 * Fills each decision-group code template under the wizard folder from a GeneratorRecord, parses
 * the generated XML into a template instantiation, sets named field values on it and checks the
 * text that its "srl" section generates. record builds the data that every test shares, and member
 * builds each element of the member path within it. srl runs generation, the exception check,
 * parsing, value setting and section resolution in that order.
 */
package com.quarilix.devtools.metaphor;

import static org.junit.Assert.assertEquals;

import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.metaphor.util.generator.NdRecordBasedGenerator;

import org.junit.Test;

/**
 * The decision-group code templates under templates/dectable/wizard, filled as the binding
 * generators fill them and read back as the metaphor builder reads them.
 */
public class DecisionGroupCodeTemplatesTest {

    /**
     * Folder that generator.generate reads every template file from; each test names only the file
     * inside it.
     */
    private static final String DIR = "templates/dectable/wizard";

    /**
     * Gives a member empty brackets, an empty separator and no arguments, so the templates render
     * only its name; record's two members therefore come out as "customer.name".
     */
    private static GeneratorRecord member(String srl) {
        GeneratorRecord m = new GeneratorRecord();
        m.putString("memberSrl", srl);
        m.putString("openBracket", "");
        m.putString("closeBracket", "");
        m.putString("argSeparator", "");
        m.putArray("memberArgs", new GeneratorRecord[0]);
        return m;
    }

    /**
     * The keys for operator1 are set only when operator1 is non-null, and operator2 likewise. The
     * delimiter wraps each value: "\"" gives "Smith" in quotes, while "" leaves numbers bare.
     */
    private static GeneratorRecord record(String operator1, String operator2, String delimiter) {
        GeneratorRecord r = new GeneratorRecord();
        r.putString("templateName", "Rules_T");
        r.putString("templateDisplayName", "is");
        r.putString("SRLType", "string");
        r.putArray("members", new GeneratorRecord[] {member("customer"), member("name")});
        r.putBoolean("isQuantifiedExpression", false);
        r.putString("openDelimiter", delimiter);
        r.putString("closeDelimiter", delimiter);
        if (operator1 != null) {
            r.putString("operator1", operator1);
            r.putBoolean("hasNonEmptyOperator1", true);
            r.putString("operator1Display", "is less than");
        }
        if (operator2 != null) {
            r.putString("operator2", operator2);
        }
        r.putString("NADisplayText", "N/A");
        r.putString("displayIntroLabel", "");
        r.putString("rangeTo", "to");
        r.putBoolean("isAction", false);
        r.putBoolean("isReturnAction", false);
        return r;
    }

    /**
     * values are name/value pairs, where even indexes are field names and odd indexes are their
     * values, so an odd count throws at values[i + 1].
     */
    private static String srl(String file, GeneratorRecord data, String... values) throws Exception {
        NdRecordBasedGenerator generator = new NdRecordBasedGenerator();
        // Escapes the XML special characters so that a value such as "<" stays well-formed in the
        // generated XML; "&" is replaced first so the entities added afterwards are not escaped
        // again.
        generator.registerTextFormatter("xml", text -> text.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;"));
        String xml = generator.generate(DIR, file, data);
        // The template's file name is the assertion message, so a failure shows which template
        // made the generator record exceptions.
        assertEquals(file, 0, generator.getExceptions().length);
        NdTemplateManager manager = new NdTemplateManager(null, null, null, new NdReferenceFactory());
        NdInstantiation instance = new TemplateParser(manager).parse(xml).generateInstantiation(true, true);
        // Steps by two so that each iteration reads one name and its value.
        for (int i = 0; i < values.length; i += 2) {
            instance.setValue(values[i], values[i + 1]);
        }
        return instance.resolveSection("srl").generate();
    }

    @Test
    public void comparisonTemplatesBuildTheDottedMemberPath() throws Exception {
        // The two members joined by a dot, operator1 "<", and the value "Smith" wrapped in the
        // quote delimiter give customer.name < "Smith".
        assertEquals("customer.name < \"Smith\"",
            srl("SingleOperandTemplate.xml", record("<", null, "\""), "value", "Smith"));
        // The range template uses operator1 with value1 and operator2 with value2, joined by
        // "and"; the delimiter is empty, so 1 and 5 stay bare.
        assertEquals("customer.name >= 1 and customer.name < 5",
            srl("RangeCodeTemplate.xml", record(">=", "<", ""), "value1", "1", "value2", "5"));
    }

    @Test
    public void everyTemplateAGeneratorNamesIsShippedAndReadable() throws Exception {
        // One record with operator "=" and no operator2 serves all eight templates; NACodeTemplate
        // needs no values and yields "true", and the scorecard template's field is indexed as
        // values[0].
        GeneratorRecord data = record("=", null, "");
        assertEquals("true", srl("NACodeTemplate.xml", data));
        assertEquals("customer.name = 3", srl("AssignmentActionTemplate.xml", data, "value", "3"));
        assertEquals("return 3", srl("ReturnCodeTemplate.xml", data, "value", "3"));
        assertEquals("customer.name", srl("ActionMethodCallTemplate.xml", data));
        assertEquals("a > 1", srl("RawSrlCodeTemplate.xml", data, "srl", "a > 1"));
        assertEquals("customer.name = unknown", srl("IsMissingCodeTemplate.xml", data));
        assertEquals("customer.name <> unknown", srl("IsNotMissingCodeTemplate.xml", data));
        assertEquals("customer.name = {3}", srl("ScorecardArrayValuesCodeTemplate.xml", data, "values[0]", "3"));
    }
}
