/*
 * Turns a cotton rate plus expenses, at a given exchange rate, into two results: an LBs value and
 * a Kg value. Each of the three inputs gets a text watcher that snapshots the old text, recomputes
 * both results from cached doubles, and then rolls the text back to the snapshot if it breaks that
 * field's number pattern. Field texts and results are written to SharedPrefs on pause, stop and
 * destroy, and read back on resume. Restoring the text fires the watchers again, so the cached
 * doubles match the restored text. A floating button shares a screenshot of the scroll view.
 */
package com.solsavan.icalindia.fragments.export;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.solsavan.icalindia.R;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.ExportForwardModel;
import com.solsavan.icalindia.share.ShareScreenShot;
import com.solsavan.icalindia.sharedprefs.SharedPrefs;
import com.solsavan.icalindia.utils.Consts;

public class ExportForward extends Fragment implements View.OnFocusChangeListener {

    EditText edtEFCottonRate;
    EditText edtEFExpenses;
    EditText edtEFExchangeRate;
    EditText edtEFResultLBs;
    EditText edtEFResultKg;
    FloatingActionButton fabShare;

    /**
     * Last parsed value of each input. calculate updates only the field that changed but reads all
     * three, so these must track the text, which the watchers ensure.
     */
    private double EFExchangeRate=0.0;
    private double EFCottonRate=0.0;
    private double EFExpenses=0.0;
    /**
     * Text of the field being edited just before the edit. It is shared by all inputs, filled in
     * beforeTextChanged and read back in afterTextChanged of the same edit.
     */
    private String tempValue;

    public ExportForward() {

        Messages.debugOnLog("Export Forward","Constructor");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Messages.debugOnLog("Export Forward", "on CreateView");
        return inflater.inflate(R.layout.fragment_export_forward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Messages.debugOnLog("Export Forward","On View Created");

        edtEFCottonRate = view.findViewById(R.id.edtEFCottonRate);
        edtEFExpenses = view.findViewById(R.id.edtEFExpenses);
        edtEFExchangeRate = view.findViewById(R.id.edtEFExchangeRate);
        edtEFResultLBs = view.findViewById(R.id.edtEFResultLBs);
        edtEFResultKg = view.findViewById(R.id.edtEFResultKg);

        edtEFCottonRate.setOnFocusChangeListener(this);
        edtEFExpenses.setOnFocusChangeListener(this);
        edtEFExchangeRate.setOnFocusChangeListener(this);

        fabShare = view.findViewById(R.id.fabShare);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Starts the share only when the package named com.whatsapp is installed;
                // otherwise a toast asks for it.
                if(Consts.isPackageInstalled("com.whatsapp",getContext().getPackageManager())){
                    new ShareScreenShot().shareScreenShotM(getView().findViewById(R.id.scrollView),(ScrollView)getView().findViewById(R.id.scrollView),getContext());
                    // The intent is read from the static ShareScreenShot.shareIntent only after
                    // shareScreenShotM has run on the scroll view.
                    startActivity(ShareScreenShot.shareIntent);

                }else {
                    Messages.debugOnToast(getContext(),"Please install Whatsapp to share.",false);
                }
            }
        });
        initListeners(edtEFCottonRate);
        initListeners(edtEFExpenses);
        initListeners(edtEFExchangeRate);

    }

    private void initListeners(final EditText edtExportForward) {

        // For each edit the callbacks run in order: snapshot, recompute, validate. A rollback by
        // setText in afterText fires them again, so the results are recomputed from the restored
        // text.
        edtExportForward.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                tempValues(edtExportForward);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                calculate(edtExportForward);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                afterText(edtExportForward);
            }
        });
    }

    private void afterText(EditText edtExportForward) {

        switch (edtExportForward.getId()) {
            case R.id.edtEFCottonRate:
                // Allows up to five digits with an optional trailing point and no decimals.
                // "12345" and "12345." pass, while "123456" or "1.5" roll back to tempValue; an
                // empty field also matches.
                if (!edtEFCottonRate.getText().toString().trim().matches("\\d{0,5}(\\.\\d{0,0})?")) {
                    edtEFCottonRate.setText(tempValue);
                    // Keeps the cursor at the end after the restore.
                    edtEFCottonRate.setSelection(edtEFCottonRate.getText().length());
                }
                break;
            case R.id.edtEFExpenses:
                // Allows up to four digits and two decimals, so "1234.56" passes and "1234.567" is
                // rolled back.
                if (!edtEFExpenses.getText().toString().trim().matches("\\d{0,4}(\\.\\d{0,2})?")) {
                    edtEFExpenses.setText(tempValue);
                    edtEFExpenses.setSelection(edtEFExpenses.getText().length());
                }
                break;
            case R.id.edtEFExchangeRate:
                // Allows up to three digits and three decimals, so "75.125" passes and "1000" is
                // rolled back.
                if (!edtEFExchangeRate.getText().toString().trim().matches("\\d{0,3}(\\.\\d{0,3})?")) {
                    edtEFExchangeRate.setText(tempValue);
                    edtEFExchangeRate.setSelection(edtEFExchangeRate.getText().length());
                }
                break;
        }
    }

    private void tempValues(EditText edtExportForward){

        switch (edtExportForward.getId()){
            case R.id.edtEFCottonRate:
                tempValue=edtEFCottonRate.getText().toString().trim();
                break;
            case R.id.edtEFExpenses:
                tempValue=edtEFExpenses.getText().toString().trim();
                break;
            case R.id.edtEFExchangeRate:
                tempValue=edtEFExchangeRate.getText().toString().trim();
                break;
        }
    }

    private void calculate(EditText edtExportForward) {

        double result=0.0,resultKg=0.0,amount=0.0;
        String inputValue=edtExportForward.getText().toString();
        Boolean isStringEmpty=inputValue.isEmpty();


            // A leading point gets a 0 inserted in front of it. That insert fires this watcher
            // again, and the nested pass parses the corrected text, such as "0.5", and shows its
            // result; this pass then stops, so it does not store 0 over it.
            if(inputValue.startsWith(".")) {
                edtExportForward.getText().insert(0, "0");
                return;
            }
            else if(isStringEmpty){

                // An empty field counts as 0; for the cotton rate or exchange rate, that makes the
                // result invalid below.
                amount=0.0;
            }
            else {

                amount = Double.parseDouble(inputValue);

            }

            switch (edtExportForward.getId()) {

                case R.id.edtEFCottonRate:
                    EFCottonRate = amount;
                    break;
                case R.id.edtEFExpenses:
                    EFExpenses = amount;
                    break;
                case R.id.edtEFExchangeRate:
                    EFExchangeRate = amount;
                    break;
            }

            // Example: cotton 50000, expenses 1000 and exchange 75 give (51000/784)/75*100 =
            // 86.7347, shown as "86.73". resultKg = 2.2046*86.7347/100 = 1.9122.
            result = (((EFCottonRate+EFExpenses)/784)/EFExchangeRate)*100;
            resultKg = (2.2046*result)/100;


            // A zero exchange rate makes the division above infinite or NaN, and a zero cotton
            // rate is treated as no input. Both force the result to 0, so both fields show
            // "Invalid!!".
            if (EFCottonRate == 0.0 || EFExchangeRate == 0.0) {
                result = 0.0;
            }

            // Only result is tested; resultKg is derived from it and is shown only alongside it.
            if (result > 0.0) {

                edtEFResultLBs.setText(String.format("%.2f",result));
                edtEFResultKg.setText(String.format("%.4f",resultKg));
            } else {

                edtEFResultKg.setText("Invalid!!");
                edtEFResultLBs.setText("Invalid!!");
            }
        }

    @Override
    public void onFocusChange(View view, boolean b) {

        // Moves the cursor to the end of whichever input gains or loses focus, since b is ignored.
        switch (view.getId()){

            case R.id.edtEFCottonRate:
                edtEFCottonRate.setSelection(edtEFCottonRate.getText().length());
                break;
            case R.id.edtEFExpenses:
                edtEFExpenses.setSelection(edtEFExpenses.getText().length());
                break;
            case R.id.edtEFExchangeRate:
                edtEFExchangeRate.setSelection(edtEFExchangeRate.getText().length());
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Saved at pause, stop and destroy; each save overwrites the stored copy with the current
        // field text.
        savePreferences();
        Messages.debugOnLog("Export Forward","on Pause");

    }

    @Override
    public void onResume() {
        super.onResume();

        Messages.debugOnLog("Export Forward","on Resume");
        loadPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();

        savePreferences();
        Messages.debugOnLog("Export Forward","on Stop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        savePreferences();
        Messages.debugOnLog("Export Forward","on Destroy");

    }

    private void loadPreferences() {

        // Setting the inputs fires their watchers, which re-parse them and recompute the results.
        // The saved result strings are then written over the computed ones.
        ExportForwardModel exportForwardModel=SharedPrefs.getExportForward(getContext());
        edtEFCottonRate.setText(exportForwardModel.getCottonRate());
        edtEFExpenses.setText(exportForwardModel.getExpenses());
        edtEFExchangeRate.setText(exportForwardModel.getExchangeRate());
        edtEFResultKg.setText(exportForwardModel.getResultKGs());
        edtEFResultLBs.setText(exportForwardModel.getResultLBS());
        edtEFCottonRate.setSelection(edtEFCottonRate.getText().length());
        Messages.debugOnLog("Export Forward","Preferences loaded");

    }

    private void savePreferences() {

        // Stores the raw field text, including result text such as "Invalid!!", rather than the
        // cached doubles.
        ExportForwardModel exportForwardModel=new ExportForwardModel();
        exportForwardModel.setCottonRate(edtEFCottonRate.getText().toString());
        exportForwardModel.setExchangeRate(edtEFExchangeRate.getText().toString());
        exportForwardModel.setExpenses(edtEFExpenses.getText().toString());
        exportForwardModel.setResultKGs(edtEFResultKg.getText().toString());
        exportForwardModel.setResultLBS(edtEFResultLBs.getText().toString());

        SharedPrefs.saveExportForward(getContext(),exportForwardModel);
        Messages.debugOnLog("Export Forward","Preferences Saved");

    }
}
