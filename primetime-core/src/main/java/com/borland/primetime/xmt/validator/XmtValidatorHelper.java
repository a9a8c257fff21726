/*
 * Reports one validator message: it wraps the message and severity in an XmtValidatorMessage,
 * pairs that with the context, and passes the pair to the context's validator reporter.
 */
package com.borland.primetime.xmt.validator;

public class XmtValidatorHelper {

	private XmtValidatorHelper() {
	}

	/**
	 * The reporter is non-null for any context that passed XmtValidatorContext's constructor
	 * checks.
	 */
	public static void reportValidatorMessage(XmtValidatorContext context, String message, XmtValidatorMessageSeverity severity) {
		XmtValidatorMessage validatorMessage = new XmtValidatorMessage(message, severity);
		XmtValidatorMessageReporterContext reporterContext = new XmtValidatorMessageReporterContext(context, validatorMessage);
		context.getValidatorReporter().reportValidatorMessage(reporterContext);
	}
}
