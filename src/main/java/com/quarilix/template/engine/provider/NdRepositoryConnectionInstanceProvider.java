package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdProviderContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The allowed values are repository connections: the current one (named by
 * CURRENT_REPOSITORY_CONNECTION, and the default) and those given by the argument "connection".
 */
public class NdRepositoryConnectionInstanceProvider extends NdArgumentListProvider {

	public static final String CURRENT_REPOSITORY_CONNECTION = "<Current Repository>";

	public NdRepositoryConnectionInstanceProvider() {
		super("connection", "Repository connection instance provider");
	}

	public String[] listValues(NdProviderContext context) {
		List<String> values = new ArrayList<String>();
		values.add(CURRENT_REPOSITORY_CONNECTION);
		values.addAll(Arrays.asList(super.listValues(context)));
		return values.toArray(new String[values.size()]);
	}

	public String getDefaultValue(NdProviderContext context) {
		String d = super.getDefaultValue(context);
		return d == null ? CURRENT_REPOSITORY_CONNECTION : d;
	}
}
