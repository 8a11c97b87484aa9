/*
 * Entity holding only a nullable Long key, which PeriodDao loads from cursors and sets from the
 * inserted row id.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "PERIOD".
 */
public class Period {

    private Long id;

    public Period() {
    }

    public Period(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
