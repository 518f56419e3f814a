package com.lannono.sdk.internal;

import com.google.gson.Gson;
import com.lannono.cryptolib.CryptoLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK config's signature, checked at the first start, before the device has any session key. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigVerifierTest {

    private static final String HQ_SITE_KEY = "test-hq-site-key";

    @Before
    public void setUp() {
        System.setProperty("callsign.hq_site_key", HQ_SITE_KEY);
    }

    @After
    public void tearDown() {
        System.clearProperty("callsign.hq_site_key");
    }

    @Test
    public void signedConfigVerifiesWithoutSessionUnlessTampered() throws Exception {
        assertFalse(CryptoLibrary.getInstance().isInitialized());
        String signature = sign("begin|org-1org-2|end");
        assertTrue(verify(config("org-1", signature)));
        assertFalse("tampered field", verify(config("org-9", signature)));
        assertFalse("tampered signature", verify(config("org-1", sign("begin|org-1org-2|end!"))));
        Map unsigned = config("org-9", signature);
        unsigned.remove("lolitaTheChicken");
        assertFalse("unsigned", verify(unsigned));
    }

    private static boolean verify(Map config) {
        HashVerifier hashVerifier = new HashVerifier(CryptoLibrary.getInstance().getHqConfigHolder());
        return new SdkConfigVerifier(hashVerifier).verify(config);
    }

    private static Map config(String firstHash, String signature) {
        String json = "{\"trolls\":[\"" + firstHash + "\",\"org-2\"],\"giantChicken\":[\"trolls\"],"
                + "\"lolitaTheChicken\":\"" + signature + "\"}";
        return new Gson().fromJson(json, Map.class);
    }

    /** The backend's signature: base64(HMAC-SHA256(HQ site key, text)). */
    private static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(HQ_SITE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
