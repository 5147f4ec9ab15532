/*
 * Builds a tree of differences between two versions of a project part and then serves that tree to
 * the builder's views. compare looks at the kinds of the two objects and recurses. Folders go
 * through compareEntries, entity contents through compareContents and instances through
 * compareInstances, and all three pass their named parts to compareKeyed, which calls compare
 * again for each pair. Each level returns null when nothing differs, so a parent keeps only the
 * children that came back non-null. The remaining static methods read a finished tree: they list
 * parts that can be shown or are visible, turn an id from NdPromDiffQueryDifference.getId back
 * into its node, label elements and versions, and point a comparison query instance at entry
 * locations.
 */
package com.quarilix.template.repository.query.java.diff;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.query.NdRomQueryResultItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

/**
 * Compares two versions of a part of a project, in Java: two projects or folders (their entries,
 * matched by storage name), two items (their contents), two entity contents (their texts, values
 * and parts), or two instances (their elements and values). The result is a tree of differences,
 * or null when the two are alike.
 */
public final class NdPromDiffQueryUtil {
    /**
     * Side names: NdPromDiffQueryDifference.getTarget returns side 2 only for TARGET2 and side 1
     * for any other string, while NdPromDiffQueryResultsTargetInfo.isValid accepts exactly these
     * two.
     */
    public static final String TARGET1 = "TARGET1";
    public static final String TARGET2 = "TARGET2";

    /**
     * The class has only static methods and cannot be instantiated.
     */
    private NdPromDiffQueryUtil() {
    }

    /** The differences between the two, named by the given name, or null when they are alike. */
    public static NdPromDiffQueryDifference compare(Object target1, Object target2, String name) throws NdRomException {
        // Nulls are settled before any type check, so the branches below can use both sides. One
        // missing side gives an ADDED or DELETED leaf; two missing sides give no difference.
        if (target1 == null && target2 == null) {
            return null;
        } else if (target1 == null) {
            return new NdPromDiffQueryDifference(NdPromDiffQueryDifference.ADDED, name, null, target2);
        } else if (target2 == null) {
            return new NdPromDiffQueryDifference(NdPromDiffQueryDifference.DELETED, name, target1, null);
        }
        // The first branch whose type test both sides pass decides. When the two are of different
        // kinds, no branch applies, and the closing equals check marks them CHANGED unless equals
        // says they are alike.
        if (target1 instanceof NdPromDirectory && target2 instanceof NdPromDirectory) {
            return compareEntries(target1, ((NdPromDirectory) target1).getEntries(), target2,
                                  ((NdPromDirectory) target2).getEntries(), name);
        }
        // The item has no node of its own content here. A difference of the contents is wrapped,
        // so the tree keeps a node for the item above the node for its content.
        if (target1 instanceof NdPromItem && target2 instanceof NdPromItem) {
            NdPromDiffQueryDifference inner = compare(((NdPromItem) target1).getItemContent(),
                                                      ((NdPromItem) target2).getItemContent(), name);
            return inner == null ? null : wrap(inner, name, target1, target2);
        }
        // A template differs when its entity content differs, or when only its comment or display
        // name changed. A change to those two gives a CHANGED leaf with no children, since neither
        // has a node of its own.
        if (target1 instanceof NdPromTemplate && target2 instanceof NdPromTemplate) {
            NdPromTemplate t1 = (NdPromTemplate) target1;
            NdPromTemplate t2 = (NdPromTemplate) target2;
            NdPromDiffQueryDifference inner = compare(t1.getEntityContent(), t2.getEntityContent(), name);
            if (inner == null && Objects.equals(t1.getComment(), t2.getComment())
                && Objects.equals(t1.getDisplayName(), t2.getDisplayName())) {
                return null;
            }
            return inner != null ? wrap(inner, name, target1, target2)
                                 : new NdPromDiffQueryDifference(NdPromDiffQueryDifference.CHANGED, name, target1, target2);
        }
        if (target1 instanceof NdInstantiationElement && target2 instanceof NdInstantiationElement) {
            return compareInstances((NdInstantiationElement) target1, (NdInstantiationElement) target2, name);
        }
        if (target1 instanceof NdPromEntityContent && target2 instanceof NdPromEntityContent) {
            return compareContents((NdPromEntityContent) target1, (NdPromEntityContent) target2, name);
        }
        // Text contents are alike when their texts are equal, whatever the objects' own equals
        // would say.
        if (target1 instanceof NdPromTextContent && target2 instanceof NdPromTextContent) {
            return ((NdPromTextContent) target1).getText().equals(((NdPromTextContent) target2).getText()) ? null
                : new NdPromDiffQueryDifference(NdPromDiffQueryDifference.CHANGED, name, target1, target2);
        }
        // Any other pair, including plain values such as strings or numbers, is decided by equals.
        return target1.equals(target2) ? null
            : new NdPromDiffQueryDifference(NdPromDiffQueryDifference.CHANGED, name, target1, target2);
    }

    /**
     * The outer node gets the same name and both targets, with the inner difference as its only
     * child, so the inner one sits at position 0 below it in getId.
     */
    private static NdPromDiffQueryDifference wrap(NdPromDiffQueryDifference inner, String name, Object t1, Object t2) {
        NdPromDiffQueryDifference outer = new NdPromDiffQueryDifference(NdPromDiffQueryDifference.CHANGED, name, t1, t2);
        outer.addChild(inner);
        return outer;
    }

    /**
     * Entries of each folder are keyed by storage name. If two entries of one folder share a key,
     * the later one replaces the earlier in the map but keeps the earlier one's position. Order is
     * not counted, so moving an entry alone is no difference.
     */
    private static NdPromDiffQueryDifference compareEntries(Object dir1, NdPromEntry[] entries1, Object dir2,
            NdPromEntry[] entries2, String name) throws NdRomException {
        Map<String, Object> left = new LinkedHashMap<>();
        for (NdPromEntry e : entries1) {
            left.put(keyOf(e), e);
        }
        Map<String, Object> right = new LinkedHashMap<>();
        for (NdPromEntry e : entries2) {
            right.put(keyOf(e), e);
        }
        return compareKeyed(dir1, left, dir2, right, name, false);
    }

    /**
     * The storage name comes first and the display name is used when there is none. When reading
     * the display name fails, the key is null, which LinkedHashMap accepts as one more key.
     */
    private static String keyOf(NdRomEntry entry) {
        String key = entry.getStorageName();
        if (key != null)
            return key;
        try {
            return entry.getDisplayName();
        } catch (NdRomException e) {
            return null;
        }
    }

    /**
     * Compares two sets of named parts: a part on one side only is added or deleted, parts of the
     * same name are compared. When the names are the same but their order is not, and the order
     * counts, the parent's difference is an order change.
     */
    private static NdPromDiffQueryDifference compareKeyed(Object t1, Map<String, Object> left, Object t2,
            Map<String, Object> right, String name, boolean ordered) throws NdRomException {
        // The result node is built up front but returned only if some child differed. Its children
        // are named by their keys.
        NdPromDiffQueryDifference result = new NdPromDiffQueryDifference(NdPromDiffQueryDifference.CHANGED, name, t1, t2);
        boolean different = false;
        for (Map.Entry<String, Object> e : left.entrySet()) {
            // A key missing on the right gives null from get, which compare turns into a DELETED
            // child.
            NdPromDiffQueryDifference child = compare(e.getValue(), right.get(e.getKey()), e.getKey());
            if (child != null) {
                result.addChild(child);
                different = true;
            }
        }
        // Right-only keys become ADDED children after all left keys. In the result, changes and
        // deletions therefore come in left order, and additions follow in right order.
        for (Map.Entry<String, Object> e : right.entrySet()) {
            if (!left.containsKey(e.getKey())) {
                result.addChild(compare(null, e.getValue(), e.getKey()));
                different = true;
            }
        }
        // Order is checked only when nothing else differs. Example: left keys [a, b] and right
        // keys [b, a], where a and b compare alike, give one ORDER_CHANGED node with no children
        // instead of null.
        if (!different && ordered && !new ArrayList<>(left.keySet()).equals(new ArrayList<>(right.keySet()))) {
            return new NdPromDiffQueryDifference(NdPromDiffQueryDifference.ORDER_CHANGED, name, t1, t2);
        }
        return different ? result : null;
    }

    private static NdPromDiffQueryDifference compareContents(NdPromEntityContent c1, NdPromEntityContent c2, String name)
            throws NdRomException {
        // The given name wins; the content's own name labels the node only when compare was called
        // with a null name.
        String label = name != null ? name : c1.getName();
        // Contents of a different class, type or subtype become one CHANGED leaf, and their fields
        // are not compared.
        if (c1.getClass() != c2.getClass() || c1.getType() != c2.getType() || c1.getSubType() != c2.getSubType()) {
            return new NdPromDiffQueryDifference(NdPromDiffQueryDifference.CHANGED, label, c1, c2);
        }
        NdPromDiffQueryDifference result = new NdPromDiffQueryDifference(NdPromDiffQueryDifference.CHANGED, label, c1, c2);
        boolean different = false;
        // Reflection walks every declared field of the class and its superclasses up to Object, so
        // fields declared in a subclass are compared without changes here.
        for (Class<?> c = c1.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and transient fields, and any field named parent, are skipped, so they
                // never count as a difference.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                    || field.getName().equals("parent")) {
                    continue;
                }
                Object v1;
                Object v2;
                try {
                    // setAccessible lets private fields be read. An IllegalAccessException becomes
                    // an unchecked IllegalStateException, which compare does not declare.
                    field.setAccessible(true);
                    v1 = field.get(c1);
                    v2 = field.get(c2);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // List fields are matched by part name, and their order counts. Unless the outcome
                // is a pure order change, the list's own node is dropped and its children move
                // under this content.
                if (v1 instanceof List || v2 instanceof List) {
                    NdPromDiffQueryDifference child = compareKeyed(c1, keyed((List<?>) v1), c2, keyed((List<?>) v2),
                                                                   label, true);
                    if (child != null) {
                        if (child.getDifferenceType() == NdPromDiffQueryDifference.ORDER_CHANGED) {
                            result.addChild(child);
                        } else {
                            // getChildren returns a new array, so adding the children elsewhere
                            // does not disturb this loop. addChild resets each child's parent, so
                            // their ids now run through this content.
                            for (NdPromDiffQueryDifference grandChild : child.getChildren()) {
                                result.addChild(grandChild);
                            }
                        }
                        different = true;
                    }
                } else if (v1 instanceof NdPromEntityContent || v2 instanceof NdPromEntityContent) {
                    // Nested contents are compared recursively and named by their own name, or by
                    // the field name when they have none.
                    NdPromDiffQueryDifference child = compare(v1, v2, partName(v1, v2, field.getName()));
                    if (child != null) {
                        result.addChild(child);
                        different = true;
                    }
                } else if (!sameValue(v1, v2)) {
                    different = true;
                }
            }
        }
        return different ? result : null;
    }

    /**
     * Text contents compare by text. A text against a value that is not a text counts as alike
     * only when the text is empty, so a null field and an empty text give no difference.
     */
    private static boolean sameValue(Object v1, Object v2) {
        if (v1 instanceof NdPromTextContent && v2 instanceof NdPromTextContent) {
            return ((NdPromTextContent) v1).getText().equals(((NdPromTextContent) v2).getText());
        }
        if (v1 instanceof NdPromTextContent || v2 instanceof NdPromTextContent) {
            NdPromTextContent text = (NdPromTextContent) (v1 instanceof NdPromTextContent ? v1 : v2);
            return text.isEmpty();
        }
        return Objects.equals(v1, v2);
    }

    /**
     * The name comes from side 1, or from side 2 when side 1 is null. The field name is used when
     * that side has no name or is not a content.
     */
    private static String partName(Object v1, Object v2, String fieldName) {
        Object v = v1 != null ? v1 : v2;
        String name = v instanceof NdPromEntityContent ? ((NdPromEntityContent) v).getName() : null;
        return name != null ? name : fieldName;
    }

    /** The parts of a list by name; parts without a name by their position. */
    private static Map<String, Object> keyed(List<?> list) {
        // Keys follow list order. Example: parts named x and x, then one without a name, at
        // positions 0 to 2, give the keys x, #1 and #2, so only the first of two equal names is
        // matched by name.
        Map<String, Object> result = new LinkedHashMap<>();
        // A null list gives an empty map, so a list present on one side only shows all its parts
        // as added or deleted.
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            Object part = list.get(i);
            String name = part instanceof NdPromEntityContent ? ((NdPromEntityContent) part).getName()
                        : part instanceof NdPromTextContent ? null : null;
            String key = name != null && name.length() > 0 && !result.containsKey(name) ? name : "#" + i;
            result.put(key, part);
        }
        return result;
    }

    private static NdPromDiffQueryDifference compareInstances(NdInstantiationElement e1, NdInstantiationElement e2, String name)
            throws NdRomException {
        // The label is chosen as for contents: the given name, else the element's display name.
        String label = name != null ? name : e1.getDisplayName();
        NdPromDiffQueryDifference result = new NdPromDiffQueryDifference(NdPromDiffQueryDifference.CHANGED, label, e1, e2);
        boolean different = false;
        // A changed value of a valued instance marks the instance changed but adds no child for
        // the value.
        if (e1 instanceof NdValuedInstance && e2 instanceof NdValuedInstance
            && !Objects.equals(((NdValuedInstance) e1).getValue(), ((NdValuedInstance) e2).getValue())) {
            different = true;
        }
        Map<String, Object> left = new LinkedHashMap<>();
        NdInstantiationElement[] elements1 = e1.getElements();
        for (int i = 0; i < elements1.length; i++) {
            // Keys are built while the map fills, so a repeated name falls back to its position,
            // as in keyed.
            left.put(elementKey(elements1[i], i, left), elements1[i]);
        }
        Map<String, Object> right = new LinkedHashMap<>();
        NdInstantiationElement[] elements2 = e2.getElements();
        for (int i = 0; i < elements2.length; i++) {
            right.put(elementKey(elements2[i], i, right), elements2[i]);
        }
        // The order of child elements counts only when side 1 is a list. The children are moved
        // under this instance unless only their order changed, as for list fields of contents.
        NdPromDiffQueryDifference children = compareKeyed(e1, left, e2, right, label, e1.isList());
        if (children != null) {
            if (children.getDifferenceType() == NdPromDiffQueryDifference.ORDER_CHANGED) {
                result.addChild(children);
            } else {
                for (NdPromDiffQueryDifference child : children.getChildren()) {
                    result.addChild(child);
                }
            }
            different = true;
        }
        return different ? result : null;
    }

    /**
     * Uses the name unless it is null or already taken, then "#" and the position. Unlike keyed,
     * an empty name is used as a key.
     */
    private static String elementKey(NdInstantiationElement element, int index, Map<String, Object> taken) {
        String name = element.getName();
        return name != null && !taken.containsKey(name) ? name : "#" + index;
    }

    /** The differences directly below the given one. */
    public static NdPromDiffQueryDifference[] getChildDifferences(NdPromDiffQueryDifference difference) {
        // A null difference gives an empty array rather than null.
        return difference == null ? new NdPromDiffQueryDifference[0] : difference.getChildren();
    }

    /** The element of the difference on the given side ({@link #TARGET1} or {@link #TARGET2}). */
    public static Object getTargetElementFromDifference(NdPromDiffQueryDifference difference, String side) {
        // Strict lookup, so the missing side of an added or deleted difference gives null.
        return getTargetElementFromDifference(difference, side, true);
    }

    /**
     * The element of the difference on the given side. Unless the side is strict, an element that
     * the side lacks (an added or deleted one) is taken from the other side.
     */
    public static Object getTargetElementFromDifference(NdPromDiffQueryDifference difference, String side, boolean strict) {
        if (difference == null) {
            return null;
        }
        Object target = difference.getTarget(side);
        // Example: for an ADDED difference and side TARGET1, strict lookup gives null, while
        // non-strict lookup gives the side-2 element.
        if (target == null && !strict) {
            target = difference.getTarget(TARGET1.equals(side) ? TARGET2 : TARGET1);
        }
        return target;
    }

    /** Whether the builder can show the difference of such an object side by side. */
    public static boolean canShowVisualDifference(Object object) {
        return object instanceof NdInstantiationElement || object instanceof NdPromFlowRuleflowContent;
    }

    /**
     * For each difference of the tree that has parts the builder can show side by side, the
     * differences below it that can be shown so (the difference itself as well, if asked).
     */
    public static Hashtable findChildDiffsWhichCanShowVisualDiff(NdPromDiffQueryDifference difference, boolean includeSelf) {
        // The keys are difference nodes. The class does not override equals or hashCode, so keys
        // are matched by identity.
        Hashtable<NdPromDiffQueryDifference, Vector<NdPromDiffQueryDifference>> result = new Hashtable<>();
        if (difference == null) {
            return result;
        }
        // Walks the whole tree. A parent becomes a key only when at least one of its direct
        // children can be shown, and its vector lists those children in tree order.
        collectVisual(difference, result);
        // With includeSelf, the root is put first in its own vector, which is created if the root
        // had no showable children.
        if (includeSelf && canShow(difference)) {
            Vector<NdPromDiffQueryDifference> own = result.computeIfAbsent(difference, d -> new Vector<>());
            own.add(0, difference);
        }
        return result;
    }

    private static boolean canShow(NdPromDiffQueryDifference d) {
        // A difference can be shown when either side can, so added and deleted parts qualify
        // through the one side they have.
        return canShowVisualDifference(d.getTarget(TARGET1)) || canShowVisualDifference(d.getTarget(TARGET2));
    }

    private static void collectVisual(NdPromDiffQueryDifference parent, Hashtable<NdPromDiffQueryDifference, Vector<NdPromDiffQueryDifference>> out) {
        // Recurses into every child, showable or not, so showable parts deep below plain ones are
        // found. They are keyed to their direct parent, not to the root.
        for (NdPromDiffQueryDifference child : parent.getChildren()) {
            if (canShow(child)) {
                out.computeIfAbsent(parent, d -> new Vector<>()).add(child);
            }
            collectVisual(child, out);
        }
    }

    /**
     * The elements below the root, on the given side, that a leaf difference of the tree names,
     * leaving out the hidden ones.
     */
    public static Vector getVisibleInstantiationElements(NdPromDiffQueryDifference difference, String side,
            NdInstantiationElement root, Vector hidden) throws com.quarilix.util.NdWrappedException {
        Vector<NdInstantiationElement> result = new Vector<>();
        collectVisible(difference, side, root, hidden, result);
        return result;
    }

    private static void collectVisible(NdPromDiffQueryDifference difference, String side, NdInstantiationElement root,
            Vector hidden, Vector<NdInstantiationElement> out) {
        if (difference == null) {
            return;
        }
        NdPromDiffQueryDifference[] children = difference.getChildren();
        // Only leaves are taken. Inner nodes are walked through, but their own elements are not
        // added.
        if (children.length == 0) {
            Object target = difference.getTarget(side);
            // A candidate must be an element below the root (the root itself counts), not in
            // hidden and not already listed; Vector.contains uses equals. The walk is depth-first,
            // so elements come out in tree order.
            if (target instanceof NdInstantiationElement && isBelow((NdInstantiationElement) target, root)
                && (hidden == null || !hidden.contains(target)) && !out.contains(target)) {
                out.add((NdInstantiationElement) target);
            }
        }
        for (NdPromDiffQueryDifference child : children) {
            collectVisible(child, side, root, hidden, out);
        }
    }

    private static boolean isBelow(NdInstantiationElement element, NdInstantiationElement root) {
        // Follows getParent from the element itself upward and compares each step with the root by
        // identity.
        for (NdInstantiationElement e = element; e != null; e = e.getParent()) {
            if (e == root) {
                return true;
            }
        }
        return false;
    }

    /** The difference of the result items that the id ({@link NdPromDiffQueryDifference#getId()}) names, below the item's own. */
    public static NdPromDiffQueryDifference convertIdToDifferenceObject(Object resultItems, String id) {
        // Ids have the form "item:path", where item is an index into the result items and path is
        // a getId value. Without a colon, the whole id is the path and item 0 is used, and a null
        // id names item 0's own difference. Example: "2:0.1" takes item 2's difference, then its
        // child 0, then that child's child 1.
        String[] path = id == null ? new String[0] : id.split(":", 2);
        // Items may come as an array or as a List. Anything else gives no items, so the method
        // returns null.
        Object[] items = resultItems instanceof Object[] ? (Object[]) resultItems
                       : resultItems instanceof List ? ((List<?>) resultItems).toArray() : new Object[0];
        int item = 0;
        String rest = id;
        if (path.length == 2) {
            try {
                // A non-number before the colon gives null.
                item = Integer.parseInt(path[0]);
                rest = path[1];
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (item < 0 || item >= items.length) {
            return null;
        }
        // A result item is unwrapped to its result object, and other entries are used as they are.
        // Only a difference can start the walk.
        Object top = items[item] instanceof NdRomQueryResultItem ? ((NdRomQueryResultItem) items[item]).getResultObject() : items[item];
        if (!(top instanceof NdPromDiffQueryDifference)) {
            return null;
        }
        NdPromDiffQueryDifference current = (NdPromDiffQueryDifference) top;
        if (rest == null || rest.length() == 0) {
            return current;
        }
        // Each step must be a number within the children of the current node, or the method
        // returns null.
        for (String index : rest.split("\\.")) {
            NdPromDiffQueryDifference[] children = current.getChildren();
            int i;
            try {
                i = Integer.parseInt(index);
            } catch (NumberFormatException e) {
                return null;
            }
            if (i < 0 || i >= children.length) {
                return null;
            }
            current = children[i];
        }
        return current;
    }

    /** The name of an element of a difference as the builder lists it. */
    public static String getDiffQueryTargetElementDisplayName(Object element) {
        // The checks run in this order, so an object of more than one of these kinds gets the
        // first label that applies. A null element gives the empty string.
        if (element instanceof NdPromEntityContent) {
            String name = ((NdPromEntityContent) element).getFullName();
            return name != null ? name : "";
        } else if (element instanceof NdInstantiationElement) {
            return ((NdInstantiationElement) element).getDisplayPath();
        } else if (element instanceof NdPromNamed) {
            String name = ((NdPromNamed) element).getName();
            return name != null ? name : "";
        } else if (element instanceof NdRomEntry) {
            try {
                return ((NdRomEntry) element).getDisplayName();
            } catch (NdRomException e) {
                return "";
            }
        }
        return element == null ? "" : element.toString();
    }

    /** The project instance that holds the element, or null when it is held by none. */
    public static NdPromInstance findPromInstanceForInstantiationElement(NdInstantiationElement element) {
        if (element == null) {
            return null;
        }
        // An element that is itself an instantiation is its own holder; otherwise its
        // instantiation is asked. Only an NdPromInstance is returned.
        NdInstantiation instantiation = element instanceof NdInstantiation ? (NdInstantiation) element : element.getInstantiation();
        return instantiation instanceof NdPromInstance ? (NdPromInstance) instantiation : null;
    }

    /** The words that stand for versions without a number of their own. */
    public static final String BASE_VERSION = "BaseVersion";
    public static final String LATEST_VERSION = "LatestVersion";
    public static final String WORKING_COPY = "WorkingCopy";

    /** The label of a version: the words for the named versions, the id itself for the others. */
    public static String getLocalizedStringForVersionId(String versionId) {
        // A null id counts as the working copy. Any other id, such as "v3", comes back unchanged.
        if (BASE_VERSION.equals(versionId)) {
            return "Base version";
        } else if (LATEST_VERSION.equals(versionId)) {
            return "Latest version";
        } else if (WORKING_COPY.equals(versionId) || versionId == null) {
            return "Working copy";
        }
        return versionId;
    }

    /**
     * The id of the version of the item that a version name means. A named version stands for
     * itself here; the repository resolves it when the version is read.
     */
    public static String getActualVersionId(NdPromItem item, String version) {
        // A null or empty version becomes WORKING_COPY, and every other version, named or not, is
        // passed through unchanged.
        return version == null || version.length() == 0 ? WORKING_COPY : version;
    }

    /**
     * Compares two versions of an item's content. Two names of the same version are alike; reading
     * an older version of an item needs the repository's version history.
     */
    public static NdPromDiffQueryDifference compareVersions(NdPromItemContent content, String displayPath, String versionId1,
            String versionId2) throws NdRomException {
        // Equal ids, including two nulls, give no difference, and any other pair throws. Ids are
        // compared as given; passing both through getActualVersionId first turns null and empty
        // ids into WORKING_COPY, so they compare equal to it.
        if (Objects.equals(versionId1, versionId2)) {
            return null;
        }
        throw new NdRomException("The versions " + getLocalizedStringForVersionId(versionId1) + " and "
            + getLocalizedStringForVersionId(versionId2) + " of " + (displayPath != null ? displayPath : "the item")
            + " cannot be read: the repository keeps no version history");
    }

    /** Makes the comparison query compare the entry with its own project's current state. */
    public static void updateDiffQueryInstanceForEntry(NdPromInstance instance, NdRomEntry entry) {
        // Both targets get the same location.
        updateDiffQueryInstanceForEntry(instance, entry, entry);
    }

    /** Sets the project locations of the comparison query's two targets to the entries' locations. */
    public static void updateDiffQueryInstanceForEntry(NdPromInstance instance, NdRomEntry source, NdRomEntry target) {
        // The elements are looked up by dotted path, such as "target1.projectPath", built from the
        // target name and PROJECT_LOCATION.
        setLocation(instance, "target1", source);
        setLocation(instance, "target2", target);
    }

    private static void setLocation(NdPromInstance instance, String targetName, NdRomEntry entry) {
        // Nothing is set for a null entry, an entry without a location, or a lookup that yields no
        // valued instance, so the target keeps its earlier value.
        if (entry != null && entry.getLocation() != null) {
            NdInstantiationElement element = instance.safeLookup(targetName + "." + NdPromDiffQueryTargetConfig.PROJECT_LOCATION);
            if (element instanceof NdValuedInstance) {
                ((NdValuedInstance) element).setValue(entry.getLocation().toString());
            }
        }
    }
}
