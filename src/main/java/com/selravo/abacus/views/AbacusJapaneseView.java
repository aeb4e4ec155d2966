/*
 * Draws a horizontal soroban-style abacus and animates its beads when they are tapped. Each bar
 * has a four-bead section left of a vertical separator, where each bead worth one counts when
 * pushed against the separator, and a one-bead section right of it, where the bead counts five
 * when against the separator. Touches hit-test the bead rectangles recorded during the last draw,
 * and a move method starts a worker thread that slides the beads and posts redraws until they
 * reach the empty slot computed by drawBalls. Live counts drive drawing and the displayed number,
 * while the saved counts hold each move's final result and are what instance state persists.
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
 * Fills its whole area, with bars stacked top to bottom and the formatted value drawn in the
 * bottom margin.
 */
public class AbacusJapaneseView extends View implements Abacus {

    /**
     * Bar colours, cycled from the bottom bar upward, so the lowest bar gets the first entry.
     */
    private static final int[] COLORS = new int[] { Color.parseColor( "#F44336"),
                                                    Color.parseColor("#2196F3"),
                                                    Color.parseColor("#4CAF50"),
                                                    Color.parseColor("#FFD232")};

    /**
     * Set in onSizeChanged as the largest radius that fits both the bar width and the view height;
     * every vertical position is a multiple of it.
     */
    private float ballRadius;
    private float barWidth, barThick, barSeparatorX;
    /**
     * NB_BARS may be replaced by a preference in the constructor; NB_BALLS and NB_BALLS2 size the
     * per-bar rectangle arrays.
     */
    private int NB_BARS = 8, NB_BALLS = 4, NB_BALLS2 = 1;
    private float textSize = 18;
    private Rect bounds = new Rect();
    private int width, height;
    private float spaceBetweenBalls = 1, marginX = 8, marginY = 35;
    private RectF tmpForOval = new RectF();
    private Paint paintNumber, paintBar, paintBall;
    /**
     * One list per bar of the four-bead rectangles currently sliding; a non-empty list marks that
     * section as animating and makes onTouchEvent and raz ignore it.
     */
    private SparseArray<ArrayList<RectF>> movingBall = new SparseArray<ArrayList<RectF>>();
    private SparseArray<ArrayList<RectF>> movingBall2 = new SparseArray<ArrayList<RectF>>();
    /**
     * Per bar: nbBallsLeft beads rest at the left end and nbBallsRight against the separator;
     * nbBallsLeft2 beads rest against the separator and nbBallsRight2 at the right end.
     */
    private int[] nbBallsLeft, nbBallsRight, nbBallsLeft2, nbBallsRight2;
    /**
     * Hit rectangles refreshed by drawBalls for resting beads only; index 0 is the bead at the
     * outer end of each packed group.
     */
    private RectF[][] ballsLeft, ballsRight, ballsLeft2, ballsRight2;
    /**
     * Rectangle of the first free slot beyond each packed group, rewritten on every draw and used
     * by the move threads as the stopping point.
     */
    private RectF[] nextBallLeft, nextBallRight, nextBallLeft2, nextBallRight2;
    private int[] ballColors;
    private int currentColor = 0, MOVE_SPEED = 10;
    /**
     * Counts each bar will have once its running animations end; they change when a move starts,
     * so a save taken mid-animation stores the final layout.
     */
    private int[] savedNbBallsLeft, savedNbBallsRight, savedNbBallsLeft2, savedNbBallsRight2;

    /**
     * NB_BARS has to be read before any array is allocated, because every per-bar array is sized
     * from it.
     */
    public AbacusJapaneseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        NB_BARS = Utils.getPreferenceValue("nb_bars",NB_BARS, context);
        MOVE_SPEED = Utils.getPreferenceValueInt("move_speed",MOVE_SPEED, context);

        nbBallsLeft = new int[NB_BARS];
        nbBallsRight = new int[NB_BARS];
        nbBallsLeft2 = new int[NB_BARS];
        nbBallsRight2 = new int[NB_BARS];

        ballsLeft = new RectF[NB_BARS][];
        ballsRight = new RectF[NB_BARS][];
        ballsLeft2 = new RectF[NB_BARS][];
        ballsRight2 = new RectF[NB_BARS][];

        nextBallLeft = new RectF[NB_BARS];
        nextBallRight = new RectF[NB_BARS];
        nextBallLeft2 = new RectF[NB_BARS];
        nextBallRight2 = new RectF[NB_BARS];

        ballColors = new int[NB_BARS];

        savedNbBallsLeft = new int[NB_BARS];
        savedNbBallsRight = new int[NB_BARS];
        savedNbBallsLeft2 = new int[NB_BARS];
        savedNbBallsRight2 = new int[NB_BARS];

        // Dimensions are given in dp and turned into pixels here, so layout math in onSizeChanged
        // works in pixels.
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

        marginX  = Utils.convertDpToPixel(marginX, context);
        marginY  = Utils.convertDpToPixel(marginY, context);
        spaceBetweenBalls  = Utils.convertDpToPixel(spaceBetweenBalls, context);

        for (int i = 0; i < NB_BARS; i++) {
            nextBallLeft[i] = new RectF();
            nextBallRight[i] = new RectF();

            nextBallLeft2[i] = new RectF();
            nextBallRight2[i] = new RectF();

            ballsLeft[i] = new RectF[NB_BALLS];
            ballsRight[i] = new RectF[NB_BALLS];

            ballsLeft2[i] = new RectF[NB_BALLS2];
            ballsRight2[i] = new RectF[NB_BALLS2];

            for (int j = 0; j < NB_BALLS; j++) {
                ballsLeft[i][j] = new RectF();
                ballsRight[i][j] = new RectF();
            }

            for (int j = 0; j < NB_BALLS2; j++) {
                ballsLeft2[i][j] = new RectF();
                ballsRight2[i][j] = new RectF();
            }

            movingBall.put(i, new ArrayList<RectF>());
            movingBall2.put(i, new ArrayList<RectF>());

            // Start state reads zero on every bar: four beads away from the separator on the left
            // and the five-bead away from it on the right.
            nbBallsLeft[i] = NB_BALLS;
            nbBallsRight[i] = 0;

            nbBallsLeft2[i] = 0;
            nbBallsRight2[i] = NB_BALLS2;

            savedNbBallsLeft[i] = NB_BALLS;
            savedNbBallsRight[i] = 0;

            savedNbBallsLeft2[i] = 0;
            savedNbBallsRight2[i] = NB_BALLS2;

            // Colours are assigned from the last bar backwards, e.g. with 8 bars bar 7 gets the
            // first colour, bar 6 the second, and bar 3 wraps back to the first.
            ballColors[NB_BARS-i-1] = COLORS[currentColor];
            currentColor++;
            if (currentColor >= COLORS.length) {
                currentColor = 0;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        barWidth = width - (marginX * 2);
        // Measured from x = 0 rather than from marginX, e.g. barWidth 1032 puts the separator at
        // 774.
        barSeparatorX = (barWidth * 3) / 4;

        // Two thirds of the separator position, minus gaps and half margin, holds four beads;
        // barThick here still has the value from the previous call, 0 on the first, because it is
        // assigned below.
        float widthForBalls = (2 * barSeparatorX) / 3 - (spaceBetweenBalls * (NB_BALLS-1)) - (barThick / 2) - marginX / 2;
        float widthForBalls2 = barWidth - barSeparatorX - (spaceBetweenBalls * (NB_BALLS2-1)) - (barThick / 2) - marginX / 2;

        float ballR = widthForBalls / NB_BALLS / 2;
        float ballR2 =  widthForBalls2  / NB_BALLS2 / 2;

        // Example at width 1080 with marginX 24 and gap 3: barWidth 1032, separator 774, four-bead
        // width 495 gives radius 61.875, one-bead width 246 gives 123, so 61.875 is kept.
        ballRadius = Math.min(ballR, ballR2);
        barThick = ballRadius / 3;

        // Bars are 4r apart, so NB_BARS bars span about (2*NB_BARS-1)*2r; e.g. height 1500,
        // marginY 105, 8 bars gives 1290/15/2 = 43, which replaces 61.875.
        float tmpRadius = (height - (marginY*2)) / ((NB_BARS*2) - 1) / 2;
        if (Float.compare(tmpRadius, ballRadius) < 0) {
            ballRadius = tmpRadius;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Bars are drawn first so the beads and any moving beads cover them.
        super.draw(canvas);
        drawBars(canvas);
        drawBalls(canvas);
        drawNumber(canvas);
    }

    /**
     * Bar j's top edge sits at marginY + 4r*j, and the separator block extends r/2 above and below
     * each bar.
     */
    private void drawBars(Canvas canvas) {
        for (int j = 0; j < NB_BARS; j++) {
            canvas.drawRect(marginX, marginY + (ballRadius * 4 * j), marginX + barWidth, marginY + (ballRadius * 4 * j) + barThick, paintBar);
            canvas.drawRect(barSeparatorX - (barThick / 2), (marginY + (ballRadius * 4 * j)) - (ballRadius / 2), barSeparatorX + (barThick / 2), (marginY + (ballRadius * 4 * j)) + barThick + (ballRadius / 2), paintBar);
        }
    }

    private void drawBalls(Canvas canvas) {
        for (int j = 0; j < NB_BARS; j++) {
            paintBall.setColor(ballColors[j]);

            // Runs one slot past the count: resting beads are drawn and recorded, and the extra
            // slot becomes nextBallLeft, the target for beads moving back left.
            for (int i = 0; i < nbBallsLeft[j] + 1; i++) {
                float left = marginX + (marginX / 2) + (i * (ballRadius * 2)) + (i * spaceBetweenBalls);
                float top = marginY + (ballRadius * 4 * j) + (barThick / 2) - ballRadius;
                float right = left + ballRadius * 2;
                float bottom = marginY + (ballRadius * 4 * j) + (barThick / 2) + ballRadius;

                tmpForOval.set(left, top, right, bottom);
                // Only indices below the current count are rewritten, so the rectangles handed to
                // a move thread, whose indices are at or above the reduced count, are not reset
                // while they slide.
                if (i < nbBallsLeft[j]) {
                    canvas.drawOval(tmpForOval, paintBall);
                    ballsLeft[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                } else {
                    nextBallLeft[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                }
            }

            for (int i = 0; i < nbBallsRight[j] + 1; i++) {
                // This group is packed against the separator, so index 0 is nearest it and higher
                // indices step leftward by one diameter plus the gap.
                float right = barSeparatorX - (marginX / 2) - (i *(ballRadius * 2)) - (i * spaceBetweenBalls);
                float top = marginY + (ballRadius * 4 * j) + (barThick / 2) - ballRadius;
                float left = right - ballRadius * 2;
                float bottom = marginY + (ballRadius * 4 * j) + (barThick / 2) + ballRadius;

                tmpForOval.set(left, top, right, bottom);
                if (i < nbBallsRight[j]) {
                    canvas.drawOval(tmpForOval, paintBall);
                    ballsRight[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                } else {
                    nextBallRight[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                }
            }

            // Locking here keeps a move thread's final clear of this list from happening
            // mid-iteration; moving beads are drawn over the resting ones in the same colour.
            synchronized (movingBall) {
                ArrayList<RectF> toMove = movingBall.get(j);
                if (!toMove.isEmpty()) {
                    for (RectF r : toMove) {
                        canvas.drawOval(r, paintBall);
                    }
                }
            }

            //balls right of the separator
            for (int i = 0; i < nbBallsLeft2[j] + 1; i++) {
                // Packed rightward from just past the separator; these beads are the ones number()
                // counts as five.
                float left = barSeparatorX + (marginX / 2) + (i * (ballRadius * 2)) + (i * spaceBetweenBalls);
                float top = marginY + (ballRadius * 4 * j) + (barThick / 2) - ballRadius;
                float right = left + ballRadius * 2;
                float bottom = marginY + (ballRadius * 4 * j) + (barThick / 2) + ballRadius;

                tmpForOval.set(left, top, right, bottom);

                if (i < nbBallsLeft2[j]) {
                    canvas.drawOval(tmpForOval, paintBall);
                    ballsLeft2[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                } else {
                    nextBallLeft2[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                }
            }

            for (int i = 0; i < nbBallsRight2[j] + 1; i++) {
                // Anchored to the view's width rather than to the bar's end, so index 0 sits half
                // a margin from the right edge.
                float right = width - (marginX / 2) - (i *(ballRadius * 2)) - (i * spaceBetweenBalls);
                float top = marginY + (ballRadius * 4 * j) + (barThick / 2) - ballRadius;
                float left = right - ballRadius * 2;
                float bottom = marginY + (ballRadius * 4 * j) + (barThick / 2) + ballRadius;

                tmpForOval.set(left, top, right, bottom);

                if (i < nbBallsRight2[j]) {
                    canvas.drawOval(tmpForOval, paintBall);
                    ballsRight2[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                } else {
                    nextBallRight2[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
                }
            }

            synchronized (movingBall2) {
                ArrayList<RectF> toMove = movingBall2.get(j);
                if (!toMove.isEmpty()) {
                    for (RectF r : toMove) {
                        canvas.drawOval(r, paintBall);
                    }
                }
            }
        }
    }

    private void drawNumber(Canvas canvas) {
        String number = number();
        paintNumber.getTextBounds(number, 0, number.length(), bounds);
        // Centres the text horizontally using its measured bounds and centres it vertically in the
        // bottom margin.
        canvas.drawText(number, (width / 2 - bounds.width() / 2), height - (marginY / 2) + (bounds.height()/2), paintNumber);
    }

    /**
     * Slides the tapped bead i and every bead to its right toward the separator; i must be below
     * nbBallsLeft[bar], otherwise toMove is empty and get(size - 1) throws.
     */
    private void moveLeftToRight(final int bar, int i) {
        final int nbBalls = nbBallsLeft[bar] - i;
        // Saved counts take the final result now, before the animation runs.
        savedNbBallsLeft[bar] -= nbBalls;
        savedNbBallsRight[bar] += nbBalls;

        final ArrayList<RectF> toMove = movingBall.get(bar);

        for (int j = i; j < nbBallsLeft[bar]; j++) {
            toMove.add(ballsLeft[bar][j]);
        }

        // The last added rectangle is the rightmost moving bead, so it decides when the group has
        // reached the right-hand group.
        final RectF lastLeft = toMove.get(toMove.size() - 1);
        // Lowered before the thread starts so drawBalls no longer draws or rewrites the moving
        // rectangles; nbBallsRight is raised only at the end, so number() does not include the
        // beads in flight.
        nbBallsLeft[bar] -= nbBalls;

        new Thread(new Runnable() {
            public void run() {
                // nextBallRight is recomputed on each draw and stays at the free slot because
                // nbBallsRight is unchanged during the run; the last step can overshoot by less
                // than 10 px until the counts place it.
                while (lastLeft.left < nextBallRight[bar].left) {

                    for (RectF r : toMove) {
                        // Fixed 10 px per step, so MOVE_SPEED only sets the pause; at 10 ms the
                        // beads travel about 1000 px per second.
                        r.left +=  10;
                        r.right +=  10;
                    }

                    // invalidate is posted so it runs on the UI thread rather than on this worker
                    // thread.
                    post(new Runnable() {
                        public void run() {
                            invalidate();
                        }
                    });

                    try {
                        Thread.sleep(MOVE_SPEED);
                    } catch (InterruptedException e) {
                    }
                }

                // Landing adds the beads to the destination count, then clearing the list reopens
                // the section to touches and the redraw puts them at their packed positions.
                nbBallsRight[bar] += nbBalls;
                synchronized (movingBall) {
                    movingBall.get(bar).clear();
                }

                post(new Runnable() {
                    public void run() {
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Mirror of moveLeftToRight. ballsRight index 0 sits against the separator, so index i and
     * above are the tapped ball and those farther left of it. It shares the movingBall list with
     * moveLeftToRight, so the four-ball section of a bar runs one animation at a time.
     */
    private void moveRightToLeft(final int bar, int i) {
        // Beads at index i and above are the ones farther from the separator, so this many move,
        // e.g. 3 resting and a tap on index 1 moves 2.
        final int nbBalls = nbBallsRight[bar] - i;

        savedNbBallsLeft[bar] += nbBalls;
        savedNbBallsRight[bar] -= nbBalls;

        final ArrayList<RectF> toMove = movingBall.get(bar);

        for (int j = i; j < nbBallsRight[bar]; j++) {
            toMove.add(ballsRight[bar][j]);
        }

        // The last rectangle is the leftmost moving bead, which stops once its right edge reaches
        // the free slot after the left group.
        final RectF lastRight = toMove.get(toMove.size() - 1);
        nbBallsRight[bar] -= nbBalls;

        new Thread(new Runnable() {
            public void run() {
                while (lastRight.right > nextBallLeft[bar].right) {

                    for (RectF r : toMove) {
                        r.left -=  10;
                        r.right -=  10;
                    }

                    post(new Runnable() {
                        public void run() {
                            invalidate();
                        }
                    });

                    try {
                        Thread.sleep(MOVE_SPEED);
                    } catch (InterruptedException e) {
                    }
                }

                // Beads rejoin the left group only after the slide, so number() drops as soon as
                // the move starts.
                nbBallsLeft[bar] += nbBalls;
                synchronized (movingBall) {
                    movingBall.get(bar).clear();
                }

                post(new Runnable() {
                    public void run() {
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Moves the bead(s) from index i that rest against the separator out to the right end; i must
     * be below nbBallsLeft2[bar].
     */
    private void moveLeftToRight2(final int bar, int i) {
        final int nbBalls = nbBallsLeft2[bar] - i;
        savedNbBallsLeft2[bar] -= nbBalls;
        savedNbBallsRight2[bar] += nbBalls;

        final ArrayList<RectF> toMove = movingBall2.get(bar);
        for (int j = i; j < nbBallsLeft2[bar]; j++) {
            toMove.add(ballsLeft2[bar][j]);
        }

        final RectF lastLeft = toMove.get(toMove.size()-1);
        nbBallsLeft2[bar] -= nbBalls;

        new Thread(new Runnable() {
            public void run() {
                // Same stop rule as moveLeftToRight, against the free slot beside the right-end
                // group.
                while (lastLeft.left < nextBallRight2[bar].left) {

                    for (RectF r : toMove) {
                        r.left +=  10;
                        r.right +=  10;
                    }

                    post(new Runnable() {
                        public void run() {
                            invalidate();
                        }
                    });

                    try {
                        Thread.sleep(MOVE_SPEED);
                    } catch (InterruptedException e) {
                    }
                }

                // Counts shift only after landing, so the five stays in the value until the
                // animation ends.
                nbBallsRight2[bar] += nbBalls;
                synchronized (movingBall2) {
                    movingBall2.get(bar).clear();
                }

                post(new Runnable() {
                    public void run() {
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Moves right-end beads from index i toward the separator; i must be below nbBallsRight2[bar].
     */
    private void moveRightToLeft2(final int bar, int i) {
        final int nbBalls = nbBallsRight2[bar] - i;

        savedNbBallsLeft2[bar] += nbBalls;
        savedNbBallsRight2[bar] -= nbBalls;

        final ArrayList<RectF> toMove = movingBall2.get(bar);
        for (int j = i; j < nbBallsRight2[bar]; j++) {
            toMove.add(ballsRight2[bar][j]);
        }

        final RectF lastRight = toMove.get(toMove.size()-1);
        nbBallsRight2[bar] -= nbBalls;

        new Thread(new Runnable() {
            public void run() {
                // Stops when the leftmost moving bead's right edge reaches the slot after the
                // beads already at the separator.
                while (lastRight.right > nextBallLeft2[bar].right) {

                    for (RectF r : toMove) {
                        r.left -=  10;
                        r.right -=  10;
                    }

                    post(new Runnable() {
                        public void run() {
                            invalidate();
                        }
                    });

                    try {
                        Thread.sleep(MOVE_SPEED);
                    } catch (InterruptedException e) {
                    }
                }

                // The five is added to the value only now, when the slide ends.
                nbBallsLeft2[bar] += nbBalls;
                synchronized (movingBall2) {
                    movingBall2.get(bar).clear();
                }

                post(new Runnable() {
                    public void run() {
                        invalidate();
                    }
                });
            }
        }).start();
    }

    @Override
    public String number() {
        // Example with 8 bars: bar 7 with 3 beads at the separator and its five-bead moved in
        // gives 3+5 = 8, bar 6 with 2 gives 20, total 28.
        long number = 0;
        for (int i = 0; i < NB_BARS; i++) {
            // balls pushed toward the separator count 1, the ball moved left of the upper part counts 5
            number += (nbBallsRight[i] * Math.pow(10, NB_BARS-i-1)) + (5 * nbBallsLeft2[i] * Math.pow(10, NB_BARS-i-1));
        }
        // The double product from Math.pow is narrowed back to long by +=, and the result is
        // grouped for the default locale, e.g. 1234567 as "1,234,567" under an English locale.
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(number);
    }

    @Override
    public void raz() {
        // As with touches, a section whose balls are still moving is left to its running thread.
        for (int j = 0; j < NB_BARS; j++) {
            // Index 0 selects every bead in the group, so all counted ones slide back to the left
            // end.
            if (nbBallsRight[j] > 0 && movingBall.get(j).isEmpty()) {
                moveRightToLeft(j, 0);
            }

            if (nbBallsLeft2[j] > 0 && movingBall2.get(j).isEmpty()) {
                // Likewise moves every five-bead at the separator back to the right end.
                moveLeftToRight2(j, 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masked action so a second finger's ACTION_POINTER_DOWN is handled like a first touch,
        // each at its own pointer index.
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final float xPos = MotionEventCompat.getX(event, pointerIndex);
                final float yPos = MotionEventCompat.getY(event, pointerIndex);

                for (int i = 0; i < NB_BARS; i++) {
                    // A section with beads in flight is skipped, so only one animation per section
                    // runs and its rectangles are not hit-tested again.
                    if (movingBall.get(i).isEmpty()) {
                        for (int j = 0; j < nbBallsLeft[i]; j++) {
                            // Resting rectangles do not overlap, so a single touch starts at most
                            // one move per section.
                            if (ballsLeft[i][j].contains(xPos, yPos)) {
                                moveLeftToRight(i, j);
                            }
                        }

                        for (int j = 0; j < nbBallsRight[i]; j++) {
                            if (ballsRight[i][j].contains(xPos, yPos)) {
                                moveRightToLeft(i, j);
                            }
                        }
                    }

                    if (movingBall2.get(i).isEmpty()) {
                        for (int j = 0; j < nbBallsLeft2[i]; j++) {
                            if (ballsLeft2[i][j].contains(xPos, yPos)) {
                                moveLeftToRight2(i, j);
                            }
                        }

                        for (int j = 0; j < nbBallsRight2[i]; j++) {
                            if (ballsRight2[i][j].contains(xPos, yPos)) {
                                moveRightToLeft2(i, j);
                            }
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps later pointer events of the
        // gesture coming to this view.
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // Saved counts, not the live ones, are stored, so beads still moving are kept where they
        // will land.
        bundle.putIntArray("nbBallsLeft", savedNbBallsLeft);
        bundle.putIntArray("nbBallsRight", savedNbBallsRight);
        bundle.putIntArray("nbBallsLeft2", savedNbBallsLeft2);
        bundle.putIntArray("nbBallsRight2", savedNbBallsRight2);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            int[] restoredLeft = bundle.getIntArray("nbBallsLeft");
            int[] restoredRight = bundle.getIntArray("nbBallsRight");
            int[] restoredLeft2 = bundle.getIntArray("nbBallsLeft2");
            int[] restoredRight2 = bundle.getIntArray("nbBallsRight2");

            // Restores only if all four arrays exist and match the current bar count, since
            // NB_BARS comes from a preference that may have changed since the save.
            if (restoredLeft != null && restoredRight != null && restoredLeft.length == NB_BARS && restoredRight.length == NB_BARS &&
                    restoredLeft2 != null && restoredRight2 != null && restoredLeft2.length == NB_BARS && restoredRight2.length == NB_BARS) {
                // The restored arrays become the saved counts directly, and the live counts are
                // copied from them.
                savedNbBallsLeft = restoredLeft;
                savedNbBallsRight = restoredRight;
                savedNbBallsLeft2 = restoredLeft2;
                savedNbBallsRight2 = restoredRight2;

                for (int i = 0; i < NB_BARS; i++) {
                    nbBallsLeft[i] = savedNbBallsLeft[i];
                    nbBallsRight[i] = savedNbBallsRight[i];

                    nbBallsLeft2[i] = savedNbBallsLeft2[i];
                    nbBallsRight2[i] = savedNbBallsRight2[i];
                }
            }

            // Unwraps the parent's state so the superclass receives the Parcelable it produced; a
            // non-Bundle state is passed through unchanged.
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }
}
