/*
 * Runs the asynchronous load for a type 952 step and turns its outcome into a StepRunner listener
 * call. After onFinished, the load's success and the step's flag 2 together choose between
 * continuing the sequence and jumping to the location in columns 131 and 132. Success with the
 * flag set, or failure without it, jumps. The other two cases continue.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.tasks.StepLoadTaskBase;

class StepLoadTask extends StepLoadTaskBase {


    StepLoadTask(StepRunner owner, Context context, ContentItem step) {
        super(context, step);
        this.owner = owner;
    }

    @Override
    public void onLoaded(boolean success) {
        // onFinished goes out first on every loaded outcome, whether or not the load succeeded.
        owner.listener.onFinished();


        AppDatabase database = AppDatabase.getInstance(owner.context);
        boolean paymentRequired = database.getBoolean(owner.step, 2);

        if (success) {


            if (paymentRequired) {
                // continue to target location

                int successRow = database.getInt(owner.step, 131);
                int successCol = database.getInt(owner.step, 132);
                owner.listener.onResult(successRow, successCol);

            } else {
                // silently just continue on
                owner.listener.onCompleted();
            }

        } else {

            if (paymentRequired) {
                // continue on
                owner.listener.onCompleted();
            } else {
                // click through to the linked page
                int successRow = database.getInt(owner.step, 131);
                int successCol = database.getInt(owner.step, 132);
                owner.listener.onResult(successRow, successCol);
            }
        }
    }

    @Override
    public void onFailed() {
        // A failed task reports an error only, and sends no onFinished.
        owner.listener.onError();
    }

    final StepRunner owner;
}
