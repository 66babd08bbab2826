/*
 * Holds one record of string-valued fields read from a server JSON object, plus a derived play
 * state in type. getJson copies each key into its field in a fixed order and then calls initSate,
 * which turns PLAY_TIME and STUDY_TIME into one of the TYPE_ constants. setPLAY_TIME and
 * setSTUDY_TIME rerun initSate, so type follows those two fields after any later change. setType
 * can overwrite type until one of them runs again. The class is Serializable, so every field,
 * including type and isClicke, goes with a serialized copy.
 */
package com.ixrivio.data;

import android.text.TextUtils;

import com.ixrivio.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Data_object implements Serializable{

	/**
	 * A fixed serialVersionUID keeps copies serialized before a field was added or removed
	 * readable afterwards; incompatible changes, such as changing a field's type, still fail on
	 * old copies.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These are the three play states that initSate chooses from. type starts at TYPE_READY and
	 * keeps that value until initSate or setType runs.
	 */
	public static final int TYPE_READY=1;
	public static final int TYPE_PLAYING=3;
	public static final int TYPE_STOP=5;
	/**
	 * Starts true and getJson never reads it, so parsing leaves it as it was; only setClicke
	 * changes it.
	 */
	private boolean isClicke=true;
	private String ROOM_IMG;
	private String IS_ONLINE;
	private String IS_COLLECT;
	private String START_TIME;
	private String ROOM_ID;
	private String RTMP_URL;
	private String ZB_TYPE;
	private String ROOM_NAME;
	private String ROOM_CODE;
	private String TYPE_ID;
	private String TYPE_NAME;
	private String PIC_URL;
	private String PERIOD;
	private String SUMMARY;
	private String CLICK_TIMES;
	private String IS_ATTEND;
	private String NOTES_ID;
	private String F_RED_TIME;//最后一次答题时间
	private String MAKE_EXAM_TIME;//上次考试时间
	private String FILE_EXAM_ID;//考试题目- FILE_EXAM_ID
	private String HAS_SUPPORT;//是否点赞
	private String LAST_STUDY_KNOWLEDGE_ID;//上次阅读知识点ID
	private String TRAIN_NAME;//考试标题
	private String TRAIN_ID;// 考试ID
	private String FILE_NAME;// 试卷名称
	private String PERSON_ID;
	private String COMMENT_NUM;//评论数
	private String PARENT_COMMENT_ID;//父级ID
	private String PLAY_TIME;//答题时间
	private String IS_READ;//是否已读
	private String CONTEXT;//内容
	private String COMMENT_ID;//评论ID
	private String ORGCODE;//排名机构号
	private String ORGNAME;//排名机构名称
	private String PERSON_NUM;//用户工号
	private String OPNAME;//用户名称
	private String ROWNUM;//用户排名
	private int MY_ORDER;//我的排名
	private double MY_STUDY_HOUR;//我的学时
	private int ALL_NUM;//排名总数
	private String CONTENT;//留言主题
	private String GRADATION;//成绩
	private int id;
	private String FILE_REG;//图片地址
	private String NEW_URL;//URL地址
	private String PERSON_NAME;//员工名称
	private String SUPPORT_NUM;//点赞人数
	private String KNOWLEDGE_ID;//知识点ID
	private String KNO_LEN;//子节点数
	private String IS_PARENT;//是否树状结构 1：否,2是
	private String CHILD_NUM;
	private String PAR_KNO;//父级节点
	private String KRELATION_NO;//关系ID
	private String STUDY_TIME;//学习的时长
	private String MESSAGE_SEND_ID;
	private String FILE_PATH;//图片路径
	private String BASE_PATH;//图片路径
	private String FEEDBACK_CONTENT;//反馈内容
	private String CREATE_TIME;//创建的时间
	private String REPLY_CONTENT;//回复的内容
	private String REPLY_TIME;//回复的时间
	private String BASE_KNOWLEDGE_ID;//所属知识库ID
	private String KNOWLEDGE_TITLE;//知识点的标题
	private String COURSE_ID;				//课程的ID
	private String COURSE_NAME;			//课程的名称
	private String COURSE_TYPE;			//课程key
	private String COVER_PIC_PATH;			//学习规划封面地址
	private String LEARN_NUM;				//参加学习人数
	private String STUDY_HOUR;				//学分
	private String FINISH_STUDY_HOUR;	    // 完成学分
	private String SEND_TIME;               //发送時間
	private String TITLE;
	private int type=TYPE_READY;
	/**
	 * Not filled by getJson; only setMsg writes it, so it stays null on a freshly parsed object.
	 */
	private String msg;

	
	
	public boolean isClicke() {
		return isClicke;
	}
	public void setClicke(boolean isClicke) {
		this.isClicke = isClicke;
	}
	/**
	 * Fills the fields from one JSON object and then derives type. Assignments run in order. A
	 * JSONException from any getter ends the run there and reaches the caller: earlier fields hold
	 * the new values, later fields keep their old ones, and initSate() is skipped.
	 */
	public void getJson(JSONObject obj) throws JSONException {
			// getString throws for a missing key, so every key read below must be present in obj,
			// even for records that use only a few of these fields.
			ROOM_IMG=obj.getString("ROOM_IMG");
			IS_ONLINE=obj.getString("IS_ONLINE");
			IS_COLLECT=obj.getString("IS_COLLECT");
			START_TIME=obj.getString("START_TIME");
			ROOM_ID=obj.getString("ROOM_ID");
			RTMP_URL=obj.getString("RTMP_URL");
			ZB_TYPE=obj.getString("ZB_TYPE");
			ROOM_NAME=obj.getString("ROOM_NAME");
			ROOM_CODE=obj.getString("ROOM_CODE");
			TYPE_ID=obj.getString("TYPE_ID");
			TYPE_NAME=obj.getString("TYPE_NAME");
			PIC_URL=obj.getString("PIC_URL");
			PERIOD=obj.getString("PERIOD");
			SUMMARY=obj.getString("SUMMARY");
			CLICK_TIMES=obj.getString("CLICK_TIMES");
			IS_ATTEND=obj.getString("IS_ATTEND");
			NOTES_ID=obj.getString("NOTES_ID");
			F_RED_TIME=obj.getString("F_RED_TIME");
			MAKE_EXAM_TIME=obj.getString("MAKE_EXAM_TIME");
			FILE_EXAM_ID=obj.getString("FILE_EXAM_ID");
			HAS_SUPPORT=obj.getString("HAS_SUPPORT");
			LAST_STUDY_KNOWLEDGE_ID=obj.getString("LAST_STUDY_KNOWLEDGE_ID");
			TRAIN_NAME=obj.getString("TRAIN_NAME");
			TRAIN_ID=obj.getString("TRAIN_ID");
			FILE_NAME=obj.getString("FILE_NAME");
			PERSON_ID=obj.getString("PERSON_ID");
			COMMENT_NUM=obj.getString("COMMENT_NUM");
			PARENT_COMMENT_ID=obj.getString("PARENT_COMMENT_ID");
			PLAY_TIME=obj.getString("PLAY_TIME");
			IS_READ=obj.getString("IS_READ");
			CONTEXT=obj.getString("CONTEXT");
			COMMENT_ID=obj.getString("COMMENT_ID");
			ROWNUM=obj.getString("ROWNUM");
			OPNAME=obj.getString("OPNAME");
			PERSON_NUM=obj.getString("PERSON_NUM");
			ORGNAME=obj.getString("ORGNAME");
			ORGCODE=obj.getString("ORGCODE");
			// Unlike the getters around it, optDouble does not throw for a missing key. It returns
			// NaN, so MY_STUDY_HOUR becomes NaN and every comparison made with it later is false.
			MY_STUDY_HOUR=obj.optDouble("MY_STUDY_HOUR");
			// getInt throws JSONException on a missing key, so MY_ORDER, ALL_NUM and id must be
			// present even though, as ints, they would otherwise default to 0.
			MY_ORDER=obj.getInt("MY_ORDER");
			ALL_NUM=obj.getInt("ALL_NUM");
			// The key here is lowercase "id", unlike every other key read in this method.
			id=obj.getInt("id");
			FILE_REG=obj.getString("FILE_REG");
			NEW_URL=obj.getString("NEW_URL");
			PERSON_NAME=obj.getString("PERSON_NAME");
			SUPPORT_NUM=obj.getString("SUPPORT_NUM");
			KNOWLEDGE_ID=obj.getString("KNOWLEDGE_ID");
			KNO_LEN=obj.getString("KNO_LEN");
			IS_PARENT=obj.getString("IS_PARENT");
			CHILD_NUM=obj.getString("CHILD_NUM");
			PAR_KNO=obj.getString("PAR_KNO");
			KRELATION_NO=obj.getString("KRELATION_NO");
			STUDY_TIME=obj.getString("STUDY_TIME");
			FILE_PATH=obj.getString("FILE_PATH");
			BASE_PATH=obj.getString("BASE_PATH");
			FEEDBACK_CONTENT=obj.getString("FEEDBACK_CONTENT");
			CREATE_TIME=obj.getString("CREATE_TIME");
			REPLY_CONTENT=obj.getString("REPLY_CONTENT");
			REPLY_TIME=obj.getString("REPLY_TIME");
			BASE_KNOWLEDGE_ID=obj.getString("BASE_KNOWLEDGE_ID");
			KNOWLEDGE_TITLE=obj.getString("KNOWLEDGE_TITLE");
			MESSAGE_SEND_ID=obj.getString("MESSAGE_SEND_ID");
			CONTENT=obj.getString("CONTENT");
			TITLE=obj.getString("TITLE");
			COURSE_ID=obj.getString("COURSE_ID");
			COURSE_NAME=obj.getString("COURSE_NAME");
			COURSE_TYPE=obj.getString("COURSE_TYPE");
			COVER_PIC_PATH=obj.getString("COVER_PIC_PATH");
			LEARN_NUM=obj.getString("LEARN_NUM");
			STUDY_HOUR=obj.getString("STUDY_HOUR");
			FINISH_STUDY_HOUR=obj.getString("FINISH_STUDY_HOUR");
			SEND_TIME=obj.getString("SEND_TIME");
			// initSate runs last so that it sees the PLAY_TIME and STUDY_TIME just read; calling
			// it earlier would derive type from the previous values. GRADATION, REC_ID, msg and
			// isClicke are not read from the JSON and keep whatever they held before.
			initSate();
	}
	
	
	public String getROOM_IMG() {
		return ROOM_IMG;
	}
	public void setROOM_IMG(String rOOM_IMG) {
		ROOM_IMG = rOOM_IMG;
	}
	public String getIS_ONLINE() {
		return IS_ONLINE;
	}
	public void setIS_ONLINE(String iS_ONLINE) {
		IS_ONLINE = iS_ONLINE;
	}
	public String getIS_COLLECT() {
		return IS_COLLECT;
	}
	public void setIS_COLLECT(String iS_COLLECT) {
		IS_COLLECT = iS_COLLECT;
	}
	public String getSTART_TIME() {
		return START_TIME;
	}
	public void setSTART_TIME(String sTART_TIME) {
		START_TIME = sTART_TIME;
	}
	public String getROOM_ID() {
		return ROOM_ID;
	}
	public void setROOM_ID(String rOOM_ID) {
		ROOM_ID = rOOM_ID;
	}
	public String getRTMP_URL() {
		return RTMP_URL;
	}
	public void setRTMP_URL(String rTMP_URL) {
		RTMP_URL = rTMP_URL;
	}
	public String getZB_TYPE() {
		return ZB_TYPE;
	}
	public void setZB_TYPE(String zB_TYPE) {
		ZB_TYPE = zB_TYPE;
	}
	public String getROOM_NAME() {
		return ROOM_NAME;
	}
	public void setROOM_NAME(String rOOM_NAME) {
		ROOM_NAME = rOOM_NAME;
	}
	public String getROOM_CODE() {
		return ROOM_CODE;
	}
	public void setROOM_CODE(String rOOM_CODE) {
		ROOM_CODE = rOOM_CODE;
	}
	public String getTYPE_ID() {
		return TYPE_ID;
	}
	public void setTYPE_ID(String tYPE_ID) {
		TYPE_ID = tYPE_ID;
	}
	public String getTYPE_NAME() {
		return TYPE_NAME;
	}
	public void setTYPE_NAME(String tYPE_NAME) {
		TYPE_NAME = tYPE_NAME;
	}
	public String getPIC_URL() {
		return PIC_URL;
	}
	public void setPIC_URL(String pIC_URL) {
		PIC_URL = pIC_URL;
	}
	public String getPERIOD() {
		return PERIOD;
	}
	public void setPERIOD(String pERIOD) {
		PERIOD = pERIOD;
	}
	public String getSUMMARY() {
		return SUMMARY;
	}
	public void setSUMMARY(String sUMMARY) {
		SUMMARY = sUMMARY;
	}
	public String getCLICK_TIMES() {
		return CLICK_TIMES;
	}
	public void setCLICK_TIMES(String cLICK_TIMES) {
		CLICK_TIMES = cLICK_TIMES;
	}
	public String getIS_ATTEND() {
		return IS_ATTEND;
	}
	public void setIS_ATTEND(String iS_ATTEND) {
		IS_ATTEND = iS_ATTEND;
	}
	public String getNOTES_ID() {
		return NOTES_ID;
	}
	public void setNOTES_ID(String nOTES_ID) {
		NOTES_ID = nOTES_ID;
	}
	public String getF_RED_TIME() {
		return F_RED_TIME;
	}
	public void setF_RED_TIME(String f_RED_TIME) {
		F_RED_TIME = f_RED_TIME;
	}
	public String getMAKE_EXAM_TIME() {
		return MAKE_EXAM_TIME;
	}
	public void setMAKE_EXAM_TIME(String mAKE_EXAM_TIME) {
		MAKE_EXAM_TIME = mAKE_EXAM_TIME;
	}
	public String getFILE_EXAM_ID() {
		return FILE_EXAM_ID;
	}
	public void setFILE_EXAM_ID(String fILE_EXAM_ID) {
		FILE_EXAM_ID = fILE_EXAM_ID;
	}
	public String getHAS_SUPPORT() {
		return HAS_SUPPORT;
	}
	public void setHAS_SUPPORT(String hAS_SUPPORT) {
		HAS_SUPPORT = hAS_SUPPORT;
	}
	public String getLAST_STUDY_KNOWLEDGE_ID() {
		return LAST_STUDY_KNOWLEDGE_ID;
	}
	public void setLAST_STUDY_KNOWLEDGE_ID(String lAST_STUDY_KNOWLEDGE_ID) {
		LAST_STUDY_KNOWLEDGE_ID = lAST_STUDY_KNOWLEDGE_ID;
	}
	public String getTRAIN_NAME() {
		return TRAIN_NAME;
	}
	public void setTRAIN_NAME(String tRAIN_NAME) {
		TRAIN_NAME = tRAIN_NAME;
	}
	public String getTRAIN_ID() {
		return TRAIN_ID;
	}
	public void setTRAIN_ID(String tRAIN_ID) {
		TRAIN_ID = tRAIN_ID;
	}
	public String getFILE_NAME() {
		return FILE_NAME;
	}
	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}
	public String getCOMMENT_NUM() {
		return COMMENT_NUM;
	}
	public void setCOMMENT_NUM(String cOMMENT_NUM) {
		COMMENT_NUM = cOMMENT_NUM;
	}
	public String getPERSON_ID() {
		return PERSON_ID;
	}
	public void setPERSON_ID(String pERSON_ID) {
		PERSON_ID = pERSON_ID;
	}
	public String getPLAY_TIME() {
		return PLAY_TIME;
	}
	public void setPLAY_TIME(String pLAY_TIME) {
		PLAY_TIME = pLAY_TIME;
		// Recomputes type from the new PLAY_TIME together with the current STUDY_TIME; passing
		// null or "" sets type to TYPE_READY.
		initSate();
	}
	public String getIS_READ() {
		return IS_READ;
	}
	public void setIS_READ(String iS_READ) {
		IS_READ = iS_READ;
	}
	public String getCONTEXT() {
		return CONTEXT;
	}
	public void setCONTEXT(String cONTEXT) {
		CONTEXT = cONTEXT;
	}
	public String getCOMMENT_ID() {
		return COMMENT_ID;
	}
	public void setCOMMENT_ID(String cOMMENT_ID) {
		COMMENT_ID = cOMMENT_ID;
	}
	public String getORGCODE() {
		return ORGCODE;
	}
	public void setORGCODE(String oRGCODE) {
		ORGCODE = oRGCODE;
	}
	public String getORGNAME() {
		return ORGNAME;
	}
	public void setORGNAME(String oRGNAME) {
		ORGNAME = oRGNAME;
	}
	public String getPERSON_NUM() {
		return PERSON_NUM;
	}
	public void setPERSON_NUM(String pERSON_NUM) {
		PERSON_NUM = pERSON_NUM;
	}
	public String getOPNAME() {
		return OPNAME;
	}
	public void setOPNAME(String oPNAME) {
		OPNAME = oPNAME;
	}
	public String getROWNUM() {
		return ROWNUM;
	}
	public void setROWNUM(String rOWNUM) {
		ROWNUM = rOWNUM;
	}
	public int getMY_ORDER() {
		return MY_ORDER;
	}
	public void setMY_ORDER(int mY_ORDER) {
		MY_ORDER = mY_ORDER;
	}
	/**
	 * May return NaN when the JSON lacked MY_STUDY_HOUR, because getJson uses optDouble; check
	 * with Double.isNaN before display or arithmetic.
	 */
	public double getMY_STUDY_HOUR() {
		return MY_STUDY_HOUR;
	}
	public void setMY_STUDY_HOUR(double mY_STUDY_HOUR) {
		MY_STUDY_HOUR = mY_STUDY_HOUR;
	}
	public int getALL_NUM() {
		return ALL_NUM;
	}
	public void setALL_NUM(int aLL_NUM) {
		ALL_NUM = aLL_NUM;
	}
	/**
	 * getJson never sets GRADATION; only setGRADATION fills it, so it is null after parsing into a
	 * fresh object.
	 */
	public String getGRADATION() {
		return GRADATION;
	}
	public void setGRADATION(String gRADATION) {
		GRADATION = gRADATION;
	}
	public String getPARENT_COMMENT_ID() {
		return PARENT_COMMENT_ID;
	}
	public void setPARENT_COMMENT_ID(String pARENT_COMMENT_ID) {
		PARENT_COMMENT_ID = pARENT_COMMENT_ID;
	}
	/**
	 * Only setREC_ID assigns this field; getJson does not read it.
	 */
	private String REC_ID;

	public String getREC_ID() {
		return REC_ID;
	}
	public void setREC_ID(String rEC_ID) {
		REC_ID = rEC_ID;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFILE_REG() {
		return FILE_REG;
	}
	public void setFILE_REG(String fILE_REG) {
		FILE_REG = fILE_REG;
	}
	public String getNEW_URL() {
		return NEW_URL;
	}
	public void setNEW_URL(String nEW_URL) {
		NEW_URL = nEW_URL;
	}
	public String getPERSON_NAME() {
		return PERSON_NAME;
	}
	public void setPERSON_NAME(String pERSON_NAME) {
		PERSON_NAME = pERSON_NAME;
	}
	public String getSUPPORT_NUM() {
		return SUPPORT_NUM;
	}
	public void setSUPPORT_NUM(String sUPPORT_NUM) {
		SUPPORT_NUM = sUPPORT_NUM;
	}
	public String getKNOWLEDGE_ID() {
		return KNOWLEDGE_ID;
	}
	public void setKNOWLEDGE_ID(String kNOWLEDGE_ID) {
		KNOWLEDGE_ID = kNOWLEDGE_ID;
	}
	public String getKNO_LEN() {
		return KNO_LEN;
	}
	public void setKNO_LEN(String kNO_LEN) {
		KNO_LEN = kNO_LEN;
	}
	public String getIS_PARENT() {
		return IS_PARENT;
	}
	public void setIS_PARENT(String iS_PARENT) {
		IS_PARENT = iS_PARENT;
	}
	public String getCHILD_NUM() {
		return CHILD_NUM;
	}
	public void setCHILD_NUM(String cHILD_NUM) {
		CHILD_NUM = cHILD_NUM;
	}
	public String getPAR_KNO() {
		return PAR_KNO;
	}
	public void setPAR_KNO(String pAR_KNO) {
		PAR_KNO = pAR_KNO;
	}
	public String getKRELATION_NO() {
		return KRELATION_NO;
	}
	public void setKRELATION_NO(String kRELATION_NO) {
		KRELATION_NO = kRELATION_NO;
	}
	public String getSTUDY_TIME() {
		return STUDY_TIME;
	}
	public void setSTUDY_TIME(String sTUDY_TIME) {
		STUDY_TIME = sTUDY_TIME;
		// Recomputes type as setPLAY_TIME does. A STUDY_TIME that parseInt rejects, such as "12.5"
		// or " 30", makes type TYPE_READY.
		initSate();
	}
	public String getFILE_PATH() {
		return FILE_PATH;
	}
	public void setFILE_PATH(String fILE_PATH) {
		FILE_PATH = fILE_PATH;
	}
	public String getBASE_PATH() {
		return BASE_PATH;
	}
	public void setBASE_PATH(String bASE_PATH) {
		BASE_PATH = bASE_PATH;
	}
	public String getFEEDBACK_CONTENT() {
		return FEEDBACK_CONTENT;
	}
	public void setFEEDBACK_CONTENT(String fEEDBACK_CONTENT) {
		FEEDBACK_CONTENT = fEEDBACK_CONTENT;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getREPLY_CONTENT() {
		return REPLY_CONTENT;
	}
	public void setREPLY_CONTENT(String rEPLY_CONTENT) {
		REPLY_CONTENT = rEPLY_CONTENT;
	}
	public String getREPLY_TIME() {
		return REPLY_TIME;
	}
	public void setREPLY_TIME(String rEPLY_TIME) {
		REPLY_TIME = rEPLY_TIME;
	}
	public String getBASE_KNOWLEDGE_ID() {
		return BASE_KNOWLEDGE_ID;
	}
	public void setBASE_KNOWLEDGE_ID(String bASE_KNOWLEDGE_ID) {
		BASE_KNOWLEDGE_ID = bASE_KNOWLEDGE_ID;
	}
	public String getKNOWLEDGE_TITLE() {
		return KNOWLEDGE_TITLE;
	}
	public void setKNOWLEDGE_TITLE(String kNOWLEDGE_TITLE) {
		KNOWLEDGE_TITLE = kNOWLEDGE_TITLE;
	}
	
	public String getCOURSE_ID() {
		return COURSE_ID;
	}
	public void setCOURSE_ID(String cOURSE_ID) {
		COURSE_ID = cOURSE_ID;
	}
	public String getCOURSE_NAME() {
		return COURSE_NAME;
	}
	public void setCOURSE_NAME(String cOURSE_NAME) {
		COURSE_NAME = cOURSE_NAME;
	}
	public String getCOURSE_TYPE() {
		return COURSE_TYPE;
	}
	public void setCOURSE_TYPE(String cOURSE_TYPE) {
		COURSE_TYPE = cOURSE_TYPE;
	}
	public String getCOVER_PIC_PATH() {
		return COVER_PIC_PATH;
	}
	public void setCOVER_PIC_PATH(String cOVER_PIC_PATH) {
		COVER_PIC_PATH = cOVER_PIC_PATH;
	}
	public String getLEARN_NUM() {
		return LEARN_NUM;
	}
	public void setLEARN_NUM(String lEARN_NUM) {
		LEARN_NUM = lEARN_NUM;
	}
	public String getSTUDY_HOUR() {
		return STUDY_HOUR;
	}
	public void setSTUDY_HOUR(String sTUDY_HOUR) {
		STUDY_HOUR = sTUDY_HOUR;
	}
	public String getFINISH_STUDY_HOUR() {
		return FINISH_STUDY_HOUR;
	}
	public void setFINISH_STUDY_HOUR(String fINISH_STUDY_HOUR) {
		FINISH_STUDY_HOUR = fINISH_STUDY_HOUR;
	}
	public String getSEND_TIME() {
		return SEND_TIME;
	}
	public void setSEND_TIME(String sEND_TIME) {
		SEND_TIME = sEND_TIME;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getMESSAGE_SEND_ID() {
		return MESSAGE_SEND_ID;
	}
	public void setMESSAGE_SEND_ID(String mESSAGE_SEND_ID) {
		MESSAGE_SEND_ID = mESSAGE_SEND_ID;
	}
	/**
	 * Returns one of TYPE_READY, TYPE_PLAYING or TYPE_STOP unless setType stored some other value.
	 */
	public int getType() {
		return type;
	}
	/**
	 * Overrides the derived state directly. The next setPLAY_TIME, setSTUDY_TIME or a getJson that
	 * runs to the end replaces it with a recomputed value.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * 设置状态
	 */
	public  void initSate(){
		
		// If either time is missing, no state can be computed, so the record counts as ready;
		// TextUtils.isEmpty treats null and "" alike.
		if (TextUtils.isEmpty(PLAY_TIME)||TextUtils.isEmpty(STUDY_TIME)) {
			type=TYPE_READY;
			return;
		}
		try {
			// STUDY_TIME must be a plain base-10 integer; anything else throws
			// NumberFormatException, which is caught below.
			int time=Integer.parseInt(STUDY_TIME);
			
			// PLAY_TIME is turned into an int by Utils.getSecondsFromDate and compared with the
			// parsed STUDY_TIME.
			int play_time=Utils.getSecondsFromDate(PLAY_TIME);
		// The order of the checks decides ties. Against a play_time of 300, STUDY_TIME "300" gives
		// TYPE_STOP, "120" gives TYPE_PLAYING and "0" gives TYPE_READY. Because the STOP test runs
		// first, "0" against a play_time of 0 yields TYPE_STOP, not TYPE_READY.
		if (time>=play_time) {
			type=TYPE_STOP;
		}else if (time<=0) {
			type=TYPE_READY;
		}else{
			type=TYPE_PLAYING;
		}
		} catch (NumberFormatException e) {
			type=TYPE_READY;
			e.printStackTrace();
		}
	
	}
}
