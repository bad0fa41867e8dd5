/*
 * Two-way outcome of a step helper: either continue the sequence, or move to a given row and
 * column.
 */
package au.com.welvavan.evie.Core;

public interface StepResultListener {
    public void onCompleted();
    public void onResult(int rowId, int colId);
}
