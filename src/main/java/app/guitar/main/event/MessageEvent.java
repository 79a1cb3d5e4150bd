package app.guitar.main.event;

/**
 * Posted on EventBus by the tab host once its tabs are up; the home tab then shows its "+" button.
 */
public class MessageEvent {
}
