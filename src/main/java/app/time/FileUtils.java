/*
 * Static file helpers for readable size strings, reading a whole stream into bytes or UTF-8 text,
 * channel-based file copying with percentage callbacks, and recursive folder size, listing and
 * copying. readFile builds on readString, which builds on readBytes; copyFolder recurses into
 * subfolders and passes each plain file to copyFile with the same overwrite flag and callback. The
 * overloads that take a mask and marker fill in a default when a bit is set, unit 1000 or a null
 * callback, and then call the full method.
 */
package app.time;

import app.android.utils.DirectoryChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtils {
  public static final int BUFFER_SIZE = 8192;

  /**
   * @param size 字节数
   * @param unit 进制，每一级单位之间的倍数
   */
  @NotNull
  public static final String formatFileSize(long size, int unit) {

    // The pattern always prints two decimals, e.g. with unit 1000 a size of 1500 gives "1.50 KB"
    // and 2,500,000 gives "2.50 MB".
    DecimalFormat format = new DecimalFormat("####.00");

    // Negative sizes are reported as zero bytes instead of being formatted.
    if (size < 0L) {
      return "0 B";
    } else if (size < unit) {
      return size + " B";
    } else {
      if (size < unit * unit) {
        return format.format((double) size / unit) + " KB";
      } else {
        if (size < unit * unit * unit) {
          return format.format((double) size / (double) unit / (double) unit) + " MB";
        } else {
          return format.format((double) size / (double) unit / (double) unit / (double) unit) + " GB";
        }
      }
    }
  }

  /**
   * Bit 2 of the mask selects the default decimal unit 1000; without it the given unit is used.
   */
  public static String formatFileSize(long size, int unit, int mask, Object marker) {
    if ((mask & 2) != 0) {
      unit = 1000;
    }

    return formatFileSize(size, unit);
  }

  @NotNull
  public static final String readString(@NotNull InputStream inputStream) {
    byte[] bytes = readBytes(inputStream);

    // readBytes returns null when reading fails, and that null becomes an empty string here, so a
    // failed read looks the same as an empty stream.
    return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);

  }

  @Nullable
  public static final byte[] readBytes(@NotNull InputStream inputStream) {
    byte[] tempBuffer = new byte[BUFFER_SIZE];
    ByteArrayOutputStream output = new ByteArrayOutputStream(BUFFER_SIZE);

    try {
      int read;
      // The loop ends on the first read that returns 0 or -1, and each pass appends only the bytes
      // actually read.
      while ((read = inputStream.read(tempBuffer, 0, BUFFER_SIZE)) > 0) {
        output.write(tempBuffer, 0, read);
      }

      return output.toByteArray();
    } catch (Exception ex) {
      // Any exception ends the read with null, and the bytes gathered so far are dropped.
      return null;
    }
  }

  @NotNull
  public static final String readFile(@Nullable File file) {
    String content = "";
    if (file != null) {
      // try-with-resources closes the stream; an IOException from opening or closing is swallowed,
      // so a missing file yields the empty string.
      try (FileInputStream stream = new FileInputStream(file)) {
        content = readString(stream);
      } catch (IOException e) {
      }
    }

    return content;
  }

  /**
   * @param sourceFile 拷贝文件copy的路径
   * @param destFile   最终生成的路径
   * @param overwrite  目标文件已存在时是否覆盖
   * @param onProgress 拷贝进度回调
   * @throws IOException
   */
  public static final void copyFile(@NotNull File sourceFile, @NotNull File destFile, boolean overwrite,
      @Nullable Function2<? super File, ? super Integer, Unit> onProgress) throws IOException {
    if (!sourceFile.exists()) {
      return;
    }

    // An existing destination is kept when overwrite is false or when deleting it fails, and in
    // both cases nothing is copied.
    if (destFile.exists() && (!overwrite || !destFile.delete())) {
      return;
    }

    if (!destFile.exists()) {
      destFile.createNewFile();
    }
    //输入流
    FileInputStream input = new FileInputStream(sourceFile);
    //输出流
    FileOutputStream out = new FileOutputStream(destFile);
    //输入管道
    FileChannel inChannel = input.getChannel();
    // 输出管道
    FileChannel outChannel = out.getChannel();
    // The source length is read once before copying and used as the denominator for every progress
    // value.
    long total = sourceFile.length();
    float current = 0.0F;
    int lastProgress = -1;
    /**
     * static ByteBuffer allocate(int capacity) 返回缓冲区，并为其分配新的字节缓冲区。
     */
    ByteBuffer buffer = ByteBuffer.allocate(1024);

    while (true) {
      //读取数据到缓冲区
      ((Buffer) buffer).clear();
      // clear runs before each read so that the read fills the buffer from position 0.
      int bytesRead = inChannel.read(buffer);
      if (bytesRead == -1) {
        //读取完毕
        break;
      }

      //将数据从缓冲区 写入输出流   管道
      ((Buffer) buffer).limit(buffer.position());
      ((Buffer) buffer).position(0);
      // Setting the limit to the filled position and the position back to 0 means the write sends
      // exactly the bytes just read.
      outChannel.write(buffer);
      current += bytesRead;

      if (onProgress == null) {
        continue;
      }

      // Percentage is truncated toward zero, e.g. 3072 of 10240 bytes copied gives 30.
      int progress = (int) (current / total * 100);
      // Because the copied count only grows, progress never goes down, and the callback fires once
      // for each new percentage value.
      if (lastProgress == progress) {
        continue;
      }

      onProgress.invoke(sourceFile, progress);
      lastProgress = progress;
    }

    input.close();
    out.close();
  }

  public static void copyFile(File sourceFile, File destFile, boolean overwrite, Function2 onProgress, int mask,
      Object marker) throws IOException {
    // Bit 8 marks the callback as omitted, which replaces it with null.
    if ((mask & 8) != 0) {
      onProgress = null;
    }

    copyFile(sourceFile, destFile, overwrite, onProgress);
  }

  public static final long getFolderSize(@NotNull File file) {
    long size = 0L;

    File[] fileList = file.listFiles();
    int length = fileList.length;

    for (int i = 0; i < length; ++i) {
      File subFile = fileList[i];
      if (subFile.isFile()) {
        size += subFile.length();
      } else {
        // Directories are handled by recursion, so the total is the sum of plain-file lengths at
        // every depth and directory entries add nothing themselves.
        size += getFolderSize(subFile);
      }
    }

    return size;
  }

  @NotNull
  public static final File[] listFilesRecursively(@NotNull File folder) {
    File[] result = new File[0];
    // A folder that DirectoryChecker rejects yields an empty array instead of null.
    if (!DirectoryChecker.isValidDirectory(folder)) {
      return result;
    } else {
      File[] files = folder.listFiles();
      int length = files.length;

      for (int i = 0; i < length; ++i) {
        File subFile = files[i];
        if (subFile.isFile()) {
          // ArraysKt.plus builds a new array on each append, and each subfolder's files are
          // spliced in at the point where that folder was listed.
          result = ArraysKt.plus(result, subFile);
        } else {
          result = ArraysKt.plus(result, listFilesRecursively(subFile));
        }
      }

      return result;
    }
  }

  /**
   * 利用递归,实现拷贝文件夹
   *
   * @param sourceFolder 拷贝文件的路径
   * @param destFolder   拷贝生成的路径
   * @param overwrite    目标文件已存在时是否覆盖
   * @param onProgress   拷贝进度回调
   * @throws IOException
   */
  public static final void copyFolder(@NotNull File sourceFolder, @NotNull File destFolder, boolean overwrite,
      @Nullable Function2<? super File, ? super Integer, Unit> onProgress) throws IOException {
    if (!sourceFolder.exists()) {
      return;
    }

    // Missing destination folders are created along with their parents; if that fails, nothing is
    // copied.
    if (!destFolder.exists() && !destFolder.mkdirs()) {
      return;
    }

    File[] files = sourceFolder.listFiles();
    int length = files.length;
    for (int i = 0; i < length; ++i) {
      File subFile = files[i];
      if (subFile.isDirectory()) {

        // The subfolder target is the destination path, a separator and the subfolder's name, the
        // same location that new File(destFolder, name) gives for plain files.
        String filePath = "" + destFolder.getPath() + File.separator + subFile.getName();
        File newFile = new File(filePath);
        copyFolder(subFile, newFile, overwrite, onProgress);

      } else {
        // Each file gets its own progress run, reported with that source file as the first
        // callback argument.
        copyFile(subFile, new File(destFolder, subFile.getName()), overwrite, onProgress);
      }
    }
  }

  public static void copyFolder(File sourceFolder, File destFolder, boolean overwrite, Function2 onProgress, int mask,
      Object marker) throws IOException {
    // Same default rule as the copyFile overload: bit 8 replaces the callback with null.
    if ((mask & 8) != 0) {
      onProgress = null;
    }

    copyFolder(sourceFolder, destFolder, overwrite, onProgress);

  }
}
