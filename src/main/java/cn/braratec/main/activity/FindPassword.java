/*
 * Lets the user reset a forgotten password by phone number. The user enters a phone, the check
 * code drawn by CheckAction, and the new password twice; validate checks these fields in order and
 * shows the first problem in a dialog. Asking for the SMS code runs myTask and starts a 120-second
 * countdown that disables the button. Confirming runs myTaskCode, and only when its body is "100"
 * does resetPassword send the phone and password on a worker thread. Results reach the UI thread
 * through handler, while a separate thread posts to myHandler every 1.2 seconds between onResume
 * and onPause to redraw the check-code view.
 */
package cn.braratec.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CheckAction;
import cn.braratec.untils.CheckGetUtil;
import cn.braratec.untils.CommonUtil;

import org.json.JSONObject;

public class FindPassword extends Activity implements View.OnClickListener {

    private LinearLayout forgetpwdback;
    private EditText oldphone;
    private EditText vfcode;
    private EditText newpwd;
    private String oldPhone;
    private String newPwd;
    private String againNewPwd;
    private String vfCode;
    private EditText againnewpwd;
    private EditText authvfcode;
    private TextView Vfcodebtn;
    private TextView getauthvfcode;
    private TextView vfokbtn;
    /**
     * Message codes for handler; only the resetPassword worker thread sends them.
     */
    private final static int FINDPWD_SUCCESS = 100;
    private final static int FINDPWD_FAILURE = 200;
    /**
     * Sent by myThread to myHandler to ask for a redraw of the check-code view.
     */
    private final static int UPDATA_CHECKNUM = 0x101;
    /**
     * The current check-code digits; initCheckNum replaces them and validate compares the typed
     * code against them.
     */
    private int[] checkNum = new int[4];

    /**
     * Built on the UI thread, so the toasts and finish() triggered by the reset thread run there;
     * success closes the screen, failure keeps it open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINDPWD_SUCCESS:

                    Toast.makeText(FindPassword.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case FINDPWD_FAILURE:
                    Toast.makeText(FindPassword.this, "网络不给力", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpassword);
        ExitApplication.getInstance().addActivity(this);
        forgetpwdback = (LinearLayout) this.findViewById(R.id.forgetpwdback);
        forgetpwdback.setOnClickListener(this);

        oldphone = (EditText) this.findViewById(R.id.oldphone);
        vfcode = (EditText) this.findViewById(R.id.Vfcode);
        newpwd = (EditText) this.findViewById(R.id.newpwd);
        againnewpwd = (EditText) this.findViewById(R.id.againnewpwd);
        authvfcode = (EditText) this.findViewById(R.id.authvfcode);

        Vfcodebtn = (TextView) this.findViewById(R.id.Vfcodebtn);
        Vfcodebtn.setOnClickListener(this);
        getauthvfcode = (TextView) this.findViewById(R.id.getauthvfcode);
        getauthvfcode.setOnClickListener(this);
        vfokbtn = (TextView) this.findViewById(R.id.vfokbtn);
        vfokbtn.setOnClickListener(this);

        // mCheckView must be found before initCheckNum, which draws the first code into it.
        mCheckView = (CheckAction) findViewById(R.id.checkView);
        initCheckNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area only closes the screen.
            case R.id.forgetpwdback:
                finish();
                break;
            // Draws a new check code when asked.
            case R.id.Vfcodebtn:
                initCheckNum();
                break;
            // The SMS request is sent only after the whole form passes validate; the countdown
            // then keeps the button disabled until it finishes.
            case R.id.getauthvfcode:
                vfCode = vfcode.getText().toString();
                if (validate()) {
                    if (vfCode.equals("") || vfCode.equals(null) || vfCode == null) {
                        CommonUtil.showInfoDialog(FindPassword.this, "验证码不能为空，请先填写验证码");
                    }
                    if (!CheckGetUtil.checkNum(vfCode, checkNum)) {
                        CommonUtil.showInfoDialog(FindPassword.this, "验证码不正确，请正确填写验证码");
                    }

                    new myTask().execute();
                    // 2 * 60 * 1000 is 120000 ms, ticking every 1000 ms, so the label counts down
                    // from about 120 seconds.
                    new MyCount(2 * 60 * 1000, 1000).start();
                    getauthvfcode.setClickable(false);
                }

                break;
            // The SMS code is checked only after the form validates again, so any field edited
            // since then is rechecked before the reset.
            case R.id.vfokbtn:
                String authVfCode = authvfcode.getText().toString().trim();
                if (validate()) {
                    if (authVfCode == null || "".equals(authVfCode)) {
                        CommonUtil.showInfoDialog(FindPassword.this, "短信验证不能为空");
                    } else {
                        new myTaskCode().execute();
                    }
                }
                break;
        }
    }

    private CheckAction mCheckView;

    /**
     * Creates new digits, gives them to the view and forces a redraw; the digits must stay in
     * checkNum because validate compares against this array.
     */
    public void initCheckNum() {
        checkNum = CheckGetUtil.getCheckNum();
        System.out.println("llll" + checkNum);
        mCheckView.setCheckNum(checkNum);
        mCheckView.invaliChenkNum();
    }

    private Thread checkThread;

    @Override
    protected void onResume() {
        // A new thread is made on each resume because a started Thread cannot be started again;
        // onPause interrupts it.
        checkThread = new Thread(new myThread());
        checkThread.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // onResume always runs before onPause, so checkThread is set here; the interrupt ends
        // myThread's loop.
        checkThread.interrupt();
        super.onPause();
    }


    class myThread implements Runnable {
        @Override
        public void run() {
            // Loops until interrupted, posting one redraw about every 1.2 seconds.
            while (!Thread.currentThread().isInterrupted()) {
                Message message = new Message();
                message.what = UPDATA_CHECKNUM;
                // The redraw must happen on the UI thread, so this thread only posts a message.
                myHandler.sendMessage(message);
                try {
                    Thread.sleep(1200);
                } catch (InterruptedException e) {
                    // Sleep clears the interrupt flag when it throws, so the flag is set again
                    // here to let the while condition end the loop.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Bound to the UI thread that created it; it handles only UPDATA_CHECKNUM and redraws the
     * check code each time myThread posts.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_CHECKNUM:
                    mCheckView.invaliChenkNum();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Reads the four fields into the shared String fields and checks them in a fixed order: phone
     * present, phone format, check code present, check code matches checkNum, new password
     * present, repeat present, and both passwords equal. Only the first failure is shown, and the
     * method returns true only when every check passes.
     */
    protected boolean validate() {
        boolean ok = false;

        oldPhone = oldphone.getText().toString().trim();
        newPwd = newpwd.getText().toString().trim();
        againNewPwd = againnewpwd.getText().toString().trim();
        vfCode = vfcode.getText().toString().trim();
        //判断手机号是否为空
        if (oldPhone == null || "".equals(oldPhone)) {
            CommonUtil.showInfoDialog(FindPassword.this, "手机号不能为空");
        } else {
            //判断手机号是否遵循规则
            if (!CommonUtil.isValidMobiNumber(oldPhone)) {
                CommonUtil.showInfoDialog(FindPassword.this, "手机号格式不正确");
            } else {
                //验证验证码
                if (vfCode == null || "".equals(vfCode)) {
                    CommonUtil.showInfoDialog(FindPassword.this, "验证码不能为空");
                } else {

                    if (!CheckGetUtil.checkNum(vfCode, checkNum)) {
                        CommonUtil.showInfoDialog(FindPassword.this, "验证码不正确");
                    } else {
                        //判断新密码是否填写
                        if (newPwd == null || "".equals(newPwd)) {

                            CommonUtil.showInfoDialog(FindPassword.this, "新密码不能为空");
                        } else {
                            //判断再次新密码是否为空
                            if (againNewPwd == null || "".equals(againNewPwd)) {
                                CommonUtil.showInfoDialog(FindPassword.this, "再次输入密码不能为空");
                            } else {


                                // The == test catches the same reference, and equals compares the
                                // text, so two separately typed "abc" strings still match.
                                if (againNewPwd == newPwd || newPwd.equals(againNewPwd)) {
                                    ok = true;
                                } else {
                                    CommonUtil.showInfoDialog(FindPassword.this, "俩次密码不一致");

                                }

                            }
                        }
                    }
                }
            }
        }

        return ok;
    }


    /**
     * Sends the phone and the repeated password as JSON on a worker thread. A body that is empty,
     * "102" or "[]" counts as failure, and anything else as success. Any exception, such as a
     * failed request or a missing body key, also reports failure.
     */
    private void resetPassword() {
        new Thread() {
            public void run() {

                oldPhone = oldphone.getText().toString().trim();

                againNewPwd = againnewpwd.getText().toString().trim();


                Message msg = new Message();
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("phone", oldPhone);

                    // The repeat field is what gets sent; validate has already required it to
                    // equal the new password.
                    jsonData.put("password", againNewPwd);

                    String result = HttpUtil.URLConn("http://api.shop.example/userServer!forgetPassword?", jsonData.toString());
                    // Only the body field of the reply is read to decide the outcome.
                    JSONObject object = new JSONObject(result);
                    String body = object.getString("body");
                    System.out.println("******************** body==" + body);
                    if (body.equals("") || body.equals("102") || body.equals("[]")) {


                        msg.what = FINDPWD_FAILURE;

                        handler.sendMessage(msg);
                    } else {


                        msg.what = FINDPWD_SUCCESS;
                        handler.sendMessage(msg);


                    }

                } catch (Exception e) {


                    e.printStackTrace();
                    msg.what = FINDPWD_FAILURE;
                    handler.sendMessage(msg);
                }

            }

            ;

        }.start();
    }


    /**
     * Drives the waiting label on the SMS button during the 120-second window.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out the button can be tapped again and its listener is attached
            // again.
            getauthvfcode.setText("重新获取验证码");
            getauthvfcode.setClickable(true);
            getauthvfcode.setOnClickListener(FindPassword.this);

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Keeps the button disabled while at least one whole second is left; for example,
            // 45300 ms left shows 45 seconds.
            if (millisUntilFinished / 1000 >= 1) {

                getauthvfcode.setClickable(false);

            }
            getauthvfcode.setText(millisUntilFinished / 1000 + "秒等待");

        }

    }

    /**
     * Asks the server to send an SMS code to the phone; doInBackground returns the raw reply, or
     * null if the request throws.
     */
    class myTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String status = null;
            oldPhone = oldphone.getText().toString().trim();
            try {
                String strPath = "http://api.shop.example/queueServer!addSMS?";
                // 建立json对象
                JSONObject jsonObject = new JSONObject();
                // The request carries the action "update" and the phone number from the field that
                // validate already checked.
                jsonObject.put("action", "update");
                jsonObject.put("phone", oldPhone);
                // 建立http连接
                status = HttpUtil.URLConn(strPath, jsonObject.toString());
                System.out.println("<<<<<<<<<" + status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A reply that cannot be parsed, or has no body key, goes to the catch, which
                // shows the send-failed toast.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("body");
                System.out.println("qqqq" + status);
                // Each known body code picks its own toast; a code not listed here shows nothing.
                if (status.equals("700")) {
                    Toast.makeText(FindPassword.this, "短信发送成功", Toast.LENGTH_SHORT).show();

                }
                if (status.equals("701")) {
                    Toast.makeText(FindPassword.this, "短信发送失败,请重新发送", Toast.LENGTH_SHORT).show();
                }
                if (status.equals("702")) {
                    Toast.makeText(FindPassword.this, "注册手机号已存在", Toast.LENGTH_SHORT).show();
                }
                if (status.equals("703")) {
                    Toast.makeText(FindPassword.this, "绑定手机号不存在 ", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(FindPassword.this, "短信发送失败,请重新发送", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks the typed SMS code for the phone, showing a progress dialog while it runs, and calls
     * resetPassword only when the body is "100".
     */
    class myTaskCode extends AsyncTask<String, Integer, String> {
        private ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            String status = null;
            try {
                String authVfCode = authvfcode.getText().toString().trim();
                oldPhone = oldphone.getText().toString().trim();
                String strPath = "http://api.shop.example/queueServer!checkSMS?";

                // 建立json对象
                JSONObject jsonObject = new JSONObject();
                // The code is sent as content and the phone as toUser.
                jsonObject.put("action", "update");
                jsonObject.put("content", authVfCode);
                jsonObject.put("toUser", oldPhone);
                // 建立http连接
                status = HttpUtil.URLConn(strPath, jsonObject.toString());
                System.out.println("<<<<<<<<<" + status);
            } catch (Exception e) {
                e.printStackTrace();

            }

            return status;
        }

        @Override
        protected void onPostExecute(String result) {

            // pd was set in onPreExecute, which always runs before onPostExecute, so it is set
            // here.
            pd.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("body");

                System.out.println("xxxxxxxxxxxx" + status);

                // Success leads straight into resetPassword; the reset result then arrives through
                // handler.
                if (status.equals("100")) {
                    Toast.makeText(FindPassword.this, "短信验证成功", Toast.LENGTH_SHORT).show();
                    resetPassword();
                }
                if (status.equals("102")) {
                    Toast.makeText(FindPassword.this, "短信验证失败", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(FindPassword.this, "短信验证失败", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Covers the screen while the check runs; onPostExecute dismisses it first.
            pd = ProgressDialog.show(FindPassword.this, "", "加载中、、、");
            super.onPreExecute();
        }

    }

}
