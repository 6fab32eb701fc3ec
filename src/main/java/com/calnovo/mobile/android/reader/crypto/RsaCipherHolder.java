/*
 * Lazily builds a single RSA cipher in decrypt mode from a certificate in a BKS keystore bundled
 * as a raw resource, and hands the same Cipher to every caller through getCipher.
 */
package com.calnovo.mobile.android.reader.crypto;

import com.calnovo.mobile.android.reader.App;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/** A holder to keep the Cipher so any activity can access it. */
public final class RsaCipherHolder {

    private static RsaCipherHolder instance = null;

    private static final char[] keyPassword = "<keystore-password>".toCharArray();

    private Cipher rsaCipher;

    protected RsaCipherHolder() {
        InputStream keyInputStream = null;
        try {
            KeyStore keystore = KeyStore.getInstance("BKS");
            // raw keystore resource
            keyInputStream = App.getContext().getResources().openRawResource(2131099648);
            // Checked failures from here on are only printed, leaving rsaCipher null. The instance
            // is still cached, so getCipher returns null for the rest of the process. Runtime
            // failures propagate instead and leave instance unset, so the next call retries.
            keystore.load(keyInputStream, keyPassword);
            Certificate cert = keystore.getCertificate("mykey");
            rsaCipher = Cipher.getInstance("RSA");
            // Initialising with the certificate uses its public key.
            rsaCipher.init(Cipher.DECRYPT_MODE, cert);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } finally {
            if (keyInputStream != null) {
                try {
                    keyInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronised so concurrent first calls build only one holder. App.getContext() must be ready
     * before the first call.
     */
    private static synchronized RsaCipherHolder instance() {
        if (instance == null) {
            instance = new RsaCipherHolder();
        }
        return instance;
    }

    public static Cipher getCipher() {
        return instance().rsaCipher;
    }
}
