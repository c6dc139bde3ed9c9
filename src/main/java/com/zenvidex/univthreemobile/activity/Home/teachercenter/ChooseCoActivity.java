/*
 * Walks the user through book, unit and lesson choices for an assignment, with pickView showing
 * one panel at a time. getIntentData takes the way from the passed ComObj as type and requests the
 * assigned content, and onTaskSuccess puts the returned books in list. Each tap appends names and
 * ids to parallel lists and fills unitIntent or lessonIntent, and confirm returns one of them.
 * initViews reads type, so getIntentData must run before it, and the book and unit taps index into
 * data, which only the response sets.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.ChooseBookAdapter;
import com.zenvidex.univthreemobile.adapter.ChooseLessonAdapter;
import com.zenvidex.univthreemobile.adapter.ChooseUinAdapter;
import com.zenvidex.univthreemobile.adapter.ChooseUinNotOneAdapter;
import com.zenvidex.univthreemobile.model.AssignContentObj;
import com.zenvidex.univthreemobile.model.BookObj;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.LessonObj;
import com.zenvidex.univthreemobile.model.UnitObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

public class ChooseCoActivity extends BaseProtocolActivity implements
		View.OnClickListener {
	private ChooseBookAdapter adapter;
	private ChooseUinAdapter uint_adapter;
	private ChooseUinNotOneAdapter unitnotoneadapter;
	private ChooseLessonAdapter lessonAdapter;

	private LinearLayout ll_choose_book;
	private LinearLayout ll_choose_unit;
	private LinearLayout ll_choose_lesson;
	private ListView lv_choose_book;
	private ListView lv_choose_unit;
	private ListView lv_choose_lesson;

	private ArrayList<BookObj> list;
	private ArrayList<UnitObj> unit_list;
	private ArrayList<LessonObj> lesson_list;
	private ComObj obj;
	/**
	 * Response of the content request; book and unit taps look books up in it by the stored
	 * positions.
	 */
	private AssignContentObj data;

	/**
	 * Index of the last tapped book row, reused by the unit tap to find that book's units in data.
	 */
	private int bookPosition;
	private int unitPosition;

	/**
	 * Built up by unit taps in "U" mode and by lesson taps otherwise; confirm sends one of them as
	 * the result.
	 */
	private Intent unitIntent;
	private Intent lessonIntent;


	/**
	 * Parallel name and id lists filled by row taps; the confirm checks and the result extras both
	 * read them.
	 */
	private ArrayList<String> bookname_list;
	private ArrayList<String> bookid_list;
	private ArrayList<String> unitname_list;
	private ArrayList<String> unitid_list;
	private ArrayList<String> lessonname_list;
	private ArrayList<String> lessonid_list;
	/**
	 * "U" gives a unit-only pick with ChooseUinNotOneAdapter and no lesson step; any other way
	 * adds the lesson step.
	 */
	private String type;

	public ChooseCoActivity() {
		super(R.layout.activity_choose_co);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		// With no "data" extra this is null and the next line throws NullPointerException.
		obj = (ComObj) getIntent().getSerializableExtra("data");
		type = obj.getWay();
		// The response comes back in onTaskSuccess, which fills list and refreshes adapter, both
		// made in initViews.
		InterfaceTask.getInstance().getAssignContent(this, this, type);
	}

	@Override
	public void findIds() {
		initTitle("布置内容");
		ll_choose_book = (LinearLayout) findViewById(R.id.ll_choose_book);
		ll_choose_unit = (LinearLayout) findViewById(R.id.ll_choose_unit);
		ll_choose_lesson = (LinearLayout) findViewById(R.id.ll_choose_lesson);
		lv_choose_book = (ListView) findViewById(R.id.lv_choose_book);
		lv_choose_unit = (ListView) findViewById(R.id.lv_choose_unit);
		lv_choose_lesson = (ListView) findViewById(R.id.lv_choose_lesson);
	}

	@Override
	public void initViews() {

		unitIntent = new Intent();
		lessonIntent = new Intent();

		// Back leaves without setting a result.
		title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChooseCoActivity.this.finish();
			}
		});
		// Confirm sends the intent as it stood after the last tap; with nothing chosen it only
		// shows a toast and the screen stays open.
		title.setRightText("确认", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Confirm checks the name lists, which only row taps fill. "U" needs a book and a
				// unit and returns unitIntent; other ways also need a lesson and return lessonIntent.
				if (type.equals("U")) {
					if (bookname_list == null || bookname_list.size() == 0) {
						showToast("请选择课本");
					} else if (unitname_list == null
							|| unitname_list.size() == 0) {
						showToast("请选择单元");
					} else {
						setResult(RESULT_OK, unitIntent);
						finish();
					}
				} else {
					if (bookname_list == null || bookname_list.size() == 0) {
						showToast("请选择课本");
					} else if (unitname_list == null
							|| unitname_list.size() == 0) {
						showToast("请选择单元");
					} else if (lessonname_list == null
							|| lessonname_list.size() == 0) {
						showToast("请选择课程");
					} else {
						setResult(RESULT_OK, lessonIntent);
						finish();
					}
				}
			}
		});

		// Starts on the book panel.
		pickView(1);

		// Each adapter is handed the same list object that the taps and onTaskSuccess append to,
		// so a notifyDataSetChanged call shows the new rows.
		list = new ArrayList<BookObj>();
		unit_list = new ArrayList<UnitObj>();
		lesson_list = new ArrayList<LessonObj>();
		bookname_list = new ArrayList<String>();
		bookid_list = new ArrayList<String>();

		adapter = new ChooseBookAdapter(this, list);
		lv_choose_book.setAdapter(adapter);

		unitname_list = new ArrayList<String>();
		unitid_list = new ArrayList<String>();
		if (type.equals("U")) {
			unitnotoneadapter = new ChooseUinNotOneAdapter(this, unit_list);
			lv_choose_unit.setAdapter(unitnotoneadapter);
		} else {
			uint_adapter = new ChooseUinAdapter(this, unit_list);
			lv_choose_unit.setAdapter(uint_adapter);
		}

		lessonname_list = new ArrayList<String>();
		lessonid_list = new ArrayList<String>();
		lessonAdapter = new ChooseLessonAdapter(this, lesson_list);
		lv_choose_lesson.setAdapter(lessonAdapter);

		lv_choose_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				bookPosition = position;
				// The clicked book's units are appended to unit_list, the list the unit adapter
				// holds, so they appear once pickView(2) shows that panel. bookPosition is kept so
				// the unit click can find the book again.
				unit_list.addAll(data.getBooks().get(bookPosition).getUnits());
				// The name and id are appended on every tap, so tapping the same book twice puts
				// it in the lists twice.
				bookname_list.add(list.get(position).getBookname());
				bookid_list.add(list.get(position).getBookid());

				// This select flag is what the unit tap in "U" mode counts when it adds a unit
				// once per selected book.
				if (list.get(position).isSelect()) {
					list.get(position).setSelect(false);
				} else {
					list.get(position).setSelect(true);
				}
				adapter.notifyDataSetChanged();
				pickView(2);
			}
		});
		lv_choose_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				unitPosition = position;
				// Appends the lessons of the unit at unitPosition in the book at bookPosition to
				// lesson_list, the list lessonAdapter holds.
				lesson_list.addAll(data.getBooks().get(bookPosition).getUnits()
						.get(unitPosition).getLessons());

				// In "U" mode the unit panel stays up, so several units can be tapped, and unitIntent
				// is rebuilt after each tap.
				if (type.equals("U")) {

					if (unit_list.get(position).isSelect()) {
						unit_list.get(position).setSelect(false);
						// ArrayList.remove takes out only the first equal entry, so a unit added
						// twice still has one copy after a deselect.
						unitid_list.remove(unit_list.get(position).getUnitid());
						unitname_list.remove(unit_list.get(position).getUnitname());
					} else {
						unit_list.get(position).setSelect(true);
					}

					unitnotoneadapter.notifyDataSetChanged();

					// A deselected unit was taken out above. A selected one is added once per
					// selected book. For example, with two books selected its name and id go in twice.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isSelect() && unit_list.get(position).isSelect()) {
							unitname_list
									.add(unit_list.get(position).getUnitname());
							unitid_list
									.add(unit_list.get(position).getUnitid());
						}
					}
					// The key "uintname" is used as spelled here and again for lessonIntent.
					unitIntent.putStringArrayListExtra("uintname", unitname_list);
					unitIntent.putStringArrayListExtra("unitid", unitid_list);
					unitIntent.putStringArrayListExtra("bookname", bookname_list);
					unitIntent.putStringArrayListExtra("bookid", bookid_list);
				} else {
					// Here the name and id go in on each tap, before the select flag is toggled,
					// and are not removed on a later tap.
					unitname_list.add(unit_list.get(position).getUnitname());
					unitid_list.add(unit_list.get(position).getUnitid());
					if (unit_list.get(position).isSelect()) {
						unit_list.get(position).setSelect(false);
					} else {
						unit_list.get(position).setSelect(true);
					}
					uint_adapter.notifyDataSetChanged();
					// Moves on to the lesson panel.
					pickView(3);
				}
			}
		});
		lv_choose_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on a selected lesson deselects it and takes its id and name out again.
				if (lesson_list.get(position).isSelect()) {
					lesson_list.get(position).setSelect(false);
					// As with units, remove drops only the first equal id and name.
					lessonid_list.remove(lesson_list.get(position).getLessonid());
					lessonname_list.remove(lesson_list.get(position).getLessonname());
				} else {
					lesson_list.get(position).setSelect(true);
					lessonid_list.add(lesson_list.get(position).getLessonid());
					lessonname_list.add(lesson_list.get(position).getLessonname());
				}
				lessonAdapter.notifyDataSetChanged();
				// lessonIntent is refilled with all six lists after each lesson tap, so confirm sends
				// whatever was put last.
				lessonIntent.putStringArrayListExtra("uintname", unitname_list);
				lessonIntent.putStringArrayListExtra("unitid", unitid_list);
				lessonIntent.putStringArrayListExtra("bookname", bookname_list);
				lessonIntent.putStringArrayListExtra("bookid", bookid_list);
				lessonIntent.putStringArrayListExtra("lessonid", lessonid_list);
				lessonIntent.putStringArrayListExtra("lessonname", lessonname_list);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Only this request code is handled, but the book adapter is refreshed after any response.
		if ("rq_get_assigned_content".equals(result.getRequest_code())) {
			data = (AssignContentObj) result.getResult();
			if (data != null) {
				// Books are appended, so a second response would add them again after the first.
				list.addAll(data.getBooks());
			} else {
				showToast("暂无数据");
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides all three panels, then shows the book, unit or lesson panel for step 1, 2 or 3; any
	 * other step leaves all three hidden.
	 */
	public void pickView(int step) {
		ll_choose_book.setVisibility(View.GONE);
		ll_choose_unit.setVisibility(View.GONE);
		ll_choose_lesson.setVisibility(View.GONE);

		switch (step) {
		case 1:
			ll_choose_book.setVisibility(View.VISIBLE);
			break;
		case 2:
			ll_choose_unit.setVisibility(View.VISIBLE);
			break;
		case 3:
			ll_choose_lesson.setVisibility(View.VISIBLE);
			break;
		}
	}
}
