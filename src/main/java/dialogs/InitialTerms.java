/*
 * A one-button terms dialog whose button only closes it; it keeps no state.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Terms of use, shown by StartPage on the first start only.
 */
public final class InitialTerms extends DialogFragment {
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Termeni de utilizare")
                .setMessage("Bine ați venit! Jucând integramele acceptați termenii de utilizare "
                        + "și politica de confidențialitate, pe care le găsiți oricând în meniu, "
                        + "la „Despre joc”. Jocul afișează reclame; le puteți alege tipul în "
                        + "meniu, la „Setări reclame”.")
                .setPositiveButton("Sunt de acord", null)
                .create();
    }
}
