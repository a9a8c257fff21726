package com.borland.primetime.properties;

import java.awt.Component;

/**
 * This class is intended to convey information about an error found during
 * page validation so page validation can report with meaningful info about
 * the error.
 */
public class ValidationError {
    private Component component;
    private String message;

    public ValidationError(String message, Component component) {
        setMessage(message);
        setComponent(component);
    }

    /**
     * Set the component associated with this error
     */
    public void setComponent(Component newComponent) {
        component = newComponent;
    }

    /**
     * Get the component associated with this error
     */
    public Component getComponent() {
        return component;
    }

    /**
     * Set the message
     */
    public void setMessage(String newMessage) {
        message = newMessage;
    }

    /**
     * Get the message
     */
    public String getMessage() {
        return message;
    }
}
