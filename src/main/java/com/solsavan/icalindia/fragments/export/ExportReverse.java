/*
 * Works back from an export rate, entered in the Cents/LB or USD/Kg field, plus an exchange rate
 * and expenses, to a single rounded result. A switch chooses which of the two rate rows is
 * visible. The two rate fields are kept exclusive, so typing in one clears the other, because
 * calculate prefers the Cents/LB rate whenever it is above 0. Each input has a text watcher that
 * snapshots the old text, recomputes from cached doubles, and rolls back text that breaks the
 * field's pattern. Field texts, the result and the switch state are saved on pause, stop and
 * destroy, and restored on resume.
 */
package com.solsavan.icalindia.fragments.export;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.solsavan.icalindia.R;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.ExportReverseModel;
import com.solsavan.icalindia.share.ShareScreenShot;
import com.solsavan.icalindia.sharedprefs.SharedPrefs;
import com.solsavan.icalindia.utils.Consts;

public class ExportReverse extends Fragment implements View.OnFocusChangeListener {

    EditText edtERExportRateLbs;
    EditText edtERExportRateKg;
    EditText edtERExpenses;
    EditText edtERExchangeRate;
    EditText edtERResult;
    SwitchButton swExportRate;
    LinearLayout lnrRateUSDKg;
    LinearLayout lnrRateCentsLB;
    TextView txtRate;
    FloatingActionButton fabShare;

    /**
     * Cached parsed values; each pass changes only the edited field's value. A cleared rate field
     * becomes 0, which lets the other rate take over in calculate.
     */
    private double ERExportRateLBs = 0.0;
    private double ERExportRateKG = 0.0;
    private double ERExpenses = 0.0;
    private double ERExchangeRate = 0.0;
    /**
     * Pre-edit text of the field being changed, shared by all four inputs.
     */
    private String tempValue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_reverse, container, false);

        edtERExportRateLbs = view.findViewById(R.id.edtERExportRateLbs);
        edtERExportRateKg = view.findViewById(R.id.edtERExportRateKg);
        edtERExpenses = view.findViewById(R.id.edtERExpenses);
        edtERExchangeRate = view.findViewById(R.id.edtERExchangeRate);
        edtERResult = view.findViewById(R.id.edtERResult);
        swExportRate = view.findViewById(R.id.swExportRate);
        lnrRateUSDKg = view.findViewById(R.id.lnrRateUSDKg);
        lnrRateCentsLB = view.findViewById(R.id.lnrRateCentsLB);
        txtRate = view.findViewById(R.id.txtRate);

        edtERExportRateLbs.setOnFocusChangeListener(this);
        edtERExportRateKg.setOnFocusChangeListener(this);
        edtERExpenses.setOnFocusChangeListener(this);
        edtERExchangeRate.setOnFocusChangeListener(this);

        fabShare = view.findViewById(R.id.fabShare);

        // Starts in the unchecked layout: the Cents/LB row is shown and the USD/Kg row is hidden.
        // The switch keeps no state of its own across a recreated view, so it starts unchecked
        // too, and loadPreferences' setChecked runs the listener that lays out the stored state.
        lnrRateUSDKg.setVisibility(View.GONE);
        lnrRateCentsLB.setVisibility(View.VISIBLE);
        swExportRate.setSaveEnabled(false);

        swExportRate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the USD/Kg row and unchecked shows the Cents/LB row. Either way
                // the result is reset to "0" and focus moves to the rate field now shown, while
                // the hidden field keeps its text.
                if (b) {
                    txtRate.setText("USD/Kg");
                    lnrRateUSDKg.setVisibility(View.VISIBLE);
                    lnrRateCentsLB.setVisibility(View.GONE);
                    edtERExportRateKg.requestFocus();
                    edtERResult.setText("0");

                } else {
                    txtRate.setText("Cents/LB");
                    lnrRateUSDKg.setVisibility(View.GONE);
                    lnrRateCentsLB.setVisibility(View.VISIBLE);
                    edtERExportRateLbs.requestFocus();
                    edtERResult.setText("0");
                }
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same share flow as the forward page, run only when the package named
                // com.whatsapp is installed.
                if(Consts.isPackageInstalled("com.whatsapp",getContext().getPackageManager())){
                    new ShareScreenShot().shareScreenShotM(getView().findViewById(R.id.scrollView),(ScrollView)getView().findViewById(R.id.scrollView),getContext());
                    startActivity(ShareScreenShot.shareIntent);

                }else {
                    Messages.debugOnToast(getContext(),"Please install Whatsapp to share.",false);
                }
            }
        });

        initListeners(edtERExportRateLbs);
        initListeners(edtERExportRateKg);
        initListeners(edtERExpenses);
        initListeners(edtERExchangeRate);


        return view;
    }

    /**
     * For each edit the callbacks run in order: snapshot, recompute, validate. A rollback by
     * setText runs them again.
     */
    private void initListeners(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                tempValues(editText);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                calculate(editText);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                afterText(editText);
            }
        });
    }

    private void afterText(EditText editText) {

        switch (editText.getId()) {
            case R.id.edtERExportRateKg:

                String kgs = edtERExportRateKg.getText().toString().trim();
                // Clearing the lbs field below snapshots its own text into tempValue, so this
                // field's snapshot is kept for the rollback.
                String kgsBefore = tempValue;

                // Typing a kg rate while the lbs field has text clears the lbs field. That setText
                // fires the lbs watcher, which sets ERExportRateLBs to 0 so calculate switches to
                // the kg formula; focus then returns to the kg field.
                if (edtERExportRateLbs.getText().length() > 0 && edtERExportRateKg.getText().length() >= 1) {

                    edtERExportRateLbs.setText("");
                    edtERExportRateKg.requestFocus();

                }
                // Allows up to two digits and four decimals, so "1.7525" passes and "123" is
                // rolled back.
                if (!kgs.matches("\\d{0,2}(\\.\\d{0,4})?")) {

                    edtERExportRateKg.setText(kgsBefore);
                    edtERExportRateKg.setSelection(edtERExportRateKg.getText().length());

                }
                break;
            case R.id.edtERExportRateLbs:

                String lbs = edtERExportRateLbs.getText().toString().trim();
                String lbsBefore = tempValue;

                // Mirror of the kg case: entering an lbs rate clears the kg field and, through its
                // watcher, its cached value.
                if (edtERExportRateKg.getText().length() > 0 && edtERExportRateLbs.getText().length() >= 1) {

                    edtERExportRateKg.setText("");
                    edtERExportRateLbs.requestFocus();

                }
                // Allows up to two digits and two decimals, so "80.25" passes and "80.255" is
                // rolled back.
                if (!lbs.matches("\\d{0,2}(\\.\\d{0,2})?")) {

                    edtERExportRateLbs.setText(lbsBefore);
                    edtERExportRateLbs.setSelection(edtERExportRateLbs.getText().length());

                }
                break;
            case R.id.edtERExpenses:
                // Allows four digits and two decimals, as on the forward page.
                if (!edtERExpenses.getText().toString().trim().matches("\\d{0,4}(\\.\\d{0,2})?")) {
                    edtERExpenses.setText(tempValue);
                    edtERExpenses.setSelection(edtERExpenses.getText().length());
                }
                break;
            case R.id.edtERExchangeRate:
                // Allows three digits and three decimals, as on the forward page.
                if (!edtERExchangeRate.getText().toString().trim().matches("\\d{0,3}(\\.\\d{0,3})?")) {
                    edtERExchangeRate.setText(tempValue);
                    edtERExchangeRate.setSelection(edtERExchangeRate.getText().length());
                }
                break;
        }

    }

    private void tempValues(EditText editText) {

        switch (editText.getId()) {
            case R.id.edtERExportRateLbs:
                tempValue = edtERExportRateLbs.getText().toString().trim();
                break;
            case R.id.edtERExportRateKg:
                tempValue = edtERExportRateKg.getText().toString().trim();
                break;
            case R.id.edtERExpenses:
                tempValue = edtERExpenses.getText().toString().trim();
                break;
            case R.id.edtERExchangeRate:
                tempValue = edtERExchangeRate.getText().toString().trim();
                break;

        }
    }

    private void calculate(EditText editText) {

        double result = 0.0, amount = 0.0;
        String inputValue = editText.getText().toString();
        Boolean isStringEmpty = inputValue.isEmpty();

        // A leading point gets a 0 prefixed. The insert fires this watcher again, and the nested
        // pass parses the corrected text and shows its result; this pass then stops, so it does
        // not cache 0 over it.
        if(inputValue.startsWith(".")) {
            editText.getText().insert(0, "0");
            return;
        }
        else if(isStringEmpty){

            amount=0.0;
        }
        else {

            amount = Double.parseDouble(inputValue);

        }

        switch (editText.getId()) {
            case R.id.edtERExportRateLbs:
                ERExportRateLBs = amount;
                break;
            case R.id.edtERExportRateKg:
                ERExportRateKG = amount;
                break;
            case R.id.edtERExpenses:
                ERExpenses = amount;
                break;
            case R.id.edtERExchangeRate:
                ERExchangeRate = amount;
                break;
        }

        // The lbs rate wins when both rates are above 0. Example: 80 at exchange 75 with expenses
        // 1000 gives 80*7.840*75 - 1000 = 46040.
        if (ERExportRateLBs > 0) {

            result = ((ERExportRateLBs * 7.840 * ERExchangeRate) - ERExpenses);

        } else if (ERExportRateKG > 0) {

            // Example: 1.75 at exchange 75 with expenses 1000 gives 1.75*355.616*75 - 1000 =
            // 45674.6, shown as "45675".
            result = ((ERExportRateKG * 355.616 * ERExchangeRate) - ERExpenses);

        }

        // No rate, or a zero exchange rate, forces the result to 0, which is shown as "Invalid!!".
        if ((ERExportRateLBs == 0.0 && ERExportRateKG == 0.0) || ERExchangeRate == 0.0) {
            result = 0.0;
        }

        // A result of 0 or below, such as when expenses exceed the converted rate, shows
        // "Invalid!!". Any other result is rounded to a whole number.
        if (result > 0) {

            edtERResult.setText("" + Math.round(result));
        } else {

            edtERResult.setText("Invalid!!");
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {

        // Puts the cursor at the end of the input whether it gains or loses focus, since b is
        // ignored.
        switch (view.getId()) {
            case R.id.edtERExportRateLbs:
                edtERExportRateLbs.setSelection(edtERExportRateLbs.getText().length());
                break;
            case R.id.edtERExportRateKg:
                edtERExportRateKg.setSelection(edtERExportRateKg.getText().length());
                break;
            case R.id.edtERExpenses:
                edtERExpenses.setSelection(edtERExpenses.getText().length());
                break;
            case R.id.edtERExchangeRate:
                edtERExchangeRate.setSelection(edtERExchangeRate.getText().length());
                break;
        }
    }

    private void savePreferences(){

        ExportReverseModel exportReverseModel=new ExportReverseModel();

        exportReverseModel.setExportRateLBs(edtERExportRateLbs.getText().toString());
        exportReverseModel.setExportRateKGs(edtERExportRateKg.getText().toString());
        exportReverseModel.setExpenses(edtERExpenses.getText().toString());
        exportReverseModel.setExchangeRate(edtERExchangeRate.getText().toString());
        exportReverseModel.setResult(edtERResult.getText().toString());
        // Stores the switch's checked state under the model's centsLB name; in the listener above,
        // checked is the USD/Kg layout.
        exportReverseModel.setCentsLB(swExportRate.isChecked());

        SharedPrefs.saveExportReverse(getContext(),exportReverseModel);

    }

    private void loadPreferences(){

        ExportReverseModel exportReverseModel=SharedPrefs.getExportReverse(getContext());

        // If this changes the switch state, its listener runs: it swaps the visible row, resets
        // the result to "0" and moves focus. It runs first, so the restored result below stays.
        swExportRate.setChecked(exportReverseModel.isCentsLB());
        // Each setText fires that field's watcher, so the cached doubles are rebuilt from the
        // restored text, starting with the exchange rate.
        edtERExchangeRate.setText(exportReverseModel.getExchangeRate());
        edtERExportRateLbs.setText(exportReverseModel.getExportRateLBs());
        edtERExportRateKg.setText(exportReverseModel.getExportRateKGs());
        edtERExpenses.setText(exportReverseModel.getExpenses());
        // The saved result replaces the one just recomputed by the watchers.
        edtERResult.setText(exportReverseModel.getResult());


    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved at pause, stop and destroy; each save overwrites the stored copy with the current
        // fields.
        savePreferences();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores on each resume what onPause last saved.
        loadPreferences();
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
}
