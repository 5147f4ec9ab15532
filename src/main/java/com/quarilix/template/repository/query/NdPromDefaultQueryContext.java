package com.quarilix.template.repository.query;

import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromEntityNode;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.template.repository.objects.bom.NdPromEnumeration;
import com.quarilix.template.repository.objects.bom.ProjectBom;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The context in which queries run over a project: the target whose contents are searched (a
 * project, a folder, an item, an item's content or a part of one) and what the query takes as
 * parameters. It walks the target for the entities of given types.
 */
public class NdPromDefaultQueryContext implements NdRomQueryContext {
    /** Type 0 asks for entities of every type; secondary type -1 for every subtype. */
    public static final int ANY_TYPE = 0;
    public static final int ANY_SUBTYPE = -1;

    private final Object queryProvider;
    private final Object parameters;
    private final Object target;
    private String category = "default";
    private int executionType;
    private int synchronizationLevel;
    private boolean considerExpertClassesAndEnumerations = true;

    /**
     * A context whose queries come from the given provider (the repository's query manager, or
     * another provider of queries such as the explorer's).
     */
    public NdPromDefaultQueryContext(Object queryProvider, Object parameters, Object target) {
        this.queryProvider = queryProvider;
        this.parameters = parameters;
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public Object getParameters() {
        return parameters;
    }

    public NdRomQueryManager getQueryManager() {
        return queryProvider instanceof NdRomQueryManager ? (NdRomQueryManager) queryProvider : null;
    }

    public Object getQueryProvider() {
        return queryProvider;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getExecutionType() {
        return executionType;
    }

    public void setExecutionType(int executionType) {
        this.executionType = executionType;
    }

    public int getSynchronizationLevel() {
        return synchronizationLevel;
    }

    /** How far the project is brought up to date with the repository before the walk. */
    public void setSynchronizationLevel(int synchronizationLevel) {
        this.synchronizationLevel = synchronizationLevel;
    }

    /** Whether the model's expert classes and enumerations are searched too. */
    public void setConsiderExpertClassesAndEnumerations(boolean consider) {
        considerExpertClassesAndEnumerations = consider;
    }

    /** The entities below the target of the given type and subtype. */
    public NdPromQueriable[] getEntities(int primaryType, int secondaryType) throws NdRomQueryException {
        return getEntities(new int[] { primaryType }, new int[] { secondaryType });
    }

    /**
     * The entities below the target whose type and subtype match one of the pairs, in the order
     * the walk meets them, each once.
     */
    public NdPromQueriable[] getEntities(int[] primaryTypes, int[] secondaryTypes) throws NdRomQueryException {
        List<NdPromQueriable> result = new ArrayList<>();
        for (NdPromEntityContent entity : walk()) {
            for (int i = 0; i < primaryTypes.length; i++) {
                int secondary = secondaryTypes != null && i < secondaryTypes.length ? secondaryTypes[i] : ANY_SUBTYPE;
                if ((primaryTypes[i] == ANY_TYPE || primaryTypes[i] == entity.getType())
                    && (secondary == ANY_SUBTYPE || secondary == entity.getSubType())) {
                    result.add(entity);
                    break;
                }
            }
        }
        return result.toArray(new NdPromQueriable[0]);
    }

    /** The classes and interfaces of the target project's model, enumerations left out. */
    public NdPromQueriable[] getExternalClassesAndInterfaces() throws NdRomQueryException {
        return modelClasses(false);
    }

    /** The interfaces of the target project's model. */
    public NdPromQueriable[] getExternalInterfacesOnly() throws NdRomQueryException {
        return modelClasses(true);
    }

    private NdPromQueriable[] modelClasses(boolean interfacesOnly) {
        List<NdPromQueriable> result = new ArrayList<>();
        NdPromProject project = projectOf(target);
        if (project instanceof NdPromRulesProject && ((NdPromRulesProject) project).getBomSupport() != null) {
            ProjectBom bom = ((NdPromRulesProject) project).getBomSupport().getProjectBom();
            for (NdPromClass c : bom.getClasses()) {
                if (!(c instanceof NdPromEnumeration) && (!interfacesOnly || c.isInterface())
                    && (considerExpertClassesAndEnumerations || !bom.isExpertClass(c))) {
                    result.add(c);
                }
            }
        }
        return result.toArray(new NdPromQueriable[0]);
    }

    private static NdPromProject projectOf(Object object) {
        if (object instanceof NdPromProject) {
            return (NdPromProject) object;
        } else if (object instanceof NdPromEntry) {
            return ((NdPromEntry) object).getProject();
        }
        return null;
    }

    /** Every entity below the target: the contents of its items and all their parts. */
    public List<NdPromEntityContent> walk() throws NdRomQueryException {
        Set<NdPromEntityContent> entities = new LinkedHashSet<>();
        try {
            collect(target, entities, new IdentityHashMap<Object, Boolean>());
        } catch (NdRomException e) {
            throw new NdRomQueryException("The project could not be read: " + e.getMessage(), e);
        }
        return new ArrayList<>(entities);
    }

    private static void collect(Object object, Set<NdPromEntityContent> out, Map<Object, Boolean> seen) throws NdRomException {
        if (object == null || seen.put(object, Boolean.TRUE) != null) {
            return;
        }
        if (object instanceof NdPromDirectory) {
            for (NdPromEntry entry : ((NdPromDirectory) object).getEntries()) {
                collect(entry, out, seen);
            }
        } else if (object instanceof NdPromProject) {
            // a project's entities are those of its folders, not of its own item
            for (NdPromDirectory directory : ((NdPromProject) object).getAllNonSystemDirectories()) {
                collect(directory, out, seen);
            }
        } else if (object instanceof NdPromItem) {
            Object content;
            try {
                content = ((NdPromItem) object).getItemContent();
            } catch (NdRomException e) {
                // an item whose content can't be read (the explorer shows it invalid and reports why;
                // Show SRL and Compile report a damaged one) holds no entities
                return;
            }
            collect(content, out, seen);
        } else if (object instanceof NdPromTemplate) {
            collect(((NdPromTemplate) object).getEntityContent(), out, seen);
        } else if (object instanceof NdPromInstance) {
            collect(((NdPromInstance) object).getResolvedEntityContent(), out, seen);
        } else if (object instanceof NdPromEntityContent) {
            NdPromEntityContent entity = (NdPromEntityContent) object;
            out.add(entity);
            for (NdPromEntityNode part : entity.getParts()) {
                collect(part, out, seen);
            }
        }
    }
}
