/*
 * An enum with no constants, used as a holder for the single shared EventBus BUS.
 */
package dev.loki.lovisual.events;

public enum Events {;

    public static final EventBus BUS = new EventBus();

}
