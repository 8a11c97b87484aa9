/*
 * Tracks one student's check-in marks and which sessions the user has altered. Two morning
 * booleans and two lunch booleans each raise that session's changed flag when a setter receives a
 * different value, and nothing here clears those flags. The final confirmation is a bit mask built
 * from power-of-two constants. Each of the three public toggles, when checked, sets its own bit
 * and clears the other two. The private set and unset helpers change the mask only after a
 * validator accepts every value passed to them.
 */
package com.drametro.swift.teacher.biz.calltheroll.models;

public class LateConfirmStudent {

    /**
     * Distinct single bits (1, 2, 4), so states can be combined and tested with bitwise operators;
     * 0 means no confirmation.
     */
    public static final int CHECKIN_LAST_CONFIRM_STATE_NULL = 0;
    public static final int CHECKIN_LAST_CONFIRM_STATE_ALL_IN = 1;
    public static final int CHECKIN_LAST_CONFIRM_STATE_HALF_IN = 2;
    public static final int CHECKIN_LAST_CONFIRM_STATE_MISSING = 4;
    private String kidId;
    private String studentName;
    private String photoUrl;
    private boolean isIn = false;
    private boolean isNot = false;
    private boolean isInLCheck;
    private boolean isNotLCheck;
    private boolean openFlag;
    /**
     * Changed flags start false and are only ever set to true in this class, so they record that a
     * session was touched since creation.
     */
    private boolean isMorningCheckedChanged = false;
    private boolean isLuanchCheckedChanged = false;
    private boolean isEveningCheckedChanged = false;
    /**
     * Bit mask of the CHECKIN_LAST_CONFIRM_STATE constants, starting at NULL (0).
     */
    private int mLastConfirmState = CHECKIN_LAST_CONFIRM_STATE_NULL;//晚孩

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    /**
     * Stores the mask as given, without validation, so combined values such as 3 are accepted. It
     * marks the evening as changed even when the value is unchanged.
     */
    public void setmLastConfirmState(int mLastConfirmState) {
        isEveningCheckedChanged = true;
        this.mLastConfirmState = mLastConfirmState;
    }

    public String getKidId() {
        return kidId;
    }

    public void setKidId(String kidId) {
        this.kidId = kidId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isInLCheck() {
        return isInLCheck;
    }

    public boolean isNotLCheck() {
        return isNotLCheck;
    }

    /**
     * The lunch changed flag is raised only on a real transition, e.g. false to true; passing the
     * current value leaves it as it was.
     */
    public void setInLCheck(boolean inLCheck) {
        if (inLCheck != this.isInLCheck) {
            this.isLuanchCheckedChanged = true;
        }
        this.isInLCheck = inLCheck;
    }

    public void setNotLCheck(boolean notLCheck) {
        if (notLCheck != this.isNotLCheck) {
            this.isLuanchCheckedChanged = true;
        }
        this.isNotLCheck = notLCheck;
    }

    public boolean isIn() {
        return isIn;
    }

    /**
     * Same transition rule as the lunch setters, applied to the morning changed flag.
     */
    public void setIn(boolean in) {
        if (in != this.isIn) {
            this.isMorningCheckedChanged = true;
        }
        this.isIn = in;
    }

    public boolean isNot() {
        return isNot;
    }

    public void setNot(boolean not) {
        if (not != this.isNot) {
            this.isMorningCheckedChanged = true;
        }
        this.isNot = not;
    }

    public boolean isMorningCheckedChanged() {
        return isMorningCheckedChanged;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getmLastConfirmState() {
        return mLastConfirmState;
    }

    /**
     * Checking sets ALL_IN and clears the other two bits: from HALF_IN (2), 2|1 = 3, then clearing
     * 2 and 4 leaves 1. Unchecking clears only the ALL_IN bit, so the mask may drop to NULL. The
     * evening flag is raised in both branches.
     */
    public void setLastCheckAllIn(boolean isChecked) {
        isEveningCheckedChanged = true;
        if (isChecked) {
            setLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN);
            unsetLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN, LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING);
        } else {
            unsetLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN);
        }
    }

    public void setLastCheckHalfIn(boolean isChecked) {
        isEveningCheckedChanged = true;
        if (isChecked) {
            setLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN);
            unsetLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN, LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING);
        } else {
            unsetLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN);
        }
    }

    public void setLastCheckMissing(boolean isChecked) {
        isEveningCheckedChanged = true;
        if (isChecked) {
            setLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING);
            unsetLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN, LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN);
        } else {
            unsetLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING);
        }
    }

    public boolean isEveningCheckedChanged() {
        return isEveningCheckedChanged;
    }

    /**
     * Clears all three bits, leaving NULL, and does not touch the evening changed flag.
     */
    public void setLastCheckUnset() {
        unsetLastCheckState(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN, LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN,
                LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING);

    }

    public boolean isLastCheckAllIn() {
        return isLastConfirmStateContains(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_ALL_IN);
    }

    public boolean isLastCheckHalfIn() {
        return isLastConfirmStateContains(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_HALF_IN);
    }

    public boolean isLastCheckMissing() {
        return isLastConfirmStateContains(LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_MISSING);
    }

    /**
     * Exact comparison with 0, so it is true only when no bit is set.
     */
    public boolean isLastCheckUnset() {
        return this.mLastConfirmState == LateConfirmStudent.CHECKIN_LAST_CONFIRM_STATE_NULL;
    }

    /**
     * Each argument is ORed in, but only after every argument passes validation; one invalid value
     * makes the whole call a no-op.
     */
    private void setLastCheckState(int... stateArray) {
        if (isValidLastConfirmState(stateArray)) {
            for (int state : stateArray)
                this.mLastConfirmState |= state;
        }
    }

    /**
     * Clears each given bit with AND NOT, under the same all-or-nothing validation as
     * setLastCheckState.
     */
    private void unsetLastCheckState(int... stateArray) {
        if (isValidLastConfirmState(stateArray)) {
            for (int state : stateArray)
                this.mLastConfirmState &= ~state;
        }
    }

    /**
     * False for a null or empty array, or as soon as any element is outside the four constants.
     * For example, 3 fails even though it combines valid bits.
     */
    private boolean isValidLastConfirmState(int... stateArray) {
        boolean result = false;
        if (stateArray == null || stateArray.length == 0)
            return result;
        for (int state : stateArray) {
            if (checkValidLastConfirmStateInner(state))
                continue;
            else
                return result;
        }

        result = true;
        return result;
    }

    /**
     * True only if every bit of a valid single state is set in the mask; an invalid target such as
     * 3 yields false without being tested.
     */
    private boolean isLastConfirmStateContains(int targetState) {
        return isValidLastConfirmState(targetState) ? ((this.mLastConfirmState & targetState) == targetState) : false;

    }

    private boolean checkValidLastConfirmStateInner(int state) {
        return state == CHECKIN_LAST_CONFIRM_STATE_NULL ||
                state == CHECKIN_LAST_CONFIRM_STATE_ALL_IN ||
                state == CHECKIN_LAST_CONFIRM_STATE_HALF_IN ||
                state == CHECKIN_LAST_CONFIRM_STATE_MISSING;
    }

    public boolean isLuanchCheckedChanged() {
        return isLuanchCheckedChanged;
    }
}
