/*
 * Decrypts a DES-encrypted stream into a file at the given path, all from the constructor: it
 * stores both arguments in static fields and calls decrypt, which reads the whole stream through a
 * CipherInputStream into memory and only then writes it out. Because the fields are static, each
 * new instance replaces the source and path of the one before.
 */
package com.renlerel.brainteaser;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesFileDecryptor {

    static InputStream source;
    static String destPath;

    public DesFileDecryptor(InputStream source, String destPath) {
        try {
            DesFileDecryptor.destPath = destPath;
            DesFileDecryptor.source = source;
            decrypt();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    static void decrypt() {
        try {


            // The key bytes come from App's app name in the platform default charset; if they are
            // too short for DES, init throws InvalidKeyException.
            String key = App.getInstance().getAppName();
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            CipherInputStream cis = new CipherInputStream(source, cipher);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int read;
            byte[] data = new byte[1024];

            // The stream is read in 1024-byte chunks until read returns -1, and the buffer grows
            // to the full decrypted size, so the whole file is held in memory.
            while ((read = cis.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, read);
            }

            buffer.flush();

            data = buffer.toByteArray();

            Log.d("", "data=" + new String(data, "UTF-8").trim());

            // Opened only now, so a failed key setup or decryption leaves no destination file.
            FileOutputStream fos = new FileOutputStream(destPath);
            fos.write(data);
            fos.close();

            // The raw source is closed before the cipher stream that wraps it.
            if (source != null) {
                source.close();
            }
            if (cis != null) {
                cis.close();
            }
        } catch (InvalidKeyException e) {

            // Every failure is only printed; the caller gets no signal. A failure before the write
            // leaves no file.
            e.printStackTrace();
        } catch (FileNotFoundException e1) {

            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {

            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {

            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
        } catch (IOException e1) {

            e1.printStackTrace();
        }
    }
}
