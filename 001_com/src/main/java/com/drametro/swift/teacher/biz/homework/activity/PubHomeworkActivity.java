/*
 * Lets a teacher publish a homework text to one class, either typed by hand or fetched from the
 * server by shaking the phone. onCreate settles the class, taking the only one or asking through
 * ClassPicker. An accelerometer listener, registered in onResume and removed in onPause, drives
 * callback(), which requests shake content for that class and fills the shake panel. Three panels
 * (initial, hand input, shake) are switched by the display methods, and restoreInitialState clears
 * the typed text and shake fields before each shake, class pick or switch to hand input. Sending
 * posts the text plus any shake message id, caches the returned FMHomework records and finishes
 * with RESULT_OK.
 */
package com.drametro.swift.teacher.biz.homework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.classmanage.dialogs.NoCourseDialog;
import com.drametro.swift.teacher.biz.homework.utils.ShakeListenerUtils;
import com.drametro.swift.teacher.biz.teachnew.activities.NewCourseHomePageActivity;
import com.drametro.swift.teacher.common.mess.JsonUtil;
import com.drametro.swift.teacher.common.utils.TextInputUtils;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PubHomeworkActivity extends HBaseActivity implements
        ShakeListenerUtils.ShakeCallback, View.OnClickListener {

    private static final String TAG = PubHomeworkActivity.class
            .getSimpleName();

    private SafeHandler mHandler;

    private Context mContext;

    private LinearLayout mHandInputLinear;
    private TextView tvInputHint;
    private EditText mHomeworkContentEditText;

    private LinearLayout mInitLinear;
    private LinearLayout mInitHandInputClickAreaLinear;
    private LinearLayout mShakeHomeworkLinear;
    private LinearLayout mShakeHandInputClickAreaLinear;

    private SensorManager mSensorManager;
    private ShakeListenerUtils mShakeUtils;

    private TextView mShakeHomeworkConentText;
    private TextView mShakeTodayCourseText;
    private TextView mShakeParentsKnowsText;

    private Button mSendHomeworkBtn;

    private ClassPicker mClassPicker;

    /**
     * These three fields and mShakeConent hold the last shake response and are reset to "" by
     * restoreInitialState. mMessageId therefore reaches publishHomework non-empty only when the
     * text came from a shake.
     */
    private String mMessageId = "";
    private String mAttention = "";
    private String mSource_name = "";
    // 摇一摇得到的内容
    private String mShakeConent = "";
    /**
     * Stays null until the account has exactly one class or the picker confirms a single class.
     * Both shaking and sending are refused while it is null.
     */
    private AccClass mSelectedClass = null;

    /**
     * With a time of 0, the first shake always passes the check, because the current time minus 0
     * is far above SENSOR_MIN_TIME (ms).
     */
    private long mLastSensorTime = 0;
    private static final int SENSOR_MIN_TIME = 1000;

    /**
     * This is the status value that parsePublishHomeworkJson treats as a successful publish.
     */
    private static int PUBLISH_HOME_SUCCESS = 0;


    /**
     * Only a list of exactly one class replaces mSelectedClass, and null, empty or multiple picks
     * keep the previous one. Either way the typed and shaken content is cleared and the initial
     * panel is shown.
     */
    private ClassPicker.OnConfirmer mClickSureInterface = new ClassPicker.OnConfirmer() {

        @Override
        public void onPickConfirm(List<AccClass> data) {
            if (data == null || data.size() != 1) {
                // do nothing
            } else {
                mSelectedClass = data.get(0);
            }
            restoreInitialState();
            displayNoHomeworkView();
        }

    };

    /**
     * Reopens the picker with the account's current class list.
     */
    private ClassPicker.OnOpener onOpenerInterface = new ClassPicker.OnOpener() {

        @Override
        public void onOpen() {
            if (null != mClassPicker)
                mClassPicker.showDialog(true, getClasses());
        }

    };

    private NoCourseDialog mNoCourseDialog = null;

    public static void launchActivity(Activity from) {
        Intent intent = new Intent(from, PubHomeworkActivity.class);
        from.startActivity(intent);
    }

    public static void launchActivityForResult(Activity from, int requestCode) {
        Intent intent = new Intent(from, PubHomeworkActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the list from AppCtx's account info on every call instead of keeping a copy.
     */
    private List<AccClass> getClasses() {
        return AppCtx.getInstance().mAccountInfo.getClasses();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_send_homework);

        mHandler = new SafeHandler(this);
        mContext = this;

        boolean isSingleClass = isSingleClass();
        initClassPicker(isSingleClass);
        findViews();
        mShakeUtils = new ShakeListenerUtils(this, this);

        // mEditText输入限制
        TextInputUtils.textInputLimited(this, MAX_TEXT, tvInputHint,
                mHomeworkContentEditText, "最多输入200字");

        // Logs an event when a touch starts on the text box. The listener returns false, so the
        // EditText still handles the touch itself (focus, cursor).
        mHomeworkContentEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UT.event(mContext, "home_homework_text_activate", new HashMap<String, Object>());
                }
                return false;
            }
        });
    }

    private void initClassPicker(boolean isSingleClass) {
        if (null == mClassPicker) {
            mClassPicker = new ClassPicker(this);

            mClassPicker.setOnOpener(onOpenerInterface);
            mClassPicker.setOnConfirmer(mClickSureInterface);
        }

        // get(0) is safe only because isSingleClass has checked that the list has exactly one
        // entry. With zero classes the picker is shown with an empty list.
        if (isSingleClass) {
            mSelectedClass = getClasses().get(0);
        } else {
            mClassPicker.showDialog(true, getClasses());
        }
    }

    private static final int MAX_TEXT = 200;

    /**
     * This is true only for a non-empty list of size 1, and the list is fetched from AppCtx twice.
     */
    public boolean isSingleClass() {
        return !CheckUtils.isEmptyList(getClasses()) && getClasses().size() == 1;
    }

    private void findViews() {
        mHandInputLinear = (LinearLayout) findViewById(R.id.hand_input_linear);
        mHomeworkContentEditText = (EditText) findViewById(R.id.homework_content_edittext);

        mInitLinear = (LinearLayout) findViewById(R.id.no_homework_linear);
        mInitHandInputClickAreaLinear = (LinearLayout) findViewById(R.id.no_homework_hand_input_linear);

        mShakeHomeworkLinear = (LinearLayout) findViewById(R.id.auto_shake_homework_linear);
        mShakeHomeworkConentText = (TextView) findViewById(R.id.shake_homework_content);
        mShakeParentsKnowsText = (TextView) findViewById(R.id.shake_homework_parents_know);
        mShakeTodayCourseText = (TextView) findViewById(R.id.shake_homework_today_course);
        tvInputHint = (TextView) findViewById(R.id.tvInputHint);

        mShakeHandInputClickAreaLinear = (LinearLayout) findViewById(R.id.shake_homework_hand_input_linear);

        // Both "hand input" areas (in the initial panel and in the shake panel) are sent to
        // onClick. There they switch to the hand input panel.
        mInitHandInputClickAreaLinear.setOnClickListener(this);
        mShakeHandInputClickAreaLinear.setOnClickListener(this);

        mSendHomeworkBtn = (Button) findViewById(R.id.send_homework_btn);
        mSendHomeworkBtn.setOnClickListener(this);

        findViewById(R.id.homework_back).setOnClickListener(this);
    }


    /**
     * The pattern for Vibrator.vibrate in ms is: wait 100, vibrate 400, wait 100, vibrate 400. The
     * -1 passed in vibrate() makes it play once.
     */
    private static final long[] VIBRATOR_ARRAY = new long[]{100, 400, 100,
            400};

    @Override
    public void onResume() {
        super.onResume();
        // The accelerometer is listened to only while the screen is resumed. onPause relies on
        // mSensorManager having been set here.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mShakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mShakeUtils);
    }

    /**
     * This returns false when the text is not valid JSON.
     */
    private boolean parsePublishHomeworkJson(String json) {
        boolean result = false;
        try {
            JSONObject jsonObj = new JSONObject(json);
            result = parsePublishHomeworkJson(jsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * This returns true only when result.status equals PUBLISH_HOME_SUCCESS. If "result" or
     * "status" is missing, a JSONException is thrown, and the method logs it and returns false.
     */
    private boolean parsePublishHomeworkJson(JSONObject jsonObj) {
        boolean success = false;
        LogUtils.i(TAG, "parsePublistHomework:" + jsonObj.toString());
        try {
            JSONObject result = jsonObj.getJSONObject("result");
            if (result.getInt("status") == PUBLISH_HOME_SUCCESS)
                success = true;
            else {
                success = false;
                LogUtils.e(TAG, "parsePublistHomework:" + jsonObj.toString());
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "parsePublistHomework:" + jsonObj.toString());
            e.printStackTrace();
        }
        return success;
    }


    /**
     * If the text is not valid JSON, jsonObj stays null, and the overload below then returns null.
     */
    private String parseHomeworkJson(String json) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseHomeworkJson(jsonObj);
    }


    /**
     * With status 0, this returns data.content, and any other status shows the server's msg as a
     * toast and returns null. optInt gives 0 for a missing status, so a missing status counts as
     * success.
     */
    private String parseHomeworkJson(JSONObject jsonObj) {
        String result = null;
        try {
            if (null != jsonObj) {
                JSONObject jsonResult = jsonObj.optJSONObject("result");
                if (jsonResult.optInt("status") == 0) {
                    JSONObject dataObject = jsonObj.optJSONObject("data");
                    result = dataObject.getString("content");
                } else {
                    String msg = jsonResult.optString("msg");
                    ToastUtils.show(mContext, msg);
                }
                LogUtils.i(TAG, "parseHomework result:" + jsonResult.toString());
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseHomeworkjson error");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Called by ShakeListenerUtils on each detected shake, and the work is posted through
     * mHandler. A request starts only when three things hold: over 1000 ms have passed since the
     * previous callback, no shake request is in progress, and a class is selected. The shake event
     * is logged even for shakes that are ignored.
     */
    @Override
    public void callback() {
        mHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();

                UT.event(mContext, "home_homework_shake", new HashMap<String, Object>());
                // 未选择班级时不请求
                if (currentTime - mLastSensorTime > SENSOR_MIN_TIME && !isShaking
                        && mSelectedClass != null) {
                    // isShaking blocks overlapping requests. Every response branch clears it
                    // except status 3, where it stays set until the no-course dialog is closed.
                    isShaking = true;
                    // Clears the previous shake content and typed text before new content arrives.
                    restoreInitialState();
                    final PageLoadingDialog dialog = new PageLoadingDialog(
                            PubHomeworkActivity.this, BaseLoadingView.STYLE_WHITE, "正在获取...");
                    dialog.show();

                    new HttpClientProxy(URLS.getShakeHomeworkUrl()).doGetJson(
                            mContext,
                            String.class,
                            new String[][]{
                                    {"auth_token", AppCtx.getInstance().getAuthToken()},
                                    {"class_id", mSelectedClass.getClass_id()},
                                    {"shook_type", "course"}},
                            new HAppCallback<String>() {
                                @Override
                                public void error(Exception e) {
                                    dialog.dismiss();
                                    isShaking = false;
                                    ToastUtils.show(mContext, "作业获取失败,请重试!");
                                }

                                @Override
                                public void callback(String s) {
                                    dialog.dismiss();
                                    if (StringUtils.isEmpty(s)) {
                                        isShaking = false;
                                    } else {
                                        try {
                                            JSONObject jsonObj = new JSONObject(s);
                                            JSONObject resultObject = jsonObj.optJSONObject("result");
                                            // Status 0 clears isShaking before the data check, so
                                            // a response without data still allows the next shake.
                                            // Status 3 means no course yet and opens the no-course
                                            // dialog.
                                            if (resultObject.optInt("status") == 0) {
                                                // 文本可以摇了
                                                isShaking = false;
                                                JSONObject dataObject = jsonObj.optJSONObject("data");
                                                if (dataObject != null) {
                                                    mShakeConent = dataObject.optString("content");
                                                    mSource_name = dataObject.optString("source_name");
                                                    mAttention = dataObject.optString("attention");
                                                    mMessageId = dataObject.optString("message_id");

                                                    displayShakeView();

                                                    setShakeViews();
                                                }
                                            } else {
                                                if (resultObject.optInt("status") == 3) {
                                                    initNoCoursePromptDialog();
                                                } else {
                                                    isShaking = false;
                                                    ToastUtils.show(mContext, "作业获取失败,请重试!");
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            isShaking = false;
                                        }
                                    }
                                }
                            });
                    // The phone vibrates as soon as the request is sent, before any response.
                    vibrate();
                }
                // The time is updated on every callback, not only on accepted ones, so the gap is
                // measured from the last shake. For example, shakes at 0, 600 and 1200 ms after an
                // accepted one are all ignored, because each gap is 600 ms.
                mLastSensorTime = currentTime;
            }
        });
    }

    /**
     * This flag is shared by callback(), its HTTP callbacks and the no-course dialog handlers.
     */
    boolean isShaking = false;

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATOR_ARRAY, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homework_back: {
                UT.event(mContext, "home_homework_cancel", new HashMap<String, Object>());
                finish();
            }

            break;
            case R.id.send_homework_btn: {
                UT.event(mContext, "home_homework_done", new HashMap<String, Object>());
                if (mHomeworkContentEditText.getText().length() > MAX_TEXT) {
                    Toast.makeText(
                            mContext,
                            R.string.string_toast_error_publish_homework_text_too_long,
                            Toast.LENGTH_SHORT).show();
                }


                // Sending stops here without a class, before any text is read.
                if (null == mSelectedClass) {
                    LogUtils.e(TAG, "class is null");
                    Toast.makeText(mContext,
                            R.string.string_toast_no_class,
                            Toast.LENGTH_SHORT).show();
                    break;
                }


                String handwork = mHomeworkContentEditText.getText().toString();
                String shakework = mShakeHomeworkConentText.getText().toString();

                // Typed text wins, and the shaken text is used only when nothing is typed. In the
                // shake panel the typed text is always "", because restoreInitialState cleared it
                // before the shake, so the shaken text is sent there.
                String homework = StringUtils.isEmpty(handwork) ? shakework
                        : handwork;

                if (TextUtils.isEmpty(homework)) {
                    ToastUtils.show(mContext,
                            getString(R.string.string_toast_error_publish_homework_empty_text));
                    break;
                }

                // mMessageId is "" unless the shown text came from the last shake.
                publishHomework(mSelectedClass.getClass_id(), homework, mMessageId);
                break;
            }

            case R.id.shake_homework_hand_input_linear:
            case R.id.no_homework_hand_input_linear: {
                UT.event(this, "homework_publish_homework_edit_touch", new HashMap<String, Object>());
                // Switching to hand input drops the shake content and its message id, so a later
                // send carries none.
                restoreInitialState();
                displayHandInputView();
            }
            break;
            default:
                break;
        }
    }

    /**
     * The loading dialog is dismissed in both the error and the success callback. Success is
     * decided by whether JsonUtil returns a non-empty list, not by a status field. The attention
     * and source name from the last shake are passed along with the content.
     */
    private void publishHomework(String classesid, final String content,
                                 final String messageId) {
        final PageLoadingDialog mProgressDialog = new PageLoadingDialog(
                mContext, BaseLoadingView.STYLE_WHITE,
                getString(R.string.string_toast_publish_homework_uploading));
        mProgressDialog.show();
        new HttpClientProxy(URLS.getSendHomeworkUrl()).doPostJson(
                mContext,
                String.class,
                new String[][]{
                        {"auth_token", AppCtx.getInstance().getAuthToken()},
                        {"content", content}, {"class_ids", classesid},
                        {"message_id", messageId}}, null,
                new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {
                        LogUtils.e(TAG,
                                "error on homework publish:" + e.getMessage());
                        Toast.makeText(
                                mContext,
                                R.string.string_toast_error_publish_homework_failed_on_net,
                                Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void callback(String s) {
                        mProgressDialog.dismiss();

                        List<FMHomework> homeworks = JsonUtil.pythonTeacherHomeworkCardJson2(
                                s,
                                content,
                                messageId,
                                mAttention,
                                mSource_name);
                        if (!CheckUtils.isEmptyList(homeworks)) {
                            for (FMHomework homework : homeworks) {
                                if (null != homework) {
                                    // Each returned homework is stored in the local cache under
                                    // its own id, so a second publish with the same id updates the
                                    // cached record.
                                    CachedFlowUtils.insertOrUpdate(homework, homework.getId());
                                }
                            }
                            // RESULT_OK lets a caller that used launchActivityForResult know a
                            // homework was published.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            LogUtils.e(
                                    TAG,
                                    getString(R.string.string_toast_error_publish_homework_failed)
                                            + s);
                            // On failure the screen stays open with its content, so the user can
                            // send again.
                            Toast.makeText(
                                    mContext,
                                    getString(R.string.string_toast_error_publish_homework_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Each display method leaves exactly one of the three panels visible. The send button is
     * enabled for the hand input and shake panels and disabled for the initial panel.
     */
    private void displayHandInputView() {
        setSendHomeworkBtnClickable();
        mInitLinear.setVisibility(View.GONE);
        mHandInputLinear.setVisibility(View.VISIBLE);
        mShakeHomeworkLinear.setVisibility(View.GONE);
    }

    private void displayShakeView() {
        setSendHomeworkBtnClickable();
        mInitLinear.setVisibility(View.GONE);
        mHandInputLinear.setVisibility(View.GONE);
        mShakeHomeworkLinear.setVisibility(View.VISIBLE);
    }

    private void displayNoHomeworkView() {
        setSendHomeworkBtnUnCLickable();
        mInitLinear.setVisibility(View.VISIBLE);
        mHandInputLinear.setVisibility(View.GONE);
        mShakeHomeworkLinear.setVisibility(View.GONE);
    }

    private void setSendHomeworkBtnClickable() {
        mSendHomeworkBtn.setClickable(true);
        mSendHomeworkBtn.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * The button is disabled only through setClickable(false) and a gray text color.
     */
    private void setSendHomeworkBtnUnCLickable() {
        mSendHomeworkBtn.setClickable(false);
        mSendHomeworkBtn.setTextColor(getResources().getColor(R.color.send_btn_unclick_color));
    }

    /**
     * Every way out of this dialog clears isShaking, so shaking works again. The sure button also
     * opens NewCourseHomePageActivity and closes this screen.
     */
    private void initNoCoursePromptDialog() {
        final NoCourseDialog mNoCourseDialog = new NoCourseDialog(this, R.style.Action_Sheet);
        mNoCourseDialog.setCancleStr("我知道了");
        mNoCourseDialog.setSureStr("去上课");
        mNoCourseDialog.setContentStr("先去上课再来发送家长作业吧!");
        mNoCourseDialog.setTitleStr("您还没有上课");
        mNoCourseDialog.setClickCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoCourseDialog != null && mNoCourseDialog.isShowing()) {
                    isShaking = false;
                    mNoCourseDialog.dismiss();
                }
            }
        });
        mNoCourseDialog.setClickSureBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoCourseDialog != null && mNoCourseDialog.isShowing()) {
                    isShaking = false;
                    mNoCourseDialog.dismiss();
                }
                Intent intent = new Intent(PubHomeworkActivity.this,
                        NewCourseHomePageActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mNoCourseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mNoCourseDialog != null
                            && mNoCourseDialog.isShowing()) {
                        mNoCourseDialog.dismiss();
                        isShaking = false;
                    }
                }
                // Returning false leaves the back key unconsumed, so the dialog's own back
                // handling still runs after the dismiss.
                return false;
            }
        });
        mNoCourseDialog.show();
    }

    /**
     * This clears the shake data, the typed text and the shake TextViews. It changes neither the
     * visible panel nor the selected class.
     */
    private void restoreInitialState() {
        mMessageId = "";
        mAttention = "";
        mSource_name = "";

        mHomeworkContentEditText.setText("");

        mShakeConent = "";
        setShakeViews();
    }

    /**
     * The send button reads the shake text back from mShakeHomeworkConentText, so whatever this
     * sets is what gets published.
     */
    private void setShakeViews() {
        mShakeHomeworkConentText.setText(mShakeConent);
        mShakeTodayCourseText.setText(mSource_name);
        mShakeParentsKnowsText.setText(mAttention);
    }
}
