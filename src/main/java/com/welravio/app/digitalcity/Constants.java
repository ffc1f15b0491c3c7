/*
 * Holds the shared keys, names and codes that screens and the push receiver use, so the code that
 * writes an intent extra, a preference entry or a config entry and the code that reads it agree
 * only when both use the same constant. Most fields are final. CUR_DEBUG_MODE, CONFIG_FEED_URL,
 * APP_TYPE and four intent keys are plain statics that other code can reassign at runtime. The
 * class holds no methods.
 */
package com.welravio.app.digitalcity;

public class Constants {

	// 调试模式
	public static int CUR_DEBUG_MODE;
	/**
	 * It is not final and has no initializer, so it reads null until some code assigns it.
	 */
	public static String CONFIG_FEED_URL;
	public static final String CONFIG_SAVE_FILENAME = "_config";
	public static final String LOG_TAG = "DigitalCity";
	public static final String POST_TERMINAL = "android";
	/**
	 * Wherever these are compared, only the string values count. MENU_FLAVOR_YAOQINGMA carries
	 * "intvitecode", which is spelled differently from its name.
	 */
	public static final String MENU_FLAVOR_CATEGORUY = "category";
	public static final String MENU_FLAVOR_BARCODE = "barcode";
	public static final String MENU_FLAVOR_YAOYAOLE = "yaoyaole";
	public static final String MENU_FLAVOR_LOGIN = "login";
	public static final String MENU_FLAVOR_SHARE = "share";
	public static final String MENU_FLAVOR_CONTENT = "content";
	public static final String MENU_FLAVOR_CONTACT = "contact";
	public static final String MENU_FLAVOR_SETTING = "setting";
	public static final String MENU_FLAVOR_WEBVIEW = "webview";
	public static final String MENU_FLAVOR_DOWNLOAD = "download";
	public static final String MENU_FLAVOR_YAOQINGMA = "intvitecode";
	/**
	 * The two title keys differ. INTENT_KEY_TITLE is the literal "INTENT_KEY_TITLE", while
	 * INTENT_KEY_MENU_TITLE is "title", the key BlankActivity reads. An extra stored under one key
	 * is not found under the other.
	 */
	public static final String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";
	public static final String INTENT_KEY_MENU_TITLE = "title";
	public static final String INTENT_KEY_TYPE = "type";
	public static final String INTENT_KEY_MENU_ID = "INTENT_KEY_MENU_ID";
	public static final String INTENT_KEY_MENU_TARGETVIEW = "INTENT_KEY_MENU_TARGETVIEW";
	public static final String INTENT_KEY_WEBVIEW_SHOW_NAVBAR = "webviewShowNavBar";
	public static final String INTENT_KEY_CONTENT_ID = "INTENT_KEY_CONTENT_ID";
	public static final String INTENT_KEY_PERSON_ID = "INTENT_KEY_PERSON_ID";
	public static final String INTENT_KEY_GALLERY_POSITION ="INTENT_KEY_GALLERY_POSITION";
    public static final String INTENT_KEY_POST_TYPE = "INTENT_KEY_POST_TYPE";
    /**
     * The value drops the final S of the name and reads "INTENT_KEY_PARAM". MessageReceiver stores
     * the pushed content id under this key, so readers should use the constant rather than
     * retyping the name.
     */
    public static final String INTENT_KEY_PARAMS = "INTENT_KEY_PARAM";
	public static final String INTENT_KEY_PARAMS_2 = "INTENT_KEY_PARAM_2";
	public static final String INTENT_KEY_POS = "INTENT_KEY_POS";
	/**
	 * Several keys here are short plain words such as "helpId", "mode" and "pos". Intent extras
	 * form one flat map, so two values put under the same word in one Intent overwrite each other.
	 */
	public static final String INTENT_KEY_HELP_ID = "helpId";
	public static final String INTENT_KEY_EXPERT_ID = "expertId";
	public static final String INTENT_KEY_EXPERT_NAME = "expertName";
	public static final String INTENT_KEY_LOCAL_MODE="INTENT_KEY_LOCAL_MODE";
	public static final String INTENT_KEY_EXPERT_HEAD = "expertHead";
	public static final String INTENT_KEY_EACH_HELP_ITEM = "helpItem";
	public static final String INTENT_KEY_EACH_HELP_MODE = "mode";
	public static final String INTENT_KEY_BIKE_STATION_ITEM = "bikeStationItem";
	public static final String INENT_KEY_BIKE_STAION_ITEM_POS = "pos";
	/**
	 * These four keys are not final, so assigning one changes the key for every later put and get.
	 * MessageReceiver puts INTENT_KEY_PUSH_FLAG as boolean true.
	 */
	public static  String INTENT_KEY_PUSH_FLAG = "push_flag";
	public static  String INTENT_KEY_VIDEO_URL = "single_video_url";
	public static  String INTENT_KEY_DESCRIPTION = "single_viedo_description";
	public static  String INTENT_TYPE = "single_video_type";
	public static final String INTENT_PARAM_ADVERTISEMENT_URL = "advertisement_url";
	public static final String INTENT_VALUE_LAUNCER_AD = "INTENT_VALUE_LAUNCER_AD";
	public static final String INTENT_KEY_MAP_START = "INTENT_KEY_MAP_START";
	public static final String INTENT_KEY_MAP_END = "INTENT_KEY_MAP_END";
	public static final String INTENT_VALUE_LAUNCER_HELP = "INTENT_VALUE_LAUNCER_HELP";

	// 发送类型
	public static final int INTENT_VALUE_POST_TEXT = 0;
	public static final int INTENT_VALUE_POST_PIC = 1;
	public static final int INTENT_VALUE_POST_PHOTO = 2;
	public static final int INTENT_VALUE_POST_PAIKER = 3;
	public static final int INTENT_VALUE_POST_HELP = 4;
	
	public static final String FRAGMENT_KEY_MENU_TYPE = "FRAGMENT_KEY_MENU_TYPE";
	/**
	 * The name is spelled LFFT but the value is "LEFT", and only the value takes part in
	 * comparisons.
	 */
	public static final String FRAGMENT_VALUE_MENU_TYPE_LFFT = "LEFT";
	public static final String FRAGMENT_VALUE_MENU_TYPE_RIGHT = "RIGHT";
	public static final String FRAGMENT_KEY_POST_ENABLE = "FRAGMENT_KEY_POST_ENABLE";
	
	// 请求码
	public static final int REQUEST_CODE_UPDATE = 0x01;
	/**
	 * Android returns the int passed to startActivityForResult to onActivityResult, so these
	 * values, not their names, are what a result handler compares.
	 */
	public static final int REQUEST_CODE_LOGIN = 0x02;
	public static final int REQUEST_CODE_REGISTRAT = 0x03;
	public static final int REQUEST_CODE_LOGOUT = 0x04;
	public static final int REQUEST_CODE_IMAGE = 0x04;
	public static final int REQUEST_CODE_CAMERA = 0x05;
	public static final int REQUEST_CODE_WEBVIEW = 0x05;
	public static final int REQUEST_CODE_CROP = 0x06;
	public static final int REQUEST_CODE_PIC_SELECT = 0x07;
	public static final int REQUEST_CODE_PHOTO_CAPTURE = 0x08;
	public static final int REQUEST_CODE_PUBLIC = 0x09;
	public static final int REQUEST_CODE_RECODE_VIDEO = 0x09;
	public static final int REQUEST_CODE_BARCODE = 0x0a;
	public static final int REQUEST_CODE_LOCAL_EDIT = 0x0b;
	public static final int REQUEST_CODE_JPUSH_RETURN = 0x0c;
	public static final int REQUEST_CODE_MY_HELP_LOGIN = 0x0d;
	
	/**
	 * Both names begin with a slash, so they can be appended directly to a directory path: "dir" +
	 * FACE_NAME gives "dir/face.jpg".
	 */
	public static final String FACE_NAME = "/face.jpg";
	public static final String FACE_NAME_TEMP = "/face_temp.jpg";
	/**
	 * Put in front of an HTML fragment, this sets the viewport to the device width at scale 1 and
	 * caps each img at 100% of its container. Wide pictures then shrink to fit the screen instead
	 * of forcing sideways scrolling.
	 */
	public static final String WEBVIEW_FIT_CODE = "<meta name='viewport' content='width=device-width, initial-scale=1' />  <style type='text/css'> img{ max-width:100%; } </style>";
	
	// 天气接口
	public static final String WEATHER_API_NEW_STRING = "http://www.weather.com.cn/data/list3/city";

	/**
	 * Despite the name, the value is the key "contactUsUrl", not an address.
	 */
	public static final String CONTACT_US_URL = "contactUsUrl";

	/**
	 * Most app-level keys start with "th.jx.app", but the greeting key is "th.jx.greeting". The
	 * two video keys named K_TH_JX_APP_ actually start with "th.jx.feed".
	 */
	public static final String K_TH_JX_APP_GREETING = "th.jx.greeting";
	public static final String K_TH_JX_APP = "th.jx.app";
	public static final String K_TH_JX_APP_OMNITURE="th.jx.omniture";
	public static final String K_TH_JX_APP_SINGUP="th.jx.app.singup";
	public static final String K_TH_JX_APP_UPLOAD="th.jx.app.upload";
	public static final String K_TH_JX_APP_DWONLOAD_VIDEO = "th.jx.feed.download.video";
	public static final String K_TH_JX_APP_UPLOAD_VIDEO = "th.jx.feed.upload.video";

	/**
	 * Some feed keys extend others. For example, "th.jx.feed.content.images.sub" begins with
	 * "th.jx.feed.content.images", which in turn begins with "th.jx.feed.content", so these keys
	 * can be told apart only by exact match.
	 */
	public static final String K_TH_JX_FEED_MENU = "th.jx.feed.menu";
	public static final String K_TH_JX_FEED_MENU_IMAGES = "th.jx.feed.menu.images";
	public static final String K_TH_JX_FEED_SUMMARY = "th.jx.feed.summary";
	public static final String K_TH_JX_FEED_CATEGORY = "th.jx.feed.category";
	public static final String K_TH_JX_FEED_CONTENT = "th.jx.feed.content";
	public static final String K_TH_JX_FEED_CONTENT_IMAGES = "th.jx.feed.content.images";
	public static final String K_TH_JX_FEED_CONTENT_IMAGES_2 = "th.jx.feed.content.images.sub";
	public static final String K_TH_JX_FEED_VMS_IMAGES = "th.jx.feed.vms.images";
	public static final String K_TH_JX_FEED_USER_IMAGES = "th.jx.feed.user.images";
	public static final String K_TH_JX_FEED_BIKE_IMAGE = "th.jx.feed.bike.images";
	public static final String K_TH_JX_FEED_FOLLOW = "th.jx.feed.follows";
	public static final String K_TH_JX_FEED_EPG = "th.jx.feed.epg";
	public static final String K_TH_JX_FEED_LAUNCHER_IMAGES = "th.jx.feed.launcher.images";
	public static final String K_TH_JX_FEED_LAUNCHER = "th.jx.feed.launcher";
	public static final String K_TH_JX_FEED_LOCAL_HTML = "th.jx.feed.local.html";
	public static final String K_TH_JX_FEED_SHARE_HTML = "th.jx.feed.share.html";
	public static final String K_TH_JX_FEED_DOWNLOAD_HTML = "th.jx.feed.download.html";
	public static final String K_TH_JX_FEED_CREDIT_BUSINESS = "th.jx.feed.credit.business";
	public static final String K_TH_JX_FEED_TRIP_BUS = "th.jx.feed.trip.bus";
	public static final String K_TH_JX_FEED_TRIP_TRAIN = "th.jx.feed.trip.train";
	public static final String K_TH_JX_FEED_TRIP_FLIGHT = "th.jx.feed.trip.flight";
	public static final String K_TH_JX_FEED_BIKE_PERSONAL = "th.jx.feed.bike.personal";
	public static final String K_TH_JX_FEED_VIDEO="th.jx.feed.video";
	public static final String K_GREETING_PARAM_TITLE = "title";
	public static final String K_GREETING_PARAM_MESSAGE = "message";
	public static final String K_GREETING_PARAM_UPGRADEURL = "upgradeUrl";
	public static final String K_GREETING_PARAM_FORCEUPGRADE = "forceUpgrade";
	public static final String PREFERCNCE_NAME = "digitl_city";

	// SettingsPreferences
    //是否登陆过
	public static final String PREFERCNCE_KEY_IS_LOGINED = "preference_key_is_login";
    //用户的ID
	public static final String PREFERCNCE_KEY_USER_ID = "preference_user_id";

	//用户的邮箱
	public static final String PREFERCNCE_KEY_USER_EMAIL = "preference_users_email";

	//用户的名字
	public static final String PREFERCNCE_KEY_USER_NAME = "preference_user_name";

	//用户积分等级
	public static final String PREFERCNCE_KEY_USER_CREDIT = "preference_users_credit";
	//用户头像路径
	public static final String PREFERCNCE_KEY_USER_HEADNFACE_PATH = "preference_users_face_path";
	//用户的性别
	public static final String PREFERCNCE_KEY_USER_GENDER = "preference_users_gender";
	//是否记住密码
	public static final String PREFERCNCE_KEY_REMBER_PWD = "preference_key_is_rember_pwd";
	//用户头像的URL
	public static final String PREFERCNCE_KEY_USER_HEADNFACE_URL = "preference_users_face_url";
	//用户头像否修改
	public static final String PREFERCNCE_KEY_USER_HEADNFACE_IS_CHANGED = "preference_users_face_is_changed";
	//手机号
	public static final String PREFERCNCE_KEY_USER_PHONE = "preference_users_phone";
	//用户认证信息
	public static final String PREFERCNCE_KEY_USER_USERAUTH = "preference_users_userauth";
	//用户签名
	public static final String PREFERCNCE_KEY_USER_SIGNATURE = "preference_users_signature";
	//密码
	public static final String PREFERCNCE_KEY_USER_PWD = "preference_users_pwd";

	//GPS定位经纬度
	public static final String PREFERCNCE_KEY_GPS_LAT = "preference_gps_lat";
	public static final String PREFERCNCE_KEY_GPS_LON = "preference_gps_lon";

    //当前播放的音频ID
    public static final String PREFERCNCE_KEY_AUDIO_PLAY_ID = "preference_key_audio_play_id";

    //安装日期
    public static final String PREFERCNCE_KEY_INSTALL_DATE = "preference_key_install_date";
	/**
	 * These are prefixes, not whole keys. A full key is the prefix plus an id:
	 * "preference_menu_hint_" + "12" gives "preference_menu_hint_12", one entry per id.
	 */
	public static final String PREFERCNCE_KEY_BASE_MENU_HINT_CODE = "preference_menu_hint_";
	public static final String PREFERCNCE_KEY_BASE_VIDEO_HINT_CODE = "preference_video_hint_";

    //版本号
    public static final String PREFERCNCE_KEY_VERSION_CODE = "preference_key_versionCode";
    //是否获取配置文件
    public static final String PREFERCNCE_KEY_IS_GET_CONFIG = "preference_key_is_get_config";

    //历史查询记录
	public static final String PREFERCNCE_KEY_ROUTE_HISTORY_BASE = "preference_route_history_";
	/**
	 * This key equals PREFERCNCE_KEY_ROUTE_HISTORY_BASE + "num". Entries built from that base must
	 * therefore never use the suffix "num", or they would overwrite this entry.
	 */
	public static final String PREFERCNCE_KEY_ROUTE_HISTORY_HUM = "preference_route_history_num";

	public static final int SERVER = 0;
	public static final int PATH = 1;
    /**
     * It is not final and not initialized, so it stays 0 until some code sets it.
     */
    public static int APP_TYPE;

	/**
	 * Comparisons see the string value, not the constant name. For example,
	 * CREDIT_ACTION_READVIDEO is "playVideo" and CREDIT_ACTION_SNEDMOMENTS is "sendMoments".
	 */
	public static final String CREDIT_ACTION_LAUNCHERAPP = "launcherApp";
	public static final String CREDIT_ACTION_REGIST = "regist";
	public static final String CREDIT_ACTION_ADDSIGNATURE ="addSignature";
	public static final String CREDIT_ACTION_ADDHEAD ="addHead";
	public static final String CREDIT_ACTION_SENDLOCAL = "sendLocal";
	public static final String CREDIT_ACTION_SNEDMOMENTS = "sendMoments";
	public static final String CREDIT_ACTION_SENDCOMMENT = "sendComment";
	public static final String CREDIT_ACTION_READAD = "readAd";
	public static final String CREDIT_ACTION_SHARE = "share";
	public static final String CREDIT_ACTION_READVIDEO = "playVideo";
}
