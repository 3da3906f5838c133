package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Edits an input field in the phone's own text box; OK copies the text
 * back and shows the canvas again.
 */
public final class TextEditor implements CommandListener {
	private final InputField field;
	private final TextBox box;

	private TextEditor(InputField field) {
		this.field = field;
		box = new TextBox(null, field.text, 64, TextField.ANY);
		box.addCommand(new Command("OK", Command.OK, 1));
		box.setCommandListener(this);
	}

	public static void edit(InputField field) {
		AppCanvas.display.setCurrent(new TextEditor(field).box);
	}

	public void commandAction(Command c, Displayable d) {
		field.text = box.getString();
		field.state = field.text.length();
		AppCanvas.display.setCurrent(AppCanvas.instance);
	}
}
