/*
 * Rewrites each outgoing OkHttp request to carry fixed platform, app, build and device headers,
 * plus SDK, app ID and client ID headers that are added only when their values are non-empty.
 * intercept builds the new request through createBuilder. createBuilder sets the headers, picks a
 * device ID with addDeviceIdHeader, and passes that ID to applySignature. When SiteUrlBuilder
 * enables signing, addSignatureHeader collects the HTTP method and the configured values into an
 * ordered list and signs them under the site ID.
 */
package com.lannono.sdk.internal;

import android.os.Build;
import android.text.TextUtils;

import com.lannono.core.AppCore;
import com.lannono.core.util.DeviceUuidFactory;
import com.lannono.cryptolib.CryptoLibrary;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.AbstractCollection;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Interceptor that adds necessary HTTP headers to all requests
 */
public class HeaderInterceptor implements PriorityInterceptor {

    private static final String CLASS_NAME = "com.lannono.sdk.internal.f1LebiQumBEFenz";

    /**
     * Supplies the key storage (client ID and device ID) and the crypto provider that produces
     * signatures.
     */
    final CryptoLibrary cryptoLibrary;
    /**
     * Decides where the device ID comes from and which values go into the signature.
     */
    SiteUrlBuilder siteUrlBuilder;
    /**
     * Fallback charset for reading a body whose content type names none.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public HeaderInterceptor(CryptoLibrary cryptoLibrary,
                             SiteUrlBuilder siteUrlBuilder) {
        this.cryptoLibrary = cryptoLibrary;
        this.siteUrlBuilder = siteUrlBuilder;
    }

    private static void addSdkHeaders(Request.Builder builder) {
        // The SDK headers are added only when the values are non-empty, so requests may lack them.
        String sdkVersion = AppCore.getSdkVersion();
        if (!TextUtils.isEmpty(sdkVersion)) {
            builder.header(StringDecoder
                            .HEADER_SDK_VERSION,
                    sdkVersion);
        }
        String sdkId = AppCore.getSdkId();
        if (!TextUtils.isEmpty(sdkId)) {
            builder.header(StringDecoder
                            .HEADER_SDK_ID,
                    sdkId);
        }
    }

    private static void addAppIdHeader(Request.Builder builder) {
        String appId = AppCore.getAppId();
        if (!TextUtils.isEmpty(appId)) {
            builder.header(StringDecoder
                            .HEADER_APP_ID,
                    appId);
        }
    }

    private void addClientIdHeader(Request.Builder builder) {
        String clientId = cryptoLibrary.getKeyStorage().getClientId();
        if (!TextUtils.isEmpty(clientId)) {
            builder.header(StringDecoder
                            .HEADER_CLIENT_ID,
                    clientId);
        }
    }

    private Request.Builder createBuilder(Request request) {
        Request.Builder builder = request.newBuilder();
        builder.header(StringDecoder
                        .HEADER_PLATFORM,
                "android");
        builder.header(StringDecoder
                        .HEADER_APP_VERSION, AppCore
                .getAppVersion());
        // Concatenating with an empty string turns the build number into header text.
        builder.header(StringDecoder
                        .HEADER_APP_BUILD, AppCore
                .getAppBuildVersion() + "");
        builder.header(StringDecoder
                .HEADER_MANUFACTURER, Build.MANUFACTURER);
        builder.header(StringDecoder
                        .HEADER_MODEL,
                Build.MODEL);
        builder.header(StringDecoder
                        .HEADER_PRODUCT,
                Build.PRODUCT);
        builder.header(StringDecoder
                        .HEADER_OS_VERSION,
                Build.VERSION.RELEASE);
        builder.header(StringDecoder
                        .HEADER_CACHE_CONTROL,
                "no-cache");
        builder.header(StringDecoder
                        .HEADER_DEVICE_UUID,
                DeviceUuidFactory.getInstance().getDeviceUuid());
        addSdkHeaders(builder);
        addAppIdHeader(builder);
        addClientIdHeader(builder);
        // addDeviceIdHeader runs first, as an argument. The device ID header is therefore already
        // in the builder when signing reads it back through signsDeviceIdHeader.
        applySignature(builder, request, addDeviceIdHeader(builder));
        return builder;
    }

    /**
     * Adds the signature header for the given request.
     */
    final void signRequest(Request.Builder requestBuilder, Request request,
                           String validSiteId, String extraValue)
            throws GeneralSecurityException, IOException {
        // Signs with an extra value and no device ID. Unlike applySignature, it lets
        // GeneralSecurityException and IOException reach the caller.
        addSignatureHeader(requestBuilder, request, validSiteId, extraValue, null);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final Request.Builder builder = createBuilder(request);

        // Keeps the original method and body while applying the new headers, then continues the
        // chain with the rebuilt request.
        request = builder.method(request.method(), request.body()).build();
        return chain.proceed(request);
    }

    private void addSignatureHeader(Request.Builder requestBuilder, Request request, String validSiteId,
                                    String extraValue, String deviceId)
            throws GeneralSecurityException, IOException {
        // SDK signed requests are enabled
        if (siteUrlBuilder.isSigningEnabled()) {
            // Values are passed to sign in the order they are added: method, extra value, device
            // ID, device ID header, app ID, body. Reordering these steps changes the signature.
            AbstractCollection<String> encryptionSources = new ArrayList<>();
            encryptionSources.add(request.method());

            // Add extra value
            if (extraValue != null && siteUrlBuilder.signsExtraValue()) {
                encryptionSources.add(extraValue);
            }
            // Add deviceId
            if (siteUrlBuilder.signsDeviceId()) {
                encryptionSources.add(deviceId);
            }

            // Add device ID header value
            if (siteUrlBuilder.signsDeviceIdHeader()) {
                // Builds a throwaway Request only to read the header already set on the builder.
                // If the header was never added, the value is null.
                encryptionSources.add(requestBuilder.build().header(StringDecoder.HEADER_DEVICE_ID));
            }

            // Add app ID
            if (siteUrlBuilder.signsAppId()) {
                encryptionSources.add(AppCore.getAppId());
            }

            // Add request body
            if (siteUrlBuilder.signsBody()) {
                // The body is read as text (see readBody) so it can be part of the signed data.
                encryptionSources.add(readBody(request.body()));
            }

            // sign the collected values with validSiteId
            String signature = cryptoLibrary.getCryptoProvider()
                    .sign(
                            validSiteId,
                            encryptionSources.toArray(new String[encryptionSources.size()])
                    );

            // Add signature
            requestBuilder.header(StringDecoder.HEADER_SIGNATURE, signature);

        }
    }

    private void applySignature(Request.Builder requestBuilder, Request request,
                                String deviceId) {
        final String validSiteId = SessionHelper.valueOrDefault(siteUrlBuilder.getSiteId());
        try {
            // Signing happens only when it is not skipped and is also enabled.
            if (!siteUrlBuilder.isSigningSkipped()) {
                if (siteUrlBuilder.isSigningEnabled()) {
                    addSignatureHeader(requestBuilder, request, validSiteId, null, deviceId);
                }
            }
        } catch (Exception e) {
            // The exception is caught here, so the request still proceeds without a signature
            // header.
            StringBuilder exceptionMessage = new StringBuilder();
            exceptionMessage.append("Error setting Auth Token Header for validSiteId:" +
                    " ");
            exceptionMessage.append(siteUrlBuilder.getSiteId());
            exceptionMessage.append("\t validSiteId: ");
            exceptionMessage.append(validSiteId);
        }
    }

    private String addDeviceIdHeader(Request.Builder requestBuilder) {
        // Stays empty if neither source supplies an ID, and this empty value is what signing
        // receives.
        String deviceId = "";
        // The ID comes from key storage in one branch and from the site configuration in the
        // other.
        if (siteUrlBuilder.isAppUsingCallsignSdk()) { /* Get deviceId from KeyStorage */
            try {
                deviceId = cryptoLibrary.getKeyStorage().getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    requestBuilder.header(StringDecoder
                                    .HEADER_DEVICE_ID,
                            deviceId);
                }
            } catch (GeneralSecurityException ignored) {
                // keep the empty device ID
            }
        } else { /* Get deviceId from the site configuration instead */
            // This branch sets the header whatever the value is. The key-storage branch skips
            // empty IDs.
            if (siteUrlBuilder.sendsDeviceId()) {
                deviceId = siteUrlBuilder.getDeviceId();
                requestBuilder.header(StringDecoder
                                .HEADER_DEVICE_ID,
                        deviceId);
            }
        }
        return deviceId;
    }

    /**
     * A null body reads as an empty string. Otherwise the charset comes from the content type,
     * falling back to UTF-8. For example, "text/plain; charset=ISO-8859-1" is decoded as
     * ISO-8859-1.
     */
    private static String readBody(RequestBody requestBody) throws IOException {
        if (requestBody == null) {
            return "";
        }
        Charset charset = UTF8_CHARSET;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8_CHARSET);
        }
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readString(charset);
    }
}
