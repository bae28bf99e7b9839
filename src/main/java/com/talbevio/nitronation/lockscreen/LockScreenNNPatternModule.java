/*
 * Pattern-unlock module that uses PatternButtonNN dots and draws chosen dots as opaque white
 * circles. touchDown adds every dot under the finger to patternList and attaches the live line to
 * it. touchMove clamps the finger to currentRect, drags the live line's end, and joins each dot
 * not yet in patternList with a fixed line and a sound. A successful pattern is passed on to
 * resultInterface when one is set.
 */
package com.talbevio.nitronation.lockscreen;

import android.content.Context;
import android.util.Log;

import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.Circle;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.component.LockScreenPatternModule;
import com.talbevio.sounds.MediaPlayerManager;
import com.talbevio.sounds.SoundsType;
import com.badlogic.gdx.Gdx;

public class LockScreenNNPatternModule extends LockScreenPatternModule {

	public LockScreenNNPatternModule(Context context) {
		super(context);
		Log.i("LockScreenNNPattern", "LockScreenNNPatternModule");
	}

	@Override
	public boolean touchDown(float screenX, float screenY, int pointer) {
		// The loop does not stop at the first hit. If several buttons contain the point, each one
		// is added, and the last becomes currentLineAttachIndex.
		boolean is_touched=false;
		waitTouchUp=false;

		for(int i=0; i<patternButtons.length; i++){
			if(patternButtons[i].touchDown(screenX, screenY)){
				Log.v("PatternModule", "touched="+i);
				is_touched=true;
				MediaPlayerManager.playSound(context, SoundsType.PATTERN_DOT_TAP_SOUND);
				patternList.add(i);
				currentLineAttachIndex=i;

				setLineStart(getCurrentLine(), i);
				// The line uses bottom-up coordinates while touch input is top-down. For example,
				// a height of 1920 and a screenY of 100 gives y 1820.
				getCurrentLine().setPos2(screenX, Gdx.graphics.getHeight()-screenY);
				normalizeLine(getCurrentLine(), false);

				waitTouchUp=true;
			}
		}

		return is_touched;
	}

	@Override
	protected Button getPatternButton(int index, String texture_name, String buttonPressedTexture) {
		// index and both texture names are ignored, so every dot is the same kind of button.
		return new PatternButtonNN();
	}
	
	@Override
	public boolean touchMove(float screenX, float screenY, int pointer) {
		// -1 means no dot has been touched yet, so a drag that did not start on a dot changes
		// nothing.
		if(currentLineAttachIndex==-1) return false;

		if (screenX<currentRect.left)
			screenX=currentRect.left;
		if (screenX>currentRect.right)
			screenX=currentRect.right;
		// The vertical check uses the flipped value, then sets screenY so that the flipped value
		// lands exactly on the edge. For example, height 1920 with top 200 puts screenY at 1720.
		if(Gdx.graphics.getHeight()-screenY<currentRect.top)
			screenY=Gdx.graphics.getHeight()-currentRect.top;
		if(Gdx.graphics.getHeight()-screenY>currentRect.bottom)
			screenY=Gdx.graphics.getHeight()-currentRect.bottom;

		setLineStart(getCurrentLine(), currentLineAttachIndex);
		getCurrentLine().setPos2(screenX, Gdx.graphics.getHeight()-screenY);
		normalizeLine(getCurrentLine(), false);

		for(int i=0; i<patternButtons.length; i++){

			// patternList.contains stops a dot from being joined twice.
			// handleBetweenCellConnection runs before addLine, and both use the previous attach
			// index, which is only then moved to i.
			if(!patternList.contains(i) && patternButtons[i].touchDown(screenX, screenY)){
				Log.v("PatternModule", "touched="+i);
				handleBetweenCellConnection(currentLineAttachIndex, i);
				addLine(currentLineAttachIndex, i);
				MediaPlayerManager.playSound(context, SoundsType.PATTERN_CONNECTION);
				patternList.add(i);
				currentLineAttachIndex=i;
				setLineStart(getCurrentLine(), i);
				getCurrentLine().setPos2(screenX, Gdx.graphics.getHeight()-screenY);
				normalizeLine(getCurrentLine(), false);

			}
		}

		// Always returns false, even when a dot was joined during this move.
		return false;
	}

	@Override
	protected void onSuccessPattern() {
		if(resultInterface!=null)
			resultInterface.onSuccessPattern();
	}

	@Override
	protected Widget getPatternChosenIcon(String texture_name) {
		// The circle is sized from lineThickness and colored fully opaque white, so the texture
		// name is ignored.
		Circle circle = new Circle(lineThickness, 100);
		circle.setColor(1,1,1,1);
		return circle;
	}
}
