/*
 * Shows the device's phone number, SIM serial, device ID and operator name in text views,
 * alongside two banner ads, an about dialog opened from the options menu, and HTML privacy and
 * terms texts. onCreate binds the views, resets the shared static strings to empty and, on Android
 * M and later, asks for permissions. onStart and every permission result then call setTextViews,
 * which reads the telephony values only when checkPermission reports all three permissions
 * granted. The static strings keep the last values read between those calls, so a failed check
 * shows the earlier values, or empty text after onCreate.
 */
package org.rensanor.thomasmdeveloping.siminfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    TextView tvPhoneNumber;
    TextView tvSimId;
    TextView tvImei;
    TextView tvSimProvider;
    TextView tvAdditionalInfo;
    TextView tvPrivacyPolicy;
    TextView tvTermsAndConditions;
    AdView mAdView1;
    AdView mAdView2;
    /**
     * Built once in onCreate and reused each time the about item is selected.
     */
    private AlertDialog myAlertDialog;
    /**
     * These static strings are shared by every instance of the activity. onCreate resets them, and
     * only setTextViews overwrites them after a successful permission check.
     */
    private static String phoneNumber;
    private static String networkOperatorName;
    private static String simOperatorName;
    private static String phoneIMEI;
    private static String simId;
    /**
     * Each of the three permissions is requested separately, and these codes let
     * onRequestPermissionsResult tell the answers apart.
     */
    private static final int PERMISSION_REQUEST_CODE_READPHONESTATE = 1;
    private static final int PERMISSION_REQUEST_CODE_INTERNET = 2;
    private static final int PERMISSION_REQUEST_CODE_ACCESSNETWORKSTATE = 3;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //AdMob initialization
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvSimId = findViewById(R.id.tvSimId);
        tvImei = findViewById(R.id.tvImei);
        tvSimProvider = findViewById(R.id.tvSimProvider);
        tvAdditionalInfo = findViewById(R.id.tvAdditionalInfoNumber);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvTermsAndConditions = findViewById(R.id.tvTermsAndConditions);

        //Html.fromHtml with flags is only available from api 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the compact mode is used with a line break between list items; older
            // versions fall back to the flagless call.
            tvPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy), Html.FROM_HTML_MODE_COMPACT|Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
            tvTermsAndConditions.setText(Html.fromHtml(getResources().getString(R.string.terms_and_conditions), Html.FROM_HTML_MODE_COMPACT|Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
        } else {
            tvPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
            tvTermsAndConditions.setText(Html.fromHtml(getResources().getString(R.string.terms_and_conditions)));
        }

        // The reset runs before onStart, so setTextViews has empty values to show if the
        // permission check fails.
        phoneNumber = "";
        networkOperatorName = "";
        simOperatorName = "";
        simId = "";
        phoneIMEI = "";

        // Below M the permissions come with the install, so nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //getting permissions
            if (!checkPermission()) {
                requestPermission();
            }
        }

        //building the alert dialog (about)
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("About");
        builder.setMessage(Html.fromHtml("App developed by Alex Sample<br>" +
                "Send me an <a href=\"mailto:developer@mail.example\">email</a>!"));
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // The dialog is created here once; onOptionsItemSelected only shows it.
        myAlertDialog = builder.create();

        mAdView1 = findViewById(R.id.adView1);
        mAdView2 = findViewById(R.id.adView2);
        // Each banner gets its own request and loads independently of the permission state.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
        mAdView2.loadAd(adRequest2);
    }

    @Override    //creating the menu bar
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Action about.
        if (id == R.id.action_about) {
            // The message view is looked up only after show(), once the dialog has built its
            // content.
            myAlertDialog.show();
            //to handle links touches without mistakes, otherwise we'll not be able to touch them
            ((TextView)myAlertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        //checking dynamic permissions for android M
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) { setTextViews(); return; }
        if (checkPermission()) {
            setTextViews();
        } else {
            // Answers arrive in onRequestPermissionsResult, which fills the views afterwards.
            requestPermission();
        }
    }

    private boolean checkPermission() {
        int resultNum1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        int resultNum2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET);
        int resultNum3 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // All three must be granted. For example, if phone state is granted but network state is
        // denied, the result is false and setTextViews reads nothing.
        return (resultNum1 == PackageManager.PERMISSION_GRANTED && resultNum2 == PackageManager.PERMISSION_GRANTED && resultNum3 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Each permission is requested on its own with its own code. When a rationale should be shown
     * for the phone state, a toast explains it and the request is still made.
     */
    private void requestPermission() {
        //Request phone status permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(this, "Read phone state needed.", Toast.LENGTH_LONG).show();
        }
        // The phone state request is always made. The two requests below are made only when no
        // rationale is due; otherwise only a toast appears.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE_READPHONESTATE);
        //Request internet permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.INTERNET)) {
            Toast.makeText(this, "Internet to display ads.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.INTERNET}, PERMISSION_REQUEST_CODE_INTERNET);
        }
        //Request access network permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            Toast.makeText(this, "Internet to display ads.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_NETWORK_STATE}, PERMISSION_REQUEST_CODE_ACCESSNETWORKSTATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request carries a single permission, so grantResults[0] is that permission's
        // answer.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_READPHONESTATE:
                if (grantResults.length > 0) {
                    boolean readPhoneAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
            case PERMISSION_REQUEST_CODE_INTERNET:
                if (grantResults.length > 0) {
                    boolean internetAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                }
                break;
            case PERMISSION_REQUEST_CODE_ACCESSNETWORKSTATE:
                if (grantResults.length > 0) {
                    boolean accessNetworkStateAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                }
                break;
            default:
                //unknown request codes are handled by the superclass
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // This runs after every result, including unknown codes. Because setTextViews re-checks
        // all three permissions, the values are read only once the last one is granted.
        setTextViews();
    }

    /**
     * Reads phone and SIM details and shows them. Below Android M the permissions are granted at
     * install, so the details are read there too.
     */
    public void setTextViews() {

        //filling text views with phone/sim info
        try {
            //checking also for right permissions are given; below M they are granted at install
            if (checkPermission()) {
                // Lint's missing-permission warning is suppressed because checkPermission has just
                // passed.
                @SuppressLint("MissingPermission") TelephonyManager mTelephonyMgr;
                mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                phoneNumber = mTelephonyMgr.getLine1Number();
                networkOperatorName = mTelephonyMgr.getNetworkOperatorName();
                simOperatorName = mTelephonyMgr.getSimOperatorName();
                simId = mTelephonyMgr.getSimSerialNumber();
                phoneIMEI = mTelephonyMgr.getDeviceId();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // A number of length 0 or 1 counts as not found. For example, "" or "5" shows the
        // not-found note and leaves the number view unchanged, while "+15550100" is shown with the
        // found note.
        if (phoneNumber != null && phoneNumber.length() > 1) {
            tvPhoneNumber.setText(phoneNumber);
            tvAdditionalInfo.setText(getResources().getString(R.string.additional_info_number_found));
        } else {
            tvAdditionalInfo.setText(getResources().getString(R.string.additional_info_number_not_found));
        }
        tvSimId.setText(simId);
        tvImei.setText(phoneIMEI);
        // An operator name of one character or less falls back to the SIM operator. For example, a
        // network name of "" displays simOperatorName instead.
        if (networkOperatorName.length() > 1)
            tvSimProvider.setText(networkOperatorName);
        else
            tvSimProvider.setText(simOperatorName);
    }

}
