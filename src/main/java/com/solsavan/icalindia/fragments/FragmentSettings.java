/*
 * Settings screen that shows the current font size and a silent-notifications switch, both read
 * from shared preferences when the view is created. Flipping the switch saves its new state at
 * once. Tapping the font size row opens a single-choice dialog. The tapped choice is held in two
 * fields until Save writes it to preferences and refreshes the label.
 */
package com.solsavan.icalindia.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solsavan.icalindia.R;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.sharedprefs.FontSizeSharedPreferences;
import com.solsavan.icalindia.sharedprefs.NotificationRingtonePreference;

public class FragmentSettings extends Fragment {

    LinearLayout lnrAdjustFontSize, lnrNotificationRingtone;
    TextView txtCurrentFontSize;
    Switch swSilent;
    private ProgressDialog mProgressDialog;
    /**
     * Set to the preselected (stored) option each time the dialog is built, and changed when an
     * option is tapped.
     */
    String selectedSize = "0";
    /**
     * Position of the chosen option, kept together with selectedSize.
     */
    int index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lnrAdjustFontSize = view.findViewById(R.id.lnrChangeFontSize);
        txtCurrentFontSize = view.findViewById(R.id.txtCurrentFontSize);
        txtCurrentFontSize.setText("Font Size " + FontSizeSharedPreferences.getFontSize(getContext()));

        lnrNotificationRingtone = view.findViewById(R.id.lnrNotificationRingtone);
        swSilent = view.findViewById(R.id.swSilent);
        // Set before the listener is attached, so this first setChecked does not trigger a save.
        swSilent.setChecked(NotificationRingtonePreference.getRingtoneURI(getContext()));

        swSilent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new checked state, passing an empty string as the third argument.
                NotificationRingtonePreference.saveRingtone(getContext(), isChecked, "");
            }
        });

        lnrAdjustFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontSizes();
            }
        });
    }

    private void showFontSizes() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setTitle("Choose Font Size");
        final CharSequence[] mFontSizes = {"12", "14", "16", "18", "20"};
        // The option preselected is the stored index, so that index has to lie in 0 to 4 to match
        // the five sizes. Save without a tap keeps it.
        index = FontSizeSharedPreferences.getFontSizeIndex(getContext());
        selectedSize = mFontSizes[index].toString();
        mBuilder.setSingleChoiceItems(mFontSizes, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                index = which;
                // Tapping the fourth option gives which 3, index 3 and selectedSize "18"; a tap
                // alone does not close the dialog.
                selectedSize = mFontSizes[which].toString();
            }
        });

        // Null listeners here only create the buttons; their handlers are set in onShow, since
        // getButton returns null before the dialog is shown.
        mBuilder.setPositiveButton("Save", null);
        mBuilder.setNegativeButton("Cancel", null);

        final AlertDialog dialog = mBuilder.create();

        // Buttons are wired up after showing so that the dialog only closes once saving succeeded
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button positiveButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Parses the chosen size back to an int and saves it with its index. The
                        // label is then reread from preferences rather than taken from
                        // selectedSize, so it shows what was stored.
                        if (FontSizeSharedPreferences.saveFontSize(getContext(), Integer.parseInt(selectedSize), index)) {
                            txtCurrentFontSize.setText("Font Size " + FontSizeSharedPreferences.getFontSize(getContext()));
                            dialogInterface.dismiss();
                        } else {
                            Messages.debugOnToast(getContext(), "", false);
                        }
                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel stores nothing; the next opening starts again from the stored
                        // option.
                        dialogInterface.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }
}
