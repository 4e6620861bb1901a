/*
 * Gathers small utilities for the rest of the app: a check for non-word characters, date strings
 * for today and for thirty days ago, the current time, and device identity from Build packed into
 * JSON. It also wraps a request as {"r": hex of MCrypt-encrypted JSON} and reverses that for
 * responses.
 */
package com.apps.stonek.zinazosomwa.helpers;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHelpers {

    Context c;
    public CommonHelpers(Context c){
        this.c = c;
    }
    public CommonHelpers(){}
    public boolean isNonAlphanumeric(String search_txt){

        // \W matches any character other than letters, digits and underscore. So "ab c" and "a-b"
        // give true, "ab_c" gives false, and an empty string gives false.
        Pattern p = Pattern.compile(".*\\W+.*");
        Matcher m = p.matcher(search_txt);
        boolean spaceFound = m.find();

        if (spaceFound){

            return true;
        }else{

            return false;
        }
    }

    public String deleteDate(){
        Calendar cal = Calendar.getInstance();
        // Thirty calendar days back from now, formatted yyyy-MM-dd; run on 10 March, it gives the
        // 8 February of the same year.
        cal.add(Calendar.DATE, -30);
        Date d30 = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d30);
    }
    public String getCurrentDate(){
        Date dNow = new Date( );
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(dNow);
    }
    public String getCurrentTime(){
        Date dNow = new Date( );
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(dNow);
    }
    public String getCurrentTimeInMills(){
        Long lMillis = System.currentTimeMillis();

        return lMillis+"";
    }

    public String getSerialNumber(){
        return Build.SERIAL;
    }
    public String getDeviceModel(){
        return Build.MODEL;
    }
    public String getDeviceName(){
        return Build.MANUFACTURER+" "+Build.PRODUCT;
    }
    /**
     * Device details sent in every request envelope built by Authentication.getRequest.
     */
    public JSONObject getDevice() throws JSONException {

        JSONObject device = new JSONObject();

        device.put("device_id",getSerialNumber());
        device.put("device_model",getDeviceModel());
        device.put("device_name",getDeviceName());

        return device;
    }
    public JSONObject getEncrypteRequest(JSONObject request_data){

        MCrypt mcrypt = new MCrypt();
        String encrypted = null;
        JSONObject enc_request = null;
        /* Encrypt */
        try {
            // MCrypt's output bytes are hex-encoded before being placed under "r". If anything
            // throws, the method returns null instead of an object.
            encrypted = MCrypt.bytesToHex( mcrypt.encrypt(request_data.toString()));
            enc_request = new JSONObject();
            enc_request.put("r",encrypted );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enc_request;
    }
    public JSONObject getDencrypteResponse(JSONObject response) {
        MCrypt mCrypt = new MCrypt();
        String decrypted = "";
        JSONObject decJson = null;
        try {
            // If "r" is missing or decryption throws, decrypted stays "". Parsing "" then throws
            // JSONException, which is caught, so the result is null.
            decrypted = new String(mCrypt.decrypt(response.getString("r")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            decJson = new JSONObject(decrypted);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return decJson;
    }
}
