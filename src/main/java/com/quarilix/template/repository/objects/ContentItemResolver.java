package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.repository.NdPromItem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds the repository item that holds a piece of engine content. Contents are registered here
 * when they are bound to their item; the map holds them weakly, so that closed items are not kept.
 */
public final class ContentItemResolver {
    private static final Map<Object, NdPromItem> ITEMS = new WeakHashMap<>();

    private ContentItemResolver() {
    }

    /** Records that the given content is held by the given item. */
    public static void register(Object content, NdPromItem item) {
        if (content == null) {
            return;
        }
        synchronized (ITEMS) {
            if (item == null) {
                ITEMS.remove(content);
            } else {
                ITEMS.put(content, item);
            }
        }
    }

    /** The item that holds the container, or null when the container belongs to no known item. */
    public static NdPromItem resolveItem(NdContentContainer container) {
        return lookup(container);
    }

    public static NdPromItem resolve(NdContentContainer container) {
        return lookup(container);
    }

    public static NdPromItem resolve(NdContentElement element) {
        return lookup(element);
    }

    private static NdPromItem lookup(Object content) {
        if (content == null) {
            return null;
        }
        synchronized (ITEMS) {
            return ITEMS.get(content);
        }
    }
}
