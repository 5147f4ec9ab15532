/*
 * Keeps a name-keyed, insertion-ordered map of classes and enumerations, plus a bit mask of kinds
 * for each class. The map is filled either directly through addClass and removeClass or wholesale
 * by prepareBom from the registered parts. The kind queries read the mask, and the collection
 * queries walk up the superclass chain. Each change is announced to a snapshot of the listeners,
 * removals before additions. Enumerations share the map with classes and are told apart only when
 * listing.
 */
package com.quarilix.template.repository.objects.bom;

import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassProviderProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A business object model kept in memory. The project's model is built from the models of its
 * BOM items: {@link #prepareBom()} gathers the classes of every part into the project's model and
 * tells the listeners what was added and removed.
 */
public class ProjectBom implements NdPromBom, ListenableBom {
    /**
     * Bit flags, one per power of two, so a kind of EXPERT | HIDDEN is 17 and each flag can be
     * tested alone.
     */
    public static final int EXPERT = 1;
    public static final int SYSTEM = 2;
    public static final int SUPPORT = 4;
    public static final int BUILTIN = 8;
    public static final int HIDDEN = 16;
    public static final int COLLECTION = 32;
    public static final int ENUMERABLE_COLLECTION = 64;

    /**
     * One map for classes and enumerations, so a class and an enumeration with the same name
     * replace each other.
     */
    private final Map<String, NdPromClass> classes = new LinkedHashMap<>();
    /**
     * Keyed by the class object, not its name, so a replaced class's entry has to be dropped, as
     * addClass does.
     */
    private final Map<NdPromClass, Integer> kinds = new HashMap<>();
    private final List<NdPromBom> parts = new ArrayList<>();
    private final List<BomChangeListener> listeners = new ArrayList<>();
    private final List<NdExternalClassProviderProvider> classProviders = new ArrayList<>();

    /** Adds a class (or an enumeration) with the kinds it has, a sum of the constants above. */
    public void addClass(NdPromClass promClass, int kind) {
        // put returns the class that had the name, and its kinds are dropped; listeners hear only
        // of the addition, not of a removal of the old class.
        NdPromClass previous = classes.put(promClass.getName(), promClass);
        if (previous != null) {
            kinds.remove(previous);
        }
        kinds.put(promClass, kind);
        fireAdded(new NdPromClass[] { promClass });
    }

    public void removeClass(NdPromClass promClass) {
        // The two-argument remove acts only when the name still maps to this very object, so
        // removing a class that has since been replaced under its name does nothing and fires
        // nothing.
        if (classes.remove(promClass.getName(), promClass)) {
            kinds.remove(promClass);
            fireRemoved(new NdPromClass[] { promClass });
        }
    }

    /** Adds a model whose classes this one takes in when it is prepared. */
    public void addPart(NdPromBom part) {
        if (!parts.contains(part)) {
            parts.add(part);
        }
    }

    public void removePart(NdPromBom part) {
        parts.remove(part);
    }

    /**
     * Brings the model up to date with its parts: the classes of the parts replace the ones that
     * came from them before. Listeners learn which classes were added and removed.
     */
    public void prepareBom() {
        // With no parts, the model keeps whatever addClass put in; with parts, classes added
        // directly that no part supplies are removed below.
        if (parts.isEmpty()) {
            return;
        }
        Map<String, NdPromClass> fresh = new LinkedHashMap<>();
        Map<NdPromClass, Integer> freshKinds = new HashMap<>();
        for (NdPromBom part : parts) {
            for (NdPromClass c : part.getClasses()) {
                // A name repeated in a later part overrides the earlier one, and enumerations
                // override same-named classes the same way.
                fresh.put(c.getName(), c);
                freshKinds.put(c, kindIn(part, c));
            }
            for (NdPromEnumeration e : part.getEnumerations()) {
                fresh.put(e.getName(), e);
                freshKinds.put(e, kindIn(part, e));
            }
        }
        List<NdPromClass> removed = new ArrayList<>();
        for (NdPromClass c : classes.values()) {
            // Compared by identity: a part that hands over a new object under an old name puts the
            // old one in removed and the new one in added, so reloading class A fires both events
            // for A.
            if (fresh.get(c.getName()) != c) {
                removed.add(c);
            }
        }
        List<NdPromClass> added = new ArrayList<>();
        for (NdPromClass c : fresh.values()) {
            if (classes.get(c.getName()) != c) {
                added.add(c);
            }
        }
        // Both maps are replaced before any event fires, so listeners already see the new model.
        classes.clear();
        classes.putAll(fresh);
        kinds.clear();
        kinds.putAll(freshKinds);
        if (!removed.isEmpty()) {
            fireRemoved(removed.toArray(new NdPromClass[0]));
        }
        if (!added.isEmpty()) {
            fireAdded(added.toArray(new NdPromClass[0]));
        }
    }

    private static int kindIn(NdPromBom part, NdPromClass c) {
        int kind = 0;
        // Asks the part for each flag and ORs them together; a class the part calls expert and
        // hidden gets 1 | 16 = 17.
        kind |= part.isExpertClass(c) ? EXPERT : 0;
        kind |= part.isSystemClass(c) ? SYSTEM : 0;
        kind |= part.isSupportClass(c) ? SUPPORT : 0;
        kind |= part.isBuiltinClass(c) ? BUILTIN : 0;
        kind |= part.isHiddenClass(c) ? HIDDEN : 0;
        kind |= part.isCollectionClass(c) ? COLLECTION : 0;
        kind |= part.isEnumerableCollectionClass(c) ? ENUMERABLE_COLLECTION : 0;
        return kind;
    }

    /** The classes of the model, enumerations left out. */
    public NdPromClass[] getClasses() {
        List<NdPromClass> result = new ArrayList<>();
        for (NdPromClass c : classes.values()) {
            if (!(c instanceof NdPromEnumeration)) {
                result.add(c);
            }
        }
        return result.toArray(new NdPromClass[0]);
    }

    public NdPromEnumeration[] getEnumerations() {
        List<NdPromEnumeration> result = new ArrayList<>();
        for (NdPromClass c : classes.values()) {
            if (c instanceof NdPromEnumeration) {
                result.add((NdPromEnumeration) c);
            }
        }
        return result.toArray(new NdPromEnumeration[0]);
    }

    /** The supplier of the classes a compilation imports is attached while the project compiles. */
    public synchronized void attachClassProvider(NdExternalClassProviderProvider provider) {
        if (provider != null)
            classProviders.add(provider);
    }

    public synchronized void detachClassProvider(NdExternalClassProviderProvider provider) {
        classProviders.remove(provider);
    }

    public NdExternalClass findExternalClass(String name) {
        return classes.get(name);
    }

    /** The class (or enumeration) of that name, or null when the model has none. */
    public NdPromClass findClass(String name) {
        return classes.get(name);
    }

    private boolean is(NdPromClass c, int kind) {
        Integer k = kinds.get(c);
        // A class with no entry counts as having no kind.
        return k != null && (k & kind) != 0;
    }

    public boolean isExpertClass(NdPromClass promClass) {
        return is(promClass, EXPERT);
    }

    public boolean isSystemClass(NdPromClass promClass) {
        return is(promClass, SYSTEM);
    }

    public boolean isSupportClass(NdPromClass promClass) {
        return is(promClass, SUPPORT);
    }

    public boolean isBuiltinClass(NdPromClass promClass) {
        return is(promClass, BUILTIN);
    }

    public boolean isHiddenClass(NdPromClass promClass) {
        return is(promClass, HIDDEN);
    }

    /** A collection class, or a class that inherits from one in this model. */
    public boolean isCollectionClass(NdPromClass promClass) {
        // Walks while the superclass is still a model class, stopping at the first provider class
        // or null. An enumerable collection counts as a collection too, so a class whose
        // superclass is flagged ENUMERABLE_COLLECTION is a collection class.
        for (NdExternalClass c = promClass; c instanceof NdPromClass; c = ((NdPromClass) c).getSuperclass()) {
            if (is((NdPromClass) c, COLLECTION | ENUMERABLE_COLLECTION)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnumerableCollectionClass(NdPromClass promClass) {
        for (NdExternalClass c = promClass; c instanceof NdPromClass; c = ((NdPromClass) c).getSuperclass()) {
            if (is((NdPromClass) c, ENUMERABLE_COLLECTION)) {
                return true;
            }
        }
        return false;
    }

    public boolean isExpertClass(NdPromEnumeration enumeration) {
        return is(enumeration, EXPERT);
    }

    public boolean isHiddenClass(NdPromEnumeration enumeration) {
        return is(enumeration, HIDDEN);
    }

    public boolean isSystemClass(NdPromEnumeration enumeration) {
        return is(enumeration, SYSTEM);
    }

    public boolean isSupportClass(NdPromEnumeration enumeration) {
        return is(enumeration, SUPPORT);
    }

    public void addBomChangeListener(BomChangeListener listener) {
        // Guarded by the list's own lock; duplicates are refused, so each listener is called once
        // per event.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeBomChangeListener(BomChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private BomChangeListener[] listeners() {
        synchronized (listeners) {
            // The fire methods loop over this copy, so a listener may add or remove listeners
            // while being notified without disturbing the loop.
            return listeners.toArray(new BomChangeListener[0]);
        }
    }

    private void fireAdded(NdPromClass[] added) {
        // A single event object is shared by every listener.
        BomChangeEvent event = new BomChangeEvent(this, added);
        for (BomChangeListener l : listeners()) {
            l.onClassesAdded(event);
        }
    }

    private void fireRemoved(NdPromClass[] removed) {
        BomChangeEvent event = new BomChangeEvent(this, removed);
        for (BomChangeListener l : listeners()) {
            l.onClassesRemoved(event);
        }
    }
}
