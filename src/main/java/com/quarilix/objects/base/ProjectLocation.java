package com.quarilix.objects.base;

/**
 * Where the project to execute lives, as sent to a rule agent (a repository location, for
 * instance).
 */
public interface ProjectLocation extends java.io.Serializable {
}
