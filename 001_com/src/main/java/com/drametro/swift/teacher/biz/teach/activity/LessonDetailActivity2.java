/*
 * Shows a single lesson's teaching goal and preparations above a list built by
 * `LessonDetailAdapter`. `launchActivity` puts the `Lesson` into a bundle as a Parcelable.
 * `onCreate` starts `TeachService`, reads the lesson back, then builds the header, the title and
 * the list. Creation, resume and stop are announced by hand-built "action_hope_service"
 * broadcasts. Each carries the lifecycle command under "extra_cmd" and this class under
 * "Serializable_extra_data".
 */
package com.drametro.swift.teacher.biz.teach.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.adapter.LessonDetailAdapter;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.service.TeachService;

/**
 * 课程教学目标和课文课前准备
 *
 */
public class LessonDetailActivity2 extends HBaseActivity {

    /**
     * Bundle key shared by `launchActivity` and `getIntentData`.
     */
    public static final String BUNDLE_LESSON_EXTRA = "lesson_extra";
    private ListView mListView;
    private TitleBar mTitleBar;
    private Bundle mBundleExtra;
    private Lesson mLesson;

    public static void launchActivity(Activity from, Lesson lesson) {
        Intent intent = new Intent(from, LessonDetailActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_LESSON_EXTRA, lesson);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_lesson_detail);

        // The service is started each time this activity is created; starting an already running
        // service only delivers another start command to it.
        startService(new Intent(this, TeachService.class));

        // The lesson must be read before `initview`, which fills the header and title from it.
        getIntentData();
        initview();

        broadCreate();
    }

    private void initview() {
        mListView = (ListView) findViewById(R.id.listView);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);

        // The header is inflated without a parent because `addHeaderView` attaches it later.
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.item_lesson_detail_header, null);
        TextView goalTextview = (TextView) headerView
                .findViewById(R.id.goal_textview);
        goalTextview.setTextColor(Color.BLACK);
        TextView prepareTextview = (TextView) headerView
                .findViewById(R.id.prepare_textview);
        prepareTextview.setTextColor(Color.BLACK);

        // With no lesson the header texts stay empty and the title is not set, but the list is
        // still built, and its adapter receives null.
        if (mLesson != null) {
            goalTextview.setText(mLesson.getGoal());
            prepareTextview.setText(mLesson.getPreparations());
            mTitleBar.setTitleText(mLesson.getName());

        }
        mTitleBar.enableBackFinish(this);

        // The header is added before `setAdapter`, which older `ListView` versions require.
        mListView.addHeaderView(headerView);

        mListView.setAdapter(new LessonDetailAdapter(this, mLesson));
    }

    @Override
    protected void onStop() {
        super.onStop();
        broadStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void broadResume() {
        // These broadcasts use the same action and "extra_cmd" key that the receivers in
        // `CourseFragment` and `LessonActivity` filter on.
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_ACTIVIT_RESUME);
        intent.putExtra("Serializable_extra_data", LessonDetailActivity2.this.getClass());
        sendBroadcast(intent);
    }

    private void broadStop() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_ACTIVIT_STOP);
        intent.putExtra("Serializable_extra_data", LessonDetailActivity2.this.getClass());
        sendBroadcast(intent);
    }

    private void broadCreate() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_ACTIVIT_CREATE);
        intent.putExtra("Serializable_extra_data", LessonDetailActivity2.this.getClass());
        sendBroadcast(intent);
    }

    private void getIntentData() {
        // `getExtras` is used without a null check, so the activity must be launched through
        // `launchActivity` or with an equivalent bundle.
        mBundleExtra = getIntent().getExtras();
        mLesson = mBundleExtra.getParcelable(BUNDLE_LESSON_EXTRA);
    }
}
