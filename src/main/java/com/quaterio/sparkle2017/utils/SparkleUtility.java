/*
 * Gathers static helpers for an Android app: they read and write user details and a logged-in flag
 * in private SharedPreferences files, check connectivity, build alert, logout-confirmation and
 * venue dialogs, read a device id and tell tablets from phones. Each preference pair is matched by
 * key names. A setter writes fields under fixed keys into one named file, and the matching getter
 * reads the same keys back with empty or zero defaults. No method needs another to run first, and
 * each writer reassigns the static editor before using it.
 */
package com.quaterio.sparkle2017.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterio.sparkle2017.OptionsActivity;
import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.callbacks.OnLogoutConfirmListener;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.dtos.UserTypeDto;

public class SparkleUtility {

    /**
     * Process-wide flag that starts true; being public and static, any class can change it, and it
     * returns to true only when the process restarts.
     */
    public static boolean firstFlag = true;
    private static SharedPreferences sharedpreferences;
    /**
     * Editor reused by every writer; each one reassigns it from its own file before writing, so
     * nothing carries over between calls.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Names of the private preference files: the login flag, user type and full user info live in
     * separate files, so clearing one leaves the others intact.
     */
    private static String MyLoginPREFERENCES = "LoginData";
    private static String MyDataPREFERENCES = "UserData";
    private static String MyInfoPREFERENCES = "UserInfo";
    private static String MyFirstTimePREFERENCES = "FirstTime";


    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Missing keys come back as empty strings, so a fresh install yields a DTO whose three fields
     * are empty rather than null.
     */
    public static UserTypeDto getUserTypePrefs(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyDataPREFERENCES, Context.MODE_PRIVATE);
        UserTypeDto userTypeDto = new UserTypeDto();
        userTypeDto.record_id = sharedpreferences.getString("recordId", "");
        userTypeDto.user_id = sharedpreferences.getString("userId", "");
        userTypeDto.userType = sharedpreferences.getString("userType", "");
        return userTypeDto;
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory values are visible to
     * getUserTypePrefs at once.
     */
    public static void setUserTypePrefs(Context context, UserTypeDto userTypeDto) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyDataPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putString("recordId", userTypeDto.record_id);
        editor.putString("userId", userTypeDto.user_id);
        editor.putString("userType", userTypeDto.userType);
        editor.apply();
    }

    /**
     * Reads the keys written by setSubResUserInfoPrefs; ids default to 0 and text fields to empty,
     * and the phone number is stored under the key contact.
     */
    public static SubResponseUserInfoDto getSubResUserInfoPrefs(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyInfoPREFERENCES, Context.MODE_PRIVATE);
        SubResponseUserInfoDto subResUserInfoDto = new SubResponseUserInfoDto();
        subResUserInfoDto.record_id = sharedpreferences.getInt("recordId", 0);
        subResUserInfoDto.user_id = sharedpreferences.getInt("userId", 0);
        subResUserInfoDto.username = sharedpreferences.getString("userName", "");
        subResUserInfoDto.firstname = sharedpreferences.getString("firstName", "");
        subResUserInfoDto.lastname = sharedpreferences.getString("lastName", "");
        subResUserInfoDto.email = sharedpreferences.getString("eMail", "");
        subResUserInfoDto.idcard = sharedpreferences.getString("idCard", "");
        subResUserInfoDto.parameter_value = sharedpreferences.getString("parameterValue", "");
        subResUserInfoDto.location = sharedpreferences.getString("location", "");
        subResUserInfoDto.phone = sharedpreferences.getString("contact", "");
        subResUserInfoDto.reg_flag = sharedpreferences.getString("regFlag", "");
        subResUserInfoDto.show_flash = sharedpreferences.getString("showFlash", "");
        return subResUserInfoDto;
    }


    /**
     * Key names and int or string types must match the getter exactly, since getInt on a key saved
     * as a string throws ClassCastException.
     */
    public static void setSubResUserInfoPrefs(Context context, SubResponseUserInfoDto userInfoDto) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyInfoPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putInt("recordId", userInfoDto.record_id);
        editor.putInt("userId", userInfoDto.user_id);
        editor.putString("userName", userInfoDto.username);
        editor.putString("firstName", userInfoDto.firstname);
        editor.putString("lastName", userInfoDto.lastname);
        editor.putString("eMail", userInfoDto.email);
        editor.putString("idCard", userInfoDto.idcard);
        editor.putString("parameterValue", userInfoDto.parameter_value);
        editor.putString("location", userInfoDto.location);
        editor.putString("contact", userInfoDto.phone);
        editor.putString("regFlag", userInfoDto.reg_flag);
        editor.putString("showFlash", userInfoDto.show_flash);
        editor.apply();
    }

    /**
     * Wipes only the UserInfo file; the user type data and the logged-in flag stay. commit()
     * blocks until the write finishes, unlike the apply() used by the setters.
     */
    public static void clearSubResUserInfoPrefs(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyInfoPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Marks the session as logged in; pairs with isLoggedIn and clearSavedState on the same key in
     * the LoginData file.
     */
    public static void savedState(Context context) {
        sharedpreferences = context.getSharedPreferences(MyLoginPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putBoolean("isLoggedIn", true);
        editor.apply();
    }

    /**
     * Defaults to false, so a device that never called savedState reads as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences(MyLoginPREFERENCES, Context.MODE_PRIVATE).getBoolean("isLoggedIn", false);
    }

    /**
     * Stores false instead of removing the key; isLoggedIn reads both cases the same way.
     */
    public static void clearSavedState(Context context) {
        sharedpreferences = context.getSharedPreferences(MyLoginPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putBoolean("isLoggedIn", false);
        editor.apply();
    }

    public static boolean isInternetAvailable(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // A network that is still CONNECTING counts as available, so true does not mean
                // requests will succeed yet.
                isConnected = ni != null
                        && (ni.getState() == NetworkInfo.State.CONNECTED || ni
                        .getState() == NetworkInfo.State.CONNECTING);
            }
        } catch (Exception e) {
            // Any exception leaves isConnected false, so a failed check reads as offline.
            e.printStackTrace();
        }
        return isConnected;
    }

    public static void showAlert(Context context, String message, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Not cancelable: back presses and outside taps do nothing, and only OK closes it.
        alertDialog.setCancelable(false);
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Setting Positive "OK" Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Method to show alert on confirmation which includes buttons
     *
     * @param context  context that implements OnLogoutConfirmListener
     * @param title    title of the alert
     * @param message  message to be display
     * @param yesText  not used; the positive button always reads "OK"
     * @param noText   not used; the negative button always reads "Cancel"
     */
    public static void showConfirmationDialog(final Context context, String title, String message, String yesText, String noText) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The cast throws ClassCastException if the context does not implement
                        // OnLogoutConfirmListener, so callers must pass such a context.
                        OnLogoutConfirmListener onLogoutConfirmListener = (OnLogoutConfirmListener) context;
                        onLogoutConfirmListener.onLogoutApplication();
                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        alertDialog.show();
    }

    /**
     * Method to show venue dialog
     *
     * @param context   context used to build the dialog and start OptionsActivity
     * @param message   message to be display
     * @param yesText   text to be displayed on positive button
     * @param attendies "N" to split the message and link the URLs in its last part
     */
    public static void showVenueDialog(final Context context, String message, String yesText, String attendies) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.venue_dialog, null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvMessageInitial = view.findViewById(R.id.tv_initial_message);
        // Needed so the URL spans added by Linkify respond to taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        if (attendies.equalsIgnoreCase("N")) {
            // Splits just after a '!' (which is kept) or at a '.' (which is dropped), into at most
            // three parts, with the last part keeping the remaining text whole. For "Hi! Come
            // here. See a.b" this gives "Hi!", " Come here" and " See a.b". The message needs at
            // least two such breaks, or index 2 is out of range.
            String[] messageString = message.split("(?<=!)|(\\.)", 3);
            // Only the third part is parsed as HTML and linkified; Linkify adds URL spans on top
            // of any spans the HTML produced.
            SpannableString messageSpannableString = new SpannableString(Html.fromHtml(messageString[2]));
            Linkify.addLinks(messageSpannableString, Linkify.WEB_URLS);
            // Puts back the period that the split consumed after the second part.
            tvMessageInitial.setText(messageString[0] + "\n" + messageString[1] + ".");
            tvMessage.setText(messageSpannableString);
        } else {
            // Any other value shows the whole message as plain text and leaves the initial-message
            // view with its layout text.
            tvMessage.setText(message);
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setView(view);
        alertDialog.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens OptionsActivity using the context captured from the caller.
                Intent i = new Intent(context, OptionsActivity.class);
                context.startActivity(i);
            }
        });
        alertDialog.show();
    }

    /**
     * Method to get the device id
     *
     * @param ctx application context
     * @return uniqueId of device
     */
    public static String getDeviceID(Context ctx) {
        String uniqueID = null;
        try {
            TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // A null result is returned as it is; Build.SERIAL is used only when the call throws,
            // such as a SecurityException when phone-state permission is missing.
            uniqueID = tManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            uniqueID = Build.SERIAL;
        }

        return uniqueID;
    }

    /**
     * Method to check whether device is tablet or mobile
     *
     * @param context applicationContext
     * @return true if tablet else false
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE both count as tablet, while
        // SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
