/*
 * Parses a UTF-8 XML update descriptor into a value object holding the target version code,
 * version name, download URL and update log. parse walks the pull-parser events once. A start tag
 * named android, matched case-insensitively, creates the object, and the four known child tags
 * fill it only after that. The input stream is closed whatever happens, and XML errors are
 * rethrown as MyException.
 */
package nin.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import nin.common.MyException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UpdateUtil {
  public static final String ENCODIGN = "UTF-8";

  // 升级到此版本号
  private int versionCode;
  // 升级到版本名
  private String versionName;
  private String downloadUrl;
  private String updateLog;

  public static UpdateUtil parse(final InputStream is)
    throws IOException, MyException {
    UpdateUtil updateUtil = null;

    final XmlPullParser parser = Xml.newPullParser();
    try {
      parser.setInput(is, ENCODIGN);
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        // getName is null for text and other non-tag events, but it is only dereferenced under
        // START_TAG.
        final String tag = parser.getName();
        switch (eventType) {
        case XmlPullParser.START_TAG:
          // A second android tag replaces the object, so only values read after the last one are
          // kept.
          if (tag.equalsIgnoreCase("android")) {
            updateUtil = new UpdateUtil();
          } else if (updateUtil != null) {
            if (tag.equalsIgnoreCase("versionCode")) {
              // nextText consumes the element text and leaves the parser on its END_TAG, and the
              // next() below moves past it.
              updateUtil
                .setVersionCode(StringUtil.parseInt(
                  parser.nextText(), 0));
            } else if (tag.equalsIgnoreCase("versionName")) {
              updateUtil.setVersionName(parser.nextText());
            } else if (tag.equalsIgnoreCase("downloadUrl")) {
              updateUtil.setDownloadUrl(parser.nextText());
            } else if (tag.equalsIgnoreCase("updateLog")) {
              updateUtil.setUpdateLog(parser.nextText());
            }
          }
          break;
        }
        eventType = parser.next();
      }
    } catch (final XmlPullParserException e) {
      throw MyException.xml(e);
    } finally {
      is.close();
    }

    // Returns null when no android tag appears, so callers must check before reading fields.
    return updateUtil;
  }

  public final String getDownloadUrl() {
    return downloadUrl;
  }

  public final String getUpdateLog() {
    return updateLog;
  }

  public final int getVersionCode() {
    return versionCode;
  }

  public final String getVersionName() {
    return versionName;
  }

  public final void setDownloadUrl(final String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public final void setUpdateLog(final String updateLog) {
    this.updateLog = updateLog;
  }

  public final void setVersionCode(final int versionCode) {
    this.versionCode = versionCode;
  }

  public final void setVersionName(final String versionName) {
    this.versionName = versionName;
  }

}
