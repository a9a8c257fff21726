package com.borland.primetime.editor;

/**
 * A MultiScanResult represents the decision carried out by a MultiScanStage.
 * @see MultiScanStage
 */
public final class MultiScanResult {

    /**
     * State index. The default is 0.
     */
    public int state = 0;

    /**
     * The syntax highlighting style to apply to the text read.
     */
    public int style = 3;

    /**
     * The number of characters read.  A value of 1 is assumed if a value is
     * not explicitly set.
     */
    public int runLength = 1;

    /**
     * The stage to use to process the next sequence of characters.
     */
    public MultiScanStage nextStage;

    /**
     * Status type label for an override result.
     */
    public static final int OVERRIDE = 1;

    /**
     * Status type label for the final result.
     */
    public static final int FINAL = 0;

    /**
     * Status type label for a pending result.
     */
    public static final int PENDING = -1;

    /**
     * Construct and return a new override result, with the given next stage,
     * state, style, and run length.
     */
    public static MultiScanResult createOverride(MultiScanStage next,
                                                 int state, int style, int runLength)
    {
        // Only override results carry an explicit run length; the others keep the default of 1.
        return new MultiScanResult(next, OVERRIDE, state, style, runLength);
    }

    /**
     * Construct and return a new final result, with the given next stage,
     * state and style.
     */
    public static MultiScanResult createFinal(MultiScanStage next,
                                              int state, int style)
    {
        return new MultiScanResult(next, FINAL, state, style);
    }

    /**
     * Construct and return a new pending result, with the given next stage,
     * state and style.
     */
    public static MultiScanResult createPending(MultiScanStage next,
                                                int state, int style)
    {
        return new MultiScanResult(next, PENDING, state, style);
    }

    /**
     * The status for this result.
     */
    public int status = FINAL;

    /**
     * Construct a new MultiScanResult with the given status, next stage,
     * state, style, and run length.
     */
    private MultiScanResult(
        MultiScanStage next, int status,
        int state, int style, int runLength)
    {
        // Field initializers have already run; every field here overwrites its default.
        this.nextStage = next;
        this.status = status;
        this.state = state;
        this.style = style;
        this.runLength = runLength;
    }

    /**
     * Construct a new MultiScanResult with the given status, next stage,
     * state, and style, but without an explicit run length (assumed 1).
     */
    private MultiScanResult(
        MultiScanStage next, int status,
        int state, int style)
    {
        // runLength is not assigned, so it keeps the initializer value of 1.
        this.nextStage = next;
        this.status = status;
        this.state = state;
        this.style = style;
    }

    /**
     * Keeps all defaults: state 0, style 3, run length 1, status FINAL, no next stage.
     */
    MultiScanResult() {
    }

}
