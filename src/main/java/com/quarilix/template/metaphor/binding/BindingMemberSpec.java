package com.quarilix.template.metaphor.binding;

public class BindingMemberSpec {

    private String[] names;
    private String[] userNames;
    private int kind;
    private String typeName;
    private String[] types;
    private String[] resolvedNames;
    private String label;
    private String pathSegment;
    private int memberName;
    private String[] argTypes;
    private String[] argNames;
    private String[] argLabels;
    private String openBracket;
    private String closeBracket;
    private String argSeparator;
    private String name;
    private String srl;
    private String type;
    private int count;

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public String[] getUserNames() {
        return userNames;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    public void setResolvedNames(String[] resolvedNames) {
        this.resolvedNames = resolvedNames;
    }

    public String getLabel() {
        return label;
    }

    public String getPathSegment() {
        return pathSegment;
    }

    public int getMemberName() {
        return memberName;
    }

    public String[] getArgTypes() {
        return argTypes;
    }

    public String[] getArgNames() {
        return argNames;
    }

    public String[] getArgLabels() {
        return argLabels;
    }

    public String getOpenBracket() {
        return openBracket;
    }

    public String getCloseBracket() {
        return closeBracket;
    }

    public String getArgSeparator() {
        return argSeparator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrl() {
        return srl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
