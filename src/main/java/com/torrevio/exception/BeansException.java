/*
 * Unchecked exception for bean errors; one constructor builds its message by loading a string
 * resource from the given context and formatting it with the supplied parameters.
 */
package com.torrevio.exception;

import android.content.Context;

/**
 * bean异常
 */
public class BeansException extends RuntimeException {

    private static final long serialVersionUID = -2325123597125865272L;

    public BeansException(int message_id,Object[] params,Context context) {
        super(String.format(context.getString(message_id), params));
    }

    public BeansException() {
        super();
    }

    public BeansException(String message, Throwable cause) {
        super(message, cause);
    }

    public BeansException(String message) {
        super(message);
    }

    public BeansException(Throwable cause) {
        super(cause);
    }

}
