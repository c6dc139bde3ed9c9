package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 部分详细数据参考交互协议
 * overall 综合评分
 * pron：发音总分->准确度，完整度，流利度，重音，语调
 * integrity:完整度->总分后的完整度
 * fluency：流利度
 * accuracy：准确度->总分后的准确度
 * rhythm:重音。语调
 * details:句子中拆分的每个单词评分集合（一般是按照字母为单位拆分）
 * info:判罚原因
 * rank:难易度 5简单 0-4难
 * is_en:是否英文 1：英文 0：中文
 * en_prob：非英语的概率，即：不是单纯log似然度，是 log似然度-同样特征条件下，不同语言类型的差异
 * 
 */
public class SentenceResultObj implements Serializable {
	/**
	 * Java serialization of this object also writes fluency, rhythm, info and every element of
	 * details and statics; each of those types must be Serializable or writing fails with
	 * NotSerializableException.
	 */
	private String version;
	// 交互协议 result
	/**
	 * FQ_info info res FQ_res 执行结果，为0表示引擎正常工作 FQ_wavetime 送评音频时间，单位ms delaytime
	 * 从发送评测指令到返回第一包数据的时间，单位ms systime 采集到有效音频到服务端返回评测结果的总时间，单位ms textmode
	 * FQ_textmode 文本模式，代表数据结构信息，一般为0用于调试 useref FQ_useref 参考文本模式，用文本指定的是0
	 * 自由说，根据音频转得到的参考，回复中一般为1 resp rank 难易度，5为易，0为难 en_prob 非英语的概率，即：
	 * log似然度-同样特征条件下，不同语言类型的差异 is_en 是否是英语，1是英文，0是中文 overall 综合分，满分100
	 * pron 发音总分->准确度，完整度，流利度，重音，语调 integrity 完整度->总分后的完整度
	 * details 句子中拆分的每个单词评分集合（一般是按照字母为单位拆分） accuracy 准确度->总分后的准确度
	 * Fluency 流利度->语速、停顿、总分后的流利度 confidence 置信度 rhythm 重音、语调 pause
	 * 停顿 recording 判罚原因 speed 语速 tip 建议id oov_word 超出词汇表的单词，为空说明所有单词都在词汇表中
	 * fwords 用户指定的评估单词（被拼写的单词），用空格隔开。orphoneme是单词的标注音标。
	 */

	private String overall;//总分
	// 发音总分->准确度，完整度，流利度，重音，语调
	private String pron;
	/**
	 * The timing fields are strings, so parse them before any arithmetic such as comparing systime
	 * with delaytime.
	 */
	private String wavetime;//音频时长
	private String systime;//到服务器返回结果耗时
	private String delaytime;//返回第一个包时间
	private String pretime;//与服务器连接消耗时间
	private String textmode;//0：代表数据结构信息一般为0用于调试
	private String useref;//1：用文本模式0:自由
	private String forceout;//强制被迫使用文本  "forceout":1  
							// "forceout":0   "forceout":2 
	private String usehookw;//   默认为1  "usehookw":1；
	private String rank;//[{"usehookw":1},{"rank":5}]
	/**
	 * res is text, so test it with equals("0") or parse it, never with ==, and expect null when
	 * the field was absent.
	 */
	private String res;//评测执行结果，为0表示引擎正常工作
	private String en_prob;//log似然度-同样特征条件下，不同语言类型的差异
	private String is_en;//是否是英文 1是 0：中文
	private String accuracy;
	private String integrity;
	private String precision;//定时精度
	private String tips;// 此按键反馈建议仅供参考，重试或者翻倍等操作请勿以此为参考，以判罚原因tag为参考。

	/**
	 * fluency, rhythm and info stay null until set; check them before reading their fields.
	 */
	private SentenceFluencyObj fluency;
	private SentenceRhythmObj rhythm;
	/**
	 * details and statics have no lazy creation, so their getters return null until set.
	 */
	private ArrayList<SentenceDetailsObj> details;
	private ArrayList<SentenceStaticsObj> statics;
	private SentenceInfoObj info;

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getWavetime() {
		return wavetime;
	}

	public void setWavetime(String wavetime) {
		this.wavetime = wavetime;
	}

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public String getDelaytime() {
		return delaytime;
	}

	public void setDelaytime(String delaytime) {
		this.delaytime = delaytime;
	}

	public String getPretime() {
		return pretime;
	}

	public void setPretime(String pretime) {
		this.pretime = pretime;
	}

	public String getTextmode() {
		return textmode;
	}

	public void setTextmode(String textmode) {
		this.textmode = textmode;
	}

	public String getUseref() {
		return useref;
	}

	public void setUseref(String useref) {
		this.useref = useref;
	}

	public String getForceout() {
		return forceout;
	}

	public void setForceout(String forceout) {
		this.forceout = forceout;
	}

	public String getUsehookw() {
		return usehookw;
	}

	public void setUsehookw(String usehookw) {
		this.usehookw = usehookw;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getIs_en() {
		return is_en;
	}

	public void setIs_en(String is_en) {
		this.is_en = is_en;
	}

	public String getEn_prob() {
		return en_prob;
	}

	public void setEn_prob(String en_prob) {
		this.en_prob = en_prob;
	}

	public String getPron() {
		return pron;
	}

	public void setPron(String pron) {
		this.pron = pron;
	}

	public String getOverall() {
		return overall;
	}

	public void setOverall(String overall) {
		this.overall = overall;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getIntegrity() {
		return integrity;
	}

	public void setIntegrity(String integrity) {
		this.integrity = integrity;
	}

	public SentenceFluencyObj getFluency() {
		return fluency;
	}

	public void setFluency(SentenceFluencyObj fluency) {
		this.fluency = fluency;
	}

	public SentenceRhythmObj getRhythm() {
		return rhythm;
	}

	public void setRhythm(SentenceRhythmObj rhythm) {
		this.rhythm = rhythm;
	}

	public ArrayList<SentenceDetailsObj> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<SentenceDetailsObj> details) {
		this.details = details;
	}

	public ArrayList<SentenceStaticsObj> getStatics() {
		return statics;
	}

	public void setStatics(ArrayList<SentenceStaticsObj> statics) {
		this.statics = statics;
	}

	public SentenceInfoObj getInfo() {
		return info;
	}

	public void setInfo(SentenceInfoObj info) {
		this.info = info;
	}

}
