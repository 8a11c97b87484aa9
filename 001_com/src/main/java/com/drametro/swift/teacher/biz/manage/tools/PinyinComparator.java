/*
 * Orders SortModel entries by their sort letter. "@" goes before everything, "#" goes after
 * everything, and other letters follow String order.
 */
package com.drametro.swift.teacher.biz.manage.tools;

import com.drametro.swift.teacher.biz.manage.bean.SortModel;

import java.util.Comparator;

/**
 * 功能： 排序类 类型名字 : PinyinComparator
 */
public class PinyinComparator implements Comparator<SortModel>
{
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    @Override
    public int compare(SortModel o1, SortModel o2)
    {

        // Equal non-null letters tie, so "A" against "A" gives 0.
        if (o1.getSortLetters() != null && o1.getSortLetters().equals(o2.getSortLetters()))
        {
            return 0;
        } else if ((o1.getSortLetters() != null && o1.getSortLetters().equals("@")) || (o2.getSortLetters() != null && o2.getSortLetters().equals("#")))
        {
            // For example, "@" against "B" gives -1, and "B" against "#" also gives -1.
            return -1;
        } else if ((o1.getSortLetters() != null && o1.getSortLetters().equals("#")) || (o2.getSortLetters() != null && o2.getSortLetters().equals("@")))
        {
            return 1;
        } else
        {
            // Both letters must be non-null to reach this line. "B" against "A" gives a positive
            // value.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
