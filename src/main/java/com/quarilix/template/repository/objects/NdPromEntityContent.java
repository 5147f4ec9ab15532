package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.query.NdPromQueriable;

/**
 * The content of one entity of a project (a rule, a function, a ruleflow, a class...), as the
 * builder edits it. Its type and subtype are the ones of the repository item that holds it; the
 * content is read from and written back through that item.
 */
public class NdPromEntityContent implements NdPromItemContent, NdPromEntity, NdPromQueriable, Cloneable {
    private int type;
    private int subType;
    private NdPromItem item;
    private NdContentContainer contentContainer;
    private NdInstantiationElement entityManagementProperties;
    private NdPromTextContent nameContent;
    private NdPromTextContent commentContent;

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

    public void setContentContainer(NdContentContainer contentContainer) {
        this.contentContainer = contentContainer;
        if (contentContainer != null && item != null) {
            ContentItemResolver.register(contentContainer, item);
        }
    }

    public NdInstantiationElement getEntityManagementProperties() throws NdRomException {
        return entityManagementProperties;
    }

    public void setEntityManagementProperties(NdInstantiationElement properties) {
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
            deepCopyFields(copy);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces, in the copy, every nested content, array and list by a copy of its own. */
    private static void deepCopyFields(NdPromEntityContent copy) {
        for (Class<?> c = copy.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) || field.getName().equals("item")) {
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
