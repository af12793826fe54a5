/*
 * Holds the server hosts and the request paths the app hands to its HTTP helper; for example,
 * CustomDialog sends the head-image upload to MODIFY_HEAD_METHOD through Http.onHttp. Most values
 * are paths relative to a server base and end in a dot, some with a translator/ or translateOrder/
 * prefix, while a few are bare names with no dot. NEW_VERSION_METHOD is a full address rather than
 * a path, and GET_SERVER is the only value built from another constant.
 */
package com.ixdenex.tourtalkb.constants;

public class UrlConstants {
	/**
	 * Ends with a slash, so GET_SERVER can append its path with no separator of its own.
	 */
	public static final String TEST_URL = "https://203.0.113.10/app-consumer/";
	public static final String TEXT_URL = "https://192.168.3.22:8088/AppServer/";
	/**
	 * Both parts are compile-time constants, so the joined string is fixed at compile time:
	 * TEST_URL's trailing slash followed by "getServer2.", with no doubled separator.
	 */
	public static final String GET_SERVER = TEST_URL + "getServer2.";
	/**
	 * Not final, so any assignment elsewhere changes it for every later reader in the process;
	 * unlike TEST_URL it has no trailing slash, so joining a path onto it depends on how the
	 * caller adds the separator.
	 */
	public static String BASE_URL = "https://203.0.113.10/app-consumer";
	/**
	 * A host and port pair with no scheme, not a URL, and also non-final, so it can be replaced at
	 * runtime.
	 */
	public static String SK_SERVER = "203.0.113.20:3478";


	/**
	 * These paths are final compile-time constants, so Java copies their values into the classes
	 * that use them; changing one means recompiling those classes as well.
	 */
	public static final String GET_SESSION = "translateOrder/getSession.";
	//translator/register. 注册
	public static final String REGISTER_METHOD = "translator/register.";
	//translator/login.  登录
	public static final String LOGIN_METHOD = "translator/login.";
	//验证版本号
	public static final String VERSION_CHECK_METHOD = "checkVersion.";
	/**
	 * A bare name with no trailing dot, separate from RECEIVE_ORDER_METHOD's
	 * translateOrder/seizeTranslation. path, so the two are not interchangeable.
	 */
	public static final String GEYORDER_INFO_METHOD = "seizeOrder";
	public static final String POST_SKId_METHOD = "translateOrder/pushSkId.";
	// 新版本地址
	public static final String NEW_VERSION_METHOD = "http://www.app-site.example/rizhi.html";
	// 获取钻石
	public static final String DIAMOND_METHOD = "translator/getDiamond.";
	// 获取钻石兑换
	public static final String DIAMOND_ALL_METHOD = "translator/getDiamond.";
	/**
	 * Bare name with no prefix or dot, a different form from DIAMOND_METHOD.
	 */
	public static final String GETDIMOND_METHOD = "getDimond";
	// 交易额
	public static final String GETSETTLEMENT_METHOD = "getSettlement";
	// 获取留言信息
	public static final String GETMESSAGE_METHOD = "getMessageList";
	public static final String GETCOMMENTONAVERAGE_METHOD = "getCommentOnAverage";
	public static final String GETTRANSLATETASKCOUNT_METHOD = "getTranslateTaskCount";
	/**
	 * Holds the same path as FINISH_ORDER_METHOD, so both names reach the same endpoint.
	 */
	public static final String ENDSERVICEREASON_METHOD = "translateOrder/overTranslation.";
	public static final String MODIFYUSERTEL_METHOD = "modifyUserTel";
	public static final String GETVISITINGCARD_METHOD = "getVisitingCard";
	public static final String MESSAGE_METHOD = "getMsg.";
	public static final String DELETE_MESSAGE_METHOD = "delMsg.";
	public static final String TRANSLATORREGIST_METHOD = "translatorRegist";
	// 增加反馈
	public static final String ADD_ADVICE_METHOD = "addAdvise.";
	// 修改用户名
	public static final String CHANGE_USER_NAME_METHOD = "translator/updateUser.";
	// 修改头像
	public static final String MODIFY_HEAD_METHOD = "translator/uploadHeadImage.";
	// 获取汇率
	public static final String GET_EXCHANGE_RULE_METHOD = "translator/getWealthCenter.";
	// 翻译卡
	public static final String GET_TRANSLATE_CARD_METHOD = "translator/getTranslateCard.";
	// 添加翻译卡
	public static final String ADD_TRANSLATE_CARD_METHOD = "translator/addTranslateCard.";
	// 删除翻译卡
	public static final String DELETE_TRANSLATE_CARD_METHOD = "translator/delectTranslateCard.";
	// 修改密码
	public static final String MODIFY_PASSWORD_METHOD = "translator/updatePassword.";
	// 获取银行卡
	public static final String GET_BANKCARD_METHOD = "translator/getBankCard.";
	// 登出
	public static final String LOG_OUT_METHOD = "translator/logout.";
	// 添加银行卡
	public static final String ADD_BANKCARD_METHOD = "translator/addBankCard.";
	// 工作状态
	public static final String GET_WORK_STATE_METHOD = "translator/getWork.";
	// 更新工作状态
	public static final String UPDATE_WORK_METHOD = "translator/setWork.";
	// 历史订单
	public static final String ORDER_HISTORY_METHOD = "translateOrder/orderHistory.";
	// 服务单历史
	public static final String ORDER_SERVERS_HISTORY_METHOD = "translateOrder/serversHistory.";
	// 历史订单详情
	public static final String ORDER_DETAIL_METHOD = "translateOrder/orderHistoryInfo.";
	// 消息详情
	public static final String MESSAGE_DETAIL = "getMsgInfo.";
	// 结束原因
	public static final String OVER_REASON = "translateOrder/overReason.";
	/**
	 * Points at updateWorkType, not at the seize path in RECEIVE_ORDER_METHOD, even though the two
	 * names differ only by an underscore.
	 */
	public static final String RECEIVEORDER_METHOD = "updateWorkType";
	// 接取服务单
	public static final String RECEIVE_ORDER_METHOD = "translateOrder/seizeTranslation.";
	// 结束服务单
	public static final String FINISH_ORDER_METHOD = "translateOrder/overTranslation.";
	// 取消接受服务单
	public static final String CANCEL_SERVERS_REPLY = "translateOrder/cancelServersReply.";
	// 获取服务单信息
	public static final String GET_SERVERS_ORDER_INFO = "translateOrder/getServersOrderInfo.";
}
