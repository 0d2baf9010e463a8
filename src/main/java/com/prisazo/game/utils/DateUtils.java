package com.prisazo.game.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 将日期格式转换为时间戳
     * @param dateString 日期格式，如 "yyyy-MM-dd"
     * @return 返回对应的时间戳（长整型），如果解析失败则返回 0
     */
    public static long dateStringToTimestamp(String dateString) {
        // The result is local midnight in the device's default time zone. Null or bad input
        // returns 0, which looks the same as the epoch.
        try {
            // 创建 SimpleDateFormat 实例
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // 解析日期字符串，得到 Date 对象
            Date date = sdf.parse(dateString);

            // 获取对应的时间戳（毫秒级）
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace(); // 如果解析失败，输出异常信息
            return 0; // 解析失败时返回 0
        }
    }
}
