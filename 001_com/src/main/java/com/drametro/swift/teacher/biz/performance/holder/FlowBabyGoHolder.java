/*
 * Binds one FMBabyGo card from a typed list to a row view showing a period name, a date range and
 * the card's students. init must run first, because set writes into the child views that init
 * looks up and stores in fields, and those fields are reused on every later set call. set copies
 * the card's student list into Star objects. An empty list gives a "no star" message with the
 * details, image and divider hidden; otherwise the student names are shown and those views are
 * made visible. Tapping the row logs an event and opens PerformanceDetails for that period, but
 * only when the card has students.
 */
package com.drametro.swift.teacher.biz.performance.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.drametro.core.common.utils.CheckUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.performance.activity.PerformanceDetails;
import com.drametro.swift.teacher.biz.performance.model.Star;
import com.drametro.swift.teacher.biz.performance.utils.Utils;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.flowModels.behavior.FMBabyGo;
import com.drametro.swift.teacher.db.flow.flowModels.behavior.FMBabyGoBabies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowBabyGoHolder implements IListTypesViewHolder {
    private TextView schoolName, dateText, info, details, bottonLine;
    private ImageView startImage;
    private LinearLayout ssgroup;
    private List<Star> stars;
    private SharedPreferences preferences;
    /**
     * Used only as the target of the UT tap event; the Context passed to set is what starts the
     * details screen.
     */
    private Activity mActivity;

    public FlowBabyGoHolder(Activity activity) {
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
        bottonLine = (TextView) view.findViewById(R.id.line);

    }

    @Override
    public void set(ListTypesAdapter adapter, final Context context, View view, IListTypesItem t_item,
                    int position, int viewType) {
        // Items of any other type are skipped, so the row keeps whatever the previous binding left
        // in it.
        if (FMBabyGo.class.isInstance(t_item)) {
            final FMBabyGo card = (FMBabyGo) t_item;
            List<FMBabyGoBabies> student_list = card.getStudent_list();
            // The list is kept across bindings and cleared here, so names from a row bound earlier
            // never reach this row.
            if (stars == null) {
                stars = new ArrayList<Star>();
            } else {
                stars.clear();
            }
            // A null student list is treated like an empty one and falls through to the no-star
            // branch.
            if(student_list != null)
            {
                for (int j = 0; j < student_list.size(); j++) {
                    FMBabyGoBabies baby = student_list.get(j);
                    Star star = new Star();
                    star.setStudent_avatar(baby.getStudent_avatar_url());
                    star.setStudent_id(baby.getStudent_id());
                    star.setStudent_name(baby.getStudent_name());
                    stars.add(star);
                }
            }

            // Both branches set the name and date text, so a recycled row always shows the current
            // card; only the info text and the three visibilities differ.
            if (stars.size() == 0) {
                schoolName.setText(card.getPeriod_name());
                // getDateNew is called once for each half of the range, and the halves are joined
                // with "-". When both ends fall in the same month and year, only the day numbers
                // appear, as in 05日-11日.
                dateText.setText(Utils.getDateNew(Long.valueOf(card.getFrom_date()), Long.valueOf(card.getTo_date()), true) + "-" + Utils.getDateNew(Long.valueOf(card.getFrom_date()), Long.valueOf(card.getTo_date()), false));
                info.setText(R.string.no_star);
                details.setVisibility(View.GONE);
                startImage.setVisibility(View.GONE);
                bottonLine.setVisibility(View.GONE);
            } else {
                schoolName.setText(card.getPeriod_name());
                dateText.setText(Utils.getDateNew(Long.valueOf(card.getFrom_date()), Long.valueOf(card.getTo_date()), true) + "-" + Utils.getDateNew(Long.valueOf(card.getFrom_date()), Long.valueOf(card.getTo_date()), false));
                // Student names are joined with 、 with no trailing separator; see listTostring.
                info.setText(Utils.listTostring(stars));
                details.setVisibility(View.VISIBLE);
                startImage.setVisibility(View.VISIBLE);
                bottonLine.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind and captures this card. The row therefore
            // always opens the card it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UT.event(mActivity, "lbar_performance_card_touch", new HashMap());
                    // The list is read again when the tap happens, not taken from the stars built
                    // during binding.
                    if (!CheckUtils.isEmptyList(card.getStudent_list()) && card.getStudent_list().size() > 0) {
                        // The period name, both range values and the period id travel as extras
                        // under these string keys.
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
}
