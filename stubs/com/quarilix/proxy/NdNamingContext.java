// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

import java.util.HashMap;
import java.util.Map;

/** Names remote objects are published under. This stand-in only knows the objects bound in it. */
public class NdNamingContext {

    private final Map<String, Object> bindings = new HashMap<String, Object>();

    public synchronized Object lookup(String name) throws NdNamingException {
        Object o = bindings.get(name);
        if (o == null)
            throw new NdNameNotFoundException(name);
        return o;
    }

    public synchronized void bind(String name, Object object) {
        bindings.put(name, object);
    }

    public synchronized void unbind(String name) throws NdNamingException {
        bindings.remove(name);
    }
}
