/*
 * Converts between rule-language type text and trees of Named, Array and Association objects.
 * parse works recursively: it strips an optional "fixed " before "array of ", then an optional
 * number for the dimension, and parses the rest as the element type. Text of the form "association
 * from A to B" splits at the first " to ", and any other text becomes a Named type.
 * convertToString walks the tree back to text, and convertFromString chains the two to normalize
 * text. For example, " fixed  array of 3 Customer" becomes "fixed array of 3 Customer".
 */
package com.quarilix.template.repository.objects.rules;

/**
 * Converts types of the rule language to and from their text: a type name, "[fixed ]array of
 * [N ]T" or "association from T1 to T2".
 */
public final class NdPromSrlGenericTypeContentUtil {
    /**
     * These prefixes carry single spaces, so they match only after parse has collapsed whitespace
     * runs to one space.
     */
    private static final String FIXED = "fixed ";
    private static final String ARRAY = "array of ";
    private static final String ASSOCIATION = "association from ";
    private static final String TO = " to ";

    private NdPromSrlGenericTypeContentUtil() {
    }

    /**
     * Parsing and then printing normalizes the spacing. Empty, blank or null text yields content
     * with "" because parse returns null for it.
     */
    public static NdPromSrlGenericTypeContent convertFromString(String text) {
        NdPromSrlGenericType type = parse(text);
        return new NdPromSrlGenericTypeContent(type == null ? "" : convertToString(type));
    }

    /**
     * The Array and Association cases are tested before the named case. A null or unrecognized
     * type prints as "".
     */
    public static String convertToString(NdPromSrlGenericType type) {
        if (type instanceof NdPromSrlArray) {
            return convertToString((NdPromSrlArray) type);
        } else if (type instanceof NdPromSrlAssociation) {
            return convertToString((NdPromSrlAssociation) type);
        } else if (type instanceof NdPromSrlType) {
            String name = ((NdPromSrlType) type).getName();
            return name == null ? "" : name;
        }
        return "";
    }

    public static String convertToString(NdPromSrlArray array) {
        StringBuilder b = new StringBuilder();
        if (array.getFixed()) {
            b.append(FIXED);
        }
        b.append(ARRAY);
        // A dimension of 0 is left out, and "array of T" parses back to dimension 0, so both forms
        // round-trip.
        if (array.getDimension() > 0) {
            b.append(array.getDimension()).append(' ');
        }
        b.append(convertToString(array.getSrlGenericType()));
        return b.toString();
    }

    public static String convertToString(NdPromSrlAssociation association) {
        // Both association ends must be non-null because they are dereferenced here. A null end
        // type prints as "".
        return ASSOCIATION + convertToString(association.getSrlAssociationFrom().getSrlGenericType())
            + TO + convertToString(association.getSrlAssociationTo().getSrlGenericType());
    }

    /** The type that the text names, or null for empty text. */
    public static NdPromSrlGenericType parse(String text) {
        // Null counts as empty. Trimming and collapsing runs of whitespace let "array  of\t3 X"
        // match the constants.
        String t = text == null ? "" : text.trim().replaceAll("\\s+", " ");
        if (t.length() == 0) {
            return null;
        }
        boolean fixed = false;
        String rest = t;
        // "fixed " is taken only when "array of " follows it, so "fixed Customer" stays a plain
        // name.
        if (rest.startsWith(FIXED + ARRAY)) {
            fixed = true;
            rest = rest.substring(FIXED.length());
        }
        if (rest.startsWith(ARRAY)) {
            rest = rest.substring(ARRAY.length());
            int dimension = 0;
            int space = rest.indexOf(' ');
            // "3 Customer" has its space at 1 and "3" is all digits, so the dimension is 3 and the
            // rest is "Customer". For "Big Customer" the dimension stays 0 and the element is "Big
            // Customer". A digit run beyond int range makes parseInt throw.
            if (space > 0 && rest.substring(0, space).matches("\\d+")) {
                dimension = Integer.parseInt(rest.substring(0, space));
                rest = rest.substring(space + 1);
            }
            return new Array(fixed, dimension, parse(rest));
        }
        if (t.startsWith(ASSOCIATION)) {
            rest = t.substring(ASSOCIATION.length());
            // Splitting at the first " to " means "association from A to B to C" gives the to-side
            // "B to C" as one name. An empty from-side falls through to a Named type of the whole
            // text.
            int to = rest.indexOf(TO);
            if (to > 0) {
                return new Association(parse(rest.substring(0, to)), parse(rest.substring(to + TO.length())));
            }
        }
        // Any other text, including text with spaces, becomes a named type as it stands.
        return new Named(t);
    }

    private static final class Named implements NdPromSrlType {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static final class Array implements NdPromSrlArray {
        private final boolean fixed;
        private final int dimension;
        private final NdPromSrlGenericType element;

        Array(boolean fixed, int dimension, NdPromSrlGenericType element) {
            this.fixed = fixed;
            this.dimension = dimension;
            this.element = element;
        }

        public boolean getFixed() {
            return fixed;
        }

        public int getDimension() {
            return dimension;
        }

        public NdPromSrlGenericType getSrlGenericType() {
            return element;
        }
    }

    /**
     * Wraps one side's type so that an association can hand out each of its ends as a parameter.
     */
    private static final class End implements NdPromSrlParameter {
        private final NdPromSrlGenericType type;

        End(NdPromSrlGenericType type) {
            this.type = type;
        }

        public NdPromSrlGenericType getSrlGenericType() {
            return type;
        }
    }

    private static final class Association implements NdPromSrlAssociation {
        private final End from;
        private final End to;

        Association(NdPromSrlGenericType from, NdPromSrlGenericType to) {
            this.from = new End(from);
            this.to = new End(to);
        }

        public NdPromSrlParameter getSrlAssociationFrom() {
            return from;
        }

        public NdPromSrlParameter getSrlAssociationTo() {
            return to;
        }
    }
}
