/*
 * Keeps string tokens under aliases in a keystore that lives in memory and is mirrored to key.bks
 * in the app's files directory. setKey adds an entry and immediately rewrites the whole file.
 * getEntry first reloads the in-memory store from that file and then reads the alias back as a
 * string. The constructor starts from an empty store, so only getEntry pulls in what an earlier
 * instance saved; calling setKey on a fresh instance writes a file holding just the entries set on
 * that instance. Checked failures are logged and reported through CommonUtils rather than thrown.
 */
package com.dortador.dortador2go.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.spec.SecretKeySpec;

public class ApplicationSecurity {

    private static final String CLASS_TAG = ApplicationSecurity.class.getSimpleName();

    private KeyStore keyStore;
    private File keystoreFile;
    private KeyStore.ProtectionParameter protectionParam;
    private Context mContext;

    public ApplicationSecurity(Context context) {
        try {
            mContext = context;
            // load(null, null) must run before any other KeyStore call; it initializes an empty
            // store instead of reading one.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keystoreFile = new File(context.getFilesDir() + "/key.bks");
            // Entries are set and read with a null entry password; the file as a whole uses the
            // separate password passed to store and load.
            protectionParam = new KeyStore.PasswordProtection(null);
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            Logger.w(CLASS_TAG, e.getMessage());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
    }

    /**
     * The token's UTF-8 bytes become the raw key material, so getEntry can turn them back into the
     * same string. An existing entry under the same alias is replaced.
     */
    public void setKey(String accessToken, String Alias) {

        try {
            byte[] key = accessToken.getBytes("UTF8");
            SecretKeySpec skspec = new SecretKeySpec(key, "MD5");
            KeyStore.SecretKeyEntry ske = new KeyStore.SecretKeyEntry(skspec);
            keyStore.setEntry(Alias, ske, protectionParam);

            // Saving right after each setEntry keeps the file in step with memory. A false result
            // shows only as a missing success log line.
            boolean success = saveKeyStore();
            if (success) {
                Logger.v("key_enter", "key added successfully ");
            }

        } catch (UnsupportedEncodingException | KeyStoreException e) {
            Logger.w(CLASS_TAG, e.getMessage());
            CommonUtils.trackExceptionWithDescription(mContext, e, false);

        }

    }

    /**
     * Returns false if the file cannot be opened, the store call fails, or closing fails. The
     * stream is closed in finally whenever it was opened.
     */
    private boolean saveKeyStore() {
        boolean success = true;
        FileOutputStream outputStream = null;
        try {

            try {
                outputStream = new FileOutputStream(keystoreFile);
            } catch (Exception e) {
                success = false;
                Logger.w("key save",
                        "Failed to save keystore" + e.getMessage());
                CommonUtils.trackExceptionWithDescription(mContext, e, false);
                return success;
            }
            // The same char array must be given to load in getEntry, or reading the file back
            // fails.
            keyStore.store(outputStream, ApplicationSecurity.class.getName()
                    .toCharArray());
        } catch (Exception e) {
            success = false;
            Logger.w("key save",
                    "Failed to save keystore" + e.getMessage());
            CommonUtils.trackExceptionWithDescription(mContext, e, false);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    success = false;
                    Logger.w("key save",
                            "Failed to close FileOutputStream" + e.getMessage());

                }
            }
        }
        return success;

    }

    /**
     * Returns the stored string, or null when the alias is absent, the entry cannot be read, or
     * its key bytes are null.
     */
    public String getEntry(String keyAlias) {
        String entry = null;
        InputStream inputStream = null;
        try {
            // A missing file, meaning nothing has been saved yet, is logged, and the method falls
            // back to whatever is already in memory.
            inputStream = new FileInputStream(keystoreFile);
        } catch (FileNotFoundException e) {
            Logger.w(CLASS_TAG, e.getMessage());
            CommonUtils.trackExceptionWithDescription(mContext, e, false);
        }
        if (inputStream != null) {
            try {
                // Loading replaces the in-memory contents with the file's contents.
                keyStore.load(inputStream, ApplicationSecurity.class.getName()
                        .toCharArray());
            } catch (CertificateException | NoSuchAlgorithmException
                    | IOException e) {
                Logger.w(CLASS_TAG, e.getMessage());
                CommonUtils.trackExceptionWithDescription(mContext, e, false);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.w(CLASS_TAG, e.getMessage());
                }
            }
        }

        KeyStore.SecretKeyEntry ske = null;
        if (keyStore != null) {
            try {
                // If containsAlias itself throws, the method does not return here and still tries
                // getEntry below.
                if (!keyStore.containsAlias(keyAlias)) {
                    Logger.v(
                            "get key",
                            "Keystore key.bks does not contain entry " + keyAlias);
                    return entry;
                }
            } catch (KeyStoreException e) {
                Logger.w(
                        "get key",
                        "Failed to read keystore entry " + keyAlias
                                + e.getMessage());
                CommonUtils.trackExceptionWithDescription(mContext, e, false);
            }

            try {
                // An entry of another type fails the cast, and the catch below turns that into a
                // null result.
                ske = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias,
                        protectionParam);
            } catch (Exception e1) {
                Logger.w(
                        "get_key",
                        "Failed to read keystore entry " + keyAlias
                                + e1.getMessage());
                CommonUtils.trackExceptionWithDescription(mContext, e1, false);

            }

            if (ske != null) {
                SecretKeySpec sks = (SecretKeySpec) ske.getSecretKey();

                byte[] secret = sks.getEncoded();
                if (secret != null) {
                    // new String uses the platform default charset, UTF-8 on Android, which
                    // matches the encoding used in setKey.
                    entry = new String(secret);
                    Logger.v("get key", "Read  keystore entry " + keyAlias);
                } else {
                    Logger.v("get key", "Read empty keystore entry "
                            + keyAlias);
                }
            } else {
                Logger.w("get key",
                        "Failed to read keystore entry " + keyAlias);

            }
        }

        return entry;

    }


}
