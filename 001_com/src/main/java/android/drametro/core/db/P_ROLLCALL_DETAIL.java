/*
 * Carries just a nullable Long key; P_ROLLCALL_DETAILDao fills it from query rows and overwrites
 * it with the row id after an insert.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "P__ROLLCALL__DETAIL".
 */
public class P_ROLLCALL_DETAIL {

    private Long id;

    public P_ROLLCALL_DETAIL() {
    }

    public P_ROLLCALL_DETAIL(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
