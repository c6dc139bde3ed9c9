/*
 * Holds the string tags that name each server request, grouped loosely by the feature areas in the
 * comments: accounts, lessons, messaging, payment, teams, homework, grades, races and class data.
 * As interface fields they are implicitly public static final compile-time constants, so any class
 * can refer to them directly. No two constants here share a value, and a new tag should stay
 * distinct from the rest. Most values start with "rq_", but a few do not, and several values are
 * spelled differently from their constant names, so search by the exact string rather than by the
 * name.
 */
package com.zenvidex.univthreemobile.finals;

/**
 * 所有接口TAG
 *
 */
public interface InterfaceFinals {

	public static final String LOGIN = "rq_login"; // 用户登录
	public static final String REGISTER = "rq_register"; // 注册
	
	/**
	 * The value repeats "get" ("rq_get_get7ndownloadurl"), so match on that exact spelling.
	 */
	public static final String GET_7NDOWNLOAD = "rq_get_get7ndownloadurl"; // 下载
	public static final String UPLOAD = "rq_upload"; // 上传
	
	public static final String HOMERANK = "rq_home_rank"; // 赛事排行榜
	public static final String HISTORY_ORDER = "rq_history_order";
	public static final String QUESTIONMARK = "rq_question_mark";// 首页得分查看
	public static final String MY_TIME_AXIS = "rq_my_time_axis"; // 我的时间轴
	public static final String GET_STUDY_LIST = "rq_get_study_list";// 我的口袋
	public static final String USERINFO = "rq_get_userinfo";// 获取个人信息
	public static final String GET_STUDY_LIST_BY_INPUT = "rq_get_study_list_by_input";// 我的口袋输入法
	public static final String GET_RECOMMENDED_LIST = "rq_get_recommended_list";// 推荐课程
	public static final String GET_TOMYLESSON = "rq_get_tomylesson";// 加入课表
	/**
	 * The value has no "rq_" prefix, and GET_SENTENCE and GET_DAILY_SENTENCE are the only other
	 * tags written that way.
	 */
	public static final String GET_HOT_LESSON = "get_hot_lesson";// 热门课程
	public static final String GET_LESSON_ACHIVE = "rq_get_lesson_achive";	
	/**
	 * The name says WORD but the value reads "rq_get_work_achive".
	 */
	public static final String GET_WORD_ACHIVE = "rq_get_work_achive";
	/**
	 * The value "get_sentence_achive" has no rq_ prefix, and the name gives no hint of the
	 * "_achive" suffix.
	 */
	public static final String GET_SENTENCE = "get_sentence_achive";
	public static final String GET_MESSAGE_NUM = "rq_get_message_num"; // 获取消息数量
	public static final String OTHER_CHATLIST = "rq_other_chatlist"; // 会话列表
	public static final String SEND_MSG  = "rq_send_msg"; // 发消息
	public static final String MY_CHAT  = "rq_my_chat"; // 聊天列表
	/**
	 * The name is singular but the value is plural ("rq_my_schoolmates"), while MY_CLASSMATE stays
	 * singular.
	 */
	public static final String MY_SCHOOLMATE = "rq_my_schoolmates"; // 搜索校园
	public static final String MY_CLASSMATE = "rq_my_classmate"; // 搜索班级
	public static final String ATTENTION = "rq_attention"; // 关注
	public static final String OTHER_INFO = "rq_other_info"; // 点击别人头像的入口信息
	public static final String DELETE_MSG = "rq_delete_msg"; // 删除消息
	
	public static final String PAY_ALI = "rq_pay_ali"; // 支付宝
	public static final String PAY_BANK = "rq_pay_bank"; // 银行
	public static final String CREATE_ORDER = "rq_create_order"; // 创建订单
	public static final String GET_GOODS_CATE = "rq_get_goods_cate"; // 商品分类
	public static final String GET_GOODS_PRICE_DEFI = "rq_get_goods_price_defi"; // 商品定价
	/**
	 * The comment names the same service as GET_UPLOAD_INFO further down, but this is a separate
	 * tag with a different value.
	 */
	public static final String SEVEN_NIU_INFO = "rq_seven_niu_info";//七牛信息
	public static final String VERSION = "rq_version";//app版本检测
	public static final String TEAMMACHIVEMENT = "rq_teamachivement"; // 团队热榜 成就榜
	public static final String CREATETEAM = "rq_create_team"; // 创建团队
	public static final String GET_MY_TEAMS = "rq_get_my_teams"; // 我的团队
	public static final String GET_APPLYINTEAM = "rq_get_apply_in_team"; // 申请加入我的团队
	public static final String APPLY_MY_TEAMS ="rq_apply_my_teams" ;//申请加入团队
	public static final String DISSOLUTIONTEAM ="rq_dissolutionteam" ;//解散团队
	public static final String GET_I_PRESENT_TEAMS ="rq_get_i_present_teams" ;//我申请的团队
	public static final String MODIFYTEAM ="rq_modify_team" ;//修改团队
	public static final String AUDITINTEAM ="rq_auditinteam" ;//申请列表中的审核
	public static final String COMPETITION ="rq_competition" ;//团队赛程
	/**
	 * The name says CHANGE, but the value says update: "rq_update_pswd".
	 */
	public static final String CHANGE_PSWD = "rq_update_pswd";
	/**
	 * REPLAY holds "rq_reply".
	 */
	public static final String REPLAY = "rq_reply";// 回复作业
	public static final String UPDATE_USERINFO = "rq_update_userinfo";
	public static final String UPDATE_AVATAR = "rq_update_avatar";
	public static final String CLASS_RANK = "rq_class_rank";
	public static final String CLASS_VOICE = "rq_class_voice";
	public static final String LEARNLINES = "rq_learn_lines"; //  批改作业布置作业
	/**
	 * LEARNLINES and LEARNSCORE carry the same Chinese comment yet have different values, so they
	 * are separate requests.
	 */
	public static final String LEARNSCORE = "rq_learn_score";      // 批改作业布置作业

	/***应用内消息模块接口******************/
	public static final String DEL_ASSIGNED = "rq_del_assigned";
	/**
	 * The lowercase t in PUBLISHNOtICE has to be typed as written, while the value is all
	 * lowercase.
	 */
	public static final String PUBLISHNOtICE = "rq_publishnotice";
	
	public static final String GET_ASSIGNED = "rq_get_assigned";
	public static final String GET_ASSIGNED_CONTENT = "rq_get_assigned_content";
	public static final String GET_ASSIGNMENT_PROGRESS = "rq_get_assignment_progress";
	/**
	 * The value keeps the "assignement" spelling, and GET_CLASSESASSIGNEMENTSTATUS is this value
	 * plus "_status".
	 */
	public static final String GET_CLASSESASSIGNEMENT = "rq_get_classes_assignement"; 
	public static final String GET_CLASSESASSIGNEMENTSTATUS = "rq_get_classes_assignement_status";
	public static final String DELETENOTICE = "rq_deletenotice";
	
	/***成绩模块******************/
	public static final String ASSIGNMENTCOMMENT = "rq_assignmentcomment";
	/**
	 * The name spells HEARECAM while the value spells "hearexam", and GET_MOCKHEARECAM follows the
	 * same pattern.
	 */
	public static final String GET_FORMALHEARECAM = "rq_get_formalhearexam";
	public static final String GET_MOCKHEARECAM = "rq_get_mockhearexam";
	public static final String GET_GRADECURVE = "rq_get_gradecurve";
	public static final String GET_CLASSGRADECURVE = "rq_get_classgradecurve";
	public static final String GET_STUDENT_COUNT = "rq_get_student_count";

	public static final String HEAREXAM  = "rq_hearexam";
	/**
	 * The value "rq_gethearpaper" has no underscore after get, unlike most tags here.
	 */
	public static final String GET_HEARPAPER = "rq_gethearpaper";// 获取上节课成绩
	public static final String GET_UNIT_WORD = "rq_get_unit_word";//单元单句列表 
	/**
	 * This is another tag without the rq_ prefix.
	 */
	public static final String GET_DAILY_SENTENCE = "get_daily_sentence";//练习本单句详情
	public static final String GET_RACETOSCORE = "rq_get_racetoscore";//比赛成绩
	public static final String HOME_CLASS_NOTICE = "rq_home_class_notice";//首页班级公告
	public static final String HOME_WORK_NOTICE = "rq_home_work_notice";//首页作业成绩公告
	public static final String HOME_IMG_NOTICE = "rq_home_img_notice";//首页照片墙公告
	public static final String UPDATE_WELCOME = "rq_update_welcome";//更改欢迎信
	public static final String GET_LESSON_VOICE = "rq_get_lesson_voice";// 课程录音 
	public static final String GET_RACEVOICE = "rq_get_racevoice";// 比赛录音
	public static final String MY_VOICE = "rq_my_voice";//我自己的课程录音   
	public static final String MY_VOICE_RACE = "rq_my_voice_race";// 我自己的比赛录音 
	public static final String ASSIGNEMENT = "rq_assignement" ;// 老师对录音 /我的作业 评价
	public static final String GET_RACE_JOIN = "rq_get_race_join";//好声音大赛
	public static final String GET_RACEINFO = "rq_get_raceinfo";
	/**
	 * Not the same as GET_RACE_OVER below: "rq_get_raceover" and "rq_get_race_over" are different
	 * strings.
	 */
	public static final String GET_RACEOVER = "rq_get_raceover";// 比赛复习高分
	public static final String GET_RACEPHB = "rq_get_racephb";// 比赛排行榜
	public static final String GET_RACE_LIST = "rq_get_race_list";
	/**
	 * The name says SELF, but the value reads "rq_get_sele_list".
	 */
	public static final String GET_SELF_LIST = "rq_get_sele_list";
	public static final String END_TIME = "rq_end_time";
	public static final String ASSIGNMENTRESULT ="rq_assignmentresult" ;//布置作业页的成绩推送
	public static final String GET_ONGOINGRACELIST ="rq_get_ongoingracelist" ;//比赛列表
	public static final String GET_MYONGOINGRACE ="rq_get_myongoingrace" ;//我参赛的比赛列表
	/**
	 * The name has mixed case (ASSIGNDeLEGATE), while the value is "rq_assigndelegate".
	 */
	public static final String ASSIGNDeLEGATE ="rq_assigndelegate" ;//成员辞职
	public static final String ASSIGNEDHEAREXAM ="rq_assignedhearexam" ;//布置作业页的考试成绩
	public static final String ASSIGNEDHEAREXAMDETAIL ="rq_assignedhearexamdetail" ;//考试成绩列表

	/***********************七牛**************************/
	public static final String GET_UPLOAD_INFO = "rq_get_upload_info";
	
	public static final String GET_CLASS_MSG = "rq_get_class_msg";// 获取班级信息
	
	public static final String GET_CLASSSTUDENT = "rq_get_classstudent";
	/**
	 * The triple S in GET_CLASSSMEMBERS and GET_CLASSSMEMBERSTRANSCRIPT is only in the names; the
	 * values use "classmembers" and "classmember".
	 */
	public static final String GET_CLASSSMEMBERS = "rq_get_classmembers";
	public static final String GET_CLASSSMEMBERSTRANSCRIPT = "rq_get_classmembertranscript";//班级成员成绩
	
	
	/********************************C端接口***********************************/
	
	public static final String GET_LEARN_PROGRESS = "rq_get_learn_progress";// 获取成长记录
	/**
	 * The value keeps the spelling "hearexamparpe".
	 */
	public static final String GET_HEAREXAMPARPE = "rq_get_hearexamparpe";// 获取排名
	public static final String GET_RACE_OVER = "rq_get_race_over";// 作业复习的比赛
}
