package com.quarilix.template.engine;

import com.quarilix.objects.base.ProjectLocation;
import com.quarilix.repository.naming.NdLocation;

import java.util.Hashtable;

/** A project kept in a repository: the connection arguments and the project's location in it. */
public class RepositoryProjectLocation implements ProjectLocation {

	private static final long serialVersionUID = 1L;

	private final Hashtable connectionArgs;
	private final String location;

	public RepositoryProjectLocation(Hashtable connectionArgs, NdLocation location) {
		this.connectionArgs = connectionArgs == null ? new Hashtable() : (Hashtable) connectionArgs.clone();
		this.location = location == null ? null : location.toString();
	}

	public Hashtable getConnectionArgs() {
		return (Hashtable) connectionArgs.clone();
	}

	public String getLocation() {
		return location;
	}

	public String toString() {
		return location;
	}
}
