/*
 * Computes a cotton price parity in cents per pound for the physical market from a rate per candy,
 * an ICE future rate and an exchange rate, and refreshes the result field on every text change.
 * Each of the three inputs gets a TextWatcher: beforeTextChanged saves the field's text in
 * tempValue, onTextChanged lets calculate parse it into that field's double and recompute, and
 * afterTextChanged has afterText restore tempValue when the text fails the field's pattern. Field
 * texts are stored through SharedPrefs when the fragment pauses, stops or is destroyed, and
 * restored on resume. The share button formats them into a plain-text message.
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
import com.solsavan.icalindia.pojo.PhysicalCottonModel;
import com.solsavan.icalindia.sharedprefs.SharedPrefs;
import com.solsavan.icalindia.utils.Consts;

public class PhysicalCotton extends Fragment implements View.OnFocusChangeListener {

    EditText edtPCCottonRate, edtPCICEFutureRate, edtPCExchangeRate, edtPCResultLBs;
    FloatingActionButton fabShare;
    /**
     * Last parsed rate of each input, written only by calculate. A value of 0.0 stands for an
     * empty or zero field and forces the invalid marker.
     */
    private double PCExchangeRate = 0.0, PCCottonRate = 0.0, PCICEFutureRate = 0.0;
    /**
     * A single snapshot serves all three inputs; it is overwritten before every edit, so it always
     * belongs to the field currently changing.
     */
    private String tempValue;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_physical_cotton, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init views
        edtPCCottonRate = view.findViewById(R.id.edtPCCottonRate);
        edtPCICEFutureRate = view.findViewById(R.id.edtPCICEFutureRate);
        edtPCExchangeRate = view.findViewById(R.id.edtPCExchangeRate);
        edtPCResultLBs = view.findViewById(R.id.edtPCResultLBs);

        fabShare = view.findViewById(R.id.fabShare);

        // Set FocusChangedListeners
        edtPCCottonRate.setOnFocusChangeListener(this);
        edtPCICEFutureRate.setOnFocusChangeListener(this);
        edtPCExchangeRate.setOnFocusChangeListener(this);

        // Init Listeners
        initListeners(edtPCCottonRate);
        initListeners(edtPCICEFutureRate);
        initListeners(edtPCExchangeRate);

        edtPCCottonRate.setSelection(edtPCCottonRate.getText().length());

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only when Consts.isPackageInstalled reports the target package is the intent
                    // built; otherwise Messages.debugOnToast receives an install prompt.
                    if (Consts.isPackageInstalled("com.whatsapp", getContext().getPackageManager())) {
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "*ICE Parity*");
                        // Field texts go in exactly as displayed, so a blank rate or the invalid
                        // marker appears in the message as is.
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                new StringBuilder("*ICE Parity*\n")
                                        .append("Physical Cotton Market\n\n")
                                        .append("Cotton Rate        ")
                                        .append(edtPCCottonRate.getText().toString())
                                        .append(" Rs/Candy\n")
                                        .append("ICE Future Rate  ")
                                        .append(edtPCICEFutureRate.getText().toString())
                                        .append(" Cents/LB\n")
                                        .append("Exchange Rate   ")
                                        .append(edtPCExchangeRate.getText().toString())
                                        .append(" USD/INR\n")
                                        .append("*Parity*                  ")
                                        .append("*" + edtPCResultLBs.getText().toString())
                                        .append(" Cents/LB*\n\n")
                                        .append("Shared via *")
                                        .append(getString(R.string.share_title))
                                        .append("*")
                                        .toString());
                        // With the package set, the chooser offers only targets inside that one
                        // package.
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
     * Android runs these three callbacks in this order on every edit, and the validation in
     * afterText depends on the snapshot taken by the first.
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
     * Rules on trimmed text: the cotton rate takes up to five digits with at most a bare trailing
     * point ("60000" passes, "600000" or "60000.5" is reverted). The ICE rate takes three digits
     * and two decimals ("72.15" passes), and the exchange rate takes two digits and two decimals
     * ("83.255" is reverted). Blank text passes every rule.
     */
    private void afterText(EditText editText) {
        switch (editText.getId()) {
            case R.id.edtPCCottonRate:
                if (!this.edtPCCottonRate.getText().toString().trim().matches("\\d{0,5}(\\.\\d{0,0})?")) {
                    // Restoring the text reruns the watcher, so calculate parses the old text
                    // again and the field's double returns to its previous value.
                    this.edtPCCottonRate.setText(tempValue);
                    // After setText the cursor sits at the start; this puts it back at the end.
                    this.edtPCCottonRate.setSelection(this.edtPCCottonRate.getText().length());
                }
                break;

            case R.id.edtPCICEFutureRate:
                if (!this.edtPCICEFutureRate.getText().toString().trim().matches("\\d{0,3}(\\.\\d{0,2})?")) {
                    this.edtPCICEFutureRate.setText(tempValue);
                    this.edtPCICEFutureRate.setSelection(this.edtPCICEFutureRate.getText().length());
                }
                break;

            case R.id.edtPCExchangeRate:
                if (!this.edtPCExchangeRate.getText().toString().trim().matches("\\d{0,2}(\\.\\d{0,2})?")) {
                    this.edtPCExchangeRate.setText(tempValue);
                    this.edtPCExchangeRate.setSelection(this.edtPCExchangeRate.getText().length());
                }
                break;
        }
    }

    private void tempValues(EditText editText) {
        switch (editText.getId()) {
            case R.id.edtPCCottonRate:
                tempValue = edtPCCottonRate.getText().toString().trim();
                break;

            case R.id.edtPCICEFutureRate:
                tempValue = edtPCICEFutureRate.getText().toString().trim();
                break;

            case R.id.edtPCExchangeRate:
                tempValue = edtPCExchangeRate.getText().toString().trim();
                break;
        }
    }

    /**
     * Called during the change, before afterText checks it, so a value about to be rejected is
     * stored briefly until the revert's setText calls this again with the earlier text.
     */
    private void calculate(EditText editText) {
        String inputValue;
        Boolean isEmpty;
        double value = 0.0;

        inputValue = editText.getText().toString();
        // Blank text skips parsing and leaves value at 0.0, so that input's rate is cleared.
        isEmpty = inputValue.isEmpty();

        // The "0" inserted before a leading "." makes the watcher fire again and parse "0.x". This
        // call then stops, so it does not store 0.0 over that value.
        if (inputValue.startsWith(".")) {
            editText.getText().insert(0, "0");
            return;
        } else if (!isEmpty) {
            value = Double.parseDouble(inputValue);
        }

        // Only the edited input's double is replaced; the others keep the values from their own
        // last edits.
        switch (editText.getId()) {
            case R.id.edtPCCottonRate:
                PCCottonRate = value;
                break;

            case R.id.edtPCExchangeRate:
                PCExchangeRate = value;
                break;

            case R.id.edtPCICEFutureRate:
                PCICEFutureRate = value;
                break;
        }

        // If any rate is 0.0 the invalid marker is shown, which also means a zero exchange rate
        // never reaches the division.
        if (!(PCCottonRate == 0.0 || PCICEFutureRate == 0.0 || PCExchangeRate == 0.0)) {
            // Candy rate converted to cents per LB, less the ICE future rate
            edtPCResultLBs.setText(String.format("%.2f", (((PCCottonRate / 784.0) / PCExchangeRate) * 100 - PCICEFutureRate)));
        } else {
            edtPCResultLBs.setText("Invalid!!");
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Runs on both gaining and losing focus, since hasFocus is ignored; either way the cursor
        // is moved to the end.
        switch (view.getId()) {
            case R.id.edtPCCottonRate:
                edtPCCottonRate.setSelection(edtPCCottonRate.getText().length());
                break;

            case R.id.edtPCICEFutureRate:
                edtPCICEFutureRate.setSelection(edtPCICEFutureRate.getText().length());
                break;

            case R.id.edtPCExchangeRate:
                edtPCExchangeRate.setSelection(edtPCExchangeRate.getText().length());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads saved text on every return to the foreground, not only on first display.
        loadPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving repeats at pause, stop and destroy, so the stored copy matches whichever of these
        // ran last.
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

        PhysicalCottonModel model = new PhysicalCottonModel();

        // Text is saved verbatim, blank values and the invalid marker included. The doubles are
        // not stored, because loading recreates them from this text.
        model.setCottonRate(edtPCCottonRate.getText().toString());
        model.setExchangeRate(edtPCExchangeRate.getText().toString());
        model.setFutureRate(edtPCICEFutureRate.getText().toString());
        model.setResultPerLBs(edtPCResultLBs.getText().toString());

        SharedPrefs.savePhysicalCotton(getContext(), model);
    }

    private void loadPreferences() {
        // Setting each rate field fires its watcher and rebuilds that field's double. The result
        // text is set last, so the saved value overrides whatever the recalculations showed.
        PhysicalCottonModel model = SharedPrefs.getPhysicalCotton(getContext());
        edtPCCottonRate.setText(model.getCottonRate());
        edtPCExchangeRate.setText(model.getExchangeRate());
        edtPCICEFutureRate.setText(model.getFutureRate());
        edtPCResultLBs.setText(model.getResultPerLBs());
    }
}
