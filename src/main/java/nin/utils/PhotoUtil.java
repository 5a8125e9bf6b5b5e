/*
 * Prepares images for upload and sends them. Images on disk are decoded in two passes: one reads
 * only the bounds, the other decodes with a subsample factor. Each image is then scaled to a
 * target size, re-compressed in memory and written into the select_image folder under the app's
 * files directory. uploadPhoto posts a file as a multipart form. Static fields carry shared state:
 * compressFormat and bitmapMaxWidth steer encoding and thumbnail size, the first bitmapToFile
 * overload records its output path in UPLOAD_LOCAL_SMALL_ADDRESS, and isImageUpload gates every
 * upload.
 */
package nin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nin.common.MyApplication;

public class PhotoUtil {

    //这个是上传图片的路径,的压缩后的最小路径
    public static String UPLOAD_LOCAL_SMALL_ADDRESS;
    public static String imageUploadPath;
    /**
     * Callers must set this to true before every upload call, or uploadPhoto returns null without
     * connecting.
     */
    public static boolean isImageUpload = false;

    public static final String SUCCESS = "success";

    public static final String FAIL = "fail";

    /**
     * Side length in pixels of the square thumbnail built by getThumbUploadPath.
     */
    public static int bitmapMaxWidth = 120;

    public static String IMAGE_UPLOAD_SERVER_PATH;

    public static String SELECT_IMAGE_CACHE_FILE_NAME = "select_image";

    /**
     * Read by compressBitmap and by bitmapToFile(Bitmap, int, String); the other bitmapToFile
     * overload always writes JPEG.
     */
    public static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Divides the shorter side by reqWidth and rounds, so the decoded shorter side lands near
     * reqWidth. Example: a 4000x3000 image with reqWidth 1440 gives round(3000/1440) = 2. An image
     * no larger than reqWidth on both sides gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqWidth || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqWidth);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Encodes and decodes again so the returned bitmap carries the compression loss: kb of 500 or
     * more gives quality 60, and 100 to 499 gives quality 80.
     */
    private static Bitmap compressBitmap(Bitmap image, int kb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (kb >= 500) {
            image.compress(compressFormat, 60, baos);
        } else if (kb >= 100) {
            image.compress(compressFormat, 80, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());          //把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);
    }


    /**
     * 保存bitmap2文件
     */
    public static File bitmapToFile(Bitmap bitmap,int quality, String fileName) {
        // The .jpg suffix is added whatever compressFormat is set to.
        File patchFile = new File(MyApplication.me().getFilesDir() + File.separator + SELECT_IMAGE_CACHE_FILE_NAME
                + File.separator + fileName + ".jpg");
        try {
            patchFile.createNewFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(compressFormat, quality, baos);
            byte[] bitmapdata = baos.toByteArray();

            FileOutputStream fos = new FileOutputStream(patchFile);
            fos.write(bitmapdata);
            fos.close();
            // Recorded only after a successful write; on IOException the stack trace is printed
            // and the File is still returned.
            UPLOAD_LOCAL_SMALL_ADDRESS = patchFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return patchFile;
    }


    /**
     * Same target path as the other overload, but streams JPEG straight to the file and leaves
     * UPLOAD_LOCAL_SMALL_ADDRESS unchanged; a FileNotFoundException is printed and the File is
     * still returned.
     */
    public static File bitmapToFile(Bitmap bitmap, String file_name, int quality) {
        FileOutputStream fos = null;
        File file = new File(MyApplication.me().getFilesDir() + File.separator + SELECT_IMAGE_CACHE_FILE_NAME
                + File.separator + file_name + ".jpg");
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * get thumbnail bitmap from the given path
     */
    public static Bitmap getThumbUploadPath(String uploadPath) throws Exception {
        int requestReqHeight, requestReqWidth;

        //请求的尺寸
        requestReqHeight = bitmapMaxWidth;
        requestReqWidth = requestReqHeight;


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight, so the sample
        // size is chosen before the full decode.
        BitmapFactory.decodeFile(uploadPath, options);

        //根据实际得的得到图片压缩率
        options.inSampleSize = calculateInSampleSize(options, requestReqWidth);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(uploadPath, options);
        // Both sides are bitmapMaxWidth, so the result is always square and a non-square source is
        // stretched; compressBitmap then uses quality 80.
        bitmap = Bitmap.createScaledBitmap(bitmap, requestReqHeight, requestReqWidth, false);

        bitmap = compressBitmap(bitmap, 100);
        //设置四个角落的圆角
        bitmap = ImageUtil.toRoundCorner(bitmap, bitmapMaxWidth);
        return bitmap;
    }


    /**
     * 保存原始文件 ,保存按照大小缩放的文件，返回用被显示的小的缩放的图片
     *
     * @param bitmapPath 图片路径
     * @param fileName   保存的文件名
     */
    public static Bitmap saveBitmap2Files(String bitmapPath, String fileName) {
		/*保存原始文件*/
        saveBitmap2Files(bitmapPath, fileName + "_origin", 1080, 1440, 500);
		/*保存用于显示的小图*/
        return saveBitmap2Files(bitmapPath, fileName, 144, 192, 100);
    }


    /**
     * 保存长方形或者正方形的图片
     *
     * @param bitmapUri 图片路径
     * @param fileName  保存的文件名
     * @param minWidth  未使用
     * @param maxWidth  最长边的上限
     * @param minKB     压缩等级
     */
    public static Bitmap saveBitmap2Files(String bitmapUri, String fileName, int minWidth, int maxWidth, int minKB) {

        // The bounds-only decode gives the real size, which decides whether the image needs
        // shrinking.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapUri, options);
        int height = options.outHeight;
        int width = options.outWidth;

        Bitmap bitmap;
        //根据实际得的得到图片压缩率
        if (height > maxWidth || width > maxWidth) {
            // The long side becomes maxWidth and the short side keeps the aspect ratio with
            // integer division. Example: a 3000-wide, 4000-tall photo with maxWidth 1440 gives
            // 3000*1440/4000 = 1080, so 1080x1440.
            int longSide, shortSide;

            if (height > width) {

                //高度拉长
                longSide = maxWidth;

                //宽度缩减
                shortSide = width * longSide / height;

                // Subsampling keeps the full decode small; createScaledBitmap then sets the exact
                // size.
                options.inSampleSize = calculateInSampleSize(options, maxWidth);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(bitmapUri, options);
                bitmap = Bitmap.createScaledBitmap(bitmap, shortSide, longSide, false);
            } else {
                //宽度拉长
                longSide = maxWidth;

                //高度缩减
                shortSide = height * longSide / width;

                options.inSampleSize = calculateInSampleSize(options, maxWidth);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(bitmapUri, options);
                bitmap = Bitmap.createScaledBitmap(bitmap, longSide, shortSide, false);
            }

            // The two-argument wrapper passes 500 for the _origin copy (quality 60) and 100 for
            // the display copy (quality 80).
            bitmap = compressBitmap(bitmap, minKB);

            // The file is written at quality 100 over the loss already applied, and the caller
            // gets the in-memory compressed bitmap, not the file.
            bitmapToFile(bitmap, 100, fileName);
        } else {
            // Images within maxWidth keep their original size and are only re-compressed.
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeFile(bitmapUri, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            bitmap = compressBitmap(bitmap, minKB);
            bitmapToFile(bitmap, 100, fileName);
        }
        return bitmap;
    }

    /**
     * 上传单个文件到服务器
     */
    public static String uploadPhoto(File file, String RequestURL) {

        // Uploads happen only while isImageUpload is true; otherwise the result is null. The flag
        // is cleared once the server has answered.
        if (!PhotoUtil.isImageUpload) {
            return null;
        }

        // The body is an opening --***** line, a part header for field file1 with the file name, a
        // blank line, the raw bytes, then the closing --*****-- line.
        String BOUNDARY = "*****";
        String end = "\r\n";
        String preFix = "--";
        try {
            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
            conn.setConnectTimeout(5000);// 5 seconds timeout
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            ds.writeBytes(preFix + BOUNDARY + end);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file1\";filename=\"" + file.getName() + "\"" + end);
            ds.writeBytes(end);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                ds.write(buffer, 0, len);
            }
            ds.writeBytes(end);
            ds.writeBytes(preFix + BOUNDARY + preFix + end);
            fis.close();
            ds.flush();
            //获取服务器返回的结果

            InputStream _inStream = conn.getInputStream();
            int ch;
            StringBuffer response = new StringBuffer();
            // Each byte is appended as one char without charset decoding.
            while ((ch = _inStream.read()) != -1) {
                response.append((char) ch);
            }
            _inStream.close();
            ds.close();
            conn.disconnect();
            isImageUpload = false;
            //看看有没有success字眼
            if (response.indexOf(SUCCESS.toLowerCase()) >= 0 || response.indexOf(SUCCESS.toUpperCase()) >= 0) {
                return SUCCESS;
            }
        } catch (Exception e) {
            // Any failure, including a bad URL or an unreadable file, shows this toast (on the main
            // thread) and returns an error string instead of throwing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    UIUtil.createToast(MyApplication.me(), "服务器连接失败!");
                }
            });
            return "Connection Server Error";
        }
        return FAIL;
    }

    /**
     * Returns null when the path does not exist or isImageUpload is false; exceptions from
     * thumbnail creation reach the caller.
     */
    public static String uploadPhoto(String filePath, String RequestURL, boolean isCompress) throws Exception {
        String result = null;
        File file = new File(filePath);
        if (file.exists()) {
            String fileName = file.getName();

            if (isCompress) {
                Bitmap thumbBitmap = getThumbUploadPath(filePath);
                // The name keeps its original extension before .jpg is added, so photo.png becomes
                // photo.png.jpg.
                File saveFile = bitmapToFile(thumbBitmap ,100, fileName);
                result = uploadPhoto(saveFile, RequestURL);
            } else {
                result = uploadPhoto(file, RequestURL);
            }
        }

        return result;
    }

}
