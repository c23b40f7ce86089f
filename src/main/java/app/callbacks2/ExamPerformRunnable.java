/*
 * Runnable for an ExamPerform chosen by action code: code 0 calls the perform's update method, and
 * any other code only reads its counter field.
 */
package app.callbacks2;

import ir.meltavel.etodplus.ExamPerform;

public final class ExamPerformRunnable implements Runnable {
    public final int action;
    public final ExamPerform perform;

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                ExamPerform current = ExamPerform.current;
                this.perform.update();
                return;
            }
            default: {
                int counter = ExamPerformRunnable.this.perform.counter;
                return;
            }
        }
    }

    public ExamPerformRunnable(ExamPerform t, int i) {
        this.action = i;
        this.perform = t;
    }
}
