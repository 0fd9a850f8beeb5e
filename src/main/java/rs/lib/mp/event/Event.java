package rs.lib.mp.event;

/**
 * What an EventSource hands its listeners when there is nothing more to say.
 */
public class Event {
}
