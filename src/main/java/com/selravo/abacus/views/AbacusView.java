/*
 * Draws an abacus as a custom View: NB_BARS horizontal bars, each holding NB_BALLS balls split
 * between a left group and a right group, with the number formed by the right-side counts shown as
 * text. onSizeChanged sizes balls and bars from the view size. Each draw then recomputes the
 * rectangles of the resting balls into ballsLeft and ballsRight, which onTouchEvent hit-tests, so
 * touches only find balls after a layout and a draw. A touch starts a background thread that
 * slides the touched ball, and every ball between it and the middle, to the other side 10 pixels
 * per step, posting invalidate after each step. The left count drops when a move starts and the
 * right count rises when it lands, while savedNbBallsLeft and savedNbBallsRight already hold the
 * final counts for instance state.
 */
package com.selravo.abacus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.selravo.abacus.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class represents an Abacus counter on an Android View.
 *
 * There is an animation on a ball when user touches the screen.
 */
public class AbacusView extends View implements Abacus {
    // The number of bars
    private int NB_BARS = 8;
    // The number of balls by bar
    private int NB_BALLS = 10;
    // Width of the view
    private int width;
    // Height of the view
    private int height;
    // X margin for the view
    private float marginX = 8.0F;
    // Y margin for the view
    private float marginY = 35.0F;
    // Width of a bar of the abacus
    private float barWidth;
    // Thickness of a bar
    private float barThick;
    // Radius of a ball
    private float ballRadius;
    // Delay in milliseconds between two animation steps
    private int MOVE_SPEED = 10;
    // Paint object for the description
    private Paint paintNumber;
    /**
     * Text height in dp, converted to pixels in the constructor before the paint uses it.
     */
    private float textSize = 18.0F;
    /**
     * Reused by drawNumber to receive the measured text bounds.
     */
    private Rect bounds = new Rect();

    private Paint paintBar;
    /**
     * Shared by every ball; drawBalls sets its color per bar before drawing that bar's balls,
     * moving ones included.
     */
    private Paint paintBall;

    // Colors used for the balls of the bars
    private static final int[] COLORS = {Color.parseColor("#F44336"), Color.parseColor("#2196F3"),
            Color.parseColor("#4CAF50"), Color.parseColor("#FFD232")};
    /**
     * Cursor into COLORS while the constructor assigns bar colors; it wraps back to 0 after the
     * last color.
     */
    private int index = 0;
    /**
     * Balls resting on the left of each bar, lowered as soon as a move leaves, so drawBalls stops
     * placing balls in flight.
     */
    private int[] nbBallsLeft;
    /**
     * Balls resting on the right of each bar, raised only when a move into it lands; during a move
     * the two counts sum to less than NB_BALLS.
     */
    private int[] nbBallsRight;
    /**
     * Rectangles of the left balls, index 0 at the left edge; they are refreshed on each draw only
     * below the count, are hit-tested by touches, and are the objects an animation moves.
     */
    private RectF[][] ballsLeft;
    /**
     * Rectangles of the right balls, index 0 at the right edge, handled like ballsLeft.
     */
    private RectF[][] ballsRight;
    /**
     * Per bar, the free slot just after the last left ball, recomputed on each draw; right-to-left
     * moves stop there.
     */
    private RectF[] nextBallLeft;
    /**
     * Per bar, the free slot just after the last right ball; left-to-right moves stop there.
     */
    private RectF[] nextBallRight;
    private int[] ballColors;
    private float spaceBetweenBalls = 1.0F;
    // Temp for oval
    private RectF tmpForOval = new RectF();
    /**
     * Per-bar counts with every started move already applied; each move subtracts from one array
     * and adds the same amount to the other.
     */
    private int[] savedNbBallsLeft;
    private int[] savedNbBallsRight;
    // Moving balls stored by bar
    private SparseArray<ArrayList<RectF>> movingBall = new SparseArray<ArrayList<RectF>>();

    // Constructor
    public AbacusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // NB_BARS and MOVE_SPEED are read through Utils by key, given their starting values; every
        // per-bar array below is sized from NB_BARS, so it has to be read first.
        this.NB_BARS = Utils.getPreferenceValue("nb_bars", NB_BARS, context);
        this.MOVE_SPEED = Utils.getPreferenceValueInt("move_speed", MOVE_SPEED, context);
        nbBallsLeft = new int[this.NB_BARS];
        nbBallsRight = new int[this.NB_BARS];

        ballsLeft = new RectF[this.NB_BARS][];
        ballsRight = new RectF[this.NB_BARS][];

        nextBallLeft = new RectF[this.NB_BARS];
        nextBallRight = new RectF[this.NB_BARS];

        ballColors = new int[this.NB_BARS];

        savedNbBallsLeft = new int[this.NB_BARS];
        savedNbBallsRight = new int[this.NB_BARS];

        textSize = Utils.convertDpToPixel(textSize, context);

        paintNumber = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintNumber.setStyle(Paint.Style.FILL);
        paintNumber.setColor(Color.BLACK);
        paintNumber.setTextSize(textSize);

        paintBar = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBar.setStyle(Paint.Style.FILL);
        paintBar.setColor(Color.parseColor("#C4C4C4"));

        paintBall = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBall.setStyle(Paint.Style.FILL);
        paintBall.setColor(Color.RED);

        // Margins and gap become pixels here, before onSizeChanged derives the ball radius from
        // them.
        marginX = Utils.convertDpToPixel(marginX, context);
        marginY = Utils.convertDpToPixel(marginY, context);
        spaceBetweenBalls = Utils.convertDpToPixel(spaceBetweenBalls, context);

        // Every bar starts with all balls on the left, so the first value shown is 0; the RectF
        // objects are allocated once and only reset afterwards.
        for (int i = 0; i < NB_BARS; i++) {
            nextBallLeft[i] = new RectF();
            nextBallRight[i] = new RectF();
            ballsLeft[i] = new RectF[NB_BALLS];
            ballsRight[i] = new RectF[NB_BALLS];

            for (int j = 0; j < NB_BALLS; j++) {
                ballsLeft[i][j] = new RectF();
                ballsRight[i][j] = new RectF();
            }

            // An empty list means no move is running on this bar; onTouchEvent and raz skip bars
            // whose list is not empty.
            movingBall.put(i, new ArrayList<RectF>());

            nbBallsLeft[i] = NB_BALLS;
            nbBallsRight[i] = 0;
            savedNbBallsLeft[i] = NB_BALLS;
            savedNbBallsRight[i] = 0;
            // Colors go from the bottom bar upward and cycle: with 8 bars, bars 7 and 3 get the
            // first color, bars 6 and 2 the second, and so on.
            ballColors[NB_BARS - i - 1] = COLORS[index];
            index++;

            if (index >= COLORS.length) {
                index = 0;
            }
        }
    }

    /**
     * Function called when the view size changes
     * @param w width
     * @param h height
     * @param oldw oldw
     * @param oldh oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // One side's balls fill three quarters of the bar, less half a margin and the gaps: w =
        // 1000, marginX = 16 and gap = 2 give barWidth 968, widthForBalls 726 − 8 − 18 = 700 and
        // radius 35.
        barWidth = width - (marginX * 2);
        float widthForBalls = (barWidth * 3 / 4) - (marginX / 2) - (spaceBetweenBalls) * (NB_BALLS - 1);
        ballRadius = widthForBalls / NB_BALLS / 2;
        // Thickness is a third of the width-based radius and is not reduced by the height cap
        // below.
        barThick = ballRadius / 3;

        // Bars sit 4 radii apart, so height also caps the radius: h = 1000, marginY = 70 and 8
        // bars give 860 / 30 ≈ 28.7, which replaces 35.
        float tmpRadius = (height - (marginY * 2)) / ((NB_BARS * 2 - 1) * 2);
        if (Float.compare(tmpRadius, ballRadius) < 0) {
            ballRadius = tmpRadius;
        }
    }

    /**
     * Draw the view
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Bars are drawn before the balls so the balls cover them, and the number comes last.
        drawBars(canvas);
        drawBalls(canvas);
        drawNumber(canvas);
    }

    /**
     * Draw the view - bars of the abacus counter
     * @param canvas
     */
    private void drawBars(Canvas canvas) {
        for (int j = 0; j < NB_BARS; j++) {
            // Bar j is a strip barThick tall whose top lies 4 radii below that of bar j − 1.
            canvas.drawRect(marginX, marginY + ballRadius * 4 * j, barWidth + marginX, marginY + ballRadius * 4 * j + barThick, paintBar);
        }
    }

    /**
     * Draw the view - balls of the abacus counter
     * @param canvas
     */
    private void drawBalls(Canvas canvas) {
        for (int j = 0; j < NB_BARS; j++) {
            paintBall.setColor(ballColors[j]);

            // The loop runs one past the count; the extra position is not drawn but stored as the
            // bar's next free slot.
            for (int i = 0; i < nbBallsLeft[j] + 1; i++) {
                // Left ball i starts 1.5 margins from the left edge, each later ball one diameter
                // plus one gap further right; the vertical bounds center it on the bar strip.
                float left = marginX + (marginX / 2) + (i * ballRadius * 2) + (i * spaceBetweenBalls);
                float top = marginY + ballRadius * 4 * j + barThick / 2 - ballRadius;
                float right = left + (ballRadius * 2);
                float bottom = marginY + ballRadius * 4 * j + barThick / 2 + ballRadius;
                tmpForOval.set(left, top, right, bottom);

                // Only resting balls get their rectangle reset, so balls handed to a running move
                // keep the coordinates the animation thread gives them.
                if (i < nbBallsLeft[j]) {
                    canvas.drawOval(tmpForOval, paintBall);
                    ballsLeft[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                } else {
                    nextBallLeft[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                }
            }

            for (int i = 0; i < nbBallsRight[j] + 1; i++) {
                // Mirrored: right ball i counts inward from 1.5 margins off the right edge.
                float right = width - marginX - (marginX / 2) - (i * ballRadius * 2) - (i * spaceBetweenBalls);
                float top = marginY + ballRadius * 4 * j + barThick / 2 - ballRadius;
                float left = right - (ballRadius * 2);
                float bottom = marginY + ballRadius * 4 * j + barThick / 2 + ballRadius;
                tmpForOval.set(left, top, right, bottom);

                if (i < nbBallsRight[j]) {
                    canvas.drawOval(tmpForOval, paintBall);
                    ballsRight[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                } else {
                    nextBallRight[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                }
            }

            // Balls in flight are drawn from the shared list under the lock the animation thread
            // takes to clear it.
            synchronized (movingBall) {
                ArrayList<RectF> toMove = movingBall.get(j);
                if (!toMove.isEmpty()) {
                    for (RectF r : toMove) {
                        canvas.drawOval(r, paintBall);
                    }
                }
            }

        }
    }

    /**
     * Draw the View - Number description in this case
     * @param canvas
     */
    private void drawNumber(Canvas canvas) {
        String number = number();
        paintNumber.getTextBounds(number, 0, number.length(), bounds);
        // Centers the text horizontally, and centers its measured height on the middle of the
        // bottom margin.
        canvas.drawText(number, width / 2 - bounds.width() / 2, height - marginY / 2 + bounds.height() / 2, paintNumber);
    }

    /**
     * Move balls from left to right
     * @param bar
     * @param i
     */
    private void moveLeftToRight(final int bar, int i) {
        // Left ball i moves with every left ball after it, toward the middle: with 10 left balls
        // and i = 7, balls 7, 8 and 9 move and nbBalls is 3.
        final int nbBalls = nbBallsLeft[bar] - i;

        savedNbBallsLeft[bar] -= nbBalls;
        savedNbBallsRight[bar] += nbBalls;

        final ArrayList<RectF> toMove = movingBall.get(bar);

        // These are the same objects held in ballsLeft, so stepping them moves what drawBalls
        // paints from the list.
        for (int j = i; j < nbBallsLeft[bar]; j++) {
            toMove.add(ballsLeft[bar][j]);
        }

        // The last ball added leads the group to the right and decides when the move stops.
        final RectF lastLeft = toMove.get(toMove.size() - 1);

        // Lowering the count now keeps drawBalls from resetting the moving rectangles and moves
        // nextBallLeft to the freed slot.
        nbBallsLeft[bar] -= nbBalls;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each step shifts every moving ball 10 pixels and waits MOVE_SPEED ms, until the
                // leading ball's left edge reaches the right side's free slot.
                while (lastLeft.left < nextBallRight[bar].left) {
                    for (RectF r : toMove) {
                        r.left += 10;
                        r.right += 10;
                    }

                    // invalidate has to run on the UI thread, so each step posts it through the
                    // view.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });

                    try {
                        Thread.sleep(MOVE_SPEED);
                    } catch (InterruptedException e) {}
                }

                // Only now do the balls count as on the right, so the number changes when the move
                // lands.
                nbBallsRight[bar] += nbBalls;

                synchronized (movingBall) {
                    // Clearing the list ends the move, letting touches and raz act on this bar
                    // again.
                    movingBall.get(bar).clear();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Move balls from right to left
     * @param bar
     * @param i
     */
    private void moveRightToLeft(final int bar, int i) {
        // Mirror of moveLeftToRight: right balls are indexed from the right edge, so ball i and
        // every right ball further left move.
        final int nbBalls = nbBallsRight[bar] - i;

        savedNbBallsLeft[bar] += nbBalls;
        savedNbBallsRight[bar] -= nbBalls;

        final ArrayList<RectF> toMove = movingBall.get(bar);

        for (int j = i; j < nbBallsRight[bar]; j++) {
            toMove.add(ballsRight[bar][j]);
        }

        final RectF lastRight = toMove.get(toMove.size() - 1);

        nbBallsRight[bar] -= nbBalls;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The last ball added is the group's leftmost; the move runs until its right edge
                // reaches the left side's free slot.
                while (lastRight.right > nextBallLeft[bar].right) {
                    for (RectF r : toMove) {
                        r.left -= 10;
                        r.right -= 10;
                    }

                    post(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });

                    try {
                        Thread.sleep(MOVE_SPEED);
                    } catch (InterruptedException e) {}
                }

                nbBallsLeft[bar] += nbBalls;

                synchronized (movingBall) {
                    movingBall.get(bar).clear();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Method from Abacus interface
     *
     * @return a number represented by the abacus counter
     */
    @Override
    public String number() {
        long number = 0;
        for (int i = 0; i < NB_BARS; i++) {
            // The top bar is the most significant digit: with 8 bars, 3 right balls on bar 0 add 3
            // × 10^7; a bar with all 10 balls adds ten times its place, like one ball on the bar
            // above.
            number += (nbBallsRight[i] * (Math.pow(10, NB_BARS - i -1)));
        }

        // Uses the default locale's grouping, such as 30,000,000 in an English locale.
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(number);
    }

    /**
     * Method from Abacus interface
     */
    @Override
    public void raz() {
        // Only bars with balls on the right start a move. Index 0 sends all of them back. As with
        // touches, a bar whose balls are still moving is left to its running thread.
        for (int j = 0; j < NB_BARS; j++) {
            if (nbBallsRight[j] > 0 && movingBall.get(j).isEmpty()) {
                moveRightToLeft(j, 0);
            }
        }
    }

    /**
     * Method called when user is touching the view
     *
     * @param event
     * @return true, the event is always consumed
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a first finger or an extra finger going down is handled, at that pointer's
        // coordinates, so several fingers can start moves on different bars.
        final int action = MotionEventCompat.getActionMasked(event);
        float xPos;
        float yPos;

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                xPos = MotionEventCompat.getX(event, pointerIndex);
                yPos = MotionEventCompat.getY(event, pointerIndex);

                for (int i = 0; i < NB_BARS; i++) {
                    // Bars with a running move are skipped, so a touch never starts a second move
                    // on the same bar.
                    if (movingBall.get(i).isEmpty()) {
                        // Hit-testing uses rectangles from the last draw; before it they are empty
                        // and nothing matches.
                        for (int j = 0 ; j < nbBallsLeft[i] ; j++) {
                            if (ballsLeft[i][j].contains(xPos, yPos)) {
                                // The move drops the count to j, which ends this loop.
                                moveLeftToRight(i, j);
                            }
                        }

                        for (int j = 0 ; j < nbBallsRight[i] ; j++) {
                            if (ballsRight[i][j].contains(xPos, yPos)) {
                                moveRightToLeft(i, j);
                            }
                        }
                    }
                }
                break;
            }
        }

        // Every event is consumed, including moves and releases, which are otherwise ignored.
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // The parent's state is nested under its own key, so onRestoreInstanceState can unwrap it.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // The saved counts are the targets, so a state saved mid-animation keeps the final
        // positions.
        bundle.putIntArray("nbBallsLeft", savedNbBallsLeft);
        bundle.putIntArray("nbBallsRight", savedNbBallsRight);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            int[] restoredLeft = bundle.getIntArray("nbBallsLeft");
            int[] restoredRight = bundle.getIntArray("nbBallsRight");

            if (restoredLeft != null) {
                if (restoredRight != null) {
                    // Counts apply only if both arrays exist and match the current bar count;
                    // otherwise the starting counts stay. Balls are placed directly, without
                    // animation.
                    if (restoredLeft.length == NB_BARS && restoredRight.length == NB_BARS) {
                        // The restored arrays become the targets themselves, so later moves update
                        // them.
                        savedNbBallsLeft = restoredLeft;
                        savedNbBallsRight = restoredRight;
                        for (int i = 0; i < NB_BARS; i++) {
                            nbBallsLeft[i] = savedNbBallsLeft[i];
                            nbBallsRight[i] = savedNbBallsRight[i];
                        }
                    }
                }
            }

            // The parent gets back the state it saved rather than the bundle; a state that is not
            // a Bundle is passed on unchanged.
            state = bundle.getParcelable("superState");
        }

        super.onRestoreInstanceState(state);
    }
}
