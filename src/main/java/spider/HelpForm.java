/*
 * Shows either the game introduction and controls or the about text, chosen by the constructor
 * flag, with one OK command. Pressing OK puts the canvas field back on the display of the midlet
 * field, so the caller must assign both fields before the command fires.
 */
package spider;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener {
	public Command okCommand = new Command("确定", Command.BACK, 2);

	public MYMIDlet midlet;
	public MenuCanvas canvas;

	public HelpForm(String title, boolean first) {
		super(title);
		this.setCommandListener(this);
		this.addCommand(okCommand);
		if (first)
			this
					.append("游戏简介:\n玩家在游戏中要控制阿木利用藤条攀登树林，通过藤条不断的缠绕树木，"
							+ "一旦缠绕成功，阿木就会以树木为中心旋转，而此时的游戏者便要靠阿木的落点，"
							+ "继续利用藤条攀登树林，以避免阿木跌落。同时还要在规定时间内得到树林中可口的水果。"
							+ "当得到全部水果时，则为过关，接着进行下一关的挑战。如果规定时间为0时，还没有得到全部水果，"
							+ "游戏宣布结束。共有3次游戏机会，每积累10000分加一次机会，3条命全部丧失则游戏结束。\n操作说明:\n"
							+ "按上左右方向键分别向上左右三个方向发出藤条，" + "左软键：弹出菜单。\n");
		else
			this.append("\n关于:\nwww.studio.example\n");
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand)
			Display.getDisplay(midlet).setCurrent(canvas);
	}
}
