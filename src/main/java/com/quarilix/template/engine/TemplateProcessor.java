package com.quarilix.template.engine;

import com.quarilix.ide.text.NdTextContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Puts generated content (such as the XML of a deployment item) into a content section, or writes it to a file in UTF-8. */
public class TemplateProcessor {

	private final NdTemplateManager manager;

	public TemplateProcessor(NdTemplateManager manager) {
		this.manager = manager;
	}

	public NdTemplateManager getManager() {
		return manager;
	}

	public void process(String fileName, NdTextContent content) throws NdTemplateException {
		if (content == null)
			throw new NdTemplateException("No content to write to " + fileName);
		write(fileName, content.toString());
	}

	/** Puts the text (such as the XML of a deployment definition) into the section, as its content. */
	public void process(String text, NdContentSection section) throws NdTemplateException {
		if (section == null)
			throw new NdTemplateException("No section to hold " + text);
		section.addElement(new NdText(text));
	}

	private static void write(String fileName, String text) throws NdTemplateException {
		File file = new File(fileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			w.write(text);
		} catch (IOException e) {
			throw new NdTemplateException(e, "Cannot write " + fileName + ": " + e.getMessage());
		}
	}
}
