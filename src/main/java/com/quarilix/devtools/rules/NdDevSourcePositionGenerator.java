/*
 * Maps builder resources, their fields and content elements to source positions in a rule base,
 * using a compilation annotation as the position index. Lookups return null until both the index
 * and the rule base have been set through setPositionIndex and setRuleBase. A project close clears
 * both of them; dispose also drops the cache and unregisters the project listener that the
 * constructor added. Field lookups find the matching content element of the wrapped entity content
 * and take its text position from the index. When the index has no text position for the element,
 * non-start lookups fall back to a position computed from the element and cache it per element.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdRuleBase;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdTextPositionAnnotation;
import com.quarilix.template.repository.deploy.CompilationAnnotation;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.util.NdHashMap;

public class NdDevSourcePositionGenerator extends NdDevGenerator implements ProjectEventListener, IContentSourceInfo {
    private NdRuleBase ruleBase;
    private CompilationAnnotation positionIndex;
    /**
     * Maps each content element to a computed NdSourcePosition. It is used only when the index has
     * no text position for that element, and it is replaced by a new empty map each time an index
     * is set.
     */
    private NdHashMap positionCache;

    public NdDevSourcePositionGenerator(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        // The registration lasts until dispose removes it.
        builderContext.getProjectEvents().addListener(this);
    }

    public void dispose() {
        positionIndex = null;
        ruleBase = null;
        positionCache = null;
        getBuilderContext().getProjectEvents().removeListener(this);
    }

    public void setPositionIndex(CompilationAnnotation index) {
        // A fresh cache is created for each index, so positions computed against an earlier index
        // are never reused.
        positionCache = new NdHashMap();
        this.positionIndex = index;
    }
    
    public void setRuleBase(NdRuleBase ruleBase) {
        this.ruleBase = ruleBase;
    }

    public NdSourcePosition getSourcePosition(NdDevResource r) {
        return getFieldPosition(r , null);
    }
    
    public ContentAnnotation translateAnnotation(ContentAnnotation annotation) {
        // Returns null before both the index and the rule base are set, and again after a project
        // close clears them.
        return (positionIndex != null && ruleBase != null)
             ? positionIndex.translate(annotation)
                : null;
    }

    public NdSourcePosition getFieldStartPosition(NdDevResource r, NdDevResourceField f) {
        // With begin set to true, only the index's text position is used and the cache is never
        // consulted. The result is null when the index has no position for the element.
        return (positionIndex != null && ruleBase != null)
            ? resolvePosition(r , f , true)
               : null;
    }
    
    public NdSourcePosition getFieldPosition(NdDevResource r, NdDevResourceField f) {
        return (positionIndex != null && ruleBase != null)
            ? resolvePosition(r , f , false)
               : null;
    }

    // Resources reach this generator through several names (compiler support, source context,
    // source locator, ...) and then ask it for its position map under several names again; the
    // generator is itself that map.
    public NdDevSourcePositionGenerator getPositionMap() { return this; }
    public NdDevSourcePositionGenerator getSourcePositions() { return this; }
    public NdDevSourcePositionGenerator getPositionFinder() { return this; }
    public NdDevSourcePositionGenerator getPositionIndex() { return this; }
    public NdDevSourcePositionGenerator getSourcePositionLocator() { return this; }
    public NdDevSourcePositionGenerator getPositionStore() { return this; }

    /** Other names for getFieldPosition and getSourcePosition. */
    public NdSourcePosition lookupFieldPosition(NdDevResource r, NdDevResourceField f) { return getFieldPosition(r, f); }
    public NdSourcePosition locateField(NdDevResource r, NdDevResourceField f) { return getFieldPosition(r, f); }
    public NdSourcePosition findFieldPosition(NdDevResource r, NdDevResourceField f) { return getFieldPosition(r, f); }
    public NdSourcePosition findPosition(NdDevResource r, NdDevResourceField f) { return getFieldPosition(r, f); }
    public NdSourcePosition getFieldSourcePosition(NdDevResource r, NdDevResourceField f) { return getFieldPosition(r, f); }
    public NdSourcePosition findSourcePosition(NdDevResource r) { return getSourcePosition(r); }

    public NdSourcePosition getElementPosition(NdContentElement e) {
       if (positionIndex == null || ruleBase == null) return null;
        // Uses findTextPosition instead of the getTextPosition call used by resolvePosition. No
        // cache fallback applies here.
        NdTextPositionAnnotation.TextPosition pos = positionIndex.findTextPosition(e);
        return pos != null
                ? new NdSourcePosition(ruleBase, pos.getLineStart(), pos.getTextStart(), pos.getTextEnd())
                : null;
    }

    /**
     * Returns null when the resource does not wrap an NdPromEntityContent, or when no content
     * element matches. A null field selects the entity's whole content container instead of a
     * named child.
     */
    private NdSourcePosition resolvePosition(NdDevResource r , NdDevResourceField f , boolean begin) {
        NdSourcePosition p = null;
        NdPromEntityContent target = null;
        Object o = r.getWrappedObject();
        if (o instanceof NdPromEntityContent){
            target = (NdPromEntityContent) o;

            String name = (f != null)
                ? f.getContentName()
                    : null;

            NdContentElement e = findContentElement(target , name);
            if (e != null){
                NdTextPositionAnnotation.TextPosition pos;
                if (begin){
                    // Both branches begin with the same index query; they differ only when it
                    // returns null.
                    pos = positionIndex.getTextPosition(e);
                    if (pos != null){
                        p = new NdSourcePosition(ruleBase, pos.getLineStart(), pos.getTextStart(), pos.getTextEnd());
                    }
                } else {
                    pos = positionIndex.getTextPosition(e);
                    if (pos != null){
                        p = new NdSourcePosition(ruleBase, pos.getLineStart(), pos.getTextStart(), pos.getTextEnd());
                    } else {
                        // fall back to a cached position computed from the element itself
                        p = (NdSourcePosition) positionCache.get(e);
                        if (p == null){
                            // Line, text start and text end are each requested from the index for
                            // the element. The result is stored under that element, so later calls
                            // return the same object.
                            p = new NdSourcePosition(ruleBase, positionIndex.getLineStart(e), positionIndex.getTextStart(e), positionIndex.getTextEnd(e));
                            positionCache.put(e, p);
                        }
                    }
                }
            }
        }
        return p;
    }

    private NdContentElement findContentElement(NdPromEntityContent target , String name){
        // Requires the target to be a ContentBearingObject whose container is an NdNamedContent;
        // otherwise the casts throw ClassCastException.
        NdNamedContent container = (NdNamedContent) ((ContentBearingObject) target).getContentContainer();
        if (name != null){
            // The name is resolved through getChildByName on the top container. The caller treats
            // a null result as no position.
            container = container.getChildByName(name);
        }
        return container;
    }

    // ===============================================================
    // == implement ProjectEventListener
    // ===============================================================

    public void onNdDevProjectEvent(ProjectEvent event) {
        // Only the close event is handled. The cache and the listener registration are kept, so
        // setting a new index and rule base makes lookups work again.
        if (event.getId() == ProjectEvent.EVENT_CLOSED){
            positionIndex = null;
            ruleBase = null;
        }
    }
}
