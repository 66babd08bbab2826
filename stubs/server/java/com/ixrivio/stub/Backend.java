/*
 * Part of the stub back-end: the in-memory store, seeded from stub-seed.json, and one handler per
 * call the app makes. Answers carry "result" ("1" ok, "0" refused, "-1" not signed in) and "msg", plus
 * the fields each caller reads. Besides the HTTP calls, tests and the start use the public methods
 * that stand for what happens outside the app: the SMS a user receives (smsCode), signing in to
 * WeChat (wechatCode), and reading the store (table, person).
 */
package com.ixrivio.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Backend {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A file posted in a multipart form. */
	public static final class Upload {
		final String filename;
		final byte[] data;

		Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	private final String base;
	private final Random random = new Random();
	private final Map<String, Function<Map<String, String>, JSONObject>> handlers = new HashMap<>();
	private JSONObject db;
	private Map<String, byte[]> files;
	private Map<String, String> sessions;
	private Map<String, String> smsCodes;
	private Map<String, String> wechatCodes;
	private List<String> verifiedPhones;
	private int nextId;

	public Backend(String base) {
		this.base = base;
		registerHandlers();
		reset();
	}

	/** Back to the seed data. */
	public synchronized void reset() {
		try (InputStream in = Backend.class.getResourceAsStream("/stub-seed.json")) {
			db = JSON.parseObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : db.getJSONObject("files").entrySet()) {
			files.put(e.getKey(), png(Color.decode((String) e.getValue())));
		}
		files.put("lesson-k102.mp4", "stub video".getBytes(StandardCharsets.UTF_8));
		sessions = new HashMap<>();
		smsCodes = new HashMap<>();
		wechatCodes = new HashMap<>();
		verifiedPhones = new ArrayList<>();
		nextId = 1000;
	}

	// ---------------------------------------------------------------- outside the app

	/** The code last sent by SMS to this phone, as its owner would read it. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Signs in to WeChat as this WeChat user and returns the authorisation code WeChat hands the app. */
	public synchronized String wechatCode(String openid) {
		String code = "wxcode" + random.nextInt(1000000);
		wechatCodes.put(code, openid);
		return code;
	}

	public synchronized JSONArray table(String name) {
		return db.getJSONArray(name);
	}

	public synchronized JSONObject person(String opno) {
		return find(table("persons"), p -> opno.equals(p.getString("OPNO")));
	}

	public synchronized void setAppVersion(String version) {
		db.put("appVersion", version);
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	/** The app's package file, as the update download serves it. */
	public synchronized byte[] appPackage() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
			zip.write(db.getString("appVersion").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- dispatch

	public synchronized JSONObject call(Map<String, String> p) {
		String action = p.getOrDefault("action", "");
		String business = p.getOrDefault("BUSINESS_TYPE", "");
		if (action.equals("APP_LOGIN")) {
			return login(p);
		} else if (action.equals("CHANGEPASSWORD_APP")) {
			return changePassword(p);
		}
		if (action.equals("APP_ACTION") && !sessions.containsKey(p.getOrDefault("token", ""))) {
			return fail("-1", "登录已失效,请重新登录");
		}
		Function<Map<String, String>, JSONObject> handler = handlers.get(business);
		return handler == null ? fail("0", "未知的业务: " + business) : handler.apply(p);
	}

	private void registerHandlers() {
		handlers.put("w.user.register!isOpnoExists", p -> person(p.get("OPNO")) == null ? fail("0", "用户不存在") : ok());
		handlers.put("product.sms!sendPhoneValid", this::sendSms);
		handlers.put("product.sms!phoneValid", this::checkSms);
		handlers.put("app.user!getWxOpenid", this::wxOpenid);
		handlers.put("app.user!bind", this::bindWechat);
		handlers.put("app.user!cancelBind", p -> {
			caller(p).put("OPENID", "");
			return ok("已取消绑定");
		});
		handlers.put("app.user!savePerson", this::savePerson);
		handlers.put("app.index!personInfo", this::personInfo);
		handlers.put("app.index!indexData", this::indexData);
		handlers.put("nde.train!appMyTrainList", this::trainList);
		handlers.put("nde.train!appAddTrainPerson", this::addTrainPerson);
		handlers.put("sys.org!getOrgListByCity", p -> rows(filter(table("orgs"), o -> o.getString("ORG_TYPE").equals(p.get("ORG_TYPE")))));
		handlers.put("app.studytask!myStudyTask", this::studyTask);
		handlers.put("w.message.receive!appMessageList", this::messageList);
		handlers.put("w.message.receive!appUpdateMessageStatus", this::readMessage);
		handlers.put("w.message.receive!appMessageInfo", this::messageInfo);
		handlers.put("nde.app.course!queryDailyBroadcast", p -> page(broadcasts(), p));
		handlers.put("nde.app.course!addClickTimes", this::addClick);
		handlers.put("nde.app.course!queryCourseList", this::courseList);
		handlers.put("nde.app.course!queryCourseType", this::courseTypes);
		handlers.put("nde.app.course!queryCourseListByCourseType", this::courseListByType);
		handlers.put("nde.app.course!queryCourseCatalog", this::catalog);
		handlers.put("nde.app.course!getKnowledgeFile", this::knowledgeFile);
		handlers.put("nde.app.course!addStudyPeriod", this::addStudy);
		handlers.put("nde.app.course!appStudyOrder", this::studyOrder);
		handlers.put("app.note!deleteNote", this::deleteNote);
		handlers.put("app.note!updateNote", this::updateNote);
		handlers.put("w.learn.comment!appCommentList", this::commentList);
		handlers.put("w.learn.comment!appCommentDetail", this::commentDetail);
		handlers.put("w.learn.comment!appSupportComment", this::supportComment);
		handlers.put("w.learn.comment!appInsertComment", this::insertComment);
		handlers.put("w.learn.comment!appMyComment", this::myComments);
		handlers.put("zb!appGetImagePathPre", p -> ok().fluentPut("PATH_PRE", base + "files"));
		handlers.put("zb!getRoomList", p -> page(roomRows(filter(table("rooms"), r -> r.getString("PERSON_ID").equals(caller(p).getString("PERSON_ID"))), p), p));
		handlers.put("zb!createRoom", p -> createRoom(p, null));
		handlers.put("zb!updateRoom", this::updateRoom);
		handlers.put("zb!appDelRoom", this::deleteRoom);
		handlers.put("zb!appGetAllRoomList", this::allRooms);
		handlers.put("zb!appMyCollectRoom", p -> page(roomRows(filter(table("rooms"), r -> collectors(r).contains(caller(p).getString("PERSON_ID"))), p), p));
		handlers.put("zb!appDelCollectRoom", p -> {
			JSONObject room = room(p.get("ROOM_ID"));
			// The collector is the signed-in person (the app sends the room host's PERSON_ID).
			return room != null && collectors(room).remove(sessionPerson(p).getString("PERSON_ID")) ? ok("已取消收藏") : fail("0", "没有收藏这个房间");
		});
		handlers.put("zb!getPlayUrl", p -> {
			JSONObject room = room(p.get("ROOM_ID"));
			return room == null ? fail("0", "房间不存在") : ok().fluentPut("PLAYER_URL", base + "live/" + room.getString("ROOM_CODE") + ".flv");
		});
		handlers.put("zb.comment!getCommentList", p -> {
			JSONObject room = room(p.get("ROOM_ID"));
			return room == null ? fail("0", "房间不存在") : page(room.getJSONArray("COMMENTS"), p);
		});
		handlers.put("zb.comment!appAddComment", this::addRoomComment);
		handlers.put("app.help!appHelpList", p -> rows(table("help")));
		handlers.put("as.feedback!appInsertFeedback", this::insertFeedback);
		handlers.put("as.feedback!appFeedbackList", p -> ok("共" + feedbackOf(p).size() + "条反馈").fluentPut("Rows", feedbackOf(p)));
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject login(Map<String, String> p) {
		JSONObject person = person(p.getOrDefault("username", ""));
		boolean byWechat = p.containsKey("openid") && !p.containsKey("password");
		boolean matches = person != null && (byWechat
				? !p.get("openid").isEmpty() && p.get("openid").equals(person.getString("OPENID"))
				: person.getString("PWD").equals(p.get("password")));
		if (!matches) {
			return fail("0", byWechat ? "微信账号未绑定" : "账号或密码错误");
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, person.getString("PERSON_ID"));
		return ok("登录成功").fluentPut("token", token).fluentPut("APP_VERSION", db.getString("appVersion"))
				.fluentPut("PERSON_ID", person.getString("PERSON_ID")).fluentPut("PERSON_NAME", person.getString("PERSON_NAME"))
				.fluentPut("ORGCODE", person.getString("ORGCODE")).fluentPut("ORGNAME", orgName(person))
				.fluentPut("TRAIN_ID", person.getString("TRAIN_ID"));
	}

	private JSONObject changePassword(Map<String, String> p) {
		String pwd = p.getOrDefault("PWD", "");
		if (pwd.length() < 6 || pwd.length() > 20) {
			return fail("0", "密码6~20个字符");
		}
		JSONObject person;
		if (p.containsKey("OPNO")) {
			// A reset: only a phone that has just passed the SMS check.
			if (!verifiedPhones.remove(p.get("OPNO"))) {
				return fail("0", "请先验证手机号");
			}
			person = person(p.get("OPNO"));
		} else {
			if (!sessions.containsKey(p.getOrDefault("token", ""))) {
				return fail("-1", "登录已失效,请重新登录");
			}
			person = caller(p);
			if (!person.getString("PWD").equals(p.get("OLD_PWD"))) {
				return fail("0", "原密码错误");
			}
		}
		if (person == null) {
			return fail("0", "用户不存在");
		}
		person.put("PWD", pwd);
		return ok("修改成功");
	}

	private JSONObject sendSms(Map<String, String> p) {
		String phone = p.getOrDefault("PHONE", "");
		if (person(phone) == null) {
			return fail("0", "用户不存在");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		// No text message is sent: unlike a real back-end, which would text the code to the phone,
		// this one only prints the code and keeps it for smsCode.
		System.out.println("[stub SMS] " + phone + " 验证码 " + code);
		return ok("验证码已发送");
	}

	private JSONObject checkSms(Map<String, String> p) {
		String phone = p.getOrDefault("PHONE", "");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(p.get("VCODE"))) {
			return fail("0", "验证码错误");
		}
		smsCodes.remove(phone);
		verifiedPhones.add(phone);
		return ok("验证成功");
	}

	private JSONObject wxOpenid(Map<String, String> p) {
		String openid = wechatCodes.remove(p.getOrDefault("CODE", ""));
		if (openid == null) {
			return fail("0", "微信授权无效");
		}
		JSONObject bound = find(table("persons"), q -> openid.equals(q.getString("OPENID")));
		return ok().fluentPut("OPENID", openid).fluentPut("PERSON_ID", bound == null ? "" : bound.getString("PERSON_ID"))
				.fluentPut("OPNO", bound == null ? "" : bound.getString("OPNO"));
	}

	private JSONObject bindWechat(Map<String, String> p) {
		String openid = p.getOrDefault("OPENID", "");
		if (openid.isEmpty() || find(table("persons"), q -> openid.equals(q.getString("OPENID"))) != null) {
			return fail("0", "该微信已绑定其他账号");
		}
		caller(p).put("OPENID", openid);
		return ok("绑定成功");
	}

	private JSONObject savePerson(Map<String, String> p) {
		JSONObject person = sessionPerson(p);
		String name = p.getOrDefault("PERSON_NAME", "").trim();
		if (person == null) {
			return fail("0", "登录已失效,请重新登录");
		} else if (name.isEmpty()) {
			return fail("0", "名字不能是空的");
		}
		person.put("PERSON_NAME", name);
		return ok("修改成功");
	}

	private JSONObject personInfo(Map<String, String> p) {
		JSONObject person = caller(p);
		return ok().fluentPut("OPNO", person.getString("OPNO")).fluentPut("OPNAME", person.getString("PERSON_NAME"))
				.fluentPut("HEAD_PORTRAIT", head(person));
	}

	// ---------------------------------------------------------------- dashboard, training, messages

	private JSONObject indexData(Map<String, String> p) {
		JSONObject person = caller(p);
		JSONObject train = currentTrain(person, p.get("TRAIN_ID"));
		String trainId = train == null ? "" : train.getString("TRAIN_ID");
		double[] hours = trainHours(person, train);
		JSONArray broadcasts = broadcasts();
		JSONArray pics = new JSONArray();
		for (Object o : table("broadcasts")) {
			JSONObject b = (JSONObject) o;
			if (b.containsKey("BANNER")) {
				pics.add(new JSONObject().fluentPut("COVER_PIC_PATH", base + "files/" + b.getString("BANNER"))
						.fluentPut("COURSE_ID", b.getString("COURSE_ID")).fluentPut("KNOWLEDGE_ID", b.getString("KNOWLEDGE_ID"))
						.fluentPut("KNOWLEDGE_TITLE", b.getString("KNOWLEDGE_TITLE")));
			}
		}
		pics.sort(Comparator.comparing(o -> ((JSONObject) o).getString("COVER_PIC_PATH")));
		JSONObject latest = broadcasts.getJSONObject(0);
		boolean signed = find(table("signs"), s -> s.getString("PERSON_ID").equals(person.getString("PERSON_ID"))
				&& s.getString("TRAIN_ID").equals(trainId)) != null;
		return ok().fluentPut("TRAIN_ID", trainId).fluentPut("TRAIN_NAME", train == null ? "" : train.getString("TRAIN_NAME"))
				.fluentPut("ORGCODE", person.getString("ORGCODE")).fluentPut("ORGNAME", orgName(person))
				.fluentPut("PERSON_NAME", person.getString("PERSON_NAME"))
				.fluentPut("WX_BIND_STATUS", person.getString("OPENID").isEmpty() ? "0" : "1")
				.fluentPut("MSG_NUM", String.valueOf(filter(messagesOf(person), m -> !readers(m).contains(person.getString("PERSON_ID"))).size()))
				.fluentPut("IS_SIGN", signed ? "1" : "0").fluentPut("HEAD_IMAGE_PATH", head(person))
				.fluentPut("STUDY_HOUR_REQUIRED", fmt(hours[0])).fluentPut("STUDY_HOUR_REQUIRED_ALL", fmt(hours[1]))
				.fluentPut("STUDY_HOUR_ELECTIVE", fmt(hours[2])).fluentPut("STUDY_HOUR_ELECTIVE_ALL", fmt(hours[3]))
				.fluentPut("DAILY_BROADCAS_TITLE", latest.getString("KNOWLEDGE_TITLE"))
				.fluentPut("DAILY_BROADCAS_URL", base + "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=app.index!appGoBroadcast&KNOWLEDGE_ID=" + latest.getString("KNOWLEDGE_ID"))
				.fluentPut("PIC_LIST", pics).fluentPut("DAILY_BROADCAST_LIST", slice(broadcasts, 1, 5));
	}

	private JSONObject trainList(Map<String, String> p) {
		String personId = caller(p).getString("PERSON_ID");
		JSONArray list = new JSONArray();
		for (Object o : table("trains")) {
			JSONObject t = (JSONObject) o;
			list.add(new JSONObject().fluentPut("TRAIN_ID", t.getString("TRAIN_ID")).fluentPut("TRAIN_NAME", t.getString("TRAIN_NAME"))
					.fluentPut("IS_ATTEND", members(t).contains(personId) ? "1" : "0"));
		}
		return rows(list);
	}

	private JSONObject addTrainPerson(Map<String, String> p) {
		JSONObject person = sessionPerson(p);
		JSONObject train = find(table("trains"), t -> t.getString("TRAIN_ID").equals(p.get("TRAIN_ID")));
		if (person == null) {
			return fail("-1", "登录已失效,请重新登录");
		} else if (train == null) {
			return fail("0", "培训班不存在");
		} else if (members(train).contains(person.getString("PERSON_ID"))) {
			return fail("0", "您已报名该培训班");
		}
		if (p.containsKey("ORGCODE")) {
			if (find(table("orgs"), o -> o.getString("ORGCODE").equals(p.get("ORGCODE"))) == null) {
				return fail("0", "请选择单位");
			}
			person.put("ORGCODE", p.get("ORGCODE"));
			person.put("PERSON_NAME", p.getOrDefault("PERSON_NAME", person.getString("PERSON_NAME")));
		}
		members(train).add(person.getString("PERSON_ID"));
		person.put("TRAIN_ID", train.getString("TRAIN_ID"));
		return ok("报名成功");
	}

	private JSONObject studyTask(Map<String, String> p) {
		JSONObject person = caller(p);
		JSONObject train = currentTrain(person, p.get("TRAIN_ID"));
		if (train == null) {
			return fail("0", "请去报名培训班");
		}
		JSONArray done = new JSONArray();
		JSONArray todo = new JSONArray();
		for (Object id : train.getJSONArray("COURSES")) {
			JSONObject row = courseRow(course((String) id), person);
			row.put("COVER_PIC_PATH", base + row.getString("COVER_PIC_PATH"));
			(row.getString("FINISH_STUDY_HOUR").equals(row.getString("STUDY_HOUR")) ? done : todo).add(row);
		}
		return ok().fluentPut("TRAIN_NAME", train.getString("TRAIN_NAME")).fluentPut("TRAINTIME_START", train.getString("TRAINTIME_START"))
				.fluentPut("TRAINTIME_END", train.getString("TRAINTIME_END")).fluentPut("NOT_FINISH_ROWS", todo).fluentPut("FINISH_ROWS", done);
	}

	private JSONObject messageList(Map<String, String> p) {
		JSONObject person = caller(p);
		JSONArray list = new JSONArray();
		for (JSONObject m : messagesOf(person)) {
			list.add(new JSONObject().fluentPut("MESSAGE_SEND_ID", m.getString("MESSAGE_SEND_ID")).fluentPut("TITLE", m.getString("TITLE"))
					.fluentPut("SEND_TIME", m.getString("SEND_TIME"))
					.fluentPut("IS_READ", readers(m).contains(person.getString("PERSON_ID")) ? "1" : "0"));
		}
		return rows(list);
	}

	private JSONObject readMessage(Map<String, String> p) {
		JSONObject m = find(table("messages"), x -> x.getString("MESSAGE_SEND_ID").equals(p.get("MESSAGE_SEND_ID")));
		if (m == null) {
			return fail("0", "消息不存在");
		}
		String personId = caller(p).getString("PERSON_ID");
		if (!readers(m).contains(personId)) {
			readers(m).add(personId);
		}
		return ok();
	}

	private JSONObject messageInfo(Map<String, String> p) {
		JSONObject m = find(table("messages"), x -> x.getString("MESSAGE_SEND_ID").equals(p.get("MESSAGE_SEND_ID")));
		return m == null ? fail("0", "消息不存在").fluentPut("SEND_TIME", "").fluentPut("CONTENT", "")
				: ok().fluentPut("SEND_TIME", m.getString("SEND_TIME")).fluentPut("CONTENT", m.getString("CONTENT"));
	}

	private JSONObject addClick(Map<String, String> p) {
		JSONObject b = find(table("broadcasts"), x -> x.getString("KNOWLEDGE_ID").equals(p.get("KNOWLEDGE_ID")));
		if (b == null) {
			return fail("0", "播报不存在");
		}
		b.put("CLICK_TIMES", String.valueOf(Integer.parseInt(b.getString("CLICK_TIMES")) + 1));
		return ok();
	}

	// ---------------------------------------------------------------- courses and lessons

	private JSONObject courseList(Map<String, String> p) {
		JSONObject person = caller(p);
		String name = p.getOrDefault("COURSE_NAME", "");
		JSONArray list = new JSONArray();
		if ("1".equals(p.get("TOP"))) {
			for (Object o : table("courses")) {
				if ("1".equals(((JSONObject) o).getString("TOP"))) {
					list.add(courseRow((JSONObject) o, person));
				}
			}
		} else {
			JSONObject train = currentTrain(person, p.get("TRAIN_ID"));
			if (train != null) {
				for (Object id : train.getJSONArray("COURSES")) {
					list.add(courseRow(course((String) id), person));
				}
			}
		}
		for (Object o : list) {
			// This list reads the type by its name.
			JSONObject row = (JSONObject) o;
			row.put("COURSE_TYPE", COURSE_TYPE_NAMES[Integer.parseInt(row.getString("COURSE_TYPE")) - 1]);
		}
		return page(filter(list, c -> c.getString("COURSE_NAME").contains(name)), p).fluentPut("BASE_PATH", base);
	}

	private static final String[] COURSE_TYPE_NAMES = {"必修", "选修", "延伸阅读"};

	private JSONObject courseTypes(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (Object o : table("courseTypes")) {
			JSONObject t = (JSONObject) o;
			int learners = 0;
			for (JSONObject c : filter(table("courses"), c -> c.getString("TYPE_ID").equals(t.getString("TYPE_ID")))) {
				learners += learners(c);
			}
			list.add(new JSONObject().fluentPut("TYPE_ID", t.getString("TYPE_ID")).fluentPut("TYPE_NAME", t.getString("TYPE_NAME"))
					.fluentPut("PIC_URL", base + "files/" + t.getString("PIC")).fluentPut("LEARN_NUM", String.valueOf(learners)));
		}
		return rows(list);
	}

	private JSONObject courseListByType(Map<String, String> p) {
		JSONObject person = caller(p);
		JSONArray list = new JSONArray();
		for (JSONObject c : filter(table("courses"), c -> c.getString("TYPE_ID").equals(p.get("COURSE_TYPE")))) {
			list.add(courseRow(c, person));
		}
		return page(list, p);
	}

	private JSONObject catalog(Map<String, String> p) {
		JSONObject person = caller(p);
		JSONArray list = new JSONArray();
		for (JSONObject l : lessons(p.get("COURSE_ID"))) {
			JSONObject row = new JSONObject().fluentPut("KNOWLEDGE_ID", l.getString("KNOWLEDGE_ID"))
					.fluentPut("KNOWLEDGE_TITLE", l.getString("KNOWLEDGE_TITLE")).fluentPut("IS_PARENT", l.getString("IS_PARENT"));
			if (l.getString("IS_PARENT").equals("0")) {
				row.fluentPut("PLAY_TIME", l.getString("PLAY_TIME")).fluentPut("STUDY_TIME", String.valueOf(studied(person, l)));
			}
			list.add(row);
		}
		JSONObject last = lesson(db.getJSONObject("lastStudied").getString(person.getString("PERSON_ID")));
		boolean inCourse = last != null && last.getString("COURSE_ID").equals(p.get("COURSE_ID"));
		return rows(list).fluentPut("LAST_STUDY_KNOWLEDGE_ID", inCourse ? last.getString("KNOWLEDGE_ID") : "")
				.fluentPut("LAST_STUDY_KNOWLEDGE_TITLE", inCourse ? last.getString("KNOWLEDGE_TITLE") : "");
	}

	private JSONObject knowledgeFile(Map<String, String> p) {
		JSONObject l = lesson(p.get("KNOWLEDGE_ID"));
		if (l == null) {
			return fail("0", "知识点不存在");
		}
		JSONObject person = caller(p);
		JSONArray files = new JSONArray();
		if (l.containsKey("FILE")) {
			files.add(new JSONObject().fluentPut("FILE_PATH", "files/" + l.getString("FILE")).fluentPut("FILE_NAME", l.getString("FILE_NAME"))
					.fluentPut("MAKE_EXAM_TIME", "").fluentPut("FILE_EXAM_ID", ""));
		}
		if (l.getString("IS_PARENT").equals("0")) {
			db.getJSONObject("lastStudied").put(person.getString("PERSON_ID"), l.getString("KNOWLEDGE_ID"));
		}
		return page(files, p).fluentPut("CONTENT", l.getString("CONTENT") == null ? "" : l.getString("CONTENT"));
	}

	private JSONObject addStudy(Map<String, String> p) {
		JSONObject l = lesson(p.get("KNOWLEDGE_ID"));
		int seconds;
		try {
			seconds = Integer.parseInt(p.getOrDefault("LEARN_TIME", ""));
		} catch (NumberFormatException e) {
			return fail("0", "学习时长不正确");
		}
		if (l == null) {
			return fail("0", "知识点不存在");
		}
		String personId = caller(p).getString("PERSON_ID");
		JSONObject s = find(table("studies"), x -> x.getString("PERSON_ID").equals(personId) && x.getString("KNOWLEDGE_ID").equals(l.getString("KNOWLEDGE_ID")));
		if (s == null) {
			table("studies").add(s = new JSONObject().fluentPut("PERSON_ID", personId).fluentPut("KNOWLEDGE_ID", l.getString("KNOWLEDGE_ID")).fluentPut("SECONDS", 0));
		}
		s.put("SECONDS", s.getIntValue("SECONDS") + seconds);
		return ok();
	}

	private JSONObject studyOrder(Map<String, String> p) {
		JSONObject me = caller(p);
		String type = p.getOrDefault("ORDER_TYPE", "");
		List<JSONObject> ranked = new ArrayList<>();
		String mine;
		if (type.equals("ORG")) {
			for (Object o : table("orgs")) {
				JSONObject org = (JSONObject) o;
				double total = 0;
				for (JSONObject q : learnersOf(q -> q.getString("ORGCODE").equals(org.getString("ORGCODE")))) {
					total += personHours(q, null);
				}
				ranked.add(new JSONObject().fluentPut("ORGCODE", org.getString("ORGCODE")).fluentPut("ORGNAME", org.getString("ORGNAME"))
						.fluentPut("STUDY_HOUR", fmt(total)));
			}
			mine = me.getString("ORGCODE");
		} else {
			JSONObject train = type.equals("CLASS") ? currentTrain(me, p.get("TRAIN_ID")) : null;
			if (type.equals("CLASS") && train == null) {
				return fail("0", "请去报名培训班");
			}
			for (JSONObject q : learnersOf(q -> train == null || members(train).contains(q.getString("PERSON_ID")))) {
				ranked.add(new JSONObject().fluentPut("PERSON_ID", q.getString("PERSON_ID")).fluentPut("PERSON_NAME", q.getString("PERSON_NAME"))
						.fluentPut("OPNAME", q.getString("PERSON_NAME")).fluentPut("ORGNAME", orgName(q))
						.fluentPut("STUDY_HOUR", fmt(personHours(q, train))));
			}
			mine = me.getString("PERSON_ID");
		}
		ranked.sort(Comparator.comparing((JSONObject r) -> -Double.parseDouble(r.getString("STUDY_HOUR"))));
		int myOrder = 0;
		for (int i = 0; i < ranked.size(); i++) {
			if (mine.equals(ranked.get(i).getString(type.equals("ORG") ? "ORGCODE" : "PERSON_ID"))) {
				myOrder = i + 1;
			}
		}
		JSONArray list = new JSONArray();
		list.addAll(ranked);
		return page(list, p).fluentPut("MY_ORDER", String.valueOf(myOrder)).fluentPut("ALL_NUM", String.valueOf(ranked.size()));
	}

	private JSONObject deleteNote(Map<String, String> p) {
		JSONObject note = find(table("notes"), n -> n.getString("NOTES_ID").equals(p.get("NOTES_ID")));
		if (note == null || !note.getString("PERSON_ID").equals(caller(p).getString("PERSON_ID"))) {
			return fail("0", "笔记不存在");
		}
		table("notes").remove(note);
		return ok("已删除");
	}

	private JSONObject updateNote(Map<String, String> p) {
		JSONObject note = find(table("notes"), n -> n.getString("NOTES_ID").equals(p.get("NOTES_ID")));
		String text = p.getOrDefault("CONTEXT", "").trim();
		if (note == null || !note.getString("PERSON_ID").equals(caller(p).getString("PERSON_ID"))) {
			return fail("0", "笔记不存在");
		} else if (text.isEmpty()) {
			return fail("0", "内容不能为空");
		}
		note.put("CONTEXT", text);
		note.put("F_RED_TIME", now());
		return ok("已保存");
	}

	// ---------------------------------------------------------------- comments

	private JSONObject commentList(Map<String, String> p) {
		String courseId = p.getOrDefault("COURSE_ID", "");
		List<JSONObject> posts = filter(table("comments"), c -> c.getString("PARENT_COMMENT_ID").equals("0")
				&& (courseId.isEmpty() || c.getString("COURSE_ID").equals(courseId)));
		posts.sort(Comparator.comparing((JSONObject c) -> c.getString("CREATE_TIME")).reversed());
		return page(commentRows(posts, caller(p)), p);
	}

	private JSONObject commentDetail(Map<String, String> p) {
		List<JSONObject> replies = filter(table("comments"), c -> c.getString("PARENT_COMMENT_ID").equals(p.get("COMMENT_ID")));
		replies.sort(Comparator.comparing((JSONObject c) -> c.getString("CREATE_TIME")));
		return page(commentRows(replies, caller(p)), p);
	}

	private JSONObject supportComment(Map<String, String> p) {
		JSONObject c = comment(p.get("COMMENT_ID"));
		if (c == null) {
			return fail("0", "评论不存在");
		}
		JSONArray supporters = c.getJSONArray("SUPPORTERS");
		String personId = caller(p).getString("PERSON_ID");
		if (supporters.contains(personId)) {
			return fail("0", "您已经点过赞了");
		}
		supporters.add(personId);
		return ok("点赞成功");
	}

	private JSONObject insertComment(Map<String, String> p) {
		String text = p.getOrDefault("CONTEXT", "").trim();
		String parent = p.getOrDefault("PARENT_COMMENT_ID", "0");
		JSONObject person = caller(p);
		if (text.isEmpty()) {
			return fail("0", "内容不能为空");
		} else if (!parent.equals("0") && comment(parent) == null) {
			return fail("0", "评论不存在");
		}
		String courseId = parent.equals("0") ? p.getOrDefault("COURSE_ID", "") : comment(parent).getString("COURSE_ID");
		if (course(courseId) == null) {
			return fail("0", "课程不存在");
		}
		table("comments").add(new JSONObject().fluentPut("COMMENT_ID", "CM" + (nextId++)).fluentPut("COURSE_ID", courseId)
				.fluentPut("PERSON_ID", person.getString("PERSON_ID")).fluentPut("PERSON_NAME", person.getString("PERSON_NAME"))
				.fluentPut("CONTEXT", text).fluentPut("CREATE_TIME", now()).fluentPut("PARENT_COMMENT_ID", parent)
				.fluentPut("SUPPORTERS", new JSONArray()));
		return ok("已提交");
	}

	private JSONObject myComments(Map<String, String> p) {
		String personId = caller(p).getString("PERSON_ID");
		List<JSONObject> list;
		if ("1".equals(p.get("DATA_TYPE"))) {
			// Replies others wrote to my posts.
			list = filter(table("comments"), c -> {
				JSONObject parent = comment(c.getString("PARENT_COMMENT_ID"));
				return parent != null && parent.getString("PERSON_ID").equals(personId) && !c.getString("PERSON_ID").equals(personId);
			});
		} else {
			list = filter(table("comments"), c -> c.getString("PARENT_COMMENT_ID").equals("0") && c.getString("PERSON_ID").equals(personId));
		}
		list.sort(Comparator.comparing((JSONObject c) -> c.getString("CREATE_TIME")).reversed());
		return page(commentRows(list, caller(p)), p);
	}

	private JSONArray commentRows(List<JSONObject> comments, JSONObject viewer) {
		JSONArray rows = new JSONArray();
		for (JSONObject c : comments) {
			JSONArray supporters = c.getJSONArray("SUPPORTERS");
			rows.add(new JSONObject().fluentPut("COMMENT_ID", c.getString("COMMENT_ID")).fluentPut("COURSE_ID", c.getString("COURSE_ID"))
					.fluentPut("COURSE_NAME", course(c.getString("COURSE_ID")).getString("COURSE_NAME"))
					.fluentPut("PERSON_NAME", c.getString("PERSON_NAME")).fluentPut("CONTEXT", c.getString("CONTEXT"))
					.fluentPut("CREATE_TIME", c.getString("CREATE_TIME")).fluentPut("PARENT_COMMENT_ID", c.getString("PARENT_COMMENT_ID"))
					.fluentPut("REC_ID", c.getString("COURSE_ID"))
					.fluentPut("COMMENT_NUM", String.valueOf(filter(table("comments"), r -> r.getString("PARENT_COMMENT_ID").equals(c.getString("COMMENT_ID"))).size()))
					.fluentPut("SUPPORT_NUM", String.valueOf(supporters.size()))
					.fluentPut("HAS_SUPPORT", supporters.contains(viewer.getString("PERSON_ID")) ? "1" : "0"));
		}
		return rows;
	}

	// ---------------------------------------------------------------- live rooms

	private JSONObject createRoom(Map<String, String> p, String image) {
		String name = p.getOrDefault("ROOM_NAME", "").trim();
		if (name.isEmpty()) {
			return fail("0", "请填写房间名");
		}
		String code = "rc" + (nextId++);
		JSONObject room = new JSONObject().fluentPut("ROOM_ID", "R" + code).fluentPut("ROOM_NAME", name)
				.fluentPut("PERSON_ID", caller(p).getString("PERSON_ID")).fluentPut("START_TIME", p.getOrDefault("START_TIME", now()))
				.fluentPut("CREATE_TIME", now()).fluentPut("ROOM_IMG", image == null ? "" : image).fluentPut("ROOM_DESC", p.getOrDefault("ROOM_DESC", ""))
				.fluentPut("ROOM_CODE", code).fluentPut("RECOMMEND", "0").fluentPut("COLLECTED_BY", new JSONArray()).fluentPut("COMMENTS", new JSONArray());
		table("rooms").add(room);
		return ok("创建成功").fluentPut("ROOM_ID", room.getString("ROOM_ID")).fluentPut("ROOM_CODE", code).fluentPut("RTMP_URL", pushUrl(room));
	}

	private JSONObject updateRoom(Map<String, String> p) {
		JSONObject room = ownRoom(p);
		if (room == null) {
			return fail("0", "房间不存在");
		} else if (p.getOrDefault("ROOM_NAME", "").trim().isEmpty()) {
			return fail("0", "请填写房间名");
		}
		room.put("ROOM_NAME", p.get("ROOM_NAME").trim());
		room.put("ROOM_DESC", p.getOrDefault("ROOM_DESC", ""));
		room.put("START_TIME", p.getOrDefault("START_TIME", room.getString("START_TIME")));
		return ok("修改成功").fluentPut("RTMP_URL", pushUrl(room));
	}

	private JSONObject deleteRoom(Map<String, String> p) {
		JSONObject room = ownRoom(p);
		if (room == null) {
			return fail("0", "房间不存在");
		}
		table("rooms").remove(room);
		return ok("删除成功");
	}

	/**
	 * AppFileUpload: a room cover or the caller's head picture (FLAG HEAD), saved and then served
	 * under files/; a cover creates the room or changes its cover.
	 */
	public synchronized JSONObject upload(Map<String, String> p, Map<String, Upload> uploads) {
		if (!sessions.containsKey(p.getOrDefault("token", ""))) {
			return fail("-1", "登录已失效,请重新登录");
		}
		Upload file = uploads.get("uploadFile");
		boolean headPicture = "HEAD".equals(p.get("FLAG"));
		if (!("ROOM".equals(p.get("FLAG")) || headPicture) || file == null || file.data.length == 0) {
			return fail("0", "没有上传的文件");
		} else if (headPicture) {
			JSONObject person = sessionPerson(p);
			person.put("HEAD", save(file));
			return ok("上传成功").fluentPut("HEAD_IMAGE_PATH", head(person));
		}
		boolean create = p.get("ROOM_ID") == null || p.get("ROOM_ID").isEmpty();
		JSONObject room = create ? null : ownRoom(p);
		if (create && p.getOrDefault("ROOM_NAME", "").trim().isEmpty()) {
			return fail("0", "请填写房间名");
		} else if (!create && room == null) {
			return fail("0", "房间不存在");
		}
		String name = save(file);
		if (create) {
			return createRoom(p, name);
		}
		room.put("ROOM_IMG", name);
		return ok("上传成功").fluentPut("ROOM_IMG", name).fluentPut("RTMP_URL", pushUrl(room));
	}

	private String save(Upload file) {
		String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg";
		String name = "upload" + (nextId++) + ext;
		files.put(name, file.data);
		return name;
	}

	private JSONObject allRooms(Map<String, String> p) {
		String order = p.getOrDefault("ORDER_TYPE", "0");
		List<JSONObject> rooms = filter(table("rooms"), r -> !order.equals("5") || r.getString("RECOMMEND").equals("1"));
		if (order.equals("9")) {
			rooms.sort(Comparator.comparing((JSONObject r) -> -r.getJSONArray("COMMENTS").size()));
		} else {
			rooms.sort(Comparator.comparing((JSONObject r) -> r.getString("CREATE_TIME")).reversed());
		}
		return page(roomRows(rooms, p), p);
	}

	private JSONArray roomRows(List<JSONObject> rooms, Map<String, String> p) {
		String viewer = caller(p).getString("PERSON_ID");
		JSONArray rows = new JSONArray();
		for (JSONObject r : rooms) {
			JSONObject host = find(table("persons"), q -> q.getString("PERSON_ID").equals(r.getString("PERSON_ID")));
			rows.add(new JSONObject().fluentPut("ROOM_ID", r.getString("ROOM_ID")).fluentPut("ROOM_NAME", r.getString("ROOM_NAME"))
					.fluentPut("PERSON_ID", r.getString("PERSON_ID")).fluentPut("OPNAME", host == null ? "" : host.getString("PERSON_NAME"))
					// Start times come as the database renders them, with tenths of a second.
					.fluentPut("START_TIME", r.getString("START_TIME") + ".0").fluentPut("CREATE_TIME", r.getString("CREATE_TIME"))
					.fluentPut("ROOM_IMG", r.getString("ROOM_IMG")).fluentPut("ROOM_DESC", r.getString("ROOM_DESC"))
					.fluentPut("ROOM_CODE", r.getString("ROOM_CODE")).fluentPut("RTMP_URL", pushUrl(r)).fluentPut("ZB_TYPE", "0")
					.fluentPut("COMMENT_NUM", String.valueOf(r.getJSONArray("COMMENTS").size()))
					.fluentPut("IS_COLLECT", collectors(r).contains(viewer) ? "1" : "0"));
		}
		return rows;
	}

	private JSONObject addRoomComment(Map<String, String> p) {
		JSONObject room = room(p.get("ROOM_ID"));
		String text = p.getOrDefault("CONTENT", "").trim();
		if (room == null) {
			return fail("0", "房间不存在");
		} else if (text.isEmpty()) {
			return fail("0", "评论不能为空");
		}
		room.getJSONArray("COMMENTS").add(0, new JSONObject().fluentPut("PERSON_NAME", caller(p).getString("PERSON_NAME"))
				.fluentPut("CONTENT", text).fluentPut("CREATE_TIME", now()));
		return ok("评论成功");
	}

	private String pushUrl(JSONObject room) {
		return "rtmp://" + base.replaceAll("^http://([^:/]+).*$", "$1") + "/live/" + room.getString("ROOM_CODE");
	}

	/** The room, when it is the signed-in person's own. */
	private JSONObject ownRoom(Map<String, String> p) {
		JSONObject room = room(p.get("ROOM_ID"));
		JSONObject me = sessionPerson(p);
		return room != null && me != null && room.getString("PERSON_ID").equals(me.getString("PERSON_ID")) ? room : null;
	}

	// ---------------------------------------------------------------- settings and help

	private JSONObject insertFeedback(Map<String, String> p) {
		String text = p.getOrDefault("CONTENT", "").trim();
		if (text.isEmpty()) {
			return fail("0", "内容不能为空");
		}
		table("feedback").add(new JSONObject().fluentPut("PERSON_ID", caller(p).getString("PERSON_ID")).fluentPut("FEEDBACK_CONTENT", text)
				.fluentPut("CREATE_TIME", now()).fluentPut("REPLY_CONTENT", "").fluentPut("REPLY_TIME", ""));
		return ok("提交成功");
	}

	private JSONArray feedbackOf(Map<String, String> p) {
		String personId = caller(p).getString("PERSON_ID");
		JSONArray list = new JSONArray();
		list.addAll(filter(table("feedback"), f -> f.getString("PERSON_ID").equals(personId)));
		return list;
	}

	// ---------------------------------------------------------------- pages (WEBSITE_ACTION)

	public synchronized String page(Map<String, String> p) {
		String business = p.getOrDefault("BUSINESS_TYPE", "");
		String title;
		String body;
		if (business.equals("app.index!appGoSign")) {
			JSONObject person = find(table("persons"), q -> q.getString("PERSON_ID").equals(p.get("PERSON_ID")));
			JSONObject train = person == null ? null : find(table("trains"), t -> t.getString("TRAIN_ID").equals(p.get("TRAIN_ID")));
			title = "培训签到";
			if (train == null || !members(train).contains(person.getString("PERSON_ID"))) {
				body = "<p>签到失败：不是该培训班的学员</p>";
			} else {
				if (find(table("signs"), s -> s.getString("PERSON_ID").equals(person.getString("PERSON_ID")) && s.getString("TRAIN_ID").equals(train.getString("TRAIN_ID"))) == null) {
					table("signs").add(new JSONObject().fluentPut("PERSON_ID", person.getString("PERSON_ID"))
							.fluentPut("TRAIN_ID", train.getString("TRAIN_ID")).fluentPut("SIGN_TIME", now()));
				}
				body = "<p>" + person.getString("PERSON_NAME") + " 已签到：" + train.getString("TRAIN_NAME") + "</p>";
			}
		} else if (business.equals("app.index!appGoExam")) {
			JSONObject train = find(table("trains"), t -> t.getString("TRAIN_ID").equals(p.get("TRAIN_ID")));
			title = "4".equals(p.get("USE_TYPE")) ? "在线考试" : "在线练习";
			body = train == null ? "<p>请先报名培训班</p>" : "<p>" + train.getString("TRAIN_NAME") + "</p><ol><li>安全生产的方针是什么？</li><li>职业道德的基本要求有哪些？</li></ol>";
		} else if (business.equals("app.index!appGoBroadcast")) {
			JSONObject b = find(table("broadcasts"), x -> x.getString("KNOWLEDGE_ID").equals(p.get("KNOWLEDGE_ID")));
			title = b == null ? "每日播报" : b.getString("KNOWLEDGE_TITLE");
			body = b == null ? "<p>播报不存在</p>" : b.getString("SUMMARY");
		} else if (business.equals("nde.app.course!showContent")) {
			JSONObject l = lesson(p.get("KNOWLEDGE_ID"));
			title = l == null ? "图文" : l.getString("KNOWLEDGE_TITLE");
			body = l == null || l.getString("CONTENT") == null ? "<p>没有内容</p>" : l.getString("CONTENT");
		} else if (business.equals("wx.nde.user!goToHelp")) {
			JSONObject h = find(table("help"), x -> x.getString("BASE_KNOWLEDGE_ID").equals(p.get("BASE_KNOWLEDGE_ID")));
			title = h == null ? "帮助中心" : h.getString("KNOWLEDGE_TITLE");
			body = h == null ? "<p>没有这个帮助</p>" : h.getString("CONTENT");
		} else if (business.equals("wx.nde.user!goTo") && "aboutus".equals(p.get("CMD"))) {
			title = "关于我们";
			body = "<p>培训学习客户端 " + db.getString("appVersion") + "</p><p>课程学习、讨论交流、考试练习、直播课堂。</p>";
		} else {
			title = "页面不存在";
			body = "<p>" + business + "</p>";
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	// ---------------------------------------------------------------- helpers

	/** The person a call is about: its PERSON_ID when it names one, else the signed-in person. */
	private JSONObject caller(Map<String, String> p) {
		JSONObject named = find(table("persons"), q -> q.getString("PERSON_ID").equals(p.get("PERSON_ID")));
		return named != null ? named : sessionPerson(p);
	}

	private JSONObject sessionPerson(Map<String, String> p) {
		String id = sessions.get(p.getOrDefault("token", ""));
		return id == null ? null : find(table("persons"), q -> q.getString("PERSON_ID").equals(id));
	}

	/** The asked-for class when the person is in it, else the person's own current class. */
	private JSONObject currentTrain(JSONObject person, String asked) {
		String personId = person.getString("PERSON_ID");
		JSONObject train = find(table("trains"), t -> t.getString("TRAIN_ID").equals(asked) && members(t).contains(personId));
		return train != null ? train : find(table("trains"), t -> t.getString("TRAIN_ID").equals(person.getString("TRAIN_ID")));
	}

	private JSONObject courseRow(JSONObject c, JSONObject person) {
		return new JSONObject().fluentPut("COURSE_ID", c.getString("COURSE_ID")).fluentPut("COURSE_NAME", c.getString("COURSE_NAME"))
				.fluentPut("COURSE_TYPE", c.getString("COURSE_TYPE")).fluentPut("COVER_PIC_PATH", "files/" + c.getString("COVER"))
				.fluentPut("LEARN_NUM", String.valueOf(learners(c))).fluentPut("STUDY_HOUR", c.getString("STUDY_HOUR"))
				.fluentPut("FINISH_STUDY_HOUR", fmt(courseHours(person, c)));
	}

	/** [required earned, required total, elective earned, elective total] in the class's courses. */
	private double[] trainHours(JSONObject person, JSONObject train) {
		double[] h = new double[4];
		if (train != null) {
			for (Object id : train.getJSONArray("COURSES")) {
				JSONObject c = course((String) id);
				int k = c.getString("COURSE_TYPE").equals("1") ? 0 : 2;
				h[k] += courseHours(person, c);
				h[k + 1] += Double.parseDouble(c.getString("STUDY_HOUR"));
			}
		}
		return h;
	}

	/** Hours earned in the class's courses, or in every course when train is null. */
	private double personHours(JSONObject person, JSONObject train) {
		double total = 0;
		for (Object o : table("courses")) {
			JSONObject c = (JSONObject) o;
			if (train == null || train.getJSONArray("COURSES").contains(c.getString("COURSE_ID"))) {
				total += courseHours(person, c);
			}
		}
		return total;
	}

	/** A course's hours times the share of its lessons' play time the person has studied. */
	private double courseHours(JSONObject person, JSONObject c) {
		int play = 0;
		int done = 0;
		for (JSONObject l : lessons(c.getString("COURSE_ID"))) {
			if (l.getString("IS_PARENT").equals("0")) {
				int length = seconds(l.getString("PLAY_TIME"));
				play += length;
				done += Math.min(length, studied(person, l));
			}
		}
		return play == 0 ? 0 : Math.round(Double.parseDouble(c.getString("STUDY_HOUR")) * done / play * 10) / 10.0;
	}

	private int studied(JSONObject person, JSONObject lesson) {
		JSONObject s = find(table("studies"), x -> x.getString("PERSON_ID").equals(person.getString("PERSON_ID"))
				&& x.getString("KNOWLEDGE_ID").equals(lesson.getString("KNOWLEDGE_ID")));
		return s == null ? 0 : s.getIntValue("SECONDS");
	}

	private int learners(JSONObject c) {
		int n = 0;
		for (Object o : table("persons")) {
			JSONObject q = (JSONObject) o;
			if (lessons(c.getString("COURSE_ID")).stream().anyMatch(l -> studied(q, l) > 0)) {
				n++;
			}
		}
		return n;
	}

	/** Everyone but the shared visitor account, who is no learner of their own. */
	private List<JSONObject> learnersOf(Predicate<JSONObject> which) {
		return filter(table("persons"), q -> !q.getBooleanValue("VISITOR") && which.test(q));
	}

	private static int seconds(String playTime) {
		int total = 0;
		for (String part : playTime.split(":")) {
			total = total * 60 + Integer.parseInt(part.trim());
		}
		return total;
	}

	private List<JSONObject> messagesOf(JSONObject person) {
		return filter(table("messages"), m -> m.getString("TRAIN_ID").isEmpty() || m.getString("TRAIN_ID").equals(person.getString("TRAIN_ID")));
	}

	private JSONArray broadcasts() {
		List<JSONObject> list = filter(table("broadcasts"), b -> true);
		list.sort(Comparator.comparing((JSONObject b) -> b.getString("CREATE_TIME")).reversed());
		JSONArray rows = new JSONArray();
		for (JSONObject b : list) {
			JSONObject row = new JSONObject(new LinkedHashMap<>(b));
			row.remove("BANNER");
			rows.add(row);
		}
		return rows;
	}

	private String orgName(JSONObject person) {
		JSONObject org = find(table("orgs"), o -> o.getString("ORGCODE").equals(person.getString("ORGCODE")));
		return org == null ? "" : org.getString("ORGNAME");
	}

	private String head(JSONObject person) {
		return person.getString("HEAD").isEmpty() ? "" : base + "files/" + person.getString("HEAD");
	}

	private JSONObject course(String id) {
		return find(table("courses"), c -> c.getString("COURSE_ID").equals(id));
	}

	private JSONObject lesson(String id) {
		return find(table("lessons"), l -> l.getString("KNOWLEDGE_ID").equals(id));
	}

	private List<JSONObject> lessons(String courseId) {
		return filter(table("lessons"), l -> l.getString("COURSE_ID").equals(courseId));
	}

	private JSONObject comment(String id) {
		return find(table("comments"), c -> c.getString("COMMENT_ID").equals(id));
	}

	private JSONObject room(String id) {
		return find(table("rooms"), r -> r.getString("ROOM_ID").equals(id));
	}

	private static JSONArray members(JSONObject train) {
		return train.getJSONArray("MEMBERS");
	}

	private static JSONArray readers(JSONObject message) {
		return message.getJSONArray("READ_BY");
	}

	private static JSONArray collectors(JSONObject room) {
		return room.getJSONArray("COLLECTED_BY");
	}

	private static JSONObject find(JSONArray table, Predicate<JSONObject> test) {
		for (Object o : table) {
			if (test.test((JSONObject) o)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static List<JSONObject> filter(List<?> table, Predicate<JSONObject> test) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : table) {
			if (test.test((JSONObject) o)) {
				list.add((JSONObject) o);
			}
		}
		return list;
	}

	/** One page of rows (page and rows as the caller sends them; all rows when it sends none) with TotalPage. */
	private static JSONObject page(List<?> all, Map<String, String> p) {
		int rows = parse(p.get("rows"), all.size());
		int page = parse(p.get("page"), 1);
		int total = rows <= 0 ? 1 : Math.max(1, (all.size() + rows - 1) / rows);
		return rows(slice(all, page, rows <= 0 ? Math.max(1, all.size()) : rows)).fluentPut("TotalPage", total);
	}

	private static JSONArray slice(List<?> all, int page, int rows) {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * rows; i >= 0 && i < Math.min(all.size(), page * rows); i++) {
			list.add(all.get(i));
		}
		return list;
	}

	private static int parse(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static JSONObject rows(List<?> rows) {
		JSONArray list = new JSONArray();
		list.addAll(rows);
		return ok().fluentPut("Rows", list);
	}

	private static JSONObject ok() {
		return ok("成功");
	}

	private static JSONObject ok(String msg) {
		return new JSONObject(new LinkedHashMap<>()).fluentPut("result", "1").fluentPut("msg", msg);
	}

	private static JSONObject fail(String result, String msg) {
		return new JSONObject(new LinkedHashMap<>()).fluentPut("result", result).fluentPut("msg", msg).fluentPut("Rows", new JSONArray());
	}

	private static String fmt(double hours) {
		double rounded = Math.round(hours * 10) / 10.0;
		return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static byte[] png(Color color) {
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
