/*
 * Binds a placeholder lesson row from a TempLessonModel with the same view ids and the same steps
 * as TempMicroHolder. init looks up the cover, category mark and icon, name, time, introduction,
 * start button and plan container. set writes the name and time, loads the cover through
 * ImageOprator and gives the start button a listener that shows a fixed toast. init must run on
 * the view before set, since set uses the fields it assigns.
 */
package com.drametro.swift.teacher.biz.teachnew.holders;

import android.content.Context;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.models.TempLessonModel;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;

public class TempResHolder implements IListTypesViewHolder {
    /**
     * Each field is assigned in init from the row view and stays null until then.
     */
    private TypefaceTextView courseTypeIcon;
    private TextView         courseIntroduction;
    private SimpleDraweeView courseImage;
    private ImageView        courseMark;
    private TextView         courseName;
    private TextView         courseTime;
    private TextView         playCourseBtn;
    private RelativeLayout   seeCoursePlan;

    @Override
    public void init(View convertView) {
        courseImage = (SimpleDraweeView) convertView.findViewById(R.id.recommended_simpledrawee_view);
        courseMark = (ImageView) convertView.findViewById(R.id.recommended_course_category);
        courseName = (TextView) convertView.findViewById(R.id.recommended_course_name);
        courseTime = (TextView) convertView.findViewById(R.id.recommended_course_time);
        courseTypeIcon = (TypefaceTextView) convertView.findViewById(R.id.recommended_course_category_icon);
        courseIntroduction = (TextView) convertView.findViewById(R.id.recommended_course_introduction);
        playCourseBtn = (TextView) convertView.findViewById(R.id.recommended_course_start);
        seeCoursePlan = (RelativeLayout) convertView.findViewById(R.id.linearLayout);
    }

    @Override
    public void set(ListTypesAdapter adapter, final Context ctx, View convertView, IListTypesItem item, int position, int listitemsNum) {
        // Items that are null or of another type return without touching any view or listener.
        if (item == null || !(item instanceof TempLessonModel)) return;
        final TempLessonModel data = (TempLessonModel) item;


        ImageOprator.setSimpleDraweeViewURI(courseImage, "", NetworkImgOprator.ImageSize.MIDDLE);
        // Only the name and time come from the model; nothing else in the row is bound to item
        // data here.
        courseName.setText(data.getName());
        courseTime.setText(data.getTime());
        // Re-attached on every bind, replacing the old listener; it captures only the context, so
        // every row shows the same toast whatever item it holds.
        playCourseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToastUtils.show(ctx, "点击了上课");
            }
        });


    }
}
