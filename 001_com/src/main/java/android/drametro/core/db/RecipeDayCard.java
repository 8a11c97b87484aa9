/*
 * Holds one RECIPE_DAY_CARD row as ten nullable fields that RecipeDayCardDao copies to and from
 * the database; the class does no database work itself. Every field is a wrapper type so that a
 * NULL column is carried as null and not as 0.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "RECIPE_DAY_CARD".
 */
public class RecipeDayCard {

    /**
     * Null until the row is inserted; the DAO then writes the assigned row id here.
     */
    private Long id;
    private Long parent_id;
    private String recipe_day_id;
    private Long recipe_day_time;
    /**
     * Kept as Integer; the DAO stores it through bindLong and reads it back with getInt.
     */
    private Integer day_of_week;
    private String recipe_breakfast;
    private String recipe_ammeal;
    private String recipe_lunch;
    private String recipe_pmmeal;
    private String recipe_dinner;

    /**
     * Leaves every field null, ready for the DAO's three-argument readEntity to fill from a
     * cursor.
     */
    public RecipeDayCard() {
    }

    /**
     * Sets only the key; if such an object were written, bindValues would bind nothing for the
     * other nine fields, so their columns would become NULL.
     */
    public RecipeDayCard(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the table's column order, which RecipeDayCardDao.readEntity relies
     * on when it passes columns 0 to 9 by position. Reordering either side would still compile
     * when two neighbouring parameters share a type, for example the five String fields, and would
     * silently swap their values.
     */
    public RecipeDayCard(Long id, Long parent_id, String recipe_day_id, Long recipe_day_time, Integer day_of_week, String recipe_breakfast, String recipe_ammeal, String recipe_lunch, String recipe_pmmeal, String recipe_dinner) {
        this.id = id;
        this.parent_id = parent_id;
        this.recipe_day_id = recipe_day_id;
        this.recipe_day_time = recipe_day_time;
        this.day_of_week = day_of_week;
        this.recipe_breakfast = recipe_breakfast;
        this.recipe_ammeal = recipe_ammeal;
        this.recipe_lunch = recipe_lunch;
        this.recipe_pmmeal = recipe_pmmeal;
        this.recipe_dinner = recipe_dinner;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    public String getRecipe_day_id() {
        return recipe_day_id;
    }

    public void setRecipe_day_id(String recipe_day_id) {
        this.recipe_day_id = recipe_day_id;
    }

    public Long getRecipe_day_time() {
        return recipe_day_time;
    }

    public void setRecipe_day_time(Long recipe_day_time) {
        this.recipe_day_time = recipe_day_time;
    }

    public Integer getDay_of_week() {
        return day_of_week;
    }

    public void setDay_of_week(Integer day_of_week) {
        this.day_of_week = day_of_week;
    }

    public String getRecipe_breakfast() {
        return recipe_breakfast;
    }

    public void setRecipe_breakfast(String recipe_breakfast) {
        this.recipe_breakfast = recipe_breakfast;
    }

    public String getRecipe_ammeal() {
        return recipe_ammeal;
    }

    public void setRecipe_ammeal(String recipe_ammeal) {
        this.recipe_ammeal = recipe_ammeal;
    }

    public String getRecipe_lunch() {
        return recipe_lunch;
    }

    public void setRecipe_lunch(String recipe_lunch) {
        this.recipe_lunch = recipe_lunch;
    }

    public String getRecipe_pmmeal() {
        return recipe_pmmeal;
    }

    public void setRecipe_pmmeal(String recipe_pmmeal) {
        this.recipe_pmmeal = recipe_pmmeal;
    }

    public String getRecipe_dinner() {
        return recipe_dinner;
    }

    public void setRecipe_dinner(String recipe_dinner) {
        this.recipe_dinner = recipe_dinner;
    }

}
