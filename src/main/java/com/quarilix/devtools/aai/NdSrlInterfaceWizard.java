/*
 * Runs a two-page modal wizard that edits which question groups belong to a resource.
 * editQuestionGroups packs the resource, the project resource and the resource's current groups
 * into a GroupEditData, sets it as the edited object and shows the wizard over the builder frame.
 * The group list page and the population page both load their controls from that object's working
 * list, and each page's validatePage writes its list back into it. finish compares a fresh read of
 * the resource's groups with the edited list, removes and adds the differences while resource
 * events are deferred, then fires a property change. close only sets a flag, which
 * editQuestionGroups reads once showModal returns.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.wizards.WizardPage;

import java.awt.Dimension;
import java.awt.GridLayout;

/**
 * NdSrlInterfaceWizard implements the Wizard behavior for ndSRL interfaces.
 */

public class NdSrlInterfaceWizard extends ReplaceableWizard {
    private QuestionsGroupPage groupsPage;
    private PopulationPage populationPage;
    /**
     * Set only by close() and never cleared, so once it is true every later editQuestionGroups
     * call on this instance returns false.
     */
    private boolean closed;
    private NdSrlInterfaceManager manager;

    protected NdSrlInterfaceManager getInterfaceManager() { return manager; }

    public NdSrlInterfaceWizard(NdSrlInterfaceManager customContext) {
        // Must come before the page constructors below, because each of them calls
        // getInterfaceManager().getBuilderContext(), which would throw a NullPointerException
        // while manager is still null.
        this.manager = customContext;
        groupsPage=new QuestionsGroupPage();
        populationPage=new PopulationPage();
        setCurrentPage(groupsPage);
        setCurrentPage(populationPage);
        setHelpButtonVisible(true);
    }

    /**
     * Copies the parent's children of the question-group class into a typed array, in the order
     * getResources gives them; no sorting takes place despite the variable name. The length of the
     * returned array is read directly, so the result is never null, and an element that is not a
     * NdDevAAIQuestionGroupResource makes System.arraycopy throw ArrayStoreException.
     */
    public static NdDevAAIQuestionGroupResource[] getQuestionGroups(NdDevResource parent) {
        NdDevAAIQuestionGroupResource[] sorted;
        NdDevResource[] noises=parent.getResources(NdDevAAIQuestionGroupResource.class);
        sorted=new NdDevAAIQuestionGroupResource[noises.length];
        System.arraycopy(noises,0,sorted,0,noises.length);
        return sorted;
    }

    /**
     * Edit state that both pages and finish share: the target resource, the project resource given
     * to the population page, the initial group, and the working list of groups that each page's
     * validatePage replaces.
     */
    private static class GroupEditData {
        private NdDevResource resource;
        private NdDevProjectResource projectResource;
        private NdDevAAIQuestionGroupResource group;
        private NdDevAAIQuestionGroupResource[] groups;

        GroupEditData(NdDevResource resource, NdDevProjectResource groupParent, NdDevAAIQuestionGroupResource initialIdeGroup) {
            this.resource=resource;
            this.projectResource=groupParent;			
            this.group=initialIdeGroup;
            // The working list starts from the groups already under the resource; finish later
            // diffs the edited list against a new read of these same children.
            groups=NdSrlInterfaceWizard.getQuestionGroups(this.resource);
            if (groups==null) groups=new NdDevAAIQuestionGroupResource[] {};
        }

        NdDevResource getResource() {
            return resource;
        }
        
        NdDevProjectResource getProjectResource() {
        	return projectResource;
        }

        NdDevAAIQuestionGroupResource getGroup() {
            return group;
        }

        NdDevAAIQuestionGroupResource[] getGroups() {
            return groups;
        }

        /**
         * Copies element by element into a new array, so later changes to the caller's array do
         * not reach the stored list, although the group objects themselves are shared; a null
         * argument throws NullPointerException.
         */
        void setGroups(NdDevAAIQuestionGroupResource[] newGroups) {
            groups=new NdDevAAIQuestionGroupResource[newGroups.length];
            for (int k=0;k<groups.length;k++) groups[k]=newGroups[k];
        }


    }

    private class QuestionsGroupPage extends WizardPage {
        private NdQuestionsGroupListControl groupList;

        public QuestionsGroupPage() { this(NdStrings.getText("QuestionsGroupDefinition")); }

        public QuestionsGroupPage(String title) {
            super(title);
            groupList=new NdQuestionsGroupListControl(getInterfaceManager().getBuilderContext());
            GridLayout gb=new GridLayout();
            setLayout(gb);
            add(groupList);
        }

        @Override
        public void initPage(Object object) {
            // A null edit object leaves the list control as it was.
            if (object==null) return;
            GroupEditData data=(GroupEditData)object;
            NdDevAAIQuestionGroupResource[] groups=data.getGroups();
            groupList.setItems(groups);
            groupList.onItemsChanged();
        }

        @Override
        public boolean validatePage(Object object) {
            // Whatever the list holds, including nothing, replaces the working groups;
            // validatePage always returns true, so this page never refuses to move on. The cast
            // requires toArray to return a NdDevAAIQuestionGroupResource array.
            NdDevAAIQuestionGroupResource[] groups=(NdDevAAIQuestionGroupResource[]) groupList.toArray();
            GroupEditData data=(GroupEditData)object;
            data.setGroups(groups);
            return true;
        }

        @Override
        public void showHelp() {
            getInterfaceManager().getBuilderContext().getHelpLauncher().showTopic("AAIWizard1");
        }
    }

    private class PopulationPage extends WizardPage {
        private NdQuestionsGroupPopControl populationControl;

        public PopulationPage() { this(NdStrings.getText("QuestionsGroupPopulation")); }

        public PopulationPage(String title) {
            super(title);
            populationControl=new NdQuestionsGroupPopControl(getInterfaceManager().getBuilderContext());
            GridLayout gb=new GridLayout();
            setLayout(gb);
            add(populationControl);
        }

        @Override
        public void initPage(Object object) {
            // A null edit object leaves the control untouched, as on the group list page.
            if (object==null) return;
            GroupEditData data=(GroupEditData)object;
            NdDevAAIQuestionGroupResource[] groups=data.getGroups();
            populationControl.setItems(groups);
            populationControl.setProject(data.getProjectResource());
            populationControl.reloadTree();
            populationControl.onItemsChanged();
        }

        @Override
        public boolean validatePage(Object object) {
            // The new list comes from commitGroups rather than from the items set in initPage, and
            // it replaces the working groups; as on the first page the result is always true.
            NdDevAAIQuestionGroupResource[] groups=populationControl.commitGroups();
            GroupEditData data=(GroupEditData)object;
            data.setGroups(groups);
            return true;
        }

        @Override
        public void showHelp() {
            getInterfaceManager().getBuilderContext().getHelpLauncher().showTopic("AAIWizard2");
        }

        /**
         * Lower bounds, in pixels, for this page's preferred size.
         */
        private static final int MIN_WIDTH=700;
        private static final int MIN_HEIGHT=400;

        @Override
        public Dimension getPreferredSize() {
            Dimension originalSize=super.getPreferredSize();
            // Each dimension is raised to its minimum but never lowered: a preferred size of 500
            // by 600 becomes 700 by 600, and 800 by 300 becomes 800 by 400.
            originalSize.width=Math.max(originalSize.width,MIN_WIDTH);
            originalSize.height=Math.max(originalSize.height,MIN_HEIGHT);
            return originalSize;
        }
    }

    /**
     * Returns true unless the wizard ended through close(), judged by the flag after showModal
     * returns.
     */
    public boolean editQuestionGroups(NdDevResource resource, NdDevProjectResource groupParent, NdDevAAIQuestionGroupResource initialGroup) {
        GroupEditData data=new GroupEditData(resource, groupParent, initialGroup);
        setObject(data);
        showModal(getInterfaceManager().getBuilderFrame(),NdStrings.getText("QuestionsGroupWizard"));
        return !isClosed();
    }

    @Override
    public void finish() {
        GroupEditData data=(GroupEditData)getEditedObject();
        // The saved list is read again rather than taken from the start of the edit. With saved
        // {A, B} and edited {B, C}, A is removed, C is added and B is left as it is.
        NdDevAAIQuestionGroupResource[] savedGroups=getQuestionGroups(data.getResource());
        NdDevAAIQuestionGroupResource[] currentGroups=data.getGroups();
        // Deferral starts before any removal or addition and ends with flushDeferred after the
        // last one, so all the events fired below fall inside it.
        getInterfaceManager().getBuilderContext().getResourceEvents().defer();
        if (savedGroups!=null) for (int k=0;k<savedGroups.length;k++) {
            // A saved group that containsResource cannot find in the edited list is removed from
            // the resource and announced with a resource event.
            if (!NdQuestionsGroupPopControl.containsResource(savedGroups[k],currentGroups)) {
                data.getResource().removeResource(savedGroups[k]);
                getInterfaceManager().getBuilderContext().getResourceEvents().fireResourceEvent(this,savedGroups[k]);
            }
        }
        if (currentGroups!=null) for (int k=0;k<currentGroups.length;k++) {
            // An edited group that containsResource cannot find in the saved list is added and
            // announced with a flag event whose flag is false.
            if (!NdQuestionsGroupPopControl.containsResource(currentGroups[k],savedGroups)) {
                data.getResource().addResource(currentGroups[k]);
                getInterfaceManager().getBuilderContext().getResourceEvents().fireFlagEvent(this,currentGroups[k],false);
            }
        }
        getInterfaceManager().getBuilderContext().getResourceEvents().flushDeferred();
        // Fired after the deferred events are flushed, with an empty property name and null old
        // and new values.
        firePropertyChange("",null,null);
    }

    @Override
    public void close() { closed=true; }

    public boolean isClosed() { return closed; }
}
