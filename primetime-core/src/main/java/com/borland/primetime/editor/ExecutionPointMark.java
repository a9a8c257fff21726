/*
 * Shows the debugger's execution point in an editor using one of four preallocated gutter markers.
 * setExecutionPoint clears the current marker first. It then picks the backtrace marker when the
 * position is not valid, or otherwise the breakpoint, disabled or plain marker based on the
 * BreakpointMarks already on that line. Finally it places the chosen marker on the document.
 * currentMarker is the state that every method shares. Callers give 1-based lines, while document
 * line marks are 0-based.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.GutterIcons;

import javax.swing.Icon;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

public class ExecutionPointMark
{
	public int getMarkLine()
	{
		return getCurrentMarker().getMarkLine();
	}

	public ExecPointMarker getCurrentMarker()
	{
		return currentMarker;
	}

	/**
	 * Re-places the marker only when the current one is on markLine in the gutter's own document.
	 * It keeps the valid or backtrace state, picks the icon again from the line's breakpoints, and
	 * also moves the editor to the line.
	 */
	public void checkUpdateExecutionPoint(Gutter gutter, int markLine)
	{
		if (currentMarker.getMarkLine() != markLine || currentMarker.getMarkedDocument() != gutter.getEditor().getDocument())
			return;
		boolean copyExecPosTmp = currentMarker != backtraceMarker;
		clearExecutionPoint();
		setExecutionPoint(gutter.getEditor(), markLine, copyExecPosTmp);
	}

	public void setExecutionPoint(EditorPane editor, int markLine, boolean fValidExecPos, boolean gotoLine)
	{
		EditorDocument edDoc = (EditorDocument) editor.getDocument();
		// markLine is 1-based. Out-of-range lines are ignored and leave the existing mark in
		// place.
		if (markLine > 0 && markLine <= edDoc.getDefaultRootElement().getElementCount())
		{
			clearExecutionPoint();
			if (fValidExecPos)
			{
				LineMark[] lineMarks = edDoc.getLineMarks(markLine - 1);
				boolean fEnabledBreakpointPresent = false, fDisabledBreakpointPresent = false;
				if (lineMarks != null)
				{
					// Stops at the first enabled breakpoint, because an enabled breakpoint wins
					// over a disabled one.
					for (int i = 0; i < lineMarks.length && !fEnabledBreakpointPresent; i++)
						if (lineMarks[i] instanceof BreakpointMark)
						{
							if (((BreakpointMark) lineMarks[i]).isEnabled())
								fEnabledBreakpointPresent = true;
							else if (!fDisabledBreakpointPresent)
								fDisabledBreakpointPresent = true;
						}

				}
				if (fEnabledBreakpointPresent)
					currentMarker = breakpointMarker;
				else if (fDisabledBreakpointPresent)
					currentMarker = disabledMarker;
				else
					currentMarker = pointMarker;
			}
			else
				currentMarker = backtraceMarker;
			currentMarker.setExecPoint(editor, markLine, gotoLine);
		}
	}

	public void setExecutionPoint(EditorPane editor, int markLine, boolean fValidExecPos)
	{
		setExecutionPoint(editor, markLine, fValidExecPos, true);
	}

	public void clearExecutionPoint()
	{
		currentMarker.clearExecPoint();
	}

	private ExecPointMarker currentMarker;
	private ExecPointMarker backtraceMarker;
	private ExecPointMarker disabledMarker;
	private ExecPointMarker breakpointMarker;
	private ExecPointMarker pointMarker;

	public ExecutionPointMark()
	{
		StyleContext sc = EditorManager.getStyleContext();
		Style attrBacktrace = sc.getStyle("execution_backtrace");
		Style attrPoint = sc.getStyle("execution_point");
		// The backtrace marker has no icon and shows only through its text style.
		backtraceMarker = new ExecPointMarker(null, attrBacktrace);
		pointMarker = new ExecPointMarker(GutterIcons.ICON_EXECPOINT, attrPoint);
		breakpointMarker = new ExecPointMarker(GutterIcons.ICON_EXECBPCHECK, attrPoint);
		disabledMarker = new ExecPointMarker(GutterIcons.ICON_EXECDBPDISABLED, attrPoint);
		currentMarker = pointMarker;
	}

	private static class ExecPointMarker extends GutterMark
	{

		public Document getMarkedDocument()
		{
			return getDocument();
		}

		public int getDisplayPriority()
		{
			return 800;
		}

		public void setExecPoint(EditorPane edPane, int markLine, boolean gotoLine)
		{
			clearExecPoint();
			// Lines below 1 are clamped to the first line.
			if (markLine < 1)
				markLine = 1;
			((EditorDocument) edPane.getDocument()).setLineMark(markLine - 1, this, edPane);
			if (gotoLine)
				edPane.gotoLine(markLine, false, 1 | 2 | 4);
		}

		/**
		 * getDocument is null when the marker has not been placed, so clearing it then does
		 * nothing.
		 */
		public void clearExecPoint()
		{
			if (getDocument() != null)
				getDocument().removeLineMark(this);
		}

		public ExecPointMarker(Icon icon, Style textStyle)
		{
			super(icon, textStyle);
		}
	}
}
