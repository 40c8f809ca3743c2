/*
 * Shows one order, chosen by the "order_id" intent extra. It sets the order-id text, then looks in
 * IDPhotoPro_photos on external storage for "<id>.jpg" and "<id>_print.jpg". Each file that exists
 * is decoded into its own ImageView; a missing file leaves that view as the layout defines it. The
 * up button closes the screen.
 */
package com.wz.idphoto.idphotoproCN_2.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.wz.idphoto.idphotoproCN_2.R;

import java.io.File;

/**
 * 订单详情: the order that MakePhotoActivity.jumpToOrderInfo opens, with its photo and, when
 * present, its print sheet.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // With no "order_id" extra this is null, and the concatenations below then look for
        // "null.jpg" and "null_print.jpg".
        String order_id = getIntent().getStringExtra("order_id");
        TextView tx = findViewById(R.id.order_id);
        tx.setText(getString(R.string.order_id, order_id));

        File photo = new File(Environment.getExternalStorageDirectory(), "IDPhotoPro_photos/" + order_id + ".jpg");
        // Checking exists() first means an order that has no print sheet (or no photo yet) shows
        // only what is on disk instead of being given a null bitmap.
        if (photo.exists()) {
            ImageView img = findViewById(R.id.order_photo);
            img.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
        }
        File print = new File(Environment.getExternalStorageDirectory(), "IDPhotoPro_photos/" + order_id + "_print.jpg");
        if (print.exists()) {
            ImageView img1 = findViewById(R.id.order_print);
            img1.setImageBitmap(BitmapFactory.decodeFile(print.getPath()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow only finishes this screen, returning to whatever started it;
                // nothing is passed back.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
