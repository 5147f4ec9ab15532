/*
 * Turns a path of resources into a description of one decision group: a name, per-resource binding
 * specs and a list of binding descriptors. The constructor fixes the order: it unwraps a lone
 * all-properties folder, builds one BindingMemberSpec per resource in resolveBindings, checks
 * whether the path splits, decides needsBinding, computes the name and, if that name is
 * acceptable, asks NdDevDecisionGroupBindingDescriptor for templates and wraps each in a
 * descriptor. computeName reads needsBinding, so its result depends on where in that order it is
 * called. Equality and hashing use the raw name for return statements and the resource array
 * otherwise.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.TemplateNameValidatorBase;
import com.quarilix.devtools.rules.NdDevExternalMethodResource;
import com.quarilix.devtools.rules.NdDevExternalMethodResourceSignature;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSrlResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.engines.rules.DefaultNames;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.metaphor.binding.BindingMemberSpec;
import com.quarilix.template.metaphor.binding.BindingUtils;

import java.util.Arrays;
import java.util.Vector;

/**
 * Describes a decision group: resolves the bindings of its resource path,
 * extracts a default name, splits the path (if applicable) into two parts,
 * and builds the binding descriptors.
 *
 * @see #buildBindingDescriptors
 */
public class NdDevDecisionGroupDescriptor {
	private String label;
	private NdProviderArg[] providerArgs;
    /**
     * Null when the constructor unwraps a single all-properties folder; the other methods treat
     * null as an empty path.
     */
    private NdDevResource[] resources;//aka path
    
    /**
     * One spec per entry of resources, in the same order; an empty array when resources is null.
     * Rebuilt only by refreshBindings.
     */
    private BindingMemberSpec[] resolvedBindings;
    private NdAdvisorBuilderContext context;
    private boolean qualified;
    private boolean optional;
    private boolean cascading;
    private boolean inline;
    private boolean returnStatement;
    private String resolvedName;
    private String rawName;
    private boolean unwrapped;
    /**
     * leftPath, rightPath and splitName stay "" unless computeSplit finds a path with exactly one
     * kind-3 binding.
     */
    private String leftPath;
    private String rightPath;
    private String splitName;
    private NdDevDecisionGroupBindingDescriptor[] bindingDescriptors;
    /**
     * Set once in the constructor; it also selects which descriptor class buildBindingDescriptors
     * creates.
     */
    private boolean needsBinding;
    private boolean deferred;
    private int mode=2;


    public boolean isUnwrapped() {
		return unwrapped;
	}



	public void setUnwrapped(boolean unwrapped) {
		this.unwrapped = unwrapped;
	}



    /**
     * Same as the full constructor with inline set to false.
     */
    public NdDevDecisionGroupDescriptor(NdAdvisorBuilderContext context, NdDevResource[] _resources,int mode, boolean qualified, boolean returnStatement,
    							  boolean cascading, String returnClassName
                                  ,NdDevMetaphorOptions options) {

        this(context,_resources,mode,qualified,returnStatement,cascading,false,returnClassName,options);

    }



    public NdDevDecisionGroupDescriptor(NdAdvisorBuilderContext context, NdDevResource[] _resources,int mode, boolean qualified, boolean returnStatement,
    							  boolean cascading, boolean inline, String returnClassName
                                  ,NdDevMetaphorOptions options) {

        this.context = context;

        this.resources = _resources;

        this.qualified = qualified;

        this.returnStatement = returnStatement;

        this.cascading = cascading;

        this.inline = inline;

        this.rawName = returnClassName;

        // Splitting fields start empty so the getters never return null when computeSplit finds no
        // split.
        splitName = "";
        leftPath = "";
        rightPath = "";

        // a single all-properties folder is unwrapped and leaves no resource path
        if(isValidKind(mode)&&_resources!=null&&_resources.length==1&&_resources[0] instanceof AllPropertiesFolderResource) {
        	setUnwrapped(true);
        	this.resources=null;
        }

        boolean showDetails = options.isShowDetails();

        // Bindings must exist before computeSplit, which reads their labels and kinds.
        refreshBindings();
        boolean split = computeSplit(resolvedBindings);

        // The path needs no extra binding only when all of these hold: the last resource is not a
        // qualified external method, the path does not split, the mode is supported, and
        // computeName returns a non-empty name. The check uses the array as passed in, even if it
        // was cleared by unwrapping above.
        if (!this.lastIsExternalMethod(qualified, _resources) &&
                !split &&
                isValidKind(mode) && !BindingUtils.isEmpty(computeName())
        ) {

            needsBinding = false;

        } else {

            needsBinding = true;

        }

        // Computed again after needsBinding is set, so when a binding is needed the last SRL name
        // now goes through makeUniqueName.
        resolvedName = computeName();

        // Descriptors are built when the name is empty or known; a non-empty unknown name leaves
        // bindingDescriptors null.
        if (!isUnresolved()) {
            final boolean needsImport = mode == 2;
            final String[] templates = NdDevDecisionGroupBindingDescriptor.buildTemplate(
                         resolvedName, qualified, returnStatement, rawName, resolvedBindings, this.cascading, this.inline,needsImport);

            buildBindingDescriptors(templates, resolvedName, split, showDetails,needsImport);

        }

    }



    /**
     * @return true if the last resource is an external method
     */
    private boolean lastIsExternalMethod(boolean qualified, NdDevResource[] resources) {
        // For an unqualified group the last resource is never treated as an external method.
        if (qualified) {
            return (resources != null &&
                    resources.length > 0 &&
                    resources[resources.length - 1] instanceof NdDevExternalMethodResource);
        }

        return false;
    }


    /**
     * @return true if the obtained name is not empty but is not a known name.
     */
    private boolean isUnresolved() {
        // An empty name counts as not resolved, so it can never make this method return true.
        final boolean nameResolved = !BindingUtils.isEmpty(resolvedName);
        final boolean nameIsValid = isKnownName(context, null, resolvedName);

        if (nameResolved && !nameIsValid) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null resource or a storage container is checked against the global names of the task
     * manager; any other resource is checked against its own storage container. That container
     * must be an NdDevTemplateResource, or the cast throws ClassCastException.
     */
    public static boolean isKnownName(NdAdvisorBuilderContext context, NdDevResource resource,
                                      String resolvedName) {
        if (resource == null  || resource.isStorageContainer()) {
            return context.getTaskManager().isValidName(resolvedName);
        } else {
            final NdDevTemplateResource parent = (NdDevTemplateResource) resource.getStorageContainer();
            return context.getTaskManager().isValidNameFor(parent, resolvedName);
        }
    }


	public int getMode() {
		return mode;
	}



	public void setMode(int mode) {
		this.mode = mode;
	}



	public boolean needsBindingCheck() {
        return needsBinding;
    }


    private static boolean isValidKind(int mode) {
        return BindingUtils.isSupportedKind(mode);
    }


    /**
     * Builds one spec per resource, then replaces the names of each spec that has names with
     * filled default names. usefulGroups counts the earlier specs that ended with at least one
     * name, so generated names from different groups differ: the first such group gets no group
     * number, the second gets "1", the third "2".
     */
    private BindingMemberSpec[] resolveBindings(NdDevResource[] resources) {
        BindingMemberSpec[] bindings;

        if (resources != null) {
            bindings = new BindingMemberSpec[resources.length];

            for (int i=0; i<resources.length; i++) {

                bindings[i] = createBinding(context, resources[i]);

            }

        } else {
            bindings = new BindingMemberSpec[0];
        }


        int usefulGroups = 0;

        for (int i=0; i<bindings.length; i++) {

            // Only external method specs get names in createBinding, so for other resources this
            // is likely null and the spec is skipped.
            final String[] defaultNames = bindings[i].getNames();

            if (defaultNames != null) {
                final String[] newNames;
                newNames = fillDefaultNames(bindings[i].getUserNames(), defaultNames,
                                                usefulGroups);
                bindings[i].setNames(newNames);

                /*
                * Count the groups that produced names.
                */
                if (newNames.length > 0) {
                    usefulGroups++;
                }
            }
        }

        return bindings;
    }


    /**
     * Kind starts at 1 and changes by resource type: 3 for an SRL whose type name passes the
     * suffix and non-ASCII checks, 2 for an indexed property resource, 4 for an external method.
     * computeSplit looks for kind 3.
     */
    private BindingMemberSpec createBinding(NdAdvisorBuilderContext context, NdDevResource resource) {
        BindingMemberSpec result = new BindingMemberSpec();
        TemplateNameValidatorBase rx = this.context.getTaskManager();

        result.setLabel(resource.getNameContent().toString());
        result.setKind(1);

        if (resource instanceof NdDevSrlResource) {

            result.setTypeName(((NdDevSrlResource) resource).getContent().toString());

            if (rx.endsWithSuffix(result.getTypeName())&&!rx.isAsciiOnly(result.getTypeName())) {

                result.setKind(3);

                // A name with spaces gets one display-name type; a prefixed name gets as many
                // placeholder types as the task manager reports for its length, each DEFAULT_NAME.
                if (rx.containsSpaces(result.getTypeName())) {
                    final String displayName = rx.toDisplayName(result.getTypeName());
                    result.setTypes(new String[] { displayName });
                } else if (rx.startsWithPrefix(result.getTypeName())) {
                    final int len = rx.getNameLength(result.getTypeName());
                    final String[] names = new String[len];

                    for (int i=0; i<names.length; i++) {
                        names[i] = DefaultNames.DEFAULT_NAME;
                    }

                    result.setTypes(names);
                }

                // The type name is made unique only after the type checks above, which need the
                // name as it was written.
                result.setTypeName(rx.makeUniqueName(result.getTypeName()));

            } else if (resource instanceof NdDevPropertyResource) {

                final NdDevPropertyResource propertyResource = (NdDevPropertyResource) resource;

                if (propertyResource.isIndexed()) {
                    result.setTypes(propertyResource.getIndexTypeNames());
                    result.setKind(2);
                }
            }


        } else if (resource instanceof NdDevExternalMethodResource) {

            final NdDevExternalMethodResourceSignature signature = ((NdDevExternalMethodResource) resource).getSignature();

            result.setTypeName(signature.getReturnType());
            result.setTypes(signature.getParameterTypes());
            result.setNames(signature.getParameterNames());
            result.setKind(4);

        }


        // Resolved names copy the user names when the first user name is non-empty, otherwise the
        // names themselves; in the first case userNames needs at least as many entries as names,
        // or arraycopy throws IndexOutOfBoundsException.
        if (result.getNames() != null && result.getNames().length > 0) {
            final String[] resolvedNames = new String[result.getNames().length];

            /*
             * User names specified by the caller will override generated names
             * (i.e when the user "renames" something).
             */
            final String[] userNames = result.getUserNames();
            if (userNames != null && userNames.length != 0 && userNames[0].length() != 0) {
                System.arraycopy(userNames, 0, resolvedNames, 0, result.getNames().length);
            } else {
                System.arraycopy(result.getNames(), 0, resolvedNames, 0, result.getNames().length);
            }

            result.setResolvedNames(resolvedNames);
        }

        return result;
    }


    /**
     * Keeps each non-blank user name and fills every other slot with default name, group number
     * and position. With defaults {"arg","val"}, no user names and usefulGroups 0 the result is
     * {"arg0","val1"}; with usefulGroups 1 it is {"arg10","val11"}. User names are copied only
     * when both arrays have the same length.
     */
    private String[] fillDefaultNames(String[] userNames,
                                      String[] defaultNames,
                                      int usefulGroups) {

        final String[] names = new String[defaultNames.length];

        if (userNames != null && userNames.length == defaultNames.length) {
            System.arraycopy(userNames, 0, names, 0, userNames.length);
        }

        for (int i=0; i<defaultNames.length; i++) {

            if (userNames == null || i >= userNames.length || userNames[i] == null
                    || userNames[i].trim().length() == 0) {

                final String usefulGroupsNumber = (usefulGroups > 0) ? Integer.toString(usefulGroups) : "";

                names[i] = defaultNames[i] + usefulGroupsNumber + Integer.toString(i);

            }
        }

        return names;
    }




    /**
     * @return true if resources shall be split into 2 groups : a common one
     * and a custom one
     */
    private boolean computeSplit(BindingMemberSpec[] result) {
        StringBuffer leftPath = new StringBuffer();
        StringBuffer rightPath = new StringBuffer();

        String splitName = "";
        boolean without = false;

        for (int i=0; i<result.length; i++) {
            if (!without) {
                if (leftPath.length() > 0) {
                    leftPath.append(".");
                }
                leftPath.append(result[i].getLabel());

            } else {
                if (rightPath.length() > 0) {
                    rightPath.append(".");
                }
                rightPath.append(result[i].getLabel());
            }


            if (result[i].getKind() == 3) {

                if (without) {
                    without = false;
                    break;
                }

                without = true;
                splitName = result[i].getTypeName();
            }
        }


        // Fields are written only on a split.
        if (without) {
            this.splitName = splitName;
            this.leftPath = leftPath.toString();
            this.rightPath = rightPath.toString();
        }

        return without;
    }


    /**
     * Each template name gets one main descriptor inserted at index i; on a split, names that need
     * expansion also get four extra descriptors (variants 1 to 4) appended at the end. Because
     * main ones are inserted at i, they fill the first names.length slots and all extras follow
     * them. Example with two expanding names: d0, d1, then four for name 0, then four for name 1.
     */
    private void buildBindingDescriptors(String[] names, String varName, boolean split,
                                         boolean showDetails,boolean needsImport) {

        // At most five descriptors per name, so this capacity avoids regrowing the vector.
        Vector bindings = new Vector(names.length*5);

        for (int i=0; i<names.length; i++) {
            boolean hasBinding = BindingUtils.isRequired(names[i], showDetails, needsImport);
            final int index = BindingUtils.getIndex(names[i]);


            if (needsBindingCheck()) {

                bindings.insertElementAt(new NdDevDecisionGroupBindingDescriptor(this, varName, hasBinding, names[i],0), i);

                //extended binding ...
                if (split && BindingUtils.needsExpansion(returnStatement, qualified, names[i])) {
                    // With details hidden, the four expanded variants are built with hasBinding
                    // false, even when the main descriptor has it true.
                    if (!showDetails) {
                        hasBinding = false;
                    }
                    bindings.addElement(new NdDevDecisionGroupBindingDescriptor(this, varName, hasBinding, names[i],1));
                    bindings.addElement(new NdDevDecisionGroupBindingDescriptor(this, varName, hasBinding, names[i],2));
                    bindings.addElement(new NdDevDecisionGroupBindingDescriptor(this, varName, hasBinding, names[i],3));
                    bindings.addElement(new NdDevDecisionGroupBindingDescriptor(this, varName, hasBinding, names[i],4));


                }
            } else {
                // When no binding check is needed, a MetaphorDecisionGroupBinding is created with
                // the template index and inline flag.
                bindings.insertElementAt(new MetaphorDecisionGroupBinding(this, varName, hasBinding,
                                                names[i], index, inline), i);
            }
        }

        this.bindingDescriptors = new NdDevDecisionGroupBindingDescriptor[bindings.size()];
        bindings.copyInto(this.bindingDescriptors);
    }


    public String getLabel() {
		return label;
	}



	public void setLabel(String label) {
		this.label = label;
	}


	/**
	 * Public so callers can rebuild the specs after the resources change; the name and descriptors
	 * are not rebuilt here.
	 */
	public void refreshBindings() {
		this.resolvedBindings = resolveBindings(resources);
	}

	/**
	 * Returns "return" for a return statement, null when the path was unwrapped or never set, else
	 * resource names joined by dots, such as "a.b.c".
	 */
	public String getResourcePath() {

		if (returnStatement) {
        
            return "return";
        }

        if (resources == null) {
        
            return null;
        }

        final StringBuffer result = new StringBuffer();

        for (int i=0; i<resources.length; i++) {
        
            if (i>0) {
        
                result.append(".");
        
            }

            result.append(resources[i].getName());
        }

        return result.toString();
    }



    /**
     * Uses the resolved specs, so an unwrapped path gives "" here where getResourcePath gives
     * null.
     */
    public String getBindingPath() {
		if (returnStatement) {

            return "return";
        }

        final StringBuffer result = new StringBuffer();

        for (int i=0; i<resolvedBindings.length; i++) {

            if (i>0) {
                result.append(".");
            }

            result.append(resolvedBindings[i].getPathSegment());
        }

        return result.toString();
    }

    public NdDevResource[] getResources2() {
        return resources;
    }


    public String getResolvedName() {
        return resolvedName;
    }


    /**
     * @return the raw name for a return statement, otherwise the name taken
     *         from the last resource
     */
    public String computeName() {

        if (returnStatement) {
            return rawName;
        }

        if (resources != null && resources.length > 0) {

            if (resources[resources.length - 1] instanceof NdDevSrlResource) {
                final String result = ((NdDevSrlResource) resources[resources.length-1]).getContent().toString();

                if (needsBinding) {
                    return context.getTaskManager().makeUniqueName(result);
                } else {
                    return result;
                }

            } else if (resources[resources.length - 1] instanceof NdDevExternalMethodResource) {

                return ((NdDevExternalMethodResource) resources[resources.length - 1]).getSignature().getReturnType();
            }
        }

        return "";
    }


    public boolean isQualified() {
        return qualified;
    }


    public void setQualified(boolean qualified) {
        this.qualified = qualified;
    }


    public boolean isOptional() {
        return optional;
    }


    public void setOptional(boolean optional) {
        this.optional = optional;
    }


    public boolean isReturnStatement() {
        return returnStatement;
    }


    public String getRawName() {
        return rawName;
    }


    public boolean isCascading() {
        return cascading;
    }


    public void setCascading(boolean cascading) {
        this.cascading = cascading;
    }


    public boolean isInline() {
        return inline;
    }


    public void setInline(boolean inline) {
        this.inline = inline;
    }


    public String getSplitName() {
        return splitName;
    }


    public String getLeftPath() {
        return leftPath;
    }


    public String getRightPath() {
        return rightPath;
    }


    public BindingMemberSpec[] getResolvedBindings() {
        return resolvedBindings;
    }


    public boolean isSameName() {
        // Compares a fresh computeName with the name stored by the constructor; return statements
        // always count as the same.
        return (isReturnStatement()||  computeName().equals(resolvedName));
    }


    public NdDevDecisionGroupBindingDescriptor[] getBindingDescriptors() {
        // Returns a copy of the array, so callers cannot change the stored order; the descriptors
        // in it are shared.
        NdDevDecisionGroupBindingDescriptor[] _bindingDescriptors = null;
        if(bindingDescriptors!=null) {
        	_bindingDescriptors = new NdDevDecisionGroupBindingDescriptor[bindingDescriptors.length];
        	System.arraycopy(bindingDescriptors,0,_bindingDescriptors,0,bindingDescriptors.length);
        }
        return _bindingDescriptors;
    }

    public void setBindingDescriptors(NdDevDecisionGroupBindingDescriptor[] bindingDescriptors) {
    	// Stores a copy of the given array, or null.
    	if(bindingDescriptors!=null) {
    		this.bindingDescriptors = new NdDevDecisionGroupBindingDescriptor[bindingDescriptors.length];
    		System.arraycopy(bindingDescriptors,0,this.bindingDescriptors,0,bindingDescriptors.length);
    	} else this.bindingDescriptors=null;
    }


    public boolean isSupported() {
        return supportsAll();
    }


    /**
     * @return always true.
     */
    private boolean supportsAll() {
        return true;
    }


    public void setDeferred(boolean value) {
        this.deferred = value;
    }



    @Override
    public int hashCode() {
        // Matches equals: return statements hash by raw name, other groups by the elements of the
        // resource array.
        if (returnStatement) {
            return rawName == null ? 0 : rawName.hashCode();
        }
        return Arrays.hashCode(resources);
    }



    @Override
    public boolean equals(Object o) {
        if (o instanceof NdDevDecisionGroupDescriptor) {
            NdDevDecisionGroupDescriptor bc = (NdDevDecisionGroupDescriptor) o;

            // A return statement never equals a group that is not one.
            if (returnStatement != bc.returnStatement) {
                return false;
            }

            if (returnStatement && bc.returnStatement) {
                return rawName.equals(bc.rawName);
            }

            //"non-returning" metaphors

            if (resources == null || bc.resources == null || resources.length == 0 || bc.resources.length == 0
                    || resources.length != bc.resources.length) {

                return false;

            }

            for (int i=0; i<resources.length; i++) {

                if (!resources[i].equals(bc.resources[i])) {
                    return false;	
                }

            }

            return true;

        } else {
            // For any object that is not a descriptor this falls back to identity from
            // Object.equals.
            return super.equals(o);
        }
    }



	public void setProviderArgs(NdProviderArg[]providerArgs) {
		this.providerArgs=providerArgs;
		
	}



	public NdProviderArg[] getProviderArgs() {
		return this.providerArgs;
	}

    
}
