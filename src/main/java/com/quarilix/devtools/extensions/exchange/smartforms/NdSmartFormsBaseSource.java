/*
 * Supplies the shared lifecycle, message queue and identifier cleanup for the SmartForms
 * rule-exchanger sources. initialize stores the builder context and marks the source valid, and
 * isValid reports that flag. terminate clears the flag and prints every queued message to the
 * console of the context passed to it. Subclasses queue messages with addMsg, each formatted
 * through the smartforms string table, and getMsgs returns a snapshot of them. Messages are never
 * removed, so a second terminate prints them all again.
 */
package com.quarilix.devtools.extensions.exchange.smartforms;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.engines.rules.parser.IdentifierCharacters;

import java.util.Vector;

public abstract class NdSmartFormsBaseSource
    implements NdRuleExchangerBaseSource
{
    /**
     * The factory argument is accepted but not kept, so subclasses cannot reach it through this
     * class.
     */
    public NdSmartFormsBaseSource(
        NdRuleExchangerBaseSourceFactory factory)
    {
    }

    public void initialize(NdAdvisorBuilderContext ctx)
        throws NdRuleExchangerException
    {
        this.ctx = ctx;
        initialized = true;
    }

    public boolean isValid(NdAdvisorBuilderContext ctx)
    {
        return initialized;
    }

    public void terminate(NdAdvisorBuilderContext ctx)
        throws NdRuleExchangerException
    {
        initialized = false;
        // Printing uses the ctx argument, not the context stored by initialize, so the two may
        // differ.
        String msgs[] = getMsgs();
        for(int i = 0; i < msgs.length; i++)
            ctx.getConsoleManager().printMessage(msgs[i]);
    }

    public NdAdvisorBuilderContext getBuilderContext()
    {
        return ctx;
    }

    protected void addMsg(String s)
    {
        synchronized(messages)
        {
            // Each message is wrapped in the SmartFormsSourceMessage format before it is stored,
            // so getMsgs returns formatted text.
            messages.addElement(NdSrlGenStrings.formatWithArg("smartforms", "SmartFormsSourceMessage", s));
        }
    }

    protected String[] getMsgs()
    {
        String msgs[];
        // Sizing and copying happen under one lock, so a concurrent addMsg cannot change the size
        // between them.
        synchronized(messages)
        {
            msgs = new String[messages.size()];
            messages.copyInto(msgs);
        }
        return msgs;
    }

    /**
     * The result keeps the input's length. An illegal first character becomes 'X' and each later
     * illegal character becomes '_', so "1a-b" yields "Xa_b". An empty string yields an empty
     * string, and null throws NullPointerException at toString.
     */
    public String getLegalSrlIdentifier(String s)
    {
        char chars[] = s.toString().toCharArray();
        char newChars[] = new char[chars.length];
        if(chars.length > 0 && !IdentifierCharacters.isIdentifierStart(chars[0]))
            newChars[0] = 'X';
        else if(chars.length > 0)
            newChars[0] = chars[0];
        for(int i = 1; i < chars.length; i++)
            if(!IdentifierCharacters.isIdentifierPart(chars[i]))
                newChars[i] = '_';
            else
                newChars[i] = chars[i];

        return new String(newChars);
    }

    private boolean initialized;
    private NdAdvisorBuilderContext ctx;
    /**
     * Raw Vector used as its own lock by addMsg and getMsgs.
     */
    private Vector messages = new Vector();
}
