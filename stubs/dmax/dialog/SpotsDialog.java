package dmax.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** Replacement for the spots-dialog library: its Builder makes a waiting dialog with the message. */
public class SpotsDialog {
    public static class Builder {
        private Context context;
        private int message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Returns a plain ProgressDialog rather than the library's animated spots dialog; message
         * must be a valid string resource id.
         */
        public Dialog build() {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(context.getText(message));
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
