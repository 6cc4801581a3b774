/*
 * Layout settings holding stage button positions keyed by TERRAIN plus a stage index, bike maps,
 * and a 1280 by 768 design size; the maps stay null until init runs.
 */
package net.brateto.resource;

import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.List;

public class Ui {

    public HashMap<String, List<Vector2>> stageButtonPos;
    public HashMap<String, String> bikes;
    public HashMap<String, Integer> bikeinit;

    public static final String TERRAIN = "terrain";

    public int screen_design_w = 1280;
    public int screen_design_h = 768;

    public void init(){
        stageButtonPos = new HashMap<String, List<Vector2>> ();
        bikes = new HashMap<String, String> ();
        bikeinit = new HashMap<String, Integer> ();
    }
}
