/*
 * Writes JPEGs into IDPhotoPro_photos on Robolectric's external storage, then opens
 * PaymentActivity with an order_id. It checks that the id text contains the order id and that the
 * photo and print views show the 295- and 600-wide files. An order with no print file leaves
 * order_print without a drawable. The up button finishes the screen.
 */
package com.wz.idphoto.idphotoproCN_2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.wz.idphoto.idphotoproCN_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private PaymentActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("order_id", orderId).putExtra("type", "payment");
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    @Test
    public void showsOrderWithPhotoAndPrintSheetWhenPresent() throws Exception {
        File photos = new File(Environment.getExternalStorageDirectory(), MakePhotoActivityTest.PHOTOS);
        MakePhotoActivityTest.write(new File(photos, "77.jpg"), MakePhotoActivityTest.jpeg(295, 413));
        MakePhotoActivityTest.write(new File(photos, "77_print.jpg"), MakePhotoActivityTest.jpeg(600, 400));
        // Order 78 gets a photo but no print sheet, for the missing-file case below.
        MakePhotoActivityTest.write(new File(photos, "78.jpg"), MakePhotoActivityTest.jpeg(295, 413));

        PaymentActivity activity = open("77");
        assertTrue(((TextView) activity.findViewById(R.id.order_id)).getText().toString().contains("77"));
        ImageView photo = activity.findViewById(R.id.order_photo);
        assertEquals(295, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        ImageView print = activity.findViewById(R.id.order_print);
        assertEquals(600, ((BitmapDrawable) print.getDrawable()).getBitmap().getWidth());

        // The null drawable relies on the layout giving order_print no image of its own.
        assertNull(((ImageView) open("78").findViewById(R.id.order_print)).getDrawable());
    }

    @Test
    public void homeClosesOrderScreen() {
        PaymentActivity activity = open("77");
        // The home item finishes the screen whether or not any order files exist.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
