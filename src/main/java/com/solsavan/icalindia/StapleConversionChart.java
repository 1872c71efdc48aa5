/*
 * Shows a fixed staple length conversion chart in a portrait-locked list. populateData builds
 * every row in memory, in display order, and hands the finished list to StapleConversionAdapter;
 * nothing is read from storage or the network. GetPixelFromDips is a helper that turns dp into
 * pixels from the screen density.
 */
package com.solsavan.icalindia;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solsavan.icalindia.adapters.StapleConversionAdapter;
import com.solsavan.icalindia.pojo.ChartDataModel;
import com.solsavan.icalindia.pojo.StapleConversionModel;

import java.util.ArrayList;
import java.util.List;

public class StapleConversionChart extends AppCompatActivity {
	RecyclerView rvStapleConversionChart;
	List<StapleConversionModel> modelStapleConversion;
	StapleConversionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staple_conversion_chart);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Works because setSupportActionBar ran just above; the up arrow it shows is handled in
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		rvStapleConversionChart = findViewById(R.id.rvStapleConversionChart);

		// Must follow the findViewById above, because populateData attaches its adapter to
		// rvStapleConversionChart.
		populateData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow reports android.R.id.home; it acts like the back button, and the
		// call still falls through to the superclass.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the rows in the exact order they appear: a group row followed by its data rows. Group
	 * rows pass a label, 0 and an empty ChartDataModel; data rows pass an empty label, 1 and the
	 * figures. The first string is "1" to "5" on group rows and "2" on every data row.
	 */
	private void populateData() {

		modelStapleConversion = new ArrayList<>();
		List<ChartDataModel> listStapleChart;
		listStapleChart = new ArrayList<>();
		modelStapleConversion.add(new StapleConversionModel("1", "Short Staple", 0, new ChartDataModel()));

		// Each data row holds its index within the group, a length in inches, that length times
		// 25.4, the length in 32nds, and the decimal inches. For example 13/16 is 0.8125; 0.8125 ×
		// 25.4 = 20.6375, shown as 20.64, and 0.8125 × 32 = 26.
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("1", "13/16\"", "20.64", "26", "0.81250")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("2", "27/32\"", "21.43", "27", "0.84375")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("3", "7/8\"", "22.23", "28", "0.87500")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("4", "29/32\"", "23.02", "29", "0.90625")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("5", "15/16\"", "23.81", "30", "0.93750")));

		modelStapleConversion.add(new StapleConversionModel("2", "Medium Staple", 0, new ChartDataModel()));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("1", "31/32\"", "24.61", "31", "0.96875")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("2", "1\"", "25.40", "32", "1.00000")));
		// A value written as 1.1/32 means one and 1/32 inch: 1.03125 × 32 = 33 and 1.03125 × 25.4
		// = 26.19375, shown as 26.19.
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("3", "1.1/32\"", "26.19", "33", "1.03125")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("4", "1.1/16\"", "26.99", "34", "1.06250")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("5", "1.3/32\"", "27.78", "35", "1.09375")));

		// Row indices restart at "1" after each group row, while the 32nds keep climbing from
		// where the last group ended, here from 36.
		modelStapleConversion.add(new StapleConversionModel("3", "Medium to Long Staple", 0, new ChartDataModel()));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("1", "1.1/8\"", "28.58", "36", "1.12500")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("2", "1.5/32\"", "29.37", "37", "1.15625")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("3", "1.3/16\"", "30.16", "38", "1.18750")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("4", "1.7/32\"", "30.96", "39", "1.21875")));

		modelStapleConversion.add(new StapleConversionModel("4", "Long Staple", 0, new ChartDataModel()));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("1", "1.1/4\"", "31.75", "40", "1.25000")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("2", "1.9/32\"", "32.54", "41", "1.28125")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("3", "1.5/16\"", "33.34", "42", "1.31250")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("4", "1.11/32\"", "34.13", "43", "1.34375")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("5", "1.3/8\"", "34.93", "44", "1.37500")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("6", "1.13/32\"", "35.72", "45", "1.40625")));


		// The last group has eleven rows, running from 46 to 56 thirty-seconds, that is from 1
		// 7/16 to 1 3/4 inch.
		modelStapleConversion.add(new StapleConversionModel("5", "Extra Long Staple", 0, new ChartDataModel()));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("1", "1.7/16\"", "36.51", "46", "1.43750")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("2", "1.15/32\"", "37.31", "47", "1.46875")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("3", "1.1/2\"", "38.10", "48", "1.50000")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("4", "1.17/32\"", "38.89", "49", "1.53125")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("5", "1.9/16\"", "39.69", "50", "1.56250")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("6", "1.19/32\"", "40.48", "51", "1.59375")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("7", "1.5/8\"", "41.28", "52", "1.62500")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("8", "1.21/32\"", "42.07", "53", "1.65625")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("9", "1.11/16\"", "42.86", "54", "1.68750")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("10", "1.23/32\"", "43.66", "55", "1.71875")));
		modelStapleConversion.add(new StapleConversionModel("2", "", 1, new ChartDataModel("11", "1.3/4\"", "44.45", "56", "1.75000")));

		// The adapter is built only after every row has been added, so it gets the complete chart
		// at once.
		mAdapter = new StapleConversionAdapter(this, modelStapleConversion);
		rvStapleConversionChart.setHasFixedSize(false);
		rvStapleConversionChart.setLayoutManager(new LinearLayoutManager(this));
		rvStapleConversionChart.setAdapter(mAdapter);

	}

	/**
	 * Multiplies the argument by the display density and adds 0.5 before the int cast, which
	 * rounds to the nearest pixel: 7 at density 1.5 is 10.5, plus 0.5 is 11.0, cast to 11.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
}
