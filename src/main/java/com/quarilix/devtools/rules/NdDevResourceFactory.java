package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.util.Vector;

/**
 * NdDevResourceFactory - Abstract class
 *
 * Produces and maintains a nesting of resource objects.
 */
public abstract class NdDevResourceFactory extends BuilderContextHelper {

    /**
     * The top of the stack is the last element.
     */
    private Vector resourceStack = new Vector();

    /**
     * Constructor
     * @param context context
     */
    protected NdDevResourceFactory(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * Removes all resources from the stack.
     */
    protected final void clearResources() {
        this.resourceStack.removeAllElements();
    }

    /**
     * Pushes a new resource onto the stack.
     * @param res NdDevResource
     */
    protected final void pushResource(NdDevResource res) {
        resourceStack.addElement(res);
    }

    /**
     * Pops the resource off the stack.
     * @return NdDevResource
     */
    protected final NdDevResource popResource() {
        // Vector.lastElement throws NoSuchElementException when the stack is empty, so callers
        // must pair every pop with an earlier push.
        NdDevResource tool =
                (NdDevResource) resourceStack.lastElement();
        resourceStack.removeElementAt(resourceStack.size() - 1);
        return tool;
    }

    /**
     * Peeks the resource on top of the stack.
     * @return NdDevResource
     */
    protected final NdDevResource peekResource() {
        return (resourceStack.size() == 0)
                ? null :
                (NdDevResource) resourceStack.lastElement();
    }

    /**
     * Attaches the resource to the top of the stack.
     * @param res NdDevResource
     * @return boolean flag
     */
    protected boolean attachToCurrent(NdDevResource res) {
        // With an empty stack nothing is attached and false is returned, e.g. for a root resource.
        NdDevResource tool = peekResource();
        if (tool != null) {
            tool.addResource(res);
            return true;
        }
        return false;
    }
}
