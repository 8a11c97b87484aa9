/*
 * Lets a teacher pick children of one class and send their ids, with a comment of up to 200
 * characters, to the server. In onCreate, and again when onNewIntent brings another class,
 * initClass sets classId and getStudents fetches that class's children into students;
 * setStudentData then lays out the screen for the count. Tapping the selection row opens
 * StudentListInClassActivity with the full list and the current picks, and onActivityResult
 * replaces selStudentList and draws up to four avatars. The send button posts the ids and comment
 * through LtNetUtils. On success, initStatus clears the selection, the list is fetched again, and
 * MainHandler turns the button back on after a delay.
 */
package com.drametro.swift.teacher.biz.performance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.NetworkImgOprator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.calltheroll.models.LateConfirmStudent;
import com.drametro.swift.teacher.biz.performance.model.Student;
import com.drametro.swift.teacher.biz.setting.dialog.ExitAlertDialog;
import com.drametro.swift.teacher.common.mess.LtNetUtils;
import com.drametro.swift.teacher.common.utils.TextInputUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakePerformanceActivity extends HBaseActivity implements View.OnClickListener {
    /**
     * Its text is sent as both the comment and the feedback field. A touch listener on it logs an
     * event without taking the touch.
     */
    private EditText inputText;
    private Button sendFlower;
    private LinearLayout linearLayout;
    private TextView titleText;
    private TextView mShowLimitNumText;

    private TextView mTvCurrentClass ;


    private Button addStudent;
    /**
     * Looked up from the same view id as mShowLimitNumText, so both fields refer to one TextView,
     * the counter under the input.
     */
    private TextView down_text;
    /**
     * Replaced with a new non-cancelable dialog on each fetch and each send. The network callbacks
     * dismiss whichever instance the field holds at that moment.
     */
    PageLoadingDialog mProgressDialog;

    public static final String EXTRA_SELECT_CLASS_KEY = "extra_select_class_key";
    /**
     * The class whose children are shown. It comes from the launch intent, or from onNewIntent, or
     * else it is the account's first class.
     */
    private AccClass mSelectAccClass;

    private GridView mStudentGridView;
    private TextView mShowSelectedNum;
    private LinearLayout mAvatarLinear;
    private RelativeLayout mSelectStudentRelate;
    private TextView mNoSelectedPrompt;
    private ImageView moreImage;
    private ExitAlertDialog exitDialog;
    /**
     * Checked by sureInter to decide what a confirmed dialog does. Only CLICK_FROM_GOBACK and
     * CLICK_FROM_SELECTEDCLASS lead to an action, and the initial -1 falls through to default.
     */
    private int exitFromWhere = -1;

    /**
     * These are instance constants, but they are still compile-time constants, so sureInter can
     * use them as switch case labels.
     */
    public final int CLICK_FROM_GOBACK = 0;
    public final int CLICK_FROM_SELECTEDCLASS = 1;

    /**
     * Holds the id of the class on screen. initClass sets it before each fetch, and the send
     * request reuses it, so picks and class stay in step.
     */
    private String classId = "";
    /**
     * Placeholder shown in each selected-child avatar until its network image loads. It is decoded
     * once in onCreate.
     */
    private Bitmap mPlaceHolderBitmap;

    /**
     * Callbacks for the confirm dialog built in openSelectedClassDialog. Cancel only dismisses the
     * dialog. Confirm dismisses it and, when the click came from going back, also finishes the
     * screen.
     */
    ExitAlertDialog.exitAlertDialogInterface mInterface = new ExitAlertDialog.exitAlertDialogInterface() {

        @Override
        public void sureInter() {
            switch (exitFromWhere) {
                case CLICK_FROM_GOBACK:
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                        finish();
                    }
                    break;
                case CLICK_FROM_SELECTEDCLASS:
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void cancleInter() {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
        }
    };

    public List<LateConfirmStudent> data = new ArrayList<LateConfirmStudent>();
    /**
     * Every child of the current class as parsed from the last successful fetch. The picker
     * receives the whole list, and a fetch clears and refills it in place.
     */
    private ArrayList<Student> students = new ArrayList<Student>();

    /**
     * The children currently picked. The picker gets it as the preselection, and onActivityResult
     * replaces it with the list the picker returns. getBuildChilds turns it into the id string
     * that is sent.
     */
    private ArrayList<Student> selStudentList = new ArrayList<>();

    /**
     * Character limit for the comment. It feeds the input limiter, the initial counter text and
     * the warning toast.
     */
    public static final int MAX_EDITNUM = 200;

    /**
     * Holds the activity only weakly, so a delayed re-enable of the send button does not keep a
     * finished screen alive.
     */
    private MainHandler mHandler = new MainHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the window feature cannot be requested once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_takeperformance);
        // initClass reads this extra. launch(Activity) and launchForResult put none, and then the
        // account's first class is taken.
        mSelectAccClass = (AccClass) getIntent().getSerializableExtra(EXTRA_SELECT_CLASS_KEY);
        if (mSelectAccClass == null) {
            // Needs the account to have at least one class. With an empty list, get(0) throws
            // IndexOutOfBoundsException.
            mSelectAccClass = AppCtx.getInstance().mAccountInfo.getClasses().get(0);
        }
        // initViews must come first: setViews uses inputText and mShowLimitNumText, and initClass
        // writes into mTvCurrentClass.
        initViews();
        setViews();
        initClass();
        mPlaceHolderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
        students = new ArrayList<Student>();
        setEditTextOnTachListener();
    }

    private void setViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftIconFontText(R.string.icon_back);
        titleBar.setLeftTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(TakePerformanceActivity.this,"lbar_performance_back",new HashMap());
                finish();
            }
        });
        titleBar.setTitleText(R.string.performance_text);

        // Wires the 200-character limit to the input field and to the counter view. The last
        // argument is the hint text shown when the limit is reached.
        TextInputUtils.textInputLimited(this, MAX_EDITNUM, mShowLimitNumText, inputText, "最多输入200字");
        // Starts the counter at the full 200 before anything is typed.
        setLimitNumText(MAX_EDITNUM);
    }

    /**
     * Fills the editable_num format resource with the given number and shows the result in the
     * counter view.
     */
    private void setLimitNumText(int number) {
        String strEditableNum = getResources().getString(R.string.editable_num);
        strEditableNum = String.format(strEditableNum, number);
        mShowLimitNumText.setText(strEditableNum);
    }

    /**
     * Formats the text_input_warn resource with MAX_EDITNUM and shows it as a short toast.
     */
    private void showWarnToast() {
        String strInputWarn = getResources().getString(R.string.text_input_warn);
        strInputWarn = String.format(strInputWarn, MAX_EDITNUM);
        Toast.makeText(this, strInputWarn, Toast.LENGTH_SHORT).show();
    }

    private void setEditTextOnTachListener(){
        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Logs the event once per touch, on the down action, and not for every move or up
                // event.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    String homeCalltheCheckTextActivate = "home_performance_text_activate";
                    HashMap map = new HashMap();
                    UT.event(TakePerformanceActivity.this, homeCalltheCheckTextActivate, map);
                }
                // Returning false leaves the touch to the EditText, so focus, the cursor and the
                // soft keyboard still work.
                return false;
            }
        });
    }

    /**
     * A launch for another class while this screen is already in the task arrives here: the
     * selection is dropped and that class's children are loaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra, as sent by launch(Activity), keeps the current class and
        // the current selection untouched.
        AccClass selectAc = (AccClass) intent.getSerializableExtra(EXTRA_SELECT_CLASS_KEY);
        if (selectAc != null) {
            mSelectAccClass = selectAc;
            // Clears the old class's picks before the new class's children are fetched, so ids
            // from two classes never mix in one send.
            initStatus();
            initClass();
        }
    }

    private void initClass(){
        // Updates the field before the fetch, so a later send uses the id of the class now on
        // screen.
        classId = mSelectAccClass.getClass_id();
        mTvCurrentClass.setText("当前班级：" + mSelectAccClass.getClass_name());
        getStudents(classId);
    }


    public static void launch(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, TakePerformanceActivity.class);
            // If an instance is already in the task, the activities above it are closed and it
            // gets the intent through onNewIntent without being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            act.startActivity(intent);
        }
    }

    /**
     * The class travels as a Serializable extra; onCreate and onNewIntent read it back with
     * getSerializableExtra under EXTRA_SELECT_CLASS_KEY.
     */
    public static void launch(Activity act, AccClass selectAc) {
        if (act != null) {
            Intent intent = new Intent(act, TakePerformanceActivity.class);
            intent.putExtra(EXTRA_SELECT_CLASS_KEY, selectAc);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            act.startActivity(intent);
        }
    }

    /**
     * Unlike both launch methods, it sets no intent flags, so the reuse of an existing instance
     * that they request is not asked for here.
     */
    public static void launchForResult(Activity act, int requestCode) {
        if (act != null) {
            Intent intent = new Intent(act, TakePerformanceActivity.class);
            act.startActivityForResult(intent, requestCode);
        }
    }

    private void initViews() {
        inputText = (EditText) this.findViewById(R.id.pingyu);
        sendFlower = (Button) this.findViewById(R.id.send_flower);
        sendFlower.setOnClickListener(this);
        linearLayout = (LinearLayout) this.findViewById(R.id.child_group);
        titleText = (TextView) this.findViewById(R.id.titletext);
        mTvCurrentClass = (TextView) this.findViewById(R.id.tv_current_class);
        addStudent = (Button) this.findViewById(R.id.add_student);
        down_text = (TextView) this.findViewById(R.id.down_text);

        mSelectStudentRelate = (RelativeLayout) this.findViewById(R.id.selected_student_relative);
        mSelectStudentRelate.setOnClickListener(this);
        mStudentGridView = (GridView) this.findViewById(R.id.show_selected_student_avatar);
        moreImage = (ImageView) findViewById(R.id.more);
        mNoSelectedPrompt = (TextView) findViewById(R.id.select_student_tv);
        mAvatarLinear = (LinearLayout) findViewById(R.id.take_performance_avatar_linear);
        // Four columns, matching the four avatars drawn per row in onActivityResult.
        mStudentGridView.setNumColumns(4);
        mShowSelectedNum = (TextView) findViewById(R.id.show_selected_num);
        // Same id as down_text, so setStudentData clearing down_text also clears this counter.
        mShowLimitNumText = (TextView) findViewById(R.id.down_text);
    }

    /**
     * The parameter receives classId from initClass, not a period. It is passed as the class id of
     * the home-page request.
     */
    private void getStudents(String periodId) {
        mProgressDialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
        // Not cancelable, so the screen stays blocked until the callback or the error path
        // dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();

        AppCtx.getInstance().getAccV4Service().classHomePage(this, auth_token, session_id, periodId, AppCtx.getInstance().getClientType(), new HAppCallback<String>() {
            @Override
            public void error(final Exception e) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // On a network error the previous students list is kept, since only the success
                // callback clears it.
                Toast.makeText(TakePerformanceActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

            @Override
            public void callback(String s) {
                // Cleared before parsing, so each response replaces the list instead of adding to
                // it.
                students.clear();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (StringUtils.isEmpty(s)) {
                    Toast.makeText(TakePerformanceActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(s);
                        JSONObject resultObject = obj.optJSONObject("result");
                        // A status of 0 means success. For any other status the dialog is already
                        // gone and nothing else happens.
                        int status = resultObject.optInt("status");
                        JSONObject dataObject = obj.optJSONObject("data");
                        if (status == 0) {
                            JSONObject specific_classObject = dataObject.optJSONObject("specific_class");
                            if (null != specific_classObject) {
                                // These locals hold the id and name returned in the response. They
                                // shadow the classId field and are stamped on every parsed child.
                                String classId = specific_classObject.optString("class_id");
                                String className = specific_classObject.optString("class_name");
                                JSONArray kidArray = specific_classObject.optJSONArray("kid_list");
                                // A missing or empty kid_list still reaches setStudentData with an
                                // empty list, which leads to the no-child layout.
                                if (kidArray != null && kidArray.length() != 0) {
                                    for (int i = 0; i < kidArray.length(); i++) {
                                        JSONObject kidObject = kidArray.optJSONObject(i);
                                        Student student = new Student();
                                        student.setStudent_id(kidObject.optString("kid_id"));
                                        student.setStudent_name(kidObject.optString("kid_name"));
                                        student.setStudent_avatar_url(kidObject.optString("kid_avatar_url"));
                                        student.setPeriod_id(classId);
                                        student.setPeriod_name(className);
                                        // Every child starts unpicked; the picker screen works out
                                        // the picks from selStudentList.
                                        student.setIsChecked(false);
                                        students.add(student);
                                    }
                                }
                                setStudentData(students);
                            }else {
                                Toast.makeText(TakePerformanceActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        // Bad JSON is only printed, so the screen keeps whatever layout it had
                        // before.
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * Switches the layout on the number of children. Zero hides the input and the send button and
     * shows addStudent. One, two and three show the input, the send button and the selection row,
     * and only two hides the child_group layout. Other counts leave the views as they were. The
     * count text is reset to zero first.
     */
    private void setStudentData(ArrayList<Student> students) {

        mShowSelectedNum.setText("(0人)");

        if (students.size() == 3) {
        	
            Log.v("TAG", "size3--->" + students.size());
            titleText.setText(R.string.flower_ok);
            addStudent.setVisibility(View.GONE);
            inputText.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            mSelectStudentRelate.setVisibility(View.VISIBLE);
            findViewById(R.id.line_view0).setVisibility(View.VISIBLE);
            findViewById(R.id.line_view1).setVisibility(View.VISIBLE);
            sendFlower.setVisibility(View.VISIBLE);
        } else if (students.size() == 2) {
            Log.v("TAG", "size2--->" + students.size());
            titleText.setText(R.string.flower_ok);
            addStudent.setVisibility(View.GONE);
            inputText.setVisibility(View.VISIBLE);
            sendFlower.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            mSelectStudentRelate.setVisibility(View.VISIBLE);
            findViewById(R.id.line_view0).setVisibility(View.VISIBLE);
            findViewById(R.id.line_view1).setVisibility(View.VISIBLE);
        } else if (students.size() == 1) {
            Log.v("TAG", "size1--->" + students.size());
            Student student = students.get(0);
            titleText.setText(R.string.flower_ok);
            addStudent.setVisibility(View.GONE);
            inputText.setVisibility(View.VISIBLE);
            sendFlower.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            mSelectStudentRelate.setVisibility(View.VISIBLE);
            findViewById(R.id.line_view0).setVisibility(View.VISIBLE);
            findViewById(R.id.line_view1).setVisibility(View.VISIBLE);
        } else if (students.size() == 0) {
            // down_text is the counter view, so the 200-character counter is blanked while there
            // are no children.
            down_text.setText("");
            titleText.setText(R.string.no_child);
            addStudent.setVisibility(View.VISIBLE);
            inputText.setVisibility(View.GONE);
            sendFlower.setVisibility(View.GONE);
            mSelectStudentRelate.setVisibility(View.GONE);
            findViewById(R.id.line_view0).setVisibility(View.GONE);
            findViewById(R.id.line_view1).setVisibility(View.GONE);

        }
    }

    /**
     * Builds the confirm dialog from an HTML fragment with a size and a color, and attaches
     * mInterface. What confirm does then depends on exitFromWhere.
     */
    public void openSelectedClassDialog() {
        exitDialog = new ExitAlertDialog(this, Html
                .fromHtml("<font size =\"32\" color=\"#333333\">确定要放弃本次操作吗？<font>"));
        exitDialog.setExitInter(mInterface);
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_student:
                UT.event(TakePerformanceActivity.this,"home_performance_add_kid",new HashMap()); //统计
                break;

            case R.id.send_flower:
                UT.event(TakePerformanceActivity.this,"home_performance_award",new HashMap()); //统计
                // Turned off before the request, so a second tap cannot send the same picks twice
                // while the first request is in flight.
                sendFlower.setEnabled(false);
                // For example, picks with ids 7 and 9 give "7,9", and no picks give an empty
                // string.
                String student_ids = getBuildChilds();
                // An empty input becomes an empty string, never null. The same text is passed as
                // both comment and feedback.
                String comment = TextUtils.isEmpty(inputText.getText()) ? "" : inputText.getText().toString();
                String feedback = TextUtils.isEmpty(inputText.getText()) ? "" : inputText.getText().toString();
                mProgressDialog = new PageLoadingDialog(TakePerformanceActivity.this, BaseLoadingView.STYLE_WHITE, "正在发送...");
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                LtNetUtils.sendFlowers(TakePerformanceActivity.this, classId, comment, student_ids, feedback, new HAppCallback<String>() {

                    @Override
                    public void error(Exception e) {
                        Log.v("TAG", "sssssssssss");

                        Toast.makeText(TakePerformanceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                        sendFlower.setEnabled(true);
                    }

                    @Override
                    public void callback(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject resultObject = obj.getJSONObject("result");
                            int status = resultObject.getInt("status");
                            if (status == 0) {
                                Toast.makeText(TakePerformanceActivity.this, "发送成功，2秒内不可重复发放", Toast.LENGTH_SHORT).show();
                                mProgressDialog.dismiss();
                                students.clear();
                                inputText.setText("");
                                // Clears the picks and avatars so the next send starts from
                                // nothing. Then the class list is fetched again and the button
                                // comes back after 2000 ms, the delay the success toast mentions.
                                TakePerformanceActivity.this.initStatus();
                                getStudents(classId);
                                enableSleep();
                            } else {
                                Log.v("TAG", "ssssssss--" + s);
                                Toast.makeText(TakePerformanceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                                // A non-zero status keeps the picks and the text, so the same send
                                // can be tried again.
                                sendFlower.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs on every success path, including after a JSON error, so the loading
                        // dialog is always closed here.
                        mProgressDialog.dismiss();
                    }
                });
                break;

            case R.id.selected_student_relative:
                UT.event(TakePerformanceActivity.this,"home_performance_add_kid",new HashMap()); //统计
                // Student must be Parcelable to go through these extras. The picker returns its
                // result under the same selStudentList key.
                Intent intent = new Intent(TakePerformanceActivity.this, StudentListInClassActivity.class);
                intent.putParcelableArrayListExtra("studentlist", students);
                intent.putParcelableArrayListExtra("selStudentList", selStudentList);
                // Request code 0 is the case that onActivityResult handles.
                startActivityForResult(intent, 0);
                break;

        }
    }

    /**
     * Returns the selection area and the send button to their no-pick state: it hides the grid and
     * more icon, shows the prompt, drops the avatars and resets the count. The button is also
     * turned off and given the color used for the disabled state.
     */
    public void initStatus() {
        mStudentGridView.setVisibility(View.GONE);
        moreImage.setVisibility(View.GONE);
        selStudentList.clear();
        mNoSelectedPrompt.setVisibility(View.VISIBLE);
        mAvatarLinear.removeAllViews();
        sendFlower.setEnabled(false);
        sendFlower.setClickable(false);
        sendFlower.setTextColor(Color.parseColor("#ffae9e"));
        mShowSelectedNum.setText("(0人)");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker, or one that returns no data, leaves the current picks as they are.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {

                case 0:
                    if (CheckUtils.isEmptyList(selStudentList)) {
                        selStudentList.clear();
                    }
                    // The picker's list replaces the field as a whole, and a null result is
                    // handled next through initStatus.
                    selStudentList = data.getParcelableArrayListExtra("selStudentList");
                    if (selStudentList == null || selStudentList.size() == 0) {
                        this.initStatus();
                    } else {
                        mShowSelectedNum.setText("(" + selStudentList.size() + "人)");
                        sendFlower.setEnabled(true);
                        sendFlower.setClickable(true);
                        sendFlower.setTextColor(Color.parseColor("#ffffff"));
                        mNoSelectedPrompt.setVisibility(View.GONE);

                        // The more icon shows only past four picks. For example, six picks show
                        // "(6人)", four avatars and the icon, while exactly four picks show four
                        // avatars and no icon.
                        if (selStudentList.size() > 4) {
                            moreImage.setVisibility(View.VISIBLE);
                        } else {
                            moreImage.setVisibility(View.GONE);
                        }
                        // Removes the avatars of the previous pick before drawing the new ones, so
                        // they don't pile up.
                        mAvatarLinear.removeAllViews();
                        // show at most four avatars
                        for (int i = 0; i < selStudentList.size(); i++) {
                            if (i > 3) {
                                break;
                            }
                            final SimpleDraweeView image = new SimpleDraweeView(this);
                            // 24 dp square avatars with a 4 dp left gap, converted to pixels for
                            // the screen density.
                            int avatarSize = DensityUtils.dip2px(this, 24);
                            int margin = DensityUtils.dip2px(this, 4);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                            params.leftMargin = margin;
                            image.setLayoutParams(params);
                            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mAvatarLinear.addView(image);
                            // Each avatar is given its own hierarchy with the shared placeholder
                            // bitmap, center-cropped like the image itself.
                            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                            builder.setPlaceholderImage(new BitmapDrawable(getResources(), mPlaceHolderBitmap), ScalingUtils.ScaleType.CENTER_CROP);
                            GenericDraweeHierarchy hierarchy = builder.build();
                            image.setHierarchy(hierarchy);
                            ImageOprator.setSimpleDraweeViewURI(image, selStudentList.get(i).getStudent_avatar_url(), NetworkImgOprator.ImageSize.MIDDLE);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns the send button back on 2000 ms after a successful send. The handler holds the
     * activity only weakly while the delay runs.
     */
    private void enableSleep() {
        mHandler.postSafelyDelayed(new Runnable() {
            @Override
            public void run() {
                sendFlower.setEnabled(true);
            }
        }, 2000);
    }

    /**
     * Joins the ids of selStudentList with commas and cuts off the trailing comma. For example,
     * "3","5" is built as "3,5," and returned as "3,5". An empty list gives an empty string.
     */
    private String getBuildChilds() {
        String builds = "";
        StringBuffer buffer = new StringBuffer();
        Log.v("TAG", "students.size()" + selStudentList.size());
        for (int i = 0; i < selStudentList.size(); i++) {
            buffer.append(selStudentList.get(i).getStudent_id()).append(",");

        }
        // With at least one pick the buffer holds at least an id and a comma, so the last
        // character is always the extra comma.
        if (buffer.length() > 1) {
            Log.v("TAG", buffer.substring(0, buffer.length() - 1));
            builds = buffer.substring(0, buffer.length() - 1);
        } else {
            builds = buffer.toString();
        }
        return builds;
    }

    /**
     * Handler on the thread that created the activity's fields, which is the main thread. It keeps
     * only a weak reference to the activity.
     */
    private static class MainHandler extends Handler {

        private WeakReference<TakePerformanceActivity> mActs;

        public MainHandler(TakePerformanceActivity act) {
            mActs = new WeakReference<TakePerformanceActivity>(act);
        }

        /**
         * Posts only while the activity is still reachable. Once it has been collected, pending
         * callbacks are removed and the runnable is dropped.
         */
        public void postSafelyDelayed(Runnable runnable, long mill) {
            if (mActs == null || mActs.get() == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            postDelayed(runnable, mill);
        }
    }

}
