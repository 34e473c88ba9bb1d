/*
 * Names request result codes as String constants, including dotted sub-codes such as "400.1"
 * beside plain ones like "200".
 */
package app.constant;

/**
 * 描述：请求返回码
 */
public class ResultCodes {
	
    /**
     * The codes are Strings, not ints, so dotted forms like "400.1" fit; compare them with
     * equals(), since "400" and "400.1" are different values.
     */
    public static final String SUCCESS = "200";           //成功处理了请求
	public static final String SERVER_ERROR = "500";          //服务器内部错误
	public static final String BAD_REQUEST = "400";           //由于语法有问题，服务器不能理解该请求
	public static final String BAD_REQUEST_1 = "400.1";
	public static final String BAD_REQUEST_2 = "400.2";
	public static final String BAD_REQUEST_6 = "400.6";
	public static final String BAD_REQUEST_7 = "400.7";
	public static final String BAD_REQUEST_5 = "400.5";
	public static final String BAD_REQUEST_12 = "400.12" ;
	public static final String BAD_REQUEST_13 = "400.13";
	public static final String BAD_REQUEST_14 = "400.14";
	public static final String BAD_REQUEST_8 = "400.8";
	public static final String BAD_REQUEST_9 = "400.9";
	public static final String CODE_600 = "600";
	public static final String CODE_601 = "601";
	public static final String CODE_9000="9000";
	public static final String CODE_8000="8000";
}
