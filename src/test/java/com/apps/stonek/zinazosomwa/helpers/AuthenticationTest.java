package com.apps.stonek.zinazosomwa.helpers;

import static org.junit.Assert.assertEquals;

import com.apps.stonek.zinazosomwa.AppHarness;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The signature every request carries: a token made from its request id and the secret key. */
public class AuthenticationTest extends AppHarness {

    @Test
    public void eachTokenIsMadeFromTheRequestIdItIsSentWith() throws Exception {
        registeredReader();
        Authentication auth = new Authentication(app);
        // requests over many clock ticks, so that some are built while the clock moves on
        Set<String> ids = new HashSet<>();
        while (ids.size() < 1500) {
            JSONObject sent = auth.getRequest("news", new JSONObject()).getJSONObject("auth");
            ids.add(sent.getString("request_id"));
            assertEquals("1", sent.getString("user_id"));
            // The token must be built from the same id that is sent with it. A token made from an
            // id read a tick later fails here.
            assertEquals(auth.md5encryption("st" + sent.getString("request_id") + "on" + "a1b2c3d4e5f6" + "ek"),
                    sent.getString("auth_token"));
        }
    }
}
