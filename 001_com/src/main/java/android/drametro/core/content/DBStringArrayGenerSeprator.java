package android.drametro.core.content;

/**
 * Keeps a String array in one text column (or one request field) by joining its items with a
 * separator, and splits it back.
 */
public final class DBStringArrayGenerSeprator {

    public enum Seprator {
        /** Between the items of a stored or sent list. */
        SEPRATOR_D(","),
        /** Between the parts of a name, such as an id and its version. */
        SEPRATOR_J("_");

        private final String value;

        Seprator(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    private DBStringArrayGenerSeprator() {
    }

    /** Joins the items with SEPRATOR_D; null for no items. */
    public static String generate(String... items) {
        return generate(Seprator.SEPRATOR_D, items);
    }

    /** Joins the items with the separator; null for no items. */
    public static String generate(Seprator seprator, String... items) {
        if (items == null || items.length == 0) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                joined.append(seprator.value());
            }
            joined.append(items[i] == null ? "" : items[i]);
        }
        return joined.toString();
    }

    /** Adds one item to a list made by generate(String...). */
    public static String append(String joined, String item) {
        if (joined == null || joined.isEmpty()) {
            return generate(item);
        }
        return joined + Seprator.SEPRATOR_D.value() + (item == null ? "" : item);
    }

    /** The items of a list made by generate(String...), or null for a null or empty text. */
    public static String[] seprate(String joined) {
        if (joined == null || joined.isEmpty()) {
            return null;
        }
        return joined.split(Seprator.SEPRATOR_D.value(), -1);
    }
}
