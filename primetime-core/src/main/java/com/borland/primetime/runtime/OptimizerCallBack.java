package com.borland.primetime.runtime;

/**
 * Passed to Optimizer.run by the code that starts an optimized run, so the
 * optimizer can reach back to it to cancel the process it started.
 */
public interface OptimizerCallBack {
}
