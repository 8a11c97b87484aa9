/*
 * Mutable entity for one CITY row: a Long id plus the strings city_id, city_name and province_id,
 * all nullable. CityDao builds it with the four-argument constructor when reading and updates
 * existing instances through the setters.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "CITY".
 */
public class City {

    /**
     * Local SQLite row id, separate from the city_id string; null until CityDao inserts the row
     * and stores the assigned id.
     */
    private Long id;
    private String city_id;
    private String city_name;
    private String province_id;

    public City() {
    }

    public City(Long id) {
        this.id = id;
    }

    public City(Long id, String city_id, String city_name, String province_id) {
        this.id = id;
        this.city_id = city_id;
        this.city_name = city_name;
        this.province_id = province_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

}
