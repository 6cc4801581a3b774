/*
 * Builds a chapter's stage-selection map on a fixed 1240 by 580 area: a background, road images
 * between stages, one node button per position and a bouncing arrow. Saved progress from
 * SaveManager decides which nodes are locked, completed or playable, and which roads are
 * highlighted. relayout reuses the buttons and positions that setup stores, and the click
 * listeners call updateLabels and moveArrow to keep the texts and arrow in step with currentStage.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.List;

import net.brateto.util.FileChecker;
import net.brateto.resource.ChoiceLabel;
import net.brateto.resource.Localizer;
import net.brateto.resource.SaveManager;

/** Map view for selecting a stage of a chapter. **/

public final class StageMap extends Group {

    /** Current stage of the map. **/
    int currentStage = 0;

    /** Completed stages. **/
    int completedStages = 0;

    /** StageListener interface instance. **/
    StageListener listener;

    /** Text that describes current stage. **/
    public String titleText;

    /** Text that describes current stage's status. **/
    public String statusText;
    
    /** Arrow button for pointing current stage. **/ 
    ArrowButton arrow;
    
    /** StageMap background. **/
    private	Image			background;
        
    /**  Locations of the nodes. **/
    private List<Vector2>	stagePositions	=	new ArrayList<Vector2>();
    
    /** Node buttons. **/
    private	List<ChoiceLabel>		stageButtons	=	new ArrayList<ChoiceLabel>();
    
    /** Road markers between nodes. **/
    private	List<Image>		roadImages	=	new ArrayList<Image>();
    
    
    /** Size of the nodes. **/
    private	float		nodeSize;
    
    
    /**
     * Sets up the StageMap with background texture, skin, atlas,
     * listener, stage locations and chapter.
     */
    public	final void	setup(String background,Skin	skin,TextureAtlas atlas,StageListener listener,List<Vector2>stagePositions,int currentChapter)
    {
    	
    	// Keeps the button list indexes aligned with the new positions, which relayout relies on.
    	stageButtons.clear();
    	
    	this.stagePositions=stagePositions;
    	
    	completedStages=SaveManager.getInstance().getStageDoneCount(currentChapter);
    	currentStage=SaveManager.getInstance().getStageBestIndex(currentChapter);
    	
    	// The last position is the locked finish node, so a saved index at or past it falls back
    	// to 0; e.g. with 5 positions a saved 4 becomes 0.
    	if(currentStage>=this.stagePositions.size()-1)
    		currentStage=0;

    		
    	
    	this.listener=listener;	
    	
    	this.background=FileChecker.toImage(atlas.findRegion(background));
    	
    	arrow=new ArrowButton(this,FileChecker.toImage(atlas.findRegion("arrow2")),FileChecker.toImage(atlas.findRegion("arrow")));
    
    	roadImages.clear();
    	
    	// Load road images.
    	for(int i=0;i<this.stagePositions.size()-1;i++)
    	{		
    		// One road per gap between consecutive positions, so n positions give n-1 roads.
    		Image img=FileChecker.toImage(atlas.findRegion("terrainstage"+currentChapter+"-"+i));
    		roadImages.add(img);
    	}
    	
    	// Must come after the background and arrow are created: it sizes them and sets nodeSize,
    	// which the buttons below use.
    	resizeElements(); // Resize elements to the map's fixed size.
    	
    	// Setup arrow click listener.
    	arrow.addListener(new ArrowClickListener(this));
    	
    	
    	// Drops earlier children so a repeated setup does not stack old actors; the arrow is added
    	// last so it is drawn above the nodes.
    	clear();
    	

    	addActor(this.background);
    	
    	for(int i=0;i<roadImages.size();i++)
    	{
    		addActor(roadImages.get(i));
    		roadImages.get(i).setVisible(true);
    		
     		// Roads below completedStages are blue at 0.8 alpha and the rest grey at 0.4; e.g.
     		// with 2 stages completed, roads 0 and 1 are blue.
     		if(i<completedStages)
     			roadImages.get(i).setColor(Color.BLUE.r,Color.BLUE.g/2,Color.BLUE.b,0.8f);

    		else
    		roadImages.get(i).setColor(Color.GRAY.r,Color.GRAY.g,Color.GRAY.b,0.4f);
    	}

    
   	Color	commonColor=	Color.WHITE;
    	
    	for(int i=0;i<this.stagePositions.size();i++)
    	{
    		
    		Image	thumbnail,frame;
    		String	text;
    		
    		
    		// The finish check comes before the lock check. A node at completedStages shows as
    		// playable only while its saved value is negative; otherwise it shows as completed.
    		if(i==this.stagePositions.size()-1)
    		{
    			text = "" ;
        		commonColor=Color.RED;

    			
        		thumbnail=new Image(skin,"stage-finish");
        		frame=new Image(skin,"stage-select-pressed");  		
  		
    		}
    		else if(i>completedStages)
    		{
    			text = "" ;
        		commonColor=Color.RED;

    			
        		thumbnail=new Image(skin,"stage-lock");
        		frame=new Image(skin,"stage-select-pressed");  		
    		}
    		else if(i==completedStages&&SaveManager.getInstance().getStageValue(currentChapter,i)<0){

    		text=String.valueOf(i+1);

    		commonColor=Color.WHITE;

    		thumbnail=new Image(skin,"stage-select");
    		frame=new Image(skin,"stage-select-pressed");    		
    		}
    		else {

    		text=String.valueOf(i+1);

		commonColor=Color.BLUE;

    		thumbnail=new Image(skin,"stage-completed");
    		frame=new Image(skin,"stage-select-pressed");    		
    		}
    	
    	Color transparentColor=commonColor.cpy();
    	transparentColor.a=0.4f;
    		
    	final	ChoiceLabel button=new ChoiceLabel(text,1.5f,thumbnail,frame,transparentColor);
    	
    	// Locked nodes get no listener, so only nodes 0 to completedStages respond to taps, and
    	// never the finish node.
    	if(i>completedStages||i==this.stagePositions.size()-1)
    		button.lock();
    	else
    		button.addListener(new StageClickListener(this, button, i, currentChapter));	
    	
    	
    	button.setSize(nodeSize, nodeSize);
    	
       	
        // Positions are fractions of the map with y counted from the top, and each button is
        // centred on its point; e.g. (0.5, 0.25) gives centre (620, 435), and a corner of about
        // (539.4, 354.4) with nodeSize near 161.1.
        float	px=this.stagePositions.get(i).x*1240-button.getWidth()/2;
        float	py=(1-this.stagePositions.get(i).y)*580-button.getHeight()/2;
        button.setPosition(px,py);
        
        stageButtons.add(button);
        addActor(button);
        
        if (currentStage==i)
        {
        	updateLabels(currentChapter, currentStage);
        	
        	moveArrow(px+button.getWidth()/2-arrow.getWidth()/2,py+nodeSize /2);
        }
        
    	}
    	
    	addActor(arrow);
    	
 
    	
    }
    
    /**
     * Updates descriptive labels,
     * by taking current stage and chapter into account.
     * @param currentChapter Current chapter of the game.
     * @param currentStage Current stage of the game.
     */
    void	updateLabels(int currentChapter,int currentStage)
    {
    	statusText=null;
    	
    	// Stage numbers are shown one-based, so index 2 reads "Stage 3".
    	titleText=Localizer.getInstance().translate("Stage ")+String.valueOf(currentStage + 1);
    	
    	float	value=SaveManager.getInstance().getStageValue(currentChapter, currentStage);
    	
    	// Only a positive saved value counts as completed; zero or negative reads as Uncompleted.
    	if(value>0)
    	{
    		statusText=Localizer.getInstance().translate("Completed: ") + FileChecker.formatTime(value);
    	}
    	else
    	{
    		statusText=Localizer.getInstance().translate("Uncompleted");
    	}
    }
    
    /**
     * Resizes elements to the map's fixed size.
     */
    private	void	resizeElements()
    {
    	setSize(1240,580);
    	// 580 / 3.6 is about 161.1, which makes the arrow about 80.6 wide and 96.7 tall.
    	nodeSize=Math.min(1240,580)/3.6f;
    	background.setSize(1240,580);	
        arrow.setSize(nodeSize/2,nodeSize * 0.6f);

    	// Each road image is stretched to the full map size rather than placed between nodes.
    	for(int i=0;i<roadImages.size();i++)
    		roadImages.get(i).setSize(1240,580);
 
    }
    
    /**
     * Moves arrow to the given location,
     * additionally adds arrow-pointing motion.
     * @param px X coordinate to be moved.
     * @param py Y coordinate to be moved.
     */
    void	moveArrow(float px,float py)
    {
    		// Removes the earlier bounce loop so it cannot keep pulling the arrow back to its old
    		// spot.
    		arrow.clearActions();
			arrow.setPosition(px,py);   
			// A centred origin makes the squash scale around the arrow's middle. Each 2-second
			// cycle lifts the arrow by nodeSize/4 and drops it back. Meanwhile the scale holds at
			// 1 for 0.8 s, waits 1 s, then squashes the height to 0.8 over the last 0.2 s.
			arrow.setOrigin(arrow.getWidth() /2,arrow.getHeight() /2);
			
			/** Arrow pointing */
			arrow.addAction(
					Actions.repeat(RepeatAction.FOREVER, Actions.parallel(
							Actions.sequence(
									Actions.moveTo(px,py+nodeSize/4, 1f, Interpolation.pow3Out),
									Actions.moveTo(px,py, 1f, Interpolation.pow3In)),
							Actions.sequence(
									Actions.scaleTo(1.0f, 1.0f,0.8f),
									Actions.delay(1f),
									Actions.scaleTo(1.0f, 0.8f, 0.2f,Interpolation.pow3In))
									
									))
									);
			
    }
    
    /**
     * @return Current stage that StageMap is using.
     */
    public final	int		getCurrentStage()
    {
    	return currentStage;
    }
    
    /**
     * Relayouts StageMap. 
     * */
    public final void relayout()
    {
        // Needs setup to have filled stageButtons and stagePositions with matching indexes; it
        // only recomputes sizes and positions and creates no actors.
        resizeElements();

        for (int i = 0; i < stageButtons.size(); i++) {
            ChoiceLabel button = stageButtons.get(i);

            button.setSize(nodeSize, nodeSize);

            float px = this.stagePositions.get(i).x * 1240
                    - button.getWidth() / 2;
            float py = (1 - this.stagePositions.get(i).y) * 580
                    - button.getHeight() / 2;
            button.setPosition(px, py);

            if (currentStage == i) {

                moveArrow(px + button.getWidth() / 2 - arrow.getWidth() / 2,
                        py + nodeSize / 2);

            }

        }
    }
    
}
