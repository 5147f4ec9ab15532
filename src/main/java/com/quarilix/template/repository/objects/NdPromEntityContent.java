package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateResolveException;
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
        for (java.lang.reflect.Field field : partFields(getClass())) {
            Object value = get(field, this);
            if (value instanceof java.util.List) {
                for (Object part : (java.util.List<?>) value) {
                    if (part instanceof NdPromEntityContent) {
                        parts.add((NdPromEntityNode) part);
                    }
                }
            } else if (value instanceof NdPromEntityContent) {
                parts.add((NdPromEntityNode) value);
            }
        }
        return parts.toArray(new NdPromEntityNode[0]);
    }

    /** The fields of a content class that may hold parts: all but the static ones, item and parent, the superclasses' first. */
    private static java.util.List<java.lang.reflect.Field> partFields(Class<?> type) {
        java.util.List<java.lang.reflect.Field> fields = new java.util.ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            int at = 0;
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    && !field.getName().equals("item") && !field.getName().equals("parent")) {
                    field.setAccessible(true);
                    fields.add(at++, field);
                }
            }
        }
        return fields;
    }

    private static Object get(java.lang.reflect.Field field, Object content) {
        try {
            return field.get(content);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes this content the parent of every content it holds in a field, an array or a list. */
    private void adoptParts() {
        for (java.lang.reflect.Field field : partFields(getClass())) {
            Object value = get(field, this);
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
        }
    }

    /** Replaces, in the copy, every nested content, array and list by a copy of its own. */
    private static void deepCopyFields(NdPromEntityContent copy) {
        for (java.lang.reflect.Field field : partFields(copy.getClass())) {
            Object value = get(field, copy);
            Object copied = copyValue(value);
            if (copied != value) {
                try {
                    field.set(copy, copied);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Resolves this content, a copy of a template's entity, for an element of an instance of the
     * template (the instance itself at the top): each text it holds is written with the element's
     * values, and each placeholder that a list of it holds is replaced by the entities that the
     * element at the placeholder's reference makes (for a list, those of its items): the entity of
     * the template that fills the element, resolved for it. A missing element, one whose template
     * makes no entity of the placeholder's kind, and a template used inside its own entity fail.
     *
     * @param resolving the templates whose entities are being resolved, the outermost first
     * @throws NdTemplateResolveException on a missing binding, an invalid binding type or recursive usage
     */
    @SuppressWarnings("unchecked")
    public void resolve(NdInstantiationElement element, java.util.List<NdTemplate> resolving) throws NdTemplateException {
        for (java.lang.reflect.Field field : partFields(getClass())) {
            Object value = get(field, this);
            java.util.List<Object> parts = value instanceof java.util.List ? (java.util.List<Object>) value
                                                                           : java.util.Collections.singletonList(value);
            for (int i = parts.size() - 1; i >= 0; i--) {
                Object part = parts.get(i);
                if (part instanceof NdPromContentPlaceholder && value instanceof java.util.List) {
                    parts.remove(i);
                    release(part);
                    java.util.List<NdPromEntityContent> made = bound((NdPromContentPlaceholder) part, element, resolving);
                    parts.addAll(i, made);
                    made.forEach(this::adopt);
                } else if (part instanceof NdPromEntityContent) {
                    ((NdPromEntityContent) part).resolve(element, resolving);
                } else if (part instanceof NdPromTextContent) {
                    ((NdPromTextContent) part).resolve(element);
                }
            }
        }
    }

    /** The entities that the element at the placeholder's reference makes, resolved for it. */
    private static java.util.List<NdPromEntityContent> bound(NdPromContentPlaceholder placeholder, NdInstantiationElement element,
            java.util.List<NdTemplate> resolving) throws NdTemplateException {
        NdInstantiationElement bound = element.lookup(placeholder.getReference());
        if (bound == null) {
            throw new NdTemplateResolveException("Missing binding " + placeholder.getDisplayReference() + " in " + element.getDisplayPath());
        }
        java.util.List<NdPromEntityContent> made = new java.util.ArrayList<>();
        for (NdInstantiationElement e : bound.isList() ? bound.getElements() : new NdInstantiationElement[] { bound }) {
            NdTemplate template = e.getTemplate();
            if (resolving.contains(template)) {
                throw new NdTemplateResolveException("Recursive usage of " + template.getIdeName() + " in " + placeholder.getDisplayReference());
            }
            NdPromEntityContent entity = template instanceof NdPromTemplate ? ((NdPromTemplate) template).getEntityContent() : null;
            for (Class<?> kind : placeholder.getClass().getInterfaces()) {
                if (!kind.isInstance(entity)) {
                    throw new NdTemplateResolveException("Invalid binding type for " + placeholder.getDisplayReference() + ": "
                        + (template == null ? null : template.getIdeName()) + " makes no " + kind.getSimpleName());
                }
            }
            entity = (NdPromEntityContent) entity.clone();
            resolving.add(template);
            entity.resolve(e, resolving);
            resolving.remove(template);
            made.add(entity);
        }
        return made;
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
