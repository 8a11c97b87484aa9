/*
 * Reads and writes weekly recipe cards and their day cards in the base DAO session. A week card is
 * identified by its start-date text together with its class id. Day cards point to their week
 * through a parent id and are identified by a date text. Reads return the card for the current
 * week (optionally for one class) or page through all cards by start time. Incoming socket
 * messages are parsed and upserted: a week seen for the first time is created with one placeholder
 * day per DateUtils.WEEK value, and each listed day is then filled in with its meals.
 */
package com.drametro.swift.teacher.service.internal.db.impl;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.RecipeDayCard;
import android.drametro.core.db.RecipeDayCardDao;
import android.drametro.core.db.RecipeWeekCard;
import android.drametro.core.db.RecipeWeekCardDao;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.service.internal.db.RecipeDBService;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeDBServiceImpl implements RecipeDBService {
    private static final String TAG = "RecipeDBServiceImpl#";

    @Override
    public RecipeWeekCard loadCurrentWeekCard() {
        RecipeWeekCard result = null;
        DaoSession session = AppCtx.getInstance().getBaseDaoSession();
        QueryBuilder<RecipeWeekCard> queryBuilder = session.queryBuilder(RecipeWeekCard.class);
        queryBuilder.where(RecipeWeekCardDao.Properties.Week_start_date.eq(DateUtils.getDefaultFormatDate(DateUtils.getCurrentWeekSunday())));
        List<RecipeWeekCard> recipeWeekCardList = queryBuilder.list();
        if (!CheckUtils.isEmptyList(recipeWeekCardList)) {
            result = recipeWeekCardList.get(0);
        }
        return result;
    }

    @Override
    public RecipeWeekCard loadCurrentWeekCardWithClassId(String class_id) {
        RecipeWeekCard result = null;
        DaoSession session = AppCtx.getInstance().getBaseDaoSession();
        QueryBuilder<RecipeWeekCard> queryBuilder = session.queryBuilder(RecipeWeekCard.class);
        queryBuilder.where(RecipeWeekCardDao.Properties.Week_start_date.eq(DateUtils.getDefaultFormatDate(DateUtils.getCurrentWeekSunday()))
                , RecipeWeekCardDao.Properties.Class_id.eq(class_id));
        List<RecipeWeekCard> recipeWeekCardList = queryBuilder.list();
        if (!CheckUtils.isEmptyList(recipeWeekCardList)) {
            result = recipeWeekCardList.get(0);
        }
        return result;
    }

    @Override
    public List<RecipeWeekCard> loadWeekCardsLimit(int limit, int offset) {
        DaoSession session = AppCtx.getInstance().getBaseDaoSession();
        QueryBuilder<RecipeWeekCard> queryBuilder = session.queryBuilder(RecipeWeekCard.class);
        queryBuilder.orderAsc(RecipeWeekCardDao.Properties.Week_start_day);
        queryBuilder.limit(limit);
        queryBuilder.offset(offset);

        return queryBuilder.list();
    }

    @Override
    public void saveFromWebSocket(List<String> message) {
        // Null or empty input does nothing.
        if (CheckUtils.isEmptyList(message)) {
            return;
        }
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();

        // Each string holds one JSON array of week objects; empty strings are skipped.
        for (String item : message) {
            if (StringUtils.isEmpty(item)) {
                continue;
            }
            // Only the JSONArray constructor here throws JSONException, because the opt getters
            // return defaults instead. A malformed string is therefore logged and skipped whole,
            // and later strings are still processed.
            try {
                JSONArray jsonArray = new JSONArray(item);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(j);
                    if (jsonObject != null) {
                        String start_date = StringUtils.makeSafe(jsonObject.optString("start_date"));
                        // optString returns an empty string when class_id is missing, and the week
                        // is then matched and stored under that value.
                        String class_id = jsonObject.optString("class_id");

                        // The pair of start date and class id identifies a week, and the first
                        // match is reused.
                        List<RecipeWeekCard> recipeWeekCardList = DBManager.queryWithWhere(daoSession,
                                RecipeWeekCard.class,
                                RecipeWeekCardDao.Properties.Week_start_date.eq(start_date),
                                RecipeWeekCardDao.Properties.Class_id.eq(class_id));

                        RecipeWeekCard recipeWeekCard = null;
                        // For a new week, the card is inserted unread, with Week_start_day parsed
                        // from start_date so paged reads can sort on it.
                        if (CheckUtils.isEmptyList(recipeWeekCardList)) {
                            recipeWeekCard = new RecipeWeekCard();
                            recipeWeekCard.setMsg_has_read(false);

                            recipeWeekCard.setWeek_start_date(start_date);
                            recipeWeekCard.setRecipe_week_id(jsonObject.optString("recipe_id"));
                            recipeWeekCard.setPublish_time(jsonObject.optLong("publish_time"));
                            long weekStartTime = DateUtils.getTimeMillOneDay(start_date);
                            recipeWeekCard.setWeek_start_day(weekStartTime);
                            recipeWeekCard.setClass_id(class_id);
                            recipeWeekCard.setMsg_has_read(false);
                            DBManager.insert(daoSession, recipeWeekCard);

                            // The card is refreshed from the database right after insert. Its id
                            // then becomes the parent id of every day card created below.
                            recipeWeekCard.refresh();

                            // create an empty day card for each day of the new week
                            for (int dayIndex = 0; dayIndex < DateUtils.WEEK.values().length; dayIndex++) {
                                // Offset from the start date in millis. For example, dayIndex 3 gives
                                // 3 * 86,400,000 = 259,200,000, the fourth day of the week.
                                long day = dayIndex * 24 * 60 * 60 * 1000L;
                                // The formatted text of this time must equal the incoming
                                // recipe_date for that day. Otherwise the fill-in step below will
                                // not find the placeholder and will insert a second card for the
                                // same day.
                                long dayTime = weekStartTime + day;
                                RecipeDayCard dayCard = new RecipeDayCard();
                                String date = DateUtils.getDefaultFormatDate(dayTime);
                                // Day cards are looked up by date within this week card. A
                                // date that already has a card gets no new placeholder.
                                List<RecipeDayCard> recipeDayCardList = DBManager.queryWithWhere(daoSession, RecipeDayCard.class,
                                        RecipeDayCardDao.Properties.Recipe_day_id.eq(date),
                                        RecipeDayCardDao.Properties.Parent_id.eq(recipeWeekCard.getId()));
                                if (CheckUtils.isEmptyList(recipeDayCardList)) {
                                    dayCard.setParent_id(recipeWeekCard.getId());
                                    dayCard.setRecipe_day_id(date);
                                    dayCard.setRecipe_day_time(dayTime);
                                    // Placeholders carry only parent, date and time; the meals and
                                    // day_of_week stay unset until a day entry fills them.
                                    DBManager.insert(daoSession, dayCard);
                                }
                            }
                        } else {
                            // An existing week card is reused as it is, and its recipe id, publish
                            // time and read flag are not updated here.
                            recipeWeekCard = recipeWeekCardList.get(0);
                        }

                        JSONArray everydayInfos = jsonObject.optJSONArray("everyday_infos");
                        // With no day list, only the week card and any new placeholders are saved,
                        // and the next week object is processed.
                        if (everydayInfos == null || everydayInfos.length() == 0) {
                            continue;
                        }

                        for (int i = 0; i < everydayInfos.length(); i++) {
                            JSONObject dayInfo = everydayInfos.optJSONObject(i);
                            if (dayInfo != null) {
                                String recipe_day_id = dayInfo.optString("recipe_date");
                                boolean isDefaultRecipe = false;

                                List<RecipeDayCard> recipeDayCardList = DBManager.queryWithWhere(daoSession, RecipeDayCard.class,
                                        RecipeDayCardDao.Properties.Recipe_day_id.eq(recipe_day_id),
                                        RecipeDayCardDao.Properties.Parent_id.eq(recipeWeekCard.getId()));
                                RecipeDayCard recipeDayCard = null;
                                // No card for this date in this week yet, so a new one is built and inserted
                                // below. Otherwise the existing card is updated in place.
                                if (CheckUtils.isEmptyList(recipeDayCardList)) {
                                    isDefaultRecipe = true;
                                    recipeDayCard = new RecipeDayCard();
                                } else {
                                    recipeDayCard = recipeDayCardList.get(0);
                                }

                                recipeDayCard.setRecipe_day_id(recipe_day_id);

                                // Placeholders and previously saved cards keep their time; only a
                                // freshly built card gets a time parsed from recipe_date.
                                if (recipeDayCard.getRecipe_day_time() == null) {
                                    recipeDayCard.setRecipe_day_time(DateUtils.getTimeMillOneDay(recipe_day_id));
                                }

                                // optInt returns 0 when day is missing or not a number.
                                int day_of_week = dayInfo.optInt("day");
                                recipeDayCard.setDay_of_week(day_of_week);

                                // The day is attached to this week card.
                                long parent_id = recipeWeekCard.getId();
                                recipeDayCard.setParent_id(parent_id);

                                // Every meal is overwritten on each save, so a meal missing from
                                // the message is stored as an empty string.
                                String breakfast = dayInfo.optString("breakfast");
                                recipeDayCard.setRecipe_breakfast(breakfast);

                                String ammeal = dayInfo.optString("ammeal");
                                recipeDayCard.setRecipe_ammeal(ammeal);

                                String lunch = dayInfo.optString("lunch");
                                recipeDayCard.setRecipe_lunch(lunch);

                                String pmmeal = dayInfo.optString("pmmeal");
                                recipeDayCard.setRecipe_pmmeal(pmmeal);

                                String dinner = dayInfo.optString("dinner");
                                recipeDayCard.setRecipe_dinner(dinner);

                                // A card built here is inserted. Cards that were found,
                                // placeholders included, are updated in place.
                                if (isDefaultRecipe == true) {
                                    DBManager.insert(daoSession, recipeDayCard);
                                } else {
                                    DBManager.update(daoSession, recipeDayCard);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "saveFromWebSocket parsing json error", e);
            }

        }
    }
}
