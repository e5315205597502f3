/*
 * Pulls resultStatus out of the Alipay SDK result string. Other fields are skipped.
 */
package com.fenrenix.salon.app.util.alipay;

/**
 * 支付宝 SDK 的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

    /**
     * 9000 成功，8000 处理中，其余为失败或取消；结果串里没有时为 null
     */
    public String resultStatus;

    public Result(String rawResult) {
        if (rawResult == null) {
            // A null result leaves resultStatus null.
            return;
        }
        // Each part is "name=value", so "resultStatus={9000}" is found here and gives "9000".
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = value(part.substring("resultStatus=".length()));
            }
        }
    }

    private static String value(String text) {
        if (text.startsWith("{") && text.endsWith("}")) {
            // Drops the outer braces only when both are present.
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
