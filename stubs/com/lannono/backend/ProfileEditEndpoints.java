// Part of the stand-in for the Callsign backend (see CallsignBackend): a registered user's changes to the profile.
// PUT api/profile (ProfileApi; body {"fields", "preferredPhoneNumberVerificationType"}) replaces the profile's
// fields: a field sent with its attrId and an unchanged value keeps its validation status; a new or changed phone or
// email gets a new attrId and is NOT_VALIDATED, and a new phone gets a verification code by SMS or call (kept with
// the registration's codes, by callsign). Each email still NOT_VALIDATED after an update is sent a verification
// mail (counted by address). The answer is {"fields"} as kept, or, when a new phone waits for its code and the update
// does not ask for NO_VALIDATION, 427 with that field in error.data.FIELDS_PROFILE. POST api/profile/verify
// (UpdateFieldApi) checks a phone's code as the registration's verification does. POST api/profile/image
// (ProfileApi; body {"data": a data URI}) keeps the picture, served at GET api/profile/image/{id}, and makes that
// URL the profile's "imageUri".
package com.lannono.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class ProfileEditEndpoints {

    private final CallsignBackend backend;
    private final ProfileEndpoints profiles;
    /** The uploaded profile pictures, by id. */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** The verification mails sent, by email address. */
    final Map<String, Integer> verificationMails = new ConcurrentHashMap<>();

    ProfileEditEndpoints(CallsignBackend backend, ProfileEndpoints profiles) {
        this.backend = backend;
        this.profiles = profiles;
    }

    void register() {
        backend.route("PUT", "/api/profile", this::updateFields);
        backend.route("POST", "/api/profile/verify", profiles::verifyField);
        backend.route("POST", "/api/profile/image", this::uploadImage);
        backend.route("GET", "/api/profile/image/([^/]+)", request -> {
            byte[] image = images.get(request.groups.get(0));
            CallsignBackend.Reply reply = image == null ? CallsignBackend.json(404, "{\"errorCode\":404}")
                    : new CallsignBackend.Reply(200, null).header("Content-Type", "image/png");
            reply.bytes = image;
            return reply;
        });
    }

    private CallsignBackend.Reply uploadImage(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        String data = JsonParser.parseString(request.body).getAsJsonObject().get("data").getAsString();
        if (clientId == null || !data.startsWith("data:image/")) {
            return CallsignBackend.json(clientId == null ? 401 : 422, "{\"errorCode\":422,\"message\":\"No image\"}");
        }
        String id = UUID.randomUUID().toString();
        images.put(id, Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1)));
        profiles.profilesByClient.get(clientId).addProperty("imageUri", backend.getBaseUrl() + "api/profile/image/" + id);
        return CallsignBackend.json(200, "{}");
    }

    private CallsignBackend.Reply updateFields(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No registration for this device\"}");
        }
        JsonObject profile = profiles.profilesByClient.get(clientId);
        Map<String, JsonObject> stored = new HashMap<>();
        for (JsonElement field : profile.getAsJsonArray("fields")) {
            stored.put(field.getAsJsonObject().get("attrId").getAsString(), field.getAsJsonObject());
        }
        JsonObject update = JsonParser.parseString(request.body).getAsJsonObject();
        String verificationType = update.has("preferredPhoneNumberVerificationType")
                ? update.get("preferredPhoneNumberVerificationType").getAsString() : "NO_VALIDATION";
        JsonArray fields = update.getAsJsonArray("fields");
        JsonArray toVerify = new JsonArray();
        for (JsonElement element : fields) {
            JsonObject field = element.getAsJsonObject();
            JsonObject old = field.has("attrId") ? stored.get(field.get("attrId").getAsString()) : null;
            String type = field.has("domainRef") ? field.get("domainRef").getAsString() : "";
            field.remove("validationStatus");
            if (old != null && Objects.equals(old.get("value"), field.get("value"))) {
                if (old.has("validationStatus")) {
                    field.add("validationStatus", old.get("validationStatus"));
                }
                continue;
            }
            field.addProperty("attrId", UUID.randomUUID().toString());
            if (type.equals("phoneNumber") || type.equals("email")) {
                field.addProperty("validationStatus", "NOT_VALIDATED");
            }
            if (type.equals("phoneNumber")) {
                profiles.sendCode(profile.get("userId").getAsString(), verificationType);
                toVerify.add(field);
            }
        }
        for (JsonElement element : fields) {
            JsonObject field = element.getAsJsonObject();
            if ("email".equals(String.valueOf(field.get("domainRef")).replace("\"", ""))
                    && "\"NOT_VALIDATED\"".equals(String.valueOf(field.get("validationStatus")))) {
                verificationMails.merge(field.get("value").getAsString().toLowerCase(Locale.ROOT), 1, Integer::sum);
            }
        }
        profile.add("fields", fields);
        if (toVerify.size() > 0 && !"NO_VALIDATION".equals(verificationType)) {
            JsonObject data = new JsonObject();
            data.add("FIELDS_PROFILE", toVerify);
            JsonObject error = new JsonObject();
            error.addProperty("userMessage", "Enter the code sent to the new phone number");
            error.add("data", data);
            JsonObject answer = new JsonObject();
            answer.add("error", error);
            return CallsignBackend.json(427, answer.toString());
        }
        JsonObject answer = new JsonObject();
        answer.add("fields", fields);
        return CallsignBackend.json(200, answer.toString());
    }
}
