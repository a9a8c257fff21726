package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

/**
 * A subclass of <code>NodeProperty</code>, <code>NodeBooleanProperty</code>
 * represents a property having a boolean state (<code>true</code> or <code>false</code>).<br>
 * <br>
 */
public class NodeBooleanProperty extends NodeProperty {
	/**
	 * The value <b>"0"</b>
	 */
	public static final String FALSE = "0";
	/**
	 * The value <b>"1"</b>
	 */
	public static final String TRUE = "1";

	/**
	 * Without a default, stored values are only the strings TRUE or FALSE, or null, because
	 * setValue below rejects anything else.
	 */
	public NodeBooleanProperty(String displayName, String valueName) {
		super(displayName, valueName);
	}

	public NodeBooleanProperty(String displayName, String valueName, boolean defaultValue) {
		// The boolean default is stored as its string form, "1" or "0".
		super(displayName, valueName, defaultValue ? TRUE : FALSE);
	}

	public boolean setBoolean(Node n, boolean value) {
		return setBoolean(n, value, true);
	}

	public boolean setBoolean(Node n, boolean value, boolean syncUI) {
		return setValue(n, value ? TRUE : FALSE, syncUI);
	}

	public boolean getBoolean(Node n) {
		return getBoolean(n, false);
	}

	/**
	 * Retrieves a boolean property value.
	 * @param n the node for which to retrieve a value
	 * @param defaultValue passed on to <code>getValue</code>
	 * @return <code>true</code> if the property value is <code>TRUE</code>
	 */
	public boolean getBoolean(Node n, boolean defaultValue) {
		// Only a value exactly equal to TRUE yields true; FALSE, null and any other string yield
		// false.
		return TRUE.equals(getValue(n, defaultValue));
	}

	public boolean setValue(Node n, String value, boolean syncUI) {
		// A null passes through to the superclass unchecked. Any other string must be exactly TRUE
		// or FALSE, or an IllegalArgumentException is thrown.
		if ((value != null) && !TRUE.equals(value) && !FALSE.equals(value)) {
			throw new IllegalArgumentException(Res.invalidBooleanValue);
		}
		return super.setValue(n, value, syncUI);
	}
}
