/*
 * Holds the debugger's user-interface strings as static fields. Each field is read once, when the
 * class loads, from the ResTable bundle by a fixed integer index through Table.getString. Lookup
 * is positional, not keyed, so each field's index must match a position in the table's string
 * array. A missing array or a short one yields fallback text instead of an exception.
 */
package com.borland.jbuilder.debugger;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Strings of the debugger, read by index from ResTable.
 */
public class Res {

  /**
   * Static initializers run in textual order, so this must stay above every lookup; placed lower,
   * the lookups would dereference a null table. The cast requires the bundle to be a Table.
   * Otherwise, or if the bundle cannot be found, class initialization fails and no field of Res
   * can be read.
   */
  final static Table resourceTable = (Table)ResourceBundle.
      getBundle("com.borland.jbuilder.debugger.ResTable");

  /**
   * Indices run consecutively from 0 to 135 in declaration order. Inserting a string in the middle
   * means shifting every later index here and in the table's array alike.
   */
  static String stepOverText = resourceTable.getString(0);
  static String stepOverMnemonic = resourceTable.getString(1);
  static String stepOverDescription = resourceTable.getString(2);
  static String stepIntoText = resourceTable.getString(3);
  static String stepIntoMnemonic = resourceTable.getString(4);
  static String stepIntoDescription = resourceTable.getString(5);
  static String stepOutText = resourceTable.getString(6);
  static String stepOutMnemonic = resourceTable.getString(7);
  static String stepOutDescription = resourceTable.getString(8);
  static String runToCursorText = resourceTable.getString(9);
  static String runToCursorMnemonic = resourceTable.getString(10);
  static String runToCursorDescription = resourceTable.getString(11);
  static String runToEndOfMethodText = resourceTable.getString(12);
  static String runToEndOfMethodMnemonic = resourceTable.getString(13);
  static String runToEndOfMethodDescription = resourceTable.getString(14);
  static String pauseText = resourceTable.getString(15);
  static String pauseMnemonic = resourceTable.getString(16);
  static String pauseDescription = resourceTable.getString(17);
  static String resumeText = resourceTable.getString(18);
  static String resumeMnemonic = resourceTable.getString(19);
  static String resumeDescription = resourceTable.getString(20);
  static String resetText = resourceTable.getString(21);
  static String resetMnemonic = resourceTable.getString(22);
  static String resetDescription = resourceTable.getString(23);
  static String smartSwapText = resourceTable.getString(24);
  static String smartSwapMnemonic = resourceTable.getString(25);
  static String smartSwapDescription = resourceTable.getString(26);
  static String smartPopFrameText = resourceTable.getString(27);
  static String smartPopFrameMnemonic = resourceTable.getString(28);
  static String smartPopFrameDescription = resourceTable.getString(29);
  static String smartSourceViewText = resourceTable.getString(30);
  static String smartSourceViewDescription = resourceTable.getString(31);
  static String showExecutionPointText = resourceTable.getString(32);
  static String showExecutionPointMnemonic = resourceTable.getString(33);
  static String showExecutionPointDescription = resourceTable.getString(34);
  /**
   * EvaluateModifyDialog uses this as its title after removing any trailing dots.
   */
  static String evaluateModifyText = resourceTable.getString(35);
  static String evaluateModifyMnemonic = resourceTable.getString(36);
  static String evaluateModifyDescription = resourceTable.getString(37);
  static String addWatchText = resourceTable.getString(38);
  static String addWatchMnemonic = resourceTable.getString(39);
  static String addWatchDescription = resourceTable.getString(40);
  static String addBreakpointGroupText = resourceTable.getString(41);
  static String addBreakpointGroupMnemonic = resourceTable.getString(42);
  static String addBreakpointGroupDescription = resourceTable.getString(43);
  static String viewBreakpointsText = resourceTable.getString(44);
  static String viewBreakpointsMnemonic = resourceTable.getString(45);
  static String viewBreakpointsDescription = resourceTable.getString(46);
  static String viewTracingDisabledText = resourceTable.getString(47);
  static String viewTracingDisabledMnemonic = resourceTable.getString(48);
  static String viewTracingDisabledDescription = resourceTable.getString(49);
  static String addLineBreakpointText = resourceTable.getString(50);
  static String addLineBreakpointMnemonic = resourceTable.getString(51);
  static String addLineBreakpointDescription = resourceTable.getString(52);
  static String addExceptionBreakpointText = resourceTable.getString(53);
  static String addExceptionBreakpointMnemonic = resourceTable.getString(54);
  static String addExceptionBreakpointDescription = resourceTable.getString(55);
  static String addClassBreakpointText = resourceTable.getString(56);
  static String addClassBreakpointMnemonic = resourceTable.getString(57);
  static String addClassBreakpointDescription = resourceTable.getString(58);
  static String addClassBreakpointMenuDescription = resourceTable.getString(59);
  static String addMethodBreakpointText = resourceTable.getString(60);
  static String addMethodBreakpointMnemonic = resourceTable.getString(61);
  static String addMethodBreakpointDescription = resourceTable.getString(62);
  static String addCrossProcessBreakpointText = resourceTable.getString(63);
  static String addCrossProcessBreakpointMnemonic = resourceTable.getString(64);
  static String addCrossProcessBreakpointDescription = resourceTable.getString(65);
  static String editorToggleLineBreakpointText = resourceTable.getString(66);
  static String editorToggleLineBreakpointMnemonic = resourceTable.getString(67);
  static String editorToggleLineBreakpointDescription = resourceTable.getString(68);
  static String editorRunToCursorText = resourceTable.getString(69);
  static String editorRunToCursorMnemonic = resourceTable.getString(70);
  static String editorRunToCursorDescription = resourceTable.getString(71);
  static String editorEvaluateModifyText = resourceTable.getString(72);
  static String editorEvaluateModifyMnemonic = resourceTable.getString(73);
  static String editorEvaluateModifyDescription = resourceTable.getString(74);
  static String editorAddWatchText = resourceTable.getString(75);
  static String editorAddWatchMnemonic = resourceTable.getString(76);
  static String editorAddWatchDescription = resourceTable.getString(77);
  static String editorEnableBreakpointText = resourceTable.getString(78);
  static String editorEnableBreakpointMnemonic = resourceTable.getString(79);
  static String editorEnableBreakpointDescription = resourceTable.getString(80);
  static String editorShowBreakpointPropertiesText = resourceTable.getString(81);
  static String editorShowBreakpointPropertiesMnemonic = resourceTable.getString(82);
  static String editorShowBreakpointPropertiesDescription = resourceTable.getString(83);
  static String disableAllBreakpointsText = resourceTable.getString(84);
  static String disableAllBreakpointsDescription = resourceTable.getString(85);
  static String enableAllBreakpointsText = resourceTable.getString(86);
  static String enableAllBreakpointsDescription = resourceTable.getString(87);
  static String removeAllBreakpointsText = resourceTable.getString(88);
  static String removeAllBreakpointsDescription = resourceTable.getString(89);
  static String removeBreakpointText = resourceTable.getString(90);
  static String removeBreakpointDescription = resourceTable.getString(91);
  static String clearBreakpointText = resourceTable.getString(92);
  static String clearBreakpointDescription = resourceTable.getString(93);
  /**
   * EnableBreakpointsAction chooses between this enable pair and the disable pair below by its
   * constructor flag.
   */
  static String enableBreakpointText = resourceTable.getString(94);
  static String enableBreakpointDescription = resourceTable.getString(95);
  static String disableBreakpointText = resourceTable.getString(96);
  static String disableBreakpointDescription = resourceTable.getString(97);
  static String breakpointPropertiesText = resourceTable.getString(98);
  static String breakpointPropertiesDescription = resourceTable.getString(99);
  static String deleteBreakpointShortDescription = resourceTable.getString(100);
  static String deleteBreakpointLongDescription = resourceTable.getString(101);
  static String breakpointsTitle = resourceTable.getString(102);
  static String absentInformationMessage = resourceTable.getString(103);
  /**
   * ReferenceTreeNode shows this as the single error child when reading an object's elements or
   * fields fails.
   */
  static String stackFrameErrorMessage = resourceTable.getString(104);
  static String selectStackFrameText = resourceTable.getString(105);
  static String selectStackFrameDescription = resourceTable.getString(106);
  /**
   * EvaluateModifyDialog.evaluate returns this when there is no session or the process is not
   * suspended.
   */
  static String notSuspendedMessage = resourceTable.getString(107);
  /**
   * ExpressionEvaluator puts this before the parsed text and caret in every parse error.
   */
  static String expressionErrorMessage = resourceTable.getString(108);
  static String disabledSuffix = resourceTable.getString(109);
  static String invalidSuffix = resourceTable.getString(110);
  static String exceptionBreakpointPrefix = resourceTable.getString(111);
  static String classBreakpointPrefix = resourceTable.getString(112);
  static String methodBreakpointPrefix = resourceTable.getString(113);
  static String crossProcessBreakpointPrefix = resourceTable.getString(114);
  static String classNameLabel = resourceTable.getString(115);
  static String lineNumberLabel = resourceTable.getString(116);
  static String methodNameLabel = resourceTable.getString(117);
  static String conditionLabel = resourceTable.getString(118);
  /**
   * Also serves as the label of the expression field in the evaluate dialog.
   */
  static String watchExpressionLabel = resourceTable.getString(119);
  /**
   * Label of the dialog's button, which evaluates the field like pressing Enter does.
   */
  static String evaluateButton = resourceTable.getString(120);
  static String deleteText = resourceTable.getString(121);
  static String threadSuspended = resourceTable.getString(122);
  static String threadRunning = resourceTable.getString(123);
  static String threadsTitle = resourceTable.getString(124);
  static String watchesTitle = resourceTable.getString(125);
  static String consoleTitle = resourceTable.getString(126);
  static String debuggerTitle = resourceTable.getString(127);
  static String sourceNotFoundMessage = resourceTable.getString(128);
  static String exceptionStopMessage = resourceTable.getString(129);
  static String processTerminatedMessage = resourceTable.getString(130);
  static String smartSwapDoneMessage = resourceTable.getString(131);
  static String runMenuText = resourceTable.getString(132);
  static String runMenuMnemonic = resourceTable.getString(133);
  static String debugToolBarText = resourceTable.getString(134);
  /**
   * The last index is 135, so the array needs at least 136 entries; a shorter one gives fallback
   * text for the tail.
   */
  static String debugToolBarMnemonic = resourceTable.getString(135);

  /**
   * ResourceBundle whose strings are reached by position through getString(int). String-keyed
   * lookups through the inherited getString(String) find nothing here because handleGetObject
   * returns null, and ResourceBundle then throws MissingResourceException unless a parent bundle
   * has the key.
   */
  public static class Table extends ResourceBundle {

    protected Object handleGetObject(String key) {
      return null;
    }

    /**
     * Prefix of fallback text, with no separator before the index. Index 7 on a five-entry array
     * yields "com.borland.jbuilder.debugger.Res.Table7".
     */
    public String id = "com.borland.jbuilder.debugger.Res.Table";

    /**
     * Read as is, never copied or checked. Position i holds the text for index i.
     */
    public String[] strings;

    /**
     * The catch covers a null array and any out-of-range index, negative ones included. A null
     * element inside the range is returned as null, not as the fallback.
     */
    public String getString(int key) {
      try {
        return strings[key];
      }
      catch (Exception me) {
        return id + key;
      }
    }

    public Enumeration getKeys() {
      return null;
    }
  }
}
