/*
 * Forwards an announcement's outcome to its StepRunner. A result marks the runner as handled, so a
 * completion that follows does not also continue the sequence.
 */
package au.com.welvavan.evie.Core;

class StepRunnerListener implements StepResultListener {
    StepRunnerListener(StepRunner runner) {
        this.runner = runner;
    }
    @Override
    public void onResult(int rowId, int colId) {
        runner.onResult(rowId, colId);

    }

    @Override
    public void onCompleted() {
        runner.notifyCompleted();
    }

    final StepRunner runner;
}
