package app.map;

/**
 * The answer of Alipay's PayTask.pay: fields written as key={value} and joined by ";", such as
 * resultStatus={9000};memo={};result={...}.
 */
public class AlipayResult {

    private static final String STATUS_PREFIX = "resultStatus={";

    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String field : rawResult.split(";")) {
            if (field.startsWith(STATUS_PREFIX) && field.endsWith("}")) {
                resultStatus = field.substring(STATUS_PREFIX.length(), field.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
