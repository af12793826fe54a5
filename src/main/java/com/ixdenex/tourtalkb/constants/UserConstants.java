/*
 * Names the SharedPreferences file and the keys user data is stored under; CustomDialog, for
 * example, opens USER_DATA_NAME in private mode and writes the returned head image address under
 * USER_HEAD.
 */
package com.ixdenex.tourtalkb.constants;

public class UserConstants {
	/**
	 * Passed as the file name to getSharedPreferences; renaming it makes readers open a different,
	 * empty preferences file.
	 */
	public static String USER_DATA_NAME = "UserInfo";
	public static String SERVER_SP = "server";
	public static String USER_ACCOUNT = "account";
	public static String USER_PASS = "pass";
	public static String USER_NICK = "nickName";
	public static String USER_NAME = "name";
	public static String USER_DIAMOND = "diamond";
	public static String USER_OPEN_ID = "openId";
	public static String TRANSLATOR_ID = "translatorId";
	public static String USER_TEL = "tel";
	public static String USER_HEAD = "headUrl";
	public static String USER_LANGUAGE = "userLanguage";
	public static String USER_EXPERIENCE = "userExperience";
	public static String WORK_TYPE = "userWorkType";

	/**
	 * A value, "-1", not a key name like the fields around it.
	 */
	public static String FIRST_LOGIN = "-1";
	public static String IS_FINISHED_GUIDE = "isGuide";
	public static String LOGIN_TIME = "loginTime";
	public static String CURRENT_VERSION = "currentVersion";

	public static final String LOCATION_LANGUAGE = "";

	public static String BASE_SERVER_URL = "baseUser";
	public static String SK_SERVER_URL = "skServer";
	public static String GET_SERVER_URL = "getServerUrl";

	public static String LANGUAGE = "language";
}
