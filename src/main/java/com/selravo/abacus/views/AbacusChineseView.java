/*
 * Custom Android view that draws a multi-row abacus, tracks how many balls sit on each side of
 * every rod, and animates balls sliding when touched. Each row has a five-ball section, where each
 * ball pushed right against the divider is worth one, and a two-ball section, where each ball
 * pushed left against it is worth five. drawBalls both paints and records each resting ball's
 * rectangle, and onTouchEvent hit-tests those rectangles. The move methods start a background
 * thread that shifts those same rectangles and posts redraws. Source counts drop when a slide
 * starts and destination counts rise when it ends, while the saved* arrays hold the end state used
 * for instance saving.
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

public class AbacusChineseView extends View implements Abacus {

	/**
	 * Palette cycled across rows, starting from the bottom row.
	 */
	private static final int[] COLORS = new int[] {
		Color.parseColor("#F44336"),
		Color.parseColor("#2196F3"),
		Color.parseColor("#4CAF50"),
		Color.parseColor("#FFD232")
	};
	
	/**
	 * Milliseconds slept between animation steps, each step moving the sliding balls 10 px; the
	 * move_speed preference overrides it.
	 */
	private int MOVE_SPEED = 10;
	
	private float textSize = 18f;
	private float barThick, barWidth, barSeparatorX;
	private float ballRadius;
	private Rect bounds = new Rect();
	/**
	 * Given in dp and converted to pixels in the constructor.
	 */
	private float spaceBetweenBalls=1f, marginX=8f, marginY=35f;
	private RectF tmpForOval = new RectF();
	
	private int width, height;
	/**
	 * Row count from the nb_bars preference; every per-row array is sized from it.
	 */
	private int NB_BARS = 8;
	/**
	 * Balls per row in the section where each counted ball is worth one.
	 */
	private int NB_BALLS = 5;
	/**
	 * Balls per row in the section where each counted ball is worth five.
	 */
	private int NB_BALLS2 = 2;
	/**
	 * Per row, the rectangles currently sliding; a non-empty list marks that section busy, so
	 * touches and raz() skip it.
	 */
	private SparseArray<ArrayList<RectF>> movingBall = new SparseArray<ArrayList<RectF>>();
	private SparseArray<ArrayList<RectF>> movingBall2 = new SparseArray<ArrayList<RectF>>();
	
	private int currentColor = 0;
	/**
	 * Resting ball counts per row: the plain pair covers the unit section and the 2 pair the five
	 * section; number() reads only nbBallsRight and nbBallsLeft2.
	 */
	private int[] nbBallsLeft, nbBallsRight, nbBallsLeft2, nbBallsRight2;
	/**
	 * Hit-test rectangles of resting balls, refreshed on every draw; index 0 sits at the edge or
	 * divider its group is packed against, and higher indices lie toward the open gap.
	 */
	private RectF[][] ballsLeft, ballsRight, ballsLeft2, ballsRight2;
	/**
	 * Per row and group, the free slot just past the last resting ball, computed by drawBalls; a
	 * slide stops when it reaches the opposite group's slot.
	 */
	private RectF[] nextBallLeft, nextBallRight, nextBallLeft2, nextBallRight2;
	private int[] ballColors;
	/**
	 * Counts as they will be once running slides finish; saving these means a slide cut off by a
	 * state save is restored at its destination.
	 */
	private int[] savedNbBallsLeft, savedNbBallsRight, savedNbBallsLeft2, savedNbBallsRight2;
	
	private Paint paintNumber, paintBar, paintBall;
	
	public AbacusChineseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Preference values replace the defaults before any array is sized from them.
		NB_BARS = Utils.getPreferenceValue("nb_bars", NB_BARS, context);
		MOVE_SPEED = Utils.getPreferenceValueInt("move_speed", MOVE_SPEED, context);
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

		marginX = Utils.convertDpToPixel(marginX, context);
		marginY = Utils.convertDpToPixel(marginY, context);
		spaceBetweenBalls = Utils.convertDpToPixel(spaceBetweenBalls, context);
		
		for(int i=0;i<NB_BARS;i++) {
			nextBallLeft[i] = new RectF();
			nextBallRight[i] = new RectF();
			nextBallLeft2[i] = new RectF();
			nextBallRight2[i] = new RectF();			
			ballsLeft[i] = new RectF[NB_BALLS];
			ballsRight[i] = new RectF[NB_BALLS];
			ballsLeft2[i] = new RectF[NB_BALLS2];
			ballsRight2[i] = new RectF[NB_BALLS2];
			
			for(int j=0;j<NB_BALLS;j++) {
				ballsLeft[i][j] = new RectF();
				ballsRight[i][j] = new RectF();
			}
			
			for(int j=0;j<NB_BALLS2;j++) {
				ballsLeft2[i][j] = new RectF();
				ballsRight2[i][j] = new RectF();
			}
			
			movingBall.put(i, new ArrayList<RectF>());
			movingBall2.put(i, new ArrayList<RectF>());
			
			// Each row starts at zero: all unit balls on the left and both five balls on the
			// right.
			nbBallsLeft[i] = NB_BALLS;
			nbBallsRight[i] = 0;
			nbBallsLeft2[i] = 0;
			nbBallsRight2[i] = NB_BALLS2;
			savedNbBallsLeft[i] = NB_BALLS;
			savedNbBallsRight[i] = 0;
			savedNbBallsLeft2[i] = 0;
			savedNbBallsRight2[i] = NB_BALLS2;
			// Colors are assigned from the last row upward, so the bottom row always gets the
			// first palette color and the sequence repeats every four rows.
			ballColors[(NB_BARS-i-1)] = COLORS[currentColor];
			currentColor ++;
			
			if(currentColor >= COLORS.length) {
				currentColor = 0;
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		height = h;
		// The divider sits three quarters along the rod, leaving the last quarter for the two
		// five-value balls.
		barWidth = width - marginX*2;
		barSeparatorX = barWidth*3f/4f;
		
		// The five unit balls get two thirds of their section and the two balls the whole five
		// section, each less gaps and margins; the smaller resulting radius is used so both fit.
		float widthForBalls = (barSeparatorX*2/3)
				- spaceBetweenBalls*(NB_BALLS-1) - barThick / 2
				- marginX/2;
		float widthForBalls2 = (barWidth - barSeparatorX)
				- spaceBetweenBalls*(NB_BALLS2-1) - barThick / 2
				- marginX/2;
		
		float ballR = (widthForBalls / NB_BALLS) / 2;
		float ballR2 = (widthForBalls2 / NB_BALLS2) / 2;
		
		ballRadius = Math.min(ballR, ballR2);
		// The rod is a third of the ball radius thick.
		barThick = ballRadius/3;

		// Rows are 4r apart, so N rows need 4r*(N-1)+2r = 2r*(2N-1) of height; with 8 rows r =
		// (height - 2*marginY)/30, and the smaller of this and the width fit wins.
		float tmpRadius = ((height - marginY*2) / ((NB_BARS*2)-1)) / 2;
		
		if(Float.compare(tmpRadius, ballRadius) < 0) {
			ballRadius = tmpRadius;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Until the first draw the hit-test rectangles are empty, so touches match nothing.
		drawBars(canvas);
		drawBalls(canvas);	
		drawNumber(canvas);
	}
	
	private void drawBars(Canvas canvas) {
		for(int j=0;j<NB_BARS;j++) {
			// Row j's rod lies at marginY + 4r*j, and a short stub at the divider sticks out r/2
			// above and below it.
			canvas.drawRect(marginX, ((ballRadius * 4)*j) + marginY, marginX + barWidth, ((ballRadius * 4)*j) + marginY + barThick, paintBar);
			canvas.drawRect(barSeparatorX-barThick/2, ((ballRadius * 4)*j) + marginY - ballRadius/2 , barSeparatorX+barThick/2, ((ballRadius * 4)*j) + marginY + barThick + ballRadius/2, paintBar);			
		}
	}
	
	private void drawBalls(Canvas canvas) {
		for(int j=0;j<NB_BARS;j++) {
			paintBall.setColor(ballColors[j]);
			
			/* Draw balls left side */			
			for(int i=0;i<nbBallsLeft[j]+1;i++) {
				
				// The loop runs one past the count: lower indices are resting balls, drawn and
				// stored for hit tests, and the extra index is the free slot an arriving ball
				// stops at. Idle unit balls pack rightward from 1.5 margins in.
				float left = (marginX + marginX / 2)
						+ (i * (ballRadius*2)) + (i * spaceBetweenBalls);
				float top =  ((ballRadius * 4)*j) + marginY + barThick / 2 - ballRadius;
				float right = left + ballRadius * 2;
				float bottom = ((ballRadius * 4)*j) + marginY + barThick / 2 + ballRadius;
				
				tmpForOval.set(left, top, right, bottom);
				
				if(i<nbBallsLeft[j]) {
					canvas.drawOval(tmpForOval, paintBall);
					ballsLeft[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
				} else {
					nextBallLeft[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
				}
			}
			
			/*  Draw balls right side*/
			for(int i=0;i<nbBallsRight[j]+1;i++) {
				
				// Counted unit balls pack leftward from just before the divider, index 0 nearest
				// it.
				float right = (barSeparatorX - marginX / 2)
						- (i * (ballRadius*2)) - (i * spaceBetweenBalls);
				float top =  ((ballRadius * 4)*j) + marginY + barThick / 2 - ballRadius;
				float left = right - ballRadius * 2;
				float bottom = ((ballRadius * 4)*j) + marginY + barThick / 2 + ballRadius;
				
				tmpForOval.set(left, top, right, bottom);
				
				if(i<nbBallsRight[j]) {
					canvas.drawOval(tmpForOval, paintBall);
					ballsRight[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
				} else {
					nextBallRight[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
				}
			}
		
			/*  Draw moving balls */
				synchronized (movingBall) {	
					// The animation thread clears this list under the same lock, so it cannot be
					// emptied while being iterated here.
					ArrayList<RectF> toMove = movingBall.get(j);
					
					if(!toMove.isEmpty()) {
						for(RectF r: toMove) {
							canvas.drawOval(r, paintBall);
						}
					}
				}
			
			/* Draw balls left side */			
			for(int i=0;i<nbBallsLeft2[j]+1;i++) {
				
				// Counted five-value balls pack rightward from just past the divider.
				float left = (barSeparatorX + marginX / 2)
						+ (i * (ballRadius*2)) + (i * spaceBetweenBalls);
				float top =  ((ballRadius * 4)*j) + marginY + barThick / 2 - ballRadius;
				float right = left + ballRadius * 2;
				float bottom = ((ballRadius * 4)*j) + marginY + barThick / 2 + ballRadius;
				
				tmpForOval.set(left, top, right, bottom);
				
				if(i<nbBallsLeft2[j]) {
					canvas.drawOval(tmpForOval, paintBall);
					ballsLeft2[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
				} else {
					nextBallLeft2[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
				}
			}
			
			/*  Draw balls right side*/
			for(int i=0;i<nbBallsRight2[j]+1;i++) {
				
				// Idle five-value balls pack leftward from the right edge.
				float right = (width- marginX / 2)
						- (i * (ballRadius*2)) - (i * spaceBetweenBalls);
				float top =  ((ballRadius * 4)*j) + marginY + barThick / 2 - ballRadius;
				float left = right - ballRadius * 2;
				float bottom = ((ballRadius * 4)*j) + marginY + barThick / 2 + ballRadius;
				
				tmpForOval.set(left, top, right, bottom);
				
				if(i<nbBallsRight2[j]) {
					canvas.drawOval(tmpForOval, paintBall);
					ballsRight2[j][i].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
				} else {
					nextBallRight2[j].set(tmpForOval.left, tmpForOval.top, tmpForOval.right, tmpForOval.bottom);
				}
			}
			
			/*  Draw moving balls */
			synchronized (movingBall2) {	
				ArrayList<RectF> toMove = movingBall2.get(j);
				
				if(!toMove.isEmpty()) {
					for(RectF r: toMove) {
						canvas.drawOval(r, paintBall);
					}
				}
			}
		}
	}
	
	private void drawNumber(Canvas canvas) {
		// Centered horizontally, with the baseline offset by half the text height so the text
		// centers on the middle of the bottom margin.
		String number = number();
		paintNumber.getTextBounds(number, 0, number.length(), bounds);
		canvas.drawText(number, (width / 2) - (bounds.width()/2),(height - marginY/2) + (bounds.height() / 2), paintNumber);		
	}
	
	private void moveLeftToRight(final int bar, final int i) {
		
		// Touching left ball i moves it and every ball to its right: with 5 resting and i = 2,
		// balls 2, 3 and 4 slide, so nbBalls = 3.
		final int nbBalls = nbBallsLeft[bar]-i;
		// Saved counts take the destination values at once.
		savedNbBallsLeft[bar] -= nbBalls;
		savedNbBallsRight[bar] += nbBalls;
		final ArrayList<RectF> toMove = movingBall.get(bar);
		
		for(int j=i;j<nbBallsLeft[bar];j++) {
			toMove.add(ballsLeft[bar][j]);
		}
		
		// The last added is the rightmost ball; the group stops once its left edge reaches the
		// first free slot on the right.
		final RectF lastLeft = toMove.get(toMove.size()-1);
		// Lowering the source count before the thread starts keeps drawBalls from resetting the
		// sliding rectangles, since it only rewrites indices below the count.
		nbBallsLeft[bar] -= nbBalls;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each pass shifts the group 10 px and sleeps MOVE_SPEED ms; the redraw is posted
				// because this runs off the UI thread.
				while(lastLeft.left < nextBallRight[bar].left) {		
					for(RectF r: toMove) {
						r.left += 10;
						r.right += 10;
					}
					
					post(new Runnable() {
						
						@Override
						public void run() {
							AbacusChineseView.this.invalidate();
						}
					});
					
					try {
						Thread.sleep(MOVE_SPEED);
					} catch(InterruptedException ex) {}
				}

				// The destination count rises only on arrival, so number() leaves out balls still
				// sliding.
				nbBallsRight[bar] += nbBalls;
				synchronized (movingBall) {
					// Emptying the list frees this row's section for new touches.
					movingBall.get(bar).clear();
				}
				
				post(new Runnable() {					
					@Override
					public void run() {
						AbacusChineseView.this.invalidate();	
					}
				});			
			}
		}).start();
	}
	
	private void moveRightToLeft(final int bar, final int i) {
		
		// Right balls are indexed outward from the divider, so touching ball i moves it and every
		// ball farther left, toward the idle group.
		final int nbBalls = nbBallsRight[bar]-i;
		savedNbBallsLeft[bar] += nbBalls;
		savedNbBallsRight[bar] -= nbBalls;
		final ArrayList<RectF> toMove = movingBall.get(bar);
		
		for(int j=i;j<nbBallsRight[bar];j++) {
			toMove.add(ballsRight[bar][j]);
		}
		
		// The last added is the leftmost moving ball; the group stops once its right edge reaches
		// the free slot on the left.
		final RectF lastRight = toMove.get(toMove.size()-1);
		nbBallsRight[bar] -= nbBalls;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(lastRight.right > nextBallLeft[bar].right) {		
					for(RectF r: toMove) {
						r.left -= 10;
						r.right -= 10;
					}
					
					post(new Runnable() {
						
						@Override
						public void run() {
							AbacusChineseView.this.invalidate();
						}
					});
					
					try {
						Thread.sleep(MOVE_SPEED);
					} catch(InterruptedException ex) {}
				}

				nbBallsLeft[bar] += nbBalls;
				synchronized (movingBall) {
					movingBall.get(bar).clear();
				}
				
				post(new Runnable() {					
					@Override
					public void run() {
						AbacusChineseView.this.invalidate();	
					}
				});			
			}
		}).start();
	}
	
	private void moveLeftToRight2(final int bar, final int i) {
		
		// Five-value balls are indexed from the divider, so ball i and those to its right leave
		// the counted group.
		final int nbBalls = nbBallsLeft2[bar]-i;
		savedNbBallsLeft2[bar] -= nbBalls;
		savedNbBallsRight2[bar] += nbBalls;
		final ArrayList<RectF> toMove = movingBall2.get(bar);
		
		for(int j=i;j<nbBallsLeft2[bar];j++) {
			toMove.add(ballsLeft2[bar][j]);
		}
		
		final RectF lastLeft = toMove.get(toMove.size()-1);
		nbBallsLeft2[bar] -= nbBalls;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(lastLeft.left < nextBallRight2[bar].left) {		
					for(RectF r: toMove) {
						r.left += 10;
						r.right += 10;
					}
					
					post(new Runnable() {						
						@Override
						public void run() {
							AbacusChineseView.this.invalidate();
						}
					});
					
					try {
						Thread.sleep(MOVE_SPEED);
					} catch(InterruptedException ex) {}
				}

				nbBallsRight2[bar] += nbBalls;
				synchronized (movingBall2) {
					movingBall2.get(bar).clear();
				}
				
				post(new Runnable() {					
					@Override
					public void run() {
						AbacusChineseView.this.invalidate();	
					}
				});			
			}
		}).start();
	}
	
	private void moveRightToLeft2(final int bar, final int i) {
		
		// Idle five-value balls are indexed from the right edge, so ball i and those left of it
		// slide toward the divider.
		final int nbBalls = nbBallsRight2[bar]-i;
		savedNbBallsLeft2[bar] += nbBalls;
		savedNbBallsRight2[bar] -= nbBalls;
		final ArrayList<RectF> toMove = movingBall2.get(bar);
		
		for(int j=i;j<nbBallsRight2[bar];j++) {
			toMove.add(ballsRight2[bar][j]);
		}
		
		final RectF lastRight = toMove.get(toMove.size()-1);
		nbBallsRight2[bar] -= nbBalls;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(lastRight.right > nextBallLeft2[bar].right) {		
					for(RectF r: toMove) {
						r.left -= 10;
						r.right -= 10;
					}
					
					post(new Runnable() {
						
						@Override
						public void run() {
							AbacusChineseView.this.invalidate();
						}
					});
					
					try {
						Thread.sleep(MOVE_SPEED);
					} catch(InterruptedException ex) {}
				}

				nbBallsLeft2[bar] += nbBalls;
				synchronized (movingBall2) {
					movingBall2.get(bar).clear();
				}
				
				post(new Runnable() {					
					@Override
					public void run() {
						AbacusChineseView.this.invalidate();	
					}
				});			
			}
		}).start();
	}
	
	@Override
	public String number() {
		// Row 0 is the most significant digit: each row adds (counted unit balls + 5 × counted
		// five-value balls) × 10^(NB_BARS-1-row). With 8 rows and the last row at 3 and 1, that
		// row adds 8. The result is formatted with the default locale's grouping.
		long number = 0;
		
		for(int i=0;i<NB_BARS;i++) {
			number += (nbBallsRight[i] * Math.pow(10, (NB_BARS-i-1)));
			number += (nbBallsLeft2[i] * Math.pow(10, (NB_BARS-i-1))) * 5;
		}
		
		return NumberFormat.getNumberInstance(Locale.getDefault()).format(number);
	}
	
	@Override
	public void raz() {
		// Slides every counted ball back to its zero position. The counted-side counts drop
		// immediately, so number() reads 0 before the slides finish. As with touches, balls still
		// moving are left to their running thread.
		for(int j=0;j<NB_BARS;j++) {
			if(nbBallsRight[j]>0 && movingBall.get(j).isEmpty()) {
				// Index 0 takes the whole counted group.
				moveRightToLeft(j, 0);
			}

			if(nbBallsLeft2[j] > 0 && movingBall2.get(j).isEmpty()) {
				moveLeftToRight2(j, 0);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The masked action lets a second finger's down be handled like the first.
		final int action = MotionEventCompat.getActionMasked(event);
		
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN: {
			// Coordinates of the pointer that went down, not of pointer 0.
			final int index = MotionEventCompat.getActionIndex(event);
			float xPos = MotionEventCompat.getX(event, index);
			float yPos = MotionEventCompat.getY(event, index);
			
			for(int i=0;i<NB_BARS;i++) {
				
				// A section with a running slide ignores touches, because its list and counts are
				// mid-change.
				if(movingBall.get(i).isEmpty()) {				
					// After a hit, the move lowers nbBallsLeft[i] to j, which ends this loop.
					for(int j=0;j<nbBallsLeft[i]; j++) {
						if(ballsLeft[i][j].contains(xPos, yPos)) {
							moveLeftToRight(i, j);
						}
					}
					
					for(int j=0;j<nbBallsRight[i]; j++) {
						if(ballsRight[i][j].contains(xPos, yPos)) {
							moveRightToLeft(i, j);
						}
					}
				}
				
				if(movingBall2.get(i).isEmpty()) {				
					for(int j=0;j<nbBallsLeft2[i]; j++) {
						if(ballsLeft2[i][j].contains(xPos, yPos)) {
							moveLeftToRight2(i, j);
						}
					}
					
					for(int j=0;j<nbBallsRight2[i]; j++) {
						if(ballsRight2[i][j].contains(xPos, yPos)) {
							moveRightToLeft2(i, j);
						}
					}
				}
			}
					
			break;
		}

		case MotionEvent.ACTION_MOVE:
			
			break;
			
		case MotionEvent.ACTION_UP:
			// Do nothing
			break;
		case MotionEvent.ACTION_CANCEL:
			// Do nothing
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			break;
		}
		}
		
		// Returning true for every action keeps the gesture's later events coming to this view.
		return true;
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
	    //begin boilerplate code that allows parent classes to save state
	    Parcelable superState = super.onSaveInstanceState();

	    Bundle bundle = new Bundle();
	    bundle.putParcelable("superState", superState);
	    // The keys name the live arrays but hold the end-state copies.
	    bundle.putIntArray("nbBallsLeft", savedNbBallsLeft);
	    bundle.putIntArray("nbBallsRight", savedNbBallsRight);
	    bundle.putIntArray("nbBallsLeft2", savedNbBallsLeft2);
	    bundle.putIntArray("nbBallsRight2", savedNbBallsRight2);
	    
	    return bundle;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
	    //begin boilerplate code so parent classes can restore state
	    if(!(state instanceof Bundle)) {
	      super.onRestoreInstanceState(state);
	      return;
	    }

	    Bundle bundle = (Bundle)state;
	    int[] restoredLeft = bundle.getIntArray("nbBallsLeft");
	    int[] restoredRight = bundle.getIntArray("nbBallsRight");
	    int[] restoredLeft2 = bundle.getIntArray("nbBallsLeft2");
	    int[] restoredRight2 = bundle.getIntArray("nbBallsRight2");
	    
	    // State is restored only when all four arrays exist and match the current row count, which
	    // the preference may have changed; otherwise the starting layout stays.
	    if(restoredLeft!=null && restoredRight != null && restoredLeft.length == NB_BARS && restoredRight.length == NB_BARS
	    		&& restoredLeft2 != null && restoredRight2 != null && restoredLeft2.length == NB_BARS && restoredRight2.length == NB_BARS) {
	    	// The restored arrays become the saved arrays, and their values are copied into the
	    	// live counts so both agree.
	    	savedNbBallsLeft = restoredLeft;
	    	savedNbBallsRight = restoredRight;
	    	savedNbBallsLeft2 = restoredLeft2;
	    	savedNbBallsRight2 = restoredRight2;
    		for(int i=0;i<NB_BARS;i++) {
    			nbBallsLeft[i] = savedNbBallsLeft[i];
    			nbBallsRight[i] = savedNbBallsRight[i];
    			nbBallsLeft2[i] = savedNbBallsLeft2[i];
    			nbBallsRight2[i] = savedNbBallsRight2[i];
    		}		    	
	    }
	    
	    // The parent's own state is unwrapped from the bundle before it is passed up.
	    state = bundle.getParcelable("superState");
	    super.onRestoreInstanceState(state);
	}
}
