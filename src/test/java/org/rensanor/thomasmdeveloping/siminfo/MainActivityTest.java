/*
 * Checks the activity's screen through the Launch helpers. start() seeds the SIM with a fixed
 * serial 8901260, IMEI 356938 and SIM operator SimOne, so only the number and network name vary,
 * and tests read TextViews by id. Tests that call Launch.grant() first see the details at once;
 * the others see the permission requests, a rationale toast or the About dialog. Ad banners are
 * checked through the stub AdView's private request field.
 */
package org.rensanor.thomasmdeveloping.siminfo;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Activity start(String number, String networkOperator) throws Exception {
        return Launch.launch(number, "8901260", "356938", networkOperator, "SimOne").setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSimDetailsWhenGranted() throws Exception {
        Launch.grant();
        Activity activity = start("+15550100", "NetOne");
        assertEquals("+15550100", text(activity, R.id.tvPhoneNumber));
        assertEquals(activity.getString(R.string.additional_info_number_found), text(activity, R.id.tvAdditionalInfoNumber));
        assertEquals("8901260", text(activity, R.id.tvSimId));
        assertEquals("356938", text(activity, R.id.tvImei));
        assertEquals("NetOne", text(activity, R.id.tvSimProvider));
    }

    @Test
    public void asksForPermissionsThenShowsDetailsOnceAllowed() throws Exception {
        Activity activity = start("+15550100", "NetOne");
        // Nothing is granted yet, so the IMEI field stays empty until the permission result
        // arrives.
        assertEquals("", text(activity, R.id.tvImei));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the last request is checked: code 3 asking for ACCESS_NETWORK_STATE. allow() then
        // grants all three and reports one grant.
        assertEquals(3, request.requestCode);
        assertArrayEquals(new String[]{ACCESS_NETWORK_STATE}, request.requestedPermissions);
        Launch.allow(activity);
        assertEquals("356938", text(activity, R.id.tvImei));
    }

    @Test
    public void showsPolicyAndTermsRendered() throws Exception {
        Activity activity = start("", "");
        for (int id : new int[]{R.id.tvPrivacyPolicy, R.id.tvTermsAndConditions}) {
            assertTrue(text(activity, id).contains("SIM Info"));
            // Containing the app name and no angle bracket shows that the markup was rendered, not
            // shown raw.
            assertFalse(text(activity, id).contains("<"));
        }
    }

    @Test
    public void aboutShowsTwoLinesWithTappableMailLink() throws Exception {
        Activity activity = start("", "");
        Launch.pickAbout(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("App developed by Alex Sample\nSend me an email!", message.getText().toString());
        // Takes the first URLSpan over the whole message; index 0 throws if the link is missing.
        assertEquals("mailto:developer@mail.example", ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class)[0].getURL());
        // Without LinkMovementMethod the link would not respond to taps.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void eachBannerLoadsItsOwnRequest() throws Exception {
        Activity activity = start("", "");
        // Reads the field that the stub's loadAd stores; assertNotSame shows that each banner got
        // its own AdRequest.
        Object request1 = ReflectionHelpers.getField(activity.findViewById(R.id.adView1), "request");
        Object request2 = ReflectionHelpers.getField(activity.findViewById(R.id.adView2), "request");
        assertNotNull(request1);
        assertNotNull(request2);
        assertNotSame(request1, request2);
    }

    @Test
    public void oneCharacterNumberIsNotFoundAndShortNetworkNameGivesWayToSim() throws Exception {
        Launch.grant();
        // A one-character number counts as not found, which leaves the number field empty. A
        // one-character network name X gives way to the SIM operator SimOne.
        Activity activity = start("7", "X");
        assertEquals("", text(activity, R.id.tvPhoneNumber));
        assertEquals(activity.getString(R.string.additional_info_number_not_found), text(activity, R.id.tvAdditionalInfoNumber));
        assertEquals("SimOne", text(activity, R.id.tvSimProvider));
    }

    @Test
    public void rationaleShowsToastAndStillAsksForPhoneState() throws Exception {
        for (String permission : Launch.PERMISSIONS) {
            // With a rationale due for every permission, a toast appears and the request still
            // asks for READ_PHONE_STATE alone.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Activity activity = start("", "");
        assertTrue(ShadowToast.showedToast("Read phone state needed."));
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Launch.allow(activity);
        assertEquals("356938", text(activity, R.id.tvImei));
    }

    @Test
    public void belowMarshmallowShowsDetailsGrantedAtInstall() throws Exception {
        // SDK_INT 22 is below Marshmallow, so permissions granted at install are enough and no
        // runtime request is answered.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        Launch.grant();
        assertEquals("356938", text(start("+15550100", "NetOne"), R.id.tvImei));
    }
}
