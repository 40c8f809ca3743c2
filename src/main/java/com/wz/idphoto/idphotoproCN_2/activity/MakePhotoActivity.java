/*
 * Builds an ID photo from an image handed in by the launching screen, then takes the user through
 * Alipay payment for it. onCreate base64-encodes the image and posts it, with the chosen spec, to
 * the server's predict endpoint. Each network call runs on an OkHttp background thread, stores its
 * body in a field and posts a numbered Message to the handler field, which does all UI work on the
 * main thread. On a good predict reply the handler saves the cut and print images as dot-prefixed
 * files under IDPhotoPro_photos, requests the Alipay order string and a sign string for the order,
 * and shows the buttons. The pay button runs PayTask on a worker thread and returns its result as
 * message 11; success, or the rate path, ends in jumpToOrderInfo, which records the order, renames
 * the files to visible names and opens PaymentActivity.
 */
package com.wz.idphoto.idphotoproCN_2.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wz.idphoto.idphotoproCN_2.R;
import com.wz.idphoto.idphotoproCN_2.bean.CheckOutBean;
import com.wz.idphoto.idphotoproCN_2.bean.PhotosBean;
import com.wz.idphoto.idphotoproCN_2.bean.SignStringBean;
import com.wz.idphoto.idphotoproCN_2.utils.Base64Util;
import com.wz.idphoto.idphotoproCN_2.utils.PayResult;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expects the extras image_uri, specs, spec_name, spec_spec and type; the network results it
 * gathers are kept in fields that pass between the callbacks and the handler.
 */
public class MakePhotoActivity extends AppCompatActivity {

    /**
     * One dialog shared by every loading phase; showProgressDialog creates it lazily and reuses
     * it, so a later show call only updates its message.
     */
    private ProgressDialog progressDialog;
    /**
     * Media type for every POST body this screen sends: predict, sign_string and checkout.
     */
    public static final MediaType JSON=MediaType.parse("application/json; charset=utf-8");
    //服务器地址, the system property idphoto.server when set
    static String server(){
        return System.getProperty("idphoto.server","http://203.0.113.10:10900");
    }
    private ImageView img;
    private ImageView img1;
    private Button rate_btn;
    private Button payment_btn;

    /**
     * Built on the main thread while the activity is constructed, so handleMessage runs there; the
     * OkHttp callbacks and timer threads only post to it. Codes: 1/2 predict success/failure, 4
     * client id failure, 5/6 checkout success/failure, 7 open the payment screen, 8/9 sign string
     * success/failure, 10 end loading, 11 Alipay result.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case 1:
                    Gson gson=new Gson();
                    // run()'s callback writes resp before it posts message 1, so resp holds the
                    // predict response body here.
                    PhotosBean pb = gson.fromJson(resp,PhotosBean.class);
                    // Goes on only if the server answered code 200 and both planned file names
                    // resolve directly inside IDPhotoPro_photos. An order id containing '/' puts a
                    // file one folder deeper, fails the check and is handled like a server error.
                    if(pb.getCode().equals("200")
                            && isInsidePhotoDir(Environment.getExternalStorageDirectory()+"/IDPhotoPro_photos/."+pb.getOrder_id()+".jpg")
                            && isInsidePhotoDir(Environment.getExternalStorageDirectory()+"/IDPhotoPro_photos/."+pb.getOrder_id()+"_print.jpg")){

                        // The Alipay order string fetched here lands in orderInfo, which the pay
                        // button later hands to PayTask; until that reply arrives orderInfo stays
                        // null.
                        String url2=server()+"/api/orderStr/"+pb.getOrder_id();
                        try {
                            get_sign_string_ali(url2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sends is_type 1 and channel android for the same order. This request
                        // runs alongside the order-string request with no ordering between them; a
                        // good reply posts 8, which stores sign_string, and a failure posts 9,
                        // which closes the screen.
                        String url3=server()+"/api/sign_string/"+pb.getOrder_id();
                        Map<String,String> map=new HashMap<>();
                        map.put("is_type","1");
                        map.put("channel","android");
                        String data2=gson.toJson(map);
                        try {
                            get_sign_string(url3,data2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Ends the loading dialog one second later through message 10, without
                        // waiting for either request above; the Timer cancels its own thread after
                        // its single run.
                        final Message msg1=new Message();
                        msg1.obj="alert";
                        msg1.what=10;
                        final Timer timer1=new Timer();
                        TimerTask task1=new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendMessage(msg1);
                                timer1.cancel();
                            }
                        };
                        timer1.schedule(task1,1000);

                        //将base64的数据解码，并应用在imgeview上
                        Bitmap bmp1=stringtoBitmap(pb.getCut_image());
                        img=findViewById(R.id.imageview1);
                        img.setImageBitmap(bmp1);

                        String filePath1=Environment.getExternalStorageDirectory()+"/IDPhotoPro_photos/."+pb.getOrder_id()+".jpg";
                        // The cut image is always saved under the hidden dot-prefixed name, which
                        // jumpToOrderInfo renames later; for order id A1 the file is
                        // IDPhotoPro_photos/.A1.jpg.
                        Base64Util.base64ToFile(pb.getCut_image(),filePath1 );

                        // The print preview is shown even when has_print is not "yes"; only the
                        // file write and print_img_uri depend on that flag.
                        Bitmap bmp2=stringtoBitmap(pb.getPrint_image());
                        img1=findViewById(R.id.imageView2);
                        img1.setImageBitmap(bmp2);
                        if(pb.getHas_print().equals("yes")){
                            String filePath2=Environment.getExternalStorageDirectory()+"/IDPhotoPro_photos/."+pb.getOrder_id()+"_print.jpg";
                            Base64Util.base64ToFile(pb.getPrint_image(),filePath2 );
                            print_img_uri=filePath2;
                        }

                        // These fields carry the order into jumpToOrderInfo, postNonceToServer and
                        // the payment screen; order_id stays null until message 1 succeeds.
                        cut_img_uri=filePath1;
                        order_id=pb.getOrder_id();

                        // Both branches make the same rate button, text and Alipay image visible
                        // and bind the same click action, so show_rate does not change what
                        // appears.
                        if(pb.getShow_rate().equals("yes")){
                            rate_btn.setVisibility(View.VISIBLE);
                            rate_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An empty marketPkg leaves the store intent open to any app
                                    // that handles market links.
                                    launchAppDetail("com.wz.idphoto.idphotoproCN_2", "");
                                }
                            });
                            TextView tx = findViewById(R.id.textView6);
                            tx.setVisibility(View.VISIBLE);

                            ImageView img_a = findViewById(R.id.imageView_alipay);
                            img_a.setVisibility(View.VISIBLE);
                        }else{
                            rate_btn.setVisibility(View.VISIBLE);
                            rate_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    launchAppDetail("com.wz.idphoto.idphotoproCN_2", "");
                                }
                            });
                            TextView tx = findViewById(R.id.textView6);
                            tx.setVisibility(View.VISIBLE);

                            ImageView img_a = findViewById(R.id.imageView_alipay);
                            img_a.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // Any code other than 200 ends loading, logs the code and closes the
                        // screen once the dialog's button is tapped.
                        dismissProgressDialog();
                        Log.e("error_code",pb.getCode());
                        new AlertDialog.Builder(MakePhotoActivity.this)
                                .setTitle("错误")
                                .setMessage("制作照片失败")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create().show();
                    }
                    break;
                // The predict request failed at the network or HTTP level; the activity finishes
                // after the user confirms.
                case 2:
                    dismissProgressDialog();
                    new AlertDialog.Builder(MakePhotoActivity.this)
                            .setTitle("错误")
                            .setMessage("制作照片失败")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create().show();
                    break;
                // Posted only by get_clientid on a network failure; the dialog leaves the user on
                // this screen.
                case 4:
                    new AlertDialog.Builder(MakePhotoActivity.this)
                            .setTitle("错误")
                            .setMessage("支付失败，请重试!")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                    break;
                // Checkout reply: a body code of 200 moves on to jumpToOrderInfo, and anything
                // else shows a payment failure and stays here.
                case 5:
                    dismissProgressDialog();
                    Log.e("check_out",resp_checkout);

                    gson=new Gson();
                    CheckOutBean cb = gson.fromJson(resp_checkout,CheckOutBean.class);
                    if(cb.getCode().equals("200")){
                        jumpToOrderInfo();
                    }else{
                        new AlertDialog.Builder(MakePhotoActivity.this)
                                .setTitle("错误")
                                .setMessage("支付失败")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                    }
                    break;
                case 6:
                    dismissProgressDialog();
                    new AlertDialog.Builder(MakePhotoActivity.this)
                            .setTitle("错误")
                            .setMessage("支付失败")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                    break;
                // Sent by jumpToOrderInfo's timer 2.5 seconds after the files are renamed; this
                // dismisses the loading dialog that jumpToOrderInfo opened.
                case 7:
                    dismissProgressDialog();
                    Intent intent = new Intent(MakePhotoActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id",order_id);
                    intent.putExtra("type","payment");
                    startActivity(intent);
                    break;
                // A reply whose code is not 200 leaves sign_string as it was (null on first use)
                // and shows nothing.
                case 8:
                    gson=new Gson();
                    Log.e("sign_string",resp_sign_string);
                    SignStringBean sb = gson.fromJson(resp_sign_string,SignStringBean.class);
                    if(sb.getCode().equals("200")){
                        sign_string = sb.getSign_string();
                    }
                    break;
                // A sign string failure ends loading and closes the screen after the dialog, even
                // though the photo is already on display.
                case 9:
                    dismissProgressDialog();
                    new AlertDialog.Builder(MakePhotoActivity.this)
                            .setTitle("错误")
                            .setMessage("制作照片失败")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create().show();
                    break;
                // Timed end of the predict loading phase, scheduled from case 1.
                case 10:
                    dismissProgressDialog();
                    break;
                case 11:
                    // 支付宝返回的支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.e("pay_result",payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    switch (resultStatus) {
                        case "9000":
                            Toast.makeText(MakePhotoActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                            jumpToOrderInfo();
                            break;
                        case "6001":
                            new AlertDialog.Builder(MakePhotoActivity.this)
                                    .setTitle("错误")
                                    .setMessage("支付取消")
                                    .setPositiveButton("确定", null)
                                    .create()
                                    .show();
                            break;
                        case "4000":
                            new AlertDialog.Builder(MakePhotoActivity.this)
                                    .setTitle("错误")
                                    .setMessage("支付失败")
                                    .setPositiveButton("确定", null)
                                    .create()
                                    .show();
                            break;
                        case "6002":
                            new AlertDialog.Builder(MakePhotoActivity.this)
                                    .setTitle("错误")
                                    .setMessage("网络错误，支付失败")
                                    .setPositiveButton("确定", null)
                                    .create()
                                    .show();
                            break;
                        default:
                            new AlertDialog.Builder(MakePhotoActivity.this)
                                    .setTitle("错误")
                                    .setMessage("支付失败")
                                    .setPositiveButton("确定", null)
                                    .create()
                                    .show();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Reports the start, success, error and cancel stages of a share through log lines and toasts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("facebook","on start");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("facebook","share success");
            Toast.makeText(MakePhotoActivity.this, "SUCCESS", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("facebook_error",t.getMessage());
            Toast.makeText(MakePhotoActivity.this, "FAIL" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("facebook","cancel share");
            Toast.makeText(MakePhotoActivity.this, "CANCEL", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Opens the store page for packageName, limited to the app named by marketPkg when that is
     * non-empty; an empty packageName returns at once. The rate prompt is hidden and the pay
     * button rebound to jumpToOrderInfo only after startActivity returns, so rating takes the
     * place of payment. If no app can handle the market link, the exception is logged and the
     * screen stays as it was.
     */
    public void launchAppDetail(String packageName, String marketPkg) {
        try {
            if (TextUtils.isEmpty(packageName))
                return;

            Uri uri = Uri.parse("market://details?id=" + packageName);
            Log.e("uri",uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            rate_btn.setVisibility(View.INVISIBLE);
            TextView tx = findViewById(R.id.textView6);
            tx.setVisibility(View.INVISIBLE);

            ImageView img_a = findViewById(R.id.imageView_alipay);
            img_a.setVisibility(View.INVISIBLE);
            payment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToOrderInfo();
                }
            });
        } catch (Exception anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * base64转为bitmap
     */
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * True only when the canonical form of path sits directly in the canonical IDPhotoPro_photos
     * folder, with links and '..' resolved first. For order id A1, the path
     * .../IDPhotoPro_photos/.A1.jpg passes. An IOException during canonicalisation counts as
     * outside.
     */
    private static boolean isInsidePhotoDir(String path) {
        try {
            File base = new File(Environment.getExternalStorageDirectory(), "IDPhotoPro_photos").getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Completes an order: appends it to the saved list, makes its image files visible and, after a
     * 2.5 second loading pause, opens the payment screen through message 7. order_id must already
     * have been set by message 1.
     */
    public void jumpToOrderInfo(){

        final SharedPreferences sp=getSharedPreferences ("orders", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The list is one comma-terminated string; starting empty, orders A1 then B2 give
        // "A1,B2,". Calling this twice for one order stores it twice.
        editor.putString("orders",sp.getString("orders","")+order_id+",");
        // commit writes the list synchronously, so it is saved before the files are renamed.
        editor.commit();


        String path=Environment.getExternalStorageDirectory()+"/IDPhotoPro_photos/."+order_id+".jpg";
        File file=new File(path);
        String new_path=Environment.getExternalStorageDirectory()+"/IDPhotoPro_photos/"+order_id+".jpg";
        // Drops the leading dot, so .A1.jpg becomes A1.jpg. The boolean from renameTo is ignored,
        // so a hidden file that was never written, such as the print image when has_print was not
        // "yes", is simply left alone.
        if(isInsidePhotoDir(path) && isInsidePhotoDir(new_path)) {
            file.renameTo(new File(new_path));
        }

        String path2=Environment.getExternalStorageDirectory()+"/IDPhotoPro_photos/."+order_id+"_print.jpg";
        File file2=new File(path2);
        String new_path2=Environment.getExternalStorageDirectory()+"/IDPhotoPro_photos/"+order_id+"_print.jpg";
        if(isInsidePhotoDir(path2) && isInsidePhotoDir(new_path2)) {
            file2.renameTo(new File(new_path2));
        }

        // Not dismissed here; message 7 dismisses it just before starting PaymentActivity.
        showProgressDialog(MakePhotoActivity.this, "loading");
        final Message msg1=new Message();
        msg1.obj="alert";
        msg1.what=7;
        final Timer timer1=new Timer();
        TimerTask task1=new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(msg1);
                timer1.cancel();
            }
        };
        timer1.schedule(task1,2500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_photo);
        rate_btn = findViewById(R.id.button_rate);
        rate_btn.setVisibility(View.INVISIBLE);
        TextView tx = findViewById(R.id.textView6);
        tx.setVisibility(View.INVISIBLE);

        ImageView img_a = findViewById(R.id.imageView_alipay);
        img_a.setVisibility(View.INVISIBLE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        img = findViewById(R.id.imageview1);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // All five extras are read without checks; type and spec_name must be present, or the
        // equals and indexOf calls below throw.
        String img_uri = bundle.getString("image_uri");
        String specs = bundle.getString("specs");
        String spec_name = bundle.getString("spec_name");
        String spec_spec = bundle.getString("spec_spec");
        String type = bundle.getString("type");
        //把图片变成base64
        String image64;
        // The last argument is 1 for camera images and 0 otherwise; Base64Util decides what that
        // value changes.
        if(type.equals("camera")) {
             image64 = Base64Util.imageToBase64(this,img_uri,1);
        }else{
            image64 = Base64Util.imageToBase64(this,img_uri,0);
        }
        // back_color is "1" when spec_name contains 蓝底, otherwise "2" when it contains 红底,
        // otherwise "0"; a name containing both gets "1" because the first check runs first.
        String bk = "0";
        if(spec_name.indexOf("蓝底")!=-1){
             bk="1";
        }else if(spec_name.indexOf("红底")!=-1){
            bk="2";
        }
        //调用接口，获取数据
        String url=server()+"/api/predict";
        Gson gson=new Gson();
        Map<String,String> map=new HashMap<>();
        map.put("spec_id",specs);
        map.put("back_color",bk);
        map.put("spec_name",spec_name);
        map.put("spec_spec",spec_spec);
        map.put("origin","android");
        map.put("file",image64);
        map.put("version","cn");
        String data=gson.toJson(map);
        try {
            // The dialog is shown before the request is queued, so it covers the whole predict
            // round trip; message 10, message 2 or the 90 second timeout closes it.
            showProgressDialog(MakePhotoActivity.this, "loading");
            run(url,data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Until launchAppDetail or onActivityResult rebinds it, the pay button starts an Alipay
        // payment.
        payment_btn = findViewById(R.id.button_pay);
        payment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // payV2 returns only when the payment flow ends, so it runs on a new thread
                    // rather than the UI thread; each tap starts another thread.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
            }
        });
    }

    /**
     * Predict response body, written on an OkHttp thread and read in handler case 1.
     */
    String resp="";
    /**
     * One client shared by every request on this screen.
     */
    private final OkHttpClient client=new OkHttpClient();

    /**
     * POSTs json to url asynchronously. A network failure or a status outside 2xx posts message 2;
     * a success reads the body into resp and then posts 1. The body is read here on the callback
     * thread, before the handler sees the message.
     */
    public void run(String url,String json) throws Exception {
        RequestBody body = RequestBody.create(JSON,json);
        Request request=new Request.Builder().post(body).url(url).build();
        client.newCall(request).enqueue(new Callback() {
                         @Override
                         public void onFailure(Request request,final IOException e){

                             Log.e("response_error",e.getMessage());
                             Message msg=new Message();
                             msg.obj="error";
                             msg.what=2;
                             handler.sendMessage(msg);
                         }
                         @Override
                         public void onResponse(Response response)throws IOException {
                             if(response.isSuccessful()) {
                                 resp = response.body().string();
                                 Log.e("success","success——predict");
                                 Message msg=new Message();
                                 msg.obj="success";
                                 msg.what=1;
                                 handler.sendMessage(msg);
                             }
                             else{
                                 // Closes the unread body so the connection is released.
                                 response.body().close();
                                 Message msg=new Message();
                                 msg.obj="error";
                                 msg.what=2;
                                 handler.sendMessage(msg);
                                 Log.e("error","error make"+response.message());
                             }
                         }
                     });
    }

    String resp_clientid="";
    /**
     * GETs url and keeps the body in resp_clientid; a network failure posts message 4, while a
     * status outside 2xx only closes the body and posts nothing.
     */
    public void get_clientid(String url) throws  Exception{
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("response_error",e.getMessage());
                Message msg=new Message();
                msg.obj="error";
                msg.what=4;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()) {
                    resp_clientid = response.body().string();
                    Message msg=new Message();
                    msg.obj="success";
                    msg.what=3;
                    handler.sendMessage(msg);
                }
                else{
                    response.body().close();
                }
            }
        });
    }

    private static final int REQUEST_CODE = 200;
    private String sign_string;
    String resp_sign_string = "";
    /**
     * POSTs json and stores the reply in resp_sign_string for handler case 8; network errors and
     * statuses outside 2xx both post 9.
     */
    public void get_sign_string(String url,String json) throws Exception{
        RequestBody body = RequestBody.create(JSON,json);
        Request request=new Request.Builder().post(body).url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request,final IOException e){

                Log.e("response_error",e.getMessage());
                Message msg=new Message();
                msg.obj="error";
                msg.what=9;
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Response response)throws IOException {
                if(response.isSuccessful()) {
                    resp_sign_string = response.body().string();
                    Log.e("success","success——sign");
                    Message msg=new Message();
                    msg.obj="success";
                    msg.what=8;
                    handler.sendMessage(msg);
                }
                else{
                    response.body().close();
                    Message msg=new Message();
                    msg.obj="error";
                    msg.what=9;
                    handler.sendMessage(msg);
                    Log.e("error","error get sign_string");
                }
            }
        });
    }

    private String orderInfo;
    /**
     * GETs the Alipay order string into orderInfo; the raw body text is later passed to payV2 as
     * it is.
     */
    public void get_sign_string_ali(String url) throws Exception{
        Request request=new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {

                Log.e("response_error", e.getMessage());
                Message msg = new Message();
                msg.obj = "error";
                msg.what = 12;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    orderInfo = response.body().string();
                    Log.e("success", orderInfo);
                    Message msg = new Message();
                    msg.obj = "success";
                    msg.what = 13;
                    handler.sendMessage(msg);
                } else {
                    response.body().close();
                    Message msg = new Message();
                    msg.obj = "error";
                    msg.what = 14;
                    handler.sendMessage(msg);
                    Log.e("error", "error get sign_string");
                }
            }
        });
    }

    private String order_id;
    private String cut_img_uri;
    private String print_img_uri;
    /**
     * Only request code 64207 together with RESULT_OK hides the rate prompt and rebinds the pay
     * button to jumpToOrderInfo; unlike launchAppDetail, this leaves the Alipay image visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("requestCode",String.valueOf(requestCode));
        Log.e("resultCode",String.valueOf(resultCode));
        if (requestCode == 64207 && resultCode == RESULT_OK) {
            rate_btn.setVisibility(View.INVISIBLE);
            TextView tx = findViewById(R.id.textView6);
            tx.setVisibility(View.INVISIBLE);
            payment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToOrderInfo();
                }
            });
        }
    }

    /**
     * Posts the payment nonce for the current order_id to the checkout endpoint; success posts
     * message 5, where the body's code decides the outcome, and any failure posts 6.
     */
    void postNonceToServer(String nonce){
        String url = server()+"/api/checkout/"+order_id;

        Gson gson=new Gson();
        Map<String,String> map=new HashMap<>();
        map.put("payment_method_nonce",nonce);
        String data=gson.toJson(map);
        Log.e("nonce",data);
        RequestBody body = RequestBody.create(JSON,data);
        Request request=new Request.Builder().post(body).url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request,final IOException e){

                Log.e("response_error",e.getMessage());
                Message msg=new Message();
                msg.obj="error";
                msg.what=6;
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Response response)throws IOException {
                if(response.isSuccessful()) {
                    resp_checkout = response.body().string();
                    Log.e("success","success");
                    Message msg=new Message();
                    msg.obj="success";
                    msg.what=5;
                    handler.sendMessage(msg);
                }
                else{
                    response.body().close();
                    Message msg=new Message();
                    msg.obj="error";
                    msg.what=6;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    private String client_token;

    /**
     * The action bar's up arrow, enabled in onCreate, closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    String resp_checkout="";

    /**
     * Runs on the thread the pay button starts; orderInfo must already hold the order string from
     * get_sign_string_ali, and the result map returns to the handler as message 11.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(MakePhotoActivity.this);
            Map<String,String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = 11;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * The dialog cannot be cancelled by the user; each call also schedules a dismiss after 90000
     * ms (90 seconds), so the spinner cannot stay up indefinitely.
     */
    public void showProgressDialog(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismissProgressDialog();
            }
        }, 90000L);
    }

    /**
     * Returns true only when a dialog exists and is showing; later calls just return false.
     */
    public Boolean dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }
}
