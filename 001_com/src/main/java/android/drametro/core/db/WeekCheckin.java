package android.drametro.core.db;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "WEEK_CHECKIN".
 */
public class WeekCheckin {

    private Long id;
    private String period_id;
    private String period_name;
    private String from_date;
    private String to_date;
    private String students_num;
    private Float week_checkin_rate;
    private Boolean msg_has_read;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WeekCheckinDao myDao;

    private List<DayCheckInItems> dayItems;

    public WeekCheckin() {
    }

    public WeekCheckin(Long id) {
        this.id = id;
    }

    public WeekCheckin(Long id, String period_id, String period_name, String from_date, String to_date, String students_num, Float week_checkin_rate, Boolean msg_has_read) {
        this.id = id;
        this.period_id = period_id;
        this.period_name = period_name;
        this.from_date = from_date;
        this.to_date = to_date;
        this.students_num = students_num;
        this.week_checkin_rate = week_checkin_rate;
        this.msg_has_read = msg_has_read;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getWeekCheckinDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getStudents_num() {
        return students_num;
    }

    public void setStudents_num(String students_num) {
        this.students_num = students_num;
    }

    public Float getWeek_checkin_rate() {
        return week_checkin_rate;
    }

    public void setWeek_checkin_rate(Float week_checkin_rate) {
        this.week_checkin_rate = week_checkin_rate;
    }

    public Boolean getMsg_has_read() {
        return msg_has_read;
    }

    public void setMsg_has_read(Boolean msg_has_read) {
        this.msg_has_read = msg_has_read;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DayCheckInItems> getDayItems() {
        if (dayItems == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DayCheckInItemsDao targetDao = daoSession.getDayCheckInItemsDao();
            List<DayCheckInItems> dayItemsNew = targetDao._queryWeekCheckin_DayItems(id);
            synchronized (this) {
                if(dayItems == null) {
                    dayItems = dayItemsNew;
                }
            }
        }
        return dayItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDayItems() {
        dayItems = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
