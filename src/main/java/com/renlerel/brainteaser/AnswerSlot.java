/*
 * A plain data holder for one answer position: getters and setters over its placeholder text and
 * enabled flag, with no checks or logic of its own.
 */
package com.renlerel.brainteaser;

/**
 * One answer slot: its placeholder text, and enabled, which is set for a space.
 */
public class AnswerSlot {
    String placeholder;
    boolean enabled;

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
