/*
 * Callbacks a StepSequencer sends to its owner when a step sequence completes, redirects, fails,
 * reaches the end of its steps or finishes a load.
 */
package au.com.welvavan.evie.Core;

public abstract class SequenceListener {
    public abstract void onCompleted();
    public abstract void onResult(int rowId, int colId);
    public abstract void onError();
    public abstract void onNextStep(int rowId, int colId);
    public abstract void onFinished();
}
