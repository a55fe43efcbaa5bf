/*
 * Downscales an image file to fit inside a maximum width and height while keeping its aspect
 * ratio, applies its EXIF rotation, and writes the result to a target path in the chosen format
 * and quality. compressImage creates the target folder, then streams out the bitmap produced by
 * decodeSampledBitmapFromFile. That method reads only the bounds first, picks a power-of-two
 * sample size with calculateInSampleSize, decodes the smaller bitmap, and draws it scaled onto a
 * canvas of the exact target size.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 压缩图片
     *
     * @param imageSource    原始图片文件
     * @param maxWidth       最大宽度
     * @param maxHeight      最大高度
     * @param compressFormat 压缩后图片格式
     * @param quality        压缩后图片质量
     * @param imageUri       压缩后图片路径
     */
    static File compressImage(File imageSource, float maxWidth, float maxHeight,
                              Bitmap.CompressFormat compressFormat, int quality, String imageUri) throws IOException {
        File compressFile = new File(imageUri);
        File folder = compressFile.getParentFile();
        // getParentFile returns null for a bare file name with no directory, so imageUri must
        // include a folder.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageUri);
            decodeSampledBitmapFromFile(imageSource, maxWidth, maxHeight).compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
        return new File(imageUri);
    }

    /**
     * 根据大小等比压缩图片，防止OOM
     *
     * @param imageFile 原始图片文件
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return Bitmap
     * @throws IOException
     */
    static Bitmap decodeSampledBitmapFromFile(File imageFile, float maxWidth, float maxHeight) throws IOException {

        Bitmap tempTarget, targetBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        tempTarget = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // Fits the image inside the box by its tighter side: a 4000x3000 image with a max of
        // 800x800 has ratio 1.33, above 1, so it scales by 800/4000 = 0.2 to 800x600; images
        // already inside the box keep their size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

        // Set sample size to a power of two
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            // 加载位图
            tempTarget = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            // 创建目标位图
            targetBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // 创建canvas
        float scaleX = actualWidth / (float) options.outWidth;
        float scaleY = actualHeight / (float) options.outHeight;
        float pivotX = actualWidth / 2.0f;
        float pivotY = actualHeight / 2.0f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(targetBitmap);
        canvas.setMatrix(matrix);

        canvas.drawBitmap(tempTarget, pivotX - tempTarget.getWidth() / 2, pivotY - tempTarget.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        tempTarget.recycle();

        // 检测图像旋转角度
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrixToRotate = new Matrix();

            // EXIF orientation codes 6, 3 and 8 map to rotations of 90, 180 and 270 degrees; any
            // other value leaves an identity matrix, and the copy below is made in every case.
            if (orientation == 6) {
                matrixToRotate.postRotate(90);
            } else if (orientation == 3) {
                matrixToRotate.postRotate(180);
            } else if (orientation == 8) {
                matrixToRotate.postRotate(270);
            }

            targetBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, targetBitmap.getWidth(), targetBitmap.getHeight(), matrixToRotate, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return targetBitmap;
    }

    /**
     * 内存计算
     *
     * @param options   BitmapFactory.Options
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubles the sample size while half the source divided by it still covers the target: for
        // 4000x3000 into 800x600, the value 2 passes (750 ≥ 600, 1000 ≥ 800) and becomes 4, then
        // 375 < 600 stops the loop, giving 4.
        if (height > maxHeight || width > maxWidth) {
            inSampleSize = 2;

            // 计算最大的inSampleSize值
            while ((height / 2) / inSampleSize >= maxHeight && (width / 2) / inSampleSize >= maxWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
