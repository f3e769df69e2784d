/*
 * Stand-in for the bill recognition engine, which is not part of this code and is not rebuilt.
 * It looks at the image it is given, finds no bill in it and says why.
 */
package recognition;

import android.graphics.Bitmap;

import com.meltalio.zm.array.BillArray;

public class BillRecognizer {
    public String reason;

    /** The bill in the image, or null with the reason set. */
    public BillArray recognize(Bitmap bitmap) {
        reason = "图片 " + bitmap.getWidth() + "x" + bitmap.getHeight() + " 中没有找到账单";
        return null;
    }
}
