package app.callbacks2;

/**
 * Runnable that refreshes an UploadTask's view, reached through the target of a CallbackHub.
 */
public final class FormRefreshTask implements Runnable {

    public final CallbackHub form;

    public final int type;



    @Override
    public void run() {

        // Both branches make the same call, so target must be an UploadTask or the cast throws
        // ClassCastException.
        switch (type) {

            case 0:

                ((UploadTask) form.target).updateView();
                break;

            default:

                ((UploadTask) form.target).updateView();
                break;
        }
    }



    public FormRefreshTask(CallbackHub form, int type) {

        this.type = type;
        this.form = form;

    }

}
