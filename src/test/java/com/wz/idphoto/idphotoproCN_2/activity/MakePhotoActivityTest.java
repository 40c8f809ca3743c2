package com.wz.idphoto.idphotoproCN_2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.wz.idphoto.idphotoproCN_2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MakePhotoActivityTest {

    /**
     * Folder relative to external storage where the activity saves photos and PaymentActivity
     * reads them.
     */
    static final String PHOTOS = "IDPhotoPro_photos/";
    private final MockWebServer server = new MockWebServer();
    /** Answers by path prefix; anything else is a 404. */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Filled on the server's thread and read on the test thread, hence a copy-on-write list.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private byte[] photo;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // The first key that prefixes the path wins, and ConcurrentHashMap has no fixed
                // order. Keys must therefore not prefix each other's request paths.
                for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
                    if (request.getPath().startsWith(answer.getKey())) {
                        return answer.getValue();
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 picks a free port; the URL below uses whichever port was chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("idphoto.server", "http://127.0.0.1:" + server.getPort());
        // A 600x800 JPEG whose exact bytes are later compared with the Base64 "file" field the
        // activity sends.
        photo = jpeg(600, 800);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Clears an answer a test set but never used, so it cannot reach a later test's payV2.
        PayTask.answerNext(null);
    }

    /**
     * A new BufferedImage is all black; tests use only the encoded size, such as a width of 295
     * versus 600.
     */
    static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each time so posted
     * callbacks run. It then fails with "timed out" if the condition still does not hold.
     */
    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static AlertDialog awaitDialog(String message) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets work the button handler posts, such as finishing the
        // activity, run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecordedRequest request(String pathPrefix) throws Exception {
        // Waits for a matching request, then returns the first one. A prefix such as
        // "/api/orderStr/1001" would also match a later "/api/orderStr/10010".
        await(() -> requests.stream().anyMatch(r -> r.getPath().startsWith(pathPrefix)));
        return requests.stream().filter(r -> r.getPath().startsWith(pathPrefix)).findFirst().get();
    }

    /** The JSON body of the first request to the path. */
    private Map<?, ?> sent(String pathPrefix) throws Exception {
        // readUtf8 consumes the recorded body, so calling this twice for the same request reads an
        // empty body the second time.
        return new Gson().fromJson(request(pathPrefix).getBody().readUtf8(), Map.class);
    }

    private MakePhotoActivity start(String type, String imageUri, String specName) {
        // specs "7" comes back as spec_id in the predict body, as makesPhotoFromCameraFile checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakePhotoActivity.class)
                .putExtra("image_uri", imageUri).putExtra("type", type).putExtra("specs", "7")
                .putExtra("spec_name", specName).putExtra("spec_spec", "295x413px");
        // setup() takes the activity through create, start and resume, which is when it sends the
        // predict request.
        return Robolectric.buildActivity(MakePhotoActivity.class, intent).setup().get();
    }

    /**
     * Builds a flat JSON object of string values from key/value pairs, e.g. json("code", "200")
     * gives {"code":"200"}. Values are not escaped, which suits digits and Base64; an odd number
     * of arguments throws.
     */
    private static String json(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"").append(pairs[i + 1]).append('"');
        }
        return sb.append('}').toString();
    }

    private File answerPhoto() throws Exception {
        Base64.Encoder b64 = Base64.getEncoder();
        // All values, code included, are JSON strings; cut_image is 295 wide and print_image 600
        // wide, so widths show which image went where.
        answers.put("/api/predict", new MockResponse().setBody(json("code", "200", "order_id", "1001",
                "cut_image", b64.encodeToString(jpeg(295, 413)), "print_image", b64.encodeToString(jpeg(600, 400)),
                "has_print", "yes", "show_rate", "yes")));
        answers.put("/api/orderStr/", new MockResponse().setBody("out_trade_no=1001"));
        answers.put("/api/sign_string/", new MockResponse().setBody(json("code", "200", "sign_string", "s1")));
        // The "camera" photo is a file in the app's cache dir; its path is passed as the image_uri
        // extra.
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        write(camera, photo);
        return camera;
    }

    private MakePhotoActivity madePhoto() throws Exception {
        MakePhotoActivity activity = start("camera", answerPhoto().getPath(), "一寸蓝底");
        // textView6 becoming visible marks the result as shown. Waiting for sign_string as well
        // means pay clicks happen after signing has been requested.
        await(() -> activity.findViewById(R.id.textView6).getVisibility() == View.VISIBLE);
        request("/api/sign_string/");
        return activity;
    }

    private static int bitmapWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static File photoFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), PHOTOS + name);
    }

    private void awaitOrderScreen(MakePhotoActivity activity) throws Exception {
        // peek does not consume the intent, so getNextStartedActivity can still take it
        // afterwards.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("order_id"));
        assertEquals("payment", next.getStringExtra("type"));
    }

    @Test
    public void makesPhotoFromCameraFile() throws Exception {
        MakePhotoActivity activity = madePhoto();

        Map<?, ?> sent = sent("/api/predict");
        // "一寸蓝底" gives back_color "1"; sendsGalleryUriAndBackColourOfSpec covers red as "2" and
        // white as "0".
        assertEquals("1", sent.get("back_color"));
        assertEquals("7", sent.get("spec_id"));
        assertArrayEquals(photo, Base64.getDecoder().decode((String) sent.get("file")));
        assertEquals("GET", request("/api/orderStr/1001").getMethod());
        Map<?, ?> sign = sent("/api/sign_string/1001");
        assertEquals("android", sign.get("channel"));

        assertEquals(295, bitmapWidth(activity.findViewById(R.id.imageview1)));
        assertEquals(600, bitmapWidth(activity.findViewById(R.id.imageView2)));
        // Before payment the files carry a leading dot; paidOrderIsRecordedAndOpened expects the
        // dot-free names after paying, with the dot file gone.
        assertTrue(photoFile(".1001.jpg").isFile());
        assertTrue(photoFile(".1001_print.jpg").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_rate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_alipay).getVisibility());
    }

    @Test
    public void sendsGalleryUriAndBackColourOfSpec() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        write(picked, photo);
        String[][] cases = {{"二寸红底", "2"}, {"一寸白底", "0"}};
        for (String[] c : cases) {
            // Clearing lets sent() find this iteration's predict request instead of the previous
            // one's.
            requests.clear();
            start("gallery", Uri.fromFile(picked).toString(), c[0]);
            Map<?, ?> sent = sent("/api/predict");
            assertEquals(c[1], sent.get("back_color"));
            assertArrayEquals(photo, Base64.getDecoder().decode((String) sent.get("file")));
        }
    }

    private void failsAndCloses(File camera) throws Exception {
        MakePhotoActivity activity = start("camera", camera.getPath(), "一寸蓝底");
        clickOk(awaitDialog("制作照片失败"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPhotoShowsDialogThatClosesScreen() throws Exception {
        File camera = answerPhoto();
        // another code; a failed request; a failed sign_string request
        answers.put("/api/predict", new MockResponse().setBody(json("code", "400")));
        failsAndCloses(camera);

        // The test expects requests to this address to fail, covering the failed-request case.
        System.setProperty("idphoto.server", "http://127.0.0.1:9");
        failsAndCloses(camera);

        System.setProperty("idphoto.server", "http://127.0.0.1:" + server.getPort());
        // answerPhoto restores a successful predict, so only the 500 from sign_string causes the
        // failure.
        answerPhoto();
        answers.put("/api/sign_string/", new MockResponse().setResponseCode(500));
        failsAndCloses(camera);
    }

    @Test
    public void payAnswersOtherThan9000ShowTheirMessage() throws Exception {
        MakePhotoActivity activity = madePhoto();
        // A null lets payV2 answer its default status; both it and 8000 show the general failure
        // message.
        String[][] cases = {{null, "支付失败"}, {"6001", "支付取消"}, {"6002", "网络错误，支付失败"}, {"8000", "支付失败"}};
        for (String[] c : cases) {
            PayTask.answerNext(c[0]);
            activity.findViewById(R.id.button_pay).performClick();
            // Dismissing matters: awaitDialog matches showing dialogs, and the next case may
            // expect the same message.
            awaitDialog(c[1]).dismiss();
        }
        assertFalse(activity.isFinishing());
        // No pay answer other than 9000 opens the order screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidOrderIsRecordedAndOpened() throws Exception {
        MakePhotoActivity activity = madePhoto();
        PayTask.answerNext("9000");
        activity.findViewById(R.id.button_pay).performClick();
        await(() -> ShadowToast.showedToast("支付成功"));
        awaitOrderScreen(activity);

        // Paid order ids are kept as a comma-terminated list in the "orders" preferences, so one
        // order reads "1001,".
        assertEquals("1001,", activity.getSharedPreferences("orders", Context.MODE_PRIVATE).getString("orders", null));
        assertTrue(photoFile("1001.jpg").isFile());
        assertTrue(photoFile("1001_print.jpg").isFile());
        assertFalse(photoFile(".1001.jpg").exists());
    }

    @Test
    public void rateMakesPhotoFree() throws Exception {
        MakePhotoActivity activity = madePhoto();
        // Rating opens the store page for the app's package and hides the price, rate button and
        // Alipay icon. After that, pay opens the order screen without calling PayTask.
        activity.findViewById(R.id.button_rate).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.wz.idphoto.idphotoproCN_2", market.getDataString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_rate).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView6).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageView_alipay).getVisibility());

        activity.findViewById(R.id.button_pay).performClick();
        awaitOrderScreen(activity);
    }

    @Test
    public void shareResultMakesPhotoFree() throws Exception {
        MakePhotoActivity activity = madePhoto();
        // Called directly with RESULT_OK; the test expects this result to make the photo free, as
        // rating does.
        activity.onActivityResult(64207, MakePhotoActivity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_rate).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView6).getVisibility());

        activity.findViewById(R.id.button_pay).performClick();
        awaitOrderScreen(activity);
    }

    @Test
    public void checkoutOpensOrderOnlyWhenServerSays200() throws Exception {
        MakePhotoActivity activity = madePhoto();
        answers.put("/api/checkout/1001", new MockResponse().setBody(json("code", "402")));
        // postNonceToServer is called directly, without any UI; a code of 402 must give the
        // failure dialog.
        activity.postNonceToServer("nonce-1");
        awaitDialog("支付失败").dismiss();
        Map<?, ?> sent = sent("/api/checkout/1001");
        assertEquals("nonce-1", sent.get("payment_method_nonce"));

        System.setProperty("idphoto.server", "http://127.0.0.1:9");
        activity.postNonceToServer("nonce-2");
        awaitDialog("支付失败").dismiss();
        // Neither the 402 answer nor the failed connection starts the order screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        System.setProperty("idphoto.server", "http://127.0.0.1:" + server.getPort());
        answers.put("/api/checkout/1001", new MockResponse().setBody(json("code", "200")));
        activity.postNonceToServer("nonce-3");
        awaitOrderScreen(activity);
    }

    @Test
    public void clientTokenIsKeptOrFailureShown() throws Exception {
        MakePhotoActivity activity = madePhoto();
        answers.put("/token", new MockResponse().setBody("token-42"));
        activity.get_clientid(server.url("/token").toString());
        // resp_clientid holds the body of the token answer as plain text.
        await(() -> "token-42".equals(activity.resp_clientid));

        activity.get_clientid("http://127.0.0.1:9/token");
        assertNotNull(awaitDialog("支付失败，请重试!"));
    }

    @Test
    public void homeClosesScreen() throws Exception {
        MakePhotoActivity activity = madePhoto();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
