/*
 * Extends the lock screen pattern bar so that a two-word message appears as two labels sliding in
 * from opposite edges to meet at the center. updateComponent builds the extra label next to the
 * base one, draw renders it after the base bar, and barAnimation picks either the split animation
 * or the base one. The extra label exists only after updateComponent has run with needUpdate set.
 * Until then, a single-word message goes to the base animation and a two-word message is not
 * animated at all.
 */
package com.talbevio.nitronation.lockscreen;

import android.content.Context;
import android.util.Log;

import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.FadeWidget;
import com.talbevio.graphics.animations.MoveToWidget;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.animations.SetVisible;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Text;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.component.LockScreenPatternBar;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PatternBarNN extends LockScreenPatternBar {

    public PatternBarNN(Context context) {
        super(context);
    }

    @Override
    public void draw(SpriteBatch spriteBatch, Camera cameraUI) {
        // The second label is drawn after the base bar so it sits on top; it stays null until
        // updateComponent builds it.
        super.draw(spriteBatch, cameraUI);
        if (secondText != null)
            secondText.render(spriteBatch);
    }

    /**
     * Holds the first word of a two-word message; the inherited text holds the second.
     */
    Text secondText;
    @Override
    protected void updateComponent() {
        if (needUpdate){
            // The base update runs before the label is built, since the label takes its y from the
            // base text.
            super.updateComponent();
            // Built with fontTime and kept hidden until a two-word message arrives; barAnimation
            // replaces the placeholder string.
            secondText = new Text(fontTime,"2");
            secondText.setAlignV(Widget.AlignVertical.Center);
            secondText.setAlignH(Widget.AlignHorizontal.Middle);
            secondText.setY(text.getY());
            secondText.setVisible(false);
        }
    }

    @Override
    protected void barAnimation(int id, String str, Sprite sprite){
        Log.i("PatternBar", "barAnimation str= "+str);
        // Splits on single spaces: "12 34" gives two parts, while "12  34" (two spaces) gives
        // three with an empty middle and so falls back to the base animation.
        String strings[] = str.split(" ");
        Log.e("PatternBar", "strings="+strings.toString());
        if (strings.length != 2) {
            // Hiding the second label keeps a word left over from an earlier split message from
            // showing beside a single-word one.
            if (secondText != null) secondText.setVisible(false);
            super.barAnimation(id, str, sprite);
            return;
        }
        // If any of the three widgets is null, nothing is animated and the base animation is not
        // run either.
        if (text != null && secondText!=null && sprite!=null) {
            Log.i("PatternBar", "new barAnimation");

            Log.i("PatternBar", "new barAnimation strings[0]="+strings[0]);
            Log.i("PatternBar", "new barAnimation strings[1]="+strings[1]);
            // The first word goes to the right-aligned label, so its right edge ends at the
            // center, and the second goes to the left-aligned label, whose left edge starts there.
            secondText.setString(strings[0]);
            text.setString(strings[1]);
            text.setAlignH(Widget.AlignHorizontal.Left);
            secondText.setAlignH(Widget.AlignHorizontal.Right);

            // Vertical center of the rect shifted by textShiftY heights: top 0, height 80 and
            // textShiftY 0.1 give y = 40 + 8 = 48.
            float y = currentRect.top + currentRect.height() / 2 + textShiftY * currentRect.height();
            int xCenter = (int)(currentRect.left + currentRect.width()/2);


            final float toX1 = currentRect.left;
            // Stop points lie half a space width either side of the center: left 100, width 200
            // and a space width of 10 give xCenter 200, so the first word stops at 195 and the
            // second at 205, starting from 100 and 300.
            final float toPositionX1 = xCenter - text.getFont().getSpaceWidth() / 2f;

            final float toX2 = currentRect.right;
            final float toPositionX2 = xCenter + text.getFont().getSpaceWidth() / 2f;

            // Both labels start fully opaque at the rect edges they slide in from and back out to.
            text.setX(toX2);
            text.setY(y);
            text.setAlpha(1f);
            text.setVisible(true);

            secondText.setX(toX1);
            secondText.setY(y);
            secondText.setAlpha(1f);
            secondText.setVisible(true);


            // The sprite starts transparent but visible so the first FadeWidget can bring it in.
            sprite.setAlpha(0);
            sprite.setVisible(true);

            animationManager.clear();
            // All three sequences use the same show, hold and hide durations, so the sprite fade
            // and both label slides stay in step; each sequence ends by hiding its widget.
            animationManager.addAnimation(new Sequence(
                    new FadeWidget(durationShow, 1, sprite),
                    new Delay(durationHold),
                    new FadeWidget(durationHide, 0, sprite),
                    new SetVisible(SetVisible.VisibleMode.HIDE, sprite)));
            animationManager.addAnimation(new Sequence(
                    new MoveToWidget(durationShow,toPositionX2,y, text),
                    new Delay(durationHold),
                    new MoveToWidget(durationHide,toX2,y,text),
                    new SetVisible(SetVisible.VisibleMode.HIDE, text)));
            animationManager.addAnimation(new Sequence(
                    new MoveToWidget(durationShow,toPositionX1,y, secondText),
                    new Delay(durationHold),
                    new MoveToWidget(durationHide,toX1,y,secondText),
                    new SetVisible(SetVisible.VisibleMode.HIDE, secondText)));
        }
    }

}
