package com.quarilix.objects.dotnet;

/**
 * A piece of work that takes one argument and gives one result, run through
 * NdDotNETLib.getExceptionConverter().
 */
public interface Invokable
{
    Object invoke(Object argument);
}
