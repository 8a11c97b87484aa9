package android.drametro.core.configuration.net;

/**
 * Constants of the server's HTTP API. Status is the common face that the modules' own constant
 * interfaces extend.
 */
public final class HttpConstants {

    private HttpConstants() {
    }

    public interface Status {
    }
}
