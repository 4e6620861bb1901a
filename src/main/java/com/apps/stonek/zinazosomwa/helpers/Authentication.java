/*
 * Builds the JSON envelope sent with each server request: request name, data, a fixed version, an
 * auth block and device details. The auth block pairs the stored user_id with a token, which is
 * the MD5 hex of fixed salts around a fresh millisecond request id and the stored sec_key.
 * Settings are read through SettingsModel, so these methods need the Context constructor.
 */
package com.apps.stonek.zinazosomwa.helpers;

import android.content.Context;

import com.apps.stonek.zinazosomwa.database.models.SettingsModel;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Authentication {
    public String KEY_USERID = "user_id",KEY_SEC_KEY = "sec_key",KEY_AUTH_TOKEN = "auth_token";
    public String KEY_REQUEST_ID = "request_id";
    String SALT1="st",SALT2="on",SALT3="ek";
    String request_id;
    SettingsModel sm;
    CommonHelpers ch;
    Context c;
    public Authentication(){
        ch = new CommonHelpers();
    }
    public Authentication(Context c){
        this.c = c;
        sm = new SettingsModel(this.c);
        ch = new CommonHelpers(this.c);
    }
    public JSONObject authenticationDetails() throws JSONException, NoSuchAlgorithmException {

        JSONObject auth = new JSONObject();

        auth.put(KEY_USERID, sm.getSettingsValue(KEY_USERID));
        // getToken has to run before request_id is read, because it resets request_id to the
        // current time; this keeps the token and the request_id beside it built from the same
        // value.
        auth.put(KEY_AUTH_TOKEN,getToken());
        auth.put(KEY_REQUEST_ID,request_id);
        return auth;

    }
    public JSONObject getRequest(String request_name, JSONObject data) throws JSONException {

        JSONObject parent = new JSONObject();
        JSONObject device = ch.getDevice();

        parent.put("request",request_name);
        parent.put("data",data);
        parent.put("ver",24);
        // If MD5 is unavailable the exception is only printed, and the request goes out without an
        // auth key.
        try {
            parent.put("auth",authenticationDetails());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        parent.put("device",device);

        return parent;
    }
    public String getToken() throws NoSuchAlgorithmException {
        // With a request id of 1500, the hashed text is SALT1 + "1500" + SALT2 + sec_key + SALT3.
        String input = SALT1 + getRequestId() + SALT2 + sm.getSettingsValue(KEY_SEC_KEY) + SALT3;
        return md5encryption(input);

    }
    public String md5encryption(String input) throws NoSuchAlgorithmException {
        String result = input;
        // A null input is returned unchanged as null.
        if(input != null)
        {
            MessageDigest md = MessageDigest.getInstance("MD5"); //or "SHA-1"
            md.update(input.getBytes());
            // The digest is read as a positive number and printed in hex, which drops leading
            // zeros; the loop pads back to 32 characters. For example, a digest starting with byte
            // 0x0a prints 31 characters and gets one "0" in front.
            BigInteger hash = new BigInteger(1, md.digest());
            result = hash.toString(16);
            while(result.length() < 32) { //40 for SHA-1
                result = "0" + result;
            }

        }
        return result;
    }

    public void setRequestId(){
        Long lMillis = System.currentTimeMillis();

        request_id = lMillis+"";
    }
   /**
    * Each call overwrites request_id with the current time in milliseconds, so two calls can give
    * different ids.
    */
   public String getRequestId(){
        setRequestId();
        return request_id;
    }
    public boolean isLoggedIn(){
        boolean isLoggedIn = true;
        String user_id = sm.getSettingsValue("user_id");
        String email = sm.getSettingsValue("email");
        String name = sm.getSettingsValue("name");
        // Logged in only when user_id, email and name are all non-empty.
        if(user_id.equals("") || email.equals("") || name.equals("")){
            isLoggedIn = false;
        }
        return isLoggedIn;
    }
}
