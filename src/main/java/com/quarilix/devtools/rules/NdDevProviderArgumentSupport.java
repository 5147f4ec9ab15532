/*
 * Static helpers for provider argument containers. The main one adds child resources for
 * descriptors that are missing, which the multi-argument resource runs after loading.
 * Single-valued entries are inserted in descriptor order, while multiple-valued ones are appended.
 * A second helper joins reference components into a dotted name.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderInstanceArg;
import com.quarilix.template.engine.provider.NdDesignProviderMultiArg;
import com.quarilix.template.engine.provider.NdDesignProviderSingleArg;
import com.quarilix.template.engine.provider.NdDesignProviderTemplateArg;

public class NdDevProviderArgumentSupport {
    /**
     * Fills a new multi-argument resource with one single-argument child per non-multiple child
     * descriptor. Optional children are temporary, and multiple child descriptors are skipped.
     */
    private static void addSingleChildResources(NdDesignProviderMultiArg designArg,
            NdDevProviderMultipleArgumentResource parentResource) {
        NdDesignProviderArg[] descriptors = designArg.getArgumentDescriptors();

        if (descriptors == null) {
            return;
        }

        for (int j = 0; j < descriptors.length; j++) {
            NdDesignProviderArg childArg = descriptors[j];

            if (!childArg.isMultiple()) {
                NdDevProviderSingleArgumentResource resource = new NdDevProviderSingleArgumentResource(
                        parentResource.getResourceManager(), childArg);

                resource.setTemporary(!childArg.isMandatory());
                parentResource.addResource(resource);
            }
        }
    }

    /**
     * Searches by identity and returns -1 when the value is absent, because descriptors are
     * matched by instance rather than by equality.
     */
    private static int indexOfIdentity(Object value, Object[] list) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == value) {
                return (i);
            }
        }

        return (-1);
    }

    /**
     * The children snapshot is taken before any insertion, so a descriptor counts as present only
     * if a child with its name already existed.
     */
    public static void syncArgumentResources(NdDevProviderArgumentContainer parentResource, boolean readOnly) {
        NdDevResource[] children = ((NdDevResource)parentResource).getResources(NdDevProviderArgumentResource.class);

        NdDesignProviderArg[] descriptors = parentResource.getArgumentDescriptors2();

        if (descriptors == null) {
            return;
        }

        for (int i = 0; i < descriptors.length; i++) {
            NdDesignProviderArg designArg = descriptors[i];
            String name = designArg.getName();
            boolean found = false;

            // Only mandatory and single-valued arguments appear
            // automatically.

            if (!designArg.isMandatory() && designArg.isMultiple()) {
                continue;
            }

            for (int j = 0; j < children.length; j++) {
                if (children[j].getNameContent().toString().equals(name)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                continue;
            }

            // The argument is missing, so add an entry for it.

            NdDevProviderArgumentResource newChild = null;
            NdDevResourceManager resourceManager = ((NdDevResource)parentResource).getResourceManager();

            // A multi descriptor gets a multi resource filled with its single children. A single
            // descriptor gets a single resource seeded with its default value's string form.
            // Template or instance descriptors get a plain single resource, and any other kind
            // adds nothing.
            if (designArg instanceof NdDesignProviderMultiArg) {
                newChild = new NdDevProviderMultipleArgumentResource(resourceManager, designArg);

                addSingleChildResources((NdDesignProviderMultiArg)designArg, (NdDevProviderMultipleArgumentResource)newChild);
            } else if (designArg instanceof NdDesignProviderSingleArg) {
                newChild = new NdDevProviderSingleArgumentResource(resourceManager, designArg);

                Object defaultValue = ((NdDesignProviderSingleArg)designArg).getDefaultValue();

                if (defaultValue != null) {
                    ((NdDevProviderSingleArgumentResource)newChild).setValue3(defaultValue.toString());
                }
            } else if (designArg instanceof NdDesignProviderTemplateArg || designArg instanceof NdDesignProviderInstanceArg) {
                newChild = new NdDevProviderSingleArgumentResource(resourceManager, designArg);
            }

            if (newChild != null) {
                // Inside an innovator parameter every new entry starts as a non-override;
                // elsewhere only optional ones do.
                if (parentResource instanceof NdDevInnovatorParameterResource) {
                    newChild.setTemporary(true);
                } else {
                    newChild.setTemporary(!designArg.isMandatory());
                }

                newChild.setReadOnly(readOnly);

                // Multiple-valued entries are appended. Single-valued ones go before the first
                // current child whose descriptor comes later in the list. Example: descriptors
                // [a,b,c] with children [a,c]; adding b (i=1) passes a (index 0), stops at c
                // (index 2 > 1) and inserts at 1. A child with an unknown descriptor gives -1 and
                // is passed over.
                if (designArg.isMultiple()) {
                    ((NdDevResource)parentResource).addResource(newChild);
                } else {
                    NdDevResource[] currentChildren = ((NdDevResource)parentResource).getResources(NdDevProviderArgumentResource.class);

                    int k = 0;

                    while (k < currentChildren.length) {
                        NdDevProviderArgumentResource arg = (NdDevProviderArgumentResource)currentChildren[k];
                        int index = indexOfIdentity(arg.getDesignArg(), descriptors);

                        if (index > i) {
                            break;
                        }

                        k++;
                    }

                    ((NdDevResource)parentResource).insertResourceAt(newChild, k);
                }
            }
        }
    }

    /**
     * Joins the components with dots, so ["x","y","z"] gives "x.y.z"; an empty array gives empty
     * text.
     */
    public static NdTextContent joinReferenceComponents(String[] components) {
        NdTextContent name = null;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < components.length; i++) {
            sb.append(components[i]);

            if (i < components.length - 1) {
                sb.append(".");
            }
        }

        name = new NdTextContent(sb.toString());

        if (name == null) {
            name = new NdTextContent();
        }

        return (name);
    }
}
