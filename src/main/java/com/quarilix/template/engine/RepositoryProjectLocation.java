package com.quarilix.template.engine;

import com.quarilix.objects.base.ProjectLocation;
import com.quarilix.repository.naming.NdLocation;

import java.util.Hashtable;

/** A project kept in a repository: the connection arguments and the project's location in it. */
public class RepositoryProjectLocation implements ProjectLocation {

	private static final long serialVersionUID = 1L;

	private final Hashtable connectionArgs;
	private final NdLocation projectPath;

	public RepositoryProjectLocation(Hashtable connectionArgs, NdLocation projectPath) {
		this.connectionArgs = connectionArgs == null ? new Hashtable() : (Hashtable) connectionArgs.clone();
		this.projectPath = projectPath;
	}

	/** The arguments that connect to the repository. */
	public Hashtable getRepositoryLocation() {
		return (Hashtable) connectionArgs.clone();
	}

	/** The location of the project in the repository. */
	public NdLocation getProjectPath() {
		return projectPath;
	}

	public String toString() {
		return String.valueOf(projectPath);
	}
}
