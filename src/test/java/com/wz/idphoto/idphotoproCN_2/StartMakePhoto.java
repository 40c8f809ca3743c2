/*
 * Drives MakePhotoActivity under Robolectric from system properties and prints what each screen
 * shows. It uses the "server" property or starts a local PhotoServer, publishes that URL as
 * idphoto.server, builds the launch intent, then clicks each view id listed in "clicks". After the
 * launch and after every click, show waits for the main looper to go quiet and prints the visible
 * views, open alert dialogs, any new toast, the files in IDPhotoPro_photos and any activity
 * started. When that activity is PaymentActivity, it is built from the same intent and printed in
 * turn. toastsSeen is kept across show calls.
 */
package com.wz.idphoto.idphotoproCN_2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wz.idphoto.idphotoproCN_2.activity.MakePhotoActivity;
import com.wz.idphoto.idphotoproCN_2.activity.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import photoserver.PhotoServer;

/**
 * The host's part: starts MakePhotoActivity as the app's own caller would, prints what each screen
 * shows, and clicks the given views. Not a test; see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMakePhoto {

    /**
     * Number of toasts already printed; ShadowToast keeps every toast, so show prints only when
     * this count has grown. If two toasts appear between prints, only the latest text is printed.
     */
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server");
        if (server == null) {
            // Port 0 lets the server pick any free port; url() then reports the port it got.
            server = new PhotoServer(0).url();
        }
        System.setProperty("idphoto.server", server);
        System.out.println("server: " + server);

        // The "photo" property is required: new File(null) throws a NullPointerException.
        String photo = new File(System.getProperty("photo")).getAbsolutePath();
        String type = System.getProperty("type", "camera");
        // "camera" passes the plain absolute path, and any other type passes a file: Uri string;
        // specs, spec_name and spec_spec default to a blue one-inch spec.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakePhotoActivity.class)
                .putExtra("image_uri", type.equals("camera") ? photo : Uri.fromFile(new File(photo)).toString())
                .putExtra("type", type)
                .putExtra("specs", System.getProperty("specs", "1"))
                .putExtra("spec_name", System.getProperty("spec_name", "一寸蓝底"))
                .putExtra("spec_spec", System.getProperty("spec_spec", "295x413px"));
        Activity activity = Robolectric.buildActivity(MakePhotoActivity.class, intent).setup().get();
        show(activity);
        String clicks = System.getProperty("clicks", "");
        // An empty "clicks" must give no clicks, because "".split(",") yields one empty id rather
        // than none; trim() allows "a, b".
        for (String id : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            System.out.println("== click " + id);
            activity.findViewById(activity.getResources().getIdentifier(id.trim(), "id", activity.getPackageName())).performClick();
            show(activity);
        }
    }

    /** Runs the main looper until no progress dialog has shown for 1.5 s, then prints the screen. */
    private void show(Activity activity) throws InterruptedException {
        // quietSince is reset whenever a progress dialog is still showing, so the wait ends 1.5 s
        // after it was last seen. Example: a dialog up for 3 s gives about 4.5 s of waiting. The
        // 60 s deadline ends the wait either way.
        long quietSince = System.currentTimeMillis(), deadline = quietSince + 60000;
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            // Runs the tasks that background work has posted to the main thread, such as network
            // results, so the screen is printed after they land.
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing())) {
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("-- " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : ""));
        // One list covers both screens' views; ids not in the current activity's layout give null
        // and are skipped.
        for (String id : new String[] {"imageview1", "imageView2", "order_id", "order_photo", "order_print",
                "button_rate", "button_pay", "textView6", "imageView_alipay"}) {
            View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
            if (view == null || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            String shows = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            // An ImageView is not a TextView, so for images this replaces the empty text. A bitmap
            // prints as "photo WxH", no drawable as "empty" and any other drawable as "art".
            if (view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();
                Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                shows = bitmap != null ? "photo " + bitmap.getWidth() + "x" + bitmap.getHeight()
                        : drawable == null ? "empty" : "art";
            }
            System.out.println(id + ": visible, " + shows);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is itself an AlertDialog, so it is excluded here to print only
            // message dialogs.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // list() is null when the folder does not exist yet, which prints as "none".
        String[] files = new File(Environment.getExternalStorageDirectory(), "IDPhotoPro_photos").list();
        System.out.println("files in IDPhotoPro_photos: " + (files == null ? "none" : Arrays.toString(files)));
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // printed only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("started: " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData())
                    + (next.getExtras() != null ? " " + next.getExtras() : ""));
        }
        // Recursing into the order screen prints it with the same waiting and the same view list.
        if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(PaymentActivity.class.getName())) {
            show(Robolectric.buildActivity(PaymentActivity.class, next).setup().get());
        }
    }
}
