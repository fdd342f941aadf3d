/*
 * Manages secret keys in the Android keystore: AES-GCM keys that wrap and unwrap caller key
 * material into fixed 84-byte tokens, HMAC-SHA256 keys for PIN binding, and an AES key for bridge
 * data. Every access goes through a lazily built KeyStore, and keys are created on first use
 * through generateKey, which prefers StrongBox hardware. A token's leading bytes name the alias of
 * its own key, which unwrapKey reads back and deleteOtherRingKeys keeps while removing other ring
 * keys.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public abstract class KeyManager {

    /**
     * Default builder configuration that generateKey applies for the wrap and decoy keys.
     */
    public static final SpecTemplate specConfigurer;
    /**
     * Supplies the KeyStore on first access; keyStore() casts the stored value.
     */
    public static final LazyValue keyStoreHolder;
    public static final SecureRandom random;
    /**
     * Lowercase hex digits indexed by nibble value for hexEncode.
     */
    public static final byte[] HEX_DIGITS;

    static {
        keyStoreHolder = new LazyValue(new KeyStoreProvider((byte) 0));
        random = new SecureRandom();
        specConfigurer = new SpecTemplate((byte) 0);
        HEX_DIGITS = "0123456789abcdef".getBytes(Charsets.UTF_8);
    }

    public static KeyStore keyStore() {
        Object value = keyStoreHolder.get();
        value.getClass();
        return (KeyStore) value;
    }

    /**
     * Returns an HMAC-SHA256 Mac initialised with the pin-binding-auth key. A missing key, an
     * unrecoverable key, or an InvalidKeyException caused by invalidation all surface as
     * KeyPermanentlyInvalidatedException, so callers handle one case; other failures pass through
     * rethrow unchanged.
     */
    public static Mac getPinBindingMac() {
        try {
            try {
                Key key = keyStore().getKey("pin-binding-auth", null);
                if (!(key instanceof SecretKey)) {
                    key = null;
                }
                SecretKey secretKey = (SecretKey) key;
                if (secretKey == null) {
                    throw new KeyPermanentlyInvalidatedException();
                }
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(secretKey);
                return mac;
            } catch (UnrecoverableKeyException e) {
                throw new KeyPermanentlyInvalidatedException();
            } catch (InvalidKeyException e) {
                if ((e instanceof KeyPermanentlyInvalidatedException) || (e.getCause() instanceof KeyPermanentlyInvalidatedException)) {
                    throw new KeyPermanentlyInvalidatedException();
                }
                throw e;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Deletes every keystore entry whose alias starts with ringkey- except the one named by this
     * token; a token whose alias lacks that prefix deletes nothing.
     */
    public static void deleteOtherRingKeys(byte[] token) throws KeyStoreException {
        byte[] bytes = token;
        String aliasFrom = aliasFrom(bytes);
        if (aliasFrom.startsWith("ringkey-")) {
            KeyStore keyStore = keyStore();
            Enumeration aliases = keyStore.aliases();
            aliases.getClass();
            ArrayList list = Collections.list(aliases);
            list.getClass();
            int length = list.size();
            for (int i = 0; i < length; i++) {
                Object obj = list.get(i);
                String alias = (String) obj;
                alias.getClass();
                if (alias.startsWith("ringkey-") && !alias.equals(aliasFrom)) {
                    keyStore().deleteEntry(alias);
                }
            }
        }
    }

    // A wrapped key is 84 bytes: a 24-byte alias, a 12-byte GCM IV and 48 bytes of ciphertext.
    public static String aliasFrom(byte[] wrapped) {
        byte[] bytes = wrapped;
        String alias = "";
        // Tokens of any other length yield an empty alias instead of failing.
        if (bytes.length == 84) {
            alias = new String(bytes, 0, 24, Charsets.UTF_8);
        }
        return alias;
    }

    /**
     * Decrypts a token made by wrapKey, returning the key material or null. The embedded alias is
     * used only if it starts with the expected prefix and names a SecretKey; otherwise a
     * decoy-unwrap key, created if absent, takes its place, so every token goes through the same
     * AES-GCM decryption.
     */
    public static byte[] unwrapKey(String prefix, byte[] token) throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
        SecretKey secretKey;
        byte[] wrapped = token;
        String aliasFrom = aliasFrom(wrapped);
        SecretKey decoyKey = null;
        if (aliasFrom.startsWith(prefix)) {
            Key key = keyStore().getKey(aliasFrom, null);
            if (!(key instanceof SecretKey)) {
                key = null;
            }
            secretKey = (SecretKey) key;
        } else {
            secretKey = null;
        }
        // Tokens without a matching key are still run through a decoy key.
        if (secretKey == null) {
            Key decoy = keyStore().getKey("decoy-unwrap", null);
            if (!(decoy instanceof SecretKey)) {
                decoy = null;
            }
            decoyKey = (SecretKey) decoy;
            if (decoyKey == null) {
                decoyKey = generateKey("decoy-unwrap", "AES", 3, specConfigurer);
            }
            secretKey = decoyKey;
        }
        // Wrong-length tokens are replaced by a blank 84-byte buffer so the offsets below stay in
        // range and decryption still runs.
        if (wrapped.length != 84) {
            wrapped = new byte[84];
        }
        try {
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 is decryption; the IV is bytes 24 to 35, and a 128-bit tag is expected at the
            // end of the 48 ciphertext bytes from offset 36.
            instance.init(2, secretKey, new GCMParameterSpec(128, wrapped, 24, 12));
            return instance.doFinal(wrapped, 36, 48);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a fresh AES key under prefix plus 16 random hex characters, encrypts the key
     * material with it, and joins alias bytes, IV and ciphertext. Example: prefix ringkey- (8
     * bytes) gives a 24-byte alias; with a 12-byte IV and a 16-byte tag, 32 bytes of material give
     * 48 ciphertext bytes, 84 in all. Any other total is logged and null is returned.
     */
    public static byte[] wrapKey(String prefix, byte[] keyMaterial) throws IOException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] suffixBytes = new byte[8];
        random.nextBytes(suffixBytes);
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) "");
        boolean expectedSize = false;
        int count = 0;
        for (byte b : suffixBytes) {
            int next = count + 1;
            if (next > 1) {
                sb.append((CharSequence) "");
            }
            // Each of the 8 random bytes becomes two lowercase hex characters; the empty appends
            // add nothing.
            sb.append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            count = next;
        }
        sb.append((CharSequence) "");
        String suffix = sb.toString();
        String alias = prefix.concat(suffix);
        SecretKey generateKey = generateKey(alias, "AES", 3, specConfigurer);
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 1 is encryption; the provider chooses the IV, which is read back with getIV.
        instance.init(1, generateKey);
        byte[] ciphertext = instance.doFinal(keyMaterial);
        byte[] wrapped = ArrayWipe.concat(ArrayWipe.concat(alias.getBytes(Charsets.UTF_8), instance.getIV()), ciphertext);
        if (wrapped.length == 84) {
            expectedSize = true;
        }
        if (!expectedSize) {
            CameraLogger.log("unexpected wrapped key size");
            return null;
        }
        return wrapped;
    }

    // Tries a StrongBox-backed key first and falls back to a regular one.
    public static SecretKey generateKey(String keyAlias, String algorithm, int purposes, ResultCallback configurer) {
        // Applies the caller's configurer to a fresh builder, then requests StrongBox backing; if
        // StrongBoxUnavailableException is thrown, the same configuration is rebuilt without it
        // and generation retried. Purposes 3 means encrypt and decrypt, 4 means sign.
        try {
            KeyGenerator instance = KeyGenerator.getInstance(algorithm, "AndroidKeyStore");
            try {
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyAlias, purposes);
                configurer.onResult(builder);
                KeyGenParameterSpec build = builder.setIsStrongBoxBacked(true).build();
                build.getClass();
                instance.init(build);
                SecretKey generateKey = instance.generateKey();
                generateKey.getClass();
                return generateKey;
            } catch (StrongBoxUnavailableException e) {
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyAlias, purposes);
                configurer.onResult(builder);
                KeyGenParameterSpec build = builder.setIsStrongBoxBacked(false).build();
                build.getClass();
                instance.init(build);
                SecretKey generateKey = instance.generateKey();
                generateKey.getClass();
                return generateKey;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns the pin-binding HMAC key, generating it with its own spec template on the first
     * call.
     */
    public static SecretKey getOrCreatePinKey() {
        try {
            Key key = keyStore().getKey("pin-binding", null);
            if (!(key instanceof SecretKey)) {
                key = null;
            }
            SecretKey secretKey = (SecretKey) key;
            if (secretKey == null) {
                return generateKey("pin-binding", "HmacSHA256", 4, new SpecTemplate((byte) 2));
            }
            return secretKey;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Creates the pin-binding-auth key if absent so getPinBindingMac can find it later; an
     * existing key is left untouched.
     */
    public static void ensurePinBindingKey() {
        try {
            Key key = keyStore().getKey("pin-binding-auth", null);
            if (!(key instanceof SecretKey)) {
                key = null;
            }
            if (((SecretKey) key) == null) {
                generateKey("pin-binding-auth", "HmacSHA256", 4, new SpecTemplate((byte) 1));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Computes the MAC of data with the given Mac and returns it as lowercase hex ASCII bytes,
     * twice the digest length: 64 bytes for HmacSHA256. The raw digest is zeroed before returning.
     */
    public static byte[] hexEncode(byte[] data, Mac mac) {
        data.getClass();
        byte[] digest = mac.doFinal(data);
        byte[] hex = new byte[(digest.length << 1)];
        int length = digest.length;
        int index = 0;
        while (index < length) {
            byte b = digest[index];
            int offset = index << 1;
            byte[] digits = HEX_DIGITS;
            // Masking with 255 keeps signed bytes non-negative; e.g. 0xA7 gives index 10 ('a') and
            // then 7 ('7').
            hex[offset] = digits[(b & 255) >> 4];
            hex[offset + 1] = digits[b & 15];
            index++;
        }
        Arrays.fill(digest, 0, digest.length, (byte) 0);
        return hex;
    }

    /**
     * Encrypts with the AES key stored as tor-bridge, creating it on first use, and returns the
     * provider-chosen IV followed by ciphertext and tag; decryption needs that IV prefix.
     */
    public static byte[] encryptForBridge(byte[] plaintext) throws KeyStoreException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, UnrecoverableKeyException {
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        Key key = keyStore().getKey("tor-bridge", null);
        SecretKey secretKey;
        if (!(key instanceof SecretKey)) {
            key = null;
        }
        SecretKey storedKey = (SecretKey) key;
        if (storedKey != null) {
            secretKey = storedKey;
        } else {
            secretKey = generateKey("tor-bridge", "AES", 3, new SpecTemplate((byte) 3));
        }
        instance.init(1, secretKey);
        byte[] doFinal = instance.doFinal(plaintext);
        byte[] iv = instance.getIV();
        iv.getClass();
        doFinal.getClass();
        return ArrayWipe.concat(iv, doFinal);
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions escape without a throws clause; the
        // declared return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
