/*
 * Each public method only picks a tag, a result Type, a dialog flag, a page and form fields, then
 * hands them to post, which does the work. post reads the stored user on the caller's thread,
 * shows an optional progress dialog on the main thread, and queues the exchange on a single daemon
 * worker. send builds a UTF-8 form body, sendFile a multipart body, and exchange runs the POST.
 * Any exception, non-200 reply or unparsable body counts as failure and carries the err_net text.
 * On the main thread, the dialog is dismissed, then onTaskSuccess or onTaskFail runs, then
 * onTaskFinished.
 */
package com.zenvidex.univthreemobile.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.AssignContentObj;
import com.zenvidex.univthreemobile.model.AssignObj;
import com.zenvidex.univthreemobile.model.AssignmentDetailsObj;
import com.zenvidex.univthreemobile.model.ClassMsgModel;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.zenvidex.univthreemobile.model.DailySentenceObj;
import com.zenvidex.univthreemobile.model.ExamListObj;
import com.zenvidex.univthreemobile.model.GoodVioceObj;
import com.zenvidex.univthreemobile.model.GoodsCateObj;
import com.zenvidex.univthreemobile.model.GoodsPriceDefiObj;
import com.zenvidex.univthreemobile.model.GradeObj;
import com.zenvidex.univthreemobile.model.HistoryOrderObj;
import com.zenvidex.univthreemobile.model.HomeRankObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.zenvidex.univthreemobile.model.HomeworkProgressObj;
import com.zenvidex.univthreemobile.model.ImgHomeListObj;
import com.zenvidex.univthreemobile.model.LearnProgressObj;
import com.zenvidex.univthreemobile.model.LessonAchiveObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.zenvidex.univthreemobile.model.MyVisitorsObj;
import com.zenvidex.univthreemobile.model.ParpeObj;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.model.RacePhbObj;
import com.zenvidex.univthreemobile.model.ResultDetailObj;
import com.zenvidex.univthreemobile.model.ScoreObj;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.zenvidex.univthreemobile.model.TeamObj;
import com.zenvidex.univthreemobile.model.TimeAxisObj;
import com.zenvidex.univthreemobile.model.UnivResPhoneObj;
import com.zenvidex.univthreemobile.model.UploadInfoObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.model.VersionObj;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 接口请求: every call posts rq=<tag>, userid (when a user is stored) and its arguments, form-encoded,
 * to headUrl on a worker thread, and answers on the UI thread with a BaseModel whose result is the
 * "result" of the answer parsed into the type the screens read.
 */
public class InterfaceTask {

	/**
	 * Public and not final, so code elsewhere can reassign it. Every later form request, and every
	 * upload whose info has no URL, then goes to the new value.
	 */
	public static String headUrl = "http://padserver.example/3eapi/http/accessPortal/accessPortal.action";

	/**
	 * Created by the first getInstance call and kept for the life of the process, together with
	 * the executor, handler and Gson below.
	 */
	private static InterfaceTask instance;
	/** One request at a time, so answers arrive in the order they were asked for. */
	private final ExecutorService executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "InterfaceTask");
			// A daemon thread, so a queued or running request never keeps the JVM alive on its
			// own.
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Bound to the main looper, so everything posted through it runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Gson keeps no per-request state, so one instance serves every parse on the worker thread.
	 */
	private final Gson gson = new Gson();

	/**
	 * Synchronized so two threads calling at once cannot each build an instance; two instances
	 * would mean two worker threads and lose the one-at-a-time order.
	 */
	public static synchronized InterfaceTask getInstance() {
		if (instance == null) {
			instance = new InterfaceTask();
		}
		return instance;
	}

	/**
	 * Builds the runtime Type of ArrayList<c>. A raw ArrayList.class would lose the element type,
	 * and Gson would then fill the list with maps instead of model objects.
	 */
	private static Type listOf(Class<?> c) {
		return TypeToken.getParameterized(ArrayList.class, c).getType();
	}

	/** Builds the form from name/value pairs. */
	private static Map<String, String> form(String... kv) {
		// LinkedHashMap keeps insertion order, so the body lists fields in the order they were
		// given.
		Map<String, String> map = new LinkedHashMap<>();
		// Walks the arguments in pairs. With an odd count the last name has no value and is
		// dropped; for example, ("a","1","b") yields only a=1.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// A null value becomes "", so such a field is sent empty rather than left out, and the
			// encoder in send never sees null.
			map.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return map;
	}

	/**
	 * A plain form request to headUrl, with no file.
	 */
	private void post(ProcotolCallBack cb, Context ctx, String tag, Type type, boolean isShow, String page, Map<String, String> params) {
		post(cb, ctx, tag, type, isShow, page, params, null, null);
	}

	/**
	 * Runs one request. page is the page asked for (null when the call has none); file, when given,
	 * is sent multipart as "file" to url instead of the form to headUrl.
	 */
	private void post(final ProcotolCallBack cb, final Context ctx, final String tag, final Type type, final boolean isShow,
			final String page, Map<String, String> params, final String url, final File file) {
		// rq goes in first and userid second, then params. putAll lets a params entry with the
		// same name replace either, so a "userid" key in params wins over the stored one.
		final Map<String, String> data = new LinkedHashMap<>();
		data.put("rq", tag);
		// Read on the calling thread at request time, so a user stored or cleared just before the
		// call decides what is sent.
		Object user = SPUtil.getObjectFromShare("user");
		// instanceof is false for null and for other stored types, so such calls carry no userid.
		if (user instanceof UserObj && ((UserObj) user).getUserid() != null) {
			data.put("userid", ((UserObj) user).getUserid());
		}
		data.putAll(params);
		// A one-slot array lets the show step set the dialog and the completion step read it. Both
		// are posted to the same main-thread handler in that order, so the show runs before the
		// dismiss.
		final ProgressDialog[] dialog = new ProgressDialog[1];
		// No dialog is shown when isShow is false or ctx is null, but the request still runs.
		if (isShow && ctx != null) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					// Returns without showing when ctx is a finishing Activity. dialog[0] then
					// stays null, and the completion step skips dismissing.
					if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
						return;
					}
					// The dialog is indeterminate and cancelable. Cancelling only hides it and
					// does not stop the request.
					dialog[0] = ProgressDialog.show(ctx, null, "加载中...", true, true);
				}
			});
		}
		// All requests share the one worker thread, so a slow call delays every call queued after
		// it.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// request_code carries the tag, so one callback can tell apart the different calls
				// it made.
				final BaseModel model = new BaseModel();
				model.setRequest_code(tag);
				// True only for page "1"; "2", any other text or null give false.
				model.setRefresh("1".equals(page));
				boolean ok = false;
				try {
					// A file goes multipart to url. Otherwise the form goes to url when one is
					// given, and to headUrl when it is not.
					String text = file == null ? send(url == null ? headUrl : url, data) : sendFile(url, data, file);
					// A body that is not a JSON object, such as an array or plain text, throws
					// here and ends in the catch below.
					JsonObject json = JsonParser.parseString(text).getAsJsonObject();
					// Success needs a "status" whose text is "1"; getAsString turns a numeric 1
					// into "1" as well. A missing status means failure.
					ok = json.has("status") && "1".equals(json.get("status").getAsString());
					JsonElement msg = json.get("msg");
					// A missing or JSON-null msg becomes "", so a parsed reply never hands
					// callbacks a null message.
					model.setMsg(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
					JsonElement res = json.get("result");
					// A null type, used by calls that expect no data, leaves result unset. A
					// missing or null result does the same, even on success.
					if (type != null && res != null && !res.isJsonNull()) {
						// With String as the type, a primitive result is kept as text, so 30
						// becomes "30". Any other type goes to Gson, and a result whose shape does
						// not fit throws into the catch below.
						model.setResult(type == String.class && res.isJsonPrimitive() ? res.getAsString() : gson.fromJson(res, type));
					}
				} catch (Exception e) {
					// Connection errors, non-200 replies, bad JSON and Gson failures all end here.
					// Any result is cleared, and any msg already taken from the reply is replaced.
					ok = false;
					model.setResult(null);
					// Replaces the message with the err_net string resource read through ctx.
					model.setMsg(ctx.getString(R.string.err_net));
				}
				// Copied to a final local so the inner runnable can read it.
				final boolean success = ok;
				// Runs on the main thread in a fixed order: dismiss the dialog, then success or
				// fail, then finished.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// isShowing is false once the user has cancelled the dialog, so dismiss is
						// skipped in that case.
						if (dialog[0] != null && dialog[0].isShowing()) {
							try {
								dialog[0].dismiss();
							} catch (Exception e) {
								// the screen is already gone
							}
						}
						if (success) {
							cb.onTaskSuccess(model);
						} else {
							cb.onTaskFail(model);
						}
						// Runs after either outcome, so cleanup placed in onTaskFinished happens
						// once per request.
						cb.onTaskFinished(tag);
					}
				});
			}
		});
	}

	/**
	 * Runs immediately when already on the main thread, so a dialog requested from the UI thread
	 * is showing before the request is queued.
	 */
	private void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	/**
	 * Encodes names and values as UTF-8 form fields joined by "&". For example, {rq=a b, page=1}
	 * gives "rq=a+b&page=1".
	 */
	private static String send(String url, Map<String, String> data) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : data.entrySet()) {
			// Adds "&" only between pairs, never at the start.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return exchange(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"), null);
	}

	private static String sendFile(String url, Map<String, String> data, File file) throws Exception {
		// The text parts and the file name are built with UTF-8, so non-ASCII values come through
		// intact.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (Map.Entry<String, String> e : data.entrySet()) {
			// Each form entry, rq and userid included, becomes its own text part ahead of the
			// file.
			builder.addTextBody(e.getKey(), e.getValue(), text);
		}
		// The file part is always named "file" and carries the local file's own name as its file
		// name.
		builder.addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		HttpEntity entity = builder.build();
		// The multipart boundary is part of the entity's content type, so that header value must
		// be sent unchanged.
		return exchange(url, entity.getContentType().getValue(), null, entity);
	}

	private static String exchange(String url, String contentType, byte[] body, HttpEntity entity) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Allows 15 s to connect and 60 s for each read. A timeout throws into the caller's
			// catch.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			// Must be set before getOutputStream so the connection accepts a request body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			// Multipart bodies are streamed from the entity; form bodies are the bytes send
			// already built.
			if (entity != null) {
				entity.writeTo(out);
			} else {
				out.write(body);
			}
			out.close();
			// Any status other than 200, including other 2xx codes, throws and counts as a failed
			// request.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Copies the reply in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the reply declares.
			return buf.toString("UTF-8");
		} finally {
			// Runs even when a step above throws, releasing the connection.
			conn.disconnect();
		}
	}

	/**
	 * Returns the app's versionName for the version check. Any lookup failure yields "" and does
	 * not stop the request.
	 */
	private static String appVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/******************** 登录注册 ********************/

	public void version(ProcotolCallBack cb, Context ctx) {
		// No dialog is shown; the reply is parsed into one VersionObj.
		post(cb, ctx, "rq_version", VersionObj.class, false, null, form("version", appVersion(ctx)));
	}

	public void getMessageNum(ProcotolCallBack cb, Context ctx, String phone, String verdate, String vertoken) {
		// Shows a dialog and passes verdate and vertoken through unchanged.
		post(cb, ctx, "rq_get_message_num", UnivResPhoneObj.class, true, null, form("phone", phone, "verdate", verdate, "vertoken", vertoken));
	}

	public void register(ProcotolCallBack cb, Context ctx, String phone, String code, String password, String passwordconfirm,
			String verdate, String vertoken) {
		// The type is null, so only status and msg reach the callback and result stays unset.
		post(cb, ctx, "rq_register", null, true, null, form("phone", phone, "code", code, "password", password,
				"passwordconfirm", passwordconfirm, "verdate", verdate, "vertoken", vertoken));
	}

	/**
	 * Sends account, password and type. A userid goes along only if a user is already stored.
	 */
	public void Login(ProcotolCallBack cb, Context ctx, String account, String password, String type) {
		post(cb, ctx, "rq_login", UserObj.class, true, null, form("account", account, "password", password, "type", type));
	}

	public void getUserInfo(ProcotolCallBack cb, Context ctx) {
		// An empty form: apart from rq, the only field sent is the stored user's userid, when
		// there is one.
		post(cb, ctx, "rq_get_userinfo", UserObj.class, false, null, form());
	}

	public void getOtherUserInfo(ProcotolCallBack cb, Context ctx, String otheruserid) {
		// Same UserObj shape as the user's own record, but for the user named by otheruserid.
		post(cb, ctx, "rq_other_info", UserObj.class, false, null, form("otheruserid", otheruserid));
	}

	public void updateUserInfo(ProcotolCallBack cb, Context ctx, String truename, String nickname, String gender, String telephone,
			String cellphone, String email, String avatarkey) {
		// form turns each null argument into "", so a field left unset is sent empty rather than
		// left out.
		post(cb, ctx, "rq_update_userinfo", null, true, null, form("truename", truename, "nickname", nickname, "gender", gender,
				"telephone", telephone, "cellphone", cellphone, "email", email, "avatarkey", avatarkey));
	}

	public void changePswd(ProcotolCallBack cb, Context ctx, String oldpassword, String newpassword) {
		post(cb, ctx, "rq_update_pswd", null, true, null, form("oldpassword", oldpassword, "newpassword", newpassword));
	}

	public void updateavatar(ProcotolCallBack cb, Context ctx, String avatarkey) {
		// A quiet call with no dialog and no result.
		post(cb, ctx, "rq_update_avatar", null, false, null, form("avatarkey", avatarkey));
	}

	/******************** 上传 ********************/

	public void getuploadinfo(ProcotolCallBack cb, Context ctx, String key) {
		// Asks for the upload URL, key and token for the given key. The resulting UploadInfoObj is
		// what upload takes.
		post(cb, ctx, "rq_get_upload_info", UploadInfoObj.class, false, null, form("key", key));
	}

	/** Sends the file at localPath, with the token and key the upload info gave, to its upload url. */
	public void upload(ProcotolCallBack cb, Context ctx, UploadInfoObj info, String localPath) {
		// Sent multipart to the info's upload URL, or to headUrl when that URL is null or empty.
		// token and key join rq and userid as text parts.
		post(cb, ctx, "rq_upload", null, false, null, form("token", info.getToken(), "key", info.getKey()),
				info.getUploadurl() == null || info.getUploadurl().length() == 0 ? headUrl : info.getUploadurl(), new File(localPath));
	}

	/******************** 首页 / 排行 ********************/

	public void dailySentence(ProcotolCallBack cb, Context ctx) {
		post(cb, ctx, "get_daily_sentence", DailySentenceObj.class, false, null, form());
	}

	public void getImgNotice(ProcotolCallBack cb, Context ctx, boolean isShow) {
		post(cb, ctx, "rq_home_img_notice", listOf(ImgHomeListObj.class), isShow, null, form());
	}

	public void getHomeRank(ProcotolCallBack cb, Context ctx, String type, int page, boolean isShow) {
		// The int page is sent as text and also sets refresh; for example, page 1 sends "1" and
		// sets refresh true.
		post(cb, ctx, "rq_home_rank", HomeRankObj.class, isShow, page + "", form("type", type, "page", page + ""));
	}

	public void getClassVoice(ProcotolCallBack cb, Context ctx, String page, boolean isShow, String classid) {
		// page is passed as given, so refresh is true only when it is exactly "1"; " 1" or "01"
		// would not count.
		post(cb, ctx, "rq_class_voice", listOf(MyClassVoiceObj.class), isShow, page, form("page", page, "classid", classid));
	}

	public void getClassRank(ProcotolCallBack cb, Context ctx, String page, String type, boolean isShow, String classid) {
		post(cb, ctx, "rq_class_rank", listOf(MyClassVoiceRankObj.class), isShow, page, form("page", page, "type", type, "classid", classid));
	}

	public void Attention(ProcotolCallBack cb, Context ctx, String studentid, String isfollow) {
		// isfollow is sent as given, and the reply carries no result.
		post(cb, ctx, "rq_attention", null, true, null, form("studentid", studentid, "isfollow", isfollow));
	}

	/******************** 课程学习 ********************/

	public void getGoodsCates(ProcotolCallBack cb, Context ctx) {
		post(cb, ctx, "rq_get_goods_cate", listOf(GoodsCateObj.class), false, null, form());
	}

	public void getTheHotLessons(ProcotolCallBack cb, Context ctx) {
		post(cb, ctx, "get_hot_lesson", listOf(StudyObj.class), false, null, form());
	}

	public void getMyJobList(ProcotolCallBack cb, Context ctx, String page, String keyword, boolean isShow, String cateid) {
		// cateid is a third filter beside page and keyword. A null cateid is sent as an empty
		// value.
		post(cb, ctx, "rq_get_study_list", listOf(StudyObj.class), isShow, page, form("page", page, "keyword", keyword, "cateid", cateid));
	}

	public void getMyJobListByInput(ProcotolCallBack cb, Context ctx, String page, String keyword, boolean isShow) {
		post(cb, ctx, "rq_get_study_list_by_input", listOf(StudyObj.class), isShow, page, form("page", page, "keyword", keyword));
	}

	public void getSelfUpLoadCourseJob(ProcotolCallBack cb, Context ctx, String page, String keyword, boolean isShow) {
		post(cb, ctx, "rq_get_sele_list", listOf(StudyObj.class), isShow, page, form("page", page, "keyword", keyword));
	}

	public void getRecommendedCourseJob(ProcotolCallBack cb, Context ctx, String page, String keyword, boolean isShow) {
		post(cb, ctx, "rq_get_recommended_list", listOf(StudyObj.class), isShow, page, form("page", page, "keyword", keyword));
	}

	public void tomylesson(ProcotolCallBack cb, Context ctx, String goodsid) {
		// Shows a dialog and parses the reply as a StudyObj list, like the study-list calls.
		post(cb, ctx, "rq_get_tomylesson", listOf(StudyObj.class), true, null, form("goodsid", goodsid));
	}

	public void getLearningProgress(ProcotolCallBack cb, Context ctx, String lessonid, String coursetype) {
		post(cb, ctx, "rq_get_learn_progress", listOf(LearnProgressObj.class), false, null, form("lessonid", lessonid, "coursetype", coursetype));
	}

	public void getAssignmentProgress(ProcotolCallBack cb, Context ctx, String unitids) {
		// unitids is sent as one string; joining several ids is left to the caller.
		post(cb, ctx, "rq_get_assignment_progress", listOf(HomeworkProgressObj.class), false, null, form("unitids", unitids));
	}

	public void getwordachive(ProcotolCallBack cb, Context ctx, String content, String wordsid) {
		post(cb, ctx, "rq_get_work_achive", null, false, null, form("content", content, "wordsid", wordsid));
	}

	public void getsentenceachive(ProcotolCallBack cb, Context ctx, Map<String, String> data) {
		// The map is copied into the form before this returns, so later edits to data do not reach
		// the request. Unlike form, it does not turn null values into "", and a null value makes
		// encoding fail.
		post(cb, ctx, "get_sentence_achive", null, false, null, data);
	}

	public void getunitwordachive(ProcotolCallBack cb, Context ctx, String lessonid, String score) {
		post(cb, ctx, "rq_get_unit_word", LessonAchiveObj.class, false, null, form("lessonid", lessonid, "score", score));
	}

	public void getLessonAchive(ProcotolCallBack cb, Context ctx, Map<String, String> params) {
		// Passes the map through as getsentenceachive does, but parses one LessonAchiveObj.
		post(cb, ctx, "rq_get_lesson_achive", LessonAchiveObj.class, false, null, params);
	}

	public void getLessonVoice(ProcotolCallBack cb, Context ctx, String achivementid, String key) {
		post(cb, ctx, "rq_get_lesson_voice", null, false, null, form("achivementid", achivementid, "key", key));
	}

	/******************** 作业 ********************/

	public void getHomeworkList(ProcotolCallBack cb, Context ctx, String page, String type, String classid, boolean isShow) {
		post(cb, ctx, "rq_home_work_notice", listOf(HomeworkObj.class), isShow, page, form("page", page, "type", type, "classid", classid));
	}

	/******************** 比赛 ********************/

	public void getRaceList(ProcotolCallBack cb, Context ctx, String type, String page, boolean isShow) {
		post(cb, ctx, "rq_get_race_list", listOf(RaceInfoObj.class), isShow, page, form("type", type, "page", page));
	}

	public void getRaceJoinList(ProcotolCallBack cb, Context ctx, String page, boolean isShow) {
		post(cb, ctx, "rq_get_race_join", listOf(RaceInfoObj.class), isShow, page, form("page", page));
	}

	public void getRaceInfo(ProcotolCallBack cb, Context ctx, String raceid, String type, boolean isShow) {
		// Parses one RaceInfoObj, not a list as the other race calls do.
		post(cb, ctx, "rq_get_raceinfo", RaceInfoObj.class, isShow, null, form("raceid", raceid, "type", type));
	}

	public void getRaceOver(ProcotolCallBack cb, Context ctx, String page, boolean isShow) {
		post(cb, ctx, "rq_get_race_over", listOf(RaceInfoObj.class), isShow, page, form("page", page));
	}

	public void getRacephb(ProcotolCallBack cb, Context ctx, String raceid, boolean isShow) {
		post(cb, ctx, "rq_get_racephb", RacePhbObj.class, isShow, null, form("raceid", raceid));
	}

	public void racetoscore(ProcotolCallBack cb, Context ctx, Map<String, String> params) {
		// Passes the map through like getLessonAchive, but shows a dialog.
		post(cb, ctx, "rq_get_racetoscore", LessonAchiveObj.class, true, null, params);
	}

	public void racevoice(ProcotolCallBack cb, Context ctx, String racescoreid, String key) {
		post(cb, ctx, "rq_get_racevoice", null, false, null, form("racescoreid", racescoreid, "key", key));
	}

	/******************** 我的 ********************/

	public void getGG(ProcotolCallBack cb, Context ctx, String status, String classid) {
		post(cb, ctx, "rq_get_class_msg", listOf(ClassMsgModel.class), true, null, form("status", status, "classid", classid));
	}

	public void getClassMate(ProcotolCallBack cb, Context ctx, String type, boolean isShow) {
		post(cb, ctx, "rq_my_classmate", listOf(MyClassVoiceRankObj.class), isShow, null, form("type", type));
	}

	public void getSchoolMate(ProcotolCallBack cb, Context ctx, String nickname, boolean isShow, String page) {
		post(cb, ctx, "rq_my_schoolmates", listOf(MyClassVoiceRankObj.class), isShow, page, form("nickname", nickname, "page", page));
	}

	public void getMyVisitors(ProcotolCallBack cb, Context ctx, int page, boolean isShow) {
		// MyVisitorsObj is parsed as one object even though the call is paged; page 1 sets
		// refresh.
		post(cb, ctx, "rq_my_chat", MyVisitorsObj.class, isShow, page + "", form("page", page + ""));
	}

	public void getOtherUserChatList(ProcotolCallBack cb, Context ctx, String otheruserid, int page) {
		// Always shows a dialog, unlike getMyVisitors, which lets the caller choose.
		post(cb, ctx, "rq_other_chatlist", MyVisitorsObj.class, true, page + "", form("otheruserid", otheruserid, "page", page + ""));
	}

	public void deleteMsg(ProcotolCallBack cb, Context ctx, String leavemessageid) {
		post(cb, ctx, "rq_delete_msg", null, true, null, form("leavemessageid", leavemessageid));
	}

	public void updateWelcome(ProcotolCallBack cb, Context ctx, String welcome) {
		post(cb, ctx, "rq_update_welcome", null, true, null, form("welcome", welcome));
	}

	public void sendMsg(ProcotolCallBack cb, Context ctx, String otheruserid, String content, String isquiet) {
		post(cb, ctx, "rq_send_msg", null, true, null, form("otheruserid", otheruserid, "content", content, "isquiet", isquiet));
	}

	public void replyMsg(ProcotolCallBack cb, Context ctx, String leavemessageid, String content) {
		post(cb, ctx, "rq_reply", null, true, null, form("leavemessageid", leavemessageid, "content", content));
	}

	public void getLearnScore(ProcotolCallBack cb, Context ctx, String starttime, String endtime, String type, int page) {
		// Paged: the int page goes into the form and also sets refresh.
		post(cb, ctx, "rq_learn_score", listOf(ScoreObj.class), true, page + "",
				form("starttime", starttime, "endtime", endtime, "type", type, "page", page + ""));
	}

	public void getCompetitionSroce(ProcotolCallBack cb, Context ctx, String starttime, String endtime, int page) {
		post(cb, ctx, "rq_competition", listOf(GoodVioceObj.class), true, page + "", form("starttime", starttime, "endtime", endtime, "page", page + ""));
	}

	public void getLearnLines(ProcotolCallBack cb, Context ctx, String uid, String starttime, String endtime) {
		// uid names whose curve is asked for and is separate from the userid that post adds.
		post(cb, ctx, "rq_get_gradecurve", listOf(ScoreObj.class), true, null, form("uid", uid, "starttime", starttime, "endtime", endtime));
	}

	public void getmytimeaxis(ProcotolCallBack cb, Context ctx, String year) {
		post(cb, ctx, "rq_my_time_axis", listOf(TimeAxisObj.class), true, null, form("year", year));
	}

	public void getMyVoice(ProcotolCallBack cb, Context ctx, String starttime, String endtime, int page) {
		post(cb, ctx, "rq_my_voice", listOf(GoodVioceObj.class), true, page + "", form("starttime", starttime, "endtime", endtime, "page", page + ""));
	}

	public void getMyVoiceRace(ProcotolCallBack cb, Context ctx, String starttime, String endtime, int page) {
		post(cb, ctx, "rq_my_voice_race", listOf(GoodVioceObj.class), true, page + "", form("starttime", starttime, "endtime", endtime, "page", page + ""));
	}

	public void getMyteams(ProcotolCallBack cb, Context ctx, String classname, String page) {
		// Here page arrives as a String and serves both as the form value and for refresh.
		post(cb, ctx, "rq_get_my_teams", listOf(TeamObj.class), true, page, form("classname", classname, "page", page));
	}

	public void applyMyTeam(ProcotolCallBack cb, Context ctx, String classesid) {
		post(cb, ctx, "rq_apply_my_teams", null, true, null, form("classesid", classesid));
	}

	public void iPresentTeams(ProcotolCallBack cb, Context ctx) {
		post(cb, ctx, "rq_get_i_present_teams", listOf(ClassesObj.class), true, null, form());
	}

	public void getQuestionmark(ProcotolCallBack cb, Context ctx) {
		post(cb, ctx, "rq_question_mark", ScoreObj.class, true, null, form());
	}

	/******************** 支付 ********************/

	public void getGoodsPriceDefi(ProcotolCallBack cb, Context ctx) {
		post(cb, ctx, "rq_get_goods_price_defi", listOf(GoodsPriceDefiObj.class), true, null, form());
	}

	public void getmyendtime(ProcotolCallBack cb, Context ctx) {
		// Uses String as the type, so a primitive result arrives as text; a numeric 30 becomes
		// "30".
		post(cb, ctx, "rq_end_time", String.class, false, null, form());
	}

	public void gethistoryOrder(ProcotolCallBack cb, Context ctx, boolean isShow) {
		// isShow lets the caller load orders quietly. The reply is a HistoryOrderObj list.
		post(cb, ctx, "rq_history_order", listOf(HistoryOrderObj.class), isShow, null, form());
	}

	public void createOrder(ProcotolCallBack cb, Context ctx, String description, String years, String price, String amount, String payway) {
		// The created order comes back as one HistoryOrderObj, the same shape as a history row.
		post(cb, ctx, "rq_create_order", HistoryOrderObj.class, true, null, form("description", description, "years", years,
				"price", price, "amount", amount, "payway", payway));
	}

	/******************** 教师中心 ********************/

	public void getAssignContent(ProcotolCallBack cb, Context ctx, String type) {
		post(cb, ctx, "rq_get_assigned_content", AssignContentObj.class, true, null, form("type", type));
	}

	/** 布置作业: sends the classes, the content picked by way (B/U/L), the notice text and the time window. */
	public void publishassignment(ProcotolCallBack cb, Context ctx, String classids, String way, String bookid, String unitids,
			String lessonids, String content, String starttime, String endtime) {
		// Every content field is sent. One that the chosen way does not use goes as an empty value
		// when it is null.
		post(cb, ctx, "rq_publish_assignment", null, true, null, form("classids", classids, "way", way, "bookid", bookid,
				"unitids", unitids, "lessonids", lessonids, "content", content, "starttime", starttime, "endtime", endtime));
	}

	public void gethearpaper(ProcotolCallBack cb, Context ctx) {
		post(cb, ctx, "rq_gethearpaper", listOf(ParpeObj.class), true, null, form());
	}

	public void teamachivement(ProcotolCallBack cb, Context ctx, String classid, String starttime, String endtime, int page) {
		post(cb, ctx, "rq_teamachivement", listOf(GradeObj.class), true, page + "",
				form("classid", classid, "starttime", starttime, "endtime", endtime, "page", page + ""));
	}

	public void assigndelegate(ProcotolCallBack cb, Context ctx, String studentids, String classid) {
		post(cb, ctx, "rq_assigndelegate", null, true, null, form("studentids", studentids, "classid", classid));
	}

	public void getClassstudent(ProcotolCallBack cb, Context ctx, String classid, int page) {
		post(cb, ctx, "rq_get_classstudent", listOf(ClassmateObj.class), true, page + "", form("classid", classid, "page", page + ""));
	}

	public void auditinteam(ProcotolCallBack cb, Context ctx, String classesid, String studentid) {
		post(cb, ctx, "rq_auditinteam", null, true, null, form("classesid", classesid, "studentid", studentid));
	}

	public void createteam(ProcotolCallBack cb, Context ctx, String classname, String content) {
		post(cb, ctx, "rq_create_team", null, true, null, form("classname", classname, "content", content));
	}

	public void dissolutionteam(ProcotolCallBack cb, Context ctx, String classid, String reason) {
		post(cb, ctx, "rq_dissolutionteam", null, true, null, form("classid", classid, "reason", reason));
	}

	public void modifyteam(ProcotolCallBack cb, Context ctx, String classid, String classname, String content) {
		post(cb, ctx, "rq_modify_team", null, true, null, form("classid", classid, "classname", classname, "content", content));
	}

	public void getApplyinteam(ProcotolCallBack cb, Context ctx, int page) {
		post(cb, ctx, "rq_get_apply_in_team", listOf(ClassmateObj.class), true, page + "", form("page", page + ""));
	}

	public void getStudentCount(ProcotolCallBack cb, Context ctx, String classid) {
		post(cb, ctx, "rq_get_student_count", ClassesObj.class, true, null, form("classid", classid));
	}

	public void publishnotice(ProcotolCallBack cb, Context ctx, String classids, String content) {
		post(cb, ctx, "rq_publishnotice", null, true, null, form("classids", classids, "content", content));
	}

	public void assignmentcomment(ProcotolCallBack cb, Context ctx, String classid, String content) {
		post(cb, ctx, "rq_assignmentcomment", null, true, null, form("classid", classid, "content", content));
	}

	public void getClassesassignment(ProcotolCallBack cb, Context ctx, String classid, int page) {
		post(cb, ctx, "rq_get_classes_assignement", listOf(AssignObj.class), true, page + "", form("classid", classid, "page", page + ""));
	}

	public void getClassesassignmentstatus(ProcotolCallBack cb, Context ctx, String classid, String assignmentid, int page) {
		post(cb, ctx, "rq_get_classes_assignement_status", listOf(AssignmentDetailsObj.class), true, page + "",
				form("classid", classid, "assignmentid", assignmentid, "page", page + ""));
	}

	public void assignmentresult(ProcotolCallBack cb, Context ctx, String classids, String way, String bookid, String unitids,
			String lessonids, String starttime, String endtime, int page) {
		// Sends the same content fields as publishassignment, plus the page, and reads an
		// AssignmentDetailsObj list.
		post(cb, ctx, "rq_assignmentresult", listOf(AssignmentDetailsObj.class), true, page + "", form("classids", classids, "way", way,
				"bookid", bookid, "unitids", unitids, "lessonids", lessonids, "starttime", starttime, "endtime", endtime, "page", page + ""));
	}

	public void classmembers(ProcotolCallBack cb, Context ctx, String classid, int page) {
		post(cb, ctx, "rq_get_classmembers", listOf(ClassmateObj.class), true, page + "", form("classid", classid, "page", page + ""));
	}

	public void classgradecurve(ProcotolCallBack cb, Context ctx, String classid, String starttime, String endtime) {
		post(cb, ctx, "rq_get_classgradecurve", listOf(ScoreObj.class), true, null, form("classid", classid, "starttime", starttime, "endtime", endtime));
	}

	/** map holds uid, starttime, endtime, pointcasetype and name; all are sent. */
	public void classmembertranscript(ProcotolCallBack cb, Context ctx, Map<String, String> map, int page) {
		// Copied, so the caller's map is left unchanged. A "page" entry already in it is replaced
		// by the int page.
		Map<String, String> params = new LinkedHashMap<>(map);
		params.put("page", page + "");
		post(cb, ctx, "rq_get_classmembertranscript", listOf(ResultDetailObj.class), true, page + "", params);
	}

	public void assignedhearexam(ProcotolCallBack cb, Context ctx, String classid, String type, String starttime, String endtime, int page) {
		post(cb, ctx, "rq_assignedhearexam", listOf(ExamListObj.class), true, page + "",
				form("classid", classid, "type", type, "starttime", starttime, "endtime", endtime, "page", page + ""));
	}

	public void assignedhearexamdetail(ProcotolCallBack cb, Context ctx, String classesid, String examid, int page) {
		// Sends the key classesid here, not classid as assignedhearexam does.
		post(cb, ctx, "rq_assignedhearexamdetail", listOf(ExamListObj.class), true, page + "",
				form("classesid", classesid, "examid", examid, "page", page + ""));
	}

	/** 布置考试 */
	public void assignhearexam(ProcotolCallBack cb, Context ctx, String classids, String type, String examname, String require,
			String hearpaperid, String starttime, String endtime) {
		// hearpaperid is sent as given, and the reply carries no result.
		post(cb, ctx, "rq_hearexam", null, true, null, form("classids", classids, "type", type, "examname", examname,
				"require", require, "hearpaperid", hearpaperid, "starttime", starttime, "endtime", endtime));
	}
}
