/*
 * AES encryption and decryption of byte arrays and files through javax.crypto. createCipher wraps
 * the raw key bytes with toSecretKey and initialises a Cipher, passing the IV only when the
 * transformation names a feedback, chaining or counter mode. encrypt and decrypt run the whole
 * array through doFinal in one call, while encryptFile and decryptFile hand their paths to
 * processFile, which streams the source through a CipherInputStream into the destination. The
 * $default variants fill in omitted arguments: a null iv, the AES/CFB/NoPadding transformation, or
 * a 128-bit key size.
 */
package app.android.utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AesCrypto {
    @NotNull
    public static final String algorithm = "AES";
    /**
     * Default transformation for every $default helper that takes an algorithm. CFB with NoPadding
     * produces ciphertext exactly as long as its input.
     */
    @NotNull
    public static final String cfbTransformation = "AES/CFB/NoPadding";
    @NotNull
    public static final String keyAlgorithm = "AES";

    /**
     * Decrypts the whole array in memory. key must be 16, 24 or 32 bytes, and a 16-byte iv is
     * needed whenever algorithm names CFB, CBC or CTR.
     */
    @NotNull
    public static final byte[] decrypt(@NotNull byte[] data, @NotNull byte[] key, @Nullable byte[] iv, @NotNull String algorithm) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(data, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key, iv, algorithm);
        byte[] doFinal = cipher.doFinal(data);
        Intrinsics.checkNotNullExpressionValue(doFinal, "cipher.doFinal(this)");
        return doFinal;
    }

    /**
     * The receiver takes no bit, so 1 marks key, 2 iv and 4 algorithm. Mask 6 decrypts with a null
     * iv under AES/CFB/NoPadding.
     */
    public static /* synthetic */ byte[] decrypt$default(byte[] data, byte[] key, byte[] iv, String algorithm, int mask, Object marker) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if ((mask & 2) != 0) {
            iv = null;
        }
        if ((mask & 4) != 0) {
            algorithm = cfbTransformation;
        }
        return decrypt(data, key, iv, algorithm);
    }

    /**
     * One-shot encryption. Output length depends on the transformation: 20 input bytes stay 20
     * under CFB/NoPadding but grow to 32 under CBC with PKCS5Padding, the next multiple of 16.
     */
    @NotNull
    public static final byte[] encrypt(@NotNull byte[] data, @NotNull byte[] key, @Nullable byte[] iv, @NotNull String algorithm) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(data, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key, iv, algorithm);
        byte[] doFinal = cipher.doFinal(data);
        Intrinsics.checkNotNullExpressionValue(doFinal, "cipher.doFinal(this)");
        return doFinal;
    }

    /**
     * Same bits as decrypt$default: 2 nulls iv and 4 selects the CFB default.
     */
    public static /* synthetic */ byte[] encrypt$default(byte[] data, byte[] key, byte[] iv, String algorithm, int mask, Object marker) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if ((mask & 2) != 0) {
            iv = null;
        }
        if ((mask & 4) != 0) {
            algorithm = cfbTransformation;
        }
        return encrypt(data, key, iv, algorithm);
    }

    /**
     * Only the path of the receiver is used; processFile builds a new File from it and returns
     * null when that path is not an existing regular file.
     */
    @Nullable
    public static final File decryptFile(@NotNull File file, @NotNull byte[] key, @NotNull byte[] iv, @NotNull String destFilePath, @NotNull String algorithm) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(iv, "iv");
        Intrinsics.checkNotNullParameter(destFilePath, "destFilePath");
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        String path = file.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "path");
        return processFile(Cipher.DECRYPT_MODE, key, iv, algorithm, path, destFilePath);
    }

    /**
     * Bits 1, 2, 4 and 8 cover key, iv, destFilePath and algorithm. Only algorithm has a default,
     * so mask 8 alone is meaningful.
     */
    public static /* synthetic */ File decryptFile$default(File file, byte[] key, byte[] iv, String destFilePath, String algorithm, int mask, Object marker) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if ((mask & 8) != 0) {
            algorithm = cfbTransformation;
        }
        return decryptFile(file, key, iv, destFilePath, algorithm);
    }

    /**
     * iv is required here even for transformations that ignore it, because the parameter is
     * checked non-null before processFile runs.
     */
    @Nullable
    public static final File encryptFile(@NotNull File file, @NotNull byte[] key, @NotNull byte[] iv, @NotNull String destFilePath, @NotNull String algorithm) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(iv, "iv");
        Intrinsics.checkNotNullParameter(destFilePath, "destFilePath");
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        String path = file.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "path");
        return processFile(Cipher.ENCRYPT_MODE, key, iv, algorithm, path, destFilePath);
    }

    public static /* synthetic */ File encryptFile$default(File file, byte[] key, byte[] iv, String destFilePath, String algorithm, int mask, Object marker) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if ((mask & 8) != 0) {
            algorithm = cfbTransformation;
        }
        return encryptFile(file, key, iv, destFilePath, algorithm);
    }

    /**
     * keySize is in bits, so 128 gives a 16-byte array. KeyGenerator rejects sizes that AES does
     * not support, such as 100.
     */
    @NotNull
    public static final byte[] generateKey(int keySize) throws NoSuchAlgorithmException {
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        kg.init(keySize);
        byte[] encoded = kg.generateKey().getEncoded();
        Intrinsics.checkNotNullExpressionValue(encoded, "kg.generateKey().encoded");
        return encoded;
    }

    /**
     * Bit 1 marks keySize as omitted, which selects 128.
     */
    public static /* synthetic */ byte[] generateKey$default(int keySize, int mask, Object marker) throws NoSuchAlgorithmException {
        if ((mask & 1) != 0) {
            keySize = 128;
        }
        return generateKey(keySize);
    }

    /**
     * SecretKeySpec does not check the key length; a wrong length shows up only when the cipher is
     * initialised.
     */
    public static final Key toSecretKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * The Cipher is created before the mode test, so an unknown transformation fails with
     * NoSuchAlgorithmException before any IV handling.
     */
    @NotNull
    public static final Cipher createCipher(int mode, @NotNull byte[] key, @Nullable byte[] iv, @NotNull String algorithm) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        Key secretKey = toSecretKey(key);
        Cipher cipher = Cipher.getInstance(algorithm);
        String upperCase = algorithm.toUpperCase();
        Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase()");
        // Only the feedback/chaining/counter modes take an IV
        if (StringsKt.contains(upperCase, "CFB", false) || StringsKt.contains(upperCase, "CBC", false) || StringsKt.contains(upperCase, "CTR", false)) {
            // For example, "aes/cbc/pkcs5padding" becomes "AES/CBC/PKCS5PADDING", matches CBC and
            // is given the IV.
            cipher.init(mode, secretKey, new IvParameterSpec(iv));
        } else {
            // ECB or a bare "AES" ends up here, so any iv passed in is ignored.
            cipher.init(mode, secretKey);
        }
        Intrinsics.checkNotNullExpressionValue(cipher, "cipher");
        return cipher;
    }

    /**
     * Bit 4 marks iv as omitted; mode, key and algorithm have no defaults.
     */
    public static /* synthetic */ Cipher createCipher$default(int mode, byte[] key, byte[] iv, String algorithm, int mask, Object marker) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if ((mask & 4) != 0) {
            iv = null;
        }
        return createCipher(mode, key, iv, algorithm);
    }

    /**
     * Streams srcFilePath through the cipher into destFilePath and returns the destination file,
     * or null when the source is missing or is a directory.
     */
    public static final File processFile(int mode, byte[] key, byte[] iv, String algorithm, String srcFilePath, String destFilePath) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        File srcFile = new File(srcFilePath);
        File destFile = new File(destFilePath);
        if (!srcFile.exists() || !srcFile.isFile()) {
            return null;
        }
        File parentFile = destFile.getParentFile();
        // Missing parent directories are created first so that createNewFile and FileOutputStream
        // can open the destination.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        destFile.createNewFile();
        FileInputStream fileInputStream = new FileInputStream(srcFile);
        // Opening FileOutputStream without append truncates any existing destination, so earlier
        // contents are replaced, not extended.
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, createCipher(mode, key, iv, algorithm));
        // The 1024-byte buffer only sets the chunk size; CipherInputStream may return fewer bytes
        // per read while the cipher holds back a partial block.
        byte[] buf = new byte[1024];
        while (true) {
            int len = cipherInputStream.read(buf);
            if (len > 0) {
                fileOutputStream.write(buf, 0, len);
            }
            // read returns -1 at end of input, after the cipher's final bytes have been delivered;
            // a result of 0 would also stop the loop.
            if (len <= 0) {
                break;
            }
        }
        // The output is flushed before the streams are closed, and the cipher stream is closed
        // ahead of the file streams it reads from.
        fileOutputStream.flush();
        cipherInputStream.close();
        fileInputStream.close();
        fileOutputStream.close();
        return destFile;
    }

    /**
     * Bit 8 marks algorithm as omitted and selects AES/CFB/NoPadding; bits 1, 2 and 4 are never
     * read.
     */
    public static /* synthetic */ File processFile$default(int mode, byte[] key, byte[] iv, String algorithm, String srcFilePath, String destFilePath, int mask, Object marker) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if ((mask & 8) != 0) {
            algorithm = cfbTransformation;
        }
        return processFile(mode, key, iv, algorithm, srcFilePath, destFilePath);
    }
}
