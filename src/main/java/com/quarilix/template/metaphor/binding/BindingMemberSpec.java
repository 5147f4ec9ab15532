package com.quarilix.template.metaphor.binding;

/**
 * One member on the path that a binding follows: a property, an indexed property or a method,
 * its type and its arguments. Kinds: 1 a plain member, 2 an indexed property, 3 a member named in
 * SRL, 4 a method of another class. Arguments are written between the brackets, separated by
 * the argument separator; the names a user gave them override the default names.
 */
public class BindingMemberSpec {

    public static final int PLAIN = 1;
    public static final int INDEXED = 2;
    public static final int SRL_NAMED = 3;
    public static final int EXTERNAL_METHOD = 4;

    private String name;
    private String label;
    private String type;
    private String typeName;
    private int kind = PLAIN;
    private int count = 1;
    private String[] names;
    private String[] userNames;
    private String[] types;
    private String[] resolvedNames;

    /** The member's name: the one set, else its label (the name of the resource it was made from). */
    public String getName() {
        return name != null ? name : label;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The member's name in SRL: same as getName. */
    public String getMemberName() {
        return getName();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Sets a numeric type code, kept as its text. */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The names of the arguments (default names filled in). */
    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    /** The names a user gave the arguments; null where none was given. */
    public String[] getUserNames() {
        return userNames;
    }

    public void setUserNames(String[] userNames) {
        this.userNames = userNames;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    public String[] getResolvedNames() {
        return resolvedNames;
    }

    public void setResolvedNames(String[] resolvedNames) {
        this.resolvedNames = resolvedNames;
    }

    public String[] getArgTypes() {
        return types == null ? new String[0] : types.clone();
    }

    public String[] getArgNames() {
        return names == null ? new String[0] : names.clone();
    }

    /** The labels of the arguments: the user's names where given, else the argument names. */
    public String[] getArgLabels() {
        String[] argNames = getArgNames();
        String[] labels = new String[argNames.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = userNames != null && i < userNames.length && userNames[i] != null ? userNames[i] : argNames[i];
        }
        return labels;
    }

    private boolean takesArguments() {
        return kind == INDEXED || kind == EXTERNAL_METHOD || names != null && names.length > 0;
    }

    public String getOpenBracket() {
        return !takesArguments() ? "" : kind == INDEXED ? "[" : "(";
    }

    public String getCloseBracket() {
        return !takesArguments() ? "" : kind == INDEXED ? "]" : ")";
    }

    public String getArgSeparator() {
        return takesArguments() ? ", " : "";
    }

    /** The member as it stands in a path: its name with its arguments in brackets. */
    public String getPathSegment() {
        StringBuilder sb = new StringBuilder(getName() == null ? "" : getName());
        if (takesArguments()) {
            sb.append(getOpenBracket());
            String[] args = getArgLabels();
            for (int i = 0; i < args.length; i++) {
                if (i > 0) sb.append(getArgSeparator());
                sb.append(args[i]);
            }
            sb.append(getCloseBracket());
        }
        return sb.toString();
    }

    /** The member in SRL, used in generated names: its name, spaces replaced by '_'. */
    public String getSrl() {
        return getName() == null ? "" : getName().trim().replace(' ', '_');
    }
}
