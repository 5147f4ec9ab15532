/*
 * Fills the dectable generator's main template from one record, parses the text into a structured
 * template, and checks that an instance of it stores a value at the metaphor model's content path.
 * The xml formatter is registered before generate so that generation can use it.
 */
package com.quarilix.devtools.metaphor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.metaphor.util.generator.NdRecordBasedGenerator;
import com.quarilix.template.metaphor.util.generator.TextFormatter;

import org.junit.Test;

/**
 * The main template that the decision table, tree and graph generators fill: its instances must
 * hold the metaphor model's content where the model reads it.
 */
public class MetaphorMainTemplateTest {

	@Test
	public void generatedTemplateGivesInstancesAPlaceForTheModelContent() throws Exception {
		NdRecordBasedGenerator generator = new NdRecordBasedGenerator();
		generator.registerTextFormatter("xml", new TextFormatter() {
			public String format(String text) {
				// "&" is replaced first so that the "&" inside the added escapes is not escaped
				// again; for example "<A>" becomes "&lt;A>", since ">" is left as it is.
				return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
			}
		});
		GeneratorRecord record = new GeneratorRecord();
		record.putString("metaphorName", "Pricing <A>_Instance");
		record.putString("metaphorGuid", "G1");
		record.putString("extraContent", "<valued-template name='extra' provider='NdStringProvider'/>");
		String text = generator.generate("templates/dectable", "MetaphorMainTemplate.xml", record);
		// Asserting that no exceptions were recorded checks that generation succeeded.
		assertEquals(0, generator.getExceptions().length);

		NdTemplateManager manager = new NdTemplateManager(null, null, null, new NdReferenceFactory());
		NdStructuredTemplate template = (NdStructuredTemplate) new TemplateParser(manager).parse(text);
		// Two child templates are expected in the parsed result.
		assertEquals(2, template.getTemplates().length);

		NdInstantiation instance = template.generateInstantiation(true, true);
		instance.setValue(NdMetaphorInstanceModel.CONTENT_PATH, "rows");
		// This instanceof check guards the cast in the next line, so a missing or unvalued node
		// fails here with a clear assertion.
		assertTrue(instance.lookup(NdMetaphorInstanceModel.CONTENT_PATH) instanceof NdValuedInstance);
		assertEquals("rows", ((NdValuedInstance) instance.lookup(NdMetaphorInstanceModel.CONTENT_PATH)).getValue());
	}
}
