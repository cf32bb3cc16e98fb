/*
 * Collects a two-character player name after a game, passes it with score to scoreScreen.addScore,
 * then shows scoreScreen and zeroes score; midlet, scoreScreen and score must be set before any
 * command.
 */
package spider;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Name entry after a game; both commands record score and return to scoreScreen.
 */
public class NameInputBox
extends TextBox implements CommandListener{
public Command backCommand = new Command("返回", Command.OK, 1);
public Command confirmCommand = new Command("确认", Command.OK, 1);
public MYMIDlet midlet;
public MainDisplay scoreScreen;// 引用计分管理
public long score; // 分数
/**
 * Set while a command is handled, so a command arriving meanwhile is ignored.
 */
public boolean busy = false;
public NameInputBox(String title) {
  super("请输入名字", "", 2, TextField.ANY);
  setCommandListener(this);
  addCommand(backCommand);
  addCommand(confirmCommand);
  busy = false;
  // Caps entry at two characters, matching the constructor's capacity.
  this.setMaxSize(2);
  this.setString("");
}

public void commandAction(Command cmd, Displayable screen)

 { try{
	 
   if (busy)
      return;
    if (screen != this)
    {
      return;
    }

    busy = true;

    if (cmd == backCommand)
    { this.setString(" ");	System.out.println("t3");
    	// gameState is MAIN_MENU during addScore and switches to LOCKED only after scoreScreen is
    	// shown.
    	scoreScreen.gameState = MenuCanvas.STATE_MAIN_MENU;
    	scoreScreen.addScore(score,this .getString());System.out.println("t4");
 
    	Display.getDisplay(midlet).setCurrent(scoreScreen);System.out.println("t5");
    	scoreScreen.gameState = MenuCanvas.STATE_LOCKED; 
    	score = 0;
    }

    if (cmd == confirmCommand)
    { 
      scoreScreen.gameState = MenuCanvas.STATE_MAIN_MENU;
      scoreScreen.addScore(score,this .getString());
      System.out.println("Scroe:"+score+"");
      Display.getDisplay(midlet).setCurrent(scoreScreen);
      score = 0;
      scoreScreen.gameState = MenuCanvas.STATE_LOCKED;
    }
    // Exceptions, such as from an unassigned scoreScreen, are only printed.
    busy = false;}catch(Exception ii){System.out.println(ii.toString()+"In InputnameUI. On Command");}
  }
}
