package com.lannono.cryptolib;

import android.text.TextUtils;
import android.util.Base64;

import com.lannono.cryptolib.model.ChangePinRequest;
import com.lannono.cryptolib.model.DecryptTransactionRequest;
import com.lannono.cryptolib.model.OpLinkStatus;
import com.lannono.cryptolib.model.RequestWithHash;
import com.lannono.cryptolib.model.RequestWithHashAndNonce;
import com.lannono.cryptolib.model.VerifyPinResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto engine of the SDK, on the JDK's providers. The SDK's wrappers (CryptoGuard and its subclasses) call it.
 *
 * <p>The protocol with the backend:
 * <ul>
 * <li>The device has an EC P-256 key pair, made on first use; the backend gives its EC P-256 public key at app init
 * ({@link #appInitSetKeys}). The session keys are HMAC-SHA256(SHA-256(ECDH(device, backend)), "enc"|"mac").</li>
 * <li>A sealed value is base64(iv(12) || AES-256-GCM(ciphertext || tag)); a hash is base64(HMAC-SHA256(mac key, text)).
 * </li>
 * <li>The PIN never leaves the device: its verifier is base64(PBKDF2-HMAC-SHA256(PIN, {@link #PIN_SALT}, 20000, 256)),
 * sent sealed at registration and PIN change, and a PIN proof is base64(HMAC-SHA256(verifier, challenge)).</li>
 * <li>A request with hash has a sealed JSON body and the hash of that body; the backend answers with sealed JSON.</li>
 * <li>A transaction comes sealed under SHA-256(ECDH(device, one-time backend key) || site key id), signed (ECDSA
 * SHA256) by the backend over the sealed data; its approval is sealed under SHA-256(ECDH(device, one-time key)).</li>
 * <li>Server locker keys are held per device session; a site whose device session has none is locked.</li>
 * </ul>
 * Status-returning methods give 1 for done and 0 for failed.
 */
public class CryptoLib {

    static final byte[] PIN_SALT = "com.lannono.cryptolib.pin".getBytes(StandardCharsets.UTF_8);
    private static final int PIN_ITERATIONS = 20000;
    private static final String EC = "EC";
    private static final String CURVE = "secp256r1";
    private static final String SIGNATURE = "SHA256withECDSA";
    private static final String HMAC = "HmacSHA256";
    private static final String AES_GCM = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final String PENDING_PRIVATE_KEY = "pending_private_key";
    private static final String PENDING_PUBLIC_KEY = "pending_public_key";
    private static final String RESET_TOKEN = "reset_token";

    private final KeyStorage keyStorage;
    private final SecureRandom random = new SecureRandom();

    public CryptoLib(KeyStorage keyStorage) {
        this.keyStorage = keyStorage;
    }

    // ---- state

    /** Makes sure the device key pair exists. */
    public void verify() {
        try {
            devicePrivateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Device keys unavailable", e);
        }
    }

    public boolean isInitialized() {
        try {
            return keyStorage.read(KeyStorage.SERVER_PUBLIC_KEY) != null && keyStorage.getClientId() != null;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** True when sites are registered but none of their device sessions holds a server locker key. */
    public boolean needToGetServerLockerKey() {
        try {
            return keyStorage.getSdkIds().length > 0 && !keyStorage.hasAnyServerLockerKey();
        } catch (GeneralSecurityException e) {
            return true;
        }
    }

    /** True when the site's device session holds no server locker key. */
    public boolean needToGetServerLockerKeyForSite(String siteId) {
        try {
            String deviceSessionId = keyStorage.getDeviceSessionId(siteId);
            return deviceSessionId != null && !keyStorage.hasServerLockerKey(deviceSessionId);
        } catch (GeneralSecurityException e) {
            return true;
        }
    }

    // ---- app init and registration

    /** The app init body: the device's public key and details, signed with the device key. */
    public String appInitRequest(String initData, String platform, String osVersion, String manufacturer,
                                 String device, String model, String build, boolean rooted, String packageName,
                                 String certificateHash) throws GeneralSecurityException {
        try {
            JSONObject body = new JSONObject()
                    .put("initData", initData)
                    .put("platform", platform)
                    .put("osVersion", osVersion)
                    .put("manufacturer", manufacturer)
                    .put("device", device)
                    .put("model", model)
                    .put("build", build)
                    .put("rooted", rooted)
                    .put("packageName", packageName)
                    .put("certificateHash", certificateHash)
                    .put("deviceId", keyStorage.getDeviceId())
                    .put("devicePublicKey", devicePublicKeyBase64());
            String text = body.toString();
            return new JSONObject().put("body", text).put("signature", signWithDeviceKey(text)).toString();
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Takes the backend's public key (base64 X.509). */
    public int appInitSetKeys(String serverPublicKey) {
        try {
            decodePublicKey(serverPublicKey);
            keyStorage.write(KeyStorage.SERVER_PUBLIC_KEY, serverPublicKey);
            return 1;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return 0;
        }
    }

    /** The registration request for a PIN: the device id, its public key and the sealed PIN verifier. */
    public String registerRequest(byte[] pin) throws GeneralSecurityException {
        try {
            String payload = seal(new JSONObject().put("pinVerifier", pinVerifier(pin)).toString());
            return new JSONObject()
                    .put("deviceId", keyStorage.getDeviceId())
                    .put("devicePublicKey", devicePublicKeyBase64())
                    .put("payload", payload)
                    .put("hash", hash(payload))
                    .toString();
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Keeps the sealed registration answer: client id, app id, cert host, sites. */
    public int registerResponse(String sealedResponse) {
        try {
            storeRegistration(new JSONObject(open(sealedResponse)));
            return 1;
        } catch (GeneralSecurityException | JSONException e) {
            return 0;
        }
    }

    // ---- PIN change

    /** The PIN change request: a sealed body with the old PIN's proof and the new PIN's verifier, and its hash. */
    public ChangePinRequest changePinRequest(byte[] oldPin, byte[] newPin) throws GeneralSecurityException {
        String nonce = nonce();
        String newVerifier = pinVerifier(newPin);
        keyStorage.write(KeyStorage.PENDING_PIN_VERIFIER, newVerifier);
        try {
            String body = seal(new JSONObject().put("nonce", nonce)
                    .put("pinProof", pinProof(pinVerifier(oldPin), nonce))
                    .put("pinVerifier", newVerifier).toString());
            return new ChangePinRequest(body, hash(body));
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public int changePinConfirm() {
        return commitPendingVerifier();
    }

    public void changePinAbort() {
        try {
            keyStorage.write(KeyStorage.PENDING_PIN_VERIFIER, null);
        } catch (GeneralSecurityException e) {
            // nothing pending to drop
        }
    }

    // ---- PIN reset

    public int resetPinStart() {
        try {
            keyStorage.write(RESET_TOKEN, null);
            keyStorage.write(KeyStorage.PENDING_PIN_VERIFIER, null);
            return isInitialized() ? 1 : 0;
        } catch (GeneralSecurityException e) {
            return 0;
        }
    }

    /** Seals the reset data (the code the user received) for the backend. */
    public String resetPinRequest(byte[] data) throws GeneralSecurityException {
        try {
            return new JSONObject().put("deviceId", keyStorage.getDeviceId())
                    .put("payload", seal(new String(data, StandardCharsets.UTF_8))).toString();
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Keeps the reset token of the backend's sealed answer. */
    public int resetPinResponse(String sealedResponse) {
        try {
            String token = new JSONObject(open(sealedResponse)).optString("resetToken", null);
            if (TextUtils.isEmpty(token)) {
                return 0;
            }
            keyStorage.write(RESET_TOKEN, token);
            return 1;
        } catch (GeneralSecurityException | JSONException e) {
            return 0;
        }
    }

    /**
     * A PIN request bound to a challenge (the session or the reset's nonce): the PIN's proof over a fresh nonce and
     * its verifier, with the reset token when a PIN reset is in progress.
     */
    public RequestWithHashAndNonce confirmResetPinRequest(byte[] pin, String challenge) throws GeneralSecurityException {
        String verifier = pinVerifier(pin);
        String nonce = nonce();
        keyStorage.write(KeyStorage.PENDING_PIN_VERIFIER, verifier);
        try {
            JSONObject request = new JSONObject().put("challenge", challenge).put("nonce", nonce)
                    .put("pinProof", pinProof(verifier, nonce)).put("pinVerifier", verifier);
            String resetToken = keyStorage.read(RESET_TOKEN);
            if (resetToken != null) {
                request.put("resetToken", resetToken);
            }
            String body = seal(request.toString());
            return new RequestWithHashAndNonce(body, hash(body), nonce);
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Reads the backend's sealed status; when it is connected, the PIN of the request becomes the device's PIN. */
    public OpLinkStatus confirmResetPinResponse(byte[] pin, String sealedResponse) throws GeneralSecurityException {
        OpLinkStatus status = readStatus(sealedResponse);
        String pending = keyStorage.read(KeyStorage.PENDING_PIN_VERIFIER);
        if (status.isConnected() && pending != null && pending.equals(pinVerifier(pin))) {
            commitPendingVerifier();
            keyStorage.write(RESET_TOKEN, null);
        }
        return status;
    }

    // ---- key refresh

    public RequestWithHash keyRefreshInitRequest(byte[] pin, String checksum, String nonce) throws GeneralSecurityException {
        try {
            String body = seal(new JSONObject().put("checksum", checksum).put("nonce", nonce)
                    .put("pinProof", pinProof(pinVerifier(pin), nonce)).toString());
            return new RequestWithHash(body, hash(body));
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Takes the backend's new public key, when its sealed answer carries one. */
    public int keyRefreshInitResponse(String sealedResponse) {
        try {
            String serverPublicKey = new JSONObject(open(sealedResponse)).optString("serverPublicKey", null);
            return TextUtils.isEmpty(serverPublicKey) ? 1 : appInitSetKeys(serverPublicKey);
        } catch (GeneralSecurityException | JSONException e) {
            return 0;
        }
    }

    /** Makes the device's next key pair and asks the backend to take its public key. */
    public RequestWithHash keyRefreshConfirmRequest(byte[] pin) throws GeneralSecurityException {
        KeyPair next = newKeyPair();
        String publicKey = Base64.encodeToString(next.getPublic().getEncoded(), Base64.NO_WRAP);
        keyStorage.write(PENDING_PRIVATE_KEY, Base64.encodeToString(next.getPrivate().getEncoded(), Base64.NO_WRAP));
        keyStorage.write(PENDING_PUBLIC_KEY, publicKey);
        String nonce = nonce();
        try {
            String body = seal(new JSONObject().put("nonce", nonce).put("devicePublicKey", publicKey)
                    .put("pinProof", pinProof(pinVerifier(pin), nonce)).toString());
            return new RequestWithHash(body, hash(body));
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Switches to the new device key pair once the backend took it. */
    public OpLinkStatus keyRefreshConfirmResponse(String sealedResponse, byte[] pin) throws GeneralSecurityException {
        OpLinkStatus status = readStatus(sealedResponse);
        String privateKey = keyStorage.read(PENDING_PRIVATE_KEY);
        if (status.isConnected() && privateKey != null) {
            keyStorage.write(KeyStorage.DEVICE_PRIVATE_KEY, privateKey);
            keyStorage.write(KeyStorage.DEVICE_PUBLIC_KEY, keyStorage.read(PENDING_PUBLIC_KEY));
        }
        keyStorage.write(PENDING_PRIVATE_KEY, null);
        keyStorage.write(PENDING_PUBLIC_KEY, null);
        return status;
    }

    // ---- reactivation

    /** The new PIN of a reactivated device: its verifier and its proof over a fresh nonce, sealed. */
    public RequestWithHashAndNonce reactivationVerifyPinRequest(byte[] pin, String userId) throws GeneralSecurityException {
        String nonce = nonce();
        try {
            String body = seal(new JSONObject().put("userId", userId).put("nonce", nonce)
                    .put("deviceId", keyStorage.getDeviceId())
                    .put("devicePublicKey", devicePublicKeyBase64()).put("pinVerifier", pinVerifier(pin))
                    .put("pinProof", pinProof(pinVerifier(pin), nonce)).toString());
            return new RequestWithHashAndNonce(body, hash(body), nonce);
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Reads the backend's sealed answer to a reactivation PIN check, keeping the registration it holds. */
    public VerifyPinResponse reactivationVerifyPinResponse(byte[] pin, String sealedResponse) throws GeneralSecurityException {
        try {
            JSONObject answer = new JSONObject(open(sealedResponse));
            storeRegistration(answer);
            return new VerifyPinResponse(answer.optBoolean("valid", false), answer.optString("token", null), answer.optString("message", null));
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** Keeps the registration of a reactivated device (the sealed answer as {@link #registerResponse}). */
    public int reactivationSetResultData(String sealedResponse) {
        try {
            storeRegistration(new JSONObject(open(sealedResponse)));
            return 1;
        } catch (GeneralSecurityException | JSONException e) {
            return 0;
        }
    }

    // ---- one-time passcode

    /**
     * The passcode of the PIN for a time step: the first four bytes (a positive int) of HMAC-SHA256(mac key, the PIN
     * proof over the step's number), modulo 1 000 000. The backend, holding the PIN verifier, makes the same.
     */
    public int passcode(byte[] pin, long timeStep) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(sessionKey("mac"), HMAC));
        byte[] code = mac.doFinal(pinProof(pinVerifier(pin), Long.toString(timeStep)).getBytes(StandardCharsets.UTF_8));
        return ((code[0] & 0x7f) << 24 | (code[1] & 0xff) << 16 | (code[2] & 0xff) << 8 | (code[3] & 0xff)) % 1000000;
    }

    // ---- primitives for the SDK's wrappers

    /** The base64 SHA-256 digest of a text. */
    public String digest(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /** The base64 HMAC of a text under the session's mac key. */
    public String hash(String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(sessionKey("mac"), HMAC));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** A key derived from a secret (PBKDF2), base64. */
    public String deriveKey(String secret) throws GeneralSecurityException {
        return pinVerifier(secret.getBytes(StandardCharsets.UTF_8));
    }

    /** The device's signature of values for a site: ECDSA over the site id and each value, one a line. */
    public String sign(String siteId, String... values) throws GeneralSecurityException {
        StringBuilder text = new StringBuilder(siteId == null ? "" : siteId);
        for (String value : values) {
            text.append('\n').append(value == null ? "" : value);
        }
        return signWithDeviceKey(text.toString());
    }

    public String encrypt(String plainText) throws GeneralSecurityException {
        return seal(plainText);
    }

    public String encrypt(byte[] data) throws GeneralSecurityException {
        return seal(data, sessionKey("enc"));
    }

    public byte[] decrypt(String sealed) throws GeneralSecurityException {
        return openBytes(sealed, sessionKey("enc"));
    }

    /** Opens a value sealed under SHA-256 of a shared secret (the HQ site key). */
    public byte[] decrypt(String sealed, String secret) throws GeneralSecurityException {
        return openBytes(sealed, MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Opens a transaction: checks the backend's signature of the sealed data, then opens it with the one-time key.
     *
     * @param siteKeyId    id of the site key the transaction is bound to
     * @param cipherText   sealed transaction, base64
     * @param authTag      GCM tag, base64
     * @param iv           GCM iv, base64
     * @param signature    the backend's ECDSA signature of cipherText, base64
     * @param oneTimeKey   the backend's one-time public key (X.509), base64
     */
    public DecryptTransactionRequest decryptTransaction(String siteKeyId, String cipherText, String authTag, String iv,
                                                        String signature, String oneTimeKey) throws GeneralSecurityException {
        if (cipherText == null || authTag == null || iv == null || signature == null || oneTimeKey == null) {
            throw new GeneralSecurityException("Incomplete transaction");
        }
        Signature verifier = Signature.getInstance(SIGNATURE);
        verifier.initVerify(serverPublicKey());
        verifier.update(cipherText.getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(Base64.decode(signature, Base64.NO_WRAP))) {
            throw new GeneralSecurityException("Transaction signature is not valid");
        }
        byte[] oneTimePublicKey = Base64.decode(oneTimeKey, Base64.NO_WRAP);
        byte[] body = Base64.decode(cipherText, Base64.NO_WRAP);
        byte[] tag = Base64.decode(authTag, Base64.NO_WRAP);
        byte[] sealed = Arrays.copyOf(body, body.length + tag.length);
        System.arraycopy(tag, 0, sealed, body.length, tag.length);
        Cipher cipher = Cipher.getInstance(AES_GCM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(transactionKey(oneTimePublicKey, siteKeyId), "AES"),
                new GCMParameterSpec(TAG_BITS, Base64.decode(iv, Base64.NO_WRAP)));
        String payload = new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        return new DecryptTransactionRequest(payload, oneTimePublicKey);
    }

    /**
     * Seals a transaction approval under SHA-256(ECDH(device, one-time key)): the request, the host, and the PIN proof
     * (over the request) when a PIN is given.
     */
    public String approveTransaction(String host, char[] pin, String request, byte[] oneTimePublicKey)
            throws GeneralSecurityException {
        try {
            JSONObject approval = new JSONObject().put("host", host).put("request", request);
            if (pin != null && pin.length > 0) {
                approval.put("pinProof", pinProof(pinVerifier(new String(pin).getBytes(StandardCharsets.UTF_8)), request));
            }
            return seal(approval.toString().getBytes(StandardCharsets.UTF_8), transactionKey(oneTimePublicKey, null));
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    // ---- internals

    private void storeRegistration(JSONObject answer) throws GeneralSecurityException {
        JSONArray sites = answer.optJSONArray("sites");
        keyStorage.storeRegistration(answer.optString("clientId", null), answer.optString("appId", null), sites);
        String certHostName = answer.optString("certHostName", null);
        if (certHostName != null) {
            keyStorage.storeCertHostName(certHostName);
        }
        String certHash = answer.optString("certHash", null);
        if (certHash != null) {
            keyStorage.storeCertHash(certHash);
        }
    }

    /** Ends a PIN change or reset that the backend confirmed: 1 when one was pending, else 0. */
    private int commitPendingVerifier() {
        try {
            if (keyStorage.read(KeyStorage.PENDING_PIN_VERIFIER) == null) {
                return 0;
            }
            keyStorage.write(KeyStorage.PENDING_PIN_VERIFIER, null);
            return 1;
        } catch (GeneralSecurityException e) {
            return 0;
        }
    }

    private OpLinkStatus readStatus(String sealedResponse) throws GeneralSecurityException {
        try {
            JSONObject answer = new JSONObject(open(sealedResponse));
            JSONArray codesJson = answer.optJSONArray("codes");
            int[] codes = new int[codesJson == null ? 0 : codesJson.length()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = codesJson.getInt(i);
            }
            return new OpLinkStatus(answer.optBoolean("connected", false), answer.optBoolean("linked", false),
                    answer.optString("linkId", null), codes);
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private String pinVerifier(byte[] pin) throws GeneralSecurityException {
        if (pin == null || pin.length == 0) {
            throw new GeneralSecurityException("Empty PIN");
        }
        char[] chars = new String(pin, StandardCharsets.UTF_8).toCharArray();
        PBEKeySpec spec = new PBEKeySpec(chars, PIN_SALT, PIN_ITERATIONS, 256);
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } finally {
            spec.clearPassword();
            Arrays.fill(chars, '\0');
        }
    }

    private static String pinProof(String verifier, String challenge) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(Base64.decode(verifier, Base64.NO_WRAP), HMAC));
        byte[] proof = mac.doFinal((challenge == null ? "" : challenge).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(proof, Base64.NO_WRAP);
    }

    private String nonce() {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        return Base64.encodeToString(nonce, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    private String seal(String plainText) throws GeneralSecurityException {
        return seal(plainText.getBytes(StandardCharsets.UTF_8), sessionKey("enc"));
    }

    private String open(String sealed) throws GeneralSecurityException {
        return new String(openBytes(sealed, sessionKey("enc")), StandardCharsets.UTF_8);
    }

    private String seal(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES_GCM);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static byte[] openBytes(String sealed, byte[] key) throws GeneralSecurityException {
        if (sealed == null) {
            throw new GeneralSecurityException("Nothing to open");
        }
        byte[] data;
        try {
            data = Base64.decode(sealed, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        }
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Sealed data too short");
        }
        Cipher cipher = Cipher.getInstance(AES_GCM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    /** HMAC-SHA256(SHA-256(ECDH(device, backend)), label). */
    private byte[] sessionKey(String label) throws GeneralSecurityException {
        byte[] shared = MessageDigest.getInstance("SHA-256").digest(agree(serverPublicKey()));
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(shared, HMAC));
        return mac.doFinal(label.getBytes(StandardCharsets.UTF_8));
    }

    /** SHA-256(ECDH(device, one-time key) || key id). */
    private byte[] transactionKey(byte[] oneTimePublicKey, String keyId) throws GeneralSecurityException {
        PublicKey oneTimeKey = KeyFactory.getInstance(EC).generatePublic(new X509EncodedKeySpec(oneTimePublicKey));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(agree(oneTimeKey));
        if (keyId != null) {
            digest.update(keyId.getBytes(StandardCharsets.UTF_8));
        }
        return digest.digest();
    }

    private byte[] agree(PublicKey publicKey) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(devicePrivateKey());
        agreement.doPhase(publicKey, true);
        return agreement.generateSecret();
    }

    private String signWithDeviceKey(String text) throws GeneralSecurityException {
        Signature signature = Signature.getInstance(SIGNATURE);
        signature.initSign(devicePrivateKey());
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private PublicKey serverPublicKey() throws GeneralSecurityException {
        String encoded = keyStorage.read(KeyStorage.SERVER_PUBLIC_KEY);
        if (encoded == null) {
            throw new GeneralSecurityException("The backend's key is not set");
        }
        return decodePublicKey(encoded);
    }

    private static PublicKey decodePublicKey(String encoded) throws GeneralSecurityException {
        if (TextUtils.isEmpty(encoded)) {
            throw new GeneralSecurityException("Empty public key");
        }
        return KeyFactory.getInstance(EC).generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
    }

    private synchronized PrivateKey devicePrivateKey() throws GeneralSecurityException {
        String encoded = keyStorage.read(KeyStorage.DEVICE_PRIVATE_KEY);
        if (encoded == null) {
            KeyPair pair = newKeyPair();
            keyStorage.write(KeyStorage.DEVICE_PRIVATE_KEY,
                    Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
            keyStorage.write(KeyStorage.DEVICE_PUBLIC_KEY,
                    Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            return pair.getPrivate();
        }
        return KeyFactory.getInstance(EC).generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
    }

    private String devicePublicKeyBase64() throws GeneralSecurityException {
        devicePrivateKey();
        return keyStorage.read(KeyStorage.DEVICE_PUBLIC_KEY);
    }

    private KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(EC);
        generator.initialize(new ECGenParameterSpec(CURVE), random);
        return generator.generateKeyPair();
    }
}
