package app.command;

/**
 * A lightweight interface for UI actions (button handlers,
 * menu selections, key handlers).
 */
public interface Command {
	void execute();
}
