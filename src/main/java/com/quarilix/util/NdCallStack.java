package com.quarilix.util;

/**
 * Tells who called the running code.
 */
public final class NdCallStack
{
    private NdCallStack()
    {
    }

    /**
     * @return "class.method" of the method that called the method that calls this one, or "" when
     *         there is none.
     */
    public static String getCallingMethodName()
    {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is this method, stack[1] its caller, stack[2] the caller's caller.
        if (stack.length < 3)
            return "";
        return stack[2].getClassName() + "." + stack[2].getMethodName();
    }
}
