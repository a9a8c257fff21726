package com.borland.primetime.properties;

import com.borland.primetime.node.Project;

/**
 * Like <code>ProjectAutoArrayProperty</code>, but when the stored array is
 * <code>null</code> or empty, the default values are stored and returned instead.
 */
public class ProjectAutoArrayPropertyDefault extends ProjectAutoArrayProperty {
	private String[] defaultValues;

	public String[] getValues(Project p) {
		String[] values = super.getValues(p);
		// When nothing is stored, defaultValues is written back to the project and returned. If
		// defaultValues is itself null or empty, this write repeats on every call.
		if (values == null || values.length == 0) {
			values = defaultValues;
			setValues(p, values);
		}
		return values;
	}

	/**
	 * @param groupName passed on to <code>ProjectAutoArrayProperty</code>
	 * @param defaultDisplayName passed on to <code>ProjectAutoArrayProperty</code>
	 * @param defaultValues the strings used when no values are stored
	 */
	public ProjectAutoArrayPropertyDefault (String groupName, String defaultDisplayName, String[] defaultValues) {
		super(groupName, defaultDisplayName);
		this.defaultValues = defaultValues;
	}

}
