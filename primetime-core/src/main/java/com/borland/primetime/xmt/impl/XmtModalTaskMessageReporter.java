package com.borland.primetime.xmt.impl;

import com.borland.primetime.util.ModalTask;
import com.borland.primetime.xmt.XmtContext;
import com.borland.primetime.xmt.XmtMessage;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtProblemMessageReporterContext;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporterContext;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporter;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporterContext;

/**
 * Message reporter implementation that can be used to report messages to the modal task status.
 *
 */
public class XmtModalTaskMessageReporter
    implements XmtValidatorMessageReporter, XmtProblemMessageReporter, XmtStatusMessageReporter {

  /**
   * The modal task.
   */
  private ModalTask modalTask;

  /**
   * Creates a new XmtModalTaskMessageReporter object.
   *
   * @param modalTask The modal task.
   * @throws IllegalArgumentException Null modal task.
   */
  public XmtModalTaskMessageReporter(ModalTask modalTask) throws IllegalArgumentException {
    super();
    setModalTask(modalTask);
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
   * Reports a message in a context.
   *
   * @param context The context.
   * @param message The message.
   */
  protected void reportMessage(XmtContext context, XmtMessage message) {
    getModalTask().setStatus(message.getText());
  }

  /**
   * Sets the modal task.
   *
   * @param modalTask The modal task.
   * @throws IllegalArgumentException Null modal task.
   */
  protected void setModalTask(ModalTask modalTask) throws IllegalArgumentException {
    if (modalTask == null) {
      throw new IllegalArgumentException(Res.modalTaskNullMessage);
    }
    this.modalTask = modalTask;
  }

  /**
   * Gets the modal task.
   *
   * @return The modal task.
   */
  protected ModalTask getModalTask() {
    return modalTask;
  }
}
