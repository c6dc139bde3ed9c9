/*
 * Holds app-wide settings: a role flag, page sizes stored as strings, two mutable flags that pick
 * the my-space layout, and two 45-entry arrays pairing short letter codes with phonetic symbols.
 */
package com.zenvidex.univthreemobile.finals;

import com.zenvidex.univthreemobile.R;

public class OtherFinals {
	
	public static final boolean IS_STUDENT = false;//true 学生,false 老师
	public static final String PAGE_SIZE = "10";//列表每页条数一般用于本地分页
	public static final String PAGE_CASE_SIZE = "12";//列表每页条数一般用于接口分页数据
	public static boolean HASCLASS = false; // 有无班级
	public static boolean SPACE_IS_TEACHER = true; // 我的空间页，老师时显示最新公告,学生时显示班级列表
	/***根据实际情况获取我的空间页布局***/
	public static int getSpaceTypeLayout(){
		// With the default HASCLASS of false, this returns act_my_space_for_normal_s whatever
		// SPACE_IS_TEACHER holds. Both flags are non-final, so the result follows whatever was
		// last assigned.
		if(HASCLASS){
			if(SPACE_IS_TEACHER){
				return R.layout.act_my_space;
			} else {
				return R.layout.act_my_space_for_forigen;
			}
		} else {
			return R.layout.act_my_space_for_normal_s;
		}
	}
	/**
	 * This array is index-aligned with grammarValue: index 37 pairs "sh" with "ʃ", and index 25
	 * pairs "y" with "j". Inserting into one array alone shifts every later pair.
	 */
	public static final String[] grammarKey = { "ey", "ae", "eh", "iy", "ow",
		"oh", "ah", "ay", "ea", "oy", "ih", "ax", "uh", "er", "axr", "ao",
		"uw", "aa", "aw", "ia", "ua", "b", "d", "f", "g", "y", "k", "l", "m",
		"n", "p", "r", "s", "t", "v", "w", "z", "sh", "ch", "th", "ng", "hh",
		"dh", "zh", "jh"
		};
	public static final String[] grammarValue = {
		"eɪ", "æ", "e", "i：", "\u04d9\u028a", "ɒ", "ʌ", "aɪ", "\u025b\u04d9", "ɔɪ", "i", "ə", "ʊ",
		"ɜ:", "ɚ", "ɔ", "u:", "ɑ:", "aʊ", "ɪə", "ʊə", "b", "d", "f", "g",
		"j", "k", "l", "m", "n", "p", "r", "s", "t", "v", "w", "z", "ʃ",
		"tʃ", "θ", "ŋ", "h", "ð", "ʒ", "dʒ" };
}
