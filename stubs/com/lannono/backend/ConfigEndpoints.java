// Part of the stand-in for the Callsign backend (see CallsignBackend): the SDK config and the domain lists that
// the SDK fetches while it prepares (GeneralService: api/config, api/domain). The config is signed as the SDK's
// SdkConfigVerifier checks it: "giantChicken" lists the signed fields, "lolitaTheChicken" is
// base64(HMAC-SHA256(HQ site key, "begin|" + the fields' values + "|end")). The HQ site key is a setting (system
// property callsign.hq_site_key) with the app's default.
package com.lannono.backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class ConfigEndpoints {

    /** The countries a phone number can belong to: ISO code, name, dialling prefix. */
    private static final String[][] COUNTRIES = {
            {"GB", "United Kingdom", "+44"},
            {"IE", "Ireland", "+353"},
            {"US", "United States", "+1"},
            {"CA", "Canada", "+1"},
            {"FR", "France", "+33"},
            {"DE", "Germany", "+49"},
            {"ES", "Spain", "+34"},
            {"IT", "Italy", "+39"},
            {"NL", "Netherlands", "+31"},
            {"AU", "Australia", "+61"},
    };

    /** The profile fields: id, label, validation rule, whether the user verifies it, whether several are allowed. */
    private static final Object[][] FIELDS = {
            {"firstName", "First name", "^.{1,50}$", false, false},
            {"lastName", "Last name", "^.{1,50}$", false, false},
            {"email", "Email", "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$", true, true},
            {"phoneNumber", "Phone number", "^\\+?[0-9 ]{6,20}$", true, true},
    };

    static final String DEFAULT_HQ_SITE_KEY = "callsign-hq-site-key";

    private final CallsignBackend backend;
    /** The device profiling org hashes that the config hands to the SDK. */
    final List<String> tmHashes = new ArrayList<>(Arrays.asList("callsign-org-1", "callsign-org-2"));

    ConfigEndpoints(CallsignBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/config", this::config);
        backend.route("GET", "/api/domain", request -> CallsignBackend.json(200, domains()));
    }

    private CallsignBackend.Reply config(CallsignBackend.Request request) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("trolls", tmHashes);
        config.put("giantChicken", Arrays.asList("trolls"));
        config.put("lolitaTheChicken", sign("begin|" + String.join("", tmHashes) + "|end"));
        String body = backend.gson.toJson(config);
        String eTag = "\"" + CallsignBackend.sha256Hex(body) + "\"";
        if (eTag.equals(request.header("If-None-Match"))) {
            return new CallsignBackend.Reply(304, null).header("ETag", eTag);
        }
        return CallsignBackend.json(200, body).header("ETag", eTag);
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = System.getProperty("callsign.hq_site_key", DEFAULT_HQ_SITE_KEY);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return CallsignBackend.base64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> domains() {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (String[] country : COUNTRIES) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("field", country[0]);
            entry.put("value", country[1]);
            entry.put("additionalData", country[2]);
            entries.add(entry);
        }
        List<Map<String, Object>> fields = new ArrayList<>();
        for (int i = 0; i < FIELDS.length; i++) {
            Map<String, Object> field = new LinkedHashMap<>();
            field.put("id", FIELDS[i][0]);
            field.put("label", FIELDS[i][1]);
            field.put("validationRule", FIELDS[i][2]);
            field.put("validationMessage", "Enter a valid " + ((String) FIELDS[i][1]).toLowerCase());
            field.put("validatable", FIELDS[i][3]);
            field.put("allowMultiples", FIELDS[i][4]);
            field.put("required", true);
            field.put("displayOnRegistration", true);
            field.put("sortOrder", i);
            fields.add(field);
        }
        Map<String, Object> countries = new LinkedHashMap<>();
        countries.put("id", "countries");
        countries.put("key", "countries");
        countries.put("values", entries);
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("id", "options");
        options.put("astoria", true);
        Map<String, Object> domains = new LinkedHashMap<>();
        domains.put("domainFields", fields);
        domains.put("lists", Arrays.asList(countries));
        domains.put("options", options);
        return domains;
    }
}
