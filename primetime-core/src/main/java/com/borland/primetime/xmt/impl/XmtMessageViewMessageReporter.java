package com.borland.primetime.xmt.impl;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.xmt.XmtContext;
import com.borland.primetime.xmt.XmtMessage;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtProblemMessageReporterContext;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporterContext;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporter;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporterContext;

/**
 * Message Reporter implementation that can be used to report messages to the message view.
 *
 */
public class XmtMessageViewMessageReporter
    implements XmtValidatorMessageReporter, XmtProblemMessageReporter, XmtStatusMessageReporter {

  /**
   * The message category.
   */
  private MessageCategory messageCategory;

  /**
   * Creates a new XmtMessageViewMessageReporter object.
   *
   * @param messageCategory The message category.
   * @throws IllegalArgumentException null message category.
   */
  public XmtMessageViewMessageReporter(MessageCategory messageCategory) throws IllegalArgumentException {
    super();
    setMessageCategory(messageCategory);
  }

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportValidatorMessage(XmtValidatorMessageReporterContext context) {
    reportMessage(context, context.getMessage());
  }

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportProblemMessage(XmtProblemMessageReporterContext context) {
    reportMessage(context, context.getMessage());
  }

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportStatusMessage(XmtStatusMessageReporterContext context) {
    reportMessage(context, context.getMessage());
  }

  /**
   * Reports a message in the context.
   *
   * @param context The context.
   * @param message The message.
   * @throws IllegalStateException No active browser.
   */
  protected void reportMessage(XmtContext context, XmtMessage message) {
    Browser browser;

    browser = context.getBrowser();
    if (browser == null) {
      browser = Browser.getActiveBrowser();
    }
    if (browser != null) {
      browser.getMessageView().addMessage(messageCategory, message);
    }
    else {
      throw new IllegalStateException("Unable to report message to null browser");
    }
  }

  /**
   * Sets the message category.
   *
   * @param messageCategory The message category.
   * @throws IllegalArgumentException Null message category.
   */
  protected void setMessageCategory(MessageCategory messageCategory) throws IllegalArgumentException {
    if (messageCategory == null) {
      throw new IllegalArgumentException(Res.messageCategoryNullMessage);
    }
    this.messageCategory = messageCategory;
  }

  /**
   * Gets the message category.
   *
   * @return The message category.
   */
  protected MessageCategory getMessageCategory() {
    return messageCategory;
  }
}
