/*
 * Extracts each entry of a zip archive under the external storage root into a folder there.
 * Entries ending in .png or .jpg go to the app's image subfolder instead. Each destination is
 * canonicalised and checked against its base directory before anything is written. Directory
 * entries only create folders, and each entry stream and the archive are closed in finally blocks.
 */
package nin.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {
  public static void unZip(String fromFileName, String outputDirName)
    throws ZipException, IOException {

    //读取SD卡根路径
    String sdCardPath = Environment.getExternalStorageDirectory()
      .getAbsolutePath();

    //创建压缩文件对象
    ZipFile zipFile = new ZipFile(sdCardPath + "/" + fromFileName);
    //枚举压缩文件
    Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

    try {
      //遍历压缩文件，将文件解压
      while (enumeration.hasMoreElements()) {
        ZipEntry zipEntry = enumeration.nextElement();
        //获得压缩文件输出路径
        String outputFileName = sdCardPath + "/" + outputDirName + "/"
          + zipEntry.getName();
        Log.d("unZip", "unzip output file:" + outputFileName);

        //保存文件
        File f = null;
        File baseDir = null;
        String fName = zipEntry.getName();
        //判断文件类型
        if (fName.endsWith(".png") || fName.endsWith(".jpg")) {
          String imageDir = FileUtil.getAppSubfolderPath("image");
          String imagePath = imageDir + "/"
            + zipEntry.getName();
          f = new File(imagePath);
          baseDir = new File(imageDir);
        } else {
          f = new File(outputFileName);
          baseDir = new File(sdCardPath + "/" + outputDirName);
        }

        //跳过会写到目标目录之外的条目
        if (!f.getCanonicalPath().startsWith(
          baseDir.getCanonicalPath() + File.separator)) {
          continue;
        }

        //目录条目只建目录
        if (zipEntry.isDirectory()) {
          // Returns false if the folder exists or cannot be made; the result is not checked.
          f.mkdirs();
          continue;
        }

        //向文件写入数据
        InputStream inputStream = zipFile.getInputStream(zipEntry);
        try {
          IOUtil.write(inputStream, f);
        } finally {
          //赶紧关闭流
          inputStream.close();
        }
      }
    } finally {
      //关闭文件流
      zipFile.close();
    }
  }
}
