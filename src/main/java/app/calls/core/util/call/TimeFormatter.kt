/*
 * Turns a count of seconds into a zero-padded minutes:seconds string, so 125 gives "02:05";
 * minutes are not capped, so 6000 gives "100:00".
 */
package app.calls.core.util.call

/**
 * 格式化时间显示
 */
object TimeFormatter {

    /**
     * 时间秒格式化展示
     *
     * @param time s
     * @return 00:00
     */
    fun format(time: Int): String {
        val minute = time / 60
        val s = time % 60
        return (if (minute < 10) "0$minute" else minute).toString() + ":" +
                if (s < 10) "0$s" else s
    }
}
