/*
 * Drives the app under Robolectric the way a host would. launch() fills the shadow
 * TelephonyManager and builds the launcher activity, and run() sets it up. run() then answers the
 * permission request through allow() unless told not to, prints every identified TextView by
 * walking the content view, opens About with pickAbout() and prints the dialog's message. grant()
 * and allow() both act on the shadow application's granted permissions, and allow() needs the
 * activity to have asked first. MainActivityTest reuses these helpers with fixed SIM values.
 */
package org.rensanor.thomasmdeveloping.siminfo;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's part under Robolectric: puts a SIM in the phone, starts the app as a launcher does and
 * lets the user allow its permissions. Run by `mvn test -Dtest=Launch -Dnumber=... -Dallow=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The permissions that the app asks for. */
    static final String[] PERMISSIONS = {READ_PHONE_STATE, INTERNET, ACCESS_NETWORK_STATE};

    /** Sets the SIM and builds the activity that the package's launch intent names, not yet created. */
    static ActivityController<? extends Activity> launch(String number, String serial, String imei,
            String networkOperator, String simOperator) throws ClassNotFoundException {
        // The SIM values go in before the activity is built, so its setup already reads them.
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
        sim.setLine1Number(number);
        sim.setSimSerialNumber(serial);
        sim.setDeviceId(imei);
        sim.setNetworkOperatorName(networkOperator);
        sim.setSimOperatorName(simOperator);
        // The intent names the manifest's launcher activity; with none declared it is null and the
        // next line throws NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Grants all three permissions on the shadow application; called before launch, the activity
     * starts with them already held.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** The user taps Allow: the permissions are granted and the last request's result arrives. */
    static void allow(Activity activity) {
        grant();
        // Null if the activity never asked; the result always reports a single grant, whatever was
        // requested.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The options menu is made as the system makes it, and About is picked from it. */
    static void pickAbout(Activity activity) {
        // The menu must be inflated first so findItem finds action_about; feature id 0 is the
        // options panel.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onMenuItemSelected(0, menu.findItem(R.id.action_about));
    }

    @Test
    public void run() throws Exception {
        Activity activity = launch(System.getProperty("number"), System.getProperty("serial"),
                System.getProperty("imei"), System.getProperty("networkOperator", ""),
                System.getProperty("simOperator", "")).setup().get();
        // Any value but exactly false, including no property at all, taps Allow.
        if (!"false".equals(System.getProperty("allow"))) {
            allow(activity);
        }
        print(activity.findViewById(android.R.id.content));
        pickAbout(activity);
        System.out.println("About: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void print(View view) {
        // Walks depth-first in child order; only TextViews with an id print, as entry name and
        // text, for example tvImei: 356938.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
