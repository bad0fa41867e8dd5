/*
 * Walks the steps attached to a content location one at a time, acting as the StepListener for
 * each StepRunner it creates. load first resolves the location, and if it resolves elsewhere the
 * caller gets onResult for the new location. Otherwise the steps are fetched and run in order.
 * Each onCompleted advances stepIndex and runs the next step, and when the steps run out the
 * caller gets onNextStep with the original location. Results, errors and finishes pass straight
 * through.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ContentTitles;

import java.util.List;

public class StepSequencer implements StepListener {

    protected SequenceListener callback;
    protected Context context;
    /**
     * load does not reset stepIndex; a fresh sequencer starts at the first step.
     */
    private int stepIndex = 0;
    private int row, column;
    private List<ContentItem> steps;

    public StepSequencer(Context context, SequenceListener callback) {
        this.callback = callback;
        this.context = context;
    }

    public void load(int row, int column) {
        this.column = column;
        this.row = row;

        // get content item from database
        AppDatabase database = AppDatabase.getInstance(context);
        Integer[] newLocation = database.resolveLocation(row, column);

        // resolveLocation returns the row at index 0 and the column at index 1; an unchanged pair
        // means no redirect.
        if (row == newLocation[0] && column == newLocation[1]) {
            // we are on the same page

            if (PageNavigator.isRestrictedModule(context, row, column)) {
                // are we logged in?


                String usr = AppSession.getUser(context);

                // A restricted module with no stored user ends the sequence through onCompleted
                // without running any steps.
                if (!AppFiles.hasValue(usr)) {
                    // not logged in, silently end this sequence
                    callback.onCompleted();
                    return;
                }
            }
            steps = ContentTitles.getSteps(context, row, column);
            runNextStep();
        } else {
            callback.onResult(newLocation[0], newLocation[1]);
        }
    }

    protected void runNextStep() {
        // A null step list counts as empty, so the caller moves straight on to the location.
        if (steps == null || stepIndex >= steps.size()) {
            // out of steps to run, let activity load new location
            callback.onNextStep(row, column);
            return;
        }

        ContentItem source = new ContentItem(row, row);
        StepRunner runner = new StepRunner(context, source, steps.get(stepIndex), this);
        runner.run();
    }

    @Override
    public void onResult(int rowId, int colId) {
        // A result does not advance stepIndex or run another step; the sequence stops here.
        this.callback.onResult(rowId, colId);
    }

    @Override
    public void onCompleted() {
        stepIndex++;
        runNextStep();
    }

    @Override
    public void onError() {
        callback.onError();
    }

    @Override
    public void onFinished() {
        callback.onFinished();
    }

}
