/*
 * Previews one lesson. The URL extra is downloaded to the temp path, the file is parsed with
 * LtXmlTool, and the first lesson element becomes a Lesson model. Because the download and parse
 * finish later, onCreate first shows an empty header. The parsed lesson is then posted through a
 * Handler whose handleMessage fills the header, title and list adapter.
 */
package com.drametro.swift.teacher.biz.teach.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.adapter.LessonDetailAdapter;
import com.drametro.swift.teacher.biz.teach.ltutils.HttpDownLoad;
import com.drametro.swift.teacher.biz.teach.ltutils.LtXmlTool;
import com.drametro.swift.teacher.biz.teach.ltutils.ModuleTool;
import com.drametro.swift.teacher.biz.teach.module.Lesson;

import java.util.List;

/**
 * 本类用于展示课程内容的预览
 */
public class LibraryLessonDetailActivity extends Activity implements Handler.Callback {

    /**
     * Bundle key for the lesson URL.
     */
    public static final String BUNDLE_LESSON_EXTRA = "lesson_url_extra";

    private ListView mListView;
    private View listViewHeader;
    private TitleBar mTitleBar;
    private Lesson mLesson;
    private Bundle mBundleExtra;
    /**
     * Created in onCreate before getIntentData, since the parse callback sends its message here.
     */
    private Handler mHandler;

    public static void launchActivity(Activity from, String lessonUrl) {
        Intent intent = new Intent(from, LibraryLessonDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_LESSON_EXTRA, lessonUrl);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_lesson_detail);
        mHandler = new Handler(this);
        getIntentData();
        initview();
    }

    private void initview() {
        mListView = (ListView) findViewById(R.id.listView);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);

        listViewHeader = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_header, null);
        // Normally null at this point because the lesson arrives later; updateLesson then fills
        // the header.
        if (mLesson != null) {
            TextView goalTextview = (TextView) listViewHeader.findViewById(R.id.goal_textview);
            TextView prepareTextview = (TextView) listViewHeader.findViewById(R.id.prepare_textview);
            goalTextview.setTextColor(Color.BLACK);
            prepareTextview.setTextColor(Color.BLACK);
            goalTextview.setText(mLesson.getGoal());
            prepareTextview.setText(mLesson.getPreparations());
            mTitleBar.setTitleText(mLesson.getName());
            mListView.setAdapter(new LessonDetailAdapter(this, mLesson));
        }

        mTitleBar.enableBackFinish(this);
        // The header is added in both cases, so it shows even before the lesson is loaded.
        mListView.addHeaderView(listViewHeader);
    }

    /**
     * Reuses the existing header views and replaces the list adapter with one built from the new
     * lesson.
     */
    private void updateLesson() {
        if (mLesson != null) {
            TextView goalTextview = (TextView) listViewHeader.findViewById(R.id.goal_textview);
            TextView prepareTextview = (TextView) listViewHeader.findViewById(R.id.prepare_textview);
            goalTextview.setText(mLesson.getGoal());
            prepareTextview.setText(mLesson.getPreparations());

            goalTextview.setTextColor(Color.BLACK);
            prepareTextview.setTextColor(Color.BLACK);

            mTitleBar.setTitleText(mLesson.getName());
            mListView.setAdapter(new LessonDetailAdapter(this, mLesson));
        }

    }

    private void getIntentData() {
        // Expects the bundle that launchActivity builds; a null URL in it skips the download and
        // leaves the screen empty.
        mBundleExtra = getIntent().getExtras();
        String url = mBundleExtra.getString(BUNDLE_LESSON_EXTRA);
        if (url != null) {
            HttpDownLoad httpDownLoad = new HttpDownLoad(url, TeachCtx.getTmpPath(), null);
            httpDownLoad.start(new HttpDownLoad.DownLoadEventCallback() {
                @Override
                public void finished(boolean over, String filePath) {
                    // Parsing runs only when the download reports success and gives a file path.
                    if (over && filePath != null) {
                        LtXmlTool ltXmlTool = new LtXmlTool();
                        ltXmlTool.init();
                        ltXmlTool.startParse(filePath, new LtXmlTool.XmlCallback() {
                            @Override
                            public void xmlEndEvent(LtXmlTool.XmlElement root) {
                                // Only the first lesson element is used, with 0 passed as its
                                // index; a file with none leaves the preview empty.
                                List<LtXmlTool.XmlElement> xmlElementList = root.getElements("lesson");
                                if (xmlElementList.isEmpty()) {
                                    return;
                                }
                                mLesson = ModuleTool.parseLessonElement(xmlElementList.get(0), 0);
                                // The message makes updateLesson run on the main thread, where
                                // mHandler was created, whatever thread delivered the parse
                                // callback.
                                mHandler.sendEmptyMessage(0);

                            }
                        });
                    }

                }
            });
        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        updateLesson();
        return false;
    }
}
