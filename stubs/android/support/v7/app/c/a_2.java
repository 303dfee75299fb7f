package android.support.v7.app.c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert-dialog builder, under the shrunk name the app calls:
 * b(CharSequence) sets the message, a(listener) the positive button, b(listener) the negative
 * button and d() creates the dialog. The framework's AlertDialog.Builder does the work.
 */
public class a_2 {

    private final AlertDialog.Builder builder;

    public a_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public a_2 b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public a_2 a(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(android.R.string.ok, listener);
        return this;
    }

    public a_2 b(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(android.R.string.cancel, listener);
        return this;
    }

    public AlertDialog d() {
        return builder.create();
    }
}
