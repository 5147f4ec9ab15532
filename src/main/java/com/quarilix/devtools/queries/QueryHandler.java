package com.quarilix.devtools.queries;

/**
 * A QueryHandler is an object that is called with a QueryRunner.
 */
public interface QueryHandler {
	/**
	 * Handles the given query runner.
	 */
	public void handle(QueryRunner queryRunner);
}
