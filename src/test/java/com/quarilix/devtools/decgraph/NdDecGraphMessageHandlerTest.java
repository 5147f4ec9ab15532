package com.quarilix.devtools.decgraph;

import static org.junit.Assert.assertEquals;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorMessage;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;

public class NdDecGraphMessageHandlerTest
{
    /** Reset clears the errors of the graph's nodes from the editor. */
    @Test
    public void resetClearsTheErrorsOfTheNodes() throws Exception
    {
        Vector messages = new Vector();
        for (String path : new String[] { "1", "1.2" })
        {
            DecGraphError error = new DecGraphError("no value", null);
            error.setLocation(new NdDAGNodeHandle(path));
            messages.addElement(error);
        }
        NdEditorContext context = (NdEditorContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdEditorContext.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getErrorMessages"))
                        return messages;
                    if (method.getName().equals("removeErrorMessages"))
                        messages.removeIf(m -> ((NdMetaphorMessage) m).getMessageKey().equals(args[0]));
                    return null;
                });

        new NdDecGraphMessageHandler(context).resetMessages(new NdDAGNodeHandle());

        assertEquals(0, messages.size());
    }
}
