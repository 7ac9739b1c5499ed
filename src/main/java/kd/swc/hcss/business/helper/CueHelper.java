/*
 * Builds user prompts that list several items in one sentence.
 */
package kd.swc.hcss.business.helper;

import java.util.List;
import java.util.Locale;

/**
 * 提示语拼接工具
 */
public class CueHelper {

    /**
     * 将各项用“、”连接后填入提示模板的%s
     *
     * @param pattern 提示模板
     * @param items 提示项
     * @return 提示语
     */
    public static String splicingCue(String pattern, List<String> items) {
        return String.format(Locale.ROOT, pattern, String.join("、", items));
    }
}
