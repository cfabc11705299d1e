/*
 * Resizes a bitmap by one uniform factor, so its aspect ratio is kept. The factor depends on how
 * the bitmap's size compares with a preferred width and height. scaleBitmapToDimension sorts the
 * size into one of six cases. calculateFactor then turns that case into a factor that is always
 * measured against the preferred width. The preferred height only takes part in the sorting.
 */
package com.valdario.helpers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ScalingPhotosHelper {

    public static Bitmap scaleBitmapToDimension(Bitmap jpegCropped, int prefferedWidth, int prefferedHeight) {
        Matrix matrix = new Matrix();
        matrix.set(new Matrix());
        // An identity matrix leaves the size unchanged, so the tests below see the input's own
        // dimensions.
        jpegCropped = Bitmap.createBitmap(jpegCropped, 0, 0, jpegCropped.getWidth(), jpegCropped.getHeight(), matrix, true);

        //classify the size of the bitmap; later cases take precedence
        int case_;
        // The tests run in order and the first match wins. A bitmap whose width equals the
        // preferred width therefore lands in case 5 or 4 before the square test is reached.
        if (jpegCropped.getWidth() == prefferedWidth && jpegCropped.getHeight() <= prefferedHeight) {//sirina jednaka, visina manja ili jednaka
            case_ = 5;
        } else if (jpegCropped.getWidth() == prefferedWidth && jpegCropped.getHeight() > prefferedHeight) {//sirina jednaka, a visina veca
            case_ = 4;
        } else if (jpegCropped.getWidth() <= prefferedWidth && jpegCropped.getHeight() == prefferedHeight) {//sirina manja, a visina jednaka
            case_ = 3;
        } else if (jpegCropped.getWidth() > prefferedWidth && jpegCropped.getHeight() == prefferedHeight) {// sirina veca, visina jednaka
            case_ = 2;
        } else if (jpegCropped.getWidth() == jpegCropped.getHeight()) {//kvadrat
            case_ = 1;
        } else {
            case_ = 0;
        }
        float factor = calculateFactor(case_, jpegCropped, prefferedWidth);
        matrix.reset();
        // Equal x and y factors keep the aspect ratio, and the true flag below asks for filtered
        // scaling.
        matrix.postScale(factor, factor);
        jpegCropped = Bitmap.createBitmap(jpegCropped, 0, 0, jpegCropped.getWidth(), jpegCropped.getHeight(), matrix, true);
        matrix.reset();
        return jpegCropped;
    }

    // scale factor for the given size case, relative to the preferred width
    private static float calculateFactor(int case_, Bitmap jpegCropped, int width) {
        float factor;
        switch (case_) {
            case 1://kvadrat--kvadratna slika
                // A square is scaled so both sides equal the preferred width. For example, 300x300
                // with width 512 gives a factor of about 1.71 and a 512x512 result.
                factor = (float) width / jpegCropped.getHeight();
                break;
            case 2:
                factor = (float) width / jpegCropped.getWidth();
                break;
            case 3:
                factor = 1;
                break;
            case 4:
                // The width already matches, so dividing by the larger height shrinks the bitmap.
                // For example, 512x600 with width 512 gives about 0.853, roughly 437x512.
                factor = (float) width / jpegCropped.getHeight();
                break;
            case 5:
                factor = 1;
                break;
            default:
                // In the default case, 1024x300 with width 512 takes this branch: factor 0.5,
                // giving 512x150. 400x800 takes the next branch: factor 0.64, giving 256x512.
                // 200x100 takes the smaller of 2.56 and 5.12, giving 512x256.
                if (jpegCropped.getWidth() > width) {
                    factor = (float) width / jpegCropped.getWidth();
                } else if (jpegCropped.getHeight() > width) {
                    factor = (float) width / jpegCropped.getHeight();
                } else {
                    float widthFactor = (float) width / jpegCropped.getWidth();
                    float heightFactor = (float) width / jpegCropped.getHeight();
                    factor = Math.min(widthFactor, heightFactor);
                }
                break;
        }
        return factor;
    }
}
