package com.quarilix.metaphor.code;

/**
 * A text that may complete the code at the caret: the text inserted, the label shown, the kind of
 * thing it names (its type), an annotation (such as a signature) and the text in the user's
 * language, when that differs.
 */
public class NdCodeSyntaxCompletion {

	private final String text;
	private final String label;
	private final String type;
	private final String annotation;
	private final String localizedText;

	public NdCodeSyntaxCompletion(String text, String label, String type, String annotation, String localizedText) {
		this.text = text;
		this.label = label;
		this.type = type;
		this.annotation = annotation;
		this.localizedText = localizedText;
	}

	/** Reads the serialized form "text|label|type|annotation|localizedText". */
	public NdCodeSyntaxCompletion(String serialized) {
		this(NdCodeElement.fields(serialized, 5));
	}

	private NdCodeSyntaxCompletion(String[] f) {
		this(f[0], f[1].length() == 0 ? f[0] : f[1], f[2], f[3].length() == 0 ? null : f[3],
				f[4].length() == 0 ? null : f[4]);
	}

	public String getText() {
		return text;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getAnnotation() {
		return annotation;
	}

	public String getLocalizedText() {
		return localizedText;
	}

	public String toString() {
		return NdCodeElement.join(text, label, type, annotation, localizedText);
	}
}
