/*
 * Carries one PROVINCE row, a nullable Long key plus two Strings, province_id and province_name,
 * with empty, key-only and full constructors.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "PROVINCE".
 */
public class Province {

    private Long id;
    private String province_id;
    private String province_name;

    public Province() {
    }

    public Province(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the field order id, province_id, province_name; the last two are both
     * String, so swapping them would still compile.
     */
    public Province(Long id, String province_id, String province_name) {
        this.id = id;
        this.province_id = province_id;
        this.province_name = province_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

}
