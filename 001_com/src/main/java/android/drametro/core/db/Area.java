/*
 * Holds one row of the AREA table as four nullable fields; AreaDao fills it through the
 * four-argument constructor or the setters, and it has no DAO session or helper methods of its
 * own.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "AREA".
 */
public class Area {

    /**
     * Row key, column _id; AreaDao.updateKeyAfterInsert sets it after an insert that left it null.
     */
    private Long id;
    private String area_id;
    private String area_name;
    private String city_id;

    public Area() {
    }

    public Area(Long id) {
        this.id = id;
    }

    public Area(Long id, String area_id, String area_name, String city_id) {
        this.id = id;
        this.area_id = area_id;
        this.area_name = area_name;
        this.city_id = city_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

}
