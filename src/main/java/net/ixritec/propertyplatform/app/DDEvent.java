package net.ixritec.propertyplatform.app;

/**
 * An event posted on the EventBus. Codes: 2 logged out, 4 logged in (reload the profile),
 * 5 favourites changed, 6 head picture changed.
 */
public class DDEvent {

    private int event;

    public DDEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
