/*
 * Binds one TeahcerBehaviorCard, wrapped in a PerformanceItem, to a multi-type list row, and marks
 * the card as read in the database each time it is bound. The card's student list is stored as
 * JSON text. set parses it into Star objects, which then decide between the no-star text and a
 * name list. A card whose id is 0 gets blank texts and hidden extras. init must run before set,
 * because set only writes to the child views that init stores in fields. Tapping the row logs an
 * event, and when the raw student JSON is long enough it opens PerformanceDetails.
 */
package com.drametro.swift.teacher.biz.performance.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.TeahcerBehaviorCard;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.performance.activity.PerformanceDetails;
import com.drametro.swift.teacher.biz.performance.item.PerformanceItem;
import com.drametro.swift.teacher.biz.performance.model.Star;
import com.drametro.swift.teacher.biz.performance.utils.Utils;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceHolder implements I_MultiTypesViewHolder {
    private TextView schoolName, dateText, info, details, bottonLine;
    private ImageView startImage;
    private LinearLayout ssgroup;
    private List<Star> stars;
    private SharedPreferences preferences;
    /**
     * Used only for the UT tap event; starting the details screen uses the Context passed to set.
     */
    private Activity mActivity;

    public PerformanceHolder(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void init(View view) {
        schoolName = (TextView) view.findViewById(R.id.school_name);
        dateText = (TextView) view.findViewById(R.id.date);
        info = (TextView) view.findViewById(R.id.info);
        startImage = (ImageView) view.findViewById(R.id.start_image);
        details = (TextView) view.findViewById(R.id.details);
        ssgroup = (LinearLayout) view.findViewById(R.id.ssgroup);
        bottonLine= (TextView)view.findViewById(R.id.line);

    }

    @Override
    public void set(final Context context, View view, I_MultiTypesItem t_item, int position, int view_type) {
        // The cast is unchecked, so any item type other than PerformanceItem throws
        // ClassCastException here.
        PerformanceItem item = (PerformanceItem) t_item;
        final TeahcerBehaviorCard card=item.getCard();
        // The read flag is set and written back on every bind, before the id check, so even a card
        // with id 0 goes through insertOrUpdate.
        card.setMsg_has_read(true);
        DBManager.insertOrUpdate(AppCtx.getInstance().getBaseDaoSession(), card, card.getId());
        //更改阅读标记
        if( card.getId() != 0l )
        {
            // Views are filled only for a nonzero id. For id 0, the texts are cleared and the
            // extra views hidden.
            stars = new ArrayList<Star>();
            // student_list must be a JSON array of objects with student_avatar, student_id and
            // student_name. A missing key or malformed text throws JSONException, which is only
            // logged. Stars added before the failure are kept, and a failure on the first element
            // leaves the list empty, so the no-star text is shown.
            try {
                JSONArray array = new JSONArray(card.getStudent_list());
                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj = array.getJSONObject(j);
                    Star star = new Star();
                    star.setStudent_avatar(obj.getString("student_avatar"));
                    star.setStudent_id(obj.getString("student_id"));
                    star.setStudent_name(obj.getString("student_name"));
                    stars.add(star);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            if (stars.size() == 0) {
                schoolName.setText(card.getPeriod_name());
                // The stored from and to values are passed directly as Longs in yyyyMMdd form, and
                // the two halves are joined with "-".
                dateText.setText(Utils.getDateNew(card.getFrom_date(), card.getTo_date(), true) + "-" + Utils.getDateNew(card.getFrom_date(), card.getTo_date(), false));
                info.setText(R.string.no_star);
                details.setVisibility(View.GONE);
                startImage.setVisibility(View.GONE);
                bottonLine.setVisibility(View.GONE);
            } else {
                schoolName.setText(card.getPeriod_name());
                dateText.setText(Utils.getDateNew(card.getFrom_date(), card.getTo_date(), true) + "-" + Utils.getDateNew(card.getFrom_date(), card.getTo_date(), false));
                // Parsed names are joined with 、; see listTostring.
                info.setText(Utils.listTostring(stars));
                details.setVisibility(View.VISIBLE);
                startImage.setVisibility(View.VISIBLE);
                bottonLine.setVisibility(View.VISIBLE);
            }
        } else {
            // The texts are cleared and the extras hidden, so a recycled row shows nothing left
            // over from the card bound before it.
            schoolName.setText("");
            dateText.setText("");
            info.setText("");
            details.setVisibility(View.GONE);
            startImage.setVisibility(View.GONE);
            bottonLine.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mActivity, "lbar_performance_card_touch", new HashMap());
                // This tests the length of the raw JSON text, not the number of students. An empty
                // array "[]" has length 2 and opens nothing, while any text longer than 10
                // characters opens the details even if parsing it failed.
                if (card.getStudent_list().length() > 10) {
                    Intent intent = new Intent(context, PerformanceDetails.class);
                    intent.putExtra("className", card.getPeriod_name());
                    intent.putExtra("fromDate", card.getFrom_date());
                    intent.putExtra("toDate", card.getTo_date());
                    intent.putExtra("classID", card.getPeriod_id());
                    context.startActivity(intent);
                }

            }
        });

    }
}
