package app.core;

/**
 * The MIDlet's run state: state is set on start, suspended while paused.
 */
public final class Platform {
	public static int state;
	public static boolean suspended;
}
