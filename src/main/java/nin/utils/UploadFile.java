/*
 * Describes one file part of a form upload: the form field name, file name, content type, and the
 * payload as either an in-memory byte array or a stream on a file. The content type is
 * application/octet-stream unless a constructor gets a non-blank one. Only the byte-array
 * constructor sets data, and only the File constructor sets file and inStream.
 */
package nin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UploadFile {
  //文件名
  private String filname;
  //表单字段参数名称
  private String parameterName;
  //内容类型
  private String contentType = "application/octet-stream";
  //以byte的形式传
  private byte[] data;
  //以文件形式传
  private File file;
  //以流的形式传
  private InputStream inStream;

  /**
   * @param filname                   文件名
   * @param data                      文件data
   * @param parameterName              表单字段参数名称
   * @param aContentType              内容类型
   */
  public UploadFile(String filname, byte[] data, String parameterName,
    String aContentType) {
    this.data = data;
    this.filname = filname;
    this.parameterName = parameterName;
    // Null or blank content types, as judged by StringUtil.isNotBlank, keep the default.
    if (StringUtil.isNotBlank(aContentType)) this.contentType = aContentType;
  }

  /**
   * @param filName                   文件名
   * @param file                      文件
   * @param parameterName              表单字段参数名称
   * @param aContentType              内容类型
   */
  public UploadFile(String filName, File file, String parameterName,
    String aContentType) {
    this.filname = filName;
    this.parameterName = parameterName;
    this.file = file;
    try {
      // file is treated as a directory: with file /sdcard/up and name a.jpg the stream opens
      // /sdcard/up/a.jpg.
      this.inStream = new FileInputStream(file + "/" + this.filname);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    if (StringUtil.isNotBlank(aContentType)) this.contentType = aContentType;
  }

  /**
   * 获取内容类型
   *
   */
  public String getContentType() {
    return this.contentType;
  }

  /**
   * 取得文件数据
   *
   */
  public byte[] getData() {
    return this.data;
  }

  /**
   * 取得文件对象
   *
   */
  public File getFile() {
    return this.file;
  }

  /**
   * 获取文件名
   *
   */
  public String getFilname() {
    return this.filname;
  }

  /**
   * 获取输入流
   *
   */
  public InputStream getInStream() {
    return this.inStream;
  }

  /**
   * 获取参数名称
   *
   */
  public String getParameterName() {
    return this.parameterName;
  }

  /**
   * 设置内容类型
   * @param contentType
   */
  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  /**
   * 设置文件名
   * @param filname
   */
  public void setFilname(String filname) {
    this.filname = filname;
  }

  /**
   * 设置表单字段名称
   */
  public void setParameterName(String parameterName) {
    this.parameterName = parameterName;
  }
}
