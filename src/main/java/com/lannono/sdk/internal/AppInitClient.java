/*
 * Builds the app-init request and installs keys through CryptoLib, checking results with helpers
 * inherited from CryptoGuard. appInit hashes the package's first signing certificate with SHA-256,
 * formats the digest as colon-separated uppercase hex through toHex and appendHex, and passes it
 * with the caller's values to cryptoLib.appInitRequest. setKeys forwards a public key to
 * cryptoLib.appInitSetKeys. The seedA and seedB counters and the decode table and flags are
 * static, so all instances share them.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.lannono.cryptolib.CryptoLib;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;

public class AppInitClient extends CryptoGuard {
    private static final String CLASS_NAME=AppInitClient.class.getCanonicalName();

    public AppInitClient(CryptoLib cryptoLib) {
        super(cryptoLib);
    }
    /**
     * Formats bytes as two uppercase hex digits each, joined by colons: {0x0A, (byte)0xFF} gives
     * "0A:FF", and an empty array gives an empty string.
     */
    private static String toHex(byte[] bytes){
        StringBuffer buffer=new StringBuffer();
        int length=bytes.length;
        for(int i=0;i<length;i++){
            int counter=seedA+49;
            seedB=counter%128;
            appendHex(bytes[i],buffer);
            if(i<length-1){
                int separatorCounter=seedA+35;
                seedB=separatorCounter%128;
                int separatorSeed=(separatorCounter%2==0)
                        ? 82 >>> (ViewConfiguration.getPressedStateDuration() >>> 16)
                        : (ViewConfiguration.getPressedStateDuration() >> 16) + 127;
                buffer.append(":");
            }
        }
        return buffer.toString();
    }
    private static void appendHex(byte b,StringBuffer buffer){
        int counter=seedA+63;
        seedB=counter%128;
        char[] chars= new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        // Masking with 0xf0 before the shift drops sign extension, so (byte)0xFF gives index 15
        // ('F') instead of a negative index.
        buffer.append(chars[(b&0xf0)>>4]);
        buffer.append(chars[b&0xF]);
        int exitCounter=seedB+21;
        seedA=exitCounter%128;
        if(exitCounter%2!=0){
            // Fails with a NullPointerException for odd counter values
            ((AppInitClient)null).superHashCode();
        }
    }
    /**
     * Returns CryptoLib's init request for the caller's values plus this app's package name and
     * certificate fingerprint; a failed package or certificate lookup surfaces as
     * GeneralSecurityException.
     */
    public final String appInit(Context context, String key, String tag, String timestamp, String libVersion, String libPackageName, String libSign, String keyName, boolean onlyEnc) throws GeneralSecurityException {
        String packageName=context.getPackageName();
        PackageManager packageManager=context.getPackageManager();
        Throwable throwable;
        try{
            Signature[] signatures=packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if(signatures.length>0) {
                int counter=seedB+5;
                seedA=counter%128;
                String sign = toHex(MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray()));
                String result=cryptoLib.appInitRequest(key,tag,timestamp,libVersion,libPackageName,libSign,keyName,onlyEnc,packageName,sign);
                requireNotNull(result,"Problem preparing the app init request");
                return result;
            }
            int counter=seedB+11;
            seedA=counter%128;
            // An empty signature array is treated as a security failure rather than producing a
            // request.
            throw new GeneralSecurityException("The app has no signing certificate");
        }catch (PackageManager.NameNotFoundException | CertificateException e){
            throwable=e;
        }
        throwable.getMessage();
        throw new GeneralSecurityException(throwable);
    }

    /**
     * Both branches make the same single appInitSetKeys call, so the counter's parity never
     * changes which key is set; the status then goes through requireNonZero.
     */
    public void setKeys(String publicKey) throws GeneralSecurityException {
        int counter=seedB+61;
        seedA=counter%128;
        int status;
        int seedLocal;
        if(counter%2!=0){
            status=cryptoLib.appInitSetKeys(publicKey);
            seedLocal=Long.compare(SystemClock.elapsedRealtime(),1L)+23473;
        }else{
            status=cryptoLib.appInitSetKeys(publicKey);
            seedLocal=128-Long.compare(SystemClock.elapsedRealtime(),0L);
        }
        requireNonZero(status,"Problem setting the app init keys");
    }
    private static boolean useChars = true;
    private static char[] keyChars =new char[]{};
    private static boolean useBytes = true;
    private static int keyOffset = 89;
    /**
     * Each update stores a non-negative sum modulo 128, so both counters stay within 0 to 127.
     */
    private static int seedA = 0;
    private static int seedB = 1;
    // Decodes an obfuscated string by walking the source backwards through the key table
    private static String decode(int[] osChars,String osString,int seedLocal, String source)
    {
        try
        {
            char[] keys;
            char[] sourceChars1 = null;
            byte[] bytes=(source==null)?(byte[])null:source.getBytes("");
            if (osString!=null)  sourceChars1 = osString.toCharArray();
            // The loop index and length live in shared SessionFlags fields, so holding decodeLock
            // stops concurrent calls from overwriting each other's position.
            synchronized(SessionFlags.decodeLock)
            {
                keys = AppInitClient.keyChars;
                int keyOffsetLocal;
                keyOffsetLocal = keyOffset;
                char[] result;
                // useBytes is tested first, so with the values initialize sets, the byte path runs
                // and osString and osChars are not read.
                if (useBytes)
                {
                    SessionFlags.decodeLength = bytes.length;
                    result = new char[SessionFlags.decodeLength];
                    SessionFlags.decodeIndex = 0;
                    while (SessionFlags.decodeIndex < SessionFlags.decodeLength)
                    {
                        // Output is reversed: position i reads source byte length-1-i, adds
                        // seedLocal to it to index keys, then subtracts keyOffset.
                        result[SessionFlags.decodeIndex] = ((char)(keys[bytes[(SessionFlags.decodeLength - 1) - SessionFlags.decodeIndex] + seedLocal]- keyOffsetLocal));
                        SessionFlags.decodeIndex += 1;
                    }
                    return new String(result);

                }else if (useChars)
                {
                    SessionFlags.decodeLength = sourceChars1.length;
                    result = new char[SessionFlags.decodeLength];
                    SessionFlags.decodeIndex = 0;
                    while (SessionFlags.decodeIndex < SessionFlags.decodeLength)
                    {
                        // Unlike the byte path, this path and the int path subtract seedLocal from
                        // the source value before indexing.
                        result[SessionFlags.decodeIndex] = ((char)(keys[sourceChars1[(SessionFlags.decodeLength - 1) - SessionFlags.decodeIndex] - seedLocal]- keyOffsetLocal));
                        SessionFlags.decodeIndex += 1;
                    }
                    return new String(result);
                }else
                {
                    SessionFlags.decodeLength = osChars.length;
                    result = new char[SessionFlags.decodeLength];
                    SessionFlags.decodeIndex = 0;
                    while (SessionFlags.decodeIndex < SessionFlags.decodeLength)
                    {
                        result[SessionFlags.decodeIndex] = ((char)(keys[osChars[(SessionFlags.decodeLength - 1) - SessionFlags.decodeIndex] - seedLocal]- keyOffsetLocal));
                        SessionFlags.decodeIndex += 1;
                    }
                    return new String(result);
                }
            }
        }
        catch (Throwable thrown)
        {
            // Any failure, including the checked one from getBytes, leaves unwrapped, so this
            // method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }
    static {
        initialize();
        // At class load seedA is 0, so localSeedA is 121 and seedB becomes 121; 121 is odd, so the
        // branch below is skipped.
        int localSeedA = seedA + 121;
        seedB = localSeedA % 128;
        if (localSeedA % 2 == 0) {
            // Fails with a NullPointerException for even counter values
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Resets the flags, offset and key table to their declared values; in this class only the
     * static block calls it.
     */
    static  void initialize()
    {
        keyOffset = 89;
        useBytes = true;
        useChars = true;
        keyChars = new char[]{};
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is rethrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
