/*
 * Callback receiving the dialog and whether its positive button was chosen.
 */
package tr.com.obvatra.mototrack.util;

import android.content.DialogInterface;

public interface AlertDialogMTAnswerSelectListener {

    void onDialogAnswerSelected(DialogInterface dialogInterface,boolean isYes);
}
