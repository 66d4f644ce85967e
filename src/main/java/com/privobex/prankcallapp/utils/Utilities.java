/*
 * Static helpers with no shared state: soft-keyboard control through InputMethodManager, parsing
 * and checking of timestamps, emails and phone numbers, a connectivity check, and formatting of
 * durations. Phone handling relies on libphonenumber, both to turn a numeric calling code into a
 * region for parsing and to map a region code back to its calling code.
 */
package com.privobex.prankcallapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {
    /**
     * Util method to hide keyboard
     */
    public static boolean hideKeyBoard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returns true in every case, including when view is null and nothing happens.
        return true;
    }

    /**
     * Util method to show keyboard
     */
    public static boolean showKeyBoard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the keyboard state instead of targeting this view; the view only has to be
            // non-null for the call to happen.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        return true;
    }

    public static long getTimeInMilliseconds(String timeStamp) throws ParseException {
        // No time zone is set on the format, so the text is read in the JVM default zone; text
        // that does not match the pattern throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = sdf.parse(timeStamp);
        return date.getTime();
    }

    /**
     * Util function to validate email
     *
     * @param email
     * @return true, if email is valid
     */
    public static boolean isValidEmail(String email) {
        String ePattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Checks for network connection
     *
     * @param context
     * @return true, if network is ON
     */

    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * For example, 3,725,000 ms gives second 5, minute 62 % 60 = 2 and hour 1, so "1:02:05".
     * 65,000 ms gives hour 0 and "01:05". Hours are neither padded nor wrapped.
     */
    public static String getDuration(long milis) {
        long second = (milis / 1000) % 60;
        long minute = (milis / (1000 * 60)) % 60;
        long hour = (milis / (1000 * 60 * 60));
        String second_str = (second < 10) ? "0" + second : "" + second;
        String minute_str = (minute < 10) ? "0" + minute : "" + minute;
        String hours_str = "" + hour;
        return (hour > 0) ? hours_str + ":" + minute_str + ":" + second_str : minute_str + ":" + second_str;
    }

    public static String parseContact(String phone, String countryCode) {

        boolean isValid = false;
        PhoneNumberUtil.PhoneNumberType numberType = null;
        String formattedNumber = null;
        Phonenumber.PhoneNumber number = null;
        // countryCode must be a numeric calling code such as "44". A non-numeric string throws
        // NumberFormatException here, outside the try. An unknown code yields libphonenumber's
        // unknown region "ZZ", so only numbers written with a leading + can still be parsed.
        String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryCode));

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {

            number = phoneNumberUtil.parse(phone, regionCode);
            isValid = phoneNumberUtil.isValidNumber(number);
            numberType = phoneNumberUtil.getNumberType(number);

        } catch (NumberParseException e) {
            // After a failure, isValid stays false, so the method returns null below.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Only mobile numbers are accepted; returned in E.164 without the leading '+'
        if (isValid && (PhoneNumberUtil.PhoneNumberType.MOBILE == numberType || PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == numberType)) {
            formattedNumber = phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
            return formattedNumber.substring(1);
        } else return null;

    }

    /**
     * Accepts an ISO region code in any case: "gb" becomes "GB" and maps to 44. An unrecognized
     * region gives 0.
     */
    public static int findCountryCode(String countryCode) {

        String region = countryCode.toUpperCase(Locale.ROOT);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        return phoneUtil.getCountryCodeForRegion(region);
    }
}
