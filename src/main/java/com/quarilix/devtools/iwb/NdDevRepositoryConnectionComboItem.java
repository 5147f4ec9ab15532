/*
 * Adapts a recent-repository entry to a list item, using the repository's name as both display and
 * value, with no icon, and exposing its location. Items order by name; comparison with any other
 * type reports them as equal.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.RecentRepositoryManager;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.util.NdComparable;

import javax.swing.Icon;

class NdDevRepositoryConnectionComboItem implements ListItem {

	private final RecentRepositoryManager.RecentRepository recentRepository;

	public NdDevRepositoryConnectionComboItem(RecentRepositoryManager.RecentRepository recentRepository) {
		this.recentRepository = recentRepository;
	}

	public Object getItemDisplay() {
		return recentRepository.getName();
	}

	public Icon getItemIcon() {
		return null;
	}

	public Object getItemValue() {
		return recentRepository.getName();
	}

	public NdLocation getLocation() {
		return recentRepository.getLocation();
	}

	/**
	 * Uses String's case-sensitive order: "alpha" against "beta" gives a negative result, "Beta"
	 * sorts before "alpha".
	 */
	public int compareTo(NdComparable comparable) {
		if (comparable instanceof NdDevRepositoryConnectionComboItem) {
			String s2 = (String) ((NdDevRepositoryConnectionComboItem) comparable).getItemValue();
			String s1 = (String) getItemDisplay();
			return s1.compareTo(s2);
		} else {
			return 0;
		}
	}

}
