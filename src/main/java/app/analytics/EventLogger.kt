/*
 * Keeps per-mode shot counters as JSON arrays of fourteen integers in the "logEvent" preferences,
 * and reports how many times the app was opened once set day milestones are reached. The record
 * methods read the stored array through the getters, add one to the slot that getModeIndex picks,
 * and write the whole array back. logAppOpen counts the opens that fall within the first logDay
 * days after the first open and logs that count. It then stores the next milestone and calls
 * itself, so milestones that are due together are all handled in one call. daysBetween compares
 * calendar days in the default time zone.
 */
package app.analytics

import app.lifecycle.SpUtils
import java.util.Calendar
import org.json.JSONArray

object EventLogger {

    // 获取拍摄按钮点击次数数组
    fun getShootClicks(): IntArray {
        val clicksStr = SpUtils.get("logEvent").getString("key_shoot_click", "")
        // The size 14 matches indices 0 to 13 from getModeIndex; text that fails to parse, or a
        // non-Int entry, ends the copy in the catch, so slots already read keep their values and
        // the rest stay 0.
        val clicks = IntArray(14) // 初始化为0
        if (clicksStr.isNotEmpty()) {
            try {
                val jsonArray = JSONArray(clicksStr)
                for (i in 0 until jsonArray.length()) {
                    clicks[i] = jsonArray[i] as Int
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return clicks
    }

    // 获取拍摄成功次数数组
    fun getShootSuccesses(): IntArray {
        val successStr = SpUtils.get("logEvent").getString("key_shoot_success", "")
        val successes = IntArray(14) // 初始化为0
        if (successStr.isNotEmpty()) {
            try {
                val jsonArray = JSONArray(successStr)
                for (i in 0 until jsonArray.length()) {
                    successes[i] = jsonArray[i] as Int
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return successes
    }


    fun logAppOpen(openDays: List<Long>, logDay: Int) {
        if (logDay == -1) {
            return
        }
        // openDays must not be empty, and its first entry is taken as the first open; later
        // entries are expected in ascending order, because counting stops at the first one outside
        // the window.
        val today = daysBetween(System.currentTimeMillis(), openDays[0])
        if (today >= logDay) {
            val opens = openDays.size
            var count = 1
            // Example: with logDay 7 and opens on days 0, 1, 3 and 9 after the first, count ends
            // at 3, and the event label is "app_open_7_3".
            for (i in 1 until opens) {
                if (daysBetween(openDays[i], openDays[0]) < logDay) {
                    count++
                } else {
                    break
                }
            }
            AnalyticsHelper.INSTANCE.logCommentEvent("app_open", "app_open" + "_" + logDay + "_" + count, "default", 0L)
            // Milestones chain 1 to 7 to 14 to -1; -1 is stored and ends the recursion through the
            // guard at the top.
            val nextDayToLog = when (logDay) {
                1 -> 7
                7 -> 14
                else -> -1
            }
            SpUtils.get("logEvent").putInt("key_app_open_log_day", nextDayToLog, false)
            // If the day-7 milestone is also already due while day 1 is handled, it is logged in
            // this same call.
            logAppOpen(openDays, nextDayToLog)
        }

    }

    // 自增指定模式的拍摄按钮点击次数
    @JvmStatic
    fun recordShootClick(moduleName: String, isPro: Boolean) {
        try {
            val clicks = getShootClicks()
            // getModeIndex only returns 0 to 13, so the index always fits the 14-slot array from
            // the getter.
            clicks[getModeIndex(moduleName, isPro)]++
            val jsonArray = JSONArray()
            for (click in clicks) {
                jsonArray.put(click)
            }
            SpUtils.get("logEvent").prefs.edit().putString("key_shoot_click", jsonArray.toString()).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 自增指定模式的拍摄成功次数
    @JvmStatic
    fun recordShootSuccess(moduleName: String, isPro: Boolean) {
        try {
            val successes = getShootSuccesses()
            successes[getModeIndex(moduleName, isPro)]++
            val jsonArray = JSONArray()
            for (success in successes) {
                jsonArray.put(success)
            }
            SpUtils.get("logEvent").prefs.edit().putString("key_shoot_success", jsonArray.toString()).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Positive when date1 falls on a later day than date2; both are first moved to midnight of
     * their own day.
     */
    fun daysBetween(date1: Long, date2: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date1
        // HOUR is the 12-hour field, so it is set to 0 together with AM_PM = 0 to reach midnight.
        calendar[Calendar.AM_PM] = 0
        calendar[Calendar.HOUR] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = date2
        calendar2[Calendar.AM_PM] = 0
        calendar2[Calendar.HOUR] = 0
        calendar2[Calendar.MINUTE] = 0
        calendar2[Calendar.SECOND] = 0
        calendar2[Calendar.MILLISECOND] = 0

        // Rounded: across a daylight-saving change the midnights are a whole number of days +/- 1 hour apart.
        return Math.round((calendar.timeInMillis - calendar2.timeInMillis) / (1000.0 * 60 * 60 * 24))
    }

    /**
     * Example: "Photo" gives 6 when isPro and 7 otherwise; "Panorama" gives 12 whatever isPro is,
     * and any other name gives 13.
     */
    fun getModeIndex(mode: String, isPro: Boolean): Int {
        return when (mode) {
            "Square" -> if (isPro) 0 else 1
            "Food" -> if (isPro) 2 else 3
            "Pro mode" -> if (isPro) 4 else 5
            "Photo" -> if (isPro) 6 else 7
            "Video" -> if (isPro) 8 else 9
            "Short video" -> if (isPro) 10 else 11
            "Panorama" -> 12
            else -> 13
        }
    }

}
