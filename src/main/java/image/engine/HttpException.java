package image.engine;

import java.io.IOException;

/**
 * Thrown when an HTTP request fails; carries the status code, or -1 when none is known.
 */
public final class HttpException extends IOException {
    public final int statusCode;

    /**
     * Builds the message from the code. For example, 404 gives "Http request failed with status
     * code: 404".
     */
    public HttpException(int statusCode) {
        this(
                "Http request failed with status code: " + statusCode, statusCode);
    }

    public HttpException(String message) {
        this(message, /*statusCode=*/ - 1);
    }

    public HttpException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public HttpException(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

}
