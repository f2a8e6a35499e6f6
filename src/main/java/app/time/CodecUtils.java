/*
 * Hashes strings, byte arrays and files to hex text with MD5 or SHA-1, using MessageDigest and
 * HexUtils.encodeHex. Each method starts with an empty result and catches every exception, so
 * callers get "" instead of an error.
 */
package app.time;

import cn.briletia.gumpert.common.utils.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 数据加密，不可逆的密码算法明文 转成一串密码
 */
public final class CodecUtils {
  @NotNull
  public static final String TAG = "CodecUtils";

  @NotNull
  public static final String ENCODING = "UTF-8";

  @NotNull
  public static final CodecUtils INSTANCE;

  @NotNull
  public final String md5String(@NotNull String input) {
    // On any failure the empty string is returned and the exception is logged, never thrown.
    String result = "";

    try {
      // A new MessageDigest is made on each call, so calls on different threads share no digest
      // state.
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // The text is hashed as UTF-8 bytes, so "é" counts as two bytes, not one.
      byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
      // Hex encoding of the 16-byte MD5 digest gives 32 characters.
      result = new String(HexUtils.INSTANCE.encodeHex(digest.digest(bytes), true));
    } catch (Exception e) {
      // The failure is logged through AppLogger.log, which writes nothing while logging is off.
      AppLogger.INSTANCE.log(TAG, "", e);
    }

    return result;
  }

  @NotNull
  public final String sha1String(@NotNull String input) {
    // Same pattern as md5String, with a 20-byte digest.
    String result = "";

    try {
      MessageDigest digest = MessageDigest.getInstance("SHA1");
      byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
      // Hex encoding of the 20-byte SHA-1 digest gives 40 characters.
      result = new String(HexUtils.INSTANCE.encodeHex(digest.digest(bytes), true));
    } catch (Exception e) {
      AppLogger.INSTANCE.log(TAG, "", e);
    }

    return result;
  }

  /**
   * Hashes raw bytes directly, with no charset step. An empty array is hashed like an empty
   * string.
   */
  @NotNull
  public final String md5Bytes(@Nullable byte[] input) {
    String result = "";

    try {
      // A null input makes digest throw, which is caught, so the result is then the empty string.
      result = new String(HexUtils.INSTANCE.encodeHex(MessageDigest.getInstance("MD5").digest(input), true));
    } catch (Exception e) {
      AppLogger.INSTANCE.log(TAG, "", e);
    }

    return result;
  }

  /**
   * The SHA-1 counterpart of md5Bytes. A null input likewise ends as "".
   */
  @NotNull
  public final String sha1Bytes(@Nullable byte[] input) {
    String result = "";

    try {
      result = new String(HexUtils.INSTANCE.encodeHex(MessageDigest.getInstance("SHA1").digest(input), true));
    } catch (Exception e) {
      AppLogger.INSTANCE.log(TAG, "", e);
    }

    return result;
  }

  /**
   * Hashes the file's contents, not its name. A missing or unreadable file fails in the stream
   * constructor and gives "".
   */
  @NotNull
  public final String md5File(@NotNull File file) {
    String result = "";

    // try-with-resources closes the stream, and with it the channel, on every path, including
    // failures.
    try (FileInputStream stream = new FileInputStream(file)) {
      // Maps the whole file read-only instead of streaming it, so the length must fit the mapping
      // limits of the platform.
      MappedByteBuffer buffer = stream.getChannel()
          .map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // update reads the buffer from its position to its limit, which covers the whole mapped
      // file. An empty file hashes like empty input.
      digest.update(buffer);
      result = new String(HexUtils.INSTANCE.encodeHex(digest.digest(), true));
    } catch (Exception e) {
      AppLogger.INSTANCE.log(TAG, "", e);
    }

    return result;
  }

  static {
    // The static block builds the one shared instance in the same form as a Kotlin object.
    INSTANCE = new CodecUtils();
  }
}
