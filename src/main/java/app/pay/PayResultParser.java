/*
 * Turns a raw payment result string into a key/value map. Each ';'-separated entry is read as
 * key={value}. parseResultSafe wraps parseResult and returns a canceled-status map when parsing
 * throws.
 */
package app.pay;

import java.util.HashMap;
import java.util.Map;

import com.alipay.sdk.app.ResultStatus;

import app.pay.context.PayContext;

/**
 * 解析支付结果字符串（形如 key={value}，以 ; 分隔）
 * 解析失败时记录异常，并返回取消状态的结果。
 */
public class PayResultParser {
    /**
     * Parses the result, falling back to a canceled result when parsing fails.
     */
    public static Map<String, String> parseResultSafe(PayContext ctx, String raw) {
        // The canceled map is built before parsing so that it is what remains when parseResult
        // throws.
        Map<String, String> rezMap = canceledResult();
        try {
            // A null raw string, or an entry without "={" (indexOf gives -1, so substring(0, -1)
            // throws), lands in the catch block below.
            rezMap = parseResult(raw);
        } catch (Throwable e) {
            com.alipay.sdk.app.statistic.StatisticManager.putAction(ctx, "biz", "FormatResultEx", e);
        }
        return rezMap;
    }

    private static Map<String, String> canceledResult() {
        // Holds the same three keys as a successful parse, with the canceled status code, its memo
        // and an empty result.
        ResultStatus proc = ResultStatus.getResultState(ResultStatus.CANCELED.getStatus());

        Map<String, String> rezMap = new HashMap<>();
        rezMap.put("resultStatus", Integer.toString(proc.getStatus()));
        rezMap.put("memo", proc.getMemo());
        rezMap.put("result", "");

        return rezMap;
    }

    /**
     * 解析返回的字符串内容
     */
    public static Map<String, String> parseResult(String raw) {
        String[] entries = raw.split(";");
        Map<String, String> rezMap = new HashMap<>();
        for (String entry : entries) {
            // For the raw string "resultStatus={9000};result={ok}", the entries give the keys
            // "resultStatus" and "result". A repeated key keeps its last value.
            String key = entry.substring(0, entry.indexOf("={"));
            String value = extractValue(entry, key);
            rezMap.put(key, value);
        }
        return rezMap;
    }

    private static String extractValue(String entry, String key) {
        String markerL = key + "={";
        int start = entry.indexOf(markerL);
        start += markerL.length();
        // The value runs up to the entry's last '}', so inner braces stay in the value: "a={x{y}}"
        // gives "x{y}".
        int end = entry.lastIndexOf("}");
        return entry.substring(start, end);
    }
}
