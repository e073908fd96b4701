/*
 * Shows a two-button question dialog that cannot be cancelled and reports the chosen answer to a
 * listener supplied by the caller. showWithButtonsYesNo builds and shows a platform AlertDialog.
 * Each button handler briefly stores the listener in a static field, calls it, clears it and
 * closes the dialog.
 */
package tr.com.obvatra.mototrack.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogMT extends Dialog
        implements
        DialogInterface.OnClickListener {

    private static AlertDialogMTAnswerSelectListener answerSelector;

    protected AlertDialogMT(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static void showWithButtonsYesNo(Context context,String title,String passage,
                                            final AlertDialogMTAnswerSelectListener selectorListener){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // Because setCancelable(false) blocks the back key and outside touches, the user can close
        // the dialog only with one of the two buttons.
        alertDialogBuilder.setTitle(title).setMessage(passage)
                .setCancelable(false)
                .setPositiveButton("Evet",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        answerSelector = selectorListener;
                        answerSelector.onDialogAnswerSelected(dialog,true);
                        answerSelector = null;
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Hayır",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        answerSelector = selectorListener;
                        answerSelector.onDialogAnswerSelected(dialog,false);
                        answerSelector = null;
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
