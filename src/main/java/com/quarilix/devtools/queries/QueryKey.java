/*
 * Query result item holding a name, an enabled flag, a value and a default value, all set once in
 * the constructor and read back through getters; equality and hashing use all four.
 */
package com.quarilix.devtools.queries;

public class QueryKey implements QueryResultItem {
	private String name;
	private boolean enabled;
	private Object first;
	private Object second;
	
	QueryKey(String name, boolean enabled, Object first, Object second) {
		this.name = name;
		this.enabled = enabled;
		this.first = first;
		this.second = second;
	}

	public String getName() {
		return name;
	}

	public boolean isSet() {
		return enabled;
	}

	public Object getValue() {
		return first;
	}

	public Object getDefaultValue() {
		return second;
	}

	public int hashCode() {
		// Integer division truncates each part, e.g. value hash 10, name hash 8, default hash 4,
		// set: 5 + 2 + 1 + 1 = 9.
		return first.hashCode()/2 + name.hashCode()/4 + second.hashCode()/4 + (enabled?1:-1);
	}

	public boolean equals(Object o) {
		if( !(o instanceof QueryKey) ) {
			return false;
		} else {
			return name.equals(((QueryKey)o).name) && 
				first.equals(((QueryKey)o).first) &&
				second.equals(((QueryKey)o).second) && 
				enabled == ((QueryKey)o).enabled;
		}
	}
}
