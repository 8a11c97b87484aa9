/*
 * Turns server JSON replies into the app's album, photo, homework, student and submit-homework
 * objects. The album, photo, homework-list and student parsers first check that result.status
 * equals STATUS_SUCCESS before reading the data section. The socket and single-object helpers read
 * fields straight from the object they are given. Parse errors are caught and printed, so callers
 * get null, an empty list or a partly filled object instead of an exception. Homework parsers fill
 * the class name through getClassNameFromId and the teacher fields from the signed-in account held
 * by AppCtx, so that account must be loaded before they run.
 */
package com.drametro.swift.teacher.common.mess;

import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.Photo;
import android.drametro.core.db.TeacherHomeworkCard;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.album.jsondata.P_SubmitHomework;
import com.drametro.swift.teacher.biz.performance.model.Student;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static final String TAG = JsonUtil.class.getSimpleName();

	/**
	 * Key names shared by the parsers below. STATUS_SUCCESS is the status value inside the result
	 * object that marks a usable reply.
	 */
	public static final String RESULT = "result";
	public static final String STATUS = "status";
	public static final String HOMEWORKID = "homework_id";
	public static final String FIRST_COMMIT = "is_first_status";
	public static final String ID = "id";
	public static final int STATUS_SUCCESS = 0;
	public static final String DATA = "data";
	public static final String OWNER_NAME = "owner_name";
	public static final String CONTENT = "content";
	public static final String URL = "url";
	public static final String PUBLISH_TIME = "publish_time";
	public static final String PHOTO_URL = "photo_url";

	public static final String TIMESTAMP = "timestamp";
	public static final String CLASS_ID = "class_id";
	public static final String CLASS_NAME = "class_name";
	public static final String HOMEWORK_LIST = "homework_list";
	public static final String UPLOAD_TIME = "uploadtime";

	/**
	 * Always returns a non-null list. It is empty when the status is not success or when data is
	 * missing or empty. If a JSONException stops the loop, it holds the items read so far. A
	 * missing class_id becomes an empty string through optString.
	 */
	public static List<AlbumItem> albumJson(JSONObject json) {
		List<AlbumItem> mItems = new ArrayList<AlbumItem>();
		try {
			JSONObject resultJson = json.getJSONObject(RESULT);
			// optInt yields 0 when status is absent, and 0 equals STATUS_SUCCESS, so such a reply
			// is read as successful.
			if (resultJson.optInt(STATUS) == STATUS_SUCCESS) {
				// The data array is read from the top-level object, as a sibling of result, not
				// from inside result.
				JSONArray dataJsons = json.optJSONArray(DATA);
				if (dataJsons == null || dataJsons.length() == 0) {
					return mItems;
				}
				for (int i = 0; i < dataJsons.length(); i++) {
					JSONObject object = dataJsons.optJSONObject(i);
					AlbumItem mItem = new AlbumItem();
					mItem.setAlbum_id(object.getString(ID));
					mItem.setPublish_time(object.getLong(TIMESTAMP));
					mItem.setPeriod_id(object.optString(CLASS_ID));
					mItems.add(mItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mItems;

	}

	/**
	 * Returns null when the text is not valid JSON or when the object overload finds no success
	 * status.
	 */
	public static Photo photoJson(String json) {
		Photo mPhoto = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			mPhoto = photoJson(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPhoto;
	}

	/**
	 * Creates a Photo only after the success check, so a non-success reply returns null. If data,
	 * id or photo_url is missing after the check, the Photo is returned holding only the fields
	 * set before the failure.
	 */
	public static Photo photoJson(JSONObject json) {
		Photo mPhoto = null;
		try {
			if (json.getJSONObject(RESULT).getInt(STATUS) == STATUS_SUCCESS) {
				JSONObject dataJson = json.getJSONObject(DATA);
				mPhoto = new Photo();
				mPhoto.setPhoto_id(dataJson.getString(ID));
				mPhoto.setUrl(dataJson.getString(PHOTO_URL));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPhoto;
	}

	/**
	 * Builds one card from a homework object without any status check. Fields are set in the order
	 * class name, id, timestamp. A missing key leaves that field and the later ones unset, but the
	 * card is still returned. The class name is null when class_id matches none of the account's
	 * classes.
	 */
	public static TeacherHomeworkCard pythonTeacherHomeworkCardJson(
			JSONObject obj) {
		TeacherHomeworkCard card = new TeacherHomeworkCard();
		try {
			card.setClass_name(getClassNameFromId(obj.getString(CLASS_ID)));
			card.setHomework_id(obj.getString(ID));
			card.setPublish_time(obj.getString(TIMESTAMP));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return card;
	}

	/**
	 * Returns null when the text cannot be parsed or the status is not success; in the second case
	 * the raw reply is logged. Returns an empty list when data or homework_list is absent. Each
	 * homework entry becomes one card. The content, message_id, famous_saying and source_name
	 * arguments are copied onto every card, and the completed count starts at 0.
	 */
	public static List<TeacherHomeworkCard> pythonTeacherHomeworkCardJson(
			String json, String content, String message_id, String famous_saying, String source_name) {
		List<TeacherHomeworkCard> mCards = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			int result = jsonObject.getJSONObject(RESULT).getInt(STATUS);
			if (result == STATUS_SUCCESS) {
				mCards = new ArrayList<TeacherHomeworkCard>();
				JSONObject jsonData = jsonObject.optJSONObject("data");
				if (jsonData != null) {
					JSONArray hworkcards = jsonData.optJSONArray(HOMEWORK_LIST);
					if (hworkcards != null) {
						for (int i = 0; i < hworkcards.length(); i++) {
							JSONObject obj = hworkcards.getJSONObject(i);
							TeacherHomeworkCard card = new TeacherHomeworkCard();
							String class_id = obj.optString(CLASS_ID);
							card.setClass_name(getClassNameFromId(class_id));
							card.setHomework_id(obj.optString(ID));
							// optLong gives 0 for a missing timestamp, so the card then stores the
							// string "0". A timestamp of 12345 is stored as "12345".
							card.setPublish_time(obj.optLong(TIMESTAMP) + "");
							card.setCompleted_num(0);
							card.setHomework_content(content);
							// The teacher id and name come from the account held by AppCtx, so
							// that account must be set before parsing.
							card.setTeacher_id(AppCtx.getInstance().mAccountInfo
									.getUserId());
							card.setTeacher_name(AppCtx.getInstance().mAccountInfo
									.getUserName());
							card.setAttention(famous_saying);
							card.setSource_name(source_name);
							card.setMessage_id(message_id);
							mCards.add(card);
						}
					}

				}
			} else {
				LogUtils.e(TAG, "pythonTeacherHomeworkCardJson:" + json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCards;
	}

	/**
	 * Uses the same null and empty-list rules as the TeacherHomeworkCard list parser. It builds
	 * FMHomework entries instead, keeps the timestamp as a long and sets the flower count to 0.
	 */
	public static List<FMHomework> pythonTeacherHomeworkCardJson2(
			String json, String content, String message_id, String famous_saying, String source_name) {
		List<FMHomework> mCards = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			int result = jsonObject.getJSONObject(RESULT).getInt(STATUS);
			if (result == STATUS_SUCCESS) {
				mCards = new ArrayList<FMHomework>();
				JSONObject jsonData = jsonObject.optJSONObject("data");
				if (jsonData != null) {
					JSONArray hworkcards = jsonData.optJSONArray(HOMEWORK_LIST);
					if (hworkcards != null) {
						for (int i = 0; i < hworkcards.length(); i++) {
							JSONObject obj = hworkcards.getJSONObject(i);
							FMHomework card = new FMHomework();
							String class_id = obj.optString(CLASS_ID);
							card.setClass_name(getClassNameFromId(class_id));
							card.setId(obj.optString(ID));
							card.setTimestamp(obj.optLong(TIMESTAMP));
							card.setFlower_num(0);
							card.setContent(content);
							card.setPublish_teacher_id(AppCtx.getInstance().mAccountInfo
									.getUserId());
							card.setPublish_teacher_name(AppCtx.getInstance().mAccountInfo
									.getUserName());
							card.setAttention(famous_saying);
							card.setSource_name(source_name);
							mCards.add(card);
						}
					}

				}
			} else {
				LogUtils.e(TAG, "pythonTeacherHomeworkCardJson:" + json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCards;
	}

	/**
	 * Always returns a non-null list, which stays empty when the status is not success. A missing
	 * data, student_list or student field stops parsing, and the students already added are kept.
	 */
	public static ArrayList<Student> getStudent(String json) {
		ArrayList<Student> students = new ArrayList<Student>();
		try {
			JSONObject object = new JSONObject(json);
			int status = object.getJSONObject(RESULT).getInt(STATUS);
			if (status == STATUS_SUCCESS) {
				JSONObject data = object.getJSONObject(DATA);
				JSONArray jsonArray = data.getJSONArray("student_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object2 = jsonArray.getJSONObject(i);
					Student student = new Student();
					student.setPeriod_id(object2.getString("period_id"));
					student.setPeriod_name(object2.getString("period_name"));
					// An avatar whose text is exactly "null" is stored as an empty string.
					if (object2.getString("student_avatar_url").equals("null")) {
						student.setStudent_avatar_url("");
					} else {
						student.setStudent_avatar_url(object2
								.getString("student_avatar_url"));
					}
					student.setStudent_id(object2.getString("student_id"));
					student.setStudent_name(object2.getString("student_name"));
					students.add(student);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return students;
	}

	/**
	 * Returns null only when the text is not valid JSON. Otherwise it delegates to the object
	 * overload, which never returns null.
	 */
	public static AlbumItem socketAlbumItem(String json) {
		AlbumItem mItem = null;
		try {
			JSONObject obj = new JSONObject(json);
			mItem = socketAlbumItem(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mItem;

	}

	public static final String OWNER_ID = "owner_id";
	public static final String AVATAR_URL = "avatar_url";
	public static final String FROM = "from";
	public static final String ALBUM_ID = "album_id";
	public static final String PHOTOS = "photos";

	/**
	 * Reads owner_name, publish_time, album_id and content in that order. A missing key leaves
	 * that field and the later ones unset, but the item is still returned.
	 */
	public static AlbumItem socketAlbumItem(JSONObject json) {
		AlbumItem mAItem = new AlbumItem();
		try {
			mAItem.setAlbum_item_publisher(json.getString(OWNER_NAME));
			mAItem.setPublish_time(json.getLong(PUBLISH_TIME));
			mAItem.setAlbum_id(json.getString(ALBUM_ID));
			mAItem.setContent(json.getString(CONTENT));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mAItem;
	}

	/**
	 * Returns the message's photos array, or null when the text cannot be parsed or has no photos
	 * array.
	 */
	public static JSONArray getPhotoJSONArray(String json) {
		JSONArray array = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(PHOTOS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Returns null when no photos array can be read. Otherwise each element becomes a Photo linked
	 * to album_primary_id. Because the try sits inside the loop, an element missing uploadtime, id
	 * or url is skipped while the rest are kept.
	 */
	public static List<Photo> socketPhoto(String json, long album_primary_id) {
		JSONArray array = getPhotoJSONArray(json);
		List<Photo> mPhotos = null;
		if (array != null) {
			mPhotos = new ArrayList<Photo>();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					Photo mPhoto = new Photo();
					mPhoto.setPublish_time(object.getLong(UPLOAD_TIME));
					mPhoto.setPhoto_id(object.getString(ID));
					mPhoto.setUrl(object.getString(URL));
					mPhoto.setAlbum_id(album_primary_id);
					mPhotos.add(mPhoto);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return mPhotos;
	}

	/**
	 * Parses the text and delegates to the object overload. Returns null only when the text is not
	 * valid JSON.
	 */
	public static TeacherHomeworkCard pythonTeacherHomeworkCardJson(
			String json) {
		TeacherHomeworkCard card = null;
		try {
			JSONObject obj = new JSONObject(json);
			card = pythonTeacherHomeworkCardJson(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return card;
	}

	/**
	 * Reads homework_id, then is_first_status. The object is returned even when a key is missing,
	 * with the later field left unset.
	 */
	public static P_SubmitHomework submitHomework(JSONObject json) {
		P_SubmitHomework mSubmitHomework = new P_SubmitHomework();
		try {
			mSubmitHomework.setHomeworkid(json.getString(HOMEWORKID));
			mSubmitHomework.setIsFristCommit(json.getInt(FIRST_COMMIT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSubmitHomework;
	}

	/**
	 * Does a linear search over the signed-in account's classes. The first class whose id matches
	 * wins, and null is returned when none match.
	 */
	private static String getClassNameFromId(String class_id) {
		List<AccClass> classList = AppCtx.getInstance().mAccountInfo
				.getClasses();
		String res = null;
		for (AccClass accClass : classList) {
			// Each stored id is passed through StringUtils.makeSafe, and equals is called on that
			// result.
			if (StringUtils.makeSafe(accClass.getClass_id()).equals(class_id)) {
				res = accClass.getClass_name();
				break;
			}
		}
		return res;
	}
}
