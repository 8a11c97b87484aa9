/*
 * Holds one RECIPE_WEEK_CARD row and, once attached, can delete, update or refresh itself through
 * the DAO held by its session. RecipeWeekCardDao calls __setDaoSession from its attachEntity hook,
 * and that call fills myDao. delete, update and refresh all need that step first and throw
 * DaoException otherwise. An object made with any of the constructors starts detached until the
 * DAO attaches it.
 */
package android.drametro.core.db;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "RECIPE_WEEK_CARD".
 */
public class RecipeWeekCard {

    private Long id;
    private String recipe_week_id;
    private String class_id;
    private String week_start_date;
    private Long week_start_day;
    private Long publish_time;
    /**
     * The DAO stores this flag as 1 or 0 in an INTEGER column and reads any non-zero value back as
     * true.
     */
    private Boolean msg_has_read;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RecipeWeekCardDao myDao;


    public RecipeWeekCard() {
    }

    public RecipeWeekCard(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the table's columns, which RecipeWeekCardDao.readEntity passes by
     * position.
     */
    public RecipeWeekCard(Long id, String recipe_week_id, String class_id, String week_start_date, Long week_start_day, Long publish_time, Boolean msg_has_read) {
        this.id = id;
        this.recipe_week_id = recipe_week_id;
        this.class_id = class_id;
        this.week_start_date = week_start_date;
        this.week_start_day = week_start_day;
        this.publish_time = publish_time;
        this.msg_has_read = msg_has_read;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, because myDao also becomes null.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRecipeWeekCardDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRecipe_week_id() {
        return recipe_week_id;
    }

    public void setRecipe_week_id(String recipe_week_id) {
        this.recipe_week_id = recipe_week_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getWeek_start_date() {
        return week_start_date;
    }

    public void setWeek_start_date(String week_start_date) {
        this.week_start_date = week_start_date;
    }

    public Long getWeek_start_day() {
        return week_start_day;
    }

    public void setWeek_start_day(Long week_start_day) {
        this.week_start_day = week_start_day;
    }

    public Long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(Long publish_time) {
        this.publish_time = publish_time;
    }

    public Boolean getMsg_has_read() {
        return msg_has_read;
    }

    public void setMsg_has_read(Boolean msg_has_read) {
        this.msg_has_read = msg_has_read;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails before any database work when the entity was never attached or has been detached.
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
        // Writes all current fields to the row that has this entity's key.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads every field from the row with this entity's key, replacing changes that were not
        // saved.
        myDao.refresh(this);
    }

}
