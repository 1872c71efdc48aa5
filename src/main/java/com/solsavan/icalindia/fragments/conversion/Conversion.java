/*
 * Hosts a rate converter screen: a list of five conversions, two numeric inputs, a direction
 * switch and result fields. Each edit to edtA or edtB passes through a TextWatcher. The watcher
 * saves the old text, recomputes the result from the selected row and the switch, and then puts
 * the old text back if the new text breaks the field's format. The parsed inputs are kept in
 * ConversionA and ConversionB, so editing one field recomputes with the other field's last value.
 * setTitles relabels the fields on every row or switch change, and the screen state is saved to
 * SharedPrefs on pause, stop or destroy and reloaded on resume.
 */
package com.solsavan.icalindia.fragments.conversion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.solsavan.icalindia.R;
import com.solsavan.icalindia.adapters.ConversionAdapter;
import com.solsavan.icalindia.interfaces.OnItemClickListener;
import com.solsavan.icalindia.pojo.ConversionModel;
import com.solsavan.icalindia.sharedprefs.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class Conversion extends Fragment implements View.OnFocusChangeListener {

    RecyclerView rvConversion;
    List<String> lstConversion;
    ConversionAdapter mAdapter;
    EditText edtA, edtB, edtC, edtResult;
    TextView txtTitleA, txtTitleB, txtTitleC, txtTitleResult, txtSwReverse;
    SwitchButton swReverse;
    LinearLayout lnrTitleB, lnrTitleC;

    /**
     * Text of edtA or edtB as it was just before the current edit, shared by both fields;
     * afterText writes it back when the new text fails the format check.
     */
    String tempValue;

    /**
     * Last numbers parsed from edtA and edtB. An empty field stores 0, which later makes the
     * result show "Invalid!!".
     */
    double ConversionA = 0, ConversionB = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View v = inflater.inflate(R.layout.fragment_conversion, container, false);

        rvConversion = v.findViewById(R.id.rvConversion);

        edtA = v.findViewById(R.id.edtA);
        edtB = v.findViewById(R.id.edtB);
        edtC = v.findViewById(R.id.edtC);
        edtResult = v.findViewById(R.id.edtResult);

        txtSwReverse = v.findViewById(R.id.txtSwReverse);
        txtTitleA = v.findViewById(R.id.txtTitleA);
        txtTitleB = v.findViewById(R.id.txtTitleB);
        txtTitleC = v.findViewById(R.id.txtTitleC);
        txtTitleResult = v.findViewById(R.id.txtTitleResult);

        swReverse = v.findViewById(R.id.swReverse);

        lnrTitleB = v.findViewById(R.id.lnrTitleB);
        lnrTitleC = v.findViewById(R.id.lnrTitleC);

        lstConversion = new ArrayList<>();
        lstConversion.add("Cents/LB To Indian Rate");
        lstConversion.add("Chinese Rate To Indian Rate");
        lstConversion.add("Pakistan Rate To Indian Rate");
        lstConversion.add("Punjab Rate To Candy Rate");
        lstConversion.add("170 Kgs Rate To Candy Rate");

        mAdapter = new ConversionAdapter(getContext(), lstConversion, false);
        // Starts on the first conversion; calculate and setTitles read this index to pick the
        // formula and the labels.
        mAdapter.mSelectedItem = 0;
        mAdapter.onItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos) {
                // Clearing edtA and edtB fires their watchers, which reset ConversionA and
                // ConversionB to 0 and write "Invalid!!" into edtResult, so edtResult is cleared
                // after them. If unchecking changes the switch, its listener runs as well.
                edtA.setText("");
                edtB.setText("");
                edtResult.setText("");
                swReverse.setChecked(false);
                setTitles(pos);
            }
        });
        mAdapter.notifyDataSetChanged();
        rvConversion.setHasFixedSize(true);
        rvConversion.setLayoutManager(new LinearLayoutManager(getContext()));
        rvConversion.setAdapter(mAdapter);

        swReverse.setChecked(false);
        swReverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only edtA and the result are cleared, so the exchange rate in edtB is kept
                // across a direction change; the "Invalid!!" that clearing edtA produces is wiped
                // on the next line.
                edtA.setText("");
                edtResult.setText("");
                setTitles(mAdapter.mSelectedItem);
            }
        });

        initListeners(edtA);
        initListeners(edtB);

        edtB.setOnFocusChangeListener(this);
        edtA.setOnFocusChangeListener(this);

        return v;
    }

    /**
     * The watcher calls arrive in the order before, on, after. The old text is saved first, the
     * result is recalculated from the new text, and only then is the new text checked and possibly
     * reverted.
     */
    private void initListeners(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempValues(editText);
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                calculate(editText);
            }

            public void afterTextChanged(Editable s) {
                afterText(editText);
            }
        });
    }

    /**
     * edtA accepts up to five integer digits with up to two decimals, and edtB up to three with up
     * to four decimals; an empty string or a lone "." also matches. On a failed match the saved
     * text is restored, which runs the watcher again, so the result is recomputed from the old
     * value, and the cursor is moved to the end. For example, typing a sixth digit into "12345" in
     * edtA restores "12345".
     */
    private void afterText(EditText editText) {
        switch (editText.getId()) {
            case R.id.edtA:
                if (!edtA.getText().toString().trim().matches("\\d{0,5}(\\.\\d{0,2})?")) {
                    edtA.setText(tempValue);
                    edtA.setSelection(edtA.getText().length());
                }
                break;

            case R.id.edtB:
                if (!edtB.getText().toString().trim().matches("\\d{0,3}(\\.\\d{0,4})?")) {
                    edtB.setText(tempValue);
                    edtB.setSelection(edtB.getText().length());
                }
                break;
        }
    }

    /**
     * Parses the edited field into its stored value, then applies the formula for the selected
     * row, using the switch to pick the direction. Both stored inputs feed the formula, so the
     * result always reflects the latest value of each field.
     */
    private void calculate(EditText editText) {
        String value = editText.getText().toString();
        double resultC = 0;
        double result = 0, input = 0;
        Boolean isStringEmpty = value.isEmpty();

        // The "0" put before a leading "." fires the watcher again, and that nested pass
        // calculates from "0.x"; this pass then stops, so it does not store 0 over it.
        if (value.startsWith(".")) {
            editText.getText().insert(0, "0");
            return;
        } else if (!isStringEmpty) {
            input = Double.parseDouble(value);
        }

        // Only the edited field's stored value changes; the other keeps its last parsed number.
        switch (editText.getId()) {
            case R.id.edtA:
                ConversionA = input;
                break;
            case R.id.edtB:
                ConversionB = input;
                break;
        }

        switch (mAdapter.mSelectedItem) {
            case 0: //Cents/LB To Indian Rate

                // Forward example: 80 cents and 70 give (80/100)*784*70 = 43904. Reversing 43904
                // with 70 gives 43904/784/70*100 = 80.
                if (swReverse.isChecked()) {
                    result = (ConversionA / 784) / ConversionB * 100;
                } else {
                    result = (ConversionA / 100.0f) * 784 * ConversionB;
                }

                // A zero ConversionB would make the reverse formula divide by zero and give
                // infinity or NaN; this check forces 0 so showResult prints "Invalid!!" instead.
                if (ConversionA == 0 || ConversionB == 0) {
                    result = 0;
                }

                break;


            case 1: //Chinese Rate To Indian Rate
                if (swReverse.isChecked()) {
                    // Forward example: 10000 and 10 give 10000/2.812*10, about 35561.88, shown
                    // rounded as 35562.
                    result = (ConversionA * 2.812 / ConversionB);
                } else {
                    result = (ConversionA / 2.812 * ConversionB);
                }
                if (ConversionA == 0 || ConversionB == 0) {
                    result = 0;
                }

                break;

            case 2: //Pakistan Rate To Indian Rate
                if (swReverse.isChecked()) {
                    result = ((ConversionA / 9.5278) * ConversionB);
                } else {
                    result = ((ConversionA * 9.5278) / ConversionB);
                }
                if (ConversionA == 0 || ConversionB == 0) {
                    result = 0;
                }

                break;

            case 3: //Punjab Rate To Candy Rate
                // This case and case 4 use only ConversionA, because edtB's row is hidden for
                // them; resultC feeds edtC. Forward example: 1000 gives a result of 9527.8 (shown
                // as 9528) and a resultC of 1000/37.324*170, about 4554.71 (shown as 4555).
                if (swReverse.isChecked()) {
                    result = (ConversionA / 9.5278);
                    resultC = (ConversionA / 355.6164) * 170;
                } else {
                    result = (ConversionA * 9.5278);
                    resultC = (ConversionA / 37.324) * 170;
                }

                if (ConversionA == 0) {
                    result = 0;
                }
                break;

            // Forward example: 10000 gives a result of 20918.6 (shown as 20919) and a resultC of
            // 10000/170*37.324, about 2195.53, shown with two decimals.
            case 4: //170 Kgs Rate To Candy Rate
                if (swReverse.isChecked()) {
                    result = (ConversionA / 2.09186);
                    resultC = (((ConversionA / 355.6164) * 37.324));
                } else {
                    result = (ConversionA * 2.09186);
                    resultC = ((ConversionA / 170) * 37.324);
                }

                if (ConversionA == 0) {
                    result = 0;
                }
                break;
        }

        // Picks the display format. In reverse, rows 0 and 3 show the result with two decimals and
        // the other rows show it rounded; in forward, the result is always rounded. edtC is
        // written only for rows 3 (rounded) and 4 (two decimals).
        int position = mAdapter.mSelectedItem;
        if (swReverse.isChecked()) {
            if (position == 0 || position == 3) {
                showResult(result, 0);
            } else {
                showResult(result, 1);
            }

            if (position == 3) {
                showResultC(resultC, 1);
            } else if (position == 4) {
                showResultC(resultC, 0);
            }
        } else {
            if (position == 3) {
                showResultC(resultC, 1);
            } else if (position == 4) {
                showResultC(resultC, 0);
            }

            showResult(result, 1);
        }
    }

    /**
     * Type 0 prints two decimals and type 1 a rounded whole number. Any value that is not above
     * zero, including NaN, shows "Invalid!!".
     */
    private void showResultC(double result, int type) {
        if (result > 0) {
            if (type == 0) {
                edtC.setText(String.format("%.2f", result));
            } else if (type == 1) {
                edtC.setText("" + Math.round(result));
            }
        } else {
            edtC.setText("Invalid!!");
        }
    }

    /**
     * Same rules as showResultC, applied to edtResult.
     */
    private void showResult(double result, int type) {
        if (result > 0) {
            if (type == 0) {
                edtResult.setText(String.format("%.2f", result));
            } else if (type == 1) {
                edtResult.setText("" + Math.round(result));
            }
        } else {
            edtResult.setText("Invalid!!");
        }
    }

    /**
     * In reverse, the switch label shows the reversed direction and the input and result units
     * trade places. In forward, the label is the list entry. edtB's row is visible for rows 0 to 2
     * and edtC's row for rows 3 and 4.
     */
    private void setTitles(int pos) {

        if (swReverse.isChecked()) {
            switch (pos) {
                case 0: //Cents/LB To Indian Rate
                    txtSwReverse.setText("Indian Rate To Cents/LB");
                    txtTitleA.setText("INR/Candy");
                    txtTitleB.setText("Exchange Rate (USD/INR)");
                    txtTitleResult.setText("US Cents/LB");
                    lnrTitleB.setVisibility(View.VISIBLE);
                    lnrTitleC.setVisibility(View.GONE);
                    break;

                case 1: //Chinese Rate To Indian Rate
                    txtSwReverse.setText("Indian Rate To Chinese Rate");
                    txtTitleA.setText("INR/Candy");
                    txtTitleB.setText("Exchange Rate (CNY/INR)");
                    txtTitleResult.setText("CNY/Ton");
                    lnrTitleB.setVisibility(View.VISIBLE);
                    lnrTitleC.setVisibility(View.GONE);
                    break;

                case 2: //Pakistan Rate To Indian Rate
                    txtSwReverse.setText("Indian Rate To Pakistan Rate");
                    txtTitleA.setText("INR/Candy");
                    txtTitleB.setText("Exchange Rate (INR/PKR)");
                    txtTitleResult.setText("PKR/Maund");
                    lnrTitleB.setVisibility(View.VISIBLE);
                    lnrTitleC.setVisibility(View.GONE);
                    break;

                case 3: //Punjab Rate To Candy Rate
                    txtSwReverse.setText("Candy Rate To Punjab Rate");
                    txtTitleA.setText("INR/Candy");
                    txtTitleC.setText("INR/170 Kgs");
                    txtTitleResult.setText("INR/Maund");
                    lnrTitleB.setVisibility(View.GONE);
                    lnrTitleC.setVisibility(View.VISIBLE);
                    break;

                case 4: //170 Kgs Rate To Candy Rate
                    txtSwReverse.setText("Candy Rate To 170 Kgs Rate");
                    txtTitleA.setText("INR/Candy");
                    txtTitleC.setText("INR/Maund");
                    txtTitleResult.setText("INR/170 Kgs");
                    lnrTitleB.setVisibility(View.GONE);
                    lnrTitleC.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (pos) {
                case 0: //Cents/LB To Indian Rate
                    txtSwReverse.setText(lstConversion.get(pos));
                    txtTitleA.setText("US Cents/LB");
                    txtTitleB.setText("Exchange Rate (USD/INR)");
                    txtTitleResult.setText("INR/Candy");
                    lnrTitleB.setVisibility(View.VISIBLE);
                    lnrTitleC.setVisibility(View.GONE);
                    break;

                case 1: //Chinese Rate To Indian Rate
                    txtSwReverse.setText(lstConversion.get(pos));
                    txtTitleA.setText("CNY/Ton");
                    txtTitleB.setText("Exchange Rate (CNY/INR)");
                    txtTitleResult.setText("INR/Candy");
                    lnrTitleB.setVisibility(View.VISIBLE);
                    lnrTitleC.setVisibility(View.GONE);
                    break;

                case 2: //Pakistan Rate To Indian Rate
                    txtSwReverse.setText(lstConversion.get(pos));
                    txtTitleA.setText("PKR/Maund");
                    txtTitleB.setText("Exchange Rate (INR/PKR)");
                    txtTitleResult.setText("INR/Candy");
                    lnrTitleB.setVisibility(View.VISIBLE);
                    lnrTitleC.setVisibility(View.GONE);
                    break;

                case 3: //Punjab Rate To Candy Rate
                    txtSwReverse.setText(lstConversion.get(pos));
                    txtTitleA.setText("INR/Maund");
                    txtTitleC.setText("INR/170 Kgs");
                    txtTitleResult.setText("INR/Candy");
                    lnrTitleB.setVisibility(View.GONE);
                    lnrTitleC.setVisibility(View.VISIBLE);
                    break;

                case 4: //170 Kgs Rate To Candy Rate
                    txtSwReverse.setText(lstConversion.get(pos));
                    txtTitleA.setText("INR/170 Kgs");
                    txtTitleC.setText("INR/Maund");
                    lnrTitleB.setVisibility(View.GONE);
                    lnrTitleC.setVisibility(View.VISIBLE);
                    txtTitleResult.setText("INR/Candy");
                    break;

            }
        }
    }

    /**
     * Runs before every change, including the reverts that afterText makes, so tempValue always
     * holds the text as it was just before the newest change to the field.
     */
    private void tempValues(EditText editText) {
        switch (editText.getId()) {
            case R.id.edtA:
                tempValue = edtA.getText().toString().trim();
                break;

            case R.id.edtB:
                tempValue = edtB.getText().toString().trim();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtA:
                edtA.setSelection(edtA.getText().length());
                break;

            case R.id.edtB:
                edtB.setSelection(edtB.getText().length());
                break;
        }
    }

    /**
     * Saving happens in onPause, onStop and onDestroy, so each of these lifecycle steps writes the
     * latest state.
     */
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

    @Override
    public void onPause() {
        super.onPause();
        savePreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPreferences();
    }

    /**
     * The model's forward flag receives the switch's checked state. The result is stored as its
     * displayed text, so "Invalid!!" is saved as is.
     */
    private void savePreferences() {
        ConversionModel conversionModel = new ConversionModel();
        conversionModel.setSettingIndex(mAdapter.mSelectedItem);
        conversionModel.setForward(swReverse.isChecked());
        conversionModel.setConversionA(edtA.getText().toString());
        conversionModel.setConversionB(edtB.getText().toString());
        conversionModel.setResult(edtResult.getText().toString());
        SharedPrefs.saveConversion(getContext(), conversionModel);
    }

    /**
     * Order matters here. Setting the switch can run its listener, which clears edtA and the
     * result, so the saved inputs are applied after it. Restoring the inputs fires their watchers,
     * so the saved result is written last and replaces whatever they computed.
     */
    private void loadPreferences() {
        ConversionModel conversionModel = SharedPrefs.getConversion(getContext());

        mAdapter.mSelectedItem = conversionModel.getSettingIndex();
        mAdapter.notifyDataSetChanged();
        swReverse.setChecked(conversionModel.isForward());
        edtA.setText(conversionModel.getConversionA());
        edtB.setText(conversionModel.getConversionB());
        edtResult.setText(conversionModel.getResult());
        setTitles(conversionModel.getSettingIndex());
    }
}
