/*
 * Maps each 7-bit char to a MultiScanResult, so that a stage acts as one state of a table-driven
 * scanner: scanChar looks up the char, and the result's nextStage names the stage to move to. Each
 * stage owns one result, whose nextStage starts as the stage itself. The set and copy methods fill
 * letter, digit, symbol or whitespace ranges with results taken from other stages, so several
 * tables share the same result objects. stageWhenString builds a chain of stages that matches a
 * fixed string one char at a time, and entry 0 always maps to RESULT_EOF.
 */
package com.borland.primetime.editor;

public class MultiScanStage {
	public static interface TransitionListener {
		int multiScanStageTransition(TransitionEvent event);
	}

	/**
	 * Snapshot of one move between stages: the scanner, the stage left, the stage entered, the
	 * char that caused it, and the buffer with the position; getBuf returns the same array the
	 * constructor was given, not a copy.
	 */
	public static class TransitionEvent {
		public int getBp() {
			return bufferPos;
		}

		public char[] getBuf() {
			return buffer;
		}

		public char getCh() {
			return ch;
		}

		public MultiScanStage getEnterStage() {
			return enterStage;
		}

		public MultiScanStage getExitStage() {
			return exitStage;
		}

		public AbstractMultiScanner getScanner() {
			return scanner;
		}

		public TransitionEvent(AbstractMultiScanner scanner,
				MultiScanStage exitStage, MultiScanStage enterStage,
				char ch, char buffer[], int bufferPos) {
			this.scanner = scanner;
			this.exitStage = exitStage;
			this.enterStage = enterStage;
			this.ch = ch;
			this.buffer = buffer;
			this.bufferPos = bufferPos;
		}

		private AbstractMultiScanner scanner;
		private MultiScanStage exitStage;
		private MultiScanStage enterStage;
		private char ch;
		private char buffer[];
		private int bufferPos;
	}

	/**
	 * Entry 0, the NUL char, reports end of input, and every other entry starts as this stage's
	 * own result, so by default the stage stays in itself on any char.
	 */
	protected void initDispatchTable() {
		dispatchTable[0] = AbstractMultiScanner.RESULT_EOF;
		for (int i = 1; i < 128; i++)
			dispatchTable[i] = result;

	}

	public void setOpeningChar(char c) {
	}

	/**
	 * c must be below 128 or the lookup throws ArrayIndexOutOfBoundsException; buf and i are not
	 * read here.
	 */
	public MultiScanResult scanChar(char c, char buf[], int i) {
		return dispatchTable[c];
	}

	/**
	 * Copies the ASCII punctuation ranges 33-47, 58-64, 91-96 and 123-127 (for example '!' to '/'
	 * and '{' to DEL); the copied entries are the other stage's result objects themselves.
	 */
	public void copySymbols(MultiScanStage stage) {
		for (int i = 33; i < 48; i++)
			dispatchTable[i] = stage.dispatchTable[i];

		for (int i = 58; i < 65; i++)
			dispatchTable[i] = stage.dispatchTable[i];

		for (int i = 91; i < 97; i++)
			dispatchTable[i] = stage.dispatchTable[i];

		for (int i = 123; i < 128; i++)
			dispatchTable[i] = stage.dispatchTable[i];

	}

	/**
	 * Copies only tab (9), LF (10), CR (13) and space (32).
	 */
	public void copyWhitespace(MultiScanStage stage) {
		dispatchTable[9] = stage.dispatchTable[9];
		dispatchTable[10] = stage.dispatchTable[10];
		dispatchTable[13] = stage.dispatchTable[13];
		dispatchTable[32] = stage.dispatchTable[32];
	}

	public void copyDigits(MultiScanStage stage) {
		for (int i = 48; i <= 57; i++)
			dispatchTable[i] = stage.dispatchTable[i];

	}

	public void copyLetters(MultiScanStage stage) {
		for (int i = 65; i <= 90; i++)
			dispatchTable[i] = stage.dispatchTable[i];

		for (int i = 97; i <= 122; i++)
			dispatchTable[i] = stage.dispatchTable[i];

	}

	/**
	 * Starts at 1, so entry 0 keeps its EOF result.
	 */
	public void copyAll(MultiScanStage stage) {
		for (int i = 1; i < 128; i++)
			dispatchTable[i] = stage.dispatchTable[i];

	}

	/**
	 * Writes nextStage on each result object rather than on the table, so any stage sharing those
	 * results sees the change; on a fresh stage all 127 entries are the one own result.
	 */
	public void setAllNextStage(MultiScanStage nextStage) {
		for (int i = 1; i < 128; i++)
			dispatchTable[i].nextStage = nextStage;

	}

	public void setSymbols(MultiScanResult scanResult) {
		for (int i = 33; i < 48; i++)
			dispatchTable[i] = scanResult;

		for (int i = 58; i < 65; i++)
			dispatchTable[i] = scanResult;

		for (int i = 91; i < 97; i++)
			dispatchTable[i] = scanResult;

		for (int i = 123; i < 128; i++)
			dispatchTable[i] = scanResult;

	}

	public void setSymbols(MultiScanStage stage) {
		setSymbols(stage.getResult());
	}

	/**
	 * Covers tab, LF, VT, FF and CR (9-13), the codes 28-31, and space.
	 */
	public void setWhitespace(MultiScanResult scanResult) {
		dispatchTable[9] = scanResult;
		dispatchTable[10] = scanResult;
		dispatchTable[11] = scanResult;
		dispatchTable[12] = scanResult;
		dispatchTable[13] = scanResult;
		dispatchTable[28] = scanResult;
		dispatchTable[29] = scanResult;
		dispatchTable[30] = scanResult;
		dispatchTable[31] = scanResult;
		dispatchTable[32] = scanResult;
	}

	public void setWhitespace(MultiScanStage stage) {
		setWhitespace(stage.getResult());
	}

	public void setDigits(MultiScanResult scanResult) {
		for (int i = 48; i <= 57; i++)
			dispatchTable[i] = scanResult;

	}

	public void setDigits(MultiScanStage stage) {
		setDigits(stage.getResult());
	}

	public void setLetters(MultiScanResult scanResult) {
		for (int i = 65; i <= 90; i++)
			dispatchTable[i] = scanResult;

		for (int i = 97; i <= 122; i++)
			dispatchTable[i] = scanResult;

	}

	public void setLetters(MultiScanStage stage) {
		setLetters(stage.getResult());
	}

	/**
	 * Every char of s must be below 128; a repeated char just gets the same value written twice.
	 */
	public void setChars(String s, MultiScanResult scanResult) {
		for (int i = s.length() - 1; i >= 0; i--)
			dispatchTable[s.charAt(i)] = scanResult;

	}

	public void setChars(String s, MultiScanStage stage) {
		setChars(s, stage.getResult());
	}

	public MultiScanStage stageWhenString(String s, boolean flag,
			MultiScanResult scanResult) {
		if (s.length() < 2)
			throw new IllegalArgumentException();
		MultiScanStage stages[] = new MultiScanStage[s.length()];
		for (int i = 0; i < stages.length; i++) {
			MultiScanStage stage = new MultiScanStage();
			stage.copyAll(this);
			stage.dispatchTable[s.charAt(i)] = stage.result;
			stages[i] = stage;
		}

		// chain each stage's result to the following stage
		for (int j = 0; j < stages.length - 1; j++)
			stages[j].result.nextStage = stages[j + 1];

		// The last character hands control to wherever scanResult would have gone. The first stage
		// is returned.
		stages[stages.length - 1].result.nextStage = scanResult.nextStage;
		return stages[0];
	}

	public MultiScanResult getResult() {
		return result;
	}

	/**
	 * result and the table must exist before initDispatchTable, which stores result in entries
	 * 1-127; setting nextStage to this makes the stage loop on itself until it is rewired.
	 */
	public MultiScanStage(int style) {
		result = new MultiScanResult();
		dispatchTable = new MultiScanResult[128];
		result.nextStage = this;
		result.style = style;
		initDispatchTable();
	}

	public MultiScanStage() {
		this(3);
	}

	protected final MultiScanResult dispatchTable[];
	protected static final int DISPATCH_TABLE_SIZE = 128;
	protected final MultiScanResult result;
	protected int mark;
	/**
	 * Listener that does nothing and returns the event's buffer position unchanged.
	 */
	public static final TransitionListener NULL_TRANSITION = new TransitionListener() {

		public int multiScanStageTransition(TransitionEvent event) {
			return event.getBp();
		}

	};

}
