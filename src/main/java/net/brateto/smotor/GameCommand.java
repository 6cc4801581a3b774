/*
 * Game commands, each pairing a fixed index with a text label; OPTIONS has an empty label.
 */
package net.brateto.smotor;

public enum	GameCommand {
PLAY(0,"play"),
PAUSE(1,"pause"),
GUIDE_ACCELEROMETER(2,"guideAcce"),
GUIDE_ONSCREEN_BUTTON(3,"guideOnscreen"),
STAGE_COMPLETED(4,"stageCompleted"),
TERRAIN_COMPLETED(5,"mapCompleted"),
OPTIONS(6,""),
PLAY_ONSCREEN(7,"playOnscreen")
;
private int index;
String label;
private GameCommand(int idx,String label)
{
	this.index=idx;
	this.label=label;
}


}
