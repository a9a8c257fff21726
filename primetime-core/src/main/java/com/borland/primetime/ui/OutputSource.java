/*
 * Type-safe set of the four text sources an output pane distinguishes, each mapped to the run
 * style number stored in a line's runs: 0 for output, 1 for error, 2 for input and 3 for link. The
 * private constructor keeps these the only instances, so they are compared by identity.
 */
package com.borland.primetime.ui;

public abstract class OutputSource {

	public static final OutputSource STANDARD_OUTPUT;
	public static final OutputSource STANDARD_ERROR;
	public static final OutputSource STANDARD_INPUT;
	public static final OutputSource STANDARD_LINK;

	private String label;

	public String toString() {
		return label;
	}

	private OutputSource(String label) {
		this.label = label;
	}

	public abstract short getRunInfoType();
	static {

		STANDARD_OUTPUT= new OutputSource("Standard Output") {
			public short getRunInfoType() {
				return 0;
			}
		};
		STANDARD_ERROR= new OutputSource("Standard Error") {
			public short getRunInfoType() {
				return 1;
			}
		};
		STANDARD_INPUT= new OutputSource("Standard Input") {
			public short getRunInfoType() {
				return 2;
			}
		};
		STANDARD_LINK= new OutputSource("Link") {
			public short getRunInfoType() {
				return 3;
			}
		};
	}
}
