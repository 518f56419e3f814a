// Part of the stand-in for the Callsign backend (see CallsignBackend): push tokens, server locker keys and the
// transactions that a registered user approves, declines or reports, as the SDK's CryptoLib lays them out.
// PUT api/app/token: the sealed {"token"} of the device's push token; answered with a sealed registration id.
// A registration lists one site (HQ site id, form, device session); PUT api/locker ({"babyAsparagus": profiling
// session id, "piano": transaction id, "wonderPig": code}) gives the device session its server locker key
// {"serverLocker"}, without which the site stays locked (423). A transaction that a test sends is pushed through
// the Firebase messaging stand-in to the user's token; GET api/transactions/pending names the newest pending one and the instance that holds it;
// GET api/transactions/{id}/sealed answers it sealed under SHA-256(ECDH(one-time key, device) || site id), the GCM
// tag, IV, the one-time public key and the backend's ECDSA signature in headers. POST api/transactions/response
// takes the decision sealed under SHA-256(ECDH(one-time key, device)): {"host", "request": {"status", "txUUID"},
// "pinProof"}; a PIN proof must be HMAC-SHA256(PIN verifier, request). Answers are signed by X-Callsign-Signature;
// an answered transaction goes into the user's activity feed (ActivityEndpoints).
package com.lannono.backend;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class TransactionEndpoints {

    static final String SITE_ID = System.getProperty("callsign.hq_site_id", "hq");
    static final String KEY_HEADER = "X-Callsign-Key";

    /** A transaction sent to a client, with its one-time key and, once answered, the decision. */
    static final class Transaction {
        final String id;
        final String clientId;
        final String payload;
        final KeyPair oneTimeKey;
        volatile String status = "PENDING";

        Transaction(String id, String clientId, String payload, KeyPair oneTimeKey) {
            this.id = id;
            this.clientId = clientId;
            this.payload = payload;
            this.oneTimeKey = oneTimeKey;
        }
    }

    private final CallsignBackend backend;
    private final SessionEndpoints sessions;
    private final ProfileEndpoints profiles;
    /** The push token of each client, and the server locker key of each device session. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> lockerKeys = new ConcurrentHashMap<>();
    final List<Transaction> transactions = new CopyOnWriteArrayList<>();

    TransactionEndpoints(CallsignBackend backend, SessionEndpoints sessions, ProfileEndpoints profiles) {
        this.backend = backend;
        this.sessions = sessions;
        this.profiles = profiles;
    }

    /** The site that a registration lists: the HQ site, its form, its address and a new device session. */
    static Map<String, String> site(String url) {
        Map<String, String> site = new LinkedHashMap<>();
        site.put("siteId", SITE_ID);
        site.put("url", url);
        site.put("formId", "callsign");
        site.put("deviceSessionId", UUID.randomUUID().toString());
        return site;
    }

    void register() {
        backend.route("PUT", "/api/app/token", this::token);
        backend.route("PUT", "/api/locker", this::locker);
        backend.route("GET", "/api/transactions/pending", this::pending);
        backend.route("GET", "/api/transactions/([^/]+)/sealed", this::sealed);
        backend.route("POST", "/api/transactions/response", this::response);
    }

    /** Sends a transaction to the callsign's device by push; returns its id. */
    String send(String callsign, String merchant, String description, String detail, boolean pinRequired,
                boolean allowBioFinger) throws GeneralSecurityException {
        String clientId = profiles.clientOfCallsign(callsign);
        String token = clientId == null ? null : tokens.get(clientId);
        if (token == null) {
            throw new IllegalStateException("No push token for " + callsign);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        JsonObject authority = new JsonObject();
        authority.addProperty("merchant", merchant);
        authority.addProperty("description", description);
        authority.addProperty("detail", detail);
        JsonObject payload = new JsonObject();
        payload.addProperty("txType", "GENERIC");
        payload.add("authority", authority);
        payload.addProperty("pinRequired", pinRequired);
        payload.addProperty("allowBioFinger", allowBioFinger);
        String id = UUID.randomUUID().toString();
        payload.addProperty("txUUID", id);
        transactions.add(new Transaction(id, clientId, payload.toString(), generator.generateKeyPair()));
        Map<String, String> data = new HashMap<>();
        data.put("type", "transaction");
        data.put("push_notification_type", "com.lannono.push.transaction");
        data.put("message", merchant + ": " + description);
        FirebaseMessaging.send(token, data);
        return id;
    }

    private CallsignBackend.Reply token(CallsignBackend.Request request) throws GeneralSecurityException {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        SessionEndpoints.Session session = sessions.sessionOf(request);
        tokens.put(clientId, JsonParser.parseString(session.open(request.body)).getAsJsonObject().get("token").getAsString());
        return new CallsignBackend.Reply(200, session.seal(UUID.randomUUID().toString()))
                .header("Content-Type", "text/plain; charset=utf-8")
                .header("X-Callsign-Nonce", UUID.randomUUID().toString());
    }

    private CallsignBackend.Reply locker(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        String lockerKey = CallsignBackend.base64(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        lockerKeys.put(clientId, lockerKey);
        return CallsignBackend.json(200, java.util.Collections.singletonMap("serverLocker", lockerKey));
    }

    private CallsignBackend.Reply pending(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        for (int i = transactions.size() - 1; i >= 0; i--) {
            Transaction transaction = transactions.get(i);
            if (transaction.clientId.equals(clientId) && "PENDING".equals(transaction.status)) {
                Map<String, Object> pending = new LinkedHashMap<>();
                pending.put("transactionId", transaction.id);
                pending.put("siteId", SITE_ID);
                pending.put("instanceUrl", backend.getBaseUrl());
                pending.put("profileDevice", false);
                return CallsignBackend.json(200, pending);
            }
        }
        return CallsignBackend.json(404, "{\"errorCode\":404,\"message\":\"No pending transaction\"}");
    }

    private CallsignBackend.Reply sealed(CallsignBackend.Request request) throws GeneralSecurityException {
        String clientId = profiles.clientOf(request);
        Transaction transaction = find(clientId, request.groups.get(0));
        if (transaction == null) {
            return notRegistered();
        }
        if (!lockerKeys.containsKey(clientId)) {
            return CallsignBackend.json(423, "{\"errorCode\":423,\"message\":\"Site locked\"}");
        }
        SessionEndpoints.Session session = sessions.sessionOf(request);
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(session, transaction, SITE_ID), "AES"),
                new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(transaction.payload.getBytes(StandardCharsets.UTF_8));
        String body = CallsignBackend.base64(Arrays.copyOf(sealed, sealed.length - 16));
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(session.backendKey.getPrivate());
        signature.update(body.getBytes(StandardCharsets.UTF_8));
        return new CallsignBackend.Reply(200, body).header("Content-Type", "text/plain; charset=utf-8")
                .header("X-Callsign-AuthTag", CallsignBackend.base64(Arrays.copyOfRange(sealed, sealed.length - 16, sealed.length)))
                .header("X-Callsign-IV", CallsignBackend.base64(iv))
                .header("X-Callsign-Payload-Signature", CallsignBackend.base64(signature.sign()))
                .header("X-Callsign-Payload", CallsignBackend.base64(transaction.oneTimeKey.getPublic().getEncoded()));
    }

    private CallsignBackend.Reply response(CallsignBackend.Request request) throws GeneralSecurityException {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        SessionEndpoints.Session session = sessions.sessionOf(request);
        byte[] data = Base64.getDecoder().decode(request.body);
        for (Transaction transaction : transactions) {
            if (!transaction.clientId.equals(clientId)) {
                continue;
            }
            JsonObject approval;
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(session, transaction, null), "AES"),
                        new GCMParameterSpec(128, data, 0, 12));
                approval = JsonParser.parseString(new String(cipher.doFinal(data, 12, data.length - 12),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (GeneralSecurityException e) {
                continue;
            }
            String host = approval.get("host").getAsString();
            String requestText = approval.get("request").getAsString();
            JsonObject decision = JsonParser.parseString(requestText).getAsJsonObject();
            String status = decision.get("status").getAsString();
            JsonObject payload = JsonParser.parseString(transaction.payload).getAsJsonObject();
            boolean fingerprint = payload.get("allowBioFinger").getAsBoolean()
                    && "APPROVE_WITH_BIO_FINGER".equals(request.header(KEY_HEADER));
            if (!"PENDING".equals(transaction.status)) {
                return signed(session, host, 208, "");
            }
            if (payload.get("pinRequired").getAsBoolean() && "APPROVED".equals(status) && !fingerprint
                    && !pinProof(clientId, requestText).equals(approval.has("pinProof") ? approval.get("pinProof").getAsString() : null)) {
                return signed(session, null, 400, session.seal("{\"message\":\"Wrong PIN\"}"));
            }
            transaction.status = status;
            JsonObject authority = payload.getAsJsonObject("authority");
            backend.addTransaction(profiles.profilesByClient.get(clientId).get("userId").getAsString(),
                    "APPROVED".equals(status) ? "tx_approved" : "DENIED".equals(status) ? "tx_denied" : "tx_reported",
                    authority.get("merchant").getAsString(), System.currentTimeMillis(), status,
                    authority.get("merchant").getAsString(), authority.get("detail").getAsString());
            return signed(session, host, 200, "");
        }
        return notRegistered();
    }

    private String pinProof(String clientId, String request) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getDecoder().decode(profiles.pinVerifiers.get(clientId)), "HmacSHA256"));
        return CallsignBackend.base64(mac.doFinal(request.getBytes(StandardCharsets.UTF_8)));
    }

    private static CallsignBackend.Reply signed(SessionEndpoints.Session session, String uri, int status, String body)
            throws GeneralSecurityException {
        String content = status + body;
        return new CallsignBackend.Reply(status, body).header("Content-Type", "text/plain; charset=utf-8")
                .header("X-Callsign-Signature", session.hash(uri != null ? uri + "\n" + content : content));
    }

    /** SHA-256(ECDH(one-time key, device key) || site id). */
    private static byte[] key(SessionEndpoints.Session session, Transaction transaction, String siteId)
            throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(transaction.oneTimeKey.getPrivate());
        agreement.doPhase(session.deviceKey, true);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(agreement.generateSecret());
        if (siteId != null) {
            digest.update(siteId.getBytes(StandardCharsets.UTF_8));
        }
        return digest.digest();
    }

    private Transaction find(String clientId, String id) {
        for (Transaction transaction : transactions) {
            if (transaction.id.equals(id) && transaction.clientId.equals(clientId)) {
                return transaction;
            }
        }
        return null;
    }

    private static CallsignBackend.Reply notRegistered() {
        return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No registration for this device\"}");
    }
}
