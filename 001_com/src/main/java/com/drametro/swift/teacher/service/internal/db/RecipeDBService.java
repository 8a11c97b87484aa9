package com.drametro.swift.teacher.service.internal.db;

import android.drametro.core.db.RecipeWeekCard;

import java.util.List;

/**
 * Week cards are keyed by the week's Sunday date string and by class id. Each week card owns day
 * cards through their parent id.
 */
public interface RecipeDBService {
    /**
     * 查询包含今日的这一周的菜谱
     *
     * @return 有就返回，没有返回null
     */
    RecipeWeekCard loadCurrentWeekCard();

    /**
     * 查询这个班级的在本周的推升，有就有，没有就null
     *
     * @param class_id
     * @return
     */
    RecipeWeekCard loadCurrentWeekCardWithClassId(String class_id);

    /**
     * 加载菜谱
     *
     * @param limit
     * @param offset
     * @return
     */
    List<RecipeWeekCard> loadWeekCardsLimit(int limit, int offset);

    /**
     * websocket 接收到的菜谱
     */
    void saveFromWebSocket(List<String> message);
}
