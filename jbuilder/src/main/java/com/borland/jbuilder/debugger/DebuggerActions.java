/*
 * Creates the debugger's shared actions once, in a static initializer, and keeps them in public
 * static fields. The same initializer registers two editor context-action providers. initOpenTool
 * then places the actions in the Run menu and the Debug tool bar, sets the debug bootstrap class,
 * and makes a single left click in the editor gutter toggle a line breakpoint. Package-level
 * helpers return the two editor action groups, the line breakpoints on the caret line, and
 * readiness to step. A public helper returns the expression at the selection or caret. Stepping
 * either steps the running debug process or, when nothing is being debugged, compiles and starts
 * one.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorContextActionProvider;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.GutterListener;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;

import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Style;

public class DebuggerActions {

  // Editor actions
  public static AbstractAction ACTION_EditorShowBreakpointProperties;
  /**
   * The editor actions are assigned in the static initializer and handed out through
   * getBreakpointActionGroup and getWatchActionGroup rather than placed in menus.
   */
  public static AbstractAction ACTION_EditorEnableBreakpoint;
  public static AbstractAction ACTION_EditorAddWatch;
  public static AbstractAction ACTION_EditorEvaluateModify;
  public static AbstractAction ACTION_EditorRunToCursor;
  public static AbstractAction ACTION_EditorToggleLineBreakpoint;

  /**
   * The browser actions and groups are all assigned in the static initializer; initOpenTool places
   * them in the Run menu sections and the tool bar.
   */
  public static BrowserAction ACTION_AddCrossProcessBreakpoint;
  public static BrowserAction ACTION_AddMethodBreakpoint;
  public static BrowserAction ACTION_AddClassBreakpoint;
  public static BrowserAction ACTION_AddExceptionBreakpoint;
  public static BrowserAction ACTION_AddLineBreakpoint;
  public static BrowserAction ACTION_ViewTracingDisabled;
  public static BrowserAction ACTION_ViewBreakpoints;
  public static ActionGroup   GROUP_AddBreakpoint;
  public static BrowserAction ACTION_AddWatch;
  public static BrowserAction ACTION_EvaluateModify;
  public static BrowserAction ACTION_ShowExecutionPoint;
  public static ActionGroup   GROUP_SmartSourceView;
  public static ActionGroup   GROUP_SmartPopFrame;
  public static BrowserAction ACTION_SmartSwap;
  public static BrowserAction ACTION_Reset;
  public static BrowserAction ACTION_Resume;
  public static BrowserAction ACTION_Pause;
  public static BrowserAction ACTION_RunToEndOfMethod;
  public static BrowserAction ACTION_RunToCursor;
  public static BrowserAction ACTION_StepOut;
  public static BrowserAction ACTION_StepInto;
  public static BrowserAction ACTION_StepOver;

  /**
   * Both providers are created and registered with EditorManager in the static initializer.
   */
  private static EditorContextActionProvider debugContextActionProvider;
  private static EditorContextActionProvider breakpointContextActionProvider;

  private static final int defaultLimit = 20;
  /**
   * Both groups are final and shared. The initializer fills them once, and the getters return
   * these same instances to every caller, so a change made by one caller is seen by all.
   */
  private static final ActionGroup watchActionGroup = new ActionGroup();
  private static final ActionGroup breakpointActionGroup = new ActionGroup();
  private EditorPane editorPane = null;

  static { // class initializer

    // The providers are created before any action field is set, but they are registered only at
    // the end, after both groups are filled.
    breakpointContextActionProvider = new BreakpointContextActionProvider();
    debugContextActionProvider = new DebugContextActionProvider();

    // Each mnemonic is the first character of its resource string, so an empty string here would
    // make charAt throw and fail class initialization. Actions built with '\0' have no mnemonic.
    ACTION_StepOver = new StepOverAction(Res.stepOverText, Res.stepOverMnemonic.charAt(0), Res.stepOverDescription, BrowserIcons.ICON_STEPOVER);
    ACTION_StepInto = new StepIntoAction(Res.stepIntoText, Res.stepIntoMnemonic.charAt(0), Res.stepIntoDescription, BrowserIcons.ICON_STEPINTO);
    ACTION_StepOut = new StepOutAction(Res.stepOutText, Res.stepOutMnemonic.charAt(0), Res.stepOutDescription, BrowserIcons.ICON_STEPOUT);
    ACTION_RunToCursor = new RunToCursorAction(Res.runToCursorText, Res.runToCursorMnemonic.charAt(0), Res.runToCursorDescription);
    ACTION_RunToEndOfMethod = new RunToEndOfMethodAction(Res.runToEndOfMethodText, Res.runToEndOfMethodMnemonic.charAt(0), Res.runToEndOfMethodDescription);
    ACTION_Pause = new PauseAction(Res.pauseText, Res.pauseMnemonic.charAt(0), Res.pauseDescription, BrowserIcons.ICON_PROGRAMPAUSE);
    ACTION_Resume = new ResumeAction(Res.resumeText, Res.resumeMnemonic.charAt(0), Res.resumeDescription, BrowserIcons.ICON_PROGRAMRESUME);
    ACTION_Reset = new ResetAction(Res.resetText, Res.resetMnemonic.charAt(0), Res.resetDescription, BrowserIcons.ICON_PROGRAMSTOP);
    ACTION_SmartSwap = new SmartSwapAction(3, Res.smartSwapText, Res.smartSwapMnemonic.charAt(0), Res.smartSwapDescription, BrowserIcons.ICON_SMARTSWAP);
    GROUP_SmartPopFrame = new SmartPopFrameGroup(Res.smartPopFrameText, Res.smartPopFrameMnemonic.charAt(0), Res.smartPopFrameDescription, BrowserIcons.ICON_SMARTPOPFRAME, true);
    GROUP_SmartSourceView = new SmartSourceViewGroup(Res.smartSourceViewText, '\0', Res.smartSourceViewDescription, BrowserIcons.ICON_SMARTVIEW, true);
    ACTION_ShowExecutionPoint = new ShowExecutionPointAction(Res.showExecutionPointText, Res.showExecutionPointMnemonic.charAt(0), Res.showExecutionPointDescription, BrowserIcons.ICON_SHOWEXECPOINT);
    ACTION_EvaluateModify = new EvaluateModifyAction(Res.evaluateModifyText, Res.evaluateModifyMnemonic.charAt(0), Res.evaluateModifyDescription);
    ACTION_AddWatch = new AddWatchAction(Res.addWatchText, Res.addWatchMnemonic.charAt(0), Res.addWatchDescription, BrowserIcons.ICON_ADDWATCH);
    GROUP_AddBreakpoint = new AddBreakpointGroup(Res.addBreakpointGroupText, Res.addBreakpointGroupMnemonic.charAt(0), Res.addBreakpointGroupDescription, BrowserIcons.ICON_ADDBREAKPOINT, true);
    ACTION_ViewBreakpoints = new ViewBreakpointsAction(Res.viewBreakpointsText, Res.viewBreakpointsMnemonic.charAt(0), Res.viewBreakpointsDescription, BrowserIcons.ICON_VIEWBREAKPOINTS);
    ACTION_ViewTracingDisabled = new ViewTracingDisabledAction(Res.viewTracingDisabledText, Res.viewTracingDisabledMnemonic.charAt(0), Res.viewTracingDisabledDescription, BrowserIcons.ICON_NOTRACING);
    ACTION_AddLineBreakpoint = new AddLineBreakpointAction(Res.addLineBreakpointText, Res.addLineBreakpointMnemonic.charAt(0), Res.addLineBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT);
    ACTION_AddExceptionBreakpoint = new AddExceptionBreakpointAction(3, Res.addExceptionBreakpointText, Res.addExceptionBreakpointMnemonic.charAt(0), Res.addExceptionBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT);
    ACTION_AddClassBreakpoint = new AddClassBreakpointAction(3, Res.addClassBreakpointText, Res.addClassBreakpointMnemonic.charAt(0), Res.addClassBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT);
    ACTION_AddMethodBreakpoint = new AddMethodBreakpointAction(3, Res.addMethodBreakpointText, Res.addMethodBreakpointMnemonic.charAt(0), Res.addMethodBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT);
    ACTION_AddCrossProcessBreakpoint = new AddCrossProcessBreakpointAction(3, Res.addCrossProcessBreakpointText, Res.addCrossProcessBreakpointMnemonic.charAt(0), Res.addCrossProcessBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT);

    ACTION_EditorToggleLineBreakpoint = new ToggleLineBreakpointAction(0, Res.editorToggleLineBreakpointText, Res.editorToggleLineBreakpointMnemonic.charAt(0), Res.editorToggleLineBreakpointDescription, BrowserIcons.ICON_BREAKPOINT);
    ACTION_EditorRunToCursor = new EditorRunToCursorAction(0, Res.editorRunToCursorText, Res.editorRunToCursorMnemonic.charAt(0), Res.editorRunToCursorDescription);
    ACTION_EditorEvaluateModify = new EditorEvaluateModifyAction(0, Res.editorEvaluateModifyText, Res.editorEvaluateModifyMnemonic.charAt(0), Res.editorEvaluateModifyDescription);
    ACTION_EditorAddWatch = new EditorAddWatchAction(0, Res.editorAddWatchText, Res.editorAddWatchMnemonic.charAt(0), Res.editorAddWatchDescription, BrowserIcons.ICON_ADDWATCH);
    ACTION_EditorEnableBreakpoint = new EditorEnableBreakpointAction(0, Res.editorEnableBreakpointText, Res.editorEnableBreakpointMnemonic.charAt(0), Res.editorEnableBreakpointDescription);
    ACTION_EditorShowBreakpointProperties = new EditorShowBreakpointPropertiesAction(0, Res.editorShowBreakpointPropertiesText, Res.editorShowBreakpointPropertiesMnemonic.charAt(0), Res.editorShowBreakpointPropertiesDescription);

    // Toggle, enable and properties form the breakpoint group; run to cursor, evaluate/modify and
    // add watch form the watch group.
    breakpointActionGroup.add(ACTION_EditorToggleLineBreakpoint);
    breakpointActionGroup.add(ACTION_EditorEnableBreakpoint);

    breakpointActionGroup.add(ACTION_EditorShowBreakpointProperties);
    watchActionGroup.add(ACTION_EditorRunToCursor);
    watchActionGroup.add(ACTION_EditorEvaluateModify);
    watchActionGroup.add(ACTION_EditorAddWatch);

    // This happens when the class is first initialized, for example by the first call to
    // initOpenTool, and only once.
    EditorManager.registerContextActionProvider(breakpointContextActionProvider);
    EditorManager.registerContextActionProvider(debugContextActionProvider);
  }

  /**
   * Installs the debugger: the Run menu and the Debug tool bar, a breakpoint set or removed by a
   * click in the editor's gutter, and the bootstrap through which programs start under the
   * debugger.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // isStepReady checks this field: when no session is running, stepping is allowed only once the
    // bootstrap class is set here.
    RuntimeActionPool.debugBootstrapClass = DebugJavaProcessTracker.class;
    Gutter.addStaticGutterListener(new GutterListener() {
      public void lineClicked(Gutter gutter, int line, MouseEvent e, LineMark[] marks) {
        // Only a single click with the left button, on a gutter attached to an editor, toggles the
        // breakpoint on the clicked line. Double clicks and other buttons do nothing.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1 && gutter.getEditor() != null)
          ToggleLineBreakpointAction.toggle(gutter.getEditor(), line);
      }
      // Line changes need no action here.
      public void linesChanged(Gutter gutter) {
      }
    });
    ActionGroup runMenu = new ActionGroup(Res.runMenuText, Res.runMenuMnemonic.charAt(0), true);
    // Each inner array becomes its own nested ActionGroup, giving four sections in this order:
    // project debug, stepping, process control, and watches/breakpoints.
    Action[][] sections = {
      {RuntimeActionPool.ACTION_ProjectDebug},
      {ACTION_StepOver, ACTION_StepInto, ACTION_StepOut, ACTION_RunToCursor, ACTION_RunToEndOfMethod},
      {ACTION_Pause, ACTION_Resume, ACTION_Reset, ACTION_SmartSwap, GROUP_SmartPopFrame, GROUP_SmartSourceView, ACTION_ShowExecutionPoint},
      {ACTION_EvaluateModify, ACTION_AddWatch, GROUP_AddBreakpoint, ACTION_ViewBreakpoints, ACTION_ViewTracingDisabled}};
    for (int i = 0; i < sections.length; i++) {
      ActionGroup section = new ActionGroup();
      for (int j = 0; j < sections[i].length; j++)
        section.add(sections[i][j]);
      runMenu.add(section);
    }
    Browser.addMenuGroup(runMenu);
    // The tool bar is flat, with seven actions and no sections.
    ActionGroup toolBar = new ActionGroup(Res.debugToolBarText, Res.debugToolBarMnemonic.charAt(0));
    toolBar.add(RuntimeActionPool.ACTION_ProjectDebug);
    toolBar.add(ACTION_Pause);
    toolBar.add(ACTION_Resume);
    toolBar.add(ACTION_Reset);
    toolBar.add(ACTION_StepOver);
    toolBar.add(ACTION_StepInto);
    toolBar.add(ACTION_StepOut);
    Browser.addToolBarGroup(toolBar);
  }

  /**
   * Get all breakpoints for this TextView
   */
  static LineBreakpointTreeNode[] getLineBreakpoints(TextView textView) {
    // Delegates to findCaretLineBreakpoints, so the result covers only the line holding the caret
    // and may be null.
    return findCaretLineBreakpoints(textView);
  }

  /**
   * Do a step over or a step into
   */
  static void step(Browser browser, boolean stepOver) {
    // Delegates to stepOverOrInto, which also handles the case where no debug session is running.
    stepOverOrInto(browser, stepOver);
  }

  /** Is it possible to step now?. */
  static boolean canStepInBrowser(Browser browser) {
    // Delegates to isStepReady.
    return isStepReady(browser);
  }

  /**
   * Get watch actions
   */
  static ActionGroup getWatchActionGroup() {
    // Returns the shared instance filled by the static initializer.
    return watchActionGroup;
  }

  /**
   * Get breakpoint actions
   */
  static ActionGroup getBreakpointActionGroup() {
    return breakpointActionGroup;
  }

  /**
   * Get line breakpoints on the caret line
   */
  private static LineBreakpointTreeNode[] findCaretLineBreakpoints(TextView textView) {
    // Stays null unless there is a view, an editor pane, a debuggable node and a JBProject.
    LineBreakpointTreeNode[] lineBreakpoints = null;
    if (textView != null) {
      EditorPane pane = textView.getEditor();
      // A missing editor pane maps to caret -1, which skips the lookup below.
      int caretPosition = pane != null ? pane.getCaretPosition() : -1;
      if (caretPosition >= 0) {
        Node node = NodeViewMap.getNode(pane);
        // The debuggable-node check is what allows the TextFileNode cast below.
        if (node != null && DebugInfoManager.isDebuggableTextFileNode(node)) {
          Project project = node.getProject();
          // Breakpoints live in a JBProject's DebugInfoManager; other project types leave the
          // result null.
          if (project instanceof JBProject) {
            BreakpointTreeModel breakpointTreeModel = ((JBProject) project).getDebugInfoManager().getBreakpointTreeModel();
            // The lookup uses the file's URL and the editor line that contains the caret offset.
            lineBreakpoints = breakpointTreeModel.findLineBreakpoints(((TextFileNode) node).getUrl(),
                pane.getLineNumber(caretPosition));
          }
        }
      }
    }
    return lineBreakpoints;
  }

  /**
   * Get a debugger expression from the edit window. If there is a selection, use that. If not, then scan around the
   * caret.
   */
  public static String getEditorExpression(EditorPane pane) {
    // The empty string is also the result for a null pane.
    String expression = "";
    if (pane != null) {
      int selectionStart = pane.getSelectionStart();
      int selectionEnd = pane.getSelectionEnd();
      // An empty selection (start equal to end) skips straight to the caret scan below. A
      // BadLocationException also resets the result to "", which leads to the same scan.
      if (selectionStart < selectionEnd) {
        try {
          Document doc = pane.getDocument();
          expression = doc.getText(selectionStart, selectionEnd - selectionStart);
        } catch (BadLocationException e) {
          expression = "";
        }
      }
      if (expression == null || expression.equals("")) {
        // There may not be a selection.
        int caretPos = pane.getCaretPosition();
        if (caretPos >= 0) {
          // The two delimiter sets are identical except that the second also contains '.'; how
          // each set is applied is decided by TextUtilities.ripTextAt.
          expression = TextUtilities.ripTextAt(pane, caretPos,
                                               " ,;:?+-/*(){}[]<>=%&|!^@#\n\t~",
                                               " ,;:?+-/*(){}[]<>=%&|.!^@#\n\t~");
          if (expression != null && !expression.equals("")) {
            // Check if we got a comment in java or a keyword ("this" is a kw).
            Element element = pane.getDocument().getDefaultRootElement();
            // The style is read from the leaf element under the caret. The cast assumes the
            // document's leaves are EditorDocument.StyledLeafElement.
            int index = element.getElementIndex(caretPos);
            element = element.getElement(index);
            Style set = ((EditorDocument.StyledLeafElement)element).getStyle(caretPos);
            String styleName = set.getName();

            // && binds tighter than ||, so the "this" exception applies only to reserved words.
            // With the caret on "this" the text is kept; on "return" it becomes "". Comments,
            // javadoc, numbers and strings are always cleared.
            if (styleName.equals("comment") || styleName.equals("comment_javadoc") ||
                styleName.equals("reserved_word") && !expression.equals("this") || styleName.equals("number") ||
                styleName.equals("string")) {
              expression = "";
            }
          }
        }
      }
    }
    return expression;
  }

  private static void stepOverOrInto(Browser browser, boolean doStepOver) {
    // There are three cases: a session that can step gets a step on the current tracker; no
    // session compiles and runs the default runtime under the debugger; a session that cannot step
    // is left alone.
    if (DebugInfoManager.isDebuggingAndCanStep()) {  // so just step from here
      if (doStepOver) {
        DebugJavaProcessTracker.getCurrent().stepOver();
      } else {
        DebugJavaProcessTracker.getCurrent().stepInto();
      }
    } else if (!DebugInfoManager.isDebugging()) {
      int indexToDebug = RuntimeActionPool.getDefaultRuntimeIndex(browser);
      RuntimeActionPool.compileAndRun(browser, indexToDebug, 2, true);
    }
    // else can't step; it is ok; just ignore this
  }

  private static boolean isStepReady(Browser browser) {
    boolean isReady = false;
    // Without a browser or an active user project, stepping is never ready.
    if (browser != null && browser.getProjectView().getActiveUserProject() != null) {
      // The two branches match stepOverOrInto. With no session, readiness means a session can be
      // started through the bootstrap class; during a session, it is whether the process can step
      // now.
      isReady = !DebugInfoManager.isDebugging() ? RuntimeActionPool.debugBootstrapClass != null : DebugInfoManager.isDebuggingAndCanStep();
    }
    return isReady;
  }
}
