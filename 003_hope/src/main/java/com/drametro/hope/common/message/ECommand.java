/*
 * Lists the command codes carried in messages. Message stores a command by its ordinal, so each
 * constant's position is its wire value, and inserting or reordering constants shifts every later
 * code.
 */
package com.drametro.hope.common.message;

/**
 * CMD.
 */
public enum ECommand {
	
	HEART_BEAT,
	UPDATE_CHECK_VERSION,
	UPDATE,
	FILE_RECEIVED,
	APP_GET_LAUNCHER_VERSION,
	APP_GET_LAUNCHER_LOG_FILE,
	APP_GET_LAUNCHER_STATUS,
	APP_GET_COURSE_EXIST_STATUS,
	APP_GET_COURSE_HISTORY_INFO,
	APP_DISCONNECT,
	APP_GET_COURSE_LIST,
	APP_GET_COURSE,
	APP_GET_COURSE_COVER,
	APP_GET_COURSE_LIBRARY_ZIP_VERSION,
	APP_GET_COURSE_LIBRARY_ZIP_FILE,
	APP_SEND_TEACHER_INFO,
	APP_SEND_TEACHER_AVATAR,
	APP_SEND_CURRENT_TIME,
	APP_RECEIVED_COURSE_PLAYER_STEP_FINISH,
	APP_RECEIVED_COURSE_PLAYER_PROGRESS,
	APP_COURSE_PLAYER_START,
	APP_COURSE_PLAYER_STOP,
	APP_COURSE_PLAYER_PAUSE,
	APP_COURSE_PLAYER_SET_STEP,
	APP_COURSE_PLAYER_SEEK,
	APP_COURSE_PLAYER_CHANGE_SOUND_CHANNEL,
	APP_COURSE_PLAYER_SET_VOLUME,
	APP_COURSE_PLAYER_VOLUME_UP,
	APP_COURSE_PLAYER_VOLUME_DOWN,
	APP_COURSE_PLAYER_SCREEN_ON,
	APP_COURSE_PLAYER_SCREEN_OFF,
	APP_COURSE_PLAYER_LOOP,
	APP_KEYCODE_DPAD_LEFT,
	APP_KEYCODE_DPAD_RIGHT,
	APP_KEYCODE_DPAD_UP,
	APP_KEYCODE_DPAD_DOWN,
	APP_KEYCODE_DPAD_CENTER,
	APP_KEYCODE_BACK,
	APP_KEYCODE_MENU,
	APP_KEYCODE_HOME,
	APP_KEYCODE_VOLUME_UP,
	APP_KEYCODE_VOLUME_DOWN;
	

	/**
	 * Maps a wire value back to a constant; for example, 2 gives UPDATE. Any value below 0, or
	 * from 42 (the number of constants) upward, throws IndexOutOfBoundsException.
	 */
	public static ECommand valueOf(int ordinal) {
		if (ordinal < 0 || ordinal >= values().length) {
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
		return values()[ordinal];
	}
	
	/**
	 * Uses the same bounds as valueOf, so checking here first avoids that exception.
	 */
	public static boolean isValid(int ordinal) {
		if (ordinal < 0 || ordinal >= values().length) {
			return false;
		}
		return true;
	}
}
