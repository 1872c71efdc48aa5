/*
 * Saves and restores small pieces of app state in private Android SharedPreferences files, each
 * group of values in its own named file. Getters read a value or fill a model, falling back to a
 * default when a key is absent. Setters write through an Editor and usually return the boolean
 * from commit. The calculator screens (physical cotton, MCX, export forward and reverse,
 * conversion) store their inputs and results as strings, and a later get call returns them. Each
 * saver and getter pair must use the same file name and key strings, or the read silently returns
 * the default. Other pairs hold version-dialog state, the registration flag, first-run flags and
 * tab positions, and the clear methods wipe whole files.
 */
package com.solsavan.icalindia.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsavan.icalindia.pojo.ConversionModel;
import com.solsavan.icalindia.pojo.ExportForwardModel;
import com.solsavan.icalindia.pojo.ExportReverseModel;
import com.solsavan.icalindia.pojo.MCXModel;
import com.solsavan.icalindia.pojo.PhysicalCottonModel;
import com.solsavan.icalindia.utils.Consts;

import java.util.HashMap;

import static android.content.Context.MODE_PRIVATE;

/**
 * Holds no instance state; every method is static and takes a Context because the preference files
 * are looked up on each call.
 */
public class SharedPrefs {
    /**
     * Name of the file that logoutUser wipes; the string is used as-is as the file name.
     */
    private static String USER_PREFS_NAME = "f2sdfaf56as1fas1f13f1asf1";
    /**
     * File holding only the registration flag, which saveUserRegistered writes, getRegistered
     * reads and cleanRegistrationFlat empties.
     */
    private static String USER_REGISTER_FLAG = "fdfolpokewmrmewor123sdlmaasj3j";
    private static String isRegisteredFlag = "registered";

    /**
     * File that getSettingPosition reads the SettingPosition key from.
     */
    private static String USER_SETTINGS = "setjinjkingss2f2wfwt560s324sdhi";

    private static String SettingPosition = "setPos";
    private static String SettingName = "setName";
    private static String SettingId = "setId";

    private static String Id = "id";
    private static String Name = "name";
    private static String Pincode = "pincode";
    private static String City = "city";
    private static String EmailId = "email";
    private static String MobileNo = "mobile";

    /**
     * File names for the calculator screens; EXPORT_FORWARD, MCX and PHYSICAL_COTTON are public,
     * so other classes can open the same files directly.
     */
    public static final String EXPORT_FORWARD = "popqwpadfdsdasdnadiasdnda";
    private static final String EXPORT_REVERSE = "0564jeworkfowinreverserfsdfosfas";
    public static final String MCX = "mxdfdksfowfskdfsp";
    public static final String PHYSICAL_COTTON = "physicalcotton";
    private static final String CONVERSION = "pconveriosfnfnkfnasdf789761fdf";

    private static String APP_USAGE_ACCESS = "appuseageaccess";

    private static String DeviceId = "deviceid";

    private static final String LastAccess = "last_access";
    private static final String InstallDate = "install_date";
    private static final String DaysLeft = "days_left";
    private static final String PaymentStatus = "payment_status";
    private static final String InstaMojoPaymentId = "instamojo_payment_id";
    private static final String InstaMojoPaymentCompleteId = "instamojo_payment_complete_id";
    private static final String NotificationToken = "notification_token";
    private static final String Version = "version";

    /**
     * Public and non-final; clearGinningForward and clearGinningReverse open whatever value these
     * hold at call time.
     */
    public static String GINNING_FORWARD = "fsdfoginffowd5116q11wqfqqf12";
    public static String GINNING_REVERSE = "fioqerjfo0ejojfj10ejcfojwr190jj";

    private static final String OIL_MILL_FORWARD = "oiflfmilsflafdforawrsrdeeroew";
    private static final String OIL_MILL_REVERSE="oirlrevrfdfafdfafasd0200";

    private static final String PAGE_TRACK = "iojfwfwof313131dfasdfaf";

    /**
     * Stores the skip count and version string together in "skipped_version", under the same keys
     * that getSkippedVersion reads. The method returns the result of the final commit.
     */
    public static boolean setSkipVersion(Context context,String version,int skip){
        SharedPreferences.Editor editor = context.getSharedPreferences("skipped_version",MODE_PRIVATE).edit();
        editor.putInt("skipped",skip);
        editor.putString("version",version);
        editor.apply();
        return editor.commit();
    }


    /**
     * Returns boxed values that callers must cast: a String under "version" and an Integer under
     * "skipped". With nothing saved, the map holds the version from Consts.getVersion and a skip
     * count of 1.
     */
    public static HashMap<String,Object> getSkippedVersion(Context context){
        HashMap<String,Object> object = new HashMap<>();
        SharedPreferences preferences = context.getSharedPreferences("skipped_version",MODE_PRIVATE);
        object.put("version",preferences.getString("version",Consts.getVersion(context)));
        object.put("skipped",preferences.getInt("skipped",1));
        return object;
    }

    /**
     * Stores one flag in "update_dialog_click"; the Boolean return is the autoboxed result of
     * commit.
     */
    public static Boolean setVersionCardClicked(Context context,boolean clicked){
        SharedPreferences.Editor editor = context.getSharedPreferences("update_dialog_click",MODE_PRIVATE).edit();
        editor.putBoolean("clicked",clicked);
        return editor.commit();
    }

    /**
     * Writes all three values in one commit, so getSavedVersion sees them as a set.
     */
    public static Boolean saveVersion(Context context, String version, int isCompulsory, int showDialog){
        SharedPreferences.Editor editor = context.getSharedPreferences("application_version",MODE_PRIVATE).edit();
        editor.putString("version_no",version);
        editor.putInt("isCompulsory",isCompulsory);
        editor.putInt("showDialog",showDialog);
        return editor.commit();
    }

    /**
     * Fills defaults for any missing key. For example, on a fresh install the map is the current
     * version, isCompulsory 0 and showDialog 1, so the dialog is shown but not forced.
     */
    public static HashMap<String,Object> getSavedVersion(Context context){
        HashMap<String,Object> object = new HashMap<>();
        SharedPreferences preferences = context.getSharedPreferences("application_version",MODE_PRIVATE);
        object.put("version_no",preferences.getString("version_no",Consts.getVersion(context)));
        object.put("isCompulsory",preferences.getInt("isCompulsory",0));
        object.put("showDialog",preferences.getInt("showDialog",1));
        return object;
    }

    /**
     * Removes every key in the registration file, so getRegistered returns false afterwards.
     */
    public static boolean cleanRegistrationFlat(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_REGISTER_FLAG,MODE_PRIVATE).edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Clears only the USER_PREFS_NAME file; the registration flag lives in a different file and
     * survives this call.
     */
    public static boolean logoutUser(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREFS_NAME,MODE_PRIVATE).edit();
        editor.clear();
        return editor.commit();
    }
    public static boolean saveUserRegistered(Context context, boolean isRegistered){
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_REGISTER_FLAG,MODE_PRIVATE).edit();
        editor.putBoolean(isRegisteredFlag,isRegistered);
        return editor.commit();
    }

    /**
     * Returns false until saveIsFirstDrawer has stored a value, because false is the default.
     */
    public static boolean isFirstDrawer(Context context){
        return context.getSharedPreferences("isfirstdrawers",MODE_PRIVATE).getBoolean("isFirstDrawer",false);
    }

    public static boolean saveIsFirstDrawer(Context context,boolean isFirstDrawer){
        SharedPreferences.Editor editor = context.getSharedPreferences("isfirstdrawers",MODE_PRIVATE).edit();
        editor.putBoolean("isFirstDrawer",isFirstDrawer);
        return editor.commit();
    }

    /**
     * Pairs with getFirstSettings; both must use the same file name and the "isFirstSettings" key.
     */
    public static boolean saveIsFirstSetting(Context context,boolean isFirst){
        SharedPreferences.Editor editor = context.getSharedPreferences("fionasoifnwnfiewofnowenfnonefn",MODE_PRIVATE).edit();
        editor.putBoolean("isFirstSettings",isFirst);
        return editor.commit();
    }

    /**
     * Defaults to false when no value has been saved.
     */
    public static boolean getFirstSettings(Context context){
        return context.getSharedPreferences("fionasoifnwnfiewofnowenfnonefn",MODE_PRIVATE).getBoolean("isFirstSettings",false);
    }

    public static boolean getRegistered(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_REGISTER_FLAG,MODE_PRIVATE);
        return sharedPreferences.getBoolean(isRegisteredFlag,false);
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static int getSettingPosition(Context context){
        return context.getSharedPreferences(USER_SETTINGS,MODE_PRIVATE).getInt(SettingPosition,0);
    }

    /**
     * Each clear method empties the whole file for that screen and discards the commit result, so
     * a failed write is not reported.
     */
    public static void clearGinningForward(Context context){
        context.getSharedPreferences(GINNING_FORWARD,MODE_PRIVATE).edit().clear().commit();
    }
    public static void clearGinningReverse(Context context){
        context.getSharedPreferences(GINNING_REVERSE,MODE_PRIVATE).edit().clear().commit();
    }

    public static void clearOilMillForward(Context context){
        context.getSharedPreferences(OIL_MILL_FORWARD,MODE_PRIVATE).edit().clear().commit();
    }
    public static void clearOilMillReverse(Context context){
        context.getSharedPreferences(OIL_MILL_REVERSE,MODE_PRIVATE).edit().clear().commit();
    }


    /**
     * Each field defaults to an empty string when unset. The future rate is read from the
     * "expenses" key, the same key savePhysicalCotton writes it to, so a save followed by a get
     * returns the same values.
     */
    public static PhysicalCottonModel getPhysicalCotton(Context context){
        PhysicalCottonModel physicalCottonModel = new PhysicalCottonModel();

        SharedPreferences sharedPreferences = context.getSharedPreferences(PHYSICAL_COTTON,MODE_PRIVATE);
        physicalCottonModel.setCottonRate(sharedPreferences.getString("cottonrate",""));
        physicalCottonModel.setExchangeRate(sharedPreferences.getString("exchangerate",""));
        physicalCottonModel.setFutureRate(sharedPreferences.getString("expenses",""));
        physicalCottonModel.setResultPerLBs(sharedPreferences.getString("resultlbs",""));

        return physicalCottonModel;
    }

    /**
     * A null getter value passed to putString removes that key, so the next getPhysicalCotton call
     * returns "" for that field.
     */
    public static boolean savePhysicalCotton(Context context,PhysicalCottonModel physicalCottonModel){
        SharedPreferences.Editor editor = context.getSharedPreferences(PHYSICAL_COTTON,MODE_PRIVATE).edit();
        editor.putString("cottonrate",physicalCottonModel.getCottonRate());
        editor.putString("expenses",physicalCottonModel.getFutureRate());
        editor.putString("exchangerate",physicalCottonModel.getExchangeRate());
        editor.putString("resultlbs",physicalCottonModel.getResultPerLBs());
        return editor.commit();
    }


    /**
     * Uses the same keys as getPhysicalCotton but a different file (MCX), so the two screens never
     * overwrite each other.
     */
    public static MCXModel getMCXModel(Context context){
        MCXModel physicalCottonModel = new MCXModel();

        SharedPreferences sharedPreferences = context.getSharedPreferences(MCX,MODE_PRIVATE);
        physicalCottonModel.setCottonRate(sharedPreferences.getString("cottonrate",""));
        physicalCottonModel.setExchangeRate(sharedPreferences.getString("exchangerate",""));
        physicalCottonModel.setFutureRate(sharedPreferences.getString("expenses",""));
        physicalCottonModel.setResultPerLBs(sharedPreferences.getString("resultlbs",""));

        return physicalCottonModel;
    }

    /**
     * The field-to-key mapping matches getMCXModel, with the future rate again stored under
     * "expenses".
     */
    public static boolean saveMCX(Context context,MCXModel physicalCottonModel){
        SharedPreferences.Editor editor = context.getSharedPreferences(MCX,MODE_PRIVATE).edit();
        editor.putString("cottonrate",physicalCottonModel.getCottonRate());
        editor.putString("expenses",physicalCottonModel.getFutureRate());
        editor.putString("exchangerate",physicalCottonModel.getExchangeRate());
        editor.putString("resultlbs",physicalCottonModel.getResultPerLBs());
        return editor.commit();
    }

    /**
     * Restores five strings, including the per-kg result that the cotton models do not have.
     */
    public static ExportForwardModel getExportForward(Context context){
        ExportForwardModel exportForwardModel = new ExportForwardModel();
        SharedPreferences sharedPreferences = context.getSharedPreferences(EXPORT_FORWARD,MODE_PRIVATE);
        exportForwardModel.setCottonRate(sharedPreferences.getString("cottonrate",""));
        exportForwardModel.setExchangeRate(sharedPreferences.getString("exchangerate",""));
        exportForwardModel.setExpenses(sharedPreferences.getString("expenses",""));
        exportForwardModel.setResultLBS(sharedPreferences.getString("resultlbs",""));
        exportForwardModel.setResultKGs(sharedPreferences.getString("resultkgs",""));
        return exportForwardModel;
    }

    /**
     * Keys must match getExportForward exactly; here the exchange rate uses the singular key
     * "exchangerate".
     */
    public static boolean saveExportForward(Context context,ExportForwardModel exportForwardModel){
        SharedPreferences.Editor editor = context.getSharedPreferences(EXPORT_FORWARD,MODE_PRIVATE).edit();
        editor.putString("cottonrate",exportForwardModel.getCottonRate());
        editor.putString("expenses",exportForwardModel.getExpenses());
        editor.putString("exchangerate",exportForwardModel.getExchangeRate());
        editor.putString("resultlbs",exportForwardModel.getResultLBS());
        editor.putString("resultkgs",exportForwardModel.getResultKGs());
        return editor.commit();
    }

    /**
     * In this file the exchange rate key is "exchangerates" (plural); getExportReverse reads the
     * same key, so the pair stays consistent. The unit toggle is stored as a boolean under
     * "centslb".
     */
    public static boolean saveExportReverse(Context context,ExportReverseModel exportReverseModel){
        SharedPreferences.Editor editor = context.getSharedPreferences(EXPORT_REVERSE,MODE_PRIVATE).edit();
        editor.putString("exportratelbs",exportReverseModel.getExportRateLBs());
        editor.putString("exportratekgs",exportReverseModel.getExportRateKGs());
        editor.putString("expenses",exportReverseModel.getExpenses());
        editor.putString("exchangerates",exportReverseModel.getExchangeRate());
        editor.putString("result",exportReverseModel.getResult());
        editor.putBoolean("centslb",exportReverseModel.isCentsLB());
        return editor.commit();
    }

    /**
     * The cents-per-lb toggle defaults to false; the string fields default to "".
     */
    public static ExportReverseModel getExportReverse(Context context){
        ExportReverseModel exportReverseModel = new ExportReverseModel();
        SharedPreferences sharedPreferences = context.getSharedPreferences(EXPORT_REVERSE,MODE_PRIVATE);
        exportReverseModel.setExchangeRate(sharedPreferences.getString("exchangerates",""));
        exportReverseModel.setExportRateKGs(sharedPreferences.getString("exportratekgs",""));
        exportReverseModel.setExportRateLBs(sharedPreferences.getString("exportratelbs",""));
        exportReverseModel.setExpenses(sharedPreferences.getString("expenses",""));
        exportReverseModel.setResult(sharedPreferences.getString("result",""));
        exportReverseModel.setCentsLB(sharedPreferences.getBoolean("centslb",false));
        return exportReverseModel;
    }
    /**
     * Defaults are setting index 0, isforward false, and empty strings for both inputs and the
     * result.
     */
    public static ConversionModel getConversion(Context context){
        ConversionModel exportReverseModel = new ConversionModel();
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONVERSION,MODE_PRIVATE);
        exportReverseModel.setSettingIndex(sharedPreferences.getInt("settingindex",0));
        exportReverseModel.setForward(sharedPreferences.getBoolean("isforward",false));
        exportReverseModel.setConversionA(sharedPreferences.getString("conversionA",""));
        exportReverseModel.setConversionB(sharedPreferences.getString("conversionB",""));
        exportReverseModel.setResult(sharedPreferences.getString("result",""));
        return exportReverseModel;
    }

    /**
     * Stores the selected setting index and direction next to the two inputs, so the conversion
     * screen can restore its full state.
     */
    public static boolean saveConversion(Context context,ConversionModel exportReverseModel){
        SharedPreferences.Editor editor = context.getSharedPreferences(CONVERSION,MODE_PRIVATE).edit();
        editor.putInt("settingindex",exportReverseModel.getSettingIndex());
        editor.putBoolean("isforward",exportReverseModel.isForward());
        editor.putString("conversionA",exportReverseModel.getConversionA());
        editor.putString("conversionB",exportReverseModel.getConversionB());
        editor.putString("result",exportReverseModel.getResult());
        return editor.commit();
    }

    //ExportTabIndex

    public static int getExportTabIndex(Context context){
        // Each tab index lives in its own file under the shared key "position", so the screens
        // keep independent selections. The default 0 selects the first tab.
        return context.getSharedPreferences("ExportTabIndex",MODE_PRIVATE).getInt("position",0);
    }

    public static boolean saveExportTabIndex(Context context,int position){
        SharedPreferences.Editor editor = context.getSharedPreferences("ExportTabIndex",MODE_PRIVATE).edit();
        editor.putInt("position",position);
        return editor.commit();
    }

    //Ginning Tab Index

    public static int getGinningTagIndex(Context context){
        // Reads "ginningTabIndex", which is the file saveGinningTabIndex writes.
        return context.getSharedPreferences("ginningTabIndex",MODE_PRIVATE).getInt("position",0);
    }

    /**
     * Stores the selected ginning tab; the next getGinningTagIndex call returns this value.
     */
    public static boolean saveGinningTabIndex(Context context,int position){
        SharedPreferences.Editor editor = context.getSharedPreferences("ginningTabIndex",MODE_PRIVATE).edit();
        editor.putInt("position",position);
        return editor.commit();
    }

    /**
     * Returns 0 until saveOilMillTabIndex has stored a position.
     */
    public static int getOilMillTabIndex(Context context){
        return context.getSharedPreferences("oilMillTabIndex",MODE_PRIVATE).getInt("position",0);
    }

    public static boolean saveOilMillTabIndex(Context context,int position){
        SharedPreferences.Editor editor = context.getSharedPreferences("oilMillTabIndex",MODE_PRIVATE).edit();
        editor.putInt("position",position);
        return editor.commit();
    }

    /**
     * Returns 0 until saveICEParityTabIndex has stored a position.
     */
    public static int getICEParityTabIndex(Context context){
        return context.getSharedPreferences("ICEParityTabIndex",MODE_PRIVATE).getInt("position",0);
    }

    public static boolean saveICEParityTabIndex(Context context,int position){
        SharedPreferences.Editor editor = context.getSharedPreferences("ICEParityTabIndex",MODE_PRIVATE).edit();
        editor.putInt("position",position);
        return editor.commit();
    }
}
