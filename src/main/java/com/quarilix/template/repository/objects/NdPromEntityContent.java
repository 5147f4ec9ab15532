package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.query.NdPromQueriable;

/**
 * The content of one entity of a project (a rule, a function, a ruleflow, a class...), as the
 * builder edits it. Its type and subtype are the ones of the repository item that holds it; the
 * content is read from and written back through that item; it is serializable so that an item
 * can store it (the item, the engine content and the management properties are not stored).
 */
public class NdPromEntityContent implements NdPromItemContent, NdPromEntity, NdPromEntityNode, NdPromQueriable, NdPromNamed,
        com.quarilix.template.repository.objects.group.NdPromGroupItemContent,
        com.quarilix.template.repository.properties.NdPromEntityManagementPropertiesHolder, ContentBearingObject, Cloneable, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int subType;
    private transient NdPromItem item;
    private transient NdContentContainer contentContainer;
    private transient NdInstantiation entityManagementProperties;
    private NdPromTextContent nameContent;
    private NdPromTextContent commentContent;
    private NdPromEntityNode parent;

    public NdPromEntityContent() {
    }

    public NdPromEntityContent(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** The repository item that holds this content, or null while the content is not stored. */
    public NdPromItem getItem() {
        return item;
    }

    public void setItem(NdPromItem item) {
        this.item = item;
        if (contentContainer != null && item != null) {
            ContentItemResolver.register(contentContainer, item);
        }
    }

    /** The item that holds this content. */
    public NdPromItem getContainingItem() {
        return item;
    }

    public NdContentContainer getContentContainer() {
        return contentContainer;
    }

    /** The content of an item is defined by no instance. */
    public NdPromInstance getContentInstance() {
        return null;
    }

    public void setContentContainer(NdContentContainer contentContainer) {
        this.contentContainer = contentContainer;
        if (contentContainer != null && item != null) {
            ContentItemResolver.register(contentContainer, item);
        }
    }

    public NdInstantiation getEntityManagementProperties() throws NdRomException {
        return entityManagementProperties;
    }

    public void setEntityManagementProperties(NdInstantiation properties) {
        this.entityManagementProperties = properties;
    }

    public NdPromTextContent getNameContent() {
        return nameContent;
    }

    public void setNameContent(NdPromTextContent nameContent) {
        this.nameContent = nameContent;
    }

    public NdPromTextContent getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(NdPromTextContent commentContent) {
        this.commentContent = commentContent;
    }

    /** The content that holds this one as a part, or null for the content of an item. */
    public NdPromEntityNode getParent() {
        return parent;
    }

    /** Makes this content the parent of a part that it now holds. */
    protected void adopt(Object part) {
        if (part instanceof NdPromEntityContent) {
            ((NdPromEntityContent) part).parent = this;
        }
    }

    /** Forgets a part that this content no longer holds. */
    protected void release(Object part) {
        if (part instanceof NdPromEntityContent && ((NdPromEntityContent) part).parent == this) {
            ((NdPromEntityContent) part).parent = null;
        }
    }

    /** The names of the contents that hold this one and its own, separated by dots. */
    public String getFullName() {
        String name = getName();
        if (parent instanceof NdPromEntityContent) {
            String parentName = ((NdPromEntityContent) parent).getFullName();
            if (parentName != null && parentName.length() > 0) {
                return name == null ? parentName : parentName + "." + name;
            }
        }
        return name;
    }

    /** The entity's name as plain text, or null when it has no name. */
    public String getName() {
        return nameContent == null ? null : nameContent.getPlainText();
    }

    /**
     * A copy that shares nothing that it could change: text contents and nested contents held in
     * fields, arrays and lists are copied too. The copy belongs to no item.
     */
    @Override
    public Object clone() {
        try {
            NdPromEntityContent copy = (NdPromEntityContent) super.clone();
            copy.item = null;
            copy.parent = null;
            deepCopyFields(copy);
            copy.adoptParts();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The contents that this one holds as parts, in the order of their declaration: the single
     * parts first, then the parts of each list.
     */
    public NdPromEntityNode[] getParts() {
        java.util.List<NdPromEntityNode> parts = new java.util.ArrayList<>();
        java.util.List<Class<?>> chain = new java.util.ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    || field.getName().equals("item") || field.getName().equals("parent")) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value instanceof java.util.List) {
                        for (Object part : (java.util.List<?>) value) {
                            if (part instanceof NdPromEntityContent) {
                                parts.add((NdPromEntityNode) part);
                            }
                        }
                    } else if (value instanceof NdPromEntityContent) {
                        parts.add((NdPromEntityNode) value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return parts.toArray(new NdPromEntityNode[0]);
    }

    /** Makes this content the parent of every content it holds in a field, an array or a list. */
    private void adoptParts() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    || field.getName().equals("item") || field.getName().equals("parent")) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value instanceof java.util.List) {
                        for (Object part : (java.util.List<?>) value) {
                            adopt(part);
                        }
                    } else if (value instanceof Object[]) {
                        for (Object part : (Object[]) value) {
                            adopt(part);
                        }
                    } else {
                        adopt(value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Replaces, in the copy, every nested content, array and list by a copy of its own. */
    private static void deepCopyFields(NdPromEntityContent copy) {
        for (Class<?> c = copy.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    || field.getName().equals("item") || field.getName().equals("parent")) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(copy);
                    Object copied = copyValue(value);
                    if (copied != value) {
                        field.set(copy, copied);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object copyValue(Object value) {
        if (value instanceof NdPromEntityContent || value instanceof NdPromTextContent) {
            return value instanceof NdPromEntityContent ? ((NdPromEntityContent) value).clone()
                                                        : ((NdPromTextContent) value).clone();
        }
        if (value instanceof java.util.List) {
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (Object element : (java.util.List<?>) value) {
                list.add(copyValue(element));
            }
            return list;
        }
        if (value instanceof Object[]) {
            Object[] array = ((Object[]) value).clone();
            for (int i = 0; i < array.length; i++) {
                array[i] = copyValue(array[i]);
            }
            return array;
        }
        return value;
    }

    @Override
    public String toString() {
        String name = getName();
        return name != null ? name : getClass().getSimpleName();
    }
}
