package com.f.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC计算工具类。
 */
public final class Crc32Util {

  /**
   * 获取文件的CRC校验码。读取过程中的异常只打印，不抛出。
   * 
   * @param file 文件
   * @return CRC校验码
   * @throws IOException 如果打开或关闭文件失败则抛出IOException
   */
  public static long getFileCrc(File file) throws IOException {
    InputStream inputStream = new FileInputStream(file);
    // Reads the file in 64 KB chunks.
    byte[] dat = new byte[65536];
    CRC32 crc32 = new CRC32();
    try {
      // A read error ends the loop, and the CRC of the bytes read so far is returned rather than
      // thrown.
      for (int len; (len = inputStream.read(dat)) != -1;) {
        crc32.update(dat, 0, len);
      }
    } catch (Exception ioe) {
    	ioe.printStackTrace();
    }finally{
    	// A failure to close still propagates as IOException.
    	inputStream.close();
    }
    return crc32.getValue();
  }

  /**
   * 获取byte[]数组(字节流)的CRC校验码。
   * 
   * @param bytes 字节流
   * @return CRC校验码
   */
  public static long getBytesCrc(byte[] bytes) {
    return getRangeCrc(bytes, 0, bytes.length);
  }

  /**
   * 获取byte[]数组(字节流)指定范围的CRC校验码。
   * @param bytes 字节流
   * @param offset 起始位置
   * @param len 长度
   * @return CRC校验码
   */
  public static long getRangeCrc(byte[] bytes,int offset,int len) {
    // offset + len must lie within bytes, or update throws ArrayIndexOutOfBoundsException.
    CRC32 crc32 = new CRC32();
    crc32.update(bytes, offset, len);
    return crc32.getValue();
  }
}
