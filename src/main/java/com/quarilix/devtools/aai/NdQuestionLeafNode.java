/*
 * A leaf in the question-groups tree that edits one question resource against a project's classes.
 * The constructor stores the question and project, prepares two shared editor components and
 * builds the sorted class-name choices once. getEditorComponent fills one of those components for
 * column 1, 2 or 3 on each call. commit writes the resolved class and property names back into the
 * question.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevExternalClassResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ui.controls.NdChoice;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.util.NdArray;

import java.awt.Color;
import java.awt.Component;

public class NdQuestionLeafNode extends NdQuestionsGroupTreeNode{
    private NdChoice choice;
    private NdLabel label2;
    private NdDevAAIQuestionResource question=null;
    private NdDevProjectResource project=null;
    /**
     * Sorted class names filled once by loadChoices; later changes to the project's classes are
     * not picked up.
     */
    private String choices[];
    private boolean changed=false;

    public NdQuestionLeafNode(NdDevAAIQuestionResource question, NdDevProjectResource project){
        super();
        this.question=question;
        this.project=project;

        choice=new NdChoice();
        choice.setBackground(Color.white);
        label2=new NdLabel();
        label2.setEditable(true);
        label2.setEditMode(1);
        label2.setBackground(Color.white);
        // Must run after project is assigned, since loadChoices reads the project's class
        // resources.
        loadChoices();
    }

    private void loadChoices(){
        NdDevClassResource classes[]=project.getClassResources();
        NdArray list=new NdArray();
        for(int i=0;i<classes.length;i++){
            // Non-external class resources are always listed; external ones only when they are not
            // system, deprecated, hidden, internal or package-private.
            if (!(classes[i] instanceof NdDevExternalClassResource) || (!((NdDevExternalClassResource)classes[i]).isSystem()&&!((NdDevExternalClassResource)classes[i]).isDeprecated() && !((NdDevExternalClassResource)classes[i]).isHidden() && !((NdDevExternalClassResource)classes[i]).isInternal() && !((NdDevExternalClassResource)classes[i]).isPackagePrivate()))
                list.add(((NdDevResource)classes[i]).getName());
        }
        list.sortQuick();
        choices=new String[list.count()];
        list.copyInto(choices);
    }

    /**
     * The question's own class name wins, then the first sorted choice, then the EMPTY text; e.g.
     * with no class name and choices [Account, Customer] this returns Account.
     */
    private String getChoiceValue(){
        String val=null;
        if (question.getClassName()!=null)
            val=question.getClassName().toString();
        else if (choices!=null && choices.length>0)
            val=choices[0];
        else val=NdStrings.getText("EMPTY");
        return val;
    }

    private String getPropertyValue(){
        NdDevPropertyResource properties[]=null;
        // Properties are looked up only when there are class choices, using whatever class
        // getChoiceValue resolves, stored or defaulted.
        if(choices!=null && choices.length>0){
            NdDevClassResource classres=project.findClassResource(getChoiceValue());
            if(classres!=null)
                properties=classres.getAllProperties();
        }

        String val=null;
        if (question.getPropertyName()!=null)
            val=question.getPropertyName().toString();
        else if (properties!=null && properties.length>0)
            val=properties[0].getName();
        else val=NdStrings.getText("EMPTY");
        return val;
    }

    /**
     * Defaults are resolved here, so a question with no names gets the first choice and that
     * class's first property written into it.
     */
    public void commit(){
        question.setClassName(getChoiceValue());
        question.setPropertyName(getPropertyValue());
    }

    @Override
    public boolean hasNoChildren(){
        // A question is always a leaf in the groups tree.
        return true;
    }

    public Component getEditorComponent(int column){
        // Get the correct value for the field
        // just the prompt (column=1)
        // Or... the class
        // Or... the property that corresponds to that class
        Component comp=null;
        // Column 2 and column 3 share one choice component, so its choices and selection are reset
        // on every call; any other column returns null.
        switch(column){
            case 1: // the prompt, without an image
                label2.setImage(null);
                String value=(question.getPrompt()!=null)?question.getPrompt().toString():null;
                label2.setText(value);
                comp=label2;
                break;
            case 2: // the class
                String className=getChoiceValue();

                choice.setChoices(choices);
                choice.setCurrentChoice(className);
                comp=choice;
                break;
            case 3: // the property
                // Stays null when the class is not found or has no properties, leaving the
                // property choice with no entries.
                String items[]=null;
                String propertyName=null;
                className=getChoiceValue();
                NdDevClassResource classres=project.findClassResource(className);
                if(classres!=null){
                    NdDevPropertyResource properties[]=classres.getAllProperties();
                    if(properties!=null && properties.length>0){
                        items=new String[properties.length];
                        for(int i=0;i<items.length;i++){
                            items[i]=properties[i].getName();
                        }
                    }
                }

                // A stored property name is selected even if it is not among the class's
                // properties.
                if (question.getPropertyName()!=null)
                    propertyName=question.getPropertyName().toString();
                else if (items!=null && items.length>0)
                    propertyName=items[0];
                else propertyName=NdStrings.getText("EMPTY");

                choice.setChoices(items);
                choice.setCurrentChoice(propertyName);
                comp=choice;
                break;
        }
        return comp;
    }

    public NdDevAAIQuestionResource getQuestion(){
        return question;
    }
}
