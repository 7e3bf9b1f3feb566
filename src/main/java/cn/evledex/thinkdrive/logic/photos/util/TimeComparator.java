/*
 * Orders Time objects newest first: a larger obtainTime() value sorts ahead of a smaller one, and
 * equal times compare as 0.
 */
package cn.evledex.thinkdrive.logic.photos.util;

import java.util.Comparator;

/**
 * @description : 时间排序比较器
 */
public class TimeComparator implements Comparator<TimeComparator.Time>{

    public interface Time {
        /**
         * 获得时间
         * 
         * @return
         */
        public long obtainTime();
    }

    @Override
    public int compare(Time lhs, Time rhs) {
        long left = lhs.obtainTime();
        long right = rhs.obtainTime();
        // Explicit comparisons avoid the overflow that subtracting two longs could cause.
        if (left > right) {
            return -1;
        } else if (left < right) {
            return 1;
        } else {
            return 0;
        }
    }
}
