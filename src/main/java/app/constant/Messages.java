/*
 * Holds string constants shared across the app: user-facing prompt and dialog texts, lookup key
 * names such as "phone" or "code", bundled text file names and a few tags. Every member is a
 * static final String set from a literal, so Java inlines each value into the classes that use it,
 * and those classes need recompiling after a value changes.
 */
package app.constant;

/**
 * All members are public static final Strings, so the class serves only as a namespace; where two
 * fields hold the same text, code that compares values cannot tell them apart.
 */
public class Messages {

	// 提醒
	public static final String MSG_REMIND = "提醒";
	// 是
	public static final String MSG_YES = "是";
	// 否
	public static final String MSG_NO = "否";
	//停车场未找到
	public static final String MSG_PARK_NOT_FOUND = "停车场未找到";
	//暂无消费记录，无需缴费
	public static final String MSG_NO_CONSUMPTION_YET = "暂无消费记录，无需缴费";

	// 确定
	public static final String MSG_CONFIRM = "确定";
	// 再按一次退出程序
	public static final String MSG_PRESS_AGAIN_TO_EXIT = "再按一次退出程序";

	// 地图加载中...请稍后
	public static final String MSG_MAP_LOADING = "地图加载中...请稍后";
	//导航失败
	public static final String MSG_NAVIGATION_FAILED = "导航失败";

	// 恭喜您，您已成功加入易停车
	public static final String MSG_REGISTER_SUCCESS = "恭喜您，您已成功加入易停车";

	// 验证码已发送，请注意查收
	public static final String MSG_CODE_SENT = "验证码已发送，请注意查收";
	// 获取验证码
	public static final String MSG_GET_CODE = "获取验证码";
	// 请稍后...
	public static final String MSG_PLEASE_WAIT = "请稍后...";
	// 网速不给力，请检查您的网络
	public static final String MSG_NETWORK_SLOW = "网速不给力，请检查您的网络";
	// 你还没有登录
	public static final String MSG_NOT_LOGGED_IN = "你还没有登录";
	// 登录失效，请重新登录
	public static final String MSG_LOGIN_EXPIRED = "登录失效，请重新登录";
	// 登录中
	public static final String MSG_LOGGING_IN = "登录中";
	// 用户名含有特殊符号，请修改后再试
	public static final String MSG_USER_NAME_SPECIAL_CHARS = "用户名含有特殊符号，请修改后再试";
	// 用户名长度有误，请修改后再试
	public static final String MSG_USER_NAME_LENGTH_INVALID = "用户名长度有误，请修改后再试";
	// 用户名已经存在
	public static final String MSG_USER_NAME_EXISTS = "用户名已经存在";
	// 用户名重复
	public static final String MSG_USER_NAME_DUPLICATE = "用户名重复";
	// 充值订单生成失败，请稍后再试
	public static final String MSG_RECHARGE_ORDER_FAILED = "充值订单生成失败，请稍后再试";

	// 正在清理缓存，请稍候...
	public static final String MSG_CLEARING_CACHE = "正在清理缓存，请稍候...";

	// 缓存清除完毕
	public static final String MSG_CACHE_CLEARED = "缓存清除完毕";

	// 请输入正确的手机号码
	public static final String MSG_INVALID_PHONE_NUMBER = "请输入正确的手机号码";

	// 网络不可用，请检查网络设置
	public static final String MSG_NETWORK_UNAVAILABLE = "网络不可用，请检查网络设置";

	// 服务器异常，请稍后再试
	public static final String MSG_SERVER_ERROR = "服务器异常，请稍后再试";
	
	//验证码不能为空
	public static final String MSG_CODE_EMPTY = "验证码不能为空"; 
		
	//验证码错误
	public static final String MSG_CODE_WRONG = "验证码错误"; 
		
	//验证码已经失效,请重新获取
	public static final String MSG_CODE_EXPIRED = "验证码已经失效,请重新获取";
	
	//请输入正确的手机号
	public static final String MSG_INVALID_PHONE = "请输入正确的手机号";
	
	//手机号不能为空
	public static final String MSG_PHONE_EMPTY = "手机号不能为空";
	
	//抱歉，您尚未登录
	public static final String MSG_SORRY_NOT_LOGGED_IN = "抱歉，您尚未登录";
	
	//车牌号格式不正确，请重新输入
	public static final String MSG_INVALID_PLATE = "车牌号格式不正确，请重新输入";	
	
	//已经收藏
	public static final String MSG_ALREADY_FAVORITE = "已经收藏";	
	
	//操作失败
	public static final String MSG_OPERATION_FAILED = "操作失败";	
	
	//数据解析失败
	public static final String MSG_PARSE_FAILED = "数据解析失败";	
	
	//正在获取验证码
	public static final String MSG_GETTING_CODE = "正在获取验证码";
	
	//获取验证码次数超出限制
	public static final String MSG_CODE_LIMIT_EXCEEDED = "获取验证码次数超出限制，请更换手机号再试！";
	
	//发送成功
	public static final String MSG_CODE_SEND_SUCCESS = "验证码发送成功，请注意查收！";
	
	//验证码获取失败
	public static final String MSG_CODE_GET_FAILED = "验证码获取失败，请稍后再试！";
	
	//参数
	public static final String LOGIN_USER_NAME_KEY = "userName";
	/**
	 * Same text "phone" as PHONE_KEY, but the two are separate constants: editing one leaves the
	 * other unchanged, and code using each would then disagree.
	 */
	public static final String USER_PHONE_KEY = "phone";
	/**
	 * Equal to LOGIN_USER_NAME_KEY ("userName"); keep both in step if the key ever changes.
	 */
	public static final String USER_NAME_KEY = "userName";
	public static final String DATA_KEY = "data";
	public static final String MESSAGE_KEY = "message";
	/**
	 * These keys are case-sensitive camelCase text, so a lookup with String.equals matches
	 * "verificationCode" but not "verificationcode".
	 */
	public static final String VERIFICATION_CODE_KEY = "verificationCode";
	public static final String DEVICE_TOKEN_KEY = "deviceToken";
	public static final String PHONE_KEY = "phone";
	public static final String CODE_KEY = "code";
	/**
	 * These are file names rather than keys; each value must equal the real file name, including
	 * the .txt extension, or a lookup by name will not find it.
	 */
	public static final String BALANCE_RULES_FILE = "balance_rules.txt";
	public static final String TICKET_RULES_FILE = "ticket_rules.txt";
	public static final String USER_SERVICE_PROTOCOL_FILE = "user_service_protocol.txt";
	public static final String TRAVEL_FLAG = "travel_flag";
	public static final String TRAVEL_SERVICE="TravelService";
	/**
	 * The field name and its text differ: PARKING_HELPER holds "TelvaLio", the same word used in
	 * the class name of the second fragment in MainTabs, whose tab title is the parking helper.
	 */
	public static final String PARKING_HELPER="TelvaLio";
	public static final String PARKING_SUGGESTION_INFO = "parkingSuggestionInfo";
	/**
	 * The three TRAVEL_SERVICE_* tags are TRAVEL_SERVICE plus a suffix, e.g. "TravelService" +
	 * "Food". They are written out in full, so renaming the base does not rename them.
	 */
	public static final String TRAVEL_SERVICE_ENTERTAINMENT="TravelServiceEntertainment";
	public static final String TRAVEL_SERVICE_FOOD="TravelServiceFood";
	public static final String TRAVEL_SERVICE_SHOPPING="TravelServiceShopping";
	public static final String PARK_NAME_KEY = "parkName";
	public static final String PARK_ID_KEY = "parkID";
	public static final String KEY_NAME = "key";
	public static final String COMPANY_ID_KEY = "companyID";
	public static final String PAYABLE_KEY = "payable";
	public static final String ENTRY_TIME_KEY = "entryTime";
	public static final String LEAVE_TIME_KEY = "leaveTime";
	public static final String PLATE_KEY = "plate";
	public static final String ORDER_ID_KEY = "orderID";
	public static final String RECHARGE_MONEY_KEY = "rechargeMoney";
	public static final String MONEY_KEY = "money";
	public static final String START_POSITION_KEY = "startPosition";
	public static final String YEAR_KEY = "year";
	public static final String MONTH_KEY = "month";
	public static final String TYPE_KEY = "type";
	
	
	
	//删除账单
	public static final String MSG_DELETE_BILL = "删除账单";	
	//删除充值记录
	public static final String MSG_DELETE_RECHARGE_RECORD = "删除充值记录";
	
	//添加、删除停车场
	public static final String MSG_ADD_PARK = "添加停车场";	
	/**
	 * Pairs with MSG_ADD_PARK above; the add/delete pairs for parks and cars differ only in their
	 * leading verb.
	 */
	public static final String MSG_DELETE_PARK = "删除停车场";
	
	public static final String MSG_ADD_CAR = "添加车辆";	
	public static final String MSG_DELETE_CAR = "删除车辆";
	
	/**
	 * Success text for adding a favourite; MSG_ALREADY_FAVORITE above covers the repeat case.
	 */
	public static final String MSG_FAVORITE_SUCCESS = "收藏成功";
	
	//无消费记录，无需缴费
	public static final String MSG_NO_CONSUMPTION = "无消费记录，无需缴费";
	
	//支付结果
	public static final String MSG_PAY_SUCCESS = "支付成功";
	/**
	 * The three pay-result texts are success, a pending text saying the result is still being
	 * confirmed, and failure.
	 */
	public static final String MSG_PAY_CONFIRMING = "支付结果确认中";
	public static final String MSG_PAY_FAILED = "支付失败";
}
