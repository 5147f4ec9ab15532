package com.quarilix.template.repository.deploy;

import java.util.IdentityHashMap;
import java.util.Map;

import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdTextPositionAnnotation;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlClassContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemRawContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlEventRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionalContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlNamedObjectContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPatternContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlReasonCodeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlReasonCodeListContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlTypedContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlVariableContent;

/**
 * Writes the rule base of entity contents in the plainest form of the rule language, one
 * declaration after the other, each part only when it is not empty, and is the compilation
 * annotation of that text: where the text of each content, and of each text part it holds, lies.
 * <pre>
 * variable:                name is a type initially value.
 * named object:            name is a type with {
 *                          its own properties, each as: property is a type.
 *                          } initially value.
 * pattern:                 name is any type in collection such that constraint.
 * class:                   class name inherits type is {
 *                          property is a type.
 *                          initially {
 *                          initializer
 *                          }
 *                          }
 * enumeration:             enumeration name is { item, item }
 * function:                function name(parameter is a type, ...) returns type is {
 *                          body
 *                          }
 * event rule:              event handler name whenever a class.property event is {
 *                          body
 *                          }
 * ruleset:                 ruleset name(parameter is a type, ...) is {
 *                          its items in order, a rule as: rule name is {
 *                                                         body
 *                                                         }
 *                          }
 * reason-code list:        reason code list name is {
 *                          each code as: name is "code" with message "message".
 *                          }
 * ruleflow:                ruleflow name is {
 *                          its tasks and decisions in order, a task as: task name runs type implementation.
 *                          a decision as: decision name is {
 *                                         each branch as: test: {
 *                                                         its tasks and decisions in order
 *                                                         }
 *                                         }
 *                          }
 * </pre>
 * The event is the name of the event rule's type (1 to 6, as the editor stores it), the property
 * only for IsChanged and IsNeeded. A code and a message are written as strings.
 * A content of another kind writes nothing.
 */
public class SrlRuleBaseWriter extends NdTextPositionAnnotation implements CompilationAnnotation
{
    /** The events of the event rules' types 1 to 6. */
    private static final String[] EVENTS = { "IsCreated", "IsInitialized", "IsDeleted", "Occurs", "IsChanged", "IsNeeded" };
    private final StringBuilder text = new StringBuilder();
    private final Map<NdPromEntityContent, TextPosition> contents = new IdentityHashMap<NdPromEntityContent, TextPosition>();

    public String getText()
    {
        return text.toString();
    }

    public void write(Object content)
    {
        int start = text.length();
        if (content instanceof NdPromSrlRulesetContent)
        {
            text.append("ruleset ").append(signature((NdPromSrlFunctionalContent) content)).append(" is {\n");
            for (NdPromSrlRulesetItemContent item : ((NdPromSrlRulesetContent) content).getSrlRulesetItemContents())
                write(item);
            text.append("}\n");
        }
        else if (content instanceof NdPromSrlFunctionContent)
            block("function " + signature((NdPromSrlFunctionalContent) content)
                    + typed(" returns ", ((NdPromSrlFunctionalContent) content).getSrlGenericTypeContent()), ((NdPromSrlFunctionContent) content).getSrlBodyContent());
        else if (content instanceof NdPromSrlRuleContent)
            block("rule " + name(content), ((NdPromSrlRuleContent) content).getSrlRuleBodyContent());
        else if (content instanceof NdPromSrlEventRuleContent)
        {
            NdPromSrlEventRuleContent rule = (NdPromSrlEventRuleContent) content;
            int event = rule.getEventType();
            block("event handler " + name(content) + typed(" whenever a ", rule.getClassNameContent())
                    + (event == 5 || event == 6 ? typed(".", rule.getPropertyNameContent()) : "")
                    + (event >= 1 && event <= EVENTS.length ? " " + EVENTS[event - 1] : ""), rule.getSrlBodyContent());
        }
        else if (content instanceof NdPromSrlReasonCodeListContent)
        {
            text.append("reason code list ").append(name(content)).append(" is {\n");
            for (NdPromSrlReasonCodeContent code : ((NdPromSrlReasonCodeListContent) content).getSrlReasonCodeContents())
                write(code);
            text.append("}\n");
        }
        else if (content instanceof NdPromSrlReasonCodeContent)
        {
            NdPromSrlReasonCodeContent code = (NdPromSrlReasonCodeContent) content;
            text.append(name(code)).append(quoted(" is ", code.getCodeContent())).append(quoted(" with message ", code.getMessageContent())).append(".\n");
        }
        else if (content instanceof NdPromSrlVariableContent)
            statement(content, ((NdPromSrlVariableContent) content).getSrlInitialValueContent());
        else if (content instanceof NdPromSrlNamedObjectContent)
        {
            NdPromSrlNamedObjectContent object = (NdPromSrlNamedObjectContent) content;
            text.append(declaration(object));
            if (object.getSrlPropertyContents().length > 0)
            {
                text.append(" with {\n");
                for (NdPromSrlPropertyRawContent property : object.getSrlPropertyContents())
                    write(property);
                text.append('}');
            }
            // an initializer of statements ("Age = 0.\n") ends with their own period
            String initializer = object.getSrlInitializerContent() == null ? "" : object.getSrlInitializerContent().getText();
            part(" initially ", object.getSrlInitializerContent(), "").append(!initializer.trim().endsWith(".") ? ".\n" : initializer.endsWith("\n") ? "" : "\n");
        }
        else if (content instanceof NdPromSrlPropertyContent)
            statement(content, null);
        else if (content instanceof NdPromSrlPatternContent)
        {
            NdPromSrlPatternContent pattern = (NdPromSrlPatternContent) content;
            text.append(name(content)).append(" is any").append(typed(" ", pattern.getSrlGenericTypeContent()));
            part(" in ", pattern.getSrlCollectionContent(), "");
            part(" such that ", pattern.getSrlConstraintContent(), "").append(".\n");
        }
        else if (content instanceof NdPromFlowRuleflowContent)
        {
            text.append("ruleflow ").append(name(content)).append(" is {\n");
            items(((NdPromFlowRuleflowContent) content).getFlowFlowContent());
            text.append("}\n");
        }
        else if (content instanceof NdPromFlowTaskContent)
        {
            NdPromFlowTaskContent task = (NdPromFlowTaskContent) content;
            text.append("task ").append(name(task)).append(" runs").append(typed(" ", task.getImplementationTypeContent()))
                    .append(typed(" ", task.getImplementationNameContent())).append(".\n");
        }
        else if (content instanceof NdPromFlowDecisionContent)
        {
            text.append("decision ").append(name(content)).append(" is {\n");
            for (NdPromFlowGenericDecisionBranchContent branch : ((NdPromFlowDecisionContent) content).getFlowGenericDecisionBranchContents())
                if (branch instanceof NdPromFlowDecisionBranchContent)
                {
                    part("", ((NdPromFlowDecisionBranchContent) branch).getFlowTestContent(), "").append(": {\n");
                    items(((NdPromFlowDecisionBranchContent) branch).getFlowFlowContent());
                    text.append("}\n");
                }
            text.append("}\n");
        }
        else if (content instanceof NdPromSrlClassContent)
        {
            NdPromSrlClassContent c = (NdPromSrlClassContent) content;
            text.append("class ").append(name(c)).append(typed(" inherits ", c.getSuperclassTypeContent())).append(" is {\n");
            for (NdPromSrlPropertyRawContent property : c.getSrlPropertyContents())
                write(property);
            part("initially {\n", c.getSrlInitializerContent(), "\n}\n").append("}\n");
        }
        else if (content instanceof NdPromSrlEnumerationContent)
        {
            text.append("enumeration ").append(name(content)).append(" is {");
            for (NdPromSrlEnumerationItemRawContent item : ((NdPromSrlEnumerationContent) content).getSrlEnumerationItemContents())
                if (item instanceof NdPromTextContent)
                    part(text.charAt(text.length() - 1) == '{' ? " " : ", ", (NdPromTextContent) item, "");
            text.append(" }\n");
        }
        if (text.length() > start)
        {
            int line = 1;
            for (int i = 0; i < start; i++)
                if (text.charAt(i) == '\n')
                    line++;
            contents.put((NdPromEntityContent) content, new TextPosition(line, start, text.length()));
            record(((NdPromEntityContent) content).getContentContainer(), start);
        }
    }

    /** Writes the items of a flow in order. */
    private void items(NdPromFlowFlowContent flow)
    {
        if (flow != null)
            for (NdPromFlowGenericFlowItemContent item : flow.getFlowGenericFlowItemContents())
                write(item);
    }

    private static String name(Object content)
    {
        return ((NdPromEntityContent) content).getName();
    }

    /** "before type", or nothing when there is no type. */
    private static String typed(String before, NdPromTextContent type)
    {
        return type == null || type.isEmpty() ? "" : before + type.getPlainText();
    }

    /** "before "text"", the text as a string, or nothing when there is no text. */
    private static String quoted(String before, NdPromTextContent t)
    {
        return t == null || t.isEmpty() ? "" : before + '"' + t.getPlainText().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String declaration(Object content)
    {
        return name(content) + (content instanceof NdPromSrlTypedContent
                ? typed(" is a ", ((NdPromSrlTypedContent) content).getSrlGenericTypeContent()) : "");
    }

    private static String signature(NdPromSrlFunctionalContent functional)
    {
        StringBuilder s = new StringBuilder(functional.getName() + "(");
        for (NdPromSrlGenericParameterContent parameter : functional.getSrlGenericParameterContents())
            if (parameter instanceof NdPromSrlParameterContent)
                s.append(s.charAt(s.length() - 1) == '(' ? "" : ", ").append(declaration(parameter));
        return s.append(')').toString();
    }

    private void statement(Object content, NdPromTextContent value)
    {
        text.append(declaration(content));
        part(" initially ", value, "").append(".\n");
    }

    private void block(String header, NdPromTextContent body)
    {
        text.append(header).append(" is {\n");
        part("", body, "\n").append("}\n");
    }

    /** Writes the text part between before and after when it is not empty. */
    private StringBuilder part(String before, NdPromTextContent part, String after)
    {
        if (part != null && !part.isEmpty())
        {
            int start = text.append(before).length();
            text.append(part.getText());
            record(part.getContentContainer(), start);
            text.append(after);
        }
        return text;
    }

    private void record(NdContentContainer container, int start)
    {
        if (container instanceof NdContentElement)
            record((NdContentElement) container, text, start);
    }

    /** The text is the contents' own, so an annotation stands for itself in it. */
    public ContentAnnotation translate(ContentAnnotation annotation)
    {
        return annotation;
    }

    /** The innermost content whose text holds that range, or null. */
    public NdPromEntityContent findEntityContent(int begin, int end)
    {
        NdPromEntityContent found = null;
        for (NdPromEntityContent c : contents.keySet())
        {
            TextPosition p = contents.get(c);
            if (p.getTextStart() <= begin && end <= p.getTextEnd()
                    && (found == null || p.getTextStart() >= contents.get(found).getTextStart()))
                found = c;
        }
        return found;
    }
}
