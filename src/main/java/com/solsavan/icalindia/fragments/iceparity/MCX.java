/*
 * Works out a cotton price parity in cents per pound from three rates typed into input fields, and
 * shows it in a result field as the user types. Each input has one TextWatcher: before a change it
 * copies the text into the shared tempValue, during the change calculate parses the text into that
 * input's double and recomputes, and after the change afterText puts tempValue back if the text
 * breaks the field's pattern. The four field texts are saved through SharedPrefs on pause, stop
 * and destroy and written back on resume. The share button sends them as a plain-text message.
 */
package com.solsavan.icalindia.fragments.iceparity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solsavan.icalindia.R;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.MCXModel;
import com.solsavan.icalindia.sharedprefs.SharedPrefs;
import com.solsavan.icalindia.utils.Consts;

public class MCX extends Fragment implements View.OnFocusChangeListener {

    EditText edtMCXCottonRate, edtMCXICEFutureRate, edtMCXExchangeRate, edtMCXResultLBs;
    FloatingActionButton fabShare;
    /**
     * Last parsed value of each input, set only in calculate; 0.0 means the field is empty or
     * zero, which keeps the result at the invalid marker.
     */
    private double PCExchangeRate = 0.0, PCCottonRate = 0.0, PCICEFutureRate = 0.0;
    /**
     * One snapshot shared by all three inputs; every beforeTextChanged overwrites it, so it holds
     * the text of whichever field is being edited.
     */
    private String tempValue;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mcx, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init views
        edtMCXCottonRate = view.findViewById(R.id.edtMCXCottonRate);
        edtMCXICEFutureRate = view.findViewById(R.id.edtMCXICEFutureRate);
        edtMCXExchangeRate = view.findViewById(R.id.edtMCXExchangeRate);
        edtMCXResultLBs = view.findViewById(R.id.edtMCXResultLBs);

        fabShare = view.findViewById(R.id.fabShare);

        // Set FocusChangedListeners
        edtMCXCottonRate.setOnFocusChangeListener(this);
        edtMCXICEFutureRate.setOnFocusChangeListener(this);
        edtMCXExchangeRate.setOnFocusChangeListener(this);

        // Init Listeners
        initListeners(edtMCXCottonRate);
        initListeners(edtMCXICEFutureRate);
        initListeners(edtMCXExchangeRate);

        edtMCXCottonRate.setSelection(edtMCXCottonRate.getText().length());

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sharing goes ahead only when Consts.isPackageInstalled reports the target
                    // package; otherwise Messages.debugOnToast is given an install prompt.
                    if (Consts.isPackageInstalled("com.whatsapp", getContext().getPackageManager())) {
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "*ICE Parity*");
                        // The body copies each field's current text as it is, so an empty field or
                        // the invalid marker is sent unchanged.
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                new StringBuilder("*MCX ICE Parity*\n\n")
                                        .append("MCX Future Rate  ")
                                        .append(edtMCXCottonRate.getText().toString())
                                        .append(" Rs/Bale\n")
                                        .append("ICE Future Rate     ")
                                        .append(edtMCXICEFutureRate.getText().toString())
                                        .append(" Cents/LB\n")
                                        .append("Exchange Rate      ")
                                        .append(edtMCXExchangeRate.getText().toString())
                                        .append(" USD/INR\n")
                                        .append("*Parity*                     ")
                                        .append("*" + edtMCXResultLBs.getText().toString())
                                        .append(" Cents/LB*\n\n")
                                        .append("Shared via *")
                                        .append(getString(R.string.share_title))
                                        .append("*")
                                        .toString());
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } else {
                        Messages.debugOnToast(getContext(), "Please install Whatsapp to share.", false);
                    }
                } catch (Exception ignore) {

                }
            }
        });
    }

    /**
     * For each edit the three callbacks run in order (snapshot, recalculation, validation), so
     * afterText can revert to the text saved just before that same edit.
     */
    private void initListeners(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempValues(editText);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate(editText);
            }

            @Override
            public void afterTextChanged(Editable s) {
                afterText(editText);
            }
        });
    }

    /**
     * Patterns are checked on trimmed text. Cotton allows up to five digits and a bare trailing
     * point ("12345" passes, "123456" or "12.5" is reverted). The ICE rate allows three digits and
     * two decimals ("72.155" is reverted), and the exchange rate two digits and two decimals
     * ("100" is reverted). Empty text matches every pattern, so a field can be cleared.
     */
    private void afterText(EditText editText) {
        switch (editText.getId()) {
            case R.id.edtMCXCottonRate:
                if (!this.edtMCXCottonRate.getText().toString().trim().matches("\\d{0,5}(\\.\\d{0,0})?")) {
                    // This setText fires the watcher again, so calculate reparses the restored
                    // text and sets the field's double back to its earlier value.
                    this.edtMCXCottonRate.setText(tempValue);
                    // setText moves the cursor to the start; putting it at the end lets typing
                    // continue.
                    this.edtMCXCottonRate.setSelection(this.edtMCXCottonRate.getText().length());
                }
                break;

            case R.id.edtMCXICEFutureRate:
                if (!this.edtMCXICEFutureRate.getText().toString().trim().matches("\\d{0,3}(\\.\\d{0,2})?")) {
                    this.edtMCXICEFutureRate.setText(tempValue);
                    this.edtMCXICEFutureRate.setSelection(this.edtMCXICEFutureRate.getText().length());
                }
                break;

            case R.id.edtMCXExchangeRate:
                if (!this.edtMCXExchangeRate.getText().toString().trim().matches("\\d{0,2}(\\.\\d{0,2})?")) {
                    this.edtMCXExchangeRate.setText(tempValue);
                    this.edtMCXExchangeRate.setSelection(this.edtMCXExchangeRate.getText().length());
                }
                break;
        }
    }

    private void tempValues(EditText editText) {
        switch (editText.getId()) {
            case R.id.edtMCXCottonRate:
                tempValue = edtMCXCottonRate.getText().toString().trim();
                break;

            case R.id.edtMCXICEFutureRate:
                tempValue = edtMCXICEFutureRate.getText().toString().trim();
                break;

            case R.id.edtMCXExchangeRate:
                tempValue = edtMCXExchangeRate.getText().toString().trim();
                break;
        }
    }

    /**
     * Runs while the change is being made, before afterText validates it. Text that will be
     * rejected is parsed and stored for a moment, until the revert's setText reruns this method
     * with the old text.
     */
    private void calculate(EditText editText) {
        String inputValue;
        Boolean isEmpty;
        double value = 0.0;

        inputValue = editText.getText().toString();
        // Empty text leaves value at 0.0, which clears this input's rate.
        isEmpty = inputValue.isEmpty();

        // When the text starts with ".", the inserted "0" makes the watcher run again and parse
        // "0.x". This call then stops, so it does not store 0.0 over that value.
        if (inputValue.startsWith(".")) {
            editText.getText().insert(0, "0");
            return;
        } else if (!isEmpty) {
            value = Double.parseDouble(inputValue);
        }

        // Only the edited field's double changes; the other two keep their last values, so the
        // result uses all three current inputs.
        switch (editText.getId()) {
            case R.id.edtMCXCottonRate:
                PCCottonRate = value;
                break;

            case R.id.edtMCXExchangeRate:
                PCExchangeRate = value;
                break;

            case R.id.edtMCXICEFutureRate:
                PCICEFutureRate = value;
                break;
        }

        // Any rate at 0.0 shows the invalid marker instead, which also keeps a zero exchange rate
        // out of the divisor.
        if (!(PCCottonRate == 0.0 || PCICEFutureRate == 0.0 || PCExchangeRate == 0.0)) {
            // Bale rate converted to cents per LB, less the ICE future rate
            edtMCXResultLBs.setText(String.format("%.2f", (((PCCottonRate / 374.782) / PCExchangeRate ) * 100 - PCICEFutureRate)));
        } else {
            edtMCXResultLBs.setText("Invalid!!");
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // hasFocus is not checked, so the cursor jumps to the end both when a field gains focus
        // and when it loses it.
        switch (view.getId()) {
            case R.id.edtMCXCottonRate:
                edtMCXCottonRate.setSelection(edtMCXCottonRate.getText().length());
                break;

            case R.id.edtMCXICEFutureRate:
                edtMCXICEFutureRate.setSelection(edtMCXICEFutureRate.getText().length());
                break;

            case R.id.edtMCXExchangeRate:
                edtMCXExchangeRate.setSelection(edtMCXExchangeRate.getText().length());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same four texts are saved at pause, stop and destroy; the stored copy reflects
        // whichever of these runs last.
        savePreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
        savePreferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        savePreferences();
    }

    private void savePreferences() {

        MCXModel model = new MCXModel();

        // Raw text is stored, including an empty string or the invalid marker; the doubles are not
        // saved, because loading rebuilds them from this text.
        model.setCottonRate(edtMCXCottonRate.getText().toString());
        model.setExchangeRate(edtMCXExchangeRate.getText().toString());
        model.setFutureRate(edtMCXICEFutureRate.getText().toString());
        model.setResultPerLBs(edtMCXResultLBs.getText().toString());

        SharedPrefs.saveMCX(getContext(), model);
    }

    private void loadPreferences() {
        // Each rate setText triggers that field's watcher, which is how the three doubles come
        // back after a resume. The result is written last, so its saved text replaces whatever
        // those recalculations displayed.
        MCXModel model = SharedPrefs.getMCXModel(getContext());
        edtMCXCottonRate.setText(model.getCottonRate());
        edtMCXExchangeRate.setText(model.getExchangeRate());
        edtMCXICEFutureRate.setText(model.getFutureRate());
        edtMCXResultLBs.setText(model.getResultPerLBs());
    }
}
