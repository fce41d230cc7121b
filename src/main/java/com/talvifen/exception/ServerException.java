package com.talvifen.exception;

/**
 * The server answered with an error element (for example &lt;error&gt; in a sync reply) instead
 * of the data asked for.
 */
public class ServerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
