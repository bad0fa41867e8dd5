/*
 * Callbacks through which a StepRunner and its StepLoadTask report the outcome of a single step.
 */
package au.com.welvavan.evie.Core;

public interface StepListener {
    public void onCompleted();
    public void onResult(int row, int column);
    public void onError();
    public void onFinished();
}
