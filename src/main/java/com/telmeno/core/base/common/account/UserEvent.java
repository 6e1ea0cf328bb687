/*
 * Events carry a what code with either a bean or a message, never both. Which fields are set
 * depends only on the constructor used.
 */
package com.telmeno.core.base.common.account;

/**
 * Posted on the EventBus as a user request goes: what is 1/2/3 (user info start/success/fail),
 * 11/12/13 (info update) or 21/22/23 (balance); success carries the bean, some failures a message.
 */
public class UserEvent {

    private final int what;
    private final UserInfoBean data;
    private final String message;

    public UserEvent(int what) {
        this(what, null, null);
    }

    public UserEvent(int what, UserInfoBean data) {
        this(what, data, null);
    }

    public UserEvent(int what, String message) {
        this(what, null, message);
    }

    /**
     * Every public constructor ends here. A field a constructor does not take stays null, so an
     * event made with only its code has neither data nor message.
     */
    private UserEvent(int what, UserInfoBean data, String message) {
        this.what = what;
        this.data = data;
        this.message = message;
    }

    public int getWhat() {
        return what;
    }

    public UserInfoBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
