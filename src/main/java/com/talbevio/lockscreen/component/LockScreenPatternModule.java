/*
 * Lays nine pattern dots out in a square grid centred on the rect, each with an icon shown once it
 * is chosen. A subclass makes the buttons and icons and turns touches into patternList, the
 * current line and calls to addLine() and handleBetweenCellConnection(). touchUp() joins the
 * chosen dots with commas, clears the grid and either compares the result with Settings.getPattern
 * or runs the two-drawing flow for a new pattern, reporting through the pattern bar.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.nitronation.R;
import com.talbevio.settings.Settings;

import java.util.ArrayList;

/**
 * 3 x 3 pattern dots, numbered 0..8 row by row from the top. The theme's module turns touches
 * into patternList; on touch up the drawn pattern is checked against the stored one, or, when
 * Settings asks for a new pattern, drawn twice and stored.
 */
public abstract class LockScreenPatternModule extends LockScreenComponent {

    public interface ResultInterface {
        void onSuccessPattern();
    }

    /** A straight line, from pos1 to pos2 (drawing coordinates). */
    public static class Line {
        /**
         * startX, startY, length and angle are filled in by normalizeLine() and are all that
         * drawLine() uses.
         */
        float x1, y1, x2, y2, startX, startY, length, angle;

        public void setPos1(float x, float y) { x1 = x; y1 = y; }
        public void setPos2(float x, float y) { x2 = x; y2 = y; }
    }

    /**
     * Not called in this class; results go through the abstract onSuccessPattern().
     */
    public ResultInterface resultInterface;
    protected Button[] patternButtons = new Button[9];
    protected Widget[] chosenIcons = new Widget[9];
    protected ArrayList<Integer> patternList = new ArrayList<>();
    /**
     * -1 while no dot is chosen; the current line is then not drawn.
     */
    protected int currentLineAttachIndex = -1;
    /**
     * Nothing here sets it; while it is false touchUp() ignores releases and returns false.
     */
    protected boolean waitTouchUp;
    protected float lineThickness;
    private final ArrayList<Line> lines = new ArrayList<>();
    private final Line currentLine = new Line();
    private TextureRegion lineRegion;
    private float dotRadius;
    private LockScreenPatternBar patternBar;
    /** The first drawing of a new pattern, until it is drawn again. */
    private String newPattern;

    public LockScreenPatternModule(Context context) {
        super(context);
    }

    protected abstract Button getPatternButton(int index, String texture_name, String buttonPressedTexture);

    protected abstract Widget getPatternChosenIcon(String texture_name);

    protected abstract void onSuccessPattern();

    public void setPatternBar(LockScreenPatternBar patternBar) {
        this.patternBar = patternBar;
    }

    @Override
    public void init(String res_name, Rect port, Rect land) {
        super.init(res_name, port, land);
        // Cells are square, a third of the rect's shorter side: a 600 x 900 rect gives cell 200
        // and a 600 x 600 grid centred on it, its top above the centre since y is up.
        float cell = Math.min(currentRect.width(), currentRect.height()) / 3f;
        float left = currentRect.exactCenterX() - cell * 1.5f, top = currentRect.exactCenterY() + cell * 1.5f;
        lineThickness = cell * 0.06f;
        lineRegion = new TextureRegion(LockScreenCash.getTexture(res_name + "_line.png"));
        for (int i = 0; i < 9; i++) {
            Button button = getPatternButton(i, res_name + "_stripes.png", res_name + "_dot.png");
            button.setAlignH(Widget.AlignHorizontal.Middle);
            button.setAlignV(Widget.AlignVertical.Center);
            button.setScaleToHeight(cell * 0.6f);
            button.setX(left + cell * (i % 3 + 0.5f));
            // Dot 5 is column 2, row 1, so with cell 200 it sits at left + 500 and top - 300.
            button.setY(top - cell * (i / 3 + 0.5f));
            patternButtons[i] = button;
            Widget icon = getPatternChosenIcon(res_name + "_dot.png");
            icon.setAlignH(Widget.AlignHorizontal.Middle);
            icon.setAlignV(Widget.AlignVertical.Center);
            icon.setX(button.getX());
            icon.setY(button.getY());
            chosenIcons[i] = icon;
        }
        // Taken from dot 0 after scaling and used for every dot.
        dotRadius = patternButtons[0].getWidth() / 2;
    }

    protected Line getCurrentLine() {
        return currentLine;
    }

    protected void setLineStart(Line line, int index) {
        line.setPos1(patternButtons[index].getX(), patternButtons[index].getY());
    }

    /**
     * Works out where the line is drawn: it starts at the edge of its first dot, and with
     * toDotEdge it also stops at the edge of the dot at its end.
     */
    protected void normalizeLine(Line line, boolean toDotEdge) {
        float dx = line.x2 - line.x1, dy = line.y2 - line.y1;
        float length = (float) Math.hypot(dx, dy);
        line.angle = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
        // Clamped at 0 when the ends are closer than the dot edges.
        line.length = Math.max(0, length - (toDotEdge ? 2 : 1) * dotRadius);
        // A zero-length line keeps its start at pos1 and avoids dividing by zero.
        float cut = length > 0 ? dotRadius / length : 0;
        line.startX = line.x1 + dx * cut;
        line.startY = line.y1 + dy * cut;
    }

    /** A fixed line between two joined dots. */
    protected void addLine(int from, int to) {
        Line line = new Line();
        setLineStart(line, from);
        line.setPos2(patternButtons[to].getX(), patternButtons[to].getY());
        normalizeLine(line, true);
        lines.add(line);
    }

    /** Joining two dots of a row, column or diagonal also joins the dot between them. */
    protected void handleBetweenCellConnection(int from, int to) {
        // Both sums are even only when a dot lies exactly between: 0 and 8 give 2 and 2, so middle
        // 4; 0 and 2 give middle 1; 0 and 5 give an odd row sum and return.
        int rows = from / 3 + to / 3, cols = from % 3 + to % 3;
        if (rows % 2 != 0 || cols % 2 != 0) return;
        int middle = rows / 2 * 3 + cols / 2;
        if (patternList.contains(middle)) return;
        // Only the segment from the first dot to the middle is added here, and the current line
        // now hangs from the middle.
        addLine(from, middle);
        patternButtons[middle].setState(Button.ButtonState.PRESSED);
        patternList.add(middle);
        currentLineAttachIndex = middle;
    }

    @Override
    public boolean touchUp(float screenX, float screenY, int pointer) {
        if (!waitTouchUp) return false;
        // Cleared first, so each drawing is judged on a single release.
        waitTouchUp = false;
        // Dots 0, 4 and 8 give "0,4,8".
        String pattern = TextUtils.join(",", patternList);
        Log.i("PatternModule", "pattern=" + pattern);
        clearPattern();
        if (Settings.isNeedNewPattern(context)) {
            // The first drawing is kept and the user asked to repeat it; a matching second one is
            // stored and succeeds; a different one is dropped and the flow starts over.
            if (newPattern == null) {
                newPattern = pattern;
                showMessage(LockScreenPatternBar.MESSAGE_INFO, R.string.lock_pattern_repeat);
            } else if (newPattern.equals(pattern)) {
                Settings.setPattern(context, pattern);
                onSuccessPattern();
            } else {
                newPattern = null;
                showMessage(LockScreenPatternBar.MESSAGE_ERROR, R.string.lock_pattern_mismatch);
            }
        } else if (pattern.equals(Settings.getPattern(context))) {
            onSuccessPattern();
        } else {
            showMessage(LockScreenPatternBar.MESSAGE_ERROR, R.string.lock_pattern_wrong);
        }
        return true;
    }

    private void clearPattern() {
        patternList.clear();
        lines.clear();
        currentLineAttachIndex = -1;
        for (Button button : patternButtons)
            button.setState(Button.ButtonState.NORMAL);
    }

    private void showMessage(int kind, int stringId) {
        if (patternBar != null)
            patternBar.showMessage(kind, context.getString(stringId));
    }

    @Override
    public void draw(SpriteBatch spriteBatch, Camera camera) {
        for (Button button : patternButtons)
            button.render(spriteBatch);
        // Reset so the lines show the texture's own colours, whatever colour the batch was left
        // with.
        spriteBatch.setColor(Color.WHITE);
        for (Line line : lines)
            drawLine(spriteBatch, line);
        if (currentLineAttachIndex != -1)
            drawLine(spriteBatch, currentLine);
        for (int i : patternList)
            chosenIcons[i].render(spriteBatch);
    }

    private void drawLine(SpriteBatch batch, Line line) {
        // The origin (0, lineThickness / 2) is the line's start at the middle of its thickness, so
        // the strip is rotated about startX, startY and centred on them, length long and
        // lineThickness thick.
        batch.draw(lineRegion, line.startX, line.startY - lineThickness / 2, 0, lineThickness / 2,
                line.length, lineThickness, 1, 1, line.angle);
    }
}
