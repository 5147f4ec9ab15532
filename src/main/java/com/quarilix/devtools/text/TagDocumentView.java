package com.quarilix.devtools.text;

/**
 * A text component that can hold tags: which tag kinds (text-operator types) it allows, which it
 * accepts at all, and the editing target behind it. The implementors name these members in
 * several ways; the default methods map each other name to the four below.
 */
public interface TagDocumentView extends TextLayoutConstants {
    boolean hasFeature(int feature);

    void setFeature(int feature, boolean value);

    boolean acceptsType(int kind);

    TextEditingTarget getTextTarget();

    default boolean isFeatureSet(int feature) {
        return hasFeature(feature);
    }

    default boolean isTagFlagSet(int feature) {
        return hasFeature(feature);
    }

    default void setTagFlag(int feature, boolean value) {
        setFeature(feature, value);
    }

    default boolean acceptsTagKind(int kind) {
        return acceptsType(kind);
    }

    default boolean isSupported(int kind) {
        return acceptsType(kind);
    }

    default boolean supportsFeature(int kind) {
        return acceptsType(kind);
    }

    default TextEditingTarget asTagHost() {
        return getTextTarget();
    }

    default TextEditingTarget getEditingTarget() {
        return getTextTarget();
    }
}
